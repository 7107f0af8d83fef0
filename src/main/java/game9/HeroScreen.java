/*
 * Shows a versus-style panel: the local player is drawn left of the panel centre and an optional
 * hero actor right of it, and update() slides the two apart to width/4 or back to 0 at slideSpeed
 * pixels per frame. setState takes a state code and resets the message, the ready flags, the
 * countdown and the button list, then lays out one or two buttons along the bottom edge and binds
 * them to the soft keys. handleInput moves key focus among those buttons and presses the selected
 * one. The pressed button's id reaches onButton, which sends a byte command through EffectManager.
 * draw renders the parent first and appends animated dots and the remaining seconds to the wrapped
 * message.
 */
package game9;

import game9.com.silvershield.haitacVN.Canvas;
import game9.com.silvershield.haitacVN.EntityList;
import game9.com.silvershield.haitacVN.Fonts;
import game9.com.silvershield.haitacVN.GameConstants;

final public class HeroScreen extends Panel {

	public final void goBack() {
		// Only sets the shared next-screen value to 2; nothing else on this panel changes here.
		Game.nextScreen = 2;
	}

	/**
	 * Maps the button ids given in the constructor to command bytes: 0 sends 1, 1 sends 5, 2 sends
	 * 4 and 3 sends 2; j is unused.
	 */
	public final void onButton(int i, int j) {
		if (i == 0)
			EffectManager.getInstance().sendCommand((byte)1); else
		if (i == 1) {
			EffectManager.getInstance().sendCommand((byte)5);
			// After sending command 5, id 1 also switches the parent to its own parent when a
			// parent exists.
			if (parent != null)
				parent.switchTo(parent.parent);
		}
		// This chain is separate from the one above, but the ids are distinct, so each call sends
		// at most one command.
		if (i == 2)
			EffectManager.getInstance().sendCommand((byte)4);
		else if (i == 3)
			EffectManager.getInstance().sendCommand((byte)2);
	}

	/**
	 * Each call starts from an empty button list with animation off. Codes other than 0–4 and 6,
	 * and state 4 when neither side is ready, only reset the selection and lay out no buttons.
	 */
	public final void setState(byte byte0) {
		animating = false;
		buttons.clear();
		switch (byte0) {
		default:
			break;

		case 0:
			// State 0 resets the slide, the countdown and the opponent, and shows the level
			// message. It also forwards Game.heroScreenState to the static instance when one is
			// set.
			slideOffset = 0;
			slideSpeed = 0;
			secondsLeft = 0;
			leftReady = false;
			rightReady = false;
			hero = null;
			buttons.add(firstButton);
			buttons.add(secondButton);
			setMessage((new StringBuffer()).append(Res.levelPrefix).append(" ").append(level).append(Res.levelSuffix).toString());
			if (instance != null)
				instance.setState(Game.heroScreenState);
			break;

		case 1:
			// State 1 turns on the dot animation and slides outward at 5 pixels per frame.
			animating = true;
			leftReady = false;
			rightReady = false;
			slideSpeed = 5;
			setMessage(Res.searchingText);
			buttons.add(fourthButton);
			break;

		case 3:
			// State 3 starts a 30-second countdown from Game.currentTime, which update() lowers
			// once per elapsed second.
			timerStart = Game.currentTime;
			secondsLeft = 30;
			setMessage(Res.foundText);
			buttons.add(thirdButton);
			buttons.add(secondButton);
			break;

		case 2:
			leftReady = false;
			rightReady = false;
			// A negative speed slides both actors back toward the centre until slideOffset reaches
			// 0.
			slideSpeed = -5;
			setMessage(Res.cancelledText);
			buttons.add(firstButton);
			buttons.add(secondButton);
			secondsLeft = 0;
			break;

		case 6:
			leftReady = false;
			rightReady = false;
			// Unlike state 2, state 6 also drops the hero and sets no message, so the previous
			// lines stay on screen.
			hero = null;
			slideSpeed = -5;
			buttons.add(firstButton);
			buttons.add(secondButton);
			secondsLeft = 0;
			break;

		case 4:
			// Buttons are added only when the opponent alone is ready. When the local side is
			// ready, the list stays empty and the countdown is cleared.
			if (leftReady && rightReady) {
				secondsLeft = 0;
				setMessage(Res.bothReadyText);
			} else
			if (leftReady) {
				secondsLeft = 0;
				setMessage(Res.selfReadyText);
			} else
			if (rightReady) {
				buttons.add(thirdButton);
				buttons.add(secondButton);
				setMessage(Res.opponentReadyText);
			}
			break;
		}
		// The selection returns to the first button after every rebuild.
		selectedIndex = 0;
		// Lay out the active buttons along the bottom edge of the panel
		if (buttons.size() == 1) {
			// A single button is placed at the horizontal screen centre.
			ActionButton actionbutton = (ActionButton)buttons.get(0);
			actionbutton.place(GameConstants.centerX, y + height - ActionButton.buttonHeight, null, actionbutton.text);
			if (!Game.touchMode)
				actionbutton.focused = true;
			leftSoftKey = actionbutton;
		}
		if (buttons.size() == 2) {
			ActionButton leftButton = (ActionButton)buttons.get(0);
			// Two buttons sit half a button width to either side of centre. In key mode the left
			// one starts focused.
			leftButton.place(GameConstants.centerX - ActionButton.buttonWidth / 2, y + height - ActionButton.buttonHeight, null, leftButton.text);
			if (!Game.touchMode)
				leftButton.focused = true;
			leftSoftKey = leftButton;
			ActionButton rightButton = (ActionButton)buttons.get(1);
			rightButton.place(GameConstants.centerX + ActionButton.buttonWidth / 2, y + height - ActionButton.buttonHeight, null, rightButton.text);
			if (!Game.touchMode)
				rightButton.focused = false;
			rightSoftKey = rightButton;
		}
	}

	public final void setMessage(String s) {
		// The text is wrapped to the panel width minus 10 pixels, and the result replaces the
		// previous lines.
		lines = Fonts.regular.wrapText(s, width - 10);
	}

	public final void draw(game9.com.silvershield.haitacVN.Canvas canvas) {
		// The parent is drawn first so that this panel appears over it.
		if (parent != null)
			parent.draw(canvas);
		Game.resetCanvas(canvas);
		Draw.drawFrame(canvas, x - 12, y - 20, width + 24, height + 25, 2);
		// The player is drawn at centre minus slideOffset and the opponent at centre plus
		// slideOffset. At a full slide with width 180 the offset is 45, so the two stand 90 px
		// apart.
		EffectSpawner.player.drawAt(canvas, x + width / 2 - slideOffset, contentY, true);
		Fonts.regular.drawString(canvas, EffectSpawner.player.name, x + width / 2 - slideOffset, contentY - 60, 2);
		if (hero != null) {
			hero.drawAt(canvas, x + width / 2 + slideOffset, contentY, true);
			Fonts.regular.drawString(canvas, hero.name, x + width / 2 + slideOffset, contentY - 60, 2);
		} else
		if (slideOffset == width / 4 || slideSpeed != 0)
			canvas.drawImage(Draw.placeholderImage, x + width / 2 + slideOffset, contentY + 2, 33);
		// The versus image appears only once each actor is more than 12 px from the centre.
		if (slideOffset > 12)
			canvas.drawImage(Draw.versusImage, x + width / 2, contentY - 24, 3);
		if (leftReady)
			canvas.drawImage(Draw.readyImage, x + width / 2 - slideOffset - 20, contentY, 33);
		// If readyImage is still null, this frame calls Resources.loadImages() instead of drawing
		// it.
		if (rightReady)
			if (Draw.readyImage == null)
				Resources.loadImages();
			else
				canvas.drawImage(Draw.readyImage, x + width / 2 + slideOffset + 20, contentY, 33);
		int i = contentY + Game.lineHeight / 2;
		Fonts.regular.drawString(canvas, (new StringBuffer()).append(Res.scoreLabel).append(EffectSpawner.player.score).toString(), x + 10, i, 0);
		i += Game.lineHeight;
		Fonts.regular.drawString(canvas, (new StringBuffer()).append(Res.recordLabel).append(EffectSpawner.player.record[0]).append("/").append(EffectSpawner.player.record[1]).toString(), x + 10, i, 0);
		i += Game.lineHeight;
		if (lines != null) {
			for (int j = 0; j < lines.length; j++) {
				String s = lines[j];
				// Game.frameCount modulo 20 cycles the suffix: values 0–4 add one dot, 5–9 two,
				// 10–14 three, and 15–19 none.
				if (animating)
					if (Game.frameCount % 20 < 5)
						s = (new StringBuffer()).append(s).append(".").toString();
					else
					if (Game.frameCount % 20 < 10)
						s = (new StringBuffer()).append(s).append("..").toString();
					else
					if (Game.frameCount % 20 < 15)
						s = (new StringBuffer()).append(s).append("...").toString();
				// The countdown is appended only to the last wrapped line, for example "<text>
				// 12s.".
				if (secondsLeft > 0 && j == lines.length - 1)
					s = (new StringBuffer()).append(s).append(" ").append(secondsLeft).append("s.").toString();
				Fonts.regular.drawString(canvas, s, x + width / 2, i, 2);
				i += Game.lineHeight;
			}

		}
		ProgressBar.draw(canvas, GameConstants.centerX - ProgressBar.barWidth / 2, 0 + EffectSpawner.topMargin, false, 1);
		for (int k = 0; k < buttons.size(); k++) {
			ActionButton actionbutton = (ActionButton)buttons.get(k);
			actionbutton.draw(canvas, actionbutton.x, actionbutton.y);
		}

	}

	public final void update() {
		if (parent != null)
			parent.update();
		// With speed 5 and width 180, the outward slide goes 0, 5, … 45 over nine frames. The next
		// frame sees 45 is not below 45, then stops and snaps the offset to width/4.
		if (slideSpeed > 0) {
			if (slideOffset < width / 4)
				slideOffset += slideSpeed;
			else {
				slideSpeed = 0;
				slideOffset = width / 4;
			}
		} else
		if (slideSpeed < 0)
			if (slideOffset > 0)
				slideOffset += slideSpeed;
			else {
				slideOffset = 0;
				slideSpeed = 0;
			}
		// The start time advances by exactly 1000 ms instead of being reset to now, so frame
		// timing does not drift the count. At most one second is counted per update.
		if (secondsLeft > 0 && Game.currentTime - timerStart > 1000L) {
			secondsLeft--;
			timerStart += 1000L;
		}
	}

	public final void handleInput() {
		int i = buttons.size();
		// Key navigation runs only outside touch mode. Keys 0 and 2 lower or raise the selection,
		// which is then clamped to the last button.
		if (!Game.touchMode && i > 0) {
			int j = selectedIndex;
			if (Game.isKeyPressed(0)) {
				selectedIndex--;
				Game.clearKey(0);
			} else
			if (Game.isKeyPressed(2)) {
				selectedIndex++;
				Game.clearKey(2);
			}
			selectedIndex = Draw.clampIndex(selectedIndex, i - 1, false);
			// Focus flags are rewritten only when the selection changed and the device has a
			// keypad.
			if (j != selectedIndex && Game.hasKeypad()) {
				for (int k = 0; k < i; k++) {
					ActionButton actionbutton = (ActionButton)buttons.get(k);
					if (k == selectedIndex)
						actionbutton.focused = true;
					else
						actionbutton.focused = false;
				}

			}
		}
		// Key state 5 presses the selected button and is cleared so one press fires once. The size
		// check also covers an empty list.
		if (Game.keyStates[5] && selectedIndex < buttons.size()) {
			((ActionButton)buttons.get(selectedIndex)).press();
			Game.clearKeyState(5);
		}
		handleSoftKeys();
	}

	public final void dispose() {
		for (int i = 0; i < buttons.size(); i++) {
			ActionButton actionbutton = (ActionButton)buttons.get(i);
			actionbutton.dispose();
		}

		super.dispose();
	}

	public static void initStatics() {
	}

	public static void clears() {
		// Drops the shared instance that state 0 forwards the screen state to.
		instance = null;
	}

	public HeroScreen() {
		leftReady = false;
		rightReady = false;
		animating = false;
		timerStart = 0L;
		secondsLeft = 0;
		// The panel is a fixed 180×190, centred, pushed down by half the soft-key height. Its
		// actor row sits 78 px below the top.
		width = 180;
		height = 190;
		x = GameConstants.centerX - width / 2;
		y = (GameConstants.centerY - height / 2) + Game.softKeyHeight / 2;
		contentY = y + 78;
		// The ids 0–3 given here are the values onButton receives as i.
		firstButton = new ActionButton(Res.findText, 0, this);
		secondButton = new ActionButton(Res.backText, 1, this);
		thirdButton = new ActionButton(Res.readyText, 2, this);
		fourthButton = new ActionButton(Res.cancelText, 3, this);
		// The three images draw relies on are loaded up front if any is missing.
		if (Draw.placeholderImage == null || Draw.versusImage == null || Draw.readyImage == null)
			Resources.loadImages();
	}

	private int width;
	private int height;
	private int x;
	private int y;
	private int contentY;
	private int selectedIndex;
	/**
	 * Horizontal distance in pixels of each actor from the panel centre, ranging from 0 to
	 * width/4.
	 */
	private int slideOffset;
	/**
	 * Pixels added to slideOffset each update; 0 means no slide is in progress.
	 */
	private int slideSpeed;
	public Actor hero;
	private String lines[];
	private ActionButton firstButton;
	private ActionButton secondButton;
	private ActionButton thirdButton;
	private ActionButton fourthButton;
	private game9.com.silvershield.haitacVN.EntityList buttons = new game9.com.silvershield.haitacVN.EntityList();
	public boolean leftReady;
	public boolean rightReady;
	private boolean animating;
	private long timerStart;
	/**
	 * Whole seconds still shown in the countdown; 0 hides it.
	 */
	private short secondsLeft;
	public short level;
	public static HeroScreen instance;

	static  {
		// Registers the class under id 68 with Static, then runs the empty initStatics.
		Static.regClass(68);
		initStatics();
	}
}
