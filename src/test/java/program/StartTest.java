package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    // Logo, second splash and the music prompt come up; "no" leads to the title menu
    @Test
    public void startReachesTitleMenu() {
        Host.start();
        assertNotNull(BaseScreen.texts);
        assertEquals(13, GameScreen.cursorIndex);
        Host.press(Host.SOFT_RIGHT);
        Host.frames(2);
        assertEquals(4, GameScreen.cursorIndex);
        assertFalse(BaseScreen.soundEnabled);
    }
}
