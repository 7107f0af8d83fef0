/*
 * Draws a framed prompt with the player's figure and name, an opponent or an empty slot beside it,
 * the player's score and progress, a wrapped message, and one or two choice buttons. setState
 * picks the message, starts or resets the slide and countdown, and lays out the buttons it puts in
 * choices. update then moves slide toward width / 4 or 0 at slideSpeed per frame and ticks the
 * countdown once per second. handleInput moves the keyboard highlight among choices and presses
 * the highlighted button on key 5. handleAction turns the four choice indices into network action
 * codes.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.Character;
import game.boss.com.silvershield.haitacVN.Effects;
import game.boss.com.silvershield.haitacVN.ObjectList;
import game.boss.com.silvershield.haitacVN.Text;

public final class PromptScreen extends GameAssets
{
    /**
     * Panel size and top-left corner, fixed in the constructor at 180 by 190.
     */
    private int width;
    private int height;
    private int x;
    private int y;
    /**
     * Baseline for the figures, 78 pixels below the panel top. Names sit 60 above it, and the
     * stats start half a line below it.
     */
    private int textY;
    private int selectedIndex; //*< index of selected menu choice
    /**
     * Distance each figure is shifted from the panel centre: 0 when together, width / 4 (45 for
     * width 180) when fully apart.
     */
    private int slide;
    /**
     * Per-frame change of slide. Positive values open, negative values close, and 0 stops.
     */
    private int slideSpeed;
    public Enemy opponent;
    private String[] lines;
    /**
     * Four reusable buttons. setState puts a subset of them into choices, and only that list is
     * drawn, navigated and disposed.
     */
    private Button firstChoice;
    private Button secondChoice;
    private Button thirdChoice;
    private Button fourthChoice;
    private ObjectList choices;
    /**
     * Public flags that choose the state-4 message and draw a mark beside each figure.
     */
    public boolean leftArrow;
    public boolean rightArrow;
    /**
     * True only in state 1, where the message lines cycle trailing dots.
     */
    private boolean animating;
    /**
     * Time of the last countdown tick. Each tick advances it by exactly 1000, so ticks stay on
     * schedule.
     */
    private long lastTickTime;
    /**
     * Seconds left. While above 0, the value is shown after the last message line.
     */
    private short countdown;
    /**
     * Inserted into the state-0 message between roundPrefix and roundSuffix.
     */
    public short roundNumber;
    public static PromptScreen instance;
    
    
    
    //constructor
    public PromptScreen()
    {
        this.choices = new ObjectList();
        this.leftArrow = false;
        this.rightArrow = false;
        this.animating = false;
        this.lastTickTime = 0;
        this.countdown = 0;
        this.width = 180;
        this.height = 190;
        // The panel centre is x + width / 2 = screenWidth, so buttons placed at screenWidth in
        // setState line up with it.
        this.x = Effects.screenWidth - this.width / 2;
        this.y = Effects.screenHeight - this.height / 2 + Input.barHeight / 2;
        this.textY = this.y + 78;
        this.firstChoice = new Button(Res.firstChoiceText, 0, this); //#constructor Button
        this.secondChoice = new Button(Res.secondChoiceText, 1, this); //#constructor Button
        this.thirdChoice = new Button(Res.thirdChoiceText, 2, this); //#constructor Button
        this.fourthChoice = new Button(Res.fourthChoiceText, 3, this); //#constructor Button
        // Errors.fail is called when any of the three images that render draws is missing.
        if (Gfx.emptySlotImage == null || Gfx.centerImage == null || Gfx.markImage == null)
        {
            Errors.fail(); //#Error
        }
    }
    
    public final void dismiss() {
        Input.nextState = 2;
    }
    
    /**
     * Each case matches the index given to a choice button in the constructor: firstChoice (0)
     * sends 1, secondChoice (1) sends 5, thirdChoice (2) sends 4 and fourthChoice (3) sends 2.
     * Index 1 also calls db.open when db is set.
     */
    public final void handleAction(final int action, final int value) {
        switch (action) {
            case 0: {
                NetworkManager.getInstance().sendAction((byte) 1);
                break;
            }
            case 1: {
                NetworkManager.getInstance().sendAction((byte) 5);
                if (db != null) {
                    db.open(db.db);
                    break;
                }
                break;
            }
            case 2: {
                NetworkManager.getInstance().sendAction((byte) 4);
                break;
            }
            case 3: {
                NetworkManager.getInstance().sendAction((byte) 2);
                break;
            }
            default:
                break;
        }
    }
    
    /**
     * Each call clears animating and the choices list, so only the buttons a state adds remain.
     * Unlisted states, such as 5 or above 6, leave no buttons and change no other field.
     */
    public final void setState(final byte state) {
        this.animating = false;
        this.choices.clear();
        switch (state) {
            // Fully resets slide, arrows, countdown and opponent and shows the round message. It
            // then passes Input.defaultState to the static instance's setState when one exists.
            case 0: {
                this.slide = 0;
                this.slideSpeed = 0;
                this.countdown = 0;
                this.leftArrow = false;
                this.rightArrow = false;
                this.opponent = null;
                this.choices.add(this.firstChoice);
                this.choices.add(this.secondChoice);
                this.setMessage(new StringBuffer().append(Res.roundPrefix).append(" ").append(this.roundNumber).append(Res.roundSuffix).toString());
                if (PromptScreen.instance != null) {
                    PromptScreen.instance.setState(Input.defaultState);
                    break;
                }
                break;
            }
            // Slides the figures apart at 5 per frame, animates the message dots and offers only
            // fourthChoice.
            case 1: {
                this.animating = true;
                this.leftArrow = false;
                this.rightArrow = false;
                this.slideSpeed = 5;
                this.setMessage(Res.waitingText);
                this.choices.add(this.fourthChoice);
                break;
            }
            // States 2 and 6 slide the figures back together, stop the countdown and restore the
            // first two buttons. State 6 also drops the opponent and keeps the current message.
            case 2: {
                this.leftArrow = false;
                this.rightArrow = false;
                this.slideSpeed = -5;
                this.setMessage(Res.cancelledText);
                this.choices.add(this.firstChoice);
                this.choices.add(this.secondChoice);
                this.countdown = 0;
                break;
            }
            case 6: {
                this.leftArrow = false;
                this.rightArrow = false;
                this.opponent = null;
                this.slideSpeed = -5;
                this.choices.add(this.firstChoice);
                this.choices.add(this.secondChoice);
                this.countdown = 0;
                break;
            }
            // Starts a 30-second countdown from the current time, which render appends to the last
            // message line, for example " 30s.".
            case 3: {
                this.lastTickTime = Input.time;
                this.countdown = 30;
                this.setMessage(Res.countdownText);
                this.choices.add(this.thirdChoice);
                this.choices.add(this.secondChoice);
                break;
            }
            // Both arrows, or only the left one, stop the countdown and add no buttons. Only the
            // right arrow adds buttons and keeps counting, and no arrow leaves just the cleared
            // list.
            case 4: {
                if (this.leftArrow && this.rightArrow) {
                    this.countdown = 0;
                    this.setMessage(Res.bothMarkedText);
                    break;
                }
                if (this.leftArrow) {
                    this.countdown = 0;
                    this.setMessage(Res.leftMarkedText);
                    break;
                }
                if (this.rightArrow) {
                    this.choices.add(this.thirdChoice);
                    this.choices.add(this.secondChoice);
                    this.setMessage(Res.rightMarkedText);
                    break;
                }
                break;
            }
        }
        // One button is centred on screenWidth, and two sit half a button width either side of it,
        // all at the panel's bottom edge. Without touch input the first button starts highlighted.
        this.selectedIndex = 0;
        if (this.choices.size() == 1) {
            final Button firstButton;
            (firstButton = (Button)this.choices.get(0)).setup(Effects.screenWidth, this.y + this.height - Button.height, null, firstButton.icon);
            if (!Input.touchInput) {
                firstButton.selected = true;
            }
            this.leftButton = firstButton;
        }
        if (this.choices.size() == 2) {
            final Button firstButton;
            (firstButton = (Button)this.choices.get(0)).setup(Effects.screenWidth - Button.width / 2, this.y + this.height - Button.height, null, firstButton.icon);
            if (!Input.touchInput) {
                firstButton.selected = true;
            }
            this.leftButton = firstButton;
            final Button secondButton;
            (secondButton = (Button)this.choices.get(1)).setup(Effects.screenWidth + Button.width / 2, this.y + this.height - Button.height, null, secondButton.icon);
            if (!Input.touchInput) {
                secondButton.selected = false;
            }
            this.rightButton = secondButton;
        }
    }
    
    public final void setMessage(final String s) {
        // Wraps to the panel width less 10 pixels. The stored lines are drawn each frame by
        // render.
        this.lines = Text.font.wrap(s, this.width - 10);
    }
    
    public final void render(final Character g) {
        // db renders first, so the panel is drawn over it.
        if (db != null) {
            db.render(g);
        }
        Input.resetGraphics(g);
        Gfx.drawFrame(g, this.x - 12, this.y - 20, this.width + 24, this.height + 25, 2);
        // The player shifts left by slide and the opponent right by the same amount, so the two
        // part symmetrically.
        Effects2.player.draw(g, this.x + this.width / 2 - this.slide, this.textY, true);
        Text.font.drawString(g, Effects2.player.name, this.x + this.width / 2 - this.slide, this.textY - 60, 2);
        if (this.opponent != null) {
            this.opponent.draw(g, this.x + this.width / 2 + this.slide, this.textY, true);
            Text.font.drawString(g, this.opponent.name, this.x + this.width / 2 + this.slide, this.textY - 60, 2);
        }
        else if (this.slide == this.width / 4 || this.slideSpeed != 0) {
            g.drawImage(Gfx.emptySlotImage, this.x + this.width / 2 + this.slide, this.textY + 2, 33);
        }
        // The centre image appears once each figure is more than 12 pixels from the centre.
        if (this.slide > 12) {
            g.drawImage(Gfx.centerImage, this.x + this.width / 2, this.textY - 24, 3);
        }
        if (this.leftArrow) {
            g.drawImage(Gfx.markImage, this.x + this.width / 2 - this.slide - 20, this.textY, 33);
        }
        if (this.rightArrow) {
            if (Gfx.markImage == null) {
                Errors.fail();
            }
            else {
                g.drawImage(Gfx.markImage, this.x + this.width / 2 + this.slide + 20, this.textY, 33);
            }
        }
        // Score and then progress as "a/b" are drawn on successive lines, and the message starts
        // one line after them.
        int statY = this.textY + Input.lineHeight / 2;
        Text.font.drawString(g, new StringBuffer().append(Res.scoreText).append(Effects2.player.score).toString(), this.x + 10, statY, 0);
        Text.font.drawString(g, new StringBuffer().append(Res.progressText).append(Effects2.player.progress[0]).append("/").append(Effects2.player.progress[1]).toString(), this.x + 10, statY += Input.lineHeight, 0);
        int lineY = statY + Input.lineHeight;
        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; ++i) {
                String s = this.lines[i];
                if (this.animating) {
                    // Dots cycle over 20 frames: frames 0-4 show one, 5-9 two, 10-14 three and
                    // 15-19 none.
                    if (Input.frame % 20 < 5) {
                        s = new StringBuffer().append(s).append(".").toString();
                    }
                    else if (Input.frame % 20 < 10) {
                        s = new StringBuffer().append(s).append("..").toString();
                    }
                    else if (Input.frame % 20 < 15) {
                        s = new StringBuffer().append(s).append("...").toString();
                    }
                }
                if (this.countdown > 0 && i == this.lines.length - 1) {
                    s = new StringBuffer().append(s).append(" ").append(this.countdown).append("s.").toString();
                }
                Text.font.drawString(g, s, this.x + this.width / 2, lineY, 2);
                lineY += Input.lineHeight;
            }
        }
        Banner.draw(g, Effects.screenWidth - Banner.width / 2, 0 + Effects2.bottomY, false, 1);
        for (int j = 0; j < this.choices.size(); ++j) {
            final Button button;
            (button = (Button)this.choices.get(j)).draw(g, button.x, button.y);
        }
    }
    
    public final void update() {
        if (db != null) {
            db.update();
        }
        // Opening adds slideSpeed while below width / 4, then snaps and stops. With width 180 and
        // speed 5 it takes 9 steps to reach 45, then one more frame to stop.
        if (this.slideSpeed > 0) {
            if (this.slide < this.width / 4) {
                this.slide += this.slideSpeed;
            }
            else {
                this.slideSpeed = 0;
                this.slide = this.width / 4;
            }
        }
        else if (this.slideSpeed < 0) {
            if (this.slide > 0) {
                this.slide += this.slideSpeed;
            }
            else {
                this.slide = 0;
                this.slideSpeed = 0;
            }
        }
        // More than 1000 ms must pass before a tick. Adding 1000 instead of copying the time keeps
        // later ticks on the original schedule.
        if (this.countdown > 0 && Input.time - this.lastTickTime > 1000L) {
            --this.countdown;
            this.lastTickTime += 1000L;
        }
    }
    
    public final void handleInput() {
        // Without touch input, keys 0 and 2 move the highlight. The old index is kept so button
        // flags are rewritten only on a real change, and only when highlighting is enabled.
        final int size = this.choices.size();
        if (!Input.touchInput && size > 0) {
            final int selectedIndex = this.selectedIndex;
            if (Input.isKeyPressed(0)) {
                --this.selectedIndex;
                Input.clearKey(0);
            }
            else if (Input.isKeyPressed(2)) {
                ++this.selectedIndex;
                Input.clearKey(2);
            }
            // Clamped to the last choice, so presses past either end keep the highlight there.
            this.selectedIndex = Gfx.clampIndex(this.selectedIndex, size - 1, false);
            if (selectedIndex != this.selectedIndex && Input.highlightEnabled()) {
                for (int i = 0; i < size; ++i) {
                    final Button button;
                    if (i == this.selectedIndex) {
                        (button = (Button)this.choices.get(i)).selected = true;
                    }
                    else {
                        (button = (Button)this.choices.get(i)).selected = false;
                    }
                }
            }
        }
        // Key 5 presses the highlighted button and releases the key so it fires once. The bounds
        // check covers states whose choices list is empty.
        if (Input.keyStates[5]) {
            if (this.selectedIndex < this.choices.size()) {
                ((Button)this.choices.get(this.selectedIndex)).press();
                Input.releaseKey(5);
            }
        }
        this.updateButtons();
    }
    
    /**
     * Disposes the buttons currently in choices, then the parent's resources.
     */
    public final void dispose() {
        for (int i = 0; i < this.choices.size(); ++i) {
            final Button button;
            (button = (Button)this.choices.get(i)).dispose();
        }
        super.dispose();
    }
    
    public static void cinitclone() {}
    
    public static void clears() {
        // Drops the static instance, so setState in state 0 stops forwarding to it.
        instance = null;
    }
    
    static {
        // Calls Static.regClass when the class loads, then runs cinitclone, which has an empty
        // body.
        Static.regClass(68);
        cinitclone();
    }
}
