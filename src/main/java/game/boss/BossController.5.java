/*
 * Renders a boss actor's layers: several private draw methods each paint one layer from the shared
 * projectile and particle lists or from the actor's own position, picking frames from per-object
 * counters and the shared timer. sprite supplies the main frames and effectSprite the secondary
 * ones, while the timer gates which pieces appear and how far their animations have run. Each
 * method only reads state and issues draw calls on the given graphics object.
 */
package game.boss;

import game.com.silvershield.haitacVN.Character;
import game.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor
{
	private ObjectList projectiles;
	private ObjectList particles;

	// Drawing
	private void drawBackSprites(Character g)
	{
		// プロジェクタイル のための背面画像
		for(int i=0;i<projectiles.size();i++)
		{
			Missile p=(Missile)projectiles.get(i);
			sprite.drawFrame(0,p.x,p.y,0,3,g);
		}
		// パーティクルのための背面画像
		for(int i=0;i<particles.size();i++)
		{
			Particle p=(Particle)particles.get(i);
			sprite.drawFrame(p.frame,p.x,p.y,0,3,g);
		}
	}
	private void drawSprites(Character g)
	{
		for(int i=0;i<particles.size();i++)
		{
			Particle p=(Particle)particles.get(i);
			// Type 0 particles switch to effectSprite only while state is 244; every other
			// particle uses sprite.
			if(p.type==0&&state==244)
			{
				// Dividing by 3 holds each frame for three counts: frame 7 with 4 frames gives
				// 7/3=2, then 2%4=2.
				effectSprite.drawTile((p.frame/3)%effectSprite.frameCount,p.x,p.y,transform,33,g);
			}
			else 
				sprite.drawTile((p.frame/3)%sprite.frameCount,p.x,p.y,transform,33,g);
		}
	}
	// Draws both banner images as centered slices that widen from a third to full width as the timer advances.
	private void drawBanner(Character g)
	{
		if(timer>20&&sprite.getImage()!=null)
		{
			int l=1;
			int x1,w1;
			if(timer<24)
			{
				l=3;
				w1=sprite.width/3;
				x1=sprite.width/2-w1/2;
			}
			else if(timer<27)
			{
				l=2;
				w1=sprite.width/2;
				x1=sprite.width/2-w1/2;
			}
			else
			{
				w1=sprite.width;
				x1=0;
			}
			g.drawRegion(sprite.getImage(),x1,0,w1,sprite.height,0,GameAssets.origin.x+posX,GameAssets.origin.y+posY,3);
			
			int x,w;
			// Reuses l from the first slice, so both images narrow by the same fraction: timer 21
			// with a 90-wide effect gives w=30 and x=30.
			if(timer<24)
			{
				w=effectSprite.width/l;
				x=effectSprite.width/2-w/2;
			}
			else if(timer<27)
			{
				w=effectSprite.width/l;
				x=effectSprite.width/2-w/2;
			}
			else 
			{
				w=effectSprite.width;
				x=0;
			}
			g.drawRegion(effectSprite.getImage(),x,0,w,effectSprite.height,0,GameAssets.origin.x+secondX,GameAssets.origin.y+secondY,3);
		}
	}
	private void drawForeground(Character g)
	{
		// The body frame shows only until timer passes showLimit.
		if(timer<=showLimit)
			sprite.drawFrame(0,posX,posY,0,3,g);
		for(int i=0;i<projectiles.size();i++)
		{
			Particle p=(Particle)projectiles.get(i);
			sprite.drawFrame(p.frame,p.x,p.y,0,3,g);
		}
	}
	private void drawMarkers(Character g)
	{
		if(variant==0)
		{
			// Shifting left by 2 multiplies direction by 4, so direction -1 mirrors the x offsets
			// around posX.
			sprite.drawTile(4,posX-(direction<<2),posY+14-4-8,transform,33,g);
			sprite.drawTile(4,posX+(direction<<2),posY+14-2-8,transform,33,g);
			sprite.drawTile(5,posX+(direction<<3),posY+14-8,transform,33,g);
			sprite.drawTile(5,posX+(direction*12),posY+14+2-8,transform,33,g);
		}
		else if(variant==1)
		{
			sprite.drawTile(2,posX-(direction*5),posY-6-24,transform,33,g);
			sprite.drawTile(2,posX+(direction*5),posY-3-16,transform,33,g);
			sprite.drawTile(3,posX+(direction*15),posY+2-10,transform,33,g);
			sprite.drawTile(3,posX+(direction*25),posY+13-10,transform,33,g);
		}
		else if(variant==2)
		{
			sprite.drawTile(0,posX-(direction*5),posY-6-24,transform,33,g);
			sprite.drawTile(0,posX+(direction*5),posY-3-6-10,transform,33,g);
			sprite.drawTile(0,posX+(direction*15),posY+2-10,transform,33,g);
			sprite.drawTile(0,posX+(direction*25),posY+13-10,transform,33,g);
		}
		// Timer 10 through 13 steps through frames 2,2,3,3 above the focus point, and only while
		// target 1 is present.
		if(timer>=10&&timer<14&&!isTargetGone(1))
			effectSprite.drawTile(2+(timer-10)/2,GameState.focusX+direction*20,GameState.focusY-50,transform,3,g);
	}
	private void drawTopSprites(Character g)
	{
		// Iterates backward, so earlier list entries are drawn last and end up on top.
		for(int i=projectiles.size()-1;i>=0;i--)
		{
			Particle p=(Particle)projectiles.get(i);
			sprite.drawFrame(p.type,p.x,p.y,transform,33,g);
		}
	}
	private void drawShadows(Character g)
	{
		int s=0;
		// s is passed as the transform for the timer effect below, and becomes 2 only in game
		// phase 2 with target 1 present.
		if(!isTargetGone(1)&&GameState.gamePhase==2)
			s=2; 
		if(timer<6)
		{
			// timer/2 shows frames 0,1,2 across timer 0 to 5.
			effectSprite.drawTile((timer/2)%effectSprite.frameCount,posX-direction*10,posY,s,3,g);
		}
		for(int i=projectiles.size()-1;i>=0;i--)
		{
			Missile p=(Missile)projectiles.get(i);
			// Each projectile animates from its own tick, two ticks per frame.
			sprite.drawFrame((p.tick/2)%sprite.frameCount,p.x,p.y,transform,3,g);
		}
	}
	private void drawFrames(Character g)
	{
		for(int i=0;i<projectiles.size();i++)
		{
			Particle p=(Particle)projectiles.get(i);
			// Cycles frames 2,3,4 from the particle's frame counter.
			sprite.drawFrame(2+p.frame%3,p.x,p.y,transform,33,g);
		}
	}
	private void drawEffects(Character g)
	{
		for(int i=0;i<particles.size();i++)
		{
			Particle p=(Particle)particles.get(i);
			// Positions are divided by 10 before drawing, so x=355 draws at 35.
			effectSprite.drawFrame((p.frame%effectSprite.frameCount),p.x/10,p.y/10,0,33,g);
		}
		// Timer 0 to 2 plays frames 0,1,2, and timer 10 to 12 plays them back as 2,1,0.
		if(timer<=2)
			sprite.drawFrame(timer,posX,posY,0,33,g);
		if(timer>=10&&timer<=12)
			sprite.drawFrame(12-timer,posX,posY,0,33,g);
	}
	private void drawCountdown(Character g)
	{
		// Draws 10 above the focus point in three two-tick windows: timer 3 to 4, 13 to 14 and 19
		// to 20.
		if(timer>2&&timer<5)
			sprite.drawFrame((timer-13),GameState.focusX,GameState.focusY-10,transform,33,g);
		else if(timer>12&&timer<15)
			sprite.drawFrame((timer-23),GameState.focusX,GameState.focusY-10,transform,33,g);
		else if(timer>18&&timer<21)
			sprite.drawFrame((timer-29),GameState.focusX,GameState.focusY-10,transform,33,g);
	}
}
