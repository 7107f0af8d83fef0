/*
 * Runs one skill's per-frame behaviour in each private update method, keyed on the inherited frame
 * counter and on Clock.now minus startTime, and ends the skill with finish() once a frame or time
 * limit is reached. The bullets, effects and aimedShots lists hold short-lived Bullet or Enemy
 * entries: each call advances their tick and drops them past a limit. Some methods move, hide or
 * lift the caster and later restore it from originX/originY or homeX/homeY, and scheduleShot only
 * shakes the camera at random. The cursor field carries a scan position across calls.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

// Runs the per-frame work of a caster's skills: particles and projectiles it spawns,
// hits on its targets, screen shake and the caster's own movement.
public final class ActorController extends Actor2
{
	private int cursor;
	private int homeX;
	private int homeY;
	private Sprite target;
	private SpriteList bullets;
	private SpriteList effects;
	private SpriteList aimedShots;

	private void updateFallingTrail()
	{
		// posX is kept in thousandths of a pixel, which is why trail entries read posX / 1000 and
		// the final snap multiplies targetX by 1000.
		velY += gravity;
		posX += velX;
		posY += velY;
		if (frame == lastFrame)
		{
			posX = targetX * 1000;
			posY = targetY;
			Battle.spawnEffect((short)68, 0, targetX, targetY + 10, direction, source);
		}
		// The loop body runs exactly once, so each frame before the last adds one trail entry at
		// the current position.
		if (frame < lastFrame)
		{
			for (int l = 0; l <= 0; l++)
			{
				Bullet e = new Bullet();
				e.posX = posX / 1000;
				e.posY = posY;
				// When MathUtil.rand(3) returns 0 the entry takes variantA, otherwise variantB.
				if (MathUtil.rand(3) == 0)
					e.variant = variantA;
				else
					e.variant = variantB;
				bullets.add(e);
			}

		}
		else if (bullets.size() == 0)
			finish();
		// Each entry lives 8 calls; l-- after a removal keeps the loop from skipping the element
		// that shifts into slot l.
		for (int l = 0; l < bullets.size(); l++)
		{
			Bullet e = (Bullet)bullets.get(l);
			e.tick++;
			if (e.tick >= 8)
			{
				bullets.remove(e);
				l--;
			}
		}

	}

	private void updateHomingShots2()
	{
		// Only after frame 10 do the aimed entries advance; the skill ends on elapsed time, not on
		// frame count.
		if (frame > 10)
		{
			for (int l = 0; l < aimedShots.size(); l++)
			{
				Enemy e = (Enemy)aimedShots.get(l);
				e.tick++;
			}

		}
		if (Clock.now - startTime >= duration)
			finish();
	}

	private void updateWarningPhase()
	{
		if (frame == 5 && !isBlocked(1))
			Battle.spawnEffect((short)30, 2, caster.x, caster.y - caster.height / 2, (short)(duration - (Clock.now - startTime) - 200L), direction, source);
		if (Clock.now - startTime >= duration)
			finish();
	}

	private void updateSpiralShots()
	{
		int m;
		
		if (frame == 5 && !isBlocked(1))
		{
			Battle.spawnEffect((short)30, 2, caster.x, caster.y - caster.height / 2, (short)(duration - (Clock.now - startTime) - 200L), direction, source);
			// The origin is captured at frame 5, so the columns fired at frames 20 and 40 start
			// from where the caster stood then, even if it moves later.
			originX = caster.x;
			originY = caster.y;
		}
		if (frame == 20 || frame == 40)
		{
			// Four bullets sit at originY-30, -10, +10 and +30, each stepping 40 per move in the
			// sign direction.
			for (int l = 0; l < 4; l++)
			{
				Bullet e = new Bullet();
				e.posX = originX + sign * 20;
				e.posY = (originY - 30) + l * 20;
				e.stepX = sign * 40;
				bullets.add(e);
			}

		}
		for (m = 0; m < effects.size(); m++)
		{
			// Afterimages start advancing frame after tick 6, on even ticks; one whose frame
			// starts at 0 reaches 3 at tick 12 and is dropped.
			Bullet e = (Bullet)effects.get(m);
			e.tick++;
			if (e.tick > 6 && e.tick % 2 == 0)
				e.frame++;
			if (e.frame > 2)
			{
				effects.remove(e);
				m--;
			}
		}

		for (m = 0; m < bullets.size(); m++)
		{
			Bullet e = (Bullet)bullets.get(m);
			e.tick++;
			// On ticks 1, 4, 7, 10 and 13 a bullet leaves an afterimage at its current spot before
			// stepping, giving five steps before it is dropped past tick 13.
			if (e.tick % 3 == 1)
			{
				Bullet e2 = new Bullet();
				e2.posX = e.posX;
				e2.posY = e.posY;
				effects.add(e2);
				e.posX += e.stepX;
			}
			if (e.tick > 13)
				bullets.remove(e);
		}

		if (Clock.now - startTime >= duration)
			finish();
	}

	private void updateBurstPhase()
	{
		// Fires on frames 3, 9, 15, 21 and 27; frame / 6 counts the burst, so e.g. frame 15 places
		// the column at originX + sign*20 + sign*80.
		if (frame < 30 && frame % 6 == 3)
		{
			scheduleShot(3, 5, 10, false);
			for (int l = 0; l < 4; l++)
				Battle.spawnEffect((short)52, 0, (originX + sign * 20) + sign * (frame / 6) * 40, (originY - 30) + l * 20, direction, source);

		}
		if (frame >= lastFrame)
			finish();
	}

	private void updateChargeShots()
	{
		for (int l = 0; l < aimedShots.size(); l++)
		{
			Enemy e = (Enemy)aimedShots.get(l);
			// A tick of 0 marks a freshly added entry, so the shake and both effects fire once per
			// entry before its 8-tick life runs out.
			if (e.tick == 0)
			{
				scheduleShot(2, 6, 10, false);
				Battle.spawnEffect((short)63, 0, e.posX, e.posY, direction, source);
				Battle.spawnEffect((short)59, 0, e.posX, e.posY, direction, source);
			}
			e.tick++;
			if (e.tick >= 8)
			{
				aimedShots.remove(e);
				l--;
			}
		}

		if (frame >= lastFrame && aimedShots.size() == 0)
			finish();
	}

	private void updatePowerCharge()
	{
		// Aimed entries only start advancing after frame 25; the end is time-based.
		if (frame > 25)
		{
			for (int l = 0; l < aimedShots.size(); l++)
			{
				Enemy e = (Enemy)aimedShots.get(l);
				e.tick++;
			}

		}
		if (Clock.now - startTime >= duration)
			finish();
	}

	private void updateTargetLock()
	{
		if (frame == 5)
			Battle.spawnEffect((short)30, 2, caster.x, caster.y - caster.height / 2, (short)(duration - (Clock.now - startTime) - 200L), direction, source);
		// On calls where rand(6) is 0, the scan starts at cursor and marks the first unit, other
		// than the caster, within 220 of it. It then moves cursor past that unit, wrapping to 0,
		// so successive marks rotate through the unit list across calls.
		if (MathUtil.rand(6) == 0)
		{
			for (int l = cursor; l < Battle.units.size(); l++)
			{
				Sprite s = (Sprite)Battle.units.get(l);
				if (cursor == Battle.units.size() - 1)
					cursor = 0;
				if (s == caster || Sprite.distance(caster.x, caster.y, s.x, s.y) > 220)
					continue;
				cursor = l + 1;
				if (cursor >= Battle.units.size())
					cursor = 0;
				Battle.spawnEffect((short)22, 0, s.x, s.y - s.height / 2, caster.groupId, caster.team, (byte)caster.facing, source);
				break;
			}

		}
		// Ends on elapsed time or as soon as isBlocked(1) holds.
		if (Clock.now - startTime >= duration || isBlocked(1))
			finish();
	}

	private void updateRingBursts()
	{
		// Three rings grow outward: 8 points every 45° at frame 2, 12 every 30° from 22° at frame
		// 8, and 16 every 22° from 45° at frame 14. The radii widen from 43x23 to 65x40 to 100x65.
		// The /1000 treats MathUtil.cos and sin as thousandths.
		if (frame == 2)
		{
			int l = 0;
			for (int i1 = 0; i1 < 8; i1++)
			{
				// The angle is reduced modulo 360 before use, so e.g. 45 + 15*22 = 375 becomes 15.
				l %= 360;
				Bullet e = new Bullet(originX + MathUtil.cos(l) * 43 / 1000, (originY) + MathUtil.sin(l) * 23 / 1000);
				bullets.add(e);
				Battle.spawnEffect((short)66, 0, e.posX, e.posY, direction, source);
				l += 45;
			}

		}
		if (frame == 8)
		{
			int l = 22;
			for (int i1 = 0; i1 < 12; i1++)
			{
				l %= 360;
				Bullet e = new Bullet(originX + MathUtil.cos(l) * 65 / 1000, (originY) + MathUtil.sin(l) * 40 / 1000);
				bullets.add(e);
				Battle.spawnEffect((short)66, 0, e.posX, e.posY, direction, source);
				l += 30;
			}

		}
		if (frame == 14)
		{
			int l = 45;
			scheduleShot(2, 6, 12, false);
			for (int i1 = 0; i1 < 16; i1++)
			{
				l %= 360;
				Bullet e = new Bullet(originX + MathUtil.cos(l) * 100 / 1000, (originY) + MathUtil.sin(l) * 65 / 1000);
				bullets.add(e);
				Battle.spawnEffect((short)66, 0, e.posX, e.posY, direction, source);
				l += 22;
			}

		}
		// Every ring point is dropped after 8 ticks, independent of which ring it came from.
		for (int l = 0; l < bullets.size(); l++)
		{
			Bullet e = (Bullet)bullets.get(l);
			e.tick++;
			if (e.tick >= 8)
			{
				bullets.remove(e);
				l--;
			}
		}

		if (frame >= lastFrame)
			finish();
	}

	private void updateCameraPhase()
	{
		// Returns right after finish() so no lift or position change is applied on the ending
		// call.
		if (frame >= lastFrame || isBlocked(1))
		{
			finish();
			return;
		}
		// Lift rises 40 per frame on frames 0–5 and holds at 480 while hidden on frames 6–12. At
		// frame 13 the caster reappears at targetX/targetY, and frames 14–17 drop it 360, 240,
		// 120, 0 before the landing effects at frame 18.
		if (frame < 6)
			caster.lift = frame * 40;
		if (frame >= 6 && frame <= 12)
		{
			caster.lift = 480;
			caster.hidden = true;
		}
		if (frame == 13)
		{
			caster.hidden = false;
			caster.x = targetX;
			caster.y = targetY;
		}
		if (frame > 13 && frame < 18)
			caster.lift = (17 - frame) * 120;
		if (frame >= 18)
			caster.lift = 0;
		if (frame == 18)
		{
			scheduleShot(2, 6, 10, false);
			Battle.spawnEffect((short)65, 0, caster.x, caster.y + 22, direction, source);
			Battle.spawnEffect((short)59, 0, caster.x + MathUtil.randSpread(10), caster.y, direction, source);
			Battle.spawnEffect((short)59, 0, caster.x + MathUtil.randSpread(10), caster.y, direction, source);
		}
	}

	private void updateImpactMarks()
	{
		// The first mark is added at frame 15 and the second at frame 17 with frame 2. At frames
		// 19 and 21, marks at frame 2 or 4 step up by 2. From frame 25 on, only their tick
		// advances.
		if (frame == 15)
		{
			Bullet e = new Bullet(targetX, targetY);
			bullets.add(e);
		}
		// finish() does not return here, so the remaining frame checks below still run on the
		// finishing call.
		if (Clock.now - startTime >= duration)
			finish();
		if (frame == 17)
		{
			Bullet e = new Bullet(targetX, targetY);
			e.frame = 2;
			bullets.add(e);
		}
		if (frame == 19 || frame == 21 || frame > 25)
		{
			for (int l = 0; l < bullets.size(); l++)
			{
				Bullet e = (Bullet)bullets.get(l);
				if (frame >= 25)
					e.tick++;
				else if (e.frame == 2 || e.frame == 4)
					e.frame += 2;
			}
		}
	}

	private void updateSummonPhase()
	{
		// On the ending call each tracked mark spawns effect 64 (variant 1 for skill 185) and hits
		// its target, after a player-only camera shake.
		if (frame >= lastFrame || isBlocked(1))
		{
			scheduleShot(10, 5, 10, true);
			for (int l = 0; l < bullets.size(); l++)
			{
				Bullet e = (Bullet)bullets.get(l);
				int effect = 0;
				if (skillId == 185)
					effect = 1;
				Battle.spawnEffect((short)64, effect, e.posX, e.posY, direction, source);
				applyHit(1, e.target);
			}

			finish();
			return;
		}
		// The caster dashes 8 per frame from frame 6 (−8 when direction is 0) and stops and hides
		// at frame 14.
		posX += moveX;
		if (frame == 6)
		{
			moveX = 8;
			if (direction == 0)
				moveX = -8;
			caster.speedX = moveX;
		}
		if (frame == 10 && skillId == 217 && !Clock.lowGraphics)
			Battle.spawnEffect((short)137, 0, caster.x, caster.y + 10, direction, source);
		if (frame == 12)
			caster.hidden = true;
		if (frame == 14)
		{
			moveX = 0;
			caster.speedX = moveX;
			caster.hidden = true;
		}
		if (frame == 20)
		{
			for (int l = 0; l < targets.size(); l++)
			{
				SpawnPoint spawnpoint = (SpawnPoint)targets.get(l);
				Sprite s;
				if (spawnpoint != null && (s = Sprite.find((int)spawnpoint.id, spawnpoint.kind)) != null)
				{
					Battle.spawnEffect((short)108, 1, s.x, s.y - s.height / 2, direction, source);
					Battle.spawnEffect((short)24, 0, s.x, s.y, s.groupId, s.team, (byte)0, null);
				}
			}

		}
		// From frame 16, every third frame (18, 21, 24, ...) takes the next target through cursor
		// and adds a mark that follows that sprite's centre each call.
		if (frame >= 16 && frame % 3 == 0 && cursor < targets.size())
		{
			SpawnPoint spawnpoint = (SpawnPoint)targets.get(cursor++);
			Sprite s;
			if (spawnpoint != null && (s = Sprite.find((int)spawnpoint.id, spawnpoint.kind)) != null)
			{
				Bullet e = new Bullet(s.x, s.y - s.height / 2);
				e.target = s;
				bullets.add(e);
			}
		}
		for (int l = 0; l < bullets.size(); l++)
		{
			Bullet e = (Bullet)bullets.get(l);
			e.tick++;
			e.posX = e.target.x;
			e.posY = e.target.y - e.target.height / 2;
		}

		// The caster turns round and goes back to its home spot
		if (frame == 24)
		{
			toggleFacing();
			caster.facing = direction;
			caster.x = homeX;
			caster.y = homeY;
			originX = caster.x;
			originY = caster.y - caster.height / 2;
			posX = originX - 15;
			posY = caster.y - 22;
			int dx = -15;
			if (direction == 2)
			{
				dx = 15;
				posX = originX - 63;
			}
			originX += dx;
			originY -= 5;
		}
		if (frame == 26)
			caster.hidden = false;
	}

	private void toggleFacing()
	{
		// Swaps between the two facings 0 and 2; any other value becomes 2.
		direction = direction == 2 ? (byte)0 : 2;
	}

	/**
	 * Only sets Camera.shake: with aimAtPlayer it does nothing unless the caster is Battle.player
	 * and not blocked. Otherwise, when rand(type) is 0, the shake is drawn between dmgFrom and
	 * dmgTo.
	 */
	private void scheduleShot(int type, int dmgFrom, int dmgTo, boolean aimAtPlayer)
	{
		if (aimAtPlayer && (isBlocked(1) || caster != Battle.player))
			return;
		if (MathUtil.rand(type) == 0)
			Camera.shake = MathUtil.randRange(dmgFrom, dmgTo);
	}

	private void updateHomingMissiles()
	{
		if (frame == 15)
		{
			for (int l = 0; l < targets.size(); l++)
			{
				SpawnPoint spawnpoint = (SpawnPoint)targets.get(l);
				Sprite s;
				if (spawnpoint != null && (s = Sprite.find((int)spawnpoint.id, spawnpoint.kind)) != null)
					Battle.spawnEffect((short)24, 0, s.x, s.y, s.groupId, s.team, (byte)0, null);
			}

		}
		// From frame 21, every third frame launches one missile at the next target. It starts at
		// originX and the caster's y, or originY when blocked.
		if (frame > 20 && frame % 3 == 0 && cursor < targets.size())
		{
			SpawnPoint spawnpoint = (SpawnPoint)targets.get(cursor++);
			Sprite s;
			if (spawnpoint != null && (s = Sprite.find((int)spawnpoint.id, spawnpoint.kind)) != null)
			{
				Enemy e = new Enemy();
				int e1 = originY;
				if (!isBlocked(1))
					e1 = caster.y;
				e = aim(s.x - originX, s.y - e1, e, originX, e1, s.x, s.y);
				e.target = s;
				bullets.add(e);
			}
		}
		for (int l = 0; l < bullets.size(); l++)
		{
			Enemy e = (Enemy)bullets.get(l);
			e.update();
			// On the arrival tick the missile hits with 1 and pins to the target. For the next
			// ticks the target is lifted 20–30; ticks duration+1 to +3 add hits with -1, and the
			// missile is dropped at duration+8.
			if (e.tick == e.duration)
			{
				applyHit(1, e.target);
				e.velX = 0;
				e.velY = 0;
				e.posX = e.target.x;
				e.posY = e.target.y;
			}
			if (e.tick > e.duration)
			{
				int a = MathUtil.randRange(20, 30);
				e.target.lift = a;
				if (e.tick < e.duration + 4)
					applyHit(-1, e.target);
				if (e.tick >= e.duration + 8)
				{
					bullets.remove(e);
					l--;
				}
			}
		}

		if (frame >= lastFrame)
			finish();
	}

	private void updateBarrage2()
	{
		if (frame == 15)
		{
			// Frame 15 marks every resolvable target; frame 23 applies a hit of 0 and effect 11 to
			// each, skipping null or missing ones.
			for (int l = 0; l < targets.size(); l++)
			{
				SpawnPoint spawnpoint = (SpawnPoint)targets.get(l);
				Sprite s;
				if (spawnpoint != null && (s = Sprite.find((int)spawnpoint.id, spawnpoint.kind)) != null)
					Battle.spawnEffect((short)24, 0, s.x, s.y, s.groupId, s.team, (byte)0, null);
			}

		}
		if (frame == 23)
		{
			for (int l = 0; l < targets.size(); l++)
			{
				SpawnPoint spawnpoint = (SpawnPoint)targets.get(l);
				Sprite s;
				if (spawnpoint != null && (s = Sprite.find((int)spawnpoint.id, spawnpoint.kind)) != null)
				{
					Battle.spawnEffect((short)11, 0, s.x, s.y - s.height / 2, direction, source);
					applyHit(0, s);
				}
			}

		}
		if (frame >= lastFrame)
			finish();
	}

	private void updateWarningFlash()
	{
		if (frame == 1 || frame == 5 || frame == 10)
		{
			// The flash sits 20 ahead of originX in the facing direction, using -20 when direction
			// is 0; frame 5 uses effect variant 2, frames 1 and 10 variant 1.
			int i = 20;
			if (direction == 0)
				i = -20;
			applyHit(0, target);
			if (!isBlocked(2))
				Battle.spawnEffect((short)35, 0, target.x, target.y - target.height / 2, direction, source);
			if (!isBlocked(1))
				Battle.spawnEffect((short)72, frame != 5 ? 1 : 2, originX + i, caster.y - caster.height / 2, direction, source);
		}
		if (frame >= lastFrame)
			finish();
	}

	private void updateAimedBurst()
	{
		// Existing shots move before new ones are added, so shots created this call first move on
		// the next call.
		for (int l = 0; l < bullets.size(); l++)
		{
			Enemy e = (Enemy)bullets.get(l);
			e.update();
			if (e.tick >= e.duration)
			{
				Battle.spawnEffect((short)93, 0, e.posX, e.posY, direction, source);
				Battle.spawnEffect((short)8, 0, e.posX, e.posY, direction, source);
				bullets.remove(e);
				l--;
			}
		}

		if ((frame == 3 || frame == 11) && !isBlocked(2))
		{
			for (int l = 0; l < 2; l++)
			{
				Enemy e = new Enemy(originX, originY);
				e = aim(target.x - originX, (target.y - target.height / 2) - originY, e);
				e.variant = MathUtil.rand(3);
				e.facing = direction;
				bullets.add(e);
			}

		}
		// Finishing waits until every shot has landed, even past lastFrame.
		if (frame >= lastFrame && bullets.size() == 0)
			finish();
	}

	private void updateSpreadShots()
	{
		for (int l = 0; l < bullets.size(); l++)
		{
			Enemy e = (Enemy)bullets.get(l);
			e.update();
			if (e.tick >= e.duration)
			{
				Battle.spawnEffect((short)8, 0, e.posX, e.posY, direction, source);
				Battle.spawnEffect((short)108, 4, e.posX, e.posY, direction, source);
				bullets.remove(e);
				l--;
			}
			else
			if (skillId == 135)
			{
				Bullet e2 = new Bullet(e.posX, e.posY);
				effects.add(e2);
			}
		}

		for (int l = 0; l < effects.size(); l++)
		{
			Bullet e = (Bullet)effects.get(l);
			e.tick++;
			if (e.tick >= 4)
			{
				effects.remove(e);
				l--;
			}
		}

		// Lift goes 8, 16, 24, 32 on frames 10–13, holds 32 on 14–16, then 24, 16, 8, 0 on 17–20.
		if (frame >= 10 && frame <= 13 && !isBlocked(1))
			caster.lift = (frame - 9) << 3;
		if (frame >= 14 && frame <= 16 && !isBlocked(1))
			caster.lift = 32;
		if (frame >= 17 && frame <= 20 && !isBlocked(1))
			caster.lift = (20 - frame) << 3;
		if ((frame == 3 || frame == 6) && !isBlocked(2))
		{
			for (int l = 0; l < 2; l++)
			{
				Enemy e = new Enemy(originX, originY);
				e = aim(target.x - originX, (target.y - target.height / 2) - originY, e);
				e.variant = MathUtil.rand(3);
				e.facing = direction;
				if (skillId == 135)
					e.mode = 1;
				bullets.add(e);
			}

		}
		if (frame == 15 && !isBlocked(3))
		{
			Enemy e = new Enemy(originX, originY);
			// The frame-15 shot is aimed from the caster's lifted height, originY minus the
			// current lift.
			e = aim(target.x - originX, (target.y - target.height / 2) - (originY - caster.lift), e, originX, originY - caster.lift, target.x, target.y - target.height / 2);
			e.mode = 1;
			e.variant = MathUtil.rand(4);
			e.facing = direction;
			bullets.add(e);
		}
		if (frame >= lastFrame && bullets.size() == 0)
		{
			if (!isBlocked(1))
				caster.lift = 0;
			finish();
		}
	}

	private void updateTeleportTarget()
	{
		// The caster is hidden on frames 0–4 and 11–15. At frame 2 it appears 20 from the target,
		// on the +x side when direction is 0. At frame 12 it returns to origin.
		if (frame <= 4 || (frame >= 11 && frame <= 15))
		{
			if (!isBlocked(1))
				caster.hidden = true;
		}
		else
		if (!isBlocked(1))
			caster.hidden = false;
		if (frame == 2 && !isBlocked(3))
		{
			int x = target.x - 20;
			if (direction == 0)
				x = target.x + 20;
			caster.x = x;
			caster.y = target.y;
		}
		if (frame == 12 && !isBlocked(1))
		{
			caster.x = originX;
			caster.y = originY;
		}
		// Hit effects land at a random height in the lower three quarters of the target, within 15
		// horizontally.
		if (target != null && target.height > 0 && (frame == 6 || frame == 9) && !isBlocked(2))
		{
			Battle.spawnEffect((short)1, 0, target.x + MathUtil.randSpread(15), target.y - MathUtil.randRange(0, (target.height / 4) * 3), direction, source);
			Battle.spawnEffect((short)93, 2, target.x + MathUtil.randSpread(15), target.y - MathUtil.randRange(0, (target.height / 4) * 3), direction, source);
		}
		if (frame >= lastFrame)
		{
			if (!isBlocked(1))
			{
				caster.x = originX;
				caster.y = originY;
			}
			finish();
		}
	}

	private void updateSwap()
	{
		if (frame <= 4 || (frame >= 8 && frame <= 13) || frame == 19)
		{
			if (!isBlocked(1))
				caster.hidden = true;
		}
		else
		if (!isBlocked(1))
			caster.hidden = false;
		// At frame 2 the caster appears on one side of the target. At frame 12 it appears on the
		// opposite side facing the other way, and at frame 19 it returns to origin with its
		// original facing.
		if (frame == 2 && !isBlocked(3))
		{
			int x = target.x - 20;
			if (direction == 0)
				x = target.x + 20;
			caster.x = x;
			caster.y = target.y;
			caster.facing = direction;
		}
		if (frame == 12 && !isBlocked(3))
		{
			int x = target.x + 20;
			if (direction == 0)
				x = target.x - 20;
			caster.x = x;
			caster.y = target.y;
			caster.facing = direction == 0 ? 2 : 0;
		}
		if (frame == 19 && !isBlocked(1))
		{
			caster.x = originX;
			caster.y = originY;
			caster.facing = direction;
		}
		// Strikes on frames 4, 6, 14 and 16; skill 137 uses effect 1, others effect 4 plus a
		// player-only shake.
		if (target != null && target.height > 0 && (frame == 4 || frame == 6 || frame == 14 || frame == 16) && !isBlocked(3))
		{
			if (caster.height > 0)
			{
				int a = 25;
				if (caster.facing == 0)
					a = -25;
				Battle.spawnEffect((short)36, 0, caster.x + a, (caster.y - caster.lift) - ((caster.height / 3) << 1) + 10, direction, source);
			}
			if (skillId == 137)
				Battle.spawnEffect((short)1, 0, target.x + MathUtil.randSpread(15), target.y - MathUtil.randRange(0, (target.height / 4) * 3), direction, source);
			else
			{
				Battle.spawnEffect((short)4, 0, target.x + MathUtil.randSpread(15), (target.y - MathUtil.randRange(0, (target.height / 4) * 3)) - 10, direction, source);
				scheduleShot(5, 5, 10, true);
			}
		}
		if (frame >= lastFrame)
		{
			if (!isBlocked(1))
			{
				caster.x = originX;
				caster.y = originY;
				caster.facing = direction;
				caster.hidden = false;
			}
			finish();
		}
	}

	private void updateNearbyStun()
	{		
		// At frame 1 every unit of team 0 within 60 of the caster takes a hit of -1.
		if (frame == 1 && !isBlocked(1))
		{
			for (int l = 0; l < Battle.units.size(); l++)
			{
				Sprite s;
				if ((s = (Sprite)Battle.units.get(l)).team != 0 || Sprite.distance(s.x, s.y, caster.x, caster.y) > 60)
					continue;
				applyHit(-1, s);
				Battle.spawnEffect((short)3, 0, s.x, s.y - s.height / 2, direction, source);
			}

		}
		if (frame >= lastFrame)
			finish();
	}

	private void updateCharge2()
	{
		if (frame >= lastFrame)
		{
			finish();
			return;
		}
		if (frame == 15)
		{
			// At frame 15 the target's centre is locked. The origin moves 30 ahead and 6 up, and
			// the move speed is set to ±12 horizontally and ±2 vertically toward that point.
			targetX = target.x;
			targetY = target.y - target.height / 2;
			originY -= 6;
			if (direction == 0)
				originX -= 30;
			else
				originX += 30;
			if (targetX > originX)
				moveX = 12;
			else
				moveX = -12;
			if (targetY > originY)
				moveY = 2;
			else
				moveY = -2;
			beginMove();
			Battle.spawnEffect((short)57, 0, originX, originY, direction, source);
			scheduleShot(5, 5, 10, true);
		}
		if (frame > 15 && frame < lastFrame && skillId == 225 && !Clock.lowGraphics)
			Battle.spawnEffect((short)140, 0, originX, originY + 40, direction, source);
		// The hit lands 10 frames before the end, or 16 for skill 225; e.g. lastFrame 40 gives
		// frame 30 or 24.
		if (skillId != 225 && frame == lastFrame - 10 || skillId == 225 && frame == lastFrame - 16)
		{
			applyHit(2, target);
			if (!isBlocked(2))
			{
				Battle.spawnEffect((short)4, 2, target.x + MathUtil.randSpread(12), (target.y - target.height / 2) + MathUtil.randSpread(12), direction, source);
				Battle.spawnEffect((short)108, 7, target.x, target.y - target.height / 2, direction, source);
			}
		}
	}

	private void updateTrail2()
	{
		// Frames 24, 36, 48, ... each add a trail entry 15 ahead of the caster, or of the origin
		// when blocked.
		if (frame > 12 && frame % 12 == 0)
		{
			Bullet e = new Bullet();
			e.stepX = sign * 15;
			if (!isBlocked(1))
			{
				e.posY = caster.y;
				e.posX = caster.x + e.stepX;
			}
			else
			{
				e.posY = originY;
				e.posX = originX + e.stepX;
			}
			bullets.add(e);
		}
		for (int l = 0; l < bullets.size(); l++)
		{
			Bullet e = (Bullet)bullets.get(l);
			e.update();
			// After tick 6 the entry's frame advances every call and it is dropped once frame
			// reaches 3.
			if (e.tick > 6)
				e.frame++;
			if (e.frame >= 3)
			{
				bullets.remove(e);
				l--;
			}
		}

		if (Clock.now - startTime >= duration)
			finish();
	}
}
