/*
 * Drives the system menu, the save list, the artifact shop and a shop keeper with the same key
 * presses a player would send through Host. It reads GameScreen state by name through Host.get,
 * and the set and call helpers reach private GameScreen members by reflection. Every test begins
 * with newGame, which puts the game back on the title from whatever scene the last test left and
 * starts a fresh game on map 0. In these checks, scene 4 is the title, 6 the map, 19 the save
 * list, 16 the main menu question, 14 the shop and 18 the purchase scene.
 */
package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameTables;

// The system menu (left soft key on the map), the save slots, the artifact shop and the shop scene
public class SystemMenuTest {

    /**
     * Runs once before any test, so newGame can always steer the title's cursor.
     */
    @BeforeClass
    public static void title() {
        Host.toTitle();
    }

    // The left soft key opens the menu, up and down move with wrap-around, back closes it
    @Test
    public void menuOpensMovesAndCloses() {
        newGame();
        Host.press(Host.SOFT_LEFT);
        assertTrue(flag("systemMenuOpen"));
        int c = num("commandIndex");
        Host.press(Host.DOWN);
        // The menu has 8 commands, so one press down from c lands on (c + 1) % 8.
        assertEquals((c + 1) % 8, num("commandIndex"));
        // Presses up from (c + 1) % 8 down to 0 and one more, so the cursor wraps to the last
        // command; for c = 0, index 1 takes two presses, 1 to 0 to 7.
        Host.press(Host.UP, (c + 1) % 8 + 1);
        assertEquals(7, num("commandIndex"));
        int y = Player.leader.y;
        // While the menu is open, holding up must not move the leader.
        Host.hold(Host.UP, 4);
        assertEquals(y, Player.leader.y);
        Host.press(Host.SOFT_RIGHT);
        assertFalse(flag("systemMenuOpen"));
        assertEquals(6, GameScreen.cursorIndex);
    }

    // A game saved on the second map comes back through 读取游戏 and through the title's 继续游戏
    @Test
    public void saveAndLoadBringTheGameBack() {
        newGame();
        // up the road to the exit; the key is let go once the next map loads
        Input.canvas.keyPressed(Host.UP);
        Host.waitFor(scene(5), 20000);
        Input.canvas.keyReleased(Host.UP);
        Host.waitFor(onMap(1), 20000);
        // Moves a little so the saved position differs from the map's entry point.
        Host.hold(Host.UP, 6);
        // The values assertSaved expects back after each load.
        Player.gold = 777;
        Player.itemCounts[12] = 9;
        Player.leader.setValue(0, 4);
        Player.pending.addElement(new Integer(7));
        int x = Player.leader.x, y = Player.leader.y;

        menuAt(0);
        Host.press(Host.FIRE);
        assertEquals(19, GameScreen.cursorIndex);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        // The save slot's label is built from the leader's level and the gold.
        assertEquals("等级:4  金钱:777t青石林", BaseScreen.saveSlots[1]);

        // Overwrites the saved values and walks away, so a later load is shown to restore them.
        Player.gold = 1;
        Player.itemCounts[12] = 0;
        Player.leader.setValue(0, 1);
        Player.pending.removeAllElements();
        // The first back leaves the save list, the second closes the menu.
        Host.press(Host.SOFT_RIGHT, 2);
        Host.hold(Host.UP, 8);
        assertTrue(Player.leader.y < y);

        menuAt(1);
        Host.press(Host.FIRE);
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.waitFor(onMap(1), 20000);
        assertSaved(x, y);

        // back to the title, then 继续游戏
        menuAt(7);
        Host.press(Host.FIRE);
        Host.press(Host.SOFT_LEFT);
        assertEquals(4, GameScreen.cursorIndex);
        // Gold is changed again so the load through 继续游戏 has to bring back 777.
        Player.gold = 1;
        titleAt(1);
        Host.press(Host.FIRE);
        assertEquals(19, GameScreen.cursorIndex);
        assertEquals(1, num("commandIndex"));
        Host.press(Host.DOWN);
        Host.press(Host.FIRE);
        Host.waitFor(onMap(1), 20000);
        assertSaved(x, y);
    }

    // Fire on an empty slot in the load list loads nothing
    @Test
    public void emptySlotCannotBeLoaded() {
        newGame();
        menuAt(1);
        Host.press(Host.FIRE);
        // Up from the list's starting slot reaches slot 2, which has no save and reads "null".
        Host.press(Host.UP);
        assertEquals("null", BaseScreen.saveSlots[2]);
        Host.press(Host.FIRE);
        // Gives a load time to start if Fire had begun one; the list must still be shown.
        Host.frames(10);
        assertEquals(19, GameScreen.cursorIndex);
        // Back from the list returns to the map with the system menu still open.
        Host.press(Host.SOFT_RIGHT);
        assertEquals(6, GameScreen.cursorIndex);
        assertTrue(flag("systemMenuOpen"));
    }

    // 声音 toggles the sound; 回主菜单 asks first, "no" keeps the game, "yes" goes to the title
    @Test
    public void soundTogglesAndMainMenuAsks() {
        newGame();
        boolean sound = BaseScreen.soundEnabled;
        menuAt(2);
        Host.press(Host.FIRE);
        assertEquals(!sound, BaseScreen.soundEnabled);
        Host.press(Host.FIRE);
        assertEquals(sound, BaseScreen.soundEnabled);
        menuAt(7);
        Host.press(Host.FIRE);
        // The question scene opens; the right soft key answers no and keeps the game.
        assertEquals(16, GameScreen.cursorIndex);
        Host.press(Host.SOFT_RIGHT);
        assertEquals(6, GameScreen.cursorIndex);
        assertTrue(flag("systemMenuOpen"));
        Host.press(Host.FIRE);
        Host.press(Host.SOFT_LEFT);
        assertEquals(4, GameScreen.cursorIndex);
    }

    // 神器商店: goods with price and discount text; a buy takes gold, a full stack is refused,
    // too little gold opens the purchase scene
    @Test
    public void artifactShopSells() {
        newGame();
        menuAt(4);
        Host.press(Host.FIRE);
        assertTrue(flag("systemMenuOpen") && flag("artifactShopOpen"));
        // List entries hold an item id times 13: item 24 gives 312.
        assertEquals(24 * 13, list().getEntry(0, 0));
        assertEquals(25 * 13, list().getEntry(1, 0));
        assertTrue(text().startsWith("价格:5000 打折价:3500"));
        assertTrue(text().endsWith("(未购打折卡)"));

        // Without the discount card the full price is taken: 5200 - 5000 = 200.
        Player.gold = 5200;
        Host.press(Host.FIRE);
        assertEquals(200, Player.gold);
        assertEquals(1, Player.itemCounts[24]);

        Player.gold = 9000;
        // A stack of 99 is full, so the buy is refused with a message and the gold is kept.
        Player.itemCounts[24] = 99;
        Host.press(Host.FIRE);
        assertEquals(9000, Player.gold);
        assertEquals(99, Player.itemCounts[24]);
        assertTrue(GameScreen.dialogOpen);
        Host.press(Host.FIRE);
        assertFalse(GameScreen.dialogOpen);

        // 100 gold is too little, so purchase entry 9 is opened; unpaid, it returns to the map
        // with nothing given and the shop still open.
        Player.gold = 100;
        Player.itemCounts[24] = 0;
        Host.press(Host.FIRE);
        assertEquals(9, GameState.smsIndex);
        Host.waitFor(scene(6), 5000);
        assertEquals(100, Player.gold);
        assertEquals(0, Player.itemCounts[24]);
        assertTrue(flag("artifactShopOpen"));
    }

    // The shop keeper near the start: buy and sell lists, the action dialog, the discount card,
    // selling back for half (a tenth for recovery items)
    @Test
    public void shopKeeperBuysAndSells() {
        newGame();
        // Walking up and then left from the start places the keeper (actor kind 166) next to the
        // leader.
        Host.hold(Host.UP, 12);
        Host.hold(Host.LEFT, 12);
        assertEquals(166, Player.nearbyActor.kind);
        Host.press(Host.FIRE);
        assertEquals(14, GameScreen.cursorIndex);
        assertEquals(2, Player.shopIndex);
        for (int i = 0; i < GameTables.shopLists[2].length; i++) {
            assertEquals(GameTables.shopLists[2][i] * 13, list().getEntry(i, 0));
        }
        // The fourth row of shop list 2 is item 12, priced 30.
        Host.press(Host.DOWN, 3);
        assertEquals(12 * 13, list().selectedItem(0));
        assertEquals("价格:30 打折价:21 恢复血气50+30%(未购打折卡)", text());

        Player.gold = 500;
        Host.press(Host.FIRE);
        assertTrue(GameScreen.dialogOpen);
        Host.press(Host.FIRE);
        assertFalse(GameScreen.dialogOpen);
        // The first Fire opens the action dialog and the second confirms it: 500 - 30 = 470.
        assertEquals(470, Player.gold);
        assertEquals(6, Player.itemCounts[12]);

        GameScreen.discountCardOwned = true;
        // Moving away and back rebuilds the description, which drops the discount suffix once the
        // card is owned; the buy then costs 21: 470 - 21 = 449.
        Host.press(Host.DOWN);
        Host.press(Host.UP);
        assertEquals("价格:30 打折价:21 恢复血气50+30%", text());
        Host.press(Host.FIRE, 2);
        assertEquals(449, Player.gold);
        assertEquals(7, Player.itemCounts[12]);
        GameScreen.discountCardOwned = false;

        // sell tab: the bag; a recovery item gives a tenth, an equipment half
        Player.itemCounts[1] = 1;
        // Right switches to the sell list (listMode 1), which shows the bag with item 1 first.
        Host.press(Host.RIGHT);
        assertEquals(1, num("listMode"));
        assertEquals(1 * 13, list().selectedItem(0));
        assertTrue(text().startsWith("卖价:50"));
        // Equipment sells for 50, 449 + 50 = 499; with item 1 gone, the cursor moves on to item
        // 12.
        Host.press(Host.FIRE, 2);
        assertEquals(499, Player.gold);
        assertEquals(0, Player.itemCounts[1]);
        assertEquals(12 * 13, list().selectedItem(0));
        // A recovery item sells for a tenth of 30: 499 + 3 = 502.
        Host.press(Host.FIRE, 2);
        assertEquals(502, Player.gold);
        assertEquals(6, Player.itemCounts[12]);

        Host.press(Host.SOFT_RIGHT);
        assertEquals(6, GameScreen.cursorIndex);
    }

    // ---- helpers ----

    private static void assertSaved(int x, int y) {
        // Checks the values set before the save, and a party of 3 on map 1.
        assertEquals(1, BaseScreen.mapIndex);
        assertEquals(x, Player.leader.x);
        assertEquals(y, Player.leader.y);
        assertEquals(777, Player.gold);
        assertEquals(9, Player.itemCounts[12]);
        assertEquals(4, Player.leader.stat(0));
        assertEquals(3, Player.counts[0]);
        assertTrue(Player.pending.contains(new Integer(7)));
    }

    // From wherever the last test stopped: the title (through the game's own scene switch),
    // then 新游戏 and the first map
    private static void newGame() {
        // If a purchase scene is running, waits for it to end; then clears the menu, shop and
        // dialog flags so they do not carry over, and switches to the title with the game's own
        // switchScene.
        if (GameScreen.cursorIndex != 4) {
            Host.waitFor(new Host.Condition() {
                public boolean met() {
                    return GameScreen.cursorIndex != 18;
                }
            }, 5000);
            set("systemMenuOpen", false);
            set("artifactShopOpen", false);
            GameScreen.dialogOpen = false;
            call("switchScene", 4);
            Host.frames(2);
        }
        titleAt(0);
        Host.press(Host.FIRE);
        Host.waitFor(onMap(0), 20000);
        Host.frames(2);
    }

    private static void titleAt(int index) {
        // At most 8 presses, each toward the wanted index, so an index that is never reached
        // cannot loop forever.
        for (int i = 0; i < 8 && num("titleIndex") != index; i++) {
            Host.press(num("titleIndex") < index ? Host.RIGHT : Host.LEFT);
        }
    }

    /**
     * Opens the menu only if it is closed, then moves down only, relying on the wrap over 8
     * commands.
     */
    private static void menuAt(int index) {
        if (!flag("systemMenuOpen")) {
            Host.press(Host.SOFT_LEFT);
        }
        for (int i = 0; i < 8 && num("commandIndex") != index; i++) {
            Host.press(Host.DOWN);
        }
    }

    /**
     * Met once the map scene shows the wanted map and the camera is enabled.
     */
    private static Host.Condition onMap(final int map) {
        return new Host.Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 6 && BaseScreen.mapIndex == map && Camera.enabled;
            }
        };
    }

    private static Host.Condition scene(final int s) {
        return new Host.Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == s;
            }
        };
    }

    private static GameMenu list() {
        return (GameMenu) Host.get("itemList");
    }

    private static String text() {
        return (String) Host.get("description");
    }

    private static int num(String name) {
        return ((Integer) Host.get(name)).intValue();
    }

    private static boolean flag(String name) {
        return ((Boolean) Host.get(name)).booleanValue();
    }


    /**
     * Writes a private static GameScreen field; any reflection failure is rethrown unchecked so
     * the test fails.
     */
    private static void set(String name, Object value) {
        try {
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls a private static GameScreen method that takes one int; invoke receives the argument
     * boxed.
     */
    private static void call(String name, int arg) {
        try {
            Method m = GameScreen.class.getDeclaredMethod(name, int.class);
            m.setAccessible(true);
            m.invoke(null, new Integer(arg));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
