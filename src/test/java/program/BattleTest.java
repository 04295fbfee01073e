package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import unnamed.GameTables;

/**
 * All tests share one running game in the JVM. Each one expects the map to be live again when it
 * ends, and toMap starts the game only once.
 */
public class BattleTest {
    // Map 1's first enemy (group 0: one enemy of kind 0, 60 HP, 20 exp, 30 gold, drops item 12)
    // is met by walking; the wipe opens the battle, attacks (ring slot 0) walk up, hit and walk
    // back, the second member's skill list is its own, and the win pays exp, gold and the item
    // before the map comes back
    @Test
    public void battleIsFoughtAndWon() throws Exception {
        toMap();
        Host.meetBattle();
        assertEquals(1, Player.counts[1]);
        Player enemy = Player.units[1][0];
        Player first = Player.units[0][0];
        assertTrue(GameScreen.battleShown);
        // The enemy side stands left of the party.
        assertTrue(enemy.x < first.x);

        // attack: the ring (dialog type 2), slot 0, the target; the attacker walks up and back
        Host.press(Host.FIRE);
        assertEquals(2, Host.get("dialogType"));
        Host.press(Host.FIRE);
        // The second FIRE picks ring slot 0. The third confirms the target.
        assertEquals(2, GameScreen.battleState);
        Host.press(Host.FIRE);
        // Three frames in, the attacker has left its home position.
        Host.frames(3);
        assertTrue(first.x != first.homeX);
        // Member 1's turn comes after the first hit has landed, so stat 10 (HP) is already below
        // the enemy's 60.
        untilTurnOf(1);
        assertTrue(enemy.stat(10) < 60);
        final Player attacker = first;
        until(new Host.Condition() {
            public boolean met() {
                return attacker.x == attacker.homeX;
            }
        });

        // the second member's skills (only 162) and 真气 are listed, not the first's
        Host.press(Host.FIRE);
        Host.press(Host.LEFT);
        Host.press(Host.FIRE);
        assertEquals(15, GameScreen.cursorIndex);
        Host.frames(2);
        GameMenu list = (GameMenu) Host.get("itemList");
        // The first entry is still skill 162 after DOWN.
        assertEquals(162 * 13, list.selectedItem(0));
        Host.press(Host.DOWN);
        assertEquals(162 * 13, list.selectedItem(0));
        Host.press(Host.SOFT_RIGHT);
        assertEquals(6, GameScreen.cursorIndex);

        int gold = Player.gold;
        int potions = Player.itemCounts[12];
        int exp = first.stat(1);
        Host.press(Host.FIRE);
        Host.press(Host.RIGHT);
        // Each round, three FIREs choose attack, slot and target. The test then waits until
        // control is back or the battle ends (state 7).
        while (Player.inBattle && GameScreen.battleState != 7) {
            Host.press(Host.FIRE);
            Host.press(Host.FIRE);
            Host.press(Host.FIRE);
            until(new Host.Condition() {
                public boolean met() {
                    return GameScreen.battleState == 0 && !GameScreen.dialogOpen || GameScreen.battleState == 7;
                }
            });
        }
        until(new Host.Condition() {
            public boolean met() {
                return !Player.inBattle;
            }
        });
        assertEquals(gold + 30, Player.gold);
        assertEquals(potions + 1, Player.itemCounts[12]);
        // The 20 exp is split over three members before scaling: 20 / 3 = 6 by integer division,
        // so difficulty 2 adds 12.
        assertEquals(exp + 20 / 3 * GameScreen.difficulty, first.stat(1));
        until(new Host.Condition() {
            public boolean met() {
                return Camera.enabled && !GameScreen.battleShown;
            }
        });
    }

    // A battle lost unpaid: the revive offer (scene 18) fails, the load prompt follows; from
    // there the title menu and 新游戏 give a live map with the battle gone
    @Test
    public void lostBattleUnpaidThenNewGameStartsClean() {
        toMap();
        // The battle is forced here, with an enemy of kind 200 and group 0 placed on the leader,
        // rather than walked into.
        Player.battle = new Player(200, 0, Player.leader.x, Player.leader.y);
        GameScreen.startWipe();
        until(new Host.Condition() {
            public boolean met() {
                return GameScreen.wipeX == -1 && GameScreen.battleState == 0;
            }
        });
        // The enemy gets 999 and every member 1 in stat 10, so the battle is lost.
        Player.units[1][0].setValue(11, 999);
        Player.units[1][0].setValue(10, 999);
        for (int i = 0; i < Player.counts[0]; i++) {
            Player.units[0][i].setValue(10, 1);
        }
        // Keeps choosing actions only while the battle scene (6) is on and not finished.
        while (GameScreen.cursorIndex == 6 && GameScreen.battleState != 7) {
            if (GameScreen.battleState == 0 && !GameScreen.dialogOpen) {
                Host.press(Host.FIRE, 3);
            }
            Host.frames(2);
        }
        until(new Host.Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 11;
            }
        });
        assertEquals(8, GameState.smsIndex);
        assertTrue(Player.allMatch(0, (byte) 7));
        // -2 is the target map left by the lost battle.
        assertEquals(-2, Camera.targetMap);

        Host.press(Host.SOFT_RIGHT);
        assertEquals(4, GameScreen.cursorIndex);
        toMap();
        assertFalse(Player.inBattle);
        assertFalse(GameScreen.battleShown);
        // The frame loop must still be running after the new game.
        int frame = Input.frameCount;
        Host.frames(5);
        assertTrue(Input.frameCount >= frame + 5);
        assertFalse(Player.eventRunning);
    }

    // At the level cap the share is banked, the message offers the lift and the purchase scene
    // (entry 4) is entered; once the cap is lifted the banked share is paid with the next one
    @Test
    public void levelCapBanksExperienceUntilLifted() throws Exception {
        toMap();
        Player first = Player.units[0][0];
        int level = first.stat(0), exp = first.stat(1);
        int cap = Player.level;
        first.setValue(0, cap);
        first.setValue(1, 0);
        // This is one more than the next level needs. rewards[0] is split over the party, so each
        // member's share is this value; three members give 3 * share.
        int share = GameTables.levelExp[cap] + 1;
        Player.rewards[0] = share * Player.counts[0];
        GameScreen.currentStep = 6;
        GameState.startupPending = true;
        GameScreen.showResult(0, 0);
        String[] lines = (String[]) Host.get("messageLines");
        assertEquals("达等级上限,右软键商城解除", lines[0]);
        assertEquals(4, GameState.smsIndex);
        // At the cap the share is not paid. It waits in gainBuffer.
        assertEquals(0, first.stat(1));
        assertEquals(share, GameScreen.gainBuffer[first.index]);
        until(new Host.Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 6;
            }
        });
        Host.press(Host.FIRE);

        // finally restores the cap and the member, so later tests in this JVM see the original
        // state.
        Player.level = 99;
        Player.levelCapLifted = true;
        try {
            GameScreen.showResult(0, 0);
            assertEquals(0, GameScreen.gainBuffer[first.index]);
            assertEquals(cap + 1, first.stat(0));
            assertEquals("升级到" + (cap + 1) + "级", lines[1]);
        } finally {
            Player.level = cap;
            Player.levelCapLifted = false;
            first.setValue(0, level);
            first.setValue(1, exp);
            first.refresh(false);
            Host.press(Host.FIRE);
        }
    }

    // Waits (on the game's frames) until the party member `slot` is to choose
    private static void untilTurnOf(final int slot) {
        until(new Host.Condition() {
            public boolean met() {
                return GameScreen.battleState == 0 && BaseScreen.currentMember == slot && !GameScreen.dialogOpen;
            }
        });
    }

    private static void until(Host.Condition c) {
        // Twenty seconds at most; on timeout an AssertionError fails the test.
        Host.waitFor(c, 20000);
    }


    // A new game from the title menu (once per JVM), on the first map
    private static void toMap() {
        // A null canvas means the game has not been started in this JVM.
        if (Input.canvas == null) {
            Host.toTitle();
        }
        // On the title menu (scene 4), FIRE picks its first entry, 新游戏.
        if (GameScreen.cursorIndex == 4) {
            Host.press(Host.FIRE);
        }
        until(new Host.Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 6 && Camera.enabled;
            }
        });
    }
}
