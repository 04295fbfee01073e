package program;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import unnamed.Data;
import unnamed.GameTables;

/**
 * Every actor: party members (side 0 of units), the enemies of a battle (side 1), the map leader
 * (units[0][0]) and the other characters of a map. The static part is the party, the bag, the
 * battle bookkeeping and the saved game; the instance part is one actor's stats and state.
 */
public class Player extends ImageBank {
    // Party slots and enemy slots
    static final int PARTY_SIZE = 3;
    static final int ENEMY_SIZE = 3;
    // Size of stats: 32 fixed entries, then up to 32 learned skill ids
    static final int STAT_SIZE = 64;
    static final int MAX_LEVEL = 99;
    // Potential points gained per level
    static final int POTENTIAL_PER_LEVEL = 1;
    // Per eye level: +% of max HP, attack, max MP, defence (the eye screen's "提升n%")
    static final int[] EYE_PERCENT = {5, 3, 5, 2};
    // An attack or defence boost adds this % of the value
    static final int BOOST_PERCENT = 25;
    // Frames of each action code (1 item, 2 cast, 3 melee, 7 pose, 8 react/flee) and its hit frame
    static final int[] ACTION_FRAMES = {0, 10, 12, 8, 0, 0, 0, 1, 6};
    /**
     * 0 means no hit; tick and isActionDone wait for hitDone only where it is above 0. A cast hits
     * at frame 6 of 12, a melee at 4 of 8.
     */
    static final int[] HIT_FRAME = {0, 0, 6, 4, 0, 0, 0, 0, 0};
    /**
     * Pixels moved per frame on each axis; the 300-pixel run away takes 25 frames.
     */
    static final int WALK_STEP = 12;
    // Saved-game format written into record 2
    static final int SAVE_VERSION = 1;
    static final int SAVE_RECORD = 2;

    // Starting party: name text, portrait, then HP, MP, attack, defence at level 1 and their gain per level
    static final short[][] PARTY = {
        {1, 0, 120, 40, 15, 6, 22, 6, 3, 1},
        {2, 1, 100, 70, 11, 5, 16, 10, 2, 1},
        {3, 2, 140, 30, 13, 8, 26, 4, 3, 2}
    };
    // Starting equipment (ids for stats 2..6) and skills of each party row; every member starts
    // with a healing skill, since the panel's skill tab reads the first one unconditionally
    static final short[][] START_EQUIP = {{1, 4, 0, 0, 0}, {1, 4, 0, 0, 0}, {1, 4, 0, 0, 0}};
    static final short[][] START_SKILLS = {{160, 162}, {162}, {162}};
    // Skills learned by levelling, per party row: {level, skill id} pairs
    static final short[][] LEVEL_SKILLS = {
        {3, 164, 5, 161, 8, 170, 12, 169},
        {3, 166, 6, 163, 9, 171, 14, 168},
        {4, 165, 7, 167, 10, 168}
    };
    // Enemies of this level or above cannot be fled from
    static final int BOSS_LEVEL = 10;

    // ---- party and bag ----
    // units[0] the party, units[1] the enemies of the battle; counts[side] = used slots
    public static Player[][] units = {new Player[PARTY_SIZE], new Player[ENEMY_SIZE]};
    public static int[] counts = new int[2];
    // Stack size per item id (0..99)
    public static byte[] itemCounts = new byte[GameTables.shortIndex.length / 13];
    public static int gold;
    // Quest log: task numbers (Integer)
    public static Vector messages = new Vector();
    // Story flags set by events (Integer), cleared on a new game
    public static Vector pending = new Vector();
    // Buy list of the shop scene (GameTables.shopLists row)
    public static int shopIndex;

    // ---- level cap ----
    // Highest level members may reach; 99 once the cap is lifted (GameState saves both)
    public static int level = 20;
    public static boolean levelCapLifted;
    // Shown with every member's potential on the eye screen
    public static int bonusPotential;

    // ---- world ----
    public static Player leader;
    public static Player nearbyActor;
    public static boolean eventRunning;
    // Frozen after a failed revive purchase: battle units stop, map input is blocked
    static boolean locked;

    // ---- battle ----
    // The map enemy whose fight drawWipe starts with battle.start()
    public static Player battle;
    public static boolean inBattle;
    public static boolean criticalHit;
    // Unit the wipe-out effect is drawn around
    public static Player focusUnit;
    // Results: {experience, gold, item id, item count}
    public static int[] rewards = new int[4];
    // Item id of the item reward, 0 for none
    public static int rewardItem;
    // Some member gained potential: the results show it
    public static boolean potentialGained;

    // ---- saved game ----
    // {version, story row, stage, leader x, leader y}
    public static int[] saveInfo = new int[5];
    // loadRecord placed the leader; Camera.prepare keeps that place
    public static boolean positionLoaded;
    public static boolean gameStarted;

    private static Random rng = new Random();

    // ---- one actor ----
    public int[] stats = new int[STAT_SIZE];
    // Map actor kind and its event (dialog row, shop list or enemy group)
    public int kind;
    private int event;
    // Party slot, portrait index, equipment classes it may wear (bit mask for canEquip)
    public int index;
    public int portrait;
    public int slots;
    // Eye training: level per eye (0..10), eye shown on the eye screen, points to spend
    public int[] eyeLevels = new int[4];
    public int eyeSelection;
    public int potential;
    public int lastPotential;
    // Extra attributes; [2] adds 5 crit per point
    public int[] attributes = new int[4];
    // Where the '*' key works
    public boolean specialUnlocked;

    // Battle state
    public Player target;
    public int hpChange, mpChange;
    // Frames left of the number popup over the unit (shown from 8 down to 1)
    public int popupTimer;
    // Defending: takes half damage until its side's next turn
    public boolean defending;
    public boolean poisoned, asleep, attackBoost, defenseBoost;
    public int poisonTurns, sleepTurns, attackBoostTurns, defenseBoostTurns;
    // 1 sleep, 2 poison, 4 defence boost, 8 attack boost
    public int statusFlags;
    public boolean statsDirty;
    public int homeX, homeY;

    // -1 map actor, 0 party, 1 enemy
    private int side = -1;
    // Current action code, frames into it, whether its hit has landed
    private int action;
    private int actionTimer;
    private boolean hitDone;
    // Walking to (walkX, walkY)
    private boolean walking;
    private int walkX, walkY;
    // Skill row offset (id * 13) of a cast
    private int skill;
    // Enemy: reward and escape data
    private int expValue, goldValue, dropItem, dropCount;
    private int lastTick = -1;

    // A map actor: kind, its event id, position (x centre, y feet)
    public Player(int kind, int eventId, int x, int y) {
        this.kind = kind;
        this.event = eventId;
        this.x = x;
        this.y = y;
        // Row -1: refresh adds no level growth, and learnSkills learns nothing.
        stats[7] = -1;
    }

    // A party member of row `row` in PARTY, at level 1
    private Player(int row) {
        short[] p = PARTY[row];
        side = 0;
        index = row;
        stats[0] = 1;
        stats[7] = row;
        stats[8] = p[0];
        portrait = p[1];
        stats[12] = p[2];
        stats[17] = p[3];
        stats[21] = p[4];
        stats[26] = p[5];
        for (int i = 0; i < 5; i++) {
            stats[2 + i] = START_EQUIP[row][i];
        }
        for (int i = 0; i < START_SKILLS[row].length; i++) {
            learnSkill(START_SKILLS[row][i]);
        }
        // Bit 0 plus the bit of the row: row 2 gives 1 | 8 = 9.
        slots = 1 | (1 << (row + 1));
        // refresh(false) also fills HP and MP to their maxima.
        refresh(false);
    }

    // An enemy of type `type` (row of Data.enemies) in enemy slot `slot`
    private static Player enemy(int type, int slot, int lookKind) {
        // Enemy row: 0 name, 1 level, 2-5 base HP, MP, attack and defence, 6 experience, 7 gold, 8
        // skill id (0 none), 9 and 10 drop item and count.
        short[] e = Data.enemies[type];
        // The map enemy's kind is passed on as the look; the enemy type is kept as the event id.
        Player u = new Player(lookKind, type, 0, 0);
        u.side = 1;
        u.index = slot;
        u.stats[0] = e[1];
        u.stats[8] = e[0];
        u.stats[12] = e[2];
        u.stats[17] = e[3];
        u.stats[21] = e[4];
        u.stats[26] = e[5];
        u.expValue = e[6];
        u.goldValue = e[7];
        if (e[8] > 0) {
            u.learnSkill(e[8]);
        }
        // The drop is read only when the row holds both columns 9 and 10.
        if (e.length > 10) {
            u.dropItem = e[9];
            u.dropCount = e[10];
        }
        u.refresh(false);
        return u;
    }

    // ==================== party and bag ====================

    public static Player getMember(int side, int slot) {
        if (side < 0 || side > 1 || slot < 0 || slot >= units[side].length) {
            return null;
        }
        return units[side][slot];
    }

    // Adds delta of item id to the bag; a stack holds 0..99
    public static void addItem(int id, int delta) {
        // Id 0 and ids outside the table are ignored.
        if (id <= 0 || id >= itemCounts.length) {
            return;
        }
        int n = itemCounts[id] + delta;
        // Kept inside a stack of 0..99: 95 + 10 gives 99, 3 - 5 gives 0.
        itemCounts[id] = (byte) (n < 0 ? 0 : n > 99 ? 99 : n);
    }

    // New game: the starting party, its leader on the map
    public static void initParty() {
        units[0] = new Player[PARTY_SIZE];
        for (int i = 0; i < PARTY.length && i < PARTY_SIZE; i++) {
            units[0][i] = new Player(i);
        }
        counts[0] = Math.min(PARTY.length, PARTY_SIZE);
        leader = units[0][0];
        // The '*' key is the leader's from the start; GameScreen.baguaState says what it does
        leader.specialUnlocked = true;
    }

    // New game: the starting bag, gold and quest log
    public static void initInventory() {
        itemCounts = new byte[GameTables.shortIndex.length / 13];
        addItem(12, 5);
        addItem(14, 3);
        addItem(17, 1);
        gold = 500;
        messages.removeAllElements();
        messages.addElement(new Integer(0));
    }

    // Clears the story, event and battle state; party, bag and quest log stay
    public static void reset() {
        units[1] = new Player[ENEMY_SIZE];
        counts[1] = 0;
        // a battle lost unpaid never ended: its view goes too
        if (inBattle) {
            GameScreen.setBattleShown(false, 0);
        }
        inBattle = false;
        battle = null;
        focusUnit = null;
        nearbyActor = null;
        eventRunning = false;
        locked = false;
        shopIndex = 0;
        potentialGained = false;
        rewardItem = 0;
        for (int i = 0; i < rewards.length; i++) {
            rewards[i] = 0;
        }
        for (int i = 0; i < saveInfo.length; i++) {
            saveInfo[i] = 0;
        }
        positionLoaded = false;
    }

    // ==================== stats and levels ====================

    public int stat(int i) {
        return stats[i];
    }

    public void setValue(int i, int v) {
        stats[i] = v;
    }

    // Adds delta to stat i: HP and MP stay within [0, max], the level within [1, 99]. A unit whose
    // HP reaches 0 falls and loses its statuses.
    public void addStat(int i, int delta) {
        // Only HP, MP and the level are limited; other stats take any value.
        stats[i] += delta;
        if (i == 10) {
            // Player.clamp keeps max itself, unlike MathUtil.clamp, so HP can equal max HP.
            stats[10] = clamp(stats[10], 0, stats[11]);
            // Every change that leaves HP at 0 calls fall(), also when the unit was already down.
            if (stats[10] == 0) {
                fall();
            }
        } else if (i == 15) {
            stats[15] = clamp(stats[15], 0, stats[16]);
        } else if (i == 0) {
            stats[0] = clamp(stats[0], 1, MAX_LEVEL);
        }
    }

    // Recomputes max HP, max MP, attack and defence from the level, the eyes, the equipment and the
    // boosts. keep: current HP/MP stay (clamped to the new maxima); otherwise they are refilled.
    public void refresh(boolean keep) {
        int hp = stats[12], mp = stats[17], atk = stats[21], def = stats[26];
        int row = stats[7];
        if (row >= 0 && row < PARTY.length) {
            // Growth per level above 1: row 1 at level 10 has base MP 70 + 10 * 9 = 160.
            int gained = stats[0] - 1;
            hp += PARTY[row][6] * gained;
            mp += PARTY[row][7] * gained;
            atk += PARTY[row][8] * gained;
            def += PARTY[row][9] * gained;
        }
        // Eye percentages apply before equipment, rounding down: eye 0 at level 4 turns 208 HP
        // into 208 * 120 / 100 = 249.
        hp = hp * (100 + EYE_PERCENT[0] * eyeLevels[0]) / 100;
        atk = atk * (100 + EYE_PERCENT[1] * eyeLevels[1]) / 100;
        mp = mp * (100 + EYE_PERCENT[2] * eyeLevels[2]) / 100;
        def = def * (100 + EYE_PERCENT[3] * eyeLevels[3]) / 100;
        for (int s = 2; s <= 6; s++) {
            // Items whose column 6 is 0..4 count as equipment; column 2 adds attack, column 3
            // defence.
            int off = stats[s] * 13;
            if (off >= 0 && off + 12 < GameTables.shortIndex.length && GameTables.shortIndex[off + 6] >= 0
                    && GameTables.shortIndex[off + 6] <= 4) {
                atk += GameTables.shortIndex[off + 2];
                def += GameTables.shortIndex[off + 3];
            }
        }
        // Boosts come last, so they include equipment: attack 40 becomes 50.
        if (attackBoost) {
            atk += atk * BOOST_PERCENT / 100;
        }
        if (defenseBoost) {
            def += def * BOOST_PERCENT / 100;
        }
        // At least 1, so the 0..max limits of HP and MP always form a valid range.
        stats[11] = Math.max(1, hp);
        stats[16] = Math.max(1, mp);
        stats[20] = atk;
        stats[25] = def;
        if (keep) {
            stats[10] = clamp(stats[10], 0, stats[11]);
            stats[15] = clamp(stats[15], 0, stats[16]);
        } else {
            stats[10] = stats[11];
            stats[15] = stats[16];
        }
        statsDirty = false;
    }

    // Adds experience; each threshold GameTables.levelExp[level] passed raises the level (up to
    // the cap `level`) and gives potential. Returns the new level, or 0 when none was gained.
    public int gainExp(int amount) {
        int old = stats[0];
        stats[1] += amount;
        // Stops at the cap, at 99 or at the table end; the rest stays in stats[1]. With thresholds
        // 30 and 60, gaining 100 at level 1 from 0 gives level 3 with 10 left.
        while (stats[0] < level && stats[0] < MAX_LEVEL && stats[0] < GameTables.levelExp.length
                && stats[1] >= GameTables.levelExp[stats[0]]) {
            // Each level spends its threshold, so stats[1] holds experience into the current
            // level.
            stats[1] -= GameTables.levelExp[stats[0]];
            stats[0]++;
            potential += POTENTIAL_PER_LEVEL;
            potentialGained = true;
        }
        if (stats[0] > old) {
            // Levelling refills HP and MP.
            refresh(false);
            return stats[0];
        }
        return 0;
    }

    // Learns the skills of levels oldLevel+1 .. newLevel; returns their ids
    public int[] learnSkills(int oldLevel, int newLevel) {
        int row = stats[7];
        if (row < 0 || row >= LEVEL_SKILLS.length) {
            return new int[0];
        }
        short[] list = LEVEL_SKILLS[row];
        int[] found = new int[list.length / 2];
        int n = 0;
        for (int i = 0; i + 1 < list.length; i += 2) {
            // Known skills are skipped, so none is stored twice.
            if (list[i] > oldLevel && list[i] <= newLevel && !hasSkill(list[i + 1])) {
                learnSkill(list[i + 1]);
                found[n++] = list[i + 1];
            }
        }
        int[] result = new int[n];
        System.arraycopy(found, 0, result, 0, n);
        return result;
    }

    // Appends skill id to the learned list (stats[31] count, ids from stats[32])
    public void learnSkill(int id) {
        // At most 32 skills; further ones are dropped.
        if (32 + stats[31] < stats.length) {
            stats[32 + stats[31]] = id;
            stats[31]++;
        }
    }

    public boolean hasSkill(int id) {
        for (int i = 0; i < stats[31]; i++) {
            if (stats[32 + i] == id) {
                return true;
            }
        }
        return false;
    }

    // True once eye `eye` is opened (trained at least once); a book of a closed eye is refused
    public boolean hasUnlocked(int eye) {
        return eyeLevels[eye] > 0;
    }

    // ==================== battle: state queries ====================

    // State codes: 0 dead, 1 poisoned, 2 asleep, 4 can act, 5 targetable, 6 gets a result page,
    // 7 out of the fight (dead or empty slot)
    private static boolean matches(Player u, int state) {
        // A null slot is never alive.
        boolean alive = u != null && u.stats[10] > 0;
        switch (state) {
            case 0:
                return u != null && !alive;
            case 1:
                return alive && u.poisoned;
            case 2:
                return alive && u.asleep;
            case 4:
                return alive && !u.asleep;
            case 5:
                return alive;
            case 6:
                return u != null;
            case 7:
                // Empty slots count as out of the fight.
                return !alive;
            default:
                return false;
        }
    }

    public static int findFirst(int side, byte state) {
        // Only the first counts[side] slots are searched.
        for (int i = 0; i < counts[side]; i++) {
            if (matches(units[side][i], state)) {
                return i;
            }
        }
        return -1;
    }

    // Next matching slot after `from` (before it when dir < 0), or -1; no wrap
    public static int findNext(int side, int from, byte state, int dir) {
        int step = dir < 0 ? -1 : 1;
        for (int i = from + step; i >= 0 && i < counts[side]; i += step) {
            if (matches(units[side][i], state)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasMemberInState(int side, byte state) {
        return findFirst(side, state) != -1;
    }

    public static boolean allMatch(int side, byte state) {
        for (int i = 0; i < counts[side]; i++) {
            if (!matches(units[side][i], state)) {
                return false;
            }
        }
        return true;
    }

    // A random living unit of the side, or null
    public static Player pickTarget(int side) {
        int alive = 0;
        for (int i = 0; i < counts[side]; i++) {
            if (matches(units[side][i], 5)) {
                alive++;
            }
        }
        if (alive == 0) {
            return null;
        }
        int pick = random(alive);
        for (int i = 0; i < counts[side]; i++) {
            // pick counts down over the living units only: with three alive and pick 1, the second
            // living unit is chosen.
            if (matches(units[side][i], 5) && pick-- == 0) {
                return units[side][i];
            }
        }
        return null;
    }

    // ==================== battle: control ====================

    // Builds the fight against this map enemy's group (Data.enemyGroups[eventId()]): the enemies
    // on the left, the party on the right, rewards from the enemies, battle mode on.
    public void start() {
        GameScreen.setBattleShown(true, 0);
        inBattle = true;
        locked = false;
        criticalHit = false;
        // The map enemy's event id selects the group; ids past the third are not used.
        short[] group = Data.enemyGroups[event];
        units[1] = new Player[ENEMY_SIZE];
        counts[1] = Math.min(group.length, ENEMY_SIZE);
        rewards[0] = 0;
        rewards[1] = 0;
        rewards[2] = 0;
        rewards[3] = 0;
        for (int i = 0; i < counts[1]; i++) {
            Player e = enemy(group[i], i, kind);
            units[1][i] = e;
            rewards[0] += e.expValue;
            rewards[1] += e.goldValue;
            // Only the first enemy with a drop gives the item reward.
            if (rewards[2] == 0 && e.dropItem > 0 && e.dropCount > 0) {
                rewards[2] = e.dropItem;
                rewards[3] = e.dropCount;
            }
        }
        rewardItem = rewards[2];
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < counts[s]; i++) {
                Player u = units[s][i];
                u.side = s;
                u.index = i;
                u.clearBattleState();
                // Enemies at x 50, the party at x 190, rows 50 pixels apart from y 110, all
                // relative to the camera.
                u.homeX = Camera.offsetX + (s == 0 ? 190 : 50);
                u.homeY = Camera.offsetY + 110 + i * 50;
                u.place(u.homeX, u.homeY);
            }
        }
        focusUnit = units[0][0];
        // The first awake living member; 0 when there is none.
        BaseScreen.currentMember = Math.max(0, findFirst(0, (byte) 4));
        if (BaseScreen.soundEnabled) {
            BaseScreen.playMusic(1, -1);
        }
    }

    // Units of the side whose statsDirty is set are recomputed
    public static void refreshSide(int side) {
        for (int i = 0; i < counts[side]; i++) {
            Player u = units[side][i];
            if (u != null && u.statsDirty) {
                u.refresh(true);
            }
        }
    }

    // The side's turn begins: defending ends
    public static void startTurn(int side) {
        for (int i = 0; i < counts[side]; i++) {
            if (units[side][i] != null) {
                units[side][i].defending = false;
            }
        }
    }

    // Every living unit of the side takes action `action` (once: a running one is left alone);
    // arg != 0 makes them face right. Action 8 on a side is running away to the right.
    public static void setSideAction(int side, int action, int arg) {
        for (int i = 0; i < counts[side]; i++) {
            Player u = units[side][i];
            // A unit already in that action is left alone, so repeated calls do not restart it.
            if (u != null && u.stats[10] > 0 && u.action != action) {
                u.setAction(action);
                u.flipped = arg != 0;
                if (action == 8) {
                    u.walkTo(u.x + 300, u.y);
                }
            }
        }
    }

    // The fight is won: targets, defending, statuses and boosts of both sides are cleared
    public static void resetSelection() {
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < counts[s]; i++) {
                Player u = units[s][i];
                if (u != null) {
                    u.target = null;
                    u.defending = false;
                    u.clearStatus();
                }
            }
        }
        // Only the party is recomputed, keeping its HP and MP, which takes the cleared boosts out
        // of its stats.
        refreshSide(0);
    }

    // Every party member is revived with full HP and MP, without statuses
    public static void resetUnits() {
        for (int i = 0; i < counts[0]; i++) {
            Player u = units[0][i];
            if (u != null) {
                u.clearStatus();
                u.defending = false;
                // refresh(false) refills HP and MP, which also brings back fallen members.
                u.refresh(false);
            }
        }
    }

    // Leaves the battle: the enemies go, the party's battle state is cleared; toMap hands control
    // back to the map (the leader returns to where it met the enemy).
    public static void endBattle(boolean toMap) {
        units[1] = new Player[ENEMY_SIZE];
        counts[1] = 0;
        for (int i = 0; i < counts[0]; i++) {
            Player u = units[0][i];
            if (u != null) {
                u.clearBattleState();
                u.clearStatus();
                u.defending = false;
                // The statuses were cleared above, so boosts leave attack and defence while HP and
                // MP stay.
                u.refresh(true);
                u.flipped = false;
            }
        }
        inBattle = false;
        battle = null;
        focusUnit = null;
        criticalHit = false;
        if (toMap) {
            GameScreen.setBattleShown(false, 0);
            BaseScreen.statsDirty = true;
            if (BaseScreen.soundEnabled) {
                BaseScreen.startMusic();
            }
        }
    }

    // ==================== battle: one unit ====================

    // Before a new action: the done state and every number popup are cleared (an enemy's skill
    // chosen by chooseAction stays)
    public void beginAction() {
        action = 0;
        actionTimer = 0;
        hitDone = false;
        criticalHit = false;
        // Popups of every unit on both sides go, not only this one's.
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < counts[s]; i++) {
                Player u = units[s][i];
                if (u != null) {
                    u.hpChange = 0;
                    u.mpChange = 0;
                    u.popupTimer = 0;
                }
            }
        }
    }

    // Starts action code: 1 use an item or heal, 2 cast (the hit lands on its frame), 3 melee on
    // target (after the walk), 7 victory pose, 8 react or run
    public void setAction(int code) {
        action = code;
        actionTimer = 0;
        hitDone = false;
        // A party cast reads its skill row from GameScreen.actionStep; an enemy keeps the one
        // chooseAction set.
        if (code == 2 && side == 0) {
            skill = GameScreen.actionStep;
        }
    }

    // The action has played, the unit stands still and no number popup is showing
    public boolean isActionDone() {
        if (walking) {
            return false;
        }
        // Done only after the full length and, for an action with a hit, after the hit.
        if (action != 0 && (actionTimer < actionLength(action) || (HIT_FRAME[action] > 0 && !hitDone))) {
            return false;
        }
        // A popup on any unit holds the turn.
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < counts[s]; i++) {
                if (units[s][i] != null && units[s][i].popupTimer > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    // Enemy turn: casts its skill when it has the MP (about one turn in three), then returns true
    // (action 2); otherwise false for a melee attack on target (action 3).
    public boolean chooseAction(int slot) {
        skill = 0;
        if (stats[31] > 0) {
            // Only the first learned skill is tried. It needs column 0 <= 0, column 11 not 1 or 2,
            // and MP of at least column 7; the MP is paid on choosing.
            int row = stats[32] * 13;
            short[] t = GameTables.shortIndex;
            if (t[row] <= 0 && t[row + 11] != 1 && t[row + 11] != 2 && stats[15] >= t[row + 7]
                    && random(100) < 35) {
                addStat(15, -t[row + 7]);
                skill = row;
                return true;
            }
        }
        return false;
    }

    // Kind 1 attack boost, 2 defence boost, 3 poison, 4 sleep, for `turns` rounds (<= 0: 2)
    public void applyStatus(int kind, byte turns) {
        // turns is a byte, so up to 127; 0 or less gives 2.
        int n = turns <= 0 ? 2 : turns;
        switch (kind) {
            case 1:
                attackBoost = true;
                attackBoostTurns = n;
                statusFlags |= 8;
                // Boosts change attack or defence, so statsDirty asks refreshSide for a recompute;
                // poison and sleep do not.
                statsDirty = true;
                break;
            case 2:
                defenseBoost = true;
                defenseBoostTurns = n;
                statusFlags |= 4;
                statsDirty = true;
                break;
            case 3:
                poisoned = true;
                poisonTurns = n;
                statusFlags |= 2;
                break;
            case 4:
                asleep = true;
                sleepTurns = n;
                statusFlags |= 1;
                break;
            default:
                break;
        }
    }

    // Revives a fallen unit with the recovery of the row being used (flat col 2 + col 0 % of max
    // HP, at least 1)
    public void revive() {
        if (stats[10] > 0) {
            return;
        }
        int row = GameScreen.actionStep;
        short[] t = GameTables.shortIndex;
        // e.g. max HP 200, column 0 = 25, column 2 = 10: 10 + 200 * 25 / 100 = 60.
        int hp = t[row + 2] + stats[11] * t[row] / 100;
        clearStatus();
        // At least 1 HP, so the revived unit does not fall again at once.
        hpChange = Math.max(1, hp);
        addStat(10, hpChange);
    }

    // True for a living enemy that cannot be fled from (a boss)
    public boolean isBoss() {
        return side == 1 && stats[10] > 0 && stats[0] >= BOSS_LEVEL;
    }

    // In battle the unit walks there (flip: face right); elsewhere it is placed at once
    public void moveTo(int x, int y, boolean flip) {
        // Map actors, and anything outside battle, are placed at once.
        if (side >= 0 && inBattle) {
            flipped = flip;
            walkTo(x, y);
        } else {
            super.moveTo(x, y, flip);
        }
    }

    // Advances the unit once per frame, then draws it (a defeated enemy is not drawn)
    public void draw(Graphics g, int dx, int dy) {
        // lastTick makes the unit advance once per frame however often it is drawn.
        if (lastTick != Input.frameCount) {
            lastTick = Input.frameCount;
            if (side >= 0 && inBattle && !locked) {
                tick();
            }
        }
        // Fallen enemies vanish; fallen party members are still drawn.
        if (side != 1 || stats[10] > 0) {
            super.draw(g, dx, dy);
        }
    }

    // One frame: the popup counts down, the walk advances, the action plays and lands its hit
    private void tick() {
        if (popupTimer > 0) {
            popupTimer--;
        }
        if (walking) {
            x = approach(x, walkX);
            y = approach(y, walkY);
            if (x == walkX && y == walkY) {
                walking = false;
                // Back at home the unit faces its side's way again: enemies mirrored.
                if (x == homeX && y == homeY) {
                    flipped = side == 1;
                }
            }
        }
        // A melee waits for the walk to end; other actions play while walking.
        if (action == 0 || (walking && action == 3)) {
            return;
        }
        actionTimer++;
        if (!hitDone && HIT_FRAME[action] > 0 && actionTimer >= HIT_FRAME[action]) {
            hitDone = true;
            if (action == 3) {
                strike();
            } else if (action == 2) {
                cast();
            }
        }
        // The action ends after its length and its hit; 7 and 8 stay set, so a pose or run keeps
        // playing.
        if (actionTimer >= actionLength(action) && hitDone == (HIT_FRAME[action] > 0)) {
            if (action != 7 && action != 8) {
                action = 0;
            }
        }
    }

    // Melee hit on target (another living foe if it has fallen)
    private void strike() {
        Player t = target;
        if (t == null || t.stats[10] <= 0) {
            // A fallen or missing target is swapped for a random living foe.
            t = pickTarget(1 - side);
            target = t;
        }
        if (t == null) {
            return;
        }
        int dmg = baseDamage(t);
        if (random(100) < critRate()) {
            criticalHit = true;
            // e.g. 20 becomes 30 plus the crit power.
            dmg = dmg * 3 / 2 + critPower();
        }
        hit(t, dmg);
    }

    // Skill hit: damage col 9 + |col 0| % of a plain hit (none for a pure status skill), then the
    // status of kinds 3/4 with the success % of col 10; a group skill hits every living foe
    private void cast() {
        short[] t = GameTables.shortIndex;
        int row = skill;
        // Column 6 of -2 marks a group skill.
        boolean group = t[row + 6] == -2;
        // An enemy always casts on the party; a party cast goes to its target's side, the enemies
        // when there is no target or it is a map actor.
        int foes = side == 1 ? 0 : (target != null ? target.side : 1);
        if (foes < 0) {
            foes = 1;
        }
        int kindOfSkill = t[row + 11];
        // Kinds 3 and 4 with column 12 = 1 only try the status and deal no damage.
        boolean statusOnly = (kindOfSkill == 3 || kindOfSkill == 4) && t[row + 12] == 1;
        for (int i = 0; i < counts[foes]; i++) {
            Player v = units[foes][i];
            if (v == null || v.stats[10] <= 0 || (!group && v != target)) {
                continue;
            }
            if (statusOnly) {
                v.popupTimer = 11;
            } else {
                // Column 0 is negative for damage: column 0 = -150, column 9 = 5 and a plain hit
                // of 20 give 5 + 30 = 35.
                hit(v, t[row + 9] + baseDamage(v) * -t[row] / 100);
            }
            // The status is rolled only on units that survived the hit.
            if ((kindOfSkill == 3 || kindOfSkill == 4) && v.stats[10] > 0 && random(100) < t[row + 10]) {
                v.applyStatus(kindOfSkill, (byte) t[row + 5]);
            }
        }
        // The caster's hpChange carried the skill percent; it shows no number itself
        if (target != this) {
            hpChange = 0;
        }
    }

    // Takes dmg (at least 1; half while defending) with its number popup
    private void hit(Player v, int dmg) {
        if (dmg < 1) {
            dmg = 1;
        }
        if (v.defending) {
            // Halved down but at least 1: 7 becomes 3, 1 stays 1.
            dmg = Math.max(1, dmg / 2);
        }
        v.hpChange = -dmg;
        v.mpChange = 0;
        v.popupTimer = 11;
        v.addStat(10, -dmg);
    }

    // Attack against half the defence, 90..110 %, at least 1
    private int baseDamage(Player v) {
        int d = stats[20] - v.stats[25] / 2;
        // random(21) is 0..20, so 90..110 %: attack 30 against defence 20 gives 20, then 18..22.
        d = d * (90 + random(21)) / 100;
        return d < 1 ? 1 : d;
    }

    // Crit rate and crit of the weapon, accessory and shoes (the card's 暴击率/暴击)
    private int critRate() {
        short[] t = GameTables.shortIndex;
        // Equipment stats 2, 4 and 6; column 10 is crit rate, column 11 crit power.
        return t[stats[2] * 13 + 10] + t[stats[4] * 13 + 10] + t[stats[6] * 13 + 10];
    }

    private int critPower() {
        short[] t = GameTables.shortIndex;
        return t[stats[2] * 13 + 11] + t[stats[4] * 13 + 11] + t[stats[6] * 13 + 11] + attributes[2] * 5;
    }

    // HP reached 0: statuses and boosts end
    private void fall() {
        // Read before clearStatus clears the boosts.
        boolean boosted = attackBoost || defenseBoost;
        clearStatus();
        defending = false;
        if (boosted) {
            statsDirty = true;
        }
    }

    private void clearStatus() {
        poisoned = false;
        asleep = false;
        attackBoost = false;
        defenseBoost = false;
        poisonTurns = 0;
        sleepTurns = 0;
        attackBoostTurns = 0;
        defenseBoostTurns = 0;
        statusFlags = 0;
    }

    private void clearBattleState() {
        target = null;
        hpChange = 0;
        mpChange = 0;
        popupTimer = 0;
        action = 0;
        actionTimer = 0;
        hitDone = false;
        walking = false;
        skill = 0;
    }

    private void place(int px, int py) {
        walking = false;
        x = px;
        y = py;
        flipped = side == 1;
    }

    private void walkTo(int px, int py) {
        walkX = px;
        walkY = py;
        // Already there: no walk starts.
        walking = x != px || y != py;
    }

    private static int approach(int v, int to) {
        if (v < to) {
            // e.g. 100 to 130 moves 112, 124, 130, never past the goal.
            return Math.min(v + WALK_STEP, to);
        }
        return Math.max(v - WALK_STEP, to);
    }

    private static int actionLength(int code) {
        return code >= 0 && code < ACTION_FRAMES.length ? ACTION_FRAMES[code] : 0;
    }

    // ==================== world ====================

    public int eventId() {
        return event;
    }

    // Both actors turn to face each other
    public void talkTo(Player other) {
        if (other == null) {
            return;
        }
        // At equal x both end with flipped false.
        flipped = other.x > x;
        other.flipped = x > other.x;
    }

    // Kind 166 keeps a shop: its event id is the buy list
    public static void openShop(Player actor) {
        shopIndex = actor.eventId();
        GameScreen.enterMode(14);
    }

    public static void setLocked(boolean b) {
        locked = b;
        eventRunning = b;
    }

    // Uniform in [0, n)
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        // The unsigned shift drops the sign, since nextInt can be negative and % keeps it.
        return (rng.nextInt() >>> 1) % n;
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : v > max ? max : v;
    }

    // ==================== saved game ====================

    // Makes sure store `name` exists with at least n records
    public static void prepareRecord(String name, int n) {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            try {
                while (rs.getNumRecords() < n) {
                    // Empty records fill the store up to record n; record ids start at 1.
                    rs.addRecord(new byte[0], 0, 0);
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Writes the header, the bag, the party and the logs into record 2 of store `name`
    public static void saveRecord(String name) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: version byte, four header ints (17 bytes with the version), gold, bag length
            // and bytes, member count and members, the two int lists, shopIndex.
            out.writeByte(SAVE_VERSION);
            out.writeInt(GameScreen.storyRow);
            out.writeInt(BaseScreen.stage);
            out.writeInt(leader.x);
            out.writeInt(leader.y);
            out.writeInt(gold);
            out.writeShort(itemCounts.length);
            out.write(itemCounts);
            out.writeByte(counts[0]);
            for (int i = 0; i < counts[0]; i++) {
                units[0][i].write(out);
            }
            writeInts(out, messages);
            writeInts(out, pending);
            out.writeInt(shopIndex);
            byte[] data = bytes.toByteArray();
            BaseScreen.writeRecord(name, SAVE_RECORD, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads what saveRecord wrote: party, bag, gold, logs, the leader's place and the header
    public static void loadRecord(String name) {
        byte[] data = BaseScreen.readRecord(name, SAVE_RECORD);
        if (data == null || data.length == 0) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Another version leaves the current game untouched, since reset comes after.
            if (in.readByte() != SAVE_VERSION) {
                return;
            }
            // story, event and battle state go, a battle lost unpaid included
            reset();
            int[] header = new int[5];
            header[0] = SAVE_VERSION;
            for (int i = 1; i < 5; i++) {
                header[i] = in.readInt();
            }
            gold = in.readInt();
            // The bag takes the current table size: extra saved counts are skipped, missing ones
            // stay 0.
            itemCounts = new byte[GameTables.shortIndex.length / 13];
            int n = in.readShort();
            for (int i = 0; i < n; i++) {
                byte b = in.readByte();
                if (i < itemCounts.length) {
                    itemCounts[i] = b;
                }
            }
            units[0] = new Player[PARTY_SIZE];
            counts[0] = in.readByte();
            for (int i = 0; i < counts[0]; i++) {
                // A blank actor for read to fill; it becomes a party member by side = 0.
                Player p = new Player(0, 0, 0, 0);
                p.read(in);
                p.side = 0;
                units[0][i] = p;
            }
            readInts(in, messages);
            readInts(in, pending);
            shopIndex = in.readInt();
            // The header reaches saveInfo only after the whole record was read.
            System.arraycopy(header, 0, saveInfo, 0, 5);
            leader = units[0][0];
            leader.x = header[3];
            leader.y = header[4];
            positionLoaded = true;
            BaseScreen.statsDirty = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // True when record recordId of store `name` holds a game of format `version`; its header goes
    // into saveInfo. The last argument is not used (callers pass null).
    public static boolean canStart(String name, int recordId, int version, Object unused) {
        byte[] data = BaseScreen.readRecord(name, recordId);
        // 17 bytes: the version byte and the four header ints.
        if (data == null || data.length < 17) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (in.readByte() != version) {
                return false;
            }
            saveInfo[0] = version;
            for (int i = 1; i < 5; i++) {
                saveInfo[i] = in.readInt();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void write(DataOutputStream out) throws java.io.IOException {
        // The length is saved, so read takes a record of another size: extra values are skipped,
        // missing ones keep the constructor's.
        out.writeShort(stats.length);
        for (int i = 0; i < stats.length; i++) {
            out.writeInt(stats[i]);
        }
        for (int i = 0; i < 4; i++) {
            out.writeByte(eyeLevels[i]);
            out.writeInt(attributes[i]);
        }
        out.writeByte(eyeSelection);
        out.writeInt(potential);
        out.writeByte(index);
        out.writeByte(portrait);
        out.writeInt(slots);
        out.writeBoolean(specialUnlocked);
    }

    private void read(DataInputStream in) throws java.io.IOException {
        int n = in.readShort();
        for (int i = 0; i < n; i++) {
            int v = in.readInt();
            if (i < stats.length) {
                stats[i] = v;
            }
        }
        for (int i = 0; i < 4; i++) {
            eyeLevels[i] = in.readByte();
            attributes[i] = in.readInt();
        }
        eyeSelection = in.readByte();
        potential = in.readInt();
        // lastPotential starts equal to the loaded potential.
        lastPotential = potential;
        index = in.readByte();
        portrait = in.readByte();
        slots = in.readInt();
        specialUnlocked = in.readBoolean();
        // Derived stats are rebuilt, keeping the saved HP and MP within the new maxima.
        refresh(true);
    }

    private static void writeInts(DataOutputStream out, Vector v) throws java.io.IOException {
        out.writeShort(v.size());
        for (int i = 0; i < v.size(); i++) {
            // Each element is stored by its decimal text, so it must read as an int.
            out.writeInt(Integer.parseInt(v.elementAt(i).toString()));
        }
    }

    private static void readInts(DataInputStream in, Vector v) throws java.io.IOException {
        // The list is replaced, not appended to.
        v.removeAllElements();
        int n = in.readShort();
        for (int i = 0; i < n; i++) {
            v.addElement(new Integer(in.readInt()));
        }
    }
}
