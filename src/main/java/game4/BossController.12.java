/*
 * Runs one boss's attack moves. Each setup method prepares a move by picking animations, an end
 * frame, a speed, position nudges and an aim. Each update method then advances a move by the
 * inherited frame counter: it spawns and ages entries in the projectiles and effects lists, plays
 * effects through effectPlayer, and calls endAttack once frame reaches endFrame. Moves that keep a
 * projectile list wait until that list is empty before ending. Branches on kind choose animation
 * sets, effect presets, variants and extra hits. isSideReady guards many uses of player and
 * target, but several setups read them directly, so those need both present.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

public final class BossController extends ActorBase {
	/**
	 * Written only by setupChase: 0 when the goal was nudged 6 to the right, 1 when nudged 6 to
	 * the left.
	 */
	private int effectType;
	/**
	 * Cursor into stage; updateProjectiles reads one entry and advances it every third frame.
	 */
	private int spawnIndex;
	/**
	 * savedX and savedY hold a snapshot of the player's position, taken by both dive setups and by
	 * setupEntrance.
	 */
	private int savedX;
	private int savedY;
	/**
	 * Three X,Y pairs filled by setupBarrageAttack.
	 */
	private int[][] offsets;
	private Actor target;
	/**
	 * Holds Projectile objects in most moves, but Particle objects in updateProjectiles, so each
	 * update's cast must match the move that filled it.
	 */
	private ObjectList projectiles;
	/**
	 * Trail particles, used only by updateTrailAttack for kind 222.
	 */
	private ObjectList effects;
	
	private void setupIntro() {
		speed = 12;
		endFrame = 34;
		
		// The effect is placed 25 px ahead of the boss in the direction given by sign.
		effectPlayer.play((short)30, 0, x + (25 * sign), y - 5, 400, facing, layer);
		bodyAnim = new Animation(185, 55, 25);
		
		// Kinds 193 and 225 cycle a three-step pattern 0,1,2,1; every other kind alternates 0,1.
		// Kind 225 also swaps the body animation and stretches endFrame from 34 to 40.
		switch (kind) {
			case 193:
				altAnim = new Animation(285, 111, 90);
				pattern = new int[] { 0, 1, 2, 1 };
				break;
			case 225:
				endFrame = 40;
				bodyAnim = new Animation(333, 55, 25);
				altAnim = new Animation(332, 111, 90);
				pattern = new int[] { 0, 1, 2, 1 };
				break;
			default:
				altAnim = new Animation(184, 111, 70, 79, 50);
				pattern = new int[] { 0, 1 };
				break;
		}
		
		weaponAnim = new Animation(251, 52, 21);
	}
	
	/**
	 * The two dive setups differ only in endFrame (25 here, 16 in setupDiveRight). Both step 30 px
	 * toward the facing side and 6 px up before aiming, so the mode-1 shot starts from the shifted
	 * point.
	 */
	private void setupDiveLeft() {
		bodyAnim = new Animation(53, 9, 9);
		altAnim = new Animation(183, 20, 54);
		speed = 24;
		endFrame = 25;
		y -= 6;
		if (facing == 0) {
			x -= 30;
		} else {
			x += 30;
		}
		Projectile shot = aimShot(goalX - x, goalY - y, new Projectile());
		shot.mode = 1;
		effectPlayer.play((short)1, 0, x, y, facing, layer);
		projectiles.add(shot);
		savedX = player.x;
		savedY = player.y;
	}
	
	private void setupDiveRight() {
		bodyAnim = new Animation(53, 9, 9);
		altAnim = new Animation(183, 20, 54);
		speed = 24;
		endFrame = 16;
		y -= 6;
		if (facing == 0) {
			x -= 30;
		} else {
			x += 30;
		}
		Projectile shot = aimShot(goalX - x, goalY - y, new Projectile());
		shot.mode = 1;
		effectPlayer.play((short)1, 0, x, y, facing, layer);
		projectiles.add(shot);
		savedX = player.x;
		savedY = player.y;
	}
	
	private void setupFloatAttack() {
		y = player.y;
		bodyAnim = new Animation(183, 20, 54);
		endFrame = 44;
		// The effect sits half the player's height above the player's feet, using the y just
		// copied from the player.
		effectPlayer.play((short)30, 0, x, y - (player.height / 2), 300, facing, layer);
	}
	
	private void setupIdlePose() {
		y = player.y;
		bodyAnim = new Animation(183, 20, 54);
		endFrame = 24;
	}
	
	private void setupSlamAttack() {
		bodyAnim = new Animation(183, 20, 54);
		if (kind == 177) bodyAnim = new Animation(265, 20, 54);
		endFrame = 50;
		effectPlayer.play((short)30, 0, x, y, 300, facing, layer);
	}
	
	private void setupWaitPose() {
		bodyAnim = new Animation(183, 20, 54);
		endFrame = 16;
	}
	
	// 1 - игрок, 2 - цель, 3 - оба; true, если кого-то из них нет или он мёртв
	private boolean isSideReady(int side) {
		if (side == 1
			&& (player == null || player.isDead())) return true;
		if (side == 2
			&& (target == null || target.isDead())) return true;
		if (side == 3
			&& (player == null || player.isDead() || target == null || target.isDead())) return true;
		return false;
	}
	
	/**
	 * Kinds 259, 260 and 261 map to variant 1, 2 and 3 and use the variant-aware animations; other
	 * kinds keep variant untouched. goalY reads target without a guard, so target must be non-null
	 * here.
	 */
	private void setupVolleyAttack() {
		if (kind == 259 || kind == 260 || kind == 261) {
			if (kind == 259) variant = 1;
			else if (kind == 260) variant = 2;
			else if (kind == 261) variant = 3;
			
			altAnim = new Animation(336, 74, 30, (byte)3, variant);
			weaponAnim = new Animation(78, 22, 28, (byte)5, variant);
			bodyAnim = new Animation(7, 34, 64, (byte)2, variant);
		} else {
			bodyAnim = new Animation(7, 34, 64, 2);
			if (kind == 228) {
				altAnim = new Animation(336, 74, 30, 3);
				weaponAnim = new Animation(78, 22, 28, 5);
			}
		}
		endFrame = 30;
		effectPlayer.play((short)30, 0, x, y, 250, facing, layer);
		goalY = target.y;
	}
	
	private void setupSpreadAttack() {
		// variant falls back to 0 for any kind other than 262 to 264.
		variant = 0;
		if (kind == 262) variant = 1;
		else if (kind == 263) variant = 2;
		else if (kind == 264) variant = 3;
		bodyAnim = new Animation(32, 45, 45, (byte)5, variant);
		altAnim = new Animation(78, 22, 28, (byte)5, variant);
		weaponAnim = new Animation(224, 22, 28, (byte)5, variant);
		effectAnim = new Animation(38, 50, 80, (byte)3, variant);
		endFrame = 30;
		speed = 12;
		y = player.y;
		effectPlayer.play((short)30, 0, x, y - (player.height / 2), 1200, facing, layer);
	}
	
	private void setupArcAttack() {
		bodyAnim = new Animation(37, 31, 74);
		weaponAnim = new Animation(40, 63, 20);
		effectAnim = new Animation(41, 40, 40);
		y = player.y;
		effectPlayer.play((short)30, 0, x, y - (player.height / 2), 1200, facing, layer);
		// Per-frame offsets that rise from -1 to 3, hold at 3, then fall back to 0.
		pattern = new int[] { -1, -1, -1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 0, 0, 0 };
		endFrame = 30;
	}
	
	private void setupBarrageAttack() {
		bodyAnim = new Animation(5, 80, 50);
		effectAnim = new Animation(41, 40, 40);
		altAnim = new Animation(43, 84, 110);
		
		offsets = new int[3][]; // X,Y
		offsets[0] = new int[2];
		offsets[1] = new int[2];
		offsets[2] = new int[2];
		// The two outer points shift with player.baseY, while the middle point stays at a fixed
		// -67.
		offsets[0][0] = -40; offsets[0][1] = -35 + player.baseY;
		offsets[1][0] = 20; offsets[1][1] = -67;
		offsets[2][0] = 47; offsets[2][1] = -50 + player.baseY;
		endFrame = 30;
		speed = 10;
		
		y = player.y;
		effectPlayer.play((short)30, 0, x, y - (player.height / 2), 1200, facing, layer);
	}
	
	private void setupChargeA() {
		bodyAnim = new Animation(58, 40, 27);
		altAnim = new Animation(57, 42, 50, 32, 38);
		weaponAnim = new Animation(61, 24, 30);
		if (kind == 232) effectAnim = new Animation(85, 34, 34, 28, 28);
		endFrame = 30;
		speed = 12;
	}
	
	private void setupChargeB() {
		bodyAnim = new Animation(64, 50, 45);
		altAnim = new Animation(63, 71, 60, 50, 40);
		weaponAnim = new Animation(65, 59, 65);
		effectAnim = new Animation(61, 24, 30);
		if (kind == 234) hudAnim = new Animation(85, 34, 34, 28, 28);
		endFrame = 30;
		speed = 26;
	}
	
	private void setupShotAttack() {
		bodyAnim = new Animation(64, 50, 45);
		altAnim = new Animation(63, 71, 60, 51, 43);
		weaponAnim = new Animation(86, 32, 79);
		effectAnim = new Animation(61, 24, 30);
		effectPlayer.play((short)30, 0, x, y, 100, facing, layer);
		
		endFrame = 20;
		speed = 26;
	}
	
	private void setupBurstAttack() {
		bodyAnim = new Animation(86, 32, 79);
		altAnim = new Animation(87, 35, 35, 28, 28);
		effectPlayer.play((short)30, 0, x, y, 100, facing, layer);
		
		// dir is 6 when facing is 2 and 5 for every other facing value.
		dir = 5;
		if (facing == 2) dir = 6;
		endFrame = 20;
		speed = 14;
	}

	private void setupPause() {
		endFrame = 6;
	}
	
	private void setupRetreat2() {
		bodyAnim = new Animation(212, 33, 24);
		endFrame = 24;
	}
	
	private void setupSummonA() {
		bodyAnim = new Animation(211, 35, 22);
		altAnim = new Animation(32, 45, 45, 34, 34);
		weaponAnim = new Animation(160, 9, 14);
		endFrame = 20;
		speed = 16;
	}
	
	private void setupFireStrike() {
		bodyAnim = new Animation(211, 35, 22);
		effectPlayer.play((short)30, 0, x, y, 300, facing, layer);
		endFrame = 20;
		speed = 16;
	}
	
	private void setupLeapA() {
		bodyAnim = new Animation(20, 10, 10);
		// dashDx is 48 toward the facing side; updateHoldPosition copies it into player.dashSpeed.
		// anchorX records x after the 25 px step.
		if (facing == 0) {
			x -= 25;
			dashDx = -48;
		} else {
			x += 25;
			dashDx = 48;
		}
		y += 7;
		anchorX = x;
		endFrame = 20;
	}
	
	private void setupLeapB() {
		bodyAnim = new Animation(20, 10, 10);
		if (facing == 0) {
			x -= 5;
		} else {
			x += 5;
		}
		y += 7;
		endFrame = 25;
		speed = 14;
	}
	
	private void setupDropDown() {
		bodyAnim = new Animation(209, 32, 46);
		if (facing == 0) {
			x -= 10;
		} else {
			x += 10;
		}
		y -= 5;
		// mode 2 with vy -3 starts an upward drop that lasts only 4 frames.
		mode = 2;
		vy = -3;
		endFrame = 4;
	}
	
	private void setupPursue() {
		// Sets the player's audio state to 1; updateDashStrike sets it back to 0 when its move
		// ends. target must be non-null for goalY.
		waitFlag = -1;
		bodyAnim = new Animation(208, 50, 57);
		altAnim = new Animation(144, 37, 55);
		speed = 14;
		y = player.y;
		goalY = target.y;
		if (player.audio != null) player.audio.setState((byte)1);
		aimShot(goalX - x, goalY - y, null);
	}
	
	private void setupChase() {
		bodyAnim = new Animation(207, 14, 14);
		speed = 14;
		if (facing == 0) {
			x -= 5;
		} else {
			x += 5;
		}
		y -= 20;
		// A coin flip nudges goalX by 6 either way, and effectType records which way.
		if (MathUtil.randomInt(2) == 0) {
			effectType = 0;
			goalX += 6;
		} else {
			effectType = 1;
			goalX -= 6;
		}
		// goalY is aimed at the target's mid-height only while the target is alive. The +14 below
		// applies either way, so with no target it is added to the previous goalY.
		if (!isSideReady(2)) {
			goalY = target.y - (target.height / 2);
		}
		goalY += 14;
		aimShot(goalX - x, goalY - y, null);
	}
	
	private void setupAimShot() {
		bodyAnim = new Animation(205, 20, 20);
		altAnim = new Animation(206, 20, 20);
		speed = 18;
		if (facing == 0) {
			x -= 10;
		} else {
			x += 10;
		}
		y -= 10;
		// dx and dy are measured after the 10 px step, and dir is the snapped form of the same
		// angle used for the shot.
		int dx = goalX - x, dy = goalY - y;
		int ang = MathUtil.angle(dx, dy);
		aimShot(dx, dy, null);

		dir = snap(ang);
	}
	
	private void setupEntrance() {
		facing = (byte)player.facing;
		if (kind == 185 || kind == 217) {
			bodyAnim = new Animation(280, 50, 74, 2);
		} else {
			bodyAnim = new Animation(165, 27, 50);
		}
		altAnim = new Animation(167, 78, 22);
		weaponAnim = new Animation(16, 55, 55);
		effectAnim = new Animation(17, 55, 55);
		hudAnim = new Animation(8, 40, 47, 40, 47);
		endFrame = 30;
		speed = 12;
		
		// anchorX is taken before x moves. For example, with x=100 and facing 0, anchorX becomes
		// 95 and x becomes 85; with facing 2, anchorX becomes 27 and x becomes 115.
		int off = -15;
		savedX = player.x;
		savedY = player.y;
		anchorX = x - 5;
		anchorY = player.y - 22;
		player.lift = 0;
		if (facing == 2) {
			off *= -1;
			anchorX = x - 73;
		}
		x += off;
		y -= 5;
	}
	
	private void setupCloseRange() {
		endFrame = 24;
		speed = 12;
		bodyAnim = new Animation(8, 40, 47, 40, 47);
	}
	
	private void updateProjectiles() {
		// Every third frame, while a target exists and stage still has entries, the next entry's
		// actor is looked up and its sprite is shown at the player.
		if (target != null && (frame % 3) == 0 && spawnIndex < stage.size()) {
			SpawnEntry e = (SpawnEntry)stage.get(spawnIndex++);
			Actor clone;
			if (e != null && (clone = Actor.lookup((int) e.kind, e.variant)) != null) {
				int dirSide = 0;
				// dirSide is 2 when the player stands left of the looked-up actor, otherwise 0.
				if (player.x < clone.x) {
					dirSide = 2;
				}
				int dx = 12;
				if (facing == 0) {
					dx = -12;
				}
				int preset = 0;
				if (kind == 37) preset = 2;
				// The height term is two thirds of player.height, rounded down per step. For
				// example, height 60 puts the effect 40-10=30 px above the player, less lift.
				effectPlayer.play((short)13, preset, player.x + dx, player.y - player.lift - ((player.height / 3) << 1) + 10, clone.spriteId, clone.spriteFrame, (byte)dirSide, layer);
			}
		}
		// Only kind 37 spawns jitter particles, one every second frame before endFrame; the move
		// ends once frame reaches endFrame and every particle has expired.
		if (frame >= endFrame) {
			if (projectiles.size() == 0) endAttack();
		} else {
			if (kind == 37 && (frame % 2) == 0) {
				Particle p = new Particle(x + MathUtil.jitter(15), y + MathUtil.jitter(20));
				projectiles.add(p);
			}
		}
		// Each particle lives 3 ticks. i-- keeps the loop from skipping the element that shifts
		// into the removed slot.
		for (int i = 0; i < projectiles.size(); i++) {
			Particle p = (Particle)projectiles.get(i);
			if (++p.age >= 3) {
				projectiles.remove(p);
				i--;
			}
		}
	}
	
	private void updateCountdownEffect() {
		if (frame == 1) {
			int off = 15;
			if (facing == 0) off *= -1; 
			effectPlayer.play((short)30, 0, x + off, y - (player.height / 2), 300, facing, layer);
		}
		// Only kinds 47 and 48 play the second effect at frame 8, with preset 0 or 1, and only
		// while the target is alive.
		if (frame == 8 && player != null) {
			int off = 27;
			if (facing == 0) off *= -1;
			if (kind == 47 || kind == 48) {
				int preset = 0;
				if (kind == 48) preset = 1;
				if (!isSideReady(2))
					effectPlayer.play((short)37, preset, x + off, y - (player.height / 2), target.spriteId, target.spriteFrame, facing, layer);
			}
		}
		if (frame >= endFrame) {
			// comboCount is cleared without a null check, so player must exist when the move ends.
			player.comboCount = 0;
			endAttack();
		}
	}
	
	private void updateHoldPosition() {
		// While the player exists, each frame keeps the camera locked, stance at 2 and dashSpeed
		// at the dashDx set by setupLeapA; all three are released at endFrame.
		if (!isSideReady(1)) {
			player.cameraLocked = true;
			player.stance = 2;
			player.dashSpeed = dashDx;
		}
		if (frame >= endFrame) {
			if (!isSideReady(1)) {
				player.cameraLocked = false;
				player.stance = 0;
			}
			effectPlayer.play((short)86, 0, x + (facing == 0 ? 20 : -20), y, facing, layer);
			effectPlayer.play((short)9, 0, goalX, goalY + 25, facing, layer);
			endAttack();
		}
	}
	
	private void updateDashStrike() {
		// The tilt ramps from -3 at frame 0 to 0 at frame 1. After frame 5 it goes 0, -3, -6 and
		// onward as frame climbs.
		if (frame < 2) tilt = -3 + (frame * 3);
		if (frame == 4) {
			if (!isSideReady(1) && player == effectPlayer.owner) {
				int srcX = x, srcY = y;
				// The destination is the goal lowered by half the body frame's height.
				int dstX = goalX, dstY = goalY + (bodyAnim.frameHeight / 2);
				// Переносим игрока к цели по шагам, отправляя каждую позицию
				if (player == effectPlayer.owner) {
					// When the boss is within 30 of the destination, the player is snapped there
					// and src is set to dst. The step loop then runs once with a zero step.
					if (Actor.dist(srcX, srcY, dstX, dstY) <= 30) {
						player.x = dstX;
						player.y = dstY;
						srcX = dstX;
						srcY = dstY;
					}
					// The step count is the larger axis distance divided by 20, at least 1. For
					// example, a distance of 100 by 30 gives 5 steps of (20, 6).
					int dist = MathUtil.abs(srcX - dstX);
					if (dist < MathUtil.abs(srcY - dstY))
						dist = MathUtil.abs(srcY - dstY);
					int steps = dist / 20;
					if (steps == 0) steps = 1;
					
					int sx = (dstX - srcX) / steps;
					int sy = (dstY - srcY) / steps;
					// The step sizes come from the boss's position but are added to the player's
					// current position. Each intermediate position is sent through NetClient.
					for (int i = 0; i < steps; i++) {
						player.x += sx; player.y += sy;
						NetClient.instance().sendPosition((short)player.x, (short)player.y);
					}
					// Integer division drops remainders, so the last assignment and send pin the
					// player exactly on the destination.
					player.x = dstX; player.y = dstY;
					NetClient.instance().sendPosition((short)player.x, (short)player.y);
				} else {
					player.x = dstX; player.y = dstY;
				}
			}
			
			tilt = 0;
			// After moving the player, the boss itself jumps to the goal.
			x = goalX;
			y = goalY;
		}
		if (frame > 5) {
			tilt = 3 - (frame - 5) * 3;
		}
		if (frame >= endFrame) {
			if (!isSideReady(1)) {
				player.cameraLocked = false;
				if (player.audio != null) player.audio.setState((byte)0);
			}
			if (!isSideReady(2)) {
				effectPlayer.play((short)9, 0, target.x, target.y + 25, facing, layer);
			}
			effectPlayer.play((short)86, 0, x + (facing == 0 ? -10 : 10), y - 25, facing, layer);
			endAttack();
		}
	}
	
	private void updateBulletVolley() {
		// Expired shots play an effect at their last position and are removed; i-- avoids skipping
		// the next shot.
		for (int i = 0; i < projectiles.size(); i++) {
			Projectile p = (Projectile)projectiles.get(i);
			p.update();
			if (p.age >= p.lifetime) {
				projectiles.remove(p);
				effectPlayer.play((short)1, 0, p.posX, p.posY, facing, layer);
				i--;
			}
		}
		// Three shots, at frames 10, 13 and 15. Each one re-aims at the living target's mid-height
		// with up to 8 jitter.
		if (frame == 10 || frame == 13 || frame == 15) {
			if (!isSideReady(2)) {
				goalX = target.x; goalY = target.y - (target.height / 2) + MathUtil.jitter(8);
			}

			faceGoal();
			if (!isSideReady(1)) player.aimFacing = facing;
			int dx = goalX - x, dy = goalY - y;
			int ang = MathUtil.angle(dx, dy);
			Projectile proj = aimShot(dx, dy, new Projectile());
			// mode stores the angle snapped to a direction step, so the shot sprite matches its
			// heading.
			proj.mode = snap(ang);
			projectiles.add(proj);
			effectPlayer.play((short)3, 0, x, y, facing, layer);
			effectPlayer.play((short)93, 2, x, y, facing, layer);
		}
		if (frame >= endFrame && projectiles.size() == 0) endAttack();
	}

	private void updateDropSpray() {
		for (int i = 0; i < projectiles.size(); i++) {
			Projectile p = (Projectile)projectiles.get(i);
			p.update();
			if (p.age >= p.lifetime) {
				effectPlayer.play((short)81, 0, p.posX, p.posY, facing, layer);
				effectPlayer.play((short)1, 0, p.posX, p.posY, facing, layer);
				projectiles.remove(p);
				i--;
			}
		}
		// Shots come at frames 4, 9, 14 and 19. Frames 9 and 19 fire two, for six shots in all.
		if (frame == 4 || frame == 9 || frame == 14 || frame == 19) {
			if (!isSideReady(3)) {
				goalX = target.x; goalY = target.y - (target.height / 2) + MathUtil.jitter(8);
				// The boss is placed 22 px ahead of the player and 6 px above the player's
				// mid-height, so shots leave from beside the player.
				y = player.y - (player.height / 2) - 6;
				if (facing == 0) {
					x = player.x - 22;
				} else {
					x = player.x + 22;
				}
			}
			effectPlayer.play((short)3, 0, x, y, facing, layer);
			faceGoal();
			if (!isSideReady(1)) player.aimFacing = facing;
			
			int count = 1;
			if (frame == 9 || frame == 19) {
				count = 2;
			}
			for (int i = 0; i < count; i++) {
				// The second shot starts 10 px higher, and y stays raised after the loop.
				if (i == 1) y -= 10;
				int dx = goalX - x, dy = goalY - y;
				int ang = MathUtil.angle(dx, dy);
				Projectile proj = aimShot(dx, dy, new Projectile());
				proj.mode = snap(ang);
				projectiles.add(proj);
			}
		}
		if (frame >= endFrame && projectiles.size() == 0) endAttack();
	}
	
	private void updateRingBurst() {
		if (frame == 10 && !isSideReady(2))
			effectPlayer.play((short)108, 1, target.x, target.y - (target.height / 2), facing, layer);
		for (int i = 0; i < projectiles.size(); i++) {
			Projectile p = (Projectile)projectiles.get(i);
			p.update();
			if (p.age >= p.lifetime) {
				projectiles.remove(p);
				i--;
			}
		}
		// Bursts come at frames 6, 9, 12, 15 and 18.
		if (frame > 4 && (frame % 3) == 0 && frame <= 19) {
			effectPlayer.play((short)3, 0, x, y, facing, layer);
			int count = MathUtil.randomRange(6, 9);
			for (int i = 0; i < count; i++) {
				Projectile p = new Projectile();
				// Positions and velocities are kept in tenths of a pixel.
				p.x10 = x * 10; p.y10 = y * 10;
				p.vx = speed * 10 * sign + MathUtil.jitter(7);
				// vy fans the shots evenly around zero. For example, count 6 gives -39, -26, -13,
				// 0, 13 and 26.
				p.vy = -(count * 13) / 2 + i * 13;
				p.mode = 0;
				p.lifetime = 16;
				p.side = facing;
				projectiles.add(p);
			}
			shake(5, 5, 10, true);
		}
		if (frame >= endFrame && projectiles.size() == 0) {
			endAttack();
		}
	}
	
	private void updateExplosion() {
		if (frame == 3) {
			effectPlayer.play((short)3, 0, x, y, facing, layer);
		}
		// The explosion pair is played twice: two frames before endFrame and again at endFrame,
		// each time at a fresh jittered point.
		if (frame == endFrame - 2) {
			effectPlayer.play((short)1, 0, goalX + MathUtil.jitter(12), goalY + MathUtil.jitter(12), facing, layer);
			effectPlayer.play((short)93, 1, goalX + MathUtil.jitter(12), goalY + MathUtil.jitter(12), facing, layer);
		}
		if (frame >= endFrame) {
			effectPlayer.play((short)1, 0, goalX + MathUtil.jitter(12), goalY + MathUtil.jitter(12), facing, layer);
			effectPlayer.play((short)93, 1, goalX + MathUtil.jitter(12), goalY + MathUtil.jitter(12), facing, layer);
			endAttack();
		}
	}

	private void updateFinishSequence() {
		if (frame == 1) {
			effectPlayer.play((short)5, 0, x, y, facing, layer);
		}
		if (frame >= endFrame) {
			effectPlayer.play((short)1, 0, goalX + MathUtil.jitter(12), goalY + MathUtil.jitter(12), facing, layer);
			// Kind 64 adds an extra effect; kind 66 also deals one hit to target.
			if (kind == 64) {
				effectPlayer.play((short)12, 1, goalX + MathUtil.jitter(12), goalY + MathUtil.jitter(12), facing, layer);
			} else if (kind == 66) {
				hitTarget(1, target);
				effectPlayer.play((short)4, 2, goalX + MathUtil.jitter(12), goalY + MathUtil.jitter(12), facing, layer);
			}
			effectPlayer.play((short)93, 2, goalX + MathUtil.jitter(12), goalY + MathUtil.jitter(12), facing, layer);
			endAttack();
		}
	}
	
	private void updateBulletHits() {
		// Frames 0 and 1 return early, so the move cannot end before shots have been created.
		if (frame > 1) {
			for (int i = 0; i < projectiles.size(); i++) {
				Projectile p = (Projectile)projectiles.get(i);
				p.update();
				if (p.age >= p.lifetime) {
					// Each expiring shot deals one hit. kind selects the extra effect and preset:
					// 9 adds a plain effect, while 53 and 163 use preset 1, and 163 also shakes
					// the screen.
					hitTarget(1, target);
					int preset = 0;
					if (kind == 9) {
						effectPlayer.play((short)3, 0, goalX, goalY, facing, layer);
					} else if (kind == 53) {
						effectPlayer.play((short)38, 1, goalX, goalY, facing, layer);
						preset = 1;
					} else if (kind == 163) {
						shake(5, 5, 10, true);
						effectPlayer.play((short)42, 0, goalX, goalY, facing, layer);
						preset = 1;
					}
					effectPlayer.play((short)6, preset, goalX, goalY, facing, layer);
					effectPlayer.play((short)93, 1, goalX, goalY, facing, layer);
					projectiles.remove(p);
					i--;
				}
			}
		} else return;
		if (projectiles.size() == 0) endAttack();
	}
	
	
	private void updateTrailAttack() {
		// Shots fire at frames 12 and 22, each after lowering y by 5. Only the second gets mode 1,
		// which plays the larger impact set.
		if (frame == 12 || frame == 22) {
			y += 5;
			Projectile proj = aimShot(goalX - x, goalY - y, new Projectile());
			if (frame == 22) {
				proj.mode = 1;
			}
			projectiles.add(proj);
		}
		if (kind == 222) {
			for (int i = 0; i < effects.size(); i++) {
				Particle p = (Particle)effects.get(i);
				// Trail particles expire once half their age reaches effectAnim.frameCount; for
				// example, 4 frames means removal at age 8. effectAnim must be set for kind 222.
				if (++p.age / 2 >= effectAnim.frameCount) {
					effects.removeAt(i);
					i--;
				}
			}
		}
		if (frame > 1) {
			for (int i = 0; i < projectiles.size(); i++) {
				Projectile p = (Projectile)projectiles.get(i);
				// One trail particle per live shot per frame, at the shot's tenth-pixel position,
				// unless lowDetail is on.
				if (kind == 222 && !GameConfig.lowDetail) {
					Particle eff = new Particle(p.x10, p.y10);
					effects.add(eff);
				}
				p.update();
				// The test is strictly greater than lifetime, so these shots update one more tick
				// than the other moves' shots.
				if (p.age > p.lifetime) {
					hitTarget(1, target);
					int preset = 1;
					if (kind == 190) {
						preset = 2;
					} else if (kind == 222) {
						preset = 3;
					}
					shake(5, 5, 10, true);
					if (p.mode == 1) {
						int interval = 2;
						// Kinds 190 and 222 use interval 8 plus an extra effect; every other kind
						// uses 2.
						if (kind == 190 || kind == 222) {
							interval = 8;
							effectPlayer.play((short)108, 3, goalX, goalY, facing, layer);
						}
						effectPlayer.play((short)54, interval, goalX, goalY, facing, layer);
					} else if (kind == 222 && !GameConfig.lowDetail) {
						effectPlayer.play((short)139, 0, goalX, goalY, facing, layer);
					}
					effectPlayer.play((short)42, 0, goalX, goalY, facing, layer);
					effectPlayer.play((short)6, preset, goalX, goalY, facing, layer);
					effectPlayer.play((short)108, 8, goalX, goalY, facing, layer);
					projectiles.remove(p);
					i--;
				}
			}
		}
		if (frame >= endFrame && projectiles.size() == 0) endAttack();
	}
}
