package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.classloader.ClassPreprocessor;
import org.microemu.app.classloader.InstrumentationConfig;

import unnamed.Data;

// New game, the map, talking and the map's shortcut keys, in play order: each test goes on from
// where the one before left the game.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest {
    // 新游戏: the party and bag are set up, the loading screen names map 0 with a tip, its bar
    // fills, then the map is live with the leader at the map's start
    @Test
    public void t1NewGameLoadsFirstMap() {
        Host.toTitle();
        // FIRE on the title menu picks 新游戏.
        Host.press(Host.FIRE);
        Host.waitFor(new Host.Condition() {
            public boolean met() {
                // The loading screen must have begun animating before its fields are read.
                return GameScreen.cursorIndex == 5 && (Integer) Host.get("animTimer") > 0;
            }
        }, 5000);
        assertEquals(0, BaseScreen.mapIndex);
        assertEquals(3, Player.counts[0]);
        assertEquals(5, Player.itemCounts[12]);
        assertEquals(500, Player.gold);
        assertTrue(((String[]) Host.get("tipLines")).length > 0);
        waitScene6();
        assertTrue(Camera.enabled);
        // mapStart[0] is {9, 20}: x = 9 * 16 + 8 = 152 is the tile centre, and y = 21 * 16 = 336
        // is the tile's bottom edge.
        assertEquals(9 * 16 + 8, Player.leader.x);
        assertEquals(21 * 16, Player.leader.y);
    }

    // Walking: the leader moves, the view follows, a wall and a character stop it; an exit
    // loads the next map through the loading screen, and its way back loads the first again
    @Test
    public void t2WalkingScrollsBlocksAndExits() {
        int y0 = Player.leader.y, off0 = Camera.offsetY;
        walk(Host.UP, 30);
        assertTrue(Player.leader.y < y0);
        // The view keeps the leader half a screen below its top edge.
        assertEquals(Player.leader.y - Input.height / 2, Camera.offsetY);
        assertTrue(Camera.offsetY < off0);
        walk(Host.DOWN, 45);
        // y 368 is the bottom edge of row 22, the last open row.
        assertEquals(23 * 16, Player.leader.y); // stopped by the wall on row 23
        // Below the character at (168, 240), then up into it
        walk(Host.UP, 24);
        walk(Host.RIGHT, 4);
        walk(Host.UP, 10);
        // The leader halts 12 px below the character's y of 240.
        assertEquals(252, Player.leader.y);
        assertEquals(15, Player.nearbyActor.eventId());
        // Round it to the exit on row 0: map 1, entered on its row 22
        walk(Host.LEFT, 3);
        walkToExit(Host.UP);
        assertEquals(1, BaseScreen.mapIndex);
        // Exit {1, 9, 22} enters row 22, so y = 23 * 16.
        assertEquals(23 * 16, Player.leader.y);
        walkToExit(Host.DOWN);
        assertEquals(0, BaseScreen.mapIndex);
        // The way back, {0, 9, 1}, enters map 0 on row 1, so y = 2 * 16.
        assertEquals(2 * 16, Player.leader.y);
    }

    // Talking: fire beside a character shows its rows page by page and the last page gives the
    // map back; rows past TransitionTable run on into LexerTable and CodeTable
    @Test
    public void t3TalkingPagesAndCloses() throws Exception {
        // Below the character of row 15 (five pages, texts 817..821), facing it
        walk(Host.DOWN, 90);
        walk(Host.UP, 24);
        walk(Host.RIGHT, 4);
        walk(Host.UP, 10);
        assertEquals(15, Player.nearbyActor.eventId());
        for (int page = 0; page < 5; page++) {
            Host.press(Host.FIRE);
            Host.frames(10);
            assertTrue((Boolean) Host.get("conversationOpen"));
            assertFalse(Camera.enabled);
            assertEquals(BaseScreen.texts[817 + page], dialogText());
        }
        Host.press(Host.FIRE);
        assertFalse((Boolean) Host.get("conversationOpen"));
        assertTrue(Camera.enabled);
        walk(Host.DOWN, 2);
        // The leader moves again once the conversation closes.
        assertEquals(260, Player.leader.y);

        // Row 306, the first past TransitionTable, is LexerTable row 0 with text 1774.
        GameScreen.startConversation(306);
        assertEquals(BaseScreen.texts[1774], dialogText());
        Host.frames(10);
        Host.press(Host.FIRE);
        GameScreen.startConversation(700);
        // Row 700 is CodeTable row 60, so text 2108 + 60 = 2168.
        assertEquals(BaseScreen.texts[2108 + 700 - 640], dialogText());
        Host.frames(10);
        Host.press(Host.FIRE);
        assertTrue(Camera.enabled);

        // The host's class loader rewrites every game class: the dialog tables must still load
        for (String name : new String[] {"unnamed.TransitionTable", "unnamed.LexerTable", "unnamed.CodeTable"}) {
            // Reading the first public field runs the class's static initializer after
            // instrumentation.
            assertNotNull(hostLoaded(name).getFields()[0].get(null));
        }
    }

    // Shortcut keys: '*' tells the story has not opened 八卦, then that it is not owned; 1, 7, 9
    // open the panel on tabs 1, 4, 5; the right soft key opens the panel, the left the system menu
    @Test
    public void t4ShortcutKeys() {
        Host.press('*');
        assertEquals("剧情未开启！", ((String[]) Host.get("messageLines"))[0]);
        Host.press(Host.FIRE);
        // With baguaState 0, the message changes from story-not-open to not-owned.
        GameScreen.baguaState = 0;
        Host.press('*');
        assertEquals("功能未开,左键菜单中获取", ((String[]) Host.get("messageLines"))[0]);
        Host.press(Host.FIRE);
        assertFalse(GameScreen.dialogOpen);

        int[][] keys = {{'1', 1}, {'7', 4}, {'9', 5}};
        for (int i = 0; i < keys.length; i++) {
            Host.press(keys[i][0]);
            assertTrue((Boolean) Host.get("panelOpen"));
            assertEquals(keys[i][1], Host.get("tabIndex"));
            Host.press(Host.SOFT_RIGHT);
            assertFalse((Boolean) Host.get("panelOpen"));
        }
        Host.press(Host.SOFT_RIGHT);
        assertTrue((Boolean) Host.get("panelOpen"));
        Host.press(Host.SOFT_RIGHT);
        Host.press(Host.SOFT_LEFT);
        assertTrue((Boolean) Host.get("systemMenuOpen"));
        Host.press(Host.SOFT_RIGHT);
        assertFalse((Boolean) Host.get("systemMenuOpen"));
        Host.frames(2);
        assertTrue(Camera.enabled);
    }

    // 八卦 owned and on: map 0 only shows its hint; on map 1 '*' switches it on and the enemy
    // the leader walks into is cleared without a battle, its gold shown for a while
    @Test
    public void t5BaguaClearsEnemies() {
        GameScreen.baguaState = 1;
        Host.press('*');
        // Map 0's mapHintIndex is 0, so '*' shows the hint and the overlay stays off.
        assertEquals(Data.mapHints[0], ((String[]) Host.get("messageLines"))[0]);
        assertFalse(BaseScreen.overlayShown);
        Host.press(Host.FIRE);
        // Same route as t2: left around the character's column, then up to the exit.
        walk(Host.LEFT, 3);
        walkToExit(Host.UP);
        assertEquals(1, BaseScreen.mapIndex);
        Host.press('*');
        assertTrue(BaseScreen.overlayShown);
        int gold = Player.gold;
        // Map 1's actor {200, 0, 9, 15} stands at (152, 256). Group 0 is enemy kind 0, worth 30
        // gold.
        walk(Host.UP, 40); // the enemy of group 0 at (152, 256)
        assertEquals(gold + 30, Player.gold);
        assertEquals("30", GameScreen.goldAmounts.elementAt(0));
        assertNull(Player.battle);
        assertTrue(GameScreen.wipeX < 0);
        assertTrue(Player.leader.y < 256);
        // The gold display is gone after 45 frames.
        Host.frames(45);
        assertEquals(0, GameScreen.goldAmounts.size());
        assertEquals(0, GameScreen.goldFrames.size());
    }

    // Holds a direction key for n frames of walking
    private static void walk(int key, int n) {
        Input.canvas.keyPressed(key);
        int end = Input.frameCount + n;
        // Counts frames itself, because Host.frames can return at its deadline before all frames
        // have passed.
        while (Input.frameCount < end) {
            Host.frames(1);
        }
        Input.canvas.keyReleased(key);
        Host.frames(2);
    }

    // Holds a direction key until an exit starts the loading screen, then waits for the map
    private static void walkToExit(int key) {
        Input.canvas.keyPressed(key);
        Host.waitFor(new Host.Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 5;
            }
        }, 20000);
        Input.canvas.keyReleased(key);
        waitScene6();
    }

    private static void waitScene6() {
        Host.waitFor(new Host.Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 6 && Camera.enabled;
            }
        }, 10000);
    }

    private static String dialogText() {
        Panel p = (Panel) Host.get("listView");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < p.rowCount; i++) {
            sb.append(p.rows[i]);
        }
        return sb.toString();
    }


    // The class as MicroEmulator's MIDlet class loader instruments and loads it, initialized
    private static Class hostLoaded(final String name) throws Exception {
        // Only the named class goes through ClassPreprocessor. Every other class comes from the
        // parent loader.
        ClassLoader loader = new ClassLoader(MapTest.class.getClassLoader()) {
            protected Class loadClass(String n, boolean resolve) throws ClassNotFoundException {
                if (!n.equals(name)) {
                    return super.loadClass(n, resolve);
                }
                InputStream in = getParent().getResourceAsStream(n.replace('.', '/') + ".class");
                byte[] b = ClassPreprocessor.instrument(in, new InstrumentationConfig());
                return defineClass(n, b, 0, b.length);
            }
        };
        // true initializes the class, so its static block runs under the rewrite.
        return Class.forName(name, true, loader);
    }
}
