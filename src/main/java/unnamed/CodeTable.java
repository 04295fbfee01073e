package unnamed;

// Dialog rows 640..972, numbered on from TransitionTable. Each row is one 5-short group
// {style, -1, text id, actor, animation}; the wording of these rows is lost, so each names its own
// placeholder text (2108..2440).
public final class CodeTable {
    public static final short[][] entries = new short[333][];

    static {
        for (int i = 0; i < entries.length; i++) {
            // Row i names text 2108 + i, so row 640 shows 2108 and row 972 shows 2440.
            entries[i] = new short[]{-1, -1, (short) (2108 + i), -1, -1};
        }
    }

    private CodeTable() {
    }
}
