package program;

import javax.microedition.lcdui.Font;

// Text wrapping for GameState's text boxes; the one implementation is BaseScreen.wrapText
public final class TextUtil {
    // Splits at sep (an empty segment gives an empty line), then by pixel width; null gives no lines
    public static String[] wrapText(String text, char sep, int maxWidth, Font f) {
        return BaseScreen.wrapText(text, sep, maxWidth, f);
    }

    // Breaks by pixel width only; '+' stays part of the text
    public static String[] wrapText(String text, int maxWidth, Font f) {
        return BaseScreen.wrapText(text, maxWidth, f);
    }
}
