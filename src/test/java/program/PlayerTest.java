package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Data;
import unnamed.GameTables;

// The rules the party screens, the battle and the save menu rest on
public class PlayerTest {
    // A new game as the title menu's 新游戏 builds it (level cap back to its free value)
    private static Player newGame() {
        Host.start();
        // Statics outlive a test, and PurchaseTest may lift the cap, so the free cap of 20 is put
        // back first.
        Player.level = 20;
        Player.levelCapLifted = false;
        Player.initParty();
        Player.initInventory();
        Player.reset();
        return Player.getMember(0, 0);
    }

    // GameScreen's own status countdown (tickStatus / tickPoison) for one side
    private static void tick(String name, int side) throws Exception {
        // The countdowns are private statics: reflection opens them and invoke takes null as the
        // target.
        Method m = GameScreen.class.getDeclaredMethod(name, int.class);
        m.setAccessible(true);
        m.invoke(null, side);
    }

    // Levels follow GameTables.levelExp up to the cap; each gives potential and refills; lifting
    // the cap lets the banked experience through; levelled skills are learned once
    @Test
    public void levellingStopsAtTheCap() {
        Player p = newGame();
        int hp1 = p.stat(11);
        // One short of level 2 gains nothing (0 returned) and leaves level 1.
        assertEquals(0, p.gainExp(GameTables.levelExp[1] - 1));
        assertEquals(1, p.stat(0));
        // HP is lowered so the refill on levelling up shows.
        p.addStat(10, -50);
        // Returns the level reached; experience within the level starts again at 0.
        assertEquals(2, p.gainExp(1));
        assertEquals(0, p.stat(1));
        assertEquals(1, p.potential);
        assertTrue(Player.potentialGained);
        assertTrue(p.stat(11) > hp1);
        assertEquals(p.stat(11), p.stat(10));

        // Far too much experience still stops at 20. Potential is one per level gained: 19 from
        // level 1.
        assertEquals(20, p.gainExp(100000));
        assertEquals(20, p.stat(0));
        assertEquals(19, p.potential);
        // At the cap the experience is banked and 0 is returned. Once the cap is lifted, one more
        // point lets the bank through past 20.
        assertEquals(0, p.gainExp(1));
        Player.level = 99;
        Player.levelCapLifted = true;
        assertTrue(p.gainExp(1) > 20);

        Player q = Player.getMember(0, 1);
        int known = q.stat(31);
        // Learning over levels 1 to 6 gives two skills. Asking again returns none, so the count
        // grows by 2 only.
        int[] learned = q.learnSkills(1, 6);
        assertEquals(2, learned.length);
        assertTrue(q.hasSkill(learned[0]) && q.hasSkill(learned[1]));
        assertEquals(0, q.learnSkills(1, 6).length);
        assertEquals(known + 2, q.stat(31));
        // a skill book needs its eye opened first
        assertFalse(q.hasUnlocked(2));
        q.eyeLevels[2] = 1;
        assertTrue(q.hasUnlocked(2));
    }

    // Equipment adds its attack/defence through refresh; keep=true keeps HP, false refills; a bag
    // stack stays within 0..99 and item 0 is never counted
    @Test
    public void equipmentAndBag() {
        Player p = newGame();
        int atk = p.stat(20), def = p.stat(25);
        // Rows of 13 values per item; column 2 is the attack added.
        short[] t = GameTables.shortIndex;
        assertEquals(1, p.stat(2));
        // the item screen's swap: old item back to the bag, new one on, a refresh after each
        p.setValue(2, 0);
        Player.addItem(1, 1);
        p.refresh(true);
        assertEquals(atk - t[1 * 13 + 2], p.stat(20));
        p.setValue(2, 2);
        // Equipping takes item 2 out of the bag.
        Player.addItem(2, -1);
        p.refresh(true);
        assertEquals(atk - t[1 * 13 + 2] + t[2 * 13 + 2], p.stat(20));
        assertEquals(def, p.stat(25));
        assertEquals(1, Player.itemCounts[1]);

        // HP set to 10 so keep=true can be told from a refill.
        p.addStat(10, 10 - p.stat(10));
        p.eyeLevels[0] = 2;
        p.refresh(true);
        assertEquals(10, p.stat(10));
        p.refresh(false);
        assertEquals(p.stat(11), p.stat(10));
        // Eye 0 at level 2 lifts max HP above stats[12].
        assertTrue(p.stat(11) > Player.getMember(0, 0).stats[12]);

        assertEquals(5, Player.itemCounts[12]);
        // Stacks clamp to 99 and to 0 rather than failing.
        Player.addItem(12, 200);
        assertEquals(99, Player.itemCounts[12]);
        Player.addItem(12, -500);
        assertEquals(0, Player.itemCounts[12]);
        Player.addItem(0, 3);
        assertEquals(0, Player.itemCounts[0]);
    }

    // A melee hit lowers the target's HP by its shown number; poison, sleep and a boost take
    // their turns (<= 0 means 2) and GameScreen's countdown ends them
    @Test
    public void meleeHitAndStatuses() throws Exception {
        newGame();
        // The battle holder must exist and be started before members act.
        Player.battle = new Player(200, 0, 0, 0);
        Player.battle.start();
        Player a = Player.getMember(0, 0);
        Player e = Player.getMember(1, 0);
        assertNotNull(e);
        int hp = e.stat(10);
        // A small off-screen Graphics is only there so draw runs; each draw moves the animation
        // on.
        Graphics g = Image.createImage(8, 8).getGraphics();
        a.beginAction();
        // The attacker is placed 70 to the right of the target so the melee action (3) connects.
        a.moveTo(e.x + 70, e.y, false);
        a.target = e;
        a.hpChange = 0;
        a.setAction(3);
        // f > 1 skips a done flag left from the previous action; 200 frames bound the wait.
        for (int f = 0; f < 200 && !(f > 1 && a.isActionDone()); f++) {
            Host.frames(1);
            for (int s = 0; s < 2; s++) {
                for (int i = 0; i < Player.counts[s]; i++) {
                    Player.units[s][i].draw(g, 0, 0);
                }
            }
        }
        assertTrue(a.isActionDone());
        assertTrue(e.hpChange < 0);
        // HP falls by the shown change and never below 0.
        assertEquals(Math.max(0, hp + e.hpChange), e.stat(10));

        Player m = Player.getMember(0, 1);
        // Status 3 is poison; turns 0 become 2, and bit 2 shows it.
        m.applyStatus(3, (byte) 0);
        assertTrue(m.poisoned && m.poisonTurns == 2 && (m.statusFlags & 2) != 0);
        int mhp = m.stat(10);
        // Two ticks hurt and keep the poison; the third ends it and clears the bit.
        tick("tickPoison", 0);
        tick("tickPoison", 0);
        assertTrue(m.poisoned && m.stat(10) < mhp);
        tick("tickPoison", 0);
        assertFalse(m.poisoned);
        assertEquals(0, m.statusFlags & 2);

        m.applyStatus(4, (byte) 1);
        assertTrue(m.asleep && (m.statusFlags & 1) != 0);
        tick("tickStatus", 0);
        assertTrue(m.asleep);
        tick("tickStatus", 0);
        assertFalse(m.asleep);

        int atk = m.stat(20);
        // A boost only marks stats dirty; refreshSide applies it.
        m.applyStatus(1, (byte) 0);
        assertTrue(m.statsDirty && (m.statusFlags & 8) != 0);
        Player.refreshSide(0);
        assertTrue(m.stat(20) > atk);
        for (int i = 0; i < 3; i++) {
            tick("tickStatus", 0);
        }
        Player.refreshSide(0);
        assertFalse(m.attackBoost);
        assertEquals(atk, m.stat(20));
        // Ends the battle so later tests start outside one.
        Player.endBattle(true);
    }

    // State codes over a party with a dead (1) and an asleep (2) member: 0 dead, 1 poisoned,
    // 2 asleep, 4 can act, 5 targetable, 7 out; findNext is exclusive and does not wrap
    @Test
    public void stateQueries() {
        newGame();
        // Poisoned and then killed, member 1 reads as dead (0), not poisoned (1).
        Player.getMember(0, 1).applyStatus(3, (byte) 2);
        Player.getMember(0, 1).addStat(10, -99999);
        Player.getMember(0, 2).applyStatus(4, (byte) 2);
        assertEquals(1, Player.findFirst(0, (byte) 0));
        assertFalse(Player.hasMemberInState(0, (byte) 1));
        assertEquals(2, Player.findFirst(0, (byte) 2));
        assertEquals(0, Player.findFirst(0, (byte) 4));
        // Exclusive of the start: from 0, member 1 is dead and member 2 asleep, so no one can act.
        assertEquals(-1, Player.findNext(0, 0, (byte) 4, 0));
        // Forward from 0 skips dead member 1 and finds sleeping member 2 targetable.
        assertEquals(2, Player.findNext(0, 0, (byte) 5, 1));
        assertEquals(0, Player.findNext(0, 2, (byte) 5, -1));
        // Backward from 0 ends at -1 rather than wrapping to the last member.
        assertEquals(-1, Player.findNext(0, 0, (byte) 5, -1));
        assertFalse(Player.allMatch(0, (byte) 7));
        Player.getMember(0, 0).addStat(10, -99999);
        Player.getMember(0, 2).addStat(10, -99999);
        assertTrue(Player.allMatch(0, (byte) 7));
        assertEquals(-1, Player.findFirst(0, (byte) 5));
    }

    // The save menu's order (prepareRecord, BaseScreen.saveGame, saveRecord) and the load's
    // (loadRecord, canStart) bring back party, bag, gold, place, logs and the story header; a
    // missing store refuses and changes nothing
    @Test
    public void saveAndLoadRoundTrip() {
        Player p = newGame();
        String name = Data.recordNames[0];
        p.gainExp(500);
        p.eyeLevels[1] = 3;
        p.refresh(true);
        Player.getMember(0, 1).addStat(10, -20);
        Player.gold = 1234;
        Player.addItem(5, 2);
        p.x = 111;
        p.y = 222;
        Player.messages.addElement(new Integer(3));
        Player.pending.addElement(new Integer(7));
        GameScreen.storyRow = 2;
        BaseScreen.stage = 1;
        int level = p.stat(0), atk = p.stat(20), hp1 = Player.getMember(0, 1).stat(10);
        // This order is the save menu's: header first, then the screen's data, then the record.
        Player.prepareRecord(name, 2);
        BaseScreen.saveGame(name);
        Player.saveRecord(name);

        // A fresh game first, so every value asserted below comes from the record.
        newGame();
        Player.loadRecord(name);
        Player q = Player.getMember(0, 0);
        assertSame(q, Player.leader);
        assertEquals(3, Player.counts[0]);
        assertEquals(level, q.stat(0));
        assertEquals(3, q.eyeLevels[1]);
        assertEquals(atk, q.stat(20));
        assertEquals(hp1, Player.getMember(0, 1).stat(10));
        assertEquals(1234, Player.gold);
        assertEquals(2, Player.itemCounts[5]);
        assertEquals(5, Player.itemCounts[12]);
        assertEquals(111, q.x);
        assertEquals(222, q.y);
        assertTrue(Player.positionLoaded);
        assertEquals(2, Player.messages.size());
        assertTrue(Player.pending.contains(new Integer(7)));
        // Cleared so canStart must read the story header from the store.
        GameScreen.storyRow = 0;
        assertTrue(Player.canStart(name, 2, 1, null));
        assertEquals(2, Player.saveInfo[1]);
        assertEquals(1, Player.saveInfo[2]);

        // A stage not in the header, or a missing record, is refused. Loading a missing record
        // leaves the running game as it was.
        assertFalse(Player.canStart(name, 2, 9, null));
        assertFalse(Player.canStart("NOSAVE", 2, 1, null));
        Player.loadRecord("NOSAVE");
        assertEquals(1234, Player.gold);
        assertSame(q, Player.leader);
    }
}
