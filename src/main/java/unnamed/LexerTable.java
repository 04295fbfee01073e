package unnamed;

// Dialog rows 306..639, numbered on from TransitionTable. Each row is one 5-short group
// {style, -1, text id, actor, animation}; the wording of these rows is lost, so each names its own
// placeholder text (1774..2107).
public final class LexerTable {
    public static final short[][] table = new short[334][];

    static {
        for (int i = 0; i < table.length; i++) {
            // Row i names text 1774 + i, so row 306 shows 1774 and row 639 shows 2107.
            table[i] = new short[]{-1, -1, (short) (1774 + i), -1, -1};
        }
    }

    private LexerTable() {
    }
}
