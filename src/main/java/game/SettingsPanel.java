/*
 * Runs a small centred settings dialog with two sliders and a two-way auto-potion toggle, whose
 * values live in static fields and so carry over between openings. Keys move selectedRow over the
 * three rows and step the values; touch drags a slider or taps a toggle option, and each change
 * shows a status line. The OK button sends command 4, which flags the settings as changed, clears
 * the player's automatic HP and MP items, applies the settings and sets closing, after which
 * releaseResources closes the panel.
 */
package game;

import game.com.silvershield.haitacVN.Actor;
import game.com.silvershield.haitacVN.Renderer;
import game.com.silvershield.haitacVN.SpriteList;
import game.com.silvershield.haitacVN.Fonts;
import game.com.silvershield.haitacVN.ImageLoader;

public final class SettingsPanel extends Panel
{
	/**
	 * Both sliders hold steps of 10 from 0 to 90; toggleIndex is 0 or 1 and picks the auto-potion
	 * option.
	 */
	public	static int sliderTwo;
	public static int sliderOne;
	public static int toggleIndex;
    static {Static.regClass(18); cinitclone(); }
    /**
     * Run from the static initializer when the class loads, giving defaults of 30, 30 and 0.
     */
    public static void cinitclone()
    {
        sliderTwo = 30;
        sliderOne = 30;
        toggleIndex = 0;
    }

    /**
     * Only command 4, from the OK button, does anything; other ids are ignored.
     */
    public final void onAction(int cmd, int vIdx)
    {
        switch(cmd)
        {
        case 4: //ok
            GameData.settingsChanged = true;
            closing = true;
            EffectSpawner.player.autoHpItem = null;
            EffectSpawner.player.autoMpItem = null;
            UiRefresh.applySettings();
            break;
        default:
            break;
        }
    }

    /**
     * Fixed 160 by 160 panel, centred and raised 5 px, with 28 px rows; the only button is OK,
     * also bound to the right soft key.
     */
    public final void initPanel()
    {
        font = Fonts.bold;
        resetState();
        buttons = new SpriteList();
        ButtonWidget okButton = new ButtonWidget(Resources.textOk, 4,this);
        buttons.add(okButton);
        rightCommand = okButton;
        panelWidth = 160;
        contentWidth = panelWidth;
        barWidth = 5;
        rowHeight = 28;
        panelHeight = 160;
        x = Renderer.centerX - panelWidth / 2;
        y = Renderer.centerY - panelHeight / 2 - 5;
        moveFocus(-2, false);
    }

    public final void drawPanel(Actor g)
    {
        Game.drawOverlay(g);
        int rowY = y;
        int textX = x + 30;
        drawBar(g, Renderer.centerX +(0)-barWidth/2,rowY,barWidth,panelHeight,0);
        
	    // Clip widened to the full screen width and height before the header and rows are drawn.
	    g.setClip(0,0,Renderer.centerX*2+1,Renderer.screenHeight);
        rowY += 12;
        g.setColor(-805042);
        g.fillRoundRect(x + 10, rowY, panelWidth - 20, 16, 4, 4);
        rowY += 3;
        Draw.drawLabel(g, Resources.textSettings, x + panelWidth / 2, rowY, 2, 6, 5);
        // After the header rowY is y + 15 + rowHeight, the first slider row; each later row is one
        // rowHeight lower.
        rowY += rowHeight;
        if(Game.hasKeypad())
        {
            // Highlight starts a quarter row above the row text and moves down one rowHeight per
            // selectedRow.
            int selectorY = rowY - rowHeight / 4 - 1;

            int selectorWidth = 100 + rowHeight;
            int rowTop = selectorY;
            int rowLeft = textX;

            g.setColor(-2458);
            g.fillRect(-rowHeight/2 + rowLeft + inset/2, rowTop + selectedRow * rowHeight , selectorWidth-inset/2 , rowHeight);	//selected row highlight
        }
        
        //slider icons and bars
        g.drawRegion(SliderDrawer.sheet, 0, 0, 10, 10, 0, textX + 4, rowY + 6, 3);
        SliderDrawer.drawBar(g, (byte)1, sliderOne * 10, 100, textX + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
        rowY += rowHeight;
        g.drawRegion(SliderDrawer.sheet, 0, 10, 10, 10, 0, textX + 4, rowY + 6, 3);
	    SliderDrawer.drawBar(g, (byte)2, sliderTwo*10, 100, textX + 10, rowY, 0, 12, 90, 1, false, 0, false, 0);
	    
        rowY += rowHeight;
        Fonts.title.drawString(g, Resources.textAutoPotion, textX, rowY, 0);
        // Cursor sits on option toggleIndex: the two icons are 30 px apart, at textX + 55 and
        // textX + 85.
        g.drawImage(Draw.cursor, textX + 55 + 30 * toggleIndex, rowY + 6, 3); //cursor on the chosen option
        // The icon sheet is loaded on the first draw and drawn only from the next draw on.
        if(Panel.autoIcons == null)
        	Panel.autoIcons = new AnimatedIcon(ImageLoader.load("/interface/automphp.png"), 20, 20);
        else
        {
        	Panel.autoIcons.drawFrame(0, textX + 55, rowY + 6, 0, 3, g);
        	Panel.autoIcons.drawFrame(1, textX + 85, rowY + 6, 0, 3, g);
        }
        drawStatus(g);
        if( buttons != null)
        {
            for(int index = 0; index <  buttons.size(); index++)
            {
                ButtonWidget button;
                (button = (ButtonWidget)buttons.get(index)).draw(g, button.posX, button.posY);
            }
        }
    }

    /**
     * Updates the status line first; once closing is set it closes and skips animation and input,
     * otherwise keys are read only when a keypad exists and touch always.
     */
    public final void releaseResources()
    {
        updateStatus();
        if(closing)
        {
            close();
            return;
        } else
        {
            animate();
            if(Game.hasKeypad())
                handleInput();
            handleTouch();
            return;
        }
    }

    public final void handleInput()
    {
        // Rows 0 and 1 are the sliders and 2 the toggle; up and down stop at those ends, left and
        // right go to adjustValue.
        if(Game.isKeyPressed(1))	//key U
        {
        	if(selectedRow > 0)
                selectedRow--;
            Game.clearKey(1);
        } else
        if(Game.isKeyPressed(3))	//key D
        {
            if(selectedRow < 2)
                selectedRow++;
            Game.clearKey(3);
        } else
        if(Game.isKeyPressed(0))	//key L
        {
            adjustValue(-1);
            Game.clearKey(0);
        } else
        if(Game.isKeyPressed(2))	//key R
        {
            adjustValue(1);
            Game.clearKey(2);
        } else
        if(Game.keyStates[5])	//key Fire
        {
            // The fire key is released, then the button at buttonIndex is pressed if that index is
            // within the list.
            Game.releaseKey(5);
            if(buttons != null && buttonIndex < buttons.size())
            {
                ButtonWidget button;
                button = (ButtonWidget)buttons.get(buttonIndex);
                button.press();
            }
        }
        updateButtons();
    }
    
    
    private void adjustValue(int dir)
    {
    	/**Steps the value of the selected row; sliders stay within 0..90*/
    	int tVal;
    	 
        if(selectedRow == 0)	//first slider
        {
            // Each step moves 10 and is held to 0..90, e.g. 90 + 10 gives 100 and is set back to
            // 90.
            tVal = sliderOne+= dir*10;
            if(tVal > 90) sliderOne = 90;
            if(tVal < 0) sliderOne = 0;
            showStatus((new StringBuffer(String.valueOf(Resources.settingMessages[0]))).append(sliderOne).append("%").toString());
        } else
        if(selectedRow == 1)	//second slider
        {
            tVal = sliderTwo += dir * 10;
            if(tVal > 90) sliderTwo = 90;
            if(tVal < 0) sliderTwo = 0;
            showStatus((new StringBuffer(String.valueOf(Resources.settingMessages[1]))).append(sliderTwo).append("%").toString());
        } else
        if(selectedRow == 2)	//auto-potion mode
        {
            // Both directions increment and wrap past 1 to 0, so left and right each flip the
            // toggle.
            if(++toggleIndex > 1)
                toggleIndex = 0;
            showStatus(Resources.settingMessages[2 + toggleIndex]);
        }
    }
    
    public final void handleTouch()
    {
        int baseY = y;
        int textX = x + 30;

        // Touch rows start a quarter row above where the first slider is drawn (y + 15 +
        // rowHeight), level with the keypad highlight.
        int offY = baseY + (15 + rowHeight - rowHeight/4);	//y of the first slider row
        if(Game.isPointerOver(textX + 10, offY, 90, rowHeight))
        {
            if(Game.pointerPressed || Game.pointerDragged)
            {
                // The 90 px bar splits into 9 px steps and + 5 rounds to the nearest: a press 40
                // px in gives (40 + 5) / 9 = 5, so 50; the right end gives 10, bounded to 90 by
                // Draw.clamp.
                int val = (Game.pointerX - (textX + 10) + 5) / 9;
                sliderOne = Draw.clamp(val * 10, 90, false);
                showStatus((new StringBuffer(String.valueOf(Resources.settingMessages[0]))).append(sliderOne).append("%").toString());
            }
        } else
	    if(Game.isPointerOver(textX + 10, offY + rowHeight, 90, rowHeight))
        {
            if(Game.pointerPressed || Game.pointerDragged)
            {
                int val = (Game.pointerX - (textX + 10) + 5) / 9;
                sliderTwo = Draw.clamp(val * 10, 90, false);
                showStatus((new StringBuffer(String.valueOf(Resources.settingMessages[1]))).append(sliderTwo).append("%").toString());	
            }
        } else if(Game.isTappedIn(textX + 55 - 15, offY + (rowHeight<<1), 60, rowHeight ))	//auto-potion options
        {
        	// Tap area is 60 px wide from textX + 40, covering both icons; x below textX + 70,
        	// midway between them, picks option 0.
        	if(Game.pointerPending)
	        {
	            if(Game.pointerX  < textX + 55 + 15 )
	                toggleIndex = 0;
	            else
	                toggleIndex = 1;
	            Game.pointerPending = false;
	            showStatus(Resources.settingMessages[2 + toggleIndex]);
	        }
        }
        // Base touch handling runs after this in every case.
        super.handleTouch();
    }
    
    /**
     * Sets all three values to 0, unlike the 30, 30 and 0 set by cinitclone.
     */
    public static  void clears()
    {
        sliderTwo = 0;
        sliderOne = 0;
        toggleIndex = 0;
    }
}
