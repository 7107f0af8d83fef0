/*
 * Draws one effect instance per call by switching on its numeric kind and painting sprite-sheet
 * cells, cropped image regions or stacked filled rectangles through g. Timing comes from
 * this.frame, or from GameClock.tick for a few kinds. Placement comes from posX/posY, the anchor
 * and pivot points, and the body coordinates of state or target. Most kinds also walk the
 * projectiles, particles or followers lists, cast each element to Particle or Shot, and place it
 * by its own age, kind and position. Some kinds hand off to helper draw methods. paint assigns no
 * fields itself, so it shows whatever those values hold at the moment of the call.
 */
package game.boss;

import game.boss.com.silvershield.haitacVN.Character;
import game.boss.com.silvershield.haitacVN.ObjectList;

/**
 * The class is final, so the per-kind drawing in paint cannot be overridden; a new kind only shows
 * up once it has its own case in the switch.
 */
public final class BossController extends Actor {

    /**
     * Per-kind lookup tables read only by paint. arcTable rows give x and y offsets in columns 1
     * and 2 (kind 168). offsets rows hold {x, y} pairs (kinds 5/231 and 120). frameTable rows hold
     * a cell index plus offsets (kinds 224, 245/251, 249/252). Each table must have as many rows
     * as the frame windows that index it.
     */
    private int[][] arcTable, offsets, frameTable;

    /**
     * Frame count during which the still-cell kinds (23, 57, 64, 66, 206, 207) keep drawing; once
     * this.frame reaches it they draw nothing.
     */
    private int effectDuration;

    /**
     * Extra sheets used only by kind 140. Index 2 draws the shots, index 1 draws the random drops
     * above the target, and index 0 draws the large overlay over the target, so the array needs at
     * least three entries for that kind.
     */
    private Sheet[] overlaySheets;

    /**
     * Body whose coordinates kinds 59, 60 and 140 draw on. Those kinds read it only after
     * isTargetGone(2) returns false.
     */
    private Enemy target;

    /**
     * Element lists the draw loops walk. Each kind fixes which element type it expects, and the
     * casts in paint must match what was stored. Kind 106 reads particles as Shot, and followers
     * is read only by kinds 10006, 10011 and 10024.
     */
    private ObjectList projectiles, particles, followers;

    /**
     * Paints the effect for its current kind: its own frames, the projectiles, particles and
     * followers it owns, and the overlays drawn on its owner or target. Drawing errors are ignored.
     */
    public final void paint(Character g) {

        // Any exception thrown mid-kind ends this call at that point. Examples are an index past
        // frameSeq or a table, a null state, a cast that meets the other element type, or division
        // by a zero stepDivisor. Cells already painted earlier in the same call stay on screen.
        try {
            // Kinds that share labels draw alike unless kind is tested inside, as in 9 versus
            // 53/163, 13 versus 258, or 209 versus 242. Nothing follows the switch inside the try,
            // so break and return both end the call.
            switch (kind) {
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
                    // stepDivisor sets how many frames each cell is held before the modulo wraps
                    // the animation. For example, stepDivisor 3 and frameCount 4 show cell 0 on
                    // frames 0-2, cell 1 on 3-5, and so on, returning to cell 0 at frame 12.
                    spriteSheet.drawAt(this.frame / stepDivisor % spriteSheet.frameCount, posX, posY, this.facing, 3, g);
                    return;

                case 1:
                case 37:
                    spriteSheet.drawAt(this.frame / stepDivisor % spriteSheet.frameCount, posX, posY, this.facing, 3, g);
                    // Each projectile animates from its own age rather than this.frame, so
                    // projectiles spawned at different times stay out of step with one another and
                    // with the body cell drawn just above.
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        constants.drawAt(particle.age % constants.frameCount, particle.posX, particle.posY, this.facing, 3, g);
                    }
                    return;

                case 2:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // The particle's kind is used directly as the cell index passed to
                        // drawAlt, so each particle kind maps to one fixed cell.
                        spriteSheet.drawAlt(particle.kind, particle.posX, particle.posY, 0, 33, g);
                    }
                    return;

                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        if (particle.kind == 0) {
                            int frameIndex;
                            // Particles hold a two-cell loop until their last three ticks, then
                            // step to the last cells of the sheet. For example, lifetime 20 and
                            // constants.columns 5 give age 17 -> cell 2, 18 -> cell 3, 19 -> cell
                            // 4.
                            if (particle.age < particle.lifetime - 3) {
                                frameIndex = particle.age % 2;
                            } else {
                                frameIndex = constants.columns - (particle.lifetime - particle.age);
                            }
                            // Positions in this list are stored in thousandths of a pixel, so posX
                            // 123456 draws at x 123.
                            constants.drawCell(frameIndex, particle.posX / 1000, particle.posY / 1000, 0, 3, g);
                        } else {
                            int frameIndex;
                            if (particle.age < particle.lifetime - 3) {
                                // Non-zero kinds add param to the age before taking it modulo 3,
                                // so particles with different param values start their three-cell
                                // loop at different cells.
                                frameIndex = (particle.age + particle.param) % 3;
                            } else {
                                frameIndex = spriteSheet.columns - (particle.lifetime - particle.age);
                            }
                            spriteSheet.drawCell(frameIndex, particle.posX / 1000, particle.posY / 1000, 0, 3, g);
                        }
                    }
                    // Unlike projectiles, this list keeps whole-pixel positions. Particle kinds
                    // other than 0 and 1 are skipped.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 0) {
                            constants.drawCell(particle.age % constants.columns, particle.posX, particle.posY, 0, 3, g);
                        } else if (particle.kind == 1) {
                            weaponSheet.drawCell(particle.age / 2 % 3, particle.posX, particle.posY, 0, 33, g);
                        }
                    }
                    // The 13-23 window returns first, so the spriteSheet cells of the next check
                    // show only on frames 8-12 and 24-28. effectSheet alternates over three cells,
                    // changing every two frames, 8 px below posY.
                    if (this.frame >= 13 && this.frame <= 23) {
                        effectSheet.drawCell(this.frame / 2 % 3, posX, posY + 8, 0, 33, g);
                        return;
                    }
                    if (this.frame >= 8 && this.frame <= 28) {
                        spriteSheet.drawCell(this.frame % 5, posX, posY + 3, 0, 33, g);
                        return;
                    }
                    break;

                case 4:
                case 230:
                    // The bounds check keeps frames beyond the frameSeq script from indexing past
                    // it; outside the script no weapon cell is drawn.
                    if (this.frame >= 0 && this.frame < frameSeq.length) {
                        weaponSheet.drawAt(frameSeq[this.frame], posX, posY + 4, 0, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        effectSheet.drawAt(particle.age / 2 % effectSheet.frameCount, particle.posX, particle.posY, 0, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // param works as a per-projectile delay: nothing is drawn until age
                        // reaches it.
                        if (particle.age >= particle.param) {
                            if (particle.kind == 0) {
                                spriteSheet.drawAt(0, particle.posX, particle.posY, 0, 3, g);
                            } else if (particle.kind == 1 && spriteSheet.image() != null) {
                                // Kind 1 draws the sheet's first cell with tint rows cut off the
                                // bottom, so a larger tint shows a shorter strip.
                                g.drawRegion(spriteSheet.image(), 0, 0, spriteSheet.cellWidth, spriteSheet.cellHeight - particle.tint, 0, particle.posX, particle.posY, 33);
                            }
                        }
                    }
                    return;

                case 5:
                case 231:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        effectSheet.drawAt(particle.age / 2 % effectSheet.frameCount, particle.posX, particle.posY, 0, 3, g);
                    }
                    // Three fixed windows use rows 0, 1 and 2 of offsets. The x part is multiplied
                    // by dirSign so the offsets follow the facing side. Frames 10-15 show cell 0,
                    // frames 16-17 show cell 1, and frames 18-26 show the constants sequence.
                    if (this.frame >= 10 && this.frame <= 15) {
                        spriteSheet.drawAt(0, posX + offsets[0][0] * dirSign, posY + offsets[0][1], this.facing, 3, g);
                    }
                    if (this.frame > 15 && this.frame <= 17) {
                        spriteSheet.drawAt(1, posX + offsets[1][0] * dirSign, posY + offsets[1][1], this.facing, 3, g);
                    }
                    if (this.frame > 17 && this.frame <= 26) {
                        // (frame - 18) / 3 spreads frames 18-26 over constants cells 0, 1 and 2,
                        // three frames each.
                        constants.drawAt((this.frame - 18) / 3, posX + offsets[2][0] * dirSign, posY + offsets[2][1], this.facing, 3, g);
                        return;
                    }
                    break;

                case 6:
                case 232:
                    if (this.frame >= 20 && this.frame <= 24) {
                        spriteSheet.drawAt((this.frame - 30) / 2, posX, posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 1) {
                            // Kind 1 particles cycle through cells 3, 4 and 5. Other kinds loop
                            // the whole weaponSheet by age.
                            effectSheet.drawAt(3 + particle.age % 3, particle.posX, particle.posY, 0, 3, g);
                        } else {
                            weaponSheet.drawAt(particle.age % weaponSheet.frameCount, particle.posX, particle.posY, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // frameBase / 2 halves the shot's stored frame, so stored values 4 and 5
                        // both draw cell 2.
                        constants.drawAt(shot.frameBase / 2, shot.posX, shot.posY, this.facing, 3, g);
                    }
                    return;

                case 7:
                case 141:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // Each shot's frameBase is handed to drawSheetFrame as the index, along
                        // with the shot's position.
                        drawSheetFrame(g, spriteSheet, shot.frameBase, shot.posX, shot.posY);
                    }
                    return;

                case 9:
                case 53:
                case 163:
                    // For the first three frames only the launch cell is drawn, and the early
                    // return keeps shots hidden until frame 3.
                    if (this.frame < 3) {
                        spriteSheet.drawAt(this.frame, posX, posY, this.facing, 3, g);
                        return;
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // row selects a row of the constants sheet and the shot's age steps
                        // through its columns. For example, columns 4, row 2 and age 6 give cell 8
                        // + 2 = 10.
                        constants.drawAlt(row * constants.columns + shot.age % constants.columns, shot.posX, shot.posY, 0, 3, g);
                        // Kinds 53 and 163 add a randomly chosen weaponSheet cell on every shot
                        // each paint; kind 9 does not.
                        if (kind != 9) {
                            weaponSheet.drawAt(RandomUtil.nextInt(weaponSheet.frameCount), shot.posX, shot.posY, 0, 3, g);
                        }
                    }
                    return;

                case 10:
                case 234:
                    // Everything drawn on state's body in this block is skipped when
                    // isTargetGone(1) reports true; the particle and projectile loops still run.
                    if (!isTargetGone(1)) {
                        if (this.frame >= 7) {
                            // From frame 7 on, each sprite cell holds for two frames: frames 7-8
                            // draw cell 0, 9-10 draw cell 1.
                            spriteSheet.drawAt((this.frame - 7) / 2, state.bodyX, state.bodyY, this.facing, 33, g);
                        }
                        if (this.frame >= 7 && this.frame <= 16) {
                            // The constants overlay is lifted by state.bodyOffset and then moved 5
                            // px back down. It shows only during frames 7-16 and 24-29.
                            constants.drawAt((this.frame - 11) / 2 % constants.frameCount, state.bodyX, state.bodyY - state.bodyOffset + 5, this.facing, 33, g);
                        }
                        if (this.frame >= 24 && this.frame <= 29) {
                            constants.drawAt((2 - (this.frame - 34)) / 2 % constants.frameCount, state.bodyX, state.bodyY - state.bodyOffset + 5, this.facing, 33, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 1) {
                            // Particle kind 1 uses hudSheet cells 3-5. Other kinds loop
                            // effectSheet by age.
                            hudSheet.drawAt(3 + particle.age % 3, particle.posX, particle.posY, 0, 3, g);
                        } else {
                            effectSheet.drawAt(particle.age % effectSheet.frameCount, particle.posX, particle.posY, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        weaponSheet.drawAt(shot.age / 2 % weaponSheet.frameCount, shot.posX, shot.posY, this.facing, 3, g);
                    }
                    return;

                case 11:
                    // During frames 4-11 three layers are drawn: a weaponSheet cell from the
                    // current row at the pivot, a random effectSheet cell at the same pivot, and a
                    // constants cell at posX/posY.
                    if (this.frame > 3 && this.frame < 12) {
                        weaponSheet.drawAlt(row * weaponSheet.columns + this.frame % weaponSheet.columns, pivotX, pivotY, this.facing, 3, g);
                        effectSheet.drawAt(RandomUtil.nextInt(effectSheet.frameCount), pivotX, pivotY, this.facing, 3, g);
                        constants.drawAt(this.frame % constants.frameCount, posX, posY, 0, 33, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        spriteSheet.drawAt(shot.age % spriteSheet.frameCount, shot.posX, shot.posY, 0, 33, g);
                    }
                    return;

                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                    // Kinds whose whole drawing lives in a dedicated helper return right after
                    // calling it.
                    drawLayers(g);
                    return;

                case 13:
                case 258:
                    if (!isTargetGone(1)) {
                        // The sprite uses (frame - 7) / 2, giving cells 0,0,1,1,2,2 over frames
                        // 7-12. The constants overlay runs forward over frames 9-11 (cells 0,1,2)
                        // and backward over frames 18-20 (2,1,0).
                        if (this.frame >= 7 && this.frame <= 12) {
                            spriteSheet.drawAt((this.frame - 7) / 2, state.bodyX, state.bodyY, this.facing, 33, g);
                        }
                        if (this.frame >= 9 && this.frame <= 11) {
                            constants.drawAt((this.frame - 9) % constants.frameCount, state.bodyX, state.bodyY - state.bodyOffset + 5, this.facing, 33, g);
                        }
                        if (this.frame >= 18 && this.frame <= 20) {
                            constants.drawAt((2 - (this.frame - 18)) % constants.frameCount, state.bodyX, state.bodyY - state.bodyOffset + 5, this.facing, 33, g);
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // Kind 13 draws weaponSheet cell 0 for each shot. Kind 258 instead draws a
                        // full-width strip 62 px tall from the top of weaponSheet's image, and
                        // only when that image is non-null.
                        if (kind == 13) {
                            weaponSheet.drawAt(0, shot.posX, shot.posY, this.facing, 3, g);
                        } else if (weaponSheet.image() != null) {
                            g.drawRegion(weaponSheet.image(), 0, 0, weaponSheet.cellWidth, 62, 0, shot.posX, shot.posY, 33);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        effectSheet.drawAt(particle.age % effectSheet.frameCount, particle.posX, particle.posY, 0, 3, g);
                    }
                    return;

                case 16:
                case 51:
                    // Only frames below totalFrames draw. The constants cell follows this.frame
                    // within row, while the spriteSheet cell is a random column of the same row.
                    // That second layer is drawn only when spriteSheet is non-null.
                    if (this.frame < totalFrames) {
                        constants.drawAlt(row * constants.columns + this.frame % constants.columns, posX, posY, this.facing, 3, g);
                        if (spriteSheet != null) {
                            spriteSheet.drawAlt(row * spriteSheet.columns + RandomUtil.nextInt(spriteSheet.columns), posX, posY, this.facing, 3, g);
                            return;
                        }
                    }
                    break;

                case 18:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        constants.drawAt(particle.age / 2 % constants.frameCount, particle.posX, particle.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // Every shot uses cell 0 with this.variant as the transform, rather than
                        // facing.
                        spriteSheet.drawAt(0, shot.posX, shot.posY, this.variant, 3, g);
                    }
                    return;

                case 19:
                    // Frames 1-12 draw on state's body, holding each cell for two frames. The draw
                    // is skipped while isTargetGone(1) is true.
                    if (!isTargetGone(1) && this.frame > 0 && this.frame <= 12) {
                        spriteSheet.drawAt(this.frame / 2 % spriteSheet.frameCount, state.bodyX, state.bodyY, 0, 33, g);
                        return;
                    }
                    break;

                case 20:
                    // Frames 17-24 map to cells 0-3 (two frames each). Nothing is drawn outside
                    // that window.
                    if (this.frame >= 17 && this.frame <= 24) {
                        spriteSheet.drawAt((this.frame - 17) / 2, posX, posY, this.facing, 33, g);
                        return;
                    }
                    break;

                case 22:
                case 98:
                    if (!isTargetGone(1)) {
                        // Frames 0-4 draw constants cells and frames 10-14 draw sprite cells. Both
                        // are lifted by state.bodyOffset, and frames 5-9 show nothing.
                        if (this.frame < 5) {
                            constants.drawAt(this.frame % constants.frameCount, state.bodyX, state.bodyY - state.bodyOffset, 0, 33, g);
                        }
                        if (this.frame >= 10 && this.frame <= 14) {
                            spriteSheet.drawAt(this.frame % spriteSheet.frameCount, state.bodyX, state.bodyY - state.bodyOffset, 0, 33, g);
                            return;
                        }
                    }
                    break;

                case 23:
                    // Cell 3 is held as a still image until this.frame reaches effectDuration.
                    if (this.frame < effectDuration) {
                        spriteSheet.drawAt(3, posX, posY, 0, 3, g);
                        return;
                    }
                    break;

                case 25:
                case 235:
                    // Kinds 25/235 and 26/236 each hand off to their own helper.
                    drawKind25(g);
                    return;

                case 26:
                case 236:
                    drawFrames(g);
                    return;

                case 27:
                    // The sheet swaps every two frames: frames 0-1 use spriteSheet and 2-3 use
                    // constants, repeating. Both draw this.variant as the index.
                    if (this.frame % 4 < 2) {
                        drawSheetFrame(g, spriteSheet, this.variant, posX, posY);
                        return;
                    }
                    drawSheetFrame(g, constants, this.variant, posX, posY);
                    return;

                case 28:
                    spriteSheet.drawAt(this.frame / 2 % spriteSheet.frameCount, posX, posY, 0, 3, g);
                    return;

                case 29:
                    // This kind advances one cell per frame, without stepDivisor. It is drawn 5 px
                    // below state's body point.
                    spriteSheet.drawAt(this.frame % spriteSheet.frameCount, state.bodyX, state.bodyY + 5, this.facing, 33, g);
                    return;

                case 30:
                    // During frames 0-2 the body animates as in the first case group. After that
                    // only constants cell 0 is drawn, at the anchor point.
                    if (this.frame < 3) {
                        spriteSheet.drawAt(this.frame / stepDivisor % spriteSheet.frameCount, posX, posY, this.facing, 3, g);
                        return;
                    }
                    constants.drawAt(0, anchorX, anchorY, this.facing, 3, g);
                    return;

                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    if (this.frame < totalFrames) {
                        constants.drawAlt(row * constants.columns + this.frame % constants.columns, posX, posY, this.facing, 3, g);
                        if (weaponSheet != null) {
                            weaponSheet.drawAt(this.frame % constants.frameCount, posX, posY, this.facing, 3, g);
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        spriteSheet.drawAt(shot.age % spriteSheet.frameCount, shot.posX, shot.posY, this.facing, 3, g);
                        if (weaponSheet != null) {
                            weaponSheet.drawAt(shot.age % weaponSheet.frameCount, shot.posX, shot.posY, this.facing, 3, g);
                        }
                    }
                    return;

                case 32:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        if (particle.kind == 0) {
                            spriteSheet.drawAt(0, particle.posX, particle.posY, this.facing, 33, g);
                        } else {
                            constants.drawAt(particle.age / 2 % constants.frameCount, particle.posX, particle.posY, this.facing, 33, g);
                        }
                    }
                    return;

                case 34:
                    // Needs a non-null state. Frame 0 draws constants cell 0 at posX, half the
                    // body height below posY. Frame 1 draws cell 1 on state's body point.
                    if (this.frame <= 1 && state != null) {
                        if (this.frame == 0) {
                            constants.drawAt(this.frame, posX, posY + state.bodyHeight / 2, this.facing, 33, g);
                        } else {
                            constants.drawAt(this.frame, state.bodyX, state.bodyY, this.facing, 33, g);
                        }
                    }
                    if (this.frame >= 7 && state != null) {
                        // From frame 7, cell 2 is drawn 16 px to one side of the body: right
                        // normally, left when facing is 0. Its y is 2 px below mid-body; for
                        // example bodyY 100 and bodyHeight 40 give y 82.
                        int offsetX = 16;
                        if (this.facing == 0) {
                            offsetX = -16;
                        }
                        spriteSheet.drawAt(2, state.bodyX + offsetX, state.bodyY - state.bodyHeight / 2 + 2, this.facing, 3, g);
                        return;
                    }
                    break;

                case 35:
                    if (this.frame == 0 && state != null) {
                        // Same layout as kind 34, but the side cell starts at frame 5. The
                        // projectile loop still runs afterwards because nothing returns.
                        constants.drawAt(0, posX, posY + state.bodyHeight / 2, this.facing, 33, g);
                    }
                    if (this.frame >= 5 && state != null) {
                        int offsetX = 16;
                        if (this.facing == 0) {
                            offsetX = -16;
                        }
                        spriteSheet.drawAt(2, state.bodyX + offsetX, state.bodyY - state.bodyHeight / 2 + 2, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        constants.drawAt(particle.age / 2, particle.posX, particle.posY, this.facing, 33, g);
                    }
                    return;

                case 39:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        spriteSheet.drawAt(2, shot.posX, shot.posY, this.facing, 33, g);
                    }
                    return;

                case 40:
                    if (this.facing == 0) {
                        // Three bands 6, 4 and 2 px tall, each starting one pixel lower, so each
                        // narrower band lies inside the previous one. The bar spans the horizontal
                        // distance between posX and anchorX; for example posX 100 and anchorX 180
                        // give width 80.
                        g.setColor(-820712);
                        g.fillRect(posX, posY - 3, anchorX - posX, 6);
                        g.setColor(-791797);
                        g.fillRect(posX, posY - 2, anchorX - posX, 4);
                        g.setColor(-1);
                        g.fillRect(posX, posY - 1, anchorX - posX, 2);
                        return;
                    }
                    // For facing other than 0 the bands start at anchorX and run posX - anchorX
                    // wide. With this ordering the width stays positive only when anchorX lies
                    // left of posX.
                    g.setColor(-820712);
                    g.fillRect(anchorX, posY - 3, posX - anchorX, 6);
                    g.setColor(-791797);
                    g.fillRect(anchorX, posY - 2, posX - anchorX, 4);
                    g.setColor(-1);
                    g.fillRect(anchorX, posY - 1, posX - anchorX, 2);
                    return;

                case 45:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // Each shot carries its own flip as the transform, so shots in one volley
                        // can face different ways.
                        spriteSheet.drawAt(1, shot.posX, shot.posY, shot.flip, 3, g);
                    }
                    return;

                case 52:
                case 189:
                case 221:
                    if (this.frame < totalFrames) {
                        constants.drawAlt(row * constants.columns + this.frame % constants.columns, posX, posY, this.facing, 3, g);
                        // The overlay cell is 12 plus a random column. For kind 221, a random coin
                        // toss moves it back four cells.
                        int sprIdx = 12 + RandomUtil.nextInt(spriteSheet.columns);
                        if (kind == 221 && RandomUtil.nextInt(2) == 0) {
                            sprIdx -= 4;
                        }
                        spriteSheet.drawAlt(sprIdx, posX, posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // Each kind step moves four cells back from 12 and age walks forward. For
                        // example, kind 1 at age 2 draws cell 12 - 4 + 2 = 10, and kind 2 at age 0
                        // draws cell 4.
                        spriteSheet.drawAlt(12 - (particle.kind << 2) + particle.age, particle.posX, particle.posY, this.facing, 3, g);
                    }
                    return;

                case 54:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // frameBase 0 marks shots drawn as a still spriteSheet cell. Other shots
                        // loop weaponSheet cells 0-2, changing every two ticks.
                        if (shot.frameBase == 0) {
                            spriteSheet.drawAt(0, shot.posX, shot.posY, shot.flip, 3, g);
                        } else {
                            weaponSheet.drawAt(shot.age / 2 % 3, shot.posX, shot.posY, shot.flip, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Particles in this kind are attached to an owner and follow its body.
                        // They are skipped when the owner is null or reports gone. particle.tint
                        // is passed as the transform, and kind 1 is drawn 5 px lower than kind 0.
                        if (particle.owner != null && !particle.owner.isGone()) {
                            if (particle.kind == 0) {
                                spriteSheet.drawAt(2, particle.owner.bodyX, particle.owner.bodyY - particle.owner.bodyHeight / 2, particle.tint, 3, g);
                            } else if (particle.kind == 1) {
                                constants.drawAt(particle.age / 2 % constants.frameCount, particle.owner.bodyX, particle.owner.bodyY - particle.owner.bodyHeight / 2 + 5, particle.tint, 33, g);
                            }
                        }
                    }
                    return;

                case 57:
                case 64:
                case 66:
                    // Same timed still as kind 23, but showing cell 0.
                    if (this.frame < effectDuration) {
                        spriteSheet.drawAt(0, posX, posY, 0, 3, g);
                        return;
                    }
                    break;

                case 58:
                    spriteSheet.drawAt(2, posX, posY, 0, 3, g);
                    return;

                case 59:
                    if (!isTargetGone(2)) {
                        if (this.frame < 6) {
                            // Frames 0-5 play cells 0-2 on the target's mid-body. Afterwards cell
                            // 3 blinks, drawn only on the first two frames of every four.
                            spriteSheet.drawAt(this.frame / 2, target.bodyX, target.bodyY - target.bodyHeight / 2, 0, 3, g);
                            return;
                        }
                        if (this.frame % 4 < 2) {
                            spriteSheet.drawAt(3, target.bodyX, target.bodyY - target.bodyHeight / 2, 0, 3, g);
                            return;
                        }
                    }
                    break;

                case 60:
                    if (!isTargetGone(2)) {
                        if (this.frame < 9) {
                            // Frames 0-8 play cells 4-6, three frames each. Afterwards cell 7
                            // shows on three of every four frames (hidden when frame % 4 is 3).
                            spriteSheet.drawAt(4 + this.frame / 3, target.bodyX, target.bodyY - target.bodyHeight / 2, 0, 3, g);
                            return;
                        }
                        if (this.frame % 4 < 3) {
                            spriteSheet.drawAt(7, target.bodyX, target.bodyY - target.bodyHeight / 2, 0, 3, g);
                            return;
                        }
                    }
                    break;

                case 62:
                    // Anchored at spawnX/spawnY rather than the current position, so the drawing
                    // stays where the effect began.
                    spriteSheet.drawAt(this.frame / stepDivisor % spriteSheet.frameCount, spawnX, spawnY, 0, 33, g);
                    return;

                case 63:
                case 190:
                case 222:
                    // Both windows map through frame % 10 to cells 0-2, so the same short
                    // animation plays at frames 10-12 and again at 20-22.
                    if ((this.frame >= 20 && this.frame < 23) || (this.frame >= 10 && this.frame < 13)) {
                        spriteSheet.drawAt(this.frame % 10, posX, posY, this.facing, 3, g);
                    }
                    // Only kind 222 draws the particles list. Its index age / 2 has no wrap, so
                    // particles must expire before age / 2 passes effectSheet's last cell.
                    if (kind == 222) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            effectSheet.drawAt(particle.age / 2, particle.posX, particle.posY, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // Each shot combines a constants cell from row, stepped by age, with a
                        // random weaponSheet cell on top.
                        constants.drawAlt(row * constants.columns + shot.age % constants.columns, shot.posX, shot.posY, 0, 3, g);
                        weaponSheet.drawAt(RandomUtil.nextInt(weaponSheet.frameCount), shot.posX, shot.posY, 0, 3, g);
                    }
                    return;

                case 65:
                case 107:
                    if (this.frame < 4) {
                        spriteSheet.drawAt(this.frame / 2, posX, posY, this.facing, 33, g);
                        return;
                    }
                    break;

                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    // The sheet frame from this.variant is shown from frame 10 up to and including
                    // totalFrames.
                    if (this.frame >= 10 && this.frame <= totalFrames) {
                        drawSheetFrame(g, spriteSheet, this.variant, posX, posY);
                        return;
                    }
                    break;

                case 70:
                    // Frames 0-3 show spriteSheet cells 0,0,1,1. After that the constants sheet
                    // loops one cell per frame.
                    if (this.frame < 4) {
                        spriteSheet.drawAt(this.frame / 2, posX, posY, this.facing, 33, g);
                        return;
                    }
                    constants.drawAt(this.frame % constants.frameCount, posX, posY, this.facing, 33, g);
                    return;

                case 72:
                case 92:
                    spriteSheet.drawAt(3, posX, posY, this.facing, 3, g);
                    return;

                case 73:
                case 74:
                    if (this.frame < 2) {
                        spriteSheet.drawAt(0, posX, posY, this.facing, 3, g);
                        return;
                    }
                    break;

                case 75:
                    // The anchor cell appears only on frames 0 and 1. The this.variant cell at the
                    // position is drawn on every frame.
                    if (this.frame < 2) {
                        constants.drawAt(0, anchorX, anchorY, this.facing, 3, g);
                    }
                    spriteSheet.drawAt(this.variant, posX, posY, this.facing, 3, g);
                    return;

                case 77: {
                    int drawX = posX;
                    int drawY = posY;
                    // From frame 8 on, the sprite cell is drawn at the position and the constants
                    // cell 15 px below it.
                    if (this.frame > 7) {
                        spriteSheet.drawAt(0, drawX, drawY, this.facing, 3, g);
                        drawY += 15;
                        constants.drawAt(0, drawX, drawY, this.facing, 3, g);
                        return;
                    }
                    break;
                }

                case 82:
                case 144:
                    // Same stepped animation as the first case group, but it stops after frame
                    // totalFrames; the bound includes that frame.
                    if (this.frame <= totalFrames) {
                        spriteSheet.drawAt(this.frame / stepDivisor % spriteSheet.frameCount, posX, posY, this.facing, 3, g);
                        return;
                    }
                    break;

                case 84:
                case 181:
                case 213:
                    drawShadowLayers(g);
                    return;

                case 85:
                case 182:
                case 214:
                    drawEffectsOverlay(g);
                    return;

                case 86:
                case 157:
                case 183:
                case 215:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // The visible height grows by a third of a cell per tick and is clamped to
                        // one cell. For example, cellHeight 30 gives 10, 20, 30, then 40 clamped
                        // to 30 at age 3.
                        int height = shot.age * spriteSheet.cellHeight / 3 + spriteSheet.cellHeight / 3;
                        if (height > spriteSheet.cellHeight) {
                            height = spriteSheet.cellHeight;
                        }
                        if (spriteSheet.image() != null) {
                            // The source y starts cellHeight - height into the chosen cell, so
                            // only the bottom part of the cell is shown and the strip reveals
                            // upward as height grows. For example, age 0 with cellHeight 30 reads
                            // rows 20-29 of cell 0.
                            g.drawRegion(spriteSheet.image(), 0, spriteSheet.cellHeight - height + shot.age % spriteSheet.frameCount * spriteSheet.cellHeight, spriteSheet.cellWidth, height, 0, shot.posX, shot.posY, 33);
                        }
                    }
                    return;

                case 87:
                case 184:
                case 216:
                    // Four two-frame windows (13-14, 23-24, 29-30, 35-36) each play cells 0 then
                    // 1, 10 px above state's bodyY.
                    if (this.frame > 12 && this.frame < 15) {
                        spriteSheet.drawAt(this.frame - 13, state.bodyX, state.bodyY - 10, this.facing, 33, g);
                        return;
                    }
                    if (this.frame > 22 && this.frame < 25) {
                        spriteSheet.drawAt(this.frame - 23, state.bodyX, state.bodyY - 10, this.facing, 33, g);
                        return;
                    }
                    if (this.frame > 28 && this.frame < 31) {
                        spriteSheet.drawAt(this.frame - 29, state.bodyX, state.bodyY - 10, this.facing, 33, g);
                        return;
                    }
                    if (this.frame > 34 && this.frame < 37) {
                        spriteSheet.drawAt(this.frame - 35, state.bodyX, state.bodyY - 10, this.facing, 33, g);
                        return;
                    }
                    break;

                case 93:
                    // Cells 0-2 play forward on frames 3-5 and backward on frames 9-11 (11 -
                    // frame). Cells 0-1 play on frames 27-28. The first two windows do not return
                    // but never overlap the last.
                    if (this.frame > 2 && this.frame < 6) {
                        spriteSheet.drawAt(this.frame - 3, state.bodyX, state.bodyY - 10, this.facing, 33, g);
                    }
                    if (this.frame > 8 && this.frame < 12) {
                        spriteSheet.drawAt(11 - this.frame, state.bodyX, state.bodyY - 10, this.facing, 33, g);
                    }
                    if (this.frame > 26 && this.frame < 29) {
                        spriteSheet.drawAt(this.frame - 27, state.bodyX, state.bodyY - 10, this.facing, 33, g);
                        return;
                    }
                    break;

                case 94:
                    if (this.frame <= 3) {
                        spriteSheet.drawAt(this.frame / 2, posX, posY, this.facing, 33, g);
                    }
                    if (this.frame > 3 && this.frame <= 7) {
                        // Frames 4-7 replay cells 0,0,1,1 with the transform swapped between 0 and
                        // 2. Any facing other than 0 maps to transform 0.
                        spriteSheet.drawAt((this.frame - 4) / 2, posX, posY, (this.facing == 0 ? 2 : 0), 33, g);
                        return;
                    }
                    break;

                case 95:
                    if (this.frame < 2) {
                        spriteSheet.drawAt(this.frame, posX, posY + 3, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // Frames 0-1 draw cells 0 and 1, 3 px low. Each shot draws the fixed cell
                        // stored in its frameBase.
                        spriteSheet.drawAt(shot.frameBase, shot.posX, shot.posY, this.facing, 3, g);
                    }
                    return;

                case 96:
                    drawShadows(g);
                    return;

                case 97:
                    if (this.frame < 4) {
                        weaponSheet.drawAt(this.frame, posX, posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        if (shot.frameBase == 0) {
                            // Shots here all animate in step with this.frame rather than their own
                            // age. frameBase 0 selects spriteSheet and any other value selects
                            // constants.
                            spriteSheet.drawAt(this.frame % spriteSheet.frameCount, shot.posX, shot.posY, this.facing, 3, g);
                        } else {
                            constants.drawAt(this.frame % constants.frameCount, shot.posX, shot.posY, this.facing, 3, g);
                        }
                    }
                    return;

                case 99: {
                    // Only frames 0-7 draw, with step cycling 0-3 twice. The lower copy sits at
                    // posY + 5 - 2*step and the upper copy 20 px higher; for example step 2 gives
                    // posY + 1 and posY - 19.
                    int step = this.frame % 4;
                    if (step < 4 && this.frame < 8) {
                        spriteSheet.drawAt(step, posX, posY - (step << 1) + 5, this.facing, 3, g);
                        int mirrored = 1;
                        // The upper copy uses transform 1, or 3 when facing is 2, so it differs
                        // from the lower copy's facing transform.
                        if (this.facing == 2) {
                            mirrored = 3;
                        }
                        spriteSheet.drawAt(step, posX, posY - (step << 1) - 15, mirrored, 3, g);
                        return;
                    }
                    break;
                }

                case 100:
                    if (this.frame >= 5 && this.frame <= 11) {
                        spriteSheet.drawAt(0, state.bodyX, state.bodyY, this.facing, 33, g);
                        return;
                    }
                    break;

                case 101:
                    if (this.frame >= 6 && this.frame <= 15) {
                        // For frames 6-15, (frame - 2) % 4 gives steps 0,1,2,3,0,1,2,3,0,1. The
                        // pair is placed at state's body, shifted by anchorX and raised to
                        // mid-body, with the same 20 px split as kind 99.
                        int step = (this.frame - 2) % 4;
                        spriteSheet.drawAt(step, state.bodyX + anchorX, state.bodyY - state.bodyHeight / 2 - (step << 1) + 5, this.facing, 3, g);
                        int mirrored = 1;
                        if (this.facing == 2) {
                            mirrored = 3;
                        }
                        spriteSheet.drawAt(step, state.bodyX + anchorX, state.bodyY - state.bodyHeight / 2 - (step << 1) - 15, mirrored, 3, g);
                        return;
                    }
                    break;

                case 102:
                    if (this.frame < 4) {
                        weaponSheet.drawAt(this.frame, posX, posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        spriteSheet.drawAt(shot.age % spriteSheet.frameCount, shot.posX, shot.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // Adding kind to age offsets each particle's starting cell, so particles
                        // spawned on the same tick do not flash the same cell.
                        constants.drawAt((particle.age + particle.kind) % constants.frameCount, particle.posX, particle.posY, this.facing, 3, g);
                    }
                    return;

                case 103:
                    if (this.frame < 4) {
                        constants.drawAt(0, posX, posY, this.facing, 33, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        byte transform = this.facing;
                        // Each projectile's kind is its cell. Kind 2 forces transform 5; the
                        // others use facing.
                        if (particle.kind == 2) {
                            transform = 5;
                        }
                        spriteSheet.drawAt(particle.kind, particle.posX, particle.posY, transform, 3, g);
                    }
                    return;

                case 104:
                    // The launch cell flickers, drawn only on odd frames below 8 (1, 3, 5, 7).
                    if (this.frame < 8 && this.frame % 2 == 1) {
                        constants.drawAt(0, posX, posY, this.facing, 33, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // Kind 4 reuses the constants cell. Kind 2 keeps cell 2 but with transform
                        // 5. Kind 3 draws cell 2 with the particle's tint as transform. Any other
                        // kind draws its own kind as the cell.
                        if (particle.kind == 4) {
                            constants.drawAt(0, particle.posX, particle.posY, this.facing, 33, g);
                        } else {
                            int transform = particle.tint;
                            int frameIndex = particle.kind;
                            if (particle.kind == 2) {
                                transform = 5;
                            } else if (particle.kind == 3) {
                                frameIndex = 2;
                            }
                            spriteSheet.drawAt(frameIndex, particle.posX, particle.posY, transform, 3, g);
                        }
                    }
                    return;

                case 106:
                    // Before frame 10 the projectiles always show. From then on they show only
                    // when frame % 4 is 2 or 3, making them blink. Each cell is offset by the
                    // projectile's kind.
                    if (this.frame < 10 || (this.frame % 4) > 1) {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle particle = (Particle) projectiles.get(i);
                            spriteSheet.drawAt((this.frame / 2 + particle.kind) % 3, particle.posX, particle.posY, this.facing, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // In this kind the particles list holds Shot objects. Each is drawn 4 px
                        // up, with a constants cell 4 px below it on even ages.
                        Shot shot = (Shot) particles.get(i);
                        spriteSheet.drawAt((this.frame + shot.frameBase) % 3, shot.posX, shot.posY - 4, this.facing, 3, g);
                        if ((shot.age % 2) == 0) {
                            constants.drawAt(0, shot.posX, shot.posY + 4, this.facing, 3, g);
                        }
                    }
                    return;

                case 108:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // tint sets how many frames each cell is held and kind offsets the start.
                        // For example, kind 1, tint 3 and frame 7 give cell 1 + 2 = 3. tint must
                        // be non-zero here.
                        spriteSheet.drawAt((particle.kind + this.frame / particle.tint) % spriteSheet.frameCount, particle.posX, particle.posY, this.facing, 3, g);
                    }
                    return;

                case 109:
                    drawKind109(g);
                    return;

                case 110:
                    drawKind110(g);
                    return;

                case 111:
                    drawKind111(g);
                    return;

                case 112:
                    spriteSheet.drawAt(this.frame / stepDivisor % spriteSheet.frameCount, posX, posY, this.facing, 3, g);
                    return;

                case 113:
                case 150:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        spriteSheet.drawAt(this.frame % spriteSheet.frameCount, shot.posX, shot.posY, this.facing, 3, g);
                    }
                    return;

                case 114:
                case 115:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        spriteSheet.drawAt(4, shot.posX, shot.posY, this.facing, 3, g);
                    }
                    return;

                case 116:
                    if (this.frame >= 11 && this.frame <= 16) {
                        spriteSheet.drawAt((this.frame - 11) / 3, posX + anchorX, posY, this.facing, 3, g);
                        return;
                    }
                    if (this.frame >= 26 && this.frame <= 31) {
                        spriteSheet.drawAt((this.frame - 26) / 3, posX + anchorX, posY, this.facing, 3, g);
                        return;
                    }
                    break;

                case 117:
                    drawTopSprites(g);
                    return;

                case 118:
                    // When members holds more than one entry, each projectile is drawn by its own
                    // age and tint. Otherwise a single cell is drawn at the position, advancing
                    // every two frames with no wrap.
                    if (members.size() > 1) {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle particle = (Particle) projectiles.get(i);
                            spriteSheet.drawAt(particle.age / 2, particle.posX, particle.posY, particle.tint, 3, g);
                        }
                        return;
                    }
                    spriteSheet.drawAt(this.frame / 2, posX, posY, this.facing, 3, g);
                    return;

                case 119:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        spriteSheet.drawAt(0, shot.posX, shot.posY, shot.flip, 3, g);
                        constants.drawAt(0, shot.posX, shot.posY + 30, shot.flip, 3, g);
                        // Each shot stacks a spriteSheet cell and a constants cell 30 px lower,
                        // both using the shot's flip. On even frames a random weaponSheet cell
                        // trails 25 px behind: left for flip 0, right with transform 2 for flip 2.
                        // Other flips draw no trail.
                        if (this.frame % 2 == 0) {
                            if (shot.flip == 0) {
                                weaponSheet.drawAt(RandomUtil.nextInt(2), shot.posX - 25, shot.posY, 0, 3, g);
                            } else if (shot.flip == 2) {
                                weaponSheet.drawAt(RandomUtil.nextInt(2), shot.posX + 25, shot.posY, 2, 3, g);
                            }
                        }
                    }
                    return;

                case 120:
                    // Frames 0-9 draw constants cell 0 at offsets row 2. Frames 10-11 pair sprite
                    // cell 0 (row 0) with constants cell 1 (row 3). Frames 12-13 pair sprite cell
                    // 1 (row 1) with constants cell 2 (row 4). Unlike kind 5, these offsets are
                    // not multiplied by dirSign.
                    if (this.frame <= 9) {
                        constants.drawAt(0, posX + offsets[2][0], posY + offsets[2][1], this.facing, 3, g);
                    } else if (this.frame >= 10 && this.frame <= 11) {
                        spriteSheet.drawAt(0, posX + offsets[0][0], posY + offsets[0][1], this.facing, 3, g);
                        constants.drawAt(1, posX + offsets[3][0], posY + offsets[3][1], this.facing, 3, g);
                    } else if (this.frame >= 12 && this.frame <= 13) {
                        spriteSheet.drawAt(1, posX + offsets[1][0], posY + offsets[1][1], this.facing, 3, g);
                        constants.drawAt(2, posX + offsets[4][0], posY + offsets[4][1], this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // The projectile's kind is its weaponSheet cell.
                        weaponSheet.drawAt(particle.kind, particle.posX, particle.posY, this.facing, 33, g);
                    }
                    return;

                case 121:
                    if (this.frame >= 13) {
                        // From frame 13 on, the sprite advances one cell every two frames and
                        // wraps at frameCount.
                        spriteSheet.drawAt(this.frame / 2 % spriteSheet.frameCount, posX, posY, this.facing, 3, g);
                        return;
                    }
                    break;

                case 122:
                    if (this.frame >= 16) {
                        spriteSheet.drawAt(this.frame / 2 % spriteSheet.frameCount, posX, posY, this.facing, 3, g);
                        // From frame 16, constants cells 0 and 1 alternate every two frames at the
                        // anchor point, alongside the looping body cell.
                        constants.drawAt(this.frame / 2 % 2, anchorX, anchorY, this.facing, 0, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        weaponSheet.drawAt(shot.age % weaponSheet.frameCount, shot.posX, shot.posY, this.facing, 33, g);
                    }
                    return;

                case 123:
                case 185:
                case 217:
                    // hudSheet cell 0 flashes on state's body during frames 9-11 and 24-26. The
                    // main cells show on frames up to 11 and from 26, so they are hidden during
                    // 12-25.
                    if ((this.frame >= 9 && this.frame <= 11) || (this.frame >= 24 && this.frame <= 26)) {
                        hudSheet.drawAt(0, state.bodyX, state.bodyY, this.facing, 33, g);
                    }
                    if (this.frame <= 11 || this.frame >= 26) {
                        // Kinds 185 and 217 draw through drawAlt, 5 px along dirSign, and 217
                        // shifts two cells further along the sheet.
                        if (kind != 185 && kind != 217) {
                            spriteSheet.drawAt(this.frame / 2 % spriteSheet.frameCount, posX, posY, this.facing, 3, g);
                        } else {
                            int frameIndex = this.frame / 2 % spriteSheet.frameCount;
                            if (kind == 217) {
                                frameIndex += 2;
                            }
                            spriteSheet.drawAlt(frameIndex, posX + dirSign * 5, posY, this.facing, 3, g);
                        }
                        constants.drawAt(this.frame / 2 % 2, anchorX, anchorY, this.facing, 0, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // Each projectile plays two three-cell bursts. effectSheet covers ages 0-5
                        // and weaponSheet ages 3-8, so they overlap. For example, age 4 draws
                        // weapon cell 0 and effect cell 2.
                        if (particle.age >= 3 && (particle.age - 3) / 2 < 3) {
                            weaponSheet.drawAt((particle.age - 3) / 2, particle.posX, particle.posY, this.facing, 3, g);
                        }
                        if (particle.age / 2 < 3) {
                            effectSheet.drawAt(particle.age / 2, particle.posX, particle.posY, this.facing, 3, g);
                        }
                    }
                    return;

                case 124:
                case 186:
                case 218:
                    // Cell 0 sits on state's body, lifted by bodyOffset, for frames 0 through 5
                    // only.
                    if (this.frame >= 0 && this.frame <= 5) {
                        spriteSheet.drawAt(0, state.bodyX, state.bodyY - state.bodyOffset, this.facing, 33, g);
                        return;
                    }
                    break;

                case 125:
                case 162:
                case 187:
                    // Drawn for as long as state.active holds, whatever the frame.
                    if (state.active) {
                        spriteSheet.drawAt(0, state.bodyX, state.bodyY - state.bodyOffset, this.facing, 33, g);
                        return;
                    }
                    break;

                case 126:
                case 159:
                case 192:
                    for (int i = 0; i < projectiles.size(); i++) {
                        spriteSheet.drawAt(2, posX, posY, 0, 3, g);
                    }
                    if (state.active) {
                        constants.drawAt(0, state.bodyX, state.bodyY - state.bodyOffset, this.facing, 33, g);
                        return;
                    }
                    break;

                case 127:
                case 193:
                case 225:
                    if (this.frame >= 7 && this.frame <= 15) {
                        // Frames 7-15 draw on a point 40 px along dirSign from the body and 10 px
                        // above mid-body. From frame 15, the constants cell cycles through
                        // frameSeq, wrapping at its length, with weaponSheet cell 0 drawn 50 px
                        // below. Frame 15 draws both.
                        spriteSheet.drawAt(this.frame / 2 % spriteSheet.frameCount, state.bodyX + dirSign * 40, state.bodyY - state.bodyHeight / 2 - 10, this.facing, 3, g);
                    }
                    if (this.frame >= 15) {
                        weaponSheet.drawAt(0, posX, posY + 50, this.facing, 3, g);
                        constants.drawAt(frameSeq[this.frame / 2 % frameSeq.length], posX, posY, this.facing, 3, g);
                        return;
                    }
                    break;

                case 133:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // frameBase offsets each shot's animation phase, and its position is
                        // jittered by RandomUtil.nextOffset(3) on every paint, so the shots shake
                        // in place.
                        spriteSheet.drawAt((shot.frameBase + shot.age / 2) % spriteSheet.frameCount, shot.posX + RandomUtil.nextOffset(3), shot.posY + RandomUtil.nextOffset(3), shot.flip, 3, g);
                    }
                    if (this.frame >= 2 && this.frame <= 4) {
                        constants.drawAt(this.frame - 7, posX + dirSign * 17, posY, (this.facing == 2 ? 0 : 2), 3, g);
                    }
                    if (this.frame >= 10 && this.frame <= 12) {
                        constants.drawAt(this.frame - 15, posX + dirSign * 17, posY, (this.facing == 2 ? 0 : 2), 3, g);
                        return;
                    }
                    break;

                case 134:
                case 135:
                    // effectSheet is only used when present. Its particle cells start at 1 and
                    // advance every two ticks.
                    if (effectSheet != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle particle = (Particle) particles.get(i);
                            effectSheet.drawAt(1 + particle.age / 2, particle.posX, particle.posY, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // A shot with tint 1 draws a fixed weaponSheet cell chosen by frameBase.
                        // Other shots animate through spriteSheet. Both are jittered by
                        // RandomUtil.nextOffset(5).
                        if (shot.tint == 1) {
                            weaponSheet.drawAlt(shot.frameBase % weaponSheet.frameCount, shot.posX + RandomUtil.nextOffset(5), shot.posY + RandomUtil.nextOffset(5), shot.flip, 3, g);
                        } else {
                            spriteSheet.drawAt((shot.frameBase + shot.age / 2) % spriteSheet.frameCount, shot.posX + RandomUtil.nextOffset(5), shot.posY + RandomUtil.nextOffset(5), shot.flip, 3, g);
                        }
                    }
                    if (this.frame >= 2 && this.frame <= 4) {
                        constants.drawAt(this.frame - 7, posX + dirSign * 17, posY, (this.facing == 2 ? 0 : 2), 3, g);
                    }
                    if (this.frame >= 5 && this.frame <= 7) {
                        constants.drawAt(this.frame - 15, posX + dirSign * 17, posY, (this.facing == 2 ? 0 : 2), 3, g);
                    }
                    // This last window reads state.bodyOffset, so it is guarded by isTargetGone(1)
                    // while the two windows before it are not.
                    if (!isTargetGone(1) && this.frame >= 10 && this.frame <= 13) {
                        constants.drawAt(this.frame - 15, posX + dirSign * 17, posY - state.bodyOffset, (this.facing == 2 ? 0 : 2), 3, g);
                        return;
                    }
                    break;

                case 136:
                    // The constants cell appears only on frames 4, 10 and 14, and the sprite cell
                    // only on frames 1, 3, 11 and 13. Every other frame leaves the switch after
                    // the first check.
                    if (this.frame == 4 || this.frame == 10 || this.frame == 14) {
                        constants.drawAt(0, state.bodyX, state.bodyY, this.facing, 33, g);
                    }
                    if (this.frame != 1 && this.frame != 3 && this.frame != 11 && this.frame != 13) {
                        break;
                    }
                    spriteSheet.drawAt(0, state.bodyX, state.bodyY, 0, 33, g);
                    return;

                case 137:
                case 138:
                    // Same single-frame pattern as kind 136: constants on frames 2, 13 and 18,
                    // sprite on 3, 12 and 19.
                    if (this.frame == 2 || this.frame == 13 || this.frame == 18) {
                        constants.drawAt(0, state.bodyX, state.bodyY, this.facing, 33, g);
                    }
                    if (this.frame != 3 && this.frame != 12 && this.frame != 19) {
                        break;
                    }
                    spriteSheet.drawAt(0, state.bodyX, state.bodyY, 0, 33, g);
                    return;

                case 139:
                    if (this.frame > 2 && this.frame < 16) {
                        // Frames 3-15 draw the three pivot and position layers. Each shot gets a
                        // random effectSheet cell, shifted by RandomUtil.nextOffset(10) sideways
                        // and raised by RandomUtil.nextInt(10).
                        weaponSheet.drawAlt(row * weaponSheet.columns + this.frame % weaponSheet.columns, pivotX, pivotY, this.facing, 3, g);
                        effectSheet.drawAt(RandomUtil.nextInt(effectSheet.frameCount), pivotX, pivotY, this.facing, 3, g);
                        constants.drawAt(this.frame % constants.frameCount, posX, posY, 0, 33, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        spriteSheet.drawAt(shot.age % spriteSheet.frameCount, shot.posX, shot.posY, 0, 33, g);
                        effectSheet.drawAt(RandomUtil.nextInt(effectSheet.frameCount), shot.posX + RandomUtil.nextOffset(10), shot.posY - RandomUtil.nextInt(10), 0, 33, g);
                    }
                    return;

                case 140:
                    if (this.frame > 2 && this.frame < 18) {
                        weaponSheet.drawAlt(row * weaponSheet.columns + (this.frame % weaponSheet.columns), pivotX, pivotY, this.facing, 3, g);
                        effectSheet.drawAt(RandomUtil.nextInt(effectSheet.frameCount), pivotX, pivotY, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // overlaySheets[2] loops each shot by age.
                        overlaySheets[2].drawAt(shot.age % overlaySheets[2].frameCount, shot.posX, shot.posY, 0, 3, g);
                    }
                    // During frames 32-36, unless RandomUtil.nextInt(4) returns 0, a random number
                    // of overlaySheets[1] cells from RandomUtil.nextRange(1, 5) are scattered 70
                    // px above the target's bodyY.
                    if (this.frame >= 32 && this.frame <= 36 && !isTargetGone(2) && RandomUtil.nextInt(4) != 0) {
                        int count = RandomUtil.nextRange(1, 5);
                        for (int i = 0; i < count; i++) {
                            // Each drop lands RandomUtil.nextBetween(0, 25) px right of the
                            // target's bodyX.
                            int dropX = RandomUtil.nextBetween(0, 25) + target.bodyX;
                            overlaySheets[1].drawAt(RandomUtil.nextInt(overlaySheets[1].frameCount), dropX, target.bodyY - 70, 0, 0, g);
                        }
                    }
                    // Over frames 20-38 the overlay shows cell 0 on frames 20-23 and 36-38, cell 1
                    // on frames 24-27, and cell 2 on frames 28-35, 60 px above the target's bodyY.
                    if (this.frame >= 20 && this.frame <= 38) {
                        if (this.frame >= 24 && this.frame < 36) {
                            if (this.frame < 28) {
                                overlaySheets[0].drawAt(1, target.bodyX, target.bodyY - 60, 0, 33, g);
                                return;
                            }
                            if (this.frame < 36) {
                                overlaySheets[0].drawAt(2, target.bodyX, target.bodyY - 60, 0, 33, g);
                                return;
                            }
                            break;
                        }
                        overlaySheets[0].drawAt(0, target.bodyX, target.bodyY - 60, 0, 33, g);
                        return;
                    }
                    break;

                case 142:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // Shot positions here are stored in tenths of a pixel (posX 1234 draws at
                        // x 123). frameBase offsets each shot's phase against the shared
                        // this.frame.
                        spriteSheet.drawAt((shot.frameBase + this.frame) % spriteSheet.frameCount, shot.posX / 10, shot.posY / 10, shot.flip, 3, g);
                    }
                    return;

                case 147:
                    spriteSheet.drawAt(5, posX, posY, this.facing, 3, g);
                    return;

                case 149: {
                    int frameIndex = this.frame;
                    // The frame is clamped so the cells play 0, 1, 2 and then hold on 2 for the
                    // rest of the effect.
                    if (frameIndex > 2) {
                        frameIndex = 2;
                    }
                    spriteSheet.drawAt(frameIndex, posX, posY, this.facing, 3, g);
                    return;
                }

                case 151:
                case 152:
                case 153:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // this.variant picks a group of three cells, and the first two of the
                        // group alternate every two frames. For example, variant 1 alternates
                        // cells 3 and 4.
                        spriteSheet.drawAt(this.variant * 3 + this.frame / 2 % 2, shot.posX, shot.posY, this.facing, 3, g);
                    }
                    return;

                case 154:
                    spriteSheet.drawAt(this.frame % spriteSheet.frameCount, posX, posY, this.facing, 3, g);
                    return;

                case 155:
                    if (this.frame < 2 || this.frame > 5) {
                        // pivotX is used as a horizontal offset from posX. The sprite shows on
                        // frames 0-1 and from frame 6.
                        spriteSheet.drawAt(this.frame % spriteSheet.frameCount, posX + pivotX, posY, this.facing, 3, g);
                    }
                    if (this.frame < 6 && this.frame > 1) {
                        // Frames 2-5 draw constants cells 0, 1, 1, 0, with no transform. The +1
                        // from frame 4 on holds cell 1 for a second frame.
                        constants.drawAt((this.frame + (this.frame > 3 ? 1 : 0)) % 2, posX + pivotX, posY, 0, 3, g);
                        return;
                    }
                    break;

                case 158:
                case 177:
                    if (this.frame >= 20 && this.frame <= 25) {
                        spriteSheet.drawAt(0, state.bodyX, state.bodyY - state.bodyOffset, this.facing, 33, g);
                        return;
                    }
                    break;

                case 160:
                    drawKind160(g);
                    return;

                case 161:
                    drawFlash(g);
                    return;

                case 164:
                case 227:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        if (particle.tint == 0) {
                            spriteSheet.drawAt(particle.kind, particle.posX, particle.posY, this.facing, 3, g);
                        } else {
                            constants.drawAt(particle.kind, particle.posX, particle.posY, this.facing, 3, g);
                        }
                    }
                    return;

                case 165:
                case 166: {
                    // step cycles 0-5, changing every two frames, and only steps 0 and 1 draw.
                    // Each 12-frame cycle therefore shows cells 0,0,1,1 and then nothing for eight
                    // frames.
                    int step = this.frame / 2 % 6;
                    if (step < 2) {
                        spriteSheet.drawAt(step, posX, posY, this.facing, 33, g);
                        return;
                    }
                    break;
                }

                case 167:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        weaponSheet.drawAt(particle.kind, particle.posX, particle.posY, 0, 33, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        effectSheet.drawAlt(particle.age / 3, particle.posX, particle.posY, 0, 33, g);
                    }
                    if (this.frame >= 4 && this.frame <= 5) {
                        // The hudSheet strip is drawn from the top of its image, full height on
                        // frame 4 and half height on frame 5 (cellHeight divided by frame - 3).
                        g.drawRegion(hudSheet.image(), 0, 0, hudSheet.cellWidth, hudSheet.cellHeight / (this.frame - 3), 0, anchorX, anchorY, 33);
                    }
                    if (this.frame > 4) {
                        // Over the last three frames before totalFrames the weapon cell counts
                        // down to 0, and it holds cell 3 before that. For example, totalFrames 20
                        // gives frame 17 -> cell 3, 18 -> 2, 19 -> 1, 20 -> 0.
                        if (this.frame > totalFrames - 4) {
                            weaponSheet.drawAt(totalFrames - this.frame, anchorX, anchorY, 0, 33, g);
                        } else {
                            weaponSheet.drawAt(3, anchorX, anchorY, 0, 33, g);
                        }
                    }
                    if (this.frame < 8) {
                        // Frames 0-7 play constants cells 0-3, two frames each, at the anchor
                        // point.
                        constants.drawAt(this.frame / 2, anchorX, anchorY, 0, 33, g);
                        return;
                    }
                    break;

                case 168:
                    if (this.frame < 12) {
                        // Frames 0-11 read arcTable rows 0-5 (one per two frames). Columns 1 and 2
                        // supply the x and y offset, so arcTable needs at least six rows of three
                        // entries.
                        int offsetX = arcTable[this.frame / 2][1];
                        int offsetY = arcTable[this.frame / 2][2];
                        int transform = 0;
                        // When state faces direction 2, the x offset is negated and transform 2 is
                        // used, so the arc mirrors to the other side.
                        if (!isTargetGone(1) && state.direction == 2) {
                            transform = 2;
                            offsetX = -arcTable[this.frame / 2][1];
                        }
                        spriteSheet.drawAlt(this.frame / 2 % spriteSheet.frameCount, posX + offsetX, posY + offsetY, transform, 3, g);
                        return;
                    }
                    break;

                case 169:
                case 237:
                    if (this.frame <= 20 && !isTargetGone(1)) {
                        // For the first 21 frames a random hudSheet cell flickers 3 px below
                        // state's mid-body.
                        hudSheet.drawAt(RandomUtil.nextInt(hudSheet.frameCount), state.bodyX, state.bodyY - state.bodyHeight / 2 + 3, 0, 3, g);
                    }
                    // Odd-indexed columns are drawn behind the beam, even-indexed ones in front of it.
                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 1) {
                            Particle particle = (Particle) particles.get(i);
                            // The particle's kind selects the row, and the column advances every
                            // two ticks of GameClock.tick rather than this.frame. Positions are
                            // stored in tenths of a pixel.
                            constants.drawAlt(particle.kind * constants.columns + GameClock.tick / 2 % constants.columns, particle.posX / 10, particle.posY / 10, 0, 3, g);
                            for (int segment = 0; segment < 4; segment++) {
                                // Four copies of the row's first cell are stacked 73 px apart
                                // going up. Each copy is randomly mirrored between transform 0 and
                                // 2 on every paint.
                                spriteSheet.drawAlt(particle.kind * spriteSheet.columns, particle.posX / 10, particle.posY / 10 - segment * 73, RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }
                    if (this.frame > 16) {
                        // inset is 0 on even ticks and 2 on odd ticks. It narrows the three inner
                        // strips by 2 px per side, so the beam core flickers.
                        int inset = GameClock.tick % 2 << 1;
                        // The glow at the beam's base is drawn only when anchorY is 0.
                        if (anchorY == 0) {
                            effectSheet.drawAlt(GameClock.tick / 3 % effectSheet.frameCount, posX, posY + 7, 0, 3, g);
                        }
                        // The six strips are drawn widest first, each narrower one overwriting the
                        // middle of the one before. All are centred on posX: the first starts at
                        // posX - 16 with width 32, the second at posX - 14 with width 28. Each is
                        // 360 px tall, running from posY - 350 - anchorY.
                        g.setColor(-16369695);
                        g.fillRect(posX - 20 - -4, posY - 350 - anchorY, 32, 360);
                        g.setColor(-16745233);
                        g.fillRect(posX - 18 - -4, posY - 350 - anchorY, 28, 360);
                        g.setColor(-5116164);
                        g.fillRect(posX - 16 - -4, posY - 350 - anchorY, 24, 360);
                        g.setColor(-16745233);
                        g.fillRect(posX - 14 - -4 + inset, posY - 350 - anchorY, 20 - (inset << 1), 360);
                        g.setColor(-5116164);
                        g.fillRect(posX - 12 - -4 + inset, posY - 350 - anchorY, 16 - (inset << 1), 360);
                        g.setColor(-262402);
                        g.fillRect(posX - 10 - -4 + inset, posY - 350 - anchorY, 12 - (inset << 1), 360);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        weaponSheet.drawAt(particle.age / 2, particle.posX, particle.posY, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 0) {
                            Particle particle = (Particle) particles.get(i);
                            constants.drawAlt(particle.kind * constants.columns + GameClock.tick / 2 % constants.columns, particle.posX / 10, particle.posY / 10, 0, 3, g);
                            for (int segment = 0; segment < 4; segment++) {
                                spriteSheet.drawAlt(particle.kind * spriteSheet.columns, particle.posX / 10, particle.posY / 10 - segment * 73, RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }
                    return;

                case 170:
                case 238:
                    if (this.frame <= 20 && !isTargetGone(1)) {
                        hudSheet.drawAt(RandomUtil.nextInt(hudSheet.frameCount), state.bodyX, state.bodyY - state.bodyHeight / 2 + 3, 0, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // Shots share one transform: 2 when facing is 2, otherwise 0.
                        int transform = 0;
                        if (this.facing == 2) {
                            transform = 2;
                        }
                        // Before age reaches shot.threshold the shot draws its cell (row scale,
                        // column frameBase). From threshold on it is shown only for eight ticks as
                        // a strip cropped to shot.tint rows. Both phases skip ticks where age % 5
                        // is 2, giving a periodic flicker.
                        if (shot.age >= shot.threshold) {
                            if (spriteSheet.image() != null && shot.age % 5 != 2 && shot.age < shot.threshold + 8) {
                                // Source x is frameBase * cellWidth and source y is scale *
                                // cellHeight. This is the same cell that drawAlt picks in the
                                // other branch.
                                g.drawRegion(spriteSheet.image(), shot.frameBase * spriteSheet.cellWidth, shot.scale * spriteSheet.cellHeight, spriteSheet.cellWidth, shot.tint, transform, shot.posX, shot.posY, 33);
                            }
                        } else if ((shot.age % 5) != 2) {
                            spriteSheet.drawAlt(shot.scale * spriteSheet.columns + shot.frameBase, shot.posX, shot.posY, transform, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        effectSheet.drawAlt(particle.kind * effectSheet.columns + GameClock.tick / 2 % effectSheet.columns, particle.posX / 10, particle.posY / 10, 0, 3, g);
                        for (int segment = 0; segment < 4; segment++) {
                            weaponSheet.drawAlt(particle.kind * weaponSheet.columns, particle.posX / 10, particle.posY / 10 - segment * 73, RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, g);
                        }
                    }
                    return;

                case 171:
                case 239:
                    // The body effect shows on frames 0-8 and 13-19, with a gap during 9-12. It is
                    // placed bodyOffset below bodyY, unlike most kinds, which subtract bodyOffset.
                    if (this.frame < 20 && !isTargetGone(1) && (this.frame <= 8 || this.frame >= 13)) {
                        effectSheet.drawAt(this.frame / 2 % effectSheet.frameCount, state.bodyX, state.bodyY + state.bodyOffset, this.facing, 33, g);
                    }
                    // Particles behind the beam first, the rest after it.
                    for (int i = projectiles.size() - 1; i >= 0; i--) {
                        Particle particle = (Particle) projectiles.get(i);
                        // This pass and the one after the beam split the list between them by
                        // param. Kind 0 with param 2 or more and kind 1 with param 3 go behind the
                        // beam, and the rest go in front. Kinds other than 0 and 1 are never
                        // drawn, and positions are in thousandths.
                        if (particle.kind == 0 && particle.param >= 2) {
                            spriteSheet.drawAt(particle.age / 2 % spriteSheet.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 33, g);
                        } else if (particle.kind == 1 && particle.param == 3) {
                            constants.drawAt(particle.age / 2 % constants.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 33, g);
                        }
                    }
                    // The beam spans anchorY pixels up from posY, from frame 7 until totalFrames.
                    // For example, posY 300 and anchorY 200 give rows 100-299.
                    if (this.frame > 6 && this.frame < totalFrames) {
                        int inset = GameClock.tick % 2 << 1;
                        weaponSheet.drawAt(GameClock.tick / 3 % weaponSheet.frameCount, posX, posY - 3, 0, 3, g);
                        g.setColor(-54784);
                        // The strips use the same centring and odd-tick inset as kind 169, but
                        // with height anchorY instead of a fixed 360.
                        g.fillRect(posX - 20 - -4, posY - anchorY, 32, anchorY);
                        g.setColor(-31744);
                        g.fillRect(posX - 18 - -4, posY - anchorY, 28, anchorY);
                        g.setColor(-12032);
                        g.fillRect(posX - 16 - -4, posY - anchorY, 24, anchorY);
                        g.setColor(-31744);
                        g.fillRect(posX - 14 - -4 + inset, posY - anchorY, 20 - (inset << 1), anchorY);
                        g.setColor(-12032);
                        g.fillRect(posX - 12 - -4 + inset, posY - anchorY, 16 - (inset << 1), anchorY);
                        g.setColor(-131);
                        g.fillRect(posX - 10 - -4 + inset, posY - anchorY, 12 - (inset << 1), anchorY);
                    }
                    for (int i = projectiles.size() - 1; i >= 0; i--) {
                        Particle particle = (Particle) projectiles.get(i);
                        if (particle.kind == 0 && particle.param < 2) {
                            spriteSheet.drawAt(particle.age / 2 % spriteSheet.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 33, g);
                        } else if (particle.kind == 1 && particle.param != 3) {
                            constants.drawAt(particle.age / 2 % constants.frameCount, particle.posX / 1000, particle.posY / 1000, 0, 33, g);
                        }
                    }
                    return;

                case 172:
                case 240:
                    if (this.frame < 20 && !isTargetGone(1) && (this.frame <= 8 || this.frame >= 13)) {
                        spriteSheet.drawAt(this.frame / 2 % spriteSheet.frameCount, state.bodyX, state.bodyY + state.bodyOffset, this.facing, 33, g);
                        return;
                    }
                    break;

                case 173:
                    drawBackSprites(g);
                    return;

                case 174:
                    // From frame 4 through totalFrames, cell 0 shows on frames 4-5 and cell 1
                    // afterwards. It is placed 36 px along dirSign and 25 px above bodyY, using
                    // state.transform.
                    if (this.frame >= 4 && this.frame <= totalFrames && !isTargetGone(1)) {
                        int frameIndex = 1;
                        if (this.frame < 6) {
                            frameIndex = 0;
                        }
                        spriteSheet.drawAt(frameIndex, state.bodyX + dirSign * 36, state.bodyY - 25, state.transform, 3, g);
                        return;
                    }
                    break;

                case 175:
                    drawKind175(g);
                    return;

                case 178:
                    drawKind178(g);
                    return;

                case 179:
                case 241:
                    // Cell 0 shows on frames 1-2 and 24-25, 5 px along dirSign.
                    if ((this.frame > 0 && this.frame <= 2) || (this.frame >= 24 && this.frame <= 25)) {
                        spriteSheet.drawAt(0, posX + dirSign * 5, posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 0) {
                            // Only kind 0 particles are drawn in this pass. With variant 1 they
                            // use hudSheet; otherwise they use constants, where adding kind
                            // (always 0 here) leaves the index at age.
                            if (this.variant == 1) {
                                hudSheet.drawAlt(particle.age / 2 % hudSheet.frameCount, particle.posX, particle.posY, particle.tint, 3, g);
                            } else {
                                constants.drawAlt((particle.age + particle.kind) % constants.frameCount, particle.posX, particle.posY, particle.tint, 3, g);
                            }
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        if (this.variant == 1) {
                            constants.drawAt(particle.age % constants.frameCount, particle.posX, particle.posY, particle.tint, 3, g);
                            effectSheet.drawAt(0, particle.posX, particle.posY + 60, particle.tint, 3, g);
                            if (particle.age % 2 == 0) {
                                // On even ages a weaponSheet cell from row this.phase, advancing
                                // every three ticks, is drawn 10 px along dirSign and 5 px down.
                                weaponSheet.drawAlt(this.phase * weaponSheet.columns + particle.age / 3 % weaponSheet.columns, particle.posX + dirSign * 10, particle.posY + 5, particle.tint, 3, g);
                            }
                        } else {
                            constants.drawAlt(particle.age % constants.frameCount, particle.posX, particle.posY, particle.tint, 3, g);
                        }
                    }
                    // Kind 1 particles are drawn last, on top of the projectiles, and only for
                    // variant 1; with other variants they are not drawn at all.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 1 && this.variant == 1) {
                            hudSheet.drawAlt(particle.age / 2 % hudSheet.frameCount, particle.posX, particle.posY, particle.tint, 3, g);
                        }
                    }
                    return;

                case 195:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        for (int segment = 0; segment < 4; segment++) {
                            // Four segments stack upward starting 73 px above the particle (73,
                            // 146, 219, 292 px), each with a transform of twice
                            // RandomUtil.nextInt(2). Positions are in tenths of a pixel.
                            spriteSheet.drawAt(0, particle.posX / 10, particle.posY / 10 - 73 - segment * 73, RandomUtil.nextInt(2) << 1, 0, g);
                        }
                        constants.drawAt(particle.age / 2 % constants.frameCount, particle.posX / 10 + 15, particle.posY / 10 + 4, RandomUtil.nextInt(2) << 1, 33, g);
                    }
                    return;

                case 196:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        spriteSheet.drawAt(particle.age % spriteSheet.frameCount, particle.posX, particle.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        if (particle.kind == 0) {
                            weaponSheet.drawAt(particle.age % weaponSheet.frameCount, particle.posX, particle.posY, this.facing, 3, g);
                        } else {
                            // Non-zero particle kinds draw the same constants cell twice, 50 px
                            // up: one 50 px to the left untransformed, one at posX with transform
                            // 2.
                            constants.drawAt(particle.age / 2 % constants.frameCount, particle.posX - 50, particle.posY - 50, 0, 0, g);
                            constants.drawAt(particle.age / 2 % constants.frameCount, particle.posX, particle.posY - 50, 2, 0, g);
                        }
                    }
                    return;

                case 197: {
                    // The visible width grows 15 px every two frames from 30 and stops at 76:
                    // frames 0, 2, 4, 6 give 30, 45, 60, 75, and frame 8 would give 90, capped to
                    // 76.
                    int width = 30 + this.frame / 2 * 15;
                    int dx = 0;
                    if (width > 76) {
                        width = 76;
                    }
                    // When facing is 0 the region is shifted left by its own width.
                    if (this.facing == 0) {
                        dx = width;
                    }
                    if (spriteSheet.image() != null) {
                        g.drawRegion(spriteSheet.image(), 0, 0, width, 27, this.facing, posX - dx, posY - 13, 0);
                        return;
                    }
                    break;
                }

                case 198:
                    if (this.frame < 8) {
                        // Frames 0-7 show cells 0 and 1, four frames each. Each shot draws the
                        // fixed cell in its frameBase.
                        spriteSheet.drawAt(this.frame / 4, posX, posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        spriteSheet.drawAt(shot.frameBase, shot.posX, shot.posY, 0, 3, g);
                    }
                    return;

                case 199:
                    // Kinds 199 and 203 need state.active together with isTargetGone(1) being
                    // false.
                    if (!isTargetGone(1) && state.active) {
                        spriteSheet.drawAt(0, posX, posY, this.facing, 33, g);
                        return;
                    }
                    break;

                case 200:
                    if (this.frame < 20) {
                        // For the first 20 frames the y bobs every two frames between posY + 2 and
                        // posY - 1 (frame % 4 / 2 * 3 is 0 or 3). The cell is 4 px along dirSign.
                        constants.drawAt((this.frame / 2) % constants.frameCount, posX + 4 * dirSign, posY - this.frame % 4 / 2 * 3 + 2, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        spriteSheet.drawAt((shot.frameBase + shot.age) % spriteSheet.frameCount, shot.posX, shot.posY, this.facing, 3, g);
                    }
                    return;

                case 202:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // Shots alternate cells 0 and 1 every two ticks.
                        spriteSheet.drawAt(shot.age / 2 % 2, shot.posX, shot.posY, 0, 3, g);
                    }
                    if (!isTargetGone(1)) {
                        // Frames 0-9 draw cells 0-4 at posX, 15 px above the top of state's body.
                        // Frames 10-11 hold cell 2, 20 px along dirSign and 20 px above mid-body.
                        if (this.frame < 10) {
                            spriteSheet.drawAt(this.frame / 2, posX, state.bodyY - state.bodyHeight - 15, 0, 3, g);
                            return;
                        }
                        if (this.frame < 12) {
                            spriteSheet.drawAt(2, posX + dirSign * 20, state.bodyY - state.bodyHeight / 2 - 20, 0, 3, g);
                            return;
                        }
                    }
                    break;

                case 203:
                    if (!isTargetGone(1) && state.active) {
                        spriteSheet.drawAt(0, posX, posY, this.facing, 33, g);
                        return;
                    }
                    break;

                case 204:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        constants.drawAt(particle.age % constants.frameCount, particle.posX, particle.posY, particle.tint, 3, g);
                        weaponSheet.drawAt(0, particle.posX, particle.posY + 60, particle.tint, 3, g);
                    }
                    return;

                case 205:
                    if (this.frame > 10 && this.frame <= totalFrames) {
                        // anchorX and anchorY are offsets stored in thousandths, so anchorX 12500
                        // shifts x by 12. The cell is drawn from frame 11 through totalFrames.
                        spriteSheet.drawAt(0, posX + anchorX / 1000, posY + anchorY / 1000, 0, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // Projectile cells start at 1 and advance every three ticks with no wrap.
                        spriteSheet.drawAt(1 + particle.age / 3, particle.posX, particle.posY, 0, 3, g);
                    }
                    return;

                case 206:
                    if (this.frame < effectDuration) {
                        drawSheetFrame(g, spriteSheet, this.variant, posX, posY);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        constants.drawAt(particle.age / 2 % constants.frameCount, particle.posX, particle.posY, 0, 3, g);
                    }
                    return;

                case 207:
                    if (this.frame < effectDuration) {
                        spriteSheet.drawAt(3, posX, posY, 0, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        constants.drawAt(particle.age / 2 % constants.frameCount, particle.posX, particle.posY, 0, 3, g);
                    }
                    return;

                case 208:
                    drawKind208(g);
                    return;

                case 209:
                case 242:
                    // For kind 242, state is painted a second time 120 px along dirSign during
                    // frames 0-10. Its transform is swapped (0 becomes 2, anything else 0) and its
                    // current animFrame is passed through.
                    if (kind == 242 && state != null && this.frame < 11) {
                        state.paintAt(g, state.bodyX + dirSign * 120, state.bodyY, state.animFrame, state.transform == 0 ? 2 : 0, true);
                    }
                    if (this.variant == 1) {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle particle = (Particle) projectiles.get(i);
                            // With variant 1 each projectile gets a random constants column
                            // underneath. This needs constants and its frames to be non-null.
                            if (constants != null && constants.frames != null) {
                                constants.drawAlt(RandomUtil.nextInt(constants.columns), particle.posX, particle.posY, 0, 3, g);
                            }
                            // Projectile cells begin at 6, so kind 0 draws cell 6 and kind 1 draws
                            // cell 7.
                            spriteSheet.drawAlt(6 + particle.kind, particle.posX, particle.posY, 0, 3, g);
                        }
                    } else {
                        for (int i = 0; i < projectiles.size(); i++) {
                            Particle particle = (Particle) projectiles.get(i);
                            spriteSheet.drawAlt(6 + particle.kind, particle.posX, particle.posY, 0, 3, g);
                        }
                    }
                    if (this.frame < totalFrames) {
                        // frameSeq scripts the body cell for each frame below totalFrames, offset
                        // by 6, so it needs at least totalFrames entries.
                        spriteSheet.drawAlt(6 + frameSeq[this.frame], posX, posY, this.facing, 3, g);
                        return;
                    }
                    break;

                case 210:
                case 243:
                    drawKind210(g);
                    return;

                case 211:
                case 244:
                    drawKind211(g);
                    return;

                case 212:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        spriteSheet.drawAt(particle.age % spriteSheet.frameCount, particle.posX, particle.posY, 0, 3, g);
                    }
                    return;

                case 219:
                    if (this.frame == 4) {
                        // constants cell 0 marks two single frames: frame 4 at the position and
                        // frame 24 at the anchor point.
                        constants.drawAt(0, posX, posY, this.facing, 3, g);
                    }
                    if (this.frame == 24) {
                        constants.drawAt(0, anchorX, anchorY, this.facing, 33, g);
                    }
                    // A negative frameSeq entry means no body cell on that frame. frameSeq must
                    // cover every frame this kind is painted on.
                    if (frameSeq[this.frame] >= 0) {
                        spriteSheet.drawAt(frameSeq[this.frame], posX, posY + 5, this.facing, 33, g);
                        return;
                    }
                    break;

                case 224:
                    if (this.frame == 1 || this.frame == 15) {
                        // The sprite cell flashes only on frames 1 and 15.
                        spriteSheet.drawAt(0, posX, posY, 0, 33, g);
                    }
                    if (state.active) {
                        // While state.active holds, frameTable rows give per-frame offsets, one
                        // row per two frames: frames 2-3 read row 0, frames 4-5 row 1.
                        constants.drawAt(this.frame / 2 % constants.frameCount, posX + frameTable[(this.frame - 2) / 2][0], posY + frameTable[(this.frame - 2) / 2][1], this.facing, 33, g);
                        return;
                    }
                    break;

                case 228:
                case 259:
                case 260:
                case 261:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // drawCell takes age directly as the cell, so particles must expire before
                        // age passes the last cell of weaponSheet.
                        weaponSheet.drawCell(particle.age, particle.posX, particle.posY, 0, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        spriteSheet.drawCell(particle.kind, particle.posX, particle.posY, 0, 33, g);
                    }
                    if (!isTargetGone(1) && this.frame >= 4 && this.frame <= 12) {
                        // Frames 4-12 draw a constants column 20 px opposite to dirSign and 15 px
                        // above state's lifted body, using state.transform.
                        constants.drawCell(this.frame % constants.columns, state.bodyX - dirSign * 20, state.bodyY - state.bodyOffset - 15, state.transform, 3, g);
                        return;
                    }
                    break;

                case 233:
                    return;

                case 245:
                case 251:
                    // Frames 8-19 each read frameTable row frame - 8, bounded by its length.
                    // Column 0 is the cell, column 1 plus 20 is the x distance along dirSign, and
                    // column 2 raises the cell above mid-body. For example, frame 10 reads row 2.
                    if (!isTargetGone(1) && this.frame >= 8 && this.frame <= 19 && this.frame - 8 < frameTable.length) {
                        spriteSheet.drawAlt(frameTable[this.frame - 8][0], state.bodyX + dirSign * (frameTable[this.frame - 8][1] + 20),
                                state.bodyY - state.bodyHeight / 2 - frameTable[this.frame - 8][2] - state.bodyOffset, state.transform, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        constants.drawAt(particle.age / 2 % constants.frameCount, particle.posX, particle.posY, particle.tint, 3, g);
                    }
                    return;

                case 246:
                case 253:
                    // From frame 10 to four frames before totalFrames, the constants cell is
                    // hidden whenever frame % 3 is 2, giving a stutter.
                    if (this.frame >= 10 && this.frame <= totalFrames - 4 && this.frame % 3 != 2) {
                        constants.drawAt(this.frame / 2 % constants.frameCount, posX, posY + 3, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        if (particle.kind == 0) {
                            spriteSheet.drawAt(0, particle.posX, particle.posY, 0, 3, g);
                        } else if (particle.kind == 1) {
                            if (spriteSheet.image() != null) {
                                g.drawRegion(spriteSheet.image(), 0, 0, spriteSheet.cellWidth, spriteSheet.cellHeight - particle.tint, 0, particle.posX, particle.posY, 33);
                            }
                        } else if ((particle.kind == 2 || particle.kind == 3) && spriteSheet.image() != null) {
                            // Kinds 2 and 3 read rows 1 and 2 of the image (source y = (kind - 1)
                            // * cellHeight), cropped by tint rows like kind 1.
                            g.drawRegion(spriteSheet.image(), 0, (particle.kind - 1) * spriteSheet.cellHeight, spriteSheet.cellWidth, spriteSheet.cellHeight - particle.tint, 0, particle.posX, particle.posY, 33);
                        }
                    }
                    return;

                case 247:
                case 254:
                    if (this.frame >= 5 && this.frame <= 7) {
                        if (spriteSheet.image() != null) {
                            // Frames 5-7 reveal a quarter, half and three quarters of the first
                            // cell's width. For example, cellWidth 40 gives 10, 20 and 30.
                            g.drawRegion(spriteSheet.image(), 0, 0, spriteSheet.cellWidth / 4 * (this.frame - 4), spriteSheet.cellHeight, this.facing, posX, posY, 3);
                        }
                        if (!isTargetGone(1)) {
                            weaponSheet.drawAt(0, posX - dirSign * 10, state.bodyY - state.bodyHeight + 10, this.facing, 3, g);
                        }
                    }
                    // Frames 7, 8, 14 and 15 draw cells frame / 2 (3, 4, 7, 7, wrapped by
                    // frameCount), 14 px opposite to dirSign.
                    if (this.frame == 7 || this.frame == 8 || this.frame == 14 || this.frame == 15) {
                        spriteSheet.drawAt(this.frame / 2 % spriteSheet.frameCount, posX - dirSign * 14, posY, this.facing, 3, g);
                        if (!isTargetGone(1)) {
                            weaponSheet.drawAt(0, posX - dirSign * 10, state.bodyY - state.bodyHeight + 10, this.facing, 3, g);
                        }
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Shot shot = (Shot) projectiles.get(i);
                        // Only kind 254 adds sparks. On each random half-chance, a random
                        // effectSheet cell is drawn 8 px above the shot, 5 px along dirSign before
                        // the shot and 20 px after it. Shot positions are in tenths of a pixel.
                        if (kind == 254 && RandomUtil.nextInt(2) == 0) {
                            effectSheet.drawAt(RandomUtil.nextInt(5), shot.posX / 10 + RandomUtil.nextOffset(5) + dirSign * 5, shot.posY / 10 - 8, shot.transform, 3, g);
                        }
                        spriteSheet.drawAt(shot.age / 2 % spriteSheet.frameCount, shot.posX / 10, shot.posY / 10, shot.transform, 3, g);
                        if (kind == 254 && RandomUtil.nextInt(2) == 0) {
                            effectSheet.drawAt(RandomUtil.nextInt(5), shot.posX / 10 + RandomUtil.nextOffset(5) + dirSign * 20, shot.posY / 10 - 8, shot.transform, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        // A lifetime of exactly 5 selects effectSheet; every other lifetime uses
                        // constants.
                        if (particle.lifetime == 5) {
                            effectSheet.drawAt(particle.age % effectSheet.frameCount, particle.posX, particle.posY, 0, 3, g);
                        } else {
                            constants.drawAt(particle.age % constants.frameCount, particle.posX, particle.posY, 0, 3, g);
                        }
                    }
                    return;

                case 248:
                case 255:
                    if (!isTargetGone(1)) {
                        // Cell 0 appears on frames 5, 6, 10, 11 and 14. Frames 15-19 play sprite
                        // cells frame / 2, all on state's lifted body.
                        if (this.frame == 5 || this.frame == 6 || this.frame == 10 || this.frame == 11 || this.frame == 14) {
                            constants.drawAt(0, state.bodyX, state.bodyY - state.bodyOffset, 0, 33, g);
                        }
                        if (this.frame >= 15 && this.frame <= 19) {
                            spriteSheet.drawAt(this.frame / 2 % spriteSheet.frameCount, state.bodyX, state.bodyY - state.bodyOffset, 0, 33, g);
                            return;
                        }
                    }
                    break;

                case 249:
                case 252:
                    // A weaponSheet cell flashes on state's body on frames 6, 8, 19 and 21.
                    if (!isTargetGone(1) && (this.frame == 6 || this.frame == 8 || this.frame == 19 || this.frame == 21)) {
                        weaponSheet.drawAt(0, state.bodyX, state.bodyY, 0, 33, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // Each particle walks frameTable from an offset set by its kind, wrapping
                        // at its length. For example, age 5, kind 1 and four rows give row 2.
                        int entry = (particle.age + particle.kind) % frameTable.length;
                        constants.drawAlt(particle.age % constants.frameCount, particle.posX, particle.posY - particle.lift, particle.tint, 3, g);
                        // param multiplies the row's horizontal distance plus 20, so its sign
                        // chooses the side. lift raises both layers of the particle.
                        spriteSheet.drawAlt(frameTable[entry][0], particle.posX + particle.param * (frameTable[entry][1] + 20), particle.posY - frameTable[entry][2] - particle.lift, particle.tint, 3, g);
                    }
                    return;

                case 250:
                    drawKind250(g);
                    return;

                case 10001:
                    drawKind10001(g);
                    return;

                case 10002:
                    if (this.frame < 6) {
                        spriteSheet.drawAt(this.frame % spriteSheet.frameCount, posX, posY - state.bodyOffset, this.facing, 33, g);
                    }
                    if (this.frame >= 13 && this.frame <= 18) {
                        constants.drawAt(this.frame % constants.frameCount, state.bodyX, state.bodyY - state.bodyOffset, this.facing, 33, g);
                        return;
                    }
                    break;

                case 10003:
                    drawKind10003(g);
                    return;

                case 10004:
                    if (this.frame < 4) {
                        constants.drawAt(this.frame / 2 % constants.frameCount, posX, posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        spriteSheet.drawAt((particle.age / 2) % spriteSheet.frameCount, particle.posX, particle.posY, this.facing, 33, g);
                    }
                    return;

                case 10006:
                case 10011:
                    for (int i = 0; i < followers.size(); i++) {
                        Shot shot = (Shot) followers.get(i);
                        // Each follower draws the same cell four times with transforms 0, 2, 1 and
                        // 3 and different last arguments. The cell alternates between frameBase
                        // and frameBase + 1 every three ticks.
                        constants.drawAt(shot.frameBase + shot.age / 3 % 2, shot.posX, shot.posY, 0, 40, g);
                        constants.drawAt(shot.frameBase + shot.age / 3 % 2, shot.posX, shot.posY, 2, 36, g);
                        constants.drawAt(shot.frameBase + shot.age / 3 % 2, shot.posX, shot.posY, 1, 24, g);
                        constants.drawAt(shot.frameBase + shot.age / 3 % 2, shot.posX, shot.posY, 3, 0, g);
                        // A 3x3 filled square covering posX - 1 to posX + 1 marks each follower's
                        // centre.
                        g.setColor(0);
                        g.fillRect(shot.posX - 1, shot.posY - 1, 3, 3);
                    }
                    return;

                case 10007:
                    for (int i = 0; i < followers.size(); i++) {
                        Shot shot = (Shot) followers.get(i);
                        spriteSheet.drawAt((shot.age / 2) % spriteSheet.frameCount, shot.posX, shot.posY, this.facing, 33, g);
                        constants.drawAt((shot.age / 2) % constants.frameCount, shot.posX, shot.posY, this.facing, 3, g);
                    }
                    return;

                case 10008:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        spriteSheet.drawAt(particle.kind, particle.posX, particle.posY, this.facing, 3, g);
                    }
                    return;

                case 10010:
                case 10013:
                    // The animation runs from GameClock.tick rather than this.frame, so it keeps
                    // cycling regardless of the effect's frame. It is held stepDivisor ticks per
                    // cell at state's mid-body.
                    spriteSheet.drawAt(GameClock.tick / stepDivisor % spriteSheet.frameCount, state.bodyX, state.bodyY - state.bodyHeight / 2, this.facing, 3, g);
                    return;

                case 10012:
                    if (this.frame <= totalFrames) {
                        // Cell 1 is shown through totalFrames. anchorX is divided by 1000 while
                        // anchorY is used as stored.
                        spriteSheet.drawAt(1, anchorX / 1000, anchorY, this.facing, 3, g);
                    }
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // Each particle carries its own sheet, and its cell advances every two
                        // ticks with no wrap.
                        particle.sheet.drawAt(particle.age / 2, particle.posX, particle.posY, this.facing, 3, g);
                    }
                    return;

                case 10015:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        // Particles draw at state's bodyX. particle.posY is added to bodyY as a
                        // vertical offset, and particle.kind is the cell.
                        spriteSheet.drawAt(particle.kind, state.bodyX, state.bodyY + particle.posY, this.facing, 33, g);
                    }
                    return;

                case 10017:
                    // Like kinds 10010/10013, but placed a quarter of the body height above bodyY.
                    spriteSheet.drawAt(GameClock.tick / stepDivisor % spriteSheet.frameCount, state.bodyX, state.bodyY - state.bodyHeight / 4, this.facing, 3, g);
                    return;

                case 10018:
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle particle = (Particle) projectiles.get(i);
                        spriteSheet.drawAt(particle.kind, particle.posX, particle.posY, this.facing, 33, g);
                    }
                    return;

                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    spriteSheet.drawAt(GameClock.tick / stepDivisor % spriteSheet.frameCount, state.bodyX, state.bodyY - state.bodyHeight / 2, this.facing, 3, g);
                    return;

                case 10024:
                    spriteSheet.drawAt(GameClock.tick / stepDivisor % spriteSheet.frameCount, state.bodyX, state.bodyY - state.bodyHeight / 2, this.facing, 3, g);
                    for (int i = 0; i < followers.size(); i++) {
                        Shot shot = (Shot) followers.get(i);
                        // Same four-transform follower drawing as 10006, without the centre
                        // square, on top of the tick-driven body cell.
                        constants.drawAt(shot.frameBase + shot.age / 3 % 2, shot.posX, shot.posY, 0, 40, g);
                        constants.drawAt(shot.frameBase + shot.age / 3 % 2, shot.posX, shot.posY, 2, 36, g);
                        constants.drawAt(shot.frameBase + shot.age / 3 % 2, shot.posX, shot.posY, 1, 24, g);
                        constants.drawAt(shot.frameBase + shot.age / 3 % 2, shot.posX, shot.posY, 3, 0, g);
                    }
                    return;

                case 10025:
                    // Loops one cell every two frames at the position.
                    spriteSheet.drawAt(this.frame / 2 % spriteSheet.frameCount, posX, posY, this.facing, 3, g);
                    return;

                // Kinds with no case, such as 8, 14 or 15, draw nothing.
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

}
