package program;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏主屏幕
 */
public final class GameScreen extends BaseScreen {

   private static ImageBank fontA;

    private static SpriteSheet spriteSheet;
    static SpriteSheet background;
    public static boolean battleActive;

    static boolean active;
    private static String[] equipNames;
 

    private static boolean flagPending;
    private static boolean flagTrade;
    private static int coinsSpent;
    private static int cursor2;

    private int targetIndex;
    private Player actor;
    private static boolean fightBlocked;

    private static int buyCount;

    {
        actor = null;
    }

    /**
     * Draws one panel of the in-game menu; i picks the panel (0 = character, 1 = potential, 2 =
     * equip, 3 = item, 4 = message list, 5 = menu). Panels 0, 1, 2, 3 and 5 show paintMenu instead
     * while battleActive is set; panel 4 never does.
     */
    private void drawPanel(Graphics g, int i) {

        switch (i) {
            case 0: // 人物栏
                if (GameScreen.battleActive) {
                    GameScreen.paintMenu(g);
                    return;
                }

                // Panel 0 is a three-level state machine kept in statics so it survives between
                // frames: fightBlocked false means choosing a character, then buyCount picks the
                // tab (1 or 2), and flagPending or flagTrade marks the nested list or target
                // screen inside that tab.
                Graphics g2 = g;

                // 先选择人物，确认后进入人物详情
                if (!GameScreen.fightBlocked) {
                    drawWindowFrame(g2, true);
                    drawTabs(g2);
                    // k numbers only the cards that are not selected, so the selected card gets -1
                    // and the others get 0, 1, 2 in order.
                    int k = 0;
                    for (int k1 = 0; k1 < Player.counts[0]; k1++) {
                        // Each character row is 80 pixels apart, so with two characters the frames
                        // start at y = 50 and y = 130.
                        drawFrame2(g2, 10,
                                50 + k1 * 80,
                                Input.SCREEN_WIDTH - 20, 78);
                        Player player = Player.get(0, k1);
                        if (k1 == GameScreen.selected) {
                            drawCharacterCard(g2, 1, 45 + k1 * 80, true, player,
                                    -1);
                            drawCornerMarks(g2, 10, 50 + k1 * 80,
                                    Input.SCREEN_WIDTH - 20, 78);
                            // actor is only assigned here, while the chosen card is drawn, so the
                            // tab pages that follow use the player who was selected when confirm
                            // was pressed.
                            actor = player;
                        } else {
                            drawCharacterCard(g2, 1, 45 + k1 * 80, false, player,
                                    k++);
                        }
                    }

                    if (Input.isKeyPressed(0x4000)) {
                        // Selection wraps at both ends. The scroll offset and the cursor are reset
                        // so the next page opens at the top of its list.
                        if (--GameScreen.selected < 0) {
                            GameScreen.selected = Player.counts[0] - 1;
                        }
                        GameScreen.coinsSpent = 0;
                        cursor2 = 0;
                    }

                    if (Input.isKeyPressed(0x4001)) {
                        if (++GameScreen.selected >= Player.counts[0]) {
                            GameScreen.selected = 0;
                        }
                        GameScreen.coinsSpent = 0;
                        cursor2 = 0;
                    }

                    // Neither confirm key was pressed, so the panel stays on character choice for
                    // this frame.
                    if (!Input.isKeyPressed(0x4004)
                            && !Input.isKeyPressed(0x4005)) {
                        return;
                    }
                    // break leaves the switch right away, so the tab and back-key handling at the
                    // bottom is skipped on the frame that enters the detail view.
                    GameScreen.fightBlocked = true;
                    break;
                }

                // 装备页
                if (GameScreen.buyCount == 1) {
                    drawWindowFrame(g2, true);
                    if (!GameScreen.flagPending) {

                        // Draws the two tab captions 35 pixels apart. The highlight marker is
                        // drawn only under the tab whose index equals buyCount.
                        for (int k = 1; k <= 2; k++) {
                            if (k == GameScreen.buyCount) {
                                spriteSheet.draw(g2, 16, 14 + 35 * (k - 1), 29,
                                        false);
                            }
                            fonts[0].drawString(equipNames[k - 1],
                                    g2, 20 + 35 * (k - 1), 25, 20);
                        }
                        fonts[0].drawString(
                                texts[actor.stat(8)],
                                g2,
                                Input.SCREEN_CENTER_X,
                                45 + fonts[0].lineHeight(),
                                17);
                        g2.setColor(8802321);
                        g2.fillRect(5, 50 + fonts[0].lineHeight(), Input.SCREEN_WIDTH - 10, 2);

                        // Five equipment slots, 23 pixels apart. The highlight bar is drawn under
                        // the slot at cursor2, and a separator line is drawn under every slot.
                        for (int i1 = 0; i1 < 5; i1++) {

                            if (i1 == GameScreen.cursor2) {
                                g2.setColor(15654804);
                                g2.fillRect(
                                        67,
                                        75 + i1 * 23,
                                        Input.SCREEN_WIDTH - 134 + 30,
                                        Input.font.getHeight() + 2);
                            }
                            g2.setColor(8802321);
                            g2.drawLine(67, 94 + i1 * 23,
                                    Input.SCREEN_WIDTH - 68 + 30, 94 + i1 * 23);

                        }

                        for (int i1 = 0; i1 < 5; i1++) {
                            g2.setColor(8802321);
                            g2.fillRect(33, 76 + i1 * 23, 20, 20);

                            g2.setColor(15654804);
                            g2.fillRect(34, 77 + i1 * 23, 18, 18);
                        }

                        background.draw(g2, 0, 37, 80, false);

                        background.draw(g2, 1, 37, 103, false);
                        background.draw(g2, 3, 37, 126, false);
                        background.draw(g2, 9, 37, 149, false);
                        background.draw(g2, 10, 37, 172, false);

                        g2.setColor(0x000000);
                        short short2;
                        for (int i1 = 0; i1 < 5; i1++) {
                            // Each item owns 13 consecutive shorts in GameTables.shortIndex.
                            // Offset 4 is a text index, and -1 means an empty slot, which is drawn
                            // as a blank name. actor.stat(2 + slot) holds the item id in that
                            // slot.
                            short2 = unnamed.GameTables.shortIndex[13 * actor.stat(2 + i1) + 4];
                            g2.drawString(short2 == -1 ? "" : texts[short2], 67,
                                    94 + i1 * 23, 36);
                        }

                        // Slot details are shown only when the slot holds an item. Which offsets
                        // are printed depends on the slot: slot 0 shows 2, 11 and 10; slots 1 and
                        // 3 show 3; slots 2 and 4 show 2, 3, 11 and 10. A value of 0 is skipped.
                        short word0 = unnamed.GameTables.shortIndex[13 * actor.stat(2 + cursor2) + 4];
                        g2.setColor(8802321);
                        g2.fillRect(5, 191 + fonts[0].lineHeight(),
                                Input.SCREEN_WIDTH - 10, 2);
                        if (word0 != -1) {
                            short short5;
                            g2.setColor(0x000000);

                            switch (cursor2) {
                                case 0:
                                    short5 =
                                            unnamed.GameTables.shortIndex[13 * actor.stat(2 + cursor2) + 2];
                                    if (short5 != 0)
                                        g2.drawString((new StringBuffer("攻击+")).append(short5).toString(), 20,
                                                206, 0);
                                    short int31 = unnamed.GameTables.shortIndex[13 * actor
                                            .stat(2 + cursor2) + 11];
                                    if (int31 != 0)
                                        g2.drawString((new StringBuffer("暴击+")).append(int31).toString(), 20,
                                                206 + Input.font.getHeight(),
                                                0);
                                    short short7 = unnamed.GameTables.shortIndex[13 * actor.stat(2 + cursor2) + 10];
                                    if (short7 != 0)
                                        g2.drawString((new StringBuffer("暴击率：")).append(short7).toString(), 20,
                                                206 + (Input.font.getHeight() << 1), 0);
                                    break;

                                case 1:
                                case 3:
                                    short short8 =
                                            unnamed.GameTables.shortIndex[13 * actor.stat(2 + cursor2) + 3];
                                    if (short8 != 0)
                                        g2.drawString((new StringBuffer("防御+"))
                                                .append(short8).toString(), 20, 206, 0);
                                    break;

                                case 2:
                                case 4:
                                    short short9 =
                                            unnamed.GameTables.shortIndex[13 * actor.stat(2 + cursor2) + 2];
                                    if (short9 != 0)
                                        g2.drawString((new StringBuffer("攻击+"))
                                                .append(short9).toString(), 20, 206, 0);
                                    short short10 = unnamed.GameTables.shortIndex[13 * actor.stat(2 + cursor2) + 3];
                                    if (short10 != 0)
                                        g2.drawString((new StringBuffer("防御+")).append(short10).toString(), 20,
                                                206 + Input.font.getHeight(),
                                                0);
                                    short short11 =
                                            unnamed.GameTables.shortIndex[13 * actor.stat(2 + cursor2) + 11];
                                    if (short11 != 0)
                                        g2.drawString((new StringBuffer("暴击+")).append(short11)
                                                .toString(), 20, 206 + (Input.font.getHeight() << 1), 0);
                                    short k1 = unnamed.GameTables.shortIndex[13 * actor.stat(2 + cursor2) + 10];
                                    if (k1 != 0)
                                        g2.drawString((new StringBuffer("暴击率：")).append(k1).toString(), 20,
                                                206 + Input.font.getHeight() * 3,
                                                0);
                                    break;

                                default:
                                    break;
                            }
                        }
                        // The slot cursor clamps to 0..4 and does not wrap, unlike the character
                        // selection.
                        if (Input.isKeyPressed(0x4000) && --cursor2 < 0) {
                            cursor2 = 0;
                        }
                        if (Input.isKeyPressed(0x4001) && ++cursor2 > 4) {
                            cursor2 = 4;
                        }

                        // Confirming a slot opens the item list for it. applyItem is handed the
                        // slot index, and the scroll offset and cursor are reset to the top.
                        if (Input.isKeyPressed(0x4004) || Input.isKeyPressed(0x4005)) {
                            flagPending = true;
                            applyItem(actor, cursor2);
                            coinsSpent = 0;
                            cursor2 = 0;
                        }
                    } else {
                        // 可显示的行数
                        int i1 = (Input.SCREEN_HEIGHT - 160) / (Input.font.getHeight() + 4);

                        drawText(
                                g2,
                                "装备列表",
                                Input.SCREEN_CENTER_X,
                                25 - Input.font.getHeight(),
                                0,
                                17);
                        // coinsSpent is the index of the first visible row, so the list shows
                        // itemIds[coinsSpent .. coinsSpent + i1]. The loop stops early once it
                        // runs past the end of the list.
                        if (itemIds != null && itemIds.length > 0)
                            for (int j1 = coinsSpent; j1 < coinsSpent
                                    + i1 + 1; j1++) {
                                if (j1 < itemIds.length) {
                                    if (coinsSpent + cursor2 == j1) {
                                        g2.setColor(15654804);

                                        g2.fillRect(
                                                10,
                                                50 + (Input.font.getHeight() + 4)
                                                        * (j1 - coinsSpent),
                                                Input.SCREEN_WIDTH - 20,
                                                Input.font.getHeight() + 4);
                                    }

                                    g2.setColor(0x000000);
                                    String s1 = texts[unnamed.GameTables.shortIndex[itemIds[j1] * 13 + 4]];

                                    // A count is drawn only when it is positive, right-aligned at
                                    // the screen edge.
                                    byte byte0 = Player.itemCounts[itemIds[j1]];
                                    if (byte0 > 0)
                                        g2.drawString((new StringBuffer("x ")).append(byte0).append(" ").toString(),
                                                Input.SCREEN_WIDTH - 10,
                                                50 + (Input.font.getHeight() + 4) * (j1 - coinsSpent) + 3,
                                                24);
                                    g2.drawString(s1, 10,
                                            50 + (Input.font.getHeight() + 4) * (j1 - coinsSpent) + 2, 0);
                                    g2.setColor(8802321);

                                    g2.drawLine(
                                            10,
                                            50
                                                    + (Input.font.getHeight() + 4)
                                                    * ((j1 - coinsSpent) + 1) - 2,
                                            Input.SCREEN_WIDTH - 11,
                                            50
                                                    + (Input.font.getHeight() + 4)
                                                    * ((j1 - coinsSpent) + 1) - 2);
                                }
                            }

                        // Draws a detail frame just under the highlighted row, for the entry at
                        // coinsSpent + cursor2. Rows past the end, and all other rows, are
                        // skipped.
                        for (int k1 = coinsSpent; k1 < coinsSpent + i1
                                + 1; k1++) {
                            if (k1 >= itemIds.length
                                    || coinsSpent + cursor2 != k1)
                                continue;
                            int i2 = 60 + (Input.font.getHeight() + 4)
                                    * ((k1 - coinsSpent) + 1);
                            int j2 = itemIds[k1];
                            drawFrame(g2, 10, i2, Input.SCREEN_WIDTH - 20,
                                    (Input.font.getHeight() << 1) + 10);

                            g2.setColor(0x000000);

                            short short12 =
                                    unnamed.GameTables.shortIndex[j2 * 13 + 2];
                            if (short12 != 0)
                                g2.drawString((new StringBuffer("攻击+")).append(short12).toString(),
                                        15, i2 + 5, 0);

                            short short13 =
                                    unnamed.GameTables.shortIndex[j2 * 13 + 3];

                            // Defence moves to the second line only when attack already fills the
                            // first. Crit rate likewise moves right only when defence is on the
                            // second line, so that lines stay packed.
                            if (short13 != 0 && short12 != 0)
                                g2.drawString((new StringBuffer("防御+")).append(short13).toString(),
                                        15, i2 + 5 + Input.font.getHeight(), 0);
                            else if (short13 != 0)
                                g2.drawString((new StringBuffer("防御+")).append(short13).toString(),
                                        15, i2 + 5, 0);

                            short l2 = unnamed.GameTables.shortIndex[j2 * 13 + 11];
                            if (l2 != 0)
                                g2.drawString((new StringBuffer("暴击力+")).append(l2).toString(),
                                        Input.SCREEN_CENTER_X, i2 + 5, 0);

                            short i3 = unnamed.GameTables.shortIndex[j2 * 13 + 10];
                            if (i3 != 0 && short13 != 0)
                                g2.drawString((new StringBuffer("暴击率+")).append(i3).toString(),
                                        Input.SCREEN_CENTER_X, i2 + 5 + Input.font.getHeight(),
                                        0);
                            else if (i3 != 0)
                                g2.drawString((new StringBuffer("暴击率+")).append(i3).toString(),
                                        15, i2 + 5 + Input.font.getHeight(), 0);

                        }

                        // This block only runs when the list is non-empty. It reads
                        // itemIds[cursor2 + coinsSpent], so that sum must stay within the list
                        // length.
                        if ((Input.isKeyPressed(0x4004) || Input
                                .isKeyPressed(0x4005))
                                && itemIds != null
                                && itemIds.length > 0) {
                            // 等级不足时不能装备
                            if (actor.stat(0) < unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent] * 13 + 12]) {
                                showMessage("等级不够,无法装备");
                                break;
                            }
                            // 换下的装备放回包里，新装备从包里取出
                            int j3 = actor.stat(2 + unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent] * 13 + 6]);
                            Player.adjustItem(j3, 1);
                            int k3 = itemIds[cursor2 + coinsSpent];
                            Player.adjustItem(k3, -1);
                            actor.setItem(2 + unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent] * 13 + 6], k3);
                            // Refreshes the stats before applyItem runs, so the item list for that
                            // slot is rebuilt from the new equipment.
                            actor.refresh(true);
                            applyItem(
                                    actor,
                                    unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent] *
                                            13 + 6]);
                            // If the list shrank after the swap, the cursor is pulled back onto
                            // the last entry.
                            if (cursor2 + coinsSpent > itemIds.length - 1)
                                cursor2 = itemIds.length - 1 - coinsSpent;

                        }
                        // The back key returns from the item list to the slot view and resets the
                        // scroll.
                        if (Input.isKeyPressed(0x4006)) {
                            flagPending = false;
                            coinsSpent = 0;
                            cursor2 = 0;
                        }

                        // Moving up at the top row scrolls the window up by one, with coinsSpent
                        // held at 0 or more, and the cursor stays at 0 or more.
                        if (Input.isKeyPressed(0x4000)) {
                            if (cursor2 == 0
                                    && --coinsSpent < 0) {
                                coinsSpent = 0;
                            }
                            if (--cursor2 < 0)
                                cursor2 = 0;

                        }
                        // Moving down at the bottom visible row scrolls the window. coinsSpent is
                        // then capped at length - i1 - 1 so the last page stays full. The cursor
                        // is clamped to both the page size and the list length.
                        if (Input.isKeyPressed(0x4001)) {
                            if (cursor2 != itemIds.length - 1
                                    && cursor2 == i1
                                    && ++coinsSpent + i1 >= itemIds.length - 1)
                                coinsSpent = itemIds.length - i1 - 1;
                            if (++cursor2 > i1)
                                cursor2 = i1;

                            if (cursor2 > itemIds.length - 1)
                                cursor2 = itemIds.length - 1;
                        }

                    }

                } else if (buyCount == 2) {
                    // 法术页：消耗真气为队友回复血气
                    if (flagTrade) {
                        // A 170×180 dialog centred on the screen. Its origin is 85 to the left of
                        // the centre and 90 above it.
                        int i4 = Input.SCREEN_CENTER_X - 85;
                        int j4 = Input.SCREEN_CENTER_Y - 90;
                        fillScreen(g2, 0, 0, Input.SCREEN_WIDTH, Input.SCREEN_HEIGHT, 3164976);
                        drawFrame(g2, i4, j4, 170, 180);

                        drawButtons(g2, "确定", "返回", 170, 220);

                        // For spells, fields are read at itemIds[...] + offset without the ×13
                        // stride used for equipment. A value of -2 at offset 6 marks a spell that
                        // targets the whole party, so every row shows the marker.
                        boolean flag1 = unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent] + 6] == -2;
                        for (int l4 = 0; l4 < Player.counts[0]; l4++) {
                            Player playerTypical = Player.get(0, l4);
                            if (playerTypical != null) {
                                if (l4 == targetIndex || flag1)
                                    spriteSheet.draw(g2, 26, i4 + 10, j4
                                            + 72 + l4 * 26, false);
                                fonts[0].drawString(texts[playerTypical.stat(8)], g2, i4 + 24, j4 + 72
                                        + l4 * 26, 0);

                                drawSelectionBar(g2, i4 + 85, j4
                                        + 63 + 9 + l4 * 26, 50);

                                drawSelectionBar(g2, i4 + 85, j4 + 62
                                        + l4 * 26, 50);
                                for (int k2 = 0; k2 < 50; k2++) {
                                    // Bars are 50 pixels wide. The filled length is current × 50 /
                                    // max: stat 10 over 11 for health, and stat 15 over 16 for the
                                    // 真气 bar. For example, 30/120 fills 12 pixels. A max of 0
                                    // would throw, so these stats are expected to be positive.
                                    if (k2 < playerTypical.stat(10) * 50
                                            / playerTypical.stat(11))
                                        spriteSheet.draw(g2, 32, i4 + 85 + 3 + k2,
                                                j4 + 59 + l4 * 26, false);
                                    if (k2 < playerTypical.stat(15) * 50
                                            / playerTypical.stat(16))

                                        spriteSheet.draw(g2, 31, i4 + 85 + 3 + k2,
                                                j4 + 60 + 9 + l4 * 26, false);
                                }
                            }
                        }

                        // Three separator lines are drawn whatever the party size, which matches
                        // the 26-pixel row spacing for up to three members.
                        for (int j3 = 0; j3 < 3; j3++) {
                            g2.setColor(8802321);
                            g2.drawLine(i4 + 24, j4 + 73 + j3 * 26, i4 + 170 - 24, j4 + 73 + j3 * 26);
                        }

                        fonts[0].drawString("给谁使用:", g2, i4 + 24, j4 + 32, 0);

                        if (Input.isKeyPressed(0x4006)) {
                            flagTrade = false;
                        }

                        if (Input.isKeyPressed(0x4000)) {
                            targetIndex--;
                            if (targetIndex < 0) {
                                targetIndex = Player.counts[0] - 1;
                            }
                        }

                        if (Input.isKeyPressed(0x4001)) {
                            targetIndex++;
                            if (targetIndex > Player.counts[0] - 1) {
                                targetIndex = 0;
                            }
                        }

                        // Key code 53 is accepted as confirm here along with the two confirm
                        // codes.
                        if (Input.isKeyPressed(0x4005) || Input.isKeyPressed(0x4004)
                                || Input.isKeyPressed(53)) {
                            short short8 = unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent] + 7];
                            // Casting needs a positive cost at offset 7 and enough 真气 in stat 15.
                            // Otherwise nothing happens and the dialog stays open.
                            if (actor.stat(15) >= short8
                                    && short8 > 0) {
                                actor.addStat(15, -short8);

                                // Healing is a percentage of the target's max health, using the
                                // value at offset 0 as the percent. For example, max 200 at 25
                                // gives 50. For a party-wide spell the same amount, worked out
                                // from the selected target, goes to every member.
                                int j2 = Player.get(0, targetIndex).stat(11);
                                int j2_ = j2 * unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent]] / 100;

                                if (flag1) {
                                    for (int i2 = 0; i2 < Player.counts[0]; i2++)
                                        Player.get(0, i2).addStat(10, j2_);

                                } else {
                                    Player.get(0, targetIndex).addStat(10, j2_);
                                }
                                flagTrade = false;
                            }
                        }
                    } else {

                        drawWindowFrame(g2, true);

                        for (int l2 = 1; l2 <= 2; l2++) {
                            if (l2 == buyCount) {
                                spriteSheet.draw(g2, 16, 14 + 35 * (l2 - 1), 29,
                                        false);
                            }
                            fonts[0].drawString(equipNames[l2 - 1],
                                    g2, 20 + 35 * (l2 - 1), 25, 20);
                        }

                        // Stats are refreshed every frame before drawing, so the 真气 text and bar
                        // follow the latest values.
                        _refreshStats(actor);
                        String s = (new StringBuffer(String.valueOf(actor.stat(15))))
                                .append("/").append(
                                        actor.stat(16)).toString();
                        fonts[1].drawString(s, g2, Input.SCREEN_WIDTH - 10, 59, 24);

                        fonts[0].drawString("真气：", g2, 22, 62, 0);

                        drawSelectionBar(g2, 60, 60, 90);

                        // The 90-pixel bar is filled to 90 × stat(15) / stat(16). For example,
                        // 40/120 gives 30 pixels. stat(16) must be nonzero.
                        for (int i3 = 0; i3 < 90; i3++) {
                            if (i3 < 90 * actor.stat(15)
                                    / actor.stat(16)) {

                                spriteSheet.draw(g2, 31, 63 + i3 * 1, 57, false);
                            }
                        }

                        g2.setColor(8802321);
                        g2.fillRect(5, 50 + fonts[0].lineHeight(), Input.SCREEN_WIDTH - 10, 2);

                        for (int j3 = 0; j3 < 3; j3++) {

                            g2.setColor(8802321);
                            g2.fillRect(33, 81 + j3 * 23, 20, 20);
                            g2.setColor(15654804);
                            g2.fillRect(34, 82 + j3 * 23, 18, 18);
                        }

                        background.draw(g2, 6, 37, 85, false);
                        background.draw(g2, 6, 37, 108, false);
                        background.draw(g2, 6, 37, 131, false);

                        for (int k3 = 0; k3 < 3; k3++) {
                            if (k3 == cursor2) {
                                g2.setColor(15654804);
                                g2.fillRect(
                                        67,
                                        99 + k3 * 23 - Input.font.getHeight(),
                                        Input.SCREEN_WIDTH - 134 + 30,
                                        Input.font.getHeight() + 2);
                            }
                            g2.setColor(8802321);
                            g2.drawLine(67, 100 + k3 * 23, Input.SCREEN_WIDTH - 68 + 30, 100 + k3 * 23);
                        }

                        g2.setColor(0x000000);

                        // Shows a three-row window starting at coinsSpent and skips indexes past
                        // the end. l3 is the row position on screen.
                        for (int l3 = 0, i1 = coinsSpent; i1 < coinsSpent + 3; i1++, l3++) {
                            if (i1 >= itemIds.length)
                                continue;

                            g2.drawString(
                                    texts[unnamed.GameTables.shortIndex[itemIds[i1] + 4]],
                                    67,
                                    99 + l3 * 24, 36);
                        }

                        g2.setColor(8802321);
                        g2.fillRect(5, 150 + fonts[0].lineHeight(), Input.SCREEN_WIDTH - 10, 2);

                        g2.setColor(0x000000);

                        // Builds the description from the spell fields: the cost, single or party
                        // target, an optional flat bonus at offset 9, and the percent from offset
                        // 0. It reads itemIds[cursor2 + coinsSpent], so the list must not be
                        // empty.
                        String s1 = (new StringBuffer("耗真气:")).append(unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent] + 7]).toString();
                        s1 += unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent] + 6] == -1 ? "单体加血气" : "全体加血气";
                        s1 += (unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent] + 9] > 0 ? String.valueOf(unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent] + 9]) + "+" : "") + unnamed.GameTables.shortIndex[itemIds[cursor2 + coinsSpent]] + "%";

                        // 逐字绘制说明文字，超出宽度时换行
                        int l4 = 0;
                        int i5 = 0;

                        // Draws one character at a time. i5 is the running pixel width, and a line
                        // break happens when adding a character's width wraps i5 past a multiple
                        // of the usable width, which is the screen width minus 46. The x position
                        // is i5 taken modulo that width.
                        for (int k5 = 0; k5 < s1.length(); k5++) {

                            g2.drawString(String.valueOf(s1.charAt(k5)),
                                    23 + i5 % (Input.SCREEN_WIDTH - 46),
                                    170 + l4 * Input.font.getHeight(),
                                    20);

                            if ((i5 += Input.font.charWidth(s1.charAt(k5))) % (Input.SCREEN_WIDTH - 46)
                                    < Input.font.charWidth(s1.charAt(k5))) {
                                l4++;
                            }
                        }

                        // Confirm opens the target dialog with the first party member chosen.
                        if (Input.isKeyPressed(0x4004)
                                || Input.isKeyPressed(0x4005)) {
                            flagTrade = true;
                            targetIndex = 0;
                        }

                        if (Input.isKeyPressed(0x4000)) {
                            if (cursor2 == 0
                                    && --coinsSpent < 0) {
                                coinsSpent = 0;
                            }

                            if (--cursor2 < 0) {
                                cursor2 = 0;
                            }

                        }

                        if (Input.isKeyPressed(0x4001)) {
                            // The window scrolls once the cursor sits on the third row. coinsSpent
                            // is capped at length - 3, which would go negative for lists shorter
                            // than three. The cursor is then clamped to 0..2 and to the list
                            // length.
                            if (cursor2 == 2
                                    && ++coinsSpent > itemIds.length - 3) {
                                coinsSpent = itemIds.length - 3;
                            }
                            if (++cursor2 > 2) {
                                cursor2 = 2;
                            }

                            if (cursor2 > itemIds.length - 1) {
                                cursor2 = itemIds.length - 1;
                            }
                        }
                    }

                }

                // 切换页签或返回人物选择
                if (!flagPending && !flagTrade) {
                    // Tabs wrap between 1 and 2. Each switch resets the scroll and cursor, because
                    // the two lists have different lengths.
                    if (Input.isKeyPressed(0x4002)) {
                        if (--buyCount < 1) {
                            buyCount = 2;
                        }
                        coinsSpent = 0;
                        cursor2 = 0;
                    }

                    if (Input.isKeyPressed(0x4003)) {
                        if (++buyCount > 2) {
                            buyCount = 1;
                        }
                        coinsSpent = 0;
                        cursor2 = 0;
                    }
                    // The back key returns to character selection. buyCount is left as it is, so
                    // the same tab reopens next time.
                    if (Input.isKeyPressed(0x4006)) {

                        coinsSpent = 0;
                        cursor2 = 0;
                        fightBlocked = false;
                    }

                }
                return;

            case 1:
                if (GameScreen.battleActive) {
                    GameScreen.paintMenu(g);
                    return;
                }
                drawPotentialScreen(g);
                return;

            case 2:
                if (GameScreen.battleActive) {
                    GameScreen.paintMenu(g);
                    return;
                } else {
                    this.drawEquipScreen(g);
                    return;
                }

            case 3:
                if (GameScreen.battleActive) {
                    GameScreen.paintMenu(g);
                    return;
                }

                drawItemScreen(g);
                return;

            case 4:
                drawMessageList(g);
                return;

            case 5:
                if (battleActive) {
                    paintMenu(g);
                    return;
                }
                drawMenu(g);
                break;

            default:
                break;
        }
    }

}
