package program;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends BaseScreen {

    public static boolean turnSwitch;
    /** 商店物品名称 */
    private static String[] itemNames;
    /** 菜单项索引表 */
    private static int[] colorTable;
    static int actionStep;
    static int statusState;
    public static int doubleExpState;
    public static byte baguaState;
    public static boolean discountCardOwned;
    /** 文本 */
    private static String textCurrent;
    /** 多行文本 */
    private static String messageLines[];

    /** 列表滚动偏移 */
    private static int coinsSpent;
    private static int cursor2;
    private static int itemsSold;

    /**
     * 绘制商城菜单并处理按键
     */
    private void drawMenu(Graphics g) {
        drawWindowFrame(g, true);
        drawTabs(g);

        for (int i = 0; i < colorTable.length; i++) {
            if (i == cursor2) {
                g.setColor(15654804); // 浅黄色
                g.fillRect(30, 66 + (i * 23) - Input.font.getHeight(), Input.screenWidth - 60, Input.font.getHeight() + 2);
            }
            g.setColor(8802321);
            g.drawLine(30, 66 + (i * 23), Input.screenWidth - 31, 66 + (i * 23));
        }
        g.setColor(0);
        for (int i = 0, a = 0; i < colorTable.length; i++, a++) {
            g.drawString(vipNames[colorTable[i]], 33, 66 + (a * 23), Graphics.LEFT | Graphics.BOTTOM);
        }
        g.setColor(8802321);
        g.fillRect(5, 56 + (23 * colorTable.length), (Input.screenWidth - 10), 2);

        // The description is looked up through the absolute index (offset + row), not the
        // on-screen row, so it follows the scrolled list.
        String face2 = itemNames[colorTable[cursor2 + coinsSpent]] + ".";

        // Cases are absolute entry indices and must match the purchase switch below.
        switch (cursor2 + coinsSpent) {
            case 1: // 升级
                if (Player.getUnit(0, 0).getAttribute(0) == Player.maxLevel && !Player.levelCapRemoved) {
                    face2 = face2 + "(您已达到等级上限)";
                } else if (Player.getUnit(0, 0).getAttribute(0) + 5 > Player.maxLevel && !Player.levelCapRemoved) {
                    face2 = face2 + "(您将达到等级上限)";
                } else if (Player.getUnit(0, 0).getAttribute(0) == Player.maxLevel) {
                    face2 = face2 + "(您已满级)";
                }
                break;
            case 2: // 经验
                if (doubleExpState == 2) {
                    face2 = "已经打开双倍经验!";
                }
                break;
            case 3: // 等级
                if (Player.levelCapRemoved) {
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
        // Wraps by pixel width rather than by character count; once the running x would leave no
        // room for another glyph of this width, the drawing moves down one font-height line.
        for (int i = 0; i < face2.length(); i++) {
            g.drawChar(face2.charAt(i), a + 12, 66 + (23 * colorTable.length) + (b * Input.font.getHeight()),
                    Graphics.LEFT | Graphics.TOP);
            a += Input.font.charWidth(face2.charAt(i));
            if (a > Input.screenWidth - 24 - Input.font.charWidth(face2.charAt(i))) {
                b++;
                a = 0;
            }
        }
        //升级提示
        if (GameState.bonusActive) {
            int face3 = 0;
            textCurrent = titleNames[Player.units[0][0].getAttribute(8)];
            messageLines[0] = "恭喜升级到" + GameState.savedValue + "级";
            face3++;
            // Slots are read until the first 0, which ends the list; face3 counts the
            // congratulation line plus one line per learned skill.
            if (GameState.savedSlots != null && GameState.savedSlots.length != 0) {
                int z = GameState.savedSlots.length;
                for (int i = 0; i < z; i++) {
                    if (GameState.savedSlots[i] == 0) {
                        break;
                    }
                    face3++;
                    // Line i + 1 is used because line 0 holds the level-up message.
                    messageLines[i + 1] = "学会技能:" + formatValue(GameState.savedSlots[i] * 13);
                }
            }
            open(face3, textCurrent, -1, -2, 2);
            paintMenu(g);
        }
        //光标加加减减
        if (Input.isKeyPressed(16384)) {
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
            // The selected entry is the window offset plus the on-screen row, e.g. offset 2 and
            // row 5 select entry 7.
            itemsSold = coinsSpent + cursor2;
        }
        if (Input.isKeyPressed(16385)) {
            // Scrolling starts only once the cursor sits on row 7, the last of the eight visible
            // rows; the offset is capped at length - 8 so the window never runs past the list.
            if (cursor2 == 7) {
                coinsSpent++;
                if (coinsSpent > colorTable.length - 7 - 1) {
                    coinsSpent = colorTable.length - 7 - 1;
                }
                // A list shorter than eight rows makes the cap negative, so the offset is clamped
                // back to 0.
                if (coinsSpent < 0) {
                    coinsSpent = 0;
                }
            }
            cursor2++;
            if (cursor2 > 7) {
                cursor2 = 7;
            }
            // Also holds the cursor on the last entry of a list shorter than eight rows; an empty
            // list still leaves it at 0.
            if (cursor2 > colorTable.length - 1) {
                cursor2 = colorTable.length - 1;
                if (cursor2 < 0) {
                    cursor2 = 0;
                }
            }
            itemsSold = coinsSpent + cursor2;
        }
        if (Input.isKeyPressed(16389)) {
            // The break statements inside the case group skip switchScene, so entries already
            // owned or active open no purchase scene. Entry 4 proceeds only when baguaState is 0;
            // -1 means the story has not unlocked it and 1 means it is owned.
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
                        if (doubleExpState == 2) {
                            break;
                        }
                        GameState.smsIndex = 3;
                    }
                    //解除等级上限
                    if (itemsSold == 3) {
                        if (Player.levelCapRemoved) {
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
                    // Always reached for entries 0 and 1, which have no owned check; smsIndex must
                    // be set before the scene switch.
                    switchScene(18);
                    break;
                default:
                    break;
            }
        }
        drawFooter(g);
    }
}
