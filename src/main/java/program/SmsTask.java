/*
 * Sends the paid SMS for GameState.smsIndex on a background thread that the constructor starts.
 * smsCodes, smsPrices and showResult are read in parallel at that index. On success it applies
 * that offer's reward and saves with GameState.saveData. On failure it undoes battle or revive
 * state. In the end the cursor returns to GameScreen.currentStep, except when a failed revive
 * returns early.
 */
package program;

public final class SmsTask implements Runnable {
    private static boolean sent = false;
    /**
     * Code per offer, passed to SmsSender.send and, when recorded, to SmsSender.record.
     */
    private String[] smsCodes = new String[] {
        "99", "01", "02", "01", "99", "05",
        "01", "07", "06", "99", "99", "05",
        "12", "05", "14", "15", "99", "99"
    };
    /**
     * Passed as the last argument of SmsSender.send; every offer uses 20 except index 11, which
     * uses 40.
     */
    private static int[] smsPrices = new int[] {
        20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 40, 20, 20, 20, 20, 20, 20
    };
    /**
     * Only offers 0, 1, 8, 9 and 16 are passed to SmsSender.record after a successful send.
     */
    private boolean[] showResult = new boolean[] {
        true, true, false, false, false, false, false, false, true, true, false, false, false, false, false, false, true, false
    };
    
    /**
     * Constructing the object is enough to start the send.
     */
    public SmsTask() {
        new Thread(this).start();
    }
    
    public final void run() {
        System.out.println(new StringBuffer("smsIndex::").append(GameState.smsIndex).toString());
        sent = SmsSender.send(CMidlet.midlet, CMidlet.appId,
            GameState.smsDescriptions[GameState.smsIndex], "131", "06",
            smsCodes[GameState.smsIndex], "01", smsPrices[GameState.smsIndex]);
        
        if (sent) {
            if (showResult[GameState.smsIndex]) {
                SmsSender.record(smsCodes[GameState.smsIndex], 0);
            }
            if (!GameState.smsSent) {
                GameState.smsSent = true;
            }
            
            // Offers with no case of their own (2, 7, 11 to 15) fall to default and only add 2000
            // gold; offers 0 and 9 add 12000.
            switch (GameState.smsIndex) {
                case 0:
                    Player.gold += 12000;
                    break;
                case 1:
                    // Stat 0 is read before the raise so learnSkills gets both the old and new
                    // values, for example 8 and 11.
                    GameState.selectedSlot = Player.units[0][0].stat(0);
                    Player.units[0][0].addStat(0, 3);
                    Player.units[0][0].potential += 3;
                    GameState.savedValue = Player.units[0][0].stats[0];
                    GameState.bonusActive = true;
                    GameState.savedSlots = Player.units[0][0].learnSkills(GameState.selectedSlot, GameState.savedValue);
                    Player.units[0][0].refresh(false);
                    Player.gold += 2000;
                    break;
                case 3:
                    GameScreen.difficulty = 2;
                    Player.gold += 2000;
                    break;
                case 4:
                    Player.level = 99;
                    Player.levelCapLifted = true;
                    GameScreen.showResult(0, 0);
                    Player.gold += 2000;
                    break;
                case 5:
                case 17:
                    GameScreen.baguaState = 1;
                    GameState.unlockFlags[10] = true;
                    Player.gold += 2000;
                    break;
                case 6:
                    GameScreen.discountCardOwned = true;
                    Player.gold += 2000;
                    break;
                case 8:
                    Player.resetUnits();
                    Player.gold += 2000;
                    break;
                case 9:
                    Player.gold += 12000;
                    break;
                case 10:
                    Player.level = 99;
                    Player.levelCapLifted = true;
                    Player.gold += 2000;
                    break;
                case 16:
                    Player.gold += 2000;
                    GameScreen.battleState = 11;
                    break;
                default:
                    Player.gold += 2000;
                    break;
            }
            // Saves after the reward so that persisted flags such as the level cap, bagua and
            // discount survive a restart.
            GameState.saveData();
        } else {
            GameState.smsSent = false;
            // A failed revive locks the player, sets the camera mode and opens dialog 11, then
            // returns before the cursor reset below.
            if (GameState.smsIndex == 8) {
                Player.setLocked(true);
                Camera.setMode(-2);
                GameScreen.cursorIndex = 11;
                GameScreen.dialogPending = true;
                return;
            }
            if (GameState.smsIndex == 16) {
                // A failed enemy-clearing offer puts the battle state back to 0 and resets the
                // camera.
                GameScreen.battleState = 0;
                Camera.reset();
            }
        }
        GameScreen.cursorIndex = GameScreen.currentStep;
    }
}
