/*
 * Draws a small centred settings dialog with a music slider, a sound slider and a two-choice auto
 * mode picker, all backed by the three static fields. updateFrame drives each frame: it dismisses
 * the panel once closeRequested is set, otherwise it updates the children, sends key input to
 * handleNavigation in key mode and then runs handleTouch. Both input paths write the same statics
 * and report the new value through setHint. The title button's action 4 arrives in onKeyAction,
 * which closes the panel and reloads Storage.
 */
package game6;

import game6.com.silvershield.haitacVN.Fonts;
import game6.com.silvershield.haitacVN.Game;
import game6.com.silvershield.haitacVN.Graphics;
import game6.com.silvershield.haitacVN.ImageLoader;
import game6.com.silvershield.haitacVN.ObjectList;

public final class SettingsPanel extends BasePanel {
	
	/**
	 * Volumes run from 0 to 90 in steps of 10; autoPhpMode is 0 or 1 and selects the left or right
	 * icon.
	 */
	public static int soundVolume;
	public static int musicVolume;
	public static int autoPhpMode;

	static {
		Static.regClass(18);
		initDefaults();
	}

	public static void initDefaults() {
		soundVolume = 30;
		musicVolume = 30;
		autoPhpMode = 0;
	}
	public final void onKeyAction(int action, int param) {
		switch (action) {
		default:
			break;
		case 4: { // close screen
			// Besides closing, clears the pending menu and popup and reloads stored data.
			GameData.exitRequested = true;
			closeRequested = true;
			EffectSender.current.pendingMenu = null;
			EffectSender.current.pendingPopup = null;
			Storage.load();
			break;
		}
		}
	}

	public final void initLayout() {
		font = Fonts.titleFont;
		setupBase();
		children = new ObjectList();
		Button titleButton = new Button(Strings.titleSettings, 4, this);
		children.add(titleButton);
		focusedButton = titleButton;
		// Fixed 160 by 160 panel centred on screen and raised 5 px, with rows 28 px apart.
		panelWidth = 160;
		innerWidth = panelWidth;
		sideWidth = 5;
		rowHeight =	28;
		panelHeight = 160;
		panelX = Game.centerX - panelWidth / 2;
		panelY = Game.centerY - panelHeight / 2 - 5;
		setFocus(-2, false);
	}

	public final void drawPanel(Graphics g) {
		GameState2.drawOverlay(g);
		int k1 = panelY;
		int l1 = panelX + 30;
		drawDimmer(g, Game.centerX - sideWidth / 2, k1, sideWidth, panelHeight, 0);
		g.setClip(Game.centerX - sideWidth / 2, 0, sideWidth, Game.screenHeight);
		// The header bar sits 12 px below the top; with rowHeight 28 the music row is drawn at
		// panelY + 43, sound at + 71 and auto mode at + 99.
		k1 += 5 + 7;
		g.setColor(-805042);
		g.fillRoundRect(panelX + 10, k1, panelWidth - 20, 16, 4, 4);
		k1 += 3;
		Draw.drawText(g, Strings.titlePanel, panelX + panelWidth / 2, k1, 2, 6, 5);
		k1 += rowHeight;
		if (GameState2.isNavMode()) {
			g.setColor(-2458);
			// The highlight follows selectedIndex 0 to 2 in the same order as the rows below.
			g.fillRect(l1 - rowHeight / 2 + offsetY / 2, k1 - rowHeight / 4 - 1 + selectedIndex * rowHeight, 100 + rowHeight - offsetY / 2, rowHeight);
		}
		g.drawImage(Border.frameImage, 0, 0, 10, 10, 0, l1 + 4, k1 + 6, 3);
		Border.drawBorder(g, (byte) 1, musicVolume * 10, 100, l1 + 10, k1, 0, 12, 90, 1, false, 0, 
				false, 0);
		k1 += rowHeight;
		g.drawImage(Border.frameImage, 0, 10, 10, 10, 0, l1 + 4, k1 + 6, 3);
		Border.drawBorder(g, (byte) 2, soundVolume * 10, 100, l1 + 10, k1, 0, 12, 90, 1, false, 0, 
				false, 0);
		k1 += rowHeight;
		Fonts.headerFont.drawString(g, Strings.labelAutoPhp, l1, k1, 0);
		// The cursor moves 30 px right when autoPhpMode is 1, matching the second icon.
		g.drawImage(Draw.cursorImage, l1 + 55 + 30 * autoPhpMode, k1 + 6, 3);
		// The icon sheet loads on the first frame that needs it, so that frame draws no icons.
		if (BasePanel.autoIcon == null)
			BasePanel.autoIcon = new FrameDef(ImageLoader.load("/interface/automphp.png"), 20, 20);
		else {
			BasePanel.autoIcon.draw(0, l1 + 55, k1 + 6, 0, 3, g);
			BasePanel.autoIcon.draw(1, l1 + 55 + 30, k1 + 6, 0, 3, g);
		}
		drawChildren(g);
		if (children == null)
			return;
		for (int l2 = 0; l2 < children.size(); l2++) {
			Button button = (Button) children.get(l2);
			button.draw(g, button.posX, button.posY);
		}

	}

	public final void updateFrame() {
		tickBase();
		if (closeRequested) {
			dismiss();
			return;
		}
		updateChildren();
		if (GameState2.isNavMode())
			handleNavigation();
		handleTouch();
	}

	public final void handleNavigation() {
		// Up and Down move between rows 0 to 2 and stop at the ends.
		if(GameState2.isKeyDown(1)) {
			if(selectedIndex > 0) 
				selectedIndex--;
			GameState2.consumeKey(1);
		} 
		else if(GameState2.isKeyDown(3)) {
			if(selectedIndex < 2) 
				selectedIndex++;
			GameState2.consumeKey(3);
		} 
		else if(GameState2.isKeyDown(0)) {
			adjustSetting(-1);
			GameState2.consumeKey(0);
		}
		else if(GameState2.isKeyDown(2)) {
			adjustSetting(1);
			GameState2.consumeKey(2);
		}
		else if(GameState2.keys[5]) {
			GameState2.releaseKey(5);
			if(children != null && focusIndex < children.size())
				((Button)children.get(focusIndex)).activate();
		}
		clampSelection();
		
	}

	/**
	 * Steps the selected volume by 10 and clamps it to 0..90, so 90 + 10 stays 90; on row 2 either
	 * direction toggles the mode.
	 */
	private void adjustSetting(int direction) {
		if(selectedIndex == 0) {
			musicVolume+=direction*10;
			if(musicVolume > 90)
				musicVolume = 90;
			if(musicVolume < 0)
				musicVolume = 0;
			setHint(Strings.settingLabels[0] + musicVolume+ "%");
		} else if(selectedIndex==1) {
			soundVolume+=direction*10;
			if(soundVolume > 90)
				soundVolume = 90;
			if(soundVolume < 0)
				soundVolume = 0;
			setHint(Strings.settingLabels[1] + soundVolume+ "%");
		} else if(selectedIndex==2) {
			autoPhpMode++;
			if(autoPhpMode > 1)
				autoPhpMode = 0;
			setHint(Strings.settingLabels[2 + autoPhpMode]);
		}
		
	}

	public final void handleTouch() {
		int k1 = panelY;
		int l1 = panelX + 30;
		// Hit rows start a quarter row above the drawn rows: 15 + 28 - 7 gives panelY + 36,
		// against the music row drawn at panelY + 43.
		k1 += 5 + 10 + rowHeight - rowHeight / 4;
		if (GameState2.isHovered(l1 + 10, k1, 90, rowHeight)) {
			if (GameState2.touchPressed || GameState2.touchReleased) {
				// Maps the touch to a volume in 9 px steps: 40 px into the track gives (40 + 5) /
				// 9 = 5, so 50; the result goes through Draw.clampIndex with bound 90.
				musicVolume = Draw.clampIndex((GameState2.touchX - (l1 + 10) + 5) / 9 * 10, 90, false);
				setHint(Strings.settingLabels[0] + musicVolume + "%");
			}
		}
		else 
			if (GameState2.isHovered(l1 + 10, k1 + rowHeight, 90, rowHeight)) {
				if (GameState2.touchPressed || GameState2.touchReleased) {
					soundVolume = Draw.clampIndex((GameState2.touchX - (l1 + 10) + 5) / 9 * 10, 90, false);
					setHint(Strings.settingLabels[1] + soundVolume + "%");
				}
			}
			else 
				if (GameState2.isTapped(l1 + 55 - 15, k1 + rowHeight * 2, 60, rowHeight) && GameState2.touchUsed) {
					if (GameState2.touchX < l1 + 55 + 15)
						autoPhpMode = 0;
					else
						autoPhpMode = 1;
					GameState2.touchUsed = false;
					setHint(Strings.settingLabels[2 + autoPhpMode]);
				}
		super.handleTouch();
	}
	/**
	 * Zeroes all three settings, unlike initDefaults, which sets 30, 30 and 0.
	 */
	public static void resetStatics() {
		soundVolume = 0;
		musicVolume = 0;
		autoPhpMode = 0;
	}

}
