package program;

// Game-wide settings saved with the purchase record (GameState.saveData/loadData)
public final class Config {
    // Fixed length: the record stores exactly these bytes after the unlock flags
    public static byte[] settings = new byte[16];
}
