package game7;

import game7.com.silvershield.haitacVN.ObjectList;

public final class StageScript extends Actor2 {
    private int[][] burstOffsets;
    private Actor target;
    private ObjectList shots;

    private void setupAnchored() {
        this.body = new Sprite(356, 40, 80);
        this.altBody = new Sprite(183, 20, 54);
        // target must be set before this runs, since its posY is read without a null check.
        this.targetY = this.target.posY;
        this.cooldown = 22;
    }

    private void setupFirstMode() {
        this.cooldown = 20;
        this.y = this.gameState.posY;
        this.body = new Sprite(200, 54, 70, 40, 52);
        this.gameState.marked = true;
        if (this.id == 235) {
            this.interval = 120;
            this.altBody = new Sprite(118, 62, 64);
        }
    }

    private void setupOffsets() {
        this.body = new Sprite(183, 20, 54);
        this.altBody = new Sprite(330, 46, 49);
        // Each offset has a mirrored partner with both signs flipped, so the six points form three
        // opposite pairs around the centre.
        this.burstOffsets = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        this.y = this.gameState.posY;
        this.cooldown = 18;
        this.interval = 24;
    }

    private void setupDouble() {
        this.body = new Sprite(118, 62, 64);
        if (this.id == 244) {
            this.altBody = new Sprite(138, 62, 64);
        }

        this.cooldown = 30;
        // One effect on each side of the caster
        Effects2.spawn((short)30, 0, this.x + 10, this.gameState.posY - this.gameState.height / 2, 600, this.effectSheet, this.effectColor);
        Effects2.spawn((short)30, 0, this.x - 10, this.gameState.posY - this.gameState.height / 2, 600, this.effectSheet, this.effectColor);
        this.y = this.gameState.posY;
    }

    private void setupWide() {
        this.body = new Sprite(310, 73, 59);
        this.altBody = new Sprite(311, 149, 179);
        Effects2.spawn((short)30, 0, this.x + 10, this.gameState.posY - this.gameState.height / 2, 400, this.effectSheet, this.effectColor);
        Effects2.spawn((short)30, 0, this.x - 10, this.gameState.posY - this.gameState.height / 2, 400, this.effectSheet, this.effectColor);
        this.cooldown = 50;
        // When the state belongs to the player, the cooldown is longer than the default 50.
        if (this.gameState == Effects2.player) {
            this.cooldown = 70;
        }
    }

    private void setupSlots() {
        this.body = new Sprite(274, 23, 74, 3);
        this.variant = 0;
        this.textY = this.dir * 12;
        this.savedX = this.x;
        Effects2.spawn((short)30, 0, this.x + this.dir * 20, this.gameState.posY - this.gameState.height / 2, 400, this.effectSheet, this.effectColor);
        // savedX keeps the starting x before the actor steps back against its facing while the
        // effect goes ahead of it; with dir 1 and x 100 the effect spawns at 120 and x becomes 76.
        this.x = this.savedX - this.dir * 24;
        this.cooldown = 20;
        // Attribute 2040 switches to the alternate sprite and frame pattern
        if (this.gameState.attributes != null) {
            for(int i = 0; i < this.gameState.attributes.size(); ++i) {
                Attribute attribute;
                if ((attribute = (Attribute)this.gameState.attributes.get(i)).id == 2040) {
                    this.altBody = new Sprite(273, 24, 24, 4);
                    this.variant = 1;
                    break;
                }
            }
        }

        // The attribute scan above must run first, because it sets variant, which picks the
        // pattern here; entries left unset stay 0.
        int[] steps;
        if (this.variant == 0) {
            steps = new int[23];
            steps[0] = 1;
            steps[2] = 1;
            steps[4] = 1;
            steps[7] = 1;
            steps[8] = 1;
            steps[9] = 2;
            steps[10] = 2;
            steps[11] = 2;
            steps[12] = 2;
            steps[13] = 2;
            steps[14] = 2;
            steps[15] = 2;
            steps[16] = 2;
            steps[17] = 2;
            steps[18] = 2;
            steps[19] = 2;
            steps[20] = 2;
            steps[21] = 2;
            steps[22] = 2;
            this.pattern = steps;
        } else {
            steps = new int[20];
            steps[0] = 1;
            steps[2] = 1;
            steps[4] = 1;
            steps[7] = 1;
            steps[8] = 2;
            steps[9] = 2;
            steps[10] = 3;
            steps[11] = 3;
            steps[12] = 4;
            steps[13] = 4;
            steps[14] = 4;
            steps[15] = 4;
            steps[16] = 4;
            steps[17] = 4;
            steps[18] = 4;
            steps[19] = 4;
            this.pattern = steps;
        }

        // variant is passed on to the extra effect, so it follows the sprite choice made above.
        if (this.id == 242) {
            Effects2.spawn((short)147, (byte)this.variant, this.x + this.dir * 120, this.gameState.posY - this.gameState.height / 2, 400, this.effectSheet, this.effectColor);
        }

    }

    private void setupAimed() {
        this.body = new Sprite(100, 15, 20);
        this.interval = 20;
        this.y = this.gameState.posY - 55;
        // y is set on the line before, so the aim uses the raised position; moving that line below
        // this call would aim from the old height.
        this.aimAt(this.targetX - this.x, this.targetY - this.y, null);
    }

    private void setupChase() {
        this.body = new Sprite(118, 62, 64, 47, 48);
        this.targetY = this.target.posY + 5;
        this.phase = 2;
        this.cooldown = 8;
    }

    private void setupRanged() {
        this.interval = 16;
        this.body = new Sprite(213, 15, 15);
        this.aimAt(this.targetX - this.x, this.targetY - this.y, null);
    }

    private void spawnEntries() {
        this.body = new Sprite(100, 15, 20);
        this.y = this.gameState.posY - 55;
        if (this.gameState.kind == 58) {
            this.body = new Sprite(366, 15, 20);
            this.y = this.gameState.posY - 80;
        }

        this.interval = 20;

        // Fire one shot at the middle of every actor listed in the stage entries
        for(int i = 0; i < this.stage.size(); ++i) {
            SpawnEntry entry;
            // Null entries and actors that find cannot locate are skipped, so no shot is added for
            // them.
            if ((entry = (SpawnEntry)this.stage.get(i)) != null) {
                Actor actor;
                if ((actor = Actor.find((int)entry.type, entry.id)) != null) {
                    Bullet2 shot = new Bullet2(this.x, this.y);
                    // The shot aims at the actor's middle height; posY 200 with height 60 aims at
                    // y 170.
                    this.aimShot(actor.posX - this.x, actor.posY - actor.height / 2 - this.y, shot, this.x, this.y, actor.posX, actor.posY - actor.height / 2);
                    shot.facing = 0;
                    // The shot faces 2 only when the actor is strictly to the right; an equal or
                    // smaller x keeps 0.
                    if (actor.posX > this.x) {
                        shot.facing = 2;
                    }

                    this.shots.add(shot);
                }
            }
        }

    }
}
