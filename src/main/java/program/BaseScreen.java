package program;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

import unnamed.Data;
import unnamed.GameTables;

// Superclass of the game screen: shared resources, text table, fonts, sheets, music, save slots
public abstract class BaseScreen {

    // Screens the canvas renders: [0] the game, [1] the title menu
    public static BaseScreen[] displays;
    // The one text table, line i of /res/texts.txt is texts[i]
    public static String[] texts;
    // 0 labels, 1 digits, 2 damage digits, 3 heal digits
    public static BitmapFont[] fonts;
    // Frame sheet cache, indexed through ImageBank.lookup(res)
    public static SpriteDrawer[] drawers = new SpriteDrawer[8];
    // Palette installed by setPalette (the icon sheet's)
    public static int[] palette;
    // Raw key codes of the physical keys 0x4000..0x4006: up, down, left, right, fire, left soft, right soft
    public static int[] keyCodes = {-1, -2, -3, -4, -5, -6, -7};

    public static Image logoImage, topImage, bottomImage;

    // Sound switch, and the music now playing
    public static boolean soundEnabled;
    private static javax.microedition.media.Player music;
    // Music of the current scene (title, map), resumed by startMusic
    private static int sceneTrack = -1, sceneLoops = -1;
    // Track played on the maps (title 5, battle 1)
    private static final int MAP_TRACK = 0;

    // Save slot labels ("null" = empty) and the slot cursor
    public static String[] saveSlots;
    public static int saveSlotIndex;
    private static final String SLOT_STORE = "SLOTS";

    // Map being played, number of maps plus one (exits 0..mapCount-2 load a map), stage to load
    public static int mapIndex, mapCount, stage;
    // Save slot whose stage script is checked when a game is loaded
    public static int loadedSlot;
    // The acting party member in battle, whose skills the battle lists show
    public static int currentMember;
    public static int resetFlag;

    // HUD cache of the map leader, rebuilt when statsDirty is set
    public static boolean statsDirty = true;
    public static int leaderAttack, leaderDefense, leaderMaxHp, leaderMaxMp;
    public static int leaderCritRate, leaderCritPower, weaponSum;
    // 八卦 overlay on the map, toggled with '*'
    public static boolean overlayShown;

    // List of panel 0: item ids (equipment tab) or skill row offsets (healing-skill tab)
    public static int[] itemIds;

    // Draws one frame; the canvas calls it on Input.activeDisplay
    public abstract boolean render(Graphics g);

    // Start-up, before the first frame: logo, text table, the screens
    static void init() {
        logoImage = Input.loadImage("/res/logo.png");
        texts = loadTexts("/res/texts.txt");
        // Both screens are GameScreen instances; [0] is active until the canvas switches to
        // another.
        displays = new BaseScreen[] {new GameScreen(), new GameScreen()};
        Input.activeDisplay = displays[0];
    }

    // Loads the rest when the logo splash ends
    static void initResources() {
        topImage = Input.loadImage("/res/top.png");
        bottomImage = Input.loadImage("/res/bottom.png");
        fonts = new BitmapFont[4];
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = new BitmapFont(i);
        }
        // Example: 5 map names give mapCount 6, so exits 0..4 load a map.
        mapCount = Data.mapNames.length + 1;
        saveSlots = readSlots();
    }

    // One line per text; the two characters \n stand for a newline
    private static String[] loadTexts(String path) {
        try {
            // A missing resource makes getResourceAsStream return null; the read then throws and
            // the table comes back empty.
            InputStream in = BaseScreen.class.getResourceAsStream(path);
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the copy.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            String all = new String(buf.toByteArray(), "UTF-8");
            java.util.Vector lines = new java.util.Vector();
            int start = 0;
            // A trailing newline adds no empty last line: "a\nb\n" gives {"a", "b"}, while
            // "a\n\nb" keeps the empty middle line.
            while (start <= all.length()) {
                int end = all.indexOf('\n', start);
                if (end < 0) {
                    if (start < all.length()) {
                        lines.addElement(unescape(all.substring(start)));
                    }
                    break;
                }
                lines.addElement(unescape(all.substring(start, end)));
                start = end + 1;
            }
            String[] t = new String[lines.size()];
            lines.copyInto(t);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    private static String unescape(String s) {
        // Strips the carriage return of CRLF files before the escapes are replaced.
        if (s.endsWith("\r")) {
            s = s.substring(0, s.length() - 1);
        }
        // The escape is a backslash followed by 'n', so "a\\nb" in the file becomes "a", a
        // newline, then "b".
        int i = s.indexOf("\\n");
        if (i < 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        int from = 0;
        while (i >= 0) {
            sb.append(s.substring(from, i)).append('\n');
            from = i + 2;
            i = s.indexOf("\\n", from);
        }
        return sb.append(s.substring(from)).toString();
    }

    // ---- music ----

    // Plays /res/music<track>.mid, loops -1 = forever; does nothing while the sound is off
    static void playMusic(int track, int loops) {
        // The old player is released first, so switching the sound off also silences what was
        // playing.
        stopMusic();
        if (!soundEnabled) {
            return;
        }
        try {
            InputStream in = BaseScreen.class.getResourceAsStream("/res/music" + track + ".mid");
            music = Manager.createPlayer(in, "audio/midi");
            music.realize();
            music.prefetch();
            // MMAPI rejects a loop count of 0; that exception lands in the catch below and the
            // game stays silent.
            music.setLoopCount(loops);
            music.start();
        } catch (Throwable e) {
            // no sound device or no player: the game goes on silent
            music = null;
        }
    }

    // The music of a scene: remembered for startMusic, then played
    static void setSceneMusic(int track, int loops) {
        sceneTrack = track;
        sceneLoops = loops;
        playMusic(track, loops);
    }

    // Resumes the scene music (after a battle, or when the sound is switched on)
    static void startMusic() {
        // Stays -1 until setSceneMusic runs, so there is nothing to resume before the first scene.
        if (sceneTrack >= 0) {
            playMusic(sceneTrack, sceneLoops);
        }
    }

    static void stopMusic() {
        if (music != null) {
            try {
                music.stop();
                music.close();
            } catch (Throwable e) {
            }
            music = null;
        }
    }

    // ---- save slots and saved games ----

    // Label of the current game: level and gold, then the map name; split at the first 't'
    static String slotSummary() {
        Player leader = Player.getMember(0, 0);
        // The 't' separates the two parts of the label; whatever reads the label splits at the
        // first 't' it finds.
        return "等级:" + leader.stat(0) + "  金钱:" + Player.gold + "t" + Data.mapNames[mapIndex];
    }

    // Writes the slot labels to their record store
    static void storeSlots() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The count is a single byte, and readSlots reads it back with readByte.
            out.writeByte(saveSlots.length);
            for (int i = 0; i < saveSlots.length; i++) {
                out.writeUTF(saveSlots[i]);
            }
            writeRecord(SLOT_STORE, 1, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Slot labels from their record store, all "null" when nothing is saved
    private static String[] readSlots() {
        // One slot per name in Data.recordNames.
        String[] s = new String[Data.recordNames.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = "null";
        }
        byte[] data = readRecord(SLOT_STORE, 1);
        if (data != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                int n = in.readByte();
                // Reads the smaller of the stored count and the slot count: extra stored labels
                // are dropped, and missing ones stay "null".
                for (int i = 0; i < n && i < s.length; i++) {
                    s[i] = in.readUTF();
                }
            } catch (Exception e) {
                // A damaged record keeps the labels read so far; the rest stay "null".
                e.printStackTrace();
            }
        }
        return s;
    }

    // Entering the save/load list: labels reloaded, cursor on the first slot
    static void reloadSlots() {
        saveSlots = readSlots();
        saveSlotIndex = 0;
    }

    // BaseScreen's part of a saved game, record 1 of the game's store (Player writes record 2)
    static void saveGame(String recordName) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The field order here must match the reads in loadGame.
            out.writeInt(mapIndex);
            out.writeInt(stage);
            out.writeBoolean(overlayShown);
            writeRecord(recordName, 1, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void loadGame(String recordName) {
        // loadedSlot follows the cursor even when the slot has no record.
        loadedSlot = saveSlotIndex;
        byte[] data = readRecord(recordName, 1);
        // With no record, mapIndex, stage and overlayShown keep their current values.
        if (data == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            mapIndex = in.readInt();
            stage = in.readInt();
            overlayShown = in.readBoolean();
            statsDirty = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sets record id of a store, adding records up to it when needed
    static void writeRecord(String store, int id, byte[] data) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            // setRecord only works on an existing id, and RMS ids start at 1. An empty store
            // written at id 2 first gets two empty records.
            while (rs.getNumRecords() < id) {
                rs.addRecord(new byte[0], 0, 0);
            }
            rs.setRecord(id, data, 0, data.length);
        } finally {
            // The store is closed even when setRecord throws; the exception still reaches the
            // caller.
            rs.closeRecordStore();
        }
    }

    // Record id of a store, or null when there is none
    static byte[] readRecord(String store, int id) {
        try {
            // Opening with false does not create the store; a missing store throws and the method
            // returns null.
            RecordStore rs = RecordStore.openRecordStore(store, false);
            try {
                if (rs.getNumRecords() < id) {
                    return null;
                }
                byte[] data = rs.getRecord(id);
                // An empty record, such as the padding added by writeRecord, counts as no record.
                return data != null && data.length > 0 ? data : null;
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    // ---- text ----

    // Wraps text to maxWidth pixels; breaks only at newlines and by width, '+' is kept
    static String[] wrapText(String text, int maxWidth, Font f) {
        return wrap(text, '\n', maxWidth, f);
    }

    // Splits text at sep (an empty segment gives an empty line), then wraps each part
    static String[] wrapText(String text, char sep, int maxWidth, Font f) {
        return wrap(text, sep, maxWidth, f);
    }

    private static String[] wrap(String text, char sep, int maxWidth, Font f) {
        if (text == null) {
            return new String[0];
        }
        java.util.Vector out = new java.util.Vector();
        int start = 0;
        int len = text.length();
        while (true) {
            int end = start;
            // A segment ends at sep or at '\n', so newlines always break, whatever sep is.
            while (end < len && text.charAt(end) != sep && text.charAt(end) != '\n') {
                end++;
            }
            breakLine(text.substring(start, end), maxWidth, f, out);
            // A text ending in sep gives an empty last line, and an empty text gives one empty
            // line.
            if (end >= len) {
                break;
            }
            start = end + 1;
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    // Greedy break of one segment by width; CJK breaks anywhere, a space is preferred when there is one
    private static void breakLine(String s, int maxWidth, Font f, java.util.Vector out) {
        if (s.length() == 0) {
            out.addElement("");
            return;
        }
        int lineStart = 0;
        int width = 0;
        int i = lineStart;
        while (i < s.length()) {
            int cw = f.charWidth(s.charAt(i));
            // The i > lineStart test keeps at least one character per line, so a glyph wider than
            // maxWidth still moves on.
            if (width + cw > maxWidth && i > lineStart) {
                int space = s.lastIndexOf(' ', i);
                // A space must lie after lineStart, so no empty line is produced. When the
                // overflowing character is itself a space, the break falls there instead.
                if (space > lineStart && s.charAt(i) != ' ') {
                    out.addElement(s.substring(lineStart, space));
                    lineStart = space + 1;
                } else {
                    out.addElement(s.substring(lineStart, i));
                    // A space at the break is dropped, so the next line does not start with it.
                    lineStart = s.charAt(i) == ' ' ? i + 1 : i;
                }
                i = lineStart;
                width = 0;
                continue;
            }
            width += cw;
            i++;
        }
        if (lineStart < s.length()) {
            out.addElement(s.substring(lineStart));
        }
    }

    // Lines of a loading tip: split at '+', then by the width drawColoredText uses
    // (each glyph plus 1 px, the colour marks 'r' and 'g' take no room)
    static String[] splitLines(String s) {
        // With an unbounded width this pass only splits at '+' and newlines; the width breaking is
        // done below.
        String[] parts = wrapText(s, '+', Integer.MAX_VALUE, Input.font);
        java.util.Vector out = new java.util.Vector();
        // This leaves 10 px of margin on each side.
        int maxWidth = Input.width - 20;
        for (int p = 0; p < parts.length; p++) {
            String part = parts[p];
            int lineStart = 0;
            int width = 0;
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                // Every lowercase 'r' and 'g' in a tip is treated as a colour mark and measured as
                // zero width.
                if (c == 'r' || c == 'g') {
                    continue;
                }
                int cw = Input.font.charWidth(c) + 1;
                // Unlike breakLine, this breaks at any character and has no space preference.
                if (width + cw > maxWidth && i > lineStart) {
                    out.addElement(part.substring(lineStart, i));
                    lineStart = i;
                    width = 0;
                }
                width += cw;
            }
            // The remainder is always added, so an empty part still yields an empty line.
            out.addElement(part.substring(lineStart));
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        return lines;
    }

    // ---- items and stats ----

    // Equipment restriction of column 9: the member may wear it when bit classId of its slots mask is set
    static boolean canEquip(int slots, int classId) {
        // Example: slots 0b0101 allows classId 0 and 2, but not 1.
        return (slots & (1 << classId)) != 0;
    }

    // itemIds = owned items (ids) of equipment type slotType that p may wear
    static void listEquipment(Player p, int slotType) {
        int n = 0;
        // Item ids start at 1; rows of GameTables.shortIndex are 13 shorts, with column 6 the
        // equipment type and column 9 the class mask.
        int[] ids = new int[Player.itemCounts.length];
        for (int id = 1; id < Player.itemCounts.length; id++) {
            if (Player.itemCounts[id] > 0 && GameTables.shortIndex[id * 13 + 6] == slotType
                    && canEquip(p.slots, GameTables.shortIndex[id * 13 + 9])) {
                ids[n++] = id;
            }
        }
        itemIds = new int[n];
        System.arraycopy(ids, 0, itemIds, 0, n);
        // the equipment changed: the map HUD cache is rebuilt
        statsDirty = true;
    }

    // Recomputes p's stats and lists its healing skills as row offsets (id * 13)
    static void refreshSkillList(Player p) {
        p.refresh(true);
        statsDirty = true;
        int count = p.stat(31);
        int n = 0;
        // Stat 31 gives the skill count, and stats 32 upward give the skill ids.
        int[] rows = new int[count];
        for (int j = 0; j < count; j++) {
            int row = p.stat(32 + j) * 13;
            short type = GameTables.shortIndex[row + 6];
            // Only rows of type -1 or -2 with a positive column 0 are listed.
            if ((type == -1 || type == -2) && GameTables.shortIndex[row] > 0) {
                rows[n++] = row;
            }
        }
        // The array is reused when the length matches, so panel 0 keeps the same array object.
        if (itemIds == null || itemIds.length != n) {
            itemIds = new int[n];
        }
        // Here itemIds holds row offsets (id * 13), not ids; readers must know which tab filled
        // it.
        System.arraycopy(rows, 0, itemIds, 0, n);
    }

    // ---- resources ----

    // Installs a sheet's palette as the shared one
    static void setPalette(int[] p) {
        palette = p;
    }

    // Drops the cached frame sheets before a map is loaded; ImageBank.lookup reloads on demand
    static void clearCache() {
        for (int i = 0; i < drawers.length; i++) {
            // Nulling the slots lets the old sheets be garbage collected.
            drawers[i] = null;
        }
    }

    // One step of the loading screen; returns the new progress, which ends at exactly 110
    static int loadProgress(int map, int progress) {
        if (progress <= 0) {
            // The first step makes the stage the current map and starts the map music.
            mapIndex = stage;
            statsDirty = true;
            setSceneMusic(MAP_TRACK, -1);
        } else if (progress >= 40 && progress < 45) {
            // Stepping by 4 from 0, progress 40 and 44 both fall in this band, and likewise 72 in
            // the next one.
            ImageBank.lookup(161);
        } else if (progress >= 70 && progress < 75) {
            ImageBank.lookup(165);
        }
        progress += 4;
        // From 0 the steps go ..., 104, 108, then 110 instead of 112, so 110 is always reached
        // exactly.
        return progress > 110 ? 110 : progress;
    }
}
