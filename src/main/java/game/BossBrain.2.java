/*
 * Sets up the starting state of a boss's skills: each private method writes the sprite slots,
 * timers, position offsets and step or speed values for one move, reading the Enemy held in game
 * and the one held in target. Most moves shift posX by a fixed amount, decreasing it when facing
 * is 0 and increasing it otherwise, though some methods test facing == 2 and use the opposite
 * sign. Several also queue a timed effect through effects or append a Missile or Particle to the
 * shared projectiles list. No setup method calls another, so the caller picks which one runs, and
 * every method that dereferences game or target without a check needs that field set first.
 */
package game;

import game.com.silvershield.haitacVN.ObjectList;

/**
 * Each private setup method below prepares one skill: it picks the sprites,
 * timers and offsets the skill starts with, and may queue effects or projectiles.
 */
public final class BossBrain extends Actor {
    /**
     * Only read by initSpawn, where a value of 0 selects the spawn sprite; no setup method here
     * writes it.
     */
    private int hitPoints;
    /**
     * Rebuilt by fireTwinArc as two {x, y} pairs, the second pair's x mirrored when facing is 2.
     */
    private int[][] offsets;
    /**
     * Set by summonMinions to cooldown as it stands after aimAt runs and before the minimum of 5
     * is applied.
     */
    private int finalPhase;
    /**
     * Replaced by fireSpread with a fresh three-entry array on each call.
     */
    private Slot[] bodyParts;
    private Enemy target;
    /**
     * Shared list that launchMissile, throwBomb, emitSparks and deployScatter append their
     * projectiles and particles to.
     */
    private ObjectList projectiles;

    private void initSpawn() {
        cooldown = 60;
        // Only hitPoints 0 selects a sprite; any other value keeps whatever sprite is already set.
        switch (hitPoints) {
            case 0:
                sprite = new Slot(0, 14, 14);
                break;
        }
        delay = 8000;
        mode = 2;
        Enemy ref = game;
        Actor actor = this;
        // game.direction 0, 1, 2 and 3 map to 180, 270, 0 and 90 degrees; a null game gives 0, and
        // any other direction leaves angle unchanged.
        if (ref != null) {
            switch (ref.direction) {
                case 0:
                    actor.angle = 180;
                    break;
                case 1:
                    actor.angle = 270;
                    break;
                case 2:
                    actor.angle = 0;
                    break;
                case 3:
                    actor.angle = 90;
                    break;
            }
        } else {
            actor.angle = 0;
        }
        // Because scale is 4096 (1024 times 4) and the multiply binds tighter than the shift,
        // speedX and speedY below come out as exactly four times the RandomUtil.cos and sin
        // results.
        actor.scale = 4096;
        actor.stepX = 0;
        actor.stepY = 0;
        actor.spin = 0;
        // fixed-point velocity from the facing angle
        actor.speedX = actor.scale * RandomUtil.cos(actor.angle) >> 10;
        actor.speedY = actor.scale * RandomUtil.sin(actor.angle) >> 10;
    }

    private void fireShot() {
        // The muzzle offset moves posY by -6 and posX by 30 toward facing; the effect uses that
        // posX but takes its height from game, at game.y minus half of game.height minus 3.
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        cooldown = 20;
        delay = 10;
        mode = 2;
        sprite = new Slot(111, 40, 30, 40, 30);
        effects.spawnTimedEffect((short) 30, 0, posX, game.y - game.height / 2 - 3, 300, facing, layer);
    }

    private void wanderAway() {
        // Three frames per counted spawn plus 6, raised to at least 12: 0 or 1 spawns give 6 or 9
        // and are clamped to 12, while 3 spawns give 15.
        cooldown = spawns.count() * 3 + 6;
        if (cooldown < 12) {
            cooldown = 12;
        }
        sprite = new Slot(1, 80, 40);
        // Only typeId 37 gets the second sprite; others keep their existing sprite2.
        if (typeId == 37) {
            sprite2 = new Slot(27, 24, 32);
        }
        if (facing == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
    }

    private void alignToPlayerY() {
        posY = game.y;
        cooldown = 12;
    }

    private void chaseTarget() {
        sprite = new Slot(10, 40, 47);
        int diff;
        // diff is game.x minus target.x, and the two moving bands make stepX times cooldown
        // roughly equal |diff| - 24, closing the gap down to 24. For example, diff 74 gives
        // cooldown 5 and stepX 10, covering 50.
        if (RandomUtil.abs(diff = game.x - target.x) > 50) {
            cooldown = 5;
            stepX = (RandomUtil.abs(diff) - 24) / 5;
        } else if (RandomUtil.abs(diff) > 24) {
            stepX = 5;
            cooldown = (RandomUtil.abs(diff) - 24) / 5;
        } else {
            cooldown = 1;
            stepX = 0;
        }
        // facing 0 negates the step and puts targetX at +20, while other facings keep the positive
        // step with targetX at -20.
        if (facing == 0) {
            targetX = 20;
            stepX = -stepX;
        } else {
            targetX = -20;
        }
    }

    private void dashAtPlayer() {
        sprite = new Slot(10, 40, 47);
        sprite2 = new Slot(11, 40, 50);
        cooldown = 7;
        // target is dereferenced without a check, while game is null-checked below.
        anchorY = target.height / 2;
        if (game != null) {
            game.locked = true;
            if (game.controller != null) {
                game.controller.setState((byte) 1);
            }
        }
        // aimX moves away from facing: +30 when facing is 0 and -30 otherwise. The early return
        // stands in for an else.
        if (facing == 0) {
            aimX += 30;
            return;
        }
        aimX -= 30;
    }

    private void fireVolley() {
        sprite = new Slot(12, 15, 15);
        delay = 24;
        cooldown = 15;
        posY -= 6;
        if (facing == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        // Unlike fireShot, the effect height has no extra -3.
        effects.spawnTimedEffect((short) 30, 0, posX, game.y - game.height / 2, 300, facing, layer);
    }

    private void sideStep() {
        sprite = new Slot(196, 15, 15);
        delay = 24;
        cooldown = 20;
        posY -= 6;
        if (facing == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
    }

    private void fireAtTarget() {
        sprite = new Slot(197, 15, 10);
        // facing is copied from game before the offset, so the 20-unit shift and the effect follow
        // game's facing rather than the boss's previous one.
        facing = (byte) game.facing;
        delay = 12;
        cooldown = 20;
        posY -= 6;
        if (facing == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        effects.spawnTimedEffect((short) 30, 0, posX, game.y - game.height / 2, 600, facing, layer);
    }

    private void summonMinions() {
        sprite = new Slot(20, 10, 10);
        delay = 24;
        // typeId 206 and 207 clear all sprites and swap in their own pair with a shorter delay;
        // other types keep slot 20 and delay 24.
        if (typeId == 206) {
            clearSprites();
            sprite = new Slot(305, 16, 12);
            sprite2 = new Slot(304, 10, 7);
            delay = 16;
        } else if (typeId == 207) {
            clearSprites();
            sprite = new Slot(20, 10, 10);
            sprite2 = new Slot(304, 10, 7);
            delay = 16;
        }
        cooldown = 5;
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        // The aim vector is taken after the 30-unit shift, so it runs from the shifted muzzle
        // position to aimX, aimY.
        int dx = aimX - posX;
        int dy = aimY - posY;
        aimAt(dx, dy, null);
        if (typeId == 206) {
            // Only 206 stores a pattern index derived from the angle of that same vector.
            pattern = indexForAngle(RandomUtil.angle(dx, dy));
        }
        effects.spawnEffect((short) 3, 0, posX, posY, facing, layer);
        finalPhase = cooldown;
        // Recorded into finalPhase first, so finalPhase keeps any value below 5 that cooldown held
        // at that point, while cooldown itself is raised to 5.
        if (cooldown < 5) {
            cooldown = 5;
        }
    }

    private void launchMissile() {
        sprite = new Slot(53, 9, 9);
        sprite2 = new Slot(20, 10, 10);
        delay = 24;
        cooldown = 5;
        posY -= 6;
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        Missile shot;
        (shot = aimAt(aimX - posX, aimY - posY, new Missile())).style = 1;
        effects.spawnEffect((short) 1, 0, posX, posY, facing, layer);
        projectiles.add(shot);
    }

    private void throwBomb() {
        sprite = new Slot(22, 70, 50);
        sprite2 = new Slot(298, 24, 24, 6);
        cooldown = 10;
        // typeId 53 and 163 add a third sprite; other types keep the existing sprite3.
        if (typeId == 53 || typeId == 163) {
            sprite3 = new Slot(27, 24, 24);
        }
        flag = game.flag;
        delay = 12;
        // posY is increased by 5 before the aim vector is taken, so the Missile is aimed from the
        // moved position.
        posY += 5;
        Missile shot;
        (shot = aimAt(aimX - posX, aimY - posY, new Missile())).style = 0;
        projectiles.add(shot);
    }

    private void chargeBurst() {
        sprite = new Slot(22, 70, 50);
        sprite2 = new Slot(298, 24, 24, 6);
        // typeId 190 and 222 swap sprite2 to slot 299, and 222 also replaces the main sprite and
        // adds sprite4.
        if (typeId == 190 || typeId == 222) {
            sprite2 = new Slot(299, 26, 26, 2);
            if (typeId == 222) {
                sprite = new Slot(324, 70, 50);
                sprite4 = new Slot(326, 26, 26, 3);
            }
        }
        flag = game.flag;
        cooldown = 24;
        sprite3 = new Slot(27, 24, 24);
        delay = 12;
        int offset;
        // posX itself stays put; only the effect is offset, by +15 when facing is 0 and -15
        // otherwise.
        if (facing == 0) {
            offset = 15;
        } else {
            offset = -15;
        }
        effects.spawnTimedEffect((short) 30, 0, posX + offset, game.y - game.height / 2, 500, facing, layer);
    }

    private void castWideShot() {
        // anchorY keeps posY from before it is moved down by half of game.height.
        anchorY = posY;
        posY += game.height / 2;
        delay = 12;
        sprite = new Slot(28, 46, 50, 46, 50);
        sprite2 = new Slot(29, 28, 30, 28, 30);
        sprite3 = new Slot(298, 24, 24, 6);
        flag = game.flag;
        // targetX is taken from posX before the 30-unit shift. For example, posX 100 with facing 0
        // gives targetX 80 and then posX 70.
        if (facing == 0) {
            targetX = posX - 20;
        } else {
            targetX = posX + 20;
        }
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        // typeId 139 uses slot 27 and a 500 lifetime; every other type uses slot 13 and 300.
        if (typeId == 139) {
            sprite4 = new Slot(27, 24, 24);
            effects.spawnTimedEffect((short) 30, 0, posX, game.y - game.height / 2, 500, facing, layer);
        } else {
            sprite4 = new Slot(13, 24, 24);
            effects.spawnTimedEffect((short) 30, 0, posX, game.y - game.height / 2, 300, facing, layer);
        }
    }

    private void fireSpread() {
        anchorY = posY;
        posY += game.height / 2;
        delay = 12;
        // Follows castWideShot's typeId 139 branch without touching sprite or sprite2, then
        // replaces bodyParts with three new slots.
        sprite3 = new Slot(298, 24, 24, 6);
        flag = game.flag;
        if (facing == 0) {
            targetX = posX - 20;
        } else {
            targetX = posX + 20;
        }
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        sprite4 = new Slot(27, 24, 24);
        effects.spawnTimedEffect((short) 30, 0, posX, game.y - game.height / 2, 500, facing, layer);
        bodyParts = new Slot[3];
        bodyParts[0] = new Slot(25, 80, 40, 60, 30);
        bodyParts[1] = new Slot(24, 15, 60);
        bodyParts[2] = new Slot(81, 24, 24);
    }

    private void transformForm() {
        mode = 2;
        delay = 16;
        cooldown = 16;
        sprite = new Slot(31, 70, 70);
        facing = (byte) game.facing;
        // The default effect lifetime is 300; typeId 12, 188 and 220 raise it to 600 and cooldown
        // to 24.
        int lifetime = 300;
        if (typeId == 12) {
            sprite2 = new Slot(77, 64, 75, 43, 50);
            sprite3 = new Slot(224, 22, 28);
            sprite4 = new Slot(78, 22, 28);
            cooldown = 24;
            lifetime = 600;
        } else if (typeId == 188 || typeId == 220) {
            sprite2 = new Slot(282, 64, 75);
            // typeId 220 puts slot 325 in sprite3 and moves the slot-224 sprite into sprite5; 188
            // keeps slot 224 in sprite3.
            if (typeId == 220) {
                sprite3 = new Slot(325, 32, 31);
                sprite5 = new Slot(224, 22, 28);
            } else {
                sprite3 = new Slot(224, 22, 28);
            }
            sprite4 = new Slot(283, 22, 28);
            sprite = new Slot(284, 70, 70);
            cooldown = 24;
            lifetime = 600;
        } else if (typeId == 49) {
            sprite2 = new Slot(78, 22, 28);
            sprite3 = new Slot(102, 35, 19);
        } else if (typeId == 50) {
            sprite3 = new Slot(103, 35, 19, 35, 19);
            sprite2 = new Slot(78, 22, 28);
        }
        // pointX records posX before the 16-unit shift, and pointY takes game's y, not the boss's.
        pointX = posX;
        pointY = game.y;
        if (facing == 0) {
            posX -= 16;
        } else {
            posX += 16;
        }
        // Division binds before the shift, so the height is game.y minus about two thirds of
        // game.height. For example, height 60 gives (20 << 1) = 40.
        effects.spawnTimedEffect((short) 30, 0, posX, game.y - (game.height / 3 << 1), lifetime, facing, layer);
    }

    private void setCooldownByType() {
        cooldown = 12;
        if (typeId == 15) {
            cooldown = 15;
        }
    }

    private void prepareSwoop() {
        sprite3 = new Slot(71, 64, 25);
        sprite = new Slot(88, 32, 70);
        cooldown = 20;
        delay = 12;
    }

    private void resetToPlayerY() {
        delay = 12;
        // Leaves cooldown and the sprites as they were.
        posY = game.y + 5;
    }

    private void computeApproachPath() {
        sprite = new Slot(8, 40, 47, 40, 47);
        // game is dereferenced without the null check that dashAtPlayer uses.
        game.locked = true;
        if (game.controller != null) {
            game.controller.setState((byte) 1);
        }
        posX = game.x;
        posY = game.y;
        aimX = target.x;
        aimY = target.y;
        delay = 20;
        // The aim point is moved to 90 times the RandomUtil cos and sin results divided by 1000
        // from game's position, along the angle toward target.
        int angle = RandomUtil.angle(aimX - posX, aimY - posY);
        aimX = posX + 90 * RandomUtil.cos(angle) / 1000;
        aimY = posY + 90 * RandomUtil.sin(angle) / 1000;
        int dx = aimX - posX;
        int dy;
        // A zero component on either axis is replaced by 1, so neither per-step delta starts from
        // exactly zero.
        if ((dy = aimY - posY) == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        int steps;
        // The frame count is the distance over delay 20, at least 1. If Enemy.distance gave 90,
        // steps would be 4 and a 90 dx would give stepX 22, so truncation loses up to steps - 1
        // units per axis.
        if ((steps = Enemy.distance(dx, dy) / delay) == 0) {
            steps = 1;
        }
        int stepDx = dx / steps;
        int stepDy = dy / steps;
        if (RandomUtil.abs(stepDx) > RandomUtil.abs(dx)) {
            stepDx = dx;
        }
        if (RandomUtil.abs(stepDy) > RandomUtil.abs(dy)) {
            stepDy = dy;
        }
        stepX = stepDx;
        stepY = stepDy;
        cooldown = steps;
        if (cooldown > 0) {
            // pause is half the frame count, rounded down; for example, 4 steps give 2.
            pause = (byte) (cooldown / 2);
        }
    }

    private void pullPlayerToHand() {
        // Focus is locked only when game is the current focus target of effects.
        if (game == effects.focusTarget) {
            effects.lockFocus(true);
        }
        cooldown = 11;
        // When isTargetGone(3) is false, game is pinned beside target at dirSign * 21 (mirrored
        // for facing 2). For example, dirSign 1 puts game.x at target.x + 21, or target.x - 21
        // when facing is 2.
        if (!isTargetGone(3)) {
            game.x = target.x + game.dirSign * 3 * 7;
            if (facing == 2) {
                game.x = target.x - game.dirSign * 3 * 7;
            }
            game.y = target.y;
        }
        sprite = new Slot(4, 20, 20);
        sprite2 = new Slot(8, 40, 47, 40, 47);
    }

    private void emitSparks() {
        facing = (byte) game.facing;
        for (int index = 0; index < 2; index++) {
            int spread = 25;
            // The vertical spread is half of game.height once that exceeds 1, otherwise 25; for
            // example, height 60 gives nextSigned(30).
            if (game.height > 1) {
                spread = game.height / 2;
            }
            // Particle positions use posX before the 20-unit shift below.
            Particle particle = new Particle(posX + RandomUtil.nextSigned(20), posY + RandomUtil.nextSigned(spread));
            projectiles.add(particle);
        }
        cooldown = 16;
        if (facing == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        sprite2 = new Slot(299, 26, 26, 2);
        sprite = new Slot(273, 24, 24, 4);
        flag = game.flag;
    }

    private void enterEnrage() {
        cooldown = 20;
        delay = 10;
        pointX = posX;
        // The shift follows game.direction rather than facing: 0 decreases posX and any other
        // value increases it.
        if (game.direction == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        flag = game.flag;
        // typeId 31 returns early with its two sprites. Types outside 31, 55, 56, 191 and 223 keep
        // only the timers, pointX, flag and the shift.
        if (typeId == 31) {
            sprite = new Slot(83, 14, 14);
            sprite2 = new Slot(298, 24, 24, 6);
            return;
        }
        if (typeId == 55 || typeId == 56 || typeId == 191 || typeId == 223) {
            sprite = new Slot(81, 24, 24);
            sprite2 = new Slot(299, 26, 26, 2);
            sprite3 = new Slot(27, 24, 24);
            // All types in this group except 55 add a 1000-lifetime effect and raise cooldown from
            // 20 to 26.
            if (typeId == 56 || typeId == 191 || typeId == 223) {
                effects.spawnTimedEffect((short) 30, 0, posX, game.y - (game.height / 3 << 1), 1000, facing, layer);
                cooldown = 26;
            }
        }
    }

    private void flankAttack() {
        cooldown = 16;
        if (facing == 0) {
            posX -= 20;
        } else {
            posX += 20;
        }
        flag = game.flag;
        sprite2 = new Slot(298, 24, 24, 6);
        // Only typeId 51 replaces the main sprite; sprite2 is set for every type.
        if (typeId == 51) {
            sprite = new Slot(299, 26, 26, 2);
        }
    }

    private void sweepAttack() {
        if (facing == 0) {
            posX -= 30;
        } else {
            posX += 30;
        }
        posY -= 15;
        sprite = new Slot(116, 38, 53);
        sprite2 = new Slot(117, 38, 22);
        cooldown = 10;
        // The effect sits 45 back from the shifted posX. For example, posX 100 with facing 0
        // becomes 70, and px is 115.
        int px = posX;
        if (facing == 0) {
            px += 45;
        } else {
            px -= 45;
        }
        effects.spawnTimedEffect((short) 30, 0, px, posY - 30, 300, facing, layer);
    }

    private void lungeStrike() {
        if (facing == 0) {
            posX -= 26;
        } else {
            posX += 26;
        }
        posY -= 15;
        sprite = new Slot(116, 38, 53);
        cooldown = 2;
    }

    private void swipe() {
        if (facing == 0) {
            posX -= 14;
        } else {
            posX += 14;
        }
        posY -= 10;
        cooldown = 6;
        // typeId 73 uses slot 115; every other type uses slot 35.
        if (typeId == 73) {
            sprite = new Slot(115, 34, 27);
        } else {
            sprite = new Slot(35, 34, 27);
        }
    }

    private void fireAimedShot() {
        if (facing == 0) {
            posX -= 14;
        } else {
            posX += 14;
        }
        // The point is recorded after the shift, 10 above posY in coordinate terms.
        pointX = posX;
        pointY = posY - 10;
        delay = 14;
        sprite = new Slot(47, 41, 14);
        sprite2 = new Slot(35, 34, 27);
        aimAt(aimX - posX, aimY - posY, null);
        // pattern is a random index bounded by the frame count of sprite2, which was just set to
        // slot 35.
        pattern = RandomUtil.nextInt(sprite2.frameCount);
    }

    private void bitePlayer() {
        if (facing == 0) {
            posX -= 25;
        } else {
            posX += 25;
        }
        delay = 14;
        sprite = new Slot(20, 10, 10);
        // The aim vector is taken from the shifted posX.
        aimAt(aimX - posX, aimY - posY, null);
        effects.spawnEffect((short) 3, 0, posX, posY, facing, layer);
    }

    private void selectShotType() {
        delay = 12;
        // typeId 145 to 148 each have their own sprite, and 148 also sets mode 2 and delay 14.
        // Other types use slot 114.
        if (typeId == 145) {
            sprite = new Slot(60, 15, 15);
        } else if (typeId == 146) {
            sprite = new Slot(59, 23, 23);
        } else if (typeId == 147) {
            sprite = new Slot(20, 10, 10);
        } else if (typeId == 148) {
            sprite = new Slot(73, 20, 20);
            mode = 2;
            delay = 14;
        } else {
            sprite = new Slot(114, 21, 14);
        }
        aimAt(aimX - posX, aimY - posY, null);
        // game.active is cleared only after aimAt has run.
        game.active = false;
    }

    private void spinAttack() {
        cooldown = 44;
        delay = 12;
        sprite = new Slot(8, 40, 47, 40, 47);
        effects.spawnTimedEffect((short) 30, 0, posX, posY, 300, facing, layer);
    }

    private void stompGround() {
        cooldown = 50;
        delay = 12;
        sprite = new Slot(88, 32, 70);
        posY = game.y;
    }

    private void dropFromSky() {
        cooldown = 16;
        // typeId 183 and 215 get cooldown 18, and 215 alone swaps to slot 319.
        if (typeId == 183 || typeId == 215) {
            cooldown = 18;
        }
        delay = 12;
        sprite = new Slot(88, 32, 70);
        if (typeId == 215) {
            sprite = new Slot(319, 32, 70);
        }
        posY = game.y;
    }

    private void setupAirborne() {
        // shape defaults to -1, and only typeId 214 sets it to 0.
        shape = -1;
        cooldown = 30;
        if (typeId == 182) {
            sprite = new Slot(276, 90, 50);
        } else if (typeId == 214) {
            sprite = new Slot(317, 90, 50);
            shape = 0;
        } else {
            sprite = new Slot(1, 80, 40);
        }
        sprite2 = new Slot(27, 24, 32);
        sprite3 = new Slot(8, 40, 47, 40, 47);
        facing = (byte) game.facing;
    }

    private void grabAndThrow() {
        if (game == effects.focusTarget) {
            effects.lockFocus(true);
        }
        // Unlike pullPlayerToHand, game is pinned a fixed 30 from target, mirrored when facing is
        // 2, instead of being scaled by dirSign.
        if (!isTargetGone(3)) {
            game.x = target.x + 30;
            if (facing == 2) {
                game.x = target.x - 30;
            }
            game.y = target.y;
        }
        // The effect goes to posX + 15 when facing is 0 and posX - 15 otherwise; posX itself does
        // not move.
        int offset = -15;
        if (facing == 0) {
            offset = 15;
        }
        effects.spawnTimedEffect((short) 30, 0, posX + offset, posY, 300, facing, layer);
        sprite = new Slot(4, 20, 20);
        sprite2 = new Slot(8, 40, 47, 40, 47);
        sprite3 = new Slot(11, 40, 50);
        cooldown = 34;
    }

    private void pounceOnPlayer() {
        if (game == effects.focusTarget) {
            effects.lockFocus(true);
        }
        // Same placement as grabAndThrow but with no effect; only typeId 213 adds sprite4.
        if (!isTargetGone(3)) {
            game.x = target.x + 30;
            if (facing == 2) {
                game.x = target.x - 30;
            }
            game.y = target.y;
        }
        sprite = new Slot(4, 20, 20);
        sprite2 = new Slot(8, 40, 47, 40, 47);
        sprite3 = new Slot(11, 40, 50);
        if (typeId == 213) {
            sprite4 = new Slot(316, 44, 47);
        }
        cooldown = 24;
    }

    private void retreatBack() {
        if (facing == 0) {
            // pointX lands halfway along the 20-unit shift, 10 from the old posX.
            pointX = posX - 10;
            posX -= 20;
        } else {
            pointX = posX + 10;
            posX += 20;
        }
        pointY = posY - 12;
        sprite = new Slot(114, 16, 13);
        sprite2 = new Slot(35, 34, 27);
        cooldown = 6;
        // The step comes from dir, not facing.
        stepX = 3 * dir;
    }

    private void backstepHop() {
        cooldown = 5;
        sprite = new Slot(120, 50, 25);
        if (typeId == 143) {
            sprite = new Slot(2, 53, 29);
        }
        // typeId 143 and 149 are tested separately, so each overrides slot 120 with its own
        // sprite.
        if (typeId == 149) {
            sprite = new Slot(68, 28, 44);
        }
        mode = 1;
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        if (facing == 0) {
            stepX = -8;
        } else {
            stepX = 8;
        }
    }

    private void sideDash() {
        mode = 1;
        if (facing == 0) {
            posX -= 10;
        } else {
            posX += 10;
        }
        // This move sets speedX to ±12 rather than stepX, and aims from the shifted posX.
        if (facing == 0) {
            speedX = -12;
        } else {
            speedX = 12;
        }
        delay = 12;
        sprite = new Slot(120, 50, 25);
        if (typeId == 144) {
            sprite = new Slot(2, 53, 29);
        }
        aimAt(aimX - posX, aimY - posY, null);
    }

    private void deployScatter() {
        cooldown = 26;
        if (typeId == 227) {
            sprite = new Slot(317, 90, 50);
            sprite2 = new Slot(334, 75, 42);
        } else {
            sprite = new Slot(1, 80, 40);
            sprite2 = new Slot(62, 48, 34);
        }
        // When target remains, game is placed 48 behind target against dir, and the boss moves
        // onto game, raised by half of game.height.
        if (!isTargetGone(3)) {
            game.x = target.x - dir * 48;
            game.y = target.y;
            posX = game.x;
            posY = game.y - game.height / 2;
        }
        for (int index = 0; index < 2; index++) {
            Particle particle;
            (particle = new Particle()).x = posX + dir * 15;
            particle.y = posY;
            // The horizontal speed is dir times 5 plus nextInt(2); the variant is 0 only when
            // nextInt(3) returns 0.
            particle.velocityX = dir * (5 + RandomUtil.nextInt(2));
            particle.velocityY = RandomUtil.nextSigned(2);
            particle.life = 6 + RandomUtil.nextInt(3);
            particle.variant = RandomUtil.nextInt(3) == 0 ? 0 : 1;
            projectiles.add(particle);
        }
    }

    private void fireBackward() {
        int offset = 20;
        // facing 2 spawns the effect at -20 and other facings at +20; sprites and posX are left
        // unchanged.
        if (facing == 2) {
            offset = -20;
        }
        effects.spawnTimedEffect((short) 30, 0, posX + offset, posY, 300, facing, layer);
        cooldown = 8;
    }

    private void rollAway() {
        cooldown = 5;
        sprite = new Slot(186, 19, 22);
        sprite2 = new Slot(187, 20, 20);
        sprite3 = new Slot(120, 50, 25);
        delay = 14;
        int offset = -14;
        // Here facing 2 moves posX by +14 and every other facing by -14.
        if (facing == 2) {
            offset = 14;
        }
        posX += offset;
    }

    private void summonHazard() {
        sprite = new Slot(125, 60, 44, 60, 44);
        sprite2 = new Slot(126, 45, 45);
        sprite3 = new Slot(3, 30, 50);
        sprite4 = new Slot(128, 16, 16);
        delay = 24;
        int offset = -14;
        if (facing == 2) {
            offset = 14;
        }
        // posX stays put; only the hazard point is offset, by ±14 horizontally and +14 vertically.
        pointX = posX + offset;
        pointY = posY + 14;
        cooldown = 49;
    }

    private void slideBack() {
        cooldown = 5;
        int offset = -25;
        if (facing == 2) {
            offset = 25;
        }
        posX += offset;
        sprite = new Slot(124, 27, 22);
        delay = 10;
    }

    private void bounceBack() {
        cooldown = 8;
        sprite = new Slot(120, 50, 25);
        int offset = -25;
        if (facing == 2) {
            offset = 25;
        }
        posX += offset;
        posY += 10;
    }

    private void snapToTarget() {
        sprite = new Slot(45, 80, 25);
        sprite2 = new Slot(8, 40, 47, 40, 47);
        cooldown = 18;
        // game is locked without the controller state change used by dashAtPlayer and
        // computeApproachPath.
        game.locked = true;
        aimY = target.y;
        posY = game.y;
    }

    private void tumbleBack() {
        cooldown = 5;
        sprite = new Slot(131, 20, 10);
        sprite2 = new Slot(27, 12, 12);
        sprite3 = new Slot(120, 50, 25);
        delay = 14;
        int offset = -14;
        if (facing == 2) {
            offset = 14;
        }
        posX += offset;
    }

    private void setRecoilSpeed() {
        sprite = new Slot(120, 50, 25);
        cooldown = 27;
        // pointX is used here as an offset from posX, not an absolute position.
        pointX = -15;
        if (facing == 2) {
            pointX = 15;
        }
        // For example, aimX 200, posX 100 and facing 0 give (200 - 85) / 5 = 23.
        stepX = (aimX - (posX + pointX)) / 5;
    }

    private void chargeHorizontal() {
        sprite = new Slot(130, 48, 39);
        cooldown = 12;
        // Integer division truncates toward zero: a 100 gap gives 20, and -7 gives -1.
        stepX = (aimX - posX) / 5;
    }

    private void retreatStep() {
        cooldown = 10;
        sprite = new Slot(120, 50, 25);
        int offset = -14;
        if (facing == 2) {
            offset = 14;
        }
        posX += offset;
    }

    private void lockOnTarget() {
        sprite = new Slot(129, 40, 80);
        sprite2 = new Slot(76, 32, 70);
        aimY = target.y;
        cooldown = 15;
    }

    private void spitProjectile() {
        cooldown = 32;
        sprite = new Slot(144, 37, 55);
        // pointX is again a relative offset; the effect spawns at posX itself after posY is
        // lowered by 5.
        pointX = -30;
        if (facing == 2) {
            pointX = 30;
        }
        posY -= 5;
        effects.spawnTimedEffect((short) 30, 0, posX, posY, 300, facing, layer);
    }

    private void launchHomingShot() {
        delay = 14;
        sprite = new Slot(20, 10, 10);
        cooldown = 40;
        posY -= 5;
        int offset = 10;
        if (facing == 2) {
            offset = -10;
        }
        posX += offset;
        // Matches shortHop except for the queued effect and the longer cooldown of 40.
        effects.spawnTimedEffect((short) 30, 0, posX, posY, 300, facing, layer);
    }

    private void shortHop() {
        delay = 14;
        sprite = new Slot(20, 10, 10);
        cooldown = 20;
        posY -= 5;
        int offset = 10;
        if (facing == 2) {
            offset = -10;
        }
        posX += offset;
    }

    private void setStance() {
        delay = 14;
        sprite = new Slot(81, 24, 24);
        // typeId 151 to 153 share slot 80 and differ only in pattern 0, 1 and 2; 150 uses slot 83,
        // and every other type keeps slot 81.
        if (typeId == 150) {
            sprite = new Slot(83, 14, 14);
        } else if (typeId == 151) {
            sprite = new Slot(80, 30, 15);
            pattern = 0;
        } else if (typeId == 152) {
            sprite = new Slot(80, 30, 15);
            pattern = 1;
        } else if (typeId == 153) {
            sprite = new Slot(80, 30, 15);
            pattern = 2;
        }
        cooldown = 24;
        posY -= 10;
        int offset = 10;
        if (facing == 2) {
            offset = -10;
        }
        // Only typeId 113 keeps cooldown 24 and queues a 600 effect at posX before the shift; all
        // other types drop to cooldown 8 and delay 16.
        if (typeId == 113) {
            effects.spawnTimedEffect((short) 30, 0, posX, posY, 600, facing, layer);
        } else {
            cooldown = 8;
            delay = 16;
        }
        posX += offset;
    }

    private void fireTwinArc() {
        cooldown = 30;
        sprite = new Slot(137, 75, 65);
        offsets = new int[2][];
        offsets[0] = new int[2];
        offsets[1] = new int[2];
        // The first pair sits at (0, -37) and the second at (-28, -28); facing 2 mirrors only the
        // second x and flips the effect offset to -25.
        offsets[0][0] = 0;
        offsets[0][1] = -37;
        offsets[1][0] = -28;
        offsets[1][1] = -28;
        int offset = 25;
        if (facing == 2) {
            offsets[1][0] = 28;
            offset = -25;
        }
        effects.spawnTimedEffect((short) 30, 0, posX + offset, posY, 300, facing, layer);
    }
}
