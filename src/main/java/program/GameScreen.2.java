package program;

import javax.microedition.lcdui.Graphics;

import unnamed.GameTables;

public final class GameScreen extends BaseScreen {

    private static ImageBank fontA;
    private static SpriteDrawer spriteSheet;

    static SpriteDrawer background;
    private static int blinkTick;
    private static boolean fightReady;
    private boolean detailOpen = false;
    private int listOffset = 0;
    private int[] cursorIndex2 = new int[5];
    private int listCursor;
    private int targetIndex;
    private Player actor = null;
    private static boolean exitRequested;
    static boolean active;

    private static void drawFrame2(Graphics g, int x, int y, int w, int h) {
        int saved = g.getColor();
        g.setColor(8802321);
        g.fillRect(x, y, w, h);
        g.setColor(16774854);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
        g.setColor(15654804);
        g.fillRect(x + 3, y + 3, w - 6, h - 6);
        g.setColor(saved);
    }

    private static void drawCornerMarks(Graphics g, int x, int y, int w, int h) {
        int[] rect = new int[6];
        // Counts from 0 through 8 and then restarts, so the corner marks jump outward by 3 pixels
        // once per cycle, when the counter is 0, which makes them blink.
        if (blinkTick++ == 8) {
            blinkTick = 0;
        }
        spriteSheet.getFrameInfo(rect, 41);
        // rect[2] and rect[3] are the width and height of frame 41. The right-hand marks are
        // placed by width so they sit flush inside x + w.
        spriteSheet.drawSprite(g, 41, x + (blinkTick % 8 == 0 ? -3 : 0), y + rect[3], false);
        spriteSheet.drawSprite(g, 43, x + (blinkTick % 8 == 0 ? -3 : 0), y + h, false);
        spriteSheet.drawSprite(g, 42, x + w - rect[2] + (blinkTick % 8 == 0 ? 3 : 0), y + rect[3], false);
        spriteSheet.drawSprite(g, 44, x + w - rect[2] + (blinkTick % 8 == 0 ? 3 : 0), y + h, false);
    }

    private static void drawFooter(Graphics g) {
        spriteSheet.drawSprite(g, 19, 80, Input.height - 4, false);
        fonts[1].drawText("" + Player.goldText, g, 100, Input.height - 5, 20);
    }

    private static void drawButtons(Graphics g, String leftLabel, String rightLabel, int w, int h) {
        int[] contentWidth = new int[6];
        spriteSheet.getFrameInfo(contentWidth, 16);
        // Centres a w-by-h box on the screen; buttons hang from its bottom edge. For example, on a
        // 240-wide screen with w = 220, startX is 10.
        int startX = Input.width - w >> 1;
        int bottomY = Input.height - (Input.height - h >> 1);
        int rightEdge = startX + w;
        if (leftLabel != null && !"".equals(leftLabel)) {
            spriteSheet.drawSprite(g, 16, startX, bottomY, false);
            fonts[0].drawText(leftLabel, g, startX + 6, bottomY - 4, 20);
        }
        if (rightLabel != null && !"".equals(rightLabel)) {
            spriteSheet.drawSprite(g, 16, rightEdge - contentWidth[2], bottomY, false);
            // Anchor 24 right-aligns the right label against the box's right edge, mirroring the
            // left label's 6-pixel inset.
            fonts[0].drawText(rightLabel, g, rightEdge - 6, bottomY - 4, 24);
        }
    }

    private static void drawWindowFrame(Graphics g, boolean closable) {
        fillScreen(g, 0, 0, Input.width, Input.height, 2755586);
        int frameW = Input.width;
        int frameH = 36;
        int x = 0;
        int y = 0;
        Graphics g2 = g;
        int[] contentWidth = new int[6];
        spriteSheet.getFrameInfo(contentWidth, 12);
        g2.setColor(5316878);
        g2.fillRect(x + contentWidth[2], y + contentWidth[3], frameW - 2 * contentWidth[2], 36 - (contentWidth[3] << 1));
        // Ceiling division, so the top and bottom border tiles cover the full inner width even
        // when it is not a multiple of the tile width.
        int hTiles = (frameW - 2 * contentWidth[2]) % contentWidth[2] == 0 ? (frameW - 2 * contentWidth[2]) / contentWidth[2] : (frameW - 2 * contentWidth[2]) / contentWidth[2] + 1;
        for (int col = 0; col < hTiles; col++) {
            spriteSheet.drawSprite(g2, 8, x + contentWidth[2] + col * contentWidth[2], y + contentWidth[2], false);
            spriteSheet.drawSprite(g2, 9, x + contentWidth[2] + col * contentWidth[2], y + frameH, false);
        }
        // The same ceiling division for the side tiles over the 36-pixel header height, less the
        // top and bottom corners.
        int vTiles = (36 - (contentWidth[3] << 1)) % contentWidth[3] == 0 ? (36 - (contentWidth[3] << 1)) / contentWidth[3] : (36 - (contentWidth[3] << 1)) / contentWidth[3] + 1;
        for (int row = 0; row < vTiles; row++) {
            spriteSheet.drawSprite(g2, 10, x, y + (contentWidth[3] << 1) + contentWidth[3] * row, false);
            spriteSheet.drawSprite(g2, 11, x + (frameW + 0) - contentWidth[2], y + (contentWidth[3] << 1) + contentWidth[3] * row, false);
        }
        spriteSheet.drawSprite(g2, 12, x, y + contentWidth[3], false);
        spriteSheet.drawSprite(g2, 13, x + (frameW + 0) - contentWidth[2], y + contentWidth[3], false);
        spriteSheet.drawSprite(g2, 14, x, y + frameH, false);
        spriteSheet.drawSprite(g2, 15, x + (frameW + 0) - contentWidth[2], y + frameH, false);
        drawFrame(g, 0, 36, Input.width, Input.height - 36 - 20);
        drawButtons(g, "确定", "返回", Input.width, Input.height);
    }

    /**
     * Counts owned items (count above 0, skipping id 0) whose star level is not -1.
     */
    private int countVisibleItems() {
        int total = 0;
        for (int itemId = 1; itemId < Player.itemCounts.length; itemId++) {
            if (Player.itemCounts[itemId] <= 0) {
                continue;
            }
            if (getStarLevel(itemId) == -1) {
                continue;
            }
            total++;
        }
        return total;
    }

    private void drawEquipScreen(Graphics g) {
        // Each row holds up to 24 item ids for one equipment group; slot 24 is that group's fill
        // count, so a group with more than 24 owned item kinds would write its count slot and then
        // overflow.
        int[][] groupLists = new int[5][25];
        int itemId2;
        int cellIndex;
        if (detailOpen) {
            int dx = Input.centerX - 110;
            int dy = Input.centerY - 90;
            fillScreen(g, 0, 0, Input.width, Input.height, 3164976);
            drawFrame(g, dx, dy, 220, 180);
            drawButtons(g, "确定", "返回", 220, 220);
            // Lists the members of group 0 as targets; the selected one gets a pointer and, when
            // allowed, a text comparing the item's attack and defence with what is worn now.
            for (int slot = 0; slot < Player.groupSizes[0]; slot++) {
                Player player = Player.getMember(0, slot);
                if (player == null) {
                    continue;
                }
                if (slot == targetIndex) {
                    spriteSheet.drawSprite(g, 26, dx + 10, dy + 72 + slot * 26, false);
                    if (BaseScreen.canEquip(Player.getMember(0, targetIndex).slots, GameTables.shortIndex[listCursor * 13 + 9])) {
                        g.setColor(0);
                        int itemId = listCursor;
                        int deltaType = slot;
                        int dy2 = dy - 4;
                        int dx2 = dx - 5;
                        // Compare the selected item against what the member currently wears
                        String text;
                        int atkDelta = statDelta(actor, itemId, 2);
                        if (atkDelta < 0) {
                            text = "攻升" + -atkDelta;
                        } else if (atkDelta > 0) {
                            text = "攻降" + atkDelta;
                        } else {
                            text = "攻不变";
                        }
                        int defDelta = statDelta(actor, itemId, 3);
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
                            dy2 + 56 + deltaType * 25,
                            Graphics.TOP | Graphics.LEFT
                        );
                    }
                }
                fonts[0].drawText(texts[player.getValue(8)], g, dx + 24, dy + 72 + slot * 26, 0);
            }
            for (int row = 0; row < 3; row++) {
                g.setColor(8802321);
                g.drawLine(dx + 24, dy + 73 + row * 26, dx + 220 - 24 + 10, dy + 73 + row * 26);
            }
            fonts[0].drawText("给谁使用:", g, dx + 24, dy + 32, 0);
            if (Input.isPressed(0x4004) || Input.isPressed(0x4005) || Input.isPressed('5')) {
                short equipType = GameTables.shortIndex[listCursor * 13 + 6];
                // Only types 0..4 go into wearable slots; any other type falls through and does
                // nothing.
                int cellIndex2 = equipType;
                switch (cellIndex2) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    Player member = Player.getMember(0, targetIndex);
                    itemId2 = member.getValue(cellIndex2 + 2);
                    if (BaseScreen.canEquip(member.slots, GameTables.shortIndex[listCursor * 13 + 9])) {
                        // getValue(0) is compared with the required level in column 12; the item
                        // is equipped only when it is at least that level.
                        if (member.getValue(0) >= GameTables.shortIndex[listCursor * 13 + 12]) {
                            // The old item is unequipped and returned to the bag before the new
                            // one goes on, with a refresh after each step. Reordering could count
                            // the old item's stats together with the new item's.
                            Player.getMember(0, targetIndex).setValue(cellIndex2 + 2, 0);
                            Player.addItem(itemId2, 1);
                            Player.getMember(0, targetIndex).refresh(true);
                            Player.getMember(0, targetIndex).setValue(cellIndex2 + 2, listCursor);
                            Player.addItem(listCursor, -1);
                            Player.getMember(0, targetIndex).refresh(true);
                            // The cursor steps back when the equipped item ran out, so it does not
                            // point past the end of the shortened list. Here groupLists is freshly
                            // allocated and still empty, so the comparison against slot 24 only
                            // matches a cursor of 0.
                            if (Player.itemCounts[listCursor] <= 0 || cursorIndex2[listOffset] == groupLists[listOffset][24]) {
                                cursorIndex2[listOffset]--;
                                if (cursorIndex2[listOffset] < 0) {
                                    cursorIndex2[listOffset] = 0;
                                }
                            }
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
            if (Input.isPressed(0x4000)) {
                targetIndex--;
                if (targetIndex < 0) {
                    // Target selection wraps around in both directions within group 0's size.
                    targetIndex = Player.groupSizes[0] - 1;
                }
            }
            if (Input.isPressed(0x4001)) {
                targetIndex++;
                if (targetIndex > Player.groupSizes[0] - 1) {
                    targetIndex = 0;
                }
            }
            if (Input.isPressed(0x4006)) {
                detailOpen = false;
                return;
            }
            return;
        }
        drawWindowFrame(g, true);
        drawTabs(g);
        for (cellIndex = 0; cellIndex < 84; cellIndex++) {
            g.setColor(8802321);
            g.fillRect(27 + cellIndex % 12 * 17, 50 + cellIndex / 12 * 18, 16, 16);
            g.setColor(15654804);
            g.fillRect(28 + cellIndex % 12 * 17, 51 + cellIndex / 12 * 18, 14, 14);
        }
        fonts[0].drawText("武", g, 10, 52 + fonts[0].lineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("防", g, 10, 88 + fonts[0].lineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("饰", g, 10, 124 + fonts[0].lineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("帽", g, 10, 142 + fonts[0].lineHeight(), Graphics.TOP | Graphics.LEFT);
        fonts[0].drawText("鞋", g, 10, 160 + fonts[0].lineHeight(), Graphics.TOP | Graphics.LEFT);
        for (itemId2 = 1; itemId2 < Player.itemCounts.length; itemId2++) {
            if (Player.itemCounts[itemId2] <= 0) {
                continue;
            }

            if (getStarLevel(itemId2) == 0) {
                groupLists[0][groupLists[0][24]++] = itemId2;
                continue;
            }
            if (getStarLevel(itemId2) == 1) {
                groupLists[1][groupLists[1][24]++] = itemId2;
                continue;
            }
            if (getStarLevel(itemId2) == 2) {
                groupLists[2][groupLists[2][24]++] = itemId2;
                continue;
            }
            if (getStarLevel(itemId2) == 3) {
                groupLists[3][groupLists[3][24]++] = itemId2;
                continue;
            }
            if (getStarLevel(itemId2) == 4) {
                groupLists[4][groupLists[4][24]++] = itemId2;
            }
        }

        // If the current group is empty, this advances at most one group per frame, wrapping back
        // to 0 after group 4, so selection settles on a non-empty group within a few frames.
        if (listOffset <= 4 && groupLists[listOffset][24] == 0) {
            listOffset++;
        }
        if (listOffset > 4) {
            listOffset = 0;
        }
        for (int group = 0; group < groupLists.length; group++) {
            for (int idx = 0; idx < groupLists[group][24]; idx++) {
                if (listOffset == group && fightReady) {
                    g.setColor(0);
                    // Group rows are stacked with 12 cells per row: groups 0..2 start at rows 0, 2
                    // and 4, and groups 3 and 4 start at rows 5 and 6. For example, group 3 gives
                    // (3<<1)-(3-2) = 5.
                    g.drawRect(26 + cursorIndex2[group] % 12 * 17, 49 + (group <= 2 ? group << 1 : (group << 1) - (group - 2)) * 18 + cursorIndex2[group] / 12 * 18, 17, 17);
                    g.drawString(texts[GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 4]], 12, 186, 20);
                    String s = "";
                    switch (group) {
                    case 1:
                    case 3:
                        s = s + "防御:+" + GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 3];
                        break;

                    case 2:
                    case 4:
                        s = s + "攻击:+" + GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 2] + ",防御:+" + GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 3] + ",暴击:+" + GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 11] + ",暴击率:+" + GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 10];
                        break;

                    case 0:
                        s = s + "攻击:+" + GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 2] + ",暴击:+" + GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 11] + ",暴击率:+" + GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 10];
                        break;
                    }
                    s = s + "," + texts[GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 5]] + ",所需等级:" + GameTables.shortIndex[groupLists[group][cursorIndex2[group]] * 13 + 12];
                    String lines[] = BaseScreen.wrapText(s, Input.width - 20, Input.font);
                    for (int lineIdx = 0; lineIdx < lines.length; lineIdx++) {
                        g.drawString(lines[lineIdx], 12, 186 + Input.font.getHeight() * (lineIdx + 1), 20);
                    }

                    listCursor = groupLists[group][cursorIndex2[group]];
                }
                // Same row layout as the cursor rectangle above, so an icon and its highlight stay
                // aligned. Column 18 of the table gives the sprite frame for the item.
                background.drawSprite(g, GameTables.shortIndex[groupLists[group][idx] * 13 + 8], 29 + 17 * (idx % 12), 52 + (group <= 2 ? group << 1 : (group << 1) - (group - 2)) * 18 + idx / 12 * 18, false);
                fonts[1].drawText("" + Player.itemCounts[groupLists[group][idx]], g, 41 + 17 * (idx % 12), 64 + (group <= 2 ? group << 1 : (group << 1) - (group - 2)) * 18 + idx / 12 * 18, Graphics.TOP | Graphics.RIGHT);
            }

        }

        g.setColor(8802321);
        g.fillRect(5, 181, Input.width - 10, 2);
        if (fightReady && !detailOpen) {
            if (Input.isPressed(0x4001)) {
                do {
                    listOffset++;
                } while (listOffset <= 4 && groupLists[listOffset][24] == 0);
                if (listOffset > 4) {
                    listOffset = 0;
                }
                // Every group's cursor resets when the group changes, so a stale index cannot
                // point past a shorter list.
                cursorIndex2[0] = cursorIndex2[1] = cursorIndex2[2] = cursorIndex2[3] = cursorIndex2[4] = 0;
            }
            if (Input.isPressed(0x4000)) {
                do {
                    listOffset--;
                } while (listOffset >= 0 && groupLists[listOffset][24] == 0);
                if (listOffset < 0) {
                    listOffset = 0;
                    fightReady = false;
                    exitRequested = true;
                }
                cursorIndex2[0] = cursorIndex2[1] = cursorIndex2[2] = cursorIndex2[3] = cursorIndex2[4] = 0;
            }
            if (Input.isPressed(0x4002)) {
                cursorIndex2[listOffset]--;
                if (cursorIndex2[listOffset] < 0) {
                    // Wraps to the last item. For an empty group this would give -1, but group
                    // changes only settle on non-empty groups.
                    cursorIndex2[listOffset] = groupLists[listOffset][24] - 1;
                }
            }
            if (Input.isPressed(0x4003)) {
                cursorIndex2[listOffset]++;
                if (cursorIndex2[listOffset] >= groupLists[listOffset][24]) {
                    cursorIndex2[listOffset] = 0;
                }
            }
            if (Input.isPressed(0x4006)) {
                fightReady = false;
                exitRequested = true;
                cursorIndex2[0] = cursorIndex2[1] = cursorIndex2[2] = cursorIndex2[3] = cursorIndex2[4] = 0;
                listOffset = 0;
            }
            // The target picker only opens when the current group holds at least one item, so
            // listCursor refers to a real item.
            if ((Input.isPressed(0x4005) || Input.isPressed(0x4004)) && groupLists[listOffset][24] > 0) {
                detailOpen = true;
                targetIndex = 0;
            }
        }
        drawFooter(g);
    }

    private static int statDelta(Player player, int itemId, int statIndex) {
        short typeRaw = GameTables.shortIndex[itemId * 13 + 6];
        // The equipment type read from column 6 picks the member's slot value; slots are stored
        // from index 2 upward, matching the setValue(type + 2) calls when equipping.
        int current = player.getValue(typeRaw + 2);
        // A negative result means the new item's stat is higher than the current one. The caller
        // shows that as a rise, so keep the subtraction in this order.
        return GameTables.shortIndex[current * 13 + statIndex] - GameTables.shortIndex[itemId * 13 + statIndex];
    }

    /**
     * Types 5, 6 and 7 count as wearable here, which is separate from the 0..4 slot types handled
     * by the equip action.
     */
    private static boolean isWearable(int itemId) {
        if (GameTables.shortIndex[itemId * 13 + 6] == 7) {
            return true;
        }
        if (GameTables.shortIndex[itemId * 13 + 6] == 6) {
            return true;
        }
        return GameTables.shortIndex[itemId * 13 + 6] == 5;
    }

    private int countWearableItems() {
        int total = 0;
        for (int itemId = 1; itemId < Player.itemCounts.length; itemId++) {
            if (Player.itemCounts[itemId] <= 0) {
                continue;
            }
            if (isWearable(itemId)) {
                total++;
            }
        }
        return total;
    }
}
