package program;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// A frame sheet: rectangles cut from one image, each drawn relative to its own origin, plus the
// animations (frame sequences) kept with it. Loaded from /res/s<id>.txt, lines:
//   image <path>                      the sheet image
//   palette <rgb> <rgb> ...           colours (hex) of the sheet
//   frame <i> <sx> <sy> <w> <h> <ox> <oy>
//                                     frame i: source rectangle, top-left drawn at (x+ox, y+oy)
//   anim <i> <frame> <ticks> ...      animation i: frames and how many frames each one shows
//                                     (frame -1 shows nothing)
// '#' starts a comment line.
public final class SpriteDrawer {
    // Resource id the sheet was loaded from
    public int resId;
    /**
     * Sheet image. It stays null until an image line is read, and draw does nothing while it is
     * null.
     */
    public Image image;
    // The sheet's colours (RGB), null if it has none
    public int[] palette;
    // Per frame: sx, sy, w, h, ox, oy
    private short[][] frames = new short[0][];
    // Per animation: frame, ticks, frame, ticks, ...
    private short[][] animations = new short[0][];

    // Loads sheet res, null if there is no such resource
    public static SpriteDrawer load(int res) {
        // Resource 3 is read from /res/s3.txt.
        InputStream in = SpriteDrawer.class.getResourceAsStream("/res/s" + res + ".txt");
        if (in == null) {
            return null;
        }
        SpriteDrawer sheet = new SpriteDrawer();
        sheet.resId = res;
        Vector frameList = new Vector();
        Vector animList = new Vector();
        try {
            StringBuffer line = new StringBuffer();
            int c;
            // Each byte is taken as one char, so only single-byte text is read as written. End of
            // stream (-1) also ends a line, so a last line with no newline is still parsed.
            do {
                c = in.read();
                if (c == '\n' || c == -1) {
                    sheet.parseLine(line.toString().trim(), frameList, animList);
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            in.close();
        } catch (IOException e) {
            // A read error discards the whole sheet, including any lines already parsed.
            return null;
        }
        // Indexes that never got a line stay null slots in the table. draw skips them.
        sheet.frames = toTable(frameList);
        sheet.animations = toTable(animList);
        return sheet;
    }

    private void parseLine(String line, Vector frameList, Vector animList) {
        if (line.length() == 0 || line.charAt(0) == '#') {
            return;
        }
        String[] words = split(line);
        String key = words[0];
        if (key.equals("image")) {
            image = Input.loadImage(words[1]);
        } else if (key.equals("palette")) {
            // A later palette line replaces an earlier one whole.
            palette = new int[words.length - 1];
            for (int i = 1; i < words.length; i++) {
                // Colours are hex without a prefix: "ff8800" gives 0xFF8800.
                palette[i - 1] = Integer.parseInt(words[i], 16);
            }
        } else if (key.equals("frame") || key.equals("anim")) {
            int index = Integer.parseInt(words[1]);
            short[] values = new short[words.length - 2];
            for (int i = 2; i < words.length; i++) {
                // Values are cut to 16 bits, so anything outside -32768..32767 wraps.
                values[i - 2] = (short) Integer.parseInt(words[i]);
            }
            Vector list = key.equals("frame") ? frameList : animList;
            // Lines may come in any index order. Gaps are padded with null, and a repeated index
            // keeps the last line.
            if (list.size() <= index) {
                list.setSize(index + 1);
            }
            list.setElementAt(values, index);
        }
    }

    private static String[] split(String line) {
        Vector words = new Vector();
        int start = -1;
        for (int i = 0; i <= line.length(); i++) {
            // Every char up to ' ' (tabs included) separates words, and runs of them yield no
            // empty words. i == length works as a final separator that flushes the last word.
            boolean space = i == line.length() || line.charAt(i) <= ' ';
            if (space && start >= 0) {
                words.addElement(line.substring(start, i));
                start = -1;
            } else if (!space && start < 0) {
                start = i;
            }
        }
        String[] out = new String[words.size()];
        words.copyInto(out);
        return out;
    }

    private static short[][] toTable(Vector list) {
        short[][] table = new short[list.size()][];
        list.copyInto(table);
        return table;
    }

    public int frameCount() {
        return frames.length;
    }

    // The frame/ticks steps of an animation, null if the sheet has no such animation
    short[] animation(int anim) {
        if (anim < 0 || anim >= animations.length) {
            return null;
        }
        return animations[anim];
    }

    // Draws a frame relative to its origin; flip mirrors it around x
    public void draw(Graphics g, int frame, int x, int y, boolean flip) {
        // An out-of-range frame, an unset slot or a missing image draws nothing.
        if (frame < 0 || frame >= frames.length || frames[frame] == null || image == null) {
            return;
        }
        short[] f = frames[frame];
        if (flip) {
            // Mirroring also mirrors the offset. With ox -4, w 16 and x 100, the frame spans
            // 96..112 unflipped and 88..104 flipped.
            g.drawRegion(image, f[0], f[1], f[2], f[3], Sprite.TRANS_MIRROR, x - f[4] - f[2], y + f[5],
                    Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(image, f[0], f[1], f[2], f[3], Sprite.TRANS_NONE, x + f[4], y + f[5],
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    // out[0], out[1]: offset of the frame's top-left from the draw point; out[2], out[3]: width and
    // height; out[4], out[5]: its place in the sheet image
    public void getFrameBounds(int[] out, int frame) {
        // No range check. The frame must be a loaded index, or this throws.
        short[] f = frames[frame];
        out[0] = f[4];
        out[1] = f[5];
        out[2] = f[2];
        out[3] = f[3];
        out[4] = f[0];
        out[5] = f[1];
    }
}
