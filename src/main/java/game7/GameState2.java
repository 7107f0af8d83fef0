package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.Fonts;
import game7.com.silvershield.haitacVN.ObjectList;

/**
 * The running game's world: what the server would send is set up here at the start, then ticked
 * and painted by the game canvas's loop.
 */
public class GameState2 {

    public static int tick;
    public static TileMap map = new TileMap(20, 20);
    /** Set while the menu of a selected actor is shown. */
    public static boolean menuShown;
    private static boolean started;
    /** The other players on the map (PlayerSprite). */
    public static ObjectList players = new ObjectList();
    /** The duel dialog's states in the order the server sends them (key 4 plays the next). */
    private static final byte[] duelStates = {0, 1, 3, 4, 2, 6};
    /**
     * Index into duelStates of the shown state: 0 when key 4 opens the dialog, and past the last
     * entry the dialog closes.
     */
    private static int duelStep;
    /** The open panel screen (the equipment screen), under the open popup. */
    public static Container screen;
    //// quest dialogue, messages and the notice item
    public static NpcMenu npcMenu = new NpcMenu();
    public static DialogBox dialogBox = new DialogBox();
    public static String message;
    public static boolean messageBoxed;
    public static int messageUntil;
    public static NoticeBox noticeBox;
    public static boolean noticeShown;
    //// the foe and its skills (stage scripts)
    public static Actor foe;
    /** The stage scripts running now (StageScript), each until it disposes of itself. */
    public static ObjectList scripts = new ObjectList();
    /** The skill ids keys 6, 7, 8 and 9 make the foe cast: a shot, a ring, a strike, a summon. */
    public static final int[] foeSkills = { 5, 3, 65, 110 };

    /** The world that the server would send, set up once at the start. */
    public static void start() {
        // Set before the setup so that update calls start only once.
        started = true;
        // world: players and NPC
        if (Effects2.player == null) {
            // An existing player is kept and keeps its name; init runs on it either way.
            Effects2.player = new Actor();
            Effects2.player.name = "Captain";
        }
        Effects2.player.init();
        Effects2.player.statValue = 120;
        Effects2.player.progress = new int[] { 3, 5 };
        // a player whose server position is across the map: it walks there
        PlayerSprite walker = new PlayerSprite((short) 2, (byte) 0, "Blackbeard", 150, 200);
        // infoLoaded keeps this player from asking the server for its info, unlike the next one.
        walker.infoLoaded = true;
        walker.speed = 1;
        walker.serverX = 20;
        walker.serverY = 70;
        players.add(walker);
        // a player whose info the server has not sent yet: it asks for it
        players.add(new PlayerSprite((short) 3, (byte) 0, "Anne", 120, 120));
        // world: equipment, inventory and list rows
        Effects2.player.characterClass = 1;
        Effects2.player.money = 1250;
        GameData.hp = 80;
        GameData.maxHp = 120;
        GameData.mp = 30;
        GameData.maxMp = 50;
        GameData.exp = 340;
        GameData.maxExp = 1000;
        GameData.attributes = new int[] { 12, 9, 7, 10, 8, 5, 6 };
        // worn in slots 0, 1, 2, 4 and the extra slot 8; slot 3 has nothing worn and nothing that fits
        Effects2.player.equipment.put("0", newItem(1, "Cutlass", 0, 0, "Attack +8"));
        Effects2.player.equipment.put("1", newItem(2, "Bandana", 1, 0, "Defence +2"));
        Effects2.player.equipment.put("2", newItem(3, "Sea coat", 2, 1, "Defence +6"));
        Effects2.player.equipment.put("4", newItem(4, "Deck boots", 4, 0, "Speed +1"));
        Effects2.player.equipment.put("8", newItem(5, "Brass ring", 8, 0, "Luck +1"));
        String[] names = { "Sabre", "Rapier", "Boarding axe", "Long sword", "Hook", "Pistol sword", "Mage staff", "Tricorn", "Captain's hat", "Silver ring", "Rum" };
        int[] types = { 0, 0, 0, 0, 0, 0, 0, 1, 1, 8, 0 };
        int[] classes = { 0, 1, 0, 1, 0, 0, 2, 0, 1, 0, 0 };
        for (int i = 0; i < names.length; i++) {
            // Ids run 10 to 20. Items 0 to 5 read "Attack +9" to "Attack +14"; the rest name their
            // class, so the tricorn reads "Class: any" and the staff "Class: 2".
            Item item = newItem(10 + i, names[i], types[i], classes[i], i < 6 ? "Attack +" + (9 + i) : "Class: " + (classes[i] == 0 ? "any" : String.valueOf(classes[i])));
            // The inventory index, which is sent back with the item's use.
            item.slot = i;
            GameData.inventory.addElement(item);
        }
        // the rum is no equipment (category 1), the staff is for class 2
        ((Item) GameData.inventory.elementAt(10)).category = 1;
        // world: quest, notice lines and names
        NetClient.getInstance().connect();
        new Sprite(1, (byte) 2);
        QuestNpc quest = new QuestNpc((short) 1);
        quest.npcId = 1;
        quest.title = "The stolen cargo";
        quest.text = "1Ahoy! Pirates took my cargo of rum last night.>0Where did they sail?>1East, past the reef. Sink their ship and bring the cargo back.>0I will find them.";
        quest.reply = "Come back when the cargo is found.";
        GameData.quests.add(quest);
        noticeBox = new NoticeBox((byte) 5, (short) 1, "Notices");
        noticeBox.addMessage("Welcome aboard, captain!", (byte) 0, (byte) 1);
        noticeBox.addMessage("Double gold this weekend.", (byte) 1, (byte) 1);
        noticeBox.addMessage("Port closed at 02:00 for repairs.", (byte) 0, (byte) 0);
        // Reads the saved potion/quest name table; a type 7 data reply from the server reads it
        // again.
        QuestNpc.readNames(RmsUtil.load("DataNamePotionquest"), false);
        // world: foe and its skills
        Effects2.player.id = 1;
        Effects2.player.x = 140;
        Effects2.player.y = 180;
        foe = new Actor();
        foe.type = 1;
        foe.id = 2;
        foe.name = "Sea wolf";
        foe.x = 30;
        foe.y = 180;
        // Added once, as start runs once.
        Effects2.actors.add(Effects2.player);
        Effects2.actors.add(foe);
    }

    public static void update() {
        if (!started) {
            start();
        }
        // Counts frames; the centred message's timing is measured in these ticks.
        tick++;
        Config.currentTime = System.currentTimeMillis();
        // update: open popup first, else the map and its keys
        if (Config.dialog != null) {
            Config.dialog.update();
            // keys: 4 duel dialog (its update reads no keys); 4 plays the server's next duel state
            if (Config.dialog instanceof DialogPanel) {
                Config.dialog.updateKeys();
                Config.dialog.updatePointer();
                if (Config.isKeyPressed(14)) {
                    // Cleared before the step so that one press advances the duel only once.
                    Config.clearKey(14);
                    nextDuelState((DialogPanel) Config.dialog);
                }
            }
            return;
        }
        // Then the menu, which also returns early and freezes everything below it.
        if (Config.menu.visible) {
            Config.menu.update();
            return;
        }
        if (screen != null) {
            screen.update();
            if (Config.isKeyMode()) {
                screen.updateKeys();
            }
            screen.updatePointer();
            // leaving the panel's tab goes back to the map (tab 0)
            if (!Container.isTabActive((byte) 1)) {
                screen = null;
            }
            return;
        }
        // keys: 1 sound settings, 2 equipment
        if (Config.isKeyPressed(11)) {
            Config.clearKey(11);
            Config.showPopup(new SoundPanel());
            return;
        }
        if (Config.isKeyPressed(12)) {
            Config.clearKey(12);
            screen = new SlotPanel("Equipment");
            // The tab switches at once, or the next update would close the panel it just opened.
            Container.switchTab((byte) 1);
            screen.layoutPopup();
            return;
        }
        // keys: 3 talk to the NPC, 5 notice item
        if (dialogBox.visible) {
            dialogBox.update();
        } else if (Config.isKeyPressed(13)) {
            Config.clearKey(13);
            // Relies on the quest with NPC 1 that start added.
            QuestNpc.findById((short) 1).onSelect((short) 1);
        }
        if (Config.isKeyPressed(15)) {
            Config.clearKey(15);
            noticeShown = !noticeShown;
        }
        // keys: 4 duel dialog
        if (Config.isKeyPressed(14) && players.size() > 0) {
            Config.clearKey(14);
            DialogPanel duel = new DialogPanel();
            duel.level = 10;
            Config.showPopup(duel);
            // Every newly opened duel starts again from the first state.
            duelStep = 0;
            duel.setState(duelStates[0]);
            return;
        }
        // keys: 6-9 foe casts a skill
        for (int k = 0; k < foeSkills.length; k++) {
            if (Config.isKeyPressed(16 + k)) {
                Config.clearKey(16 + k);
                // Index k goes with key 6 + k, so key 6 casts skill 5 and key 9 casts skill 110.
                castOnPlayer(foeSkills[k], 12);
            }
        }
        // keys: 0 foe bombards points around the player (the aim-point form of the stage script)
        if (Config.isKeyPressed(10)) {
            Config.clearKey(10);
            castAtPoints(10007, 12);
        }
        // update: other players (fire acts on the first one, the right soft key is back)
        for (int i = 0; i < players.size(); i++) {
            ((PlayerSprite) players.get(i)).update();
        }
        // While the dialogue box shows, fire is left to it; the right soft key still reaches the
        // player.
        if (Config.isKeyPressed(5) && players.size() > 0 && !dialogBox.visible) {
            Config.clearKey(5);
            ((PlayerSprite) players.get(0)).onKey(2);
        } else if (Config.isKeyPressed(7) && players.size() > 0) {
            Config.clearKey(7);
            ((PlayerSprite) players.get(0)).onBack();
        }
        // update: stage scripts
        for (int i = scripts.size() - 1; i >= 0; i--) {
            StageScript script = (StageScript) scripts.get(i);
            script.update();
            if (script.finished) {
                scripts.removeAt(i);
            }
        }
        Effects2.updateEffects();
    }

    /**
     * The foe casts a skill on the player, as the server would send it: the hit list names the
     * player, the damage and the hp left after it; the script is set up and then runs each tick.
     */
    static StageScript castOnPlayer(int skillId, int damage) {
        // Faces 2 when the player is to the right, else 0, including when both share an x.
        foe.facing = (byte) (Effects2.player.x > foe.x ? 2 : 0);
        return startScript(new StageScript(skillId, 0, foe, hitOnPlayer(damage)));
    }

    /**
     * The foe casts a skill of the aim-point form at three points around the player, as the server
     * would send it: the skill's kind and speed, the foe as the target, the foe's place as the
     * start, the points (Bullet2) and the hit list, which runAction applies after the kind's setup.
     */
    static StageScript castAtPoints(int kind, int damage) {
        StageContext context = new StageContext();
        context.type = kind;
        context.speed = 6;
        ObjectList points = new ObjectList();
        for (int i = -1; i <= 1; i++) {
            // The points are 24 apart, the middle one 16 lower: a player at (140, 180) gives (116,
            // 144), (140, 160) and (164, 144).
            points.add(new Bullet2(Effects2.player.x + i * 24, Effects2.player.y - 20 - MathUtil.abs(i) * 16));
        }
        StageScript script = new StageScript(context, foe, foe.x, foe.y, points);
        // The hit list is set after construction, because this constructor takes none.
        script.entries = hitOnPlayer(damage);
        return startScript(script);
    }

    /** Sets the script up for its skill; the loop runs it from the next frame unless runAction refuses it. */
    private static StageScript startScript(StageScript script) {
        // A refused script is still returned, but it is never updated or drawn.
        if (script.runAction()) {
            scripts.add(script);
        }
        return script;
    }

    /** The hit list of a cast on the player: the player, the damage and the hp left after it. */
    private static ObjectList hitOnPlayer(int damage) {
        SpawnEntry hit = new SpawnEntry();
        hit.type = Effects2.player.type;
        hit.id = Effects2.player.id;
        hit.damage = damage;
        // Not clamped: 10 hp and 12 damage send -2.
        hit.remaining = Effects2.player.hp - damage;
        ObjectList hits = new ObjectList();
        hits.add(hit);
        return hits;
    }

    /**
     * The duel dialog's next state as the server would send it: the other player comes in while
     * it waits, and the busy state is the other player's. After the last state the dialog closes.
     */
    static void nextDuelState(DialogPanel duel) {
        duelStep++;
        // Past the last state the dialog closes instead of showing another state.
        if (duelStep >= duelStates.length) {
            Config.closeDialog();
            return;
        }
        byte state = duelStates[duelStep];
        // rightPending is set before setState(4), while the other player is assigned after
        // setState(1).
        if (state == 4) {
            duel.rightPending = true;
        }
        duel.setState(state);
        if (state == 1) {
            // players cannot be empty here, because the duel only opens when it holds someone.
            duel.rightPanel = (Actor) players.get(0);
        }
    }

    /** Closes the dialogue box. */
    public static void hideMenu() {
        dialogBox.close();
        menuShown = false;
    }

    /** Shows a message in the middle of the screen for three seconds; boxed draws a box behind it. */
    public static void showMessage(String text, boolean boxed) {
        message = text;
        messageBoxed = boxed;
        // 60 ticks from now; paint shows the message while tick is below this.
        messageUntil = tick + 60;
    }

    /** Releases every key, so that a key held down does not act again. */
    public static void resetInput() {
        // Every slot of keyStates is cleared, whether its key was pressed or not.
        for (int i = 0; i < Config.keyStates.length; i++) {
            Config.keyStates[i] = false;
        }
    }

    public static void paint(Canvas canvas) {
        canvas.setColor(0x1E5A8C);
        // Fills the whole screen first, covering the last frame.
        canvas.fillRect(0, 0, EffectSystem.screenWidth, EffectSystem.screenHeight);
        // paint: other players
        for (int i = 0; i < players.size(); i++) {
            ((PlayerSprite) players.get(i)).paint(canvas);
        }
        // paint: stage scripts
        paintFighter(canvas, foe, 0xA03020);
        // Fighters are drawn before the scripts, so the skills' drawing lands on top of them.
        paintFighter(canvas, Effects2.player, 0x30A040);
        for (int i = 0; i < scripts.size(); i++) {
            ((StageScript) scripts.get(i)).render(canvas);
        }
        Effects2.paintEffects(canvas);
        // paint: notice item
        if (noticeShown) {
            canvas.setColor(0x20140A);
            // The box height is one header row, one line per notice and 6 pixels; three notices
            // give rowHeight + 3 lineHeights + 6.
            canvas.fillRect(4, 4, EffectSystem.screenWidth - 8, noticeBox.rowHeight() + noticeBox.messages.size() * noticeBox.lineHeight() + 6);
            noticeBox.paint(canvas, 6, 6, EffectSystem.screenWidth - 12);
        }
        // paint: dialogue box and messages
        if (dialogBox.visible) {
            dialogBox.paint(canvas);
        }
        if (tick < messageUntil) {
            if (messageBoxed) {
                canvas.setColor(0x20140A);
                canvas.fillRect(EffectSystem.centerX - 60, EffectSystem.centerY - 12, 120, 24);
            }
            // Lifted by half the font height so that the text is centred on the screen's middle.
            Fonts.titleFont.drawString(canvas, message, EffectSystem.centerX, EffectSystem.centerY - Fonts.titleFont.getHeight() / 2, 2);
        }
        // paint: open popup
        if (screen != null) {
            screen.paint(canvas);
        }
        // The popup paints last, over the map and the panel screen.
        if (Config.dialog != null) {
            Config.dialog.paint(canvas);
            Config.dialog.paintSoftKeys(canvas);
        }
    }

    /** A fighter of the foe's skills: its body as a box, its name and its hp above it. */
    private static void paintFighter(Canvas canvas, Actor actor, int color) {
        canvas.setColor(color);
        // A 16-pixel-wide box that rises actor.height above y.
        canvas.fillRect(actor.x - 8, actor.y - actor.height, 16, actor.height);
        actor.paintName(canvas, (byte) 0, -10);
        canvas.setColor(0x400000);
        canvas.fillRect(actor.x - 20, actor.y - actor.height - 8, 40, 4);
        canvas.setColor(0xFF3030);
        // hp is taken out of 100: 50 hp fills 20 of the 40 pixels, and hp at or below zero fills
        // none.
        canvas.drawBar(actor.x - 20, actor.y - actor.height - 8, 40 * (actor.hp > 0 ? actor.hp : 0) / 100, 4);
    }

    /** An equipment item (category 3) for the slot type, with one detail line. */
    private static Item newItem(int id, String name, int slotType, int requiredClass, String detail) {
        // Category 3 marks equipment, and amount stays at its default of 1.
        Item item = new Item(id, name, (byte) 3, (byte) slotType);
        item.requiredClass = requiredClass;
        item.details = new String[] { detail };
        // 36 instead of Item's default of 40.
        item.popupHeight = 36;
        return item;
    }
}
