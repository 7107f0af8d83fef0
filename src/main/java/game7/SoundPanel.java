/*
 * Implements a popup for sound settings: a music volume slider, an effects volume slider, and an
 * auto option with two states. The three values are statics, so every instance shares them.
 * layoutPopup must run first to set the size, position and Done button that paint and
 * updatePointer rely on. The sliders change through keys (adjustSlider) or through a pointer drag,
 * and Done (action 4) marks the settings dirty, clears the player's music and sound caches, and
 * closes the dialog.
 */
package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.Fonts;
import game7.ImageLoader;
import game7.com.silvershield.haitacVN.ObjectList;

public final class SoundPanel extends Container
{
	/**
	 * The volumes are stored as percentages in steps of 10 from 0 to 90; the slider is drawn with
	 * value*10 against 100. autoSetting is 0 or 1.
	 */
	public static int effectsVolume;
	public static int musicVolume;
	public static int autoSetting;

	static
	{
		Static.regClass(18);
		cinitclone();
	}

	public static void cinitclone()
	{
		effectsVolume = 30;
		musicVolume = 30;
		autoSetting = 0;
	}

	public final void performAction(int action, int value)
	{
		switch (action)
		{
		case 4:
			GameData.settingsDirty = true;
			closing = true;
			Effects2.player.musicCache = null;
			Effects2.player.soundCache = null;
			Dialogs.dismiss();
		}
	}

	public final void layoutPopup()
	{
		font = Fonts.labelFont;
		resetLayout();
		buttons = new ObjectList();
		Button closeButton = new Button(SoundId.doneLabel, 4, this);
		buttons.addElement(closeButton);
		focusedButton = closeButton;
		width = 160;
		baseWidth = width;
		barWidth = 5;
		rowHeight = 28;
		height = 160;
		x = (EffectSystem.centerX - width / 2);
		y = (EffectSystem.centerY - height / 2 - 5);
		setFocus(-2, false);
	}

	public final void paint(Canvas canvas)
	{
		Config.paintOverlays(canvas);
		int top = this.y;
		int left = x + 30;
		// Rows start below the title and are rowHeight apart: music, effects, then auto. In key
		// mode the highlight is drawn at the row given by selectedIndex, offset up by a quarter of
		// a row.
		paintPanel(canvas, EffectSystem.centerX - barWidth / 2, top, barWidth, height, 0);
		canvas.drawBar(EffectSystem.centerX - barWidth / 2, 0, barWidth, EffectSystem.screenHeight);
		top += 12;
		canvas.setColor(-805042);
		canvas.fillRoundRect(x + 10, top, width - 20, 16, 4, 4);
		top += 3;
		Drawing.paintTitle(canvas, SoundId.soundTitle, x + width / 2, top, 2, 6, 5);
		top += rowHeight;
		if (Config.isKeyMode())
		{
			canvas.setColor(-2458);
			canvas.fillRect(left - rowHeight / 2 + highlightInset / 2, top - rowHeight / 4 - 1 + selectedIndex * rowHeight, 100 + rowHeight - highlightInset / 2, rowHeight);
		}
		canvas.drawRegion(Overlay.volumeIcons, 0, 0, 10, 10, 0, left + 4, top + 6, 3);
		Overlay.paintSlider(canvas, (byte)1, musicVolume * 10, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);
		top += rowHeight;
		canvas.drawRegion(Overlay.volumeIcons, 0, 10, 10, 10, 0, left + 4, top + 6, 3);
		Overlay.paintSlider(canvas, (byte)2, effectsVolume * 10, 100, left + 10, top, 0, 12, 90, 1, false, 0, false, 0);
		top += rowHeight;
		Fonts.titleFont.drawString(canvas, SoundId.autoLabel, left, top, 0);
		// The marker x of left+55+30*autoSetting lines up with the two icons drawn at +55 and +85.
		// The icons are loaded on the first paint and drawn from the next one onward.
		canvas.drawImage(Drawing.selectionMarker, left + 55 + 30 * autoSetting, top + 6, 3);
		if (autoIcons == null)
			autoIcons = new Sprite(ImageLoader.load("/interface/automphp.png"), 20, 20);
		else
		{
			autoIcons.drawFrame(0, left + 55, top + 6, 0, 3, canvas);
			autoIcons.drawFrame(1, left + 85, top + 6, 0, 3, canvas);
		}
		paintMessage(canvas);
		if (buttons != null)
			for (int k = 0; k < buttons.size(); k++)
			{
				Button button;
				(button = (Button)buttons.elementAt(k)).draw(canvas, button.posX, button.posY);
			}
	}
	public final void update()
	{
		updateAnimation();
		if (closing)
		{
			updateClosing();
			return;
		}
		updateOpening();
		if (Config.isKeyMode())
			updateKeys();
		updatePointer();
	}

	/**
	 * Up and down keep selectedIndex within 0 to 2. Left and right change the selected row, and
	 * key 5 presses the focused button.
	 */
	public final void updateKeys()
	{
		if (Config.isKeyPressed(1))
		{
			if (selectedIndex > 0)
				selectedIndex -= 1;
			Config.clearKey(1);
		}
		else if (Config.isKeyPressed(3))
		{
			if (selectedIndex < 2)
				selectedIndex += 1;
			Config.clearKey(3);
		}
		else if (Config.isKeyPressed(0))
		{
			adjustSlider(-1);
			Config.clearKey(0);
		}
		else if (Config.isKeyPressed(2))
		{
			adjustSlider(1);
			Config.clearKey(2);
		}
		else if (Config.keyStates[5])
		{
			Config.clearKey(5);
			if ((buttons != null) && (focusIndex < buttons.size()))
				((Button)buttons.elementAt(focusIndex)).press();
		}
		updateButtons();
	}

	/**
	 * Volume rows move by 10 and are held between 0 and 90; for example, 90 plus 10 stays at 90.
	 * On the auto row either direction flips the setting between 0 and 1.
	 */
	private void adjustSlider(int delta)
	{
		if (selectedIndex == 0)
		{
			musicVolume += delta * 10;
			if (musicVolume > 90)
				musicVolume = 90;
			if (musicVolume < 0)
				musicVolume = 0;
			showMessage(new StringBuffer(String.valueOf(SoundId.settingMessages[0])).append(musicVolume).append("%").toString());
			return;
		}
		if (selectedIndex == 1)
		{
			effectsVolume += delta * 10;
			if (effectsVolume > 90)
				effectsVolume = 90;
			if (effectsVolume < 0)
				effectsVolume = 0;
			showMessage(new StringBuffer(String.valueOf(SoundId.settingMessages[1])).append(effectsVolume).append("%").toString());
			return;
		}
		if (selectedIndex == 2)
		{
			autoSetting += 1;
			if (autoSetting > 1)
				autoSetting = 0;
			showMessage(SoundId.settingMessages[(2 + autoSetting)]);
		}
	}
	public final void updatePointer()
	{
		// The computed top matches the music row drawn in paint, which is y+15+rowHeight, minus
		// the quarter-row offset used by the highlight.
		int top = this.y;
		int left = x + 30;
		top += 15 + rowHeight - rowHeight / 4;
		if (Config.isPointerHeldIn(left + 10, top, 90, rowHeight))
		{
			if ((Config.pointerDown) || (Config.pointerDragged))
			{
				// The pointer x maps to the volume at 9 pixels per step, rounded by +5. An offset
				// of 40 gives (45/9)*10 = 50, and an offset of 90 gives 100, which Drawing.clamp
				// then holds to the 90 bound.
				musicVolume = (Config.pointerX - (left + 10) + 5) / 9 * 10;
				musicVolume = Drawing.clamp(musicVolume, 90, false);
				showMessage(new StringBuffer(String.valueOf(SoundId.settingMessages[0])).append(musicVolume).append("%").toString());
			}
		}
		else if (Config.isPointerHeldIn(left + 10, top + rowHeight, 90, rowHeight))
		{
			if ((Config.pointerDown) || (Config.pointerDragged))
			{
				effectsVolume = (Config.pointerX - (left + 10) + 5) / 9 * 10;
				effectsVolume = Drawing.clamp(effectsVolume, 90, false);
				showMessage(new StringBuffer(String.valueOf(SoundId.settingMessages[1])).append(effectsVolume).append("%").toString());
			}
		}
		else if ((Config.isPointerOver(left + 55 - 15, top + (rowHeight << 1), 60, rowHeight)) && (Config.pointerClicked))
		{
			if (Config.pointerX < left + 55 + 15)
				autoSetting = 0;
			else
				autoSetting = 1;
			Config.pointerClicked = false;
			showMessage(SoundId.settingMessages[(2 + autoSetting)]);
		}
		super.updatePointer();
	}

	/**
	 * Sets all three values to 0, unlike cinitclone, which restores volumes of 30.
	 */
	public static void clears()
	{
		effectsVolume = 0;
		musicVolume = 0;
		autoSetting = 0;
	}
}
