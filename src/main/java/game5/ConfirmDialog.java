/*
 * Shows a modal dialog that pairs the local player against an opponent, with two portraits that
 * slide apart, a wrapped status message, an optional seconds countdown and one or two buttons.
 * setState picks the message, the ready flags, the slide direction and the buttons for a numbered
 * state, then lays the buttons out along the bottom edge. On each tick update advances the slide
 * and the countdown, and paint reads slideOffset, secondsLeft and the ready flags to draw them.
 * handleInput moves keyboard focus and presses the selected button, whose onButtonClick sends an
 * action byte through ButtonSender.
 */
package game5;

import gameplay.com.silvershield.haitacVN.EntityList;
import gameplay.com.silvershield.haitacVN.Effects;
import gameplay.com.silvershield.haitacVN.Fonts;
import gameplay.com.silvershield.haitacVN.Painter;

public final class ConfirmDialog extends Panel
{
	/**
	 * When set, setState(0) forwards Config.dialogState to this dialog if that state is nonzero;
	 * clears() resets it to null.
	 */
	public static ConfirmDialog instance;

    /**
     * selectedIndex indexes buttonGroup for keyboard focus, and setState resets it to 0 to match
     * the first button, which gets the focus.
     */
    private int width, height, x, y, textY, selectedIndex;

    /**
     * slideOffset runs from 0 to width / 4, which is 45 at the default width of 180; the sign of
     * slideSpeed gives the direction and zero means stopped.
     */
    private int slideOffset, slideSpeed;

    /**
     * While this is null, paint draws the empty-slot image on the right instead of a portrait.
     */
    public Sprite opponent;

    private String[] textLines;

    private Button yesButton, noButton, okButton, retryButton;

    /**
     * Holds only the buttons of the current state and is rebuilt on every setState; the first
     * entry is laid out on the left and becomes primaryCommand.
     */
    private EntityList buttonGroup = new EntityList();

    public boolean leftReady = false, rightReady = false;

    private boolean animating;

    private long startTime;

    /**
     * While positive, it is appended to the last message line and counted down once per second by
     * update.
     */
    private short secondsLeft;

    public short playerId;

    static
    {
        Static.regClass(68);
        cinitclone();
    }

    public final void markWaiting()
    {
        Config.gameState = 2;
    }

    public ConfirmDialog()
    {
        animating = false;
        startTime = 0;
        secondsLeft = 0;
        width = 180;
        height = 190;
        // Centers the box on the screen, for example centerX 120 gives x = 120 - 90 = 30; the
        // vertical center is shifted down by half the soft-key bar.
        x = Effects.centerX - width / 2;
        y = Effects.centerY - height / 2 + Config.softKeyHeight / 2;
        // textY is the shared baseline for the portraits, the names, the stats and the message
        // lines in paint.
        textY = y + 78;
        yesButton = new Button(Strings.labelYes, 0, this);
        noButton = new Button(Strings.labelNo, 1, this);
        okButton = new Button(Strings.labelOk, 2, this);
        retryButton = new Button(Strings.labelRetry, 3, this);
        // Reloads images only when any of the three that paint needs is missing.
        if (Gfx.emptySlotImage == null || Gfx.versusImage == null || Gfx.readyImage == null)
        {
            ResourceChecker.loadImages();
        }
    }

    /**
     * buttonIndex is the id each Button received in the constructor: 0 yes, 1 no, 2 ok, 3 retry.
     * Only "no" also navigates, by showing the back panel's own back panel; extra is ignored.
     */
    public final void onButtonClick(int buttonIndex, int extra)
    {
    	switch (buttonIndex){
    	case 0:
            ButtonSender.getInstance().sendDialogAction((byte) 1);
            break;
    	case 1:
    		ButtonSender.getInstance().sendDialogAction((byte) 5);
    		if (backPanel != null) backPanel.showPanel(backPanel.backPanel);
    		break;
    	case 2:
    		ButtonSender.getInstance().sendDialogAction((byte) 4);
    		break;
    	case 3:
    		ButtonSender.getInstance().sendDialogAction((byte) 2);
    		break;
    	}
    }

    public final void setState(byte state)
    {
        // Clearing animating and the buttons first means a state starts with no dots and no
        // buttons; state 5, any unlisted value and state 4 with neither side ready leave the
        // dialog without buttons.
        animating = false;
        buttonGroup.clear();

    	switch (state){
    	case 0:
    		slideOffset = 0;
    		slideSpeed = 0;
    		secondsLeft = 0;
    		leftReady = false;
    		rightReady = false;
    		opponent = null;
    		buttonGroup.add(yesButton);
    		buttonGroup.add(noButton);
    		setMessage(Strings.invitePrefix + " " + playerId + Strings.inviteSuffix);
    		// This re-enters setState on instance, which may be a different dialog from this one.
    		if (instance != null && Config.dialogState != 0)
    		{
    			instance.setState(Config.dialogState);
    		}
    		break;
    	case 1:
    		animating = true;
    		leftReady = false;
    		rightReady = false;
    		// A positive speed opens the portraits apart until update clamps them at width / 4.
    		slideSpeed = 5;
    		setMessage(Strings.waitingMessage);
    		buttonGroup.add(retryButton);
    		break;
    	case 2:
    		leftReady = false;
            rightReady = false;
            // A negative speed slides the portraits back toward the center until update stops them
            // at 0.
            slideSpeed = -5;
            setMessage(Strings.declinedMessage);
            buttonGroup.add(yesButton);
            buttonGroup.add(noButton);
            secondsLeft = 0;
    		break;
    	case 3:
    		// Stamps the start of a 30 second countdown that update decrements.
    		startTime = Config.currentTime;
            secondsLeft = 30;
            setMessage(Strings.countdownMessage);
            buttonGroup.add(okButton);
            buttonGroup.add(noButton);
    		break;
    	case 4:
    		if (leftReady && rightReady)
            {
                secondsLeft = 0;
                setMessage(Strings.bothReadyMessage);
            }
            else if (leftReady)
            {
                secondsLeft = 0;
                setMessage(Strings.selfReadyMessage);
            }
            else if (rightReady)
            {
                // Only when the opponent alone is ready does the local player get ok and no
                // buttons to answer with.
                buttonGroup.add(okButton);
                buttonGroup.add(noButton);
                setMessage(Strings.opponentReadyMessage);
            }
    		break;
    	case 6:
    		leftReady = false;
            rightReady = false;
            opponent = null;
            slideSpeed = -5;
            buttonGroup.add(yesButton);
            buttonGroup.add(noButton);
            secondsLeft = 0;
            break;
    	}
        selectedIndex = 0;
        int buttonCount = buttonGroup.size();
        // One button is centered; two buttons sit side by side along the bottom edge
        if (buttonCount == 1)
        {
            Button single = (Button) buttonGroup.get(0);
            // A single button is centered horizontally, with its top one default button height
            // above the bottom edge.
            single.layout(Effects.centerX, y + height - Button.defaultHeight, null, single.label);
            if (!Config.touchMode)
            {
                single.focused = true;
            }
            primaryCommand = single;
        }
        if (buttonCount == 2)
        {
            Button left = (Button) buttonGroup.get(0);
            // The two buttons sit half a default width left and right of the center, so they meet
            // at the middle.
            left.layout(Effects.centerX - Button.defaultWidth / 2, y + height - Button.defaultHeight, null, left.label);
            if (!Config.touchMode)
            {
                left.focused = true;
            }
            primaryCommand = left;
            Button right = (Button) buttonGroup.get(1);
            right.layout(Effects.centerX + Button.defaultWidth / 2, y + height - Button.defaultHeight, null, right.label);
            if (!Config.touchMode)
            {
                right.focused = false;
            }
            secondaryCommand = right;
        }
    }

    public final void setMessage(String message)
    {
        // Wraps the message to 10 pixels less than the box width, 170 at the default size.
        textLines = Fonts.regular.splitLines(message, width - 10);
    }

    public final void paint(Painter painter)
    {
        if (backPanel != null)
        {
            // The previous panel is painted first so the dialog appears on top of it.
            backPanel.paint(painter);
        }
        Config.resetClip(painter);
        Gfx.drawFrame(painter, x - 12, y - 20, width + 24, height + 25, 2);
        // The local portrait is drawn slideOffset left of center and the opponent mirrored to the
        // right, with the names 60 pixels above.
        GameWorld.player.drawPortrait(painter, x + width / 2 - slideOffset, textY, true);
        Fonts.regular.drawString(painter, GameWorld.player.name, x + width / 2 - slideOffset, textY - 60, 2);
        if (opponent != null)
        {
            opponent.drawPortrait(painter, x + width / 2 + slideOffset, textY, true);
            Fonts.regular.drawString(painter, opponent.name, x + width / 2 + slideOffset, textY - 60, 2);
        }
        else if (slideOffset == width / 4 || slideSpeed != 0)
        {
            painter.drawImage(Gfx.emptySlotImage, x + width / 2 + slideOffset, textY + 2, 33);
        }
        if (slideOffset > 12)
        {
            painter.drawImage(Gfx.versusImage, x + width / 2, textY - 24, 3);
        }
        if (leftReady)
        {
            painter.drawImage(Gfx.readyImage, x + width / 2 - slideOffset - 20, textY, 33);
        }
        if (rightReady)
        {
            // A missing ready image is loaded instead of drawn, so it first appears on a later
            // paint.
            if (Gfx.readyImage == null)
            {
                ResourceChecker.loadImages();
            }
            else
            {
                painter.drawImage(Gfx.readyImage, x + width / 2 + slideOffset + 20, textY, 33);
            }
        }
        int lineY = textY + Config.lineHeight / 2;
        Fonts.regular.drawString(painter, Strings.levelLabel + GameWorld.player.level, x + 10, lineY, 0);
        lineY += Config.lineHeight;
        Fonts.regular.drawString(painter, Strings.hpLabel + GameWorld.player.hp[0] + "/" + GameWorld.player.hp[1], x + 10, lineY, 0);
        lineY += Config.lineHeight;
        if (textLines != null)
        {
            for (int lineIndex = 0; lineIndex < textLines.length; lineIndex++)
            {
                String line = textLines[lineIndex];
                if (animating)
                {
                    // Dots cycle every 20 frames: remainders 0-4 add one dot, 5-9 two, 10-14 three
                    // and 15-19 none; frame 47 gives remainder 7 and "..".
                    if (Config.frameCount % 20 < 5)
                    {
                        line = line + ".";
                    }
                    else if (Config.frameCount % 20 < 10)
                    {
                        line = line + "..";
                    }
                    else if (Config.frameCount % 20 < 15)
                    {
                        line = line + "...";
                    }
                }
                // The countdown goes on the last line only, as in " 30s.".
                if (secondsLeft > 0 && lineIndex == textLines.length - 1)
                {
                    line = line + " " + secondsLeft + "s.";
                }
                Fonts.regular.drawString(painter, line, x + width / 2, lineY, 2);
                lineY += Config.lineHeight;
            }
        }
        Banner.draw(painter, Effects.centerX - Banner.width / 2, 0 + GameWorld.topOffset, false, 1);
        for (int buttonIndex = 0; buttonIndex < buttonGroup.size(); buttonIndex++)
        {
            Button button = (Button) buttonGroup.get(buttonIndex);
            button.paint(painter, button.posX, button.posY);
        }
    }

    public final void update()
    {
        if (backPanel != null)
        {
            backPanel.update();
        }
        if (slideSpeed > 0)
        {
            // Opening at speed 5 from 0 reaches 45 after nine ticks, and the tenth tick clamps the
            // offset to 45 and stops.
            if (slideOffset < width / 4)
            {
                slideOffset += slideSpeed;
            }
            else
            {
                slideSpeed = 0;
                slideOffset = width / 4;
            }
        }
        else if (slideSpeed < 0)
        {
            if (slideOffset > 0)
            {
                slideOffset += slideSpeed;
            }
            else
            {
                // The offset is clamped to 0 in case a step went below zero.
                slideOffset = 0;
                slideSpeed = 0;
            }
        }
        // Advancing startTime by exactly 1000 rather than to the current time keeps later seconds
        // from drifting; with startTime 0 and currentTime 1001 the count drops to 29 and startTime
        // becomes 1000.
        if (secondsLeft > 0 && Config.currentTime - startTime > 1000L)
        {
            secondsLeft--;
            startTime += 1000L;
        }
    }

    public final void handleInput()
    {
        int count = buttonGroup.size();
        if (!Config.touchMode)
        {
            if (count > 0)
            {
                int previousIndex = selectedIndex;
                // Keys 0 and 2 step the selection, and each is cleared so that one press moves
                // only one step.
                if (Config.isKeyPressed(0))
                {
                    selectedIndex--;
                    Config.clearKeyPressed(0);
                }
                else if (Config.isKeyPressed(2))
                {
                    selectedIndex++;
                    Config.clearKeyPressed(2);
                }
                selectedIndex = Gfx.limitIndex(selectedIndex, count - 1, false);
                // Focus is repainted only when the selection changed and Config.isKeyMode() holds.
                if (previousIndex != selectedIndex && Config.isKeyMode())
                {
                    for (int index = 0; index < count; index++)
                    {
                        Button button = (Button) buttonGroup.get(index);
                        if (index == selectedIndex)
                        {
                            button.focused = true;
                        }
                        else
                        {
                            button.focused = false;
                        }
                    }
                }
            }
        }
        // The size check keeps an empty button group from being indexed; the key state is cleared
        // so that one press fires only once.
        if (Config.keyStates[5] && selectedIndex < buttonGroup.size())
        {
            ((Button) buttonGroup.get(selectedIndex)).press();
            Config.clearKeyState(5);
        }
        handleSoftKeys();
    }

    public final void release()
    {
        // Disposes only the buttons of the current state before the base release.
        for (int index = 0; index < buttonGroup.size(); index++)
        {
            Button button = (Button) buttonGroup.get(index);
            button.dispose();
        }
        super.release();
    }

	public static void cinitclone()
	{  
	}

	public static void clears()
	{  
		instance= null;
	}

}
