package program;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.CodeTable;
import unnamed.GameTables;
import unnamed.LexerTable;
import unnamed.TransitionTable;

public final class GameScreen extends BaseScreen {
	static private Sprite attackEffect;
	static private Sprite cursor;
	static private SpriteSheet spriteSheet;
	static private Image cursorImage, cursorImageAlt;
	static private int[] actionCounts = new int[6];
	static private Panel listView;
	static private GameMenu itemList;
	public static boolean battleActive;
	static private String textCurrent;
	static private String[] messageLines;
	static private byte[] byteBuffer;
	static private int actorIndex;
	static private int indexB;
	static private int dialogType;
	static private int indexD;
	static private int indexE;
	static private int[] indexTable;
	static int selectedIndex;
	static private int lastAction;
	static private boolean flagBusy;
	static private int infoIndex;
	static private int infoStep;
	static boolean flagScroll;
	static private int pageIndex;
	static int scrollIndex;
	static int scrollLimit;
	static boolean dirty;
	static private boolean actionDone;
	static private boolean actionPending;
	public static int difficulty;
	public static byte baguaState;
	public static boolean discountCardOwned;
	static private String[] actionNames;
	static private short[][] actionTable;
	static private boolean cancelable;
	static int[] gainBuffer;
	static private int[] facing;
	static private short[] cosTable;

	private static void showEntries(int index, int actor, int which) {
		GameScreen.actorIndex = actor;
		int entry = 0;
		while (entry < GameScreen.actionTable[index].length) {
			// Entries are stored in pairs: an even slot holds an index into actionNames, the next
			// slot holds the action code applied when that entry is chosen. Entry k lands in line
			// k/2; a row of 6 shorts gives 3 lines, and an odd-length row would read past its end.
			GameScreen.messageLines[entry / 2] = actionNames[GameScreen.actionTable[index][entry]];
			GameScreen.byteBuffer[entry / 2] = (byte)GameScreen.actionTable[index][entry + 1];
			entry += 2;
		}
		// At loop exit entry equals the row length, so entry / 2 is the number of pairs shown. The
		// row index doubles as the dialog type, which paintMenu tests for 2.
		GameScreen.open(entry / 2, which >= 0 ? BaseScreen.texts[which] : null, 0, index, 2);
	}

	/**
	 * Shared setup for every dialog. mode 0 closes itself after a countdown, mode 1 closes on key
	 * 48, and mode 2 closes on confirm. A negative selected value means a plain message with no
	 * highlighted row.
	 */
	private static void open(int count, String text, int selected, int type, int mode) {
		Display.clear();
		GameScreen.dialogType = type;
		GameScreen.textCurrent = text;
		GameScreen.indexD = mode;
		GameScreen.indexE = 20;
		GameScreen.indexB = count;
		// A single-line box is sized by the font height, and a longer list is sized by the list
		// line height. The title takes one more row, and 15 pixels of padding are added. For
		// example, 2 lines plus a title at a 20 px line height gives 3*20+15 = 75.
		if (count == 1) {
			GameScreen.indexTable[3] = (GameScreen.indexB + (text != null ? 1 : 0)) * Display.font.getHeight() + 15;
		} else {
			GameScreen.indexTable[3] = (GameScreen.indexB + (text != null ? 1 : 0)) * GameScreen.itemList.lineHeight + 15;
		}
		// Messages without a cursor span the full screen width, while selectable lists use a fixed
		// width of 160.
		GameScreen.indexTable[2] = selected < 0 ? Display.width : 160;

		// Centers the box: x = centerX - width/2 and y = centerY - height/2.
		GameScreen.indexTable[0] = Display.centerX - (GameScreen.indexTable[2] >> 1);
		GameScreen.indexTable[1] = Display.centerY - (GameScreen.indexTable[3] >> 1);
		GameScreen.indexTable[4] = 0;
		GameScreen.indexTable[5] = 0;
		GameScreen.battleActive = true;
		GameScreen.selectedIndex = selected;
		GameScreen.lastAction = -1;
		// Frames before this countdown reach zero are not counted, since indexE starts at 20 and
		// the check is a post-decrement below zero.
		Camera.locked = false;
	}

	/**
	 * kind 0 is the experience result for party member index, kind 1 is gold, kind 2 is the item
	 * pair starting at rewards[index], and kind 3 lists the potential gained since lastExp for
	 * each member.
	 */
	public static void showResult(int index, int kind) {
		int lines;
		switch (kind) {
			case 0:
			{
				Player player = Player.players[0][index];
				textCurrent = BaseScreen.texts[player.nameId(8)];
				// The experience reward is split evenly across the members of row 0, using integer
				// division.
				int expGain = Player.rewards[0] / (Player.rowSizes)[0];
				// Members above baseLevel, or at it while capped, get nothing now. Their share
				// goes into gainBuffer and expGain drops to 0.
				if(player.stats[0] > Player.baseLevel){
					gainBuffer[player.index] += expGain;
					expGain = 0;
				} else if(player.stats[0] == Player.baseLevel && Player.capped ){
					gainBuffer[player.index] += expGain;
					expGain = 0;
				}
				lines = 1;
				// A member whose level is in [baseLevel, baseLevel+10) and who is not capped is
				// held at the cap. This happens when the scaled gain would pass the threshold at
				// shortTable[baseLevel], or whenever the member is already above baseLevel. The
				// gain is banked instead of applied.
				if (player.stats[0] >= Player.baseLevel && player.stats[0] < Player.baseLevel + 10 && player.stats[1] + expGain*difficulty > GameTables.shortTable[Player.baseLevel] && !Player.capped
						|| player.stats[0] > Player.baseLevel && player.stats[0] < Player.baseLevel + 10 && !Player.capped) {
					// cancelable makes the scene switch happen at most once until something resets
					// the flag.
					if (GameScreen.cancelable) {
						GameScreen.cancelable = false;
						GameState.smsIndex = 4;
						int scene = 18;
						switchScene(scene);
					}
					gainBuffer[player.index] += expGain;
					GameScreen.messageLines[0] = "达等级上限,右软键商城解除";

				} else {
					// Banked experience is released together with the current share, then the bank
					// is cleared so it is paid only once.
					expGain += gainBuffer[player.index];
					gainBuffer[player.index] = 0;
					// The displayed figure is the unscaled gain, with "*2" appended only when
					// difficulty is 2. The experience actually applied is expGain * difficulty.
					GameScreen.messageLines[0] = new StringBuffer("获得经验").append(difficulty==2?new StringBuffer(String.valueOf(expGain)).append("*").append(difficulty).toString():new StringBuffer(String.valueOf(expGain)).toString()).append("点").toString();

					int oldLevel = player.stats[0];
					// This snapshot is what case 3 later compares against to report the potential
					// gained.
					player.lastExp = player.exp;
					int newLevel;
					if ((newLevel = player.gainExp(expGain * difficulty)) > 0) {
						++lines;
						GameScreen.messageLines[1] = new StringBuffer("升级到").append(newLevel).append("级").toString();
						int[] skills;
						// Skill ids stop at the first zero. Each skill takes one more line
						// starting at messageLines[2], so messageLines must hold 2 + the number of
						// skills learned.
						if ((skills = player.learnSkills(oldLevel, newLevel)) != null && skills.length != 0) {
							int length = skills.length;
							for (int skillIndex = 0; skillIndex < length && skills[skillIndex] != 0; ++skillIndex) {
								++lines;
								GameScreen.messageLines[skillIndex + 2] = new StringBuffer("学会技能:r").append(formatValue(skills[skillIndex] * 13)).append("g").toString();
							}
						}
					}
				}
				break;
			}
			case 1: {
				textCurrent = null;
				lines = 1;
				// Gold is added while the message is built, so every call with kind 1 pays the
				// reward again.
				GameScreen.messageLines[0] = new StringBuffer("获得金钱").append(Player.rewards[1]).append("两").toString();
				(Player.gold) += Player.rewards[1];
				break;
			}
			case 2: {
				textCurrent = null;
				lines = 1;

				GameScreen.messageLines[0] = new StringBuffer("获得:").append(formatValue(Player.rewards[index] * 13)).append("x").append(Player.rewards[index + 1]).toString();
				Player.addItem(Player.rewards[index], Player.rewards[index + 1]);
				break;

			}
			case 3:{
				textCurrent = null;
				lines = 0;
				int count = Player.rowSizes[0];
				for (int i = 0; i < count; i++) {
					int delta;
					if ((delta = Player.getMember(0, i).exp - Player.getMember(0, i).lastExp) > 0) {
						GameScreen.messageLines[lines++] = new StringBuffer("r").append(BaseScreen.texts[Player.getMember(0, i).nameId(8)])
		                          .append("g获得").append(delta).append("点潜能").toString();
					}
				}
				// The hint line is always added, so case 3 shows at least one line even when no
				// member gained anything.
				GameScreen.messageLines[lines++] = "按r1键g可修炼内功";

				break;

			}

			default:
				lines = 0;
				break;
		}
		// type -2 keeps reward dialogs apart from the plain messages (-1) and the action lists
		// (row index).
		open(lines, textCurrent, -1, -2, 2);
	}

	public static void showTaskUpdate(int task) {
		textCurrent = "任务更新";
		GameScreen.messageLines[0] = BaseScreen.texts[221 + (task << 1)];
		open(1, textCurrent, -1, -1, 2);
	}

	public static void showMessage(String message) {
		GameScreen.messageLines[0] = message;
		open(1, null, -1, -1, 2);
	}

	public static void showNotice(String message) {
		GameScreen.messageLines[0] = message;
		open(1, null, -1, -1, 0);
	}

	public static void showClosable(String message) {
		GameScreen.messageLines[0] = message;
		GameScreen.messageLines[1] = "r0键关闭提示框g";
		open(2, null, -1, -1, 1);
	}

	public static void showConfirm(String title, String option1, String option2) {
		GameScreen.messageLines[0] = option1;
		GameScreen.messageLines[1] = option2;
		open(2, title, 0, -1, 2);
	}

	private static void paintMenu(Graphics graphics) {
		Display.draw(graphics);
		if (GameScreen.dialogType == 2) {
			Sprite actor = Player.getMember(0, GameScreen.actorIndex);
			int centerX = Display.centerX;
			int baseY = Display.centerY - 20;
			// The type-2 dialog is a ring of slots drawn around the screen centre. facing[actor]
			// holds the chosen slot, which is 0 to 4 or 6, and attackEffect marks it at that
			// slot's offset.
			GameScreen.spriteSheet.draw(graphics, 45, centerX, baseY, false);
			GameScreen.cursor.moveTo(centerX, baseY - 95, false);
			Drawable cursorDrawable = GameScreen.cursor;
			Graphics cursorGraphics = graphics;
			cursorDrawable.draw(cursorGraphics, 0, 0);
			if ((GameScreen.facing[actor.index]) == 0) {
				GameScreen.attackEffect.moveTo(centerX, baseY, false);
				Drawable attackDrawable = GameScreen.attackEffect;
				Graphics attackGraphics = graphics;
				attackDrawable.draw(attackGraphics, 0, 0);
			} else if ((GameScreen.facing[actor.index]) == 1) {
				GameScreen.attackEffect.moveTo(centerX - 50, baseY + 4, false);
				Drawable attackDrawable = GameScreen.attackEffect;
				Graphics attackGraphics = graphics;
				attackDrawable.draw(attackGraphics, 0, 0);
			} else if ((GameScreen.facing[actor.index]) == 2) {
				GameScreen.attackEffect.moveTo(centerX, baseY + 50 + 4, false);
				Drawable attackDrawable = GameScreen.attackEffect;
				Graphics attackGraphics = graphics;
				attackDrawable.draw(attackGraphics, 0, 0);
			} else if ((GameScreen.facing[actor.index]) == 3) {
				GameScreen.attackEffect.moveTo(centerX, baseY - 50, false);
				Drawable attackDrawable = GameScreen.attackEffect;
				Graphics attackGraphics = graphics;
				attackDrawable.draw(attackGraphics, 0, 0);
			} else if ((GameScreen.facing[actor.index]) == 4) {
				GameScreen.attackEffect.moveTo(centerX + 50, baseY, false);
				Drawable attackDrawable = GameScreen.attackEffect;
				Graphics attackGraphics = graphics;
				attackDrawable.draw(attackGraphics, 0, 0);
			} else if ((GameScreen.facing[actor.index]) == 6) {
				GameScreen.attackEffect.moveTo(centerX, baseY - 96, false);
				Drawable attackDrawable = GameScreen.attackEffect;
				Graphics attackGraphics = graphics;
				attackDrawable.draw(attackGraphics, 0, 0);
			}
			// arrow keys move the highlight between the slots placed around the actor
			if ((GameScreen.facing[actor.index]) == 0) {
				// Slots change by direction key from the current slot. A slot value not listed
				// here has no arrow handling and draws no marker.
				if (Display.isPressed(32771)) {
					(GameScreen.facing)[actor.index] = 4;
				} else if (Display.isPressed(32770)) {
					(GameScreen.facing)[actor.index] = 1;
				} else if (Display.isPressed(32768)) {
					(GameScreen.facing)[actor.index] = 3;
				} else if (Display.isPressed(32769)) {
					(GameScreen.facing)[actor.index] = 2;
				}
			} else if ((GameScreen.facing[actor.index]) == 1) {
				if (Display.isPressed(32771)) {
					(GameScreen.facing)[actor.index] = 0;
				} else if (Display.isPressed(32770)) {
					(GameScreen.facing)[actor.index] = 4;
				} else if (Display.isPressed(32768)) {
					(GameScreen.facing)[actor.index] = 3;
				} else if (Display.isPressed(32769)) {
					(GameScreen.facing)[actor.index] = 2;
				}
			} else if ((GameScreen.facing[actor.index]) == 4) {
				if (Display.isPressed(32771)) {
					(GameScreen.facing)[actor.index] = 1;
				} else if (Display.isPressed(32770)) {
					(GameScreen.facing)[actor.index] = 0;
				} else if (Display.isPressed(32768)) {
					(GameScreen.facing)[actor.index] = 3;
				} else if (Display.isPressed(32769)) {
					(GameScreen.facing)[actor.index] = 2;
				}
			} else if ((GameScreen.facing[actor.index]) == 2) {
				if (Display.isPressed(32771)) {
					(GameScreen.facing)[actor.index] = 4;
				} else if (Display.isPressed(32770)) {
					(GameScreen.facing)[actor.index] = 1;
				} else if (Display.isPressed(32768)) {
					(GameScreen.facing)[actor.index] = 0;
				} else if (Display.isPressed(32769)) {
					(GameScreen.facing)[actor.index] = 6;
				}
			} else if ((GameScreen.facing[actor.index]) == 3) {
				if (Display.isPressed(32771)) {
					(GameScreen.facing)[actor.index] = 4;
				} else if (Display.isPressed(32770)) {
					(GameScreen.facing)[actor.index] = 1;
				} else if (Display.isPressed(32768)) {
					(GameScreen.facing)[actor.index] = 6;
				} else if (Display.isPressed(32769)) {
					(GameScreen.facing)[actor.index] = 0;
				}
			} else if ((GameScreen.facing[actor.index]) == 6) {
				if (Display.isPressed(32768)) {
					(GameScreen.facing)[actor.index] = 2;
				} else if (Display.isPressed(32769)) {
					(GameScreen.facing)[actor.index] = 3;
				}
			}
			// On confirm, the slot number indexes byteBuffer directly, so byteBuffer needs at
			// least 7 entries for slot 6.
			if (Display.isPressed(32772)) {
				if ((GameScreen.facing[actor.index]) >= 0) {
					GameScreen.applyAction((GameScreen.byteBuffer)[(GameScreen.facing)[actor.index]]);
				}
				resetBattleFlags();
			}
			return;
		}
		// actionCounts receives a copy of the box rectangle, so the drawing below reads a stable
		// copy.
		drawFrame(graphics, GameScreen.indexTable[0], GameScreen.indexTable[1], GameScreen.indexTable[2], GameScreen.indexTable[3]);
		System.arraycopy(GameScreen.indexTable, 0, GameScreen.actionCounts, 0, 4);
		int centerX = GameScreen.actionCounts[0] + (GameScreen.actionCounts[2] >> 1);
		int rowY = GameScreen.actionCounts[1] + 7;
		if (GameScreen.textCurrent != null) {
			drawText(graphics, GameScreen.textCurrent, centerX, rowY, 0, 17);
			rowY += GameScreen.itemList.lineHeight;
		}
		graphics.setColor(0);
		for (int row = 0; row < GameScreen.indexB; ++row) {
			int color = graphics.getColor();
			// Only the selected row is highlighted. The previous colour is saved and restored so
			// the row text keeps its colour.
			if (selectedIndex == row) {
				graphics.setColor(12152111);
				graphics.fillRect(GameScreen.actionCounts[0] + 16, rowY, (GameScreen.actionCounts)[2] - 32, Display.font.getHeight());
			}
			graphics.setColor(color);
			drawColoredText(graphics, GameScreen.messageLines[row], rowY);
			rowY += GameScreen.itemList.lineHeight;
		}
		if (GameScreen.selectedIndex >= 0) {
			// The cursor is clamped to [0, indexB] inclusive of the upper bound, one past the last
			// drawn row.
			GameScreen.selectedIndex = moveCursor(GameScreen.selectedIndex, 0, GameScreen.indexB, 1);
		}
		if (GameScreen.indexD == 2 && Display.isPressed(32772)) {
			System.out.println(new StringBuffer("dialogIndex:").append(GameScreen.selectedIndex).toString());
			// Only dialog types 0 to 2 send the selected row's code to applyAction. The other
			// types just close.
			if (GameScreen.selectedIndex >= 0 && (dialogType == 0 || dialogType == 1 || dialogType == 2)) {
				GameScreen.applyAction((GameScreen.byteBuffer)[GameScreen.selectedIndex]);
			}
			resetBattleFlags();
			return;
		}
		if (GameScreen.indexD == 1 && Display.isPressed(48)) {
			resetBattleFlags();
			return;
		}
		if (GameScreen.indexD == 0 && GameScreen.indexE-- < 0) {
			resetBattleFlags();
		}
	}

	public static void drawText(Graphics graphics, String text, int x, int y, int color, int anchor) {
		graphics.setColor(color);
		graphics.drawString(text, x, y, anchor);
	}

	/**
	 * keys bit 1 reads up/down and bit 2 reads left/right. When both are enabled, the left/right
	 * reading wins because it is checked second.
	 */
	private static int moveCursor(int current, int min, int max, int keys) {
		int delta = 0;
		if ((keys & 1) != 0) {
			if (Display.isPressed(32768)) {
				delta = -1;
			} else if (Display.isPressed(32769)) {
				delta = 1;
			}
		}
		if ((keys & 2) != 0) {
			if (Display.isPressed(32770)) {
				delta = -1;
			} else if (Display.isPressed(32771)) {
				delta = 1;
			}
		}
		if (delta != 0) {
			return MathUtil.clamp(current + delta, min, max);
		}
		return current;
	}

	private static void applyAction(int action) {
		GameScreen.lastAction = action;
		switch (action) {
			case 4: {
				// Prices come from shortIndex at actorIndex + 7. A discount card charges 70
				// percent, using integer math, so a price of 15 costs 10. The purchase only goes
				// through when the player can afford it.
				short price = GameTables.shortIndex[GameScreen.actorIndex + 7];
				if ((discountCardOwned?price*7/10:price) <= Player.gold) {
					Player.gold -= discountCardOwned?price*7/10:price;
					Player.addItem(GameScreen.actorIndex / 13, 1);
				}
				break;
			}
			case 5: {
				short refund = GameTables.shortIndex[GameScreen.actorIndex + 7];
				// An entry whose type field, at actorIndex + 6, is 5 sells back for a tenth of its
				// price. Everything else sells back for half.
				if( GameTables.shortIndex[GameScreen.actorIndex + 6]== 5) Player.gold += (refund / 10);
				else Player.gold += (refund / 2);
				Player.addItem(GameScreen.actorIndex / 13, -1);
				break;
			}
		}
		// Action 0 leaves the pending and done flags untouched, so it behaves as a cancel.
		if (action != 0) {
			GameScreen.actionDone = true;
			GameScreen.actionPending = false;
		}
	}

	// rows are numbered across the three tables, one after another
	private static short[] getTableRow(int index) {
		if (index < TransitionTable.transitions.length) {
			return TransitionTable.transitions[index];
		}
		// For example, with 10 transitions and 5 lexer rows, index 12 is lexer row 2 and index 17
		// is code entry 2.
		if (index >= TransitionTable.transitions.length && index < TransitionTable.transitions.length + LexerTable.table.length) {
			return LexerTable.table[index - TransitionTable.transitions.length];
		}
		return CodeTable.entries[index - TransitionTable.transitions.length - LexerTable.table.length];
	}

	public static void showSceneInfo(int scene) {
		(GameScreen.flagBusy) = true;
		Camera.locked = false;
		GameScreen.infoIndex = scene;
		GameScreen.infoStep = 0;
		GameScreen.indexTable[0] = 6;
		GameScreen.indexTable[1] = 0;
		GameScreen.indexTable[2] = Display.width - 6;
		GameScreen.indexTable[3] = Display.height - 3;
		GameScreen.indexTable[4] = 0;
		// The text area is two lines tall plus 30 pixels, placed near the bottom of the screen
		// rectangle.
		GameScreen.indexTable[5] = (GameScreen.itemList.lineHeight << 1) + 30;
		GameScreen.listView.setBounds(GameScreen.indexTable[0] + 4, GameScreen.indexTable[3] - GameScreen.indexTable[5] + 10, GameScreen.indexTable[2] - 16, GameScreen.itemList.lineHeight << 1, 0);
		GameScreen.listView.reset();
		// The list starts scrolled down two rows.
		GameScreen.listView.scrollY = GameScreen.listView.rowHeight << 1;
		GameScreen.listView.hasScroll = false;
		GameScreen.listView.setText(BaseScreen.texts[getTableRow(GameScreen.infoIndex)[2]], false);
		Sprite sprite;
		// A row holds the text id at [2], then an actor id at [step+3] and its y at [step+4]. An
		// actor id of -1 means no actor is placed.
		if (getTableRow(GameScreen.infoIndex)[GameScreen.infoStep + 3] != -1 && (sprite = (Player)Sprite.find(getTableRow(GameScreen.infoIndex)[GameScreen.infoStep + 3])) != null) {
			sprite.place(165, getTableRow(GameScreen.infoIndex)[GameScreen.infoStep + 4], false, true);
		}
		// This injects the key code at keyCodes[4] as the current key, so the next input pass sees
		// it as pressed.
		Display.lastKey = Display.currentKey;
		Display.currentKey = BaseScreen.keyCodes[4];
	}

	public static void setActive(boolean active, int delay) {
		GameScreen.flagScroll = active;
		Camera.lock(active);
		GameScreen.pageIndex = 0;
		GameScreen.scrollIndex = 0;
		BaseScreen.resetFlag = 0;
	}

	public static int getSin(int angle) {
		// The lookup table is indexed directly by degree, so angle must be in 0..359.
		return cosTable[angle];
	}

	public static short getCos(int angle) {
		// The angle is shifted by 90 degrees modulo 360, so a negative input below -90 gives a
		// negative index.
		int sinIndex = (angle + 90) % 360;
		return cosTable[sinIndex];
	}

	private static boolean hasAvailable() {
		int count = (Player.rowSizes)[1];
		for (int i = 0; i < count; i++) {
			if ((Player.getMember(1, i).isUsable(0, 1))) {
				return true;
			}
		}
		return false;
	}
}
