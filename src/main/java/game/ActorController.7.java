/*
 * Steps a skill actor inherited from Actor2 through its phases. Each private update method reads
 * the current phase and first advances and expires the items already in bullets (and in effects
 * for the spark routine). It then spawns new bullets, shots or effects on fixed phase numbers and
 * applies hits through hitTarget. Targets come from targetList, whose SpawnPoint entries are
 * resolved to sprites with Sprite.find, so null entries and unfound sprites produce nothing.
 * spawnIndex carries a count of handled targets from one call to the next. Most routines call
 * finish() only once phase has reached endPhase and bullets is empty, so they keep running past
 * endPhase until their last item expires.
 */
package game;

import game.com.silvershield.haitacVN.Canvas;
import game.com.silvershield.haitacVN.SpriteList;

// Per-phase update routines of a skill actor: each one steps its bullets or shots,
// spawns new ones on set phases and finishes once the end phase is reached.
public final class ActorController extends Actor2
{
    private int[][] primaryTable;
    private int counter;
    /**
     * Counts targetList entries already processed, null or not; these methods only ever increment
     * it, so later phases compare it with targetList.size() to tell whether targeted shots were
     * already launched.
     */
    private int spawnIndex;
    private int secondCounter;
    private int thirdCounter;
    private int[][] secondaryTable;
    private int[][] extraTable;
    private int finalPhase;
    private Entry[] entries;
    private boolean flag;
    /**
     * Single sprite used by the camera, warp, trail and smoke routines for hits and placement.
     */
    private Sprite target;
    /**
     * Items stepped on every call; each routine stores Bullet or Enemy objects here and casts them
     * back on read, so its element type has to match what that routine adds.
     */
    private SpriteList bullets;
    /**
     * Extra Bullet effects for the spark routine, expired by their own lifetime rather than by the
     * age limit of 3 applied to bullets.
     */
    private SpriteList effects;

    /**
     * Spark skill: phases 0 and 9 add an 8-bullet ring, 3 and 12 a 12-bullet ring, 15 a 16-bullet
     * ring plus a kind-0 effect, 18 a kind-1 effect, and phase 22 hits every target entry and
     * spawns a closing effect at the actor.
     */
    private void updateSparkPhase() {
		if(phase >= endPhase) {
			finish();
        }
		int i;
		for(i = 0; i < bullets.size(); i++) {
			Bullet bullet = (Bullet)bullets.get(i);
			bullet.age++;
			if(bullet.age >= 3){
				// Decrementing i keeps the index on the element that slid into the removed slot,
				// so no bullet is skipped.
				bullets.remove(bullet);
				i--;
			}
		}
		
		for(i = 0; i < effects.size(); i++) {
			Bullet bullet = (Bullet)effects.get(i);
			bullet.age++;
			if(bullet.age >= bullet.lifetime){
				effects.remove(bullet);
				i--;
			}
		}	
		int j, l;
		Bullet bullet;
		// rings of bullets around the actor, one every "l" degrees
		if(phase == 0 || phase == 9) {
			l = 0;
			j = 0;
			while (j < 8) {
				// The trig results are divided by 1000, which turns the scaled RandomUtil values
				// into pixel offsets; the 30 by 25 radii give an ellipse, and 8 steps of 45
				// degrees cover the full 360.
				bullet = new Bullet(posX+(30*RandomUtil.cos(l)/1000), posY+(25*RandomUtil.sin(l)/1000));
				bullets.add(bullet);

				l += 45;
				j++;
			}
		}
		if(phase == 3||phase == 12) {
			l = 0;
			j = 0;
			while (j < 12) {
				bullet = new Bullet(posX+(40*RandomUtil.cos(l)/1000), posY+(30*RandomUtil.sin(l)/1000));
				bullets.add(bullet);

				l += 30;
				j++;
			}
		}
		if(phase == 15) {
			l = 0;
			j = 0;
			while (j < 16) {
				// 16 steps of 22 degrees span 352 degrees, on a wider 55 by 35 ellipse than the
				// earlier rings.
				bullet = new Bullet(posX+(55*RandomUtil.cos(l)/1000), posY+(35*RandomUtil.sin(l)/1000));
				bullets.add(bullet);

				l += 22;
				j++;
			}
			bullet = new Bullet(posX, posY);
			bullet.kind = 0;
			bullet.lifetime = 4;
			effects.add(bullet);
		}
		if(phase == 18) {
			bullet = new Bullet(posX, posY);
			bullet.kind = 1;
			bullet.lifetime = 4;
			effects.add(bullet);
		}
		if(phase == 22) {
			for(i = 0; i < targetList.size(); i++)
            {
                SpawnPoint spawn = (SpawnPoint)targetList.get(i);
                if(spawn == null)
                {
                    continue;
                }
                hitTarget(2, Sprite.find((int)spawn.id, spawn.key));
            }
            EffectSpawner.spawn((short)121, 0, posX, posY, side, anchor);
        }
    }
	
	/**
	 * On phase 4 only, damage becomes direction shifted left by 3, that is direction * 8 (8 for a
	 * direction of 1, -8 for -1), before every found sprite is hit and gets an effect at its
	 * position.
	 */
	private void applyHitTargets()
    {
        if(phase == 4)
        {
            damage = direction << 3;
            for(int i = 0; i < targetList.size(); i++)
            {
                SpawnPoint spawn = (SpawnPoint)targetList.get(i);
                if(spawn == null)
                {
                    continue;
                }
                Sprite spr2 = Sprite.find((int)spawn.id, spawn.key);
                if(spr2 != null)
                {
                    hitTarget(2, spr2);
                    EffectSpawner.spawn((short)42, 0, spr2.x, spr2.y, side, spr2);
                }
            }

        }
        if(phase >= endPhase) {
            finish();
        }
    }
	
	/**
	 * Shot skill: each Enemy shot is updated, alternates between frames 2 and 3 by tick parity,
	 * and leaves with an impact effect once tick reaches its duration.
	 */
	private void updateShotPhase() {
        int _a;
        for(_a = 0; _a < bullets.size(); _a++)
        {
            Enemy shot = (Enemy)bullets.get(_a);
            shot.update();
            shot.frame = 2 + shot.tick % 2;
            if(shot.tick >= shot.duration)
            {
                EffectSpawner.spawn((short)122, 0, shot.x, shot.y, side, anchor);
                bullets.removeAt(_a);
                _a--;
            }
        }

        if(phase == 8)
        {
            // One shot per found target aims at the target's middle (its y minus half its height)
            // from the actor position; its duration is raised to at least 3 ticks.
            for(int i = 0; i < targetList.size(); i++)
            {
                SpawnPoint spawn = (SpawnPoint)targetList.get(i);
                Sprite spr3 = spawn == null ? null : Sprite.find((int)spawn.id, spawn.key);
                if(spr3 != null)
                {
                    Enemy spawnController = new Enemy();
                    spawnController.x = posX;
                    spawnController.y = posY;
                    Enemy enemy = createShot(spr3.x - spawnController.x, (spr3.y - spr3.height / 2) - spawnController.y, spawnController);
                    enemy.target = spr3;
                    enemy.frame = 1;
                    if(enemy.duration < 3)
                    {
                        enemy.duration = 3;
                    }
                    bullets.add(enemy);
                }
                // Null and unfound entries still count, so the filler loop adds 5 - spawnIndex
                // untargeted shots; if spawnIndex starts at 0, two entries leave three random
                // shots and five or more leave none.
                spawnIndex++;
            }

            // fill up to five shots with untargeted ones
            for(int i = spawnIndex; i < 5; i++)
            {
                Enemy spawnController = new Enemy();
                spawnController.x = posX;
                spawnController.y = posY;
                // Untargeted shots are aimed 110 px along the facing direction, spread by
                // RandomUtil.jitter(50) horizontally and jitter(40) vertically.
                Enemy enemy = createShot(RandomUtil.jitter(50) + 110 * direction, RandomUtil.jitter(40), spawnController);
                enemy.target = null;
                enemy.frame = 1;
                if(enemy.duration < 3)
                {
                    enemy.duration = 3;
                }
                bullets.add(enemy);
            }

        }
        if(phase >= endPhase && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Camera skill: the caster is visible in phases 4 to 8 and from 13 on, hidden in 0 to 3 and 9
     * to 12; phase 2 moves it beside the target, phase 7 hits the target, phase 11 moves it back.
     */
    private void updateCameraPhase()
    {
        if(phase >= 4 && (phase < 9 || phase >= 13))
        {
            caster.hidden = false;
        } else
        {
            caster.hidden = true;
        }
        // The caster lands 30 px from the target opposite its facing direction; baseX/baseY keep
        // the old spot for the restore at phase 11, which is guarded by the same isBlocked(3)
        // test.
        if(phase == 2 && !isBlocked(3))
        {
            baseX = caster.x;
            baseY = caster.y;
            caster.x = target.x - direction * 30;
            caster.y = target.y;
            posX = caster.x;
            posY = caster.y;
        }
        if(phase == 11 && !isBlocked(3))
        {
            caster.x = baseX;
            caster.y = baseY;
            posX = caster.x;
            posY = caster.y;
        }
        if(phase == 7)
        {
            EffectSpawner.spawn((short)123, 1, target.x + RandomUtil.jitter(15), (target.y - target.height / 2 - 10) + RandomUtil.jitter(15), side, anchor);
            hitTarget(2, target);
        }
        if(phase >= endPhase)
        {
            finish();
        }
    }

    /**
     * Bomb skill: a targeted bomb hits when tick equals duration, then stays in the list three
     * more ticks until tick reaches duration + 3, and finish waits for that.
     */
    private void updateBombPhase()
    {
        int _a;
        for(_a = 0; _a < bullets.size(); _a++)
        {
            Enemy bomb = (Enemy)bullets.get(_a);
            bomb.update();
            if(bomb.tick == bomb.duration && bomb.target != null)
            {
                EffectSpawner.spawn((short)123, 3, bomb.x, bomb.y, side, anchor);
                hitTarget(2, bomb.target);
            }
            if(bomb.tick >= bomb.duration + 3)
            {
                bullets.removeAt(_a);
                _a--;
            }
        }

        // Even phases 10 to 18 give five volleys. The first volley taken while spawnIndex is below
        // targetList.size() aims at targets and raises spawnIndex by the list size; later volleys
        // each add one untargeted bomb with 5 extra ticks. An empty targetList makes all five
        // volleys untargeted.
        if(phase >= 10 && phase % 2 == 0 && phase < 20)
        {
            if(spawnIndex < targetList.size())
            {
                for(int i = 0; i < targetList.size(); i++)
                {
                    SpawnPoint spawn = (SpawnPoint)targetList.get(i);
                    if(spawn == null)
                    {
                        continue;
                    }
                    Sprite spr3 = Sprite.find((int)spawn.id, spawn.key);
                    if(spr3 != null)
                    {
                        Enemy spawnController = new Enemy();
                        spawnController.x = posX;
                        spawnController.y = posY;
                        Enemy enemy = createShot(spr3.x - spawnController.x, (spr3.y - spr3.height / 2) - spawnController.y, spawnController);
                        enemy.target = spr3;
                        // The frame is picked at random with RandomUtil.random(4).
                        enemy.frame = RandomUtil.random(4);
                        bullets.add(enemy);
                    }
                    spawnIndex++;
                }

            } else
            {
                Enemy spawnController = new Enemy();
                spawnController.x = posX;
                spawnController.y = posY;
                Enemy enemy = createShot(RandomUtil.jitter(50) + 150 * direction, RandomUtil.jitter(40), spawnController);
                enemy.target = null;
                enemy.frame = RandomUtil.random(4);
                enemy.duration += 5;
                bullets.add(enemy);
            }
        }
        // caster.done is set on phase 20 regardless of how many bombs are still flying.
        if(phase == 20)
        {
            caster.done = true;
        }
        if(phase >= endPhase && bullets.size() == 0)
        {
            finish();
        }
    }
	
	/**
	 * Strike skill: every odd tick of a shot spawns a trail effect; at arrival, terrain type 0 or
	 * 2 under the shot adds two effects, the second 8 px lower, a targeted shot hits, and the shot
	 * is removed.
	 */
	private void updateStrikePhase() {
        int _a;
        for(_a = 0; _a < bullets.size(); _a++)
        {
            Enemy bomb = (Enemy)bullets.get(_a);
            bomb.update();
            if(bomb.tick % 2 == 1)
            {
                EffectSpawner.spawn((short) 66, 0, bomb.x, bomb.y, side, anchor);
            }
            if(bomb.tick == bomb.duration)
            {
                int k = Game.terrain.typeAt(bomb.x, bomb.y);
                if(k == 0 || k == 2)
                {
                    EffectSpawner.spawn((short)124, 0, bomb.x, bomb.y, side, anchor);
                    EffectSpawner.spawn((short)125, 0, bomb.x, bomb.y + 8, side, anchor);
                }
                if(bomb.target != null)
                {
                    hitTarget(2, bomb.target);
                }
                bullets.removeAt(_a);
                _a--;
            }
        }

        if(phase == 10)
        {
            for(int i = 0; i < targetList.size(); i++)
            {
                SpawnPoint spawn = (SpawnPoint)targetList.get(i);
                Sprite spr3 = spawn == null ? null : Sprite.find((int)spawn.id, spawn.key);
                if(spr3 != null)
                {
                    Enemy spawnController = new Enemy();
                    spawnController.x = posX;
                    spawnController.y = posY;
                    Enemy enemy = createShot(spr3.x - spawnController.x, (spr3.y - spr3.height / 2) - spawnController.y, spawnController);
                    enemy.target = spr3;
                    enemy.frame = 1;
                    if(enemy.duration < 3)
                    {
                        enemy.duration = 3;
                    }
                    bullets.add(enemy);
                }
                spawnIndex++;
            }

            // The number of untargeted shots follows the same 5 - spawnIndex rule as the shot
            // skill.
            for(int i = spawnIndex; i < 5; i++)
            {
                Enemy spawnController = new Enemy();
                spawnController.x = posX;
                spawnController.y = posY;
                Enemy enemy = createShot(RandomUtil.between(60, 140), RandomUtil.jitter(60), spawnController);
                enemy.target = null;
                enemy.frame = 1;
                if(enemy.duration < 3)
                {
                    enemy.duration = 3;
                }
                bullets.add(enemy);
            }

        }
        if(phase >= endPhase && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Drop skill: shots launched on phase 11 either burst on arrival or latch onto their target
     * before hitting.
     */
    private void updateDropPhase()
    {
        int _a;
        for(_a = 0; _a < bullets.size(); _a++)
        {
            Enemy enemy = (Enemy)bullets.get(_a);
            enemy.update();

            // after arriving, the shot sticks to its target
            if(enemy.tick > enemy.duration && enemy.target != null)
            {
                enemy.x = enemy.target.x;
                enemy.y = enemy.target.y - enemy.target.height / 2;
            }
            // This test runs before the tick == duration branch below: a targeted shot pinned at
            // tick == duration follows its target for ticks duration + 1 to duration + 5 and hits
            // and leaves at duration + 6.
            if(enemy.tick > enemy.duration + 5)
            {
                EffectSpawner.spawn((short)123, 0, enemy.x, enemy.y, side, anchor);
                hitTarget(2, enemy.target);
                bullets.removeAt(_a);
                _a--;
            }
            // Untargeted shots burst and leave on arrival; targeted ones get zero velocity and are
            // pinned to the target's middle.
            if(enemy.tick == enemy.duration)
            {
                if(enemy.target == null)
                {
                    EffectSpawner.spawn((short)123, 0, enemy.x, enemy.y, side, anchor);
                    bullets.removeAt(_a);
                    _a--;
                } else
                {
                    enemy.velX = 0;
                    enemy.velY = 0;
                    enemy.x = enemy.target.x;
                    enemy.y = enemy.target.y - enemy.target.height / 2;
                }
            }
        }

        // Shots start 30 px ahead of the caster and 10 px above its middle; the whole volley is
        // skipped while isBlocked(1) holds on phase 11.
        if(phase == 11 && !isBlocked(1))
        {
            for(int i = 0; i < targetList.size(); i++)
            {
                SpawnPoint spawn = (SpawnPoint)targetList.get(i);
                Sprite spr3 = spawn == null ? null : Sprite.find((int)spawn.id, spawn.key);
                if(spr3 != null)
                {
                    Enemy spawnController = new Enemy();
                    spawnController.x = caster.x + 30 * direction;
                    spawnController.y = (caster.y - caster.height / 2) - 10;
                    Enemy shot = createShot(spr3.x - spawnController.x, (spr3.y - spr3.height / 2) - spawnController.y, spawnController);
                    shot.target = spr3;
                    shot.frame = 1;
                    bullets.add(shot);
                }
                spawnIndex++;
            }

            for(int i = spawnIndex; i < 5; i++)
            {
                Enemy spawnController = new Enemy();
                spawnController.x = caster.x + 30 * direction;
                spawnController.y = (caster.y - caster.height / 2) - 10;
                Enemy shot = createShot(RandomUtil.between(60, 140), RandomUtil.jitter(60), spawnController);
                shot.target = null;
                shot.frame = 0;
                if(shot.duration < 3)
                {
                    shot.duration = 3;
                }
                bullets.add(shot);
            }

        }
        if(phase >= endPhase && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Warp skill: the caster is hidden for phases 0 to 3; phase 2 saves its spot in baseX/baseY
     * under !isBlocked(3), the move also needs !isBlocked(2), and phase 14 hits the target.
     */
    private void updateWarpPhase()
    {
        if(phase < 4)
        {
            caster.hidden = true;
        } else
        {
            caster.hidden = false;
        }
        if(phase == 2 && !isBlocked(3))
        {
            baseX = caster.x;
            baseY = caster.y;
            if(!isBlocked(2))
            {
                caster.x = target.x - direction * 30;
                caster.y = target.y;
                posX = caster.x;
                posY = caster.y;
            }
            // The effect uses posX/posY whether or not the move happened, so with isBlocked(2) it
            // appears at the unchanged position.
            EffectSpawner.spawnWithValue((short)30, 0, posX, (posY - caster.height / 2) - 10, 140, side, anchor);
        }
        if(phase == 14)
        {
            EffectSpawner.spawn((short)123, 0, target.x + RandomUtil.jitter(15), (target.y - target.height / 2 - 15) + RandomUtil.jitter(15), side, anchor);
            hitTarget(2, target);
        }
        if(phase >= endPhase)
        {
            finish();
        }
    }

    private void updateTrailPhase()
    {
        int _a;
        for(_a = 0; _a < bullets.size(); _a++)
        {
            Bullet bullet = (Bullet)bullets.get(_a);
            // velY drops by 1 per update up to age 10 and by 2 after, steepening the arc; at age
            // 10 the hit lands unless isBlocked(2).
            bullet.update();
            if(bullet.age > 10)
            {
                bullet.velY -= 2;
            } else
            {
                bullet.velY--;
            }
            if(bullet.age == 10 && !isBlocked(2))
            {
                EffectSpawner.spawn((short)123, 0, target.x, target.y - target.height / 2, side, anchor);
                hitTarget(2, target);
            }
            if(bullet.age >= bullet.lifetime)
            {
                bullets.remove(bullet);
                _a--;
            }
        }

        if(phase == 10)
        {
            // The single bullet aims at the target's middle, or at destX/destY while isBlocked(2),
            // and starts 240 px behind and 55 px above it; 240 is ten times the 24 px horizontal
            // speed, the same age at which the hit fires.
            Bullet bullet = new Bullet();
            int x = destX;
            int y = destY;
            if(!isBlocked(2))
            {
                x = target.x;
                y = target.y - target.height / 2;
            }
            bullet.x = x - direction * 240;
            bullet.velX = 24 * direction;
            bullet.y = y - 55;
            bullet.velY = 9;
            bullet.side = side;
            bullet.lifetime = 20;
            bullets.add(bullet);
        }
        if(phase >= endPhase && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Ring skill: phase 10 shifts posX 20 px along the facing direction (30 px further left when
     * side is 0) and sets step to 5 and damage to direction * 5.
     */
    private void updateRingPhase()
    {
        int _a;
        for(_a = 0; _a < bullets.size(); _a++)
        {
            Bullet bullet = (Bullet)bullets.get(_a);
            bullet.age++;
            if(bullet.age >= bullet.lifetime)
            {
                bullets.removeAt(_a);
                _a--;
            }
        }

        if(phase == 10)
        {
            posX += direction * 20;
            if(side == 0)
            {
                posX -= 30;
            }
            step = 5;
            damage = direction * step;
        }
        if(phase > 10)
        {
            // After phase 10 each phase places one bullet on an ellipse whose x radius is
            // two-thirds of its y radius; the angle drops 30 degrees per phase and the radius
            // grows 3 every four phases. Phase 11 gives angle 360 - 330 = 30, dis 26 + 2 * 3 = 32
            // and x radius 64 / 3 = 21.
            int angle = 360 - (phase % 12) * 30;
            int dis = 26 + (phase / 4) * 3;
            // baseX/baseY keep the still-scaled products; they are divided by 1000 only when the
            // bullet is placed.
            baseX = (RandomUtil.cos(RandomUtil.normalizeAngle(angle)) * ((dis << 1) / 3));
            baseY = RandomUtil.sin(RandomUtil.normalizeAngle(angle)) * dis;
            if(phase < endPhase)
            {
                Bullet bullet = new Bullet(posX + baseX / 1000, posY + baseY / 1000);
                bullet.lifetime = 12;
                bullets.add(bullet);
            }
        }

        // Phase 20 hits each found target with 1 as the first hitTarget argument, where the other
        // routines pass 2.
        if(phase == 20)
        {
            for(int i = 0; i < targetList.size(); i++)
            {
                SpawnPoint spawn = (SpawnPoint)targetList.get(i);
                if(spawn == null)
                {
                    continue;
                }
                Sprite spr3 = Sprite.find((int)spawn.id, spawn.key);
                if(spr3 != null)
                {
                    hitTarget(1, spr3);
                }
            }

        }
        if(phase >= endPhase && bullets.size() == 0)
        {
            finish();
        }
    }
	
	/**
	 * Flash skill: one 6-tick bullet at the actor each phase before finalPhase, one effect near
	 * destX/destY jittered by 12 on finalPhase, nothing after, and finish waits for the trail to
	 * expire.
	 */
	private void updateFlashPhase() {
		int i;
		for(i = 0; i < bullets.size(); i++) {
			Bullet bullet = (Bullet)bullets.get(i);
			bullet.update();
			if(bullet.age >= bullet.lifetime){
				bullets.removeAt(i);
				i--;
			}
		}
		if(phase == finalPhase){// final phase
			EffectSpawner.spawn((short)1, 0, destX + RandomUtil.jitter(12), destY + RandomUtil.jitter(12), side, anchor);
		}else if(phase < finalPhase){
			Bullet bullet = new Bullet();
			bullet.x = posX;
			bullet.y = posY;
			bullet.lifetime = 6;
			bullets.add(bullet);
		}
		if(phase >= endPhase && bullets.size() == 0){
			finish();
		}
	}
	
	/**
	 * Pulse skill: one 5-tick bullet per phase below endPhase and one effect at destX/destY on
	 * exactly endPhase; with an endPhase of 10 the last bullet comes on phase 9 and finish waits
	 * until it expires.
	 */
	private void updatePulsePhase() {
		int	i;
		for(i = 0; i < bullets.size(); i++) {
			Bullet bullet = (Bullet)bullets.get(i);
			bullet.age++;
			if(bullet.age >= bullet.lifetime){
				bullets.removeAt(i);
				i--;
			}
		}
		if(phase < endPhase){
			Bullet bullet = new Bullet(posX, posY);
			bullet.lifetime = 5;
			bullets.add(bullet);
		}
		if(phase == endPhase){
			EffectSpawner.spawn((short)25, 4, destX, destY, side, anchor);
		}
		if(phase >= endPhase && bullets.size() == 0){
			finish();
		}
	}

    /**
     * Smoke skill: phases 2, 4 and 6 set posX to baseX - 24 * direction, and from phase 7 damage
     * grows by 2 * direction each phase while it is at most 20.
     */
    private void updateSmokePhase()
    {
        if(phase == 2 || phase == 4 || phase == 6)
        {
            posX = baseX - direction * 24;
        }
        if(phase >= 7 && damage <= 20)
        {
            damage += direction << 1;
        }
        if(phase == 8)
        {
            hitTarget(2, target);
            // Phase 8 hits target and spawns an effect 10 px ahead of posX and 5 px above the
            // caster's middle, passing mode as its variant.
            EffectSpawner.spawnWithValue((short)132, (byte)mode, posX + direction * 10, (caster.y - caster.height / 2) - 5, 0, side, anchor);
        }
        int _a;
        for(_a = 0; _a < bullets.size(); _a++)
        {
            Bullet bullet = (Bullet)bullets.get(_a);
            bullet.update();
            // In mode 0 a puff switches to kind 0 at age 2.
            if(mode == 0 && bullet.age == 2)
            {
                bullet.kind = 0;
            }
            if(bullet.age >= bullet.lifetime)
            {
                bullets.remove(bullet);
                _a--;
            }
        }

        // phaseCounts is indexed by phase, so it needs an entry for every phase below endPhase.
        if(phase < endPhase)
        {
            if(mode == 1)
            {
                // a column of puffs, the middle ones lasting longest
                for(int j = 0; j <= phaseCounts[phase]; j++)
                {
                    Bullet bullet = new Bullet();
                    bullet.x = posX;
                    // A count of n gives n + 1 puffs 20 px apart, centred on posY from posY - 10n
                    // to posY + 10n; n = 2 puts puffs at -20, 0 and +20.
                    bullet.y = posY - phaseCounts[phase] * 10 + j * 20;
                    // With n = 2 the middle puff lasts 4; n = 3 gives the two inner puffs 4; n of
                    // 4 or more gives index 2 six, indexes 1 and 3 four and the rest 2; n below 2
                    // gives every puff 2.
                    if(phaseCounts[phase] >= 2)
                    {
                        if(phaseCounts[phase] == 2)
                        {
                            if(j == 1)
                                bullet.lifetime = 4;
                            else
                                bullet.lifetime = 2;
                        } else
                        if(phaseCounts[phase] == 3)
                        {
                            if(j == 1 || j == 2)
                                bullet.lifetime = 4;
                            else
                                bullet.lifetime = 2;
                        } else
                        if(j == 2)
                            bullet.lifetime = 6;
                        else
                        if(j == 1 || j == 3)
                            bullet.lifetime = 4;
                        else
                            bullet.lifetime = 2;
                    } else
                    {
                        bullet.lifetime = 2;
                    }
                    bullets.add(bullet);
                }

            } else
            if(phaseCounts[phase] == 2)
            {
                Bullet bullet = new Bullet();
                bullet.x = posX;
                bullet.y = posY;
                bullet.kind = 1;
                bullet.lifetime = 4;
                bullets.add(bullet);
            }
        }
        if(phase >= endPhase && bullets.size() == 0)
        {
            finish();
        }
    }
	
	/**
	 * Charge skill: scheduleShot runs every phase from 2 to 22; phase 15 places posX/posY from
	 * Canvas.WINDOW_TX/WINDOW_TY plus the caster's offset from EffectSpawner.center, with the
	 * vertical offset halved and baseX about 90 px to the left.
	 */
	private void updateChargePhase() {
		int i, j;
		if(phase >= 2 && phase <= 22){
			scheduleShot(2, 5, 12, true);
		}
		if(phase == 15){
			int dx = caster.x - EffectSpawner.center.x;
			int dy = (caster.y - EffectSpawner.center.y)/2;
			posX = Canvas.WINDOW_TX + 30 + RandomUtil.jitter(10) + dx;
			posY = Canvas.WINDOW_TY + RandomUtil.jitter(10) + dy;
			baseX = posX - 90 + RandomUtil.jitter(10);
			baseY = posY + RandomUtil.jitter(10);
		}
		// Phase 22 spawns an effect at the caster, a second one when actorId is 243, and adds 3 to
		// the caster's y.
		if(phase == 22) {
			EffectSpawner.spawn((short)133, 0, caster.x, caster.y, side, anchor);
			if(actorId == 243) {
				EffectSpawner.spawn((short)113, 2, caster.x, caster.y, side, anchor);
			}
			caster.y += 3;
		}
		j = 0;
		// Even phases 22 to 32 give six strikes; while spawnIndex is below targetList.size() they
		// hit targets, later ones burst 110 to 140 px right of and 10 to 40 px off the caster.
		if(phase >= 22 && (phase%2) == 0 && phase <= 32){
			if(spawnIndex < targetList.size()) {
				for(i=0; i<targetList.size(); i++) {
					SpawnPoint spawn = (SpawnPoint)targetList.get(spawnIndex);
					// j is reset to 0 only once per call, so after one random pick sets it to 1 it
					// stays 1 for later targets in the same pass.
					if(actorId == 243) {
						if(RandomUtil.random(2) == 0) {
							j = 1;
						}
					}
					if(spawn != null) {
						Sprite spr = Sprite.find((int)spawn.id, spawn.key);
						if(spr != null) {
							hitTarget(2, spr);
							EffectSpawner.spawn((short)134, j, spr.x, spr.y, side, anchor);
						}
					}
					spawnIndex ++;
				}
			}else {
				if(actorId == 243) {
					if(RandomUtil.random(2) == 0) {
						j = 1;
					}
				}
				EffectSpawner.spawn((short)134, j, caster.x+RandomUtil.between(110, 140), caster.y+RandomUtil.between(10, 40), side, anchor);
			}
		}
		if(phase >= endPhase && bullets.size() == 0){
			finish();
		}
	}
}
