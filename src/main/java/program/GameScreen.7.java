package program;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Data;
import unnamed.GameTables;

// Main game canvas: draws the current scene and handles its keys
public final class GameScreen extends BaseScreen {

    // Image revealed while battleOver is set, loaded on first use
    private Image imageCache = null;
    // Height revealed so far in the current column, and the number of the column being revealed
    private int cacheIndex = 0, cacheStep = 1;
    // Width of one column and height of the revealed image
    private int cacheX, cacheY;
    private int equipListIndex;

    private static String[] mainMenuNames;
    private static ImageBank fontA;
    private static ImageBank cursor;
    private static SpriteDrawer spriteSheet;

    private static Image imageBackdrop;
    static Image imageFrame,
            battleImage;
    private static Image bottomBanner;

    private static Panel listView;
    private static GameMenu itemList;

    public static boolean battleActive;
    private static int[] indexTable;
    private static int lastAction;

    private static boolean flagBusy;
    private static int infoIndex, infoStep;
    static boolean flagScroll;
    static int battleState;
    static int actionStep;
    static boolean active;
    private static int cursorPos;
    private static Player activeUnit;
    static int sceneParam, sceneValue, cursorIndex;
    private static int animTimer;
    static int currentStep;
    private static int repeatKey;
    private static int mainMenuIndex;

    private static boolean actionDone, actionPending;
    private static int fadeStep, fadeTimer;

    private static String[] settingLabels;

    public static boolean autoBattle;
    static boolean flagSfx, flagVibrate;
    static boolean creditsActive;
    static byte lastDirection;
    static int frameRate, frameBudget, wipeSpeedTop, wipeSpeedBottom, timerA, timerB, attacker, creditsSpeed;
    private static boolean clearScreen;

    public static Image creditsImage;
    public static String[] creditLines;

    public static int bestScore, creditsMode;
    private static int seedValue;
    private static short[][] itemTable;
    static boolean flagLoaded;

    public static boolean battleOver;
    private static boolean cancelFlag, flagConfirm;
    private static String[] commandNames;

    private static int commandIndex, coinsSpent, cursor2;
    private static boolean fightActive, fightReady, fightBlocked, exitRequested;
    private static int itemsSold;

    public static byte baguaState;
    public static boolean flagHelp, discountCardOwned;

    private static int[] colorTable;
    // Pending money-gain messages and the frames each one still stays on screen
    static Vector messageQueue, eventQueue;
    private static boolean equipFlag;
    private static int equipTimer;

    static int menuChoice;

    // Handling main game operations and visuals 
    public final boolean render(Graphics g) {
        g.setFont(Input.font);
        animTimer++;
        switch (cursorIndex) {
            case 0:
                cursorIndex = 1;
                break;
            case 1: {
                fillScreen(g, 0, 0, Input.width, Input.height, 0xFF9000);
                g.drawImage(logoImage, Input.centerX, Input.centerY - (logoImage.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);

                // fadeStep is shared by both splash screens and is not reset between them. The
                // logo stays for about 41 frames, and the second splash ends once the same counter
                // passes 80, about 40 frames later.
                if (fadeStep++ > 40) {
                    initResources();
                    cursorIndex = 2;
                }
            }
            break;

            case 2: {

                fillScreen(g, 0, 0, Input.width, Input.height, 0x0);
                g.drawImage(topImage, Input.centerX, Input.centerY - (topImage.getHeight() >> 1), Graphics.HCENTER | Graphics.TOP);
                g.drawImage(bottomImage, Input.centerX, Input.height - bottomImage.getHeight() - 2, Graphics.HCENTER | Graphics.TOP);

                if (fadeStep++ > 80) {
                    switchScene(13);
                }
            }
            break;

            // Case logic for the main menu screen
            case 4: {
                fadeTimer = moveCursor(fadeTimer, 0, 7, 3);
                g.drawImage(imageBackdrop, Input.centerX, 0, Graphics.HCENTER | Graphics.TOP);
                Input.resetClip(g);
                String selectedLabel = settingLabels[fadeTimer];

                if (fadeTimer == 3) {
                    // Option 3 shows the music state after its label.
                    selectedLabel += musicOn ? "开启" : "关闭";
                }
                fonts[0].drawString(selectedLabel, g, Input.centerX, Input.height - 10, Graphics.HCENTER | Graphics.TOP);

                spriteSheet.drawFrame(g,
                        25,
                        Input.centerX - 35,
                        Input.height - 10,
                        false);
                spriteSheet.drawFrame(g,
                        0x1A,
                        Input.centerX + 35,
                        Input.height - 10,
                        false);

                if (Input.isPressed(32772)) {
                    switch (fadeTimer) {
                        case 0:
                            // A new game builds the party and inventory before the state change
                            // and data load, then marks the game as started. clearScreen blanks
                            // the next frame.
                            Player.initParty();
                            Player.initInventory();
                            changeState(-3, 0);
                            GameState.loadData();
                            Player.gameStarted = true;
                            clearScreen = true;
                            break;

                        case 1:
                            switchScene(19);
                            commandIndex = 1;
                            break;

                        case 2: {
                            String url = "http://games.example";

                            if (url != null) {
                                PlatformLinkThread thread = new PlatformLinkThread(this, url);
                                thread.start();
                            }
                        }
                        break;

                        case 3:
                            // The assignment flips musicOn first, and the new value picks between
                            // playing and stopping.
                            if (musicOn = !musicOn) {
                                playMusic(5, -1);
                            } else {
                                stopMusic();
                            }
                            break;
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
                // loadProgress is handed the current counter and returns the new one. The map
                // switch below depends on the value it returns reaching 110.
                animTimer = BaseScreen.loadProgress(mapIndex, animTimer);
                fillScreen(g, 0, 0, Input.width, Input.height, 0);

                g.setColor(0xFFFFFF);
                drawText(g, new StringBuffer().append("[ ").append(Data.mapNames[mapIndex]).append(" ]").toString(), Input.centerX, (Input.height / 2) - 20, 0xFFFFFF, Graphics.HCENTER | Graphics.TOP);

                g.drawImage(imageFrame, Input.centerX, Input.height / 2, Graphics.HCENTER | Graphics.TOP);
                // The loading bar is clipped to animTimer percent of the bar image's width. For a
                // 70 pixel image at animTimer 50, 35 pixels show. The scene switches when
                // animTimer equals exactly 110.
                g.setClip(Input.centerX - 35, (Input.height / 2) + 22, ((animTimer * battleImage.getWidth()) / 100), 9);
                g.drawImage(battleImage, Input.centerX + 27, (Input.height / 2) + 22, Graphics.HCENTER | Graphics.TOP);

                Input.resetClip(g);
                g.setColor(0xFFFFFF);
                for (int m = 0; m < mainMenuNames.length; m++) {
                    drawColoredText(g, mainMenuNames[m], ((Input.height << 1) / 3) + (m * 25));
                }

                if (animTimer == 110) {
                    Camera.prepare();
                    switchScene(6);

                }
                break;

            case 6:

                if (!flagConfirm && !cancelFlag) {

                    if (!flagSfx) {
                        if (menuChoice >= 0) {
                            Input.releaseKeys();
                        }

                        Camera.draw(g);

                        if (battleOver) {
                            // Reveals the image one column at a time, then clips it away again
                            if (imageCache == null) {
                                imageCache = Input.loadImage("/res/ci.png");
                                cacheX = imageCache.getWidth() >> 2;
                                cacheY = imageCache.getHeight();
                            }
                            if (imageCache != null) {
                                if (cacheStep <= 4) {
                                    // The image is split into four columns cacheX wide, with its
                                    // left edge at centerX + 50 - 2 * cacheX. This first clip
                                    // shows the columns already finished, counted from the right.
                                    // For cacheStep 2 it starts at left + 3 * cacheX and is one
                                    // column wide; for cacheStep 1 its width is 0, so nothing is
                                    // drawn.
                                    g.setClip(Input.centerX + 50 - (cacheX << 1) + (5 - cacheStep) * cacheX,
                                            Input.centerY - 80 - (cacheY >> 1), cacheX * (cacheStep - 1), cacheY);
                                    g.drawImage(imageCache, Input.centerX + 50, Input.centerY - 80, Graphics.HCENTER | Graphics.VCENTER);
                                    // This second clip grows the current column downward by
                                    // cacheIndex pixels. Its x is left + (4 - cacheStep) * cacheX,
                                    // so the reveal runs from the rightmost column (step 1) to the
                                    // leftmost (step 4).
                                    g.setClip(Input.centerX + 50 - (cacheX << 1) + (4 - cacheStep) * cacheX,
                                            Input.centerY - 80 - (cacheY >> 1), cacheX, cacheIndex);
                                    g.drawImage(imageCache, Input.centerX + 50, Input.centerY - 80, Graphics.HCENTER | Graphics.VCENTER);
                                    // The reveal grows 3 pixels per frame. When a column reaches
                                    // full height, the count resets and the next column to the
                                    // left starts.
                                    cacheIndex += 3;
                                    if (cacheIndex >= cacheY) {
                                        cacheIndex = 0;
                                        cacheStep++;
                                    }
                                    g.setClip(0, 0, Input.width, Input.height);
                                } else {
                                    // After all four columns are shown, the clip narrows by 3
                                    // pixels per frame from the right. Once cacheIndex passes 4 *
                                    // cacheX the width is zero or less, and nothing more is drawn.
                                    cacheIndex += 3;
                                    g.setClip(Input.centerX + 50 - (cacheX << 1), Input.centerY - 80 - (cacheY >> 1),
                                            (cacheX << 2) - cacheIndex, cacheY);
                                    g.drawImage(imageCache, Input.centerX + 50, Input.centerY - 80, Graphics.HCENTER | Graphics.VCENTER);
                                }
                            }

                        } 
                        else if (imageCache != null) {
                            // Only the image is dropped here, so it is loaded again the next time
                            // battleOver is set. cacheIndex and cacheStep keep their values.
                            imageCache = null;
                        }

                        if (bottomBanner != null) {
                            g.drawImage(bottomBanner, Input.centerX, Input.height - bottomBanner.getHeight(), Graphics.HCENTER | Graphics.TOP);
                        }

                        // Black bars sliding in from the top and bottom edges
                        if (lastDirection != -1) {
                            switch (lastDirection) {
                                case 0:
                                    // Case 0 grows the bars until timerA reaches frameRate. After
                                    // that, the bars are drawn at full size and the view is
                                    // clipped to the area between them.
                                    if (timerA < frameRate) {
                                        timerA += wipeSpeedTop;
                                        timerB += wipeSpeedBottom;

                                        g.setColor(0);
                                        g.fillRect(0, 0, Input.width, timerA);
                                        g.fillRect(0, Input.height - timerB, Input.width, timerB);
                                    } else {
                                        g.setColor(0);
                                        g.fillRect(0, 0, Input.width, frameRate);
                                        g.fillRect(0, Input.height - frameBudget, Input.width, frameBudget);
                                        g.setClip(0, frameRate, Input.width, Input.height - frameRate - frameBudget);
                                    }
                                    break;

                                case 1:
                                    // Case 1 keeps stepping while timerA is still above frameRate,
                                    // then holds the bars at their final size.
                                    if (timerA > frameRate) {
                                        timerA += wipeSpeedTop;
                                        timerB += wipeSpeedBottom;

                                        g.setColor(0);
                                        g.fillRect(0, 0, Input.width, timerA);
                                        g.fillRect(0, Input.height - timerB, Input.width, timerB);
                                    } else {
                                        g.setColor(0);
                                        g.fillRect(0, 0, Input.width, frameRate);
                                        g.fillRect(0, Input.height - frameBudget, Input.width, frameBudget);
                                        g.setClip(0, frameRate, Input.width, Input.height - frameRate - frameBudget);
                                    }
                                    break;
                            }
                        }

                        if (creditsActive) {
                            attacker++;
                            // The clip is limited to the bottom bar, 5 pixels below its top edge.
                            // It is then put back to the area between the two bars.
                            g.setClip(0, Input.height - frameBudget + 5, Input.width, frameBudget - 5);
                            if (creditLines != null) {
                                for (int i = 0;
                                        i < creditLines.length;
                                        i++) {
                                    // Line i sits at height + i * 25 - attacker * creditsSpeed, so
                                    // every line moves up creditsSpeed pixels per frame. A line is
                                    // drawn only while its y is strictly between centerY and the
                                    // screen bottom.
                                    if (Input.height + (i * 25) - (attacker * creditsSpeed) > Input.centerY && Input.height + (i * 25) - (attacker * creditsSpeed) < Input.height) {
                                        drawText(g, creditLines[i], Input.centerX, Input.height + (i * 25) - (attacker * creditsSpeed), 0xFFFFFF, Graphics.HCENTER | Graphics.TOP);
                                    }
                                }
                            }
                            g.setClip(0, frameRate, Input.width, Input.height - frameRate - frameBudget);
                        }

                        // Rain effect
                        if (flagLoaded) {
                            int level = MathUtil.randomRange(0, 100);
                            if (level > 97 && level < 4) {
                                g.setColor(0xC7F4FA);
                                g.fillRect(0,
                                        0,
                                        Input.width,
                                        Input.height);
                            }

                            if (itemTable == null) {
                                // Each row of the table is x, y, streak length and fall speed. The
                                // table is built once on the first frame the effect is on, and
                                // freed when the effect turns off.
                                itemTable = new short[100][4];

                                for (int i = 0; i < itemTable.length; i++) {
                                    itemTable[i][0] = (short) MathUtil.randomRange(20, Input.width + 50);
                                    itemTable[i][1] = (short) MathUtil.randomRange(0, Input.height);
                                    itemTable[i][2] = (short) MathUtil.randomRange(1, 10);
                                    itemTable[i][3] = (short) MathUtil.randomRange(1, 8);
                                }
                            }

                            for (int i = 0; i < itemTable.length; i++) {
                                // A drop is respawned above the screen (y = -10) once it falls
                                // past the bottom or drifts left of x = 0. Each frame it moves 3
                                // pixels left and falls by its own speed, stored in slot 3.
                                if (itemTable[i][1] > Input.height || itemTable[i][0] < 0) {
                                    itemTable[i][0] = (short) MathUtil.randomRange(20, Input.width + 50);
                                    itemTable[i][1] = -10;
                                    itemTable[i][2] = (short) MathUtil.randomRange(1, 15);
                                    itemTable[i][3] = (short) MathUtil.randomRange(3, 10);
                                }

                                itemTable[i][1] += itemTable[i][3];
                                itemTable[i][0] -= 3;
                                g.setColor(0xFFFFFF);

                                // The streak leans left by (length << 10) / seedValue pixels.
                                // seedValue must be nonzero, or this division throws. For length 8
                                // and seedValue 4096, the streak leans 2 pixels.
                                g.drawLine(itemTable[i][0], itemTable[i][1], itemTable[i][0] - ((itemTable[i][2] << 10) / seedValue), itemTable[i][1] + itemTable[i][2]);
                            }
                        } else if (itemTable != null) {
                            itemTable = null;
                        }

                        if (flagBusy) {
                            Input.resetClip(g);
                            drawFrame(g, 0, Input.height - 80, Input.width, 80);
                            g.setColor(0);

                            listView.paint(g, true);

                            Input.resetClip(g);
                            // Dialog rows are read in groups of 5 starting at infoStep. Offset 2
                            // is the text index, offset 3 the actor id, where -1 means none, and
                            // offset 4 the animation. The arrow shows while the current text or a
                            // later group remains.
                            if (!listView.isAtEnd() || infoStep < getTableRow(infoIndex).length - 5) {
                                spriteSheet.drawFrame(g, 0x18, Input.centerX, Input.height - 3, false);
                            }

                            if (Input.isPressed(32769) || Input.isPressed(32772)) {
                                if (listView.isAtEnd()) {

                                    // The dialog closes only when the last group is reached, that
                                    // is when infoStep equals row length - 5. Closing gives
                                    // control back to the camera and restores the default key
                                    // mask.
                                    if (infoStep == getTableRow(infoIndex).length - 5) {
                                        flagBusy = false;
                                        Camera.enabled = true;
                                        Input.keyMask = Input.defaultKeyMask;

                                    } else {
                                        infoStep += 5;

                                        listView.clear();

                                        listView.textHeight = listView.lineHeight << 1;
                                        listView.scrolling = false;

                                        indexTable[0] = 6;
                                        indexTable[2] = Input.width - 6;

                                        // The text box is rebuilt for each group: two lines tall,
                                        // inset from the frame, with scrolling turned off.
                                        listView.setBounds(indexTable[0] + 4, indexTable[3] - indexTable[5] + 10, indexTable[2] - 16, itemList.lineHeight << 1, 0);

                                        listView.setText(dialogTexts[getTableRow(infoIndex)[infoStep + 2]], false);

                                        ImageBank g1;
                                        // An animation is applied only when the row names an actor
                                        // and that actor is found.
                                        if (getTableRow(infoIndex)[infoStep + 3] != -1 && (g1 = (Player) ImageBank.findActor(getTableRow(infoIndex)[infoStep + 3])) != null) {
                                            g1.setAnimation(0xA5, getTableRow(infoIndex)[infoStep + 4], false, true);
                                        }
                                    }
                                } else {
                                    listView.advance(1);
                                }
                            }
                        }

                        g.setColor(0xFF0000);

                        // messageQueue holds the amounts and eventQueue holds the frames left,
                        // matched by position. The counters are kept as strings, so each one is
                        // parsed, decremented and stored back as text every frame.
                        for (int i = 0; i < messageQueue.size(); i++) {
                            int a = Integer.parseInt(new StringBuffer().append(eventQueue.elementAt(i)).toString());
                            a--;

                            if (a >= 0) {
                                eventQueue.setElementAt(new StringBuffer().append(a).toString(), i);
                                drawText(g, new StringBuffer("获得金钱：").append(messageQueue.elementAt(i)).append("两").toString(), 5, 10 + (i * 20), 0x0B140D, Graphics.LEFT | Graphics.TOP);
                            } else {
                                // The amount and its counter are removed together, so both vectors
                                // stay the same length.
                                messageQueue.removeElementAt(i);
                                eventQueue.removeElementAt(i);
                            }
                        }

                        if (flagScroll) {
                            render2(g);
                        }

                        if (battleActive && !flagSfx) {
                            paintMenu(g);
                        }

                        if (menuChoice >= 0) {
                            drawScrollingBackground(g);
                        }

                        if (Camera.exitReached) {
                            flagLoaded = false;
                            Camera.reset();
                            // Values 0 up to mapCount - 2 load that map. -2 leads to scene 11, and
                            // any other value returns to the main menu with autoBattle cleared.
                            if (Camera.targetMap >= 0 && Camera.targetMap < mapCount - 1) {
                                mapIndex = Camera.targetMap;
                                switchScene(5);
                            } else if (Camera.targetMap == -2) {
                                switchScene(11);
                            } else {
                                autoBattle = false;
                                switchScene(4);
                            }
                        } else if (!flagScroll && !battleActive && !Player.eventRunning && !flagLoaded) {
                            // Leader stats are cached only when statsDirty is set, not on every
                            // frame.
                            if (statsDirty) {
                                statsDirty = false;
                                leaderAttr20 = Player.leader.getAttribute(20);
                                leaderAttr25 = Player.leader.getAttribute(0x19);
                                leaderAttr11 = Player.leader.getAttribute(11);
                                leaderAttr16 = Player.leader.getAttribute(16);
                                // GameTables.shortIndex holds 13 shorts per item. Attributes 2, 4
                                // and 6 give the item ids, so id 3 reads entry 3 * 13 + 10 = 49.
                                // Sums 10 and 11 add those columns over the three items. weaponSum
                                // adds columns 11, 10 and 2 of item 2 only.
                                equipSum10 = GameTables.shortIndex[Player.leader.getAttribute(2) * 13 + 10] + GameTables.shortIndex[Player.leader.getAttribute(4) * 13 + 10] + GameTables.shortIndex[Player.leader.getAttribute(6) * 13 + 10];
                                equipSum11 = GameTables.shortIndex[Player.leader.getAttribute(2) * 13 + 11] + GameTables.shortIndex[Player.leader.getAttribute(4) * 13 + 11] + GameTables.shortIndex[Player.leader.getAttribute(6) * 13 + 11];
                                weaponSum = GameTables.shortIndex[Player.leader.getAttribute(2) * 13 + 11] + GameTables.shortIndex[Player.leader.getAttribute(2) * 13 + 10] + GameTables.shortIndex[Player.leader.getAttribute(2) * 13 + 2];
                            }

                            if (Input.isPressed(16390)) {
                                switchScene(7);
                                colorTable = new int[vipNames.length];
                                // The loop body is empty: the update clause writes colorTable[i] =
                                // i and then advances i. This gives the identity order 0, 1, 2 and
                                // so on.
                                for (int i = 0; i < colorTable.length; colorTable[i] = i++) {
                                }
                            } else if (Input.isPressed(16389)) {
                                cancelFlag = true;
                            } else if (Input.isPressed(55)) {
                                switchScene(7);
                                colorTable = new int[vipNames.length];
                                for (int i = 0; i < colorTable.length; colorTable[i] = i++) {
                                }

                                // Opening the panel from a shortcut key resets its cursors and
                                // sets which tab opens: 4, 1 or 5.
                                coinsSpent = 0;
                                cursor2 = 0;
                                itemsSold = 0;
                                mainMenuIndex = 4;
                            } else if (Input.isPressed(49)) {
                                switchScene(7);
                                colorTable = new int[vipNames.length];
                                for (int i = 0; i < colorTable.length; colorTable[i] = i++) {
                                }

                                coinsSpent = 0;
                                cursor2 = 0;
                                itemsSold = 0;
                                mainMenuIndex = 1;
                            } else if (Input.isPressed(57)) {
                                switchScene(7);
                                colorTable = new int[vipNames.length];
                                for (int i = 0; i < colorTable.length; colorTable[i] = i++) {
                                }

                                coinsSpent = 0;
                                cursor2 = 0;
                                itemsSold = 0;
                                mainMenuIndex = 5;
                            } else if (Input.isPressed(42) && Player.leader.specialUnlocked) {
                                // The help key works only after the leader's special is unlocked.
                                // It needs flagHelp or baguaState 1, and baguaState -1 gets its
                                // own message.
                                if (!flagHelp && baguaState != 1) {
                                    if (!flagHelp && baguaState == -1) {
                                        showMessage("剧情未开启！");

                                    } else if (!flagHelp) {
                                        showMessage("功能未开,左键菜单中获取");
                                    }

                                } else {
                                    int i = mapIndex;
                                    // If the map has a hint it is shown; otherwise the key toggles
                                    // the overlay.
                                    if (Data.mapHintIndex[i] != -1) {
                                        showMessage(Data.mapHints[Data.mapHintIndex[mapIndex]]);
                                    } else {
                                        overlayShown = !overlayShown;
                                    }
                                }
                            } else if (Player.nearbyActor != null && Input.isPressed(32772)) {
                                // Actor kind 166 has its own handler. Every other kind starts a
                                // talk and then shows that actor's event info.
                                switch (Player.nearbyActor.kind) {
                                    case 166:
                                        Player.handleSpecialActor(Player.nearbyActor);
                                        break;

                                    default:
                                        Player.leader.talkTo(Player.nearbyActor);
                                        showSceneInfo(Player.nearbyActor.eventId());
                                        break;
                                }
                            }
                        }

                        if (clearScreen) {
                            clearScreen = false;
                            g.setColor(0);
                            g.fillRect(0, 0, Input.width, Input.height);
                        }

                    } else {
                        // Scrolling text screen
                        g.setColor(0);
                        g.fillRect(0, 0, Input.width, Input.height);
                        bestScore -= 2;

                        switch (creditsMode) {
                            case 0:
                                if (creditsImage != null) {
                                    // The text scrolls up 2 pixels per frame until the last line
                                    // reaches the bottom. With height 320 and 20 lines it stops at
                                    // 320 - 500 = -180, and reaching that value ends the screen.
                                    // Both branches clamp in the same way.
                                    if (bestScore < Input.height - (creditLines.length * 25)) {
                                        bestScore = Input.height - (creditLines.length * 25);
                                    }
                                } else {
                                    if (bestScore < Input.height - (creditLines.length * 25)) {
                                        bestScore = Input.height - (creditLines.length * 25);
                                    }
                                }

                                if (bestScore != Input.height - (creditLines.length * 25)) {
                                    if (flagVibrate) {
                                        // The skip button and key are offered only while
                                        // flagVibrate is set and the text is still moving.
                                        // Otherwise the screen ends only at the stop position.
                                        if (Input.isPressed(16390)) {
                                            flagSfx = false;
                                        }
                                        drawButtons(g, null, "跳过", Input.width, Input.height);
                                    }
                                } else {
                                    flagSfx = false;
                                }
                                break;

                            case 1:
                                if (creditLines.length * 25 < Input.height) {
                                    // In mode 1, text shorter than the screen stops with its first
                                    // line at y = 25 instead of at the bottom.
                                    if (bestScore < 25) {
                                        bestScore = 25;
                                    }
                                } else if (bestScore < Input.height - (creditLines.length * 25)) {
                                    bestScore = Input.height - (creditLines.length * 25);
                                }

                                if ((creditLines.length * 25 < Input.height && bestScore != 25) || (creditLines.length * 25 >= Input.height && bestScore != Input.height - (creditLines.length * 25))) {
                                    if (flagVibrate) {
                                        if (Input.isPressed(16390)) {
                                            flagSfx = false;
                                        }
                                        drawButtons(g, null, "跳过", Input.width, Input.height);
                                    }
                                } else {
                                    flagSfx = false;
                                }
                                break;

                            case 2:
                                if (creditLines.length * 25 < Input.height) {
                                    // In mode 2, short text stops centred: centerY - lines * 25 /
                                    // 2. For 6 lines and centerY 160 that is 160 - 75 = 85.
                                    if (bestScore < Input.centerY - (creditLines.length * 25 / 2)) {
                                        bestScore = Input.centerY - (creditLines.length * 25 / 2);
                                    }
                                } else if (bestScore < Input.height - (creditLines.length * 25)) {
                                    bestScore = Input.height - (creditLines.length * 25);
                                }

                                if ((creditLines.length * 25 < Input.height && bestScore != Input.centerY - (creditLines.length * 25 / 2)) || (creditLines.length * 25 >= Input.height && bestScore != Input.height - (creditLines.length * 25))) {
                                    if (flagVibrate) {
                                        if (Input.isPressed(16390)) {
                                            flagSfx = false;
                                        }
                                        drawButtons(g, null, "跳过", Input.width, Input.height);
                                    }
                                } else {
                                    flagSfx = false;

                                }
                                break;
                        }

                        if (creditLines != null) {
                            g.setColor(0x9FA598);

                            for (int i = 0; i < creditLines.length; i++) {
                                if (bestScore + (i * 25) <= Input.height && bestScore + (i * 25) >= 0) {
                                    // Lines are tested against the screen using bestScore + i * 25
                                    // but drawn 35 pixels higher.
                                    g.drawString(creditLines[i], Input.centerX, bestScore + (i * 25) - 35, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                        }

                        if (creditsImage != null) {
                            g.setColor(0);
                            // A black band behind the picture covers text that has scrolled up
                            // into it. The scratches are clipped to the picture's inner area.
                            g.fillRect(0, 0, Input.width, creditsImage.getHeight() + 20);
                            g.drawImage(creditsImage, Input.width / 2, (creditsImage.getHeight() / 2) + 10, Graphics.HCENTER | Graphics.VCENTER);

                            g.setClip(0, 22, Input.width, creditsImage.getHeight() - 24);

                            // Random scratches over the picture
                            int a = Player.random(Input.width);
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
                } else if (flagConfirm) {
                    if (GameState.bonusActive) {
                        // While the bonus is active, the action key clears the battle flags and
                        // the saved slots.
                        if (Input.isPressed(32772)) {
                            resetBattleFlags();
                            GameState.bonusActive = false;
                            GameState.savedSlots = null;
                        }
                    }

                    drawPanel(g, mainMenuIndex);

                    if (exitRequested) {
                        if (!fightBlocked && !battleActive) {
                            if (Input.isPressed(16386)) {
                                // The tab index wraps within 0 to 5 in both directions. Changing
                                // tabs resets the tab cursors.
                                mainMenuIndex--;
                                if (mainMenuIndex < 0) {
                                    mainMenuIndex = 5;
                                }

                                cursor2 = 0;
                                coinsSpent = 0;
                                itemsSold = 0;
                            }

                            if (Input.isPressed(16387)) {
                                mainMenuIndex++;
                                if (mainMenuIndex > 5) {
                                    mainMenuIndex = 0;
                                }

                                cursor2 = 0;
                                coinsSpent = 0;
                                itemsSold = 0;
                            }

                            if (Input.isPressed(16385) || Input.isPressed(16389) || Input.isPressed(16388)) {
                                switch (mainMenuIndex) {
                                    case 2:
                                        // Tabs 2 and 3 open their sub-lists only when they have at
                                        // least one entry; other tabs ignore the confirm keys.
                                        if (countVisibleItems() != 0) {
                                            fightReady = true;
                                            exitRequested = false;
                                        }
                                        break;

                                    case 3:
                                        if (countWearableItems() > 0) {
                                            fightActive = true;
                                            exitRequested = false;
                                            equipListIndex = 0;
                                        }
                                        break;
                                }
                            }

                            if (Input.isPressed(16390)) {
                                flagConfirm = false;
                                Camera.enabled = true;
                            }
                        }

                    }
                } else if (cancelFlag) {
                    drawMainMenu(g);

                    if (battleActive) {
                        paintMenu(g);
                    }
                }
                break;

            case 8:
            case 9:
                Panel menu = itemList;
                // Held keys scroll 4 pixels per frame, unlike the press checks used elsewhere.
                if (Input.isHeld(32768)) {
                    menu.scrollBy(-4);
                } else if (Input.isHeld(32769)) {
                    menu.scrollBy(4);
                }

                drawPanel2(g, cursorIndex == 8 ? 5 : 6);

                if (Input.isPressed(16389) || Input.isPressed(32772) || Input.isPressed(16390)) {
                    // Leaving returns to the scene stored in currentStep.
                    switchScene(currentStep);
                }
                break;

            case 11:
                drawDialog(g, "读取上次保存的游戏吗？", "是", "否", true);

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
                    // Both the cancel key and the action key choose no music.
                    musicOn = false;
                    switchScene(4);
                } else if (Input.isPressed(16389)) {
                    musicOn = true;
                    switchScene(4);
                }
                break;

            case 14: {
                drawPanel2(g, repeatKey);

                if (battleActive) {
                    paintMenu(g);
                    break;

                } else {
                    switch (repeatKey) {
                        case 0:
                        case 1:
                            int itemIndex;

                            if (Input.isPressed(32772) || Input.isPressed(16389)) {
                                // Only a selection greater than 0 is handled as an item; otherwise
                                // the key goes to the list's own input.
                                if ((itemIndex = itemList.selectedItem(0)) > 0) {
                                    if (repeatKey == 1) {
                                        showEntries(1, itemIndex, GameTables.shortIndex[itemIndex + 4]);
                                    } else {
                                        // itemIndex is a table offset, so itemIndex / 13 is the
                                        // item's row. A stack is full at 99.
                                        if (Player.itemCounts[itemIndex / 13] >= 99) {
                                            showMessage("包中该物品已满");
                                        } else {
                                            // The discount card charges 70 percent, rounded down
                                            // by integer division. A price of 100 becomes 70, and
                                            // 15 becomes 10.
                                            int itemPrice = discountCardOwned ? GameTables.shortIndex[itemIndex + 7] * 7 / 10 : GameTables.shortIndex[itemIndex + 7];

                                            if (itemPrice <= Player.money) {
                                                showEntries(0, itemIndex, GameTables.shortIndex[itemIndex + 4]);
                                            } else {
                                                // When money is short, scene 18 is used with message
                                                // 9.
                                                GameState.smsIndex = 9;
                                                switchScene(18);
                                            }
                                        }
                                    }
                                } else {
                                    handleInput(itemList, repeatKey);
                                }
                            } else {
                                handleInput(itemList, repeatKey);
                            }
                            break;
                    }
                }

                if (Input.isPressed(16386) || Input.isPressed(16387)) {
                    // Left or right cycles the tab within 0 to 2 and marks the list to be rebuilt.
                    repeatKey = MathUtil.wrap(++repeatKey, 0, 2);
                    actionDone = true;
                    actionPending = true;

                } else if (Input.isPressed(16390)) {
                    switchScene(6);
                }
            }
            break;

            case 15: {
                drawPanel2(g, repeatKey);

                if (battleActive) {
                    paintMenu(g);
                } else {
                    handleInput(itemList, repeatKey);

                    if (Input.isPressed(32772) || Input.isPressed(16389)) {
                        if (repeatKey == 2) {
                            equipFlag = true;
                        }

                        // A negative selection cancels the action and leaves battleState at 0.
                        if ((actionStep = itemList.selectedItem(0)) < 0) {
                            battleState = 0;
                        } else {
                            Player character = Player.getMember(0, BaseScreen.currentMember);
                            // Tab 2 needs attribute 15 of the current member to be at least the
                            // cost in column 7. Tab 3 items with a nonzero column 10 need a member
                            // in the matching state: 1 for state 0, 2 for state 1, 3 for state 2.
                            if (repeatKey == 2 && character.getAttribute(15) < GameTables.shortIndex[actionStep + 7]) {
                                showMessage("真气不足");
                                return true;
                            } else if (repeatKey == 3 && GameTables.shortIndex[actionStep + 10] != 0) {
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

                            if (repeatKey == 2) {
                                lastAction = 7;
                                // equipTimer is set only for tab 2 actions.
                                equipTimer = 120;

                            } else if (repeatKey == 3) {
                                lastAction = 8;
                            }

                            // Tab 4 buys one item at the possibly discounted price. Money is
                            // checked before the 99 stack limit.
                            if (repeatKey == 4 && Player.money - (discountCardOwned ? GameTables.shortIndex[actionStep + 7] * 7 / 10 : GameTables.shortIndex[actionStep + 7]) >= 0) {
                                if (Player.itemCounts[actionStep / 13] >= 99) {
                                    showMessage("包中该物品已满");
                                } else {
                                    Player.money -= (discountCardOwned ? GameTables.shortIndex[actionStep + 7] * 7 / 10 : GameTables.shortIndex[actionStep + 7]);
                                    Player.addItem(actionStep / 13, 1);
                                }

                            } else if (repeatKey == 4 && Player.money - (discountCardOwned ? GameTables.shortIndex[actionStep + 7] * 7 / 10 : GameTables.shortIndex[actionStep + 7]) < 0) {
                                GameState.smsIndex = 9;

                                switchScene(18);

                            } else {
                                battleState = 2;

                                // active picks the target side. Tab 3 always targets the party. A
                                // positive column 0 also targets the party. Column 0 equal to 0
                                // targets enemies unless column 11 is 1 or 2, and a negative
                                // column 0 always targets enemies.
                                if (lastAction == 8) {
                                    GameScreen.active = false;
                                } else {
                                    if (GameTables.shortIndex[actionStep] > 0) {
                                        GameScreen.active = false;
                                    }

                                    else if (GameTables.shortIndex[actionStep] == 0) {
                                        GameScreen.active = GameTables.shortIndex[actionStep + 11] != 1 && GameTables.shortIndex[actionStep + 11] != 2;
                                    }

                                    else {
                                        GameScreen.active = true;
                                    }
                                }

                                if (GameScreen.active) {
                                    // Enemy targets start at the first enemy in state 5. Tab 3
                                    // status items start at the first member in the matching
                                    // state, and other actions target the current member.
                                    cursorPos = Player.findMemberInState(1, (byte) 5);
                                    activeUnit = Player.getMember(1, cursorPos);
                                } else if (repeatKey == 3 && GameTables.shortIndex[actionStep + 10] != 0) {
                                    if (GameTables.shortIndex[actionStep + 10] == 1 && Player.hasMemberInState(0, (byte) 0)) {
                                        cursorPos = Player.findMemberInState(0, (byte) 0);
                                        activeUnit = Player.getMember(0, cursorPos);
                                    }

                                    if (GameTables.shortIndex[actionStep + 10] == 2 && Player.hasMemberInState(0, (byte) 1)) {
                                        cursorPos = Player.findMemberInState(0, (byte) 1);
                                        activeUnit = Player.getMember(0, cursorPos);
                                    }

                                    if (GameTables.shortIndex[actionStep + 10] == 3 && Player.hasMemberInState(0, (byte) 2)) {
                                        cursorPos = Player.findMemberInState(0, (byte) 2);
                                        activeUnit = Player.getMember(0, cursorPos);
                                    }
                                } else {
                                    cursorPos = BaseScreen.currentMember;
                                    activeUnit = Player.getMember(0, cursorPos);
                                }

                                switchScene(6);
                            }
                        }

                    } else if (Input.isPressed(16390)) {
                        switchScene(6);
                        battleState = 0;
                        equipFlag = false;
                    }
                }

                break;
            }

            case 16: {
                drawDialog(g, "确定返回主菜单吗？未保存的游戏数据将会丢失。", "是", "否", true);
                if (Input.isPressed(16389)) {
                    // Returning to the menu resets the camera and the panel flags before
                    // switching, so a later game starts from the tab list.
                    Camera.reset();
                    fightReady = false;
                    fightActive = false;
                    exitRequested = true;
                    switchScene(4);

                } else if (Input.isPressed(16390)) {
                    switchScene(6);
                }
                break;

            }

            case 18:
                GameState.launchSmsTask();
                break;

            // Save and load slot list
            case 19: {
                Graphics g2 = g;
                drawWindowFrame(g, true);
                fonts[0].drawString(commandNames[commandIndex], g2, Input.centerX, 25, Graphics.HCENTER | Graphics.TOP);
                int length = saveSlots.length;
                for (int j = 0; j < length; j++) {
                    drawFrame2(g2, 15, 50 + (j * 80), Input.width - 30, 70);
                    g2.setColor(0);

                    // An empty slot is stored as the text "null". A filled slot is split at its
                    // first 't' into two display lines.
                    if (!saveSlots[j].equals("null")) {
                        int k = saveSlots[j].indexOf("t");
                        drawText(g2, saveSlots[j].substring(0, k), 30, (40 + (j * 80) + 20), 0, Graphics.LEFT | Graphics.TOP);
                        drawText(g2, saveSlots[j].substring(k + 1), 30, (40 + (j * 80) + 40), 0, Graphics.LEFT | Graphics.TOP);

                    } else {
                        drawText(g2, "暂无记录", Input.centerX,
                                (30 + (j * 80) + ((80 - Input.font.getHeight()) >> 1)), 0,
                                Graphics.HCENTER | Graphics.TOP);
                    }

                    if (j == saveSlotIndex) {
                        drawCornerMarks(g2, 15, 50 + (j * 80), Input.width - 30, 70);
                    }
                }
                // The slot cursor wraps at both ends of saveSlots.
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
                        // The summary is stored and the slot list saved before the record is
                        // prepared and written under the slot's record name.
                        saveSlots[saveSlotIndex] = slotSummary();

                        storeSlots();
                        Player.prepareRecord(Data.recordNames[saveSlotIndex], 2);

                        BaseScreen.saveGame(Data.recordNames[saveSlotIndex]);

                        Player.saveRecord(Data.recordNames[saveSlotIndex]);

                    } else if (commandIndex == 1 && !saveSlots[saveSlotIndex].equals("null")) {
                        loadGame(Data.recordNames[saveSlotIndex]);

                        Player.loadRecord(Data.recordNames[saveSlotIndex]);
                        changeState(-2, 0);
                        GameState.loadData();
                        Player.gameStarted = true;
                        cancelFlag = false;
                        flagBusy = false;
                    }
                }

                if (Input.isPressed(16390)) {
                    // Back goes to the game if it was opened from the in-game panel, and to the
                    // main menu otherwise.
                    if (cancelFlag) {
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
}
