package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

// The title menu jobs through the game's own flow: the start, then each menu entry. The start
// comes first (the music prompt shows once), the two entries that end the MIDlet come last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {
    // Messages the host shows (platformRequest shows the address it is asked to open)
    private static final Vector<String> messages = new Vector<String>();

    // Logo, second splash, the music prompt answered 是, then the title menu; up/down move its
    // selection, which stops at both ends
    @Test
    public void a_startAndMenuSelection() throws Exception {
        // Start runs up to the music prompt (scene 13). The left soft key answers 是 and leads to
        // the title (scene 4).
        Host.start();
        assertEquals(13, GameScreen.cursorIndex);
        Host.press(Host.SOFT_LEFT);
        assertEquals(4, GameScreen.cursorIndex);
        assertTrue(BaseScreen.soundEnabled);
        assertEquals(javax.microedition.media.Player.STARTED, music().getState());
        assertEquals(0, selection());
        Host.press(Host.DOWN, 2);
        assertEquals(2, selection());
        Host.press(Host.UP);
        assertEquals(1, selection());
        // Three presses up from entry 1 stop at 0.
        Host.press(Host.UP, 3);
        assertEquals(0, selection());
        // Nine presses down from 0 stop at the last entry, 6. Wrapping over seven entries would
        // give 9 mod 7 = 2.
        Host.press(Host.DOWN, 9);
        assertEquals(6, selection());
    }

    // 声音 turns the sound off and the music stops, and on again and the title music plays
    @Test
    public void b_soundTogglesMusic() throws Exception {
        // Tests share static state in name order. The selection is still 6 from the last test, so
        // this presses up three times.
        select(3);
        Host.press(Host.FIRE);
        assertFalse(BaseScreen.soundEnabled);
        assertNull(music());
        Host.press(Host.FIRE);
        assertTrue(BaseScreen.soundEnabled);
        assertEquals(javax.microedition.media.Player.STARTED, music().getState());
        assertEquals(4, GameScreen.cursorIndex);
    }

    // 帮助 and 关于 show their text, a held key scrolls it, and back or fire returns to the title
    @Test
    public void c_helpAndAboutScrollAndReturn() throws Exception {
        select(4);
        Host.press(Host.FIRE);
        assertEquals(8, GameScreen.cursorIndex);
        Panel text = (Panel) field("itemList").get(null);
        // Held keys scroll the text. The check only needs the offset to fall after scrolling back,
        // not to reach zero.
        Host.hold(Host.DOWN, 5);
        int down = text.offset;
        assertTrue(down > 0);
        Host.hold(Host.UP, 2);
        assertTrue(text.offset < down);
        Host.press(Host.SOFT_RIGHT);
        assertEquals(4, GameScreen.cursorIndex);

        select(5);
        Host.press(Host.FIRE);
        assertEquals(9, GameScreen.cursorIndex);
        Host.press(Host.FIRE);
        assertEquals(4, GameScreen.cursorIndex);
    }

    // 继续游戏 opens the load list; with no saved game every slot is empty, fire on it loads
    // nothing, and back returns to the title
    @Test
    public void d_continueShowsEmptySlotsAndReturns() throws Exception {
        select(1);
        Host.press(Host.FIRE);
        assertEquals(19, GameScreen.cursorIndex);
        assertEquals(1, field("commandIndex").getInt(null));
        for (int i = 0; i < BaseScreen.saveSlots.length; i++) {
            // Empty slots hold the string "null", not a null reference.
            assertEquals("null", BaseScreen.saveSlots[i]);
        }
        // One press down gives slot 1, so the slot index starts at 0.
        Host.press(Host.DOWN);
        assertEquals(1, BaseScreen.saveSlotIndex);
        Host.press(Host.FIRE);
        assertEquals(19, GameScreen.cursorIndex);
        Host.press(Host.SOFT_RIGHT);
        assertEquals(4, GameScreen.cursorIndex);
    }

    // 更多精彩 hands its address to the host (platformRequest), which then closes the MIDlet
    @Test
    public void y_moreGamesOpensAddressAndCloses() throws Exception {
        // The listener must be in place before the press, or the message could be missed.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                messages.addElement(text);
            }
        });
        select(2);
        Host.press(Host.FIRE);
        Host.waitFor(new Host.Condition() {
            public boolean met() {
                // Vector.toString joins every message, so the address may appear in any one of
                // them.
                return messages.toString().indexOf("http://games.example") >= 0;
            }
        }, 5000);
        awaitClosed();
    }

    // A new start where fire answers the music prompt: the music stays off. Then 退出 asks
    // first: 否 returns to the title, 是 closes the MIDlet
    @Test
    public void z_quitAsksThenQuits() throws Exception {
        // The previous test closed the MIDlet, so this one starts the game again.
        relaunch();
        // Fire answers the prompt without turning music on.
        Host.press(Host.FIRE);
        assertEquals(4, GameScreen.cursorIndex);
        assertFalse(BaseScreen.soundEnabled);
        select(6);
        Host.press(Host.FIRE);
        assertEquals(12, GameScreen.cursorIndex);
        Host.press(Host.SOFT_RIGHT);
        assertEquals(4, GameScreen.cursorIndex);
        // The selection stays on 6, so fire opens the quit question again.
        Host.press(Host.FIRE);
        assertEquals(12, GameScreen.cursorIndex);
        Host.press(Host.SOFT_LEFT);
        awaitClosed();
    }

    // The title menu's selection
    private static int selection() throws Exception {
        return field("titleIndex").getInt(null);
    }

    private static void select(int entry) throws Exception {
        int from = selection();
        // When the entry is already selected, this presses zero times.
        Host.press(entry < from ? Host.UP : Host.DOWN, Math.abs(entry - from));
        assertEquals(entry, selection());
    }

    private static javax.microedition.media.Player music() throws Exception {
        Field f = BaseScreen.class.getDeclaredField("music");
        f.setAccessible(true);
        return (javax.microedition.media.Player) f.get(null);
    }

    private static Field field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    // The host closes the MIDlet: its launcher becomes the current MIDlet and the frame loop stops
    private static void awaitClosed() {
        Host.waitFor(new Host.Condition() {
            public boolean met() {
                return MIDletBridge.getCurrentMIDlet() != CMidlet.midlet;
            }
        }, 5000);
        // Once the MIDlet is closed, the frame count must not change over half a second.
        int frames = Input.frameCount;
        sleep(500);
        assertEquals(frames, Input.frameCount);
    }

    // The game started again, as when the phone launches it anew (no canvas yet, scene 0), up to
    // the music prompt
    private static void relaunch() {
        // Both values are static and outlive the close, so they are reset to what a fresh launch
        // has.
        Input.canvas = null;
        GameScreen.cursorIndex = 0;
        Host.start();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
