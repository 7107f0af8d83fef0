/*
 * Boss attack animations that are each advanced one frame per call, keyed on the inherited frame
 * counter and duration, and ended with finish() once the attack's end condition holds. Each attack
 * moves the owner and usually the target by writing their position, lift, speed and destination,
 * and spawns effects at offsets that flip sign with facing. isSideDead(n) checks cut short or skip
 * parts of an attack. The fields carry state between frames of one attack: idleTicks is a
 * shrinking lift step, spawnIndex walks hitList, and projectiles and bullets are aged and pruned
 * every frame. Frame-numbered steps only fire if the caller advances frame by one between calls.
 */
package unnamed;

import com.silvershield.haitacVN.ObjectList;

/**
 * Boss skill animations; each method advances one attack by a single frame.
 */
public final class BossAttacks extends Actor {

	// Next entry of the hit list that still has to be shot at.
	private int spawnIndex;

	// Per-frame lift step applied to the target while it is thrown up.
	private int idleTicks;

	/**
	 * Unit that the lift-and-strike attacks raise, pose and hit; the two spray attacks shoot at
	 * hitList entries instead.
	 */
	private Unit target;

	/**
	 * In the two cast attacks this holds Projectile objects that are updated and dropped after
	 * their delay; in the two spray attacks entries are aged and dropped at age 3, and finishing
	 * waits until the list is empty.
	 */
	private ObjectList projectiles;
	// Afterimages of the boss that fire alongside it.
	private ObjectList bullets;

	/**
	 * Does nothing until frame reaches duration, then in that single frame fires three stacked
	 * shots from the owner and hits the target before finishing.
	 */
	private void fireThreeShots()
	{
		int x;
		if(frame>=duration)
		{
			if(!isSideDead(1))
			{
				// Offsets are not exact mirrors: facing 0 gives -20, -13 and -5, any other facing
				// gives 20, 15 and 10, each shot 3 pixels lower than the one before.
				x=20;
				if(facing==0)
					x=-20;
				Effects.spawn((short)16,0,owner.posX+x,owner.posY-owner.lift-owner.height/2-10,facing,layer);
				x=15;
				if(facing==0)
					x=-13;
				Effects.spawn((short)16,0,owner.posX+x,owner.posY-owner.lift-owner.height/2-7,facing,layer);
				x=10;
				if(facing==0)
					x=-5;
				Effects.spawn((short)16,0,owner.posX+x,owner.posY-owner.lift-owner.height/2-4,facing,layer);
			}
			// Owner-side and target-side parts are guarded separately, so one still plays when the
			// other side's check reports dead.
			if(!isSideDead(2))
			{
				setPose(1, target);
				Effects.spawn((short)10,0,target.posX,target.posY-target.lift-target.height/2,facing, layer);
			}
			finish();
		}
	}

	/**
	 * Three teleport strikes at frames 20, 26 and 32 that raise the target higher each time, then
	 * a flight back to the start point from frame 38; isSideDead(3) ends it early.
	 */
	private void diveAttack()
	{
		int x;
		if(frame>=duration || isSideDead(3))
		{
			if(!isSideDead(2))
			{
				setPose(2, target);
				Effects.spawn((short)19,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			}
			if(!isSideDead(1))
			{
				// Landing effect placed 30 pixels ahead of the owner; skills 184 and 216 pick
				// another effect variant and drop it 10 pixels lower.
				x=30;
				int aDir=0;
				int aAnim=0;
				if(facing==0)
					x=-30;
				if(skillId==184)
				{
					aDir=2;
					aAnim=10;
				}
				else if(skillId==216)
				{
					aDir=3;
					aAnim=10;
				}
				Effects.spawn((short)26,aDir,owner.posX+x,owner.posY-5+aAnim, facing, layer);
				// Clearing speed and setting the destination to the current position stops any
				// flight still in progress when the attack ends.
				owner.speedX = 0;
				owner.speedY = 0;
				owner.destX = owner.posX;
				owner.destY = owner.posY;
				owner.blinking = false;
			}
			finish();
			return;
		}
		// Blink windows are frames 13–19, 23–25, 29–31 and 35–37, covering the gaps in which the
		// owner jumps between strike positions.
		if((frame>12 && frame<20) || (frame>22 && frame<26) || (frame>28 && frame<32) || (frame>34 && frame<38))
			owner.blinking = true;
		else
			owner.blinking = false;
		if(frame==17)
		{
			owner.posY = target.posY;
			idleTicks = 8;
		}
		// With idleTicks set to 8 at frame 17 the target rises by 8, 4 and 2 over frames 17–19, 14
		// pixels in total, before frame 20 pins it at 20.
		if(frame<20 && frame>=17)
		{
			target.lift += idleTicks; // throw the target up, slowing down each frame
			idleTicks /= 2;
		}
		// From frame 20 the lifts are fixed values rather than accumulated, so each strike stage
		// shows owner and target at a known height.
		if(frame>=20 && frame<26)
		{
			idleTicks = 0;
			target.lift = 20;
			owner.lift = 15;
		}
		if(frame == 20)
		{
			spawnBurst(5,5,10,true);
			x=20;
			if(facing==0)
				x=-20;
			// Places the owner beside the stored target point, 20 pixels behind it relative to
			// facing, and a half target height lower so it lines up with the target's body.
			owner.posX = targetX-x;
			owner.posY = targetY+target.height/2;
			setPose(0, target);
			Effects.spawn((short)10,0,target.posX,target.posY-target.lift-target.height/2,facing, layer);
			int aDir=1;
			// Skill 184 uses the reverse effect direction and a closer muzzle offset of 10 instead
			// of 20.
			if(skillId==184)
			{
				aDir=-1;
				x=10;
				if(facing==0)
					x=-10;
			}
			Effects.spawn((short)16,aDir,owner.posX + x,owner.posY-owner.lift-owner.height/2-10+5,facing, layer);
			if(skillId==216)
				Effects.spawn((short)136,0,owner.posX + x,owner.posY-owner.lift-owner.height/2-10+5,facing, layer);
		}
		if(frame>=26 && frame<32)
		{
			target.lift = 30;
			owner.lift = 25;
		}
		// The second strike stands 30 pixels off rather than 20 and raises both by another 10.
		if(frame == 26)
		{
			spawnBurst(5,5,10,true);
			resetAttackState();
			owner.facing = facing;
			x=30;
			if(facing==0)
				x=-30;
			owner.posX = targetX-x;
			owner.posY = targetY+target.height/2;
			setPose(0, target);
			Effects.spawn((short)10,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			int aDir = 2;
			if(skillId==184)
			{
				aDir=-2;
				x=15;
				if(facing==0)
					x=-15;
			}
			Effects.spawn((short)16,aDir,owner.posX + x,owner.posY-owner.lift-owner.height/2+5, facing, layer);
		}
		// Final strike: both lifts are raised again to 40 and 35 before the heavier hit effect is
		// spawned.
		if(frame == 32)
		{
			resetAttackState();
			owner.facing = facing;
			x=20;
			if(facing==0)
				x=-20;
			owner.posX = targetX-x;
			owner.posY = targetY+target.height/2;
			setPose(0, target);
			target.lift = 40;
			owner.lift = 35;
			Effects.spawn((short)19,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			int aDir = 1;
			if(skillId==184)
			{
				aDir=-1;
				x=10;
				if(facing==0)
					x=-10;
			}
			Effects.spawn((short)16,aDir,owner.posX + x,owner.posY-owner.lift-owner.height/2-10+5, facing, layer);
		}
		if(frame == 38)
		{
			resetAttackState();
			owner.facing = facing;
			Projectile projectile=new Projectile();
			x=20;
			if(facing==0)
				x=-20;
			// swap start and target points to fly back
			int tmp = targetX;
			targetX = startX;
			startX = tmp;
			tmp = targetY;
			targetY = startY;
			startY = tmp;
			// After the swap, startX is the old target point, so the owner restarts beside where
			// the strikes happened and heads for the old start.
			owner.posX = startX-x;
			owner.posY = startY;
			owner.lift = 0;
			target.lift = 0;
			// The Projectile is only used to compute velocity and destination for the owner; its
			// speedY is negated when copied.
			aimProjectile(targetX-(startX-x), targetY-startY,projectile);
			owner.speedX = projectile.speedX;
			owner.speedY = -projectile.speedY;
			owner.destX = projectile.destX;
			owner.destY = projectile.destY;
		}
		// Once within reach of the destination the owner is stopped there, ending the return
		// flight.
		if(frame > 38
			&& Unit.distance(owner.posX,owner.posY,owner.destX,owner.destY) < reach)
		{
			owner.speedX = 0;
			owner.speedY = 0;
			owner.destX = owner.posX;
			owner.destY = owner.posY;
		}
	}

	/**
	 * Same lift-and-strike sequence as diveAttack but ten frames earlier: rise at 7–9, strikes at
	 * 10, 16 and 22, with no skill-specific variants in the strikes.
	 */
	private void leapAttack2()
	{
		int x;
		if(frame>=duration || isSideDead(3))
		{
			if(!isSideDead(1))
			{
				x=30;
				if(facing==0)
					x=-30;
				int aDir=0;
				if(skillId==184)
					aDir=2;
				// Besides the landing effect, a second effect is spawned 30 pixels higher at the
				// same x.
				Effects.spawn((short)26,aDir,owner.posX+x,owner.posY-5, facing, layer );
				Effects.spawn((short)108,3,owner.posX+x,owner.posY-35, facing, layer );
				owner.speedX = 0;
				owner.speedY = 0;
				owner.destX = owner.posX;
				owner.destY = owner.posY;
				owner.blinking = false;
			}
			finish();
			return;
		}
		if((frame>2 && frame<10) || (frame>12 && frame<16) || (frame>18 && frame<22) )
			owner.blinking = true;
		else
			owner.blinking = false;
		if(frame==7)
		{
			owner.posY=target.posY;
			idleTicks=8;
		}
		if(frame<10 && frame>=7)
		{
			target.lift+=idleTicks; // throw the target up, slowing down each frame
			idleTicks=idleTicks/2;
		}
		if(frame>=10 && frame<16)
		{
			idleTicks=0;
			target.lift=20;
			owner.lift = 15;
		}
		if(frame == 10)
		{
			spawnBurst(5,5,10,true);
			x=20;
			if(facing==0)
				x=-20;
			owner.posX = targetX-x;
			owner.posY = targetY+target.height/2;
			setPose(0, target);
			Effects.spawn((short)10,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			Effects.spawn((short)16,1,owner.posX + x,owner.posY-owner.lift-owner.height/2-10+5, facing, layer);
		}
		if(frame>=16 && frame<22)
		{
			target.lift=30;
			owner.lift = 25;
		}
		if(frame == 16)
		{
			spawnBurst(5,5,10,true);
			resetAttackState();
			owner.facing = facing;
			x=30;
			if(facing==0)
				x=-30;
			owner.posX = targetX-x;
			owner.posY = targetY+target.height/2;
			setPose(0, target);
			Effects.spawn((short)10,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			Effects.spawn((short)16,2,owner.posX + x,owner.posY-owner.lift-owner.height/2+5, facing, layer);
		}
		if(frame == 22)
		{
			resetAttackState();
			owner.facing = facing;
			x=20;
			if(facing==0)
				x=-20;
			owner.posX = targetX-x;
			owner.posY = targetY+target.height/2;
			setPose(0, target);
			target.lift = 40;
			owner.lift = 35;
			Effects.spawn((short)19,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			Effects.spawn((short)16,1,owner.posX + x,owner.posY-owner.lift-owner.height/2-10+5, facing, layer);
			// The final frame also poses the target with pose 2, which diveAttack does only on its
			// end frame.
			if(!isSideDead(2))
			{
				setPose(2, target);
				Effects.spawn((short)19,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			}
		}
		// Same stopping rule as in diveAttack, applied from frame 24 on.
		if(frame > 23 && Unit.distance(owner.posX, owner.posY, owner.destX, owner.destY)<reach)
		{
			owner.speedX = 0;
			owner.speedY = 0;
			owner.destX = owner.posX;
			owner.destY = owner.posY;
		}
	}

	// Lifts the target, pulls the boss towards it and hits it in a series of strikes.
	private void castAimedShot()
	{
		Projectile projectile;
		int x;
		if(frame>=duration || isSideDead(3))
		{
			if(!isSideDead(1))
			{
				owner.speedX=0;
				owner.lift=0;
			}
			finish();
			return;
		}
		// Each projectile is snapped onto the target's position and halted once age reaches
		// delay+1, then removed after delay+10; the --i keeps the loop from skipping the element
		// that moves into the removed slot.
		for(int i=0; i<projectiles.size(); ++i)
		{
			projectile=(Projectile)projectiles.get(i);
			projectile.update();
			if(projectile.age==projectile.delay+1)
			{
				projectile.speedX = 0;
				projectile.speedY = 0;
				projectile.posX = target.posX;
				projectile.posY = target.posY;
			}
			if(projectile.age > projectile.delay+10 )
			{
				projectiles.remove(projectile);
				--i;
			}
		}
		if(frame <= duration)
		{
			// idleTicks starts at 12 and drops by 2, so the target rises by 12, 10, 8, 6, 4 and 2
			// over frames 21–26, 42 pixels in total.
			if(frame == 21 )
			{
				idleTicks = 12;
			}
			if(frame >= 21 && frame <=26)
			{
				target.lift += idleTicks;
				idleTicks -= 2;
			}
			// After frame 26 both are held in the air at fixed lifts and the owner is snapped to
			// the target's row.
			if(frame>26)
			{
				idleTicks=0;
				setPose(-1, target);
				owner.posY = target.posY;
				owner.speedX = 0;
				owner.lift = 40;
				target.lift = 45;
			}
			else if(frame==24)
			{
				setPose(-1, target);
				x=target.posX-10;
				if(facing==0)
					x=target.posX+10;
				x -= owner.posX;
				owner.speedX = x/4;
			}
			else if(frame>=22)
				setPose(-1, target);
		}

		// Strikes come in matching pairs, frames 5/37 and 10/42, but only the early ones re-pose
		// the target.
		if(frame == 5 || frame == 37)
		{
			spawnBurst(5,5,10,true);
			if(frame == 5)
				setPose(0, target);
			x=20;
			if(facing==0)
				x=-20;
			Effects.spawn((short)10,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			Effects.spawn((short)16,1,owner.posX + x,owner.posY-owner.lift-owner.height/2-10+5, facing, layer);
		}
		if(frame == 10 || frame == 42)
		{
			if(frame == 10)
				setPose(0, target);
			x=30;
			if(facing==0)
				x=-30;
			Effects.spawn((short)10,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			Effects.spawn((short)16,2,owner.posX + x,owner.posY-owner.lift-owner.height/2+5, facing, layer);
		}
		if(frame == 47)
		{
			x=20;
			if(facing==0)
				x=-20;
			Effects.spawn((short)19,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			Effects.spawn((short)16,1,owner.posX + x,owner.posY-owner.lift-owner.height/2-10+5, facing, layer);
		}
		if(frame == 12)
		{
			Effects.spawnTimed((short)30,0,owner.posX,owner.posY-owner.height/2,300, facing, layer);
		}

		// The projectile is aimed from the start point rather than the owner's current position,
		// and its muzzle effect is drawn at startX.
		if(frame == 22 )
		{
			spawnBurst(5,5,10,true);
			x=20;
			if(facing==0)
				x=-20;
			setPose(0, target);
			Effects.spawn((short)19,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			Effects.spawn((short)16,1,startX + x,owner.posY-owner.lift-owner.height/2-10+5, facing, layer);
			projectile=aimProjectile(target.posX-startX,target.posY-startY,new Projectile());
			projectiles.add(projectile);
		}
	}

	// Lifts the target at once and strikes it twice.
	private void castBarrage()
	{
		Projectile projectile;
		int x;
		if(frame>=duration || isSideDead(3))
		{
			if(!isSideDead(1))
			{
				owner.speedX=0;
				owner.lift=0;
			}
			finish();
			return;
		}
		for(int i=0; i<projectiles.size(); ++i)
		{
			projectile=(Projectile)projectiles.get(i);
			projectile.update();
			if(projectile.age==projectile.delay+1)
			{
				projectile.speedX = 0;
				projectile.speedY = 0;
				// For skills 183 and 215 the pinned projectile keeps drifting upward at 4 per
				// frame and lives until delay+7 instead of delay+5.
				if(skillId==183 || skillId==215)
					projectile.speedY = -4;
				projectile.posX = target.posX;
				projectile.posY = target.posY;
			}

			if(skillId!=183 && skillId!=215)
			{
				if(projectile.age > projectile.delay+5 )
				{
					projectiles.remove(projectile);
					--i;
				}
			}
			else
			{
				if(projectile.age > projectile.delay+7 )
				{
					projectiles.remove(projectile);
					--i;
				}
			}
		}
		if(frame <= 14)
		{
			if(frame == 1 )
			{
				idleTicks = 12;
			}
			if(frame>0 && frame <=6)
			{
				target.lift += idleTicks;
				idleTicks -= 2;
			}
			if(frame>6)
			{
				idleTicks=0;
				setPose(-1, target);
				owner.posY = target.posY;
				owner.speedX = 0;
				owner.lift = 40;
				target.lift = 45;
			}
			else if(frame==4)
			{
				setPose(-1, target);
				x=target.posX-10;
				if(facing==0)
					x=target.posX+10;
				x -= owner.posX;
				owner.speedX = x/4;
			}
			else if(frame>=2)
				setPose(-1, target);
		}

		if(frame == 8 || frame == 12)
		{
			spawnBurst( 5,5,10,true);
			setPose(1, target);
			x=20;
			if(facing==0)
				x=-20;
			int aDir=1;
			if(skillId==183)
				aDir=-1;
			Effects.spawn((short)10,0,target.posX,target.posY-target.lift-target.height/2, facing, layer);
			Effects.spawn((short)108,2,owner.posX + x,owner.posY-owner.lift-owner.height/2-10+5, facing, layer);
			// Skill 215 replaces the usual shot effect with its own variant, drawn 5 pixels lower;
			// skill 183 flips the shot direction.
			if(skillId==215)
				Effects.spawn((short)135,0,owner.posX + x,owner.posY-owner.lift-owner.height/2-5+5, facing, layer);
			else
				Effects.spawn((short)16,aDir,owner.posX + x,owner.posY-owner.lift-owner.height/2-10+5, facing, layer);
		}
		// One projectile is launched at frame 1 from the start point toward the target.
		if(frame == 1)
		{
			projectile=aimProjectile(target.posX-startX,target.posY-startY,new Projectile());
			projectiles.add(projectile);
		}
	}

	// Like sprayDrops, but the boss stays on the ground and its afterimages
	// appear beside it.
	private void sprayDropsGrounded()
	{
		Particle particle;
		int x;
		int offset;
		// Besides running past duration, the attack waits for projectiles to empty before
		// finishing; isSideDead(1) ends it immediately.
		if((frame>=duration && projectiles.size() == 0) || isSideDead(1))
		{
			finish();
			return;
		}
		// Afterimages are added at frames 5, 10 and 15: one ahead of the owner, then one above and
		// one below, with x flipped when facing is 2.
		if(frame==5)
		{
			x=30;
			if(facing==2)
			{
				x=-x;
			}
			particle=new Particle(owner.posX + x,owner.posY);
			bullets.add(particle);
		}
		if(frame==10)
		{
			x=-10;
			if(facing==2)
			{
				x=-x;
			}
			particle=new Particle(owner.posX + x,owner.posY-35);
			bullets.add(particle);
		}
		if(frame==15)
		{
			x=-10;
			if(facing==2)
			{
				x=-x;
			}
			particle=new Particle(owner.posX + x,owner.posY+35);
			bullets.add(particle);
		}
		// From frame 18 a volley fires every third frame (18, 21, 24, ...), and spawnBurst runs on
		// every one of these frames.
		if(frame >= 18)
		{
			if(frame%3==0)
			{
				if(spawnIndex >= hitList.size())
				{
					// no targets left: fire at random spots
					x=12;
					if(facing==0)
					{
						x=-x;
					}
					int aAnim=0;
					if(skillId==182)
						aAnim=3;
					if(MathUtil.randomInt(3) == 0)
					{
						int rand = owner.posX + x + direction*120+MathUtil.randomRange(20);
						// owner.height/3<<1 is (height/3)*2 because division binds tighter than
						// shift, e.g. height 60 gives a muzzle 40 pixels up, plus 10 back down.
						int rand2 = owner.posY-owner.lift-(owner.height/3<<1)+10-owner.height/2+MathUtil.randomRange(80);
						Effects.spawnToward((short)13,(byte)aAnim,owner.posX + x,owner.posY-owner.lift-(owner.height/3<<1)+10,rand,rand2, facing, layer);
					}
					for(int i=0; i<bullets.size(); ++i)
					{
						particle=(Particle )bullets.get(i);
						if(MathUtil.randomInt(3) == 0)
						{
							offset=-20;
							if(facing==2)
							{
								offset=20;
							}
							int rand = particle.x + x + offset + direction*120+MathUtil.randomRange(20);
							int rand2 = particle.y-owner.height/2+MathUtil.randomRange(80);
							Effects.spawnToward((short)13,(byte)aAnim,particle.x + x + offset,particle.y - owner.height/2,rand,rand2, facing, layer);
						}
					}
				}
				else
				{
					EntityRef entry = (EntityRef)hitList.get(spawnIndex);
					// spawnIndex advances before the lookup, so an entry whose unit can't be found
					// still uses up that volley.
					spawnIndex++;
					Unit unit;
					if( entry != null && (unit = Unit.find((int) entry.kind, entry.uid)) != null)
					{
						int aDir=0;
						// aDir 2 when the unit is to the right of the owner, otherwise 0.
						if(owner.posX < unit.posX )
							aDir=2;
						x=12;
						if(facing==0)
						{
							x=-x;
						}
						int aAnim=2;
						if(skillId==182)
							aAnim=3;
						Effects.spawnAtUnit((short)13,aAnim,owner.posX + x,owner.posY-owner.lift-(owner.height/3<<1)+10,unit.kind,unit.uid, (byte) aDir, layer);
						// Each afterimage fires at the same unit from its own position, shifted by
						// 20 pixels toward facing.
						for(int i=0; i<bullets.size(); ++i)
						{
							particle=(Particle )bullets.get(i);
							offset=-20;
							if(facing==2)
							{
								offset=20;
							}
							Effects.spawnAtUnit((short)13,aAnim,particle.x + x + offset,particle.y - owner.height/2,unit.kind,unit.uid, (byte) aDir, layer);
						}
					}
				}
			}
			spawnBurst(15,5,10,true);
		}
		// Afterimages are aged but never removed, so they keep firing until the attack ends.
		for(int i=0; i<bullets.size(); ++i)
		{
			particle = (Particle)bullets.get(i);
			particle.age++;
		}
		// Entries here expire at age 3, and the finish check waits for that.
		for(int i=0; i<projectiles.size(); ++i)
		{
			particle=(Particle)projectiles.get(i);
			particle.age++;
			if(particle.age>=3)
			{
				projectiles.remove(particle);
				--i;
			}
		}
	}

	// The boss rises, leaves afterimages and shoots at every unit of the hit list,
	// one every third frame.
	private void sprayDrops()
	{
		Particle particle;
		int rand;
		int x;
		int offset;
		if((frame>=duration && projectiles.size() == 0) || isSideDead(1))
		{
			finish();
			return;
		}
		if(frame<4)
		{
			owner.speedX=-(direction*7);
			owner.lift += 20-frame*3;
		}
		else if(frame < duration-3)
		{
			owner.lift=60;
			owner.speedX=0;
		}
		else
		{
			if(owner.lift<=10)
				owner.lift=0;
			if(owner.lift!=0)
				owner.lift/=3;
		}
		if(frame==5)
		{
			x=40;
			if(facing==2)
			{
				x=-x;
			}

			// Afterimages are placed at the owner's raised height, so they appear in the air with
			// it.
			particle=new Particle(owner.posX + x,owner.posY-owner.lift);
			bullets.add(particle);
		}
		if(frame==10)
		{
			x=15;
			if(facing==2)
			{
				x=-x;
			}

			particle=new Particle(owner.posX + x,owner.posY-owner.lift-45);
			bullets.add(particle);
		}
		if(frame==15)
		{
			x=15;
			if(facing==2)
			{
				x=-x;
			}

			particle=new Particle(owner.posX + x,owner.posY-owner.lift+45);
			bullets.add(particle);
		}
		if(frame >= 18)
		{
			if(frame%3==0)
			{
				// Unlike the grounded version, the hit-list entry is read and spawnIndex advanced
				// in one expression.
				if(spawnIndex < hitList.size() )
				{
					EntityRef entry = (EntityRef)hitList.get(spawnIndex++);
					Unit unit;
					if( entry != null && (unit = Unit.find((int) entry.kind, entry.uid)) != null)
					{
						int aDir=0;
						if(owner.posX < unit.posX )
							aDir=2;
						x=12;
						if(facing==0)
						{
							x=-x;
						}
						Effects.spawnAtUnit((short)13,4,owner.posX + x,owner.posY-owner.lift-(owner.height/3<<1)+10,unit.kind,unit.uid, (byte) aDir, layer);
						for(int i=0; i<bullets.size(); ++i)
						{
							particle=(Particle )bullets.get(i);
							offset=-20;
							if(facing==2)
							{
								offset=20;
							}
							Effects.spawnAtUnit((short)13,4,particle.x + x + offset,particle.y - owner.height/2,unit.kind,unit.uid, (byte) aDir, layer);
						}
					}
				}
				else if( !GameSettings.lowEffects )
				{
					// no targets left: fire at random spots
					x=12;
					if(facing==0)
					{
						x=-x;
					}
					if(MathUtil.randomInt(3) == 0)
					{
						rand = owner.posX + x + direction*120+MathUtil.randomRange(20);
						int rand2 = owner.posY-owner.lift-(owner.height/3<<1)+10-owner.height/2+MathUtil.randomRange(80);
						Effects.spawnToward((short)13,4,owner.posX + x,owner.posY-owner.lift-(owner.height/3<<1)+10,rand,rand2, facing, layer);
					}
					for(int i=0; i<bullets.size(); ++i)
					{
						particle=(Particle )bullets.get(i);
						if(MathUtil.randomInt(3) == 0)
						{
							offset=-20;
							if(facing==2)
							{
								offset=20;
							}
							rand = particle.x + x + offset + direction*120+MathUtil.randomRange(20);
							int rand2 = particle.y-owner.height/2+MathUtil.randomRange(80);
							Effects.spawnToward((short)13,4,particle.x + x + offset,particle.y - owner.height/2,rand,rand2, facing, layer);
						}
					}
				}
			}
			spawnBurst(15,5,10,true);
		}
		// Same per-frame ageing as in sprayDropsGrounded, which keeps the finish condition able to
		// become true.
		for(int i=0; i<bullets.size(); ++i)
		{
			particle = (Particle)bullets.get(i);
			particle.age++;
		}
		for(int i=0; i<projectiles.size(); ++i)
		{
			particle=(Particle)projectiles.get(i);
			particle.age++;
			if(particle.age>=3)
			{
				projectiles.remove(particle);
				--i;
			}
		}
	}
}
