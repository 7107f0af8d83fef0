/*
 * Draws the visual state of one skill or effect instance by branching on its integer type code,
 * with many codes sharing a branch. Each branch gets animation progress from one of three sources:
 * the instance's own frame counter, per-entry ticks in the bullets, particles or effects lists, or
 * the global Game.tick. It then paints frames, cells or strips of up to five sprite sheets at the
 * instance's position, its target, a grab target or each list entry. Most target reads sit behind
 * isTargetGone. The code assigns no field, and any exception thrown while painting is caught and
 * discarded, which ends that call's drawing early.
 */
package game9;

import game9.com.silvershield.haitacVN.Canvas;
import game9.com.silvershield.haitacVN.EntityList;

/**
 * Holds per-type lookup tables and entity lists that draw consults. The fields declared here are
 * only read in draw, so whatever fills them must match the layout each branch expects. For
 * example, bullets must hold Particle or Missile entries according to the current type.
 */
public final class BossController extends Actor2 {
    /**
     * Rows indexed by frame / 2 for type 168. Column 1 is an x offset, negated when the target
     * faces direction 2, and column 2 is a y offset. Frames 0 to 11 therefore need at least six
     * rows; for example, frame 9 reads row 4.
     */
    private int[][] angleTable;
    /**
     * Pairs of x and y offsets from the instance position. Type 5 reads rows 0 to 2 and multiplies
     * x by dir, so the offset turns with direction. Type 120 reads rows 0 to 4 and adds x as
     * stored, whatever the direction.
     */
    private int[][] offsets;
    /**
     * Rows of three ints, read by types 245, 251, 249 and 252 as cell index, horizontal offset and
     * vertical lift. Type 224 reads only columns 0 and 1, as x and y offsets. Types 245 and 251
     * check the row index against length; 249 and 252 wrap it with a modulo.
     */
    private int[][] attackPattern;
    /**
     * Frame count after which types 23, 57, 64, 66, 206 and 207 stop drawing their own body
     * sprite. For 206 and 207 the bullets keep drawing after that point.
     */
    private int frameLimit;
    /**
     * Extra animations used only by type 140. Index 2 is drawn on each bullet, index 1 scatters
     * random frames above the grab target, and index 0 is the sprite held 60 above it.
     */
    private Animation[] sprites;
    /**
     * Second actor whose x, y and height place sprites in types 59, 60 and 140. Types 59 and 60
     * read it only after isTargetGone(2) returns false.
     */
    private Actor grabTarget;
    /**
     * Per-instance projectiles. Entries are cast to Particle or Missile depending on type, so the
     * list contents must match the type. Otherwise the cast throws and the catch in draw drops the
     * rest of the frame.
     */
    private EntityList bullets;
    /**
     * Secondary entries, cast to Particle by most types. Type 106 casts them to Missile instead,
     * so the list's element class depends on the type too.
     */
    private EntityList particles;
    /**
     * Missile entries read only by types 10006, 10007, 10011 and 10024.
     */
    private EntityList effects;

    /**
     * Paints the current frame onto canvas. Shared cases differ only where the branch tests type
     * again, as with 9 against 53, or 13 against 258. Sheets that a type does not use may be null;
     * several branches check getImage() or the sheet itself before drawing, while others rely on
     * the catch.
     */
    public final void draw(Canvas canvas) {
        // Every branch runs inside this try. A null sheet, an index past a table end, a zero
        // divisor or a wrong entry class aborts only the rest of this call's painting instead of
        // propagating to the caller.
        try {
            // Branches ending in break leave the switch with nothing after it, so break and return
            // both simply end the call. Nothing is ever drawn after the switch.
            switch (type) {
                case 0:
                case 36:
                case 61:
                case 71:
                case 76:
                case 81:
                case 143:
                case 145:
                case 146:
                case 148:
                    // Animation index is frame / frameDelay, wrapped by frameCount. With
                    // frameDelay 2 and 3 frames, frame 7 gives 3 % 3 = 0, so the loop restarts
                    // every six ticks.
                    bodySheet.drawFrame(this.frame / frameDelay % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 1:
                case 37:
                    bodySheet.drawFrame(this.frame / frameDelay % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    // The body is drawn first, then each bullet on top. Each bullet uses its own
                    // tick, so bullets animate independently of the body, but all of them use the
                    // instance's facing.
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        altSheet.drawFrame(particle.tick % altSheet.frameCount, particle.posX, particle.posY, this.facing, 3, canvas);
                    }
                    return;
                case 2:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // Each bullet's kind picks the cell directly, so kind must be a valid cell
                        // index of bodySheet. The facing argument is fixed at 0.
                        bodySheet.drawCell(particle.kind, particle.posX, particle.posY, 0, 33, canvas);
                    }
                    return;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // Kind 0 bullets use altSheet and every other kind uses bodySheet. Bullet
                        // positions here are stored scaled by 1000, so posX 123456 draws at x 123.
                        if (particle.kind == 0) {
                            int frameIndex;
                            // While more than three ticks of life remain, the bullet loops the
                            // first two cells. In its last three ticks it steps onto the final
                            // cells of the sheet: with lifetime 10 and 5 columns, ticks 7, 8 and 9
                            // give cells 2, 3 and 4.
                            if (particle.tick < particle.lifetime - 3) {
                                frameIndex = particle.tick % 2;
                            } else {
                                frameIndex = altSheet.columns - (particle.lifetime - particle.tick);
                            }
                            altSheet.drawStrip(frameIndex, particle.posX / 1000, particle.posY / 1000, 0, 3, canvas);
                        } else {
                            int frameIndex;
                            if (particle.tick < particle.lifetime - 3) {
                                // Non-zero kinds loop three cells offset by param, so neighbouring
                                // bullets run out of phase; tick 4 with param 1 gives cell 2.
                                // Their ending uses bodySheet.columns, counted the same way as
                                // kind 0.
                                frameIndex = (particle.tick + particle.param) % 3;
                            } else {
                                frameIndex = bodySheet.columns - (particle.lifetime - particle.tick);
                            }
                            bodySheet.drawStrip(frameIndex, particle.posX / 1000, particle.posY / 1000, 0, 3, canvas);
                        }
                    }
                    // Particles are drawn after the bullets, so they sit above them, and use
                    // unscaled coordinates. Kind 0 loops altSheet every tick, kind 1 cycles three
                    // weaponSheet strips every two ticks, and any other kind is not drawn.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 0) {
                            altSheet.drawStrip(particle.tick % altSheet.columns, particle.posX, particle.posY, 0, 3, canvas);
                        } else if (particle.kind == 1) {
                            weaponSheet.drawStrip(particle.tick / 2 % 3, particle.posX, particle.posY, 0, 33, canvas);
                        }
                    }
                    // The two windows overlap. Frames 13 to 23 show only the effect strip, 8 above
                    // the base. Frames 8 to 12 and 24 to 28 fall through to the body strip, which
                    // steps every tick, wraps at 5 and sits 3 above the base. Outside 8 to 28
                    // neither is drawn.
                    if (this.frame >= 13 && this.frame <= 23) {
                        effectSheet.drawStrip(this.frame / 2 % 3, this.posX, posY + 8, 0, 33, canvas);
                        return;
                    }
                    if (this.frame >= 8 && this.frame <= 28) {
                        bodySheet.drawStrip(this.frame % 5, this.posX, posY + 3, 0, 33, canvas);
                        return;
                    }
                    break;
                case 4:
                case 230:
                    // frame is checked against frameTable.length, so frames past the table simply
                    // skip the weapon sprite instead of throwing.
                    if (this.frame >= 0 && this.frame < frameTable.length) {
                        weaponSheet.drawFrame(frameTable[this.frame], this.posX, posY + 4, 0, 33, canvas);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        effectSheet.drawFrame(particle.tick / 2 % effectSheet.frameCount, particle.posX, particle.posY, 0, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // A bullet stays hidden until its tick reaches param, which staggers when
                        // the bullets appear.
                        if (particle.tick >= particle.param) {
                            if (particle.kind == 0) {
                                bodySheet.drawFrame(0, particle.posX, particle.posY, 0, 3, canvas);
                            } else if (particle.kind == 1 && bodySheet.getImage() != null) {
                                canvas.drawRegion(bodySheet.getImage(), 0, 0, bodySheet.width, bodySheet.height - particle.aux, 0, particle.posX, particle.posY, 33);
                            }
                        }
                    }
                    return;
                case 5:
                case 231:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        effectSheet.drawFrame(particle.tick / 2 % effectSheet.frameCount, particle.posX, particle.posY, 0, 3, canvas);
                    }
                    // Three successive windows each place a sprite at its own offsets row, with x
                    // multiplied by dir so it turns with direction. Frames 18 to 26 step altSheet
                    // every three ticks; for example, frame 21 gives (21 - 18) / 3 = 1.
                    if (this.frame >= 10 && this.frame <= 15) {
                        bodySheet.drawFrame(0, this.posX + offsets[0][0] * dir, posY + offsets[0][1], this.facing, 3, canvas);
                    }
                    if (this.frame > 15 && this.frame <= 17) {
                        bodySheet.drawFrame(1, this.posX + offsets[1][0] * dir, posY + offsets[1][1], this.facing, 3, canvas);
                    }
                    if (this.frame > 17 && this.frame <= 26) {
                        altSheet.drawFrame((this.frame - 18) / 3, this.posX + offsets[2][0] * dir, posY + offsets[2][1], this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 6:
                case 232:
                    if (this.frame >= 20 && this.frame <= 24) {
                        bodySheet.drawFrame((this.frame - 30) / 2, this.posX, posY, this.facing, 3, canvas);
                    }
                    // Particle kind 1 loops effectSheet frames 3 to 5. All other kinds loop the
                    // whole weaponSheet at one frame per tick.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 1) {
                            effectSheet.drawFrame(3 + particle.tick % 3, particle.posX, particle.posY, 0, 3, canvas);
                        } else {
                            weaponSheet.drawFrame(particle.tick % weaponSheet.frameCount, particle.posX, particle.posY, 0, 3, canvas);
                        }
                    }
                    // Bullets here are Missile entries, animated at half speed from their own
                    // frame field rather than from tick.
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        altSheet.drawFrame(missile.frame / 2, missile.posX, missile.posY, this.facing, 3, canvas);
                    }
                    return;
                case 7:
                case 141:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        drawAnimation(canvas, bodySheet, missile.frame, missile.posX, missile.posY);
                    }
                    return;
                case 9:
                case 53:
                case 163:
                    // During the first three frames only the body wind-up is drawn and the method
                    // returns. Bullets therefore appear only from frame 3 on.
                    if (this.frame < 3) {
                        bodySheet.drawFrame(this.frame, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        // The cell index is row * columns + tick % columns, which stays within one
                        // row of altSheet: row 2, 4 columns and tick 5 give 8 + 1 = 9. Types 53
                        // and 163 add a random weaponSheet frame on each bullet; type 9 does not.
                        altSheet.drawCell(row * altSheet.columns + missile.tick % altSheet.columns, missile.posX, missile.posY, 0, 3, canvas);
                        if (type != 9) {
                            weaponSheet.drawFrame(Rand.next(weaponSheet.frameCount), missile.posX, missile.posY, 0, 3, canvas);
                        }
                    }
                    return;
                case 10:
                case 234:
                    // Every read of target sits behind isTargetGone(1). The particles and bullets
                    // below are drawn even when the target is gone.
                    if (!isTargetGone(1)) {
                        if (this.frame >= 7) {
                            // From frame 7, body frames advance every two ticks at the target's
                            // point. The altSheet overlay is raised by the target's elevation and
                            // moved 5 down.
                            bodySheet.drawFrame((this.frame - 7) / 2, target.x, target.y, this.facing, 33, canvas);
                        }
                        if (this.frame >= 7 && this.frame <= 16) {
                            altSheet.drawFrame((this.frame - 11) / 2 % altSheet.frameCount, target.x, target.y - target.elevation + 5, this.facing, 33, canvas);
                        }
                        if (this.frame >= 24 && this.frame <= 29) {
                            altSheet.drawFrame((2 - (this.frame - 34)) / 2 % altSheet.frameCount, target.x, target.y - target.elevation + 5, this.facing, 33, canvas);
                        }
                    }
                    // Particle kind 1 uses hudSheet frames 3 to 5, and other kinds loop
                    // effectSheet every tick. Bullets then loop weaponSheet at half speed.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 1) {
                            hudSheet.drawFrame(3 + particle.tick % 3, particle.posX, particle.posY, 0, 3, canvas);
                        } else {
                            effectSheet.drawFrame(particle.tick % effectSheet.frameCount, particle.posX, particle.posY, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        weaponSheet.drawFrame(missile.tick / 2 % weaponSheet.frameCount, missile.posX, missile.posY, this.facing, 3, canvas);
                    }
                    return;
                case 11:
                    // Frames 4 to 11 draw the launch at originX and originY. weaponSheet steps
                    // across the current row, effectSheet adds a random frame each call, and
                    // altSheet plays at the instance's own position.
                    if (this.frame > 3 && this.frame < 12) {
                        weaponSheet.drawCell(row * weaponSheet.columns + this.frame % weaponSheet.columns, originX, originY, this.facing, 3, canvas);
                        effectSheet.drawFrame(Rand.next(effectSheet.frameCount), originX, originY, this.facing, 3, canvas);
                        altSheet.drawFrame(this.frame % altSheet.frameCount, this.posX, posY, 0, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(missile.tick % bodySheet.frameCount, missile.posX, missile.posY, 0, 33, canvas);
                    }
                    return;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                    drawEffects2(canvas);
                    return;
                case 13:
                case 258:
                    if (!isTargetGone(1)) {
                        if (this.frame >= 7 && this.frame <= 12) {
                            bodySheet.drawFrame((this.frame - 7) / 2, target.x, target.y, this.facing, 33, canvas);
                        }
                        if (this.frame >= 9 && this.frame <= 11) {
                            altSheet.drawFrame((this.frame - 9) % altSheet.frameCount, target.x, target.y - target.elevation + 5, this.facing, 33, canvas);
                        }
                        if (this.frame >= 18 && this.frame <= 20) {
                            altSheet.drawFrame((2 - (this.frame - 18)) % altSheet.frameCount, target.x, target.y - target.elevation + 5, this.facing, 33, canvas);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        // Type 13 draws weaponSheet frame 0 on each bullet. Type 258 instead
                        // copies the top 62 rows of the weapon image, and skips the copy when
                        // getImage() returns null.
                        if (type == 13) {
                            weaponSheet.drawFrame(0, missile.posX, missile.posY, this.facing, 3, canvas);
                        } else if (weaponSheet.getImage() != null) {
                            canvas.drawRegion(weaponSheet.getImage(), 0, 0, weaponSheet.width, 62, 0, missile.posX, missile.posY, 33);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        effectSheet.drawFrame(particle.tick % effectSheet.frameCount, particle.posX, particle.posY, 0, 3, canvas);
                    }
                    return;
                case 16:
                case 51:
                    // Both sheets use the same row, so the body cell, a random column of that row,
                    // matches the alt animation row. Without a bodySheet the branch breaks after
                    // the alt cell. Nothing is drawn once frame reaches duration.
                    if (this.frame < duration) {
                        altSheet.drawCell(row * altSheet.columns + this.frame % altSheet.columns, this.posX, posY, this.facing, 3, canvas);
                        if (bodySheet != null) {
                            bodySheet.drawCell(row * bodySheet.columns + Rand.next(bodySheet.columns), this.posX, posY, this.facing, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 18:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.posX, particle.posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(0, missile.posX, missile.posY, this.variant, 3, canvas);
                    }
                    return;
                case 19:
                    // Draws at the target while frame is 1 to 12, advancing every two ticks and
                    // wrapping at frameCount.
                    if (!isTargetGone(1) && this.frame > 0 && this.frame <= 12) {
                        bodySheet.drawFrame(this.frame / 2 % bodySheet.frameCount, target.x, target.y, 0, 33, canvas);
                        return;
                    }
                    break;
                case 20:
                    if (this.frame >= 17 && this.frame <= 24) {
                        bodySheet.drawFrame((this.frame - 17) / 2, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 22:
                case 98:
                    if (!isTargetGone(1)) {
                        // Frames 0 to 4 show altSheet and frames 10 to 14 show bodySheet, both
                        // raised by the target's elevation. Frames 5 to 9 draw nothing.
                        if (this.frame < 5) {
                            altSheet.drawFrame(this.frame % altSheet.frameCount, target.x, target.y - target.elevation, 0, 33, canvas);
                        }
                        if (this.frame >= 10 && this.frame <= 14) {
                            bodySheet.drawFrame(this.frame % bodySheet.frameCount, target.x, target.y - target.elevation, 0, 33, canvas);
                            return;
                        }
                    }
                    break;
                case 23:
                    // Shows a fixed body frame 3 until frame reaches frameLimit, then nothing.
                    if (this.frame < frameLimit) {
                        bodySheet.drawFrame(3, this.posX, posY, 0, 3, canvas);
                        return;
                    }
                    break;
                case 25:
                case 235:
                    drawCounters(canvas);
                    return;
                case 26:
                case 236:
                    drawFrames(canvas);
                    return;
                case 27:
                    // Blinks between two sheets. When frame % 4 is 0 or 1 bodySheet is used, and
                    // when it is 2 or 3 altSheet is used, so the sprite switches every two ticks.
                    if (this.frame % 4 < 2) {
                        drawAnimation(canvas, bodySheet, this.variant, this.posX, posY);
                        return;
                    }
                    drawAnimation(canvas, altSheet, this.variant, this.posX, posY);
                    return;
                case 28:
                    bodySheet.drawFrame(this.frame / 2 % bodySheet.frameCount, this.posX, posY, 0, 3, canvas);
                    return;
                case 29:
                    bodySheet.drawFrame(this.frame % bodySheet.frameCount, target.x, target.y + 5, this.facing, 33, canvas);
                    return;
                case 30:
                    // Frames 0 to 2 animate the body at posX and posY. From frame 3 on, a single
                    // altSheet frame sits at absX and absY instead.
                    if (this.frame < 3) {
                        bodySheet.drawFrame(this.frame / frameDelay % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    altSheet.drawFrame(0, absX, absY, this.facing, 3, canvas);
                    return;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    // Uses the same row-cell animation as types 16 and 51, plus a weaponSheet
                    // overlay when weaponSheet is set. Unlike those types, the bullets below keep
                    // drawing after frame reaches duration.
                    if (this.frame < duration) {
                        altSheet.drawCell(row * altSheet.columns + this.frame % altSheet.columns, this.posX, posY, this.facing, 3, canvas);
                        if (weaponSheet != null) {
                            weaponSheet.drawFrame(this.frame % altSheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        }
                    }
                    // Each bullet loops bodySheet on its own tick and, if weaponSheet is set, a
                    // matching weaponSheet frame on the same tick.
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(missile.tick % bodySheet.frameCount, missile.posX, missile.posY, this.facing, 3, canvas);
                        if (weaponSheet != null) {
                            weaponSheet.drawFrame(missile.tick % weaponSheet.frameCount, missile.posX, missile.posY, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 32:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // Kind 0 bullets show a static body frame; other kinds loop altSheet at
                        // half speed.
                        if (particle.kind == 0) {
                            bodySheet.drawFrame(0, particle.posX, particle.posY, this.facing, 33, canvas);
                        } else {
                            altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.posX, particle.posY, this.facing, 33, canvas);
                        }
                    }
                    return;
                case 34:
                    // Frame 0 draws at the instance's x, moved down by half the target height.
                    // Frame 1 jumps to the target point. Here target is checked for null directly
                    // rather than through isTargetGone.
                    if (this.frame <= 1 && target != null) {
                        if (this.frame == 0) {
                            altSheet.drawFrame(this.frame, this.posX, posY + target.height / 2, this.facing, 33, canvas);
                        } else {
                            altSheet.drawFrame(this.frame, target.x, target.y, this.facing, 33, canvas);
                        }
                    }
                    if (this.frame >= 7 && target != null) {
                        // From frame 7 the sprite sits 16 to one side of the target: to the left
                        // when facing is 0, otherwise to the right. Its y is half the target
                        // height up, plus 2.
                        int offsetX = 16;
                        if (this.facing == 0) {
                            offsetX = -16;
                        }
                        bodySheet.drawFrame(2, target.x + offsetX, target.y - target.height / 2 + 2, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 35:
                    if (this.frame == 0 && target != null) {
                        altSheet.drawFrame(0, this.posX, posY + target.height / 2, this.facing, 33, canvas);
                    }
                    if (this.frame >= 5 && target != null) {
                        int offsetX = 16;
                        if (this.facing == 0) {
                            offsetX = -16;
                        }
                        bodySheet.drawFrame(2, target.x + offsetX, target.y - target.height / 2 + 2, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        altSheet.drawFrame(particle.tick / 2, particle.posX, particle.posY, this.facing, 33, canvas);
                    }
                    return;
                case 39:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(2, missile.posX, missile.posY, this.facing, 33, canvas);
                    }
                    return;
                case 40:
                    // Draws three nested horizontal bars between posX and absX, 6, 4 and 2 tall,
                    // each centred on posY. With facing 0 the bar starts at posX, so absX must lie
                    // to its right for a positive width. Otherwise the bar starts at absX.
                    if (this.facing == 0) {
                        canvas.setColor(-820712);
                        canvas.fillRect(this.posX, posY - 3, absX - this.posX, 6);
                        canvas.setColor(-791797);
                        canvas.fillRect(this.posX, posY - 2, absX - this.posX, 4);
                        canvas.setColor(-1);
                        canvas.fillRect(this.posX, posY - 1, absX - this.posX, 2);
                        return;
                    }
                    canvas.setColor(-820712);
                    canvas.fillRect(absX, posY - 3, this.posX - absX, 6);
                    canvas.setColor(-791797);
                    canvas.fillRect(absX, posY - 2, this.posX - absX, 4);
                    canvas.setColor(-1);
                    canvas.fillRect(absX, posY - 1, this.posX - absX, 2);
                    return;
                case 45:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(1, missile.posX, missile.posY, missile.facing, 3, canvas);
                    }
                    return;
                case 52:
                case 189:
                case 221:
                    if (this.frame < duration) {
                        altSheet.drawCell(row * altSheet.columns + this.frame % altSheet.columns, this.posX, posY, this.facing, 3, canvas);
                        // Uses cells from 12 up: 12 plus a random column, and for type 221,
                        // whenever Rand.next(2) returns 0, 4 lower.
                        int cellIndex = 12 + Rand.next(bodySheet.columns);
                        if (type == 221 && Rand.next(2) == 0) {
                            cellIndex -= 4;
                        }
                        bodySheet.drawCell(cellIndex, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // Bullet cells drop 4 per kind and rise with tick: kind 1 at tick 2 gives
                        // 12 - 4 + 2 = 10.
                        bodySheet.drawCell(12 - (particle.kind << 2) + particle.tick, particle.posX, particle.posY, this.facing, 3, canvas);
                    }
                    return;
                case 54:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        // Missiles with frame 0 show a static body frame. Others cycle three
                        // weaponSheet frames every two ticks. All of them use the missile's own
                        // facing.
                        if (missile.frame == 0) {
                            bodySheet.drawFrame(0, missile.posX, missile.posY, missile.facing, 3, canvas);
                        } else {
                            weaponSheet.drawFrame(missile.tick / 2 % 3, missile.posX, missile.posY, missile.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Each particle draws on its owner actor rather than at its own position,
                        // and is skipped once the owner is null or removed. aux supplies the
                        // facing argument.
                        if (particle.owner != null && !particle.owner.isRemoved()) {
                            if (particle.kind == 0) {
                                bodySheet.drawFrame(2, particle.owner.x, particle.owner.y - particle.owner.height / 2, particle.aux, 3, canvas);
                            } else if (particle.kind == 1) {
                                altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.owner.x, particle.owner.y - particle.owner.height / 2 + 5, particle.aux, 33, canvas);
                            }
                        }
                    }
                    return;
                case 57:
                case 64:
                case 66:
                    if (this.frame < frameLimit) {
                        bodySheet.drawFrame(0, this.posX, posY, 0, 3, canvas);
                        return;
                    }
                    break;
                case 58:
                    bodySheet.drawFrame(2, this.posX, posY, 0, 3, canvas);
                    return;
                case 59:
                    if (!isTargetGone(2)) {
                        // On the grab target, frames 0 to 5 play frames 0 to 2. Frame 3 then
                        // blinks, shown while frame % 4 is 0 or 1.
                        if (this.frame < 6) {
                            bodySheet.drawFrame(this.frame / 2, grabTarget.x, grabTarget.y - grabTarget.height / 2, 0, 3, canvas);
                            return;
                        }
                        if (this.frame % 4 < 2) {
                            bodySheet.drawFrame(3, grabTarget.x, grabTarget.y - grabTarget.height / 2, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 60:
                    if (!isTargetGone(2)) {
                        // Frames 0 to 8 play frames 4 to 6 at one step per three ticks; for
                        // example, frame 7 gives 4 + 2 = 6. Afterwards frame 7 shows on three
                        // ticks out of every four.
                        if (this.frame < 9) {
                            bodySheet.drawFrame(4 + this.frame / 3, grabTarget.x, grabTarget.y - grabTarget.height / 2, 0, 3, canvas);
                            return;
                        }
                        if (this.frame % 4 < 3) {
                            bodySheet.drawFrame(7, grabTarget.x, grabTarget.y - grabTarget.height / 2, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 62:
                    // Drawn at spawnX and spawnY rather than the current position.
                    bodySheet.drawFrame(this.frame / frameDelay % bodySheet.frameCount, spawnX, spawnY, 0, 33, canvas);
                    return;
                case 63:
                case 190:
                case 222:
                    // Two three-tick windows, 10 to 12 and 20 to 22. frame % 10 maps both to body
                    // frames 0 to 2. Only type 222 adds the particle layer.
                    if (this.frame >= 20 && this.frame < 23 || this.frame >= 10 && this.frame < 13) {
                        bodySheet.drawFrame(this.frame % 10, this.posX, posY, this.facing, 3, canvas);
                    }
                    if (type == 222) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            effectSheet.drawFrame(particle.tick / 2, particle.posX, particle.posY, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        altSheet.drawCell(row * altSheet.columns + missile.tick % altSheet.columns, missile.posX, missile.posY, 0, 3, canvas);
                        weaponSheet.drawFrame(Rand.next(weaponSheet.frameCount), missile.posX, missile.posY, 0, 3, canvas);
                    }
                    return;
                case 65:
                case 107:
                    if (this.frame < 4) {
                        bodySheet.drawFrame(this.frame / 2, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    // Drawn from frame 10 through duration inclusive.
                    if (this.frame >= 10 && this.frame <= duration) {
                        drawAnimation(canvas, bodySheet, this.variant, this.posX, posY);
                        return;
                    }
                    break;
                case 70:
                    if (this.frame < 4) {
                        bodySheet.drawFrame(this.frame / 2, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    altSheet.drawFrame(this.frame % altSheet.frameCount, this.posX, posY, this.facing, 33, canvas);
                    return;
                case 72:
                case 92:
                    bodySheet.drawFrame(3, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 73:
                case 74:
                    if (this.frame < 2) {
                        bodySheet.drawFrame(0, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 75:
                    if (this.frame < 2) {
                        altSheet.drawFrame(0, absX, absY, this.facing, 3, canvas);
                    }
                    bodySheet.drawFrame(this.variant, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 77:
                    {
                        // From frame 8, draws the body and then altSheet 15 lower at the same x.
                        int dragX = this.posX;
                        int dragY = posY;
                        if (this.frame > 7) {
                            bodySheet.drawFrame(0, dragX, dragY, this.facing, 3, canvas);
                            dragY += 15;
                            altSheet.drawFrame(0, dragX, dragY, this.facing, 3, canvas);
                            return;
                        }
                        break;
                    }
                case 82:
                case 144:
                    // Includes frame == duration, unlike several branches that stop at frame <
                    // duration.
                    if (this.frame <= duration) {
                        bodySheet.drawFrame(this.frame / frameDelay % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 84:
                case 181:
                case 213:
                    drawTrail(canvas);
                    return;
                case 85:
                case 182:
                case 214:
                    drawShots(canvas);
                    return;
                case 86:
                case 157:
                case 183:
                case 215:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        // Reveals each bullet from the bottom up. The visible height is (tick + 1)
                        // thirds of the sheet height, capped at the full height; with height 30,
                        // ticks 0, 1 and 2 give 10, 20 and 30.
                        int visibleHeight = missile.tick * bodySheet.height / 3 + bodySheet.height / 3;
                        if (visibleHeight > bodySheet.height) {
                            visibleHeight = bodySheet.height;
                        }
                        if (bodySheet.getImage() != null) {
                            // The source y skips height - visible rows into the frame chosen by
                            // tick % frameCount, so only the bottom part of that frame is copied.
                            // With tick 1, 2 frames and height 30, y is 10 + 30 = 40.
                            canvas.drawRegion(bodySheet.getImage(), 0, bodySheet.height - visibleHeight + missile.tick % bodySheet.frameCount * bodySheet.height, bodySheet.width, visibleHeight, 0, missile.posX, missile.posY, 33);
                        }
                    }
                    return;
                case 87:
                case 184:
                case 216:
                    // Four two-tick windows, 13-14, 23-24, 29-30 and 35-36, each replay body
                    // frames 0 and 1, 10 above the target.
                    if (this.frame > 12 && this.frame < 15) {
                        bodySheet.drawFrame(this.frame - 13, target.x, target.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.frame > 22 && this.frame < 25) {
                        bodySheet.drawFrame(this.frame - 23, target.x, target.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.frame > 28 && this.frame < 31) {
                        bodySheet.drawFrame(this.frame - 29, target.x, target.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.frame > 34 && this.frame < 37) {
                        bodySheet.drawFrame(this.frame - 35, target.x, target.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 93:
                    // Frames 3 to 5 play frames 0 to 2, frames 9 to 11 play them back as 2 to 0
                    // (11 - frame), and frames 27 and 28 replay 0 and 1.
                    if (this.frame > 2 && this.frame < 6) {
                        bodySheet.drawFrame(this.frame - 3, target.x, target.y - 10, this.facing, 33, canvas);
                    }
                    if (this.frame > 8 && this.frame < 12) {
                        bodySheet.drawFrame(11 - this.frame, target.x, target.y - 10, this.facing, 33, canvas);
                    }
                    if (this.frame > 26 && this.frame < 29) {
                        bodySheet.drawFrame(this.frame - 27, target.x, target.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 94:
                    // Frames 0 to 3 play with the instance's facing. Frames 4 to 7 replay with the
                    // facing swapped: 0 becomes 2 and any other value becomes 0.
                    if (this.frame <= 3) {
                        bodySheet.drawFrame(this.frame / 2, this.posX, posY, this.facing, 33, canvas);
                    }
                    if (this.frame > 3 && this.frame <= 7) {
                        bodySheet.drawFrame((this.frame - 4) / 2, this.posX, posY, this.facing == 0 ? 2 : 0, 33, canvas);
                        return;
                    }
                    break;
                case 95:
                    if (this.frame < 2) {
                        bodySheet.drawFrame(this.frame, this.posX, posY + 3, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(missile.frame, missile.posX, missile.posY, this.facing, 3, canvas);
                    }
                    return;
                case 96:
                    drawMinionShadows(canvas);
                    return;
                case 97:
                    if (this.frame < 4) {
                        weaponSheet.drawFrame(this.frame, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        if (missile.frame == 0) {
                            bodySheet.drawFrame(this.frame % bodySheet.frameCount, missile.posX, missile.posY, this.facing, 3, canvas);
                        } else {
                            altSheet.drawFrame(this.frame % altSheet.frameCount, missile.posX, missile.posY, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 99:
                    {
                        // Frames 0 to 7 draw the phase frame twice. The first copy is raised by 2
                        // per phase and sits 5 down. The second sits 20 higher and uses facing
                        // argument 1, or 3 when facing is 2.
                        int phase = this.frame % 4;
                        if (phase < 4 && this.frame < 8) {
                            bodySheet.drawFrame(phase, this.posX, posY - (phase << 1) + 5, this.facing, 3, canvas);
                            int mirrorFlip = 1;
                            if (this.facing == 2) {
                                mirrorFlip = 3;
                            }
                            bodySheet.drawFrame(phase, this.posX, posY - (phase << 1) - 15, mirrorFlip, 3, canvas);
                            return;
                        }
                        break;
                    }
                case 100:
                    if (this.frame >= 5 && this.frame <= 11) {
                        bodySheet.drawFrame(0, target.x, target.y, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 101:
                    if (this.frame >= 6 && this.frame <= 15) {
                        // Draws the same doubled sprite as type 99, but at the target and shifted
                        // by absX, for frames 6 to 15. Because phase is (frame - 2) % 4, frame 6
                        // starts at phase 0.
                        int phase = (this.frame - 2) % 4;
                        bodySheet.drawFrame(phase, target.x + absX, target.y - target.height / 2 - (phase << 1) + 5, this.facing, 3, canvas);
                        int mirrorFlip = 1;
                        if (this.facing == 2) {
                            mirrorFlip = 3;
                        }
                        bodySheet.drawFrame(phase, target.x + absX, target.y - target.height / 2 - (phase << 1) - 15, mirrorFlip, 3, canvas);
                        return;
                    }
                    break;
                case 102:
                    if (this.frame < 4) {
                        weaponSheet.drawFrame(this.frame, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(missile.tick % bodySheet.frameCount, missile.posX, missile.posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        altSheet.drawFrame((particle.tick + particle.kind) % altSheet.frameCount, particle.posX, particle.posY, this.facing, 3, canvas);
                    }
                    return;
                case 103:
                    if (this.frame < 4) {
                        altSheet.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // Kind picks the frame, and kind 2 also overrides the facing argument with
                        // 5. Kinds in use must therefore be valid bodySheet frames.
                        byte flip = this.facing;
                        if (particle.kind == 2) {
                            flip = 5;
                        }
                        bodySheet.drawFrame(particle.kind, particle.posX, particle.posY, flip, 3, canvas);
                    }
                    return;
                case 104:
                    // The alt flash shows on odd frames below 8.
                    if (this.frame < 8 && this.frame % 2 == 1) {
                        altSheet.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // Kind 4 reuses the alt flash. Kind 3 draws frame 2, kind 2 gets facing
                        // argument 5, and every other kind uses aux as the facing argument and
                        // kind as the frame.
                        if (particle.kind == 4) {
                            altSheet.drawFrame(0, particle.posX, particle.posY, this.facing, 33, canvas);
                        } else {
                            int flip = particle.aux;
                            int frameIndex = particle.kind;
                            if (particle.kind == 2) {
                                flip = 5;
                            } else if (particle.kind == 3) {
                                frameIndex = 2;
                            }
                            bodySheet.drawFrame(frameIndex, particle.posX, particle.posY, flip, 3, canvas);
                        }
                    }
                    return;
                case 106:
                    // Bullets always draw during the first 10 frames. After that they blink, shown
                    // while frame % 4 is 2 or 3.
                    if (this.frame < 10 || this.frame % 4 > 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle particle = (Particle) bullets.get(i);
                            bodySheet.drawFrame((this.frame / 2 + particle.kind) % 3, particle.posX, particle.posY, this.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // For this type the particles list holds Missile entries. Each is offset
                        // by its frame so the entries cycle out of phase, and every even tick adds
                        // altSheet 4 below it.
                        Missile missile = (Missile) particles.get(i);
                        bodySheet.drawFrame((this.frame + missile.frame) % 3, missile.posX, missile.posY - 4, this.facing, 3, canvas);
                        if (missile.tick % 2 == 0) {
                            altSheet.drawFrame(0, missile.posX, missile.posY + 4, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 108:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // aux divides the instance frame, giving each bullet its own speed; frame
                        // 9, aux 3 and kind 1 give (1 + 3) % frameCount. An aux of 0 throws, and
                        // the catch ends the drawing.
                        bodySheet.drawFrame((particle.kind + this.frame / particle.aux) % bodySheet.frameCount, particle.posX, particle.posY, this.facing, 3, canvas);
                    }
                    return;
                case 109:
                    drawMinionBodies(canvas);
                    return;
                case 110:
                    drawSkill110(canvas);
                    return;
                case 111:
                    drawStrike(canvas);
                    return;
                case 112:
                    bodySheet.drawFrame(this.frame / frameDelay % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 113:
                case 150:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(this.frame % bodySheet.frameCount, missile.posX, missile.posY, this.facing, 3, canvas);
                    }
                    return;
                case 114:
                case 115:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(4, missile.posX, missile.posY, this.facing, 3, canvas);
                    }
                    return;
                case 116:
                    // Two windows, 11 to 16 and 26 to 31, each step one cell per three frames,
                    // shifted horizontally by absX.
                    if (this.frame >= 11 && this.frame <= 16) {
                        bodySheet.drawFrame((this.frame - 11) / 3, this.posX + absX, posY, this.facing, 3, canvas);
                        return;
                    }
                    if (this.frame >= 26 && this.frame <= 31) {
                        bodySheet.drawFrame((this.frame - 26) / 3, this.posX + absX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 117:
                    drawSkill117(canvas);
                    return;
                case 118:
                    // With more than one target, each bullet draws with its aux as the facing
                    // argument. With one target or none, the instance's own body plays instead.
                    if (targets.size() > 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle particle = (Particle) bullets.get(i);
                            bodySheet.drawFrame(particle.tick / 2, particle.posX, particle.posY, particle.aux, 3, canvas);
                        }
                        return;
                    }
                    bodySheet.drawFrame(this.frame / 2, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 119:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(0, missile.posX, missile.posY, missile.facing, 3, canvas);
                        altSheet.drawFrame(0, missile.posX, missile.posY + 30, missile.facing, 3, canvas);
                        // On even frames, draws a random flame frame 25 behind the missile: to the
                        // left for facing 0, and to the right with facing argument 2 for facing 2.
                        // Other facings draw none.
                        if (this.frame % 2 == 0) {
                            if (missile.facing == 0) {
                                weaponSheet.drawFrame(Rand.next(2), missile.posX - 25, missile.posY, 0, 3, canvas);
                            } else if (missile.facing == 2) {
                                weaponSheet.drawFrame(Rand.next(2), missile.posX + 25, missile.posY, 2, 3, canvas);
                            }
                        }
                    }
                    return;
                case 120:
                    // Frames 0 to 9 use offsets row 2, frames 10 to 11 rows 0 and 3, and frames 12
                    // to 13 rows 1 and 4. Here the x offsets are not multiplied by dir.
                    if (this.frame <= 9) {
                        altSheet.drawFrame(0, this.posX + offsets[2][0], posY + offsets[2][1], this.facing, 3, canvas);
                    } else if (this.frame >= 10 && this.frame <= 11) {
                        bodySheet.drawFrame(0, this.posX + offsets[0][0], posY + offsets[0][1], this.facing, 3, canvas);
                        altSheet.drawFrame(1, this.posX + offsets[3][0], posY + offsets[3][1], this.facing, 3, canvas);
                    } else if (this.frame >= 12 && this.frame <= 13) {
                        bodySheet.drawFrame(1, this.posX + offsets[1][0], posY + offsets[1][1], this.facing, 3, canvas);
                        altSheet.drawFrame(2, this.posX + offsets[4][0], posY + offsets[4][1], this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        weaponSheet.drawFrame(particle.kind, particle.posX, particle.posY, this.facing, 33, canvas);
                    }
                    return;
                case 121:
                    if (this.frame >= 13) {
                        bodySheet.drawFrame(this.frame / 2 % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 122:
                    // From frame 16 the body loops at half speed, and a two-frame alt sprite
                    // alternates at absX and absY.
                    if (this.frame >= 16) {
                        bodySheet.drawFrame(this.frame / 2 % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        altSheet.drawFrame(this.frame / 2 % 2, absX, absY, this.facing, 0, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        weaponSheet.drawFrame(missile.tick % weaponSheet.frameCount, missile.posX, missile.posY, this.facing, 33, canvas);
                    }
                    return;
                case 123:
                case 185:
                case 217:
                    // hudSheet flashes on the target in frames 9 to 11 and 24 to 26. The body and
                    // alt sprites show only up to frame 11 and from frame 26.
                    if (this.frame >= 9 && this.frame <= 11 || this.frame >= 24 && this.frame <= 26) {
                        hudSheet.drawFrame(0, target.x, target.y, this.facing, 33, canvas);
                    }
                    if (this.frame <= 11 || this.frame >= 26) {
                        // Type 123 loops body frames. Types 185 and 217 draw cells shifted 5 along
                        // dir, with 217 two cells further on.
                        if (type != 185 && type != 217) {
                            bodySheet.drawFrame(this.frame / 2 % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        } else {
                            int frameIndex = this.frame / 2 % bodySheet.frameCount;
                            if (type == 217) {
                                frameIndex += 2;
                            }
                            bodySheet.drawCell(frameIndex, this.posX + dir * 5, posY, this.facing, 3, canvas);
                        }
                        altSheet.drawFrame(this.frame / 2 % 2, absX, absY, this.facing, 0, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // weaponSheet plays (tick - 3) / 2 for ticks 3 to 8, and effectSheet plays
                        // tick / 2 for ticks 0 to 5; tick 4 shows weapon frame 0 and effect frame
                        // 2.
                        if (particle.tick >= 3 && (particle.tick - 3) / 2 < 3) {
                            weaponSheet.drawFrame((particle.tick - 3) / 2, particle.posX, particle.posY, this.facing, 3, canvas);
                        }
                        if (particle.tick / 2 < 3) {
                            effectSheet.drawFrame(particle.tick / 2, particle.posX, particle.posY, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 124:
                case 186:
                case 218:
                    if (this.frame >= 0 && this.frame <= 5) {
                        bodySheet.drawFrame(0, target.x, target.y - target.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 125:
                case 162:
                case 187:
                    // The marker shows only while target.effectActive is set.
                    if (target.effectActive) {
                        bodySheet.drawFrame(0, target.x, target.y - target.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 126:
                case 159:
                case 192:
                    // Makes one body draw per bullet, all at the instance's own position, so each
                    // draw repeats the same image.
                    for (int i = 0; i < bullets.size(); i++) {
                        bodySheet.drawFrame(2, this.posX, posY, 0, 3, canvas);
                    }
                    if (target.effectActive) {
                        altSheet.drawFrame(0, target.x, target.y - target.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 127:
                case 193:
                case 225:
                    if (this.frame >= 7 && this.frame <= 15) {
                        // Frames 7 to 15 draw at the target, 40 along dir and 10 above mid-height.
                        // From frame 15, weaponSheet sits 50 below the instance and altSheet
                        // frames follow frameTable at half speed, wrapped by its length.
                        bodySheet.drawFrame(this.frame / 2 % bodySheet.frameCount, target.x + dir * 40, target.y - target.height / 2 - 10, this.facing, 3, canvas);
                    }
                    if (this.frame >= 15) {
                        weaponSheet.drawFrame(0, this.posX, posY + 50, this.facing, 3, canvas);
                        altSheet.drawFrame(frameTable[this.frame / 2 % frameTable.length], this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 133:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        // Each missile is offset on both axes by Rand.spread(3) on every draw.
                        bodySheet.drawFrame((missile.frame + missile.tick / 2) % bodySheet.frameCount, missile.posX + Rand.spread(3), missile.posY + Rand.spread(3), missile.facing, 3, canvas);
                    }
                    if (this.frame >= 2 && this.frame <= 4) {
                        altSheet.drawFrame(this.frame - 7, this.posX + dir * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    if (this.frame >= 10 && this.frame <= 12) {
                        altSheet.drawFrame(this.frame - 15, this.posX + dir * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                        return;
                    }
                    break;
                case 134:
                case 135:
                    if (effectSheet != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            effectSheet.drawFrame(1 + particle.tick / 2, particle.posX, particle.posY, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        // Missiles with aux 1 use a weaponSheet cell. Others use body frames
                        // offset by their frame field. Both are offset by Rand.spread(5).
                        if (missile.aux == 1) {
                            weaponSheet.drawCell(missile.frame % weaponSheet.frameCount, missile.posX + Rand.spread(5), missile.posY + Rand.spread(5), missile.facing, 3, canvas);
                        } else {
                            bodySheet.drawFrame((missile.frame + missile.tick / 2) % bodySheet.frameCount, missile.posX + Rand.spread(5), missile.posY + Rand.spread(5), missile.facing, 3, canvas);
                        }
                    }
                    if (this.frame >= 2 && this.frame <= 4) {
                        altSheet.drawFrame(this.frame - 7, this.posX + dir * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    if (this.frame >= 5 && this.frame <= 7) {
                        altSheet.drawFrame(this.frame - 15, this.posX + dir * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    // The last alt window is raised by the target's elevation, so it is guarded by
                    // isTargetGone(1).
                    if (!isTargetGone(1) && this.frame >= 10 && this.frame <= 13) {
                        altSheet.drawFrame(this.frame - 15, this.posX + dir * 17, posY - target.elevation, this.facing == 2 ? 0 : 2, 3, canvas);
                        return;
                    }
                    break;
                case 136:
                    // Frames 4, 10 and 14 flash altSheet on the target. Frames 1, 3, 11 and 13
                    // draw bodySheet there. All other frames break.
                    if (this.frame == 4 || this.frame == 10 || this.frame == 14) {
                        altSheet.drawFrame(0, target.x, target.y, this.facing, 33, canvas);
                    }
                    if (this.frame != 1 && this.frame != 3 && this.frame != 11 && this.frame != 13) {
                        break;
                    }
                    bodySheet.drawFrame(0, target.x, target.y, 0, 33, canvas);
                    return;
                case 137:
                case 138:
                    if (this.frame == 2 || this.frame == 13 || this.frame == 18) {
                        altSheet.drawFrame(0, target.x, target.y, this.facing, 33, canvas);
                    }
                    if (this.frame != 3 && this.frame != 12 && this.frame != 19) {
                        break;
                    }
                    bodySheet.drawFrame(0, target.x, target.y, 0, 33, canvas);
                    return;
                case 139:
                    if (this.frame > 2 && this.frame < 16) {
                        weaponSheet.drawCell(row * weaponSheet.columns + this.frame % weaponSheet.columns, originX, originY, this.facing, 3, canvas);
                        effectSheet.drawFrame(Rand.next(effectSheet.frameCount), originX, originY, this.facing, 3, canvas);
                        altSheet.drawFrame(this.frame % altSheet.frameCount, this.posX, posY, 0, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(missile.tick % bodySheet.frameCount, missile.posX, missile.posY, 0, 33, canvas);
                        // Each bullet also gets a random effect frame, offset horizontally by
                        // Rand.spread(10) and raised by Rand.next(10).
                        effectSheet.drawFrame(Rand.next(effectSheet.frameCount), missile.posX + Rand.spread(10), missile.posY - Rand.next(10), 0, 33, canvas);
                    }
                    return;
                case 140:
                    if (this.frame > 2 && this.frame < 18) {
                        weaponSheet.drawCell(row * weaponSheet.columns + this.frame % weaponSheet.columns, originX, originY, this.facing, 3, canvas);
                        effectSheet.drawFrame(Rand.next(effectSheet.frameCount), originX, originY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        sprites[2].drawFrame(missile.tick % sprites[2].frameCount, missile.posX, missile.posY, 0, 3, canvas);
                    }
                    // In frames 32 to 36, unless Rand.next(4) returns 0, draws Rand.range(1, 5)
                    // random sprites[1] frames 70 above the grab target, each shifted by
                    // Rand.between(0, 25).
                    if (this.frame >= 32 && this.frame <= 36 && !isTargetGone(2) && Rand.next(4) != 0) {
                        int count = Rand.range(1, 5);
                        for (int i = 0; i < count; i++) {
                            int dropX = Rand.between(0, 25) + grabTarget.x;
                            sprites[1].drawFrame(Rand.next(sprites[1].frameCount), dropX, grabTarget.y - 70, 0, 0, canvas);
                        }
                    }
                    // sprites[0] sits over the grab target: frame 0 for frames 20 to 23 and 36 to
                    // 38, frame 1 for 24 to 27, and frame 2 for 28 to 35.
                    if (this.frame >= 20 && this.frame <= 38) {
                        if (this.frame >= 24 && this.frame < 36) {
                            if (this.frame < 28) {
                                sprites[0].drawFrame(1, grabTarget.x, grabTarget.y - 60, 0, 33, canvas);
                                return;
                            }
                            if (this.frame < 36) {
                                sprites[0].drawFrame(2, grabTarget.x, grabTarget.y - 60, 0, 33, canvas);
                                return;
                            }
                            break;
                        }
                        sprites[0].drawFrame(0, grabTarget.x, grabTarget.y - 60, 0, 33, canvas);
                        return;
                    }
                    break;
                case 142:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        // Missile positions are stored scaled by 10. Their frames advance with the
                        // instance's frame.
                        bodySheet.drawFrame((missile.frame + this.frame) % bodySheet.frameCount, missile.posX / 10, missile.posY / 10, missile.facing, 3, canvas);
                    }
                    return;
                case 147:
                    bodySheet.drawFrame(5, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 149:
                    {
                        // Plays frames 0, 1 and 2, then holds frame 2 for the rest of the effect.
                        int frameIndex = this.frame;
                        if (frameIndex > 2) {
                            frameIndex = 2;
                        }
                        bodySheet.drawFrame(frameIndex, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                case 151:
                case 152:
                case 153:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        // Each variant owns a block of three frames. Variant 2 at frame 5 gives 6
                        // + (5 / 2 % 2) = 6. Only the first two frames of a block are reached.
                        bodySheet.drawFrame(this.variant * 3 + this.frame / 2 % 2, missile.posX, missile.posY, this.facing, 3, canvas);
                    }
                    return;
                case 154:
                    bodySheet.drawFrame(this.frame % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 155:
                    // Outside frames 2 to 5 the body loops. Inside them, altSheet shows 0, 1, 1, 0
                    // for frames 2 to 5, because frames above 3 add one before the % 2.
                    if (this.frame < 2 || this.frame > 5) {
                        bodySheet.drawFrame(this.frame % bodySheet.frameCount, this.posX + originX, posY, this.facing, 3, canvas);
                    }
                    if (this.frame < 6 && this.frame > 1) {
                        altSheet.drawFrame((this.frame + (this.frame > 3 ? 1 : 0)) % 2, this.posX + originX, posY, 0, 3, canvas);
                        return;
                    }
                    break;
                case 158:
                case 177:
                    if (this.frame >= 20 && this.frame <= 25) {
                        bodySheet.drawFrame(0, target.x, target.y - target.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 160:
                    drawSkill160(canvas);
                    return;
                case 161:
                    drawSkill161(canvas);
                    return;
                case 164:
                case 227:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        if (particle.aux == 0) {
                            bodySheet.drawFrame(particle.kind, particle.posX, particle.posY, this.facing, 3, canvas);
                        } else {
                            altSheet.drawFrame(particle.kind, particle.posX, particle.posY, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 165:
                case 166:
                    {
                        // Shows frames 0 and 1 for the first four ticks of every twelve, when
                        // frame / 2 % 6 is below 2.
                        int phase = this.frame / 2 % 6;
                        if (phase < 2) {
                            bodySheet.drawFrame(phase, this.posX, posY, this.facing, 33, canvas);
                            return;
                        }
                        break;
                    }
                case 167:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        weaponSheet.drawFrame(particle.kind, particle.posX, particle.posY, 0, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        effectSheet.drawCell(particle.tick / 3, particle.posX, particle.posY, 0, 33, canvas);
                    }
                    if (this.frame >= 4 && this.frame <= 5) {
                        // At frame 4 the full hud image is drawn, and at frame 5 only its top
                        // half, since the height is divided by frame - 3.
                        canvas.drawRegion(hudSheet.getImage(), 0, 0, hudSheet.width, hudSheet.height / (this.frame - 3), 0, absX, absY, 33);
                    }
                    if (this.frame > 4) {
                        // After frame 4, weaponSheet holds frame 3. In the final frames it counts
                        // down as duration - frame: with duration 20, frames 17, 18 and 19 give 3,
                        // 2 and 1.
                        if (this.frame > duration - 4) {
                            weaponSheet.drawFrame(duration - this.frame, absX, absY, 0, 33, canvas);
                        } else {
                            weaponSheet.drawFrame(3, absX, absY, 0, 33, canvas);
                        }
                    }
                    if (this.frame < 8) {
                        altSheet.drawFrame(this.frame / 2, absX, absY, 0, 33, canvas);
                        return;
                    }
                    break;
                case 168:
                    if (this.frame < 12) {
                        // Frames 0 to 11 read angleTable row frame / 2. When the target is present
                        // and its direction is 2, the facing argument becomes 2 and the x offset
                        // is negated.
                        int tableOffset = angleTable[this.frame / 2][1];
                        int offsetY = angleTable[this.frame / 2][2];
                        int flip = 0;
                        if (!isTargetGone(1) && target.direction == 2) {
                            flip = 2;
                            tableOffset = -angleTable[this.frame / 2][1];
                        }
                        bodySheet.drawCell(this.frame / 2 % bodySheet.frameCount, this.posX + tableOffset, posY + offsetY, flip, 3, canvas);
                        return;
                    }
                    break;
                case 169:
                case 237:
                    if (this.frame <= 20 && !isTargetGone(1)) {
                        hudSheet.drawFrame(Rand.next(hudSheet.frameCount), target.x, target.y - target.height / 2 + 3, 0, 3, canvas);
                    }
                    // Particles are split by index: odd ones are drawn here, beneath the beam and
                    // bullets, and even ones after them, on top. Each particle draws one altSheet
                    // cell in row kind, then four bodySheet cells stacked 73 apart with a random
                    // facing argument of 0 or 2. Coordinates are scaled by 10.
                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 1) {
                            Particle particle = (Particle) particles.get(i);
                            altSheet.drawCell(particle.kind * altSheet.columns + Game.tick / 2 % altSheet.columns, particle.posX / 10, particle.posY / 10, 0, 3, canvas);
                            for (int j = 0; j < 4; j++) {
                                bodySheet.drawCell(particle.kind * bodySheet.columns, particle.posX / 10, particle.posY / 10 - j * 73, Rand.next(2) == 0 ? 0 : 2, 33, canvas);
                            }
                        }
                    }
                    if (this.frame > 16) {
                        // wobble is (Game.tick % 2) << 1, either 0 or 2, because % binds tighter
                        // than <<. On alternate ticks it narrows the inner three columns by 4 and
                        // moves them 2 right.
                        int wobble = Game.tick % 2 << 1;
                        // The ground effect shows only while absY is 0.
                        if (absY == 0) {
                            effectSheet.drawCell(Game.tick / 3 % effectSheet.frameCount, this.posX, posY + 7, 0, 3, canvas);
                        }
                        // Six filled columns, each 360 tall, starting 350 + absY above posY.
                        // Widths are 32, 28 and 24, then 20, 16 and 12 less twice wobble. Each
                        // column starts 2 further right than the one before; subtracting -4 adds
                        // 4.
                        canvas.setColor(-16369695);
                        canvas.fillRect(this.posX - 20 - -4, posY - 350 - absY, 32, 360);
                        canvas.setColor(-16745233);
                        canvas.fillRect(this.posX - 18 - -4, posY - 350 - absY, 28, 360);
                        canvas.setColor(-5116164);
                        canvas.fillRect(this.posX - 16 - -4, posY - 350 - absY, 24, 360);
                        canvas.setColor(-16745233);
                        canvas.fillRect(this.posX - 14 - -4 + wobble, posY - 350 - absY, 20 - (wobble << 1), 360);
                        canvas.setColor(-5116164);
                        canvas.fillRect(this.posX - 12 - -4 + wobble, posY - 350 - absY, 16 - (wobble << 1), 360);
                        canvas.setColor(-262402);
                        canvas.fillRect(this.posX - 10 - -4 + wobble, posY - 350 - absY, 12 - (wobble << 1), 360);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        weaponSheet.drawFrame(particle.tick / 2, particle.posX, particle.posY, 0, 3, canvas);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 0) {
                            Particle particle = (Particle) particles.get(i);
                            altSheet.drawCell(particle.kind * altSheet.columns + Game.tick / 2 % altSheet.columns, particle.posX / 10, particle.posY / 10, 0, 3, canvas);
                            for (int j = 0; j < 4; j++) {
                                bodySheet.drawCell(particle.kind * bodySheet.columns, particle.posX / 10, particle.posY / 10 - j * 73, Rand.next(2) == 0 ? 0 : 2, 33, canvas);
                            }
                        }
                    }
                    return;
                case 170:
                case 238:
                    // For frames 0 to 20, a random hudSheet frame flickers near the target's
                    // mid-height.
                    if (this.frame <= 20 && !isTargetGone(1)) {
                        hudSheet.drawFrame(Rand.next(hudSheet.frameCount), target.x, target.y - target.height / 2 + 3, 0, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        int flip = 0;
                        if (this.facing == 2) {
                            flip = 2;
                        }
                        // Before its delay, a missile draws the cell chosen by its column and
                        // frame. From the delay on, it draws a region aux tall from the same grid
                        // position, for eight ticks. In both states, ticks where tick % 5 is 2 are
                        // skipped, which gives a flicker.
                        if (missile.tick >= missile.delay) {
                            if (bodySheet.getImage() != null && missile.tick % 5 != 2 && missile.tick < missile.delay + 8) {
                                canvas.drawRegion(bodySheet.getImage(), missile.column * bodySheet.width, missile.frame * bodySheet.height, bodySheet.width, missile.aux, flip, missile.posX, missile.posY, 33);
                            }
                        } else if (missile.tick % 5 != 2) {
                            bodySheet.drawCell(missile.column * bodySheet.columns + missile.frame, missile.posX, missile.posY, flip, 3, canvas);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Draws the same stacked column as types 169 and 237, using effectSheet
                        // and weaponSheet, with positions scaled by 10.
                        effectSheet.drawCell(particle.kind * effectSheet.columns + Game.tick / 2 % effectSheet.columns, particle.posX / 10, particle.posY / 10, 0, 3, canvas);
                        for (int j = 0; j < 4; j++) {
                            weaponSheet.drawCell(particle.kind * weaponSheet.columns, particle.posX / 10, particle.posY / 10 - j * 73, Rand.next(2) == 0 ? 0 : 2, 33, canvas);
                        }
                    }
                    return;
                case 171:
                case 239:
                    // The target overlay plays in frames 0 to 8 and 13 to 19 and pauses in 9 to
                    // 12. It is moved down by the target's elevation.
                    if (this.frame < 20 && !isTargetGone(1) && (this.frame <= 8 || this.frame >= 13)) {
                        effectSheet.drawFrame(this.frame / 2 % effectSheet.frameCount, target.x, target.y + target.elevation, this.facing, 33, canvas);
                    }
                    // Bullets are drawn in reverse order, in two passes around the beam. Kind 0
                    // with param 2 or more and kind 1 with param 3 go behind it; the rest go in
                    // front. Positions are scaled by 1000.
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Particle particle = (Particle) bullets.get(i);
                        if (particle.kind == 0 && particle.param >= 2) {
                            bodySheet.drawFrame(particle.tick / 2 % bodySheet.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 33, canvas);
                        } else if (particle.kind == 1 && particle.param == 3) {
                            altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 33, canvas);
                        }
                    }
                    // The beam runs up absY from posY, from frame 7 to duration - 1, using the
                    // same six nested columns and wobble as type 169.
                    if (this.frame > 6 && this.frame < duration) {
                        int wobble = Game.tick % 2 << 1;
                        weaponSheet.drawFrame(Game.tick / 3 % weaponSheet.frameCount, this.posX, posY - 3, 0, 3, canvas);
                        canvas.setColor(-54784);
                        canvas.fillRect(this.posX - 20 - -4, posY - absY, 32, absY);
                        canvas.setColor(-31744);
                        canvas.fillRect(this.posX - 18 - -4, posY - absY, 28, absY);
                        canvas.setColor(-12032);
                        canvas.fillRect(this.posX - 16 - -4, posY - absY, 24, absY);
                        canvas.setColor(-31744);
                        canvas.fillRect(this.posX - 14 - -4 + wobble, posY - absY, 20 - (wobble << 1), absY);
                        canvas.setColor(-12032);
                        canvas.fillRect(this.posX - 12 - -4 + wobble, posY - absY, 16 - (wobble << 1), absY);
                        canvas.setColor(-131);
                        canvas.fillRect(this.posX - 10 - -4 + wobble, posY - absY, 12 - (wobble << 1), absY);
                    }
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Particle particle = (Particle) bullets.get(i);
                        if (particle.kind == 0 && particle.param < 2) {
                            bodySheet.drawFrame(particle.tick / 2 % bodySheet.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 33, canvas);
                        } else if (particle.kind == 1 && particle.param != 3) {
                            altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 33, canvas);
                        }
                    }
                    return;
                case 172:
                case 240:
                    // Same window as the target overlay of types 171 and 239, using bodySheet.
                    if (this.frame < 20 && !isTargetGone(1) && (this.frame <= 8 || this.frame >= 13)) {
                        bodySheet.drawFrame(this.frame / 2 % bodySheet.frameCount, target.x, target.y + target.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 173:
                    drawLayers(canvas);
                    return;
                case 174:
                    if (this.frame >= 4 && this.frame <= duration && !isTargetGone(1)) {
                        // Frames 4 and 5 show frame 0, and later frames show frame 1, 36 along dir
                        // from the target. The target's facing is used as the facing argument.
                        int frameIndex = 1;
                        if (this.frame < 6) {
                            frameIndex = 0;
                        }
                        bodySheet.drawFrame(frameIndex, target.x + dir * 36, target.y - 25, target.facing, 3, canvas);
                        return;
                    }
                    break;
                case 175:
                    drawSkill175(canvas);
                    return;
                case 178:
                    drawSkill178(canvas);
                    return;
                case 179:
                case 241:
                    // The body flashes in frames 1 to 2 and 24 to 25, 5 along dir.
                    if (this.frame > 0 && this.frame <= 2 || this.frame >= 24 && this.frame <= 25) {
                        bodySheet.drawFrame(0, this.posX + dir * 5, posY, this.facing, 3, canvas);
                    }
                    // Kind 0 particles are drawn here, under the bullets. Kind 1 particles are
                    // drawn after the bullets, and only for variant 1.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 0) {
                            if (this.variant == 1) {
                                hudSheet.drawCell(particle.tick / 2 % hudSheet.frameCount, particle.posX, particle.posY, particle.aux, 3, canvas);
                            } else {
                                altSheet.drawCell((particle.tick + particle.kind) % altSheet.frameCount, particle.posX, particle.posY, particle.aux, 3, canvas);
                            }
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // Variant 1 adds an effect frame 60 below each bullet and, on even ticks,
                        // a weaponSheet cell from row stage. Other variants draw only the altSheet
                        // cell.
                        if (this.variant == 1) {
                            altSheet.drawFrame(particle.tick % altSheet.frameCount, particle.posX, particle.posY, particle.aux, 3, canvas);
                            effectSheet.drawFrame(0, particle.posX, particle.posY + 60, particle.aux, 3, canvas);
                            if (particle.tick % 2 == 0) {
                                weaponSheet.drawCell(this.stage * weaponSheet.columns + particle.tick / 3 % weaponSheet.columns, particle.posX + dir * 10, particle.posY + 5, particle.aux, 3, canvas);
                            }
                        } else {
                            altSheet.drawCell(particle.tick % altSheet.frameCount, particle.posX, particle.posY, particle.aux, 3, canvas);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 1 && this.variant == 1) {
                            hudSheet.drawCell(particle.tick / 2 % hudSheet.frameCount, particle.posX, particle.posY, particle.aux, 3, canvas);
                        }
                    }
                    return;
                case 195:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // Four bodySheet frames are stacked upward, starting 73 above each bullet
                        // and spaced 73 apart. Each uses facing argument 0 or 2, from Rand.next(2)
                        // << 1. Positions are scaled by 10.
                        for (int j = 0; j < 4; j++) {
                            bodySheet.drawFrame(0, particle.posX / 10, particle.posY / 10 - 73 - j * 73, Rand.next(2) << 1, 0, canvas);
                        }
                        altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.posX / 10 + 15, particle.posY / 10 + 4, Rand.next(2) << 1, 33, canvas);
                    }
                    return;
                case 196:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        bodySheet.drawFrame(particle.tick % bodySheet.frameCount, particle.posX, particle.posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 0) {
                            weaponSheet.drawFrame(particle.tick % weaponSheet.frameCount, particle.posX, particle.posY, this.facing, 3, canvas);
                        } else {
                            // Non-zero kinds draw altSheet twice, 50 higher: once 50 to the left
                            // with facing argument 0, and once at x with facing argument 2.
                            altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.posX - 50, particle.posY - 50, 0, 0, canvas);
                            altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.posX, particle.posY - 50, 2, 0, canvas);
                        }
                    }
                    return;
                case 197:
                    {
                        // Width grows by 15 every two frames from 30 and is capped at 76: frames
                        // 0, 2, 4 and 6 give 30, 45, 60 and 75, and frame 8 caps at 76. With
                        // facing 0 the region is moved left by its width.
                        int drawWidth = 30 + this.frame / 2 * 15;
                        int shift = 0;
                        if (drawWidth > 76) {
                            drawWidth = 76;
                        }
                        if (this.facing == 0) {
                            shift = drawWidth;
                        }
                        if (bodySheet.getImage() != null) {
                            canvas.drawRegion(bodySheet.getImage(), 0, 0, drawWidth, 27, this.facing, this.posX - shift, posY - 13, 0);
                            return;
                        }
                        break;
                    }
                case 198:
                    if (this.frame < 8) {
                        bodySheet.drawFrame(this.frame / 4, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(missile.frame, missile.posX, missile.posY, 0, 3, canvas);
                    }
                    return;
                case 199:
                    if (!isTargetGone(1) && target.effectActive) {
                        bodySheet.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 200:
                    if (this.frame < 20) {
                        // The alt sprite bobs: posY + 2 while frame % 4 is 0 or 1, and posY - 1
                        // while it is 2 or 3.
                        altSheet.drawFrame(this.frame / 2 % altSheet.frameCount, this.posX + 4 * dir, posY - this.frame % 4 / 2 * 3 + 2, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame((missile.frame + missile.tick) % bodySheet.frameCount, missile.posX, missile.posY, this.facing, 3, canvas);
                    }
                    return;
                case 202:
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        bodySheet.drawFrame(missile.tick / 2 % 2, missile.posX, missile.posY, 0, 3, canvas);
                    }
                    if (!isTargetGone(1)) {
                        // Frames 0 to 9 play above the target's head. Frames 10 and 11 show frame
                        // 2, 20 along dir and 20 above the target's mid-height.
                        if (this.frame < 10) {
                            bodySheet.drawFrame(this.frame / 2, this.posX, target.y - target.height - 15, 0, 3, canvas);
                            return;
                        }
                        if (this.frame < 12) {
                            bodySheet.drawFrame(2, this.posX + dir * 20, target.y - target.height / 2 - 20, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 203:
                    if (!isTargetGone(1) && target.effectActive) {
                        bodySheet.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 204:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        altSheet.drawFrame(particle.tick % altSheet.frameCount, particle.posX, particle.posY, particle.aux, 3, canvas);
                        weaponSheet.drawFrame(0, particle.posX, particle.posY + 60, particle.aux, 3, canvas);
                    }
                    return;
                case 205:
                    // absX and absY are offsets from the instance position, scaled by 1000. Bullet
                    // frames start at 1 and step every three ticks.
                    if (this.frame > 10 && this.frame <= duration) {
                        bodySheet.drawFrame(0, this.posX + absX / 1000, posY + absY / 1000, 0, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        bodySheet.drawFrame(1 + particle.tick / 3, particle.posX, particle.posY, 0, 3, canvas);
                    }
                    return;
                case 206:
                    if (this.frame < frameLimit) {
                        drawAnimation(canvas, bodySheet, this.variant, this.posX, posY);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.posX, particle.posY, 0, 3, canvas);
                    }
                    return;
                case 207:
                    if (this.frame < frameLimit) {
                        bodySheet.drawFrame(3, this.posX, posY, 0, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.posX, particle.posY, 0, 3, canvas);
                    }
                    return;
                case 208:
                    drawMarkers(canvas);
                    return;
                case 209:
                case 242:
                    // For its first 11 frames, type 242 draws a copy of the target 120 along dir
                    // with its facing swapped.
                    if (type == 242 && target != null && this.frame < 11) {
                        target.drawAt(canvas, target.x + dir * 120, target.y, target.animFrame, target.facing == 0 ? 2 : 0, true);
                    }
                    if (this.variant == 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle particle = (Particle) bullets.get(i);
                            // Variant 1 adds a random altSheet column under each bullet, but only
                            // when altSheet and its source are both set.
                            if (altSheet != null && altSheet.source != null) {
                                altSheet.drawCell(Rand.next(altSheet.columns), particle.posX, particle.posY, 0, 3, canvas);
                            }
                            bodySheet.drawCell(6 + particle.kind, particle.posX, particle.posY, 0, 3, canvas);
                        }
                    } else {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle particle = (Particle) bullets.get(i);
                            bodySheet.drawCell(6 + particle.kind, particle.posX, particle.posY, 0, 3, canvas);
                        }
                    }
                    // frameTable needs an entry for every frame below duration, since frame
                    // indexes it directly.
                    if (this.frame < duration) {
                        bodySheet.drawCell(6 + frameTable[this.frame], this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 210:
                case 243:
                    drawHud(canvas);
                    return;
                case 211:
                case 244:
                    drawEffects(canvas);
                    return;
                case 212:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        bodySheet.drawFrame(particle.tick % bodySheet.frameCount, particle.posX, particle.posY, 0, 3, canvas);
                    }
                    return;
                case 219:
                    if (this.frame == 4) {
                        altSheet.drawFrame(0, this.posX, posY, this.facing, 3, canvas);
                    }
                    if (this.frame == 24) {
                        altSheet.drawFrame(0, absX, absY, this.facing, 33, canvas);
                    }
                    // frameTable entries below 0 mean no body frame for that tick.
                    if (frameTable[this.frame] >= 0) {
                        bodySheet.drawFrame(frameTable[this.frame], this.posX, posY + 5, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 224:
                    if (this.frame == 1 || this.frame == 15) {
                        bodySheet.drawFrame(0, this.posX, posY, 0, 33, canvas);
                    }
                    if (target.effectActive) {
                        // attackPattern row (frame - 2) / 2 offsets the alt sprite; for example,
                        // frame 7 reads row 2.
                        altSheet.drawFrame(this.frame / 2 % altSheet.frameCount, this.posX + attackPattern[(this.frame - 2) / 2][0], posY + attackPattern[(this.frame - 2) / 2][1], this.facing, 33,
                                canvas);
                        return;
                    }
                    break;
                case 228:
                case 259:
                case 260:
                case 261:
                    // Particles use their tick directly as the strip index, and bullets use their
                    // kind.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        weaponSheet.drawStrip(particle.tick, particle.posX, particle.posY, 0, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        bodySheet.drawStrip(particle.kind, particle.posX, particle.posY, 0, 33, canvas);
                    }
                    if (!isTargetGone(1) && this.frame >= 4 && this.frame <= 12) {
                        // Frames 4 to 12 draw 20 behind the target along dir, 15 above its
                        // elevated point.
                        altSheet.drawStrip(this.frame % altSheet.columns, target.x - dir * 20, target.y - target.elevation - 15, target.facing, 3, canvas);
                        return;
                    }
                    break;
                case 233:
                    return;
                case 245:
                case 251:
                    // Frames 8 to 19 read attackPattern row frame - 8 for the cell, a horizontal
                    // offset plus 20 along dir, and a lift above the target's mid-height. The
                    // length check skips rows past the end of the table.
                    if (!isTargetGone(1) && this.frame >= 8 && this.frame <= 19 && this.frame - 8 < attackPattern.length) {
                        bodySheet.drawCell(attackPattern[this.frame - 8][0], target.x + dir * (attackPattern[this.frame - 8][1] + 20),
                                target.y - target.height / 2 - attackPattern[this.frame - 8][2] - target.elevation, target.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        altSheet.drawFrame(particle.tick / 2 % altSheet.frameCount, particle.posX, particle.posY, particle.aux, 3, canvas);
                    }
                    return;
                case 246:
                case 253:
                    // Flickers during frames 10 to duration - 4, hidden when frame % 3 is 2.
                    if (this.frame >= 10 && this.frame <= duration - 4 && this.frame % 3 != 2) {
                        altSheet.drawFrame(this.frame / 2 % altSheet.frameCount, this.posX, posY + 3, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        if (particle.kind == 0) {
                            bodySheet.drawFrame(0, particle.posX, particle.posY, 0, 3, canvas);
                        } else if (particle.kind == 1) {
                            if (bodySheet.getImage() != null) {
                                canvas.drawRegion(bodySheet.getImage(), 0, 0, bodySheet.width, bodySheet.height - particle.aux, 0, particle.posX, particle.posY, 33);
                            }
                        } else if ((particle.kind == 2 || particle.kind == 3) && bodySheet.getImage() != null) {
                            // Kinds 2 and 3 copy from one and two frame heights down, cut short by
                            // aux like kind 1.
                            canvas.drawRegion(bodySheet.getImage(), 0, (particle.kind - 1) * bodySheet.height, bodySheet.width, bodySheet.height - particle.aux, 0, particle.posX, particle.posY, 33);
                        }
                    }
                    return;
                case 247:
                case 254:
                    if (this.frame >= 5 && this.frame <= 7) {
                        if (bodySheet.getImage() != null) {
                            // Frames 5, 6 and 7 reveal one, two and three quarters of the image
                            // width; a width of 80 gives 20, 40 and 60.
                            canvas.drawRegion(bodySheet.getImage(), 0, 0, bodySheet.width / 4 * (this.frame - 4), bodySheet.height, this.facing, this.posX, posY, 3);
                        }
                        if (!isTargetGone(1)) {
                            weaponSheet.drawFrame(0, this.posX - dir * 10, target.y - target.height + 10, this.facing, 3, canvas);
                        }
                    }
                    // On frames 7, 8, 14 and 15 the body is drawn 14 behind along dir.
                    if (this.frame == 7 || this.frame == 8 || this.frame == 14 || this.frame == 15) {
                        bodySheet.drawFrame(this.frame / 2 % bodySheet.frameCount, this.posX - dir * 14, posY, this.facing, 3, canvas);
                        if (!isTargetGone(1)) {
                            weaponSheet.drawFrame(0, this.posX - dir * 10, target.y - target.height + 10, this.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Missile missile = (Missile) bullets.get(i);
                        // Missile positions are scaled by 10. Type 254 adds a random effect frame
                        // before and after the body, each only when Rand.next(2) returns 0.
                        if (type == 254 && Rand.next(2) == 0) {
                            effectSheet.drawFrame(Rand.next(5), missile.posX / 10 + Rand.spread(5) + dir * 5, missile.posY / 10 - 8, missile.flip, 3, canvas);
                        }
                        bodySheet.drawFrame(missile.tick / 2 % bodySheet.frameCount, missile.posX / 10, missile.posY / 10, missile.flip, 3, canvas);
                        if (type == 254 && Rand.next(2) == 0) {
                            effectSheet.drawFrame(Rand.next(5), missile.posX / 10 + Rand.spread(5) + dir * 20, missile.posY / 10 - 8, missile.flip, 3, canvas);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Particles with lifetime 5 use effectSheet; all others use altSheet.
                        if (particle.lifetime == 5) {
                            effectSheet.drawFrame(particle.tick % effectSheet.frameCount, particle.posX, particle.posY, 0, 3, canvas);
                        } else {
                            altSheet.drawFrame(particle.tick % altSheet.frameCount, particle.posX, particle.posY, 0, 3, canvas);
                        }
                    }
                    return;
                case 248:
                case 255:
                    if (!isTargetGone(1)) {
                        // altSheet flashes on the elevated target point on frames 5, 6, 10, 11 and
                        // 14. Frames 15 to 19 play the body there.
                        if (this.frame == 5 || this.frame == 6 || this.frame == 10 || this.frame == 11 || this.frame == 14) {
                            altSheet.drawFrame(0, target.x, target.y - target.elevation, 0, 33, canvas);
                        }
                        if (this.frame >= 15 && this.frame <= 19) {
                            bodySheet.drawFrame(this.frame / 2 % bodySheet.frameCount, target.x, target.y - target.elevation, 0, 33, canvas);
                            return;
                        }
                    }
                    break;
                case 249:
                case 252:
                    // weaponSheet frame 0 marks the target on frames 6, 8, 19 and 21.
                    if (!isTargetGone(1) && (this.frame == 6 || this.frame == 8 || this.frame == 19 || this.frame == 21)) {
                        weaponSheet.drawFrame(0, target.x, target.y, 0, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // attackIndex cycles through attackPattern with tick and is offset by
                        // kind, so bullets differ. param multiplies the horizontal offset the way
                        // dir does elsewhere, and lift raises both sprites.
                        int attackIndex = (particle.tick + particle.kind) % attackPattern.length;
                        altSheet.drawCell(particle.tick % altSheet.frameCount, particle.posX, particle.posY - particle.lift, particle.aux, 3, canvas);
                        bodySheet.drawCell(attackPattern[attackIndex][0], particle.posX + particle.param * (attackPattern[attackIndex][1] + 20), particle.posY - attackPattern[attackIndex][2] - particle.lift, particle.aux, 3, canvas);
                    }
                    return;
                case 250:
                    drawSkill250(canvas);
                    return;
                case 10001:
                    drawBurst(canvas);
                    return;
                case 10002:
                    // Here target.elevation is read without isTargetGone, so target must be set
                    // for this type.
                    if (this.frame < 6) {
                        bodySheet.drawFrame(this.frame % bodySheet.frameCount, this.posX, posY - target.elevation, this.facing, 33, canvas);
                    }
                    if (this.frame >= 13 && this.frame <= 18) {
                        altSheet.drawFrame(this.frame % altSheet.frameCount, target.x, target.y - target.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 10003:
                    drawSkill10003(canvas);
                    return;
                case 10004:
                    // Frames 0 to 3 show altSheet at half speed. Bullets loop bodySheet at half
                    // speed.
                    if (this.frame < 4) {
                        altSheet.drawFrame(this.frame / 2 % altSheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        bodySheet.drawFrame(particle.tick / 2 % bodySheet.frameCount, particle.posX, particle.posY, this.facing, 33, canvas);
                    }
                    return;
                case 10006:
                case 10011:
                    // Each effect draws the same frame four times, with facing arguments 0, 2, 1
                    // and 3 and different last arguments, then a 3 by 3 dot in color value 0
                    // centred on its point. The frame alternates between frame and frame + 1 every
                    // three ticks; for example, tick 4 gives frame + 1.
                    for (int i = 0; i < effects.size(); i++) {
                        Missile missile = (Missile) effects.get(i);
                        altSheet.drawFrame(missile.frame + missile.tick / 3 % 2, missile.posX, missile.posY, 0, 40, canvas);
                        altSheet.drawFrame(missile.frame + missile.tick / 3 % 2, missile.posX, missile.posY, 2, 36, canvas);
                        altSheet.drawFrame(missile.frame + missile.tick / 3 % 2, missile.posX, missile.posY, 1, 24, canvas);
                        altSheet.drawFrame(missile.frame + missile.tick / 3 % 2, missile.posX, missile.posY, 3, 0, canvas);
                        canvas.setColor(0);
                        canvas.fillRect(missile.posX - 1, missile.posY - 1, 3, 3);
                    }
                    return;
                case 10007:
                    for (int i = 0; i < effects.size(); i++) {
                        Missile missile = (Missile) effects.get(i);
                        bodySheet.drawFrame(missile.tick / 2 % bodySheet.frameCount, missile.posX, missile.posY, this.facing, 33, canvas);
                        altSheet.drawFrame(missile.tick / 2 % altSheet.frameCount, missile.posX, missile.posY, this.facing, 3, canvas);
                    }
                    return;
                case 10008:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        bodySheet.drawFrame(particle.kind, particle.posX, particle.posY, this.facing, 3, canvas);
                    }
                    return;
                case 10010:
                case 10013:
                    // Animated from the global Game.tick rather than this instance's frame, so it
                    // loops continuously at the target's mid-height.
                    bodySheet.drawFrame(Game.tick / frameDelay % bodySheet.frameCount, target.x, target.y - target.height / 2, this.facing, 3, canvas);
                    return;
                case 10012:
                    if (this.frame <= duration) {
                        // absX holds x scaled by 1000, while absY is used unscaled.
                        bodySheet.drawFrame(1, absX / 1000, absY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // Each particle carries its own sprite, advanced every two ticks.
                        particle.sprite.drawFrame(particle.tick / 2, particle.posX, particle.posY, this.facing, 3, canvas);
                    }
                    return;
                case 10015:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        // Each bullet's posY is an offset from the target's y, and its kind is the
                        // frame.
                        bodySheet.drawFrame(particle.kind, target.x, target.y + particle.posY, this.facing, 33, canvas);
                    }
                    return;
                case 10017:
                    // Same as type 10010, but placed a quarter of the target height up instead of
                    // half.
                    bodySheet.drawFrame(Game.tick / frameDelay % bodySheet.frameCount, target.x, target.y - target.height / 4, this.facing, 3, canvas);
                    return;
                case 10018:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle particle = (Particle) bullets.get(i);
                        bodySheet.drawFrame(particle.kind, particle.posX, particle.posY, this.facing, 33, canvas);
                    }
                    return;
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    bodySheet.drawFrame(Game.tick / frameDelay % bodySheet.frameCount, target.x, target.y - target.height / 2, this.facing, 3, canvas);
                    return;
                case 10024:
                    bodySheet.drawFrame(Game.tick / frameDelay % bodySheet.frameCount, target.x, target.y - target.height / 2, this.facing, 3, canvas);
                    // Draws the 10010 body plus the four-way effect drawing of type 10006, without
                    // the centre dot.
                    for (int i = 0; i < effects.size(); i++) {
                        Missile missile = (Missile) effects.get(i);
                        altSheet.drawFrame(missile.frame + missile.tick / 3 % 2, missile.posX, missile.posY, 0, 40, canvas);
                        altSheet.drawFrame(missile.frame + missile.tick / 3 % 2, missile.posX, missile.posY, 2, 36, canvas);
                        altSheet.drawFrame(missile.frame + missile.tick / 3 % 2, missile.posX, missile.posY, 1, 24, canvas);
                        altSheet.drawFrame(missile.frame + missile.tick / 3 % 2, missile.posX, missile.posY, 3, 0, canvas);
                    }
                    return;
                case 10025:
                    bodySheet.drawFrame(this.frame / 2 % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                // Type codes with no case, like type 233 above, draw nothing.
                default:
                    return;
            }
        } catch (Exception exception) {
            // swallow
        }
    }
}
