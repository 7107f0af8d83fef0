/*
 * Prepares the boss's attack phases by loading animations, placing the boss relative to the
 * state's ground line and setting the phase number and timer. fireAtTargets turns each stage entry
 * that resolves to a live actor into a projectile aimed at it. The setup methods and the volley
 * share state inherited from ActorBase (anim, altAnim, x, y, phase, timer), so each one overwrites
 * whatever the previous phase left there.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

public final class BossController extends ActorBase {

    /**
     * Six fixed x/y offset pairs, assigned only by setupPatrol.
     */
    private int[][] offsets2;
    private Actor target;
    private ObjectList projectiles;

    private void fireAtTargets() {
        int targetX;
        int targetY;
        SpawnEntry entry;
        Actor actor;
        this.anim = new Animation(100, 15, 20);
        // On level 58 the boss uses a different animation and hovers 80 above the ground line
        // instead of 55.
        this.y = this.state.groundY - 55;
        if (this.state.level == 58) {
            this.anim = new Animation(366, 15, 20);
            this.y = this.state.groundY - 80;
        }
        this.timer = 20;
        // one projectile per listed target, aimed at the target's center
        for (int i = 0; i < this.stage.size(); i++) {
            entry = (SpawnEntry) this.stage.get(i);
            // Entries that are null, or whose type and id match no actor, are skipped without
            // firing.
            if (entry != null && (actor = Actor.find((int) entry.type, entry.id)) != null) {
                Projectile shot = new Projectile(this.x, this.y);
                targetX = actor.posX - this.x;
                // Aims at the target's vertical middle: groundY 200 and height 40 give a point at
                // 180, minus the boss's y.
                targetY = actor.groundY - (actor.height / 2) - this.y;
                aimProjectile(targetX, targetY, shot, this.x, this.y, actor.posX, actor.groundY - (actor.height / 2));
                // Direction stays 0 when the target is level with or left of the boss, and becomes
                // 2 only when it is strictly to the right.
                shot.direction = 0;
                if (actor.posX > this.x) {
                    shot.direction = 2;
                }
                this.projectiles.add(shot);
            }
        }
    }

    private void setupTracking() {
        this.anim = new Animation(356, 40, 80);
        this.altAnim = new Animation(183, 20, 54);
        // Needs target to be set, or this line throws.
        this.targetY = this.target.groundY;
        this.phase = 22;
    }

    private void setupCharge2() {
        this.phase = 20;
        this.y = this.state.groundY;
        this.anim = new Animation(200, 54, 70, 40, 52);
        this.state.actionLocked = true;
        // Only kind 235 also gets a 120-tick timer and a second animation.
        if (this.kind == 235) {
            this.timer = 120;
            this.altAnim = new Animation(118, 62, 64);
        }
    }

    private void setupPatrol() {
        this.anim = new Animation(183, 20, 54);
        this.altAnim = new Animation(330, 46, 49);
        this.offsets2 = new int[][]{new int[]{-5, -15}, new int[]{5, 15}, new int[]{15, -5}, new int[]{-15, 5}, new int[]{-10, -10}, new int[]{10, 10}};
        this.y = this.state.groundY;
        this.phase = 18;
        this.timer = 24;
    }

    private void setupDoubleShot() {
        this.anim = new Animation(118, 62, 64);
        if (this.kind == 244) {
            this.altAnim = new Animation(138, 62, 64);
        }
        this.phase = 30;
        // Two effects are placed 10 either side of x, at the state's vertical midpoint.
        EffectList.spawn((short) 30, 0, this.x + 10, this.state.groundY - (this.state.height / 2), 600, this.effectSheet, this.effectFlag);
        EffectList.spawn((short) 30, 0, this.x - 10, this.state.groundY - (this.state.height / 2), 600, this.effectSheet, this.effectFlag);
        this.y = this.state.groundY;
    }

    private void setupBurst2() {
        this.anim = new Animation(310, 73, 59);
        this.altAnim = new Animation(311, 149, 179);
        EffectList.spawn((short) 30, 0, this.x + 10, this.state.groundY - (this.state.height / 2), 400, this.effectSheet, this.effectFlag);
        EffectList.spawn((short) 30, 0, this.x - 10, this.state.groundY - (this.state.height / 2), 400, this.effectSheet, this.effectFlag);
        this.phase = 50;
        // This is a reference comparison, so phase 70 applies only when this exact state object is
        // the main actor.
        if (this.state == EffectList.mainActor) {
            this.phase = 70;
        }
    }

    private void setupSummon() {
        ItemRecord item;
        this.anim = new Animation(274, 23, 74, 3);
        this.variant = 0;
        // Distances scale with scale. For example, scale 2 gives spacing 24, the effect at x+40
        // and the boss moved to savedX-48.
        this.spacing = this.scale * 12;
        this.savedX = this.x;
        EffectList.spawn((short) 30, 0, this.x + (this.scale * 20), this.state.groundY - (this.state.height / 2), 400, this.effectSheet, this.effectFlag);
        this.x = this.savedX - (this.scale * 24);
        this.phase = 20;
        if (this.state.items != null) {
            for (int i = 0; i < this.state.items.size(); i++) {
                // The first item with typeId 2040 switches to variant 1, and the break ends the
                // scan. A null item list keeps variant 0.
                item = (ItemRecord) this.state.items.get(i);
                if (item.typeId == 2040) {
                    this.altAnim = new Animation(273, 24, 24, 4);
                    this.variant = 1;
                    break;
                }
            }
        }
        if (this.variant == 0) {
            this.slots = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        } else {
            this.slots = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
        }
        // Uses the already-shifted x and passes the variant to the effect.
        if (this.kind == 242) {
            EffectList.spawn((short) 147, (byte) this.variant, this.x + (this.scale * 120), this.state.groundY - (this.state.height / 2), 400, this.effectSheet, this.effectFlag);
        }
    }

    private void setupAimed() {
        this.anim = new Animation(100, 15, 20);
        this.timer = 20;
        this.y = this.state.groundY - 55;
        // Runs after y is raised, so the vertical aim starts from groundY-55.
        aimAt(this.targetX - this.x, this.targetY - this.y, null);
    }

    private void setupHoming() {
        this.anim = new Animation(118, 62, 64, 47, 48);
        this.targetY = this.target.groundY + 5;
        this.hits = 2;
        this.phase = 8;
    }

    private void setupDive2() {
        this.timer = 16;
        this.anim = new Animation(213, 15, 15);
        // Unlike setupAimed, y is not reset here, so the aim starts from the current position.
        aimAt(this.targetX - this.x, this.targetY - this.y, null);
    }

}
