package program;

import javax.microedition.lcdui.Graphics;

import unnamed.GameData;

public final class GameScreen extends BaseScreen {
	private static TextBox textBox;
	static boolean refreshText;
	public static boolean visible;
	private static int menuIndex;
	static int state;
	static int subState;
	private static int menuScroll;
	static int param;
	private static int enemyIndex;
	/** 伤害数字逐帧弹跳的纵向偏移 */
	private static int[] bounceOffsets;
	private static String[][] labelTables;
	static int wipeX;
	private static int wipeStep;

	/**
	 * 生成技能说明文字，offset为技能数据的起始位置。
	 * 第6格为-2时作用于全体，为-1时作用于单体。
	 */
	private static String skillDescription(int offset) {
		String name = new StringBuffer(String.valueOf("")).append(BaseScreen.texts[GameData.table[offset + 4]]).toString();
		String text = new StringBuffer(String.valueOf(name)).append(" \u8017\u771f\u6c14").append(GameData.table[offset + 7])
				.toString();
		switch (GameData.table[offset + 6]) {
			case -2:
				{
					short effect;
					if ((effect = GameData.table[offset + 11]) != 0) {
						if (effect == 1) {
							text = new StringBuffer(String.valueOf(text))
									.append(" \u5df1\u65b9\u5168\u4f53\u589e\u5f3a\u653b\u51fb")
									.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
									.append("\u56de\u5408").toString();
							break;
						}
						if (effect == 2) {
							text = new StringBuffer(String.valueOf(text))
									.append(" \u5df1\u65b9\u5168\u4f53\u589e\u5f3a\u9632\u5fa1")
									.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
									.append("\u56de\u5408").toString();
							break;
						}
						if (effect == 3) {
							switch (GameData.table[offset + 12]) {
								case 1:
									text = new StringBuffer(String.valueOf(text))
											.append(" \u4e13\u95e8\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5168\u4f53\u4e2d\u6bd2")
											.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
											.append("\u56de\u5408(\u6210\u529f\u7387").append(GameData.table[offset + 10])
											.append("%)").toString();
									break;
								case 2:
									{
										String base;
										if (GameData.table[offset] > 0) {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5df1\u65b9\u5168\u4f53\u52a0\u8840")
													.append(GameData.table[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameData.table[offset + 9]))
													.append("+").toString() : "").append(GameData.table[offset]).append("%")
													.toString();
										} else {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5bf9\u65b9\u5168\u4f53\u4f24\u5bb3")
													.append(GameData.table[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameData.table[offset + 9]))
													.append("+").toString() : "").append(-GameData.table[offset]).append("%")
													.toString();
										}
										text = new StringBuffer(String.valueOf(base))
												.append(" \u9644\u52a0\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5168\u4f53\u4e2d\u6bd2")
												.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
												.append("\u56de\u5408(\u6210\u529f\u7387")
												.append(GameData.table[offset + 10]).append("%)").toString();
										break;
									}
								// Any other value of +12 leaves only the name and cost in the
								// text.
								default:
									break;
							}
							break;
						}
						if (effect == 4) {
							switch (GameData.table[offset + 12]) {
								case 1:
									text = new StringBuffer(String.valueOf(text))
											.append(" \u4e13\u95e8\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5168\u4f53\u660f\u7761")
											.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
											.append("\u56de\u5408(\u6210\u529f\u7387").append(GameData.table[offset + 10])
											.append("%)").toString();
									break;
								case 2:
									{
										String base;
										if (GameData.table[offset] > 0) {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5df1\u65b9\u5168\u4f53\u52a0\u8840")
													.append(GameData.table[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameData.table[offset + 9]))
													.append("+").toString() : "").append(GameData.table[offset]).append("%")
													.toString();
										} else {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5bf9\u65b9\u5168\u4f53\u4f24\u5bb3")
													.append(GameData.table[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameData.table[offset + 9]))
													.append("+").toString() : "").append(-GameData.table[offset]).append("%")
													.toString();
										}
										text = new StringBuffer(String.valueOf(base))
												.append(" \u9644\u52a0\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5168\u4f53\u660f\u7761")
												.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
												.append("\u56de\u5408(\u6210\u529f\u7387")
												.append(GameData.table[offset + 10]).append("%)").toString();
										break;
									}
								default:
									break;
							}
						}
						break;
					}
					// Effect 0 is a plain heal or damage. A percentage of exactly 0 falls into the
					// damage branch and shows 0%.
					if (GameData.table[offset] > 0) {
						text = new StringBuffer(String.valueOf(text)).append(" \u4f7f\u5df1\u65b9\u5168\u4f53\u52a0\u8840")
								.append(GameData.table[offset + 9] > 0
								? new StringBuffer(String.valueOf(GameData.table[offset + 9])).append("+").toString() : "")
								.append(GameData.table[offset]).append("%").toString();
						break;
					}
					text = new StringBuffer(String.valueOf(text)).append(" \u4f7f\u5bf9\u65b9\u5168\u4f53\u4f24\u5bb3")
							.append(GameData.table[offset + 9] > 0
							? new StringBuffer(String.valueOf(GameData.table[offset + 9])).append("+").toString() : "")
							.append(-GameData.table[offset]).append("%").toString();
					break;
				}
			case -1:
				{
					short effect;
					if ((effect = GameData.table[offset + 11]) != 0) {
						if (effect == 1) {
							text = new StringBuffer(String.valueOf(text))
									.append(" \u5df1\u65b9\u5355\u4f53\u589e\u5f3a\u653b\u51fb")
									.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
									.append("\u56de\u5408").toString();
							break;
						}
						if (effect == 2) {
							text = new StringBuffer(String.valueOf(text))
									.append(" \u5df1\u65b9\u5355\u4f53\u589e\u5f3a\u9632\u5fa1")
									.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
									.append("\u56de\u5408").toString();
							break;
						}
						if (effect == 3) {
							switch (GameData.table[offset + 12]) {
								case 1:
									text = new StringBuffer(String.valueOf(text))
											.append(" \u4e13\u95e8\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5355\u4f53\u4e2d\u6bd2")
											.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
											.append("\u56de\u5408(\u6210\u529f\u7387").append(GameData.table[offset + 10])
											.append("%)").toString();
									break;
								case 2:
									{
										String base;
										if (GameData.table[offset] > 0) {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5df1\u65b9\u5355\u4f53\u52a0\u8840")
													.append(GameData.table[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameData.table[offset + 9]))
													.append("+").toString() : "").append(GameData.table[offset]).append("%")
													.toString();
										} else {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5bf9\u65b9\u5355\u4f53\u4f24\u5bb3")
													.append(GameData.table[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameData.table[offset + 9]))
													.append("+").toString() : "").append(-GameData.table[offset]).append("%")
													.toString();
										}
										text = new StringBuffer(String.valueOf(base))
												.append(" \u9644\u52a0\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5355\u4f53\u4e2d\u6bd2")
												.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
												.append("\u56de\u5408(\u6210\u529f\u7387")
												.append(GameData.table[offset + 10]).append("%)").toString();
										break;
									}
								default:
									break;
							}
							break;
						}
						if (effect == 4) {
							switch (GameData.table[offset + 12]) {
								case 1:
									text = new StringBuffer(String.valueOf(text))
											.append(" \u4e13\u95e8\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5355\u4f53\u660f\u7761")
											.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
											.append("\u56de\u5408(\u6210\u529f\u7387").append(GameData.table[offset + 10])
											.append("%)").toString();
									break;
								case 2:
									{
										String base;
										if (GameData.table[offset] > 0) {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5df1\u65b9\u5355\u4f53\u52a0\u8840")
													.append(GameData.table[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameData.table[offset + 9]))
													.append("+").toString() : "").append(GameData.table[offset]).append("%")
													.toString();
										} else {
											base = new StringBuffer(String.valueOf(text))
													.append(" \u4f7f\u5bf9\u65b9\u5355\u4f53\u4f24\u5bb3")
													.append(GameData.table[offset + 9] > 0
													? new StringBuffer(String.valueOf(GameData.table[offset + 9]))
													.append("+").toString() : "").append(-GameData.table[offset]).append("%")
													.toString();
										}
										text = new StringBuffer(String.valueOf(base))
												.append(" \u9644\u52a0\u6280\u80fd,\u4f7f\u5bf9\u65b9\u5355\u4f53\u660f\u7761")
												.append(GameData.table[offset + 5] > 0 ? (int) GameData.table[offset + 5] : 2)
												.append("\u56de\u5408(\u6210\u529f\u7387")
												.append(GameData.table[offset + 10]).append("%)").toString();
										break;
									}
								default:
									break;
							}
						}
						break;
					}
					if (GameData.table[offset] > 0) {
						text = new StringBuffer(String.valueOf(text)).append(" \u4f7f\u5df1\u65b9\u5355\u4f53\u52a0\u8840")
								.append(GameData.table[offset + 9] > 0
								? new StringBuffer(String.valueOf(GameData.table[offset + 9])).append("+").toString() : "")
								.append(GameData.table[offset]).append("%").toString();
						break;
					}
					text = new StringBuffer(String.valueOf(text)).append(" \u4f7f\u5bf9\u65b9\u5355\u4f53\u4f24\u5bb3")
							.append(GameData.table[offset + 9] > 0
							? new StringBuffer(String.valueOf(GameData.table[offset + 9])).append("+").toString() : "")
							.append(-GameData.table[offset]).append("%").toString();
					break;
				}
			default:
				break;
		}
		return text;
	}

	private static void hide() {
		visible = false;
		// Hiding this screen hands control back to the stage.
		Stage.ready = true;
	}

	private static void initCommand() {
		state = 7;
		menuScroll = 0;
		subState = 0;
		menuIndex = 0;
		// Command selection restarts at the top of the menu with scroll and sub-state cleared.
		// State 7 is the command phase.
		Fighter.setCommand(0, 7);
		Fighter.resetSelection();
		setMenuCursor(menuIndex, 0);
	}

	/** 在角色头顶绘制飘动的HP/MP变化数字 */
	private static void drawDamage(Graphics graphics, Fighter fighter, int frame) {
		if (fighter != null && frame > 0) {
			int x = fighter.x - Stage.cameraX + (fighter.flipped ? -45 : -10);
			// Frames 1 to 8 bounce the number using bounceOffsets[frame % 9]; a critical hit holds
			// offset index 0 so the number does not bounce. From frame 9 on, 500 is added to y,
			// which pushes the number far below the visible area instead of needing a separate
			// hide flag.
			int y = fighter.y - Stage.cameraY - 50 + (frame >= 9 ? 500 : 0) - bounceOffsets[!Fighter.criticalHit && frame < 9 ? frame % 9 : 0];
			if (fighter.hpChange != 0) {
				if (fighter.hpChange > 0) {
					String s = new StringBuffer("j").append(fighter.hpChange).toString();
					BaseScreen.numberFonts[3].draw(s, graphics, x, y, 20);
				} else if (fighter.hpChange < 0) {
					String s = new StringBuffer("a").append(-fighter.hpChange).toString();
					int width = BaseScreen.numberFonts[2].stringWidth(s);
					// Loss numbers are shifted right by half the string width and drawn with
					// anchor 3 (horizontal and vertical centre), so their centre matches the left
					// edge used for gains. On a critical hit every third frame switches to font 3,
					// which makes the number flash.
					BaseScreen.numberFonts[Fighter.criticalHit && frame % 3 == 0 ? 3 : 2].draw(s, graphics, x + (width >> 1), y, 3);
				}
			}
			if (fighter.mpChange != 0) {
				String s = fighter.mpChange < 0 ? new StringBuffer("a").append(-fighter.mpChange).toString()
						: new StringBuffer("j").append(fighter.mpChange).toString();
				BaseScreen.numberFonts[3].draw(s, graphics, x, y + 30, 20);
			}
			return;
		}
	}

	/** 轮到下一个行动者；一方行动完毕后结算双方的状态回合 */
	private static Fighter nextActor(boolean endRound) {
		// The next actor is looked up on side 0 after the current one. It is used only while the
		// round is not forced to end.
		int next = Fighter.findActor(0, BaseScreen.currentActor, (byte) 4, 0);
		if (!endRound && next != -1) {
			state = 0;
			BaseScreen.currentActor = next;
		} else if (Fighter.firstActor(1, (byte) 4) == -1) {
			BaseScreen.currentActor = Fighter.firstActor(0, (byte) 4);
			state = 0;
			tickStatus(1);
			tickPoison(0);
		} else {
			BaseScreen.currentActor = 0;
			enemyIndex = Fighter.firstActor(1, (byte) 4);
			state = 100;
			tickStatus(1);
			tickPoison(0);
		}
		// Both sides are refreshed after status ticks so that cleared flags and statsDirty take
		// effect before the returned fighter acts.
		Fighter.refreshSide(1);
		Fighter.refreshSide(0);
		return Fighter.get(0, BaseScreen.currentActor);
	}

	private static void tickStatus(int side) {
		for (int index = 0; index < Fighter.counts[side]; index++) {
			Fighter fighter;
			// Sleep lasts sleepTurns + 1 ticks, because it is cleared only once the counter drops
			// below 0. Each status also clears its bit in statusFlags: 1 for sleep, 8 for attack
			// boost, 4 for defence boost.
			if ((fighter = Fighter.get(side, index)).asleep && --fighter.sleepTurns < 0) {
				fighter.asleep = false;
				fighter.statusFlags &= ~1;
			}
			if (fighter.attackBoost && --fighter.attackBoostTurns < 0) {
				fighter.attackBoost = false;
				fighter.statusFlags &= ~8;
				// Boost expiry sets statsDirty so derived stats are recomputed without the bonus.
				fighter.statsDirty = true;
			}
			if (fighter.defenseBoost && --fighter.defenseBoostTurns < 0) {
				fighter.defenseBoost = false;
				fighter.statusFlags &= ~4;
				fighter.statsDirty = true;
			}
		}
	}

	/** 中毒者每回合损失10%的属性值15和10 */
	private static void tickPoison(int side) {
		for (int index = 0; index < Fighter.counts[side]; index++) {
			Fighter fighter;
			if ((fighter = Fighter.get(side, index)).poisoned) {
				// Poison that has expired does no damage on the tick it is removed. Each damage
				// tick uses integer division, so a stat of 95 loses 9; below 10 the loss is 0.
				if (--fighter.poisonTurns >= 0) {
					fighter.addStat(15, -fighter.getStat(15) * 10 / 100);
					fighter.addStat(10, -fighter.getStat(10) * 10 / 100);
				} else {
					fighter.poisoned = false;
					fighter.statusFlags &= ~2;
				}
			}
		}
	}

	private static void drawTextScreen(Graphics graphics, String text, String leftLabel, String rightLabel, boolean flag) {
		// Layout and text are rebuilt only when refreshText is set; otherwise the same box is
		// repainted each frame.
		if (refreshText) {
			refreshText = false;
			if (textBox == null) {
				textBox = new TextBox(20, 0, Device.font);
			}
			// Height leaves room for the bottom label line plus margins. Bounds are set on every
			// refresh so a changed device size is picked up.
			textBox.setBounds(10, 10, Device.width - 20, Device.height - textBox.fontHeight - 20, 10);
			textBox.reset();
			textBox.setStyle(17);
			textBox.setText(text, false);
		}
		drawBackground(graphics, 0, 0, Device.width, Device.height, 0);
		graphics.setColor(16777215);
		textBox.paint(graphics, false);
		// The clip is restored after the box paints, so the labels are not cut off by the box's
		// clip.
		Device.restoreClip(graphics);
		if (leftLabel != null) {
			drawString(graphics, leftLabel, 2, Device.height - textBox.fontHeight, 16777215, 20);
		}
		if (rightLabel != null) {
			drawString(graphics, rightLabel, Device.width - 2, Device.height - textBox.fontHeight, 16777215, 24);
		}
	}

	public static String itemName(int offset) {
		short index;
		// An index of -1 means the entry has no name and yields an empty string.
		if ((index = GameData.table[offset + 4]) == -1) {
			return "";
		}
		return BaseScreen.texts[index];
	}

	public static String itemStats(int offset) {
		StringBuffer buffer = new StringBuffer(30);
		// Only the first four non-zero values are listed, and positive values get an explicit plus
		// sign. If all four are zero the result is empty.
		for (int k = 0; k < 4; k++) {
			short value;
			if ((value = GameData.table[offset + k]) != 0) {
				buffer.append(labelTables[0][k]);
				if (value > 0) {
					buffer.append("+");
				}
				buffer.append(value);
				buffer.append("  ");
			}
		}
		return buffer.toString();
	}

	public static void startWipe() {
		wipeX = 0;
		// The step is width/16, so covering the screen takes 16 frames and clearing it takes 16
		// more. Widths under 16 give a step of 0, and then the wipe never advances.
		wipeStep = Device.width >> 4;
		Stage.ready = false;
	}

	/** 黑条交错推进的转场效果，盖满屏幕时开始战斗，完全移出后结束 */
	private static void drawWipe(Graphics graphics) {
		// The wipe must advance before drawing, so the first frame already shows bars wipeStep
		// pixels wide.
		wipeX += wipeStep;
		Device.restoreClip(graphics);
		graphics.setColor(0);
		// The row count is rounded up so the last partial 8-pixel band is covered. For a height of
		// 100: (100 + 8) / 8 = 13 rows, covering 104 pixels.
		int rows = (Device.height + 8) / 8;
		for (int row = 0; row < rows; row++) {
			// Even rows slide in from the left and odd rows from the right. Each bar is wipeStep
			// wider than the screen so no gap shows between steps.
			if ((row & 1) == 0) {
				graphics.fillRect(wipeX - Device.width, row << 3, Device.width + wipeStep, 8);
			} else {
				graphics.fillRect(Device.width - wipeX, row << 3, Device.width + wipeStep, 8);
			}
		}
		if (wipeX >= Device.width) {
			// When wipeX first reaches or passes the width, exactly one frame falls in [width,
			// width + wipeStep), so battle.start() runs once. For a width of 176, wipeStep is 11
			// and wipeX hits 176 exactly.
			if (wipeX < Device.width + wipeStep) {
				Fighter.battle.start();
				return;
			}
			// At twice the width the bars have fully left the screen. wipeX = -1 then marks the
			// wipe as finished.
			if (wipeX >= Device.width << 1) {
				wipeX = -1;
				Stage.ready = true;
			}
		}
	}
}
