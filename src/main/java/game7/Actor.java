package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.EffectSystem;
import game7.com.silvershield.haitacVN.ObjectList;
import game7.com.silvershield.haitacVN.TextUtil;

/**
 * A character on the map: the local player, other players, NPCs and foes.
 */
public class Actor {

    // name colours of paintName: 4 party member, 5 other player, 6 enemy; others white
    private static final int[] NAME_COLORS = {0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0x66FF66, 0xFFFFFF, 0xFF6666};

    public short id;
    public String name;
    public int level;
    /** The quest dialogue option waiting over the actor's head, if any. */
    public Dialog pendingDialog;
    /** Server-given kind of the player (PlayerSprite: 2 is attacked directly). */
    public byte dir;
    public int x;
    public int y;
    /** The point the actor walks to now, and the position the server gave last. */
    public int targetX;
    public int targetY;
    public int serverX;
    public int serverY;
    public int velocityX;
    public int velocityY;
    /** Pixels walked per tick. */
    public int speed = 4;
    /** Ticks walked since the actor last stood. */
    public int stepCount;
    /** 0 stands, 1 walks, 4 dead; frames[state] is the frame row drawn. */
    public byte state;
    /** 0 faces right, 2 faces left (drawn mirrored). */
    public byte facing;
    /** Sprite transform of the body frame (2 mirrors). */
    public int transform;
    public byte action;
    /** Tile under the actor's next step (TileMap.tileAt). */
    public int tile;
    public int sizeX;
    public int sizeY;
    public int hp = 100;

    //// frames: a strip of frameCount frames, frames[row][i] the frame numbers of each row
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public int frameIndex;
    public int[][] frames;
    /** The standing frame order; a new actor starts at a random place in it. */
    public int[] frameSequence = ActionFrames.standFrames[0];
    public short spriteId;
    public int jumpHeight;
    public int floatOffset;
    /** Frame of the death effect, -1 when none plays. */
    public int effectFrame = -1;
    public boolean showDeathAnim;
    public int tombX;
    public int tombY;
    public int tombHeight;

    //// what the server sends about the actor
    public boolean infoLoaded;
    public long lastInfoRequest;
    public byte nameColor;
    public byte statusIconType;
    /** 0 may be attacked, 1 and 2 may not (a notice says why). */
    public byte attackMode;
    public int shipId;
    public Actor ship;
    public int statValue;
    public int[] progress = new int[2];
    public ChatEntry chatBubble = new ChatEntry();
    public ObjectList effectQueue = new ObjectList();
    public Effect currentEffect;
    /** The actor this one (the local player) has selected. */
    public Actor target;

    //// the local player's equipment screen and sound
    /** The background drawn behind the avatar on the equipment screen. */
    public static javax.microedition.lcdui.Image avatarBackground = ImageLoader.load("/interface/avatarbg.png");
    /** Worn items (Item), keyed by the slot number as a decimal string. */
    public java.util.Hashtable equipment = new java.util.Hashtable();
    public int characterClass;
    public int money;
    /** The player's loaded music and sounds, dropped when the sound settings change. */
    public java.util.Hashtable musicCache;
    public java.util.Hashtable soundCache;

    /**
     * Back to the standing strip and full health; frameIndex, state and position are left as they
     * are.
     */
    public void init() {
        setAction((byte) 0);
        hp = 100;
    }

    public void setSize(int sizeX, int sizeY) {
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    /**
     * Whatever the action, the frames become the 5-frame standing strip; frameIndex is not reset,
     * and updateFrame wraps it to the new row.
     */
    public void setAction(byte action) {
        this.action = action;
        frameCount = 5;
        frames = ActionFrames.standFrames;
    }

    public boolean isDead() {
        return hp <= 0;
    }

    public boolean isTarget(Actor actor) {
        return target == actor;
    }

    public void clearTarget() {
        target = null;
    }

    /** A key while this actor (the local player) has a target: 2 attacks the target at once. */
    public void handleTargetKey(int key) {
        // Only key 2 does anything, and only while a target is set.
        if (key == 2 && target != null) {
            target.attackPlayer();
        }
    }

    /** The local player selects this actor as its target and the menu opens. */
    public void attackTarget() {
        // Effects2.player is the local player; selecting does not attack, it only opens the menu.
        Effects2.player.target = this;
        GameState2.menuShown = true;
    }

    /** The local player turns to this actor and attacks it. */
    public void attackPlayer() {
        Actor player = Effects2.player;
        player.target = this;
        // Facing 2 when this actor lies to the right, the same rule updateFacing uses for positive
        // velocity.
        player.facing = (byte) (x > player.x ? 2 : 0);
        player.transform = player.facing == 2 ? 2 : 0;
        // This sets action only; state, and so the frame row drawn, stays as it is.
        player.setAction((byte) 4);
    }

    /** Shows text in the actor's chat bubble; a long notice stays twice as long. */
    public void showNotice(String text, boolean longNotice) {
        chatBubble.text = text;
        // Both values are in chatBubble's time units: 60 for a long notice, 30 otherwise.
        chatBubble.time = longNotice ? 60 : 30;
    }

    //// movement

    /** Walks one tick at the current velocity (twice as far when running). */
    public void move(boolean run) {
        // Running doubles the velocity; the velocity itself stays as it is.
        x += run ? velocityX * 2 : velocityX;
        y += run ? velocityY * 2 : velocityY;
    }

    /**
     * Aims the velocity at the target; once the target is reached the server position becomes
     * the next target. The actor stands (state 0) when there is nowhere to walk, else walks.
     */
    public void updateStep() {
        // The actor snaps only when it is closer than speed on both axes. With speed 4 it snaps
        // from 3 pixels away, not from 4.
        if (MathUtil.abs(x - targetX) < speed && MathUtil.abs(y - targetY) < speed) {
            x = targetX;
            y = targetY;
            targetX = serverX;
            targetY = serverY;
        }
        // Each axis is clamped to plus or minus speed. With speed 4, a gap of 10 gives 4 and a gap
        // of -3 gives -3, so the last step lands exactly.
        velocityX = step(targetX - x);
        velocityY = step(targetY - y);
        // Standing resets stepCount, so it counts only unbroken walking.
        if (velocityX == 0 && velocityY == 0) {
            state = 0;
            stepCount = 0;
        } else {
            state = 1;
            stepCount++;
        }
    }

    private int step(int d) {
        return d > speed ? speed : d < -speed ? -speed : d;
    }

    /** Sets the tile at the next step; a blocked tile (not 0 or 2) stops the actor. */
    public void setTile(int tile) {
        this.tile = tile;
        // Only tiles 0 and 2 can be walked on. updateStep rewrites the velocity, so this stop
        // holds only if it runs after updateStep and before move.
        if (tile != 0 && tile != 2) {
            velocityX = 0;
            velocityY = 0;
        }
    }

    /** Turns the actor the way it walks. */
    public void updateFacing() {
        // A zero velocity keeps the last facing, so a standing actor does not turn.
        if (velocityX > 0) {
            facing = 2;
        } else if (velocityX < 0) {
            facing = 0;
        }
        transform = facing == 2 ? 2 : 0;
    }

    /** Advances the frame of the current row every second tick. */
    public void updateFrame() {
        // frameIndex advances on even ticks only, so each frame shows for two ticks.
        if (GameState2.tick % 2 == 0) {
            frameIndex++;
        }
        // A state past the end of the table uses row 0. When frames is null the index is not
        // wrapped; draw then falls back to frame 0.
        if (frames != null && frameIndex >= frames[state < frames.length ? state : 0].length) {
            frameIndex = 0;
        }
    }

    /** A jump falls back to the ground and the float offset of the ghost bobs. */
    public void updateMotion() {
        if (jumpHeight > 0) {
            // The jump drops 2 a tick and clamps at 0: 3 goes to 1, then to 0.
            jumpHeight -= 2;
            if (jumpHeight < 0) {
                jumpHeight = 0;
            }
        }
        // floatOffset cycles 0 to 19.
        floatOffset = (floatOffset + 1) % 20;
    }

    /** The compact screen mode draws no jumps. */
    public void updateCompact() {
        jumpHeight = 0;
    }

    /** A player aboard a ship carries it along. */
    public void updateShip() {
        if (ship != null) {
            ship.x = x;
            ship.y = y;
            ship.facing = facing;
            ship.transform = transform;
        }
    }

    public void updateSail() {
        if (ship != null) {
            ship.updateFrame();
        }
    }

    /**
     * A dead actor falls (state 4) and a tomb drops where it lay; afterwards its ghost animates
     * and, when shown, rises.
     */
    public void updateDeath() {
        // The first call only sets up the fall and returns. The tomb starts dropping on the next
        // call.
        if (state != 4) {
            state = 4;
            tombX = x;
            tombY = y;
            tombHeight = 40;
            frameIndex = 0;
            velocityX = 0;
            velocityY = 0;
            return;
        }
        if (tombHeight > 0) {
            // From 40 in steps of 8 the tomb lands after five calls: 32, 24, 16, 8, 0.
            tombHeight -= 8;
        }
        frameIndex++;
        // The ghost rises 1 a call, to a height of 30 at most.
        if (showDeathAnim && jumpHeight < 30) {
            jumpHeight++;
        }
    }

    //// queued effects (skills the server sends): started, then applied on reaching the target

    public void startEffect() {
        setAction((byte) 13);
    }

    public void prepareEffect() {
        frameIndex = 0;
    }

    public void finishEffect() {
        setAction((byte) 0);
    }

    //// screen

    public static boolean isVisible(Actor actor) {
        return isOnScreen(actor.x, actor.y, actor.frameWidth, actor.frameHeight);
    }

    /** Whether a box w wide and h tall standing on (x, y) is on the screen. */
    public static boolean isOnScreen(int x, int y, int w, int h) {
        // x is the box's centre and y its bottom edge. The box counts as on screen if any part of
        // it overlaps horizontally and its span from y - h to y touches the screen height.
        return x + w / 2 >= 0 && x - w / 2 <= EffectSystem.screenWidth && y >= 0 && y - h <= EffectSystem.screenHeight;
    }

    /** Counts the death effect on until its last frame. */
    public void update() {
        // -1 means idle. Set to 0, the effect shows frames 0 to 10, and the update that would make
        // 11 resets it to -1.
        if (effectFrame >= 0 && ++effectFrame > 10) {
            effectFrame = -1;
        }
    }

    //// paint

    /** Draws the actor's body standing on (x, y); a portrait shows the standing frame. */
    public void draw(Canvas g, int x, int y, boolean portrait) {
        // A null result draws nothing, so the actor is invisible until its sheet is available.
        FrameImage f = ResourceCache.get(spriteId, ResourceCache.characterType, (short) 1000);
        if (f == null || f.image == null || frames == null) {
            return;
        }
        int row = state < frames.length ? state : 0;
        // Frames are stacked vertically in the image: frame n starts at n * frameHeight. An index
        // past the row uses the row's first frame.
        int frame = portrait ? frames[0][0] : frames[row][frameIndex < frames[row].length ? frameIndex : 0];
        // A portrait is never mirrored. Anchor 33 is HCENTER | BOTTOM, so (x, y) is the feet.
        g.drawRegion(f.image, 0, frame * frameHeight, frameWidth, frameHeight, portrait ? 0 : transform, x, y, 33);
    }

    /** A dying actor blinks, dy pixels below where it stands. */
    public void paintDying(Canvas g, int dy) {
        if (GameState2.tick % 2 == 0) {
            draw(g, x, y + dy, false);
        }
    }

    /** The death effect: a ring widening with each frame. */
    public void paintEffect(Canvas g, int x, int dy, int frame) {
        // The radius grows 3 a frame: 4 at frame 0, 34 at frame 10.
        int r = 4 + frame * 3;
        g.setColor(0xFFFFFF);
        // The ring uses the actor's own y; only x and dy come from the caller.
        g.graphics.drawArc(x - r, y + dy - r, r * 2, r * 2, 0, 360);
    }

    /** Marks where the actor fell. */
    public void paintDeathMark(Canvas g, int x) {
        g.drawImage(GameObject.shadowImage, x, y - 3, 3);
    }

    /** The tomb, drawn standing on (x, y). */
    public void paintTomb(Canvas g, int x, int y) {
        g.drawImage(Sprite.tombImage, x, y, 33);
    }

    /** The name above the frame, in colour code color, dy pixels lower. */
    public void paintName(Canvas g, byte color, int dy) {
        if (name == null) {
            return;
        }
        g.graphics.setFont(TextUtil.font.font);
        // Codes past the table use entry 0, which is white.
        g.setColor(NAME_COLORS[color < NAME_COLORS.length ? color : 0]);
        // The name sits 2 pixels above the frame top and rises with the jump.
        g.drawString(name, x, y - frameHeight - jumpHeight - 2 + dy, 33);
    }

    /** A ship carrying its player: hull back, body, front and the sails on top. */
    public void paintBack(Canvas g) {
        g.drawImage(GameObject.shadowImage, x, y - 3, 3);
    }

    public void paintBody(Canvas g) {
        draw(g, x, y - jumpHeight, false);
    }

    public void paintFront(Canvas g) {
        if (effectFrame >= 0) {
            paintEffect(g, x, 0, effectFrame);
        }
    }

    public void paintTop(Canvas g) {
        paintName(g, nameColor, 0);
    }
    //// what the stage scripts (StageScript) read and set on their caster and targets

    public int height = 40;
    public int size = 20;
    public byte type;
    public int kind;
    public int team;
    public int side;
    public int status;
    public int variant;
    public int mirror;
    public int drift;
    public int jitter;
    public int power;
    public int castType;
    public int actionState;
    public int stateTimer;
    public int motionState;
    public int spriteSet;
    public int phase;
    public int frame;
    public int flash;
    public int fadeLevel;
    public int bodyOffset;
    public int offsetX;
    public int moveX;
    public int moveSpeed = 2;
    public int pushSpeed;
    public int aimX;
    public int aimY;
    public int anchorX;
    public int anchorY;
    public int destX;
    public int destY;
    public int drawDepth;
    public int baseDepth;
    public boolean visible = true;
    public boolean hidden;
    public boolean frozen;
    public boolean held;
    public boolean busy;
    public boolean acting;
    public boolean actionLock;
    public boolean actionEnabled = true;
    public boolean canAct = true;
    public boolean aiming;
    public boolean dashing;
    public boolean hovering;
    public boolean rising;
    public boolean movable = true;
    public boolean marked;
    public boolean struck;
    public boolean hitFlag;
    public boolean holdFire;
    public boolean poseReset;
    public boolean bossReady;
    public boolean removed;
    /** Attribute entries of the actor (Attribute: id and value). */
    public ObjectList attributes = new ObjectList();
    /** Actors drawn with this one: its mount animation, a companion and what it carries. */
    public Actor animation;
    public Actor animator;
    public Actor companion;
    public Actor attachment;
    public Actor overlay;
    public SoundBank soundBank;

    /** The actor of this type and id in the scene (Effects2.actors), or null. */
    public static Actor find(int type, int id) {
        for (int i = 0; i < Effects2.actors.size(); i++) {
            Actor a = (Actor) Effects2.actors.get(i);
            // The first actor matching both type and id wins.
            if (a.type == type && a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** Rough distance between two points: the longer side plus half the shorter. */
    public static int distance(int x1, int y1, int x2, int y2) {
        return hypot(x2 - x1, y2 - y1);
    }

    public static int hypot(int dx, int dy) {
        dx = MathUtil.abs(dx);
        dy = MathUtil.abs(dy);
        // Example: (3, 4) gives 4 + 1 = 5, which is exact. (10, 10) gives 15, where the true
        // distance is about 14.1.
        return dx > dy ? dx + dy / 2 : dy + dx / 2;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setMode(byte mode) {
        this.action = mode;
    }

    /** Dies (state 4); killer is the actor that struck last. */
    public void die(Actor killer) {
        // This sets state 4 directly, so a later updateDeath call skips its own setup step.
        hp = 0;
        state = 4;
        onDefeated(killer);
    }

    public void onDefeated(Actor killer) {
        velocityX = 0;
        velocityY = 0;
    }

    public void refresh() {
        refreshState();
    }

    /** Back to standing unless dead. */
    public void refreshState() {
        // A dead actor (state 4) keeps its state and stateTimer.
        if (state != 4) {
            state = 0;
            stateTimer = 0;
        }
    }

    /** A skill effect on the actor: effect id and its strength. */
    public void applyEffect(short effect, short amount) {
        flash = effect;
        stateTimer = amount;
    }
    /** The body drawn at (x, y) with a given frame and transform (stage scripts draw copies). */
    public void draw(Canvas g, int x, int y, int frame, int transform, boolean portrait) {
        // The live frameIndex and transform are saved and restored, so drawing a copy leaves the
        // actor's animation untouched.
        int saved = frameIndex;
        int savedTransform = this.transform;
        frameIndex = frame;
        this.transform = transform;
        draw(g, x, y, portrait);
        frameIndex = saved;
        this.transform = savedTransform;
    }
    /** Whether the actor takes part in the fight now. */
    public boolean active = true;

    /** Plays one of the actor's sounds (when it has a sound bank). */
    public void playSound(int sound, boolean once) {
        // With no sound bank this is silent; the once flag is not read.
        if (soundBank != null) {
            soundBank.play((byte) sound);
        }
    }
}
