/*
 * Runs the game's screens as one per-frame state machine. render is called once per frame and
 * switches on cursorIndex, the current scene number. switchScene records a new scene, loads that
 * scene's images the first time, and resets its list and dialog state. Nearly all state is static,
 * so the title menu, map view, panels, shops, dialogs and battle overlay share fields such as
 * listTop, listRow, dialogOpen and battleState across frames and methods. Item, equipment and
 * skill data come from GameTables.shortIndex as 13-short records at id * 13. Dialogs are opened by
 * openDialog, painted by drawDialogBox, and pass the chosen row's action code to applyAction,
 * while updateBattle advances the battle by one numbered state per frame.
 */
package program;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CodeTable;
import unnamed.Data;
import unnamed.GameTables;
import unnamed.LexerTable;
import unnamed.TransitionTable;

/**
 * The static block sets defaults, the constructor only builds the sine table, and switchScene
 * loads images and list widgets on first use. Fonts, texts, drawers and scene helpers come from
 * BaseScreen.
 */
public final class GameScreen extends BaseScreen {
    /**
     * Lines of one loading tip, picked at random from Data.loadingTips when scene 5 is entered and
     * drawn with drawColoredText under the loading bar.
     */
    private static String[] tipLines;
    /**
     * Loaded once by switchScene(4) while still null. Its spriteSheet becomes spriteSheet, and
     * drawDialogBox moves it to mark the chosen slot of the battle action ring.
     */
    private static ImageBank ringMarker;
    /**
     * portraitA and portraitB load the same bank 161 frame, so two unselected character cards can
     * each be placed separately; drawCharacterCard alternates between them by card index.
     */
    private static ImageBank portraitA;
    private static ImageBank portraitB;
    /**
     * Loaded from bank 161 frame 4 and used only for the highlighted card, whose frame is the
     * portrait number plus 4.
     */
    private static ImageBank selectedPortrait;
    /**
     * Created the first time battle state 11 runs, and released again when that state's timer
     * ends.
     */
    private static ImageBank wipeOutEffect;
    /**
     * Drawn 95 pixels above the centre of the battle action ring.
     */
    private static ImageBank cursor;
    /**
     * Sprite sheet of ringMarker, holding the frame tiles, gauge pixels, tab highlight, arrows and
     * corner marks that this class draws by frame number.
     */
    private static SpriteDrawer spriteSheet;
    /**
     * Item icon sheet taken from BaseScreen.drawers; each item's icon frame is column 8 of its
     * record.
     */
    static SpriteDrawer iconSheet;
    /**
     * Title backdrop, loaded on entering scene 4 and set to null in scene 5 so the loading screen
     * does not keep it.
     */
    private static Image imageBackdrop;
    /**
     * imageFrame and loadingBar are cut from one loaded image the first time scene 5 is entered.
     */
    static Image imageFrame;
    static Image loadingBar;
    /**
     * Banner drawn along the bottom of the map view when it is not null.
     */
    private static Image bottomBanner;
    /**
     * cursorImage and cursorImageAlt are loaded together the first time scene 12 is entered and
     * stored in iconImages.
     */
    private static Image cursorImage;
    private static Image cursorImageAlt;
    /**
     * List area as x, y, width and height, recomputed by drawListScreen on every frame before the
     * list is filled.
     */
    private static int[] listRect = new int[4];
    /**
     * Working copy of the first four boxRect entries, read while a plain dialog is painted.
     */
    private static int[] boxCopy = new int[6];
    private static Image[] iconImages;
    /**
     * Two help pages whose lines are split on '+', shown as text pages by list modes 5 and 6.
     */
    private static String[] helpTexts;
    /**
     * Text panel shared by map conversations and the full-screen prompts of drawDialog; created in
     * switchScene(4) or lazily by drawDialog.
     */
    private static Panel listView;
    /**
     * Shared list widget for shops, skills and battle items; its lineHeight also sizes dialog rows
     * and the conversation box.
     */
    private static GameMenu itemList;
    /**
     * Set by switchScene for scenes 11, 12, 13 and 16, so drawDialog rebuilds its text layout once
     * on the next frame.
     */
    static boolean dialogPending;
    /**
     * Text shown under list screens; buildDescription rebuilds it whenever the list cursor moves
     * or the list is refilled.
     */
    private static String description;
    /**
     * True while a dialog is on screen; panels and scenes then paint drawDialogBox instead of
     * reading their own keys.
     */
    public static boolean dialogOpen;
    /** 文本 */
    private static String dialogTitle;
    /** 多行文本 */
    private static String[] messageLines;
    /**
     * Action code for each dialog row, filled by showActionMenu and passed to applyAction on
     * confirm; eight entries, like messageLines.
     */
    private static byte[] rowActions;
    /**
     * Second argument of showActionMenu. In the shop lists it is a record offset, and applyAction
     * reads that item's price; in battle it is a party member index, and drawDialogBox reads that
     * member's ring slot.
     */
    private static int actorIndex;
    /**
     * Number of rows painted by drawDialogBox.
     */
    private static int dialogRows;
    /**
     * Dialog type: 2 draws the battle action ring; 0, 1 and 2 let a confirmed row run its action;
     * -1 and -2 are plain messages.
     */
    private static int dialogType;
    /**
     * Close rule: 0 closes after dialogTimer runs out, 1 on the 0 key, 2 on key 32772.
     */
    private static int dialogMode;
    /**
     * Countdown for mode 0 dialogs, set to 20 by openDialog.
     */
    private static int dialogTimer;
    /**
     * Dialog box as x, y, width and height in entries 0 to 3. startConversation also stores the
     * text area height in entry 5, and later conversation pages reuse entries 3 and 5.
     */
    private static int[] boxRect;
    /**
     * Highlighted dialog row, or a negative value when the dialog has no selectable row.
     */
    static int dialogCursor;
    /**
     * Last action code passed to applyAction. openDialog resets it to -1, which matches no case in
     * battle state 1.
     */
    private static int lastAction;
    /**
     * True while a map conversation is shown; render then pages through its table row.
     */
    private static boolean conversationOpen;
    /**
     * infoIndex is the row read through getTableRow, and infoStep is the offset of the current
     * page within it, moving in steps of 5.
     */
    private static int infoIndex;
    private static int infoStep;
    /**
     * True while the battle overlay is drawn over the map; it also decides whether turning sound
     * back on plays battle music.
     */
    static boolean battleShown;
    /**
     * Index of the last party member whose result page was shown; findNext must return a larger
     * index for another page.
     */
    private static int pageIndex;
    /**
     * State of updateBattle: 0 and 1 choose an action, 2 chooses a target, 3 and 4 run the action,
     * 100, 5 and 6 run an enemy turn, 7 shows results, 8 escapes, 11 plays the finishing effect,
     * and 17 waits after a failed escape.
     */
    static int battleState;
    /**
     * Record offset of the chosen skill or item, 0 for a plain attack; states 7 and 8 reuse it as
     * a frame counter.
     */
    static int actionStep;
    /**
     * Side the target cursor walks: side 1 when true, side 0 otherwise.
     */
    static boolean targetEnemies;
    /**
     * Index of the targeted unit on its side; during results it is the step through the gold and
     * item pages.
     */
    private static int cursorPos;
    private static Player targetUnit;
    /**
     * Row of Data.stageTable used to pick the stage when a game starts at code -1.
     */
    static int storyRow;
    static int startCode;
    /**
     * Current scene number that render switches on.
     */
    static int cursorIndex;
    /**
     * Counts up on every frame. Scene 5 replaces it with the loading progress from loadProgress,
     * and a value of 110 ends the loading screen.
     */
    private static int animTimer;
    /**
     * Scene to return to; saved when help, about, scene 18, the save list or scene 24 is entered.
     */
    static int currentStep;
    /**
     * Index of the enemy whose turn is running in battle states 100, 5 and 6.
     */
    private static int actingEnemy;
    /**
     * List mode for drawListScreen and fillItemList: 0 buy, 1 sell, 2 skills, 3 battle items, 4
     * battle shop, 5 and 6 text pages, 7 artifact shop.
     */
    private static int listMode;
    /**
     * Panel tab, 0 to 5, passed to drawPanel: character, potential, equipment, items, task list
     * and mall.
     */
    private static int tabIndex;
    /**
     * Set when a list must be rebuilt; drawListScreen refills itemList once and clears the flag.
     */
    private static boolean listStale;
    /**
     * Read at rebuild time: true moves the cursor to the top (or to the saved skill cursor in mode
     * 2); false keeps the current cursor.
     */
    private static boolean listEntered;
    /**
     * Frame counter shared by both splash scenes.
     */
    private static int splashTimer;
    /**
     * Title menu entry, 0 to 6, indexing titleLabels.
     */
    private static int titleIndex;
    private static String[] titleLabels;
    /**
     * Cleared when a map exit returns to the title.
     */
    public static boolean autoBattle;
    /**
     * When set, scene 6 shows the scrolling creditLines screen instead of the map.
     */
    static boolean scrollTextShown;
    /**
     * Lets key 16390 skip the scrolling text while it is still moving.
     */
    static boolean skipAllowed;
    /**
     * Scrolls creditLines inside the bottom bar while the map is shown.
     */
    static boolean creditsActive;
    /**
     * Bar animation for the map view: -1 means no bars; 0 and 1 step topBarHeight toward
     * topBarTarget.
     */
    static byte barMode;
    static int topBarTarget;
    static int bottomBarTarget;
    /**
     * Per-frame change of each bar height while it animates.
     */
    static int barSpeedTop;
    static int barSpeedBottom;
    /**
     * Current heights of the animating top and bottom bars.
     */
    static int topBarHeight;
    static int bottomBarHeight;
    /**
     * creditsTick counts frames while creditsActive is set, and the lines move up creditsSpeed
     * pixels per tick.
     */
    static int creditsTick;
    static int creditsSpeed;
    /**
     * Makes render paint one black frame after a new game starts; it then clears itself.
     */
    private static boolean clearScreen;
    /**
     * Picture drawn at the top of the scrolling text screen, with random lines over it.
     */
    public static Image creditsImage;
    public static String[] creditLines;
    /**
     * Y of the first scrolling text line; it drops by 2 each frame until it reaches its stop
     * position.
     */
    public static int scrollTextY;
    /**
     * Stop rule for the scrolling text: 0 aligns the last line with the bottom, 1 stops short text
     * with its top at 25, 2 centres short text.
     */
    public static int creditsMode;
    /**
     * Divisor of the rain streak lean; see render for a worked value.
     */
    private static int rainLeanDivisor;
    /**
     * Up to 100 rain drops, each stored as x, y, streak length and fall speed.
     */
    private static short[][] rainDrops;
    /**
     * Turns the rain effect on; a map exit clears it.
     */
    static boolean raining;
    // Image revealed while battleOver is set, loaded on first use
    private Image imageCache = null;
    // Height revealed so far in the current column, and the number of the column being revealed
    private int cacheIndex = 0;
    private int cacheStep = 1;
    // Width of one column and height of the revealed image
    private int cacheX;
    private int cacheY;
    /**
     * When set, render reveals imageCache over the map one column at a time.
     */
    public static boolean battleOver;
    /**
     * Captions of the six panel tabs drawn by drawTabs.
     */
    private static String[] tabNames;
    /**
     * True while the system menu replaces the map.
     */
    private static boolean systemMenuOpen;
    /**
     * True while the tabbed panel replaces the map; set by switchScene(7).
     */
    private static boolean panelOpen;
    /**
     * Captions of the two character sub-tabs, read as memberTabNames[memberTab - 1].
     */
    private static String[] memberTabNames;
    private static int equipIndex;
    /**
     * Shared blink counter, stepped by every drawCornerMarks call.
     */
    private static int blinkTick;
    /**
     * Equipment group, 0 to 4, that the equip screen cursor is in, matching equipSlotType.
     */
    private int equipGroup = 0;
    /**
     * Cursor within each equipment group; all five are reset to 0 whenever the group changes.
     */
    private int[] groupCursors = new int[5];
    /**
     * Id of the item under the equip cursor, used by the member picker.
     */
    private int equipItemId;
    /**
     * True while the equip screen shows the member picker for equipItemId.
     */
    private boolean detailOpen = false;
    /**
     * Index into the bag list that drawItemScreen rebuilds each frame.
     */
    private int itemCursor;
    /**
     * True while the item screen shows the member picker.
     */
    private boolean itemTargetOpen = false;
    /**
     * System menu entries. Scene 19 shows commandNames[commandIndex] as its title, and entry 0
     * saves while entry 1 loads.
     */
    private static String[] commandNames;
    /**
     * Selected system menu entry; scene 19 also tests it to choose between saving and loading.
     */
    private static int commandIndex;
    private static int pageIndex2;
    /**
     * True while the system menu shows the artifact shop list (list mode 7).
     */
    private static boolean artifactShopOpen;
    private static int[] iconIndices;
    private static int[] dirOffsetsX;
    private static int[] dirOffsetsY;
    /**
     * Sub-screen of the potential screen: 0 picks a member, 1 picks an attribute, 2 shows the
     * cost.
     */
    private static int eyeStep;
    /**
     * Ten x, y pairs around the eye sprite, one per level; level n uses entries 2n and 2n+1.
     */
    private static int[] slotPositions;
    /**
     * Vertical offset of drawTextBox's text; negative while the text is scrolled up. Shared by
     * every caller.
     */
    private static int scrollOffset;
    /**
     * Four pairs: entry 2n names attribute n, and entry 2n+1 names the stat it raises.
     */
    private static String[] eyeStatNames;
    /**
     * Percent gain per level for each attribute, shown in sub-screen 1.
     */
    private static int[] bonusPercents;
    /**
     * Member shown on the potential screen, re-read each frame from eyeMemberIndex.
     */
    private static Player eyeMember;
    private static int eyeMemberIndex;
    /**
     * Party index of the highlighted character card on tab 0.
     */
    static int selected;
    /**
     * equipListOpen marks the item list inside the equipment sub-tab, and skillTargetOpen marks
     * the member picker inside the skill sub-tab.
     */
    private static boolean equipListOpen;
    private static boolean skillTargetOpen;
    /** 列表滚动偏移 */
    private static int listTop;
    /**
     * Cursor row within the visible page; the selected entry is listTop + listRow.
     */
    private static int listRow;
    /**
     * Party member chosen in the item, equipment and skill pickers; wraps within Player.counts[0].
     */
    private int targetIndex;
    /**
     * Member whose details tab 0 shows, set while the selected card is drawn.
     */
    private Player actor = null;
    /**
     * True while the item grid, rather than the tab bar, reads the arrow keys.
     */
    private static boolean itemCursorActive;
    /**
     * True while the equipment grid reads the arrow keys.
     */
    private static boolean equipCursorActive;
    /**
     * False while tab 0 shows the card list; true once a member is confirmed.
     */
    private static boolean memberChosen;
    /**
     * Character sub-tab, 1 or 2.
     */
    private static int memberTab;
    /**
     * True while the left and right keys switch panel tabs.
     */
    private static boolean tabsActive;
    /**
     * Six mall entries, reached through vipOrder; drawMallScreen matches positions 0 to 5 in its
     * switches.
     */
    private String[] vipNames = {"\u83b7\u53d6\u91d1\u94b1", "\u83b7\u53d6\u7b49\u7ea7\u5361",
            "\u53cc\u500d\u7ecf\u9a8c\u5361", "\u89e3\u9664\u7b49\u7ea7\u4e0a\u9650", "\u83b7\u53d6\u516b\u5366\u9635",
            "\u83b7\u53d6\u6253\u6298\u5361"};
    /**
     * Mall entry chosen by the last up or down key, stored as listTop + listRow; the confirm
     * switch reads it.
     */
    private static int itemsSold;
    /**
     * Experience multiplier in showResult; the mall treats 2 as double experience already bought.
     */
    public static int difficulty;
    /**
     * -1 until the story makes it available, 0 once it can be bought, 1 once owned.
     */
    public static byte baguaState;
    /**
     * Lets the star key reach the map hint or overlay even before baguaState is 1.
     */
    public static boolean flagHelp;
    public static boolean discountCardOwned; // 是否已购买打折卡
    /** 菜单项索引表 */
    private static int[] vipOrder;
    /**
     * Descriptions parallel to vipNames.
     */
    private static String[] vipDescriptions;
    // Pending money-gain messages and the frames each one still stays on screen
    static Vector goldAmounts;
    static Vector goldFrames;
    /**
     * Colour of the last glyph drawn by drawColoredText; 0 while a dialog is open.
     */
    private static int glyphColor;
    /**
     * Titles indexed by list mode: entries 0 and 1 are the two shop tabs, and entries 2 to 6 are
     * page titles.
     */
    private static String[] battleMenuNames;
    /**
     * Row labels of action menus, indexed by the first number of each pair in actionTable.
     */
    private static String[] actionNames;
    /**
     * Three action menus, each a run of pairs: an actionNames index, then the action code that
     * applyAction or the battle states act on.
     */
    private static short[][] actionTable;
    /**
     * One-shot guard, so reaching the level cap opens scene 18 only once.
     */
    private static boolean cancelable;
    /**
     * Experience held back per member index while that member is capped; it is added to the next
     * share that is not held back.
     */
    static int[] gainBuffer;
    /**
     * Battle ring slot chosen for each member index, kept from turn to turn.
     */
    private static int[] ringSlots;
    /**
     * Skill list cursor saved per member index by drawListScreen in mode 2.
     */
    private static int[] selectionCache;
    /**
     * Enables the scrolling skill description in battle state 2.
     */
    private static boolean skillDescShown;
    /**
     * Sine values scaled by 1024 for 0 to 359 degrees, built in the constructor.
     */
    private static short[] sineTable;
    /**
     * Marks a fight where action 11 is refused, and where a party defeat resets the units and
     * escapes instead of opening scene 18.
     */
    static boolean flagFight;
    /**
     * Set to true after a won battle and to false after a lost one.
     */
    static boolean battleEnded;
    /**
     * Frames the escape-failed message has stayed on screen.
     */
    private static int escapeFailTimer;
    /**
     * Frame counter for battle state 11.
     */
    private static int flashTimer;
    /**
     * Set from the acting enemy's chooseAction. True plays action 2 and shows changes on every
     * living party member; false walks up and plays action 3.
     */
    private static boolean enemyCasts;
    /**
     * Pixel width of the skill description that scrolls in battle state 2; descScrollX is its
     * current x offset.
     */
    private static int descWidth;
    private static int descScrollX;
    /** 伤害数字逐帧弹跳的纵向偏移 */
    private static int[] bounceOffsets;
    /**
     * Row 0 holds the four labels itemStats puts before columns 0 to 3; row 1 holds three slot
     * names.
     */
    private static String[][] labelTables;
    /**
     * X of the battle wipe; -1 means no wipe is running.
     */
    static int wipeX;
    /**
     * Pixels the wipe moves per frame, set by startWipe.
     */
    private static int wipeStep;
    private static boolean slotChanged;

    /**
     * Sets the defaults of the static fields once, when the class loads; the array sizes chosen
     * here bound later indexing.
     */
    static
    {
        String[] promoTexts = {"\u661f\u8fb0\u6e38\u620f\u51fa\u54c1+--\u501a\u5929\u5916\u4f20--++\u5927\u5b8b\u672b\u5e74,\u8499\u53e4\u5927\u519b\u538b\u5883,\u5c11\u6797\u5f1f\u5b50\u5f20\u541b\u5b9d\u53d7\u90ed\u9756\u4e4b\u62d6,\u53ec\u96c6\u6b66\u6797\u5fd7\u58eb,\u62b5\u5fa1\u5916\u654c,\u94f8\u9020\u501a\u5929\u5c60\u9f99\uff01++",
                "\u661f\u8fb0\u6e38\u620f\u51fa\u54c1+--\u96f7\u9706\u6218\u673a2012--++\u672a\u6765\u7a7a\u95f4\u6218\u4e89\uff0c\u4f60\u5c06\u6210\u4e3a\u94f6\u6cb3\u7cfb\u8054\u5408\u8230\u961f\u4e2d\u7684\u4e00\u5458\uff01\u91cd\u73b0\u7ecf\u5178\u96f7\u7535\u6218\u673a\uff0c\u9a7e\u9a6d\u8d85\u7ea7\u673a\u5668\u4eba\uff0c\u611f\u53d7\u771f\u5b9e\u7684\u7206\u70b8\u6548\u679c\uff0c\u7075\u5de7\u7684\u64cd\u63a7\u611f\u89c9\uff0c\u8d85\u723d\u7684\u7a7a\u4e2d\u683c\u6597\u3002++"};
        helpTexts = new String[]{"\u6c5f\u6e56\u4ec7\uff0c\u706d\u95e8\u6068\uff0c\u70ed\u8840\u5251\u5ba2\u70ed\u8840\u51b2\u4e91\u9704\uff1b\u82f1\u96c4\u68a6\uff0c\u513f\u5973\u60c5\uff0c\u4fa0\u4e49\u82f1\u6770\u4fa0\u4e49\u6cef\u6069\u4ec7\u3002\u95ef\u5d06\u5cd2\uff0c\u8d74\u5510\u95e8\uff0c\u9b42\u65ad\u957f\u4e50\u5e84\uff1b\u63f4\u5929\u9f50\uff0c\u6551\u6b66\u5f53\uff0c\u5947\u9047\u767e\u836f\u8c37\u3002\u9009\u62e9\u5bf9\u9519\u90fd\u662f\u9519\uff0c\u63ed\u5f00\u8c1c\u5e95\u4ecd\u662f\u8c1c\u3002\u66f2\u6298\u7684\u6545\u4e8b\uff0c\u591a\u6837\u7684\u7ed3\u5c40\uff0c\u4e00\u5207\u5c3d\u5728\u5200\u5251\u98ce\u4e91\u5f55-\u50b2\u4e16\u7ea2\u989c\uff01+\u64cd\u4f5c+\u65b9\u5411\u952e\u53ca2/4/6/8\u6570\u5b57\u952e+\u79fb\u52a8\u89d2\u8272+\u529f\u80fd\u952e\u53ca5\u952e+\u786e\u5b9a/\u9009\u4e2d/\u5bf9\u8bdd+\u5de6\u8f6f\u952e+\u5b58\u50a8/\u8bbe\u7f6e/\u786e\u5b9a+\u53f3\u8f6f\u952e+\u89d2\u8272\u4e3b\u83dc\u5355/\u8fd4\u56de+1\u952e\u53ef\u4fee\u70bc\u5185\u529f+7\u952e\u53ef\u67e5\u770b\u4efb\u52a1+9\u952e\u53ef\u67e5\u770b\u5546\u57ce+*\u952e\u53ef\u5f00\u542f\u516b\u5366\u9635++",
                "\u5173\u4e8e\u4ea7\u54c1++\u6e38\u620f\u540d\u79f0+\u5200\u5251\u98ce\u4e91\u5f55-\u50b2\u4e16\u7ea2\u989c+\u6e38\u620f\u7248\u672c+V1.0.0++\u5185\u5bb9\u63d0\u4f9b\u5546+Star Games+\u8fdc\u822a\u79d1\u6280\u661f\u8fb0\u6e38\u620f+\u5ba2\u670d\u90ae\u7bb1+support@stargames.example+\u5ba2\u670d\u7535\u8bdd+000-00000000++"};
        String[] urlKeys = {"Tj1Url", "Tj2Url"};
        // Eight rows is the most a dialog can show, since messageLines and rowActions are indexed
        // by row. showResult writes learned skills from row 2 on, which leaves room for six.
        messageLines = new String[8];
        rowActions = new byte[8];
        boxRect = new int[6];
        splashTimer = 0;
        // The order must match the cases of render's title menu, where entry 3 gets the sound
        // state appended.
        titleLabels = new String[]{"\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u66f4\u591a\u7cbe\u5f69", "\u58f0\u97f3",
                "\u5e2e\u52a9", "\u5173\u4e8e", "\u9000\u51fa"};
        autoBattle = false;
        scrollTextShown = false;
        skipAllowed = false;
        creditsActive = false;
        // -1 means no bars; baguaState and wipeX use the same sentinel.
        barMode = -1;
        // The bars settle at 60 pixels on top and 120 at the bottom; the credit lines scroll
        // inside the bottom bar.
        topBarTarget = 60;
        bottomBarTarget = 120;
        topBarHeight = 0;
        bottomBarHeight = 0;
        creditsTick = 0;
        creditsSpeed = 1;
        clearScreen = true;
        creditsMode = 0;
        // With 1774, a streak of length 8 leans (8 << 10) / 1774 = 4 pixels to the left.
        rainLeanDivisor = 1774;
        // Allocated zero-filled, so render skips its random seeding the first time rain starts.
        // Each drop then begins at x 0, moves to x -3 and is re-seeded on the next frame.
        rainDrops = new short[100][4];
        raining = false;
        battleOver = false;
        tabNames = new String[]{"\u89d2\u8272", "\u5185\u529f", "\u88c5\u5907", "\u7269\u54c1", "\u4efb\u52a1",
                "\u5546\u57ce"};
        systemMenuOpen = false;
        panelOpen = false;
        memberTabNames = new String[]{"\u88c5\u5907", "\u6280\u80fd"};
        // drawSystemMenu appends the sound state to entry 2 and switches on these positions.
        commandNames = new String[]{"\u4fdd\u5b58\u6e38\u620f", "\u8bfb\u53d6\u6e38\u620f", "\u58f0\u97f3",
                "\u83b7\u53d6\u91d1\u94b1", "\u795e\u5668\u5546\u5e97", "\u6253\u6298\u5361\u7247",
                "\u83b7\u53d6\u516b\u5366", "\u56de\u4e3b\u83dc\u5355"};
        artifactShopOpen = false;
        // Four entries, read by index; they follow the order of dirOffsetsX and dirOffsetsY
        // below.
        iconIndices = new int[]{39, 38, 40, 37};
        // dirOffsetsX ends up {-2, 61, 0, -61} and dirOffsetsY {-60, 0, 61, -1}. So selection 1
        // draws its icon 61 pixels right of the eye, and selection 2 draws it 61 pixels below.
        int[] offsetsX = new int[4];
        offsetsX[0] = -2;
        offsetsX[1] = 61;
        offsetsX[3] = -61;
        dirOffsetsX = offsetsX;
        int[] offsetsY = new int[4];
        offsetsY[0] = -60;
        offsetsY[2] = 61;
        offsetsY[3] = -1;
        dirOffsetsY = offsetsY;
        eyeStep = 0;
        // Level 0 sits at (-1, -27) from the eye and level 9 at (-15, -22). Only ten pairs exist,
        // so the drawing loops on the potential screen stay below level 10.
        slotPositions = new int[]{-1, -27, 14, -22, 24, -9, 25, 8, 16, 21, -1, 26, -17, 21, -26, 8, -25, -9, -15, -22};
        scrollOffset = 0;
        eyeStatNames = new String[]{"\u5929\u8fd0", "\u4f53\u529b", "\u9633\u6781", "\u653b\u51fb", "\u5730\u9601",
                "\u771f\u6c14", "\u9634\u805a", "\u9632\u5fa1"};
        bonusPercents = new int[]{5, 3, 5, 2};
        eyeMember = null;
        itemCursorActive = false;
        equipCursorActive = false;
        memberChosen = false;
        memberTab = 1;
        tabsActive = true;
        // Default experience multiplier of 1.
        difficulty = 1;
        baguaState = -1;
        flagHelp = false;
        discountCardOwned = false;
        // Parallel to vipNames; drawMallScreen appends state notes to these texts.
        vipDescriptions = new String[]{"\u83b7\u53d610000\u4e24\u91d1\u94b1",
                "\u83b7\u53d6\u540e\u9646\u5411\u9633\u7b49\u7ea7\u63d0\u53473\u7ea7",
                "\u83b7\u53d6\u540e\u7ecf\u9a8c\u6389\u843d2\u500d",
                "\u83b7\u53d6\u540e\u53ef\u89e3\u9664\u7b49\u7ea7\u4e0a\u9650",
                "\u83b7\u53d6\u540e,\u53ef\u5b9e\u73b0\u65e0\u654c",
                "\u83b7\u53d6\u540e,\u652f\u4ed8\u91d1\u5e01\u65f6\u6253\u4e03\u6298"};
        goldAmounts = new Vector<>();
        goldFrames = new Vector<>();
        glyphColor = 16777215;
        battleMenuNames = new String[]{"\u4e70\u5165", "\u5356\u51fa", "\u6280\u80fd", "\u4f7f\u7528", "\u6218\u6597\u5546\u5e97",
                "\u5e2e\u52a9", "\u5173\u4e8e"};
        actionNames = new String[]{"\u8d2d\u4e70", "\u5356\u51fa", "\u4f7f\u7528", "\u6280\u80fd", "\u53d6\u6d88",
                "\u653b\u51fb", "\u9003\u8dd1", "\u9632\u5fa1"};
        // Row 0 is {0, 4, 4, 0}: label 0 runs action 4 and label 4 runs action 0. Row 1 is {1, 5,
        // 4, 0}. Row 2, the battle ring, has seven pairs, giving actions 6, 7, 8, 12, 10, 9 and 11
        // for ring slots 0 to 6.
        short[][] layouts = new short[3][];
        short[] layout0 = new short[4];
        layout0[1] = 4;
        layout0[2] = 4;
        layouts[0] = layout0;
        short[] layout1 = new short[4];
        layout1[0] = 1;
        layout1[1] = 5;
        layout1[2] = 4;
        layouts[1] = layout1;
        short[] layout2 = new short[14];
        layout2[0] = 5;
        layout2[1] = 6;
        layout2[2] = 3;
        layout2[3] = 7;
        layout2[4] = 2;
        layout2[5] = 8;
        layout2[7] = 12;
        layout2[8] = 6;
        layout2[9] = 10;
        layout2[10] = 7;
        layout2[11] = 9;
        layout2[13] = 11;
        layouts[2] = layout2;
        actionTable = layouts;
        cancelable = true;
        gainBuffer = new int[4];
        ringSlots = new int[4];
        selectionCache = new int[4];
        skillDescShown = false;
        flagFight = false;
        battleEnded = false;
        escapeFailTimer = 0;
        flashTimer = 0;
        enemyCasts = false;
        // Starting x of the battle skill description scroll.
        descScrollX = 120;
        // offsets[0] and offsets[8] stay 0 by default.
        int[] offsets = new int[9];
        offsets[1] = 18;
        offsets[2] = 18;
        offsets[3] = 24;
        offsets[4] = 24;
        offsets[5] = 18;
        offsets[6] = 30;
        offsets[7] = 16;
        bounceOffsets = offsets;
        // itemStats reads the four bracket labels in row 0.
        labelTables = new String[][]{{"[ ", "] ", "{ ", "} "}, {"\u6b66\u5668", "\u76d4\u7532", "\u5750\u9a91"}};
        wipeX = -1;
        slotChanged = false;
        String[] reviveMessage = {"\u8bd5\u73a9\u9636\u6bb5\u53ef\u4ee5\u968f\u610f\u4f7f",
                "\u7528\u590d\u6d3b\u529f\u80fd\uff0c\u662f\u5426\u4f7f\u7528\uff1f"};
        String[] yesNo = {"\u662f", "\u5426"};
    }

    /**
     * Builds sineTable with integer arithmetic only; it does not call Math.sin.
     */
    public GameScreen()
    {
        String[] scoreMenu = {"\u79ef\u5206\u4e0a\u4f20", "\u79ef\u5206\u699c\u5355"};
        // Sine table scaled by 1024, one entry per degree
        sineTable = new short[360];
        // cos and sin start at 1024 * 57 and 0 and are rotated by 1/57 radian, about one degree,
        // per step. Angle 0 gives 0; angle 1 gives (58368 / 57) / 57 = 17, close to 1024 * sin(1°)
        // ≈ 17.9.
        int cosScaled = 1024 * 57;
        int sinScaled = 0;
        for(int angle = 0; angle < 360; angle++)
        {
            int sinValue = sinScaled / 57;
            sineTable[angle] = (short) sinValue;
            // cos is updated first, and the new cos is then used to advance sin; in this form of
            // the rotation the amplitude does not grow from step to step.
            cosScaled -= sinValue;
            sinScaled += cosScaled / 57;
        }
        // Accumulated rounding leaves these entries slightly off, so they are set to the exact
        // values 0 and -1024.
        sineTable[180] = 0;
        sineTable[270] = -1024;
    }

    /**
     * Fills a width by height rectangle from the top-left corner of the screen in the given
     * colour, and leaves that colour set on g.
     */
    public static void fillScreen(Graphics g, int x, int y, int width, int height, int color)
    {
        g.setColor(color);
        g.fillRect(0, 0, width, height);
    }

    // Fills the panel and draws its border from tiles
    private static void drawFrame(Graphics g, int x, int y, int width, int height)
    {
        int[] rect = new int[6];
        // Frame 4's bounds give the tile size; rect[2] is used as the tile width and rect[3] as
        // the tile height throughout.
        spriteSheet.getFrameBounds(rect, 4);
        g.setColor(16774854);
        // The inner fill leaves one tile of margin on each side for the border.
        g.fillRect(x + rect[2], y + rect[3], width - 2 * rect[2], height - (rect[3] << 1));
        // Rounds the inner width up to whole tiles. For width 220 and an 8-pixel tile, 204 / 8 =
        // 25.5 becomes 26 tiles, and the last one overhangs the right edge.
        int columns = (width - 2 * rect[2]) % rect[2] == 0 ? (width - 2 * rect[2]) / rect[2] : (width - 2 * rect[2]) / rect[2] + 1;
        for(int n = 0; n < columns; n++)
        {
            // Frames 0 and 1 are the top and bottom edge tiles; frames 2 and 3 below are the left
            // and right edges.
            spriteSheet.draw(g, 0, x + rect[2] + n * rect[2], y + rect[2], false);
            spriteSheet.draw(g, 1, x + rect[2] + n * rect[2], y + height, false);
        }
        // Same round-up, applied to the inner height.
        int rows = (height - (rect[3] << 1)) % rect[3] == 0 ? (height - (rect[3] << 1)) / rect[3] : (height - (rect[3] << 1)) / rect[3] + 1;
        for(int n = 0; n < rows; n++)
        {
            spriteSheet.draw(g, 2, x, y + (rect[3] << 1) + rect[3] * n, false);
            spriteSheet.draw(g, 3, x + width - rect[2], y + (rect[3] << 1) + rect[3] * n, false);
        }
        // Frames 4 to 7 are the four corners, drawn last so they cover the ends of the edge runs.
        spriteSheet.draw(g, 4, x, y + rect[3], false);
        spriteSheet.draw(g, 5, x + width - rect[2], y + rect[3], false);
        spriteSheet.draw(g, 6, x, y + height, false);
        spriteSheet.draw(g, 7, x + width - rect[2], y + height, false);
    }

    private static void drawTabs(Graphics g)
    {
        // Draws six tabs, one per entry of tabNames, spaced 35 pixels apart; only the tab at
        // tabIndex gets highlight frame 16 behind its label.
        for(int n = 0; n < 6; n++)
        {
            if(n == tabIndex)
            {
                spriteSheet.draw(g, 16, 14 + n * 35, 29, false);
            }
            fonts[0].drawText(tabNames[n], g, 20 + n * 35, 25, Graphics.TOP | Graphics.LEFT);
        }
    }

    // ==================== CHARACTER CARD ====================
    private static void drawCharacterCard(Graphics g, int x, int y, boolean isSelected, Player player, int cardIndex)
    {
        // Only the selected card uses selectedPortrait. Otherwise cardIndex 0 picks portraitA and
        // 1 picks portraitB, and any other index draws no portrait.
        if(isSelected)
        {
            selectedPortrait.setFrame(player.portrait + 4, 1039);
            selectedPortrait.moveTo(34, y + 50, false);
            selectedPortrait.draw(g, 0, 0);
        } else
        if(cardIndex == 0)
        {
            portraitA.setFrame(player.portrait, 1039);
            portraitA.moveTo(34, y + 50, false);
            portraitA.draw(g, 0, 0);
        } else
        if(cardIndex == 1)
        {
            portraitB.setFrame(player.portrait, 1039);
            portraitB.moveTo(34, y + 50, false);
            portraitB.draw(g, 0, 0);
        }
        // stat 8 indexes BaseScreen.texts for the member's name, centred under the portrait.
        fonts[0].drawText(texts[player.stat(8)], g, 33, y + 55 + fonts[0].getLineHeight(), Graphics.HCENTER | Graphics.TOP);
        fonts[0].drawText((new StringBuffer("\u7B49\u7EA7")).append(player.stat(0)).append("\u7EA7").toString(), g, 58, y + 10 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[1].drawText((new StringBuffer()).append(player.stat(0)).toString(), g, 86, y + 12 + fonts[1].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("\u4F53\u529B", g, 58, y + 10 + 18 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[1].drawText((new StringBuffer(String.valueOf(player.stat(10)))).append("/").append(player.stat(11)).toString(), g, 86, y + 12 + 18 + fonts[1].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        // Fills up to 62 one-pixel columns in proportion to stat 10 over stat 11. With 50 of 200,
        // 62 * 50 / 200 = 15, so 15 columns are drawn.
        for(int n = 0; n < 62; n++)
        {
            if(n < (62 * player.stat(10)) / player.stat(11))
            {
                spriteSheet.draw(g, 32, 86 + n, y + 12 + 18 + fonts[1].getLineHeight() + 3, false);
            }
        }

        fonts[0].drawText("\u771F\u6C14", g, 58, y + 10 + 36 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[1].drawText((new StringBuffer(String.valueOf(player.stat(15)))).append("/").append(player.stat(16)).toString(), g, 86, y + 12 + 36 + fonts[1].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        // Same bar, built from stats 15 and 16.
        for(int n = 0; n < 62; n++)
        {
            if(n < (62 * player.stat(15)) / player.stat(16))
            {
                spriteSheet.draw(g, 31, 86 + n, y + 12 + 36 + fonts[1].getLineHeight() + 3, false);
            }
        }

        fonts[0].drawText("\u7ECF\u9A8C", g, 58, y + 10 + 54 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        // Past the end of GameTables.levelExp, the target shows as 0.
        fonts[1].drawText((new StringBuffer(String.valueOf(player.stat(1)))).append("/").append(player.stat(0) >= GameTables.levelExp.length ? 0 : GameTables.levelExp[player.stat(0)]).toString(), g, 86, y + 12 + 54 + fonts[1].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        int expMax = player.stat(0) >= GameTables.levelExp.length ? 0 : GameTables.levelExp[player.stat(0)];
        for(int n = 0; n < 62; n++)
        {
            // The expMax test keeps the bar empty, rather than dividing by 0, once the level is
            // past the table.
            if(expMax > 0 && n < (62 * player.stat(1)) / expMax)
            {
                spriteSheet.draw(g, 30, 86 + n, y + 12 + 54 + fonts[1].getLineHeight() + 3, false);
            }
        }

        fonts[0].drawText("\u66B4\u51FB", g, 154, y + 10 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        // Crit is column 11 summed over the items worn in stats 2, 4 and 6, plus 5 for each point
        // of attributes[2].
        fonts[1].drawText((new StringBuffer()).append(GameTables.shortIndex[player.stat(2) * 13 + 11] + GameTables.shortIndex[player.stat(4) * 13 + 11] + GameTables.shortIndex[player.stat(6) * 13 + 11] + player.attributes[2] * 5).toString(), g, 189, y + 13 + fonts[1].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("\u653B\u51FB", g, 154, y + 28 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[1].drawText((new StringBuffer()).append(player.stat(20)).toString(), g, 189, y + 31 + fonts[1].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("\u9632\u5FA1", g, 154, y + 46 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[1].drawText((new StringBuffer()).append(player.stat(25)).toString(), g, 189, y + 49 + fonts[1].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        // Each card also redraws the gold footer.
        drawFooter(g);
    }

    /**
     * Draws three nested rectangles: a dark fill, a light outline one pixel in, and a body three
     * pixels in. The caller's colour is restored afterwards.
     */
    private static void drawFlatBox(Graphics g, int x, int y, int w, int h) {
        int saved = g.getColor();
        g.setColor(8802321);
        g.fillRect(x, y, w, h);
        g.setColor(16774854);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
        g.setColor(15654804);
        g.fillRect(x + 3, y + 3, w - 6, h - 6);
        g.setColor(saved);
    }

    /**
     * Draws corner frames 41 to 44 at the box corners. On two frames out of every nine they are
     * pushed 3 pixels outward: blinkTick runs 1, 2 … 8, 0, and both 8 and 0 pass the modulo test.
     */
    private static void drawCornerMarks(Graphics g, int x, int y, int w, int h) {
        int[] rect = new int[6];
        // The counter is shared, so two boxes drawn in the same frame both advance it.
        if (blinkTick++ == 8) {
            blinkTick = 0;
        }
        spriteSheet.getFrameBounds(rect, 41);
        // rect[3], the height of frame 41, offsets the top corners downward.
        spriteSheet.draw(g, 41, x + (blinkTick % 8 == 0 ? -3 : 0), y + rect[3], false);
        spriteSheet.draw(g, 43, x + (blinkTick % 8 == 0 ? -3 : 0), y + h, false);
        spriteSheet.draw(g, 42, x + w - rect[2] + (blinkTick % 8 == 0 ? 3 : 0), y + rect[3], false);
        spriteSheet.draw(g, 44, x + w - rect[2] + (blinkTick % 8 == 0 ? 3 : 0), y + h, false);
    }

    /**
     * Gold icon (frame 19) and amount, drawn just above the bottom of the screen.
     */
    private static void drawFooter(Graphics g) {
        spriteSheet.draw(g, 19, 80, Input.height - 4, false);
        fonts[1].drawText("" + Player.gold, g, 100, Input.height - 5, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Puts labels on the bottom edge of a w by h box centred on the screen. startX is (width - w)
     * / 2 and bottomY is height - (height - h) / 2; on a 240 by 320 screen a 220 by 220 box gives
     * x 10 and y 270. A null or empty label draws nothing.
     */
    private static void drawButtons(Graphics g, String leftLabel, String rightLabel, int w, int h) {
        int[] contentWidth = new int[6];
        // Frame 16's width keeps the right button background inside the box.
        spriteSheet.getFrameBounds(contentWidth, 16);
        int startX = Input.width - w >> 1;
        int bottomY = Input.height - (Input.height - h >> 1);
        int rightEdge = startX + w;
        if (leftLabel != null && !"".equals(leftLabel)) {
            spriteSheet.draw(g, 16, startX, bottomY, false);
            fonts[0].drawText(leftLabel, g, startX + 6, bottomY - 4, Graphics.TOP | Graphics.LEFT);
        }
        if (rightLabel != null && !"".equals(rightLabel)) {
            spriteSheet.draw(g, 16, rightEdge - contentWidth[2], bottomY, false);
            // The RIGHT anchor aligns the right label to the box's right edge, mirroring the
            // left label's 6-pixel inset.
            fonts[0].drawText(rightLabel, g, rightEdge - 6, bottomY - 4, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Paints the whole screen, then a 36-pixel title band tiled from frames 8 to 15, a drawFrame
     * body from y 36 down to 20 pixels above the bottom, and the two buttons.
     */
    private static void drawWindowFrame(Graphics g, boolean closable) {
        fillScreen(g, 0, 0, Input.width, Input.height, 2755586);
        int frameW = Input.width;
        int frameH = 36;
        int x = 0;
        int y = 0;
        int[] contentWidth = new int[6];
        spriteSheet.getFrameBounds(contentWidth, 12);
        g.setColor(5316878);
        g.fillRect(x + contentWidth[2], y + contentWidth[3], frameW - 2 * contentWidth[2], 36 - (contentWidth[3] << 1));
        // Same round-up tile count as drawFrame, using frame 12's size.
        int hTiles = (frameW - 2 * contentWidth[2]) % contentWidth[2] == 0 ? (frameW - 2 * contentWidth[2]) / contentWidth[2] : (frameW - 2 * contentWidth[2]) / contentWidth[2] + 1;
        for (int col = 0; col < hTiles; col++) {
            spriteSheet.draw(g, 8, x + contentWidth[2] + col * contentWidth[2], y + contentWidth[2], false);
            spriteSheet.draw(g, 9, x + contentWidth[2] + col * contentWidth[2], y + frameH, false);
        }
        int vTiles = (36 - (contentWidth[3] << 1)) % contentWidth[3] == 0 ? (36 - (contentWidth[3] << 1)) / contentWidth[3] : (36 - (contentWidth[3] << 1)) / contentWidth[3] + 1;
        for (int row = 0; row < vTiles; row++) {
            spriteSheet.draw(g, 10, x, y + (contentWidth[3] << 1) + contentWidth[3] * row, false);
            spriteSheet.draw(g, 11, x + frameW - contentWidth[2], y + (contentWidth[3] << 1) + contentWidth[3] * row, false);
        }
        spriteSheet.draw(g, 12, x, y + contentWidth[3], false);
        spriteSheet.draw(g, 13, x + frameW - contentWidth[2], y + contentWidth[3], false);
        spriteSheet.draw(g, 14, x, y + frameH, false);
        spriteSheet.draw(g, 15, x + frameW - contentWidth[2], y + frameH, false);
        drawFrame(g, 0, 36, Input.width, Input.height - 36 - 20);
        // Passing the full screen size puts startX at 0 and bottomY at the screen height.
        drawButtons(g, "确定", "返回", Input.width, Input.height);
    }

    /**
     * Counts owned items (count above 0, skipping id 0) whose equipment slot type is not -1.
     */
    private int countOwnedEquipment() {
        int total = 0;
        // Starts at id 1, so id 0 is never counted. render lets tab 2 take the cursor only when
        // the result is nonzero.
        for (int itemId = 1; itemId < Player.itemCounts.length; itemId++) {
            if (Player.itemCounts[itemId] <= 0) {
                continue;
            }
            if (equipSlotType(itemId) == -1) {
                continue;
            }
            total++;
        }
        return total;
    }

    /**
     * Draws the equipment tab: owned equipment sorted into five groups on a grid, and the stats of
     * the item under the cursor. While detailOpen is set it draws a member picker instead, which
     * swaps the item into that member's slot. Keys are read at the end of each branch.
     */
    private void drawEquipScreen(Graphics g) {
        // Each group row holds up to 24 item ids, and entry 24 holds their count.
        int[][] groupLists = new int[5][25];
        int itemId2;
        int cellIndex;
        // The picker branch returns before the grid is built, so groupLists stays empty while the
        // picker is open.
        if (detailOpen) {
            int dx = Input.centerX - 110;
            int dy = Input.centerY - 90;
            fillScreen(g, 0, 0, Input.width, Input.height, 3164976);
            drawFrame(g, dx, dy, 220, 180);
            drawButtons(g, "确定", "返回", 220, 220);
            // One row per party member, 26 pixels apart, with the arrow frame on targetIndex.
            for (int slot = 0; slot < Player.counts[0]; slot++) {
                Player player = Player.getMember(0, slot);
                if (player == null) {
                    continue;
                }
                if (slot == targetIndex) {
                    spriteSheet.draw(g, 26, dx + 10, dy + 72 + slot * 26, false);
                    // Column 9 of the item record is checked against the member's slots; the
                    // comparison text appears only when canEquip allows the item.
                    if (BaseScreen.canEquip(Player.getMember(0, targetIndex).slots, GameTables.shortIndex[equipItemId * 13 + 9])) {
                        g.setColor(0);
                        int dy2 = dy - 4;
                        int dx2 = dx - 5;
                        // Compare the selected item against what the member currently wears
                        String text;
                        // statDelta gives the worn value minus the new value, so a negative result
                        // means the new item is higher. Worn attack 10 against new 15 gives -5,
                        // shown with the rise label and 5.
                        int atkDelta = statDelta(player, equipItemId, 2);
                        if (atkDelta < 0) {
                            text = "攻升" + -atkDelta;
                        } else if (atkDelta > 0) {
                            text = "攻降" + atkDelta;
                        } else {
                            text = "攻不变";
                        }
                        int defDelta = statDelta(player, equipItemId, 3);
                        if (defDelta < 0) {
                            text = text + ",防升" + -defDelta;
                        } else if (defDelta > 0) {
                            text = text + ",防降" + defDelta;
                        } else {
                            text = text + ",防不变";
                        }
                        g.drawString(
                            text,
                            dx2 + 80,
                            dy2 + 56 + slot * 25,
                            Graphics.TOP | Graphics.LEFT
                        );
                    }
                }
                fonts[0].drawText(texts[player.stat(8)], g, dx + 24, dy + 72 + slot * 26, 0);
            }
            for (int row = 0; row < 3; row++) {
                g.setColor(8802321);
                g.drawLine(dx + 24, dy + 73 + row * 26, dx + 220 - 24 + 10, dy + 73 + row * 26);
            }
            fonts[0].drawText("给谁使用:", g, dx + 24, dy + 32, 0);
            // Key '5' confirms here, as well as the two confirm codes.
            if (Input.isPressed(0x4004) || Input.isPressed(0x4005) || Input.isPressed('5')) {
                // Column 6 is the slot type, and stat type + 2 holds the id worn in that slot.
                short equipType = GameTables.shortIndex[equipItemId * 13 + 6];
                switch (equipType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    Player member = Player.getMember(0, targetIndex);
                    itemId2 = member.stat(equipType + 2);
                    if (BaseScreen.canEquip(member.slots, GameTables.shortIndex[equipItemId * 13 + 9])) {
                        // stat(0) is compared with the required level in column 12; the item
                        // is equipped only when it is at least that level.
                        if (member.stat(0) >= GameTables.shortIndex[equipItemId * 13 + 12]) {
                            // The old item is taken off and returned to the bag and stats are
                            // refreshed; then the new item is put on, removed from the bag, and
                            // stats are refreshed again.
                            Player.getMember(0, targetIndex).setValue(equipType + 2, 0);
                            Player.addItem(itemId2, 1);
                            Player.getMember(0, targetIndex).refresh(true);
                            Player.getMember(0, targetIndex).setValue(equipType + 2, equipItemId);
                            Player.addItem(equipItemId, -1);
                            Player.getMember(0, targetIndex).refresh(true);
                            // groupLists is still empty in this branch, so its count cell reads 0.
                            // The cursor steps back when the bag has run out of this item or when
                            // the cursor is 0, and is held at 0 or above.
                            if (Player.itemCounts[equipItemId] <= 0 || groupCursors[equipGroup] == groupLists[equipGroup][24]) {
                                groupCursors[equipGroup]--;
                                if (groupCursors[equipGroup] < 0) {
                                    groupCursors[equipGroup] = 0;
                                }
                            }
                            // Closing the picker shows the grid again on the next frame.
                            detailOpen = false;
                        } else {
                            showMessage("人物等级不够,无法装备");
                            return;
                        }
                    } else {
                        showMessage("请选择此人对应的装备");
                        return;
                    }
                    break;

                default:
                    break;
                }
            }
            // Keys 0x4000 and 0x4001 move the picker up and down, wrapping at either end.
            if (Input.isPressed(0x4000)) {
                targetIndex--;
                if (targetIndex < 0) {
                    targetIndex = Player.counts[0] - 1;
                }
            }
            if (Input.isPressed(0x4001)) {
                targetIndex++;
                if (targetIndex > Player.counts[0] - 1) {
                    targetIndex = 0;
                }
            }
            if (Input.isPressed(0x4006)) {
                detailOpen = false;
                return;
            }
            return;
        }
        // Grid branch: 84 cells in 12 columns of 17 pixels and 7 rows of 18 pixels.
        drawWindowFrame(g, true);
        drawTabs(g);
        for (cellIndex = 0; cellIndex < 84; cellIndex++) {
            g.setColor(8802321);
            g.fillRect(27 + cellIndex % 12 * 17, 50 + cellIndex / 12 * 18, 16, 16);
            g.setColor(15654804);
            g.fillRect(28 + cellIndex % 12 * 17, 51 + cellIndex / 12 * 18, 14, 14);
        }
        // Row labels sit on grid rows 0, 2, 4, 5 and 6, the first row of each group. Groups 0 and
        // 1 get two rows of 12 cells, and groups 2, 3 and 4 one row each.
        fonts[0].drawText("武", g, 10, 52 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("防", g, 10, 88 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("饰", g, 10, 124 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("帽", g, 10, 142 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("鞋", g, 10, 160 + fonts[0].getLineHeight(), Graphics.TOP | Graphics.LEFT);
        // The groups are rebuilt from the bag on every frame, so counts and positions follow
        // purchases and equips at once.
        for (itemId2 = 1; itemId2 < Player.itemCounts.length; itemId2++) {
            if (Player.itemCounts[itemId2] <= 0) {
                continue;
            }

            if (equipSlotType(itemId2) == 0) {
                groupLists[0][groupLists[0][24]++] = itemId2;
                continue;
            }
            if (equipSlotType(itemId2) == 1) {
                groupLists[1][groupLists[1][24]++] = itemId2;
                continue;
            }
            if (equipSlotType(itemId2) == 2) {
                groupLists[2][groupLists[2][24]++] = itemId2;
                continue;
            }
            if (equipSlotType(itemId2) == 3) {
                groupLists[3][groupLists[3][24]++] = itemId2;
                continue;
            }
            if (equipSlotType(itemId2) == 4) {
                groupLists[4][groupLists[4][24]++] = itemId2;
            }
        }

        // If the current group is empty, the cursor moves to the next group, one step per frame,
        // and wraps past 4 back to 0.
        if (equipGroup <= 4 && groupLists[equipGroup][24] == 0) {
            equipGroup++;
        }
        if (equipGroup > 4) {
            equipGroup = 0;
        }
        for (int group = 0; group < groupLists.length; group++) {
            for (int idx = 0; idx < groupLists[group][24]; idx++) {
                // The highlight and description are drawn inside the item loop, so they are
                // redrawn once per item of the active group; only the cursor's item is described.
                if (equipGroup == group && equipCursorActive) {
                    g.setColor(0);
                    // Group row offset: group <= 2 gives group * 2, and higher groups give group *
                    // 2 - (group - 2), so groups 0 to 4 start on rows 0, 2, 4, 5 and 6.
                    g.drawRect(26 + groupCursors[group] % 12 * 17, 49 + (group <= 2 ? group << 1 : (group << 1) - (group - 2)) * 18 + groupCursors[group] / 12 * 18, 17, 17);
                    g.drawString(texts[GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 4]], 12, 186, Graphics.TOP | Graphics.LEFT);
                    String s = "";
                    // Groups 1 and 3 show defence only; groups 2 and 4 show attack, defence, crit
                    // and crit rate; group 0 shows attack, crit and crit rate.
                    switch (group) {
                    case 1:
                    case 3:
                        s = s + "防御:+" + GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 3];
                        break;

                    case 2:
                    case 4:
                        s = s + "攻击:+" + GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 2] + ",防御:+" + GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 3] + ",暴击:+" + GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 11] + ",暴击率:+" + GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 10];
                        break;

                    case 0:
                        s = s + "攻击:+" + GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 2] + ",暴击:+" + GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 11] + ",暴击率:+" + GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 10];
                        break;
                    }
                    // Column 5 indexes the item's text, and column 12 is the required level.
                    s = s + "," + texts[GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 5]] + ",所需等级:" + GameTables.shortIndex[groupLists[group][groupCursors[group]] * 13 + 12];
                    String lines[] = BaseScreen.wrapText(s, Input.width - 20, Input.font);
                    for (int lineIdx = 0; lineIdx < lines.length; lineIdx++) {
                        g.drawString(lines[lineIdx], 12, 186 + Input.font.getHeight() * (lineIdx + 1), Graphics.TOP | Graphics.LEFT);
                    }

                    // Records the cursor's item for the picker opened below.
                    equipItemId = groupLists[group][groupCursors[group]];
                }
                // Icon from column 8, with the bag count right-aligned in the corner of the cell.
                iconSheet.draw(g, GameTables.shortIndex[groupLists[group][idx] * 13 + 8], 29 + 17 * (idx % 12), 52 + (group <= 2 ? group << 1 : (group << 1) - (group - 2)) * 18 + idx / 12 * 18, false);
                fonts[1].drawText("" + Player.itemCounts[groupLists[group][idx]], g, 41 + 17 * (idx % 12), 64 + (group <= 2 ? group << 1 : (group << 1) - (group - 2)) * 18 + idx / 12 * 18, Graphics.TOP | Graphics.RIGHT);
            }

        }

        g.setColor(8802321);
        g.fillRect(5, 181, Input.width - 10, 2);
        if (equipCursorActive && !detailOpen) {
            if (Input.isPressed(0x4001)) {
                // Down skips empty groups; running past group 4 wraps to 0.
                do {
                    equipGroup++;
                } while (equipGroup <= 4 && groupLists[equipGroup][24] == 0);
                if (equipGroup > 4) {
                    equipGroup = 0;
                }
                groupCursors[0] = groupCursors[1] = groupCursors[2] = groupCursors[3] = groupCursors[4] = 0;
            }
            // Up skips empty groups; running past group 0 hands the keys back to the tab bar.
            if (Input.isPressed(0x4000)) {
                do {
                    equipGroup--;
                } while (equipGroup >= 0 && groupLists[equipGroup][24] == 0);
                if (equipGroup < 0) {
                    equipGroup = 0;
                    equipCursorActive = false;
                    tabsActive = true;
                }
                groupCursors[0] = groupCursors[1] = groupCursors[2] = groupCursors[3] = groupCursors[4] = 0;
            }
            // Left and right move within the group and wrap at its count.
            if (Input.isPressed(0x4002)) {
                groupCursors[equipGroup]--;
                if (groupCursors[equipGroup] < 0) {
                    groupCursors[equipGroup] = groupLists[equipGroup][24] - 1;
                }
            }
            if (Input.isPressed(0x4003)) {
                groupCursors[equipGroup]++;
                if (groupCursors[equipGroup] >= groupLists[equipGroup][24]) {
                    groupCursors[equipGroup] = 0;
                }
            }
            // Key 0x4006 hands the keys back to the tab bar and resets the grid cursor.
            if (Input.isPressed(0x4006)) {
                equipCursorActive = false;
                tabsActive = true;
                groupCursors[0] = groupCursors[1] = groupCursors[2] = groupCursors[3] = groupCursors[4] = 0;
                equipGroup = 0;
            }
            // The target picker only opens when the current group holds at least one item, so
            // equipItemId refers to a real item.
            if ((Input.isPressed(0x4005) || Input.isPressed(0x4004)) && groupLists[equipGroup][24] > 0) {
                detailOpen = true;
                targetIndex = 0;
            }
        }
        drawFooter(g);
    }

    /**
     * Returns the worn item's value in column statIndex minus the new item's value. Column 6 of
     * the new item picks the slot, so both items come from the same slot. For worn defence 8 and
     * new defence 12 it returns -4.
     */
    private static int statDelta(Player player, int itemId, int statIndex) {
        short typeRaw = GameTables.shortIndex[itemId * 13 + 6];
        int current = player.stat(typeRaw + 2);
        return GameTables.shortIndex[current * 13 + statIndex] - GameTables.shortIndex[itemId * 13 + statIndex];
    }

    /**
     * Types 5, 6 and 7 (recovery, special, book) are the items tab's bag items, which is separate
     * from the 0..4 slot types handled by the equip action.
     */
    private static boolean isBagItem(int itemId) {
        if (GameTables.shortIndex[itemId * 13 + 6] == 7) {
            return true;
        }
        if (GameTables.shortIndex[itemId * 13 + 6] == 6) {
            return true;
        }
        return GameTables.shortIndex[itemId * 13 + 6] == 5;
    }

    private int countBagItems() {
        int total = 0;
        // Counts distinct owned ids that pass isBagItem, starting at id 1; drawItemScreen uses the
        // count to size its list and bound its cursor.
        for (int itemId = 1; itemId < Player.itemCounts.length; itemId++) {
            if (Player.itemCounts[itemId] <= 0) {
                continue;
            }
            if (isBagItem(itemId)) {
                total++;
            }
        }
        return total;
    }

    // -----------------------------------------------------------------------
    // drawItemScreen — grid of usable items with the selected item's description,
    // plus the dialog that picks the party member an item is used on
    // -----------------------------------------------------------------------
    private void drawItemScreen(Graphics graphics) {
        int count = 0;
        // The array is sized by countBagItems() and filled by the same test (count > 0 and
        // a bag item). If the two ever disagree, the fill overruns or leaves trailing zero entries.
        int[] indices = new int[countBagItems()];
        for (int id = 1; id < Player.itemCounts.length; id++) {
            if (Player.itemCounts[id] > 0 && isBagItem(id)) {
                indices[count++] = id;
            }
        }
        // Picker branch: lists the party with HP and MP gauges and applies the selected item to
        // targetIndex on confirm.
        if (itemTargetOpen) {
            int cx = Input.centerX - 85;
            int cy = Input.centerY - 90;
            fillScreen(graphics, 0, 0, Input.width, Input.height, 0x304B30);
            drawFrame(graphics, cx, cy, 170, 180);
            drawButtons(graphics, "确定", "返回", 170, 220);
      // Offset 6 (type) of the selected item's record; -2 marks every member.
      boolean allUse = (GameTables.shortIndex[indices[itemCursor] * 13 + 6] == -2);
      // The target dialog lists only party 0. targetIndex wraps within counts[0] below.
      for (int i = 0; i < Player.counts[0]; i++) {
        Player player = Player.getMember(0, i);
        if (player != null) {
          if (i == targetIndex || allUse) {
                        spriteSheet.draw(graphics, 26, cx + 10, cy + 72 + i * 26, false);
                    }
        fonts[0].drawText(BaseScreen.texts[player.stat(8)], graphics, cx + 10 + 14, cy + 72 + i * 26, 0);
                    // Two gauge outlines per member, 9 pixels apart, HP above MP.
                    drawGaugeFrame(graphics, cx + 85, cy + 63 + 9 + i * 26, 50);
          drawGaugeFrame(graphics, cx + 85, cy + 62 + i * 26, 50);
          for (int j = 0; j < 50; j++) {
            // Each bar is 50 pixels long: 50 * current / maximum, from stats 10 and 11 for HP and
            // 15 and 16 for MP.
            if (j < player.stat(10) * 50 / player.stat(11)) {
          spriteSheet.draw(graphics, 32, cx + 85 + 3 + j, cy + 59 + i * 26, false);
                        }
            if (j < player.stat(15) * 50 / player.stat(16)) {
          spriteSheet.draw(graphics, 31, cx + 85 + 3 + j, cy + 60 + 9 + i * 26, false);
                        }
                    }
                }
            }
            for (int i = 0; i < 3; i++) {
                graphics.setColor(0x865011);
                graphics.drawLine(cx + 10 + 14, cy + 73 + i * 26, cx + 170 - 10 - 14, cy + 73 + i * 26);
            }
            fonts[0].drawText("给谁使用：", graphics, cx + 10 + 14, cy + 72 - 40, 0);
            if (Input.isPressed(0x4006)) {
                itemTargetOpen = false;
            }
            if (Input.isPressed(0x4000)) {
                targetIndex--;
                if (targetIndex < 0) {
                    targetIndex = Player.counts[0] - 1;
                }
            }
            if (Input.isPressed(0x4001)) {
                targetIndex++;
                if (targetIndex > Player.counts[0] - 1) {
                    targetIndex = 0;
                }
            }
            // Key '5' confirms here too; one unit of the item is used up.
            if (Input.isPressed(0x4005) || Input.isPressed(0x4004) || Input.isPressed('5')) {
                Player.itemCounts[indices[itemCursor]]--;
                // HP gain is max HP * column 0 / 100 plus column 2. For max 200, column 0 of 30
                // and column 2 of 50 that is 60 + 50 = 110. MP uses columns 1 and 3 with stat 16.
                int heal = Player.getMember(0, targetIndex).stat(11) * GameTables.shortIndex[indices[itemCursor] * 13] / 100 + GameTables.shortIndex[indices[itemCursor] * 13 + 2];
                int mp = Player.getMember(0, targetIndex).stat(16) * GameTables.shortIndex[indices[itemCursor] * 13 + 1] / 100 + GameTables.shortIndex[indices[itemCursor] * 13 + 3];
                // addStat receives the computed amount directly and adds it to what the member has.
                Player.getMember(0, targetIndex).addStat(10, heal);
                Player.getMember(0, targetIndex).addStat(15, mp);
                // itemCursor is compared with countBagItems() after the decrement, so the
                // cursor only steps back when it equals the new count. An index at or past the
                // count would be out of range for indices on the next frame.
                if (Player.itemCounts[indices[itemCursor]] <= 0 && itemCursor == countBagItems()) {
                    itemCursor--;
                    if (itemCursor < 0) {
                        itemTargetOpen = false;
                        itemCursorActive = false;
                        tabsActive = true;
                    }
                }
                // The picker closes after each use.
                itemTargetOpen = false;
            }
            return;
        }
        // Grid branch: 39 cells in 13 columns of 17 pixels and 3 rows of 21.
        drawWindowFrame(graphics, true);
        drawTabs(graphics);
        for (int i = 0; i < 39; i++) {
            graphics.setColor(0x865011);
            graphics.fillRect(10 + i % 13 * 17, 50 + i / 13 * 21, 16, 16);
            graphics.setColor(0xEEDF94);
            graphics.fillRect(11 + i % 13 * 17, 51 + i / 13 * 21, 14, 14);
        }
        // Items fill the grid in list order: entry i sits in column i % 13 and row i / 13.
        for (int i = 0; i < indices.length; i++) {
            if (i == itemCursor && itemCursorActive) {
                graphics.setColor(0x000000);
                graphics.drawRect(9 + itemCursor % 13 * 17, itemCursor / 13 * 21 + 50 - 1, 17, 17);
                graphics.drawString(BaseScreen.texts[GameTables.shortIndex[indices[itemCursor] * 13 + 4]], 12, 123, Graphics.TOP | Graphics.LEFT);
                String desc = "";
                // Type 5 items get an effect line. A nonzero column 10 names a cure; otherwise HP
                // and MP are shown as percent, with columns 2 and 3 as flat amounts, so column 2
                // of 50 and column 0 of 30 reads 50+30%.
                if (GameTables.shortIndex[indices[itemCursor] * 13 + 6] == 5) {
                    int effect = GameTables.shortIndex[indices[itemCursor] * 13 + 10];
                    if (effect != 0) {
                        if (effect == 1) {
                            desc += " 解除人物死亡状态";
                        } else if (effect == 2) {
                            desc += " 解除人物中毒状态";
                        } else if (effect == 3) {
                            desc += " 解除人物昏睡状态";
                        }
                    } else {
                        if (GameTables.shortIndex[indices[itemCursor] * 13] > 0) {
                            desc += " 恢复血气" + (GameTables.shortIndex[indices[itemCursor] * 13 + 2] > 0 ? GameTables.shortIndex[indices[itemCursor] * 13 + 2] + "+" : "") + GameTables.shortIndex[indices[itemCursor] * 13] + "%";
                        }
                        if (GameTables.shortIndex[indices[itemCursor] * 13 + 1] > 0) {
                            desc += " 恢复真气" + (GameTables.shortIndex[indices[itemCursor] * 13 + 3] > 0 ? GameTables.shortIndex[indices[itemCursor] * 13 + 3] + "+" : "") + GameTables.shortIndex[indices[itemCursor] * 13 + 1] + "%";
                        }
                    }
                    // The price from column 7 goes in front of the effect text.
                    desc = "价格:" + GameTables.shortIndex[indices[itemCursor] * 13 + 7] + desc;
                } else {
                    // Other bag items show the text indexed by column 5.
                    desc += BaseScreen.texts[GameTables.shortIndex[indices[itemCursor] * 13 + 5]];
                }
                String[] lines = BaseScreen.wrapText(desc, Input.width - 10 - 14, Input.font);
                for (int j = 0; j < lines.length; j++) {
                    graphics.drawString(lines[j], 12, 123 + Input.font.getHeight() * (j + 1), Graphics.TOP | Graphics.LEFT);
                }
            }
            iconSheet.draw(graphics, GameTables.shortIndex[indices[i] * 13 + 8], 12 + 17 * (i % 13), 52 + 21 * (i / 13), false);
            fonts[1].drawText("" + Player.itemCounts[indices[i]], graphics, 24 + 17 * (i % 13), 64 + 21 * (i / 13), Graphics.TOP | Graphics.RIGHT);
        }
        graphics.setColor(0x865011);
        graphics.fillRect(5, 118, Input.width - 10, 2);
        if (itemCursorActive) {
            // Left and right wrap the cursor over the current number of bag items. With zero
            // items the wrap sets itemCursor to -1.
            if (Input.isPressed(0x4002)) {
                itemCursor--;
                if (itemCursor < 0) {
                    itemCursor = countBagItems() - 1;
                }
            }
            if (Input.isPressed(0x4003)) {
                itemCursor++;
                if (itemCursor > countBagItems() - 1) {
                    itemCursor = 0;
                }
            }
            if (Input.isPressed(0x4000) || Input.isPressed(0x4006)) {
                itemCursorActive = false;
                tabsActive = true;
            }
            // Checked in this order: type 6 cannot be used; a nonzero column 10 is battle-only; a
            // type 7 book needs the eye level in column 12 unlocked and the skill in column 9 not
            // yet known; anything else opens the member picker.
            if (Input.isPressed(0x4005) || Input.isPressed(0x4004)) {
                if (GameTables.shortIndex[indices[itemCursor] * 13 + 6] == 6) {
                    showMessage("特殊物品,不能使用");
                } else if (GameTables.shortIndex[indices[itemCursor] * 13 + 10] != 0) {
                    showMessage("战斗中使用的物品");
                } else if (GameTables.shortIndex[indices[itemCursor] * 13 + 6] == 7 && !Player.getMember(0, 0).hasUnlocked(GameTables.shortIndex[indices[itemCursor] * 13 + 12])) {
                    // Column 12 times 2 picks the attribute name in eyeStatNames.
                    showMessage("需打通天眼" + eyeStatNames[GameTables.shortIndex[indices[itemCursor] * 13 + 12] * 2] + "功能");
                } else if (GameTables.shortIndex[indices[itemCursor] * 13 + 6] == 7 && Player.getMember(0, 0).hasSkill(GameTables.shortIndex[indices[itemCursor] * 13 + 9])) {
                    showMessage("主角已经习得此技能");
                } else if (GameTables.shortIndex[indices[itemCursor] * 13 + 6] == 7) {
                    // A book is used by the lead member directly, without the picker.
                    Player.itemCounts[indices[itemCursor]]--;
                    Player.getMember(0, 0).learnSkill(GameTables.shortIndex[indices[itemCursor] * 13 + 9]);
                    showMessage("主角习得" + BaseScreen.texts[GameTables.shortIndex[indices[itemCursor] * 13 + 4]]);
                    if (Player.itemCounts[indices[itemCursor]] <= 0 && itemCursor == countBagItems()) {
                        itemCursor--;
                        if (itemCursor < 0) {
                            itemCursorActive = false;
                            tabsActive = true;
                        }
                    }
                } else {
                    itemTargetOpen = true;
                    targetIndex = 0;
                }
            }
        }
        drawFooter(graphics);
    }
    
    // System menu; when artifactShopOpen is set it shows the shop list instead
    private static void drawSystemMenu(Graphics graphics) {
        // System menu branch, drawn when the artifact shop is not open.
        if (!artifactShopOpen) {
            drawWindowFrame(graphics, true);
            fonts[0].drawText("系统", graphics, Input.centerX, 25, Graphics.HCENTER | Graphics.TOP);
            // Eight entries 20 pixels apart; the highlighted one gets frames 25 and 26 drawn 40
            // pixels to each side.
            for (int i = 0; i < commandNames.length; i++) {
                String t = commandNames[i];
                if (i == 2) {
                    t += BaseScreen.soundEnabled ? "开启" : "关闭";
                }
                fonts[0].drawText(t, graphics, Input.centerX, 70 + i * 20, Graphics.HCENTER | Graphics.TOP);
                if (i == commandIndex) {
                    int[] bounds = new int[6];
                    spriteSheet.getFrameBounds(bounds, 25);
                    spriteSheet.draw(graphics, 25, Input.centerX - 40, 70 + i * 20, false);
                    spriteSheet.draw(graphics, 26, Input.centerX + 40, 70 + i * 20, false);
                }
            }
            drawFooter(graphics);
            // Menu keys are read only while no dialog is open; otherwise key 0x4004 closes the
            // dialog.
            if (!dialogOpen) {
                if (Input.isPressed(0x4006)) {
                    systemMenuOpen = false;
                }
                if (Input.isPressed(0x4005) || Input.isPressed(0x4004)) {
                    // Entries 0 and 1 both open scene 19, which reads commandIndex to choose
                    // saving or loading.
                    switch (commandIndex) {
                        case 0: {
                            switchScene(19);
                            break;
                        }
                        case 1: {
                            switchScene(19);
                            break;
                        }
                        case 2: { // toggle sound
                            BaseScreen.soundEnabled = !BaseScreen.soundEnabled;
                            if (!BaseScreen.soundEnabled) {
                                BaseScreen.stopMusic();
                            } else if (battleShown) {
                                BaseScreen.playMusic(1, -1);
                            } else {
                                BaseScreen.startMusic();
                            }
                            break;
                        }
                        // Entries 3, 5 and 6 open scene 18, each with its own GameState.smsIndex.
                        // Entries 5 and 6 first show a message and stay in the menu when the item
                        // is already owned or not yet available.
                        case 3: {
                            GameState.smsIndex = 0;
                            switchScene(18);
                            break;
                        }
                        case 4: {
                            // The shop list is rebuilt with its cursor at the top.
                            listStale = true;
                            listEntered = true;
                            artifactShopOpen = true;
                            break;
                        }
                        case 5: {
                            if (discountCardOwned) {
                                showMessage("您已经获得了打折卡");
                                return;
                            }
                            GameState.smsIndex = 6;
                            switchScene(18);
                            break;
                        }
                        case 6: {
                            if (baguaState == -1) {
                                showMessage("还未开启剧情");
                                return;
                            }
                            if (baguaState == 1) {
                                showMessage("您已经获得了八卦阵");
                                return;
                            }
                            GameState.smsIndex = 17;
                            switchScene(18);
                            break;
                        }
                        case 7: {
                            switchScene(16);
                            break;
                        }
                    }
                }
                if (Input.isPressed(0x4001)) {
                    commandIndex++;
                    if (commandIndex >= commandNames.length) {
                        commandIndex = 0;
                    }
                }
                if (Input.isPressed(0x4000)) {
                    commandIndex--;
                    if (commandIndex < 0) {
                        commandIndex = commandNames.length - 1;
                        return;
                    }
                }
                return;
            }
            if (Input.isPressed(0x4004)) {
                closeDialog();
                return;
            }
            return;
        } else {
            // Shop branch: draws list mode 7 and, with no dialog open, moves the cursor and
            // handles buying.
            drawListScreen(graphics, 7);
            if (dialogOpen) {
                drawDialogBox(graphics);
                return;
            } else {
                moveListCursor(itemList, 7);
                if (!Input.isPressed(0x8004) && !Input.isPressed(0x4005)) {
                    if (Input.isPressed(0x4006)) {
                        artifactShopOpen = false;
                    }
                } else {
                    // selectedItem returns an offset into the 13-wide table, so the item id is
                    // packageId/13 and the price is at packageId+7.
                    int packageId = itemList.selectedItem(0);
                    // the discount card takes 30% off the price
                    if (Player.gold - (discountCardOwned ? GameTables.shortIndex[packageId + 7] * 7 / 10 : (int) GameTables.shortIndex[packageId + 7]) >= 0) {
                        // Price is column 7, reduced to 7/10 with the discount card, so 1000
                        // becomes 700. A purchase is refused once the bag holds 99 of the item.
                        if (Player.itemCounts[packageId / 13] >= 99) {
                            showMessage("包中该物品已满");
                            return;
                        }
                        Player.gold -= discountCardOwned ? GameTables.shortIndex[packageId + 7] * 7 / 10 : (int) GameTables.shortIndex[packageId + 7];
                        Player.addItem(packageId / 13, 1);
                    } else if (Player.gold - (discountCardOwned ? GameTables.shortIndex[packageId + 7] * 7 / 10 : (int) GameTables.shortIndex[packageId + 7]) < 0) {
                        // Not enough gold opens scene 18 with smsIndex 9.
                        GameState.smsIndex = 9;
                        switchScene(18);
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Draws a vertical scroll bar: top cap, bottom cap, repeated body frame 21,
     * and thumb frame 23 placed by scroll / (total - 1).
     *
     * @param scroll current scroll position
     * @param total total item count (used as denominator)
     */
    private static void drawScrollBar(SpriteDrawer ts, Graphics g, int x, int y, int h, int total, int scroll) {
        int[] frameInfo = new int[6];
        ts.getFrameBounds(frameInfo, 20);
        ts.draw(g, 20, x, y + frameInfo[3], false);                 // top cap
        ts.draw(g, 22, x, y + h, false);                            // bottom cap
        int[] bodyInfo = new int[6];
        ts.getFrameBounds(bodyInfo, 21);
        // Body frame 21 is drawn once for each pixel of the track.
        for (int k = 0; k < h - 2 * frameInfo[3]; k++) {
            ts.draw(g, 21, x, y + frameInfo[3] + bodyInfo[3] + k, false);
        }
        int c = scroll;
        if (scroll >= total) { c = total; }
        ts.getFrameBounds(bodyInfo, 23);
        // The thumb's y moves over the track height minus the caps and the thumb. With total 11,
        // scroll 5 and 100 pixels of travel it sits 5 * 100 / 10 = 50 pixels down. total must be
        // above 1.
        ts.draw(g, 23, x, y + bodyInfo[3] + frameInfo[3] + c * (h - 2 * frameInfo[3] - bodyInfo[3]) / (total - 1), false);
    }

    // -----------------------------------------------------------------------
    // drawTaskScreen — three visible entries of the list, the selected one's text below
    // -----------------------------------------------------------------------
    private static void drawTaskScreen(Graphics graphics) {
        // Draws the task tab: three visible task titles from Player.messages, the selected task's
        // description below them, and up and down keys that scroll.
        drawWindowFrame(graphics, true);
        drawTabs(graphics);
        // Three rows 23 pixels apart, with the cursor row highlighted.
        for (int i = 0; i < 3; i++) {
            if (i == listRow) {
                graphics.setColor(0xEEDF94);
                graphics.fillRect(30, 66 + i * 23 - Input.font.getHeight(), Input.width - 60, Input.font.getHeight() + 2);
            }
            graphics.setColor(0x865011);
            graphics.drawLine(30, 66 + i * 23, Input.width - 31, 66 + i * 23);
        }
        graphics.setColor(0x000000);
        int y = 0;
        for (int i = listTop; i < listTop + 3; i++) {
            if (i < Player.messages.size()) {
                // Each message entry is a task number stored as text. Its title is texts[221 + 2n]
                // and its description texts[222 + 2n], so task 3 reads entries 227 and 228.
                graphics.drawString(BaseScreen.texts[221 + (Integer.parseInt(Player.messages.elementAt(i).toString()) << 1)], 33, 66 + y * 23, Graphics.LEFT | Graphics.BOTTOM);
            }
            y++;
        }
        graphics.setColor(0x865011);
        graphics.fillRect(5, 125, Input.width - 10, 2);
        graphics.setColor(0x000000);
        if (Player.messages.size() > 0) {
            // listTop is the first visible entry and listRow the row within the three shown.
            // Their sum must stay below messages.size().
            String desc = BaseScreen.texts[222 + (Integer.parseInt(Player.messages.elementAt(listTop + listRow).toString()) << 1)];
            int j = 0;
            // Wraps by character count: the usable width divided by the width of one wide glyph.
            int charsPerLine = (Input.width - 30) / Input.font.charWidth('情');
            for (int k = 0; k < desc.length(); k++) {
                if (k % charsPerLine == 0 && k != 0) {
                    j++;
                }
                graphics.drawChar(desc.charAt(k), 15 + k % charsPerLine * Input.font.charWidth('情'), 135 + j * (Input.font.getHeight()), Graphics.TOP | Graphics.LEFT);
            }
        }
        // Up at row 0 scrolls the window; otherwise the row moves up. Both stop at 0.
        if (Input.isPressed(0x4000)) {
            if (listRow == 0) {
                listTop--;
                if (listTop < 0) {
                    listTop = 0;
                }
            }
            listRow--;
            if (listRow < 0) {
                listRow = 0;
            }
        }
        // Down at row 2 scrolls, but never past size - 3; the row is capped at 2 and at the last
        // message.
        if (Input.isPressed(0x4001)) {
            if (listRow == 2) {
                listTop++;
                if (listTop > Player.messages.size() - 3) {
                    listTop = Player.messages.size() - 3;
                    if (listTop < 0) {
                        listTop = 0;
                    }
                }
            }
            listRow++;
            if (listRow > 2) {
                listRow = 2;
            }
            if (listRow > Player.messages.size() - 1) {
                listRow = Player.messages.size() - 1;
                if (listRow < 0) {
                    listRow = 0;
                }
            }
        }
        drawFooter(graphics);
    }

    // -----------------------------------------------------------------------
    // drawTextBox — wrapped text in a 90-pixel-high box that scrolls up when it overflows
    // -----------------------------------------------------------------------
    private static void drawTextBox(Graphics graphics, String text, int x, int y, int w, int h, boolean isVertical) {
        // Wraps text on '+' and the box width and shows it in a fixed 90-pixel clip. Text taller
        // than that scrolls up one pixel per frame and restarts near the bottom once its last line
        // has passed the top.
        graphics.setClip(x, y, w, 90);
        String[] lines = BaseScreen.wrapText(text, '+', w - 4, graphics.getFont());
        if (text != null && lines.length > 0) {
        if ((2 + lines.length * graphics.getFont().getHeight()) > 90) {
        scrollOffset--;
        // The restart position is 90 minus one line height, so the first line re-enters at the
        // bottom of the box.
        if (2 + lines.length * graphics.getFont().getHeight() + scrollOffset < 0) {
        scrollOffset = 90 - graphics.getFont().getHeight();
                }
            } else {
                scrollOffset = 0;
            }
            graphics.setColor(0xFFF0A0);
            for (int i = 0; i < lines.length; i++) {
                // Only lines whose bottom lies inside the 90-pixel clip are drawn.
                if ((i + 1) * graphics.getFont().getHeight() + scrollOffset > 0 && (i + 1) * graphics.getFont().getHeight() + scrollOffset < 90) {
                    drawText(graphics, lines[i], x + 2, y + 2 + i * (graphics.getFont()).getHeight() + scrollOffset, 0, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // The clip is reset here even when the text is null or empty.
        Input.resetClip(graphics);
    }

	// The eye-training screen keeps its state in static fields, so the selected member,
	// sub-screen and eye choice survive between frames and are shared by every caller.
	/**
	 * Draws one frame of the eye-training screen and handles its keys. eyeStep 0 picks a
	 * party member, 1 picks which eye attribute to train, 2 confirms the cost and applies the
	 * level.
	 */
	private static void drawPotentialScreen(Graphics g) {
		drawWindowFrame(g, false);
		drawTabs(g);
		int[] bounds = new int[6];
		// Frame 36, the eye, is drawn at eyeX, eyeY; textY, just under it, is where the text area
		// starts.
		spriteSheet.getFrameBounds(bounds, 36);
		int eyeX = Input.centerX + 25;
		int eyeY = 55 + (bounds[3] >> 1);
		int textY = 55 + bounds[3];
		spriteSheet.draw(g, 36, eyeX, eyeY, false);
		g.setColor(0x865011);
		g.fillRect(5, textY + 5, Input.width - 10, 2);
		drawFooter(g);
		// Re-read every frame so eyeMember always follows eyeMemberIndex after up or down keys
		// change it.
		eyeMember = Player.getMember(0, eyeMemberIndex);
		final int startX = 10;
		// Member column: a box 50 pixels wide on the left, with one entry per party member about
		// 52 pixels apart.
		drawFlatBox(g, startX, 48, 50, 170);
		for (int slot = 0; slot < Player.counts[0]; slot++) {
			if (slot == eyeMemberIndex) {
				drawCornerMarks(g, startX, 55 + slot * 53, 50, 50);
			}
			BaseScreen.fonts[0].drawText(texts[Player.getMember(0, slot).stat(8)], g, 15, 100 + slot * 52, Graphics.TOP | Graphics.LEFT);
			// Portrait frames in portraitB's sheet start at 8.
			portraitB.spriteSheet.draw(g, 8 + Player.getMember(0, slot).portrait, 33, 80 + slot * 52, false);
		}
		// One filled mark per level already reached, placed by slotPositions; nothing is drawn
		// when the level is above 10.
		int level = 0;
		// One filled mark per level already reached
		while ((level < eyeMember.eyeLevels[eyeMember.eyeSelection]) && (eyeMember.eyeLevels[eyeMember.eyeSelection] <= 10)) {
			spriteSheet.draw(g, 35, eyeX + slotPositions[level * 2], eyeY + slotPositions[level * 2 + 1], false);
			level++;
		}
		// Highlight the next level to be trained
		if (eyeMember.eyeLevels[eyeMember.eyeSelection] < 10) {
			spriteSheet.draw(g, 33, eyeX + slotPositions[eyeMember.eyeLevels[eyeMember.eyeSelection] * 2], eyeY + slotPositions[eyeMember.eyeLevels[eyeMember.eyeSelection] * 2 + 1], false);
		}
		if (eyeStep == 0) {
			String text = "";
			text = text + "修炼天眼可提高主角各项属性";
			text = text + "+每升1级需5点潜能";
			// The shown total adds Player.bonusPotential to the member's own potential.
			text = text + "+现有潜能" + (eyeMember.potential + Player.bonusPotential) + "点";
			GameState.drawWrappedText(g, text, 8, textY + 8, Input.width - 16, 60, true);
			// Confirm moves on to choosing an attribute and takes the keys away from the tab bar;
			// keyDelay 5 throttles key repeats.
			if (Input.isPressed(16389) || Input.isPressed(16388)) {
				eyeStep = 1;
				tabsActive = false;
				GameState.keyDelay = 5;
			}
			// Keys 16385 and 16384 walk the member column, wrapping at either end.
			if (Input.isPressed(16385)) {
				eyeMemberIndex++;
				if (eyeMemberIndex >= Player.counts[0]) {
					eyeMemberIndex = 0;
				}
				GameState.keyDelay = 5;
			}
			if (Input.isPressed(16384)) {
				eyeMemberIndex--;
				if (eyeMemberIndex < 0) {
					eyeMemberIndex = Player.counts[0] - 1;
				}
				GameState.keyDelay = 5;
			}
		} else if (eyeStep == 1) {
			// The selected attribute's icon is drawn at its direction offset from the eye.
			spriteSheet.draw(g, iconIndices[eyeMember.eyeSelection], eyeX + dirOffsetsX[eyeMember.eyeSelection], eyeY + dirOffsetsY[eyeMember.eyeSelection], false);
			String text = "";
			// Attributes 0 and 2 add a suffix to the stat name; the percent comes from
			// bonusPercents.
			text = text + eyeStatNames[eyeMember.eyeSelection * 2] + ":每增长1级," + eyeStatNames[eyeMember.eyeSelection * 2 + 1] + (eyeMember.eyeSelection == 0 || eyeMember.eyeSelection == 2 ? "(上限)" : "") + "提升" + bonusPercents[eyeMember.eyeSelection] + "%";
			text = text + "+现有潜能" + (eyeMember.potential + Player.bonusPotential) + "点";
			text = text + "+点击确定即可升级";
			GameState.drawWrappedText(g, text, 8, textY + 8, Input.width - 16, 60, true);
			// Leaving sub-screen 1 resets the attribute choice to 0.
			if (Input.isPressed(16390)) {
				eyeStep = 0;
				tabsActive = true;
				eyeMember.eyeSelection = 0;
			}
			if (Input.isPressed(16389) || Input.isPressed(16388)) {
				// Level 10 is the cap: confirming at 10 only shows a message and never opens the
				// cost sub-screen, so Data.eyeCosts is not read past that level here.
				if (eyeMember.eyeLevels[eyeMember.eyeSelection] >= 10) {
					showMessage(eyeStatNames[eyeMember.eyeSelection * 2] + "已满级");
				} else {
					eyeStep = 2;
				}
			}
			if (Input.isPressed(16386)) {
				// eyeSelection wraps over the length of iconIndices, which also indexes
				// dirOffsetsX, dirOffsetsY, bonusPercents and pairs in eyeStatNames.
				eyeMember.eyeSelection--;
				if (eyeMember.eyeSelection < 0) {
					eyeMember.eyeSelection = iconIndices.length - 1;
				}
				GameState.keyDelay = 5;
			}
			if (Input.isPressed(16387)) {
				eyeMember.eyeSelection++;
				if (eyeMember.eyeSelection > iconIndices.length - 1) {
					eyeMember.eyeSelection = 0;
				}
				GameState.keyDelay = 5;
			}
		} else if (eyeStep == 2) {
			// Full-width frame, 180 pixels high, centred vertically.
			int boxWidth = Input.width;
			int boxX = Input.centerX - (boxWidth >> 1);
			int boxY = Input.centerY - 90;
			fillScreen(g, 0, 0, Input.width, Input.height, 0x304B30);
			drawFrame(g, boxX, boxY, boxWidth, 180);
			drawButtons(g, "确定", "返回", Input.width, 220);
			// The cost is Data.eyeCosts at the current level, and each point not covered by
			// potential costs 3000 gold. With a cost of 5 and 2 potential, that is 3 * 3000 = 9000
			// gold.
			String text = "";
			// Missing potential points are paid with 3000 gold each
			if (eyeMember.potential >= Data.eyeCosts[eyeMember.eyeLevels[eyeMember.eyeSelection]]) {
				text = text + "将使用" + Data.eyeCosts[eyeMember.eyeLevels[eyeMember.eyeSelection]] + "点潜能";
				text = text + "+提升" + eyeStatNames[eyeMember.eyeSelection * 2] + "至" + (eyeMember.eyeLevels[eyeMember.eyeSelection] + 1) + "级";
				text = text + "+现有潜能" + eyeMember.potential + "点";
			} else if (eyeMember.potential > 0) {
				text = text + "潜能点不足,将使用" + eyeMember.potential + "点潜能和" + ((Data.eyeCosts[eyeMember.eyeLevels[eyeMember.eyeSelection]] - eyeMember.potential) * 3000) + "金币";
				text = text + "+提升" + eyeStatNames[eyeMember.eyeSelection * 2] + "至" + (eyeMember.eyeLevels[eyeMember.eyeSelection] + 1) + "级";
				text = text + "+现有潜能" + eyeMember.potential + "点,金币" + Player.gold;
			} else {
				text = text + "潜能点不足,将使用" + (Data.eyeCosts[eyeMember.eyeLevels[eyeMember.eyeSelection]] * 3000) + "金币";
				text = text + "+提升" + eyeStatNames[eyeMember.eyeSelection * 2] + "至" + (eyeMember.eyeLevels[eyeMember.eyeSelection] + 1) + "级";
				text = text + "+现有金币" + Player.gold;
			}
			drawTextBox(g, text, boxX + 10, boxY + 20, boxWidth - 20, 90, true);
			if (Input.isPressed(16390)) {
				eyeStep = 1;
			}
			if (Input.isPressed(16389) || Input.isPressed(16388)) {
				// Payment follows the same three cases as the text. Short gold opens scene 18 with
				// smsIndex 9 and leaves the level unchanged.
				if (eyeMember.potential >= Data.eyeCosts[eyeMember.eyeLevels[eyeMember.eyeSelection]]) {
					eyeMember.potential = eyeMember.potential - Data.eyeCosts[eyeMember.eyeLevels[eyeMember.eyeSelection]];
				} else if (eyeMember.potential > 0) {
					if (Player.gold < (Data.eyeCosts[eyeMember.eyeLevels[eyeMember.eyeSelection]] - eyeMember.potential) * 3000) {
						GameState.smsIndex = 9;
						switchScene(18);
						return;
					}
					Player.gold = Player.gold - (Data.eyeCosts[eyeMember.eyeLevels[eyeMember.eyeSelection]] - eyeMember.potential) * 3000;
					eyeMember.potential = 0;
				} else {
					if (Player.gold < Data.eyeCosts[eyeMember.eyeLevels[eyeMember.eyeSelection]] * 3000) {
						GameState.smsIndex = 9;
						switchScene(18);
						return;
					}
					Player.gold = Player.gold - Data.eyeCosts[eyeMember.eyeLevels[eyeMember.eyeSelection]] * 3000;
				}
				eyeStep = 1;
				// The level rises only after payment succeeds and always returns to sub-screen 1.
				// Stats are then recomputed for the trained member.
				eyeMember.eyeLevels[eyeMember.eyeSelection]++;
				eyeMember.refresh(true);
			}
		}
	}

	/**
	 * Outlines a bar w + 1 wide and 3 high, 6 pixels above y and 2 pixels right of x, then
	 * restores the caller's colour; the bar pixels drawn after it fill the inside.
	 */
	private static void drawGaugeFrame(Graphics g, int x, int y, int w) {
		int l1 = g.getColor();
		g.setColor(0);
		g.drawRect(x + 2, y - 6, w + 1, 3);
		g.setColor(l1);
	}

	/**
	 * Each item id has a 13-entry row in GameTables.shortIndex, and field 6 of that row is read.
	 * Values 0 to 4 are returned as they are; any other value gives -1.
	 */
	private static int equipSlotType(int itemId) {
		if (GameTables.shortIndex[itemId * 13 + 6] == 0) {
			return 0;
		}
		if (GameTables.shortIndex[itemId * 13 + 6] == 1) {
			return 1;
		}
		if (GameTables.shortIndex[itemId * 13 + 6] == 2) {
			return 2;
		}
		if (GameTables.shortIndex[itemId * 13 + 6] == 3) {
			return 3;
		}
		if (GameTables.shortIndex[itemId * 13 + 6] == 4) {
			return 4;
		}
		return -1;
	}

    /**
     * Draws one panel of the in-game menu; i picks the panel (0 = character, 1 = potential, 2 =
     * equip, 3 = item, 4 = message list, 5 = menu). Panels 0, 1, 2, 3 and 5 show drawDialogBox
     * instead while dialogOpen is set; panel 4 never does.
     */
    private void drawPanel(Graphics g, int i) {

        // Cases 1, 2, 3 and 5 pass straight to their screen methods; case 0 keeps its own
        // sub-states in statics.
        switch (i) {
            case 0: // 人物栏
                if (GameScreen.dialogOpen) {
                    GameScreen.drawDialogBox(g);
                    return;
                }

                // Panel 0 is a three-level state machine kept in statics so it survives between
                // frames: memberChosen false means choosing a character, then memberTab picks the
                // tab (1 or 2), and equipListOpen or skillTargetOpen marks the nested list or target
                // screen inside that tab.
                Graphics g2 = g;

                // 先选择人物，确认后进入人物详情
                if (!GameScreen.memberChosen) {
                    drawWindowFrame(g2, true);
                    drawTabs(g2);
                    // Counts unselected cards, so the first two alternate between portraitA and
                    // portraitB.
                    int k = 0;
                    for (int k1 = 0; k1 < Player.counts[0]; k1++) {
                        // Cards are 80 pixels apart, starting at y 50.
                        drawFlatBox(g2, 10,
                                50 + k1 * 80,
                                Input.width - 20, 78);
                        Player player = Player.getMember(0, k1);
                        if (k1 == GameScreen.selected) {
                            drawCharacterCard(g2, 1, 45 + k1 * 80, true, player,
                                    -1);
                            drawCornerMarks(g2, 10, 50 + k1 * 80,
                                    Input.width - 20, 78);
                            // actor is taken from the highlighted card on every frame, so the
                            // sub-tabs show the member last highlighted here.
                            actor = player;
                        } else {
                            drawCharacterCard(g2, 1, 45 + k1 * 80, false, player,
                                    k++);
                        }
                    }

                    // Up and down wrap over the party and reset the list position used by the
                    // sub-tabs.
                    if (Input.isPressed(0x4000)) {
                        if (--GameScreen.selected < 0) {
                            GameScreen.selected = Player.counts[0] - 1;
                        }
                        GameScreen.listTop = 0;
                        listRow = 0;
                    }

                    if (Input.isPressed(0x4001)) {
                        if (++GameScreen.selected >= Player.counts[0]) {
                            GameScreen.selected = 0;
                        }
                        GameScreen.listTop = 0;
                        listRow = 0;
                    }

                    // A frame without a confirm key ends here; the break below leaves the switch,
                    // and the sub-tab is drawn from the next frame on.
                    if (!Input.isPressed(0x4004)
                            && !Input.isPressed(0x4005)) {
                        return;
                    }
                    GameScreen.memberChosen = true;
                    break;
                }

                // 装备页
                if (GameScreen.memberTab == 1) {
                    // Equipment sub-tab: the actor's five slots, or the item list for one slot
                    // while equipListOpen is set.
                    drawWindowFrame(g2, true);
                    if (!GameScreen.equipListOpen) {

                        // Draws the two tab captions 35 pixels apart. The highlight marker is
                        // drawn only under the tab whose index equals memberTab.
                        for (int k = 1; k <= 2; k++) {
                            if (k == GameScreen.memberTab) {
                                spriteSheet.draw(g2, 16, 14 + 35 * (k - 1), 29,
                                        false);
                            }
                            fonts[0].drawText(memberTabNames[k - 1],
                                    g2, 20 + 35 * (k - 1), 25, Graphics.TOP | Graphics.LEFT);
                        }
                        fonts[0].drawText(
                                texts[actor.stat(8)],
                                g2,
                                Input.centerX,
                                45 + fonts[0].getLineHeight(), Graphics.HCENTER | Graphics.TOP);
                        g2.setColor(8802321);
                        g2.fillRect(5, 50 + fonts[0].getLineHeight(), Input.width - 10, 2);

                        // Five equipment slots, 23 pixels apart. The highlight bar is drawn under
                        // the slot at listRow, and a separator line is drawn under every slot.
                        for (int i1 = 0; i1 < 5; i1++) {

                            if (i1 == GameScreen.listRow) {
                                g2.setColor(15654804);
                                g2.fillRect(
                                        67,
                                        75 + i1 * 23,
                                        Input.width - 134 + 30,
                                        Input.font.getHeight() + 2);
                            }
                            g2.setColor(8802321);
                            g2.drawLine(67, 94 + i1 * 23,
                                    Input.width - 68 + 30, 94 + i1 * 23);

                        }

                        for (int i1 = 0; i1 < 5; i1++) {
                            g2.setColor(8802321);
                            g2.fillRect(33, 76 + i1 * 23, 20, 20);

                            g2.setColor(15654804);
                            g2.fillRect(34, 77 + i1 * 23, 18, 18);
                        }

                        // Slot icons come from iconSheet frames 0, 1, 3, 9 and 10, one per slot
                        // row.
                        iconSheet.draw(g2, 0, 37, 80, false);

                        iconSheet.draw(g2, 1, 37, 103, false);
                        iconSheet.draw(g2, 3, 37, 126, false);
                        iconSheet.draw(g2, 9, 37, 149, false);
                        iconSheet.draw(g2, 10, 37, 172, false);

                        g2.setColor(0x000000);
                        short nameId;
                        for (int i1 = 0; i1 < 5; i1++) {
                            // stat 2 + n is the id worn in slot n; column 4 of its record indexes
                            // the name, and -1 gives an empty name.
                            nameId = unnamed.GameTables.shortIndex[13 * actor.stat(2 + i1) + 4];
                            g2.drawString(nameId == -1 ? "" : texts[nameId], 67,
                                    94 + i1 * 23, Graphics.LEFT | Graphics.BOTTOM);
                        }

                        short slotNameId = unnamed.GameTables.shortIndex[13 * actor.stat(2 + listRow) + 4];
                        g2.setColor(8802321);
                        g2.fillRect(5, 191 + fonts[0].getLineHeight(),
                                Input.width - 10, 2);
                        if (slotNameId != -1) {
                            short weaponAttack;
                            g2.setColor(0x000000);

                            // listRow picks the slot. The weapon shows attack, crit and crit rate;
                            // slots 1 and 3 show defence; slots 2 and 4 show all four values.
                            switch (listRow) {
                                case 0:
                                    weaponAttack =
                                            unnamed.GameTables.shortIndex[13 * actor.stat(2 + listRow) + 2];
                                    if (weaponAttack != 0)
                                        g2.drawString((new StringBuffer("攻击+")).append(weaponAttack).toString(), 20,
                                                206, 0);
                                    short weaponCrit = unnamed.GameTables.shortIndex[13 * actor
                                            .stat(2 + listRow) + 11];
                                    if (weaponCrit != 0)
                                        g2.drawString((new StringBuffer("暴击+")).append(weaponCrit).toString(), 20,
                                                206 + Input.font.getHeight(),
                                                0);
                                    short weaponCritRate = unnamed.GameTables.shortIndex[13 * actor.stat(2 + listRow) + 10];
                                    if (weaponCritRate != 0)
                                        g2.drawString((new StringBuffer("暴击率：")).append(weaponCritRate).toString(), 20,
                                                206 + (Input.font.getHeight() << 1), 0);
                                    break;

                                case 1:
                                case 3:
                                    short armourDefence =
                                            unnamed.GameTables.shortIndex[13 * actor.stat(2 + listRow) + 3];
                                    if (armourDefence != 0)
                                        g2.drawString((new StringBuffer("防御+"))
                                                .append(armourDefence).toString(), 20, 206, 0);
                                    break;

                                case 2:
                                case 4:
                                    short attack =
                                            unnamed.GameTables.shortIndex[13 * actor.stat(2 + listRow) + 2];
                                    if (attack != 0)
                                        g2.drawString((new StringBuffer("攻击+"))
                                                .append(attack).toString(), 20, 206, 0);
                                    short defence = unnamed.GameTables.shortIndex[13 * actor.stat(2 + listRow) + 3];
                                    if (defence != 0)
                                        g2.drawString((new StringBuffer("防御+")).append(defence).toString(), 20,
                                                206 + Input.font.getHeight(),
                                                0);
                                    short crit =
                                            unnamed.GameTables.shortIndex[13 * actor.stat(2 + listRow) + 11];
                                    if (crit != 0)
                                        g2.drawString((new StringBuffer("暴击+")).append(crit)
                                                .toString(), 20, 206 + (Input.font.getHeight() << 1), 0);
                                    short critRate = unnamed.GameTables.shortIndex[13 * actor.stat(2 + listRow) + 10];
                                    if (critRate != 0)
                                        g2.drawString((new StringBuffer("暴击率：")).append(critRate).toString(), 20,
                                                206 + Input.font.getHeight() * 3,
                                                0);
                                    break;

                                default:
                                    break;
                            }
                        }
                        // The slot cursor stops at 0 and at 4 and does not wrap.
                        if (Input.isPressed(0x4000) && --listRow < 0) {
                            listRow = 0;
                        }
                        if (Input.isPressed(0x4001) && ++listRow > 4) {
                            listRow = 4;
                        }

                        // Confirming a slot opens the item list for it. listEquipment is handed the
                        // slot index, and the scroll offset and cursor are reset to the top.
                        if (Input.isPressed(0x4004) || Input.isPressed(0x4005)) {
                            equipListOpen = true;
                            listEquipment(actor, listRow);
                            listTop = 0;
                            listRow = 0;
                        }
                    } else {
                        // 可显示的行数
                        int visibleRows = (Input.height - 160) / (Input.font.getHeight() + 4);

                        drawText(
                                g2,
                                "装备列表",
                                Input.centerX,
                                25 - Input.font.getHeight(),
                                0, Graphics.HCENTER | Graphics.TOP);
                        // listTop is the index of the first visible row, so the list shows
                        // itemIds[listTop .. listTop + visibleRows]. The loop stops early once it
                        // runs past the end of the list.
                        if (itemIds != null && itemIds.length > 0)
                            for (int j1 = listTop; j1 < listTop
                                    + visibleRows + 1; j1++) {
                                if (j1 < itemIds.length) {
                                    if (listTop + listRow == j1) {
                                        g2.setColor(15654804);

                                        g2.fillRect(
                                                10,
                                                50 + (Input.font.getHeight() + 4)
                                                        * (j1 - listTop),
                                                Input.width - 20,
                                                Input.font.getHeight() + 4);
                                    }

                                    g2.setColor(0x000000);
                                    // In this list itemIds holds item ids, multiplied by 13 to
                                    // reach their records.
                                    String name = texts[unnamed.GameTables.shortIndex[itemIds[j1] * 13 + 4]];

                                    byte count = Player.itemCounts[itemIds[j1]];
                                    if (count > 0)
                                        g2.drawString((new StringBuffer("x ")).append(count).append(" ").toString(),
                                                Input.width - 10,
                                                50 + (Input.font.getHeight() + 4) * (j1 - listTop) + 3, Graphics.TOP | Graphics.RIGHT);
                                    g2.drawString(name, 10,
                                            50 + (Input.font.getHeight() + 4) * (j1 - listTop) + 2, 0);
                                    g2.setColor(8802321);

                                    g2.drawLine(
                                            10,
                                            50
                                                    + (Input.font.getHeight() + 4)
                                                    * ((j1 - listTop) + 1) - 2,
                                            Input.width - 11,
                                            50
                                                    + (Input.font.getHeight() + 4)
                                                    * ((j1 - listTop) + 1) - 2);
                                }
                            }

                        // Draws a detail frame just under the highlighted row, for the entry at
                        // listTop + listRow. Rows past the end, and all other rows, are
                        // skipped.
                        for (int k1 = listTop; k1 < listTop + visibleRows
                                + 1; k1++) {
                            if (k1 >= itemIds.length
                                    || listTop + listRow != k1)
                                continue;
                            // The detail frame sits one row below the highlighted row.
                            int detailY = 60 + (Input.font.getHeight() + 4)
                                    * ((k1 - listTop) + 1);
                            int itemId = itemIds[k1];
                            drawFrame(g2, 10, detailY, Input.width - 20,
                                    (Input.font.getHeight() << 1) + 10);

                            g2.setColor(0x000000);

                            short attack =
                                    unnamed.GameTables.shortIndex[itemId * 13 + 2];
                            if (attack != 0)
                                g2.drawString((new StringBuffer("攻击+")).append(attack).toString(),
                                        15, detailY + 5, 0);

                            short defence =
                                    unnamed.GameTables.shortIndex[itemId * 13 + 3];

                            // Defence moves to the second line when attack takes the first.
                            if (defence != 0 && attack != 0)
                                g2.drawString((new StringBuffer("防御+")).append(defence).toString(),
                                        15, detailY + 5 + Input.font.getHeight(), 0);
                            else if (defence != 0)
                                g2.drawString((new StringBuffer("防御+")).append(defence).toString(),
                                        15, detailY + 5, 0);

                            short crit = unnamed.GameTables.shortIndex[itemId * 13 + 11];
                            if (crit != 0)
                                g2.drawString((new StringBuffer("暴击力+")).append(crit).toString(),
                                        Input.centerX, detailY + 5, 0);

                            short critRate = unnamed.GameTables.shortIndex[itemId * 13 + 10];
                            if (critRate != 0 && defence != 0)
                                g2.drawString((new StringBuffer("暴击率+")).append(critRate).toString(),
                                        Input.centerX, detailY + 5 + Input.font.getHeight(),
                                        0);
                            else if (critRate != 0)
                                g2.drawString((new StringBuffer("暴击率+")).append(critRate).toString(),
                                        15, detailY + 5 + Input.font.getHeight(), 0);

                        }

                        // This block only runs when the list is non-empty. It reads
                        // itemIds[listRow + listTop], so that sum must stay within the list
                        // length.
                        if ((Input.isPressed(0x4004) || Input
                                .isPressed(0x4005))
                                && itemIds != null
                                && itemIds.length > 0) {
                            // 等级不足时不能装备
                            if (actor.stat(0) < unnamed.GameTables.shortIndex[itemIds[listRow + listTop] * 13 + 12]) {
                                showMessage("等级不够,无法装备");
                                break;
                            }
                            // 换下的装备放回包里，新装备从包里取出
                            int oldItemId = actor.stat(2 + unnamed.GameTables.shortIndex[itemIds[listRow + listTop] * 13 + 6]);
                            Player.addItem(oldItemId, 1);
                            int newItemId = itemIds[listRow + listTop];
                            Player.addItem(newItemId, -1);
                            actor.setValue(2 + unnamed.GameTables.shortIndex[itemIds[listRow + listTop] * 13 + 6], newItemId);
                            // Refreshes the stats before listEquipment runs, so the item list for
                            // that slot is rebuilt from the new equipment.
                            actor.refresh(true);
                            listEquipment(
                                    actor,
                                    unnamed.GameTables.shortIndex[itemIds[listRow + listTop] *
                                            13 + 6]);
                            // listEquipment may shrink the list, so the cursor is pulled back onto
                            // the new last entry.
                            if (listRow + listTop > itemIds.length - 1)
                                listRow = itemIds.length - 1 - listTop;

                        }
                        if (Input.isPressed(0x4006)) {
                            equipListOpen = false;
                            listTop = 0;
                            listRow = 0;
                        }

                        // Moving up at the top row scrolls the window up by one, with listTop
                        // held at 0 or more, and the cursor stays at 0 or more.
                        if (Input.isPressed(0x4000)) {
                            if (listRow == 0
                                    && --listTop < 0) {
                                listTop = 0;
                            }
                            if (--listRow < 0)
                                listRow = 0;

                        }
                        // Moving down at the bottom visible row scrolls the window. listTop is then
                        // capped at length - visibleRows - 1 so the last page stays full. The
                        // cursor is clamped to both the page size and the list length.
                        if (Input.isPressed(0x4001)) {
                            if (listRow != itemIds.length - 1
                                    && listRow == visibleRows
                                    && ++listTop + visibleRows >= itemIds.length - 1)
                                listTop = itemIds.length - visibleRows - 1;
                            if (++listRow > visibleRows)
                                listRow = visibleRows;

                            if (listRow > itemIds.length - 1)
                                listRow = itemIds.length - 1;
                        }

                    }

                } else if (memberTab == 2) {
                    // 法术页：消耗真气为队友回复血气
                    if (skillTargetOpen) {
                        // Skill picker: same layout as the item picker, but the cost is paid from
                        // the actor's stat 15.
                        int boxX = Input.centerX - 85;
                        int boxY = Input.centerY - 90;
                        fillScreen(g2, 0, 0, Input.width, Input.height, 3164976);
                        drawFrame(g2, boxX, boxY, 170, 180);

                        drawButtons(g2, "确定", "返回", 170, 220);

                        // In the skill list itemIds holds record offsets, so column numbers are
                        // added directly: offset + 6 is the target type, and -2 marks the whole
                        // party.
                        boolean wholeParty = unnamed.GameTables.shortIndex[itemIds[listRow + listTop] + 6] == -2;
                        for (int l4 = 0; l4 < Player.counts[0]; l4++) {
                            Player playerTypical = Player.getMember(0, l4);
                            if (playerTypical != null) {
                                if (l4 == targetIndex || wholeParty)
                                    spriteSheet.draw(g2, 26, boxX + 10, boxY
                                            + 72 + l4 * 26, false);
                                fonts[0].drawText(texts[playerTypical.stat(8)], g2, boxX + 24, boxY + 72
                                        + l4 * 26, 0);

                                drawGaugeFrame(g2, boxX + 85, boxY
                                        + 63 + 9 + l4 * 26, 50);

                                drawGaugeFrame(g2, boxX + 85, boxY + 62
                                        + l4 * 26, 50);
                                for (int k2 = 0; k2 < 50; k2++) {
                                    if (k2 < playerTypical.stat(10) * 50
                                            / playerTypical.stat(11))
                                        spriteSheet.draw(g2, 32, boxX + 85 + 3 + k2,
                                                boxY + 59 + l4 * 26, false);
                                    if (k2 < playerTypical.stat(15) * 50
                                            / playerTypical.stat(16))

                                        spriteSheet.draw(g2, 31, boxX + 85 + 3 + k2,
                                                boxY + 60 + 9 + l4 * 26, false);
                                }
                            }
                        }

                        for (int j3 = 0; j3 < 3; j3++) {
                            g2.setColor(8802321);
                            g2.drawLine(boxX + 24, boxY + 73 + j3 * 26, boxX + 170 - 24, boxY + 73 + j3 * 26);
                        }

                        fonts[0].drawText("给谁使用:", g2, boxX + 24, boxY + 32, 0);

                        if (Input.isPressed(0x4006)) {
                            skillTargetOpen = false;
                        }

                        if (Input.isPressed(0x4000)) {
                            targetIndex--;
                            if (targetIndex < 0) {
                                targetIndex = Player.counts[0] - 1;
                            }
                        }

                        if (Input.isPressed(0x4001)) {
                            targetIndex++;
                            if (targetIndex > Player.counts[0] - 1) {
                                targetIndex = 0;
                            }
                        }

                        // Key 5 is accepted as confirm here along with the two confirm
                        // codes.
                        if (Input.isPressed(0x4005) || Input.isPressed(0x4004)
                                || Input.isPressed(Input.KEY_NUM5)) {
                            // Column 7 is the cost; nothing happens unless the cost is positive
                            // and the actor has at least that much.
                            short mpCost = unnamed.GameTables.shortIndex[itemIds[listRow + listTop] + 7];
                            if (actor.stat(15) >= mpCost
                                    && mpCost > 0) {
                                actor.addStat(15, -mpCost);

                                int maxHp = Player.getMember(0, targetIndex).stat(11);
                                // The heal is the target's max HP * column 0 / 100, and a party
                                // skill gives that same amount to everyone. For max HP 300 and
                                // column 0 of 20, each member gains 60.
                                int heal = maxHp * unnamed.GameTables.shortIndex[itemIds[listRow + listTop]] / 100;

                                if (wholeParty) {
                                    for (int i2 = 0; i2 < Player.counts[0]; i2++)
                                        Player.getMember(0, i2).addStat(10, heal);

                                } else {
                                    Player.getMember(0, targetIndex).addStat(10, heal);
                                }
                                skillTargetOpen = false;
                            }
                        }
                    } else {

                        // Skill list view: MP gauge, three visible skills, and the description of
                        // the skill at listTop + listRow.
                        drawWindowFrame(g2, true);

                        for (int l2 = 1; l2 <= 2; l2++) {
                            if (l2 == memberTab) {
                                spriteSheet.draw(g2, 16, 14 + 35 * (l2 - 1), 29,
                                        false);
                            }
                            fonts[0].drawText(memberTabNames[l2 - 1],
                                    g2, 20 + 35 * (l2 - 1), 25, Graphics.TOP | Graphics.LEFT);
                        }

                        // The skill list is rebuilt from the actor on every frame.
                        refreshSkillList(actor);
                        String s = (new StringBuffer(String.valueOf(actor.stat(15))))
                                .append("/").append(
                                        actor.stat(16)).toString();
                        fonts[1].drawText(s, g2, Input.width - 10, 59, Graphics.TOP | Graphics.RIGHT);

                        fonts[0].drawText("真气：", g2, 22, 62, 0);

                        drawGaugeFrame(g2, 60, 60, 90);

                        // 90-pixel MP bar built from stats 15 and 16.
                        for (int i3 = 0; i3 < 90; i3++) {
                            if (i3 < 90 * actor.stat(15)
                                    / actor.stat(16)) {

                                spriteSheet.draw(g2, 31, 63 + i3, 57, false);
                            }
                        }

                        g2.setColor(8802321);
                        g2.fillRect(5, 50 + fonts[0].getLineHeight(), Input.width - 10, 2);

                        for (int j3 = 0; j3 < 3; j3++) {

                            g2.setColor(8802321);
                            g2.fillRect(33, 81 + j3 * 23, 20, 20);
                            g2.setColor(15654804);
                            g2.fillRect(34, 82 + j3 * 23, 18, 18);
                        }

                        // All three rows use icon frame 6.
                        iconSheet.draw(g2, 6, 37, 85, false);
                        iconSheet.draw(g2, 6, 37, 108, false);
                        iconSheet.draw(g2, 6, 37, 131, false);

                        for (int k3 = 0; k3 < 3; k3++) {
                            if (k3 == listRow) {
                                g2.setColor(15654804);
                                g2.fillRect(
                                        67,
                                        99 + k3 * 23 - Input.font.getHeight(),
                                        Input.width - 134 + 30,
                                        Input.font.getHeight() + 2);
                            }
                            g2.setColor(8802321);
                            g2.drawLine(67, 100 + k3 * 23, Input.width - 68 + 30, 100 + k3 * 23);
                        }

                        g2.setColor(0x000000);

                        // Shows a three-row window starting at listTop and skips indexes past
                        // the end. l3 is the row position on screen.
                        for (int l3 = 0, i1 = listTop; i1 < listTop + 3; i1++, l3++) {
                            if (i1 >= itemIds.length)
                                continue;

                            g2.drawString(
                                    texts[unnamed.GameTables.shortIndex[itemIds[i1] + 4]],
                                    67,
                                    99 + l3 * 24, Graphics.LEFT | Graphics.BOTTOM);
                        }

                        g2.setColor(8802321);
                        g2.fillRect(5, 150 + fonts[0].getLineHeight(), Input.width - 10, 2);

                        g2.setColor(0x000000);

                        // Builds the description from the spell fields: the cost, single or party
                        // target, an optional flat bonus at offset 9, and the percent from offset
                        // 0. It reads itemIds[listRow + listTop], so the list must not be
                        // empty.
                        String desc = (new StringBuffer("耗真气:")).append(unnamed.GameTables.shortIndex[itemIds[listRow + listTop] + 7]).toString();
                        desc += unnamed.GameTables.shortIndex[itemIds[listRow + listTop] + 6] == -1 ? "单体加血气" : "全体加血气";
                        desc += (unnamed.GameTables.shortIndex[itemIds[listRow + listTop] + 9] > 0 ? String.valueOf(unnamed.GameTables.shortIndex[itemIds[listRow + listTop] + 9]) + "+" : "") + unnamed.GameTables.shortIndex[itemIds[listRow + listTop]] + "%";

                        // 逐字绘制说明文字，超出宽度时换行
                        int line = 0;
                        int penX = 0;

                        // Draws one character at a time. penX is the running pixel width, and a line
                        // break happens when adding a character's width wraps penX past a multiple
                        // of the usable width, which is the screen width minus 46. The x position
                        // is penX taken modulo that width.
                        for (int k5 = 0; k5 < desc.length(); k5++) {

                            g2.drawString(String.valueOf(desc.charAt(k5)),
                                    23 + penX % (Input.width - 46),
                                    170 + line * Input.font.getHeight(), Graphics.TOP | Graphics.LEFT);

                            if ((penX += Input.font.charWidth(desc.charAt(k5))) % (Input.width - 46)
                                    < Input.font.charWidth(desc.charAt(k5))) {
                                line++;
                            }
                        }

                        // Confirm opens the picker with the first member targeted.
                        if (Input.isPressed(0x4004)
                                || Input.isPressed(0x4005)) {
                            skillTargetOpen = true;
                            targetIndex = 0;
                        }

                        if (Input.isPressed(0x4000)) {
                            if (listRow == 0
                                    && --listTop < 0) {
                                listTop = 0;
                            }

                            if (--listRow < 0) {
                                listRow = 0;
                            }

                        }

                        if (Input.isPressed(0x4001)) {
                            // The window scrolls once the cursor sits on the third row. listTop
                            // is capped at length - 3, which would go negative for lists shorter
                            // than three. The cursor is then clamped to 0..2 and to the list
                            // length.
                            if (listRow == 2
                                    && ++listTop > itemIds.length - 3) {
                                listTop = itemIds.length - 3;
                            }
                            if (++listRow > 2) {
                                listRow = 2;
                            }

                            if (listRow > itemIds.length - 1) {
                                listRow = itemIds.length - 1;
                            }
                        }
                    }

                }

                // 切换页签或返回人物选择
                if (!equipListOpen && !skillTargetOpen) {
                    if (Input.isPressed(0x4002)) {
                        // Left and right wrap memberTab between 1 and 2 and reset the list
                        // position.
                        if (--memberTab < 1) {
                            memberTab = 2;
                        }
                        listTop = 0;
                        listRow = 0;
                    }

                    if (Input.isPressed(0x4003)) {
                        if (++memberTab > 2) {
                            memberTab = 1;
                        }
                        listTop = 0;
                        listRow = 0;
                    }
                    // The back key returns to character selection. memberTab is left as it is, so
                    // the same tab reopens next time.
                    if (Input.isPressed(0x4006)) {

                        listTop = 0;
                        listRow = 0;
                        memberChosen = false;
                    }

                }
                return;

            // Tab 1 is the potential screen.
            case 1:
                if (GameScreen.dialogOpen) {
                    GameScreen.drawDialogBox(g);
                    return;
                }
                drawPotentialScreen(g);
                return;

            case 2:
                if (GameScreen.dialogOpen) {
                    GameScreen.drawDialogBox(g);
                    return;
                } else {
                    this.drawEquipScreen(g);
                    return;
                }

            case 3:
                if (GameScreen.dialogOpen) {
                    GameScreen.drawDialogBox(g);
                    return;
                }

                drawItemScreen(g);
                return;

            case 4:
                drawTaskScreen(g);
                return;

            // Tab 5 is the mall.
            case 5:
                if (dialogOpen) {
                    drawDialogBox(g);
                    return;
                }
                drawMallScreen(g);
                break;

            default:
                break;
        }
    }

    /**
     * 绘制商城菜单并处理按键
     */
    private void drawMallScreen(Graphics g) {
        // Draws the mall tab and handles its keys; descriptions take notes from the current party
        // and purchase state.
        drawWindowFrame(g, true);
        drawTabs(g);

        // One 23-pixel row per mall entry, highlighted at listRow.
        for (int i = 0; i < vipOrder.length; i++) {
            if (i == listRow) {
                g.setColor(15654804); // 浅黄色
                g.fillRect(30, 66 + (i * 23) - Input.font.getHeight(), Input.width - 60, Input.font.getHeight() + 2);
            }
            g.setColor(8802321);
            g.drawLine(30, 66 + (i * 23), Input.width - 31, 66 + (i * 23));
        }
        g.setColor(0);
        for (int i = 0, a = 0; i < vipOrder.length; i++, a++) {
            g.drawString(vipNames[vipOrder[i]], 33, 66 + (a * 23), Graphics.LEFT | Graphics.BOTTOM);
        }
        g.setColor(8802321);
        // Separator under the last row; the description starts just below it.
        g.fillRect(5, 56 + (23 * vipOrder.length), (Input.width - 10), 2);

        // render fills vipOrder in identity order, so position listTop + listRow is also the entry
        // number the cases below test.
        String face2 = vipDescriptions[vipOrder[listRow + listTop]] + ".";

        switch (listRow + listTop) {
            case 1: // 升级
                // Entry 1 notes the level cap when the lead member is at Player.level, or fewer
                // than 5 levels below it, while the cap is still in force.
                if (Player.getMember(0, 0).stat(0) == Player.level && !Player.levelCapLifted) {
                    face2 = face2 + "(您已达到等级上限)";
                } else if (Player.getMember(0, 0).stat(0) + 5 > Player.level && !Player.levelCapLifted) {
                    face2 = face2 + "(您将达到等级上限)";
                } else if (Player.getMember(0, 0).stat(0) == Player.level) {
                    face2 = face2 + "(您已满级)";
                }
                break;
            case 2: // 经验
                if (difficulty == 2) {
                    face2 = "已经打开双倍经验!";
                }
                break;
            case 3: // 等级
                if (Player.levelCapLifted) {
                    face2 = "已经解除等级上限的限制!";
                }
                break;
            case 4: // 八卦阵
                if (baguaState == 1) {
                    face2 = "已获得八卦阵,按*号键开启,再次按*号键关闭!";
                } else if (baguaState == -1) {
                    face2 = face2 + "(剧情未开启)";
                }
                break;
            case 5: // 打折卡
                if (discountCardOwned) {
                    face2 = "已经拥有打折卡!";
                }
                break;
        }
        int a = 0, b = 0;
        //绘制文本
        g.setColor(0);
        // Draws one character at a time and wraps once the pen passes width - 24 minus the next
        // character's width.
        for (int i = 0; i < face2.length(); i++) {
            g.drawChar(face2.charAt(i), a + 12, 66 + (23 * vipOrder.length) + (b * Input.font.getHeight()),
                    Graphics.LEFT | Graphics.TOP);
            a += Input.font.charWidth(face2.charAt(i));
            if (a > Input.width - 24 - Input.font.charWidth(face2.charAt(i))) {
                b++;
                a = 0;
            }
        }
        //升级提示
        if (GameState.bonusActive) {
            // While GameState.bonusActive is set, a level-up dialog is rebuilt and reopened on
            // every frame, listing saved skills up to the first 0; render closes it on key 32772.
            int face3 = 0;
            dialogTitle = texts[Player.units[0][0].stat(8)];
            messageLines[0] = "恭喜升级到" + GameState.savedValue + "级";
            face3++;
            if (GameState.savedSlots != null && GameState.savedSlots.length != 0) {
                int z = GameState.savedSlots.length;
                for (int i = 0; i < z; i++) {
                    if (GameState.savedSlots[i] == 0) {
                        break;
                    }
                    face3++;
                    messageLines[i + 1] = "学会技能:" + itemName(GameState.savedSlots[i] * 13);
                }
            }
            // A message-type dialog with no cursor, closed by confirm.
            openDialog(face3, dialogTitle, -1, -2, 2);
            drawDialogBox(g);
        }
        //光标加加减减
        if (Input.isPressed(16384)) {
            // Up scrolls at row 0 and stops at 0; itemsSold follows the cursor.
            if (listRow == 0) {
                listTop--;
                if (listTop < 0) {
                    listTop = 0;
                }
            }
            listRow--;
            if (listRow < 0) {
                listRow = 0;
            }
            itemsSold = listTop + listRow;
        }
        if (Input.isPressed(16385)) {
            // Scrolling starts only at row 7. With six entries the cursor is capped at row 5, so
            // listTop stays 0.
            if (listRow == 7) {
                listTop++;
                if (listTop > vipOrder.length - 7 - 1) {
                    listTop = vipOrder.length - 7 - 1;
                }
                if (listTop < 0) {
                    listTop = 0;
                }
            }
            listRow++;
            if (listRow > 7) {
                listRow = 7;
            }
            if (listRow > vipOrder.length - 1) {
                listRow = vipOrder.length - 1;
                if (listRow < 0) {
                    listRow = 0;
                }
            }
            itemsSold = listTop + listRow;
        }
        if (Input.isPressed(16389)) {
            // Only key 16389 buys. Each entry sets its GameState.smsIndex (0, 1, 3, 10, 17 or 6);
            // an entry already owned breaks out of the switch before switchScene(18) runs.
            switch (itemsSold) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    if (itemsSold == 0) {
                        GameState.smsIndex = 0;
                    }
                    //双倍经验
                    if (itemsSold == 2) {
                        if (difficulty == 2) {
                            break;
                        }
                        GameState.smsIndex = 3;
                    }
                    //解除等级上限
                    if (itemsSold == 3) {
                        if (Player.levelCapLifted) {
                            break;
                        }
                        GameState.smsIndex = 10;
                    }
                    //八卦阵
                    if (itemsSold == 4) {
                        if (baguaState != 0) {
                            break;
                        }
                        GameState.smsIndex = 17;
                    }
                    //升级
                    if (itemsSold == 1) {
                        GameState.smsIndex = 1;
                    }
                    //打折卡
                    if (itemsSold == 5) {
                        if (discountCardOwned) {
                            break;
                        }
                        GameState.smsIndex = 6;
                    }
                    switchScene(18);
                    break;
                default:
                    break;
            }
        }
        drawFooter(g);
    }

    // Main game canvas: draws the current scene and handles its keys
    // Handling main game operations and visuals 
    public final boolean render(Graphics g) {
        // Sets the font, advances the frame counter, and draws and handles the scene in
        // cursorIndex; always returns true.
        g.setFont(Input.font);
        animTimer++;
        // switchScene changes cursorIndex, so a scene change made during this frame takes effect
        // on the next one.
        switch (cursorIndex) {
            case 0:
                // Scene 0 only moves on to the logo.
                cursorIndex = 1;
                break;
            case 1: {
                fillScreen(g, 0, 0, Input.width, Input.height, 0xFF9000);
                g.drawImage(logoImage, Input.centerX, Input.centerY - (logoImage.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);

                // splashTimer is shared by both splash screens and is not reset between them. The
                // logo stays for about 41 frames, and the second splash ends once the same counter
                // passes 80, about 40 frames later.
                if (splashTimer++ > 40) {
                    // initResources runs once, when the logo ends.
                    initResources();
                    cursorIndex = 2;
                }
            }
            break;

            case 2: {

                fillScreen(g, 0, 0, Input.width, Input.height, 0x0);
                g.drawImage(topImage, Input.centerX, Input.centerY - (topImage.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
                g.drawImage(bottomImage, Input.centerX, Input.height - bottomImage.getHeight() - 2, Graphics.HCENTER | Graphics.TOP);

                if (splashTimer++ > 80) {
                    // Scene 13 is the opening sound prompt.
                    switchScene(13);
                }
            }
            break;

            // Case logic for the main menu screen
            case 4: {
                // moveCursor reads both axes and clamps titleIndex to 0..6 without wrapping.
                titleIndex = moveCursor(titleIndex, 0, 7, 3);
                g.drawImage(imageBackdrop, Input.centerX, 0, Graphics.HCENTER | Graphics.TOP);
                Input.resetClip(g);
                String selectedLabel = titleLabels[titleIndex];

                // Entry 3 shows the current sound state.
                if (titleIndex == 3) {
                    selectedLabel += soundEnabled ? "开启" : "关闭";
                }
                fonts[0].drawText(selectedLabel, g, Input.centerX, Input.height - 10, Graphics.HCENTER | Graphics.TOP);

                spriteSheet.draw(g,
                        25,
                        Input.centerX - 35,
                        Input.height - 10,
                        false);
                spriteSheet.draw(g,
                        0x1A,
                        Input.centerX + 35,
                        Input.height - 10,
                        false);

                // Key 32772 runs the selected entry.
                if (Input.isPressed(32772)) {
                    switch (titleIndex) {
                        case 0:
                            // A new game sets up the party and bag, then resets and starts from
                            // story row 0 through startGame(-3), then loads data.
                            Player.initParty();
                            Player.initInventory();
                            startGame(-3, 0);
                            GameState.loadData();
                            Player.gameStarted = true;
                            clearScreen = true;
                            break;

                        case 1:
                            // switchScene(19) sets commandIndex only when leaving scene 11, so
                            // load mode is set here afterwards.
                            switchScene(19);
                            commandIndex = 1;
                            break;

                        case 2: {
                            String url = "http://games.example";

                            if (url != null) {
                                // Starts a PlatformLinkThread with this screen and the string
                                // above.
                                PlatformLinkThread thread = new PlatformLinkThread(this, url);
                                thread.start();
                            }
                        }
                        break;

                        case 3:
                            // The assignment flips soundEnabled first, and the new value picks between
                            // playing and stopping.
                            if (soundEnabled = !soundEnabled) {
                                playMusic(5, -1);
                            } else {
                                stopMusic();
                            }
                            break;
                        // Entries 4 and 5 open the two text pages (scenes 8 and 9), and entry 6
                        // opens the quit prompt.
                        case 4:
                            switchScene(8);
                            break;
                        case 5:
                            switchScene(9);
                            break;
                        case 6:
                            switchScene(12);
                            break;
                    }
                }

                break;
            }

            case 5:
                // Progress comes from BaseScreen.loadProgress for mapIndex; a value of 110 ends
                // this scene.
                animTimer = BaseScreen.loadProgress(mapIndex, animTimer);
                fillScreen(g, 0, 0, Input.width, Input.height, 0);

                g.setColor(0xFFFFFF);
                drawText(g, new StringBuffer().append("[ ").append(Data.mapNames[mapIndex]).append(" ]").toString(), Input.centerX, (Input.height / 2) - 20, 0xFFFFFF, Graphics.HCENTER | Graphics.TOP);

                g.drawImage(imageFrame, Input.centerX, Input.height / 2, Graphics.HCENTER | Graphics.TOP);
                // The clip width is the progress percent of the bar width: at 50 with a 106-pixel
                // bar, 53 pixels show.
                g.setClip(Input.centerX - 35, (Input.height / 2) + 22, ((animTimer * loadingBar.getWidth()) / 100), 9);
                g.drawImage(loadingBar, Input.centerX + 27, (Input.height / 2) + 22, Graphics.HCENTER | Graphics.TOP);

                Input.resetClip(g);
                g.setColor(0xFFFFFF);
                for (int m = 0; m < tipLines.length; m++) {
                    // Tip lines start two thirds down the screen, 25 pixels apart.
                    drawColoredText(g, tipLines[m], ((Input.height << 1) / 3) + (m * 25));
                }

                if (animTimer == 110) {
                    // Camera.prepare runs before the map scene starts.
                    Camera.prepare();
                    switchScene(6);

                }
                break;

            case 6:

                // Scene 6 shows the map unless the panel or the system menu covers it.
                if (!panelOpen && !systemMenuOpen) {

                    if (!scrollTextShown) {
                        if (wipeX >= 0) {
                            // Keys are dropped while the wipe is running.
                            Input.releaseKeys();
                        }

                        Camera.draw(g);

                        if (battleOver) {
                            // Reveals the image one column at a time, then clips it away again
                            if (imageCache == null) {
                                // cacheX is a quarter of the image width, which is the width of
                                // one revealed column.
                                imageCache = Input.loadImage("/res/ci.png");
                                cacheX = imageCache.getWidth() >> 2;
                                cacheY = imageCache.getHeight();
                            }
                            if (imageCache != null) {
                                if (cacheStep <= 4) {
                                    // For step s, the first clip runs from the image's left edge
                                    // plus (5 - s) columns to its right edge and shows the columns
                                    // already revealed. The second clip reveals column 4 - s down
                                    // to cacheIndex rows. Columns therefore fill from right to
                                    // left, 3 rows per frame.
                                    g.setClip(Input.centerX + 50 - (cacheX << 1) + (5 - cacheStep) * cacheX,
                                            Input.centerY - 80 - (cacheY >> 1), cacheX * (cacheStep - 1), cacheY);
                                    g.drawImage(imageCache, Input.centerX + 50, Input.centerY - 80, Graphics.HCENTER | Graphics.VCENTER);
                                    g.setClip(Input.centerX + 50 - (cacheX << 1) + (4 - cacheStep) * cacheX,
                                            Input.centerY - 80 - (cacheY >> 1), cacheX, cacheIndex);
                                    g.drawImage(imageCache, Input.centerX + 50, Input.centerY - 80, Graphics.HCENTER | Graphics.VCENTER);
                                    cacheIndex += 3;
                                    if (cacheIndex >= cacheY) {
                                        cacheIndex = 0;
                                        cacheStep++;
                                    }
                                    g.setClip(0, 0, Input.width, Input.height);
                                } else {
                                    // After step 4 the clip narrows from the right by 3 pixels per
                                    // frame, hiding the image again.
                                    cacheIndex += 3;
                                    g.setClip(Input.centerX + 50 - (cacheX << 1), Input.centerY - 80 - (cacheY >> 1),
                                            (cacheX << 2) - cacheIndex, cacheY);
                                    g.drawImage(imageCache, Input.centerX + 50, Input.centerY - 80, Graphics.HCENTER | Graphics.VCENTER);
                                }
                            }

                        } 
                        else if (imageCache != null) {
                            // The image is dropped and the reveal rewound, so it is loaded and
                            // revealed again the next time battleOver is set.
                            imageCache = null;
                            cacheIndex = 0;
                            cacheStep = 1;
                        }

                        if (bottomBanner != null) {
                            g.drawImage(bottomBanner, Input.centerX, Input.height - bottomBanner.getHeight(), Graphics.HCENTER | Graphics.TOP);
                        }

                        // Black bars sliding in from the top and bottom edges
                        if (barMode != -1) {
                            // Both modes draw the bars in black and, once they have reached the
                            // targets, clip drawing to the band between them.
                            switch (barMode) {
                                case 0:
                                    // Case 0 grows the bars until topBarHeight reaches
                                    // topBarTarget. After that, the bars are drawn at full size and
                                    // the view is clipped to the area between them.
                                    if (topBarHeight < topBarTarget) {
                                        topBarHeight += barSpeedTop;
                                        bottomBarHeight += barSpeedBottom;

                                        g.setColor(0);
                                        g.fillRect(0, 0, Input.width, topBarHeight);
                                        g.fillRect(0, Input.height - bottomBarHeight, Input.width, bottomBarHeight);
                                    } else {
                                        g.setColor(0);
                                        g.fillRect(0, 0, Input.width, topBarTarget);
                                        g.fillRect(0, Input.height - bottomBarTarget, Input.width, bottomBarTarget);
                                        g.setClip(0, topBarTarget, Input.width, Input.height - topBarTarget - bottomBarTarget);
                                    }
                                    break;

                                case 1:
                                    // Case 1 keeps stepping while topBarHeight is still above
                                    // topBarTarget, then holds the bars at their final size.
                                    if (topBarHeight > topBarTarget) {
                                        topBarHeight += barSpeedTop;
                                        bottomBarHeight += barSpeedBottom;

                                        g.setColor(0);
                                        g.fillRect(0, 0, Input.width, topBarHeight);
                                        g.fillRect(0, Input.height - bottomBarHeight, Input.width, bottomBarHeight);
                                    } else {
                                        g.setColor(0);
                                        g.fillRect(0, 0, Input.width, topBarTarget);
                                        g.fillRect(0, Input.height - bottomBarTarget, Input.width, bottomBarTarget);
                                        g.setClip(0, topBarTarget, Input.width, Input.height - topBarTarget - bottomBarTarget);
                                    }
                                    break;
                            }
                        }

                        if (creditsActive) {
                            // Credits are clipped to the bottom bar below its top 5 pixels;
                            // afterwards the clip goes back to the band between the bars.
                            creditsTick++;
                            g.setClip(0, Input.height - bottomBarTarget + 5, Input.width, bottomBarTarget - 5);
                            if (creditLines != null) {
                                for (int i = 0;
                                        i < creditLines.length;
                                        i++) {
                                    // Line i sits at height + i * 25 - creditsTick * creditsSpeed,
                                    // so every line moves up creditsSpeed pixels per frame. A line
                                    // is drawn only while its y is strictly between centerY and the
                                    // screen bottom.
                                    if (Input.height + (i * 25) - (creditsTick * creditsSpeed) > Input.centerY && Input.height + (i * 25) - (creditsTick * creditsSpeed) < Input.height) {
                                        drawText(g, creditLines[i], Input.centerX, Input.height + (i * 25) - (creditsTick * creditsSpeed), 0xFFFFFF, Graphics.HCENTER | Graphics.TOP);
                                    }
                                }
                            }
                            g.setClip(0, topBarTarget, Input.width, Input.height - topBarTarget - bottomBarTarget);
                        }

                        // Rain effect
                        if (raining) {
                            // A random value above 97 or below 4 flashes the whole screen.
                            int level = MathUtil.randomRange(0, 100);
                            if (level > 97 || level < 4) {
                                g.setColor(0xC7F4FA);
                                g.fillRect(0,
                                        0,
                                        Input.width,
                                        Input.height);
                            }

                            if (rainDrops == null) {
                                // Seeding happens only when rainDrops is null, which the branch
                                // below sets once rain stops.
                                rainDrops = new short[100][4];

                                for (int i = 0; i < rainDrops.length; i++) {
                                    rainDrops[i][0] = (short) MathUtil.randomRange(20, Input.width + 50);
                                    rainDrops[i][1] = (short) MathUtil.randomRange(0, Input.height);
                                    rainDrops[i][2] = (short) MathUtil.randomRange(1, 10);
                                    rainDrops[i][3] = (short) MathUtil.randomRange(1, 8);
                                }
                            }

                            for (int i = 0; i < rainDrops.length; i++) {
                                // Drops past the bottom or the left edge restart just above the
                                // top with a new x, length and speed.
                                if (rainDrops[i][1] > Input.height || rainDrops[i][0] < 0) {
                                    rainDrops[i][0] = (short) MathUtil.randomRange(20, Input.width + 50);
                                    rainDrops[i][1] = -10;
                                    rainDrops[i][2] = (short) MathUtil.randomRange(1, 15);
                                    rainDrops[i][3] = (short) MathUtil.randomRange(3, 10);
                                }

                                // Each drop falls by its speed and drifts 3 pixels left per frame.
                                rainDrops[i][1] += rainDrops[i][3];
                                rainDrops[i][0] -= 3;
                                g.setColor(0xFFFFFF);

                                // The streak leans left by (length << 10) / rainLeanDivisor pixels.
                                // rainLeanDivisor must be nonzero, or this division throws. For
                                // length 8 and rainLeanDivisor 4096, the streak leans 2 pixels.
                                g.drawLine(rainDrops[i][0], rainDrops[i][1], rainDrops[i][0] - ((rainDrops[i][2] << 10) / rainLeanDivisor), rainDrops[i][1] + rainDrops[i][2]);
                            }
                        } else if (rainDrops != null) {
                            rainDrops = null;
                        }

                        if (conversationOpen) {
                            Input.resetClip(g);
                            drawFrame(g, 0, Input.height - 80, Input.width, 80);
                            g.setColor(0);

                            listView.paint(g, true);

                            Input.resetClip(g);
                            // The continue marker shows while the panel has more text or more
                            // pages remain.
                            if (!listView.isAtEnd() || infoStep < getTableRow(infoIndex).length - 5) {
                                spriteSheet.draw(g, 0x18, Input.centerX, Input.height - 3, false);
                            }

                            if (Input.isPressed(32769) || Input.isPressed(32772)) {
                                if (listView.isAtEnd()) {

                                    // Each page uses entries step + 2 (text), step + 3 (actor) and
                                    // step + 4 (animation). A row of length 10 has pages at
                                    // infoStep 0 and 5, and the conversation ends after page 5.
                                    if (infoStep == getTableRow(infoIndex).length - 5) {
                                        conversationOpen = false;
                                        Camera.enabled = true;
                                        // Ending the conversation gives control back to the camera
                                        // and restores the default key mask.
                                        Input.keyMask = Input.defaultKeyMask;

                                    } else {
                                        infoStep += 5;

                                        listView.reset();

                                        // The next page repeats startConversation's setup and
                                        // reuses boxRect[3] and boxRect[5] from it.
                                        listView.slideOffset = listView.lineHeight << 1;
                                        listView.scrollable = false;

                                        boxRect[0] = 6;
                                        boxRect[2] = Input.width - 6;

                                        listView.setBounds(boxRect[0] + 4, boxRect[3] - boxRect[5] + 10, boxRect[2] - 16, itemList.lineHeight << 1, 0);

                                        listView.setText(texts[getTableRow(infoIndex)[infoStep + 2]], false);

                                        ImageBank g1;
                                        if (getTableRow(infoIndex)[infoStep + 3] != -1 && (g1 = ImageBank.findActor(getTableRow(infoIndex)[infoStep + 3])) != null) {
                                            g1.setAnimation(0xA5, getTableRow(infoIndex)[infoStep + 4], false, true);
                                        }
                                    }
                                } else {
                                    // Inside a page, the key advances the panel by one step.
                                    listView.advance(1);
                                }
                            }
                        }

                        g.setColor(0xFF0000);

                        // goldAmounts holds the amounts and goldFrames holds the frames left,
                        // matched by position. The counters are kept as strings, so each one is
                        // parsed, decremented and stored back as text every frame.
                        for (int i = 0; i < goldAmounts.size(); i++) {
                            int a = Integer.parseInt(new StringBuffer().append(goldFrames.elementAt(i)).toString());
                            a--;

                            if (a >= 0) {
                                goldFrames.setElementAt(new StringBuffer().append(a).toString(), i);
                                drawText(g, new StringBuffer("获得金钱：").append(goldAmounts.elementAt(i)).append("两").toString(), 5, 10 + (i * 20), 0x0B140D, Graphics.LEFT | Graphics.TOP);
                            } else {
                                // The amount and its counter are removed together, so both vectors
                                // stay the same length; i steps back to the entry moved into slot i.
                                goldAmounts.removeElementAt(i);
                                goldFrames.removeElementAt(i--);
                            }
                        }

                        if (battleShown) {
                            // The battle overlay is drawn over the map, before dialogs and the
                            // wipe.
                            updateBattle(g);
                        }

                        if (dialogOpen && !scrollTextShown) {
                            drawDialogBox(g);
                        }

                        if (wipeX >= 0) {
                            // The wipe is drawn last, so it covers everything else.
                            drawWipe(g);
                        }

                        if (Camera.exitReached) {
                            raining = false;
                            Camera.reset();
                            // A map exit with a target below mapCount - 1 loads that map through
                            // scene 5; -2 opens the load prompt (scene 11); any other value
                            // returns to the title.
                            if (Camera.targetMap >= 0 && Camera.targetMap < mapCount - 1) {
                                mapIndex = Camera.targetMap;
                                switchScene(5);
                            } else if (Camera.targetMap == -2) {
                                switchScene(11);
                            } else {
                                autoBattle = false;
                                switchScene(4);
                            }
                        } else if (!battleShown && !dialogOpen && !Player.eventRunning && !raining) {
                            // Map keys are read only when no battle, dialog, event or rain is
                            // running.
                            if (statsDirty) {
                                // The cached leader numbers are refreshed only after statsDirty
                                // has been set.
                                statsDirty = false;
                                leaderAttack = Player.leader.stat(20);
                                leaderDefense = Player.leader.stat(25);
                                leaderMaxHp = Player.leader.stat(11);
                                leaderMaxMp = Player.leader.stat(16);
                                // GameTables.shortIndex holds 13 shorts per item. Attributes 2, 4
                                // and 6 give the item ids, so id 3 reads entry 3 * 13 + 10 = 49.
                                // The crit rate and power add columns 10 and 11 over the three
                                // items; weaponSum adds columns 11, 10 and 2 of item 2 only.
                                leaderCritRate = GameTables.shortIndex[Player.leader.stat(2) * 13 + 10] + GameTables.shortIndex[Player.leader.stat(4) * 13 + 10] + GameTables.shortIndex[Player.leader.stat(6) * 13 + 10];
                                leaderCritPower = GameTables.shortIndex[Player.leader.stat(2) * 13 + 11] + GameTables.shortIndex[Player.leader.stat(4) * 13 + 11] + GameTables.shortIndex[Player.leader.stat(6) * 13 + 11];
                                weaponSum = GameTables.shortIndex[Player.leader.stat(2) * 13 + 11] + GameTables.shortIndex[Player.leader.stat(2) * 13 + 10] + GameTables.shortIndex[Player.leader.stat(2) * 13 + 2];
                            }

                            if (Input.isPressed(16390)) {
                                // Key 16390 opens the panel at the last tab; switchScene(7) has
                                // already reset the list position.
                                switchScene(7);
                                vipOrder = new int[vipNames.length];
                                // The loop body is empty: the update clause writes vipOrder[i] =
                                // i and then advances i. This gives the identity order 0, 1, 2 and
                                // so on.
                                for (int i = 0; i < vipOrder.length; vipOrder[i] = i++) {
                                }
                            } else if (Input.isPressed(16389)) {
                                systemMenuOpen = true;
                            } else if (Input.isPressed(Input.KEY_NUM7)) {
                                // Keys 7, 1 and 9 open the panel at tabs 4, 1 and 5 with the list
                                // at the top.
                                switchScene(7);
                                vipOrder = new int[vipNames.length];
                                for (int i = 0; i < vipOrder.length; vipOrder[i] = i++) {
                                }

                                listTop = 0;
                                listRow = 0;
                                itemsSold = 0;
                                tabIndex = 4;
                            } else if (Input.isPressed(Input.KEY_NUM1)) {
                                switchScene(7);
                                vipOrder = new int[vipNames.length];
                                for (int i = 0; i < vipOrder.length; vipOrder[i] = i++) {
                                }

                                listTop = 0;
                                listRow = 0;
                                itemsSold = 0;
                                tabIndex = 1;
                            } else if (Input.isPressed(Input.KEY_NUM9)) {
                                switchScene(7);
                                vipOrder = new int[vipNames.length];
                                for (int i = 0; i < vipOrder.length; vipOrder[i] = i++) {
                                }

                                listTop = 0;
                                listRow = 0;
                                itemsSold = 0;
                                tabIndex = 5;
                            } else if (Input.isPressed(Input.KEY_STAR) && Player.leader.specialUnlocked) {
                                // The star key needs specialUnlocked. With flagHelp set, or
                                // baguaState at 1, it shows the map's hint if the map has one and
                                // otherwise toggles overlayShown.
                                if (!flagHelp && baguaState != 1) {
                                    if (!flagHelp && baguaState == -1) {
                                        showMessage("剧情未开启！");

                                    } else if (!flagHelp) {
                                        showMessage("功能未开,左键菜单中获取");
                                    }

                                } else {
                                    if (Data.mapHintIndex[mapIndex] != -1) {
                                        showMessage(Data.mapHints[Data.mapHintIndex[mapIndex]]);
                                    } else {
                                        overlayShown = !overlayShown;
                                    }
                                }
                            } else if (Player.nearbyActor != null && Input.isPressed(32772)) {
                                // An actor of kind 166 opens a shop; any other kind starts its
                                // conversation.
                                switch (Player.nearbyActor.kind) {
                                    case 166:
                                        Player.openShop(Player.nearbyActor);
                                        break;

                                    default:
                                        Player.leader.talkTo(Player.nearbyActor);
                                        startConversation(Player.nearbyActor.eventId());
                                        break;
                                }
                            }
                        }

                        if (clearScreen) {
                            // Cleared after one frame.
                            clearScreen = false;
                            g.setColor(0);
                            g.fillRect(0, 0, Input.width, Input.height);
                        }

                    } else {
                        // Scrolling text screen
                        g.setColor(0);
                        g.fillRect(0, 0, Input.width, Input.height);
                        // The text rises 2 pixels per frame until it reaches the stop position for
                        // its mode.
                        scrollTextY -= 2;

                        switch (creditsMode) {
                            case 0:
                                if (creditsImage != null) {
                                    // Mode 0 stops when the last row ends at the screen bottom: 10
                                    // lines on a 320-pixel screen stop at y 320 - 250 = 70.
                                    if (scrollTextY < Input.height - (creditLines.length * 25)) {
                                        scrollTextY = Input.height - (creditLines.length * 25);
                                    }
                                } else {
                                    if (scrollTextY < Input.height - (creditLines.length * 25)) {
                                        scrollTextY = Input.height - (creditLines.length * 25);
                                    }
                                }

                                if (scrollTextY != Input.height - (creditLines.length * 25)) {
                                    if (skipAllowed) {
                                        // The skip button and key are offered only while
                                        // skipAllowed is set and the text is still moving.
                                        // Otherwise the screen ends only at the stop position.
                                        if (Input.isPressed(16390)) {
                                            scrollTextShown = false;
                                        }
                                        drawButtons(g, null, "跳过", Input.width, Input.height);
                                    }
                                } else {
                                    // Reaching the stop position ends the scrolling screen on that
                                    // frame.
                                    scrollTextShown = false;
                                }
                                break;

                            case 1:
                                // Mode 1 stops text shorter than the screen with its top at 25,
                                // and longer text as in mode 0.
                                if (creditLines.length * 25 < Input.height) {
                                    if (scrollTextY < 25) {
                                        scrollTextY = 25;
                                    }
                                } else if (scrollTextY < Input.height - (creditLines.length * 25)) {
                                    scrollTextY = Input.height - (creditLines.length * 25);
                                }

                                if ((creditLines.length * 25 < Input.height && scrollTextY != 25) || (creditLines.length * 25 >= Input.height && scrollTextY != Input.height - (creditLines.length * 25))) {
                                    if (skipAllowed) {
                                        if (Input.isPressed(16390)) {
                                            scrollTextShown = false;
                                        }
                                        drawButtons(g, null, "跳过", Input.width, Input.height);
                                    }
                                } else {
                                    scrollTextShown = false;
                                }
                                break;

                            case 2:
                                // Mode 2 centres short text: 4 lines on a 320-pixel screen stop at
                                // 160 - 50 = 110.
                                if (creditLines.length * 25 < Input.height) {
                                    if (scrollTextY < Input.centerY - (creditLines.length * 25 / 2)) {
                                        scrollTextY = Input.centerY - (creditLines.length * 25 / 2);
                                    }
                                } else if (scrollTextY < Input.height - (creditLines.length * 25)) {
                                    scrollTextY = Input.height - (creditLines.length * 25);
                                }

                                if ((creditLines.length * 25 < Input.height && scrollTextY != Input.centerY - (creditLines.length * 25 / 2)) || (creditLines.length * 25 >= Input.height && scrollTextY != Input.height - (creditLines.length * 25))) {
                                    if (skipAllowed) {
                                        if (Input.isPressed(16390)) {
                                            scrollTextShown = false;
                                        }
                                        drawButtons(g, null, "跳过", Input.width, Input.height);
                                    }
                                } else {
                                    scrollTextShown = false;

                                }
                                break;
                        }

                        if (creditLines != null) {
                            g.setColor(0x9FA598);

                            for (int i = 0; i < creditLines.length; i++) {
                                if (scrollTextY + (i * 25) <= Input.height && scrollTextY + (i * 25) >= 0) {
                                    // Lines are tested against the screen using scrollTextY + i * 25
                                    // but drawn 35 pixels higher.
                                    g.drawString(creditLines[i], Input.centerX, scrollTextY + (i * 25) - 35, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                        }

                        if (creditsImage != null) {
                            g.setColor(0);
                            // The picture band is cleared, the picture redrawn centred, and the
                            // clip narrowed for the scratch lines.
                            g.fillRect(0, 0, Input.width, creditsImage.getHeight() + 20);
                            g.drawImage(creditsImage, Input.width / 2, (creditsImage.getHeight() / 2) + 10, Graphics.HCENTER | Graphics.VCENTER);

                            g.setClip(0, 22, Input.width, creditsImage.getHeight() - 24);

                            // Random scratches over the picture
                            int a = Player.random(Input.width);
                            // Three short vertical scratches and two long ones at random places,
                            // each grey or black at random.
                            int b = Player.random(creditsImage.getHeight());
                            g.setColor((Player.random(3) % 2 == 0) ? 0x96918D : 0);
                            g.drawLine(a, b, a, b + Player.random(5));
                            g.drawLine(a, b, a, b);

                            a = Player.random(Input.width);
                            b = Player.random(creditsImage.getHeight());
                            g.setColor((Player.random(3) % 3 == 0) ? 0x96918D : 0);
                            g.drawLine(a, b, a, b + Player.random(5));
                            g.drawLine(a, b, a, b);

                            a = Player.random(Input.width);
                            b = Player.random(creditsImage.getHeight());
                            g.setColor((Player.random(3) % 2 == 0) ? 0x96918D : 0);
                            g.drawLine(a, b, a, b + Player.random(5));
                            g.drawLine(a, b, a, b);

                            a = Player.random(Input.width);
                            g.setColor((Player.random(3) % 3 == 0) ? 0x96918D : 0);
                            g.drawLine(a, Player.random(Input.height) + 10, a, Player.random(creditsImage.getHeight()));

                            a = Player.random(Input.width);
                            g.setColor((Player.random(3) % 3 == 0) ? 0x96918D : 0);
                            g.drawLine(a, Player.random(Input.height) + 10, a, Player.random(creditsImage.getHeight()));

                            Input.resetClip(g);
                        }
                    }
                } else if (panelOpen) {
                    if (GameState.bonusActive) {
                        // A level-up dialog opened by the mall closes on key 32772, and its flag
                        // and saved skills are cleared with it.
                        if (Input.isPressed(32772)) {
                            closeDialog();
                            GameState.bonusActive = false;
                            GameState.savedSlots = null;
                        }
                    }

                    // The panel is drawn first, then the tab keys are read.
                    drawPanel(g, tabIndex);

                    if (tabsActive) {
                        // Tabs switch only at the top level: not after a member is chosen and not
                        // under a dialog.
                        if (!memberChosen && !dialogOpen) {
                            // Left and right wrap over the six tabs and reset the list position.
                            if (Input.isPressed(16386)) {
                                tabIndex--;
                                if (tabIndex < 0) {
                                    tabIndex = 5;
                                }

                                listRow = 0;
                                listTop = 0;
                                itemsSold = 0;
                            }

                            if (Input.isPressed(16387)) {
                                tabIndex++;
                                if (tabIndex > 5) {
                                    tabIndex = 0;
                                }

                                listRow = 0;
                                listTop = 0;
                                itemsSold = 0;
                            }

                            // Tabs 2 and 3 hand the keys to their grid only when there is
                            // something to show; tab 3 also starts at the first item.
                            if (Input.isPressed(16385) || Input.isPressed(16389) || Input.isPressed(16388)) {
                                switch (tabIndex) {
                                    case 2:
                                        if (countOwnedEquipment() != 0) {
                                            equipCursorActive = true;
                                            tabsActive = false;
                                        }
                                        break;

                                    case 3:
                                        if (countBagItems() > 0) {
                                            itemCursorActive = true;
                                            tabsActive = false;
                                            itemCursor = 0;
                                        }
                                        break;
                                }
                            }

                            // Key 16390 at the tab bar closes the panel and gives control back to
                            // the camera.
                            if (Input.isPressed(16390)) {
                                panelOpen = false;
                                Camera.enabled = true;
                            }
                        }

                    }
                } else if (systemMenuOpen) {
                    // The system menu may open a dialog, which is drawn over it.
                    drawSystemMenu(g);

                    if (dialogOpen) {
                        drawDialogBox(g);
                    }
                }
                break;

            case 8:
            case 9:
                // Text pages: held keys scroll 4 pixels, and any of three keys returns to the
                // scene that opened them.
                Panel menu = itemList;
                if (Input.isHeld(32768)) {
                    menu.scrollBy(-4);
                } else if (Input.isHeld(32769)) {
                    menu.scrollBy(4);
                }

                // Scene 8 shows text mode 5 and scene 9 mode 6.
                drawListScreen(g, cursorIndex == 8 ? 5 : 6);

                if (Input.isPressed(16389) || Input.isPressed(32772) || Input.isPressed(16390)) {
                    switchScene(currentStep);
                }
                break;

            case 11:
                drawDialog(g, "读取上次保存的游戏吗？", "是", "否", true);

                // Key 16390 returns to the title and 16389 opens the save list in load mode.
                if (Input.isPressed(16390)) {
                    switchScene(4);
                } else if (Input.isPressed(16389)) {
                    switchScene(19);
                }
                break;

            case 12:
                drawDialog(g, "是否退出游戏吗？", "是", "否", true);

                if (Input.isPressed(16389)) {
                    Input.quit();

                } else if (Input.isPressed(16390)) {
                    switchScene(4);
                }
                break;

            case 13:
                drawDialog(g, "是否开启音乐", "是", "否", true);

                if (Input.isPressed(16390) || Input.isPressed(32772)) {
                    // Both answers only set soundEnabled and go to the title, where switchScene(4)
                    // calls setSceneMusic.
                    soundEnabled = false;
                    switchScene(4);
                } else if (Input.isPressed(16389)) {
                    soundEnabled = true;
                    switchScene(4);
                }
                break;

            case 14: {
                // Scene 14: the shop list, with buying in mode 0 and selling in mode 1.
                drawListScreen(g, listMode);

                if (dialogOpen) {
                    drawDialogBox(g);
                    break;

                } else {
                    switch (listMode) {
                        case 0:
                        case 1:
                            int itemIndex;

                            if (Input.isPressed(32772) || Input.isPressed(16389)) {
                                // selectedItem gives a record offset; 0 or less moves the cursor
                                // instead.
                                if ((itemIndex = itemList.selectedItem(0)) > 0) {
                                    if (listMode == 1) {
                                        // Selling opens action menu row 1. Buying checks the 99
                                        // cap and the discounted price before opening row 0, and
                                        // short gold opens scene 18.
                                        showActionMenu(1, itemIndex, GameTables.shortIndex[itemIndex + 4]);
                                    } else {
                                        if (Player.itemCounts[itemIndex / 13] >= 99) {
                                            showMessage("包中该物品已满");
                                        } else {
                                            int itemPrice = discountCardOwned ? GameTables.shortIndex[itemIndex + 7] * 7 / 10 : GameTables.shortIndex[itemIndex + 7];

                                            if (itemPrice <= Player.gold) {
                                                showActionMenu(0, itemIndex, GameTables.shortIndex[itemIndex + 4]);
                                            } else {
                                                GameState.smsIndex = 9;
                                                switchScene(18);
                                            }
                                        }
                                    }
                                } else {
                                    moveListCursor(itemList, listMode);
                                }
                            } else {
                                moveListCursor(itemList, listMode);
                            }
                            break;
                    }
                }

                if (Input.isPressed(16386) || Input.isPressed(16387)) {
                    // Either left or right increments listMode and wraps it through MathUtil.wrap
                    // with 0 and 2, then rebuilds the list from the top.
                    listMode = MathUtil.wrap(++listMode, 0, 2);
                    listStale = true;
                    listEntered = true;

                } else if (Input.isPressed(16390)) {
                    switchScene(6);
                }
            }
            break;

            case 15: {
                // Scene 15: the battle's skill, item or shop list.
                drawListScreen(g, listMode);

                if (dialogOpen) {
                    drawDialogBox(g);
                } else {
                    moveListCursor(itemList, listMode);

                    if (Input.isPressed(32772) || Input.isPressed(16389)) {
                        if (listMode == 2) {
                            skillDescShown = true;
                        }

                        // A negative selection sends the battle back to action choice.
                        if ((actionStep = itemList.selectedItem(0)) < 0) {
                            battleState = 0;
                        } else {
                            Player character = Player.getMember(0, BaseScreen.currentMember);
                            // Skills need column 7 of MP. Cure items (column 10 of 1, 2 or 3) need
                            // a member in state 0, 1 or 2.
                            if (listMode == 2 && character.stat(15) < GameTables.shortIndex[actionStep + 7]) {
                                showMessage("真气不足");
                                return true;
                            } else if (listMode == 3 && GameTables.shortIndex[actionStep + 10] != 0) {
                                if (GameTables.shortIndex[actionStep + 10] == 1 && !Player.hasMemberInState(0, (byte) 0)) {
                                    showMessage("无人死亡");
                                    return true;
                                }

                                if (GameTables.shortIndex[actionStep + 10] == 2 && !Player.hasMemberInState(0, (byte) 1)) {
                                    showMessage("无人中毒");
                                    return true;
                                }

                                if (GameTables.shortIndex[actionStep + 10] == 3 && !Player.hasMemberInState(0, (byte) 2)) {
                                    showMessage("无人昏睡");
                                    return true;
                                }
                            }

                            if (listMode == 2) {
                                lastAction = 7;
                                // descScrollX is set only for tab 2 actions.
                                descScrollX = 120;

                            } else if (listMode == 3) {
                                lastAction = 8;
                            }

                            // Mode 4 buys straight away and stays in the list; short gold opens
                            // scene 18.
                            if (listMode == 4 && Player.gold - (discountCardOwned ? GameTables.shortIndex[actionStep + 7] * 7 / 10 : GameTables.shortIndex[actionStep + 7]) >= 0) {
                                if (Player.itemCounts[actionStep / 13] >= 99) {
                                    showMessage("包中该物品已满");
                                } else {
                                    Player.gold -= (discountCardOwned ? GameTables.shortIndex[actionStep + 7] * 7 / 10 : GameTables.shortIndex[actionStep + 7]);
                                    Player.addItem(actionStep / 13, 1);
                                }

                            } else if (listMode == 4 && Player.gold - (discountCardOwned ? GameTables.shortIndex[actionStep + 7] * 7 / 10 : GameTables.shortIndex[actionStep + 7]) < 0) {
                                GameState.smsIndex = 9;

                                switchScene(18);

                            } else {
                                battleState = 2;

                                // targetEnemies picks the target side. Tab 3 always targets the
                                // party. A positive column 0 also targets the party. Column 0 equal
                                // to 0 targets enemies unless column 11 is 1 or 2, and a negative
                                // column 0 always targets enemies.
                                if (lastAction == 8) {
                                    GameScreen.targetEnemies = false;
                                } else {
                                    if (GameTables.shortIndex[actionStep] > 0) {
                                        GameScreen.targetEnemies = false;
                                    }

                                    else if (GameTables.shortIndex[actionStep] == 0) {
                                        GameScreen.targetEnemies = GameTables.shortIndex[actionStep + 11] != 1 && GameTables.shortIndex[actionStep + 11] != 2;
                                    }

                                    else {
                                        GameScreen.targetEnemies = true;
                                    }
                                }

                                // Enemy targets start at the first side 1 unit in state 5, cure
                                // items at the first member in the matching state, and other
                                // actions at the acting member.
                                if (GameScreen.targetEnemies) {
                                    cursorPos = Player.findFirst(1, (byte) 5);
                                    targetUnit = Player.getMember(1, cursorPos);
                                } else if (listMode == 3 && GameTables.shortIndex[actionStep + 10] != 0) {
                                    if (GameTables.shortIndex[actionStep + 10] == 1 && Player.hasMemberInState(0, (byte) 0)) {
                                        cursorPos = Player.findFirst(0, (byte) 0);
                                        targetUnit = Player.getMember(0, cursorPos);
                                    }

                                    if (GameTables.shortIndex[actionStep + 10] == 2 && Player.hasMemberInState(0, (byte) 1)) {
                                        cursorPos = Player.findFirst(0, (byte) 1);
                                        targetUnit = Player.getMember(0, cursorPos);
                                    }

                                    if (GameTables.shortIndex[actionStep + 10] == 3 && Player.hasMemberInState(0, (byte) 2)) {
                                        cursorPos = Player.findFirst(0, (byte) 2);
                                        targetUnit = Player.getMember(0, cursorPos);
                                    }
                                } else {
                                    cursorPos = BaseScreen.currentMember;
                                    targetUnit = Player.getMember(0, cursorPos);
                                }

                                // Back in scene 6, updateBattle continues in state 2, choosing the
                                // target.
                                switchScene(6);
                            }
                        }

                    } else if (Input.isPressed(16390)) {
                        switchScene(6);
                        battleState = 0;
                        skillDescShown = false;
                    }
                }

                break;
            }

            case 16: {
                // Key 16389 returns to the title, resetting the camera and grid focus; key 16390
                // goes back to the map.
                drawDialog(g, "确定返回主菜单吗？未保存的游戏数据将会丢失。", "是", "否", true);
                if (Input.isPressed(16389)) {
                    Camera.reset();
                    equipCursorActive = false;
                    itemCursorActive = false;
                    tabsActive = true;
                    switchScene(4);

                } else if (Input.isPressed(16390)) {
                    switchScene(6);
                }
                break;

            }

            case 18:
                // Scene 18 hands each frame to GameState.launchSmsTask.
                GameState.launchSmsTask();
                break;

            // Save and load slot list
            case 19: {
                drawWindowFrame(g, true);
                fonts[0].drawText(commandNames[commandIndex], g, Input.centerX, 25, Graphics.HCENTER | Graphics.TOP);
                // One 80-pixel slot box per saved entry.
                int length = saveSlots.length;
                for (int j = 0; j < length; j++) {
                    drawFlatBox(g, 15, 50 + (j * 80), Input.width - 30, 70);
                    g.setColor(0);

                    // An empty slot holds the text "null". Otherwise the summary is split at its
                    // first 't' into two lines.
                    if (!saveSlots[j].equals("null")) {
                        int k = saveSlots[j].indexOf("t");
                        drawText(g, saveSlots[j].substring(0, k), 30, (40 + (j * 80) + 20), 0, Graphics.LEFT | Graphics.TOP);
                        drawText(g, saveSlots[j].substring(k + 1), 30, (40 + (j * 80) + 40), 0, Graphics.LEFT | Graphics.TOP);

                    } else {
                        drawText(g, "暂无记录", Input.centerX,
                                (30 + (j * 80) + ((80 - Input.font.getHeight()) >> 1)), 0,
                                Graphics.HCENTER | Graphics.TOP);
                    }

                    if (j == saveSlotIndex) {
                        drawCornerMarks(g, 15, 50 + (j * 80), Input.width - 30, 70);
                    }
                }
                if (Input.isPressed(16384)) {
                    saveSlotIndex--;
                    if (saveSlotIndex < 0) {
                        saveSlotIndex = length - 1;
                    }
                }

                if (Input.isPressed(16385)) {
                    saveSlotIndex++;
                    if (saveSlotIndex > length - 1) {
                        saveSlotIndex = 0;
                    }
                }

                if (Input.isPressed(16388) || Input.isPressed(16389)) {
                    if (commandIndex == 0) {
                        // Saving order: the summary goes into the slot, then storeSlots, then
                        // record preparation, the game save and the record save under the slot's
                        // record name.
                        saveSlots[saveSlotIndex] = slotSummary();

                        storeSlots();
                        Player.prepareRecord(Data.recordNames[saveSlotIndex], 2);

                        BaseScreen.saveGame(Data.recordNames[saveSlotIndex]);

                        Player.saveRecord(Data.recordNames[saveSlotIndex]);

                    } else if (commandIndex == 1 && !saveSlots[saveSlotIndex].equals("null")) {
                        // Loading reads the game and the record, resumes through startGame(-2),
                        // then closes the system menu and any conversation.
                        loadGame(Data.recordNames[saveSlotIndex]);

                        Player.loadRecord(Data.recordNames[saveSlotIndex]);
                        startGame(-2, 0);
                        GameState.loadData();
                        Player.gameStarted = true;
                        systemMenuOpen = false;
                        conversationOpen = false;
                    }
                }

                if (Input.isPressed(16390)) {
                    // Key 16390 returns to the map if the system menu opened this list, and to the
                    // title otherwise.
                    if (systemMenuOpen) {
                        switchScene(6);
                    } else {
                        switchScene(4);
                    }
                }

                break;
            }
        }
        return true;
    }

	// Draws a centred line; 'r' and 'g' switch the pen to red or white and are not drawn
	private static void drawColoredText(final Graphics g, final String s, final int n) {
		int x = 0;
		int offset = 0;
		// The first pass measures the drawn width, each glyph plus 1 pixel and skipping the
		// markers, so the line can be centred.
		for (int i = 0; i < s.length(); ++i) {
			if (s.charAt(i) == 'r') {
			}
			else if (s.charAt(i) == 'g') {
			}
			else {
				offset += Input.font.charWidth(s.charAt(i)) + 1;
			}
		}
		for (int j = 0; j < s.length(); ++j) {
			if (s.charAt(j) == 'r') {
				g.setColor(16711680);
			}
			else if (s.charAt(j) == 'g') {
				g.setColor(16777215);
			}
			else {
				// While a dialog is open every glyph is drawn in black, so the markers change
				// nothing inside dialogs.
				if (dialogOpen) {
					glyphColor = 0;
				}
				else {
					glyphColor = g.getColor();
				}
				// x starts at (width - measured) / 2: a 100-pixel line on a 240-pixel screen
				// starts at 70.
				drawText(g, String.valueOf(s.charAt(j)), (x + (Input.width - offset >> 1)), n, glyphColor, Graphics.TOP | Graphics.LEFT);
				x += Input.font.charWidth(s.charAt(j)) + 1;
			}
		}
	}
	
	// Change the scene in the game
	
	private static void startGame(final int code, final int nFrame) {
		// Code -3 starts a new game, -2 resumes the loaded slot, and -1 starts at storyRow; each
		// ends in switchScene(5).
		startCode = code;
		// Code -3 always resets, and code -2 resets when the stage script for the selected index
		// cannot start; after either, the flow falls through to the -1 branch below with storyRow
		// cleared to 0.
		if (startCode == -3 || (startCode == -2 && !Player.canStart(Data.recordNames[BaseScreen.loadedSlot], 2, 1, null))) {
			Player.reset();
			Player.pending.removeAllElements();
			storyRow = 0;
			startCode = -1;
		}
		else if (startCode == -2) {
			// Resuming takes the story row and the stage from Player.saveInfo.
			storyRow = Player.saveInfo[1];
			BaseScreen.stage = Player.saveInfo[2];
			switchScene(5);
			return;
		}
		if (startCode == -1) {
			// Column 0 of the stage table row is the stage.
			BaseScreen.stage = Data.stageTable[storyRow][0];
			switchScene(5);
		}
	}
	
	// Change the sub-scene in the game
	
	public static void enterMode(final int nMode) {
		// Public entry to switchScene for other classes.
		switchScene(nMode);
	}
	
	// Call by change mode functions
	
	private static void switchScene(final int scene) {
		// Scene 4 loads its image banks only the first time, while ringMarker is still null;
		// later visits reuse them.
		if (scene == 4) {
			if (ringMarker == null) {
				// ringMarker and cursor come from bank 178; the portrait banks from 161 load only
				// while selectedPortrait is still null.
				ringMarker = ImageBank.load(178, 47, 0, 0);
				spriteSheet = ringMarker.spriteSheet;
				cursor = ImageBank.load(178, 46, 0, 0);
				if (selectedPortrait == null) {
					portraitA = ImageBank.load(161, 0, 0, 0);
					selectedPortrait = ImageBank.load(161, 4, 0, 0);
					portraitB = ImageBank.load(161, 0, 0, 0);
				}
				GameScreen.iconSheet = BaseScreen.drawers[ImageBank.lookup(164)];
				BaseScreen.setPalette(iconSheet.palette);
				// itemList is built with ringMarker's sprite sheet, so it is created only after
				// ringMarker has loaded.
				GameScreen.itemList = new GameMenu(128, ringMarker.spriteSheet, BaseScreen.fonts[1], Input.font);
				if (GameScreen.listView == null) {
					GameScreen.listView = new Panel(20, 0, Input.font);
				}
			}
		}
		switch (scene) {
			case 4: {
				// Scene 4 sets the title music and loads the backdrop and banner if they are
				// missing.
				BaseScreen.setSceneMusic(5, -1);
				if (GameScreen.imageBackdrop == null) {
					GameScreen.imageBackdrop = Input.loadImage("/res/splash.png");
				}
				if (GameScreen.bottomBanner == null) {
					GameScreen.bottomBanner = Input.loadImage("/res/kuaijiewenzi.png");
				}
				Input.activeDisplay = BaseScreen.displays[1];
				break;
			}
			case 5: {
				// Entering the loading scene clears BaseScreen's cache and drops the backdrop.
				BaseScreen.clearCache();
				GameScreen.imageBackdrop = null;
				if (GameScreen.imageFrame == null) {
					final Image loadImage;
					// The loading image supplies a 185 by 53 frame at (1, 0) and a 106 by 9 bar at
					// (0, 53).
					GameScreen.imageFrame = Image.createImage(loadImage = Input.loadImage("/res/loding.png"), 1, 0, 185, 53, 0);
					GameScreen.loadingBar = Image.createImage(loadImage, 0, 53, 106, 9, 0);
				}
				GameScreen.tipLines = BaseScreen.splitLines(Data.loadingTips[MathUtil.randomRange(0, Data.loadingTips.length - 1)]);
				System.gc();
				// animTimer restarts at -1 for the loading progress.
				GameScreen.animTimer = -1;
				break;
			}
			case 6: {
				// Coming back from scene 16 reopens the system menu.
				if (GameScreen.cursorIndex == 16) {
					GameScreen.systemMenuOpen = true;
				}
				Input.activeDisplay = BaseScreen.displays[0];
				break;
			}
			case 7: {
				// Scene 7 has no scene of its own: it opens the panel over scene 6 and returns
				// early, so keys are not released here.
				GameScreen.listStale = true;
				GameScreen.listEntered = true;
				BaseScreen.currentMember = 0;
				GameScreen.pageIndex2 = 0;
				GameScreen.description = "";
				Input.activeDisplay = BaseScreen.displays[0];
				GameScreen.cursorIndex = 6;
				GameScreen.panelOpen = true;
				GameScreen.listRow = 0;
				GameScreen.listTop = 0;
				GameScreen.itemsSold = 0;
				Camera.enabled = false;
				return;
			}
			case 8:
			case 9: {
				GameScreen.listStale = true;
				// Text pages remember the scene to return to.
				GameScreen.currentStep = GameScreen.cursorIndex;
				Input.activeDisplay = BaseScreen.displays[0];
				break;
			}
			case 12: {
				// Scene 12 loads its images, then falls through into the shared prompt setup of
				// scenes 11, 13 and 16.
				GameScreen.listStale = true;
				if (GameScreen.cursorImage == null) {
					GameScreen.cursorImage = Input.loadImage("/res/yitian.png");
					GameScreen.cursorImageAlt = Input.loadImage("/res/leidian.png");
					GameScreen.iconImages = new Image[2];
					GameScreen.iconImages[0] = GameScreen.cursorImage;
					GameScreen.iconImages[1] = GameScreen.cursorImageAlt;
				}
			}
			case 11:
			case 13:
			case 16: {
				GameScreen.panelOpen = false;
				GameScreen.systemMenuOpen = false;
				// drawDialog rebuilds the prompt text on the next frame.
				GameScreen.dialogPending = true;
				Input.activeDisplay = BaseScreen.displays[0];
				break;
			}
			case 14:
			case 15: {
				// Shop and battle lists start in mode 0 with the cursor at the top.
				GameScreen.listMode = 0;
				GameScreen.listStale = true;
				GameScreen.listEntered = true;
				break;
			}
			case 18: {
				// Scene 18 records where it came from and resets GameState's startup counter.
				GameScreen.currentStep = GameScreen.cursorIndex;
				GameState.tickCount = 0;
				GameState.startupPending = true;
				break;
			}
			case 19: {
				GameScreen.currentStep = GameScreen.cursorIndex;
				// Coming from the load prompt, the list opens in load mode; reloadSlots refreshes
				// the summaries.
				if (GameScreen.cursorIndex == 11) {
					GameScreen.commandIndex = 1;
				}
				BaseScreen.reloadSlots();
				Input.activeDisplay = BaseScreen.displays[0];
				break;
			}
			case 24: {
				GameScreen.currentStep = GameScreen.cursorIndex;
				break;
			}
		}
		// The scene is recorded and keys are released, so the press that caused the change is not
		// read again.
		GameScreen.cursorIndex = scene;
		Input.releaseKeys();
	}
	
	// Draw the item panel
	
	private static void drawListScreen(final Graphics g, final int mode) {
		// listRect is the list area as x, y, width and height, starting from the full screen.
		// On a 240 by 320 screen, modes 5 and 6 give 10, 35, 220, 252, and other modes give 10,
		// 70, 220, 120.
		GameScreen.listRect[0] = 0;
		GameScreen.listRect[1] = 0;
		GameScreen.listRect[2] = Input.width;
		GameScreen.listRect[3] = Input.height;
		if (mode == 5 || mode == 6) {
			GameScreen.listRect[0] += 10;
			GameScreen.listRect[1] += 35;
			GameScreen.listRect[2] -= 20;
			GameScreen.listRect[3] -= 68;
		}
		else {
			GameScreen.listRect[0] += 10;
			GameScreen.listRect[1] += 70;
			GameScreen.listRect[2] -= 20;
			GameScreen.listRect[3] -= 200;
		}
		// The current member supplies MP in modes 2 and 3 and the cursor cache in mode 2.
		final Player loadPlayer = Player.getMember(0, BaseScreen.currentMember);
		Input.resetClip(g);
		drawWindowFrame(g, true);
		switch (mode) {
			case 5:
			case 6: {
				if (mode == 5) {
					// Modes 5 and 6 only draw a title.
					GameScreen.fonts[0].drawText(GameScreen.battleMenuNames[mode], g, Input.centerX, 25, Graphics.HCENTER | Graphics.TOP);
					break;
				}
				GameScreen.fonts[0].drawText(GameScreen.battleMenuNames[mode], g, Input.centerX, 25, Graphics.HCENTER | Graphics.TOP);
				break;
			}
			case 4: {
				drawText(g, GameScreen.battleMenuNames[mode], Input.centerX, 25 - Input.font.getHeight(), 0, Graphics.HCENTER | Graphics.TOP);
				GameScreen.fonts[0].drawText("\u73b0\u6709\uff1a", g, 15, 60, Graphics.TOP | Graphics.LEFT);
				final int selected;
				// Shows the bag count of the item under the cursor; entries store record offsets,
				// so dividing by 13 gives the id.
				if ((selected = GameScreen.itemList.getCursor()) != -1) {
					final byte count = Player.itemCounts[(GameScreen.itemList.getEntry(selected, 0)) / 13];
					GameScreen.fonts[1].drawText(new StringBuffer().append(count).toString(), g, 45, 60, Graphics.TOP | Graphics.LEFT);
				}
				GameScreen.fonts[0].drawText("\u91d1\u94b1\uff1a" + Player.gold, g, Input.width - 15, 60, Graphics.TOP | Graphics.RIGHT);
				GameScreen.fonts[1].drawText(new StringBuffer().append(Player.gold).toString(), g, Input.width - 15, 60, Graphics.TOP | Graphics.RIGHT);
				break;
			}
			case 2:
			case 3: {
				GameScreen.fonts[0].drawText("\u771f\u6c14\uff1a", g, 15, 60, Graphics.TOP | Graphics.LEFT);
				GameScreen.fonts[1].drawText(new StringBuffer(String.valueOf(loadPlayer.stat(15))).append("/").append(loadPlayer.stat(16)).toString(), g, 45, 60, Graphics.TOP | Graphics.LEFT);
				GameScreen.fonts[0].drawText(GameScreen.battleMenuNames[mode], g, Input.centerX, 25, Graphics.HCENTER | Graphics.TOP);
				break;
			}
			case 1:
			case 0: {
				// Modes 0 and 1 draw two tabs and highlight the active one.
				for (int i = 0; i < 2; ++i) {
					if (i == mode) {
						GameScreen.spriteSheet.draw(g, 16, 14 + i * 35, 29, false);
					}
					GameScreen.fonts[0].drawText(GameScreen.battleMenuNames[i], g, 20 + i * 35, 25, Graphics.TOP | Graphics.LEFT);
				}
				if (mode == 0) {
					GameScreen.fonts[0].drawText("\u73b0\u6709\uff1a", g, 15, 60, Graphics.TOP | Graphics.LEFT);
					final int selected2;
					if ((selected2 = GameScreen.itemList.getCursor()) != -1) {
						final byte count2 = Player.itemCounts[(GameScreen.itemList.getEntry(selected2, 0)) / 13];
						GameScreen.fonts[1].drawText(new StringBuffer().append(count2).toString(), g, 45, 60, Graphics.TOP | Graphics.LEFT);
					}
				}
				GameScreen.fonts[0].drawText(new StringBuffer("\u91d1\u94b1\uff1a").append(Player.gold).toString(), g, Input.width - 15, 60, Graphics.TOP | Graphics.RIGHT);
				GameScreen.fonts[1].drawText(new StringBuffer().append(Player.gold).toString(), g, Input.width - 15, 60, Graphics.TOP | Graphics.RIGHT);
				break;
			}
			case 7: {
				// Mode 7 titles the shop and shows count and gold, as mode 4 does.
				drawText(g, "\u795e\u5668\u5546\u5e97", Input.centerX, 25 - Input.font.getHeight(), 0, Graphics.HCENTER | Graphics.TOP);
				GameScreen.fonts[0].drawText("\u73b0\u6709\uff1a", g, 15, 60, Graphics.TOP | Graphics.LEFT);
				final int selected3;
				if ((selected3 = GameScreen.itemList.getCursor()) != -1) {
					final byte count3 = Player.itemCounts[(GameScreen.itemList.getEntry(selected3, 0)) / 13];
					GameScreen.fonts[1].drawText(new StringBuffer().append(count3).toString(), g, 45, 60, Graphics.TOP | Graphics.LEFT);
				}
				GameScreen.fonts[0].drawText("\u91d1\u94b1\uff1a" + Player.gold, g, Input.width - 15, 60, Graphics.TOP | Graphics.RIGHT);
				GameScreen.fonts[1].drawText(new StringBuffer().append(Player.gold).toString(), g, Input.width - 15, 60, Graphics.TOP | Graphics.RIGHT);
				break;
			}
		}
		if (mode != 5 && mode != 6) {
			// List modes get a separator above the description area.
			g.setColor(8802321);
			g.fillRect(5, Input.height - 100 - 21 - 5, Input.width - 10, 2);
		}
		// The list is rebuilt only once after a scene change sets listStale, not on every frame.
		if (GameScreen.listStale) {
			GameScreen.listStale = false;
			fillItemList(GameScreen.listRect, mode);
		}
		if (mode == 2) {
			// In mode 2 the cursor is stored per player under its index, so it can be restored on
			// the next rebuild.
			GameScreen.selectionCache[loadPlayer.index] = GameScreen.itemList.getCursor();
		}
		g.setColor(0);
		GameScreen.itemList.paint(g, false);
		if (mode != 5 && mode != 6) {
			if (GameScreen.itemList.showScroll) {
				// The scroll bar uses the entry count as its total and the cursor as its position.
				drawScrollBar(GameScreen.spriteSheet, g, Input.width - 20, GameScreen.listRect[1] + 2, GameScreen.listRect[3] - 4, GameScreen.itemList.entryCount, GameScreen.itemList.getCursor());
			}
			Input.resetClip(g);
			// Description text in a 60-pixel area, 120 pixels above the bottom.
			GameState.drawWrappedText(g, GameScreen.description, 8, Input.height - 120, Input.width - 16, 60, false);
		}
	}
	
	/**
	 * Clears itemList and fills it for the mode. Each entry is a record offset (id * 13) plus a
	 * count, with -1 for shop rows and -2 for skills. It then lays the list out and sets the
	 * cursor and the description.
	 */
	private static void fillItemList(final int[] rect, final int mode) {
		// Text pages pass 0 as the second setItems argument, and lists pass 20.
		if (mode == 5 || mode == 6) {
			GameScreen.itemList.setItems(rect, 0);
		}
		else {
			GameScreen.itemList.setItems(rect, 20);
		}
		GameScreen.itemList.clearItems();
		GameScreen.itemList.textPage = false;
		final Player loadPlayer = Player.getMember(0, BaseScreen.currentMember);
		switch (mode) {
			case 3: {
				GameScreen.itemList.scrollable = false;
				for (int i = 0; i < Player.itemCounts.length; ++i) {
					// Mode 3 lists owned type 5 items, starting from id 0.
					if (Player.itemCounts[i] > 0 && GameTables.shortIndex[i * 13 + 6] == 5) {
						GameScreen.itemList.addEntry(i * 13, Player.itemCounts[i], true);
					}
				}
				break;
			}
			case 2: {
				GameScreen.itemList.scrollable = false;
				// stats[31] holds the count of learned entries, and the ids themselves start at
				// stats[32].
				for (int j = 0; j < loadPlayer.stats[31]; ++j) {
					GameScreen.itemList.addEntry(loadPlayer.stats[j + 32] * 13, -2, true);
				}
				break;
			}
			case 1: {
				GameScreen.itemList.scrollable = false;
				for (int k = 1; k < Player.itemCounts.length; ++k) {
					// Mode 1 lists every owned item except type 6, starting from id 1.
					if (Player.itemCounts[k] > 0 && GameTables.shortIndex[k * 13 + 6] != 6) {
						GameScreen.itemList.addEntry(k * 13, Player.itemCounts[k], true);
					}
				}
				break;
			}
			case 0: {
				GameScreen.itemList.scrollable = false;
				// Mode 0 lists the shop chosen by Player.shopIndex.
				for (int l = 0; l < GameTables.shopLists[Player.shopIndex].length; ++l) {
					GameScreen.itemList.addEntry(GameTables.shopLists[Player.shopIndex][l] * 13, -1, true);
				}
				break;
			}
			case 4: {
				GameScreen.itemList.scrollable = false;
				for (int n = 0; n < GameTables.battleShopItems.length; ++n) {
					GameScreen.itemList.addEntry(GameTables.battleShopItems[n] * 13, -1, true);
				}
				break;
			}
			case 6:
			case 5: {
				// Text pages centre the help text and break it on '+'.
				GameScreen.itemList.textPage = true;
				GameScreen.itemList.setStyle(Graphics.HCENTER | Graphics.TOP);
				GameScreen.itemList.setSeparator('+');
				GameScreen.itemList.setText(GameScreen.helpTexts[(mode == 5) ? 0 : 1], false);
				break;
			}
			case 7: {
				GameScreen.itemList.scrollable = false;
				// Before unlock flag 2 is set the shop lists artifactShopItems; once it is set it
				// lists artifactShopItemsUnlocked instead.
				if (!GameState.unlockFlags[2]) {
					for (int n2 = 0; n2 < GameTables.artifactShopItems.length; ++n2) {
						GameScreen.itemList.addEntry(GameTables.artifactShopItems[n2] * 13, -1, true);
					}
					break;
				}
				for (int n3 = 0; n3 < GameTables.artifactShopItemsUnlocked.length; ++n3) {
					GameScreen.itemList.addEntry(GameTables.artifactShopItemsUnlocked[n3] * 13, -1, true);
				}
				break;
			}
		}
		GameScreen.itemList.layout();
		if (mode == 5 || mode == 6) {
			// Text pages have no focused row and start at the top.
			GameScreen.itemList.focus = -1;
			GameScreen.itemList.scrollToRow(0);
			return;
		}
		if (mode == 2) {
			// listEntered set by a scene change makes mode 2 restore the saved cursor and other
			// modes go back to the top; otherwise the current cursor is kept.
			GameScreen.itemList.setCursor(GameScreen.listEntered ? GameScreen.selectionCache[loadPlayer.index] : GameScreen.itemList.getCursor());
		}
		else {
			GameScreen.itemList.setCursor(GameScreen.listEntered ? 0 : GameScreen.itemList.getCursor());
		}
		buildDescription(GameScreen.itemList, mode);
	}
	
	private static void moveListCursor(final Panel list, final int mode) {
		// Moves the list cursor one row on key 32768 or 32769, rebuilds the description, and sets
		// GameState.scrollOffset to 10 after each move.
		if (Input.isKeyDown(32768)) {
			list.moveCursor(-1);
			buildDescription(list, mode);
			GameState.scrollOffset = 10;
		}
		else if (Input.isKeyDown(32769)) {
			list.moveCursor(1);
			buildDescription(list, mode);
			GameState.scrollOffset = 10;
		}
	}

    /** 
     * 生成当前选中道具的说明文字
     * mode 为 1 时显示卖价, 否则显示价格与打折价;
     * mode 为 0, 4, 7 且未购打折卡时附加提示
     */
    private static void buildDescription(Panel pList, int mode) 
    {
        int id;
        if ((id = pList.getCursor()) == -1) // 未选中
        {
            description = "";
            return;
        }
        // 该道具数据在 GameTables.shortIndex 中的起始位置
        int idx = pList.getEntry(id, 0);

        // idx is the record offset of the entry under the cursor, and every column below is added
        // to it.
        String ingreds = "";
        // The type decides what each offset means. For skills (-2 and -1), idx+7 is the 真气 cost;
        // for items it is the price. For skills, idx+5 is a duration; for equipment and type 7 it
        // indexes texts.
        short type = GameTables.shortIndex[idx + 6];
        // For skills, column 11 picks the effect: 1 and 2 are timed effects on one's own side, 3
        // and 4 add a status with a success rate, and 0 heals or damages depending on the sign of
        // column 0.
        switch (type)
        {
        case -2: // 全体技能
            // Skill text starts with the cost from column 7.
            ingreds = String.valueOf("耗真气:");
            ingreds += GameTables.shortIndex[idx + 7];
            switch (GameTables.shortIndex[idx + 11])
            {
            case 1:
                ingreds += " 己方全体增强攻击";
                // Duration comes from column 5, and 2 is used when that value is not positive.
                ingreds += GameTables.shortIndex[idx + 5] > 0 
                    ? GameTables.shortIndex[idx + 5] : 2;
                ingreds += "回合";
                break;
                
            case 2:
                ingreds += " 己方全体增强防御";
                ingreds += GameTables.shortIndex[idx + 5] > 0 
                    ? GameTables.shortIndex[idx + 5] : 2;
                ingreds += "回合";
                break;
                
            case 3:
                // Column 12 picks a status-only skill (1) or a heal or damage combined with the
                // status (2).
                switch (GameTables.shortIndex[idx + 12])
                {
                case 1:
                    ingreds += " 专门技能,使对方全体中毒";
                    ingreds += GameTables.shortIndex[idx + 5] > 0 
                        ? GameTables.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += GameTables.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                    
                case 2:
                    // A positive column 0 heals by that percent; otherwise its negation is the
                    // damage percent. Column 9 adds a flat amount shown before the percent, as in
                    // 20+15%.
                    if (GameTables.shortIndex[idx] > 0)
                    {
                        ingreds += " 使己方全体加血";
                        ingreds += GameTables.shortIndex[idx + 9] > 0 
                            ? GameTables.shortIndex[idx + 9] + "+" : "";
                        ingreds += GameTables.shortIndex[idx];
                        ingreds += "%";
                    }
                    else
                    {
                        ingreds += " 使对方全体伤害";
                        ingreds += GameTables.shortIndex[idx + 9] > 0 
                            ? GameTables.shortIndex[idx + 9] + "+" : "";
                        ingreds += -GameTables.shortIndex[idx];
                        ingreds += "%";
                    }
                    ingreds += " 附加技能,使对方全体中毒";
                    ingreds += GameTables.shortIndex[idx + 5] > 0 
                        ? GameTables.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += GameTables.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                }
                break;
                
            case 4:
                switch (GameTables.shortIndex[idx + 12])
                {
                case 1:
                    ingreds += " 专门技能,使对方全体昏睡";
                    ingreds += GameTables.shortIndex[idx + 5] > 0 
                        ? GameTables.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += GameTables.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                    
                case 2:
                    if (GameTables.shortIndex[idx] > 0)
                    {
                        ingreds += " 使己方全体加血";
                        ingreds += GameTables.shortIndex[idx + 9] > 0 
                            ? GameTables.shortIndex[idx + 9] + "+" : "";
                        ingreds += GameTables.shortIndex[idx];
                        ingreds += "%";
                    }
                    else
                    {
                        ingreds += " 使对方全体伤害";
                        ingreds += GameTables.shortIndex[idx + 9] > 0 
                            ? GameTables.shortIndex[idx + 9] + "+" : "";
                        ingreds += -GameTables.shortIndex[idx];
                        ingreds += "%";
                    }
                    ingreds += " 附加技能,使对方全体昏睡";
                    ingreds += GameTables.shortIndex[idx + 5] > 0 
                        ? GameTables.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += GameTables.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                }
                break;
                
            case 0:
                if (GameTables.shortIndex[idx] > 0)
                {
                    ingreds += " 使己方全体加血";
                    ingreds += GameTables.shortIndex[idx + 9] > 0 
                        ? GameTables.shortIndex[idx + 9] + "+" : "";
                    ingreds += GameTables.shortIndex[idx];
                    ingreds += "%";
                }
                else
                {
                    ingreds += " 使对方全体伤害";
                    ingreds += GameTables.shortIndex[idx + 9] > 0 
                        ? GameTables.shortIndex[idx + 9] + "+" : "";
                    ingreds += -GameTables.shortIndex[idx];
                    ingreds += "%";
                }
                break;
            }
            break;
            
        // Single-target skills build the same text with single-target wording.
        case -1: // 单体技能
            ingreds = String.valueOf("耗真气:");
            ingreds += GameTables.shortIndex[idx + 7];
            switch (GameTables.shortIndex[idx + 11])
            {
            case 1:
                ingreds += " 己方单体增强攻击";
                ingreds += GameTables.shortIndex[idx + 5] > 0 
                    ? GameTables.shortIndex[idx + 5] : 2;
                ingreds += "回合";
                break;
                
            case 2:
                ingreds += " 己方单体增强防御";
                ingreds += GameTables.shortIndex[idx + 5] > 0 
                    ? GameTables.shortIndex[idx + 5] : 2;
                ingreds += "回合";
                break;
                
            case 3:
                switch (GameTables.shortIndex[idx + 12])
                {
                case 1:
                    ingreds += " 专门技能,使对方单体中毒";
                    ingreds += GameTables.shortIndex[idx + 5] > 0 
                        ? GameTables.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += GameTables.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                    
                case 2:
                    if (GameTables.shortIndex[idx] > 0)
                    {
                        ingreds += " 使己方单体加血";
                        ingreds += GameTables.shortIndex[idx + 9] > 0 
                            ? GameTables.shortIndex[idx + 9] + "+" : "";
                        ingreds += GameTables.shortIndex[idx];
                        ingreds += "%";
                    }
                    else
                    {
                        ingreds += " 使对方单体伤害";
                        ingreds += GameTables.shortIndex[idx + 9] > 0 
                            ? GameTables.shortIndex[idx + 9] + "+" : "";
                        ingreds += -GameTables.shortIndex[idx];
                        ingreds += "%";
                    }
                    ingreds += " 附加技能,使对方单体中毒";
                    ingreds += GameTables.shortIndex[idx + 5] > 0 
                        ? GameTables.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += GameTables.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                }
                break;
                
            case 4:
                switch (GameTables.shortIndex[idx + 12])
                {
                case 1:
                    ingreds += " 专门技能,使对方单体昏睡";
                    ingreds += GameTables.shortIndex[idx + 5] > 0 
                        ? GameTables.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += GameTables.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                    
                case 2:
                    if (GameTables.shortIndex[idx] > 0)
                    {
                        ingreds += " 使己方单体加血";
                        ingreds += GameTables.shortIndex[idx + 9] > 0 
                            ? GameTables.shortIndex[idx + 9] + "+" : "";
                        ingreds += GameTables.shortIndex[idx];
                        ingreds += "%";
                    }
                    else
                    {
                        ingreds += " 使对方单体伤害";
                        ingreds += GameTables.shortIndex[idx + 9] > 0 
                            ? GameTables.shortIndex[idx + 9] + "+" : "";
                        ingreds += -GameTables.shortIndex[idx];
                        ingreds += "%";
                    }
                    ingreds += " 附加技能,使对方单体昏睡";
                    ingreds += GameTables.shortIndex[idx + 5] > 0 
                        ? GameTables.shortIndex[idx + 5] : 2;
                    ingreds += "回合(成功率";
                    ingreds += GameTables.shortIndex[idx + 10];
                    ingreds += "%)";
                    break;
                }
                break;
                
            case 0:
                if (GameTables.shortIndex[idx] > 0)
                {
                    ingreds += " 使己方单体加血";
                    ingreds += GameTables.shortIndex[idx + 9] > 0 
                        ? GameTables.shortIndex[idx + 9] + "+" : "";
                    ingreds += GameTables.shortIndex[idx];
                    ingreds += "%";
                }
                else
                {
                    ingreds += " 使对方单体伤害";
                    ingreds += GameTables.shortIndex[idx + 9] > 0 
                        ? GameTables.shortIndex[idx + 9] + "+" : "";
                    ingreds += -GameTables.shortIndex[idx];
                    ingreds += "%";
                }
                break;
            }
            break;
            
        case 0: // 攻击类装备
            if (mode == 1)
            {
                // Equipment sells for half its price: 300 sells for 150, while buyers see 300 and
                // the 7/10 price of 210.
                ingreds = "卖价:" + (GameTables.shortIndex[idx + 7] >> 1);
            }
            else
            {
                ingreds = "价格:" + GameTables.shortIndex[idx + 7] + " 打折价:" 
                      + GameTables.shortIndex[idx + 7] * 7 / 10;
            }
            ingreds += " 暴击率:+" + GameTables.shortIndex[idx + 10] 
                + " 暴击:+" + GameTables.shortIndex[idx + 11] 
                + " 攻击:+" + GameTables.shortIndex[idx + 2];
            ingreds += ",所需等级:" + GameTables.shortIndex[idx + 12];
            break;
            
        case 1: // 防御类装备
        case 3:
            if (mode == 1)
            {
                ingreds = "卖价:" + (GameTables.shortIndex[idx + 7] >> 1);
            }
            else
            {
                ingreds = "价格:" + GameTables.shortIndex[idx + 7] + " 打折价:" 
                    + GameTables.shortIndex[idx + 7] * 7 / 10;
            }
            ingreds += " 防御:+" + GameTables.shortIndex[idx + 3];
            ingreds += ",所需等级:" + GameTables.shortIndex[idx + 12];
            break;
            
        case 2: // 攻防兼备装备
        case 4:
            if (mode == 1)
            {
                ingreds = "卖价:" + (GameTables.shortIndex[idx + 7] >> 1);
            }
            else
            {
                ingreds = "价格:" + GameTables.shortIndex[idx + 7] + " 打折价:" 
                      + GameTables.shortIndex[idx + 7] * 7 / 10;
            }
            ingreds += " 暴击率:+" + GameTables.shortIndex[idx + 10] 
                + " 暴击:+" + GameTables.shortIndex[idx + 11] 
                + " 攻击:+" + GameTables.shortIndex[idx + 2];
            ingreds += " 防御:+" + GameTables.shortIndex[idx + 3];
            ingreds += ",所需等级:" + GameTables.shortIndex[idx + 12];
            break;
            
        case 5: // 恢复类道具
            if (mode == 1)
            {
                // Recovery items sell for a tenth of their price.
                ingreds = "卖价:" + GameTables.shortIndex[idx + 7] / 10;
            }
            else
            {
                ingreds = "价格:" + GameTables.shortIndex[idx + 7] 
                    + " 打折价:" + GameTables.shortIndex[idx + 7] * 7 / 10;
            }
                
            // 非零时为解除异常状态, 零时为恢复血气/真气
            switch (GameTables.shortIndex[idx + 10])
            {
            case 1:
                ingreds += " 解除人物死亡状态";
                break;
                
            case 2:
                ingreds += " 解除人物中毒状态";
                break;
                
            case 3:
                ingreds += " 解除人物昏睡状态";
                break;
                
            case 0:
                if (GameTables.shortIndex[idx] > 0)
                {
                    ingreds += " 恢复血气";
                    ingreds += GameTables.shortIndex[idx + 2] > 0 
                        ? GameTables.shortIndex[idx + 2] + "+" : "";
                    ingreds += GameTables.shortIndex[idx];
                    ingreds += "%";
                }
                if (GameTables.shortIndex[idx + 1] > 0)
                {
                    ingreds += " 恢复真气";
                    ingreds += GameTables.shortIndex[idx + 3] > 0 
                        ? GameTables.shortIndex[idx + 3] + "+" : "";
                    ingreds += GameTables.shortIndex[idx + 1];
                    ingreds += "%";
                }
                break;
            }
            break;
            
        case 6:
            ingreds = "价格:" + GameTables.shortIndex[idx + 7] 
                + " 打折价:" + GameTables.shortIndex[idx + 7] * 7 / 10;
            break;
            
        case 7:
            if (mode == 1)
            {
                ingreds = "卖价:" + (GameTables.shortIndex[idx + 7] >> 1);
            }
            else
            {
                ingreds = "价格:" + GameTables.shortIndex[idx + 7] 
                    + " 打折价:" + GameTables.shortIndex[idx + 7] * 7 / 10;
            }
            break;
        default:break;
        }

        // Types 0 to 4 and 7 append the text indexed by column 5; a -1 there leaves the whole
        // description empty.
        if (type != 0 && type != 1 && type != 2 && type != 3 && type != 4 && type != 7)
        {
            description = ingreds;
        }
        else
        {
            // 附加说明文字, -1 表示没有
            description = GameTables.shortIndex[idx + 5] == -1 
                ? "" : ingreds + " " + BaseScreen.texts[GameTables.shortIndex[idx + 5]];
        }
        // Shop modes 0, 4 and 7 add a note while the discount card is not owned.
        if ((mode == 0 || mode == 4 || mode == 7) && !discountCardOwned)
        {
            description = String.valueOf(description) + "(未购打折卡)";
        }
    }

	/**
	 * Copies one actionTable row into messageLines and rowActions and opens it with a dialog type
	 * equal to the row index. Row 2 holds 14 entries, so it gives seven rows.
	 */
	private static void showActionMenu(int index, int actor, int titleId) {
		GameScreen.actorIndex = actor;
		int entry = 0;
		while (entry < GameScreen.actionTable[index].length) {
			// Each pair is a label index followed by its action code.
			GameScreen.messageLines[entry / 2] = actionNames[GameScreen.actionTable[index][entry]];
			GameScreen.rowActions[entry / 2] = (byte)GameScreen.actionTable[index][entry + 1];
			entry += 2;
		}
		// At loop exit entry equals the row length, so entry / 2 is the number of pairs shown. The
		// row index doubles as the dialog type, which drawDialogBox tests for 2.
		GameScreen.openDialog(entry / 2, titleId >= 0 ? BaseScreen.texts[titleId] : null, 0, index, 2);
	}

	/**
	 * Shared setup for every dialog. mode 0 closes itself after a countdown, mode 1 closes on key
	 * 0, and mode 2 closes on confirm. A negative selected value means a plain message with no
	 * highlighted row.
	 */
	private static void openDialog(int count, String text, int selected, int type, int mode) {
		Input.releaseKeys();
		GameScreen.dialogType = type;
		GameScreen.dialogTitle = text;
		GameScreen.dialogMode = mode;
		GameScreen.dialogTimer = 20;
		GameScreen.dialogRows = count;
		// A single row is sized by the font height, more rows by itemList's line height. With two
		// rows, a title and 20-pixel lines, the box is 3 * 20 + 15 = 75 high.
		if (count == 1) {
			GameScreen.boxRect[3] = (GameScreen.dialogRows + (text != null ? 1 : 0)) * Input.font.getHeight() + 15;
		} else {
			GameScreen.boxRect[3] = (GameScreen.dialogRows + (text != null ? 1 : 0)) * GameScreen.itemList.lineHeight + 15;
		}
		// Message boxes span the screen and choice boxes are 160 pixels wide; both are centred.
		GameScreen.boxRect[2] = selected < 0 ? Input.width : 160;

		GameScreen.boxRect[0] = Input.centerX - (GameScreen.boxRect[2] >> 1);
		GameScreen.boxRect[1] = Input.centerY - (GameScreen.boxRect[3] >> 1);
		GameScreen.boxRect[4] = 0;
		GameScreen.boxRect[5] = 0;
		// Setting dialogOpen makes the panels and scenes paint drawDialogBox.
		GameScreen.dialogOpen = true;
		GameScreen.dialogCursor = selected;
		GameScreen.lastAction = -1;
		// Frames before this countdown reach zero are not counted, since dialogTimer starts at 20
		// and the check is a post-decrement below zero.
		Camera.enabled = false;
	}

	/**
	 * kind 0 is the experience result for party member index, kind 1 is gold, kind 2 is the item
	 * pair starting at rewards[index], and kind 3 lists the potential gained since lastPotential for
	 * each member.
	 */
	public static void showResult(int index, int kind) {
		int lines;
		switch (kind) {
			case 0:
			{
				Player player = Player.units[0][index];
				dialogTitle = BaseScreen.texts[player.stat(8)];
				// Each member's share is the experience reward divided by the party size: 300 over
				// 3 members gives 100.
				int expGain = Player.rewards[0] / (Player.counts)[0];
				// Members above the cap (Player.level), or at it once the cap is lifted, get nothing now. Their share
				// goes into gainBuffer and expGain drops to 0.
				if(player.stats[0] > Player.level){
					gainBuffer[player.index] += expGain;
					expGain = 0;
				} else if(player.stats[0] == Player.level && Player.levelCapLifted ){
					gainBuffer[player.index] += expGain;
					expGain = 0;
				}
				lines = 1;
				// A member whose level is in [level, level+10) while the cap is not lifted is held
				// at the cap. This happens when the scaled gain would pass the threshold at
				// levelExp[level], or whenever the member is already above the cap. The
				// gain is banked instead of applied.
				if (player.stats[0] >= Player.level && player.stats[0] < Player.level + 10 && player.stats[1] + expGain*difficulty > GameTables.levelExp[Player.level] && !Player.levelCapLifted
						|| player.stats[0] > Player.level && player.stats[0] < Player.level + 10 && !Player.levelCapLifted) {
					// The first time the cap is hit, scene 18 opens with smsIndex 4; later hits
					// only bank the experience.
					if (GameScreen.cancelable) {
						GameScreen.cancelable = false;
						GameState.smsIndex = 4;
						int scene = 18;
						switchScene(scene);
					}
					gainBuffer[player.index] += expGain;
					GameScreen.messageLines[0] = "达等级上限,右软键商城解除";

				} else {
					// Banked experience is added to this share and the bank is cleared.
					expGain += gainBuffer[player.index];
					gainBuffer[player.index] = 0;
					// With difficulty 2, the message shows the share together with the multiplier.
					GameScreen.messageLines[0] = new StringBuffer("获得经验").append(difficulty==2?new StringBuffer(String.valueOf(expGain)).append("*").append(difficulty).toString():new StringBuffer(String.valueOf(expGain)).toString()).append("点").toString();

					int oldLevel = player.stats[0];
					// lastPotential is saved before the gain, so the potential page can show the
					// difference.
					player.lastPotential = player.potential;
					int newLevel;
					// gainExp receives the share times difficulty; a result above 0 is the new
					// level reached.
					if ((newLevel = player.gainExp(expGain * difficulty)) > 0) {
						++lines;
						GameScreen.messageLines[1] = new StringBuffer("升级到").append(newLevel).append("级").toString();
						int[] skills;
						if ((skills = player.learnSkills(oldLevel, newLevel)) != null && skills.length != 0) {
							int length = skills.length;
							// Skills learned between the two levels are listed from row 2 until
							// the first 0.
							for (int skillIndex = 0; skillIndex < length && skills[skillIndex] != 0; ++skillIndex) {
								++lines;
								GameScreen.messageLines[skillIndex + 2] = new StringBuffer("学会技能:r").append(itemName(skills[skillIndex] * 13)).append("g").toString();
							}
						}
					}
				}
				break;
			}
			case 1: {
				dialogTitle = null;
				lines = 1;
				// The gold reward is added when its page is shown.
				GameScreen.messageLines[0] = new StringBuffer("获得金钱").append(Player.rewards[1]).append("两").toString();
				(Player.gold) += Player.rewards[1];
				break;
			}
			case 2: {
				dialogTitle = null;
				lines = 1;

				// rewards[index] is the item id and rewards[index + 1] the count; the name comes
				// from the record at id * 13.
				GameScreen.messageLines[0] = new StringBuffer("获得:").append(itemName(Player.rewards[index] * 13)).append("x").append(Player.rewards[index + 1]).toString();
				Player.addItem(Player.rewards[index], Player.rewards[index + 1]);
				break;

			}
			case 3:{
				dialogTitle = null;
				lines = 0;
				int count = Player.counts[0];
				// One line per member whose potential rose since lastPotential, followed by a
				// closing hint line.
				for (int i = 0; i < count; i++) {
					int delta;
					if ((delta = Player.getMember(0, i).potential - Player.getMember(0, i).lastPotential) > 0) {
						GameScreen.messageLines[lines++] = new StringBuffer("r").append(BaseScreen.texts[Player.getMember(0, i).stat(8)])
		                          .append("g获得").append(delta).append("点潜能").toString();
					}
				}
				GameScreen.messageLines[lines++] = "按r1键g可修炼内功";

				break;

			}

			default:
				lines = 0;
				break;
		}
		// Every result page is a message dialog with no cursor, closed by confirm.
		openDialog(lines, dialogTitle, -1, -2, 2);
	}

	/**
	 * Shows the task title at texts[221 + 2 * task] under a fixed heading, closed by confirm.
	 */
	public static void showTaskUpdate(int task) {
		dialogTitle = "任务更新";
		GameScreen.messageLines[0] = BaseScreen.texts[221 + (task << 1)];
		openDialog(1, dialogTitle, -1, -1, 2);
	}

	/**
	 * One-line message closed by key 32772.
	 */
	public static void showMessage(String message) {
		GameScreen.messageLines[0] = message;
		openDialog(1, null, -1, -1, 2);
	}

	/**
	 * The same message in mode 0, so it closes by itself once dialogTimer runs out.
	 */
	public static void showNotice(String message) {
		GameScreen.messageLines[0] = message;
		openDialog(1, null, -1, -1, 0);
	}

	/**
	 * Adds a second line and uses mode 1, so only the 0 key closes it.
	 */
	public static void showClosable(String message) {
		GameScreen.messageLines[0] = message;
		GameScreen.messageLines[1] = "r0键关闭提示框g";
		openDialog(2, null, -1, -1, 1);
	}

	/**
	 * Two options with the cursor on the first. This dialog is type -1, so confirm closes it
	 * without calling applyAction.
	 */
	public static void showConfirm(String title, String option1, String option2) {
		GameScreen.messageLines[0] = option1;
		GameScreen.messageLines[1] = option2;
		openDialog(2, title, 0, -1, 2);
	}

	/**
	 * Paints the open dialog and handles its keys. The battle ring (type 2) returns early; other
	 * types draw a framed list of rows.
	 */
	private static void drawDialogBox(Graphics graphics) {
		Input.resetClip(graphics);
		if (GameScreen.dialogType == 2) {
			Player actor = Player.getMember(0, GameScreen.actorIndex);
			int centerX = Input.centerX;
			int baseY = Input.centerY - 20;
			// The type-2 dialog is a ring of slots drawn around the screen centre. ringSlots[actor]
			// holds the chosen slot, which is 0 to 4 or 6, and ringMarker marks it at that
			// slot's offset.
			GameScreen.spriteSheet.draw(graphics, 45, centerX, baseY, false);
			// The cursor bank is drawn 95 pixels above the ring centre.
			GameScreen.cursor.moveTo(centerX, baseY - 95, false);
			GameScreen.cursor.draw(graphics, 0, 0);
			// Slot positions around the centre: 0 in the middle, 1 left, 4 right, 3 above, 2
			// below, and 6 96 pixels above, at the cursor.
			if (GameScreen.ringSlots[actor.index] == 0) {
				GameScreen.ringMarker.moveTo(centerX, baseY, false);
				GameScreen.ringMarker.draw(graphics, 0, 0);
			} else if (GameScreen.ringSlots[actor.index] == 1) {
				GameScreen.ringMarker.moveTo(centerX - 50, baseY + 4, false);
				GameScreen.ringMarker.draw(graphics, 0, 0);
			} else if (GameScreen.ringSlots[actor.index] == 2) {
				GameScreen.ringMarker.moveTo(centerX, baseY + 50 + 4, false);
				GameScreen.ringMarker.draw(graphics, 0, 0);
			} else if (GameScreen.ringSlots[actor.index] == 3) {
				GameScreen.ringMarker.moveTo(centerX, baseY - 50, false);
				GameScreen.ringMarker.draw(graphics, 0, 0);
			} else if (GameScreen.ringSlots[actor.index] == 4) {
				GameScreen.ringMarker.moveTo(centerX + 50, baseY, false);
				GameScreen.ringMarker.draw(graphics, 0, 0);
			} else if (GameScreen.ringSlots[actor.index] == 6) {
				GameScreen.ringMarker.moveTo(centerX, baseY - 96, false);
				GameScreen.ringMarker.draw(graphics, 0, 0);
			}
			// arrow keys move the highlight between the slots placed around the actor
			if (GameScreen.ringSlots[actor.index] == 0) {
				// Each slot has its own move table. From slot 0, keys 32771, 32770, 32768 and
				// 32769 go to slots 4, 1, 3 and 2; slot 6 is reached from 2 or 3 and is left only
				// by the vertical keys.
				if (Input.isPressed(32771)) {
					GameScreen.ringSlots[actor.index] = 4;
				} else if (Input.isPressed(32770)) {
					GameScreen.ringSlots[actor.index] = 1;
				} else if (Input.isPressed(32768)) {
					GameScreen.ringSlots[actor.index] = 3;
				} else if (Input.isPressed(32769)) {
					GameScreen.ringSlots[actor.index] = 2;
				}
			} else if (GameScreen.ringSlots[actor.index] == 1) {
				if (Input.isPressed(32771)) {
					GameScreen.ringSlots[actor.index] = 0;
				} else if (Input.isPressed(32770)) {
					GameScreen.ringSlots[actor.index] = 4;
				} else if (Input.isPressed(32768)) {
					GameScreen.ringSlots[actor.index] = 3;
				} else if (Input.isPressed(32769)) {
					GameScreen.ringSlots[actor.index] = 2;
				}
			} else if (GameScreen.ringSlots[actor.index] == 4) {
				if (Input.isPressed(32771)) {
					GameScreen.ringSlots[actor.index] = 1;
				} else if (Input.isPressed(32770)) {
					GameScreen.ringSlots[actor.index] = 0;
				} else if (Input.isPressed(32768)) {
					GameScreen.ringSlots[actor.index] = 3;
				} else if (Input.isPressed(32769)) {
					GameScreen.ringSlots[actor.index] = 2;
				}
			} else if (GameScreen.ringSlots[actor.index] == 2) {
				if (Input.isPressed(32771)) {
					GameScreen.ringSlots[actor.index] = 4;
				} else if (Input.isPressed(32770)) {
					GameScreen.ringSlots[actor.index] = 1;
				} else if (Input.isPressed(32768)) {
					GameScreen.ringSlots[actor.index] = 0;
				} else if (Input.isPressed(32769)) {
					GameScreen.ringSlots[actor.index] = 6;
				}
			} else if (GameScreen.ringSlots[actor.index] == 3) {
				if (Input.isPressed(32771)) {
					GameScreen.ringSlots[actor.index] = 4;
				} else if (Input.isPressed(32770)) {
					GameScreen.ringSlots[actor.index] = 1;
				} else if (Input.isPressed(32768)) {
					GameScreen.ringSlots[actor.index] = 6;
				} else if (Input.isPressed(32769)) {
					GameScreen.ringSlots[actor.index] = 0;
				}
			} else if (GameScreen.ringSlots[actor.index] == 6) {
				if (Input.isPressed(32768)) {
					GameScreen.ringSlots[actor.index] = 2;
				} else if (Input.isPressed(32769)) {
					GameScreen.ringSlots[actor.index] = 3;
				}
			}
			// On confirm, the slot number indexes rowActions directly, so rowActions needs at
			// least 7 entries for slot 6.
			if (Input.isPressed(32772)) {
				if (GameScreen.ringSlots[actor.index] >= 0) {
					// With row 2 of actionTable, slot 0 runs action 6 and slot 6 runs action 11.
					GameScreen.applyAction(GameScreen.rowActions[GameScreen.ringSlots[actor.index]]);
				}
				closeDialog();
			}
			return;
		}
		// boxCopy receives a copy of the box rectangle, so the drawing below reads a stable
		// copy.
		drawFrame(graphics, GameScreen.boxRect[0], GameScreen.boxRect[1], GameScreen.boxRect[2], GameScreen.boxRect[3]);
		System.arraycopy(GameScreen.boxRect, 0, GameScreen.boxCopy, 0, 4);
		int centerX = GameScreen.boxCopy[0] + (GameScreen.boxCopy[2] >> 1);
		int rowY = GameScreen.boxCopy[1] + 7;
		if (GameScreen.dialogTitle != null) {
			drawText(graphics, GameScreen.dialogTitle, centerX, rowY, 0, Graphics.HCENTER | Graphics.TOP);
			// The title takes up one row.
			rowY += GameScreen.itemList.lineHeight;
		}
		graphics.setColor(0);
		for (int row = 0; row < GameScreen.dialogRows; ++row) {
			int color = graphics.getColor();
			if (dialogCursor == row) {
				// The highlighted row gets a filled band, inset 16 pixels from each side.
				graphics.setColor(12152111);
				graphics.fillRect(GameScreen.boxCopy[0] + 16, rowY, GameScreen.boxCopy[2] - 32, Input.font.getHeight());
			}
			graphics.setColor(color);
			// Rows are centred by drawColoredText, so 'r' and 'g' markers in them are not printed.
			drawColoredText(graphics, GameScreen.messageLines[row], rowY);
			rowY += GameScreen.itemList.lineHeight;
		}
		if (GameScreen.dialogCursor >= 0) {
			// The cursor is clamped to [0, dialogRows - 1]; MathUtil.clamp excludes its upper bound.
			GameScreen.dialogCursor = moveCursor(GameScreen.dialogCursor, 0, GameScreen.dialogRows, 1);
		}
		if (GameScreen.dialogMode == 2 && Input.isPressed(32772)) {
			// Logs the confirmed row to standard output.
			System.out.println(new StringBuffer("dialogIndex:").append(GameScreen.dialogCursor).toString());
			if (GameScreen.dialogCursor >= 0 && (dialogType == 0 || dialogType == 1 || dialogType == 2)) {
				GameScreen.applyAction(GameScreen.rowActions[GameScreen.dialogCursor]);
			}
			closeDialog();
			return;
		}
		if (GameScreen.dialogMode == 1 && Input.isPressed(Input.KEY_NUM0)) {
			closeDialog();
			return;
		}
		// Post-decrement from 20: the values 20 down to 0 pass the test, so the dialog closes on
		// the 22nd frame.
		if (GameScreen.dialogMode == 0 && GameScreen.dialogTimer-- < 0) {
			closeDialog();
		}
	}

	/**
	 * Sets the colour and then draws; the colour stays set on graphics afterwards.
	 */
	public static void drawText(Graphics graphics, String text, int x, int y, int color, int anchor) {
		graphics.setColor(color);
		graphics.drawString(text, x, y, anchor);
	}

	/**
	 * Bit 1 of keys reads up and down (32768, 32769) and bit 2 reads left and right (32770,
	 * 32771); a horizontal key wins when both are pressed. The result goes through
	 * MathUtil.clamp(current + delta, min, max), and battle state 2 calls it with 0, -2 and 2 to
	 * get just the direction.
	 */
	private static int moveCursor(int current, int min, int max, int keys) {
		int delta = 0;
		if ((keys & 1) != 0) {
			if (Input.isPressed(32768)) {
				delta = -1;
			} else if (Input.isPressed(32769)) {
				delta = 1;
			}
		}
		if ((keys & 2) != 0) {
			if (Input.isPressed(32770)) {
				delta = -1;
			} else if (Input.isPressed(32771)) {
				delta = 1;
			}
		}
		if (delta != 0) {
			return MathUtil.clamp(current + delta, min, max);
		}
		return current;
	}

	private static void applyAction(int action) {
		GameScreen.lastAction = action;
		switch (action) {
			// Action 4 buys one of the item whose record offset is actorIndex, if the price,
			// discounted when the card is owned, fits in the gold.
			case 4: {
				short price = GameTables.shortIndex[GameScreen.actorIndex + 7];
				if ((discountCardOwned?price*7/10:price) <= Player.gold) {
					Player.gold -= discountCardOwned?price*7/10:price;
					Player.addItem(GameScreen.actorIndex / 13, 1);
				}
				break;
			}
			case 5: {
				// Action 5 sells one: type 5 items return a tenth of column 7, other items half,
				// so a price of 300 returns 30 or 150.
				short refund = GameTables.shortIndex[GameScreen.actorIndex + 7];
				if( GameTables.shortIndex[GameScreen.actorIndex + 6]== 5) Player.gold += (refund / 10);
				else Player.gold += (refund / 2);
				Player.addItem(GameScreen.actorIndex / 13, -1);
				break;
			}
		}
		// Any nonzero action marks the list for rebuilding and keeps its cursor.
		if (action != 0) {
			GameScreen.listStale = true;
			GameScreen.listEntered = false;
		}
	}

	// rows are numbered across the three tables, one after another
	private static short[] getTableRow(int index) {
		// With 40 transition rows and 30 lexer rows, index 45 reads LexerTable row 5 and index 75
		// reads CodeTable row 5.
		if (index < TransitionTable.transitions.length) {
			return TransitionTable.transitions[index];
		}
		if (index >= TransitionTable.transitions.length && index < TransitionTable.transitions.length + LexerTable.table.length) {
			return LexerTable.table[index - TransitionTable.transitions.length];
		}
		return CodeTable.entries[index - TransitionTable.transitions.length - LexerTable.table.length];
	}

	/**
	 * Opens a map conversation for the given row and stops the camera; render then pages through
	 * it.
	 */
	public static void startConversation(int scene) {
		(GameScreen.conversationOpen) = true;
		Camera.enabled = false;
		GameScreen.infoIndex = scene;
		GameScreen.infoStep = 0;
		// The box spans the screen; entry 5 is two line heights plus 30, and the text panel sits
		// in the bottom part.
		GameScreen.boxRect[0] = 6;
		GameScreen.boxRect[1] = 0;
		GameScreen.boxRect[2] = Input.width - 6;
		GameScreen.boxRect[3] = Input.height - 3;
		GameScreen.boxRect[4] = 0;
		GameScreen.boxRect[5] = (GameScreen.itemList.lineHeight << 1) + 30;
		GameScreen.listView.setBounds(GameScreen.boxRect[0] + 4, GameScreen.boxRect[3] - GameScreen.boxRect[5] + 10, GameScreen.boxRect[2] - 16, GameScreen.itemList.lineHeight << 1, 0);
		GameScreen.listView.reset();
		GameScreen.listView.slideOffset = GameScreen.listView.lineHeight << 1;
		GameScreen.listView.scrollable = false;
		// The first page's text index is entry 2 of the row; entry 3, when it is not -1, names an
		// actor, which is animated with entry 4.
		GameScreen.listView.setText(BaseScreen.texts[getTableRow(GameScreen.infoIndex)[2]], false);
		ImageBank sprite;
		if (getTableRow(GameScreen.infoIndex)[GameScreen.infoStep + 3] != -1 && (sprite = ImageBank.findActor(getTableRow(GameScreen.infoIndex)[GameScreen.infoStep + 3])) != null) {
			sprite.setAnimation(165, getTableRow(GameScreen.infoIndex)[GameScreen.infoStep + 4], false, true);
		}
		// Replaces the current key with keyCodes[4], keeping the previous one in lastKey.
		Input.lastKey = Input.currentKey;
		Input.currentKey = BaseScreen.keyCodes[4];
	}

	/**
	 * Turns the battle overlay on or off, tells the camera, and resets the results page and the
	 * battle state.
	 */
	public static void setBattleShown(boolean shown, int delay) {
		GameScreen.battleShown = shown;
		Camera.setBattle(shown);
		GameScreen.pageIndex = 0;
		GameScreen.battleState = 0;
		BaseScreen.resetFlag = 0;
	}

	/**
	 * The angle must be 0 to 359.
	 */
	public static int getSin(int angle) {
		return sineTable[angle];
	}

	/**
	 * cos(a) is read as sin(a + 90) wrapped to 0..359, so getCos(0) reads sineTable[90], about
	 * 1024.
	 */
	public static short getCos(int angle) {
		int sinIndex = (angle + 90) % 360;
		return sineTable[sinIndex];
	}

	/**
	 * True when any unit counted on side 1 reports isBoss.
	 */
	private static boolean hasLivingBoss() {
		int count = (Player.counts)[1];
		for (int i = 0; i < count; i++) {
			if (Player.getMember(1, i).isBoss()) {
				return true;
			}
		}
		return false;
	}

    /**
     * Draws the enemy HP bars, runs one step of the battle state machine, then draws the target
     * markers, the bottom status panel and the party gauges.
     */
    private static void updateBattle(Graphics graphics) {
        // Log the state, then draw the enemy HP bars
        System.out.println("battleState:::" + battleState);
        // selected is the member whose turn it is; the states below reassign it from chooseUnit.
        Player selected = Player.getMember(0, currentMember);
        for (int i = 0; i < Player.units[1].length; i++) {
            Player enemy;
            if ((enemy = Player.units[1][i]) != null) {
                int hp = enemy.stat(10);
                int maxHp = enemy.stat(11);
                int barX = enemy.x - Camera.offsetX - 10;
                int barY = enemy.y - Camera.offsetY + 3;
                graphics.setColor(0);
                if (hp != 0) {
                    graphics.drawRect(barX, barY, 20, 3);
                    graphics.setColor(16711680);
                    // Bar fill is hp * 18 / max, so 30 of 60 fills 9 pixels. Enemies at 0 HP get
                    // no bar.
                    graphics.fillRect(barX + 1, barY + 1, hp * 18 / maxHp, 2);
                }
            }
        }

        switch (battleState) {
            case 0: { // Waiting for player to select an action
                if (Input.isPressed(32772)) {
                    // actorIndex becomes the member index, which the ring dialog uses to look up
                    // ringSlots.
                    showActionMenu(2, currentMember, selected.stat(8));
                    battleState = 1;
                }
                break;
            }
            case 1: { // Action selection window open
                // The action window stays open while dialogOpen is set; lastAction is read only
                // after it closes.
                if (!dialogOpen) {

                    switch (lastAction) {
                        case 0:
                            battleState = 0;
                            break;
                        case 6: { // Attack
                            battleState = 2;
                            actionStep = 0;
                            targetEnemies = true;
                            cursorPos = Player.findFirst(1, (byte) 5);
                            targetUnit = Player.getMember(1, cursorPos);
                            break;
                        }
                        case 7: // Skill
                        case 8: // Item
                            switchScene(15);
                            // Skill and item both open scene 15; listMode 2 or 3 (and 4 for case
                            // 12) records which list that scene shows.
                            listMode = lastAction == 7 ? 2 : 3;
                            battleState = 0;
                            break;
                        // Action 9 sets defending and passes the turn on.
                        case 9:
                            selected.defending = true;
                            selected = chooseUnit(false);
                            break;
                        case 10: { // Escape
                            boolean flag = true;
                            // Escape always fails when hasLivingBoss() is true or any unit on side
                            // 0 matches 0; otherwise random(100) must land in 1..19.
                            if (hasLivingBoss() || Player.hasMemberInState(0, (byte) 0)) {
                                flag = false;
                            } else {
                                int number = Player.random(100);
                                flag = number > 0 && number < 20;
                            }
                            if (!flag) {
                                showMessage("逃跑失败");
                                battleState = 17;
                            } else {
                                actionStep = 0;
                                battleState = 8;
                            }
                            break;
                        }
                        case 11: {
                            if (flagFight) {
                                showMessage("此战斗不可使用“灭”功能");
                                battleState = 0;
                            } else {
                                GameState.smsIndex = 16;
                                switchScene(18);
                                // A red flash starts after scene 18 opens.
                                Camera.flash(16711680);
                            }
                            break;
                        }
                        case 12: {
                            switchScene(15);
                            listMode = 4;
                            battleState = 0;
                            break;
                        }
                    }
                }
                break;
            }
            case 2: { // Choosing a target
                // dir is non-zero only on a cursor key; with no key the target and targetUnit stay
                // as they were.
                int dir = moveCursor(0, -2, 2, 3);
                int side = targetEnemies ? 1 : 0;
                if (dir != 0) {
                    // Cure items (type 5 with a nonzero column 10) walk only the members in state
                    // 0, 1 or 2 that match the cure.
                    if (GameTables.shortIndex[actionStep + 6] == 5 && GameTables.shortIndex[actionStep + 10] != 0) {
                        if (GameTables.shortIndex[actionStep + 10] == 1 && Player.hasMemberInState(0, (byte) 0)) {
                            int next;
                            if ((next = Player.findNext(side, cursorPos, (byte) 0, dir)) != -1) {
                                cursorPos = next;
                            }
                            targetUnit = Player.getMember(side, cursorPos);
                        }
                        if (GameTables.shortIndex[actionStep + 10] == 2 && Player.hasMemberInState(0, (byte) 1)) {
                            int next;
                            if ((next = Player.findNext(side, cursorPos, (byte) 1, dir)) != -1) {
                                cursorPos = next;
                            }
                            targetUnit = Player.getMember(side, cursorPos);
                        }
                        if (GameTables.shortIndex[actionStep + 10] == 3 && Player.hasMemberInState(0, (byte) 2)) {
                            int next;
                            if ((next = Player.findNext(side, cursorPos, (byte) 2, dir)) != -1) {
                                cursorPos = next;
                            }
                            targetUnit = Player.getMember(side, cursorPos);
                        }
                    } else {
                        // Other actions walk units in state 5, going back to the first one when
                        // findNext finds none.
                        int next;
                        if ((next = Player.findNext(side, cursorPos, (byte) 5, dir)) != -1) {
                            cursorPos = next;
                        } else {
                            cursorPos = Player.findFirst(side, (byte) 5);
                        }
                        targetUnit = Player.getMember(side, cursorPos);
                    }
                }
                if (Input.isPressed(32772) || Input.isPressed(16389)) {
                    battleState = 3;
                    selected.beginAction();
                    if (lastAction == 6) {
                        // A plain attack first walks to 70 pixels right of the target.
                        selected.moveTo(targetUnit.x + 70, targetUnit.y, false);
                    }
                } else if (Input.isPressed(16390)) {
                    // Key 16390 goes back to choosing an action.
                    battleState = 0;
                    skillDescShown = false;
                }
                break;
            }
            case 3: { // Apply the chosen action
                // Clearing skillDescShown here stops the scrolling description once the action is
                // committed.
                skillDescShown = false;
                selected.target = targetUnit;
                switch (lastAction) {
                    case 6: { // Attack
                        actionStep = 0;
                        selected.hpChange = 0;
                        selected.setAction(3);
                        break;
                    }
                    case 7: { // Skill
                        // The MP cost from column 7 is paid first.
                        int value = GameTables.shortIndex[actionStep + 7];
                        selected.addStat(15, -value); // MP cost
                        short s;
                        // Kinds 1 and 2 apply a timed status for column 5 turns, to every member
                        // of side 0 for party skills.
                        if ((s = GameTables.shortIndex[actionStep + 11]) == 1 || s == 2) {
                            if (GameTables.shortIndex[actionStep + 6] == -2) {
                                for (int i = 0; i < Player.counts[0]; i++) {
                                    Player.units[0][i].applyStatus(s, (byte) GameTables.shortIndex[actionStep + 5]);
                                }
                            } else {
                                targetUnit.applyStatus(s, (byte) GameTables.shortIndex[actionStep + 5]);
                            }
                            break;
                        }
                        // A zero or negative column 0 is damage, played as action 2 with hpChange
                        // set; positive values fall through into the heal code below.
                        if (GameTables.shortIndex[actionStep] <= 0) // HP damage
                        {
                            selected.hpChange = GameTables.shortIndex[actionStep];
                            selected.setAction(2);
                            break;
                        }
                        // other skills recover like items: fall through
                    }
                    case 8: { // Item
                        if (lastAction == 8) // Item
                        {
                            Player.addItem(actionStep / 13, -1);
                        }
                        selected.setAction(1);
                        selected.popupTimer = 11;
                        // Party effects reach every living unit on the target side; units other
                        // than the actor play action 8.
                        if (GameTables.shortIndex[actionStep + 6] == -2) // Group target
                        {
                            int side = targetEnemies ? 1 : 0;
                            for (int i = 0; i < Player.counts[side]; i++) {
                                Player member;
                                if ((member = Player.units[side][i]).stat(10) > 0) {
                                    if (member != selected) {
                                        member.setAction(8);
                                    }
                                    member.setAnimation(165, 95, false, true);
                                    member.popupTimer = 11;
                                    int maxHp = member.stat(11);
                                    int maxMp = member.stat(16);
                                    if (lastAction == 8) // Item
                                    {
                                        // Item gain is column 2 + max * column 0 / 100 for HP and
                                        // column 3 + max * column 1 / 100 for MP, so 50 + 300 * 20
                                        // / 100 = 110 HP.
                                        member.hpChange = GameTables.shortIndex[actionStep + 2] + maxHp * GameTables.shortIndex[actionStep] / 100;
                                        member.mpChange = GameTables.shortIndex[actionStep + 3] + maxMp * GameTables.shortIndex[actionStep + 1] / 100;
                                    } else // Skill
                                    {
                                        // Skill gain uses column 9 as the flat HP amount and adds
                                        // no flat MP.
                                        member.hpChange = GameTables.shortIndex[actionStep + 9] + maxHp * GameTables.shortIndex[actionStep] / 100;
                                        member.mpChange = maxMp * GameTables.shortIndex[actionStep + 1] / 100;
                                    }
                                    member.addStat(10, member.hpChange);
                                    member.addStat(15, member.mpChange);
                                }
                            }
                        } else // Single-target
                        {
                            if (targetUnit != selected) {
                                targetUnit.popupTimer = 11;
                                targetUnit.setAction(8);
                            }
                            // Column 10 picks the cure: 1 revives, 2 clears poison and flag bit 2,
                            // 3 clears sleep and flag bit 1.
                            if (GameTables.shortIndex[actionStep + 10] == 1) {
                                targetUnit.revive();
                            } else {
                                if (GameTables.shortIndex[actionStep + 10] == 2) {
                                    targetUnit.poisoned = false;
                                    targetUnit.poisonTurns = 0;
                                    targetUnit.statusFlags &= -3;
                                } else {
                                    if (GameTables.shortIndex[actionStep + 10] == 3) {
                                        targetUnit.asleep = false;
                                        targetUnit.sleepTurns = 0;
                                        targetUnit.statusFlags &= -2;
                                    } else {
                                        targetUnit.setAnimation(165, 95, false, true);
                                        targetUnit.popupTimer = 11;
                                        int maxHp = targetUnit.stat(11);
                                        int maxMp = targetUnit.stat(16);
                                        if (lastAction == 8) {
                                            targetUnit.hpChange = GameTables.shortIndex[actionStep + 2] + maxHp * GameTables.shortIndex[actionStep] / 100;
                                            targetUnit.mpChange = GameTables.shortIndex[actionStep + 3] + maxMp * GameTables.shortIndex[actionStep + 1] / 100;
                                        } else {
                                            targetUnit.hpChange = GameTables.shortIndex[actionStep + 9] + maxHp * GameTables.shortIndex[actionStep] / 100;
                                            targetUnit.mpChange = maxMp * GameTables.shortIndex[actionStep + 1] / 100;
                                        }
                                        targetUnit.addStat(10, targetUnit.hpChange);
                                        targetUnit.addStat(15, targetUnit.mpChange);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                battleState = 4;
                break;
            }
            case 4: { // Wait for the action animation to finish
                if (GameTables.shortIndex[actionStep + 6] == -2) {
                    int side = targetEnemies ? 1 : 0;
                    for (int i = 0; i < Player.counts[side]; i++) {
                        // The popup timer is taken from the target for damaging skills and from
                        // the actor otherwise.
                        drawStatChange(graphics, Player.units[side][i], lastAction != 8 && GameTables.shortIndex[actionStep] < 0 ? selected.target.popupTimer : selected.popupTimer);
                    }
                } else {
                    drawStatChange(graphics, selected.target, lastAction != 8 && (GameTables.shortIndex[actionStep] < 0 || actionStep <= 0) ? selected.target.popupTimer : selected.popupTimer);
                }
                if (selected.isActionDone()) {
                    // When the action finishes, the actor walks back home.
                    selected.moveTo(selected.homeX, selected.homeY, false);
                    // When every enemy matches 7 the battle is won; startResults runs and the break
                    // skips choosing the next unit.
                    if (Player.allMatch(1, (byte) 7)) {
                        battleEnded = true;
                        flagFight = false;
                        startResults();
                        break;
                    }
                    selected = chooseUnit(false);
                }
                break;
            }
            case 5: { // Start the enemy action
                Player target = Player.getMember(1, actingEnemy);
                if (enemyCasts) {
                    // enemyCasts, set by chooseAction in state 100, selects the cast-style action 2
                    // instead of a melee action 3 that walks up.
                    target.setAction(2);
                } else {
                    // Action 3 is played after the walk started in state 100.
                    target.setAction(3);
                }
                battleState = 6;
                break;
            }
            case 6: { // Wait for the enemy action to finish
                Player target = Player.getMember(1, actingEnemy);
                if (enemyCasts) {
                    for (int i = 0; i < Player.counts[0]; i++) {
                        Player member;
                        if ((member = Player.units[0][i]).stat(10) > 0) {
                            drawStatChange(graphics, member, target.target.popupTimer);
                        }
                    }
                } else {
                    drawStatChange(graphics, target.target, target.target.popupTimer);
                }
                if (target.isActionDone()) {
                    target.moveTo(target.homeX, target.homeY, false);
                    // All party units in state 7 means the battle is lost. A flagged fight resets
                    // the units and escapes; otherwise scene 18 opens with smsIndex 8.
                    if (Player.allMatch(0, (byte) 7)) {
                        battleEnded = false;
                        if (flagFight) {
                            Player.resetUnits();
                            battleState = 8;
                            cursorPos = 0;
                            actionStep = 0;
                            pageIndex = 0;
                            flagFight = false;
                        } else {
                            GameState.smsIndex = 8;
                            switchScene(18);
                        }
                        break;
                    }
                    int next;
                    // The next enemy that can act takes its turn. When none is left the round
                    // ends: party statuses and enemy poison tick, and either the enemies go again
                    // or the first party member who can act is up.
                    if ((next = Player.findNext(1, actingEnemy, (byte) 4, 0)) != -1) {
                        actingEnemy = next;
                        battleState = 100;
                    } else {
                        if (Player.findFirst(0, (byte) 4) == -1) // No player unit left to act
                        {
                            currentMember = 0;
                            actingEnemy = Player.findFirst(1, (byte) 4);
                            battleState = 100;
                            tickStatus(0);
                            tickPoison(1);
                        } else {
                            battleState = 0;
                            currentMember = Player.findFirst(0, (byte) 4);
                            selected = Player.getMember(0, currentMember);
                            Player.startTurn(0);
                            tickStatus(0);
                            tickPoison(1);
                        }
                    }
                    Player.refreshSide(0);
                    Player.refreshSide(1);
                }
                break;
            }
            case 7: { // Battle ended
                boolean flag = false;
                // Each results page advances after 20 frames or on key 32772.
                if (++actionStep > 20 || Input.isPressed(32772)) {
                    flag = true;
                    actionStep = 0;
                }
                // cursorPos runs 0 for experience pages, 1 for gold, 2 for the item, 3 to wait,
                // and 4 to finish. With gold and an item, case 0 shows the gold and moves to 2,
                // case 2 shows the item and moves to 3, and the next advance reaches 4.
                switch (cursorPos) {
                    case 0: {
                        if (flag) {
                            int next;
                            // Each party member that findNext returns past pageIndex in state 6
                            // gets an experience page, in index order.
                            if ((next = Player.findNext(0, pageIndex, (byte) 6, 0)) > pageIndex) {
                                pageIndex = next;
                                showResult(next, 0);
                                flag = false;
                            } else {
                                if (Player.potentialGained) {
                                    showResult(0, 3);
                                } else {
                                    if (Player.rewards[1] > 0) {
                                        showResult(pageIndex, 1);
                                        ++cursorPos;
                                    } else {
                                        if (Player.rewardItem > 0) {
                                            pageIndex = 2;
                                            showResult(2, 2);
                                            cursorPos += 2;
                                        } else {
                                            cursorPos += 3;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (flag) {
                            if (Player.rewards[1] > 0) {
                                showResult(pageIndex, 1);
                            } else if (Player.rewardItem > 0) {
                                pageIndex = 2;
                                showResult(2, 2);
                                ++cursorPos;
                            } else {
                                cursorPos += 2;
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (flag) {
                            if (Player.rewardItem > 0) {
                                pageIndex = 2;
                                showResult(2, 2);
                            } else {
                                ++cursorPos;
                            }
                        }
                        break;
                    }
                    case 4: {
                        closeDialog();
                        Player.endBattle(true);
                        Player.potentialGained = false;
                        break;
                    }
                }
                if (flag) {
                    ++cursorPos;
                }
                break;
            }
            case 8: { // Escaping
                Player.setSideAction(0, 8, 0);
                // The escape lasts 16 frames before the battle ends.
                if (++actionStep > 15) {
                    Player.endBattle(true);
                }
                break;
            }
            case 11: { // Play the effect, then end the battle
                if (wipeOutEffect == null) {
                    wipeOutEffect = ImageBank.load(157, -1, 0, 0);
                    wipeOutEffect.setAnimation(154, 14, false, true);
                }
                if (wipeOutEffect != null) {
                    // Three copies of the effect are drawn around the focus unit.
                    wipeOutEffect.draw(graphics, Player.focusUnit.x - Camera.offsetX - 120, Player.focusUnit.y - Camera.offsetY - 30);
                    wipeOutEffect.draw(graphics, Player.focusUnit.x - Camera.offsetX - 70, Player.focusUnit.y - Camera.offsetY + 30);
                    wipeOutEffect.draw(graphics, Player.focusUnit.x - Camera.offsetX - 85, Player.focusUnit.y - Camera.offsetY + 80);
                }
                // Ends on the 11th frame, which starts the results and releases the effect.
                if (flashTimer++ > 9) {
                    flashTimer = 0;
                    battleEnded = true;
                    flagFight = false;
                    startResults();
                    Camera.reset();
                    ImageBank.playing = false;
                    if (wipeOutEffect != null) {
                        wipeOutEffect.release(true);
                        wipeOutEffect = null;
                    }
                }
                break;
            }
            case 17: // Display "can't escape" and return to "select unit to command" state
            {
                // escapeFailTimer counts the 8 frames the "escape failed" message stays before
                // control returns.
                if (++escapeFailTimer == 8) {
                    escapeFailTimer = 0;
                    closeDialog();
                    selected = chooseUnit(true);
                }
                break;
            }
            case 100: { // Enemy selects a player unit and attacks
                targetEnemies = false;
                Player target = Player.getMember(1, actingEnemy);
                target.target = Player.pickTarget(0);
                enemyCasts = target.chooseAction(actingEnemy);
                target.beginAction();
                if (!enemyCasts) {
                    target.moveTo(target.target.x - 50, target.target.y, true);
                }
                battleState = 5;
                break;
            }
        }
        // The cursor marker is drawn only while choosing, and only when battleShown is set.
        if (battleState < 3 && battleShown) {
            // While choosing an action the marker sits over the acting member. While choosing a
            // target it sits over the target, or over every living unit for a party-wide action.
            if (battleState == 0 || battleState == 1) // Marker over the acting unit
            {
                spriteSheet.draw(graphics, 24, selected.x - Camera.offsetX - 8, selected.y - Camera.offsetY - 50, false);
            } else {
                if (lastAction != 6 && GameTables.shortIndex[actionStep + 6] == -2) {
                    int side = targetEnemies ? 1 : 0;
                    for (int i = 0; i < Player.counts[side]; i++) {
                        Player member = Player.units[side][i];
                        if (member.stat(10) > 0) {
                            spriteSheet.draw(graphics, 24, member.x - Camera.offsetX, member.y - Camera.offsetY - 50, false);
                        }
                    }
                } else {
                    spriteSheet.draw(graphics, 24, targetUnit.x - Camera.offsetX - 8, targetUnit.y - Camera.offsetY - 50, false);
                }
            }
        }
        // Bottom status panel, 80 pixels high.
        drawFrame(graphics, 0, Input.height - 80, Input.width, 80);

        switch (battleState) {
            case 2: { // Draw scrolling description
                if (skillDescShown) {
                    drawFrame(graphics, 0, 0, Input.width, 30);
                    graphics.setClip(8, 8, Input.width - 16, 20);
                    // The description is built twice per frame. It scrolls one pixel per frame and
                    // restarts at width - 8 once its right end passes x 0; text that fits is not
                    // moved.
                    descWidth = graphics.getFont().stringWidth(buildSkillDescription(actionStep));
                    if (descScrollX-- + descWidth < 0) {
                        descScrollX = Input.width - 8;
                    }
                    String text = buildSkillDescription(actionStep);
                    drawText(graphics, text, 8 + (graphics.getFont().stringWidth(text) < Input.width - 16 ? 0 : descScrollX), 7, 0, Graphics.TOP | Graphics.LEFT);
                    Input.resetClip(graphics);
                }
                break;
            }
        }

        // Party columns 75 pixels apart, each with a name, 50-pixel HP and MP bars, and their
        // numbers.
        for (int i = 0; i < Player.counts[0]; i++) {
            Player member = Player.units[0][i];
            fonts[0].drawText(texts[member.stat(8)], graphics, 16 + i * 75, Input.height - 53, Graphics.TOP | Graphics.LEFT);
            drawGaugeFrame(graphics, 16 + i * 75, Input.height - 35, 50);
            for (int j = 0; j < 50; j++) { // HP
                if (j < 50 * member.stat(10) / member.stat(11)) {
                    spriteSheet.draw(graphics, 32, 19 + j + i * 75, Input.height - 35 - 3, false);
                }
            }
            fonts[1].drawText(new StringBuffer().append(member.stat(10)).append("/").append(member.stat(11)).toString(), graphics, 48 + i * 75, Input.height - 46, Graphics.HCENTER | Graphics.TOP);

            drawGaugeFrame(graphics, 16 + i * 75, Input.height - 17, 50);
            for (int j = 0; j < 50; j++) { // MP
                if (j < 50 * member.stat(15) / member.stat(16)) {
                    spriteSheet.draw(graphics, 31, 19 + j + i * 75, Input.height - 17 - 3, false);
                }
            }
            fonts[1].drawText(new StringBuffer().append(member.stat(15)).append("/").append(member.stat(16)).toString(), graphics, 48 + i * 75, Input.height - 28, Graphics.HCENTER | Graphics.TOP);
        }
    }

	/**
	 * 生成技能说明文字，offset为技能数据的起始位置。
	 * 第6格为-2时作用于全体，为-1时作用于单体。
	 */
	private static String buildSkillDescription(int offset) {
		// Starts with the skill name from column 4 and its cost from column 7; the rest uses the
		// same columns as buildDescription.
		String name = new StringBuffer(String.valueOf("")).append(BaseScreen.texts[GameTables.shortIndex[offset + 4]]).toString();
		String text = new StringBuffer(String.valueOf(name)).append(" \u8017\u771f\u6c14").append(GameTables.shortIndex[offset + 7])
				.toString();
		switch (GameTables.shortIndex[offset + 6]) {
			case -2:
				{
					short effect;
					if ((effect = GameTables.shortIndex[offset + 11]) != 0) {
						if (effect == 1) {
							text = new StringBuffer(String.valueOf(text))
									.append(" \u5df1\u65b9\u5168\u4f53\u589e\u5f3a\u653b\u51fb")
									.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
									.append("\u56de\u5408").toString();
							break;
						}
						if (effect == 2) {
							text = new StringBuffer(String.valueOf(text))
									.append(" \u5df1\u65b9\u5168\u4f53\u589e\u5f3a\u9632\u5fa1")
									.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
									.append("\u56de\u5408").toString();
							break;
						}
						if (effect == 3) {
							switch (GameTables.shortIndex[offset + 12]) {
								case 1:
									text = new StringBuffer(String.valueOf(text))
											.append(" \u4e13\u95e8\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5168\u4f53\u4e2d\u6bd2")
											.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
											.append("\u56de\u5408(\u6210\u529f\u7387").append(GameTables.shortIndex[offset + 10])
											.append("%)").toString();
									break;
								case 2:
									{
										String base;
										if (GameTables.shortIndex[offset] > 0) {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5df1\u65b9\u5168\u4f53\u52a0\u8840")
													.append(GameTables.shortIndex[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9]))
													.append("+").toString() : "").append(GameTables.shortIndex[offset]).append("%")
													.toString();
										} else {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5bf9\u65b9\u5168\u4f53\u4f24\u5bb3")
													.append(GameTables.shortIndex[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9]))
													.append("+").toString() : "").append(-GameTables.shortIndex[offset]).append("%")
													.toString();
										}
										text = new StringBuffer(String.valueOf(base))
												.append(" \u9644\u52a0\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5168\u4f53\u4e2d\u6bd2")
												.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
												.append("\u56de\u5408(\u6210\u529f\u7387")
												.append(GameTables.shortIndex[offset + 10]).append("%)").toString();
										break;
									}
								default:
									break;
							}
							break;
						}
						if (effect == 4) {
							switch (GameTables.shortIndex[offset + 12]) {
								case 1:
									text = new StringBuffer(String.valueOf(text))
											.append(" \u4e13\u95e8\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5168\u4f53\u660f\u7761")
											.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
											.append("\u56de\u5408(\u6210\u529f\u7387").append(GameTables.shortIndex[offset + 10])
											.append("%)").toString();
									break;
								case 2:
									{
										String base;
										if (GameTables.shortIndex[offset] > 0) {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5df1\u65b9\u5168\u4f53\u52a0\u8840")
													.append(GameTables.shortIndex[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9]))
													.append("+").toString() : "").append(GameTables.shortIndex[offset]).append("%")
													.toString();
										} else {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5bf9\u65b9\u5168\u4f53\u4f24\u5bb3")
													.append(GameTables.shortIndex[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9]))
													.append("+").toString() : "").append(-GameTables.shortIndex[offset]).append("%")
													.toString();
										}
										text = new StringBuffer(String.valueOf(base))
												.append(" \u9644\u52a0\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5168\u4f53\u660f\u7761")
												.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
												.append("\u56de\u5408(\u6210\u529f\u7387")
												.append(GameTables.shortIndex[offset + 10]).append("%)").toString();
										break;
									}
								default:
									break;
							}
						}
						break;
					}
					// With no effect kind in column 11, the sign of column 0 picks heal or damage.
					if (GameTables.shortIndex[offset] > 0) {
						text = new StringBuffer(String.valueOf(text)).append(" \u4f7f\u5df1\u65b9\u5168\u4f53\u52a0\u8840")
								.append(GameTables.shortIndex[offset + 9] > 0
								? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9])).append("+").toString() : "")
								.append(GameTables.shortIndex[offset]).append("%").toString();
						break;
					}
					text = new StringBuffer(String.valueOf(text)).append(" \u4f7f\u5bf9\u65b9\u5168\u4f53\u4f24\u5bb3")
							.append(GameTables.shortIndex[offset + 9] > 0
							? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9])).append("+").toString() : "")
							.append(-GameTables.shortIndex[offset]).append("%").toString();
					break;
				}
			case -1:
				{
					short effect;
					if ((effect = GameTables.shortIndex[offset + 11]) != 0) {
						if (effect == 1) {
							text = new StringBuffer(String.valueOf(text))
									.append(" \u5df1\u65b9\u5355\u4f53\u589e\u5f3a\u653b\u51fb")
									.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
									.append("\u56de\u5408").toString();
							break;
						}
						if (effect == 2) {
							text = new StringBuffer(String.valueOf(text))
									.append(" \u5df1\u65b9\u5355\u4f53\u589e\u5f3a\u9632\u5fa1")
									.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
									.append("\u56de\u5408").toString();
							break;
						}
						if (effect == 3) {
							switch (GameTables.shortIndex[offset + 12]) {
								case 1:
									text = new StringBuffer(String.valueOf(text))
											.append(" \u4e13\u95e8\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5355\u4f53\u4e2d\u6bd2")
											.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
											.append("\u56de\u5408(\u6210\u529f\u7387").append(GameTables.shortIndex[offset + 10])
											.append("%)").toString();
									break;
								case 2:
									{
										String base;
										if (GameTables.shortIndex[offset] > 0) {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5df1\u65b9\u5355\u4f53\u52a0\u8840")
													.append(GameTables.shortIndex[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9]))
													.append("+").toString() : "").append(GameTables.shortIndex[offset]).append("%")
													.toString();
										} else {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5bf9\u65b9\u5355\u4f53\u4f24\u5bb3")
													.append(GameTables.shortIndex[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9]))
													.append("+").toString() : "").append(-GameTables.shortIndex[offset]).append("%")
													.toString();
										}
										text = new StringBuffer(String.valueOf(base))
												.append(" \u9644\u52a0\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5355\u4f53\u4e2d\u6bd2")
												.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
												.append("\u56de\u5408(\u6210\u529f\u7387")
												.append(GameTables.shortIndex[offset + 10]).append("%)").toString();
										break;
									}
								default:
									break;
							}
							break;
						}
						if (effect == 4) {
							switch (GameTables.shortIndex[offset + 12]) {
								case 1:
									text = new StringBuffer(String.valueOf(text))
											.append(" \u4e13\u95e8\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5355\u4f53\u660f\u7761")
											.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
											.append("\u56de\u5408(\u6210\u529f\u7387").append(GameTables.shortIndex[offset + 10])
											.append("%)").toString();
									break;
								case 2:
									{
										String base;
										if (GameTables.shortIndex[offset] > 0) {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5df1\u65b9\u5355\u4f53\u52a0\u8840")
													.append(GameTables.shortIndex[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9]))
													.append("+").toString() : "").append(GameTables.shortIndex[offset]).append("%")
													.toString();
										} else {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5bf9\u65b9\u5355\u4f53\u4f24\u5bb3")
													.append(GameTables.shortIndex[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9]))
													.append("+").toString() : "").append(-GameTables.shortIndex[offset]).append("%")
													.toString();
										}
										text = new StringBuffer(String.valueOf(base))
												.append(" \u9644\u52a0\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5355\u4f53\u660f\u7761")
												.append(GameTables.shortIndex[offset + 5] > 0 ? GameTables.shortIndex[offset + 5] : 2)
												.append("\u56de\u5408(\u6210\u529f\u7387")
												.append(GameTables.shortIndex[offset + 10]).append("%)").toString();
										break;
									}
								default:
									break;
							}
						}
						break;
					}
					if (GameTables.shortIndex[offset] > 0) {
						text = new StringBuffer(String.valueOf(text)).append(" \u4f7f\u5df1\u65b9\u5355\u4f53\u52a0\u8840")
								.append(GameTables.shortIndex[offset + 9] > 0
								? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9])).append("+").toString() : "")
								.append(GameTables.shortIndex[offset]).append("%").toString();
						break;
					}
					text = new StringBuffer(String.valueOf(text)).append(" \u4f7f\u5bf9\u65b9\u5355\u4f53\u4f24\u5bb3")
							.append(GameTables.shortIndex[offset + 9] > 0
							? new StringBuffer(String.valueOf(GameTables.shortIndex[offset + 9])).append("+").toString() : "")
							.append(-GameTables.shortIndex[offset]).append("%").toString();
					break;
				}
			default:
				break;
		}
		return text;
	}

	private static void closeDialog() {
		dialogOpen = false;
		// Closing the dialog hands control back to the camera.
		Camera.enabled = true;
	}

	private static void startResults() {
		battleState = 7;
		cursorPos = 0;
		actionStep = 0;
		pageIndex = 0;
		// The results restart at page 0 with the page step and frame counter cleared.
		// Battle state 7 shows the results.
		Player.setSideAction(0, 7, 0);
		// The unit selection is reset before the first results page.
		Player.resetSelection();
		showResult(pageIndex, 0);
	}

	/** 在角色头顶绘制飘动的HP/MP变化数字 */
	private static void drawStatChange(Graphics graphics, Player fighter, int frame) {
		if (fighter != null && frame > 0) {
			// Flipped units get their numbers 45 pixels to the left, others 10.
			int x = fighter.x - Camera.offsetX + (fighter.flipped ? -45 : -10);
			// From frame 9 on, the number is pushed 500 pixels down, off the screen. Earlier
			// frames bounce by bounceOffsets[frame % 9], so frame 3 lifts it 24 pixels. Critical
			// hits do not bounce.
			int y = fighter.y - Camera.offsetY - 50 + (frame >= 9 ? 500 : 0) - bounceOffsets[!Player.criticalHit && frame < 9 ? frame % 9 : 0];
			if (fighter.hpChange != 0) {
				if (fighter.hpChange > 0) {
					// Gains are prefixed with 'j' and losses with 'a' in these fonts.
					String s = new StringBuffer("j").append(fighter.hpChange).toString();
					BaseScreen.fonts[3].drawText(s, graphics, x, y, Graphics.TOP | Graphics.LEFT);
				} else if (fighter.hpChange < 0) {
					String s = new StringBuffer("a").append(-fighter.hpChange).toString();
					int width = BaseScreen.fonts[2].stringWidth(s);
					// Loss numbers are shifted right by half the string width and drawn with
					// a horizontal and vertical centre anchor, so their centre matches the left
					// edge used for gains. On a critical hit every third frame switches to font 3,
					// which makes the number flash.
					BaseScreen.fonts[Player.criticalHit && frame % 3 == 0 ? 3 : 2].drawText(s, graphics, x + (width >> 1), y, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			if (fighter.mpChange != 0) {
				String s = fighter.mpChange < 0 ? new StringBuffer("a").append(-fighter.mpChange).toString()
						: new StringBuffer("j").append(fighter.mpChange).toString();
				// The MP change is drawn 30 pixels below the HP change.
				BaseScreen.fonts[3].drawText(s, graphics, x, y + 30, Graphics.TOP | Graphics.LEFT);
			}
			return;
		}
	}

	/** 轮到下一个行动者；一方行动完毕后结算双方的状态回合 */
	private static Player chooseUnit(boolean endRound) {
		// The next party member in state 4 after the current one gets the turn, unless endRound is
		// set.
		int next = Player.findNext(0, BaseScreen.currentMember, (byte) 4, 0);
		if (!endRound && next != -1) {
			battleState = 0;
			BaseScreen.currentMember = next;
		} else if (Player.findFirst(1, (byte) 4) == -1) {
			BaseScreen.currentMember = Player.findFirst(0, (byte) 4);
			battleState = 0;
			tickStatus(1);
			tickPoison(0);
		} else {
			BaseScreen.currentMember = 0;
			actingEnemy = Player.findFirst(1, (byte) 4);
			battleState = 100;
			tickStatus(1);
			tickPoison(0);
		}
		Player.refreshSide(1);
		Player.refreshSide(0);
		// Returns the member whose turn it now is.
		return Player.getMember(0, BaseScreen.currentMember);
	}

	/**
	 * Each timed status loses a turn, and once its counter goes below 0 it ends and its flag bit
	 * clears: sleep bit 1, attack boost bit 8, defence boost bit 4. The boosts also mark stats for
	 * recomputing.
	 */
	private static void tickStatus(int side) {
		for (int index = 0; index < Player.counts[side]; index++) {
			Player fighter;
			if ((fighter = Player.getMember(side, index)).asleep && --fighter.sleepTurns < 0) {
				fighter.asleep = false;
				fighter.statusFlags &= ~1;
			}
			if (fighter.attackBoost && --fighter.attackBoostTurns < 0) {
				fighter.attackBoost = false;
				fighter.statusFlags &= ~8;
				fighter.statsDirty = true;
			}
			if (fighter.defenseBoost && --fighter.defenseBoostTurns < 0) {
				fighter.defenseBoost = false;
				fighter.statusFlags &= ~4;
				fighter.statsDirty = true;
			}
		}
	}

	/** 中毒者每回合损失10%的属性值15和10 */
	private static void tickPoison(int side) {
		// Each turn that remains removes 10% of the current stats 15 and 10, so 95 loses 9. When
		// the turns run out, poison and flag bit 2 clear.
		for (int index = 0; index < Player.counts[side]; index++) {
			Player fighter;
			if ((fighter = Player.getMember(side, index)).poisoned) {
				if (--fighter.poisonTurns >= 0) {
					fighter.addStat(15, -fighter.stat(15) * 10 / 100);
					fighter.addStat(10, -fighter.stat(10) * 10 / 100);
				} else {
					fighter.poisoned = false;
					fighter.statusFlags &= ~2;
				}
			}
		}
	}

	/**
	 * Full-screen black prompt: the text is centred in listView, and the labels sit in the bottom
	 * corners.
	 */
	private static void drawDialog(Graphics graphics, String text, String leftLabel, String rightLabel, boolean flag) {
		// Layout and text are rebuilt only when dialogPending is set; otherwise the same box is
		// repainted each frame.
		if (dialogPending) {
			dialogPending = false;
			if (listView == null) {
				listView = new Panel(20, 0, Input.font);
			}
			// The text area leaves one line at the bottom free for the labels.
			listView.setBounds(10, 10, Input.width - 20, Input.height - listView.lineHeight - 20, 10);
			listView.reset();
			listView.setStyle(Graphics.HCENTER | Graphics.TOP);
			listView.setText(text, false);
		}
		fillScreen(graphics, 0, 0, Input.width, Input.height, 0);
		graphics.setColor(16777215);
		listView.paint(graphics, false);
		Input.resetClip(graphics);
		if (leftLabel != null) {
			drawText(graphics, leftLabel, 2, Input.height - listView.lineHeight, 16777215, Graphics.TOP | Graphics.LEFT);
		}
		if (rightLabel != null) {
			drawText(graphics, rightLabel, Input.width - 2, Input.height - listView.lineHeight, 16777215, Graphics.TOP | Graphics.RIGHT);
		}
	}

	/**
	 * Name indexed by column 4 of the record at offset; -1 gives an empty string.
	 */
	public static String itemName(int offset) {
		short index;
		if ((index = GameTables.shortIndex[offset + 4]) == -1) {
			return "";
		}
		return BaseScreen.texts[index];
	}

	/**
	 * Builds a short summary of columns 0 to 3 of the record at offset.
	 */
	public static String itemStats(int offset) {
		StringBuffer buffer = new StringBuffer(30);
		// Only nonzero columns are listed, each after its label from labelTables[0]. Column 0 of 5
		// and column 2 of -3 give label 0 with +5, then label 2 with -3.
		for (int k = 0; k < 4; k++) {
			short value;
			if ((value = GameTables.shortIndex[offset + k]) != 0) {
				buffer.append(labelTables[0][k]);
				// Positive values get '+'; negative values carry their own '-'.
				if (value > 0) {
					buffer.append("+");
				}
				buffer.append(value);
				buffer.append("  ");
			}
		}
		return buffer.toString();
	}

	/**
	 * Starts the wipe at 0, moving width / 16 per frame (15 on a 240-pixel screen), and stops the
	 * camera.
	 */
	public static void startWipe() {
		wipeX = 0;
		wipeStep = Input.width >> 4;
		Camera.enabled = false;
	}

	/** 黑条交错推进的转场效果，盖满屏幕时开始战斗，完全移出后结束 */
	private static void drawWipe(Graphics graphics) {
		// The wipe advances before drawing, so the first frame is already one step in.
		wipeX += wipeStep;
		Input.resetClip(graphics);
		graphics.setColor(0);
		// 8-pixel rows: even rows slide in from the left and odd rows from the right, each
		// wipeStep wider than the screen so no gap shows.
		int rows = (Input.height + 8) / 8;
		for (int row = 0; row < rows; row++) {
			if ((row & 1) == 0) {
				graphics.fillRect(wipeX - Input.width, row << 3, Input.width + wipeStep, 8);
			} else {
				graphics.fillRect(Input.width - wipeX, row << 3, Input.width + wipeStep, 8);
			}
		}
		// The battle starts on the one frame where wipeX first reaches the screen width, the 16th
		// frame with a step of 15 on 240 pixels. The bars then slide on out, and the wipe ends at
		// twice the width.
		if (wipeX >= Input.width) {
			if (wipeX < Input.width + wipeStep) {
				Player.battle.start();
				return;
			}
			if (wipeX >= Input.width << 1) {
				// -1 stops render from calling drawWipe.
				wipeX = -1;
				Camera.enabled = true;
			}
		}
	}
}
