package program;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen game state and drawing; nearly all state is static, so every instance shares it and
 * the static block sets the starting values once per class load.
 */
public final class GameScreen extends BaseScreen {
    private static String[] dialogLines;
    private static Sprite iconSprite;
    private static Sprite frameA;
    private static Sprite frameB;
    private static Sprite deathEffect;
    private static Sprite effectSprite;
    private static Sprite cursorSprite;
    private static TileSheet uiSheet;
    static TileSheet iconSheet;
    private static Image logoImage;
    static Image backgroundImage;
    static Image titleImage;
    private static Image menuImage;
    private static Image arrowImage;
    private static Image frameImage;
    private static int[] panelRect = new int[4];
    private static int[] frameBounds = new int[6];
    private static Image[] images;
    private static String[] helpTexts;
    private static GameTables tables;
    private static GameApp app;
    static boolean menuActive;
    private static String messageText;
    public static boolean soundEnabled;
    private static String titleText;
    private static String[] recordNames;
    private static byte[] recordFlags;
    private static int menuIndex;
    private static int menuOffset;
    private static int menuCount;
    private static int cursorX;
    private static int cursorY;
    private static int[] statBuffer;
    static int state;
    private static int subState;
    private static boolean stateChanged;
    private static int timer;
    private static int counter;
    static boolean inBattle;
    private static int selectedIndex;
    static int scrollX;
    static int scrollY;
    static boolean redraw;
    private static int frameCount;
    private static Player selectedPlayer;
    static int viewX;
    static int viewY;
    static int viewWidth;
    private static int viewHeight;
    static int mode;
    private static int tabIndex;
    private static int tabOffset;
    private static int selectedTab;
    private static boolean tabOpen;
    private static boolean listOpen;
    private static int listIndex;
    private static int listCount;
    private static String[] mainMenuNames;
    public static boolean gameStarted;
    static boolean dialogOpen;
    static boolean confirmOpen;
    static boolean shopOpen;
    static byte pendingAction;
    static int panelTop;
    static int panelHeight;
    static int panelX;
    static int panelY;
    static int pageIndex;
    static int pageOffset;
    static int pageCount;
    static int pageStep;
    private static boolean firstRun;
    public static Image loadingImage;
    public static String[] messages;
    public static int messageIndex;
    public static int messageCount;
    private static int initialValue;
    private static short[][] entryTable;
    static boolean tableLoaded;
    private Image bufferImage = null;
    private int animFrame = 0;
    private int animStep = 1;
    private int animX;
    private int animY;
    public static boolean exitRequested;
    private static String[] tabNames;
    private static boolean tabLocked;
    private static boolean tabChanged;
    private static String[] equipNames;
    private static int equipIndex;
    private int detailIndex = 0;
    private int[] detailValues = new int[5];
    private int detailCount;
    private boolean detailShown = false;
    private int detailTimer;
    private boolean detailDirty = false;
    private static String[] commandNames;
    private static int commandIndex;
    private static boolean commandOpen;
    private static int[] directionTable;
    private static int[] slotOffsetsX;
    private static int[] slotOffsetsY;
    private static int slotIndex;
    private static int[] jitterOffsets;
    private static int jitterIndex;
    private static String[] attributeNames;
    private static int[] attributeCosts;
    private static Player targetPlayer;
    private static int targetSlot;
    private static boolean targetLocked;
    private static boolean targetChanged;
    private static int targetX;
    private static int targetY;
    private int targetIndex;
    private Player actor = null;
    private static boolean vipEnabled;
    private static boolean levelCardUsed;
    private static boolean doubleExpActive;
    private static int expMultiplier;
    private static boolean levelCapOn;
    private String[] vipNames = {"\u83b7\u53d6\u91d1\u94b1", "\u83b7\u53d6\u7b49\u7ea7\u5361",
            "\u53cc\u500d\u7ecf\u9a8c\u5361", "\u89e3\u9664\u7b49\u7ea7\u4e0a\u9650", "\u83b7\u53d6\u516b\u5366\u9635",
            "\u83b7\u53d6\u6253\u6298\u5361"};
    private static int vipIndex;
    public static int purchaseCount;
    public static byte purchaseType;
    public static boolean purchasePending;
    public static boolean purchaseDone;
    private static int[] priceTable;
    private static String[] vipDescriptions;
    static Vector messageQueue;
    static Vector effectQueue;
    private static int textColor;
    private static String[] shopMenuNames;
    private static String[] actionNames;
    private static short[][] menuLayouts;
    private static boolean layoutEnabled;
    static int[] battleSlots;
    private static int[] slotTargets;
    private static int[] slotStates;
    private static boolean slotsReady;
    private static short[] sineTable;
    static boolean shakeActive;
    static boolean flashActive;
    private static int shakeX;
    private static int shakeY;
    private static boolean shakeDone;
    private static int fadeLevel;
    private static int fadeLimit;
    private static int[] columnWidths;
    private static String[][] slotLabels;
    static int selectedSlot;
    private static int slotTimer;
    private static boolean slotChanged;

    static
    {
        String[] promoTexts = {"\u661f\u8fb0\u6e38\u620f\u51fa\u54c1+--\u501a\u5929\u5916\u4f20--++\u5927\u5b8b\u672b\u5e74,\u8499\u53e4\u5927\u519b\u538b\u5883,\u5c11\u6797\u5f1f\u5b50\u5f20\u541b\u5b9d\u53d7\u90ed\u9756\u4e4b\u62d6,\u53ec\u96c6\u6b66\u6797\u5fd7\u58eb,\u62b5\u5fa1\u5916\u654c,\u94f8\u9020\u501a\u5929\u5c60\u9f99\uff01++",
                "\u661f\u8fb0\u6e38\u620f\u51fa\u54c1+--\u96f7\u9706\u6218\u673a2012--++\u672a\u6765\u7a7a\u95f4\u6218\u4e89\uff0c\u4f60\u5c06\u6210\u4e3a\u94f6\u6cb3\u7cfb\u8054\u5408\u8230\u961f\u4e2d\u7684\u4e00\u5458\uff01\u91cd\u73b0\u7ecf\u5178\u96f7\u7535\u6218\u673a\uff0c\u9a7e\u9a6d\u8d85\u7ea7\u673a\u5668\u4eba\uff0c\u611f\u53d7\u771f\u5b9e\u7684\u7206\u70b8\u6548\u679c\uff0c\u7075\u5de7\u7684\u64cd\u63a7\u611f\u89c9\uff0c\u8d85\u723d\u7684\u7a7a\u4e2d\u683c\u6597\u3002++"};
        helpTexts = new String[]{"\u6c5f\u6e56\u4ec7\uff0c\u706d\u95e8\u6068\uff0c\u70ed\u8840\u5251\u5ba2\u70ed\u8840\u51b2\u4e91\u9704\uff1b\u82f1\u96c4\u68a6\uff0c\u513f\u5973\u60c5\uff0c\u4fa0\u4e49\u82f1\u6770\u4fa0\u4e49\u6cef\u6069\u4ec7\u3002\u95ef\u5d06\u5cd2\uff0c\u8d74\u5510\u95e8\uff0c\u9b42\u65ad\u957f\u4e50\u5e84\uff1b\u63f4\u5929\u9f50\uff0c\u6551\u6b66\u5f53\uff0c\u5947\u9047\u767e\u836f\u8c37\u3002\u9009\u62e9\u5bf9\u9519\u90fd\u662f\u9519\uff0c\u63ed\u5f00\u8c1c\u5e95\u4ecd\u662f\u8c1c\u3002\u66f2\u6298\u7684\u6545\u4e8b\uff0c\u591a\u6837\u7684\u7ed3\u5c40\uff0c\u4e00\u5207\u5c3d\u5728\u5200\u5251\u98ce\u4e91\u5f55-\u50b2\u4e16\u7ea2\u989c\uff01+\u64cd\u4f5c+\u65b9\u5411\u952e\u53ca2/4/6/8\u6570\u5b57\u952e+\u79fb\u52a8\u89d2\u8272+\u529f\u80fd\u952e\u53ca5\u952e+\u786e\u5b9a/\u9009\u4e2d/\u5bf9\u8bdd+\u5de6\u8f6f\u952e+\u5b58\u50a8/\u8bbe\u7f6e/\u786e\u5b9a+\u53f3\u8f6f\u952e+\u89d2\u8272\u4e3b\u83dc\u5355/\u8fd4\u56de+1\u952e\u53ef\u4fee\u70bc\u5185\u529f+7\u952e\u53ef\u67e5\u770b\u4efb\u52a1+9\u952e\u53ef\u67e5\u770b\u5546\u57ce+*\u952e\u53ef\u5f00\u542f\u516b\u5366\u9635++",
                "\u5173\u4e8e\u4ea7\u54c1++\u6e38\u620f\u540d\u79f0+\u5200\u5251\u98ce\u4e91\u5f55-\u50b2\u4e16\u7ea2\u989c+\u6e38\u620f\u7248\u672c+V1.0.0++\u5185\u5bb9\u63d0\u4f9b\u5546+Star Games+\u8fdc\u822a\u79d1\u6280\u661f\u8fb0\u6e38\u620f+\u5ba2\u670d\u90ae\u7bb1+support@stargames.example+\u5ba2\u670d\u7535\u8bdd+000-00000000++"};
        String[] urlKeys = {"Tj1Url", "Tj2Url"};
        recordNames = new String[8];
        recordFlags = new byte[8];
        statBuffer = new int[6];
        listIndex = 0;
        mainMenuNames = new String[]{"\u65b0\u6e38\u620f", "\u7ee7\u7eed\u6e38\u620f", "\u66f4\u591a\u7cbe\u5f69", "\u58f0\u97f3",
                "\u5e2e\u52a9", "\u5173\u4e8e", "\u9000\u51fa"};
        gameStarted = false;
        dialogOpen = false;
        confirmOpen = false;
        shopOpen = false;
        // -1 means no pending action; purchaseType and selectedSlot use the same sentinel.
        pendingAction = -1;
        panelTop = 60;
        panelHeight = 120;
        pageIndex = 0;
        pageOffset = 0;
        pageCount = 0;
        pageStep = 1;
        firstRun = true;
        messageCount = 0;
        initialValue = 1774;
        entryTable = new short[100][4];
        tableLoaded = false;
        exitRequested = false;
        tabNames = new String[]{"\u89d2\u8272", "\u5185\u529f", "\u88c5\u5907", "\u7269\u54c1", "\u4efb\u52a1",
                "\u5546\u57ce"};
        tabLocked = false;
        tabChanged = false;
        equipNames = new String[]{"\u88c5\u5907", "\u6280\u80fd"};
        commandNames = new String[]{"\u4fdd\u5b58\u6e38\u620f", "\u8bfb\u53d6\u6e38\u620f", "\u58f0\u97f3",
                "\u83b7\u53d6\u91d1\u94b1", "\u795e\u5668\u5546\u5e97", "\u6253\u6298\u5361\u7247",
                "\u83b7\u53d6\u516b\u5366", "\u56de\u4e3b\u83dc\u5355"};
        commandOpen = false;
        // Four entries, read by index; they follow the order of slotOffsetsX and slotOffsetsY
        // below.
        directionTable = new int[]{39, 38, 40, 37};
        // Entries not set here stay 0 by Java array defaults, so offsetsX[2] is 0.
        int[] offsetsX = new int[4];
        offsetsX[0] = -2;
        offsetsX[1] = 61;
        offsetsX[3] = -61;
        slotOffsetsX = offsetsX;
        // offsetsY[1] stays 0 by default.
        int[] offsetsY = new int[4];
        offsetsY[0] = -60;
        offsetsY[2] = 61;
        offsetsY[3] = -1;
        slotOffsetsY = offsetsY;
        slotIndex = 0;
        jitterOffsets = new int[]{-1, -27, 14, -22, 24, -9, 25, 8, 16, 21, -1, 26, -17, 21, -26, 8, -25, -9, -15, -22};
        jitterIndex = 0;
        attributeNames = new String[]{"\u5929\u8fd0", "\u4f53\u529b", "\u9633\u6781", "\u653b\u51fb", "\u5730\u9601",
                "\u771f\u6c14", "\u9634\u805a", "\u9632\u5fa1"};
        attributeCosts = new int[]{5, 3, 5, 2};
        targetPlayer = null;
        vipEnabled = false;
        levelCardUsed = false;
        doubleExpActive = false;
        expMultiplier = 1;
        levelCapOn = true;
        purchaseCount = 1;
        purchaseType = -1;
        purchasePending = false;
        purchaseDone = false;
        vipDescriptions = new String[]{"\u83b7\u53d610000\u4e24\u91d1\u94b1",
                "\u83b7\u53d6\u540e\u9646\u5411\u9633\u7b49\u7ea7\u63d0\u53473\u7ea7",
                "\u83b7\u53d6\u540e\u7ecf\u9a8c\u6389\u843d2\u500d",
                "\u83b7\u53d6\u540e\u53ef\u89e3\u9664\u7b49\u7ea7\u4e0a\u9650",
                "\u83b7\u53d6\u540e,\u53ef\u5b9e\u73b0\u65e0\u654c",
                "\u83b7\u53d6\u540e,\u652f\u4ed8\u91d1\u5e01\u65f6\u6253\u4e03\u6298"};
        // Raw Vectors are declared at the fields, so elements come back as Object and need a cast
        // when read.
        messageQueue = new Vector<>();
        effectQueue = new Vector<>();
        // 16777215 is 0xFFFFFF, which is white in the RGB form used by Graphics.setColor.
        textColor = 16777215;
        shopMenuNames = new String[]{"\u4e70\u5165", "\u5356\u51fa", "\u6280\u80fd", "\u4f7f\u7528", "\u6218\u6597\u5546\u5e97",
                "\u5e2e\u52a9", "\u5173\u4e8e"};
        actionNames = new String[]{"\u8d2d\u4e70", "\u5356\u51fa", "\u4f7f\u7528", "\u6280\u80fd", "\u53d6\u6d88",
                "\u653b\u51fb", "\u9003\u8dd1", "\u9632\u5fa1"};
        // The layout arrays rely on zero defaults for the slots that are not assigned. layout2 has
        // 14 entries, while layout0 and layout1 have 4 each.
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
        menuLayouts = layouts;
        layoutEnabled = true;
        battleSlots = new int[4];
        slotTargets = new int[4];
        slotStates = new int[4];
        slotsReady = false;
        shakeActive = false;
        flashActive = false;
        shakeX = 0;
        shakeY = 0;
        shakeDone = false;
        fadeLimit = 120;
        // widths[0] and widths[8] stay 0 by default.
        int[] widths = new int[9];
        widths[1] = 18;
        widths[2] = 18;
        widths[3] = 24;
        widths[4] = 24;
        widths[5] = 18;
        widths[6] = 30;
        widths[7] = 16;
        columnWidths = widths;
        slotLabels = new String[][]{{"[ ", "] ", "{ ", "} "}, {"\u6b66\u5668", "\u76d4\u7532", "\u5750\u9a91"}};
        selectedSlot = -1;
        slotChanged = false;
        String[] reviveMessage = {"\u8bd5\u73a9\u9636\u6bb5\u53ef\u4ee5\u968f\u610f\u4f7f",
                "\u7528\u590d\u6d3b\u529f\u80fd\uff0c\u662f\u5426\u4f7f\u7528\uff1f"};
        String[] yesNo = {"\u662f", "\u5426"};
    }

    public GameScreen()
    {
        String[] scoreMenu = {"\u79ef\u5206\u4e0a\u4f20", "\u79ef\u5206\u699c\u5355"};
        // Sine table scaled by 1024, one entry per degree
        sineTable = new short[360];
        // The cosine starts at 1024 * 57 so that dividing by 57 keeps the 1024 scale while the
        // integer steps keep extra precision; at angle 0 this gives sin 0 and cos 1024.
        int cosScaled = 1024 * 57;
        int sinScaled = 0;
        // Midpoint-style rotation: each step subtracts sin/57 from cos and adds cos/57 to sin, so
        // one step turns about 1/57 radian, roughly one degree, with values scaled by 1024.
        for(int angle = 0; angle < 360; angle++)
        {
            int sinValue = sinScaled / 57;
            sineTable[angle] = (short) sinValue;
            cosScaled -= sinValue;
            sinScaled += cosScaled / 57;
        }
        // Integer rounding drifts over 180 steps, so the exact values at 180 and 270 degrees are
        // forced to 0 and -1024.
        sineTable[180] = 0;
        sineTable[270] = -1024;
    }

    public static void fillBackground(Graphics g, int x, int y, int width, int height, int color)
    {
        g.setColor(color);
        g.fillRect(0, 0, width, height);
    }

    // Fills the panel and draws its border from tiles
    private static void drawPanel(Graphics g, int x, int y, int width, int height)
    {
        int[] rect = new int[6];
        // Frame 4's rectangle sets the tile size; index 2 is used as the width and index 3 as the
        // height for every border step below.
        uiSheet.getFrameRect(rect, 4);
        // 16774854 is the RGB fill color for the panel interior.
        g.setColor(16774854);
        // The fill is inset by one tile on each side, so the border tiles drawn afterwards sit
        // over its edges.
        g.fillRect(x + rect[2], y + rect[3], width - 2 * rect[2], height - (rect[3] << 1));
        // Ceiling division, so a width that is not a multiple of the tile width still gets a
        // partial last tile; for example, an inner width of 50 with 16-pixel tiles gives 4
        // columns.
        int columns = (width - 2 * rect[2]) % rect[2] == 0 ? (width - 2 * rect[2]) / rect[2] : (width - 2 * rect[2]) / rect[2] + 1;
        for(int n = 0; n < columns; n++)
        {
            uiSheet.drawFrame(g, 0, x + rect[2] + n * rect[2], y + rect[2], false);
            uiSheet.drawFrame(g, 1, x + rect[2] + n * rect[2], y + height, false);
        }
        // Same ceiling count for rows. The vertical inset is twice the tile height because the
        // side tiles start at y + 2 * tile height.
        int rows = (height - (rect[3] << 1)) % rect[3] == 0 ? (height - (rect[3] << 1)) / rect[3] : (height - (rect[3] << 1)) / rect[3] + 1;
        for(int n = 0; n < rows; n++)
        {
            uiSheet.drawFrame(g, 2, x, y + (rect[3] << 1) + rect[3] * n, false);
            uiSheet.drawFrame(g, 3, x + width - rect[2], y + (rect[3] << 1) + rect[3] * n, false);
        }
        // The corner frames 4 to 7 are drawn last, so they cover the ends of the edge runs.
        uiSheet.drawFrame(g, 4, x, y + rect[3], false);
        uiSheet.drawFrame(g, 5, x + width - rect[2], y + rect[3], false);
        uiSheet.drawFrame(g, 6, x, y + height, false);
        uiSheet.drawFrame(g, 7, x + width - rect[2], y + height, false);
    }

    private static void drawMenuTabs(Graphics g)
    {
        // Draws six tabs, one per entry of tabNames, spaced 35 pixels apart; only the tab at
        // selectedTab gets highlight frame 16 behind its label.
        for(int n = 0; n < 6; n++)
        {
            if(n == selectedTab)
            {
                uiSheet.drawFrame(g, 16, 14 + n * 35, 29, false);
            }
            fonts[0].drawText(tabNames[n], g, 20 + n * 35, 25, 20);
        }
    }

    // ==================== CHARACTER CARD ====================
    private static void drawCharacterCard(Graphics g, int x, int y, boolean itemCard, Player player, int arrowState)
    {
        if(itemCard)
        {
            deathEffect.setFrame(player.spriteY + 4, 1039);
            deathEffect.setPosition(34, y + 50, false);
            deathEffect.draw(g, 0, 0);
        } else
        if(arrowState == 0)
        {
            frameA.setFrame(player.spriteY, 1039);
            frameA.setPosition(34, y + 50, false);
            frameA.draw(g, 0, 0);
        } else
        if(arrowState == 1)
        {
            frameB.setFrame(player.spriteY, 1039);
            frameB.setPosition(34, y + 50, false);
            frameB.draw(g, 0, 0);
        }
        fonts[0].drawText(classNames[player.stat(8)], g, 33, y + 55 + fonts[0].getLineHeight(), 17);
        fonts[0].drawText((new StringBuffer("\u7B49\u7EA7")).append(player.stat(0)).append("\u7EA7").toString(), g, 58, y + 10 + fonts[0].getLineHeight(), 20);
        fonts[1].drawText((new StringBuffer()).append(player.stat(0)).toString(), g, 86, y + 12 + fonts[1].getLineHeight(), 20);
        fonts[0].drawText("\u4F53\u529B", g, 58, y + 10 + 18 + fonts[0].getLineHeight(), 20);
        fonts[1].drawText((new StringBuffer(String.valueOf(player.stat(10)))).append("/").append(player.stat(11)).toString(), g, 86, y + 12 + 18 + fonts[1].getLineHeight(), 20);
        for(int n = 0; n < 62; n++)
        {
            // The filled width is 62 * current / max with integer division, so 30 of 60 fills 31
            // of the 62 one-pixel cells; this divides by stat(11) with no zero guard.
            if(n < (62 * player.stat(10)) / player.stat(11))
            {
                uiSheet.drawFrame(g, 32, 86 + n * 1, y + 12 + 18 + fonts[1].getLineHeight() + 3, false);
            }
        }

        fonts[0].drawText("\u771F\u6C14", g, 58, y + 10 + 36 + fonts[0].getLineHeight(), 20);
        fonts[1].drawText((new StringBuffer(String.valueOf(player.stat(15)))).append("/").append(player.stat(16)).toString(), g, 86, y + 12 + 36 + fonts[1].getLineHeight(), 20);
        for(int n = 0; n < 62; n++)
        {
            // Same 62-cell bar for the second pair, current stat(15) over maximum stat(16); like
            // the bar above, it divides with no zero guard.
            if(n < (62 * player.stat(15)) / player.stat(16))
            {
                uiSheet.drawFrame(g, 31, 86 + n * 1, y + 12 + 36 + fonts[1].getLineHeight() + 3, false);
            }
        }

        fonts[0].drawText("\u7ECF\u9A8C", g, 58, y + 10 + 54 + fonts[0].getLineHeight(), 20);
        // The shown maximum uses the same bounds check as expMax, so the text and the bar agree at
        // the table's end.
        fonts[1].drawText((new StringBuffer(String.valueOf(player.stat(1)))).append("/").append(player.stat(0) >= GameTables.shortTable.length ? 0 : GameTables.shortTable[player.stat(0)]).toString(), g, 86, y + 12 + 54 + fonts[1].getLineHeight(), 20);
        // The level stat(0) indexes the experience table; at or past the table's end the maximum
        // reads as 0, and the bar below then stays empty instead of dividing by zero.
        int expMax = player.stat(0) >= GameTables.shortTable.length ? 0 : GameTables.shortTable[player.stat(0)];
        for(int n = 0; n < 62; n++)
        {
            if(expMax > 0 && n < (62 * player.stat(1)) / expMax)
            {
                uiSheet.drawFrame(g, 30, 86 + n * 1, y + 12 + 54 + fonts[1].getLineHeight() + 3, false);
            }
        }

        fonts[0].drawText("\u66B4\u51FB", g, 154, y + 10 + fonts[0].getLineHeight(), 20);
        // The first value sums column 11 of 13-wide rows in GameTables.shortIndex, one row each
        // for stat(2), stat(4) and stat(6), plus five per point of attributes[2].
        fonts[1].drawText((new StringBuffer()).append(GameTables.shortIndex[player.stat(2) * 13 + 11] + GameTables.shortIndex[player.stat(4) * 13 + 11] + GameTables.shortIndex[player.stat(6) * 13 + 11] + player.attributes[2] * 5).toString(), g, 189, y + 13 + fonts[1].getLineHeight(), 20);
        fonts[0].drawText("\u653B\u51FB", g, 154, y + 28 + fonts[0].getLineHeight(), 20);
        fonts[1].drawText((new StringBuffer()).append(player.stat(20)).toString(), g, 189, y + 31 + fonts[1].getLineHeight(), 20);
        fonts[0].drawText("\u9632\u5FA1", g, 154, y + 46 + fonts[0].getLineHeight(), 20);
        fonts[1].drawText((new StringBuffer()).append(player.stat(25)).toString(), g, 189, y + 49 + fonts[1].getLineHeight(), 20);
        drawFooter(g);
    }
}
