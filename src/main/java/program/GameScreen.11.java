package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameTables;

/**
 * Battle screen: all state is static, so one battle runs at a time and updateBattle advances the
 * battleState machine by one step per frame.
 */
public final class GameScreen extends BaseScreen {

    // ======================= Static fields (in declaration order) =======================

    private static ImageBank attackEffect;
    private static ImageBank frameA;
    private static ImageBank frameB;
    private static ImageBank deathEffect;
    private static ImageBank fontA;
    private static SpriteDrawer spriteSheet;
    static SpriteDrawer background;
    static Image battleImage;

    private static int[] actionCounts;

    static {
        actionCounts = new int[6];
    }

    public static boolean battleActive; // initially false
    private static int lastAction;
    static boolean flagScroll;

    private static int pageIndex;
    static int battleState;
    static int actionStep;
    static boolean active;

    private static int cursorPos;
    private static Player activeUnit;
    static int cursorX;
    private static int lastKey;
    private static int repeatKey;


    public static boolean autoBattle;
    static boolean flagSfx;
    static int attacker;
    public static String[] creditLines;
    public static int creditsMode;
    static boolean flagLoaded;
    public static boolean battleOver; // initially false
    public static byte baguaState; // initially 0
    public static boolean flagHelp; // initially false
    private static boolean equipFlag;
    static boolean flagFight;
    static boolean battleEnded; // initially false
    private static int fadeTimer2;
    private static int flashTimer;
    private static boolean flagEnd;
    private static int expGain;
    private static int equipTimer;


    // ======================= Methods =======================

    private static void updateBattle(Graphics graphics) {
        // Log the state, then draw the enemy HP bars
        System.out.println("battleState:::" + battleState);
        Player selected = Player.getUnit(0, currentUnit);
        for (int i = 0; i < Player.units[1].length; i++) {
            Player enemy;
            if ((enemy = Player.units[1][i]) != null) {
                int hp = enemy.getStat(10);
                int maxHp = enemy.getStat(11);
                int barX = enemy.x - Camera.offsetX - 10;
                int barY = enemy.y - Camera.offsetY + 3;
                graphics.setColor(0);
                // Units at 0 HP get no bar outline, so defeated enemies drop their bar without
                // being removed from the array.
                if (hp != 0) {
                    graphics.drawRect(barX, barY, 20, 3);
                    graphics.setColor(16711680);
                    // Fill width scales to 18 px inside the 20 px outline, e.g. hp 50 of maxHp 200
                    // gives 50*18/200 = 4 px; maxHp of 0 would throw.
                    graphics.fillRect(barX + 1, barY + 1, hp * 18 / maxHp, 2);
                }
            }
        }

        switch (battleState) {
            case 0: { // Waiting for player to select an action
                // Input codes are passed straight to Input.isPressed; 32772 is the same confirm
                // code used in states 2 and 7.
                if (Input.isPressed(32772)) {
                    showEntries(2, currentUnit, selected.getStat(8));
                    battleState = 1;
                }
                break;
            }
            case 1: { // Action selection window open
                // The action window stays open while battleActive is set; lastAction is read only
                // after it closes.
                if (!battleActive) {

                    switch (lastAction) {
                        case 0:
                            battleState = 0;
                            break;
                        case 6: { // Attack
                            battleState = 2;
                            actionStep = 0;
                            active = true;
                            cursorPos = Player.findFirst(1, (byte) 5);
                            activeUnit = Player.getUnit(1, cursorPos);
                            break;
                        }
                        case 7: // Skill
                        case 8: // Item
                            switchScene(15);
                            // Skill and item both open scene 15; repeatKey 2 or 3 (and 4 for case
                            // 12) records which list that scene shows.
                            repeatKey = lastAction == 7 ? 2 : 3;
                            battleState = 0;
                            break;
                        case 9:
                            selected.autoMode = true;
                            selected = chooseUnit(false);
                            break;
                        case 10: { // Escape
                            boolean flag = true;
                            // Escape always fails when hasAvailable() is true or any unit on side
                            // 0 matches 0; otherwise random(100) must land in 1..19.
                            if (hasAvailable() || Player.anyMatch(0, (byte) 0)) {
                                flag = false;
                            } else {
                                int number = 100;
                                number = Player.random(number);
                                flag = number > 0 && number < 20;
                            }
                            if (!flag) {
                                showMessage("逃跑失败");
                                // A failed escape goes to state 17, which waits 8 frames before
                                // handing control back.
                                battleState = 17;
                            } else {
                                actionStep = 0;
                                battleState = 8;
                            }
                            break;
                        }
                        case 11: {
                            // flagFight blocks this command and shows the message instead.
                            if (flagFight) {
                                showMessage("此战斗不可使用“灭”功能");
                                battleState = 0;
                            } else {
                                Panel.mode = 16;
                                switchScene(18);
                                Camera.flash(16711680);
                            }
                            break;
                        }
                        case 12: {
                            switchScene(15);
                            repeatKey = 4;
                            battleState = 0;
                            break;
                        }
                    }
                }
                break;
            }
            case 2: { // Choosing a target
                // dir is non-zero only on a cursor key; with no key the target and activeUnit stay
                // as they were.
                int dir = moveCursor(0, -2, 2, 3);
                int side = active ? 1 : 0;
                if (dir != 0) {
                    // Table rows are addressed by actionStep as a base offset; +6 is the target
                    // kind (-2 means the whole group, as state 3 shows) and +10 picks which unit
                    // flag the cursor may skip to.
                    if (GameTables.shortIndex[actionStep + 6] == 5 && GameTables.shortIndex[actionStep + 10] != 0) {
                        if (GameTables.shortIndex[actionStep + 10] == 1 && Player.anyMatch(0, (byte) 0)) {
                            int next;
                            // findNext returns -1 when no further unit matches, in which case the
                            // cursor keeps its old position.
                            if ((next = Player.findNext(side, cursorPos, (byte) 0, dir)) != -1) {
                                cursorPos = next;
                            }
                            activeUnit = Player.getUnit(side, cursorPos);
                        }
                        if (GameTables.shortIndex[actionStep + 10] == 2 && Player.anyMatch(0, (byte) 1)) {
                            int next;
                            if ((next = Player.findNext(side, cursorPos, (byte) 1, dir)) != -1) {
                                cursorPos = next;
                            }
                            activeUnit = Player.getUnit(side, cursorPos);
                        }
                        if (GameTables.shortIndex[actionStep + 10] == 3 && Player.anyMatch(0, (byte) 2)) {
                            int next;
                            if ((next = Player.findNext(side, cursorPos, (byte) 2, dir)) != -1) {
                                cursorPos = next;
                            }
                            activeUnit = Player.getUnit(side, cursorPos);
                        }
                    } else {
                        int next;
                        if ((next = Player.findNext(side, cursorPos, (byte) 5, dir)) != -1) {
                            cursorPos = next;
                        } else {
                            // For plain targeting the cursor wraps to the first matching unit once
                            // findNext runs out.
                            cursorPos = Player.findFirst(side, (byte) 5);
                        }
                        activeUnit = Player.getUnit(side, cursorPos);
                    }
                }
                if (Input.isPressed(32772) || Input.isPressed(16389)) {
                    battleState = 3;
                    selected.beginAction();
                    // Only a plain attack walks the attacker up to the target, 70 px to its right;
                    // skills and items cast in place.
                    if (lastAction == 6) {
                        selected.moveTo(activeUnit.x + 70, activeUnit.y, false);
                    }
                } else if (Input.isPressed(16390)) {
                    battleState = 0;
                    equipFlag = false;
                }
                break;
            }
            case 3: { // Apply the chosen action
                // Clearing equipFlag here stops the scrolling description once the action is
                // committed.
                equipFlag = false;
                selected.target = activeUnit;
                switch (lastAction) {
                    case 6: { // Attack
                        actionStep = 0;
                        selected.hpChange = 0;
                        selected.setAction(3);
                        break;
                    }
                    case 7: { // Skill
                        int value = GameTables.shortIndex[actionStep + 7];
                        // The MP cost is taken before the effect is applied, so it is paid even if
                        // the skill only applies a status.
                        selected.addStat(15, -value); // MP cost
                        short s;
                        // Status skills (+11 equal to 1 or 2) apply their status and stop; group
                        // skills apply it to every side 0 member, ignoring the target.
                        if ((s = GameTables.shortIndex[actionStep + 11]) == 1 || s == 2) {
                            if (GameTables.shortIndex[actionStep + 6] == -2) {
                                for (int i = 0; i < Player.unitCounts[0]; i++) {
                                    Player member;
                                    (member = Player.units[0][i]).applyStatus(s, (byte) GameTables.shortIndex[actionStep + 5]);
                                }
                            } else {
                                activeUnit.applyStatus(s, (byte) GameTables.shortIndex[actionStep + 5]);
                            }
                            break;
                        }
                        // A zero or negative base value is an HP hit played with action 2;
                        // positive values fall into the item branch as recovery.
                        if (GameTables.shortIndex[actionStep] <= 0) // HP damage
                        {
                            selected.hpChange = GameTables.shortIndex[actionStep];
                            selected.setAction(2);
                            break;
                        }
                        // other skills recover like items: fall through
                    }
                    case 8: { // Item
                        // Only items consume stock; a skill falling through skips this. actionStep
                        // / 13 turns the row offset back into an item index, so item rows are 13
                        // shorts apart.
                        if (lastAction == 8) // Item
                        {
                            Player.addItem(actionStep / 13, -1);
                        }
                        selected.setAction(1);
                        selected.effect = 11;
                        if (GameTables.shortIndex[actionStep + 6] == -2) // Group target
                        {
                            // Group effects hit side 1 when the cursor was on enemies, otherwise
                            // the player side; units at 0 HP are skipped.
                            int side = active ? 1 : 0;
                            for (int i = 0; i < Player.unitCounts[side]; i++) {
                                Player member;
                                if ((member = Player.units[side][i]).getStat(10) > 0) {
                                    if (member != selected) {
                                        member.setAction(8);
                                    }
                                    member.playAnimation(165, 95, false, true);
                                    member.effect = 11;
                                    int maxHp = member.getStat(11);
                                    int maxMp = member.getStat(16);
                                    if (lastAction == 8) // Item
                                    {
                                        // Recovery is a flat amount plus a percent of the max,
                                        // e.g. flat 30 and 10% of maxHp 400 gives 30 + 40 = 70.
                                        member.hpChange = GameTables.shortIndex[actionStep + 2] + maxHp * GameTables.shortIndex[actionStep] / 100;
                                        member.mpChange = GameTables.shortIndex[actionStep + 3] + maxMp * GameTables.shortIndex[actionStep + 1] / 100;
                                    } else // Skill
                                    {
                                        member.hpChange = GameTables.shortIndex[actionStep + 9] + maxHp * GameTables.shortIndex[actionStep] / 100;
                                        // Skills have no flat MP part; their flat HP part comes
                                        // from +9 instead of +2.
                                        member.mpChange = maxMp * GameTables.shortIndex[actionStep + 1] / 100;
                                    }
                                    member.addStat(10, member.hpChange);
                                    member.addStat(15, member.mpChange);
                                }
                            }
                        } else // Single-target
                        {
                            if (activeUnit != selected) {
                                activeUnit.effect = 11;
                                activeUnit.setAction(8);
                            }
                            // Values 1..3 at +10 cure a status rather than heal; 2 and 3 clear
                            // their own flag and turn count, and the masks -3 and -2 clear bits 1
                            // and 0 of statusFlags.
                            if (GameTables.shortIndex[actionStep + 10] == 1) {
                                activeUnit.cureStatus();
                            } else {
                                if (GameTables.shortIndex[actionStep + 10] == 2) {
                                    activeUnit.status2Active = false;
                                    activeUnit.status2Turns = 0;
                                    activeUnit.statusFlags &= -3;
                                } else {
                                    if (GameTables.shortIndex[actionStep + 10] == 3) {
                                        activeUnit.status3Active = false;
                                        activeUnit.status3Turns = 0;
                                        activeUnit.statusFlags &= -2;
                                    } else {
                                        activeUnit.playAnimation(165, 95, false, true);
                                        activeUnit.effect = 11;
                                        int maxHp = activeUnit.getStat(11);
                                        int maxMp = activeUnit.getStat(16);
                                        if (lastAction == 8) {
                                            activeUnit.hpChange = GameTables.shortIndex[actionStep + 2] + maxHp * GameTables.shortIndex[actionStep] / 100;
                                            activeUnit.mpChange = GameTables.shortIndex[actionStep + 3] + maxMp * GameTables.shortIndex[actionStep + 1] / 100;
                                        } else {
                                            activeUnit.hpChange = GameTables.shortIndex[actionStep + 9] + maxHp * GameTables.shortIndex[actionStep] / 100;
                                            activeUnit.mpChange = maxMp * GameTables.shortIndex[actionStep + 1] / 100;
                                        }
                                        activeUnit.addStat(10, activeUnit.hpChange);
                                        activeUnit.addStat(15, activeUnit.mpChange);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                // Every action, including a status-only skill, ends in the wait state 4.
                battleState = 4;
                break;
            }
            case 4: { // Wait for the action animation to finish
                if (GameTables.shortIndex[actionStep + 6] == -2) {
                    int side = active ? 1 : 0;
                    for (int i = 0; i < Player.unitCounts[side]; i++) {
                        // Damage skills show the target's effect number, while healing and items
                        // show the caster's.
                        drawUnitStatus(graphics, Player.units[side][i], lastAction != 8 && GameTables.shortIndex[actionStep] < 0 ? selected.target.effect : selected.effect);
                    }
                } else {
                    drawUnitStatus(graphics, selected.target, lastAction != 8 && (GameTables.shortIndex[actionStep] < 0 || actionStep <= 0) ? selected.target.effect : selected.effect);
                }
                if (selected.isActionDone()) {
                    selected.moveTo(selected.homeX, selected.homeY, false);
                    // When every enemy matches 7 the battle is won; initBattle runs and the break
                    // skips choosing the next unit.
                    if (Player.allMatch(1, (byte) 7)) {
                        battleEnded = true;
                        flagFight = false;
                        initBattle();
                        break;
                    }
                    // chooseUnit presumably picks the next actor or hands over to the enemy turn;
                    // its result replaces the local selected.
                    selected = chooseUnit(false);
                }
                break;
            }
            case 5: { // Start the enemy action
                Player target = Player.getUnit(1, lastKey);
                if (flagEnd) {
                    // flagEnd, set by chooseAction in state 100, selects the cast-style action 2
                    // instead of a melee action 3 that walks up.
                    target.setAction(2);
                } else {
                    target.setAction(3);
                }
                battleState = 6;
                break;
            }
            case 6: { // Wait for the enemy action to finish
                Player target = Player.getUnit(1, lastKey);
                if (flagEnd) {
                    for (int i = 0; i < Player.unitCounts[0]; i++) {
                        Player member;
                        if ((member = Player.units[0][i]).getStat(10) > 0) {
                            drawUnitStatus(graphics, member, target.target.effect);
                        }
                    }
                } else {
                    drawUnitStatus(graphics, target.target, target.target.effect);
                }
                if (target.isActionDone()) {
                    target.moveTo(target.homeX, target.homeY, false);
                    // All player units matching 7 is a defeat; with flagFight set it resets the
                    // units and goes to state 8 instead of the defeat scene.
                    if (Player.allMatch(0, (byte) 7)) {
                        battleEnded = false;
                        if (flagFight) {
                            Player.resetUnits();
                            battleState = 8;
                            cursorPos = 0;
                            actionStep = 0;
                            pageIndex = 0;
                            flagFight = false;
                        } else {
                            Panel.mode = 8;
                            switchScene(18);
                        }
                        break;
                    }
                    int next;
                    // Any further enemy able to act moves to state 100 with the next index;
                    // otherwise the round passes to the players.
                    if ((next = Player.findNext(1, lastKey, (byte) 4, 0)) != -1) {
                        lastKey = next;
                        battleState = 100;
                    } else {
                        // If no player can act either, the enemies start a new round at once, and
                        // status timers and poison still tick.
                        if (Player.findFirst(0, (byte) 4) == -1) // No player unit left to act
                        {
                            currentUnit = 0;
                            lastKey = Player.findFirst(1, (byte) 4);
                            battleState = 100;
                            tickStatusTimers(0);
                            tickPoisonEffects(1);
                        } else {
                            battleState = 0;
                            currentUnit = Player.findFirst(0, (byte) 4);
                            selected = Player.getUnit(0, currentUnit);
                            Player.startTurn(0);
                            tickStatusTimers(0);
                            tickPoisonEffects(1);
                        }
                    }
                    // Both sides are refreshed after every enemy action, whichever branch ran.
                    Player.refreshSide(0);
                    Player.refreshSide(1);
                }
                break;
            }
            case 7: { // Battle ended
                boolean flag = false;
                // Each result page advances after 20 frames or on confirm; actionStep is reused
                // here as a frame counter.
                if (++actionStep > 20 || Input.isPressed(32772)) {
                    flag = true;
                    actionStep = 0;
                }
                // cursorPos is reused as the results page step: 0 per-unit pages, 1 the second
                // result count, 2 the bonus, 4 closes. Step 3 does nothing and only lets the flag
                // move to 4.
                switch (cursorPos) {
                    case 0: {
                        if (flag) {
                            int next;
                            if ((next = Player.findNext(0, pageIndex, (byte) 6, 0)) > pageIndex) {
                                pageIndex = next;
                                showResult(next, 0);
                                // Clearing flag keeps cursorPos on step 0 while more per-unit
                                // pages remain.
                                flag = false;
                            } else {
                                if (Player.pendingResult) {
                                    showResult(0, 3);
                                } else {
                                    if (Player.resultCounts[1] > 0) {
                                        showResult(pageIndex, 1);
                                        ++cursorPos;
                                    } else {
                                        if (Player.resultBonus > 0) {
                                            pageIndex = 2;
                                            showResult(2, 2);
                                            cursorPos += 2;
                                        } else {
                                            cursorPos += 3;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 1: {
                        if (flag) {
                            if (Player.resultCounts[1] > 0) {
                                showResult(pageIndex, 1);
                            } else if (Player.resultBonus > 0) {
                                pageIndex = 2;
                                showResult(2, 2);
                                ++cursorPos;
                            } else {
                                cursorPos += 2;
                            }
                        }
                        break;
                    }
                    case 2: {
                        if (flag) {
                            if (Player.resultBonus > 0) {
                                pageIndex = 2;
                                showResult(2, 2);
                            } else {
                                ++cursorPos;
                            }
                        }
                        break;
                    }
                    case 4: {
                        resetBattleFlags();
                        Player.endBattle(true);
                        Player.pendingResult = false;
                        break;
                    }
                }
                if (flag) {
                    ++cursorPos;
                }
                break;
            }
            case 8: { // Escaping
                Player.setSideAction(0, 8, 0);
                // The escape animation runs for 16 frames before the battle closes.
                if (++actionStep > 15) {
                    Player.endBattle(true);
                }
                break;
            }
            case 11: { // Play the effect, then end the battle
                // The effect bank is made lazily on first entry and released after the effect, so
                // each entry builds it again.
                if (fontA == null) {
                    fontA = ImageBank.create(157, -1, 0, 0);
                    fontA.setAnimation(154, 14, false, true);
                }
                if (fontA != null) {
                    fontA.draw(graphics, Player.focusUnit.x - Camera.offsetX - 120, Player.focusUnit.y - Camera.offsetY - 30);
                    fontA.draw(graphics, Player.focusUnit.x - Camera.offsetX - 70, Player.focusUnit.y - Camera.offsetY + 30);
                    fontA.draw(graphics, Player.focusUnit.x - Camera.offsetX - 85, Player.focusUnit.y - Camera.offsetY + 80);
                }
                // The effect plays about 11 frames before ending the battle; flashTimer is reset
                // for the next use.
                if (flashTimer++ > 9) {
                    flashTimer = 0;
                    battleEnded = true;
                    flagFight = false;
                    initBattle();
                    Camera.reset();
                    ImageBank.playing = false;
                    if (fontA != null) {
                        fontA.release(true);
                        fontA = null;
                    }
                }
                break;
            }
            case 17: // Display "can't escape" and return to "select unit to command" state
            {
                // fadeTimer2 counts the 8 frames the "escape failed" message stays before control
                // returns.
                if (++fadeTimer2 == 8) {
                    fadeTimer2 = 0;
                    resetBattleFlags();
                    selected = chooseUnit(true);
                }
                break;
            }
            case 100: { // Enemy selects a player unit and attacks
                active = false;
                Player target = Player.getUnit(1, lastKey);
                // The enemy picks a player target first, since the walk below uses its position.
                target.target = Player.pickTarget(0);
                flagEnd = target.chooseAction(lastKey);
                target.beginAction();
                if (!flagEnd) {
                    // Melee enemies stop 50 px to the left of their target; cast actions stay in
                    // place.
                    target.moveTo(target.target.x - 50, target.target.y, true);
                }
                battleState = 5;
                break;
            }
        }
        // The cursor marker is drawn only while choosing, and only when flagScroll is set.
        if (battleState < 3 && flagScroll) {
            if (battleState == 0 || battleState == 1) // Marker over the acting unit
            {
                spriteSheet.drawSprite(graphics, 24, selected.x - Camera.offsetX - 8, selected.y - Camera.offsetY - 50, false);
            } else {
                // Group skills and items mark every living member of the targeted side; a plain
                // attack always marks one unit.
                if (lastAction != 6 && GameTables.shortIndex[actionStep + 6] == -2) {
                    int side = active ? 1 : 0;
                    for (int i = 0; i < Player.unitCounts[side]; i++) {
                        Player member = Player.units[side][i];
                        Drawable drawable = member;
                        if (member.getStat(10) > 0) {
                            spriteSheet.drawSprite(graphics, 24, drawable.x - Camera.offsetX, drawable.y - Camera.offsetY - 50, false);
                        }
                    }
                } else {
                    spriteSheet.drawSprite(graphics, 24, activeUnit.x - Camera.offsetX - 8, activeUnit.y - Camera.offsetY - 50, false);
                }
            }
        }
        drawFrame(graphics, 0, Input.height - 80, Input.width, 80);

        switch (battleState) {
            case 2: { // Draw scrolling description
                if (equipFlag) {
                    drawFrame(graphics, 0, 0, Input.width, 30);
                    graphics.setClip(8, 8, Input.width - 16, 20);
                    expGain = graphics.getFont().stringWidth(buildSkillDescription(actionStep));
                    // The text scrolls left one pixel a frame and restarts at the right edge once
                    // its full width has passed.
                    if (equipTimer-- + expGain < 0) {
                        equipTimer = Input.width - 8;
                    }
                    String text = buildSkillDescription(actionStep);
                    // Text that fits in the clip is drawn still; only longer text uses the scroll
                    // offset.
                    drawText(graphics, text, 8 + (graphics.getFont().stringWidth(text) < Input.width - 16 ? 0 : equipTimer), 7, 0, 20);
                    Input.resetClip(graphics);
                }
                break;
            }
        }

        for (int i = 0; i < Player.unitCounts[0]; i++) {
            Player member = Player.units[0][i];
            // Each party slot is 75 px wide; names are looked up by stat 8.
            fonts[0].drawString(unitNames[member.getStat(8)], graphics, 16 + i * 75, Input.height - 53, 20);
            drawSelectionBar(graphics, 16 + i * 75, Input.height - 35, 50);
            for (int j = 0; j < 50; j++) { // HP
                // Each of the 50 segments is drawn while below the scaled ratio, e.g. 120 of 300
                // HP gives 20 segments; a max of 0 would throw.
                if (j < 50 * member.getStat(10) / member.getStat(11)) {
                    spriteSheet.drawSprite(graphics, 32, 19 + j * 1 + i * 75, Input.height - 35 - 3, false);
                }
            }
            fonts[1].drawString(new StringBuffer().append(member.getStat(10)).append("/").append(member.getStat(11)).toString(), graphics, 48 + i * 75, Input.height - 46, 17);

            drawSelectionBar(graphics, 16 + i * 75, Input.height - 17, 50);
            for (int j = 0; j < 50; j++) { // MP
                if (j < 50 * member.getStat(15) / member.getStat(16)) {
                    spriteSheet.drawSprite(graphics, 31, 19 + j * 1 + i * 75, Input.height - 17 - 3, false);
                }
            }
            fonts[1].drawString(new StringBuffer().append(member.getStat(15)).append("/").append(member.getStat(16)).toString(), graphics, 48 + i * 75, Input.height - 28, 17);
        }
    }
}
