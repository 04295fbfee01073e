package program;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.GameTables;

// List of item/skill table entries with a scrolling selection; also shows the help and about pages
public class GameMenu extends Panel {

    // UI sheet (pointer frame) and the digit font for counts
    private SpriteDrawer sheet;
    private BitmapFont numberFont;
    // Text page (help, about): rows are text, nothing is selected
    public boolean textPage;
    // Set by layout(): the rows do not fit, so a scroll bar is drawn
    public boolean showScroll;
    // Set by layout(): number of entries, the total of the scroll bar
    public int entryCount;

    public GameMenu(int capacity, SpriteDrawer sheet, BitmapFont numberFont, Font font) {
        super(capacity, 0, font);
        this.sheet = sheet;
        this.numberFont = numberFont;
        // Four pixels more row pitch than Panel's font height + 2; the pointer frame and the count
        // are drawn 4 pixels above the row's bottom edge.
        lineHeight = font.getHeight() + 6;
    }

    // Bounds from {x, y, w, h}; margin keeps the scroll bar column free
    public void setItems(int[] rect, int margin) {
        setBounds(rect[0], rect[1], rect[2], rect[3], margin);
    }

    // Removes every row; the selection index is kept so a rebuilt list can restore it
    public void clearItems() {
        // reset() sets focus to -1; the old index is put back so a rebuilt list keeps its place,
        // and layout() or setCursor bring it back inside the new rows.
        int f = focus;
        reset();
        focus = f;
    }

    // A selectable row for table offset id (item * 13): count > 0 owned count, -1 shop entry, -2 learned skill
    public void addEntry(int id, int count, boolean enabled) {
        // Column 4 of the 13-short table row at id is the name text; a negative value gives an
        // empty label.
        short name = GameTables.shortIndex[id + 4];
        addRow(name < 0 ? "" : BaseScreen.texts[name], id, count, enabled);
    }

    // Separator character of the text set next
    public void setSeparator(char c) {
        separator = c;
    }

    // After rows were added: entry count, scroll bar, selection and offset kept inside the rows
    public void layout() {
        // With no rows this leaves focus at -1.
        if (focus >= rowCount) {
            focus = rowCount - 1;
        }
        int n = 0;
        for (int i = 0; i < rowCount; i++) {
            if (selectable[i]) {
                n++;
            }
        }
        entryCount = n;
        // The bar is shown only when the rows' total height is larger than the box.
        showScroll = rowCount * lineHeight > height;
        if (offset > maxOffset()) {
            offset = maxOffset();
        }
    }

    // Scrolls so that row is at the top
    public void scrollToRow(int row) {
        offset = row * lineHeight;
        if (offset > maxOffset()) {
            offset = maxOffset();
        }
    }

    // Selects row (clamped to the list) and scrolls it into view; -1 when the list is empty
    public void setCursor(int row) {
        if (rowCount == 0 || textPage) {
            focus = -1;
            return;
        }
        if (row >= rowCount) {
            row = rowCount - 1;
        }
        if (row < 0) {
            row = 0;
        }
        // A non-selectable row moves the selection to the next entry below, else the nearest
        // above; with no entry at all focus becomes -1 and nothing scrolls.
        if (!selectable[row]) {
            int r = nextSelectable(row, 1);
            row = r >= 0 ? r : nextSelectable(row, -1);
        }
        focus = row;
        if (row >= 0) {
            showRow(row);
        }
    }

    public int getCursor() {
        // A text page never reports a selection, whatever focus holds.
        return textPage ? -1 : super.getCursor();
    }

    // Field of the selected entry, or -1 when nothing is selected
    public int selectedItem(int field) {
        int c = getCursor();
        return c < 0 ? -1 : getEntry(c, field);
    }

    void drawRow(Graphics g, int i, int ry, int color) {
        if (!selectable[i]) {
            super.drawRow(g, i, ry, color);
            return;
        }
        // Fill, divider and count stop margin pixels short of the right edge, leaving the scroll
        // bar column free.
        int w = width - margin;
        if (i == getCursor()) {
            g.setColor(0xEEDF94);
            g.fillRect(x, ry, w, lineHeight);
            sheet.draw(g, 26, x + 4, ry + lineHeight - 4, false);
        }
        g.setColor(0x865011);
        g.drawLine(x, ry + lineHeight - 1, x + w - 1, ry + lineHeight - 1);
        g.setColor(color);
        g.drawString(rows[i], x + 16, ry + ((lineHeight - font.getHeight()) >> 1), Graphics.LEFT | Graphics.TOP);
        if (rowCounts[i] > 0) {
            numberFont.drawText(String.valueOf(rowCounts[i]), g, x + w - 4, ry + lineHeight - 4, Graphics.RIGHT | Graphics.BOTTOM);
        }
        g.setColor(color);
    }
}
