package program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;

// The in-game panel opened from the map: its six tabs, driven by keys on the canvas
public class PanelTest {
    /**
     * Key codes are the characters themselves. Keys 1, 7 and 9 jump straight to tabs 1, 4 and 5
     * without opening the panel first.
     */
    private static final int KEY_1 = '1', KEY_7 = '7', KEY_9 = '9';

    // A new game on the map with the panel closed
    @Before
    public void onMap() {
        // Only the first test in the JVM starts a game. Later tests reuse the running game and
        // only close what the previous test left open.
        if (Player.leader == null) {
            Host.toTitle();
            Host.press(Host.FIRE);
            Host.waitFor(new Host.Condition() {
                public boolean met() {
                    // Scene 6 with the camera on is the map ready for input.
                    return GameScreen.cursorIndex == 6 && Camera.enabled;
                }
            }, 20000);
        }
        // The deepest level a test leaves open (a member's page) needs two backs. The bound of
        // four stops a panel that never closes from looping forever, and the assert below then
        // fails.
        for (int i = 0; i < 4 && (Boolean) Host.get("panelOpen"); i++) {
            Host.press(Host.SOFT_RIGHT);
        }
        assertFalse((Boolean) Host.get("panelOpen"));
    }

    // Back leaves one level at a time: a member's page goes back to the tabs, the tabs to the map
    // (the press is used up by the page that handles it)
    @Test
    public void backLeavesOneLevelAtATime() {
        // On the map the right soft key opens the panel, so the same key is both open and back.
        Host.press(Host.SOFT_RIGHT);
        toTab(0);
        Host.press(Host.FIRE);
        assertTrue((Boolean) Host.get("memberChosen"));
        Host.press(Host.SOFT_RIGHT);
        assertFalse((Boolean) Host.get("memberChosen"));
        assertTrue((Boolean) Host.get("panelOpen"));
        Host.press(Host.SOFT_RIGHT);
        assertFalse((Boolean) Host.get("panelOpen"));
        assertTrue(Camera.enabled);
    }

    // 角色: the card, its 装备 page (slot list, equip swap, level refusal) and its 技能 page
    @Test
    public void characterTabEquipsAndHeals() {
        Player leader = Player.leader;
        Player.initInventory();
        Player.addItem(8, 1);
        Player.addItem(9, 1);
        leader.setValue(5, 0);
        leader.refresh(true);
        Host.press(Host.SOFT_RIGHT);
        toTab(0);
        assertFalse(Camera.enabled);
        Host.press(Host.FIRE);                       // the first member's card
        assertTrue((Boolean) Host.get("memberChosen"));
        // The card reopens on the page used last (1 is 装备, 2 is 技能), so the test steers to 装备
        // either way.
        if ((Integer) Host.get("memberTab") == 2) {
            Host.press(Host.LEFT);
        }
        // Three downs from the top row reach the fourth slot.
        Host.press(Host.DOWN, 3);                    // the hat slot
        Host.press(Host.FIRE);
        // Read after the slot list opens and before the swap, so the +3 below is 布帽's own defence.
        int defence = leader.stat(25);
        Host.press(Host.FIRE);                       // 布帽 from the bag
        assertEquals(8, leader.stat(5));
        assertEquals(0, Player.itemCounts[8]);
        assertEquals(defence + 3, leader.stat(25));
        Host.press(Host.FIRE);                       // 铁盔 needs level 5
        assertEquals("等级不够,无法装备", ((String[]) Host.get("messageLines"))[0]);
        // Closes the refusal; the helmet must still be in the bag and the hat unchanged.
        Host.press(Host.FIRE);
        assertEquals(8, leader.stat(5));
        assertEquals(1, Player.itemCounts[9]);
        Host.press(Host.SOFT_RIGHT);                 // back: the map
        assertTrue(Camera.enabled);

        // 技能: the leader's first skill heals no one, the list holds 回春术 only
        leader.setValue(10, 20);
        // MP before the cast; 回春术 costs 15.
        int mp = leader.stat(15);
        Host.press(Host.SOFT_RIGHT);
        Host.press(Host.FIRE);
        if ((Integer) Host.get("memberTab") == 1) {
            Host.press(Host.RIGHT);
        }
        assertEquals(1, BaseScreen.itemIds.length);
        Host.press(Host.FIRE);                       // target dialog
        Host.press(Host.FIRE);                       // cast on the leader
        assertEquals(mp - 15, leader.stat(15));
        // Heals 40% of max HP on top of the 20 left, e.g. max 150 gives 20 + 60 = 80.
        assertEquals(20 + leader.stat(11) * 40 / 100, leader.stat(10));
    }

    // 内功: key 1; an eye is picked without leaving the tab; points, then gold, pay; short gold buys
    @Test
    public void potentialTabTrainsAnEye() {
        Player leader = Player.leader;
        Host.press(KEY_1);
        assertEquals(1, Host.get("tabIndex"));
        Host.press(Host.FIRE);
        Host.press(Host.RIGHT);                      // eye 1, still on the 内功 tab
        assertEquals(1, Host.get("tabIndex"));
        assertEquals(1, leader.eyeSelection);
        // Level 1 costs exactly 5 points. The two fires pick the eye and confirm.
        leader.potential = 5;
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        assertEquals(0, leader.potential);
        assertEquals(1, leader.eyeLevels[1]);

        Player.gold = 500;                           // 5 points cost 15000 gold: the purchase scene
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);
        // Short gold opens purchase entry 9. Returning to scene 6 unpaid must leave level and gold
        // as they were.
        assertEquals(9, GameState.smsIndex);
        waitScene(6);
        assertEquals(1, leader.eyeLevels[1]);
        assertEquals(500, Player.gold);

        Player.gold = 15000;
        Host.press(Host.FIRE);
        // Exactly 15000 gold buys the level and leaves 0, so the full price is taken with nothing
        // over.
        assertEquals(0, Player.gold);
        assertEquals(2, leader.eyeLevels[1]);

        // Level 10 is full; the confirmation step (eyeStep 1) is kept after the refusal.
        leader.eyeLevels[1] = 10;                    // full: refused
        Host.press(Host.FIRE);
        assertEquals("阳极已满级", ((String[]) Host.get("messageLines"))[0]);
        assertEquals(1, Host.get("eyeStep"));
        Host.press(Host.FIRE);
        Host.press(Host.SOFT_RIGHT);
        assertTrue(Camera.enabled);
    }

    // 装备 grid: owned equipment by type; giving one equips it, a too high level is refused
    @Test
    public void equipGridGivesAnItem() {
        Player leader = Player.leader;
        Player.initInventory();
        leader.setValue(6, 0);
        leader.refresh(true);
        Player.addItem(10, 1);
        Player.addItem(11, 1);
        Host.press(Host.SOFT_RIGHT);
        toTab(2);
        Host.press(Host.FIRE);
        // The cursor moves over several frames; firing earlier would pick another group.
        Host.frames(6);                              // the cursor settles on the shoes group
        assertTrue((Boolean) Host.get("equipCursorActive"));
        int attack = leader.stat(20), defence = leader.stat(25);
        Host.press(Host.FIRE);                       // 草鞋, then the member list
        Host.press(Host.FIRE);
        assertEquals(10, leader.stat(6));
        assertEquals(attack + 1, leader.stat(20));
        assertEquals(defence + 2, leader.stat(25));
        Host.press(Host.FIRE);                       // 布靴 needs level 5
        Host.press(Host.FIRE);
        assertEquals("人物等级不够,无法装备", ((String[]) Host.get("messageLines"))[0]);
        assertEquals(10, leader.stat(6));
        Host.press(Host.FIRE);
        Host.press(Host.SOFT_RIGHT);
        Host.press(Host.SOFT_RIGHT);
        assertTrue(Camera.enabled);
    }

    // 物品: a recovery item heals the chosen member; a book teaches the leader once its eye is
    // open; special and battle-only items are refused
    @Test
    public void itemTabUsesItems() {
        Player leader = Player.leader;
        Player.initInventory();                      // bag: 12, 14, 17
        Player.addItem(20, 1);
        Player.addItem(23, 1);
        leader.setValue(10, 10);
        Host.press(Host.SOFT_RIGHT);
        toTab(3);
        Host.press(Host.FIRE);
        Host.press(Host.FIRE);                       // 金创药, target dialog
        Host.press(Host.FIRE);
        // 30% of max HP plus 50 on top of the 10 left, e.g. max 100 gives 10 + 30 + 50 = 90.
        assertEquals(10 + leader.stat(11) * 30 / 100 + 50, leader.stat(10));
        // initInventory gives five of item 12 and one was used.
        assertEquals(4, Player.itemCounts[12]);
        Host.press(Host.RIGHT, 2);                   // 还魂丹
        assertRefused("战斗中使用的物品");
        Host.press(Host.RIGHT);                      // 青石令
        assertRefused("特殊物品,不能使用");
        Host.press(Host.RIGHT);                      // the book of 毒针, eye 地阁 closed
        // The eye is checked on use, not on selection, so it can be changed after moving onto the
        // book.
        leader.eyeLevels[2] = 0;
        assertRefused("需打通天眼地阁功能");
        leader.eyeLevels[2] = 1;
        Host.press(Host.FIRE);
        assertTrue(leader.hasSkill(168));
        assertEquals(0, Player.itemCounts[23]);
        Host.press(Host.FIRE);
        Host.press(Host.SOFT_RIGHT);
        assertTrue(Camera.enabled);
    }

    // 任务: key 7; the list and the selected task
    @Test
    public void taskTabListsTasks() {
        // Each element is a task id; two rows.
        Player.messages.removeAllElements();
        Player.messages.addElement(new Integer(0));
        Player.messages.addElement(new Integer(3));
        Host.press(KEY_7);
        assertEquals(4, Host.get("tabIndex"));
        // With two rows, two downs end on row 1: the cursor stops at the last row.
        Host.press(Host.DOWN, 2);
        assertEquals(1, Host.get("listRow"));
        Host.press(Host.LEFT);
        assertEquals(3, Host.get("tabIndex"));
        Host.press(Host.SOFT_RIGHT);
        assertTrue(Camera.enabled);
    }

    // 商城: key 9; an entry opens the purchase scene; an owned entry opens none
    @Test
    public void shopTabOpensPurchase() {
        // Difficulty 1 means the double-experience card is not owned, so the entry is offered.
        GameScreen.difficulty = 1;
        Host.press(KEY_9);
        assertEquals(5, Host.get("tabIndex"));
        Host.press(Host.DOWN, 2);                    // 双倍经验卡
        // Set to -1 so only a purchase started by the key can change it.
        GameState.smsIndex = -1;
        Host.press(Host.SOFT_LEFT);
        assertEquals(3, GameState.smsIndex);
        waitScene(6);
        assertEquals(1, GameScreen.difficulty);
        // Paid is reset in finally so a failed wait cannot leave later purchases paid.
        SmsSender.paid = true;
        try {
            Host.press(Host.SOFT_LEFT);
            Host.waitFor(new Host.Condition() {
                public boolean met() {
                    // Difficulty 2 is the card applied.
                    return GameScreen.difficulty == 2 && GameScreen.cursorIndex == 6;
                }
            }, 5000);
        } finally {
            SmsSender.paid = false;
        }
        GameState.smsIndex = -1;
        Host.press(Host.SOFT_LEFT);                  // owned: no purchase
        assertEquals(-1, GameState.smsIndex);
        // Right from the last tab wraps to tab 0.
        Host.press(Host.RIGHT);
        assertEquals(0, Host.get("tabIndex"));
        Host.press(Host.SOFT_RIGHT);
        assertTrue(Camera.enabled);
    }

    // 获取等级卡 in the panel's 商城 with the leader two levels under the cap: refused before any
    // purchase, the panel is back and takes the next key
    @Test
    public void levelCardNearTheCapReturnsToThePanel() {
        // The game is shared across tests, so the leader's level is put back in finally.
        Player leader = Player.units[0][0];
        int level = leader.stats[0];
        // The card adds 3 levels (PurchaseTest), which would pass the cap from here.
        leader.setValue(0, Player.level - 2);
        try {
            Host.press(KEY_9);
            Host.press(Host.DOWN);
            Host.press(Host.SOFT_LEFT);
            assertEquals(1, GameState.smsIndex);
            waitScene(6);
            // Still pending: the refusal came before any purchase began.
            assertTrue(GameState.startupPending);
            assertEquals(Player.level - 2, leader.stats[0]);
            assertEquals(5, Host.get("tabIndex"));
            Host.press(Host.SOFT_RIGHT);
            assertTrue(Camera.enabled);
        } finally {
            leader.setValue(0, level);
        }
    }

    /**
     * Fire on the entry, check the first message line, then fire again to close it.
     */
    private static void assertRefused(String message) {
        Host.press(Host.FIRE);
        assertEquals(message, ((String[]) Host.get("messageLines"))[0]);
        Host.press(Host.FIRE);
    }

    /**
     * Tabs wrap from 5 to 0, so pressing right reaches any index. A tab that never appears loops
     * forever.
     */
    private static void toTab(int tab) {
        while ((Integer) Host.get("tabIndex") != tab) {
            Host.press(Host.RIGHT);
        }
    }

    /**
     * Polls the scene index for up to five seconds.
     */
    private static void waitScene(final int scene) {
        Host.waitFor(new Host.Condition() {
            public boolean met() {
                return GameScreen.cursorIndex == scene;
            }
        }, 5000);
    }

}
