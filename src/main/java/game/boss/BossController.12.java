/*
 * Drives a boss's scripted attacks one step per call: each private routine reads the shared phase
 * counter and, at chosen phase values, aims and launches shots, moves or poses the caster, and
 * plays numbered effects through Effects2. Live shots sit in the projectiles list and are stepped
 * on each call, then dropped once their tick reaches their duration; some routines also keep trail
 * particles in a second list. Most routines call reset() only when phase has reached finalPhase
 * and the list they track is empty, so an attack ends after its last shot lands. Most reads of
 * caster or target fields sit behind an isTargetGone check.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.ObjectList;

/**
 * Each routine is a self-contained attack script. Calling one of them repeatedly while phase
 * advances plays that attack from start to finish.
 */
public final class BossController extends Actor {
	/**
	 * Position in WaveDatabase for spawnWave. Each volley advances it by one, and its parity sets
	 * the shot variant.
	 */
	private int spawnIndex;
	/**
	 * Character whose position sets aim points and hit effects. Its fields are read only after an
	 * isTargetGone check says it is still present.
	 */
	private Character target;
	/**
	 * projectiles holds shots in flight, which most routines treat as Missile. particles holds
	 * trail sprites that age out after a number of frames.
	 */
	private ObjectList projectiles; private ObjectList particles;
	
	/**
	 * Fires one aimed shot on each of phases 10, 13 and 15, and plays an impact effect where each
	 * shot expires.
	 */
	private void fireAimedShots() {
        // Removing by object and then decrementing i makes the loop re-read the slot that the next
        // element shifted into, so no shot misses its step.
        for (int i = 0; i < this.projectiles.size(); i++) {
            Missile shot = (Missile) this.projectiles.get(i);
            shot.step();
            if (shot.tick >= shot.duration) {
                this.projectiles.remove(shot);
                Effects2.play((short) 1, 0, shot.screenX, shot.screenY, this.side, level);
                i--;
            }
        }
        // Aim is refreshed only while the target is present. Otherwise the previous aimX/aimY are
        // reused, so the shot still flies to the last known spot.
        if (phase == 10 || phase == 13 || phase == 15) {
            if (isTargetGone(2) == false) {
                aimX = this.target.posX;
                // Aims at the target's mid-height, computed as posY minus half the height, plus
                // RandomUtil.nextInt(8) of jitter.
                aimY = (this.target.posY - this.target.height/2) + RandomUtil.nextInt(8);
            }
            beginAttack();
 
            if (isTargetGone(1)) {} else {
                caster.facing = this.side;
            }
 
            int dx = (aimX - this.x);
            int dy = (aimY - this.y);
            // The distance picks the shot's variant through speedFor, so near and far targets get
            // different shot types.
            int dist = RandomUtil.dist(dx, dy);
            Missile shot = placeShot(dx, dy, new Missile());
            shot.variant = speedFor(dist);
            this.projectiles.add(shot);
            Effects2.play((short) 3, 0, this.x, this.y, this.side, level);
            Effects2.play((short) 93, 2, this.x, this.y, this.side, level); 
        }
        // Waits for phase to pass finalPhase and for every shot to land, so a slow shot is never
        // cut off by reset().
        if (phase >= finalPhase && this.projectiles.size() == 0) {
            this.reset();
        }
    }
	
	/**
	 * Drops bombs on phases 4, 9, 14 and 19, and plays two effects at each point of impact.
	 */
	private void dropBombVolley() {
        for (int i = 0; i < this.projectiles.size(); i++) {
            Missile shot = (Missile) this.projectiles.get(i);
            shot.step();
            if (shot.tick >= shot.duration) {
                Effects2.play((short) 81, 0, shot.screenX, shot.screenY, this.side, level);
                Effects2.play((short) 1, 0, shot.screenX, shot.screenY, this.side, level);
                this.projectiles.remove(shot);
                i--;
            }
        }
        if (phase == 4 || phase == 9 || phase == 14 || phase == 19) {
            if (isTargetGone(3) == false) {
                aimX = this.target.posX;
                aimY = (this.target.posY - this.target.height/2) + RandomUtil.nextInt(8);
                // Before firing, the launch point moves to 6 above the caster's mid-height and 22
                // pixels to the side chosen by side (left when side is 0).
                this.y = (caster.posY - caster.height/2 - 6);
               
                if (this.side == 0) {
                    this.x = (caster.posX - 22);
                } else {
                    this.x = (caster.posX + 22);
                }
            }
            Effects2.play((short) 3, 0, this.x, this.y, this.side, level);
            beginAttack();
 
            if (isTargetGone(1)) {} else {
                caster.facing = this.side;
            }
            // Phases 9 and 19 fire two bombs, while phases 4 and 14 fire one.
            int count = 1;
            if (phase == 9 || phase == 19) {
                count = 2;
            }
            for (int j = 0; j < count; j++) {
                // the second bomb starts a little higher
                if (j==1) {
                    // this.y stays 10 higher after the loop, so the next volley starts from
                    // whatever position the repositioning above sets.
                    this.y -= 10;
                }
                // dx and dy are worked out again for each bomb. The raised second bomb therefore
                // aims 10 pixels steeper at the same aim point.
                int dx = (aimX - this.x);
                int dy = (aimY - this.y);
                int dist = RandomUtil.dist(dx, dy);
                Missile shot = placeShot(dx, dy, new Missile());
                shot.variant = speedFor(dist);
                this.projectiles.add(shot);
            }
        }
        if (phase >= finalPhase && this.projectiles.size() == 0) {
            this.reset();
        }
    }
	
	/**
	 * Fans a spread of straight shots forward on a fixed schedule, and on phase 10 marks the
	 * target with an effect.
	 */
	private void radialBurst() {
        if (phase == 10) {
            if (isTargetGone(2) == false) {
                Effects2.play((short) 108, 1, this.target.posX, this.target.posY - this.target.height/2, this.side, level);
            }
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Missile shot = (Missile) this.projectiles.get(i);
            shot.step();
            if (shot.tick >= shot.duration) {
                this.projectiles.remove(shot);
                i--;
            }
        }
        // The schedule gives phases 6, 9, 12, 15 and 18, which are the multiples of 3 above 4 and
        // up to 19.
        if (phase > 4 && phase % 3 == 0 && phase <= 19) {
            Effects2.play((short) 3, 0, this.x, this.y, this.side, level);
            int count = RandomUtil.range(6, 9);
            for (int i = 0; i < count; i++) {
                Missile shot = new Missile();
                // Shot positions are kept in tenths of a pixel, so the pixel position is scaled by
                // 10.
                shot.fixedX = x*10;
                shot.fixedY = y*10;
                // Horizontal speed follows facingSign, plus RandomUtil.nextInt(7) of jitter so the
                // fan is not perfectly even.
                shot.dirX = shotSpeed*10*facingSign + RandomUtil.nextInt(7);
                // Spreads the shots 13 units apart, centred on zero. For example, with count 6 the
                // start is -78/2 = -39, giving -39, -26, -13, 0, 13 and 26.
                shot.dirY = -(count*13)/2 + i*13;
                shot.variant = 0;
                shot.duration = 16;
                shot.mode = this.side;
                this.projectiles.add(shot);
            }
            // The same rollVelocity(5, 5, 10, true) call appears in several routines at the moment
            // a hit or volley happens.
            rollVelocity(5, 5, 10, true);
        }
        if (phase >= finalPhase && this.projectiles.size() == 0) {
            this.reset();
        }
    }
	
	/**
	 * Plays timed effects only: a cast effect at phase 3, impact effects at aimX/aimY two phases
	 * before the end, and again at the end.
	 */
	private void playFinaleEffects() {
        if (phase == 3) {
            Effects2.play((short) 3, 0, this.x, this.y, this.side, level);
        }
        if (phase == (finalPhase-2)) {
            // Each effect gets its own RandomUtil.nextInt(12) offset, so the two bursts land at
            // slightly different points.
            Effects2.play((short) 1, 0, aimX + RandomUtil.nextInt(12), aimY + RandomUtil.nextInt(12), this.side, level);
            Effects2.play((short) 93, 1, aimX + RandomUtil.nextInt(12), aimY + RandomUtil.nextInt(12), this.side, level);
        }
        if (phase >= finalPhase) {
            Effects2.play((short) 1, 0, aimX + RandomUtil.nextInt(12), aimY + RandomUtil.nextInt(12), this.side, level);
            Effects2.play((short) 93, 1, aimX + RandomUtil.nextInt(12), aimY + RandomUtil.nextInt(12), this.side, level);
            // Resets on phase alone, with no check of the projectile list, because this routine
            // launches no shots.
            this.reset();
        }
    }
	
	
	
	/**
	 * Plays an opening effect at phase 1. At the end it plays impact effects, with an extra effect
	 * chosen by skillId (64 or 66).
	 */
	private void finishWithDrop() {
        if (phase == 1) {
            Effects2.play((short) 5, 0, this.x, this.y, this.side, level);
        }
        if (phase >= finalPhase) {
            Effects2.play((short) 1, 0, aimX + RandomUtil.nextInt(12), aimY + RandomUtil.nextInt(12), this.side, level);
            if (this.skillId==64) {
                Effects2.play((short) 12, 1, aimX + RandomUtil.nextInt(12), aimY + RandomUtil.nextInt(12), this.side, level);
            } else if (this.skillId==66) {
                // Only skillId 66 calls triggerEffect on the target here. Skill 64 plays an effect
                // and nothing else.
                triggerEffect(1, this.target);
                Effects2.play((short) 4, 2, aimX + RandomUtil.nextInt(12), aimY + RandomUtil.nextInt(12), this.side, level);
            }
            Effects2.play((short) 93, 2, aimX + RandomUtil.nextInt(12), aimY + RandomUtil.nextInt(12), this.side, level);
            this.reset();
        }
    }
	
	/**
	 * Steps shots that were launched elsewhere and applies the hit when each shot expires, with
	 * impact effects chosen by skillId 9, 53 or 163.
	 */
	private void resolveProjectileHits() {
        // Nothing happens at phase 0 or 1. Those early phases leave room for shots to be added
        // before the empty-list check can reset.
        if (phase > 1) {
            for (int i = 0; i < this.projectiles.size(); i++) {
                Missile shot = (Missile) this.projectiles.get(i);
                shot.step();

                if (shot.tick >= shot.duration) { 
                    triggerEffect(1, this.target);

                    // particle is the variant passed to the shared impact effect below. It is 0
                    // for skill 9 or any unlisted skill, and 1 for 53 and 163.
                    int particle = 0;
                    if (this.skillId==9) {
                        Effects2.play((short) 3, 0, aimX, aimY, this.side, level);
                    } else if (this.skillId==53) {
                        Effects2.play((short) 38, 1, aimX, aimY, this.side, level);
                        particle = 1;
                    } else if (this.skillId==163) {
                        rollVelocity(5, 5, 10, true);
                        Effects2.play((short) 42, 0, aimX, aimY, this.side, level);
                        particle = 1;
                    }

                    Effects2.play((short) 6, particle, aimX, aimY, this.side, level);
                    Effects2.play((short) 93, 1, aimX, aimY, this.side, level);
                    this.projectiles.remove(shot);
                    i--;
                }
            }
            // This does not wait for finalPhase. As soon as phase is past 1 and the list is empty,
            // the attack resets.
            if (this.projectiles.size() == 0) {
                this.reset();
            }

        }
    }
	
	/**
	 * Launches shots on phases 12 and 22, steps them, and applies a hit with burst effects when
	 * each expires. Skill 222 also leaves a particle trail.
	 */
	private void updateTrailedShots() {
        if (phase==12 || phase==22) {
            // Each launch drops the origin 5 pixels, so the phase-22 shot starts 10 below where
            // the phase-12 shot did.
            this.y += 5;
            int dx = (this.aimX - this.x);
            int dy = (this.aimY - this.y);
            Missile m = placeShot(dx, dy, new Missile());
            // Only the phase-22 shot is variant 1, which later selects the larger impact burst.
            if (phase==22) {
                m.variant = 1;
            }
            this.projectiles.add(m);
        }
        if (this.skillId==222) {
            for (int i = 0; i < this.particles.size(); i++) {
                Particle p = (Particle) this.particles.get(i);
                p.age++;
                // Each sprite frame is shown for two steps. For example, with frameCount 4 a
                // particle is removed when its age reaches 8.
                if (p.age/2 >= EffectSheet.frameCount) {
                    // Uses removeAt with the index, unlike the remove-by-object calls elsewhere.
                    // The i-- still keeps the next particle from being skipped.
                    this.particles.removeAt(i);
                    i--;
                }
            }
        }
        if (phase > 1) {
            for (int i = 0; i < this.projectiles.size(); i++) {
                Missile shot = (Missile) this.projectiles.get(i);
                // Adds one trail particle per step at the shot's current fixed-point position,
                // unless Input.reducedEffects is set.
                if (this.skillId==222 && !Input.reducedEffects) {
                    Particle p = new Particle(shot.fixedX, shot.fixedY);
                    this.particles.add(p);
                }

                shot.step();

                // Uses a strict greater-than, so these shots live one step past their duration,
                // unlike the >= tests elsewhere.
                if (shot.tick > shot.duration) { 
                    triggerEffect(1, this.target);
                    // particle variant is 1 by default, 2 for skill 190 and 3 for skill 222.
                    int particle = 1;
                    if (this.skillId==190) {
                        particle = 2;
                    } else if (this.skillId==222) {
                        particle = 3;
                    }
                    rollVelocity(5, 5, 10, true);

                    if (shot.variant==1) {
                        // The variant-1 shot's effect count is 2, or 8 for skills 190 and 222,
                        // which also play an extra effect.
                        int ammo = 2;
                        if (this.skillId==190 || this.skillId==222) {
                            ammo = 8;
                            Effects2.play((short) 108, 3, aimX, aimY, this.side, level);
                        }
                        Effects2.play((short) 54, ammo, aimX, aimY, this.side, level);
                    } else {
                        if (this.skillId==222 && !Input.reducedEffects) Effects2.play((short) 139, 0, aimX, aimY, this.side, level);
                    }

                    Effects2.play((short) 42, 0, aimX, aimY, this.side, level);
                    Effects2.play((short) 6, particle, aimX, aimY, this.side, level);
                    Effects2.play((short) 108, 8, aimX, aimY, this.side, level);
                    this.projectiles.remove(shot);
                    i--;
                }
            }
        }
        if (phase >= finalPhase && this.projectiles.size() == 0) {
            this.reset();
        }
    }
	
	/**
	 * On phase 10, fires a single shot straight at the target's position. When the attack finishes
	 * it plays hit effects on the target.
	 */
	private void fireAtTargetOnce() {
        if (phase == 10) {
            if (isTargetGone(2) == false) { 
                // Aims at posX/posY directly, with no half-height offset or jitter, unlike
                // fireAimedShots.
                int dx = (this.target.posX - this.x);
                int dy = (this.target.posY - this.y);
                Missile shot = placeShot(dx, dy, new Missile());
                this.projectiles.add(shot);
            }
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Missile shot = (Missile) this.projectiles.get(i);
            shot.step();
            if (shot.tick >= shot.duration) {
                this.projectiles.remove(shot);
                i--;
            }
        }
        if (phase >= finalPhase && this.projectiles.size() == 0) {
            if (isTargetGone(2)) {} else {
                // The hit effects play at the end rather than when the shot expires, and they play
                // only if the target is still present.
                Effects2.play((short) 8, 0, this.target.posX, (this.target.posY - this.target.height/2), this.side, level);
                Effects2.play((short) 93, 1, this.target.posX, (this.target.posY - this.target.height/2), this.side, level); 
            }
            this.reset();
        }
    }
	
	/**
	 * Holds the caster still for phases 2 through 16, fires one shot at phase 14, and plays hit
	 * effects once the attack ends.
	 */
	private void fireStrikeAndRetreat() {
        if (phase >= 2 && phase <= 16) {
            if (isTargetGone(1) == false) {
                // The lock is re-applied on each call inside the window. Outside it, canMove is
                // set back to true on each call.
                caster.canMove = false;
            }
        } else {
            caster.canMove = true;
        }
        if (phase == 14) {
            if (isTargetGone(2) == false) { 
                int dx = (this.target.posX - this.x);
                int dy = (this.target.posY - this.y);
                Missile shot = placeShot(dx, dy, new Missile());
                this.projectiles.add(shot);
            }
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Missile shot = (Missile) this.projectiles.get(i);
            shot.step();
            if (shot.tick >= shot.duration) {
                this.projectiles.remove(shot);
                i--;
            }
        }
        if (phase >= finalPhase && this.projectiles.size() == 0) {
            if (isTargetGone(2)) {} else {
                Effects2.play((short) 41, 0, this.target.posX, (this.target.posY - this.target.height/2), this.side, level);
                Effects2.play((short) 8, 0, this.target.posX, (this.target.posY - this.target.height/2), this.side, level);
            }
            this.reset();
        }
    }
	
    /**
     * Holds the caster still for phases 2 through 16 and launches a high arcing shot on phases 10
     * and 16. Across phases 24 to 34 it scatters random effects over the target.
     */
    private void rainAttack() {
        if (phase >= 2 && phase <= 16) {
            if (this.isTargetGone(1) == false) {
                caster.canMove = false;
            }
        } else {
            caster.canMove = true;
        }
        if (phase >= 24 && phase <= 34) {
            if (isTargetGone(2) == false) {
                int chance = RandomUtil.chance(4);
                // An effect drops only when RandomUtil.chance(4) returns non-zero. It then places
                // RandomUtil.range(1, 3) drops, each up to 25 pixels right of the target, 10 above
                // its base.
                if (chance != 0) {
                    int count = RandomUtil.range(1, 3);
                    for (int i = 0; i < count; i++) {
                        Effects2.play((short) 90, 1, RandomUtil.between(0, 25) + this.target.posX, (this.target.posY - 10), this.side, level);
                    }
                }
            }
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            Missile shot = (Missile) this.projectiles.get(i);
            shot.step();
            if (shot.tick >= shot.duration) {
                this.projectiles.remove(shot);
                i--;
            }
        }
        if (phase == 10 || phase == 16) {
            if (isTargetGone(3) == false) {
                int dx = (this.target.posX - this.x);
                int dy = ((this.target.posY - 60) - this.y);
                // setPos is given an explicit start (this.x at the caster's mid-height) and an end
                // 70 above the target, while dx/dy are taken from a point 60 above.
                Missile shot = this.setPos(dx, dy, new Missile(), this.x, caster.posY - caster.height/2, this.target.posX, this.target.posY-70);
                shot.variant = 1;
                this.projectiles.add(shot);
            }
        }
        if (phase >= finalPhase && this.projectiles.size() == 0) {
            if (isTargetGone(2)) {} else {
                rollVelocity(5, 5, 10, true);
                Effects2.play((short) 41, 0, this.target.posX, (this.target.posY - this.target.height/2), this.side, level);
                Effects2.play((short) 8, 0, this.target.posX, (this.target.posY - this.target.height/2), this.side, level);
                Effects2.play((short) 108, 8, this.target.posX, (this.target.posY - this.target.height/2), this.side, level);
            }
            this.reset();
        }
    }
	
	/**
	 * Fires a stream of shots every third phase from phase 6. It aims first at characters listed
	 * in WaveDatabase, then at random spots ahead, and leaves a particle trail behind each shot.
	 */
	private void spawnWave() {
        if (phase==4) {
            rollVelocity(5, 5, 10, true);
        }

        if (phase >= 6 && phase <= finalPhase) {
            if (isTargetGone(1) == false) {
                int chance = RandomUtil.chance(2);
                if (chance==0) {
                    // With RandomUtil.chance(2) equal to 0, the caster's pose is re-rolled from
                    // RandomUtil.nextInt(2) and copied to this controller's pose.
                    caster.pose = RandomUtil.nextInt(2);
                    pose = caster.pose;
                }
            }
            if (phase % 3 == 0) {
                // aim at the listed entries first, then at random spots ahead
                if (this.spawnIndex < WaveDatabase.size()) {
                    Bullet entry = (Bullet) WaveDatabase.get(this.spawnIndex);
                   this.spawnIndex++;
                    if (entry != null) {
                        // The entry's groupId and slot are used to create the character to aim at.
                        // An entry or character that comes back null still uses up its index.
                        Character enemy = Character.create((int) entry.groupId, entry.slot);
                        if (enemy != null) {
                            int dx = (enemy.posX - this.x);
                            int dy = ((enemy.posY - caster.height/2) - this.y);
                            Missile shot = new Missile();
                            // The origin is raised by a random 0 to 14 pixels only while placeShot
                            // reads it. It is then restored, so the offsets do not build up across
                            // volleys.
                            int temp_y = this.y;
                            this.y += RandomUtil.nextInt(15);
                            shot = this.placeShot(dx, dy, shot);
                            this.y = temp_y;
                            shot.mode = 1;
                            // Aimed shots linger 0 steps by default, or 5 for skill 220. Mode 1
                            // marks them for the arrival effect below.
                            shot.linger = 0;
                            if (this.skillId==220) shot.linger = 5;
                            // spawnIndex is advanced before this line, so the first listed entry
                            // gets variant 1 and the variants then alternate.
                            shot.variant = (this.spawnIndex % 2);
                            this.projectiles.add(shot);
                        }
                    }
                } else {
                    // When reduced effects are on, no random shots are fired and spawnIndex stops
                    // advancing past the list.
                    if (!Input.reducedEffects) {
                    this.spawnIndex++;
                    // Aims 140 pixels ahead in the facing direction, plus up to 19 more, and 0 to
                    // 79 pixels lower.
                    int dx = (facingSign*140) + RandomUtil.nextInt(20);
                    int dy = RandomUtil.nextInt(80);
                    Missile shot = new Missile();
                    int temp_y = this.y;
                    this.y += RandomUtil.nextInt(15);
                    shot = this.placeShot(dx, dy, shot);
                    this.y = temp_y;
                    shot.mode = 0;
                    if (this.skillId==220) shot.linger = 5;
                    shot.variant = (this.spawnIndex % 2);
                    this.projectiles.add(shot);
                    }
                }
            }
        }
        // Ends on the particle list, not the projectile list. Since each live shot adds a particle
        // every step, this waits for the shots and their trails to clear.
        if (phase >= finalPhase && this.particles.size() == 0) {
            if (isTargetGone(1) == false) {
                caster.pose = 0;
            }
            this.reset();
        }

        for (int i = 0; i < this.particles.size(); i++) {
            Particle p = (Particle) this.particles.get(i);
            p.age++;
            // Trail particles here age out at frameCount, which is half as long as the age/2 test
            // in updateTrailedShots.
            if (p.age >= EffectSheet.frameCount) {
                this.particles.remove(p);
                i--;
            }
        }

        for (int i = 0; i < this.projectiles.size(); i++) {
            Missile shot = (Missile) this.projectiles.get(i);
            shot.step();

            Particle p = new Particle(shot.fixedX, shot.fixedY);
            p.variant = shot.variant;
            this.particles.add(p);

            // The equality test makes the arrival effect fire exactly once, on the step the shot
            // reaches its duration, even while it lingers.
            if (shot.tick == shot.duration && shot.mode==1) {
                Effects2.play((short) 35, 0, shot.fixedX, shot.fixedY, this.side, level);
                Effects2.play((short) 108, 7, shot.fixedX, shot.fixedY, this.side, level);
            }

            // A shot stays for linger extra steps after arrival, so for example skill 220 keeps it
            // for duration + 5 steps.
            if (shot.tick >= shot.duration+shot.linger) {
                this.projectiles.remove(shot);
                i--;
            }
        }
    }
	
	/**
	 * Every fourth phase, while the target has positive height, plays hit effects at random points
	 * on the target's lower three quarters. Skills 14 and 44 also call triggerEffect.
	 */
	private void updateTargetEffects() {
        if (this.target != null && this.target.height > 0 && phase % 4 == 0) {
            if (this.skillId==14) {
                triggerEffect(0, this.target);
            }
            if (isTargetGone(2)==false) {
                // The vertical offset goes up to three quarters of the height. For example, a
                // height of 40 gives (40/4)*3 = 30.
                Effects2.play((short) 1, 0, this.target.posX + RandomUtil.nextInt(15), this.target.posY - RandomUtil.range(0, (this.target.height / 4) * 3), this.side, level);
                Effects2.play((short) 93, 2, this.target.posX + RandomUtil.nextInt(15), this.target.posY - RandomUtil.range(0, (this.target.height / 4) * 3), this.side, level);
            }
            if (this.skillId==44) {
                triggerEffect(1, this.target);
                if (isTargetGone(2)==false) Effects2.play((short) 1, 0, this.target.posX + RandomUtil.nextInt(15), this.target.posY - RandomUtil.range(0, (this.target.height / 4) * 3), this.side, level);
                int dx = 25;
                if (this.side == 0) {
                    dx = -25;
                }
                // For skill 44 this also plays an effect 25 pixels to the caster's facing side, at
                // about two thirds of its height above its lifted base.
                if (isTargetGone(1)==false) Effects2.play((short) 35, 0, caster.posX + dx, caster.posY - caster.lift - ((caster.height/3)<<1) + 10, this.side, level);
            }
        }
        if (phase >= finalPhase) {
            this.reset();
        }
    }
	
	/**
	 * Lifts the caster, swings at the target twice on phases 6 and 12, then lowers it. A timed
	 * effect plays on phases 4 and 10.
	 */
	private void liftAndSwingArm() {
        if (phase==4) {
            if (isTargetGone(1) == false) Effects2.playTimed((short) 30, 0, caster.posX, caster.posY - caster.height/2, 200, this.side, level);
        }
        if (phase==10) {
            if (isTargetGone(1) == false) Effects2.playTimed((short) 30, 0, caster.posX, caster.posY - caster.height/2, 200, this.side, level);
        }
        // raise the caster, hold it up, then lower it again
        if (phase > 0 && phase <= 4) {
            // Lift rises 14 per phase over phases 1 to 4, giving 14, 28, 42 and 56.
            if (isTargetGone(1) == false) caster.lift = phase * 14;
        }
        if (phase >= 5 && phase <= 13) {
            if (isTargetGone(1) == false) caster.lift = 56;
        }
        if (phase >= 14 && phase <= 17) {
            // Phases 14 to 17 give 42, 28, 14 and 0, which mirrors the rise back to the ground.
            if (isTargetGone(1) == false) caster.lift = (17-phase) * 14;
        }
        if (phase==5 || phase == 11) {
            int dx = 20;
            if (this.side == 0) {
                dx = -dx;
            }
            if (isTargetGone(1)) {} else {
                // Both effects subtract caster.lift, so they follow the raised caster.
                Effects2.play((short) 16, 0, this.x, caster.posY - caster.height/2 - 10 - caster.lift, this.side, level);
                Effects2.play((short) 16, 1, this.x + dx, caster.posY - caster.height/2 - 10 - caster.lift, this.side, level);
            }
        }
        if (isTargetGone(3) == false && (phase==6 || phase==12)) {
            rollVelocity(5, 5, 10, true);
            // bal is 2 when the caster is left of the target and 0 otherwise. It is passed as a
            // byte to the targeted effect.
            int bal = 0;
            if (caster.posX < this.target.posX) {
                bal = 2;
            }
            int dx = 18;
            if (this.side == 0) {
                dx = -18;
            }
            // playTargeted passes the target's entityId and entityType, unlike the position-only
            // play calls.
            Effects2.playTargeted((short) 27, 2, caster.posX + dx, caster.posY - caster.lift - caster.height/2, this.target.entityId, this.target.entityType, (byte)bal, level);
        }
        if (phase >= finalPhase && this.projectiles.size() == 0) {
            // The lift is cleared at the end, so the caster does not stay raised if phase skips
            // past 17.
            if (isTargetGone(1) == false) caster.lift = 0;
            Effects2.play((short) 1, 0, this.aimX, this.aimY, this.side, level);
            this.reset();
        }
    }
	
	/**
	 * Plays a single arm strike: a timed effect at phase 1, swing effects at phase 11, and the
	 * targeted hit at phase 12.
	 */
	private void swingArmStrike() {
        if (phase==1) {
            if (isTargetGone(1) == false) Effects2.playTimed((short) 30, 0, caster.posX, caster.posY - caster.height/2, 300, this.side, level);
        }
        if (phase==11) {
            int dx = 20;
            if (this.side == 0) {
                dx = -dx;
            }
            if (isTargetGone(1)) {} else {
                Effects2.play((short) 16, 0, this.x, caster.posY - caster.height/2 - 10, this.side, level);
                Effects2.play((short) 16, 1, this.x + dx, caster.posY - caster.height/2 - 10, this.side, level);
            }
        }
        if (isTargetGone(3) == false && phase==12) {
            int bal = 0;
            if (caster.posX < this.target.posX) {
                bal = 2;
            }
            int dx = 18;
            if (this.side == 0) {
                dx = -18;
            }
            Effects2.playTargeted((short) 27, 0, caster.posX + dx, caster.posY - caster.lift - caster.height/2, this.target.entityId, this.target.entityType, (byte)bal, level);
        }
        if (phase >= finalPhase && this.projectiles.size() == 0) {
            Effects2.play((short) 1, 0, this.aimX, this.aimY, this.side, level);
            this.reset();
        }
    }
	
	/**
	 * Plays a two-hit slam: swing effects on phases 4 and 16, targeted hits one phase later on 5
	 * and 17, and a timed effect at phase 7 placed at the caster's full height.
	 */
	private void slamArmStrike() {
        if (phase==7) {
            if (this.isTargetGone(1) == false) Effects2.playTimed((short) 30, 0, caster.posX, caster.posY - caster.height, 250, this.side, level);
        }
        if ((phase==4 || phase==16) && isTargetGone(1) == false) {
            int dx = 20;
            if (this.side == 0) {
                dx = -dx;
            }
            if (isTargetGone(1) == false) {
                Effects2.play((short) 16, 0, this.x, caster.posY - caster.height/2 - 10, this.side, level);
                Effects2.play((short) 16, 1, this.x + dx, caster.posY - caster.height/2 - 10, this.side, level);
            }
        }
        if (isTargetGone(3) == false && (phase==5 || phase==17)) {
            int bal = 0;
            if (caster.posX < this.target.posX) {
                bal = 2;
            }
            int dx = 18;
            if (this.side == 0) {
                dx = -18;
            }
            Effects2.playTargeted((short) 27, 1, caster.posX + dx, caster.posY - caster.lift - caster.height/2, this.target.entityId, this.target.entityType, (byte)bal, level);
        }
        if (phase >= finalPhase && this.projectiles.size() == 0) {
            Effects2.play((short) 1, 0, this.aimX, this.aimY, this.side, level);
            this.reset();
        }
    }
	
	/**
	 * Plays three stomp hits, on phases 5, 10 and 15. Each one calls triggerEffect on the target,
	 * plays effects on it, and plays a swing effect beside the caster.
	 */
	private void stompEffects() {
        if (phase==5) {
            int dx = 20;
            if (this.side == 0) {
                dx = -dx;
            }
            triggerEffect(0, this.target);
            if (isTargetGone(2) == false) {
                Effects2.play((short) 10, 0, this.target.posX, this.target.posY - this.target.height/2, this.side, level);
                Effects2.play((short) 93, 0, this.target.posX, this.target.posY - this.target.height/2, this.side, level);
            }
            if (isTargetGone(1)) {} else {
                Effects2.play((short) 16, 1, this.x + dx, caster.posY - caster.height/2 - 10 + 5, this.side, level);
            }
            
        }
        if (phase==10) {
            // The middle hit reaches 30 to the side and sits 10 pixels lower than the other two.
            int dx = 30;
            if (this.side == 0) {
                dx = -dx;
            }
            triggerEffect(0, this.target);
            if (isTargetGone(2) == false) {
                Effects2.play((short) 10, 0, this.target.posX, this.target.posY - this.target.height/2, this.side, level);
                Effects2.play((short) 93, 0, this.target.posX, this.target.posY - this.target.height/2, this.side, level);
            }
            if (isTargetGone(1) == false) {
                Effects2.play((short) 16, 2, this.x + dx, caster.posY - caster.height/2 + 5, this.side, level);
            }
            
        }
        if (phase==15) {
            int dx = 20;
            if (this.side == 0) {
                dx = -dx;
            }
            // Only the third hit passes 1 to triggerEffect and uses effect 19 on the target. The
            // first two pass 0.
            triggerEffect(1, this.target);
            if (isTargetGone(2) == false) {
                Effects2.play((short) 19, 0, this.target.posX, this.target.posY - this.target.height/2, this.side, level);
                Effects2.play((short) 93, 0, this.target.posX, this.target.posY - this.target.height/2, this.side, level);
            }
            if (isTargetGone(1) == false) {
                Effects2.play((short) 16, 1, this.x + dx, caster.posY - caster.height/2 - 10 + 5, this.side, level);
            }
        }
        if (phase >= finalPhase) {
            this.reset();
        }
    }
	
	/**
	 * Rushes the caster forward at three times walk speed until phase 7, stops it, and lands a hit
	 * at phase 7.
	 */
	private void chargeMovement() {
        // reset() does not return here, so the method returns itself to skip the movement code.
        if (phase >= finalPhase || this.isTargetGone(1)) {
            this.reset();
            // Active effects are switched off only when this caster is the one Effects2.current
            // refers to.
            if (caster == Effects2.current) {
                Effects2.setActive(false);
            }
            return;
        }
        if (phase < 7) {
            if (this.side == 0) {
                // The velocity is set again on each call, so the rush keeps going at a constant
                // speed during phases 0 to 6.
                caster.velocityX = -caster.walkSpeed*3; 
            } else {
                caster.velocityX = caster.walkSpeed*3;
            }
        }else{
            caster.velocityX = 0;
        }
        if (phase==7) {
            triggerEffect(1, this.target);
            int dx = 20;
            if (this.side == 0) {
                dx = -dx;
            }
            if (isTargetGone(2) == false) {
                Effects2.play((short) 1, 0, this.target.posX + RandomUtil.nextInt(15), this.target.posY - RandomUtil.range(0, (this.target.height / 4) * 3), this.side, level);
                Effects2.play((short) 93, 0, this.target.posX + RandomUtil.nextInt(15), this.target.posY - RandomUtil.range(0, (this.target.height / 4) * 3), this.side, level);
            }

            Effects2.play((short) 0, 0, caster.posX + dx, caster.posY - caster.height/2 + 2, this.side, level);
        }
    }
	
	/**
	 * Walks the caster forward until phase 6, dropping dust particles every other phase, then hits
	 * the target at phase 6. When it finishes it resets and switches off active effects.
	 */
	private void patrolWalk() {
        if (phase < finalPhase && this.isTargetGone(1) == false) {
            if (phase < 6) {
                if (this.side == 0) {
                    caster.velocityX = -caster.walkSpeed*3; 
                } else {
                    caster.velocityX = caster.walkSpeed*3;
                }
                if (phase%2==1) {
                    // Dust spawns half a step's velocity behind the caster, on odd phases 1, 3 and
                    // 5.
                    Particle p = new Particle((caster.posX - caster.velocityX/2), caster.posY);
                    // This routine stores Particle objects in the projectiles list and reads them
                    // back as Particle, so it must not share that list with Missile routines at
                    // the same time.
                    this.projectiles.add(p);
                }
            } else {
                caster.velocityX = 0;
            }
            for (int i = 0; i < this.projectiles.size(); i++) {
                Particle p = (Particle) this.projectiles.get(i);
                p.age++;
                // Dust lives three frames of two steps each, so it is removed when its age reaches
                // 6.
                if (p.age/2 >= 3) {
                    this.projectiles.remove(p);
                    i--;
                }
            }
            if (phase == 6) {
                // Passes 2 to triggerEffect, a value no other routine here uses.
                triggerEffect(2, this.target);
                int dx = 20;
                if (this.side == 0) {
                    dx = -dx;
                }

                if (isTargetGone(2) == false) {
                    Effects2.play((short) 8, 0, this.target.posX, this.target.posY - caster.height/2, this.side, level);
                }
                Effects2.play((short) 0, 0, caster.posX + dx, caster.posY - caster.height/2 + 2, this.side, level);
            }
            // Returns before the reset below, which runs only once phase reaches finalPhase or
            // isTargetGone(1) is true.
            return;
        }
        this.reset();
        if (caster == Effects2.current) {
            Effects2.setActive(false);
        }
    }
}
