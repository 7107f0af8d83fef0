package game7;

import game7.com.silvershield.haitacVN.Canvas;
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
    public int state;
    public int side;
    public int anchorX;
    public Sprite effectSheet;
    public int aimX;
    public int targetY;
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
    public int flags;
    public int speedX;
    public int stride;
    public int offX;
    public int offY;
    public int mode;
    public int spread;
    public Sprite hudSheet;
    public int colorIndex;
    public int timer;
    public int startX;
    public int startY;
    public long startTime;
    public int hitTimer;
    public int lane;
    public int endX;
    public int endY;
    public int savedX;
    public int cursorX;
    public int charge;
    public int shiftX;
    public int pivotX;
    public int tint;
    public int climbStep;
    public int cursorY;
    public int pivotY;
    public int curX;
    public boolean done;
    public int savedY;
    public int sign;
    public int climb;
    public int drift;
    public int stepCount;
    public int[] frameSequence;
    public int curY;
    public int depth;
    public boolean ignoreHit;
    public int spriteSet;
    public int spawnX;
    public int spawnY;
    public int delay;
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
    public int arriveDistance;
    public int swingSpeed;
    public int speedY;
    public int pending;
    public int[] sideOffsets;
    public int textY;
    public int pivot;
    public int offX2;
    public int offY2;
    public int limit;
    public int lifetime;
    public int level;
    public int shiftY;
    public boolean skipHits;
    public Sprite auxSprite;
    public int velocityY;
    public int velocityX;
    public int moveMode;
    public int accelY;
    public int spreadBase;
    public int spawnLimit;
    public int moveX;
    public int moveY;
    public int jitter;
    public int holdTicks;
    public int gravity;
    public int scale;
    public int stepX;
    public int stepY;

    /** Advances the frame counter. */
    public void update() {
        // After dispose the tick is -1, so one more update brings it back to 0.
        this.tick++;
    }

    /** Ends the script: it is finished and its tick is -1. */
    public void dispose() {
        this.finished = true;
        this.tick = -1;
    }

    // ---- hits, marks, poses and motion (h7) ----

    /**
     * A hit of the given kind on target: it takes the hurt state (action state 3), as the hit pass
     * of StageScript.runAction sets it; kinds 1 and 2 also push it 6 or 12 away from the caster,
     * kind -1 holds it where it is (it is lifted or pinned). The damage itself is carried by the
     * script's SpawnEntry list (runAction and dispose). Hits of an action that ignores hits, and
     * hits on a target that is missing or dead, do nothing.
     */
    public void hitTarget(int kind, Actor target) {
        // A dead target is neither hurt nor pushed.
        if (ignoreHit || target == null || target.isDead()) {
            return;
        }
        // Targets in action state 4 or 2 keep their state; the push below still applies.
        if (target.actionState != 4 && target.actionState != 2) {
            target.actionState = 3;
            target.stateTimer = 0;
            target.refreshState();
        }
        if (kind > 0 && caster != null && caster != target) {
            // The push goes away from the caster: 6 for kind 1, 12 for kind 2. An equal x pushes
            // right. Kinds 0 and -1 do not move the target.
            target.x += (target.x < caster.x ? -6 : 6) * kind;
        }
    }

    /** Moves target by amount along its facing (2 looks right): a negative amount pushes it back. */
    public static void knockBack(int amount, Actor target) {
        if (target != null) {
            // Facing 2 adds amount, any other facing subtracts it.
            target.x += target.facing == 2 ? amount : -amount;
        }
    }

    /**
     * Skill 0's homing shot, one tick: the heading turns toward the target's middle by up to spin
     * degrees (spin grows by 2 a tick), the shot moves by stepX/stepY in 1/1024 pixels (velX/velY
     * keep the remainder), and on reaching the target it hits it with the given kind and ends; it
     * also ends when the target is gone or at duration.
     */
    public void strike(Actor target, int kind) {
        if (target == null || target.isDead() || tick >= duration) {
            dispose();
            return;
        }
        // y is the target's feet, so the shot aims half its height above them.
        int ty = target.y - target.height / 2;
        // Shifting by 180 before the wrap and back after gives a signed turn, so the heading turns
        // the shorter way round.
        int turn = MathUtil.wrapAngle(MathUtil.atan2(target.x - x, ty - y) - angle + 180) - 180;
        // The turn limit grows 2 degrees a tick: 2 on the first tick, 20 on the tenth. The shot
        // curves slowly at first, then sharply.
        spin += 2;
        if (turn > spin) {
            turn = spin;
        } else if (turn < -spin) {
            turn = -spin;
        }
        angle = MathUtil.wrapAngle(angle + turn);
        // The shift by 10 removes the 1024 scale of the product.
        stepX = scale * MathUtil.cos(angle) >> 10;
        stepY = scale * MathUtil.sin(angle) >> 10;
        velX += stepX;
        velY += stepY;
        // Whole pixels move, and the low 10 bits keep the fraction. velX 2600 moves 2 and keeps
        // 552. -100 moves -1 and keeps 924, which still sums to -100.
        x += velX >> 10;
        y += velY >> 10;
        velX &= 1023;
        velY &= 1023;
        // This uses the rough distance, so the catch radius is a little wider diagonally.
        if (Actor.distance(x, y, target.x, ty) <= 8) {
            hitTarget(kind, target);
            dispose();
        }
    }

    /** Puts the action at its start point (startX, startY), facing the aim point (targetX): 2 when it lies right. */
    public void waypoints() {
        x = startX;
        y = startY;
        facing = targetX > startX ? 2 : 0;
    }

    // ---- aim and shot makers, small helpers (h8) ----

    /**
     * Ticks to cover (dx, dy) at speed pixels a tick, at least 1 (the count the setups also work out
     * inline as hypot over range). A speed not set yet counts as one tick.
     */
    static int stepsFor(int dx, int dy, int speed) {
        // Example: (30, 40) at speed 5 gives a hypot of 40 + 15 = 55, which is 11 steps. A
        // distance shorter than one speed rounds to 0 and becomes 1.
        int steps = speed > 0 ? Actor.hypot(dx, dy) / speed : 1;
        return steps > 0 ? steps : 1;
    }

    /**
     * Sends b from (x0, y0) by (dx, dy) in whole steps at speed: sets its position, step (vx, vy),
     * flight length and end point (destX, destY). The shot lists of the script read the flight
     * length as duration, life, lifetime or steps, so each is set.
     */
    static Bullet2 send(Bullet2 b, int dx, int dy, int x0, int y0, int speed) {
        int steps = stepsFor(dx, dy, speed);
        b.x = x0;
        b.y = y0;
        // Integer division can fall short: 30 / 11 = 2 per step covers only 22. destX and destY
        // keep the exact end.
        b.vx = dx / steps;
        b.vy = dy / steps;
        b.duration = b.life = b.lifetime = b.steps = steps;
        b.destX = x0 + dx;
        b.destY = y0 + dy;
        return b;
    }

    /** The Bullet form of send: flight length in lifetime/life/duration, end point in screenX/Y. */
    static Bullet send(Bullet b, int dx, int dy, int x0, int y0, int speed) {
        int steps = stepsFor(dx, dy, speed);
        b.x = x0;
        b.y = y0;
        b.vx = dx / steps;
        b.vy = dy / steps;
        b.lifetime = b.life = b.duration = steps;
        b.screenX = x0 + dx;
        b.screenY = y0 + dy;
        return b;
    }

    /** Aims the script itself by (dx, dy) from x, y at speed: its step (velX, velY), duration, end point. */
    void sendSelf(int dx, int dy, int speed) {
        int steps = stepsFor(dx, dy, speed);
        velX = dx / steps;
        velY = dy / steps;
        duration = steps;
        destX = x + dx;
        destY = y + dy;
    }

    /** Aims the script itself (b null) or b from (bossX, bossY) by (dx, dy) at range a tick. */
    public Bullet2 aimAt(int dx, int dy, Bullet2 b) {
        if (b == null) {
            sendSelf(dx, dy, range);
            return null;
        }
        return send(b, dx, dy, bossX, bossY, range);
    }

    /** Aims b from the script's point (x, y) by (dx, dy) at range a tick. */
    public Bullet2 aimShot(int dx, int dy, Bullet2 b) {
        return send(b, dx, dy, x, y, range);
    }

    /** Aims b from (x0, y0) to (x1, y1), that is by (dx, dy), at range a tick. */
    public Bullet2 aimShot(int dx, int dy, Bullet2 b, int x0, int y0, int x1, int y1) {
        return send(b, x1 - x0, y1 - y0, x0, y0, range);
    }

    /** Aims b from the script's point (x, y) by (dx, dy) at range a tick. */
    public Bullet2 aim(int dx, int dy, Bullet2 b) {
        return send(b, dx, dy, x, y, range);
    }

    /** Aims b from (x0, y0) by (dx, dy) at range a tick; (x1, y1) is the end point. */
    public Bullet2 aim(int dx, int dy, Bullet2 b, int x0, int y0, int x1, int y1) {
        return send(b, dx, dy, x0, y0, range);
    }

    /**
     * Aims the script itself (b null: its step, with the step count in duration) or b from the
     * script's point (x, y) by (dx, dy) at range a tick.
     */
    public Bullet2 aimBullet(int dx, int dy, Bullet2 b) {
        if (b == null) {
            sendSelf(dx, dy, range);
            return null;
        }
        return send(b, dx, dy, x, y, range);
    }

    /** Aims a fixed-point bolt (tenths of a pixel) from (x0, y0) by (dx, dy) at range a tick. */
    public Bullet4 aimBullet(int dx, int dy, Bullet4 b, int x0, int y0, int x1, int y1) {
        // The speed is scaled by 10 because the bolt moves in tenths of a pixel.
        int steps = stepsFor(dx, dy, range * 10);
        b.fixedX = x0;
        b.fixedY = y0;
        b.stepX = dx / steps;
        b.stepY = dy / steps;
        b.duration = steps;
        return b;
    }

    /** Aims b from the script's point (x, y) by (dx, dy) at range a tick. */
    public Bullet2 launch(int dx, int dy, Bullet2 b) {
        return send(b, dx, dy, x, y, range);
    }

    /** Sets the script off on its own step (stepX, stepY) as its velocity. */
    public void launch() {
        velX = stepX;
        velY = stepY;
    }

    /** Aims b from (x0, y0) by (dx, dy) at range a tick; (x1, y1) is the end point. */
    public Bullet2 launchFrom(int dx, int dy, Bullet2 b, int x0, int y0, int x1, int y1) {
        return send(b, dx, dy, x0, y0, range);
    }

    /** Aims b from (x0, y0) by (dx, dy) at range a tick; (x1, y1) is the end point. */
    public Bullet2 launchProjectile(int dx, int dy, Bullet2 b, int x0, int y0, int x1, int y1) {
        return send(b, dx, dy, x0, y0, range);
    }

    /**
     * Aims the script itself (b null) or b from the script's point (x, y) by (dx, dy) at range a
     * tick.
     */
    public Bullet2 launchToward(int dx, int dy, Bullet2 b) {
        if (b == null) {
            sendSelf(dx, dy, range);
            return null;
        }
        return send(b, dx, dy, x, y, range);
    }

    /** Aims b from (x0, y0) by (dx, dy) at range a tick, homing on the end point (x1, y1). */
    public Bullet2 homeShot(int dx, int dy, Bullet2 b, int x0, int y0, int x1, int y1) {
        return send(b, dx, dy, x0, y0, range);
    }

    /** Aims b from (x0, y0) by (dx, dy) at range a tick; (x1, y1) is the end point. */
    public Bullet2 aimFrom(int dx, int dy, Bullet2 b, int x0, int y0, int x1, int y1) {
        return send(b, dx, dy, x0, y0, range);
    }

    /** Aims b from where the caller put it by (dx, dy) at range a tick. */
    public Bullet2 addShot(int dx, int dy, Bullet2 b) {
        return send(b, dx, dy, b.x, b.y, range);
    }

    /** Aims b from the script's origin (originX, originY) by (dx, dy) at range a tick. */
    public Bullet createShot(int dx, int dy, Bullet b) {
        return send(b, dx, dy, originX, originY, range);
    }

    /** Aims b from the script's origin (originX, originY) by (dx, dy) at range a tick. */
    public Bullet2 createShot(int dx, int dy, Bullet2 b) {
        return send(b, dx, dy, originX, originY, range);
    }

    /** Aims b from (x0, y0) by (dx, dy) at range a tick, tracking the end point (x1, y1). */
    public Bullet2 createTrackedShot(int dx, int dy, Bullet2 b, int x0, int y0, int x1, int y1) {
        return send(b, dx, dy, x0, y0, range);
    }

    /** Aims b from (x0, y0) by (dx, dy) at range a tick; it lands on (x1, y1). */
    public Bullet createArcShot(int dx, int dy, Bullet b, int x0, int y0, int x1, int y1) {
        // send first, then the landing point replaces the end point it set.
        send(b, dx, dy, x0, y0, range);
        b.screenX = x1;
        b.screenY = y1;
        return b;
    }

    /** The sprite frame for a heading: eight 45-degree slots, 0 pointing right, turning down. */
    public int frameForAngle(int angle) {
        // Adding 22 centres each slot on its heading: 100 degrees gives slot 2, and 350 wraps to
        // slot 0.
        return (MathUtil.wrapAngle(angle) + 22) / 45 % 8;
    }

    /** Turns the script to its aim point: facing 0 when aimX lies left of the origin, else 2. */
    public void refreshAim() {
        facing = aimX < originX ? 0 : 2;
    }

    /** Draws frame of sheet at (x, y), centred, unflipped. */
    public void drawWithSheet(Canvas canvas, Sprite sheet, int frame, int x, int y) {
        // The frame wraps modulo the sheet's count. Anchor 3 centres it on (x, y).
        sheet.drawFrame(frame % sheet.frameCount, x, y, 0, 3, canvas);
    }

    /** Skill 10003: the looping sheet at a quarter of the caster's height, by the game clock. */
    public void drawSwarm(Canvas canvas) {
        // The frame changes every range ticks of the game clock, so range must be above zero.
        bodySheet.drawFrame(GameState2.tick / range % bodySheet.frameCount, caster.x, caster.y - caster.height / 4, facing, 3, canvas);
    }
}
