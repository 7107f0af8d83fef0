/*
 * Sets up the boss's attack phases and fires its volleys. Each init method swaps in new Animation
 * objects, stores a numeric phase code and resets inherited fields such as x, y and timer,
 * sometimes branching on stageId or state to pick other animations or extra effects. fireVolley
 * walks spawnList, finds each entry's actor and adds one Missile aimed at it to bullets.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

public final class BossController extends Actor2 {

    /**
     * Filled only by initOrbitPhase with six x/y offset pairs, each pair mirrored by another of
     * opposite sign.
     */
    private int[][] attackPattern;
    private Actor target;
    private EntityList bullets;

    private void fireVolley() {
        int i;

        animation = new Animation(100, 15, 20);
        y = state.posY - 55;

        if (state.kind == 58) {
            animation = new Animation(366, 15, 20);
            // The +0 leaves kind 58 sitting 80 above posY instead of the usual 55.
            y = state.posY - 80 + 0;
        }

        timer = 20;

        for (i = 0; i < spawnList.size(); i++) {
            SpawnEntry entry;
            Actor actor;

            // A null entry is skipped and the loop goes on.
            if ((entry = (SpawnEntry) spawnList.elementAt(i)) == null) {
                continue;
            }

            // Entries whose actor cannot be found are skipped, so a volley can hold fewer missiles
            // than spawnList has entries.
            if ((actor = Actor.find((int) entry.kind, entry.id)) == null) {
                continue;
            }

            // one missile per spawned actor, aimed at its centre
            Missile missile = new Missile(x, y);
            // Aims at the actor's vertical midpoint: posY 100 with height 40 gives a target y of
            // 80. The offsets are passed along with both absolute points.
            aimShot(actor.posX - x, actor.posY - actor.height / 2 - y, missile, x, y, actor.posX, actor.posY - actor.height / 2);

            // Facing stays 0 unless the actor is strictly right of x, so an equal x keeps 0.
            missile.facing = 0;

            if (actor.posX > x) {
                missile.facing = 2;
            }

            bullets.add(missile);
        }
    }

    private void initSpreadPhase() {
        animation = new Animation(356, 40, 80);
        altAnimation = new Animation(183, 20, 54);

        // The target's height is captured once, at the moment the phase starts.
        targetY = target.posY;

        phase = 22;
    }

    private void initChargePhase() {
        phase = 20;
        y = state.posY;
        animation = new Animation(200, 54, 70, 40, 52);
        state.marked = true;
        // Only stage 235 gets the longer timer and second animation; other stages keep their old
        // values.
        if (stageId == 235) {
            timer = 120;
            altAnimation = new Animation(118, 62, 64);
        }
    }

    private void initOrbitPhase() {
        animation = new Animation(183, 20, 54);
        altAnimation = new Animation(330, 46, 49);
        attackPattern = new int[][]{
            {-5, -15},
            {5, 15},
            {15, -5},
            {-15, 5},
            {-10, -10},
            {10, 10}
        };
        y = state.posY;
        phase = 18;
        timer = 24;
    }

    private void initSweepPhase() {
        animation = new Animation(118, 62, 64);

        if (stageId == 244) {
            altAnimation = new Animation(138, 62, 64);
        }

        phase = 30;

        // Two effects sit 10 either side of x, level with the middle of state's height.
        effects.spawn((short) 30, 0, x + 10, state.posY - state.height / 2, 600, effectSprites, effectTint);
        effects.spawn((short) 30, 0, x - 10, state.posY - state.height / 2, 600, effectSprites, effectTint);
        y = state.posY;
    }

    private void initBurstPhase() {
        animation = new Animation(310, 73, 59);
        altAnimation = new Animation(311, 149, 179);

        effects.spawn((short) 30, 0, x + 10, state.posY - state.height / 2, 400, effectSprites, effectTint);
        effects.spawn((short) 30, 0, x - 10, state.posY - state.height / 2, 400, effectSprites, effectTint);

        phase = 50;

        // This compares references, so phase 70 applies only when state is the very player object.
        if (state == effects.player) {
            phase = 70;
        }
    }

    private void initSummonPhase() {
        animation = new Animation(274, 23, 74, 3);
        this.variant = 0;
        offset = spacing * 12;
        savedX = x;

        effects.spawn((short) 30, 0, x + spacing * 20, state.posY - state.height / 2, 400, effectSprites, effectTint);

        // savedX keeps the old x. With x 200 and spacing 2, the effect lands at 240 and x moves to
        // 152.
        x = savedX - spacing * 24;
        phase = 20;

        // The first status effect with id 2040 picks variant 1. A null list keeps variant 0.
        if (state.statusEffects != null) {
            for (int i = 0; i < state.statusEffects.size(); i++) {
                StatusEffect se;

                if ((se = (StatusEffect) (state.statusEffects.elementAt(i))).id == 2040) {
                    altAnimation = new Animation(273, 24, 24, 4);
                    this.variant = 1;
                    break;
                }
            }
        }

        // Both tables share their first eight entries, then variant 0 settles at 2 while variant 1
        // climbs to 4.
        if (this.variant == 0) {
            spreadTable = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        } else {
            spreadTable = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
        }

        if (stageId == 242) {
            effects.spawn((short) 147, (byte) this.variant, x + spacing * 120, state.posY - state.height / 2, 400, effectSprites, effectTint);
        }

    }

    private void initAimedPhase() {
        animation = new Animation(100, 15, 20);
        timer = 20;

        y = state.posY - 55;
        // y must be set first, since the aim offset is measured from the new y.
        aimAt(targetX - x, targetY - y, null);

    }

    private void initHomingPhase() {
        animation = new Animation(118, 62, 64, 47, 48);

        targetY = target.posY + 5;
        hitsLeft = 2;
        phase = 8;
    }

    private void initDropPhase() {
        timer = 16;
        
        animation = new Animation(213, 15, 15);
        // Unlike initAimedPhase, y keeps its current value before aiming, and no phase code is
        // set.
        aimAt(targetX - x, targetY - y, null);
        
    }
}
