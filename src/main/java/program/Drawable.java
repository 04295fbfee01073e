package program;

import javax.microedition.lcdui.Graphics;

// Something placed at (x, y) that paints itself
public abstract class Drawable {
    /**
     * Position in the parent's coordinates; draw adds the caller's offset to it.
     */
    public int x, y;

    // Paints at (x + dx, y + dy)
    public abstract void draw(Graphics g, int dx, int dy);
}
