/*
 * Runs the duel matchmaking screen, drawing the local player on the left and the opponent on the
 * right above a wrapped status message and up to two buttons. setState takes a state byte and
 * rebuilds the message, the visible buttons and the ready flags, and it sets a slide direction.
 * update then moves the two portraits apart or together each frame and ticks the countdown against
 * Config.time. handleKeys moves the keyboard highlight and presses buttons, and each button
 * reaches onCommand with its id, which sends a command byte through Controller. The slots list,
 * slideOffset/slideSpeed and countdown/timerStart are the state these methods share.
 */
package game10;

import game10.com.silvershield.haitacVN.Attack;
import game10.com.silvershield.haitacVN.Effects;
import game10.com.silvershield.haitacVN.ItemList;
import game10.com.silvershield.haitacVN.TextUtil;

public final class DuelPanel extends KeyInput {

    /**
     * Static reference that setState(0) forwards Config.idleState to when it is set; clears()
     * resets it to null.
     */
    public static DuelPanel current;
    /**
     * left and top are computed once, at construction, so the panel is centred on
     * Effects.centerX/centerY and shifted down by half the bottom bar; with width 180, left =
     * centerX - 90. infoY, 78 px below top, is the baseline for both portraits, the ready marks
     * and the stats. selectedIndex, slideOffset and slideSpeed start at 0.
     */
    private int width = 180,
            height = 190,
            left = Effects.centerX - width / 2,
            top = Effects.centerY - height / 2 + Config.bottomBar / 2,
            infoY = top + 78, selectedIndex, slideOffset, slideSpeed;
    public Unit opponent;
    private String[] messageLines;
    private ButtonWidget actionFirst,
            actionSecond,
            actionThird,
            actionFourth;
    /**
     * Holds only the buttons of the current state, in on-screen left-to-right order, so
     * selectedIndex indexes into it directly.
     */
    private ItemList slots = new ItemList();
    public boolean leftReady = false,
            rightReady = false;
    private boolean animating = false;
    private long timerStart = 0;
    /**
     * Seconds left, appended to the last message line while positive; update lowers it by one per
     * 1000 ms of Config.time.
     */
    private short countdown = 0;
    public short roundNumber;

    /**
     * The second ButtonWidget argument is the id that comes back as cmd in onCommand (0 join, 1
     * back, 2 accept, 3 cancel). The image check covers the three images that draw uses.
     */
    public DuelPanel() {
        actionFirst = new ButtonWidget(Resources.joinText, 0, this);
        actionSecond = new ButtonWidget(Resources.backText, 1, this);
        actionThird = new ButtonWidget(Resources.acceptText, 2, this);
        actionFourth = new ButtonWidget(Resources.cancelText, 3, this);
        if (Draw.noMark == null || Draw.flash == null || Draw.readyMark == null) {
            ResourceLoader.fail();
        }
    }

    public final void goToMenu() {
        Config.mode = 2;
    }

    /**
     * Maps button ids to command bytes: 0 sends 1, 1 sends 5, 2 sends 4 and 3 sends 2. Any other
     * id does nothing.
     */
    public final void onCommand(int cmd, int track) {
        switch (cmd) {
            case 0:
                Controller.instance().sendCommand((byte) 1);
                break;

            case 1:
                Controller.instance().sendCommand((byte) 5);
                // Back also leaves the screen by showing the parent's own parent, but only when
                // this panel has a parent.
                if (parent != null) {
                    parent.show(parent.parent);
                }
                break;

            case 2:
                Controller.instance().sendCommand((byte) 4);
                break;

            case 3:
                Controller.instance().sendCommand((byte) 2);
                break;
        }

    }

    /**
     * animating and slots are cleared first, so every state starts with no buttons and no dots and
     * adds only its own. A state with no case, such as 5, leaves no buttons and keeps the old
     * message.
     */
    public final void setState(byte state) {
        animating = false;
        slots.clear();

        switch (state) {
            case 0:
                slideOffset = 0;
                slideSpeed = 0;
                countdown = 0;
                leftReady = false;
                rightReady = false;
                opponent = null;
                slots.add(actionFirst);
                slots.add(actionSecond);
                // Builds the intro message around roundNumber, e.g. intro text, a space, then "3",
                // then the suffix.
                setMessage(Resources.duelIntroText + " " + roundNumber + Resources.duelIntroSuffix);

                if (current != null) {
                    current.setState(Config.idleState);
                }
                break;

            case 1:
                // Turns on the animated dots in draw, and a positive speed makes update slide the
                // portraits apart until they reach width/4.
                animating = true;
                leftReady = false;
                rightReady = false;
                slideSpeed = 5;
                setMessage(Resources.duelSearchingText);
                slots.add(actionFourth);
                break;

            case 2:
                leftReady = false;
                rightReady = false;
                // A negative speed slides the portraits back together until slideOffset reaches 0.
                slideSpeed = -5;
                setMessage(Resources.duelCancelledText);
                slots.add(actionFirst);
                slots.add(actionSecond);
                countdown = 0;
                break;

            case 3:
                // Starts a 30-second countdown measured from the current Config.time.
                timerStart = Config.time;
                countdown = 30;
                setMessage(Resources.duelFoundText);
                slots.add(actionThird);
                slots.add(actionSecond);
                break;

            case 4:
                // When both sides are ready, or only the left, no buttons are added. When only the
                // right is ready, accept and back come back. When neither is ready there are no
                // buttons and the message is unchanged.
                if (leftReady && rightReady) {
                    countdown = 0;
                    setMessage(Resources.duelBothReadyText);
                } else if (leftReady) {
                    countdown = 0;
                    setMessage(Resources.duelWaitingText);
                } else if (rightReady) {
                    slots.add(actionThird);
                    slots.add(actionSecond);
                    setMessage(Resources.duelOpponentReadyText);
                }
                break;

            case 6:
                // Like state 2 but it also drops the opponent and keeps the previous message.
                leftReady = false;
                rightReady = false;
                opponent = null;
                slideSpeed = -5;
                slots.add(actionFirst);
                slots.add(actionSecond);
                countdown = 0;
                break;
        }

        DuelPanel dp = this;
        dp.selectedIndex = 0;

        // One button is centred at the bottom, and two sit at centerX ∓ ButtonWidget.WIDTH/2.
        // Without touch controls the first button is highlighted to match selectedIndex 0. No case
        // places more than two buttons.
        if (dp.slots.size() == 1) {
            ButtonWidget btn = (ButtonWidget) dp.slots.get(0);
            btn.place(Effects.centerX, dp.top + dp.height - ButtonWidget.HEIGHT, null, btn.skin);
            if (!Config.touchControls) {
                btn.selected = true;
            }
            dp.leftButton = btn;
        } else if (dp.slots.size() == 2) {
            ButtonWidget btn;
            btn = (ButtonWidget) dp.slots.get(0);
            btn.place(Effects.centerX - ButtonWidget.WIDTH / 2, dp.top + dp.height - ButtonWidget.HEIGHT, null, btn.skin);
            if (!Config.touchControls) {
                btn.selected = true;
            }
            dp.leftButton = btn;

            btn = (ButtonWidget) dp.slots.get(1);
            btn.place(Effects.centerX + ButtonWidget.WIDTH / 2, dp.top + dp.height - ButtonWidget.HEIGHT, null, btn.skin);
            if (!Config.touchControls) {
                btn.selected = false;
            }
            dp.rightButton = btn;
        }

    }

    public final void setMessage(String text) {
        // Wraps to 10 px less than the panel width, 170 px at the default size.
        messageLines = TextUtil.text.wrap(text, width - 10);
    }

    public final void draw(Attack g) {
        // The parent is painted first so this panel draws over it.
        if (parent != null) {
            parent.draw(g);
        }
        Config.drawFrame(g);
        Draw.drawPanel(g, left - 12, top - 20, width + 24, height + 25, 2);

        // The player is offset left and the opponent right by the same slideOffset, so the two
        // mirror each other around the centre.
        EffectSender.player.draw(g, left + width / 2 - slideOffset, infoY, true);
        TextUtil.text.drawText(g, EffectSender.player.name, left + width / 2 - slideOffset, infoY - 60, 2);

        if (opponent != null) {
            opponent.draw(g, left + width / 2 + slideOffset, infoY, true);
            TextUtil.text.drawText(g, opponent.name, left + width / 2 + slideOffset, infoY - 60, 2);
        } else if (slideOffset == width / 4 || slideSpeed != 0) {
            g.drawImage(Draw.noMark, left + width / 2 + slideOffset, infoY + 2, 33);
        }

        if (slideOffset > 12) {
            g.drawImage(Draw.flash, left + width / 2, infoY - 24, 3);
        }

        if (leftReady) {
            g.drawImage(Draw.readyMark, left + width / 2 - slideOffset - 20, infoY, 33);
        }
        if (rightReady) {
            if (Draw.readyMark == null) {
                ResourceLoader.fail();
            } else {
                g.drawImage(Draw.readyMark, left + width / 2 + slideOffset + 20, infoY, 33);
            }
        }

        int statY = infoY + Config.lineHeight / 2;
        TextUtil.text.drawText(g, Resources.hpLabel + EffectSender.player.hp, left + 10, statY, 0);
        statY += Config.lineHeight;
        TextUtil.text.drawText(g, Resources.ammoLabel + EffectSender.player.ammo[0] + "/" + EffectSender.player.ammo[1], left + 10, statY, 0);
        statY += Config.lineHeight;

        if (messageLines != null) {
            for (int i = 0; i < messageLines.length; i++) {
                String line = messageLines[i];

                if (animating) {
                    // The dots cycle over 20 frames: frames 0–4 add one, 5–9 two, 10–14 three and
                    // 15–19 none.
                    if (Config.frame % 20 < 5) {
                        line += ".";
                    } else if (Config.frame % 20 < 10) {
                        line += "..";
                    } else if (Config.frame % 20 < 15) {
                        line += "...";
                    }
                }

                // Only the last wrapped line gets the countdown, e.g. "... 30s.".
                if (countdown > 0 && i == messageLines.length - 1) {
                    line += " " + countdown + "s.";
                }

                TextUtil.text.drawText(g, line, left + width / 2, statY, 2);
                statY += Config.lineHeight;
            }
        }

        Banner.draw(g, Effects.centerX - Banner.width / 2, 0 + EffectSender.bannerY, false, 1);

        for (int i = 0; i < slots.size(); i++) {
            ButtonWidget btn = (ButtonWidget) slots.get(i);
            btn.draw(g, btn.posX, btn.posY);
        }
    }

    public final void update() {
        if (parent != null) {
            parent.update();
        }

        // With speed 5 from 0 the offset goes 5, 10, … 45. The next update finds it no longer
        // below 45, so it stops the slide and pins the offset to exactly width/4 even if the steps
        // overshot. The negative branch mirrors this down to 0.
        if (slideSpeed > 0) {
            if (slideOffset < width / 4) {
                slideOffset += slideSpeed;
            } else {
                slideSpeed = 0;
                slideOffset = width / 4;
            }
        } else if (slideSpeed < 0) {
            if (slideOffset > 0) {
                slideOffset += slideSpeed;
            } else {
                slideOffset = 0;
                slideSpeed = 0;
            }
        }

        // timerStart advances by 1000 rather than resetting to now, so late frames don't stretch
        // the count. After a long stall it drops one second per update until it catches up.
        if (countdown > 0 && Config.time - timerStart > 1000) {
            countdown--;
            timerStart += 1000;
        }
    }

    public final void handleKeys() {
        int count = slots.size();

        // Keys 0 and 2 move the highlight only without touch controls and only when there are
        // buttons. The highlight is redrawn only when the index actually changed.
        if (!Config.touchControls && count > 0) {
            int before = selectedIndex;

            if (Config.isPressed(0)) {
                selectedIndex--;
                Config.consume(0);
            } else if (Config.isPressed(2)) {
                selectedIndex++;
                Config.consume(2);
            }

            selectedIndex = Draw.clamp(selectedIndex, count - 1, false);

            if (before != selectedIndex) {
                for (int i = 0; i < count; i++) {
                    ButtonWidget btn = (ButtonWidget) slots.get(i);
                    if (i == selectedIndex) {
                        btn.selected = true;
                    } else {
                        btn.selected = false;
                    }
                }
            }
        }

        // Key 5 presses the highlighted button. The size check covers states that leave slots
        // empty, and clearing the key stops one press from firing every frame.
        if (Config.keys[5] && selectedIndex < slots.size()) {
            ((ButtonWidget) slots.get(selectedIndex)).press();
            Config.clearKey(5);
        }

        handleButtons();
    }

    public final void disposeSlots() {
        // Each button is disposed before the inherited cleanup runs.
        for (int i = 0; i < slots.size(); i++) {
            ButtonWidget btn = (ButtonWidget) slots.get(i);
            btn.dispose();
        }

        super.disposeSlots();
    }

    static {
        Static.regClass(68);
        cinitclone();
    } 
    public static void cinitclone()
    {
    } 
    public static void clears()
    {
        // Drops the static reference so setState(0) no longer forwards to it.
        current = null;
    }
}
