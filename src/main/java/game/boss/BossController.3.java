/*
 * Each private method moves the boss into one behaviour state by setting the fields it inherits
 * from Actor (sprite, altSprite, y, timer, phase) from the shared state object. aimAtTargets turns
 * spawned bullets into aimed missiles in projectiles. Several transitions place paired effects
 * through Effects2.spawn. Chase and retreat read target, and return and dive steer toward targetX
 * and targetY, so those fields must be set before the calls.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor {
    /**
     * Six offset pairs, assigned only in enterPatternPhase.
     */
    private int[][] attackFrames;
    private Enemy target;
    private ObjectList projectiles;

    /**
     * Each non-null Bullet whose target Enemy.find resolves gets one Missile, fired from (x, y) at
     * the target's mid-height; for posY 200 and height 40 the aim point's y is 180. Null entries
     * and unresolved targets are skipped.
     */
    private void aimAtTargets() {
        this.sprite = new Slot(100, 15, 20);
        this.y = this.state.posY - 55;
        // Type 58 uses another sprite and launches from 80 above posY instead of 55.
        if (this.state.typeId == 58) {
            this.sprite = new Slot(366, 15, 20);
            this.y = this.state.posY - 80;
        }
        this.timer = 20;
        for (int i = 0; i < this.spawns.size(); i++) {
            Bullet ce = (Bullet) this.spawns.get(i);
            Enemy fl;
            if (ce != null && (fl = Enemy.find((int) ce.targetType, ce.targetId)) != null) {
                Missile cs = new Missile(this.x, this.y);
                aim(fl.posX - this.x, fl.posY - fl.height / 2 - this.y, cs, this.x, this.y, fl.posX, fl.posY - fl.height / 2);
                // Direction stays 0 unless the target is strictly right of x; equal x keeps 0.
                cs.direction = 0;
                if (fl.posX > this.x)
                    cs.direction = 2;
                this.projectiles.add(cs);
            }
        }
    }

    /**
     * Needs a non-null target; the timer is left unchanged.
     */
    private void enterChasePhase() {
        this.sprite = new Slot(356, 40, 80);
        this.altSprite = new Slot(183, 20, 54);
        this.targetY = this.target.posY;
        this.phase = 22;
    }

    private void enterIdlePhase() {
        this.phase = 20;
        this.y = this.state.posY;
        this.sprite = new Slot(200, 54, 70, 40, 52);
        this.state.locked = true;
        // Only kind 235 resets the timer and altSprite; other kinds keep their previous values.
        if (this.kind == 235) {
            this.timer = 120;
            this.altSprite = new Slot(118, 62, 64);
        }
    }

    private void enterPatternPhase() {
        this.sprite = new Slot(183, 20, 54);
        this.altSprite = new Slot(330, 46, 49);
        // Each pair is the negation of its neighbour, so the offsets come in mirrored couples.
        this.attackFrames = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        this.y = this.state.posY;
        this.phase = 18;
        this.timer = 24;
    }

    private void enterFirePhase() {
        this.sprite = new Slot(118, 62, 64);
        // Other kinds keep whatever altSprite they already had.
        if (this.kind == 244)
            this.altSprite = new Slot(138, 62, 64);
        this.phase = 30;
        Effects2.spawn((short) 30, 0, this.x + 10, this.state.posY - this.state.height / 2, 600, this.effectSheet, this.effectLayer);
        Effects2.spawn((short) 30, 0, this.x - 10, this.state.posY - this.state.height / 2, 600, this.effectSheet, this.effectLayer);
        this.y = this.state.posY;
    }

    private void enterBurstPhase() {
        this.sprite = new Slot(310, 73, 59);
        this.altSprite = new Slot(311, 149, 179);
        Effects2.spawn((short) 30, 0, this.x + 10, this.state.posY - this.state.height / 2, 400, this.effectSheet, this.effectLayer);
        Effects2.spawn((short) 30, 0, this.x - 10, this.state.posY - this.state.height / 2, 400, this.effectSheet, this.effectLayer);
        this.phase = 50;
        // Reference comparison; the player's own state goes to phase 70 instead of 50.
        if (this.state == Effects2.player)
            this.phase = 70;
    }

    private void enterSummonPhase() {
        this.sprite = new Slot(274, 23, 74, 3);
        this.variant = 0;
        this.offset = this.scale * 12;
        this.homeX = this.x;
        // The effect is placed before x moves, so with scale 2 it sits 40 right of homeX while the
        // boss moves 48 left of it.
        Effects2.spawn((short) 30, 0, this.x + this.scale * 20, this.state.posY - this.state.height / 2, 400, this.effectSheet, this.effectLayer);
        this.x = this.homeX - this.scale * 24;
        this.phase = 20;
        // The first matching item ends the scan; a null list leaves variant 0.
        if (this.state.items != null)
            for (int i = 0; i < this.state.items.size(); i++) {
                Item fi = (Item) this.state.items.get(i);
                if (fi.id == 2040) {
                    this.altSprite = new Slot(273, 24, 24, 4);
                    this.variant = 1;
                    break;
                }
            }
        // frame sequence depends on whether the item 2040 was found
        if (this.variant == 0) {
            this.pattern = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        } else {
            // Twenty entries instead of 23, ending on values 3 and 4 rather than 2.
            this.pattern = new int[]{1, 0, 1, 0, 1, 0, 0, 1, 2, 2, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4};
        }
        if (this.kind == 242)
            Effects2.spawn((short) 147, (byte) this.variant, this.x + this.scale * 120, this.state.posY - this.state.height / 2, 400, this.effectSheet, this.effectLayer);
    }

    private void enterReturnPhase() {
        this.sprite = new Slot(100, 15, 20);
        this.timer = 20;
        this.y = this.state.posY - 55;
        // Steers from the new y; phase is not changed here.
        steer(this.targetX - this.x, this.targetY - this.y, null);
    }

    private void enterRetreatPhase() {
        this.sprite = new Slot(118, 62, 64, 47, 48);
        // Needs a non-null target; aims 5 below it.
        this.targetY = this.target.posY + 5;
        this.hits = 2;
        this.phase = 8;
    }

    private void enterDivePhase() {
        this.timer = 16;
        this.sprite = new Slot(213, 15, 15);
        // Steers from the current position and leaves phase unchanged.
        steer(this.targetX - this.x, this.targetY - this.y, null);
    }

}
