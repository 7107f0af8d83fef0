/*
 * Shows a dialog that pairs the local player with an optional opponent, each with a ready flag,
 * above a status message and up to two buttons. setState receives a state byte, rebuilds the
 * button list and sets the message, the ready flags, the slide direction and the countdown. tick
 * moves the two portraits apart or together and counts the countdown down, and drawDialog paints
 * the result over the screen behind it. processInput moves the highlight across the buttons and
 * presses one; the action ids 0 to 3 given to the buttons are the values onAction handles, each
 * sending a single byte through NetworkManager.
 */
package game8;

import game8.com.silvershield.haitacVN.GameCanvas;
import game8.com.silvershield.haitacVN.Graphics;
import game8.com.silvershield.haitacVN.ObjectList;
import game8.com.silvershield.haitacVN.TextRenderer;

public final class ChallengeDialog extends Keys {
	private int panelWidth;
	private int panelHeight;
	private int panelX;
	private int panelY;
	private int contentY;
	private int selectedIndex;
	private int slideOffset;
	private int slideSpeed;
	public Enemy opponent;
	private String[] messageLines;
	private ActionButton leftButton;
	private ActionButton rightButton;
	private ActionButton centerButton;
	private ActionButton singleButton;
	private ObjectList buttons = new ObjectList();
	public boolean leftReady = false;
	public boolean rightReady = false;
	private boolean countingDown = false;
	private long timerStart = 0L;
	private short secondsLeft = 0;
	public short roundNumber;
	public static ChallengeDialog current;

	static {
		Static.regClass(68);
		cinitclone();
	}

	public ChallengeDialog() {
		this.panelWidth = 180;
		this.panelHeight = 190;
		// The panel is centred horizontally and pushed down by half the bottom bar; contentY, 78
		// px below the panel top, is the baseline for both portraits, the name labels, the ready
		// icons and the text block.
		this.panelX = GameCanvas.centerX - panelWidth / 2;
		this.panelY = (GameCanvas.centerY - panelHeight / 2) + Game.bottomBarHeight / 2;
		this.contentY = panelY + 78;
		this.leftButton = new ActionButton(Strings.leftButtonLabel, 0, this);
		this.rightButton = new ActionButton(Strings.rightButtonLabel, 1, this);
		this.centerButton = new ActionButton(Strings.centerButtonLabel, 2, this);
		this.singleButton = new ActionButton(Strings.singleButtonLabel, 3, this);

		// Fails at construction if any of the three images drawDialog needs is not loaded, rather
		// than failing later during drawing.
		if (DrawUtils.noOpponentIcon == null || DrawUtils.slideIndicator == null || DrawUtils.readyIcon == null) {
			ErrorHandler.fail();
		}
	}

	public final void returnToMenu() {
		Game.state = 2;
	}

	/**
	 * Each case sends one byte; case 1 also returns to the screen beneath this one, handing it
	 * that screen's own back screen. Any other action value does nothing.
	 */
	public final void onAction(int action, int param) {
		switch (action) {
			case 0: {
				NetworkManager.get().send((byte) 1);
				return;
			}
			case 1: {
				NetworkManager.get().send((byte) 5);
				if (backScreen != null) {
					backScreen.show(backScreen.backScreen);
				}
				return;
			}
			case 2: {
				NetworkManager.get().send((byte) 4);
				return;
			}
			case 3: {
				NetworkManager.get().send((byte) 2);
				return;
			}
		}
	}

	public final void setState(byte state) {
		// Every call stops the dot animation and empties the button list first, so a state without
		// a case here, such as 5, leaves no buttons and keeps all other fields as they were.
		this.countingDown = false;
		buttons.clear();

		switch (state) {
			case 0: {
				slideSpeed = 0;
				slideOffset = 0;
				secondsLeft = 0;
				leftReady = false;
				rightReady = false;
				opponent = null;
				buttons.add(leftButton);
				buttons.add(rightButton);
				setMessage(new StringBuffer(String.valueOf(Strings.roundPrefix)).append(" ").append(roundNumber).append(Strings.roundSuffix).toString());
				if (ChallengeDialog.current != null) {
					// Case 0 also forwards Game.pendingState to whichever dialog is stored in the
					// static current field.
					ChallengeDialog.current.setState(Game.pendingState);
				}
				break;
			}
			case 1: {
				// State 1 starts the animated dots and slides the portraits apart at 5 px per
				// tick.
				countingDown = true;
				leftReady = false;
				rightReady = false;
				slideSpeed = 5;
				setMessage(Strings.waitingMessage);
				buttons.add(singleButton);
				break;
			}
			case 2: {
				leftReady = false;
				rightReady = false;
				slideSpeed = -5;
				setMessage(Strings.resetMessage);
				buttons.add(leftButton);
				buttons.add(rightButton);
				secondsLeft = 0;
				break;
			}
			case 3: {
				// The 30-second countdown is measured from the current Game.time; tick then
				// removes one second at a time.
				timerStart = Game.time;
				secondsLeft = 30;
				setMessage(Strings.countdownMessage);
				buttons.add(centerButton);
				buttons.add(rightButton);
				break;
			}
			case 4: {
				// Both players ready, or only the left one ready, leaves no buttons; only the
				// right one ready shows the centre and right buttons; neither ready adds nothing
				// and keeps the previous message.
				if (leftReady && rightReady) {
					secondsLeft = 0;
					setMessage(Strings.bothReadyMessage);
				} else if (leftReady) {
					secondsLeft = 0;
					setMessage(Strings.leftReadyMessage);
				} else if (rightReady) {
					buttons.add(centerButton);
					buttons.add(rightButton);
					setMessage(Strings.rightReadyMessage);
				}
				break;
			}
			case 6: {
				// Like state 0 this clears the opponent, but it slides the portraits back and
				// keeps the current message.
				leftReady = false;
				rightReady = false;
				opponent = null;
				slideSpeed = -5;
				buttons.add(leftButton);
				buttons.add(rightButton);
				secondsLeft = 0;
				break;
			}
		}

		// The highlight always returns to the first button. One button is centred and two sit half
		// a button width either side of the centre; three or more are not positioned here. On the
		// server the selected flags are left alone.
		selectedIndex = 0;
		// lay the buttons out along the bottom edge of the panel
		ChallengeDialog dialog = this;
		if (dialog.buttons.size() == 1) {
			ActionButton button;
			(button = (ActionButton) dialog.buttons.get(0)).place(GameCanvas.centerX, dialog.panelY + dialog.panelHeight - ActionButton.height, null, button.icon);
			if (!Game.isServer) {
				button.selected = true;
			}
			dialog.primaryButton = button;
		}

		if (dialog.buttons.size() == 2) {
			ActionButton button;
			(button = (ActionButton) dialog.buttons.get(0)).place(GameCanvas.centerX - ActionButton.width / 2, dialog.panelY + dialog.panelHeight - ActionButton.height, null, button.icon);
			if (!Game.isServer) {
				button.selected = true;
			}
			dialog.primaryButton = button;
			(button = (ActionButton) dialog.buttons.get(1)).place(GameCanvas.centerX + ActionButton.width / 2, dialog.panelY + dialog.panelHeight - ActionButton.height,
					null, button.icon);
			if (!Game.isServer) {
				button.selected = false;
			}
			dialog.secondaryButton = button;
		}
	}

	public final void setMessage(String message) {
		// Wraps to the panel width minus 10 px; the wrapped lines are kept so drawDialog does no
		// wrapping each frame.
		messageLines = TextRenderer.font.wrap(message, panelWidth - 10);
	}

	public final void drawDialog(Graphics g) {
		// The back screen is painted first so this panel covers it.
		if (backScreen != null) {
			backScreen.drawDialog(g);
		}
		Game.draw(g);

		DrawUtils.drawFrame(g, panelX - 12, panelY - 20, panelWidth + 24, panelHeight + 25, 2);
		// The player is offset left and the opponent right by slideOffset. With no opponent, the
		// placeholder shows only while sliding or when fully open, at panelWidth / 4, which is 45
		// for a 180 px panel.
		EffectSpawner.player.draw(g, panelX + panelWidth / 2 - slideOffset, contentY, true);
		TextRenderer.font.drawText(g, EffectSpawner.player.displayName, panelX + panelWidth / 2 - slideOffset, contentY - 60, 2);
		if (opponent != null) {
			opponent.draw(g, panelX + panelWidth / 2 + slideOffset, contentY, true);
			TextRenderer.font.drawText(g, opponent.displayName, panelX + panelWidth / 2 + slideOffset, contentY -60, 2);
		} else if(slideOffset == panelWidth / 4 || slideSpeed != 0) {
			g.drawImage(DrawUtils.noOpponentIcon, panelX + panelWidth / 2 + slideOffset, contentY + 2, 0x20 | 0x1);
		}

		// The middle indicator appears once the portraits are more than 12 px apart.
		if (slideOffset > 12) {
			g.drawImage(DrawUtils.slideIndicator, panelX + panelWidth / 2, contentY - 24, 0x2 | 0x1);
		}

		if (leftReady) {
			// Each ready icon sits 20 px outside its own portrait, so it moves with the slide.
			g.drawImage(DrawUtils.readyIcon, (panelX + panelWidth / 2 - slideOffset) - 20, contentY, 0x20 | 0x1);
		}

		if (rightReady) {
			if (DrawUtils.readyIcon == null) {
				ErrorHandler.fail();
			} else {
				g.drawImage(DrawUtils.readyIcon, (panelX + panelWidth / 2 + slideOffset) + 20, contentY, 0x20 | 0x1);
			}
		}

		int write_pos = contentY + Game.lineHeight / 2;
		TextRenderer.font.drawText(g, new StringBuffer(String.valueOf(Strings.hitsLabel)).append(EffectSpawner.player.hits).toString(), panelX + 10, write_pos, 0);
		write_pos += Game.lineHeight;
		TextRenderer.font.drawText(g, new StringBuffer(String.valueOf(Strings.healthLabel)).append(EffectSpawner.player.health[0]).append("/").append(EffectSpawner.player.health[1]).toString(), panelX + 10, write_pos, 0);
		write_pos += Game.lineHeight;
		if (messageLines != null) {
			// write_pos advances in the loop header while index advances at the bottom of the
			// body, so each message line lands one lineHeight lower.
			for (int index = 0; index < messageLines.length; write_pos += Game.lineHeight) {
				String line = messageLines[index];
				if (countingDown) {
					// Over each 20-frame cycle the line gets one dot for frames 0–4, two for 5–9,
					// three for 10–14 and none for 15–19.
					if (Game.frame % 20 < 5) {
						line = new StringBuffer(String.valueOf(line)).append(".").toString();
					} else if (Game.frame % 20 < 10) {
						line = new StringBuffer(String.valueOf(line)).append("..").toString();
					} else if (Game.frame % 20 < 15) {
						line = new StringBuffer(String.valueOf(line)).append("...").toString();
					}
				}

				// The remaining seconds are added only to the last line, e.g. "... 12s.".
				if (secondsLeft > 0 && index == messageLines.length - 1) {
					line = new StringBuffer(String.valueOf(line)).append(" ").append(secondsLeft).append("s.").toString();
				}
				TextRenderer.font.drawText(g, line, panelX + panelWidth / 2, write_pos, 2);
				index++;
			}
		}
		Bitmap.draw(g, GameCanvas.centerX - Bitmap.width / 2, 0 + EffectSpawner.topOffset, false, 1);
		for (int nut_bam = 0; nut_bam < buttons.size(); nut_bam++) {
			ActionButton button;
			(button = (ActionButton) buttons.get(nut_bam)).draw(g, button.x, button.y);
		}
	}

	public final void tick() {
		if (backScreen != null) {
			backScreen.tick();
		}
		// slideOffset moves in steps of 5: 0, 5, ..., 45; once it reaches panelWidth / 4 it is
		// pinned there and the speed drops to 0. A negative speed runs it back to 0 the same way.
		if (slideSpeed > 0) {
			if (slideOffset < panelWidth / 4) {
				slideOffset += slideSpeed;
			} else {
				slideSpeed = 0;
				slideOffset = panelWidth / 4;
			}
		} else if (slideSpeed < 0) {
			if (slideOffset > 0) {
				slideOffset += slideSpeed;
			} else {
				slideOffset = 0;
				slideSpeed = 0;
			}
		}
		// timerStart is advanced by exactly 1000 ms instead of being set to the current time, so a
		// late tick does not stretch later seconds. After a long stall, each tick removes one more
		// second until the count catches up.
		if (secondsLeft > 0 && Game.time - timerStart > 1000L) {
			secondsLeft = (short) (secondsLeft - 1);
			timerStart += 1000L;
		}
	}

	public final void processInput() {
		int action_kth = buttons.size();
		// Keys 0 and 2 move the highlight only on a client with buttons; selected flags are
		// rewritten only when the index actually changed.
		if (!Game.isServer && action_kth > 0) {
			int previousIndex = selectedIndex;
			if (Game.isKeyDown(0)) {
				selectedIndex--;
				Game.consumeKey(0);
			} else if (Game.isKeyDown(2)) {
				selectedIndex++;
				Game.consumeKey(2);
			}

			selectedIndex = DrawUtils.clamp(selectedIndex, action_kth - 1, false);
			if (previousIndex != selectedIndex) {
				for (int index = 0; index < action_kth; index++) {
					ActionButton button;
					if (index == selectedIndex) {
						button = (ActionButton) buttons.get(index);
						button.selected = true;
					} else {
						button = (ActionButton) buttons.get(index);
						button.selected = false;
					}
				}
			}
		}

		// Key 5 presses the highlighted button on client and server alike, and is cleared so one
		// press fires once.
		if (Game.keys[5] && selectedIndex < buttons.size()) {
			((ActionButton) buttons.get(selectedIndex)).press();
			Game.clearKey(5);
		}
		updateLayout();
	}

	public final void dispose() {
		// Only the buttons in the current state's list are disposed before the superclass cleanup.
		for (int line_length = 0; line_length < buttons.size(); line_length++) {
			((ActionButton) buttons.get(line_length)).dispose();
		}
		super.dispose();
	}

	public static void cinitclone() {}

	public static void clears() {
		// Drops the shared dialog reference used by setState's state 0.
		current = null;
	}

}
