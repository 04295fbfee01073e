/*
 * Holds the static state behind the paid SMS offers and keeps the offer-related flags in a record
 * store. launchSmsTask checks the chosen offer and then starts an SmsTask, which sends the message
 * and applies the reward. drawWrappedText draws an offer text that scrolls inside a 60-pixel box.
 * saveData and loadData write and read the same fields, in the same order, as one record.
 */
package program;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameState {
    /**
     * Index of the current offer, used for smsDescriptions and for the parallel arrays in SmsTask;
     * each has 18 entries, so it must stay within 0..17.
     */
    public static int smsIndex;
    
    static String[] smsDescriptions = new String[]{"只需2元，可购买游戏币10000两。（另附赠游戏币2000两）", "只需2元，可获得等级卡。主角等级连升3级。（另附赠游戏币2000两）", "", "只需2元，可获得双倍经验卡。购买成功后重新开始游戏不需付费。（另附赠游戏币2000两）", "您已达到等级上限，只需2元，可解除等级上限，仅此一个等级限制。购买成功后重新开始游戏不需付费。（另附赠游戏币2000两）", "只需2元，可开启八卦阵，为您清理敌人并直接获得所掉金钱。（另附赠游戏币2000两）", "只需2元，可获得打折卡。所有物品将享受7折优惠。购买成功后重新开始游戏不需付费。（另附赠游戏币2000两）", "", "只需2元，可让他原地复活继续战斗。（另附赠游戏币2000两）", "游戏币不够，只需2元，可获得游戏币10000两。（另附赠游戏币2000两）", "只需2元，可获得解除等级上限，本游戏仅此一个等级限制。购买成功后重新开始游戏不需付费。（另附赠游戏币2000两）", "", "", "只需2元，获取正版激活卡，开启后续全部剧情，谱写江湖爱恨情仇。购买成功后重新开始游戏不需付费。（另附赠游戏币2000两）", "", "", "只需2元，可获得此次战斗敌人全灭功能。（另附赠游戏币2000两）", "只需2元，可开启八卦阵，为您清理敌人并直接获得所掉金钱。购买成功后重新开始游戏不需付费。（另附赠游戏币2000两）"};
    
    static int tickCount;
    static boolean smsSent;
    /**
     * Cleared before the first SmsTask is started, so a repeated call does not start a second send
     * thread.
     */
    static boolean startupPending = true;
    /**
     * Set by SmsTask offer 1, together with selectedSlot (stat 0 before the raise), savedValue
     * (stat 0 after it) and savedSlots (the result of learnSkills).
     */
    public static boolean bonusActive = false;
    public static int savedValue;
    public static int selectedSlot;
    public static int[] savedSlots;
    
    /**
     * Vertical scroll offset in pixels, kept between frames so drawWrappedText moves long text up
     * by one pixel per call.
     */
    public static int scrollOffset = 0;
    /**
     * Persisted by saveData; SmsTask sets index 10 for the bagua offers.
     */
    public static boolean[] unlockFlags = new boolean[21];
    // Key debounce in frames, read by Input; the eye-training screen sets it to 5 after a key.
    static int keyDelay;
    
    public static void launchSmsTask() {
        // Offer 1 raises stat 0 by 3, so it is refused when that would pass Player.level. For
        // example, stat 8 and level 10 give 11 > 10, so no SMS is sent and the cursor returns to
        // the current step.
        if (smsIndex == 1 && Player.units[0][0].stats[0] + 3 > Player.level) {
            GameScreen.cursorIndex = GameScreen.currentStep;
            return;
        }
        if (startupPending) {
            startupPending = false;
            new SmsTask();
        }
    }
    
    public static void drawWrappedText(Graphics g, String text, int x, int y, int width, int unused, boolean flag) {
        // Clips drawing to a 60-pixel-tall box starting at x = 8; the text itself is drawn at x =
        // 10 with 4 pixels less than width for wrapping.
        g.setClip(8, y, width, 60);
        String[] wrapped;
        if (flag) {
            wrapped = BaseScreen.wrapText(text, '+', width - 4, g.getFont());
        } else {
            wrapped = BaseScreen.wrapText(text, width - 4, g.getFont());
        }
        // Restores the clip and draws nothing when there is no text or no wrapped line.
        if (text == null || wrapped.length <= 0) {
            Input.resetClip(g);
            return;
        }
        // Scrolls only when the text is taller than the box. For example, with a 12-pixel font and
        // 6 lines, 2 + 72 = 74 > 60, so the offset falls by 1 each call. At offset -75 the total
        // is -1, so it resets to 60 - 12 = 48 and the text comes back in from the bottom.
        int totalHeight = 2 + wrapped.length * g.getFont().getHeight();
        if (totalHeight > 60) {
            scrollOffset--;
            totalHeight = 2 + wrapped.length * g.getFont().getHeight() + scrollOffset;
            if (totalHeight < 0) {
                scrollOffset = 60 - g.getFont().getHeight();
            }
        } else {
            scrollOffset = 0;
        }
        g.setColor(0);
        for (int i = 0; i < wrapped.length; i++) {
            // Draws a line only if its bottom edge lies strictly inside the 0..60 box after
            // scrolling.
            if ((i + 1) * g.getFont().getHeight() + scrollOffset > 0 &&
                (i + 1) * g.getFont().getHeight() + scrollOffset < 60) {
                g.drawString(wrapped[i], 10, y + 2 + i * g.getFont().getHeight() + scrollOffset, Graphics.TOP | Graphics.LEFT);
            }
        }
        Input.resetClip(g);
    }
    
    protected static void saveData() {
        try {
            // Opens or creates the store. The first save adds the record, which MIDP numbers 1,
            // and later saves overwrite record 1.
            RecordStore store = RecordStore.openRecordStore("FENGMOJIE2SMS", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            try {
                // write() keeps only the low byte, so difficulty and level are stored in the range
                // 0..255, and loadData reads them back as unsigned bytes.
                out.write(GameScreen.difficulty);
                out.writeBoolean(Player.levelCapLifted);
                out.writeByte(GameScreen.baguaState);
                out.writeBoolean(GameScreen.discountCardOwned);
                out.write(Player.level);
                for (int i = 0; i < unlockFlags.length; i++) {
                    out.writeBoolean(unlockFlags[i]);
                }
                for (int i = 0; i < Config.settings.length; i++) {
                    out.writeByte(Config.settings[i]);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] data = baos.toByteArray();
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }
    }
    
    protected static void loadData() {
        RecordStore store;
        try {
            store = RecordStore.openRecordStore("FENGMOJIE2SMS", true);
            // With no saved record, all fields keep their current values.
            if (store.getNumRecords() == 0) {
                return;
            }
            try {
                byte[] data = store.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream in = new DataInputStream(bais);
                // Fields are read in the order saveData wrote them. If any read fails, the fields
                // already read keep their new values and the rest stay unchanged.
                GameScreen.difficulty = in.read();
                Player.levelCapLifted = in.readBoolean();
                GameScreen.baguaState = in.readByte();
                GameScreen.discountCardOwned = in.readBoolean();
                Player.level = in.read();
                for (int i = 0; i < unlockFlags.length; i++) {
                    unlockFlags[i] = in.readBoolean();
                }
                for (int i = 0; i < Config.settings.length; i++) {
                    Config.settings[i] = in.readByte();
                }
            } catch (Exception e) {}
            
            store.closeRecordStore();
        } catch (RecordStoreFullException e) {
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
