/*
 * Draws the boss attack effects from two shared pools and from actor fields such as tick, posX,
 * posY, direction and flip. Each routine walks a pool by index, casts each entry and hands a frame
 * number and position to BodySheet or AltSpriteSheet. Nothing here changes the pools. The timed
 * routines use tick to pick which frames appear and when.
 */
package unnamed;

import com.silvershield.haitacVN.Canvas;
import com.silvershield.haitacVN.CullingPool;

// Drawing routines for the boss attack effects.
public final class BossAttacks extends Actor {

    /**
     * Routines cast entries of this pool to Projectile or to Particle, so the pool must hold the
     * type that the calling routine expects, or the cast throws ClassCastException.
     */
    private CullingPool projectiles;
    private CullingPool bullets;


    private void drawEffects(Canvas g) {
        for (int i = 0; i < projectiles.size(); i++) {
            Projectile s = (Projectile) projectiles.get(i);
            BodySheet.drawFrame(0, s.x, s.y, 0, 3, g);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle k = (Particle) bullets.get(i);
            BodySheet.drawFrame(k.frame, k.x, k.y, 0, 3, g);
        }
    }

    private void drawSparks(Canvas g) {
        for (int i = 0; i < bullets.size(); i++) {
            Particle f;
            // AltSpriteSheet is used only when the entry's state is 0 and typeId is 244. frame / 3
            // moves on one tile every third frame and wraps by frameCount: frame 10 with
            // frameCount 3 gives 3 % 3, which is tile 0.
            if ((f = (Particle) bullets.get(i)).state == 0 && typeId == 244) {
                AltSpriteSheet.drawTile(f.frame / 3 % AltSpriteSheet.frameCount, f.x, f.y, flip, 33, g);
            } else {
                BodySheet.drawTile(f.frame / 3 % BodySheet.frameCount, f.x, f.y, flip, 33, g);
            }
        }
    }

    private void drawHud(Canvas g) {
        if (tick > 20) {
            if (BodySheet.getImage() != null) {
                // the visible slice widens as the tick advances
                int fc = 1, x, w;
                // With a sheet width of 90, tick 22 gives w = 30 and x = -15 + 45 = 30, the middle
                // third. Tick 25 gives w = 45 and x = -22 + 45 = 23 after integer division. From
                // tick 27 the full width is drawn.
                if (tick < 24) {
                    fc = 3;
                    w = BodySheet.width / 3;
                    x = -(w / 2) - (-(BodySheet.width / 2));
                } else if (tick < 27) {
                    fc = 2; w = BodySheet.width / 2;
                    x = -(w / 2) - (-(BodySheet.width / 2));
                } else { x = 0; w = BodySheet.width; }
                g.drawRegion(BodySheet.getImage(), x, 0, w, BodySheet.height, 0,
                      Layout.origin.x + posX, Layout.origin.y + posY, 3);
                // fc still holds the divisor chosen above, so AltSpriteSheet is cut to the same
                // centred fraction as BodySheet.
                if (tick < 24) {
                    w = AltSpriteSheet.width / fc;
                    x = -(w / 2) - (-(AltSpriteSheet.width / 2));
                } else if (tick < 27) {
                    w = AltSpriteSheet.width / fc;
                    x = -(w / 2) - (-(AltSpriteSheet.width / 2));
                } else { x = 0; w = AltSpriteSheet.width; }
                g.drawRegion(AltSpriteSheet.getImage(), x, 0, w, AltSpriteSheet.height, 0,
                      Layout.origin.x + altX, Layout.origin.y + altY, 3);
            }
        }
    }

    private void drawBlocks(Canvas g) {
        // The body frame shows only while tick is at most showUntil. The pool frames are drawn at
        // every tick.
        if (tick <= showUntil) BodySheet.drawFrame(0, posX, posY, 0, 3, g);
        for (int i = 0; i < projectiles.size(); i++) {
            Particle dr = (Particle) projectiles.get(i);
            BodySheet.drawFrame(dr.frame, dr.x, dr.y, 0, 3, g);
        }
    }

    private void drawTurrets(Canvas g) {
        if (variant == 0) {
            // Each horizontal offset is multiplied by direction, so the four tiles mirror when
            // direction changes sign. direction << 2 is direction * 4 and << 3 is * 8.
            BodySheet.drawTile(4, posX - (direction << 2), posY + 14 - 4 - 8, flip, 33, g);
            BodySheet.drawTile(4, posX + (direction << 2), posY + 14 - 2 - 8, flip, 33, g);
            BodySheet.drawTile(5, posX + (direction << 3), posY + 14 - 8, flip, 33, g);
            BodySheet.drawTile(5, posX + direction * 12, posY + 14 + 2 - 8, flip, 33, g);
        } else if (variant == 1) {
            BodySheet.drawTile(2, posX - direction * 5, posY - 6 - 24, flip, 33, g);
            BodySheet.drawTile(2, posX + direction * 5, posY - 3 - 16, flip, 33, g);
            BodySheet.drawTile(3, posX + direction * 15, posY + 2 - 10, flip, 33, g);
            BodySheet.drawTile(3, posX + direction * 25, posY + 13 - 10, flip, 33, g);
        } else if (variant == 2) {
            BodySheet.drawTile(0, posX - direction * 5, posY - 6 - 24, flip, 33, g);
            BodySheet.drawTile(0, posX + direction * 5, posY - 3 - 6 - 10, flip, 33, g);
            BodySheet.drawTile(0, posX + direction * 15, posY + 2 - 10, flip, 33, g);
            BodySheet.drawTile(0, posX + direction * 25, posY + 13 - 10, flip, 33, g);
        }
        // During ticks 10 to 13 this shows tiles 2, 2, 3, 3, placed relative to the hero. It is
        // skipped when isSideDead(1) returns true.
        if (tick >= 10 && tick < 14 && !isSideDead(1)) {
            AltSpriteSheet.drawTile(2 + (tick - 10) / 2, GameState.heroX + direction * 20,
                           GameState.heroY - 50, flip, 3, g);
        }
    }

    private void drawFrontSprites(Canvas g) {
        // Entries are drawn in reverse index order, so index 0 is the last one drawn.
        for (int i = projectiles.size() - 1; i >= 0; i--) {
            Particle p = (Particle) projectiles.get(i);
            BodySheet.drawFrame(p.state, p.x, p.y, flip, 33, g);
        }
    }

    private void drawPlayer(Canvas g) {
        int fc = 0;
        // fc passes 2 as the fourth argument only in stage 2 while isSideDead(1) is false;
        // otherwise it passes 0.
        if (!isSideDead(1) && GameState.stage == 2) fc = 2;
        // The first six ticks give tiles 0, 0, 1, 1, 2, 2, wrapped by frameCount.
        if (tick < 6) AltSpriteSheet.drawTile(tick / 2 % AltSpriteSheet.frameCount,
                                 posX - 10 * direction, posY, fc, 3, g);

        for (int i = projectiles.size() - 1; i >= 0; i--) {
            Projectile s = (Projectile) projectiles.get(i);
            BodySheet.drawFrame(s.frame / 2 % BodySheet.frameCount, s.x, s.y, flip, 3, g);
        }
    }

    private void drawShots(Canvas g) {
        for (int i = 0; i < projectiles.size(); i++) {
            Particle s = (Particle) projectiles.get(i);
            BodySheet.drawFrame(2 + s.frame % 3, s.x, s.y, flip, 33, g);
        }
    }

    private void drawExplosions(Canvas g) {
        for (int i = 0; i < bullets.size(); i++) {
            Particle x = (Particle) bullets.get(i);
            // The entry's coordinates are divided by 10 before drawing, so x = 125 is drawn at 12.
            AltSpriteSheet.drawFrame(x.frame % AltSpriteSheet.frameCount,
                           x.x / 10, x.y / 10, 0, 33, g);
        }
        // Ticks 0 to 2 play frames 0, 1, 2. Ticks 10 to 12 play the same frames in reverse: 2, 1,
        // 0.
        if (tick <= 2)  BodySheet.drawFrame(tick, posX, posY, 0, 33, g);
        if (tick >= 10 && tick <= 12) BodySheet.drawFrame(12 - tick, posX, posY, 0, 33, g);
    }

    private void drawBanner(Canvas g) {
        // There are three windows of two ticks each (3–4, 13–14 and 19–20). Each window shows
        // frames 0 then 1, ten units above the hero.
        if (tick > 2 && tick < 5) {
            BodySheet.drawFrame(tick - 3, GameState.heroX, GameState.heroY - 10, flip, 33, g);
        } else if (tick > 12 && tick < 15) {
            BodySheet.drawFrame(tick - 13, GameState.heroX, GameState.heroY - 10, flip, 33, g);
        } else if (tick > 18 && tick < 21) {
            BodySheet.drawFrame(tick - 19, GameState.heroX, GameState.heroY - 10, flip, 33, g);
        }
    }

}
