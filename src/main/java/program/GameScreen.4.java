package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Data;
import unnamed.GameTables;

/**
 * Full-screen panel whose state lives in static fields, so the selected member, sub-screen and eye
 * choice survive between frames and are shared by every caller.
 */
public final class GameScreen extends BaseScreen {

	private static Sprite frameB;

	private static Sprite frameA;

	private static SpriteSheet spriteSheet;

	private static Image cursorImage;

	private static int[] bonusPoints = new int[4];

	private static Image[] iconImages;

	private static String[] attributeNames;

	static int menuAnimStep;

	static boolean exitRequested;

	private static int[] iconIndices;

	private static int[] dirOffsetsX;

	private static int[] dirOffsetsY;

	private static int currentScreen;

	private static int[] slotPositions;

	private static String[] labelTexts;

	private static int[] bonusPercents;

	private static Player pendingItem;

	private static int selectedSlot2;

	private static boolean menuMoveDown;

	/**
	 * Draws one frame of the eye-training screen and handles its keys. currentScreen 0 picks a
	 * party member, 1 picks which eye attribute to train, 2 confirms the cost and applies the
	 * level.
	 */
	private static void drawPotentialScreen(Graphics g) {
		drawWindowFrame(g, false);
		drawTabs(g);
		int[] bounds = new int[6];
		spriteSheet.getFrameBounds(bounds, 36);
		int eyeX = Display.centerX + 25;
		int eyeY = 55 + (bounds[3] >> 1);
		int textY = 55 + bounds[3];
		spriteSheet.drawFrame(g, 36, eyeX, eyeY, false);
		g.setColor(0x865011);
		g.fillRect(5, textY + 5, Display.screenWidth - 10, 2);
		drawFooter(g);
		// Re-read every frame so pendingItem always follows selectedSlot2 after up or down keys
		// change it.
		pendingItem = Player.getMember(0, selectedSlot2);
		final int startX = 10;
		drawListPanel(g, startX, 48, 50, 170);
		for (int slot = 0; slot < Player.memberCounts[0]; slot++) {
			if (slot == selectedSlot2) {
				drawCornerMarks(g, startX, 55 + slot * 53, 50, 50);
			}
			BaseScreen.iconPainters[0].draw(headIcons[Player.getMember(0, slot).getAttribute(8)], g, 15, 100 + slot * 52, 20);
			frameB.sheet.drawFrame(g, 8 + Player.getMember(0, slot).headFrame, 33, 80 + slot * 52, false);
		}
		Player player = pendingItem;
		int baseY = eyeY;
		int baseX = eyeX;
		Graphics gfx = g;
		int level = 0;
		// One filled mark per level already reached
		while ((level < player.eyeLevels[player.eyeSelection]) && (player.eyeLevels[player.eyeSelection] <= 10)) {
			spriteSheet.drawFrame(gfx, 35, baseX + slotPositions[level * 2], baseY + slotPositions[level * 2 + 1], false);
			level++;
		}
		// Highlight the next level to be trained
		if (player.eyeLevels[player.eyeSelection] < 10) {
			spriteSheet.drawFrame(gfx, 33, baseX + slotPositions[player.eyeLevels[player.eyeSelection] * 2], baseY + slotPositions[player.eyeLevels[player.eyeSelection] * 2 + 1], false);
		}
		if (currentScreen == 0) {
			String text = "";
			text = text + "修炼天眼可提高主角各项属性";
			text = text + "+每升1级需5点潜能";
			text = text + "+现有潜能" + (pendingItem.potential + Player.bonusPotential) + "点";
			GameState.drawWrappedText(g, text, 8, textY + 8, Display.screenWidth - 16, 60, true);
			if (Display.isKeyPressed(16389) || Display.isKeyPressed(16388)) {
				currentScreen = 1;
				menuMoveDown = false;
				GameState.keyDelay = 5;
			}
			if (Display.isKeyPressed(16385)) {
				selectedSlot2++;
				// Wraps in both directions across the members of team 0.
				if (selectedSlot2 >= Player.memberCounts[0]) {
					selectedSlot2 = 0;
				}
				GameState.keyDelay = 5;
			}
			if (Display.isKeyPressed(16384)) {
				selectedSlot2--;
				if (selectedSlot2 < 0) {
					selectedSlot2 = Player.memberCounts[0] - 1;
				}
				GameState.keyDelay = 5;
			}
		} else if (currentScreen == 1) {
			spriteSheet.drawFrame(g, iconIndices[pendingItem.eyeSelection], eyeX + dirOffsetsX[pendingItem.eyeSelection], eyeY + dirOffsetsY[pendingItem.eyeSelection], false);
			String text = "";
			text = text + labelTexts[pendingItem.eyeSelection * 2] + ":每增长1级," + labelTexts[pendingItem.eyeSelection * 2 + 1] + (pendingItem.eyeSelection == 0 || pendingItem.eyeSelection == 2 ? "(上限)" : "") + "提升" + bonusPercents[pendingItem.eyeSelection] + "%";
			text = text + "+现有潜能" + (pendingItem.potential + Player.bonusPotential) + "点";
			text = text + "+点击确定即可升级";
			GameState.drawWrappedText(g, text, 8, textY + 8, Display.screenWidth - 16, 60, true);
			// Going back resets the eye choice to 0, so reopening a member starts on the first
			// attribute.
			if (Display.isKeyPressed(16390)) {
				currentScreen = 0;
				menuMoveDown = true;
				pendingItem.eyeSelection = 0;
			}
			if (Display.isKeyPressed(16389) || Display.isKeyPressed(16388)) {
				// Level 10 is the cap: confirming at 10 only shows a message and never opens the
				// cost sub-screen, so Data.C is not read past that level here.
				if (pendingItem.eyeLevels[pendingItem.eyeSelection] >= 10) {
					showMessage(labelTexts[pendingItem.eyeSelection * 2] + "已满级");
				} else {
					currentScreen = 2;
				}
			}
			if (Display.isKeyPressed(16386)) {
				// eyeSelection wraps over the length of iconIndices, which also indexes
				// dirOffsetsX, dirOffsetsY, bonusPercents and pairs in labelTexts.
				pendingItem.eyeSelection--;
				if (pendingItem.eyeSelection < 0) {
					pendingItem.eyeSelection = iconIndices.length - 1;
				}
				GameState.keyDelay = 5;
			}
			if (Display.isKeyPressed(16387)) {
				pendingItem.eyeSelection++;
				if (pendingItem.eyeSelection > iconIndices.length - 1) {
					pendingItem.eyeSelection = 0;
				}
				GameState.keyDelay = 5;
			}
		} else if (currentScreen == 2) {
			int boxWidth = Display.screenWidth;
			int boxX = Display.centerX - (boxWidth >> 1);
			int boxY = Display.centerY - 90;
			fillScreen(g, 0, 0, Display.screenWidth, Display.screenHeight, 0x304B30);
			drawFrame(g, boxX, boxY, boxWidth, 180);
			drawButtons(g, "确定", "返回", Display.screenWidth, 220);
			String text = "";
			// Missing potential points are paid with 3000 gold each
			if (pendingItem.potential >= Data.C[pendingItem.eyeLevels[pendingItem.eyeSelection]]) {
				text = text + "将使用" + Data.C[pendingItem.eyeLevels[pendingItem.eyeSelection]] + "点潜能";
				text = text + "+提升" + labelTexts[pendingItem.eyeSelection * 2] + "至" + (pendingItem.eyeLevels[pendingItem.eyeSelection] + 1) + "级";
				text = text + "+现有潜能" + pendingItem.potential + "点";
			} else if (pendingItem.potential > 0) {
				text = text + "潜能点不足,将使用" + pendingItem.potential + "点潜能和" + ((Data.C[pendingItem.eyeLevels[pendingItem.eyeSelection]] - pendingItem.potential) * 3000) + "金币";
				text = text + "+提升" + labelTexts[pendingItem.eyeSelection * 2] + "至" + (pendingItem.eyeLevels[pendingItem.eyeSelection] + 1) + "级";
				text = text + "+现有潜能" + pendingItem.potential + "点,金币" + Player.gold;
			} else {
				text = text + "潜能点不足,将使用" + (Data.C[pendingItem.eyeLevels[pendingItem.eyeSelection]] * 3000) + "金币";
				text = text + "+提升" + labelTexts[pendingItem.eyeSelection * 2] + "至" + (pendingItem.eyeLevels[pendingItem.eyeSelection] + 1) + "级";
				text = text + "+现有金币" + Player.gold;
			}
			drawTextBox(g, text, boxX + 10, boxY + 20, boxWidth - 20, 90, true);
			if (Display.isKeyPressed(16390)) {
				currentScreen = 1;
			}
			if (Display.isKeyPressed(16389) || Display.isKeyPressed(16388)) {
				// Same three cost branches as the text above, so the shown price is the one
				// charged. If gold is short, nothing is deducted, the level stays, and the scene
				// changes to 18 instead.
				if (pendingItem.potential >= Data.C[pendingItem.eyeLevels[pendingItem.eyeSelection]]) {
					pendingItem.potential = pendingItem.potential - Data.C[pendingItem.eyeLevels[pendingItem.eyeSelection]];
				} else if (pendingItem.potential > 0) {
					if (Player.gold < (Data.C[pendingItem.eyeLevels[pendingItem.eyeSelection]] - pendingItem.potential) * 3000) {
						GameState.smsIndex = 9;
						changeScene(18);
						return;
					}
					// Only the shortfall is paid in gold: with a cost of 5 and 2 potential points,
					// 3 points are bought for 9000 gold and potential drops to 0.
					Player.gold = Player.gold - (Data.C[pendingItem.eyeLevels[pendingItem.eyeSelection]] - pendingItem.potential) * 3000;
					pendingItem.potential = 0;
				} else {
					if (Player.gold < Data.C[pendingItem.eyeLevels[pendingItem.eyeSelection]] * 3000) {
						GameState.smsIndex = 9;
						changeScene(18);
						return;
					}
					Player.gold = Player.gold - Data.C[pendingItem.eyeLevels[pendingItem.eyeSelection]] * 3000;
				}
				currentScreen = 1;
				// The level rises only after payment succeeds and always returns to sub-screen 1.
				// Stats are then recomputed for the first member of team 0, not for pendingItem.
				pendingItem.eyeLevels[pendingItem.eyeSelection]++;
				Player.teams[0][0].updateStats(true);
			}
		}
	}

	/**
	 * Restores the caller's colour after drawing the black bar.
	 */
	private static void drawSelectionBar(Graphics g, int x, int y, int w) {
		int l1 = g.getColor();
		g.setColor(0);
		g.drawRect(x + 2, y - 6, w + 1, 3);
		g.setColor(l1);
	}

	/**
	 * Each quality has a 13-entry row in GameTables.shortIndex, and field 6 of that row is read.
	 * Values 0 to 4 are returned as they are; any other value gives -1.
	 */
	private static int getStarLevel(int quality) {
		if (GameTables.shortIndex[quality * 13 + 6] == 0) {
			return 0;
		}
		if (GameTables.shortIndex[quality * 13 + 6] == 1) {
			return 1;
		}
		if (GameTables.shortIndex[quality * 13 + 6] == 2) {
			return 2;
		}
		if (GameTables.shortIndex[quality * 13 + 6] == 3) {
			return 3;
		}
		if (GameTables.shortIndex[quality * 13 + 6] == 4) {
			return 4;
		}
		return -1;
	}
}
