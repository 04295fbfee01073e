package program;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The full-screen canvas: screen geometry, system font, key state and the frame loop that renders
// Input.activeDisplay. Everything the game uses is static.
public class Input extends Canvas implements Runnable {
    // The one canvas (created by CMidlet.startApp)
    static Input canvas;

    // Screen size and centre; the layouts are made for 240 x 320
    public static int width, height, centerX, centerY;
    // System font for Graphics.drawString text
    public static Font font;
    // The screen rendered every frame
    public static BaseScreen activeDisplay;
    // Frames since start; sprite animations advance by it
    public static int frameCount;

    // Keys allowed to report anything: one bit per logical key, see bitOf
    public static int keyMask = -1;
    public static int defaultKeyMask = -1;
    // Raw key codes: the latest key pressed and the one before it
    public static int currentKey, lastKey;

    // About 16 frames per second
    private static final int FRAME_MS = 62;
    // Auto-repeat of isKeyDown: frames before the first repeat, then frames between repeats
    private static final int REPEAT_DELAY = 5;
    private static final int REPEAT_RATE = 2;

    // Key bits. Bits 0-6: physical keys 0x4000+i (BaseScreen.keyCodes[i]); bits 8-12: game
    // actions 0x8000+i; bits 16-25: '0'..'9'; bit 26: '*'; bit 27: '#'.
    private static int downBits;      // keys down now (event thread)
    private static int latchedBits;   // keys pressed since the last frame started (event thread)
    private static int pressedBits;   // this frame's presses
    private static int heldBits;      // this frame's held keys
    private static final Object lock = new Object();

    private Image buffer;
    private volatile boolean running;

    Input() {
        canvas = this;
        setFullScreenMode(true);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        // Size is read after full-screen mode is set, so the buffer covers the whole screen.
        setSize(getWidth(), getHeight());
        running = true;
        new Thread(this).start();
    }

    private void setSize(int w, int h) {
        width = w;
        height = h;
        centerX = w >> 1;
        centerY = h >> 1;
        buffer = Image.createImage(w, h);
    }

    protected void sizeChanged(int w, int h) {
        // Only a real change reallocates the back buffer.
        if (w != width || h != height) {
            setSize(w, h);
        }
    }

    void stop() {
        running = false;
    }

    // The frame loop: latch keys, render the active screen into the buffer, show it
    public void run() {
        // Screen data is set up on the frame thread, before the first frame renders.
        BaseScreen.init();
        while (running) {
            long start = System.currentTimeMillis();
            // Keys are latched before rendering, so the screen sees this frame's presses.
            beginFrame();
            if (activeDisplay != null) {
                Graphics g = buffer.getGraphics();
                activeDisplay.render(g);
            }
            frameCount++;
            repaint();
            // Blocks until paint has copied the buffer, so the next render does not draw into an
            // image being shown.
            serviceRepaints();
            // The rest of the 62 ms frame, at least 5 ms: a 50 ms frame sleeps 12 ms, a 70 ms one
            // 5 ms.
            long wait = FRAME_MS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // Takes the presses since the last frame as this frame's presses
    private static void beginFrame() {
        // keyDelay counts down once per frame; it paces the repeats of isKeyDown.
        if (GameState.keyDelay > 0) {
            GameState.keyDelay--;
        }
        synchronized (lock) {
            pressedBits = latchedBits;
            latchedBits = 0;
            // A tap released before the frame still counts as held in that frame
            heldBits = downBits | pressedBits;
        }
    }

    // The bit of a game key code, 0 if it is none
    private static int bitOf(int code) {
        if (code >= 0x8000 && code <= 0x8004) {
            // e.g. 0x8002 gives bit 10.
            return 1 << (8 + code - 0x8000);
        }
        if (code >= 0x4000 && code <= 0x4006) {
            return 1 << (code - 0x4000);
        }
        if (code >= '0' && code <= '9') {
            return 1 << (16 + code - '0');
        }
        if (code == '*') {
            return 1 << 26;
        }
        if (code == '#') {
            return 1 << 27;
        }
        return 0;
    }

    // All bits a raw key code stands for
    private int bitsOfRaw(int raw) {
        int bits = 0;
        int[] codes = BaseScreen.keyCodes;
        for (int i = 0; i < 7 && i < codes.length; i++) {
            if (codes[i] == raw) {
                bits |= 1 << i;
            }
        }
        // Only the digit, '*' and '#' bits (16-27) are taken from bitOf; physical keys come from
        // keyCodes above.
        bits |= bitOf(raw) & 0x0FFF0000;
        int action = 0;
        try {
            // getGameAction throws for a code with no game action; action then stays 0.
            action = getGameAction(raw);
        } catch (IllegalArgumentException e) {
        }
        // Number keys 2/8/4/6/5 are game actions too, whatever the device reports
        if (action == UP || raw == KEY_NUM2) {
            bits |= 1 << 8;
        } else if (action == DOWN || raw == KEY_NUM8) {
            bits |= 1 << 9;
        } else if (action == LEFT || raw == KEY_NUM4) {
            bits |= 1 << 10;
        } else if (action == RIGHT || raw == KEY_NUM6) {
            bits |= 1 << 11;
        } else if (action == FIRE || raw == KEY_NUM5) {
            bits |= 1 << 12;
        }
        return bits;
    }

    protected void keyPressed(int raw) {
        int bits = bitsOfRaw(raw);
        synchronized (lock) {
            lastKey = currentKey;
            currentKey = raw;
            downBits |= bits;
            latchedBits |= bits;
        }
    }

    protected void keyReleased(int raw) {
        int bits = bitsOfRaw(raw);
        synchronized (lock) {
            // Only the held state ends; a press latched this frame is still reported next frame.
            downBits &= ~bits;
        }
    }

    // True once for each press: the press is used up by the check that sees it
    public static boolean isPressed(int code) {
        int bit = bitOf(code) & keyMask;
        if ((pressedBits & bit) == 0) {
            return false;
        }
        // The press is used up: a second check in the same frame returns false.
        pressedBits &= ~bit;
        return true;
    }

    // True in every frame while the key is down
    public static boolean isHeld(int code) {
        return (heldBits & bitOf(code) & keyMask) != 0;
    }

    // A press, then repeats while the key stays down, paced by GameState.keyDelay
    public static boolean isKeyDown(int code) {
        if (isPressed(code)) {
            // One keyDelay serves every key. A press delays the first repeat by about 5 frames,
            // then repeats come every 2 frames, roughly 310 ms and 124 ms at 62 ms a frame.
            GameState.keyDelay = REPEAT_DELAY;
            return true;
        }
        if (isHeld(code) && GameState.keyDelay <= 0) {
            GameState.keyDelay = REPEAT_RATE;
            return true;
        }
        return false;
    }

    // Forgets all key state; a key still down is seen again only when pressed again
    public static void releaseKeys() {
        // Under the lock so a press arriving from the event thread is not half cleared.
        synchronized (lock) {
            downBits = 0;
            latchedBits = 0;
            pressedBits = 0;
            heldBits = 0;
        }
    }

    // Sets the clip back to the whole screen
    public static void resetClip(Graphics g) {
        g.setClip(0, 0, width, height);
    }

    // Loads an image from the jar, null if it cannot
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    // Ends the game
    public static void quit() {
        // The platform does not call destroyApp after notifyDestroyed, so it is called first;
        // notifyDestroyed tells the application manager the MIDlet has ended.
        CMidlet.midlet.destroyApp(true);
        CMidlet.midlet.notifyDestroyed();
    }
}
