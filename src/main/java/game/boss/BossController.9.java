package game.boss;

import game.boss.com.silvershield.haitacVN.GameState;
import game.boss.com.silvershield.haitacVN.ObjectList;

/**
 * Each private update method runs one timed attack off the inherited phase counter, called once
 * per phase step. It ages and removes the shared projectiles (and, for sparks, effects), spawns
 * particles, missiles or effects at set phase values, strikes enemies, and calls reset() once
 * phase reaches phaseEnd; most of them also wait until projectiles is empty.
 */
public final class BossController extends Actor
{
	private int[][] placementOffsets;
	private int hitTimer;
	/**
	 * Counts the target slots handled in a volley; the filler loops run from this value up to 5,
	 * so targeted plus untargeted shots in one volley come to five when there are fewer than five
	 * targets.
	 */
	private int spawnIndex;
	private int accumulatedX;
	private int accumulatedY;
	private int[][] arcTable;
	private int[][] positions;
	/**
	 * Phase at which updateBeams stops adding trail particles and spawns effect 1 near the origin
	 * instead.
	 */
	private int finalPhase;
	private Slot bodyParts[];
	private boolean active;
	/**
	 * Single enemy used by the melee-style attacks (follow, rope, shockwave, rocket punch) rather
	 * than the targets list.
	 */
	private Enemy target;
	/**
	 * Holds Particle or Missile objects depending on which update method is running; each method
	 * casts every entry to its own type, so only one method's objects may be in it at a time or
	 * the cast throws ClassCastException.
	 */
	private ObjectList projectiles;	// Missiles
	/**
	 * Second list used only by updateSparks for the sphere particles, which use their own life
	 * instead of the fixed three-tick spark life.
	 */
	private ObjectList effects;

	/**
	 * Resets before ageing, so the tick that reaches phaseEnd still ages and spawns against
	 * whatever state reset() leaves.
	 */
	private void updateSparks() 
	{
		if (phase >= phaseEnd)
			this.reset(); 
		
		// Process spread effects
		for (int i=0; i<this.projectiles.size(); i++) {
			Particle o = (Particle)this.projectiles.get(i);
			
			o.age++;
			// Spark ring particles last exactly three ticks whatever their life field says;
			// removing one and stepping i back keeps the next entry from being skipped.
			if (o.age >= 3) {
				this.projectiles.remove(o);
				i--;
			}
		}
		
		// Process sphere effects
		for (int i=0; i<this.effects.size(); i++) {
			Particle o = (Particle)this.effects.get(i);
			
			o.age++;
			if (o.age >= o.life) {
				this.effects.remove(o);
				i--;
			}
		}
		
		// Spark ring (cos/sin are scaled by 1000)
		if (phase == 0 || phase == 9) 
		{
			// Angle in degrees; RandomUtil.cos and sin return values scaled by 1000, so dividing
			// by 1000 gives an ellipse 30 wide and 25 high, e.g. d=90 puts the spark about 25
			// below y.
			int d=0;
						
			for (int i=0; i<8; i++) {
				Particle o = new Particle(x+RandomUtil.cos(d)*30/1000,y+RandomUtil.sin(d)*25/1000);
				
				projectiles.add(o);
				
				d+=360/8;
			}							
		}
		 
		// Wider spark ring
		if (phase == 3 || phase == 12) 
		{
			int d=0;
			
			for (int i=0; i<12; i++) {
				Particle o = new Particle(x+RandomUtil.cos(d)*40/1000,y+RandomUtil.sin(d)*30/1000);
				
				projectiles.add(o);
				
				// 360/12 is exactly 30, so the twelve sparks close the ring evenly.
				d+=360/12;
			}
		}
		
		// Widest spark ring plus sphere
		if (phase == 15) 
		{
			int d=0;
			
			for (int i=0; i<16; i++) {
				Particle o = new Particle(x+RandomUtil.cos(d)*55/1000,y+RandomUtil.sin(d)*35/1000);
				
				projectiles.add(o);
				
				// Integer 360/16 is 22, not 22.5, so the sixteen sparks cover 0 to 330 degrees and
				// leave a slightly wider gap before 0.
				d+=360/16;
			}
			
			Particle o;
			
			(o = new Particle(x,y)).kind = 0;
			// Sphere kind 0 appears at phase 15 and kind 1 at phase 18, each living 4 ticks in the
			// effects list.
			o.life = 4;
			
			effects.add(o);
		} 
		
		if (phase == 18) 
		{
			Particle o;
			
			(o = new Particle(x,y)).kind = 1;
			o.life = 4;
			
			effects.add(o);									
		}
			
		// Hit every target
		if (phase == 22) {
			
			Bullet b;
			
			for (int i=0; i<targets.size(); i++) {
				if ((b=(Bullet)targets.get(i)) != null) {
					// Each non-null target entry is looked up by its type and id and struck with
					// value 2, then one effect 121 is spawned at the boss position after all
					// strikes.
					strikeEnemy(2, Enemy.find((int)b.type,b.id));
				}
			}										
			
			Effects2.spawn((short)121,0,x,y,this.view,this.scene);
		}
	} 
	
	// Process flash
	private void updateFlashes() 
	{				
		if (this.phase == 4) 
		{
			Bullet b;
			Enemy e;
			
			// dir shifted left by 3 gives a drift of 8 in the facing direction, e.g. dir -1 gives
			// -8.
			drift = dir<<3;
			
			for (int i=0; i<targets.size(); i++) {
				if ((b=(Bullet)targets.get(i)) != null) {
					if ((e=Enemy.find((int)b.type,b.id)) != null) {
						strikeEnemy(2, e);	// Hit opponent
						
						// Spark effect 42 is drawn on each enemy that was found and struck.
						Effects2.spawn((short)42,0,e.x,e.y,view,e);		// Spark
					}
				}
			}														
		}		
		
		if (this.phase >= this.phaseEnd) 
			this.reset();
	}
		
	private void updateMissiles() {
		
		// Process missiles
		for(int i=0; i<this.projectiles.size(); i++) 
		{
			Missile m;

			(m=(Missile)this.projectiles.get(i)).update();
			
			// Animation setting
			m.frame = 2 + (m.age%2);
						
			// Missiles explode with effect 122 when their age reaches the duration that
			// spawnMissile set.
			if (m.age >= m.duration) {
				Effects2.spawn((short)122, 0, m.x, m.y, this.view, this.scene);	// Missile explosion						
				
				this.projectiles.removeAt(i);
				i--;
			}																		
		}
		
		// Spawn missile	
		if (this.phase == 8) 
		{			
			Bullet b;
			
			// Launch a missile at each target
			for (int i=0; i<targets.size(); i++) {
				if ((b=(Bullet)targets.get(i)) != null) {
					
					Enemy e;
					
					if ((e=Enemy.find((int)b.type,b.id)) != null) {
						Missile p = new Missile();
						
						p.x = x;
						p.y = y;
						
						(p = spawnMissile(e.x - p.x, (e.y-e.height/2) - p.y, p)).target = e;
						p.frame = 1;			
						
						// Clamps the flight time to at least 3 ticks so a very close target still
						// shows a visible flight.
						if (p.duration < 3)
							p.duration = 3;
						
						projectiles.add(p);							
					}					
				}
				
				// Advances once per target slot, including null slots and enemies that are not
				// found, so every slot reduces the filler count below.
				spawnIndex++;							
			}						
				
			// Launch other missiles
			for (int i=spawnIndex; i<5; i++) {
				Missile p = new Missile();
				
				p.x = x;
				p.y = y;
					
				(p = spawnMissile(dir * 110 + RandomUtil.jitter(50),RandomUtil.jitter(40),p)).target = null;
				p.frame = 1;			
				
				if (p.duration < 3)
					p.duration = 3;
				
				projectiles.add(p);						
			}			
		}			
			
		// Once the phase is over, wait for the missiles to disappear
		if (this.phase >= this.phaseEnd && this.projectiles.size() == 0) 
			this.reset();			
	}

	// Follow slash
	private void updateTargetFollow() 
	{
		// Disable player control
		if (this.phase < 4 || (this.phase >= 9 && this.phase < 13))
			player.inputLocked = true;
		else
			player.inputLocked = false;
	
		// Approach target
		if (this.phase == 2 && !isTargetGone(3)) 
		{
			// Saves the player position before the teleport so phase 11 can put the player back.
			this.savedX = player.x;
			this.savedY = player.y;
									
			// Places the player 30 units on the near side of the target, e.g. target.x 200 with
			// dir 1 gives 170; the boss then copies the player position.
			player.x = target.x - this.dir * 30;
			player.y = target.y;
			
			this.x = player.x;					
			this.y = player.y;										
		}
			
		// Return to original position
		if (this.phase == 11 && !isTargetGone(3)) 
		{			
			player.x = this.savedX;
			player.y = this.savedY;		
			
			this.x = player.x;					
			this.y = player.y;										
		}
		
		if (this.phase == 7)
		{
			// Phase 7 hit: effect 123 variant 1 scattered around the target's upper body, then a
			// strike.
			Effects2.spawn((short) 123, 1,
					this.target.x + RandomUtil.jitter(15),
					this.target.y-this.target.height/2 - 10+RandomUtil.jitter(15), this.view, this.scene);
			
			strikeEnemy(2, this.target);
		}				

		if (this.phase >= this.phaseEnd) {			
				this.reset();
		}
	}
	
	// Track slash
	private void updateHomingShots2() 
	{
		// Process slash
		for(int i=0; i<this.projectiles.size(); i++) 
		{
			Missile m;

			(m=(Missile)this.projectiles.get(i)).update();
						
			// Check for hit
			if(m.age == m.duration && m.target != null)
			{
				Effects2.spawn((short) 123, 3,
								m.x,
								m.y, this.view, this.scene);

				strikeEnemy(2, m.target);
			}
				
			// Check life
			if(m.age >= m.duration+3)
			{					
				this.projectiles.removeAt(i);
				
				i--;
			}					
		}
			
		// Slash spawn
		if (this.phase >= 10 && this.phase%2 == 0 && this.phase < 20) 
		{
			Bullet b;
				
			// Launch at targets not yet handled
			if (this.spawnIndex < targets.size()) 
			{
				for (int i=0; i<targets.size(); i++) {
					if ((b=(Bullet)targets.get(i)) != null)	{
						Enemy e;
							
						if ((e=Enemy.find((int)b.type,b.id)) != null) {
							Missile p = new Missile();						
									
							p.x = x;
							p.y = y; 
														
							(p = spawnMissile(e.x - p.x, (e.y-e.height/2) - p.y, p)).target = e;   
							p.frame = RandomUtil.nextInt(4);
																					
							projectiles.add(p);
						}
						
						spawnIndex++;
					}
				}						
			} 			
			else
			{
				Missile p = new Missile();						
						
				p.x = x;
				p.y = y; 
															
				(p = spawnMissile(dir*150 + RandomUtil.jitter(50), RandomUtil.jitter(40) ,p)).target = null;   
				p.frame = RandomUtil.nextInt(4);
				p.duration += 5;
												
				projectiles.add(p);
			}		
		}			
				
		// Signals the player at phase 20, after the last spawn tick at 18.
		if (this.phase == 20)
			player.actionDone = true;
	
		if(this.phase >= this.phaseEnd) {
			if(this.projectiles.size() == 0)
				this.reset();
		}		
	}
	
	// Throw bomb
	private void updateBombs() 
	{
		// Process bomb
		for(int i=0; i<this.projectiles.size(); i++) 
		{
			Missile m;

			(m=(Missile)this.projectiles.get(i)).update();
						
			// Smoke effect
			if (m.age%2==1)
				Effects2.spawn((short)66,0,m.x,m.y,this.view,this.scene);						
									
			// Check for hit
			if(m.age == m.duration) 
			{				
				int j;
				
				// The flame (124) and fire (125, drawn 8 lower) effects appear only when the map
				// tile under the bomb is 0 or 2; the strike below happens either way.
				if ((j = Input.map.tileAt(m.x,m.y)) == 0 || j==2) 
				{
					// Flame explosion
					Effects2.spawn((short)124, 0,
									m.x,
									m.y, this.view, this.scene);
				
					// Fire effect
					Effects2.spawn((short)125, 0,
									m.x,
									m.y + 8, this.view, this.scene);
				}
					
				if (m.target != null)
					strikeEnemy(2, m.target);
			
				this.projectiles.removeAt(i);
				i--;
			}					
		}
					
		// Bomb spawn
		if (this.phase == 10) 
		{
			Bullet b;
				
			for (int i=0; i<targets.size(); i++) {
				if ((b=(Bullet)targets.get(i)) != null)	{
					Enemy e;
					
					// Launch bomb targeted at enemy
					if ((e=Enemy.find((int)b.type,b.id)) != null) 
					{
						Missile p = new Missile();						
						
						p.x = x;
						p.y = y; 
													
						(p = spawnMissile(e.x - p.x, (e.y-e.height/2) - p.y, p)).target = e;   
						p.frame = 1; 
														
						if (p.duration < 3)
							p.duration = 3;
												
						projectiles.add(p);
					}
				}
				
				spawnIndex++;
			}						
				
			// Launch other bombs
			for (int i=spawnIndex; i<5; i++) {
				Missile p = new Missile();
				
				p.x = x;
				p.y = y;
				
				(p = spawnMissile(RandomUtil.between(60,140), RandomUtil.jitter(60), p)).target = null;
				p.frame = 1;			
				
				if (p.duration < 3)
					p.duration = 3;
				
				projectiles.add(p);							
			}						
		}
				
		if(this.phase >= this.phaseEnd) 
		{
			if(this.projectiles.size() == 0)
				this.reset();
		}		
	}
	
	private void  updateDrops() 
	{
		for(int i=0; i<this.projectiles.size(); i++) 
		{
			Missile m;

			(m=(Missile)this.projectiles.get(i)).update();
						
			// Stick to the target
			if (m.age > m.duration && m.target != null) {
				m.x = m.target.x;
				m.y = m.target.y-m.target.height/2;
			} 
			
			// Only targeted drops can reach this age, because untargeted ones are removed at age
			// == duration below, so m.target is set when struck here.
			if(m.age > m.duration+5) 
			{
				// Flash
				Effects2.spawn((short) 123, 0,
									m.x,
									m.y, this.view, this.scene);
				
				strikeEnemy(2, m.target);
					
				this.projectiles.removeAt(i);
				
				i--;
			}
						
			// Check for sticking
			if (m.age == m.duration) 
			{				
				if (m.target == null) 
				{
					// Flash
					Effects2.spawn((short) 123, 0, m.x, m.y, this.view, this.scene);
						
					this.projectiles.removeAt(i);
						
					i--;
				}
				else 
				{
					m.vx = 0;
					m.vy = 0;
						
					m.x = m.target.x;
					m.y = m.target.y-m.target.height/2;
				}						
			}					
		}
						
		// Spawn
		if (this.phase == 11 && !isTargetGone(1)) 
		{
			Bullet b;
			
			for (int i=0; i<targets.size(); i++) {
				if ((b=(Bullet)targets.get(i)) != null)	{
					Enemy e;
									
					if ((e=Enemy.find((int)b.type,b.id)) != null) {
						Missile p = new Missile();						
											
						// Drops start 30 units ahead of the player and 10 above the player's
						// mid-height rather than at the boss position.
						p.x = player.x + this.dir * 30;
						p.y = player.y - player.height/2 - 10; 
											
						(p = spawnMissile(e.x - p.x, (e.y-e.height/2) - p.y, p)).target = e;
						p.frame = 1; 		
											
						this.projectiles.add(p);							
					}
				}
				
				this.spawnIndex++;
			}
		
			for (int i=this.spawnIndex; i<5; i++) {
				Missile p = new Missile();
				
				p.x = player.x + this.dir * 30;
				p.y = player.y - player.height/2 - 10;
				
				(p = spawnMissile(RandomUtil.between(60,140),RandomUtil.jitter(60),p)).target = null;
				// Filler drops use frame 0 while targeted ones use frame 1.
				p.frame = 0;			
						
				if (p.duration < 3)
					p.duration = 3;
												
				this.projectiles.add(p);
			}										
		}							
		
		// Once the phase is over, wait for the missiles to disappear
		if (this.phase >= this.phaseEnd && this.projectiles.size() == 0) 
			this.reset();
	}
	
	private void updateRope() 
	{
		// Disable player control
		if (this.phase < 4)
			player.inputLocked = true;
		else
			player.inputLocked = false;
	
		// Move
		if (this.phase == 2 && !isTargetGone(3)) 
		{
			// The position is saved whenever isTargetGone(3) is false, even if isTargetGone(2)
			// then blocks the move.
			this.savedX = player.x;
			this.savedY = player.y;
									
			if (!isTargetGone(2)) 
			{
				player.x = target.x - this.dir * 30;
				player.y = target.y;
					
				this.x = player.x;					
				this.y = player.y;
			}										
								
			// Effect 30 is drawn 10 above the boss's mid-height, taking the extra argument 140.
			Effects2.spawn((short) 30, 0,
							this.x, 
							this.y - player.height/2 - 10, 140,
							this.view, this.scene);
		}
		
		// Phase 14 strike with effect 123 scattered around the target's upper body.
		if (this.phase == 14) 
		{
			Effects2.spawn((short) 123, 0,
					this.target.x + RandomUtil.jitter(15),
					this.target.y - this.target.height/2 - 15+RandomUtil.jitter(15), this.view, this.scene);
				
			strikeEnemy(2, this.target);
		}		
	
		if (this.phase >= this.phaseEnd) {			
				this.reset();
		}
	}
	
	// Shockwave
	private void updateShockwave() 
	{
		for (int i=0; i<this.projectiles.size(); i++) {
			Particle o;
						
			(o=(Particle)this.projectiles.get(i)).update();
					
			// Vertical velocity drops by 1 per tick up to age 10, then by 2, so the wave rises
			// faster after the hit.
			if (o.age>10)
				o.vy-=2;
			else
				o.vy--;
			
			// The hit is timed to age 10 and only lands if the target is still present.
			if (o.age == 10 && !isTargetGone(2)) 
			{
				Effects2.spawn((short)123, 0, target.x, target.y-target.height/2, this.view, this.scene);
				strikeEnemy(2, target); 
			}
		
			if(o.age >= o.life) {
				this.projectiles.remove(o);
				i--;
			}
		}
		
		// Spawn
		if (this.phase == 10) 
		{
			Particle o = new Particle();
			
			// Falls back to the boss origin when the target is gone.
			int crtPosX = this.originX, crtPosY = this.originY;
			
			if (!isTargetGone(2)) {
				crtPosX = target.x;
				crtPosY = target.y - target.height/2;									
			}
			
			// Starts 240 units behind the aim point moving 24 per step; 240 is ten steps of 24,
			// matching the age-10 strike above.
			o.x = crtPosX - this.dir*240;
			o.vx =	this.dir*24;
			
			o.y = crtPosY - 55;
			o.vy = 9;
			o.view = this.view;	
			o.life = 20;
			
			this.projectiles.add(o);										
		}
		
		if (this.phase >= this.phaseEnd && this.projectiles.size() == 0) {
			this.reset();
		}
	}
	
	// Aura
	private void updateAuras() 
	{
		for (int i=0; i<this.projectiles.size(); i++) 
		{
			Particle o;
						
			(o=(Particle)this.projectiles.get(i)).age++;
					
			if(o.age >= o.life) {						
				this.projectiles.removeAt(i);
				i--;
			}
		}
		
		// Aura move start
		if (this.phase == 10) 
		{
			// Jumps 20 forward at the start of the move, with a further 30 subtracted when view is
			// 0.
			this.x += this.dir*20;							
				
			if (this.view == 0)
				this.x -= 30;
				
			rate = 5; 
			// drift becomes 5 in the facing direction.
			drift = dir * rate;
		}
		
		// Spiral of particles with a growing radius
		if (this.phase > 10) 
		{
			// Angle steps back 30 degrees per phase from 360 and the radius grows 3 every 4
			// phases, e.g. phase 12 gives d 360 and radius 35, a horizontal reach of 70/3 = 23.
			int d =	360-(this.phase%12)*30,
					radius  = 26 + (this.phase/4)*3;
			
			// savedX and savedY hold the offset still scaled by 1000; it is divided back when
			// placing the particle.
			this.savedX = RandomUtil.cos(RandomUtil.normalizeAngle(d))	*	((radius<<1)/3);
			this.savedY = RandomUtil.sin(RandomUtil.normalizeAngle(d))		*	radius;
						
			// Spawning stops at phaseEnd while existing particles keep ageing until the list
			// empties.
			if(this.phase < this.phaseEnd) 
			{
				Particle o; 
				
				(o = new Particle(this.x + this.savedX/1000, this.y + this.savedY/1000)).life = 12;
																						
				this.projectiles.add(o);
			}
		}
			
		if (this.phase == 20) 
		{			
			Bullet b;
			Enemy e;
			
			// Action against every target
			for (int i=0; i<targets.size(); i++) {
				if ((b=(Bullet)targets.get(i)) != null) {
					if ((e=Enemy.find((int)b.type,b.id)) != null) {
						// Phase 20 strikes every found target with value 1 rather than the 2 used
						// elsewhere.
						strikeEnemy(1, e);
					}
				}
			}							
		}
		
		// Phase exit condition		
		if (this.phase >= this.phaseEnd && this.projectiles.size() == 0) 
		{				
			this.reset();
		}					
	}
	
	// Flash
	private void updateBeams() 
	{
		for (int i=0; i<this.projectiles.size(); i++) 
		{
			Particle o;
						
			(o=(Particle)this.projectiles.get(i)).update();
					
			if(o.age >= o.life) {						
				this.projectiles.removeAt(i);
				i--;
			}
		}											
		
		if (this.phase == this.finalPhase) 
		{
			// These x and y locals exist only in this branch; the trail branch below reads the
			// boss's own x and y fields.
			int x = this.originX, y = this.originY;
			int r = 12;
			
			// Effect 1 lands at a random point within 12 of the origin.
			Effects2.spawn((short)1, 0, x + RandomUtil.jitter(r),  y + RandomUtil.jitter(r), this.view, this.scene);
		} 
		else if (this.phase < this.finalPhase)
		{
			Particle o;
										
			(o = new Particle()).x = x;
			o.y = y;
			o.life = 6;
					
			this.projectiles.add(o);
		}	
				
		if (this.phase >= this.phaseEnd && this.projectiles.size() == 0) {
				this.reset();
		}	
	}
	
	private void updateTrail() 
	{
		for (int i=0; i<this.projectiles.size(); i++) 
		{
			Particle o;			
						
			(o=(Particle)this.projectiles.get(i)).age++;
					
			if (o.age >= o.life) {						
				this.projectiles.removeAt(i);
				i--;
			}
		}
		
		if (this.phase < this.phaseEnd) {
				
			// One trail particle per phase at the current boss position, each living 5 ticks.
			Particle o = new Particle(this.x,this.y);
				
			o.life = 5;
			this.projectiles.add(o);
		}
		
		// Effect 25 fires only on the exact phaseEnd tick; reset follows once the last trail
		// particles age out, up to five ticks later.
		if (this.phase == this.phaseEnd) {
			Effects2.spawn((short) 25, 4, originX, originY, this.view, this.scene);
		}
			
		if (this.phase >= this.phaseEnd && this.projectiles.size() == 0) {
			this.reset();
		}			
	}
	
	// Rocket punch
	private void updateRockets() 
	{		
		// Move
		if (this.phase == 2 || this.phase == 4 || this.phase == 6) 
		{
			// Phases 2, 4 and 6 set x to the same point 24 behind savedX rather than stepping
			// further each time.
			this.x = this.savedX - this.dir * 24;
		}
		
		// Accelerate
		if (this.phase >= 7 && this.drift <= 20)
			this.drift += this.dir<<1;
		
		// Rocket punch impact
		if (this.phase == 8) 
		{
			strikeEnemy(2, this.target);
			
			// Phase 8 impact strikes the target and spawns effect 132 with this.variant just ahead
			// of the boss at the player's upper body.
			Effects2.spawn((short)(132), (byte)(this.variant), this.x + this.dir * 10, player.y-player.height/2-5, 0, this.view, this.scene);
		}			
		
		// Process rocket punch
		for (int i=0; i<this.projectiles.size(); i++) 
		{
			Particle o;
						
			(o=(Particle)this.projectiles.get(i)).update();					
				
			// Variant 0 rockets are spawned as kind 1 and switch to kind 0 at age 2.
			if(this.variant == 0 && o.age == 2)
				o.kind = 0;
				
			if(o.age >= o.life) {
					this.projectiles.remove(o);
					i--;															
			}
		}
			
		// Launch rockets
		if (this.phase < this.phaseEnd) 
		{					
			if (this.variant==1) 
			{				
				// Variant 1 spawns counts[phase]+1 rockets stacked 20 apart and centred on y, e.g.
				// a count of 2 gives y-20, y and y+20.
				for (int i=0; i<=this.counts[this.phase]; i++) 
				{											
					Particle o;
					
					(o = new Particle()).x = this.x;
					o.y = this.y - this.counts[this.phase]*10 + i*20;
					
					// Middle rockets of a volley live longer
					if (this.counts[this.phase] >= 2)
					{
						// Inner rockets of a volley live longer: with a count of 2 the middle one
						// lives 4, with 3 the two middle ones live 4, and with 4 or more the
						// centre lives 6, its neighbours 4 and the rest 2.
						if (this.counts[this.phase] == 2) 
						{
							if (i==1)
								o.life = 4;
							else
								o.life = 2;
						} 
						else if	(this.counts[this.phase] == 3) 
						{
							if (i==1 || i==2)
								o.life = 4;
							else
								o.life = 2;									
						} 
						else 
						{
							if (i==2)
								o.life = 6;
							else if (i==1 || i==3)
								o.life = 4;
							else
								o.life = 2;
						}
					} 
					else 
						o.life = 2;
								
					this.projectiles.add(o);
				}		
			}
			else
			{
				// Other variants spawn one kind-1 rocket, and only on phases whose count is
				// exactly 2.
				if (this.counts[this.phase] == 2) 
				{
					Particle o;
		
					(o = new Particle()).x = this.x;
					o.y = this.y;
					o.kind = 1;
					o.life = 4;
																
					this.projectiles.add(o);
				}						
			}
		}
					
		if (this.phase >= this.phaseEnd && this.projectiles.size() == 0) 
		{
			this.reset();				
		}
	}

	private void updateLasers() {

		// Rotation
		if (this.phase >= 2 && this.phase <= 22)
			rollVelocity(2, 5, 12, true);

		// Rotation (parameter setting)
		if (this.phase == 15) 
		{
			// Takes the player's offset from Effects2.anchor, halved vertically, and places the
			// boss near the view corner plus that offset, with savedX 90 to the left.
			int posVX = player.x - Effects2.anchor.x;
			int posVY = (player.y - Effects2.anchor.y)/2;

			this.x = (GameState.viewX + 30) + RandomUtil.jitter(10) + posVX;
			this.y = GameState.viewY + RandomUtil.jitter(10) + posVY;

			this.savedX = this.x - 90 + RandomUtil.jitter(10);
			this.savedY = this.y + RandomUtil.jitter(10);
		}

		if (this.phase == 22) 
		{
			Effects2.spawn((short) (133), 0, player.x,
					player.y, view, scene);

			// Code 243 adds effect 113 on top of effect 133 at the player.
			if (code == 243) {
				Effects2.spawn((short) (113), 2, player.x, player.y,
						view, scene);
			}

			player.y += 3;
		}

		// Reset on each call, but once set inside the loop it stays set for the remaining targets
		// of that tick.
		boolean altEffect = false;

		// Fires on phases 22, 24, ... 32, six ticks.
		if (this.phase >= 22 && this.phase%2 == 0 && this.phase <= 32) 
		{
			Bullet b;
			Enemy e;

			// Action against targets not yet handled
			if (this.spawnIndex < targets.size()) 
			{
				for (int i = 0; i < targets.size(); i++) 
				{
					// Reads by spawnIndex, not i, advancing it each pass, so one pass goes through
					// the targets in order and later ticks take the else branch.
					b = (Bullet) targets.get(this.spawnIndex);

					if (code == 243 && RandomUtil.nextInt(2) == 0)
						altEffect = true;

					if (b != null && (e = Enemy.find((int) b.type, b.id)) != null) 
					{						
						strikeEnemy(2, e);						
	
						Effects2.spawn((short) (134), altEffect ? 1 : 0, e.x, e.y,
								view, scene);
					}
	
					this.spawnIndex++;					
				}
			} 
			else 
			{
				if (code == 243 && RandomUtil.nextInt(2) == 0)
					altEffect = true;

				// With every target handled, the effect lands at a random point 110 to 140 to the
				// right of and 10 to 40 below the player.
				Effects2.spawn((short) (134), altEffect ? 1 : 0,
						player.x + RandomUtil.between(110, 140),
						player.y + RandomUtil.between(10, 40), view, scene);
			}
		}

		// Phase exit condition
		if (this.phase >= this.phaseEnd && this.projectiles.size() == 0)
			this.reset();
	}	

}
