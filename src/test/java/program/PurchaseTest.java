package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Purchases run through scene 18, and SmsSender.paid decides each answer.
 */
public class PurchaseTest {
    // System menu 获取金钱: scene 18 hands entry 0 to the billing stand-in, which answers unpaid;
    // the menu comes back with nothing given
    @Test
    public void unpaidMenuPurchaseReturnsToTheMenu() {
        toMap();
        int gold = Player.gold;
        // Set so the wait below sees the purchase run and clear it.
        GameState.startupPending = true;
        Host.press(Host.SOFT_LEFT);
        // 获取金钱 is the fourth command.
        Host.press(Host.DOWN, 3);
        Host.press(Host.FIRE);
        Host.waitFor(new Host.Condition() {
            public boolean met() {
                return !GameState.startupPending && GameScreen.cursorIndex == 6;
            }
        }, 5000);
        assertEquals(0, GameState.smsIndex);
        assertFalse(GameState.smsSent);
        assertEquals(gold, Player.gold);
    }

    // 灭 in a battle met on map 1: the ring's slot 6 (code 11) enters scene 18 with entry 16; unpaid,
    // the same battle comes back to choosing, the enemies as they were; paid, the battle ends
    @Test
    public void wipeOutUnpaidReturnsToTheBattlePaidEndsIt() {
        toMap();
        Host.meetBattle();
        // The member whose turn it is, to show the same turn resumes unpaid.
        final int member = BaseScreen.currentMember;
        Player enemy = Player.units[1][0];
        int enemies = Player.counts[1], hp = enemy.stat(10);
        Host.press(Host.FIRE);
        // Two ups from the ring's first slot reach slot 6.
        Host.press(Host.UP, 2);
        // Set to -1 so 16 can only come from the ring's code 11.
        GameState.smsIndex = -1;
        Host.press(Host.FIRE);
        assertEquals(16, GameState.smsIndex);
        Host.waitFor(new Host.Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 6 && GameScreen.battleState == 0 && !GameScreen.dialogOpen;
            }
        }, 5000);
        assertFalse(GameState.startupPending);
        assertTrue(Player.inBattle);
        assertEquals(enemies, Player.counts[1]);
        assertEquals(hp, enemy.stat(10));
        assertEquals(member, BaseScreen.currentMember);

        // paid (the ring opens on the slot last chosen), the enemies are wiped out
        SmsSender.paid = true;
        try {
            // The first fire opens the ring, the second confirms the slot kept from before.
            Host.press(Host.FIRE, 2);
            Host.waitFor(new Host.Condition() {
                public boolean met() {
                    return !Player.inBattle;
                }
            }, 20000);
        } finally {
            SmsSender.paid = false;
        }
    }

    // Each paid entry applies its own reward from SmsTask's switch and keeps its fee code record
    @Test
    public void paidEntriesApplyTheirRewards() {
        toMap();
        Player leader = Player.units[0][0];
        int gold = Player.gold;
        buy(0, true);
        // Entries 0 and 9 both give 12000, and entry 0 keeps fee code "99".
        assertEquals(gold += 12000, Player.gold);
        assertTrue(SmsSender.records.containsKey("99"));
        assertTrue(GameState.smsSent);
        buy(9, true);
        assertEquals(gold += 12000, Player.gold);

        int level = leader.stats[0], potential = leader.potential;
        buy(1, true);
        // Entry 1 gives 3 levels, 3 potential and 2000 gold.
        assertEquals(level + 3, leader.stats[0]);
        assertEquals(potential + 3, leader.potential);
        assertEquals(gold += 2000, Player.gold);
        assertTrue(SmsSender.records.containsKey("01"));

        buy(3, true);
        assertEquals(2, GameScreen.difficulty);
        buy(6, true);
        assertTrue(GameScreen.discountCardOwned);
        buy(17, true);
        assertEquals(1, GameScreen.baguaState);
        assertTrue(GameState.unlockFlags[10]);
        buy(10, true);
        assertEquals(99, Player.level);
        assertTrue(Player.levelCapLifted);
        // Entries 3, 6, 17 and 10 each add 2000 gold: 4 × 2000.
        assertEquals(gold += 4 * 2000, Player.gold);

        // HP zeroed so entry 8's full heal shows.
        leader.stats[10] = 0;
        buy(8, true);
        assertEquals(leader.stats[11], leader.stats[10]);
        assertTrue(SmsSender.records.containsKey("06"));
    }

    // What a paid purchase gave is written to the purchase record and read back on the next start
    @Test
    public void purchaseRecordComesBackOnTheNextStart() {
        toMap();
        buy(6, true);
        buy(3, true);
        buy(4, true);
        Host.press(Host.FIRE); // closes the experience message entry 4 shows
        buy(5, true);
        // The in-memory values are cleared so only the purchase record read by loadData can bring
        // them back.
        GameScreen.discountCardOwned = false;
        GameScreen.difficulty = 1;
        Player.levelCapLifted = false;
        Player.level = 20;
        GameScreen.baguaState = -1;
        GameState.unlockFlags[10] = false;
        GameState.loadData();
        assertTrue(GameScreen.discountCardOwned);
        assertEquals(2, GameScreen.difficulty);
        assertTrue(Player.levelCapLifted);
        assertEquals(99, Player.level);
        assertEquals(1, GameScreen.baguaState);
        assertTrue(GameState.unlockFlags[10]);
    }

    // Enters scene 18 as switchScene does from the map (scene 6) and waits for the answer; paid
    // holds only for this call
    private static void buy(int index, boolean paid) {
        GameState.smsIndex = index;
        // The scene to return to after 18, as switchScene sets it.
        GameScreen.currentStep = 6;
        GameState.startupPending = true;
        SmsSender.paid = paid;
        try {
            GameScreen.cursorIndex = 18;
            Host.waitFor(new Host.Condition() {
                public boolean met() {
                    return GameScreen.cursorIndex != 18;
                }
            }, 5000);
        } finally {
            SmsSender.paid = false;
        }
        // Lets the returned scene settle before the caller reads state.
        Host.frames(2);
    }

    // A new game from the title menu (once per JVM), on the first map
    private static void toMap() {
        // The canvas exists only after the first trip to the title.
        if (Input.canvas == null) {
            Host.toTitle();
        }
        // Scene 4 is the title; fire picks 新游戏.
        if (GameScreen.cursorIndex == 4) {
            Host.press(Host.FIRE);
        }
        Host.waitFor(new Host.Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == 6 && Camera.enabled;
            }
        }, 10000);
    }
}
