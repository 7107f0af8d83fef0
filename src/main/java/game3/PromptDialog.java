/*
 * Runs a centred dialog with the hero on the left and an optional opponent on the right, a wrapped
 * message, an optional countdown and one or two buttons. setState picks the message, buttons and
 * slide direction for a numbered state and lays the buttons out, while update advances the slide
 * and countdown each frame. handleInput moves focus between buttons and activates the chosen one,
 * and the button's id comes back through onOption, which sends a one-byte code to GameClient. Any
 * child layout is updated and drawn first, beneath this dialog.
 */
package game3;

import game3.com.silvershield.haitacVN.EntityList;
import game3.com.silvershield.haitacVN.Painter;
import game3.com.silvershield.haitacVN.TextHelper;
import game3.com.silvershield.haitacVN.Screen;

public final class PromptDialog extends Layout {

    /**
     * Panel size; width / 4, which is 45 with these values, is how far each portrait slides out
     * from the centre.
     */
    private int width = 180;
    private int height = 190;

    private int left;
    private int top;

    /**
     * Baseline for the portraits; the stat lines and message are drawn below it.
     */
    private int buttonY;
    /**
     * Index into buttons of the one key 5 activates; setState resets it to 0.
     */
    private int selected;

    /**
     * Current slide distance and step per frame; positive speed slides the portraits apart,
     * negative brings them back, zero holds them.
     */
    private int slideOffset;
    private int slideSpeed;

    /**
     * Drawn on the right when set; setState clears it in states 0 and 6.
     */
    public Actor opponent;

    private String[] lines;

    private Button yesButton;
    private Button noButton;
    private Button acceptButton;
    private Button waitButton;

    private EntityList buttons = new EntityList();

    /**
     * Show the ready marks beside each portrait and choose the message and buttons in state 4.
     */
    public boolean leftReady = false;
    public boolean rightReady = false;

    private boolean animating = false;

    /**
     * Time of the last countdown tick and the seconds shown after the last message line; zero
     * hides the countdown.
     */
    private long timerStart = 0L;
    private short secondsLeft = 0;

    public short level;

    /**
     * Static reference that state 0 forwards to and clears drops.
     */
    public static PromptDialog instance;

    static {
        Static.regClass(68);
        cinitclone();
    }

    public PromptDialog() {
        this.left = Screen.centerX - width / 2;
        // Centred on screen and pushed down by half the bottom bar height; buttonY is 78 pixels
        // below the top.
        this.top = Screen.centerY - height / 2 + GameState2.barHeight / 2;
        this.buttonY = this.top + 78;

        // The second argument is the id that comes back to onOption: yes 0, no 1, accept 2, wait
        // 3.
        this.yesButton = new Button(Strings.yesText, 0, this);
        this.noButton = new Button(Strings.noText, 1, this);
        this.acceptButton = new Button(Strings.acceptText, 2, this);
        this.waitButton = new Button(Strings.waitText, 3, this);

        // If any mark image is missing, ResourceCheck.check runs before render needs them.
        if (GameObject.emptyMark == null || GameObject.alertMark == null || GameObject.readyMark == null) {
            ResourceCheck.check();
        }
    }

    public final void restoreState() {
        GameState2.state = 2;
    }

    public final void onOption(int option, int payload) {
        // Each button id maps to one byte sent to GameClient: yes sends 1, no 5, accept 4, wait 2.
        // No also shows the child layout with the child's own child.
        switch (option) {
            case 0:
                GameClient.get().send((byte) 1);
                break;
            case 1:
                GameClient.get().send((byte) 5);

                if (this.child != null) {
                    this.child.show(this.child.child);
                }
                break;
            case 2:
                GameClient.get().send((byte) 4);
                break;
            case 3:
                GameClient.get().send((byte) 2);
                break;
        }
    }

    public final void setState(byte state) {
        // Every state starts with no buttons and no dot animation; states not listed, such as 5,
        // leave the dialog with no buttons.
        this.animating = false;
        this.buttons.clear();

        switch (state) {
            case 0:
                this.slideOffset = 0;
                this.slideSpeed = 0;
                this.secondsLeft = 0;
                this.leftReady = false;
                this.rightReady = false;
                this.opponent = null;
                this.buttons.add(this.yesButton);
                this.buttons.add(this.noButton);

                setMessage(new StringBuffer(String.valueOf(Strings.levelText)).append(" ").append(this.level)
                        .append(Strings.levelSuffix).toString());

                // Forwards GameState2.dialogState to the static instance after this dialog has
                // been reset.
                if (instance != null)
                    instance.setState(GameState2.dialogState);
                break;
            case 1:
                // Waiting state: dots animate and the portraits slide apart at 5 pixels per frame.
                this.animating = true;
                this.leftReady = false;
                this.rightReady = false;
                this.slideSpeed = 5;

                setMessage(Strings.waitingText);

                this.buttons.add(this.waitButton);
                break;
            case 2:
                this.leftReady = false;
                this.rightReady = false;
                this.slideSpeed = -5;


                setMessage(Strings.cancelText);
                this.buttons.add(this.yesButton);
                this.buttons.add(this.noButton);
                this.secondsLeft = 0;
                break;
            case 3:
                // Starts a 30-second countdown measured from GameState2.time; update takes off one
                // second per elapsed 1000 ms.
                this.timerStart = GameState2.time;
                this.secondsLeft = 30;
                setMessage(Strings.askText);
                this.buttons.add(this.acceptButton);
                this.buttons.add(this.noButton);
                break;
            case 4:
                // When neither side is ready, no buttons are added and the previous message stays.
                if (this.leftReady && this.rightReady) {
                    this.secondsLeft = 0;
                    setMessage(Strings.bothReadyText);
                } else if (this.leftReady) {
                    this.secondsLeft = 0;
                    setMessage(Strings.leftReadyText);
                } else if (this.rightReady) {
                    this.buttons.add(this.acceptButton);
                    this.buttons.add(this.noButton);
                    setMessage(Strings.rightReadyText);
                }
                break;
            case 6:
                this.leftReady = false;
                this.rightReady = false;
                this.opponent = null;
                this.slideSpeed = -5;
                this.buttons.add(this.yesButton);
                this.buttons.add(this.noButton);
                this.secondsLeft = 0;
                break;
            default:
                break;
        }


        // One button is centred at the bottom; two are placed half a default width either side of
        // centre with the first focused. Focus is not set while GameState2.menuLocked is true.
        this.selected = 0;
        if (this.buttons.size() == 1) {
            Button b = (Button) this.buttons.get(0);
            b.place(Screen.centerX, this.top + this.height - Button.defaultHeight, null, b.image);

            if (!GameState2.menuLocked) {
                b.focused = true;
            }
            this.primaryButton = b;
        }

        if (this.buttons.size() == 2) {
            Button b = (Button) this.buttons.get(0);
            b.place(Screen.centerX - Button.defaultWidth / 2, this.top + this.height - Button.defaultHeight, null, b.image);

            if (!GameState2.menuLocked) {
                b.focused = true;
            }
            this.primaryButton = b;

            b = (Button) this.buttons.get(1);
            b.place(Screen.centerX + Button.defaultWidth / 2, this.top + this.height - Button.defaultHeight, null, b.image);
            if (!GameState2.menuLocked) {
                b.focused = false;
            }
            this.secondaryButton = b;
        }
    }

    public final void setMessage(String text) {
        // Wraps to the panel width less 10 pixels; render draws one line per entry.
        this.lines = TextHelper.font.wrap(text, this.width - 10);
    }

    public final void render(Painter g) {
        // The child layout is drawn first so the overlay and panel cover it.
        if (this.child != null) {
            this.child.render(g);
        }

        GameState2.drawOverlay(g);
        GameObject.drawPanel(g, this.left - 12, this.top - 20, this.width + 24, this.height + 25, 2);

        // The hero moves left and the opponent right by the same slideOffset, so they part
        // symmetrically from the centre.
        GameScreen.hero.draw(g, this.left + this.width / 2 - this.slideOffset, this.buttonY, true);

        TextHelper.font.drawText(g, GameScreen.hero.portrait, this.left + this.width / 2 - this.slideOffset, this.buttonY - 60, 2);

        if (this.opponent != null) {
            this.opponent.draw(g, this.left + this.width / 2 + this.slideOffset, this.buttonY, true);
            TextHelper.font.drawText(g, this.opponent.portrait, this.left + this.width / 2 + this.slideOffset, this.buttonY - 60, 2);
        } else if (this.slideOffset == this.width / 4 || this.slideSpeed != 0) {
            g.drawImage(GameObject.emptyMark, this.left + this.width / 2 + this.slideOffset, this.buttonY + 2, 33);
        }

        // The alert mark appears once the portraits have parted more than 12 pixels.
        if (this.slideOffset > 12) {
            g.drawImage(GameObject.alertMark, this.left + this.width / 2, this.buttonY - 24, 3);
        }

        if (this.leftReady) {

            g.drawImage(GameObject.readyMark, this.left + this.width / 2 - this.slideOffset - 20, this.buttonY, 33);
        }

        if (this.rightReady) {
            if (GameObject.readyMark == null) {
                ResourceCheck.check();
            } else {
                g.drawImage(GameObject.readyMark, this.left + this.width / 2 + this.slideOffset + 20, this.buttonY, 33);
            }
        }

        int y = this.buttonY + GameState2.lineGap / 2;

        TextHelper.font.drawText(g, new StringBuffer(String.valueOf(Strings.scoreLabel)).append(GameScreen.hero.score).toString(), this.left + 10, y, 0);
        y += GameState2.lineGap;

        TextHelper.font.drawText(g, new StringBuffer(String.valueOf(Strings.countLabel)).append(GameScreen.hero.counts[0]).append("/").append(GameScreen.hero.counts[1]).toString(), this.left + 10, y, 0);
        y += GameState2.lineGap;

        if (this.lines != null) {
            for (int i = 0; i < this.lines.length; i++) {
                String text = this.lines[i];

                if (this.animating) {
                    // Dots cycle every 20 frames: frames 0 to 4 add one, 5 to 9 add two, 10 to 14
                    // add three, and 15 to 19 add none.
                    if (GameState2.frame % 20 < 5) {
                        text = (new StringBuffer(String.valueOf(text))).append(".").toString();
                    } else if (GameState2.frame % 20 < 10) {
                        text = (new StringBuffer(String.valueOf(text))).append("..").toString();
                    } else if (GameState2.frame % 20 < 15) {
                        text = (new StringBuffer(String.valueOf(text))).append("...").toString();
                    }
                }

                // The countdown is appended only to the last line, so a last line of text becomes
                // text 12s. when 12 seconds remain.
                if (this.secondsLeft > 0 && i == this.lines.length - 1) {
                    text = new StringBuffer(String.valueOf(text)).append(" ").append(this.secondsLeft).append("s.").toString();
                }

                TextHelper.font.drawText(g, text, this.left + this.width / 2, y, 2);
                y += GameState2.lineGap;
            }
        }

        Images.draw(g, Screen.centerX - Images.width / 2, 0 + GameScreen.hudBottom, false, 1);

        for (int i = 0; i < this.buttons.size(); i++) {
            Button b = (Button) this.buttons.get(i);
            b.render(g, b.x, b.y);
        }
    }

    public final void update() {
        if (this.child != null) {
            this.child.update();
        }

        if (this.slideSpeed > 0) {
            // Slides out to width / 4, then snaps there and stops; with speed 5 and width 180 the
            // offset goes 0, 5 up to 45, and the next frame sets speed to 0.
            if (this.slideOffset < this.width / 4) {
                this.slideOffset += this.slideSpeed;
            } else {
                this.slideSpeed = 0;
                this.slideOffset = this.width / 4;
            }
        } else if (this.slideSpeed < 0) {
            // Slides back; an overshoot below zero is snapped to 0 on the next frame.
            if (this.slideOffset > 0) {
                this.slideOffset += this.slideSpeed;
            } else {
                this.slideOffset = 0;
                this.slideSpeed = 0;
            }
        }

        // Advancing timerStart by exactly 1000 rather than to the current time keeps the ticks
        // from drifting; at most one second is taken per update.
        if (this.secondsLeft > 0 && GameState2.time - this.timerStart > 1000L) {
            this.secondsLeft = (short) (this.secondsLeft - 1);
            this.timerStart += 1000L;
        }
    }

    public final void handleInput() {
        int count = this.buttons.size();

        if (!GameState2.menuLocked && count > 0) {
            int oldSelected = this.selected;

            // Key 0 moves focus back and key 2 forward, bounded to the button count by
            // GameObject.clamp.
            if (GameState2.isPressed(0)) {
                this.selected--;
                GameState2.consume(0);
            } else if (GameState2.isPressed(2)) {
                this.selected++;
                GameState2.consume(2);
            }

            this.selected = GameObject.clamp(this.selected, count - 1, false);

            // Focus flags are rewritten only when the index changed and GameState2.canPlaySound
            // returns true.
            if (oldSelected != this.selected && GameState2.canPlaySound()) {
                for (int i = 0; i < count; i++) {
                    Button b = (Button) this.buttons.get(i);

                    if (i == this.selected) {
                        b.focused = true;
                    } else {
                        b.focused = false;
                    }
                }
            }
        }

        // Key 5 activates the selected button and the key is then released; the size check skips
        // activation when selected is past the end of the list.
        if (GameState2.keys[5] && this.selected < this.buttons.size()) {
            ((Button) this.buttons.get(this.selected)).activate();
            GameState2.release(5);
        }

        layout();
    }

    public final void release() {
        // Each button is released before the base layout's own release.
        for (int i = 0; i < this.buttons.size(); i++) {
            ((Button) this.buttons.get(i)).release();
        }

        super.release();
    }

    public static void cinitclone() {}

    public static void clears() {
        // Drops the static reference so state 0 stops forwarding to it.
        instance = null;
    }
}
