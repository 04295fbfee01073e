package program;

import org.microemu.app.Headless;

// Starts the game the way the host does (MicroEmulator, CMidlet, the Input canvas and its frame
// loop), without a window, and presses keys on that canvas. Record stores live in memory.
final class Host {
    /**
     * Raw key codes as the canvas receives them. Digit and '*' keys are passed as their char
     * codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private Host() {
    }

    // Starts the MIDlet once per JVM and waits for the music prompt (scene 13)
    static void start() {
        if (Input.canvas == null) {
            // Set before the emulator starts, so it never opens a window.
            System.setProperty("java.awt.headless", "true");
            // The system class loader makes the game classes the same ones the tests read, static
            // fields included. The device is 240x320.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320",
                    "program.CMidlet"});
        }
        // This waits for scene 13 on every call, so calling it after the prompt has been answered
        // times out.
        waitFor(new Condition() {
            public boolean met() {
                return Input.canvas != null && GameScreen.cursorIndex == 13;
            }
        }, 30000);
    }

    // Starts and answers the music prompt with "no": the title menu
    static void toTitle() {
        start();
        press(SOFT_RIGHT);
        waitFor(new Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 4;
            }
        }, 5000);
    }

    // From the first map: walks up onto map 1 and on into its first enemy, until the battle opens
    static void meetBattle() {
        // Holding UP over the map 0 exit starts the loading screen (scene 5).
        Input.canvas.keyPressed(UP);
        waitFor(new Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 5;
            }
        }, 20000);
        Input.canvas.keyReleased(UP);
        waitFor(new Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 6 && Camera.enabled;
            }
        }, 20000);
        // Up again on map 1, into its first enemy.
        Input.canvas.keyPressed(UP);
        waitFor(new Condition() {
            public boolean met() {
                return Player.inBattle;
            }
        }, 20000);
        Input.canvas.keyReleased(UP);
        waitFor(new Condition() {
            public boolean met() {
                return GameScreen.wipeX == -1 && GameScreen.battleState == 0;
            }
        }, 20000);
    }

    // One key press and release, then a frame for the game to react
    static void press(int raw) {
        Input.canvas.keyPressed(raw);
        // Frames after both press and release, so the game's loop sees each event.
        frames(2);
        Input.canvas.keyReleased(raw);
        frames(2);
    }

    static void press(int raw, int times) {
        for (int i = 0; i < times; i++) {
            press(raw);
        }
    }

    // Holds a key down for some frames
    static void hold(int raw, int count) {
        Input.canvas.keyPressed(raw);
        frames(count);
        Input.canvas.keyReleased(raw);
        frames(2);
    }

    static void frames(int count) {
        int end = Input.frameCount + count;
        // Allows 2 s per frame plus 5 s, so two frames get 9 s. At the deadline it returns without
        // failing, and the caller's own checks catch the stall.
        long deadline = System.currentTimeMillis() + 2000L * count + 5000;
        while (Input.frameCount < end && System.currentTimeMillis() < deadline) {
            sleep(5);
        }
    }

    // A GameScreen field the screen reads, private ones included (instance fields of the game screen)
    static Object get(String name) {
        try {
            java.lang.reflect.Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            // Reads from the screen held in displays[0], so name must be an instance field of
            // GameScreen.
            return f.get(BaseScreen.displays[0]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    interface Condition {
        boolean met();
    }

    static boolean waitFor(Condition c, long ms) {
        long deadline = System.currentTimeMillis() + ms;
        while (!c.met()) {
            // The condition is tested before the clock, so one that already holds returns at once.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            sleep(10);
        }
        return true;
    }

    private static void sleep(long ms) {
        try {
            // An interrupt only cuts the sleep short. Waiting goes on.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
