package game7;

import game7.com.silvershield.haitacVN.ObjectList;

/**
 * Base of the stage script: a skill actor that a caster runs against a target, stepped one tick
 * per update() until dispose() marks it finished. The fields are the script's state that its
 * setup, update and draw routines share.
 */
public abstract class Actor2 {

    /** The actor the script is aimed at. */
    public Actor target;
    /** Frame counter: update() advances it by one; dispose() sets it to -1. */
    public int tick;
    /** Heading in degrees and its unit steps (scaled by scale), for scripts that fly. */
    public int angle;
    public int spin;
    public int velX;
    public int velY;

    public Actor caster;
    public int facing;
    public Actor owner;
    public int x;
    public Sprite bodySheet;
    public int y;
    public int skillId;
    public Sprite altSpriteSheet;
    public int direction;
    public int duration;
    public int originX;
    public Sprite weaponSheet;
    public int originY;
    public int dir;
    public ObjectList stage;
    public int cooldown;
    public int state;
    public int side;
    public int endTick;
    public int anchorX;
    public Sprite effectSheet;
    public int aimX;
    public int targetY;
    public Sprite bodyFrame;
    public int aimY;
    public int layer;
    public int targetX;
    public int bossX;
    public int anchorY;
    public int bossY;
    public int range;
    public int homeX;
    public int destX;
    public int destY;
    public Sprite sideFrame;
    public int animFrames;
    public int directionSign;
    public int flags;
    public int endStep;
    public ObjectList targetEntries;
    public int endPhase;
    public int speedX;
    public int stride;
    public int offX;
    public int offY;
    public int mode;
    public int spread;
    public Sprite hudSheet;
    public int colorIndex;
    public int timer;
    public int phaseLimit;
    public int startX;
    public ObjectList targetList;
    public ObjectList spawns;
    public ObjectList hitTargets;
    public int startY;
    public long startTime;
    public int hitTimer;
    public Sprite armFrame;
    public int lane;
    public int endX;
    public int endY;
    public int savedX;
    public int cursorX;
    public int charge;
    public Sprite glowFrame;
    public int[] frames;
    public int shiftX;
    public int pivotX;
    public int tint;
    public int climbStep;
    public int cursorY;
    public int pivotY;
    public int[] waveCounts;
    public int curX;
    public int frameDivisor;
    public boolean done;
    public int interval;
    public int subType;
    public int savedY;
    public int sign;
    public int climb;
    public Sprite hitFrame;
    public int drift;
    public Sprite frameSheet;
    public int stepCount;
    public int[] frameSequence;
    public ObjectList targets;
    public int curY;
    public int depth;
    public boolean ignoreHit;
    public int spriteSet;
    public int id;
    public int spawnX;
    public int spawnY;
    public int delay;
    public int spriteFrame;
    public int swing;
    public int frameIndex;
    public boolean fading;
    public boolean spawned;
    public int cursor;
    public int power;
    public ObjectList entries;
    public boolean finished;
    public int[] pattern;
    public int pace;
    public int drawOrder;
    public StageContext skillData;
    public int arriveDistance;
    public int swingSpeed;
    public int aimAngle;
    public int speedY;
    public int pending;
    public int[] sideOffsets;
    public int textY;
    public int pivot;
    public int offX2;
    public int offY2;
    public int limit;
    public Sprite primaryAnim;
    public Sprite secondaryAnim;
    public int lifetime;
    public int level;
    public Sprite renderer;
    public int shiftY;
    public Sprite altFrames;
    public boolean skipHits;
    public Attribute counter;
    public Sprite auxSprite;
    public int velocityY;
    public int velocityX;
    public int facingSign;
    public int moveMode;
    public int accelY;
    public int spreadBase;
    public int spawnLimit;
    public int moveX;
    public int moveY;
    public int jitter;
    public Sprite animation;
    public int holdTicks;
    public int gravity;
    public Sprite spriteA;
    public Sprite spriteB;
    public int scale;
    public int stepX;
    public int stepY;

    /** Advances the frame counter. */
    public void update() {
        this.tick++;
    }

    /** Ends the script: it is finished and its tick is -1. */
    public void dispose() {
        this.finished = true;
        this.tick = -1;
    }

    // ---- hits, marks, poses and motion (h7) ----

    // ---- aim and shot makers, small helpers (h8) ----
}
