package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameTables;

public final class GameScreen extends BaseScreen {

    private static ImageBank fontA;
    private static ImageBank cursor;
    private static SpriteDrawer spriteSheet;
    static SpriteDrawer background;
    private static Image bottomBanner;
    private static GameMenu itemList;
    public static boolean battleActive;
    static boolean flagScroll;
    private static boolean actionDone;
    private static boolean actionPending;
    private static boolean cancelFlag;
    private int listSize;
    private boolean flagListDirty = false;
    private static String[] commandNames;
    private static int commandIndex;
    private static boolean flagCommand;
    private static int scrollOffset;
    private static String[] labelTexts;
    private static int coinsSpent;
    private static int cursor2;
    private int targetIndex;
    private static boolean itemCursorActive;
    private static boolean exitRequested;
    public static byte baguaState;
    public static boolean discountCardOwned;

    // -----------------------------------------------------------------------
    // drawItemScreen — grid of usable items with the selected item's description,
    // plus the dialog that picks the party member an item is used on
    // -----------------------------------------------------------------------
    private void drawItemScreen(Graphics graphics) {
        int count = 0;
        // The array is sized by countWearableItems() and filled by the same test (count > 0 and
        // wearable). If the two ever disagree, the fill overruns or leaves trailing zero entries.
        int[] indices = new int[countWearableItems()];
        // Item id 0 is skipped, so ids start at 1.
        for (int id = 1; id < Player.itemCounts.length; id++) {
            if (Player.itemCounts[id] > 0 && isWearable(id)) {
                indices[count++] = id;
            }
        }
        if (flagListDirty) {
            int cx = Input.centerX - 85;
            int cy = Input.centerY - 90;
            fillScreen(graphics, 0, 0, Input.screenWidth, Input.screenHeight, 0x304B30);
            drawFrame(graphics, cx, cy, 170, 180);
            drawButtons(graphics, "确定", "返回", 170, 220);
      // Offset 6 of the record at listSize is read here, not the item id's record at
      // indices[listSize]*13, so allUse depends on the cursor position itself.
      boolean allUse = (GameTables.shortIndex[listSize + 6] == -2);
      // The target dialog lists only party 0. targetIndex wraps within partyCount[0] below.
      for (int i = 0; i < Player.partyCount[0]; i++) {
        Player player = Player.getMember(0, i);
        if (player != null) {
          if (i == targetIndex || allUse) {
                        spriteSheet.draw(graphics, 26, cx + 10, cy + 72 + i * 26, false);
                    }
        fonts[0].drawText(BaseScreen.texts[player.getStat(8)], graphics, cx + 10 + 14, cy + 72 + i * 26, 0);
                    drawSelectionBar(graphics, cx + 85, cy + 63 + 9 + i * 26, 50);
          drawSelectionBar(graphics, cx + 85, cy + 62 + i * 26, 50);
          for (int j = 0; j < 50; j++) {
            // Bar fill is current over max scaled to 50 pixels. For example, 30 of 120 fills
            // 30*50/120 = 12 columns. A max stat of 0 would divide by zero.
            if (j < player.getStat(10) * 50 / player.getStat(11)) {
          spriteSheet.draw(graphics, 32, cx + 85 + 3 + j, cy + 59 + i * 26, false);
                        }
            if (j < player.getStat(15) * 50 / player.getStat(16)) {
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
            // Cancel only closes the target dialog. The item grid stays on screen with its cursor
            // unchanged.
            if (Input.isPressed(0x4006)) {
                flagListDirty = false;
            }
            if (Input.isPressed(0x4000)) {
                targetIndex--;
                if (targetIndex < 0) {
                    targetIndex = Player.partyCount[0] - 1;
                }
            }
            if (Input.isPressed(0x4001)) {
                targetIndex++;
                if (targetIndex > Player.partyCount[0] - 1) {
                    targetIndex = 0;
                }
            }
            if (Input.isPressed(0x4005) || Input.isPressed(0x4004) || Input.isPressed('5')) {
                Player.itemCounts[indices[listSize]]--;
                // Heal equals the target's stat 11 times the item's percent field (offset 0) over
                // 100, plus a flat amount (offset 2). Example: stat 11 of 400, percent 25 and flat
                // 30 give 400*25/100+30 = 130.
                int heal = Player.getMember(0, targetIndex).getStat(11) * GameTables.shortIndex[indices[listSize] * 13] / 100 + GameTables.shortIndex[indices[listSize] * 13 + 2];
                int mp = Player.getMember(0, targetIndex).getStat(16) * GameTables.shortIndex[indices[listSize] * 13 + 1] / 100 + GameTables.shortIndex[indices[listSize] * 13 + 3];
                // setStat receives the computed amount directly, so what the member ends up with
                // depends on how setStat treats that value.
                Player.getMember(0, targetIndex).setStat(10, heal);
                Player.getMember(0, targetIndex).setStat(15, mp);
                // listSize is compared with countWearableItems() after the decrement, so the
                // cursor only steps back when it equals the new count. An index at or past the
                // count would be out of range for indices on the next frame.
                if (Player.itemCounts[indices[listSize]] <= 0 && listSize == countWearableItems()) {
                    listSize--;
                    if (listSize < 0) {
                        flagListDirty = false;
                        itemCursorActive = false;
                        exitRequested = true;
                    }
                }
                flagListDirty = false;
            }
            // While the target dialog is open, the item grid is neither drawn nor given input this
            // frame.
            return;
        }
        drawWindowFrame(graphics, true);
        drawTabs(graphics);
        // 39 fixed slots form a 13-column by 3-row grid of 17x21-pixel cells. Only the first
        // indices.length slots get an item drawn in them.
        for (int i = 0; i < 39; i++) {
            graphics.setColor(0x865011);
            graphics.fillRect(10 + i % 13 * 17, 50 + i / 13 * 21, 16, 16);
            graphics.setColor(0xEEDF94);
            graphics.fillRect(11 + i % 13 * 17, 51 + i / 13 * 21, 14, 14);
        }
        for (int i = 0; i < indices.length; i++) {
            if (i == listSize && itemCursorActive) {
                graphics.setColor(0x000000);
                // The slot at index n sits at column n%13 and row n/13. For example, slot 15 is
                // column 2, row 1.
                graphics.drawRect(9 + listSize % 13 * 17, listSize / 13 * 21 + 50 - 1, 17, 17);
                graphics.drawString(BaseScreen.texts[GameTables.shortIndex[indices[listSize] * 13 + 4]], 12, 123, 20);
                String desc = "";
                // Category 5 items build their text from heal fields. Any non-zero effect code
                // (offset 10) replaces the heal text with a status cure.
                if (GameTables.shortIndex[indices[listSize] * 13 + 6] == 5) {
                    int effect = GameTables.shortIndex[indices[listSize] * 13 + 10];
                    if (effect != 0) {
                        if (effect == 1) {
                            desc += " 解除人物死亡状态";
                        } else if (effect == 2) {
                            desc += " 解除人物中毒状态";
                        } else if (effect == 3) {
                            desc += " 解除人物昏睡状态";
                        }
                    } else {
                        if (GameTables.shortIndex[indices[listSize] * 13] > 0) {
                            // This reads as "flat+percent%". For example, flat 50 and percent 20
                            // show "50+20%". The flat part is omitted when it is 0.
                            desc += " 恢复血气" + (GameTables.shortIndex[indices[listSize] * 13 + 2] > 0 ? GameTables.shortIndex[indices[listSize] * 13 + 2] + "+" : "") + GameTables.shortIndex[indices[listSize] * 13] + "%";
                        }
                        if (GameTables.shortIndex[indices[listSize] * 13 + 1] > 0) {
                            desc += " 恢复真气" + (GameTables.shortIndex[indices[listSize] * 13 + 3] > 0 ? GameTables.shortIndex[indices[listSize] * 13 + 3] + "+" : "") + GameTables.shortIndex[indices[listSize] * 13 + 1] + "%";
                        }
                    }
                    desc = "价格:" + GameTables.shortIndex[indices[listSize] * 13 + 7] + desc;
                } else {
                    desc += BaseScreen.texts[GameTables.shortIndex[indices[listSize] * 13 + 5]];
                }
                String[] lines = BaseScreen.wrapText(desc, Input.screenWidth - 10 - 14, Input.font);
                for (int j = 0; j < lines.length; j++) {
                    graphics.drawString(lines[j], 12, 123 + Input.font.getHeight() * (j + 1), 20);
                }
            }
            background.draw(graphics, GameTables.shortIndex[indices[i] * 13 + 8], 12 + 17 * (i % 13), 52 + 21 * (i / 13), false);
            fonts[1].drawText("" + Player.itemCounts[indices[i]], graphics, 24 + 17 * (i % 13), 64 + 21 * (i / 13), 24);
        }
        graphics.setColor(0x865011);
        graphics.fillRect(5, 118, Input.screenWidth - 10, 2);
        if (itemCursorActive) {
            // Left and right wrap the cursor over the current number of wearable items. With zero
            // items the wrap sets listSize to -1.
            if (Input.isPressed(0x4002)) {
                listSize--;
                if (listSize < 0) {
                    listSize = countWearableItems() - 1;
                }
            }
            if (Input.isPressed(0x4003)) {
                listSize++;
                if (listSize > countWearableItems() - 1) {
                    listSize = 0;
                }
            }
            if (Input.isPressed(0x4000) || Input.isPressed(0x4006)) {
                itemCursorActive = false;
                exitRequested = true;
            }
            if (Input.isPressed(0x4005) || Input.isPressed(0x4004)) {
                // Order matters here: category 6 is refused, then items with an effect code (for
                // battle use only), then skill books (category 7) by their unlock and known-skill
                // checks. Everything else opens the target dialog.
                if (GameTables.shortIndex[indices[listSize] * 13 + 6] == 6) {
                    showMessage("特殊物品,不能使用");
                } else if (GameTables.shortIndex[indices[listSize] * 13 + 10] != 0) {
                    showMessage("战斗中使用的物品");
                } else if (GameTables.shortIndex[indices[listSize] * 13 + 6] == 7 && Player.getMember(0, 0).hasUnlocked(GameTables.shortIndex[indices[listSize] * 13 + 12])) {
                    showMessage("需打通天眼" + labelTexts[GameTables.shortIndex[indices[listSize] * 13 + 12] * 2] + "功能");
                } else if (GameTables.shortIndex[indices[listSize] * 13 + 6] == 7 && Player.getMember(0, 0).hasSkill(GameTables.shortIndex[indices[listSize] * 13 + 9])) {
                    showMessage("主角已经习得此技能");
                } else if (GameTables.shortIndex[indices[listSize] * 13 + 6] == 7) {
                    Player.itemCounts[indices[listSize]]--;
                    Player.getMember(0, 0).learnSkill(GameTables.shortIndex[indices[listSize] * 13 + 9]);
                    showMessage("主角习得" + BaseScreen.texts[GameTables.shortIndex[indices[listSize] * 13 + 4]]);
                    if (Player.itemCounts[indices[listSize]] <= 0 && listSize == countWearableItems()) {
                        listSize--;
                        if (listSize < 0) {
                            itemCursorActive = false;
                            exitRequested = true;
                        }
                    }
                } else {
                    // The actual use happens on a later frame, inside the target dialog, and
                    // targetIndex always restarts at the first member.
                    flagListDirty = true;
                    targetIndex = 0;
                }
            }
        }
        drawFooter(graphics);
    }
    
    // System menu; when flagCommand is set it shows the shop list instead
    private static void drawSystemMenu(Graphics graphics) {
        if (!flagCommand) {
            drawWindowFrame(graphics, true);
            fonts[0].drawText("系统", graphics, Input.centerX, 25, 17);
            for (int i = 0; i < commandNames.length; i++) {
                String t = commandNames[i];
                // Entry 2 gets its on/off suffix appended each frame, from soundEnabled.
                if (i == 2) {
                    t += BaseScreen.soundEnabled ? "开启" : "关闭";
                }
                fonts[0].drawText(t, graphics, Input.centerX, 70 + i * 20, 17);
                if (i == commandIndex) {
                    int[] bounds = new int[6];
                    spriteSheet.getFrameBounds(bounds, 25);
                    spriteSheet.draw(graphics, 25, Input.centerX - 40, 70 + i * 20, false);
                    spriteSheet.draw(graphics, 26, Input.centerX + 40, 70 + i * 20, false);
                }
            }
            drawFooter(graphics);
            // During battle only key 0x4004 is handled, and it resets the battle flags. Menu
            // navigation is skipped.
            if (!battleActive) {
                if (Input.isPressed(0x4006)) {
                    cancelFlag = false;
                }
                if (Input.isPressed(0x4005) || Input.isPressed(0x4004)) {
                    switch (commandIndex) {
                        case 0: {
                            switchScreen(19);
                            break;
                        }
                        case 1: {
                            switchScreen(19);
                            break;
                        }
                        case 2: { // toggle sound
                            BaseScreen.soundEnabled = !BaseScreen.soundEnabled;
                            if (!BaseScreen.soundEnabled) {
                                BaseScreen.stopMusic();
                            } else if (flagScroll) {
                                BaseScreen.adjustVolume(1, -1);
                            } else {
                                BaseScreen.startMusic();
                            }
                            break;
                        }
                        case 3: {
                            GameState.smsIndex = 0;
                            switchScreen(18);
                            break;
                        }
                        case 4: {
                            actionDone = true;
                            actionPending = true;
                            flagCommand = true;
                            break;
                        }
                        case 5: {
                            // Entries 5 and 6 return early with a message, so the navigation keys
                            // below are not read on that frame.
                            if (discountCardOwned) {
                                showMessage("您已经获得了打折卡");
                                return;
                            }
                            GameState.smsIndex = 6;
                            switchScreen(18);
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
                            switchScreen(18);
                            break;
                        }
                        case 7: {
                            switchScreen(16);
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
                resetBattleFlags();
                return;
            }
            return;
        } else {
            drawPanel2(graphics, 7);
            if (battleActive) {
                paintMenu(graphics);
                return;
            } else {
                handleInput(itemList, 7);
                if (!Input.isPressed(0x8004) && !Input.isPressed(0x4005)) {
                    if (Input.isPressed(0x4006)) {
                        flagCommand = false;
                    }
                } else {
                    // getEntry returns an offset into the 13-wide table, so the item id is
                    // packageId/13 and the price is at packageId+7.
                    int packageId = itemList.getEntry(0);
                    // the discount card takes 30% off the price
                    if (Player.gold - (discountCardOwned ? GameTables.shortIndex[packageId + 7] * 7 / 10 : (int) GameTables.shortIndex[packageId + 7]) >= 0) {
                        // An item stack is capped at 99, and the check runs before any gold is
                        // taken.
                        if (Player.itemCounts[packageId / 13] >= 99) {
                            showMessage("包中该物品已满");
                            return;
                        }
                        Player.gold -= discountCardOwned ? GameTables.shortIndex[packageId + 7] * 7 / 10 : (int) GameTables.shortIndex[packageId + 7];
                        Player.addItem(packageId / 13, 1);
                    } else if (Player.gold - (discountCardOwned ? GameTables.shortIndex[packageId + 7] * 7 / 10 : (int) GameTables.shortIndex[packageId + 7]) < 0) {
                        GameState.smsIndex = 9;
                        switchScreen(18);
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
        for (int k = 0; k < h - 2 * frameInfo[3]; k++) {
            ts.draw(g, 21, x, y + frameInfo[3] + bodyInfo[3] + k, false);
        }
        int c = scroll;
        // Clamping scroll to total can put the thumb past the bottom, since (total-1) is the
        // divisor. A total of 1 divides by zero.
        if (scroll >= total) { c = total; }
        ts.getFrameBounds(bodyInfo, 23);
        // The thumb travel is h minus both caps minus the thumb height. For example, h=100, cap 5
        // and thumb 8 give 82 pixels, so scroll 3 of 10 sits at 3*82/9 = 27 pixels down.
        ts.draw(g, 23, x, y + bodyInfo[3] + frameInfo[3] + c * (h - 2 * frameInfo[3] - bodyInfo[3]) / (total - 1), false);
    }

    // -----------------------------------------------------------------------
    // drawMessageLog — three visible entries of the list, the selected one's text below
    // -----------------------------------------------------------------------
    private static void drawMessageLog(Graphics graphics) {
        drawWindowFrame(graphics, true);
        drawTabs(graphics);
        for (int i = 0; i < 3; i++) {
            if (i == cursor2) {
                graphics.setColor(0xEEDF94);
                graphics.fillRect(30, 66 + i * 23 - Input.font.getHeight(), Input.screenWidth - 60, Input.font.getHeight() + 2);
            }
            graphics.setColor(0x865011);
            graphics.drawLine(30, 66 + i * 23, Input.screenWidth - 31, 66 + i * 23);
        }
        graphics.setColor(0x000000);
        int y = 0;
        for (int i = coinsSpent; i < coinsSpent + 3; i++) {
            if (i < Player.messages.size()) {
                // Each message id maps to a pair of text entries: the title at 221+2*id and the
                // body at 222+2*id.
                graphics.drawString(BaseScreen.texts[221 + (Integer.parseInt(Player.messages.elementAt(i).toString()) << 1)], 33, 66 + y * 23, Graphics.LEFT | Graphics.BOTTOM);
            }
            y++;
        }
        graphics.setColor(0x865011);
        graphics.fillRect(5, 125, Input.screenWidth - 10, 2);
        graphics.setColor(0x000000);
        if (Player.messages.size() > 0) {
            // coinsSpent is the first visible entry and cursor2 the row within the three shown.
            // Their sum must stay below messages.size().
            String desc = BaseScreen.texts[222 + (Integer.parseInt(Player.messages.elementAt(coinsSpent + cursor2).toString()) << 1)];
            int j = 0;
            // Wrapping assumes a fixed width taken from one wide character. For example, a
            // 176-pixel screen with 12-pixel glyphs gives (176-30)/12 = 12 characters per line.
            int charsPerLine = (Input.screenWidth - 30) / Input.font.charWidth('情');
            for (int k = 0; k < desc.length(); k++) {
                if (k % charsPerLine == 0 && k != 0) {
                    j++;
                }
                graphics.drawChar(desc.charAt(k), 15 + k % charsPerLine * Input.font.charWidth('情'), 135 + j * (Input.font.getHeight()), 20);
            }
        }
        if (Input.isPressed(0x4000)) {
            if (cursor2 == 0) {
                coinsSpent--;
                if (coinsSpent < 0) {
                    coinsSpent = 0;
                }
            }
            cursor2--;
            if (cursor2 < 0) {
                cursor2 = 0;
            }
        }
        if (Input.isPressed(0x4001)) {
            // Moving down from the last row scrolls the window instead, clamped so the window
            // never starts past size-3.
            if (cursor2 == 2) {
                coinsSpent++;
                if (coinsSpent > Player.messages.size() - 3) {
                    coinsSpent = Player.messages.size() - 3;
                    if (coinsSpent < 0) {
                        coinsSpent = 0;
                    }
                }
            }
            cursor2++;
            if (cursor2 > 2) {
                cursor2 = 2;
            }
            // Clamping to size-1 keeps the cursor off empty rows when there are fewer than three
            // messages.
            if (cursor2 > Player.messages.size() - 1) {
                cursor2 = Player.messages.size() - 1;
                if (cursor2 < 0) {
                    cursor2 = 0;
                }
            }
        }
        drawFooter(graphics);
    }

    // -----------------------------------------------------------------------
    // drawTextBox — wrapped text in a 90-pixel-high box that scrolls up when it overflows
    // -----------------------------------------------------------------------
    private static void drawTextBox(Graphics graphics, String text, int x, int y, int w, int h, boolean isVertical) {
        // The clip height is fixed at 90 pixels, whatever h is passed in.
        graphics.setClip(x, y, w, 90);
        String[] lines = BaseScreen.wrapText(text, '+', w - 4, graphics.getFont());
        if (text != null && lines.length > 0) {
        if ((2 + lines.length * graphics.getFont().getHeight()) > 90) {
        // Overflowing text scrolls up one pixel per call. Once the last line has passed the top,
        // it restarts with the first line near the bottom.
        scrollOffset--;
        if (2 + lines.length * graphics.getFont().getHeight() + scrollOffset < 0) {
        scrollOffset = 90 - graphics.getFont().getHeight();
                }
            } else {
                scrollOffset = 0;
            }
            graphics.setColor(0xFFF0A0);
            for (int i = 0; i < lines.length; i++) {
                // Only lines whose baseline falls strictly inside the 90-pixel window are drawn.
                if ((i + 1) * graphics.getFont().getHeight() + scrollOffset > 0 && (i + 1) * graphics.getFont().getHeight() + scrollOffset < 90) {
                    drawText(graphics, lines[i], x + 2, y + 2 + i * (graphics.getFont()).getHeight() + scrollOffset, 0, 0x14);
                }
            }
        }
        // Presenting here flushes the frame even when the text is null or empty.
        Input.present(graphics);
    }

}
