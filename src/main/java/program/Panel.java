package program;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Word-wrapped text box: pages (talk dialog), scrolls by pixels (help pages) or holds selectable rows (GameMenu)
public class Panel {

    Font font;
    // Text area, and the room kept free at its right edge
    int x, y, width, height, margin;
    // Row anchor (0 left, 17 centred) and the one reset() restores
    int style;
    private int initialStyle;
    // Row pitch in pixels
    public int lineHeight;
    // Pending slide of the text: it is drawn this many pixels lower and paint(g, true) moves it up to 0
    public int slideOffset;
    // Free pixel scrolling with scrollBy
    public boolean scrollable = true;
    // Line separator for setText besides the newline, 0 for none
    char separator;

    // Rows: text, and for entries the table offset and count
    String[] rows;
    int[] rowIds, rowCounts;
    boolean[] selectable;
    int rowCount;
    // Selected row, -1 for none
    public int focus = -1;
    // Pixels scrolled from the top
    int offset;

    public Panel(int capacity, int style, Font font) {
        this.font = font;
        this.style = style;
        this.initialStyle = style;
        // Two pixels of row spacing; GameMenu raises this.
        lineHeight = font.getHeight() + 2;
        rows = new String[capacity];
        rowIds = new int[capacity];
        rowCounts = new int[capacity];
        selectable = new boolean[capacity];
    }

    public void setBounds(int x, int y, int w, int h, int margin) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.margin = margin;
    }

    // Empties the box and resets scrolling, paging and selection
    public void reset() {
        rowCount = 0;
        offset = 0;
        slideOffset = 0;
        scrollable = true;
        separator = 0;
        style = initialStyle;
        focus = -1;
    }

    public void setStyle(int anchor) {
        style = anchor;
    }

    // Wraps text to the box width into rows; append keeps the rows already there
    public void setText(String text, boolean append) {
        if (!append) {
            rowCount = 0;
            offset = 0;
        }
        int w = width - margin;
        String[] lines = separator != 0 ? BaseScreen.wrapText(text, separator, w, font)
                : BaseScreen.wrapText(text, w, font);
        for (int i = 0; i < lines.length; i++) {
            addRow(lines[i], -1, 0, false);
        }
    }

    void addRow(String text, int id, int count, boolean canSelect) {
        if (rowCount == rows.length) {
            // Full arrays grow to twice plus one, so a capacity of 0 still grows: 0, 1, 3, 7.
            int n = rows.length * 2 + 1;
            String[] r = new String[n];
            int[] ids = new int[n];
            int[] counts = new int[n];
            boolean[] sel = new boolean[n];
            System.arraycopy(rows, 0, r, 0, rowCount);
            System.arraycopy(rowIds, 0, ids, 0, rowCount);
            System.arraycopy(rowCounts, 0, counts, 0, rowCount);
            System.arraycopy(selectable, 0, sel, 0, rowCount);
            rows = r;
            rowIds = ids;
            rowCounts = counts;
            selectable = sel;
        }
        rows[rowCount] = text;
        rowIds[rowCount] = id;
        rowCounts[rowCount] = count;
        selectable[rowCount] = canSelect;
        rowCount++;
    }

    int rowsPerPage() {
        int n = height / lineHeight;
        // At least 1, so paging still moves when the box is shorter than a row.
        return n > 0 ? n : 1;
    }

    // Offset of the last page
    private int lastPage() {
        // Offset of the first row of the last page; e.g. 10 rows, 4 per page, pitch 20: (9 / 4) *
        // 4 * 20 = 160. No rows gives 0, as -1 / 4 is 0 in Java.
        return ((rowCount - 1) / rowsPerPage()) * rowsPerPage() * lineHeight;
    }

    // Largest pixel offset: the bottom of the text at the bottom of the box
    int maxOffset() {
        int m = rowCount * lineHeight - height;
        return m > 0 ? m : 0;
    }

    // Clips to the box and draws the visible rows in the current colour; animate slides paged text up
    public void paint(Graphics g, boolean animate) {
        if (animate && slideOffset > 0) {
            // A quarter row per frame, at least 2 pixels.
            int step = lineHeight >> 2;
            slideOffset -= step > 2 ? step : 2;
            if (slideOffset < 0) {
                slideOffset = 0;
            }
        } else if (!animate) {
            slideOffset = 0;
        }
        // The clip stays set after paint; Input.resetClip restores the whole screen.
        g.setClip(x, y, width, height);
        g.setFont(font);
        // The caller's colour is read once, so every row starts from it even if drawRow changes
        // the colour.
        int color = g.getColor();
        for (int i = 0; i < rowCount; i++) {
            int ry = y + i * lineHeight - offset + slideOffset;
            // Rows wholly above or below the box are skipped.
            if (ry + lineHeight <= y || ry >= y + height) {
                continue;
            }
            drawRow(g, i, ry, color);
        }
    }

    // One row with its top at ry
    void drawRow(Graphics g, int i, int ry, int color) {
        g.setColor(color);
        int ty = ry + ((lineHeight - font.getHeight()) >> 1);
        if ((style & Graphics.HCENTER) != 0) {
            g.drawString(rows[i], x + ((width - margin) >> 1), ty, Graphics.HCENTER | Graphics.TOP);
        } else if ((style & Graphics.RIGHT) != 0) {
            g.drawString(rows[i], x + width - margin, ty, Graphics.RIGHT | Graphics.TOP);
        } else {
            g.drawString(rows[i], x, ty, Graphics.LEFT | Graphics.TOP);
        }
    }

    // The last page is shown and the text has stopped moving
    public boolean isAtEnd() {
        // Also true for an empty box that is not sliding.
        return slideOffset <= 0 && offset >= lastPage();
    }

    // Turns forward by pages; the new page slides in from below
    public void advance(int pages) {
        int target = offset + pages * rowsPerPage() * lineHeight;
        int last = lastPage();
        // Clamped to the last page; a turn on it changes nothing. Slides add up, so a second turn
        // during a slide continues from where the text is.
        if (target > last) {
            target = last;
        }
        if (target > offset) {
            slideOffset += target - offset;
            offset = target;
        }
    }

    // Free scrolling of long text, kept inside the text
    public void scrollBy(int px) {
        if (!scrollable) {
            return;
        }
        offset += px;
        if (offset > maxOffset()) {
            offset = maxOffset();
        }
        if (offset < 0) {
            offset = 0;
        }
    }

    // Moves the selection by delta selectable rows, stopping at the ends, and keeps it visible
    public void moveCursor(int delta) {
        int step = delta < 0 ? -1 : 1;
        int n = delta < 0 ? -delta : delta;
        int f = focus;
        if (f < 0) {
            // With nothing selected the first entry is chosen and counts as one step.
            f = nextSelectable(-1, 1);
            if (f < 0) {
                return;
            }
            n--;
        }
        while (n-- > 0) {
            int next = nextSelectable(f, step);
            // Stops at the first or last entry; no wrap.
            if (next < 0) {
                break;
            }
            f = next;
        }
        focus = f;
        showRow(focus);
    }

    // Next selectable row after from in direction step, or -1
    int nextSelectable(int from, int step) {
        // A from of -1 starts the search at row 0.
        for (int i = from + step; i >= 0 && i < rowCount; i += step) {
            if (selectable[i]) {
                return i;
            }
        }
        return -1;
    }

    // Scrolls just enough to show row i
    void showRow(int i) {
        int top = i * lineHeight;
        // A row above is put at the top of the box, a row below at its bottom.
        if (top < offset) {
            offset = top;
        } else if (top + lineHeight > offset + height) {
            offset = top + lineHeight - height;
        }
    }

    // Selected row, or -1 when nothing is selected
    public int getCursor() {
        // focus may point past the rows after they were cleared; it reads as no selection then.
        return focus >= 0 && focus < rowCount && selectable[focus] ? focus : -1;
    }

    // Data of an entry row: field 0 the table offset it was added with, 1 its count
    public int getEntry(int row, int field) {
        return field == 0 ? rowIds[row] : rowCounts[row];
    }
}
