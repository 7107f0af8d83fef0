/*
 * Shows a centred dialog in which the player's actor and an optional right-hand actor slide apart
 * and back, with wrapped status text and up to two buttons. setState is the entry point: each
 * state number picks the text, the slide direction, the countdown and the button set, then lays
 * the buttons out. update advances the slide offset and the one-second countdown that paint reads
 * each frame. Key and pointer input move the focus between buttons and press them, and each
 * button's tag is routed back into performAction, which sends a network action.
 */
package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.ObjectList;
import game7.com.silvershield.haitacVN.TextRenderer;

public final class DialogPanel extends Container
{
	private int width;
	private int height;
	private int x;
	private int y;
	private int textY;
	private int selected;
	/**
	 * Horizontal distance each actor is drawn from the panel centre, mirrored left and right;
	 * update keeps it between 0 and width / 4.
	 */
	private int offset;
	/**
	 * The sign gives the slide direction (positive slides apart, negative slides back) and 0 stops
	 * it; update resets it to 0 when a limit is reached.
	 */
	private int slideSpeed;
	
	/**
	 * Actor drawn on the right; while it is null, paint may draw a placeholder image in its place.
	 */
	public Actor rightPanel;
	/**
	 * Message already wrapped by setText, so paint only draws one entry per line.
	 */
	private String[] lines;
	
	//// buttons
	
	private ObjectList buttons = new ObjectList();
	private Button yesButton;
	private Button noButton;
	private Button retryButton;
	private Button stopButton;
	
	//// states
	
	public boolean leftPending = false;
	public boolean rightPending = false;
	private boolean animating = false;
	/**
	 * Time of the last countdown step; update advances it by 1000 per step rather than resetting
	 * it to the current time.
	 */
	private long timestamp = 0;
	/**
	 * Seconds left, shown after the last text line while above 0.
	 */
	private short countdown = 0;
	public short level;
	
	public static DialogPanel instance;
	
	static
	{
		Static.regClass (68);
		cinitclone();
	}
	
	
	//// methods
	
	//
	// public DialogPanel()
	//
	
	public DialogPanel()
	{
		this.width = 180;
		this.height = 190;
		// The panel is centred on screen, shifted down by half the command bar height; with height
		// 190 the top edge sits 95 above that point.
		this.x = EffectSystem.centerX - this.width / 2;
		this.y = EffectSystem.centerY - this.height / 2 + Config.commandBarHeight / 2;
		// Base line for the actors, names, marks and text, all drawn relative to it.
		this.textY = this.y + 78;
		
		// create buttons
		this.yesButton = new Button (SoundId.yesText, 0, this);
		this.noButton = new Button (SoundId.noText, 1, this);
		this.retryButton = new Button (SoundId.retryText, 2, this);
		this.stopButton = new Button (SoundId.stopText, 3, this);
		
		// load images
		if ((Drawing.placeholderImage == null) || (Drawing.linkImage == null) || (Drawing.pendingImage == null))
			ErrorHandler.loadImages();
	}
	
	//
	// public void reset()
	//
	
	public final void reset()
	{
		// Only switches Config.mode; none of this panel's own fields are touched.
		Config.mode = 2;
	}
	
	//
	// public void handleCommand (int tag, int selected)
	//
	
	public final void performAction (int tag, int selected)
	{
		switch (tag)
		{
		case 0:
			NetClient.getInstance().sendAction ((byte) 1);
			break;
			
		case 1:
			NetClient.getInstance().sendAction ((byte) 5);
			
			// The "no" action also closes the open sub panel, passing that sub panel's own sub
			// panel along.
			if (this.subPanel != null)
				this.subPanel.closeSubPanel (this.subPanel.subPanel);
			break;
			
		case 2:
			NetClient.getInstance().sendAction ((byte) 4);
			break;
			
		case 3:
			NetClient.getInstance().sendAction ((byte) 2);
			break;
		}
	}
	
	//
	// public void setState (byte state)
	//
	
	public final void setState (byte state)
	{
		// Every state starts from a stopped dot animation and an empty button list, so any state
		// value not handled below, such as 5, leaves the panel with no buttons.
		this.animating = false;
		this.buttons.clear();
		
		switch (state)
		{
		case 0:
			
			// reset animation stuff
			this.offset = 0;
			this.slideSpeed = 0;
			this.countdown = 0;
			this.leftPending = false;
			this.rightPending = false;
			this.rightPanel = null;
			
			// show buttons
			this.buttons.add (this.yesButton);
			this.buttons.add (this.noButton);
			
			// set text
			setText (SoundId.levelText + " " + this.level + SoundId.levelSuffix);
			// Repaints at once through the static instance, and only when that instance has been
			// set.
			if (instance != null)
				instance.paint (Config.graphics);
			
			break;
			
		case 1:
			
			// initialize animation
			animating = true;
			leftPending = false;
			rightPending = false;
			// A positive speed makes update slide the actors apart until offset reaches width / 4.
			slideSpeed = 5;
			
			// set text
			setText (SoundId.waitingText);
			
			// show buttons
			buttons.add (stopButton);
			break;
			
		case 2:
			
			// slide back
			leftPending = false;
			rightPending = false;
			slideSpeed = -5;
			
			// set text
			setText (SoundId.cancelledText);
			
			// show buttons
			buttons.add (yesButton);
			buttons.add (noButton);
			
			countdown = 0;
			break;
			
		case 3:
			
			// start countdown for retrying
			timestamp = Config.currentTime;
			countdown = 30;
			
			// set text
			setText (SoundId.retryCountdownText);
			
			// show buttons
			buttons.add (retryButton);
			buttons.add (noButton);
			break;
			
		case 4:
			
			// Only the right-pending case adds buttons; the other two cases leave the list empty,
			// and if neither flag is set the text stays as it was.
			if (leftPending && rightPending)
			{
				countdown = 0;
				setText (SoundId.bothPendingText);
			}
			else if (leftPending)
			{
				countdown = 0;
				setText (SoundId.leftPendingText);
			}
			else if (rightPending)
			{
				buttons.add (retryButton);
				buttons.add (noButton);
				setText (SoundId.rightPendingText);
			}
			break;
			
		case 6:
			
			// slide back
			leftPending = false;
			rightPending = false;
			rightPanel = null;
			slideSpeed = -5;
			
			// show buttons
			buttons.add (yesButton);
			buttons.add (noButton);
			
			countdown = 0;
			break;
		}
		
		// lay out buttons
		this.selected = 0;
		
		// No state adds more than two buttons, so these two cases cover every layout: one button
		// is centred, two sit half a button width on either side of the centre.
		if (this.buttons.size() == 1)
		{
			Button button = (Button) this.buttons.get (0);
			button.place (EffectSystem.centerX, this.y + this.height - Button.height, null, button.label);
			
			if (!Config.touchMode)
				button.focused = true;
			
			this.primaryButton = button;
		}
		
		if (this.buttons.size() == 2)
		{
			Button left = (Button) this.buttons.get (0);
			left.place (EffectSystem.centerX - Button.width / 2, this.y + this.height - Button.height, null, left.label);
			
			if (!Config.touchMode)
				left.focused = true;
			
			this.primaryButton = left;
			
			Button right = (Button) this.buttons.get (1);
			right.place (EffectSystem.centerX + Button.width / 2, this.y + this.height - Button.height, null, right.label);
			
			if (!Config.touchMode)
				right.focused = false;
			
			this.secondaryButton = right;
		}
	}
	
	//
	// public void setText (String text)
	//
	
	public final void setText (String text)
	{
		// Wraps to the panel width minus 10.
		this.lines = TextRenderer.shared.wrapText (text, this.width - 10);
	}
	
	//
	// public void render (Canvas canvas)
	//
	
	public final void paint (Canvas canvas)
	{
		// render sub panel
		if (this.subPanel != null)
			this.subPanel.paint (canvas);
		
		// reset clip
		Config.resetClip (canvas);
		
		// render frame
		Drawing.drawFrame (canvas, x - 12, y - 20, width + 24, height + 25, 0x2);
		
		// render left panel (player)
		Effects2.player.draw (canvas, this.x + this.width / 2 - this.offset, this.textY, true);
		TextRenderer.shared.drawString (canvas, Effects2.player.name, this.x + this.width / 2 - this.offset, this.textY - 60, 0x2);
		
		// render right panel, or placeholder
		if (this.rightPanel != null)
		{
			this.rightPanel.draw (canvas, this.x + this.width / 2 + this.offset, this.textY, true);
			TextRenderer.shared.drawString (canvas, this.rightPanel.name, this.x + this.width / 2 + this.offset, this.textY - 60, 0x2);
		}
		else if (this.offset == this.width / 4 || this.slideSpeed != 0)
			canvas.drawImage (Drawing.placeholderImage, this.x + this.width / 2 + this.offset, this.textY + 2, 33);
		
		// render link between panels
		if (this.offset > 12)
			canvas.drawImage (Drawing.linkImage, this.x + this.width / 2, this.textY - 24, 3);
		
		// render pending marks
		if (this.leftPending)
			canvas.drawImage (Drawing.pendingImage, this.x + this.width / 2 - this.offset - 20, this.textY, 33);
		if (this.rightPending)
		{
			// If the image is missing here, it is loaded and this frame skips the mark; the mark
			// is drawn from the next frame on.
			if (Drawing.pendingImage == null)
				ErrorHandler.loadImages();
			
			else
				canvas.drawImage (Drawing.pendingImage, this.x + this.width / 2 + this.offset + 20, this.textY, 33);
		}
		
		// render text
		int textY = this.textY + Config.lineHeight / 2;
		
		// player stat
		TextRenderer.shared.drawString (canvas, SoundId.statLabel + Effects2.player.statValue, this.x + 10, textY, 0x0);
		textY += Config.lineHeight;
		
		// player progress
		TextRenderer.shared.drawString (canvas, SoundId.progressLabel + Effects2.player.progress [0] + "/" + Effects2.player.progress [1], this.x + 10, textY, 0x0);
		textY += Config.lineHeight;
		
		// message
		if (this.lines != null)
			for (int i = 0; i < this.lines.length; i++)
			{
				String line = this.lines [i];
				
				// append dots when animating
				if (this.animating)
				{
					// Over each 20-tick cycle, ticks 0 to 4 add one dot, 5 to 9 add two, 10 to 14
					// add three and 15 to 19 add none, so the dots appear to grow and reset.
					if ((GameState2.tick % 20) < 5)
						line += ".";
					
					else if ((GameState2.tick % 20) < 10)
						line += "..";
					
					else if ((GameState2.tick % 20) < 15)
						line += "...";
				}
				
				// append countdown to last line
				if (this.countdown > 0 && i == this.lines.length - 1)
					line = line + " " + this.countdown + "s.";
				
				TextRenderer.shared.drawString (canvas, line, this.x + this.width / 2, textY, 0x2);
				textY += Config.lineHeight;
			}
		
		// render top bar
		Overlay.draw (canvas, EffectSystem.centerX - Overlay.width / 2, 0 + Effects2.topOffset, false, 0x1);
		
		// render buttons
		for (int i = 0; i < this.buttons.size(); i++)
		{
			Button cast = (Button) this.buttons.get (i);
			cast.draw (canvas, cast.posX, cast.posY);
		}
	}
	
	//
	// public void tick()
	//
	
	public final void update()
	{
		// tick sub panel
		if (this.subPanel != null)
			this.subPanel.update();
		
		// adjust slide animation
		if (this.slideSpeed > 0)
		{
			// Speed 5 from offset 0 steps 5, 10, ..., 45; on the next update 45 is no longer below
			// 45, so offset is pinned to 45 and the slide stops.
			if (this.offset < this.width / 4)
				this.offset += this.slideSpeed;
			else
			{
				this.slideSpeed = 0;
				this.offset = this.width / 4;
			}
		}
		else if (this.slideSpeed < 0)
		{
			// Sliding back from 45 steps down to 0, then pins offset to 0 and stops, which also
			// hides the placeholder unless the offset is at width / 4.
			if (this.offset > 0)
				this.offset += this.slideSpeed;
			else
			{
				this.offset = 0;
				this.slideSpeed = 0;
			}
		}
		
		// adjust countdown
		if (this.countdown > 0 && Config.currentTime - this.timestamp > 1000)
		{
			this.countdown--;
			this.timestamp += 1000;
		}
	}
	
	//
	// public void handleKeys()
	//
	
	public final void updateKeys()
	{
		// acquire number of buttons
		int buttons = this.buttons.size();
		
		// handle keyboard/joystick selection
		if (!Config.touchMode && buttons > 0)
		{
			// change selection
			int selectedButton = this.selected;
			
			if (Config.isKeyPressed (0))
			{
				selectedButton--;
				Config.clearKey (0);
			}
			else if (Config.isKeyPressed (2))
			{
				selectedButton++;
				Config.clearKey (2);
			}
			
			// don't go off bounds
			selectedButton = Drawing.clamp (selectedButton, buttons - 1, false);
			
			// adjust highlight if selection changed
			if (this.selected != selectedButton && Config.isKeyMode())
				for (int i = 0; i < buttons; i++)
				{
					Button cast = (Button) this.buttons.get (i);
					
					// this uniquely points out which one was selected
					if (i == selectedButton)
						cast.focused = true;
					else
						cast.focused = false;
				}
			
			this.selected = selectedButton;
		}
		
		// handle button press
		if (Config.keyStates [5] && this.selected < this.buttons.size())
		{
			Button cast = (Button) this.buttons.get (this.selected);
			cast.press();
			
			Config.clearKey (5);
		}
		
		// Input handling common to the parent container runs after this panel's own.
		super.updateButtons();
	}
	
	//
	// public void handleMouse()
	//
	
	public final void updatePointer()
	{
		// Each button handles the pointer itself before the parent container does.
		for (int i = 0; i < this.buttons.size(); i++)
		{
			Button cast = (Button) this.buttons.get (i);
			cast.handlePointer();
		}
		
		super.updatePointer();
	}
	
	public static void cinitclone()
	{
	}
	
	public static void clears()
	{
		// Drops the shared reference, so setState(0) no longer repaints through it.
		instance = null;
	}
}
