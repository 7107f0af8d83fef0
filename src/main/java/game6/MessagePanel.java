/*
 * Runs a two-sided confirmation panel showing the local player on the left and an opponent on the
 * right, with a wrapped message, a countdown and up to two buttons. setState picks the message and
 * buttons for a state code and lays the buttons out. onButtonClick turns the four button ids into
 * actions sent through EffectManager. update slides the two figures apart or back together and
 * ticks the countdown once per second, and render draws from the fields those methods keep.
 * handleInput moves key focus between the current buttons and clicks the selected one.
 */
package game6;

import game6.com.silvershield.haitacVN.Game;
import game6.com.silvershield.haitacVN.GameFont;
import game6.com.silvershield.haitacVN.Graphics;
import game6.com.silvershield.haitacVN.ObjectList;

public final class MessagePanel extends BasePanel2
{
	private int width;
	private int height;
	private int x;
	private int y;
	/**
	 * Baseline for the figures. Names are drawn 60 pixels above it, and the score, hp and message
	 * lines are drawn below it.
	 */
	private int textY;
	private int selectedIndex;
	/**
	 * Horizontal distance of each figure from the panel centre, which update keeps between 0 and
	 * width / 4.
	 */
	private int slideOffset;
	/**
	 * Pixels added to slideOffset per update. A positive value slides the figures apart, a
	 * negative value slides them back, and zero means they are at rest.
	 */
	private int slideSpeed;
	public Actor opponent;
	private String[] wrappedLines;
	private Button confirmButton;
	private Button cancelButton;
	private Button extraButton;
	private Button thirdButton;
	private ObjectList buttons = new ObjectList();
	/**
	 * Ready flags for the left (player) and right (opponent) side. State 4 picks its message from
	 * them, and render draws a ready mark beside each side that is set.
	 */
	public boolean leftReady = false;
	public boolean rightReady = false;
	private boolean animating = false;
	/**
	 * Time the countdown last ticked; update advances it in steps of 1000.
	 */
	private long startTime = 0;
	private short secondsLeft = 0;
	/**
	 * Shown inside the state 0 message.
	 */
	public short amount;
	/**
	 * Shared reference cleared by clears. State 0 forwards GameState2.pendingState to it.
	 */
	public static MessagePanel instance;

	static
	{
		// Registers the class with Static when it loads, then calls the empty cinitclone.
		Static.regClass(68);
		cinitclone();
	}

	public MessagePanel()
	{
		this.width = 180;
		this.height = 190;
		// Centres the 180 by 190 panel and moves it down by half the command bar height.
		this.x = Game.centerX - this.width / 2;
		this.y = Game.centerY - this.height / 2 + GameState2.commandBarHeight / 2;
		this.textY = this.y + 78;
		// Each button's second argument is the id that onButtonClick switches on.
		this.confirmButton=new Button(Strings.confirmLabel,0,this);
		this.cancelButton=new Button(Strings.cancelLabel,1,this);
		
		this.extraButton=new Button(Strings.extraLabel,2,this);
		
		this.thirdButton=new Button(Strings.thirdLabel,3,this);
		
		if ((Draw.placeholderImage == null) || (Draw.centerImage == null) || (Draw.readyImage == null))
			ErrorHandler.reloadImages();
	}

	public final void resetState() {
		GameState2.panelMode = 2;
	}

	public final void onButtonClick(int buttonId, int buttonState) 
	{
		switch (buttonId) {
		case 0:
			EffectManager.getInstance().sendAction((byte)1);
			break;
		case 1:
			EffectManager.getInstance().sendAction((byte)5);
			// Id 1 also calls show on db with db's own db field, but only when db is set.
			if (this.db != null) {
				this.db.show(this.db.db);
			}
			break;
		case 2:
			EffectManager.getInstance().sendAction((byte)4);
			break;
		case 3:
			EffectManager.getInstance().sendAction((byte)2);
		}
	}

	public final void setState(byte state) 
	{
		// Every call starts with no animation and an empty button list, so buttons are rebuilt
		// each time. Unlisted states keep the previous message and show no buttons.
		this.animating = false;
		this.buttons.clear();
		switch (state)
		{
			default:
				break;
			case 3:
				// Starts a 30-second countdown measured from now. update decrements it, and render
				// appends the remaining seconds to the last message line.
				this.startTime = GameState2.currentTime;
				this.secondsLeft = 30;
				setMessage(Strings.countdownMessage);
				this.buttons.add(this.extraButton);
				this.buttons.add(this.cancelButton);
				break;
			case 2:
				this.leftReady = false;
				this.rightReady = false;
				// Negative speed slides the figures back toward the centre.
				this.slideSpeed = -5;
				setMessage(Strings.resetMessage);
				this.buttons.add(this.confirmButton);
				this.buttons.add(this.cancelButton);
				this.secondsLeft = 0;
				break;
			case 4:
				// If neither side is ready, the message stays unchanged and no buttons are shown.
				if ((this.leftReady) && (this.rightReady)) {
					this.secondsLeft = 0;
					setMessage(Strings.bothReadyMessage);
				} else if (this.leftReady) {
					this.secondsLeft = 0;
					setMessage(Strings.leftReadyMessage);
				} else if (this.rightReady) {
					this.buttons.add(this.extraButton);
					this.buttons.add(this.cancelButton);
					setMessage(Strings.rightReadyMessage);
				}
				break;
			case 1:
				// Turns on the cycling dots and slides the figures apart, with a single button.
				this.animating = true;
				this.leftReady = false;
				this.rightReady = false;
				this.slideSpeed = 5;
				setMessage(Strings.waitingMessage);
				this.buttons.add(this.thirdButton);
				break;
			case 0:
				this.slideOffset = 0;
				this.slideSpeed = 0;
				this.secondsLeft = 0;
				this.leftReady = false;
				this.rightReady = false;
				this.opponent = null;
				this.buttons.add(this.confirmButton);
				this.buttons.add(this.cancelButton);
				setMessage(new StringBuffer(String.valueOf(Strings.amountPrefix)).append(" ").append((int)this.amount).append(Strings.amountSuffix).toString());
				// Hands GameState2.pendingState to the shared instance once this state has been
				// set up.
				if (instance != null) instance.setState(GameState2.pendingState);
				break;
			case 6:
				this.leftReady = false;
				this.rightReady = false;
				this.opponent = null;
				this.slideSpeed = -5;
				this.buttons.add(this.confirmButton);
				this.buttons.add(this.cancelButton);
				this.secondsLeft = 0;
		}

		// Lay out one centered button or two side by side at the bottom of the panel
		this.selectedIndex = 0;
		if (this.buttons.size() == 1) {
			Button button = (Button)this.buttons.get(0);
			button.layout(Game.centerX, this.y + this.height - Button.buttonHeight, null, button.command);
			if (!GameState2.touchScreen) {
				button.focused = true;
			}
			this.primaryButton = button;
		}
		// Two buttons sit at centerX minus and plus buttonWidth / 2. On key devices the first is
		// focused and the second unfocused, matching selectedIndex 0. With no buttons, neither
		// branch runs and primaryButton and secondaryButton keep their earlier values.
		if (this.buttons.size() == 2) {
			Button firstButton = (Button)this.buttons.get(0);
			firstButton.layout(Game.centerX - Button.buttonWidth / 2, this.y + this.height - Button.buttonHeight, null, firstButton.command);
			if (!GameState2.touchScreen) {
				firstButton.focused = true;
			}
			this.primaryButton = firstButton;
			Button secondButton = (Button)this.buttons.get(1);
			secondButton.layout(Game.centerX + Button.buttonWidth / 2, this.y + this.height - Button.buttonHeight, null, secondButton.command);
			if (!GameState2.touchScreen) {
				secondButton.focused = false;
			}
			this.secondaryButton = secondButton;
		}
	}

	public final void setMessage(String message) {
		// Wraps to the panel width less 10, so with width 180 each line is at most 170 pixels
		// wide.
		this.wrappedLines = GameFont.defaultFont.wrap(message, this.width - 10);
	}

	public final void render(Graphics g) {
		if (this.db != null) {
			// The attached panel is drawn first, so this panel paints over it.
			this.db.render(g);
		}

		GameState2.resetGraphics(g);
		Draw.drawFrame(g, this.x - 12, this.y - 20, this.width + 24, this.height + 25, 2);

		// The player sits slideOffset left of centre and the opponent slideOffset right of it, so
		// both move outward as update grows the offset.
		EffectSender.player.draw(g, this.x + this.width / 2 - this.slideOffset, this.textY, true);
		GameFont.defaultFont.drawString(g, EffectSender.player.name, this.x + this.width / 2 - this.slideOffset, this.textY - 60, 2);

		if (this.opponent != null) {
			this.opponent.draw(g, this.x + this.width / 2 + this.slideOffset, this.textY, true);
			GameFont.defaultFont.drawString(g, this.opponent.name, this.x + this.width / 2 + this.slideOffset, this.textY - 60, 2);
		} else if ((this.slideOffset == this.width / 4) || (this.slideSpeed != 0)) {
			g.drawImage(Draw.placeholderImage, this.x + this.width / 2 + this.slideOffset, this.textY + 2, 33);
		}

		// The centre image appears only once each figure is more than 12 pixels from the centre.
		if (this.slideOffset > 12) {
			g.drawImage(Draw.centerImage, this.x + this.width / 2, this.textY - 24, 3);
		}

		// Ready marks sit 20 pixels outside each figure.
		if (this.leftReady) {
			g.drawImage(Draw.readyImage, this.x + this.width / 2 - this.slideOffset - 20, this.textY, 33);
		}
		if (this.rightReady) {
			if (Draw.readyImage == null) ErrorHandler.reloadImages(); else
			g.drawImage(Draw.readyImage, this.x + this.width / 2 + this.slideOffset + 20, this.textY, 33);
		}

		int h = this.textY + GameState2.lineHeight / 2;
		GameFont.defaultFont.drawString(g, new StringBuffer(String.valueOf(Strings.scoreLabel)).append(EffectSender.player.score).toString(), this.x + 10, h, 0);
		h += GameState2.lineHeight;
		GameFont.defaultFont.drawString(g, new StringBuffer(String.valueOf(Strings.hpLabel)).append(EffectSender.player.hpValues[0]).append("/").append(EffectSender.player.hpValues[1]).toString(), this.x + 10, h, 0);
		h += GameState2.lineHeight;

		if (this.wrappedLines != null) {
			for (int lineIndex = 0; lineIndex < this.wrappedLines.length; lineIndex++) {
				String line = this.wrappedLines[lineIndex];
				// frameCount modulo 20 adds one dot for 0 to 4, two for 5 to 9, three for 10 to 14
				// and none for 15 to 19.
				if (this.animating) {
					// Cycle one to three trailing dots while waiting
					if (GameState2.frameCount % 20 < 5)
						line = new StringBuffer(String.valueOf(line)).append(".").toString();
					else if (GameState2.frameCount % 20 < 10)
						line = new StringBuffer(String.valueOf(line)).append("..").toString();
					else if (GameState2.frameCount % 20 < 15)
						line = new StringBuffer(String.valueOf(line)).append("...").toString();
				}
				// The countdown is appended to the last wrapped line only, so 12 seconds left
				// gives a line ending in " 12s.".
				if ((this.secondsLeft > 0) && (lineIndex == this.wrappedLines.length - 1)) {
					line = new StringBuffer(String.valueOf(line)).append(" ").append((int)this.secondsLeft).append("s.").toString();
				}
				GameFont.defaultFont.drawString(g, line, this.x + this.width / 2, h, 2);
				h += GameState2.lineHeight;
			}
		}
		
			
		// Border is drawn after the text, at the top of the screen shifted by
		// EffectSender.topOffset.
		Border.draw(g, Game.centerX - Border.imageWidth / 2, 0 + EffectSender.topOffset, false, 1);

		for (int idx = 0; idx < this.buttons.size(); idx++) {
			Button button = (Button)this.buttons.get(idx);
			button.paint(g, button.x, button.y);
		}
	}

	public final void update() {
		if (this.db != null) this.db.update();
		// Sliding apart stops at width / 4. With speed 5 from 0 the offset goes 0, 5 and so on up
		// to 45, and the next update snaps it to exactly 45 and clears the speed.
		if (this.slideSpeed > 0)
		{
			if (this.slideOffset < this.width / 4)
			{
				this.slideOffset += this.slideSpeed;
			}
			else
			{
				this.slideSpeed = 0;
				this.slideOffset = MessagePanel.this.width / 4;
			}
		}
		else if (this.slideSpeed < 0)
		{
			// Sliding back stops at 0, and an offset that overshoots below 0 is snapped to 0 on
			// the following update.
			if (this.slideOffset > 0)
			{
				this.slideOffset += this.slideSpeed;
			}
			else
			{
				this.slideOffset = 0;
				this.slideSpeed = 0;
			}
		}

		// Ticks one second once more than 1000 ms have passed. Advancing startTime by 1000, rather
		// than resetting it, keeps ticks on whole seconds from the start. After a stall it catches
		// up one second per update.
		if ((this.secondsLeft > 0) && (GameState2.currentTime - this.startTime > 1000L)) {
			this.secondsLeft = ((short)(this.secondsLeft - 1));
			this.startTime += 1000L;
		}
	}

public final void onDestroy() 
{
	// Disposes the buttons of the current state, then runs the base cleanup.
	for (int idx = 0; idx < this.buttons.size(); idx++) {
		Button button = (Button)this.buttons.get(idx);
			button.dispose();
	}
	super.onDestroy();
}
	public final void handleInput()
	{	
		int cnt=this.buttons.size();
		int prevSelectedIndex;
		// Key navigation applies only on non-touch devices with at least one button. Keys 0 and 2
		// move between buttons and wrap across the ends.
		if (!GameState2.touchScreen)
		{
			if((cnt>0))
			{
				prevSelectedIndex = this.selectedIndex;
				if (GameState2.isKeyDown(0))
				{
					this.selectedIndex -= 1;
					GameState2.resetKey(0);
				}
				else if (GameState2.isKeyDown(2))
				{
					this.selectedIndex += 1;
					GameState2.resetKey(2);
				}

				this.selectedIndex = Draw.wrapIndex(this.selectedIndex, cnt - 1, false);
				// Focus moves only when the index actually changed and key navigation is active,
				// and it leaves exactly the selected button focused.
				if ((prevSelectedIndex != this.selectedIndex) && (GameState2.isKeyNavigation()))
				{
					for (int i = 0; i < cnt; i++)
					{
						Button btn = (Button)this.buttons.get(i);
						if(i==this.selectedIndex)
							btn.focused=true;
						else
							btn.focused=false;
					}
				}
			}
		}
		// Key 5 clicks the selected button in either input mode. The size check covers states with
		// no buttons, where index 0 is not valid.
		if ((GameState2.keyPressed[5]) && (this.selectedIndex < this.buttons.size()))
		{
			((Button)this.buttons.get(this.selectedIndex)).click();
			GameState2.clearKeyPressed(5);
		}
	
		handleCommands();
	}

	public static void cinitclone() {}

	/**
	 * Drops the shared instance, after which state 0 no longer forwards pendingState.
	 */
	public static void clears() {
		instance = null;
	}
}
