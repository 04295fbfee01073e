package unnamed;

// Game data that is not item or dialog data: eye costs, maps, loading tips, save names, enemies.
public final class Data {
    // Potential points per level of each eye attribute (levels 0..9).
    public static final int[] eyeCosts = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};

    // Map titles shown on the loading screen, indexed by map.
    public static final String[] mapNames = {"青石村", "青石林", "黑风寨", "断魂崖"};

    // Per map: index into mapHints shown instead of toggling the 八卦 overlay, or -1.
    public static final int[] mapHintIndex = {0, -1, -1, -1};
    /**
     * Indexed through mapHintIndex. Only map 0 uses it.
     */
    public static final String[] mapHints = {"此处不能使用八卦阵"};

    // Loading-screen tips: '+' breaks lines, 'r' and 'g' switch the pen to red and white.
    public static final String[] loadingTips = {
        "r提示:g方向键或2/4/6/8键+移动角色",
        "r提示:g靠近人物按5键+可以对话",
        "r提示:g右软键打开+角色主菜单",
        "r提示:g左软键可以+存储游戏"
    };

    // Record-store names of the three save slots.
    public static final String[] recordNames = {"FMJ2SAVE0", "FMJ2SAVE1", "FMJ2SAVE2"};

    // Story start rows: {map}. A new game starts on row 0.
    public static final int[][] stageTable = {{0}};

    // Maps, 16 px tiles: '#' rock, 'T' tree, 'H' house, '~' water (all solid), '.' grass, ',' road,
    // a digit is an exit: mapExits[map][digit].
    public static final String[][] mapTiles = {
        {   // 0 青石村
            "#########00#########",
            "#TT.....,,,,.....TT#",
            "#T..HHH.,,,,.HHH..T#",
            "#...HHH.,,,,.HHH...#",
            "#.......,,,,.......#",
            "#.,,,,,,,,,,,,,,,,.#",
            "#.,..............,.#",
            "#.,.HHHH....HHHH.,.#",
            "#.,.HHHH....HHHH.,.#",
            "#.,..............,.#",
            "#.,,,,,,,,,,,,,,,,.#",
            "#........,,........#",
            "#..~~~...,,...TT...#",
            "#..~~~...,,...TT...#",
            "#........,,........#",
            "#TT......,,......TT#",
            "#T.......,,.......T#",
            "#........,,........#",
            "#..HHH...,,...HHH..#",
            "#..HHH...,,...HHH..#",
            "#........,,........#",
            "#TT......,,......TT#",
            "#TTT.....,,.....TTT#",
            "####################"
        },
        {   // 1 青石林
            "#########00#########",
            "#TTT....,,,,....TTT#",
            "#T......,,,.......T#",
            "#..TT...,,....TT...#",
            "#..TT..,,.....TT...#",
            "#......,,..........#",
            "#TT....,,,,,....TTT#",
            "#T.........,,.....T#",
            "#...~~~....,,......#",
            "#...~~~~...,,...TT.#",
            "#....~~....,,...TT.#",
            "#..........,,......#",
            "#TTT.....,,,,......#",
            "#T.......,,.....TTT#",
            "#....TT..,,.......T#",
            "#....TT..,,........#",
            "#........,,...TT...#",
            "#TT......,,...TT...#",
            "#T.......,,........#",
            "#........,,......TT#",
            "#...TT...,,......T.#",
            "#...TT...,,........#",
            "#TT......,,......TT#",
            "#########11#########"
        },
        {   // 2 黑风寨
            "####################",
            "#TT..............TT#",
            "#T..HHHH....HHHH..T#",
            "#...HHHH....HHHH...#",
            "#........,,........#",
            "#..,,,,,,,,,,,,,,..#",
            "#..,............,..#",
            "#..,..HHHHHHHH..,..#",
            "#..,..HHHHHHHH..,..#",
            "#..,............,..#",
            "#..,,,,,,,,,,,,,,,,1",
            "#........,,.......,1",
            "#TT......,,........#",
            "#T.......,,......TT#",
            "#....~~..,,......T.#",
            "#....~~..,,........#",
            "#........,,...TT...#",
            "#TT......,,...TT...#",
            "#T.......,,........#",
            "#........,,......TT#",
            "#...TT...,,......T.#",
            "#...TT...,,........#",
            "#TT......,,......TT#",
            "#########00#########"
        },
        {   // 3 断魂崖
            "####################",
            "#######.....########",
            "###.........~~~~####",
            "##...........~~~~###",
            "#.....TT......~~~###",
            "#.....TT.......~~###",
            "#...............####",
            "#.......,,,.....####",
            "#....,,,,.,,,....###",
            "#...,,.....,,.....##",
            "0,,,,.......,,....##",
            "0,...........,,...##",
            "#.....TT......,...##",
            "#.....TT......,,..##",
            "#.............,...##",
            "#..~~~........,...##",
            "#..~~~~.......,...##",
            "#...~~........,...##",
            "#.............,..###",
            "####################"
        }
    };

    // Where the leader starts on a map entered without an exit (new game, load): {col, row}.
    public static final short[][] mapStart = {{9, 20}, {9, 21}, {9, 21}, {2, 10}};

    // Exits per map: {targetMap, entryCol, entryRow}, indexed by the digit on the tile.
    public static final short[][][] mapExits = {
        {{1, 9, 22}},
        {{2, 9, 22}, {0, 9, 1}},
        {{1, 9, 1}, {3, 1, 10}},
        {{2, 18, 10}}
    };

    // Actors per map: {kind, eventId, col, row, actorId}. Kind 166 is a shop keeper (eventId = shop
    // list), kind 200 and up an enemy (eventId = row of enemyGroups), any other kind an NPC whose
    // eventId is its dialog row.
    public static final short[][][] mapActors = {
        {{1, 0, 6, 4, 5}, {2, 10, 14, 9, 6}, {3, 15, 10, 14, 7}, {166, 0, 5, 9, 8}, {166, 1, 14, 6, 9}, {166, 2, 6, 17, 10}},
        {{4, 306, 13, 11, 5}, {200, 0, 9, 15, 20}, {201, 1, 13, 5, 21}, {200, 2, 5, 11, 22}},
        {{5, 700, 9, 6, 5}, {166, 2, 17, 4, 6}, {200, 2, 9, 13, 20}, {200, 3, 4, 9, 21}, {202, 4, 13, 18, 22}, {200, 3, 15, 12, 23}},
        {{6, 18, 3, 14, 5}, {203, 5, 8, 6, 20}, {203, 5, 10, 14, 21}, {204, 6, 16, 9, 22}}
    };

    // Enemy kinds: {name text, level, HP, MP, attack, defence, exp, gold, skill id or -1,
    // dropped item (0 none), drop count}.
    public static final short[][] enemies = {
        {4, 1, 60, 0, 12, 3, 20, 30, -1, 12, 1},
        {5, 2, 80, 0, 15, 4, 25, 20, -1, 0, 0},
        {6, 3, 70, 30, 14, 5, 30, 25, 168, 18, 1},
        {7, 5, 200, 40, 25, 8, 80, 120, 160, 2, 1},
        {8, 6, 220, 0, 28, 12, 70, 60, -1, 14, 1},
        {9, 7, 180, 80, 26, 10, 90, 80, 170, 19, 1},
        {10, 8, 260, 60, 32, 14, 110, 100, 161, 13, 1},
        {11, 10, 600, 200, 45, 20, 400, 500, 169, 7, 1}
    };

    // Enemy groups met on the map: the enemy kinds (rows of enemies) that fight together.
    public static final short[][] enemyGroups = {
        {0},
        {1, 1},
        {0, 0, 2},
        {3, 0, 0},
        {4, 4},
        {5, 6},
        {6, 7, 6}
    };

    /**
     * Holds only static tables and is never instantiated.
     */
    private Data() {
    }
}
