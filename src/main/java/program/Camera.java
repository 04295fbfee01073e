package program;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Data;

// The map view: the current map, its actors and the leader, the scroll offsets, walking, exits and
// encounters. Maps come from unnamed.Data (16 px tiles drawn as flat cells).
public final class Camera {
    static final int TILE = 16;
    // Walking speed in pixels per frame
    static final int SPEED = 4;
    // Actor foot box: HALF_W either side of x, BOX_H above y
    static final int HALF_W = 6, BOX_H = 10;
    // Frames the gold of a cleared enemy stays on screen
    static final int GOLD_FRAMES = 40;

    // Top-left of the view in world pixels
    public static int offsetX, offsetY;
    // The map is live: walking, exits and encounters run. False while a dialog, menu or wipe is open.
    public static boolean enabled;
    // Set when the leader steps on an exit; targetMap is where it leads (-2 = game over)
    public static boolean exitReached;
    public static int targetMap;

    // Current map: tile rows and size in tiles
    private static String[] tiles;
    private static int cols, rows;
    // Actors of the current map other than the leader
    private static Vector actors = new Vector();
    // Battle shown: the battle units are drawn instead of the map actors, no walking
    private static boolean battle;
    // Where the leader enters the next map (-1: the map's start)
    private static int entryCol = -1, entryRow;
    // Leader's map place kept over a battle
    private static int leaderX, leaderY;
    // Facing: 0 up, 1 down, 2 left, 3 right
    private static int facing = 1;
    private static int flashColor, flashTimer;
    // Non-zero freezes the map (-2: game over)
    private static int mode;

    private Camera() {
    }

    // Builds the map BaseScreen.stage, its actors and the leader's place, and centres the view.
    public static void prepare() {
        int map = BaseScreen.stage;
        BaseScreen.mapIndex = map;
        tiles = Data.mapTiles[map];
        rows = tiles.length;
        // The width comes from the first row; every row must be at least that long for charAt to
        // stay in range.
        cols = tiles[0].length();

        // The previous map's actors are taken out of the shared ImageBank list before the local
        // list is cleared.
        for (int i = 0; i < actors.size(); i++) {
            ImageBank.actors.removeElement(actors.elementAt(i));
        }
        actors.removeAllElements();
        short[][] list = Data.mapActors[map];
        for (int i = 0; i < list.length; i++) {
            short[] a = list[i];
            // a[2] and a[3] are a tile column and row: x is the tile centre and y its bottom edge.
            // Column 3, row 2 gives x 56, y 48.
            Player p = new Player(a[0], a[1], a[2] * TILE + TILE / 2, (a[3] + 1) * TILE);
            p.actorId = a[4];
            actors.addElement(p);
            ImageBank.actors.addElement(p);
        }

        Player leader = Player.leader;
        if (entryCol < 0) {
            entryCol = Data.mapStart[map][0];
            entryRow = Data.mapStart[map][1];
        }
        // A loaded game keeps the leader where it was saved
        if (Player.positionLoaded) {
            Player.positionLoaded = false;
        } else {
            leader.x = entryCol * TILE + TILE / 2;
            leader.y = (entryRow + 1) * TILE;
        }
        // Reset so that the next prepare without an exit uses the map start.
        entryCol = -1;
        leader.actorId = 0;
        // The contains check keeps the leader in the list only once across maps.
        if (!ImageBank.actors.contains(leader)) {
            ImageBank.actors.addElement(leader);
        }

        Player.nearbyActor = null;
        battle = false;
        mode = 0;
        flashTimer = 0;
        exitReached = false;
        enabled = true;
        // The view is centred before the first frame is drawn.
        follow();
    }

    // Clears the exit flag, the flash and the frozen mode. targetMap and enabled stay.
    public static void reset() {
        exitReached = false;
        flashTimer = 0;
        mode = 0;
    }

    // Battle on (true) or off: while on, the battle units are drawn instead of the map actors and
    // the view and the walking stop. The leader fights away from its map place and gets it back.
    public static void setBattle(boolean b) {
        // Only a change of state saves or restores the place, so a repeated setBattle(true) cannot
        // overwrite the saved place.
        if (b && !battle) {
            leaderX = Player.leader.x;
            leaderY = Player.leader.y;
        } else if (!b && battle) {
            Player.leader.x = leaderX;
            Player.leader.y = leaderY;
        }
        battle = b;
        // Ending a battle always makes the map live again.
        enabled = !b;
    }

    // A short full-screen flash in colour rgb.
    public static void flash(int rgb) {
        flashColor = rgb;
        flashTimer = 6;
    }

    // m = -2: the party is lost; the map freezes and its exit leads to game over.
    public static void setMode(int m) {
        mode = m;
        // targetMap takes the mode as well, so -2 makes the exit lead to game over.
        targetMap = m;
    }

    // One map frame: input and movement when live, then the tiles, the actors and the flash.
    public static void draw(Graphics g) {
        if (enabled && !battle && mode == 0) {
            walk();
        } else {
            // Nobody to talk to while a dialog, menu, wipe or battle holds the map
            Player.nearbyActor = null;
        }
        if (!battle) {
            follow();
        }

        Input.resetClip(g);
        g.setColor(0);
        g.fillRect(0, 0, Input.width, Input.height);
        // Example: offsetX 40 with a width of 176 covers columns 2 to 13. follow keeps both
        // offsets at 0 or above.
        int c0 = offsetX / TILE, r0 = offsetY / TILE;
        int c1 = (offsetX + Input.width) / TILE, r1 = (offsetY + Input.height) / TILE;
        for (int r = r0; r <= r1 && r < rows; r++) {
            for (int c = c0; c <= c1 && c < cols; c++) {
                g.setColor(tileColor(tiles[r].charAt(c)));
                g.fillRect(c * TILE - offsetX, r * TILE - offsetY, TILE, TILE);
            }
        }

        if (battle) {
            for (int side = 0; side < 2; side++) {
                for (int i = 0; i < Player.units[side].length; i++) {
                    Player p = Player.units[side][i];
                    // Defeated enemies are not drawn
                    if (p != null && (side == 0 || p.stat(10) > 0)) {
                        // Party members with no hit points left are drawn grey.
                        drawActor(g, p, p.stat(10) <= 0 ? 0x808080 : (side == 0 ? 0x2060E0 : 0xD02020));
                    } else if (p != null) {
                        // not drawn, but its hit number still counts down (the action waits on it)
                        p.draw(g, -offsetX, -offsetY);
                    }
                }
            }
        } else {
            for (int i = 0; i < actors.size(); i++) {
                Player p = (Player) actors.elementAt(i);
                drawActor(g, p, p.kind == 166 ? 0xE0C020 : (p.kind >= 200 ? 0xD02020 : 0x20A040));
            }
            Player leader = Player.leader;
            drawActor(g, leader, 0x2060E0);
            // Facing mark on the leader
            int mx = leader.x - offsetX - 2 + (facing == 2 ? -4 : facing == 3 ? 4 : 0);
            int my = leader.y - offsetY - 20 + (facing == 0 ? -4 : facing == 1 ? 4 : 0);
            g.setColor(0xFFFFFF);
            g.fillRect(mx, my, 4, 4);
        }

        if (flashTimer > 0) {
            flashTimer--;
            // Starting from 6, the flash shows when the timer reaches 4, 2 and 0: three frames.
            if ((flashTimer & 1) == 0) {
                g.setColor(flashColor);
                g.fillRect(0, 0, Input.width, Input.height);
            }
        }
    }

    // Reads the held direction keys, moves the leader, and handles exits, encounters and the
    // actor the leader faces.
    private static void walk() {
        int dx = 0, dy = 0;
        // Each direction has two key codes. Up wins over down, then left and right, so there is no
        // diagonal movement.
        if (Input.isHeld(0x4000) || Input.isHeld(0x8000)) {
            dy = -SPEED;
            facing = 0;
        } else if (Input.isHeld(0x4001) || Input.isHeld(0x8001)) {
            dy = SPEED;
            facing = 1;
        } else if (Input.isHeld(0x4002) || Input.isHeld(0x8002)) {
            dx = -SPEED;
            facing = 2;
        } else if (Input.isHeld(0x4003) || Input.isHeld(0x8003)) {
            dx = SPEED;
            facing = 3;
        }
        Player leader = Player.leader;
        if (dx != 0 || dy != 0) {
            int nx = leader.x + dx, ny = leader.y + dy;
            Player hit = actorAt(nx, ny, null);
            // An enemy at the planned spot starts the encounter, and the leader does not move.
            if (hit != null && hit.kind >= 200) {
                meet(hit);
                return;
            }
            // When the step is blocked, the exit check below still runs at the current place.
            if (hit == null && !solid(nx, ny)) {
                leader.x = nx;
                leader.y = ny;
            }
            // y is the bottom edge of the feet, so y - 1 is the tile they stand in: y 48 gives row
            // 2.
            int c = leader.x / TILE, r = (leader.y - 1) / TILE;
            char t = tiles[r].charAt(c);
            if (t >= '0' && t <= '9') {
                // The digit indexes the exits of the current map.
                short[] exit = Data.mapExits[BaseScreen.mapIndex][t - '0'];
                targetMap = exit[0];
                entryCol = exit[1];
                entryRow = exit[2];
                BaseScreen.stage = targetMap;
                exitReached = true;
                return;
            }
        }
        // The actor just in front of the leader can be talked to
        Player near = actorAt(leader.x + (facing == 2 ? -8 : facing == 3 ? 8 : 0),
                leader.y + (facing == 0 ? -8 : facing == 1 ? 8 : 0), null);
        Player.nearbyActor = near != null && near.kind < 200 ? near : null;
    }

    // The leader ran into an enemy: with the 八卦 overlay on, the enemy is cleared and its gold
    // taken; otherwise the battle starts with it.
    private static void meet(Player enemy) {
        // The enemy leaves the map either way and only comes back when prepare rebuilds the
        // actors.
        actors.removeElement(enemy);
        ImageBank.actors.removeElement(enemy);
        if (BaseScreen.overlayShown) {
            short[] group = Data.enemyGroups[enemy.eventId()];
            int gold = 0;
            for (int i = 0; i < group.length; i++) {
                gold += Data.enemies[group[i]][7];
            }
            Player.gold += gold;
            // Amounts and frame counts are parallel vectors of strings; entries at the same index
            // belong together.
            GameScreen.goldAmounts.addElement(String.valueOf(gold));
            GameScreen.goldFrames.addElement(String.valueOf(GOLD_FRAMES));
            return;
        }
        // Player.battle.start() builds the fight from this enemy when the wipe covers the screen
        Player.battle = enemy;
        GameScreen.startWipe();
    }

    // A map actor whose foot box overlaps the leader's box placed at (x, y), or null.
    private static Player actorAt(int x, int y, Player skip) {
        for (int i = 0; i < actors.size(); i++) {
            Player p = (Player) actors.elementAt(i);
            // Both boxes are 12 px wide and 10 px tall, so they overlap when x differs by less
            // than 12 and y by less than 10.
            if (p != skip && Math.abs(p.x - x) < HALF_W * 2 && Math.abs(p.y - y) < BOX_H) {
                return p;
            }
        }
        return null;
    }

    // True when the foot box at (x, y) touches a solid tile or leaves the map.
    private static boolean solid(int x, int y) {
        // right and bottom are inclusive. x 56, y 48 gives columns 3 only (50..61) and row 2 only
        // (38..47).
        int left = x - HALF_W, right = x + HALF_W - 1, top = y - BOX_H, bottom = y - 1;
        // Anything off the map counts as solid, which keeps the tile reads in range.
        if (left < 0 || top < 0 || right >= cols * TILE || bottom >= rows * TILE) {
            return true;
        }
        for (int r = top / TILE; r <= bottom / TILE; r++) {
            for (int c = left / TILE; c <= right / TILE; c++) {
                char t = tiles[r].charAt(c);
                if (t == '#' || t == 'T' || t == 'H' || t == '~') {
                    return true;
                }
            }
        }
        return false;
    }

    // Centres the view on the leader, kept inside the map.
    private static void follow() {
        offsetX = Player.leader.x - Input.width / 2;
        offsetY = Player.leader.y - Input.height / 2;
        // min comes before max, so a map narrower than the screen pins the view at 0. A 320 px map
        // on a 176 px screen allows offsets 0 to 144.
        offsetX = Math.max(0, Math.min(offsetX, cols * TILE - Input.width));
        offsetY = Math.max(0, Math.min(offsetY, rows * TILE - Input.height));
    }

    private static int tileColor(char t) {
        switch (t) {
            case '#':
                return 0x606060;
            case 'T':
                return 0x1E5A1E;
            case 'H':
                return 0x8B5A2B;
            case '~':
                return 0x2850B4;
            case ',':
                return 0xC8AA78;
            case '.':
                return 0x50A03C;
            default:
                // Every other character lands here, not only exit digits.
                return 0x3C3C3C; // exit
        }
    }

    // A flat figure for the actor, then its own sprite frame on top.
    private static void drawActor(Graphics g, Player p, int rgb) {
        int sx = p.x - offsetX, sy = p.y - offsetY;
        g.setColor(rgb);
        // The body is 12 px wide and 24 px tall above the feet, with an 8x8 head above it.
        g.fillRect(sx - HALF_W, sy - 24, HALF_W * 2, 24);
        g.setColor(0xF0D0A0);
        g.fillRect(sx - 4, sy - 32, 8, 8);
        p.draw(g, -offsetX, -offsetY);
    }
}
