package program;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// One of the game's fonts (BaseScreen.fonts): 0 labels, 1 digits, 2 damage digits, 3 heal digits.
// Glyphs sit on fixed advances like a bitmap font; the glyph art is missing, so each glyph is the
// system font's character in the font's colour with a dark outline.
public final class BitmapFont {
    // Advance of a digit (and of the other narrow glyphs of the digit fonts)
    private static final int DIGIT_ADVANCE = 6;
    // Advance of a CJK or full-width glyph
    private static final int WIDE_ADVANCE = 14;

    /**
     * Indexed by kind: labels and digits white, damage red, heal green.
     */
    private static final int[] COLORS = {0xFFFFFF, 0xFFFFFF, 0xFF3030, 0x40FF40};
    private static final int[] LINE_HEIGHTS = {12, 10, 10, 10};

    private final int kind;
    // Labels use 12-pixel CJK glyphs; the digit fonts use small glyphs
    private final Font glyphs;

    public BitmapFont(int kind) {
        this.kind = kind;
        // The label font uses the medium system size; the three digit fonts use the small size.
        glyphs = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, kind == 0 ? Font.SIZE_MEDIUM : Font.SIZE_SMALL);
    }

    // Height of a line; text drawn at y + getLineHeight() has its top at about y
    public int getLineHeight() {
        return LINE_HEIGHTS[kind];
    }

    public int stringWidth(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += advance(s.charAt(i));
        }
        return w;
    }

    private int advance(char c) {
        // Wide glyphs take 14 px in every kind, before the digit rule applies.
        if (c >= 0x2E80) {
            return WIDE_ADVANCE;
        }
        // In the digit fonts every narrow glyph takes 6 px; in the label font only digits do, so
        // "12" leaves a 12 px gap.
        if (c >= '0' && c <= '9' || kind > 0) {
            return DIGIT_ADVANCE;
        }
        return glyphs.charWidth(c);
    }

    // The character a glyph shows: the damage and heal fonts draw 'j' as '+' and 'a' as '-'.
    // The label font has no digit glyphs: it leaves their place empty for the digit font.
    private char glyph(char c) {
        if (kind >= 2 && c == 'j') {
            return '+';
        }
        if (kind >= 2 && c == 'a') {
            return '-';
        }
        if (kind == 0 && c >= '0' && c <= '9') {
            return ' ';
        }
        return c;
    }

    // Draws s; y is the baseline (VCENTER centres the line on y); LEFT, HCENTER or RIGHT place x
    public void drawText(String s, Graphics g, int x, int y, int anchor) {
        int w = stringWidth(s);
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            // The baseline moves down half a line: +6 px for labels, +5 px for the digit fonts.
            y += getLineHeight() >> 1;
        }
        // The caller's font and colour are restored at the end.
        Font old = g.getFont();
        int oldColor = g.getColor();
        g.setFont(glyphs);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int a = advance(c);
            char shown = glyph(c);
            // Spaces and blanked digits still advance x but draw nothing.
            if (shown != ' ') {
                // Centres the system glyph within its fixed advance.
                int gx = x + ((a - glyphs.charWidth(shown)) >> 1);
                // The outline is four copies offset by 1 px; the coloured glyph is drawn last so
                // it stays on top.
                g.setColor(0x301800);
                g.drawChar(shown, gx - 1, y, Graphics.BASELINE | Graphics.LEFT);
                g.drawChar(shown, gx + 1, y, Graphics.BASELINE | Graphics.LEFT);
                g.drawChar(shown, gx, y - 1, Graphics.BASELINE | Graphics.LEFT);
                g.drawChar(shown, gx, y + 1, Graphics.BASELINE | Graphics.LEFT);
                g.setColor(COLORS[kind]);
                g.drawChar(shown, gx, y, Graphics.BASELINE | Graphics.LEFT);
            }
            x += a;
        }
        g.setFont(old);
        g.setColor(oldColor);
    }
}
