package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Data;
import unnamed.GameTables;

public final class GameScreen extends BaseScreen
{
	private static String[]         mainMenuNames;
	private static ImageBank        attackEffect;
	private static ImageBank        frameA;
	private static ImageBank        frameB;
	private static ImageBank        deathEffect;
	private static ImageBank        cursor;
	private static SpriteDrawer spriteSheet;
	static SpriteDrawer       background;
	private static Image            imageBackdrop;
	static Image             imageFrame;
	static Image             battleImage;
	private static Image            bottomBanner;
	private static Image            cursorImage;
	private static Image            cursorImageAlt;
	private static int[]            bonusPoints = new int[4];
	private static Image[]          iconImages;
	
	private static String[]    attributeNames;
	private static Panel listView;
	private static GameMenu itemList;
	
	static boolean          dialogPending;
	
	private static String        description;
	
	public static boolean           battleActive;
	static int               cursorY;
	static int               cursorX;
	static int               cursorIndex;
	private static int               animTimer;
	static int               currentStep;
	private static int               repeatKey;
	private static boolean           actionDone;
	private static boolean           actionPending;
	private static boolean           cancelFlag;
	private static boolean           flagConfirm;
	private static int               commandIndex;
	private static int               pageIndex2;
	private static int               coinsSpent;
	private static int               cursor2;
	private static int               itemsSold;
	private static int               backgroundColor;
	
	private static String[]     battleMenuNames;
	
	static int[]            gainBuffer;
	
	private static int[]                    selectionCache;
	
	// Draws a centred line; 'r' and 'g' switch the pen to red or white and are not drawn
	private static void drawColoredText(final Graphics g, final String s, final int n) {
		int x = 0;
		int offset = 0;
		for (int i = 0; i < s.length(); ++i) {
			if (s.charAt(i) == 'r') {
			}
			else if (s.charAt(i) == 'g') {
			}
			else {
				// Each glyph counts its font width plus one pixel of spacing, matching the step
				// taken when drawing below.
				offset += Input.font.charWidth(s.charAt(i)) + 1;
			}
		}
		for (int j = 0; j < s.length(); ++j) {
			if (s.charAt(j) == 'r') {
				g.setColor(16711680);
			}
			else if (s.charAt(j) == 'g') {
				g.setColor(16777215);
			}
			else {
				// In battle the glyph colour is forced to 0, so any 'r' or 'g' marker has no
				// visible effect there; outside battle the pen colour set by the last marker is
				// kept.
				if (battleActive) {
					backgroundColor = 0;
				}
				else {
					backgroundColor = g.getColor();
				}
				// Each glyph is drawn on its own at the running x, offset by half of the screen
				// width minus the measured line width, so the line sits centred; the first loop
				// must skip the same 'r' and 'g' markers or the centring is off.
				drawText(g, String.valueOf(s.charAt(j)), (x + (Input.screenWidth - offset >> 1)), n, backgroundColor, 20);
				x += Input.font.charWidth(s.charAt(j)) + 1;
			}
		}
	}
	
	// Change the scene in the game
	
	private static void changeState(final int nSelectedCommand, final int nFrame) {
		cursorX = nSelectedCommand;
		// Code -3 always resets, and code -2 resets when the stage script for the selected index
		// cannot start; after either, the flow falls through to the -1 branch below with cursorY
		// cleared to 0.
		if (cursorX == -3 || (cursorX == -2 && !Player.canStart(Data.stageScripts[BaseScreen.selectedIndex], 2, 1, null))) {
			Player.reset();
			Player.pending.removeAllElements();
			cursorY = 0;
			cursorX = -1;
		}
		else if (cursorX == -2) {
			cursorY = Player.stats[1];
			BaseScreen.stage = Player.stats[2];
			final int n = 5;
			switchScene(n);
			return;
		}
		if (cursorX == -1) {
			BaseScreen.stage = Data.stageTable[cursorY][0];
			final int n2 = 5;
			switchScene(n2);
		}
	}
	
	// Change the sub-scene in the game
	
	public static void enterMode(final int nMode) {
		switchScene(nMode);
	}
	
	// Call by change mode functions
	
	private static void switchScene(final int nResID) {
		// Scene 4 loads its image banks only the first time, while attackEffect is still null;
		// later visits reuse them.
		if (nResID == 4) {
			if (attackEffect == null) {
				attackEffect = ImageBank.load(178, 47, 0, 0);
				spriteSheet = attackEffect.spriteSheet;
				cursor = ImageBank.load(178, 46, 0, 0);
				if (deathEffect == null) {
					frameA = ImageBank.load(161, 0, 0, 0);
					deathEffect = ImageBank.load(161, 4, 0, 0);
					frameB = ImageBank.load(161, 0, 0, 0);
				}
				GameScreen.background = BaseScreen.drawers[ImageBank.lookup(164)];
				BaseScreen.setPalette(background.palette);
				GameScreen.itemList = new GameMenu(128, attackEffect.spriteSheet, BaseScreen.fonts[1], Input.font);
				if (GameScreen.listView == null) {
					GameScreen.listView = new Panel(20, 0, Input.font);
				}
			}
		}
		switch (nResID) {
			case 4: {
				BaseScreen.setScreen(5, -1);
				if (GameScreen.imageBackdrop == null) {
					GameScreen.imageBackdrop = Input.loadImage("/res/splash.png");
				}
				if (GameScreen.bottomBanner == null) {
					GameScreen.bottomBanner = Input.loadImage("/res/kuaijiewenzi.png");
				}
				Input.activeDisplay = BaseScreen.displays[1];
				break;
			}
			case 5: {
				// Entering the loading scene drops the cached resources and the splash backdrop
				// before loading the frame, then calls the collector to free memory.
				BaseScreen.clearCache();
				GameScreen.imageBackdrop = null;
				if (GameScreen.imageFrame == null) {
					final Image loadImage;
					// Both the frame and the battle image are cut from one loaded sheet: the frame
					// is 185 by 53 starting at x 1, and the bar below it is 106 by 9 starting at y
					// 53.
					GameScreen.imageFrame = Image.createImage(loadImage = Input.loadImage("/res/loding.png"), 1, 0, 185, 53, 0);
					GameScreen.battleImage = Image.createImage(loadImage, 0, 53, 106, 9, 0);
				}
				final String s;
				// One tip is picked at random from the full range of loadingTips and split into
				// lines for display.
				GameScreen.mainMenuNames = BaseScreen.splitLines(s = Data.loadingTips[MathUtil.randomRange(0, Data.loadingTips.length - 1)]);
				System.gc();
				GameScreen.animTimer = -1;
				break;
			}
			case 6: {
				if (GameScreen.cursorIndex == 16) {
					GameScreen.cancelFlag = true;
				}
				Input.activeDisplay = BaseScreen.displays[0];
				break;
			}
			case 7: {
				GameScreen.actionDone = true;
				GameScreen.actionPending = true;
				BaseScreen.slot = 0;
				GameScreen.pageIndex2 = 0;
				GameScreen.description = "";
				Input.activeDisplay = BaseScreen.displays[0];
				GameScreen.cursorIndex = 6;
				GameScreen.flagConfirm = true;
				GameScreen.cursor2 = 0;
				GameScreen.coinsSpent = 0;
				GameScreen.itemsSold = 0;
				Camera.followEnabled = false;
				// Returning here skips the final cursorIndex update and the input flush, so
				// cursorIndex stays 6 rather than 7.
				return;
			}
			case 8:
			case 9: {
				GameScreen.actionDone = true;
				GameScreen.currentStep = GameScreen.cursorIndex;
				Input.activeDisplay = BaseScreen.displays[0];
				break;
			}
			case 12: {
				GameScreen.actionDone = true;
				if (GameScreen.cursorImage == null) {
					GameScreen.cursorImage = Input.loadImage("/res/yitian.png");
					GameScreen.cursorImageAlt = Input.loadImage("/res/leidian.png");
					GameScreen.iconImages = new Image[2];
					GameScreen.iconImages[0] = GameScreen.cursorImage;
					GameScreen.iconImages[1] = GameScreen.cursorImageAlt;
				}
			}
			// Case 12 has no break, so after loading its two icon images it also runs the dialog
			// setup shared with cases 11, 13 and 16.
			case 11:
			case 13:
			case 16: {
				GameScreen.flagConfirm = false;
				GameScreen.cancelFlag = false;
				GameScreen.dialogPending = true;
				Input.activeDisplay = BaseScreen.displays[0];
				break;
			}
			case 14:
			case 15: {
				GameScreen.repeatKey = 0;
				GameScreen.actionDone = true;
				GameScreen.actionPending = true;
				break;
			}
			case 18: {
				GameScreen.currentStep = GameScreen.cursorIndex;
				GameState.tickCount = 0;
				GameState.startupPending = true;
				break;
			}
			case 19: {
				GameScreen.currentStep = GameScreen.cursorIndex;
				if (GameScreen.cursorIndex == 11) {
					GameScreen.commandIndex = 1;
				}
				BaseScreen.resetState();
				Input.activeDisplay = BaseScreen.displays[0];
				break;
			}
			case 24: {
				GameScreen.currentStep = GameScreen.cursorIndex;
				break;
			}
		}
		// cursorIndex is written only after the switch, because cases 6, 8, 9, 18, 19 and 24 read
		// the previous scene number from it first; case 7 returns early and keeps its own value of
		// 6.
		GameScreen.cursorIndex = nResID;
		Input.flush();
	}
	
	// Draw the item panel
	
	private static void drawPanel2(final Graphics g, final int nResID) {
		// bonusPoints is the list area as x, y, width and height, starting from the full screen.
		// On a 240 by 320 screen, modes 5 and 6 give 10, 35, 220, 252, and other modes give 10,
		// 70, 220, 120.
		GameScreen.bonusPoints[0] = 0;
		GameScreen.bonusPoints[1] = 0;
		GameScreen.bonusPoints[2] = Input.screenWidth;
		GameScreen.bonusPoints[3] = Input.screenHeight;
		if (nResID == 5 || nResID == 6) {
			final int[] bonusPoints = GameScreen.bonusPoints;
			final int n = 0;
			bonusPoints[n] += 10;
			final int[] bonusPoints2 = GameScreen.bonusPoints;
			final int n2 = 1;
			bonusPoints2[n2] += 35;
			final int[] bonusPoints3 = GameScreen.bonusPoints;
			final int n3 = 2;
			bonusPoints3[n3] -= 20;
			final int[] bonusPoints4 = GameScreen.bonusPoints;
			final int n4 = 3;
			bonusPoints4[n4] -= 68;
		}
		else {
			final int[] bonusPoints5 = GameScreen.bonusPoints;
			final int n5 = 0;
			bonusPoints5[n5] += 10;
			final int[] bonusPoints6 = GameScreen.bonusPoints;
			final int n6 = 1;
			bonusPoints6[n6] += 70;
			final int[] bonusPoints7 = GameScreen.bonusPoints;
			final int n7 = 2;
			bonusPoints7[n7] -= 20;
			final int[] bonusPoints8 = GameScreen.bonusPoints;
			final int n8 = 3;
			bonusPoints8[n8] -= 200;
		}
		final Player loadPlayer = Player.loadPlayer(0, BaseScreen.slot);
		Input.resetClip(g);
		drawWindowFrame(g, true);
		switch (nResID) {
			case 5:
			case 6: {
				if (nResID == 5) {
					GameScreen.fonts[0].drawString(GameScreen.battleMenuNames[nResID], g, Input.textX, 25, 17);
					break;
				}
				GameScreen.fonts[0].drawString(GameScreen.battleMenuNames[nResID], g, Input.textX, 25, 17);
				break;
			}
			case 4: {
				drawText(g, GameScreen.battleMenuNames[nResID], Input.textX, 25 - Input.font.getHeight(), 0, 17);
				GameScreen.fonts[0].drawString("\u73b0\u6709\uff1a", g, 15, 60, 20);
				final int selected;
				if ((selected = GameScreen.itemList.getCursor()) != -1) {
					final int entry;
					// Item ids in the list are stored as index times 13, so dividing by 13
					// recovers the index into itemCounts.
					final byte count = Player.itemCounts[(entry = GameScreen.itemList.getEntry(selected, 0)) / 13];
					GameScreen.fonts[1].drawString(new StringBuffer().append(count).toString(), g, 45, 60, 20);
				}
				GameScreen.fonts[0].drawString("\u91d1\u94b1\uff1a" + Player.gold, g, Input.screenWidth - 15, 60, 24);
				GameScreen.fonts[1].drawString(new StringBuffer().append(Player.gold).toString(), g, Input.screenWidth - 15, 60, 24);
				break;
			}
			case 2:
			case 3: {
				GameScreen.fonts[0].drawString("\u771f\u6c14\uff1a", g, 15, 60, 20);
				GameScreen.fonts[1].drawString(new StringBuffer(String.valueOf(loadPlayer.getStat(15))).append("/").append(loadPlayer.getStat(16)).toString(), g, 45, 60, 20);
				GameScreen.fonts[0].drawString(GameScreen.battleMenuNames[nResID], g, Input.textX, 25, 17);
				break;
			}
			case 1:
			case 0: {
				for (int i = 0; i < 2; ++i) {
					if (i == nResID) {
						GameScreen.spriteSheet.drawFrame(g, 16, 14 + i * 35, 29, false);
					}
					GameScreen.fonts[0].drawString(GameScreen.battleMenuNames[i], g, 20 + i * 35, 25, 20);
				}
				if (nResID == 0) {
					GameScreen.fonts[0].drawString("\u73b0\u6709\uff1a", g, 15, 60, 20);
					final int selected2;
					if ((selected2 = GameScreen.itemList.getCursor()) != -1) {
						final int entry2;
						final byte count2 = Player.itemCounts[(entry2 = GameScreen.itemList.getEntry(selected2, 0)) / 13];
						GameScreen.fonts[1].drawString(new StringBuffer().append(count2).toString(), g, 45, 60, 20);
					}
				}
				GameScreen.fonts[0].drawString(new StringBuffer("\u91d1\u94b1\uff1a").append(Player.gold).toString(), g, Input.screenWidth - 15, 60, 24);
				GameScreen.fonts[1].drawString(new StringBuffer().append(Player.gold).toString(), g, Input.screenWidth - 15, 60, 24);
				break;
			}
			case 7: {
				drawText(g, "\u795e\u5668\u5546\u5e97", Input.textX, 25 - Input.font.getHeight(), 0, 17);
				GameScreen.fonts[0].drawString("\u73b0\u6709\uff1a", g, 15, 60, 20);
				final int selected3;
				if ((selected3 = GameScreen.itemList.getCursor()) != -1) {
					final int entry3;
					final byte count3 = Player.itemCounts[(entry3 = GameScreen.itemList.getEntry(selected3, 0)) / 13];
					GameScreen.fonts[1].drawString(new StringBuffer().append(count3).toString(), g, 45, 60, 20);
				}
				GameScreen.fonts[0].drawString("\u91d1\u94b1\uff1a" + Player.gold, g, Input.screenWidth - 15, 60, 24);
				GameScreen.fonts[1].drawString(new StringBuffer().append(Player.gold).toString(), g, Input.screenWidth - 15, 60, 24);
				break;
			}
		}
		if (nResID != 5 && nResID != 6) {
			g.setColor(8802321);
			// The divider sits 126 pixels above the bottom edge, just above the description text
			// drawn at screen height minus 120.
			g.fillRect(5, Input.screenHeight - 100 - 21 - 5, Input.screenWidth - 10, 2);
		}
		// The list is rebuilt only once after a scene change sets actionDone, not on every frame.
		if (GameScreen.actionDone) {
			GameScreen.actionDone = false;
			fillItemList(GameScreen.bonusPoints, nResID);
		}
		if (nResID == 2) {
			// In mode 2 the cursor is stored per player under cacheIndex, so it can be restored on
			// the next rebuild.
			GameScreen.selectionCache[loadPlayer.cacheIndex] = GameScreen.itemList.getCursor();
		}
		g.setColor(0);
		GameScreen.itemList.draw(g, false);
		if (nResID != 5 && nResID != 6) {
			if (GameScreen.itemList.showScroll) {
				drawScrollBar(GameScreen.spriteSheet, g, Input.screenWidth - 20, GameScreen.bonusPoints[1] + 2, GameScreen.bonusPoints[3] - 4, GameScreen.itemList.scrollPos, GameScreen.itemList.getCursor());
			}
			final Graphics g2 = g;
			Input.resetClip(g);
			GameState.drawWrappedText(g2, GameScreen.description, 8, Input.screenHeight - 120, Input.screenWidth - 16, 60, false);
		}
	}
	
	/**
	 * Refills itemList for a mode. Every id is multiplied by 13 because GameTables.shortIndex
	 * holds 13 entries per item, and field 6 is read as the item type.
	 */
	private static void fillItemList(final int[] array, final int nResID) {
		if (nResID == 5 || nResID == 6) {
			GameScreen.itemList.setItems(array, 0);
		}
		else {
			GameScreen.itemList.setItems(array, 20);
		}
		GameScreen.itemList.clearItems();
		GameScreen.itemList.hasHeader = false;
		final Player loadPlayer = Player.loadPlayer(0, BaseScreen.slot);
		switch (nResID) {
			case 3: {
				GameScreen.itemList.scrollable = false;
				for (int i = 0; i < Player.itemCounts.length; ++i) {
					if (Player.itemCounts[i] > 0 && GameTables.shortIndex[i * 13 + 6] == 5) {
						GameScreen.itemList.addEntry(i * 13, Player.itemCounts[i], true);
					}
				}
				break;
			}
			case 2: {
				GameScreen.itemList.scrollable = false;
				// equipIds[31] holds the count of learned entries, and the ids themselves start at
				// equipIds[32].
				for (int j = 0; j < loadPlayer.equipIds[31]; ++j) {
					GameScreen.itemList.addEntry(loadPlayer.equipIds[j + 32] * 13, -2, true);
				}
				break;
			}
			case 1: {
				GameScreen.itemList.scrollable = false;
				// This scan starts at index 1, so item 0 is never listed in mode 1, while mode 3
				// checks from index 0.
				for (int k = 1; k < Player.itemCounts.length; ++k) {
					if (Player.itemCounts[k] > 0 && GameTables.shortIndex[k * 13 + 6] != 6) {
						GameScreen.itemList.addEntry(k * 13, Player.itemCounts[k], true);
					}
				}
				break;
			}
			case 0: {
				GameScreen.itemList.scrollable = false;
				for (int l = 0; l < GameTables.idGroups[Player.classIndex].length; ++l) {
					GameScreen.itemList.addEntry(GameTables.idGroups[Player.classIndex][l] * 13, -1, true);
				}
				break;
			}
			case 4: {
				GameScreen.itemList.scrollable = false;
				for (int n = 0; n < GameTables.initialBytes.length; ++n) {
					GameScreen.itemList.addEntry(GameTables.initialBytes[n] * 13, -1, true);
				}
				break;
			}
			case 6:
			case 5: {
				GameScreen.itemList.hasHeader = true;
				GameScreen.itemList.titleY = 17;
				GameScreen.itemList.addSymbol('+');
				GameScreen.itemList.addLabel(GameScreen.attributeNames[(nResID == 5) ? 0 : 1], false);
				break;
			}
			case 7: {
				GameScreen.itemList.scrollable = false;
				// While unlock flag 2 is not set the shop lists pieceIdsA; once it is set it lists
				// pieceIdsB instead.
				if (!GameState.unlockFlags[2]) {
					for (int n2 = 0; n2 < GameTables.pieceIdsA.length; ++n2) {
						GameScreen.itemList.addEntry(GameTables.pieceIdsA[n2] * 13, -1, true);
					}
					break;
				}
				for (int n3 = 0; n3 < GameTables.pieceIdsB.length; ++n3) {
					GameScreen.itemList.addEntry(GameTables.pieceIdsB[n3] * 13, -1, true);
				}
				break;
			}
		}
		GameScreen.itemList.layout();
		// The attribute modes 5 and 6 clear the focus and select row 0, then return without
		// setting a cursor or building a description.
		if (nResID == 5 || nResID == 6) {
			final GameMenu itemList = GameScreen.itemList;
			final int n4 = -1;
			GameScreen.itemList.focus = n4;
			itemList.setSelected(0);
			return;
		}
		if (nResID == 2) {
			// actionPending set by a scene change makes mode 2 restore the saved cursor and other
			// modes go back to the top; otherwise the current cursor is kept.
			GameScreen.itemList.setCursor(GameScreen.actionPending ? GameScreen.selectionCache[loadPlayer.cacheIndex] : GameScreen.itemList.getCursor());
		}
		else {
			GameScreen.itemList.setCursor(GameScreen.actionPending ? 0 : GameScreen.itemList.getCursor());
		}
		buildDescription(GameScreen.itemList, nResID);
	}
	
	/**
	 * Key codes 32768 and 32769 move the cursor up or down by one. The description is then rebuilt
	 * and scrollOffset is reset to 10.
	 */
	private static void handleInput(final Panel list, final int nResID) {
		if (Input.isKeyDown(32768)) {
			list.moveCursor(-1);
			buildDescription(list, nResID);
			GameState.scrollOffset = 10;
		}
		else if (Input.isKeyDown(32769)) {
			list.moveCursor(1);
			buildDescription(list, nResID);
			GameState.scrollOffset = 10;
		}
	}
}
