package game7;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.ObjectList;

/**
 * Draws one stage effect per call, picking a layout from the inherited kind value; most layouts
 * read phase, the shots and effects lists and up to six sprite sheets, and several kinds share one
 * layout.
 */
public final class StageScript extends Actor2 {
    /**
     * Read only by kind 168: row phase / 2 gives the x offset in column 1 and the y offset in
     * column 2, so it needs at least six rows for phases 0 to 11.
     */
    private int[][] anchorOffsets;
    /**
     * Rows of {x, y} offsets from posX/posY; kind 5 reads rows 0 to 2 mirrored by directionSign,
     * kind 120 reads rows 0 to 4 without mirroring.
     */
    private int[][] offsets;
    /**
     * Kinds 245/251 and 249/252 read rows as {tile, x offset, y offset}; kind 224 reads columns 0
     * and 1 as an x, y offset for row (phase - 2) / 2.
     */
    private int[][] burstOffsets;
    /**
     * Phase bound for kinds 23, 57, 64, 66, 206 and 207: their still frame shows only while phase
     * is below it.
     */
    private int finalStage;
    /**
     * Kind 140 reads indices 0 to 2, so it needs at least three sheets.
     */
    private Sprite[] sprites;
    /**
     * Kinds 59, 60 and 140 draw at this actor's x and y, only after isTargetGone(2) returns false.
     */
    private Actor target;
    /**
     * Holds Bullet or Bullet2 objects depending on kind; each case casts to the type its kind
     * stores, and a mismatch throws ClassCastException, which the catch at the end swallows.
     */
    private ObjectList shots;
    /**
     * Second list, also Bullet or Bullet2 by kind; kind 106 stores Bullet2 here while most kinds
     * store Bullet.
     */
    private ObjectList effects;
    /**
     * Read only by kinds 10006, 10007, 10011 and 10024, always as Bullet2.
     */
    private ObjectList effectList;

    // Draws the current frame of this effect, chosen by its kind.
    public final void render(Canvas canvas) {
        // Every exception while drawing, such as a bad index, a null sheet or a wrong cast, is
        // swallowed, so this effect just skips the rest of this frame. Cases that break instead of
        // returning also end the draw, because nothing follows the switch.
        try {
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
                    // phase / stride advances one frame every stride phases, so stride must not be
                    // zero. Example: stride 3, phase 7, frameCount 4 gives frame 2.
                    bodySheet.drawFrame(this.phase / stride % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 1:
                case 37:
                    bodySheet.drawFrame(this.phase / stride % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    // Shots use the effect's own facing, not a per-shot one, and animate on their
                    // own tick.
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 2:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        // The bullet's type is the tile index.
                        bodySheet.drawTile(bullet.type, bullet.x, bullet.y, 0, 33, canvas);
                    }
                    return;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        // Shot coordinates here are in thousandths of a pixel and are divided by
                        // 1000 when drawn, e.g. 123456 becomes 123.
                        if ((bullet = (Bullet) shots.get(i)).type == 0) {
                            int frame;
                            // Until the last three ticks the bullet loops two frames. After that
                            // it counts up to the sheet's last column: with 5 columns and duration
                            // 20, ticks 17, 18 and 19 give frames 2, 3 and 4.
                            if (bullet.tick < bullet.duration - 3) {
                                frame = bullet.tick % 2;
                            } else {
                                frame = altSpriteSheet.columns - (bullet.duration - bullet.tick);
                            }
                            altSpriteSheet.drawSprite(frame, bullet.x / 1000, bullet.y / 1000, 0, 3, canvas);
                        } else {
                            int frame;
                            if (bullet.tick < bullet.duration - 3) {
                                // variant staggers the three-frame loop so bullets created
                                // together do not animate in step.
                                frame = (bullet.tick + bullet.variant) % 3;
                            } else {
                                frame = bodySheet.columns - (bullet.duration - bullet.tick);
                            }
                            bodySheet.drawSprite(frame, bullet.x / 1000, bullet.y / 1000, 0, 3, canvas);
                        }
                    }
                    // Effects are drawn after shots, so they appear on top of them.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).type == 0) {
                            altSpriteSheet.drawSprite(bullet.tick % altSpriteSheet.columns, bullet.x, bullet.y, 0, 3, canvas);
                        } else if (bullet.type == 1) {
                            weaponSheet.drawSprite(bullet.tick / 2 % 3, bullet.x, bullet.y, 0, 33, canvas);
                        }
                    }
                    // The 13 to 23 window is tested first and returns, so in that overlap only the
                    // effect sheet shows; the body shows only in phases 8 to 12 and 24 to 28.
                    if (this.phase >= 13 && this.phase <= 23) {
                        effectSheet.drawSprite(this.phase / 2 % 3, this.posX, posY + 8, 0, 33, canvas);
                        return;
                    }
                    if (this.phase >= 8 && this.phase <= 28) {
                        bodySheet.drawSprite(this.phase % 5, this.posX, posY + 3, 0, 33, canvas);
                        return;
                    }
                    break;
                case 4:
                case 230:
                    // frames maps phase to a weapon frame; the bounds test keeps phases outside
                    // the table from drawing anything.
                    if (this.phase >= 0 && this.phase < frames.length) {
                        weaponSheet.drawFrame(frames[this.phase], this.posX, posY + 4, 0, 33, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        effectSheet.drawFrame(bullet.tick / 2 % effectSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        // variant works as a start delay: a shot stays hidden until its tick
                        // reaches it.
                        if ((bullet = (Bullet) shots.get(i)).tick >= bullet.variant) {
                            if (bullet.type == 0) {
                                bodySheet.drawFrame(0, bullet.x, bullet.y, 0, 3, canvas);
                            } else if (bullet.type == 1 && bodySheet.getImage() != null) {
                                // mode trims rows off the bottom: with frameHeight 40 and mode 10
                                // only the top 30 rows are drawn.
                                canvas.drawRegion(bodySheet.getImage(), 0, 0, bodySheet.frameWidth, bodySheet.frameHeight - bullet.mode, 0, bullet.x, bullet.y, 33);
                            }
                        }
                    }
                    return;
                case 5:
                case 231:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        effectSheet.drawFrame(bullet.tick / 2 % effectSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    // The three windows use offsets rows 0, 1 and 2; multiplying x by
                    // directionSign mirrors the offset when the effect faces the other way.
                    if (this.phase >= 10 && this.phase <= 15) {
                        bodySheet.drawFrame(0, this.posX + offsets[0][0] * directionSign, posY + offsets[0][1], this.facing, 3, canvas);
                    }
                    if (this.phase > 15 && this.phase <= 17) {
                        bodySheet.drawFrame(1, this.posX + offsets[1][0] * directionSign, posY + offsets[1][1], this.facing, 3, canvas);
                    }
                    if (this.phase > 17 && this.phase <= 26) {
                        // (phase - 18) / 3 steps through alt frames 0, 1 and 2 over phases 18 to
                        // 26.
                        altSpriteSheet.drawFrame((this.phase - 18) / 3, this.posX + offsets[2][0] * directionSign, posY + offsets[2][1], this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 6:
                case 232:
                    if (this.phase >= 20 && this.phase <= 24) {
                        bodySheet.drawFrame((this.phase - 30) / 2, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).type == 1) {
                            effectSheet.drawFrame(3 + bullet.tick % 3, bullet.x, bullet.y, 0, 3, canvas);
                        } else {
                            weaponSheet.drawFrame(bullet.tick % weaponSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        altSpriteSheet.drawFrame(shot.frame / 2, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 7:
                case 141:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        drawWithSheet(canvas, bodySheet, shot.frame, shot.x, shot.y);
                    }
                    return;
                case 9:
                case 53:
                case 163:
                    // The first three phases show only the launch frames; shots appear from phase
                    // 3.
                    if (this.phase < 3) {
                        bodySheet.drawFrame(this.phase, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // lane picks a row of the tile sheet and tick cycles the columns in it:
                        // with 4 columns, lane 2 and tick 5 give tile 9.
                        altSpriteSheet.drawTile(lane * altSpriteSheet.columns + shot.tick % altSpriteSheet.columns, shot.x, shot.y, 0, 3, canvas);
                        // Kind 9 has no random overlay; its sibling kinds add one weapon frame per
                        // shot, chosen at random each draw.
                        if (kind != 9) {
                            weaponSheet.drawFrame(MathUtil.random(weaponSheet.frameCount), shot.x, shot.y, 0, 3, canvas);
                        }
                    }
                    return;
                case 10:
                case 234:
                    // All drawing at gameState below happens only while isTargetGone(1) is false.
                    if (!isTargetGone(1)) {
                        if (this.phase >= 7) {
                            bodySheet.drawFrame((this.phase - 7) / 2, gameState.x, gameState.y, this.facing, 33, canvas);
                        }
                        if (this.phase >= 7 && this.phase <= 16) {
                            // Drawn raised by the target's elevation, plus 5 pixels.
                            altSpriteSheet.drawFrame((this.phase - 11) / 2 % altSpriteSheet.frameCount, gameState.x, gameState.y - gameState.elevation + 5, this.facing, 33, canvas);
                        }
                        if (this.phase >= 24 && this.phase <= 29) {
                            altSpriteSheet.drawFrame((2 - (this.phase - 34)) / 2 % altSpriteSheet.frameCount, gameState.x, gameState.y - gameState.elevation + 5, this.facing, 33, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).type == 1) {
                            // Type 1 effects use frames 3 to 5 of the HUD sheet; other types loop
                            // the whole effect sheet.
                            hudSheet.drawFrame(3 + bullet.tick % 3, bullet.x, bullet.y, 0, 3, canvas);
                        } else {
                            effectSheet.drawFrame(bullet.tick % effectSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        weaponSheet.drawFrame(shot.tick / 2 % weaponSheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 11:
                    if (this.phase > 3 && this.phase < 12) {
                        // Drawn at the cursor rather than at the effect's own position, and only
                        // during phases 4 to 11.
                        weaponSheet.drawTile(lane * weaponSheet.columns + this.phase % weaponSheet.columns, cursorX, cursorY, this.facing, 3, canvas);
                        // A random frame is picked on every draw, which makes the overlay flicker.
                        effectSheet.drawFrame(MathUtil.random(effectSheet.frameCount), cursorX, cursorY, this.facing, 3, canvas);
                        altSpriteSheet.drawFrame(this.phase % altSpriteSheet.frameCount, this.posX, posY, 0, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.tick % bodySheet.frameCount, shot.x, shot.y, 0, 33, canvas);
                    }
                    return;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                    drawTrailEffects(canvas);
                    return;
                case 13:
                case 258:
                    if (!isTargetGone(1)) {
                        if (this.phase >= 7 && this.phase <= 12) {
                            bodySheet.drawFrame((this.phase - 7) / 2, gameState.x, gameState.y, this.facing, 33, canvas);
                        }
                        if (this.phase >= 9 && this.phase <= 11) {
                            altSpriteSheet.drawFrame((this.phase - 9) % altSpriteSheet.frameCount, gameState.x, gameState.y - gameState.elevation + 5, this.facing, 33, canvas);
                        }
                        if (this.phase >= 18 && this.phase <= 20) {
                            altSpriteSheet.drawFrame((2 - (this.phase - 18)) % altSpriteSheet.frameCount, gameState.x, gameState.y - gameState.elevation + 5, this.facing, 33, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // Kind 13 draws a whole weapon frame; kind 258 draws only the top 62 rows
                        // of the weapon image, and only once it is loaded.
                        if (kind == 13) {
                            weaponSheet.drawFrame(0, shot.x, shot.y, this.facing, 3, canvas);
                        } else if (weaponSheet.getImage() != null) {
                            canvas.drawRegion(weaponSheet.getImage(), 0, 0, weaponSheet.frameWidth, 62, 0, shot.x, shot.y, 33);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        effectSheet.drawFrame(bullet.tick % effectSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    return;
                case 16:
                case 51:
                    // Shown only until phaseLimit; lane picks the tile row as in the shot case
                    // above.
                    if (this.phase < phaseLimit) {
                        altSpriteSheet.drawTile(lane * altSpriteSheet.columns + this.phase % altSpriteSheet.columns, this.posX, posY, this.facing, 3, canvas);
                        // The body overlay is optional here; without a body sheet only the alt
                        // tile shows.
                        if (bodySheet != null) {
                            bodySheet.drawTile(lane * bodySheet.columns + MathUtil.random(bodySheet.columns), this.posX, posY, this.facing, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 18:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // Shots use this effect's variant as their flip value.
                        bodySheet.drawFrame(0, shot.x, shot.y, this.variant, 3, canvas);
                    }
                    return;
                case 19:
                    // Draws at the target's position for phases 1 to 12, one frame per two phases.
                    if (!isTargetGone(1) && this.phase > 0 && this.phase <= 12) {
                        bodySheet.drawFrame(this.phase / 2 % bodySheet.frameCount, gameState.x, gameState.y, 0, 33, canvas);
                        return;
                    }
                    break;
                case 20:
                    if (this.phase >= 17 && this.phase <= 24) {
                        bodySheet.drawFrame((this.phase - 17) / 2, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 22:
                case 98:
                    if (!isTargetGone(1)) {
                        // Phases 0 to 4 show the alt sheet and 10 to 14 the body, both lifted by
                        // the target's elevation.
                        if (this.phase < 5) {
                            altSpriteSheet.drawFrame(this.phase % altSpriteSheet.frameCount, gameState.x, gameState.y - gameState.elevation, 0, 33, canvas);
                        }
                        if (this.phase >= 10 && this.phase <= 14) {
                            bodySheet.drawFrame(this.phase % bodySheet.frameCount, gameState.x, gameState.y - gameState.elevation, 0, 33, canvas);
                            return;
                        }
                    }
                    break;
                case 23:
                    if (this.phase < finalStage) {
                        bodySheet.drawFrame(3, this.posX, posY, 0, 3, canvas);
                        return;
                    }
                    break;
                case 25:
                case 235:
                    drawEffects(canvas);
                    return;
                case 26:
                case 236:
                    drawItems(canvas);
                    return;
                case 27:
                    // Switches between the two sheets every two phases: phases 0 and 1 use body, 2
                    // and 3 use alt, and so on.
                    if (this.phase % 4 < 2) {
                        drawWithSheet(canvas, bodySheet, this.variant, this.posX, posY);
                        return;
                    }
                    drawWithSheet(canvas, altSpriteSheet, this.variant, this.posX, posY);
                    return;
                case 28:
                    bodySheet.drawFrame(this.phase / 2 % bodySheet.frameCount, this.posX, posY, 0, 3, canvas);
                    return;
                case 29:
                    bodySheet.drawFrame(this.phase % bodySheet.frameCount, gameState.x, gameState.y + 5, this.facing, 33, canvas);
                    return;
                case 30:
                    // After the first three phases the effect shows one still frame at
                    // targetX/targetY instead of its own position.
                    if (this.phase < 3) {
                        bodySheet.drawFrame(this.phase / stride % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    altSpriteSheet.drawFrame(0, targetX, targetY, this.facing, 3, canvas);
                    return;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    // The weapon overlay is optional and reuses the alt sheet's frame count for
                    // its index.
                    if (this.phase < phaseLimit) {
                        altSpriteSheet.drawTile(lane * altSpriteSheet.columns + this.phase % altSpriteSheet.columns, this.posX, posY, this.facing, 3, canvas);
                        if (weaponSheet != null) {
                            weaponSheet.drawFrame(this.phase % altSpriteSheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.tick % bodySheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                        if (weaponSheet != null) {
                            weaponSheet.drawFrame(shot.tick % weaponSheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 32:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) shots.get(i)).type == 0) {
                            bodySheet.drawFrame(0, bullet.x, bullet.y, this.facing, 33, canvas);
                        } else {
                            altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y, this.facing, 33, canvas);
                        }
                    }
                    return;
                case 34:
                    // Phase 0 draws at the effect's position, half a target height lower; phase 1
                    // draws at the target.
                    if (this.phase <= 1 && gameState != null) {
                        if (this.phase == 0) {
                            altSpriteSheet.drawFrame(this.phase, this.posX, posY + gameState.height / 2, this.facing, 33, canvas);
                        } else {
                            altSpriteSheet.drawFrame(this.phase, gameState.x, gameState.y, this.facing, 33, canvas);
                        }
                    }
                    if (this.phase >= 7 && gameState != null) {
                        // Puts the frame 16 pixels to either side of the target depending on
                        // facing; facing 0 uses the left side.
                        int offsetX = 16;
                        if (this.facing == 0) {
                            offsetX = -16;
                        }
                        bodySheet.drawFrame(2, gameState.x + offsetX, gameState.y - gameState.height / 2 + 2, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 35:
                    if (this.phase == 0 && gameState != null) {
                        altSpriteSheet.drawFrame(0, this.posX, posY + gameState.height / 2, this.facing, 33, canvas);
                    }
                    if (this.phase >= 5 && gameState != null) {
                        int offsetX = 16;
                        if (this.facing == 0) {
                            offsetX = -16;
                        }
                        bodySheet.drawFrame(2, gameState.x + offsetX, gameState.y - gameState.height / 2 + 2, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick / 2, bullet.x, bullet.y, this.facing, 33, canvas);
                    }
                    return;
                case 39:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(2, shot.x, shot.y, this.facing, 33, canvas);
                    }
                    return;
                case 40:
                    // The beam is three bars 6, 4 and 2 pixels tall, all centred on posY, each
                    // drawn over the one before. With facing 0 it runs from posX to targetX.
                    if (this.facing == 0) {
                        canvas.setColor(-820712);
                        canvas.fillRect(this.posX, posY - 3, targetX - this.posX, 6);
                        canvas.setColor(-791797);
                        canvas.fillRect(this.posX, posY - 2, targetX - this.posX, 4);
                        canvas.setColor(-1);
                        canvas.fillRect(this.posX, posY - 1, targetX - this.posX, 2);
                        return;
                    }
                    canvas.setColor(-820712);
                    canvas.fillRect(targetX, posY - 3, this.posX, 6);
                    canvas.setColor(-791797);
                    canvas.fillRect(targetX, posY - 2, this.posX, 4);
                    canvas.setColor(-1);
                    canvas.fillRect(targetX, posY - 1, this.posX, 2);
                    return;
                case 45:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(1, shot.x, shot.y, shot.facing, 3, canvas);
                    }
                    return;
                case 52:
                case 189:
                case 221:
                    if (this.phase < phaseLimit) {
                        altSpriteSheet.drawTile(lane * altSpriteSheet.columns + this.phase % altSpriteSheet.columns, this.posX, posY, this.facing, 3, canvas);
                        // Picks a random tile from the second row onward; kind 221 moves half of
                        // these picks four tiles back.
                        int frame = 12 + MathUtil.random(bodySheet.columns);
                        if (kind == 221 && MathUtil.random(2) == 0) {
                            frame -= 4;
                        }
                        bodySheet.drawTile(frame, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        // Tile 12 - 4 * type + tick: type 1 at tick 2 gives tile 10.
                        bodySheet.drawTile(12 - (bullet.type << 2) + bullet.tick, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 54:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot;
                        if ((shot = (Bullet2) shots.get(i)).frame == 0) {
                            bodySheet.drawFrame(0, shot.x, shot.y, shot.facing, 3, canvas);
                        } else {
                            weaponSheet.drawFrame(shot.tick / 2 % 3, shot.x, shot.y, shot.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        // These effects follow their owner actor each frame; an effect whose owner
                        // is null or dead is not drawn.
                        if ((bullet = (Bullet) effects.get(i)).owner != null && !bullet.owner.isDead()) {
                            if (bullet.type == 0) {
                                // mode is used as the flip value here.
                                bodySheet.drawFrame(2, bullet.owner.x, bullet.owner.y - bullet.owner.height / 2, bullet.mode, 3, canvas);
                            } else if (bullet.type == 1) {
                                altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.owner.x, bullet.owner.y - bullet.owner.height / 2 + 5, bullet.mode, 33, canvas);
                            }
                        }
                    }
                    return;
                case 57:
                case 64:
                case 66:
                    if (this.phase < finalStage) {
                        bodySheet.drawFrame(0, this.posX, posY, 0, 3, canvas);
                        return;
                    }
                    break;
                case 58:
                    bodySheet.drawFrame(2, this.posX, posY, 0, 3, canvas);
                    return;
                case 59:
                    if (!isTargetGone(2)) {
                        if (this.phase < 6) {
                            // Phases 0 to 5 play frames 0 to 2; after that frame 3 blinks, shown
                            // two phases out of every four.
                            bodySheet.drawFrame(this.phase / 2, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                        if (this.phase % 4 < 2) {
                            bodySheet.drawFrame(3, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 60:
                    if (!isTargetGone(2)) {
                        if (this.phase < 9) {
                            // Phases 0 to 8 play frames 4 to 6; after that frame 7 shows three
                            // phases out of every four.
                            bodySheet.drawFrame(4 + this.phase / 3, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                        if (this.phase % 4 < 3) {
                            bodySheet.drawFrame(7, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 62:
                    // Drawn at the start point instead of the current position.
                    bodySheet.drawFrame(this.phase / stride % bodySheet.frameCount, startX, startY, 0, 33, canvas);
                    return;
                case 63:
                case 190:
                case 222:
                    // Both windows use phase % 10, so phases 10 to 12 and 20 to 22 each play
                    // frames 0, 1 and 2.
                    if (this.phase >= 20 && this.phase < 23 || this.phase >= 10 && this.phase < 13) {
                        bodySheet.drawFrame(this.phase % 10, this.posX, posY, this.facing, 3, canvas);
                    }
                    // Only kind 222 draws its effects list.
                    if (kind == 222) {
                        for (int i = 0; i < effects.size(); i++) {
                            Bullet bullet = (Bullet) effects.get(i);
                            effectSheet.drawFrame(bullet.tick / 2, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        altSpriteSheet.drawTile(lane * altSpriteSheet.columns + shot.tick % altSpriteSheet.columns, shot.x, shot.y, 0, 3, canvas);
                        weaponSheet.drawFrame(MathUtil.random(weaponSheet.frameCount), shot.x, shot.y, 0, 3, canvas);
                    }
                    return;
                case 65:
                case 107:
                    if (this.phase < 4) {
                        bodySheet.drawFrame(this.phase / 2, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    // Shows the variant frame from phase 10 up to and including phaseLimit.
                    if (this.phase >= 10 && this.phase <= phaseLimit) {
                        drawWithSheet(canvas, bodySheet, this.variant, this.posX, posY);
                        return;
                    }
                    break;
                case 70:
                    if (this.phase < 4) {
                        bodySheet.drawFrame(this.phase / 2, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    altSpriteSheet.drawFrame(this.phase % altSpriteSheet.frameCount, this.posX, posY, this.facing, 33, canvas);
                    return;
                case 72:
                case 92:
                    bodySheet.drawFrame(3, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 73:
                case 74:
                    if (this.phase < 2) {
                        bodySheet.drawFrame(0, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 75:
                    if (this.phase < 2) {
                        // The marker at the target shows only during the first two phases; the
                        // body frame given by variant always shows.
                        altSpriteSheet.drawFrame(0, targetX, targetY, this.facing, 3, canvas);
                    }
                    bodySheet.drawFrame(this.variant, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 77:
                    {
                        int x = this.posX;
                        int y = posY;
                        // After phase 7 the alt frame is drawn 15 pixels below the body frame.
                        if (this.phase > 7) {
                            bodySheet.drawFrame(0, x, y, this.facing, 3, canvas);
                            y += 15;
                            altSpriteSheet.drawFrame(0, x, y, this.facing, 3, canvas);
                            return;
                        }
                        break;
                    }
                case 82:
                case 144:
                    if (this.phase <= phaseLimit) {
                        bodySheet.drawFrame(this.phase / stride % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 84:
                case 181:
                case 213:
                    drawSignals(canvas);
                    return;
                case 85:
                case 182:
                case 214:
                    drawSparkles(canvas);
                    return;
                case 86:
                case 157:
                case 183:
                case 215:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot;
                        int height;
                        // The visible height grows by a third of the frame each tick and is capped
                        // at one frame. The source starts that many rows above the frame's bottom,
                        // so the sprite rises out of its base. Example, frameHeight 30: tick 0
                        // shows 10 rows, tick 1 shows rows 40 to 59 of the strip (the bottom 20
                        // rows of frame 1).
                        if ((height = (shot = (Bullet2) shots.get(i)).tick * bodySheet.frameHeight / 3 + bodySheet.frameHeight / 3) > bodySheet.frameHeight) {
                            height = bodySheet.frameHeight;
                        }
                        if (bodySheet.getImage() != null) {
                            canvas.drawRegion(bodySheet.getImage(), 0, bodySheet.frameHeight - height + shot.tick % bodySheet.frameCount * bodySheet.frameHeight, bodySheet.frameWidth, height, 0, shot.x, shot.y, 33);
                        }
                    }
                    return;
                case 87:
                case 184:
                case 216:
                    // Four two-phase windows each play body frames 0 and 1 just above the target.
                    if (this.phase > 12 && this.phase < 15) {
                        bodySheet.drawFrame(this.phase - 13, gameState.x, gameState.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.phase > 22 && this.phase < 25) {
                        bodySheet.drawFrame(this.phase - 23, gameState.x, gameState.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.phase > 28 && this.phase < 31) {
                        bodySheet.drawFrame(this.phase - 29, gameState.x, gameState.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.phase > 34 && this.phase < 37) {
                        bodySheet.drawFrame(this.phase - 35, gameState.x, gameState.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 93:
                    // Phases 3 to 5 play frames 0 to 2, phases 9 to 11 play them in reverse (2 to
                    // 0), and phases 27 and 28 play frames 0 and 1.
                    if (this.phase > 2 && this.phase < 6) {
                        bodySheet.drawFrame(this.phase - 3, gameState.x, gameState.y - 10, this.facing, 33, canvas);
                    }
                    if (this.phase > 8 && this.phase < 12) {
                        bodySheet.drawFrame(11 - this.phase, gameState.x, gameState.y - 10, this.facing, 33, canvas);
                    }
                    if (this.phase > 26 && this.phase < 29) {
                        bodySheet.drawFrame(this.phase - 27, gameState.x, gameState.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 94:
                    if (this.phase <= 3) {
                        bodySheet.drawFrame(this.phase / 2, this.posX, posY, this.facing, 33, canvas);
                    }
                    if (this.phase > 3 && this.phase <= 7) {
                        // In the second half the image is flipped to the other side: facing 0
                        // becomes 2, any other facing becomes 0.
                        bodySheet.drawFrame((this.phase - 4) / 2, this.posX, posY, this.facing == 0 ? 2 : 0, 33, canvas);
                        return;
                    }
                    break;
                case 95:
                    if (this.phase < 2) {
                        bodySheet.drawFrame(this.phase, this.posX, posY + 3, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.frame, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 96:
                    drawBanner(canvas);
                    return;
                case 97:
                    if (this.phase < 4) {
                        weaponSheet.drawFrame(this.phase, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot;
                        if ((shot = (Bullet2) shots.get(i)).frame == 0) {
                            bodySheet.drawFrame(this.phase % bodySheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                        } else {
                            altSpriteSheet.drawFrame(this.phase % altSpriteSheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 99:
                    {
                        int frame;
                        // frame is always below 4, so only phase < 8 limits this. Each frame rises
                        // 2 pixels, and a second, flipped copy is drawn 20 pixels above the first.
                        if ((frame = this.phase % 4) < 4 && this.phase < 8) {
                            bodySheet.drawFrame(frame, this.posX, posY - (frame << 1) + 5, this.facing, 3, canvas);
                            int flip = 1;
                            // The mirrored copy uses flip 3 when the effect faces 2 and flip 1
                            // otherwise.
                            if (this.facing == 2) {
                                flip = 3;
                            }
                            bodySheet.drawFrame(frame, this.posX, posY - (frame << 1) - 15, flip, 3, canvas);
                            return;
                        }
                        break;
                    }
                case 100:
                    if (this.phase >= 5 && this.phase <= 11) {
                        bodySheet.drawFrame(0, gameState.x, gameState.y, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 101:
                    if (this.phase >= 6 && this.phase <= 15) {
                        // Over phases 6 to 15, (phase - 2) % 4 loops frames 0 to 3, starting at 0
                        // on phase 6.
                        int frame = (this.phase - 2) % 4;
                        bodySheet.drawFrame(frame, gameState.x + targetX, gameState.y - gameState.height / 2 - (frame << 1) + 5, this.facing, 3, canvas);
                        int flip = 1;
                        if (this.facing == 2) {
                            flip = 3;
                        }
                        bodySheet.drawFrame(frame, gameState.x + targetX, gameState.y - gameState.height / 2 - (frame << 1) - 15, flip, 3, canvas);
                        return;
                    }
                    break;
                case 102:
                    if (this.phase < 4) {
                        weaponSheet.drawFrame(this.phase, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.tick % bodySheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        altSpriteSheet.drawFrame((bullet.tick + bullet.type) % altSpriteSheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 103:
                    if (this.phase < 4) {
                        altSpriteSheet.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        // Type 2 bullets always use flip 5, whatever the facing.
                        byte flip = this.facing;
                        if (bullet.type == 2) {
                            flip = 5;
                        }
                        bodySheet.drawFrame(bullet.type, bullet.x, bullet.y, flip, 3, canvas);
                    }
                    return;
                case 104:
                    // The alt frame blinks on odd phases below 8.
                    if (this.phase < 8 && this.phase % 2 == 1) {
                        altSpriteSheet.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        // Type 4 shows the alt frame, type 3 reuses body frame 2, type 2 forces
                        // flip 5, and other types use their type as frame and mode as flip.
                        if ((bullet = (Bullet) shots.get(i)).type == 4) {
                            altSpriteSheet.drawFrame(0, bullet.x, bullet.y, this.facing, 33, canvas);
                        } else {
                            int flip = bullet.mode;
                            int frame = bullet.type;
                            if (bullet.type == 2) {
                                flip = 5;
                            } else if (bullet.type == 3) {
                                frame = 2;
                            }
                            bodySheet.drawFrame(frame, bullet.x, bullet.y, flip, 3, canvas);
                        }
                    }
                    return;
                case 106:
                    // From phase 10 the shots blink, shown only while phase % 4 is 2 or 3.
                    if (this.phase < 10 || this.phase % 4 > 1) {
                        for (int i = 0; i < shots.size(); i++) {
                            Bullet bullet = (Bullet) shots.get(i);
                            bodySheet.drawFrame((this.phase / 2 + bullet.type) % 3, bullet.x, bullet.y, this.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet2 shot = (Bullet2) effects.get(i);
                        // These effects hold Bullet2 entries; the alt frame under each one shows
                        // on even ticks only.
                        bodySheet.drawFrame((this.phase + shot.frame) % 3, shot.x, shot.y - 4, this.facing, 3, canvas);
                        if (shot.tick % 2 == 0) {
                            altSpriteSheet.drawFrame(0, shot.x, shot.y + 4, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 108:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        // mode is a divisor and must not be zero; a zero throws, and the catch
                        // below ends this draw.
                        bodySheet.drawFrame((bullet.type + this.phase / bullet.mode) % bodySheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 109:
                    drawSpritesReversed(canvas);
                    return;
                case 110:
                    drawBodyAndSubs(canvas);
                    return;
                case 111:
                    drawFrontAndSubs(canvas);
                    return;
                case 112:
                    bodySheet.drawFrame(this.phase / stride % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 113:
                case 150:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(this.phase % bodySheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 114:
                case 115:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(4, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 116:
                    if (this.phase >= 11 && this.phase <= 16) {
                        bodySheet.drawFrame((this.phase - 11) / 3, this.posX + targetX, posY, this.facing, 3, canvas);
                        return;
                    }
                    if (this.phase >= 26 && this.phase <= 31) {
                        bodySheet.drawFrame((this.phase - 26) / 3, this.posX + targetX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 117:
                    drawHeadEffects(canvas);
                    return;
                case 118:
                    // With more than one target, each shot is drawn with its own mode as flip;
                    // otherwise a single frame is drawn at the effect's position.
                    if (targetList.size() > 1) {
                        for (int i = 0; i < shots.size(); i++) {
                            Bullet bullet = (Bullet) shots.get(i);
                            bodySheet.drawFrame(bullet.tick / 2, bullet.x, bullet.y, bullet.mode, 3, canvas);
                        }
                        return;
                    }
                    bodySheet.drawFrame(this.phase / 2, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 119:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(0, shot.x, shot.y, shot.facing, 3, canvas);
                        altSpriteSheet.drawFrame(0, shot.x, shot.y + 30, shot.facing, 3, canvas);
                        // Side flames are drawn on even phases only, 25 pixels behind the shot for
                        // facing 0 or 2; other facings get none.
                        if (this.phase % 2 == 0) {
                            if (shot.facing == 0) {
                                weaponSheet.drawFrame(MathUtil.random(2), shot.x - 25, shot.y, 0, 3, canvas);
                            } else if (shot.facing == 2) {
                                weaponSheet.drawFrame(MathUtil.random(2), shot.x + 25, shot.y, 2, 3, canvas);
                            }
                        }
                    }
                    return;
                case 120:
                    if (this.phase <= 9) {
                        // Offsets here are not mirrored by directionSign.
                        altSpriteSheet.drawFrame(0, this.posX + offsets[2][0], posY + offsets[2][1], this.facing, 3, canvas);
                    } else if (this.phase >= 10 && this.phase <= 11) {
                        bodySheet.drawFrame(0, this.posX + offsets[0][0], posY + offsets[0][1], this.facing, 3, canvas);
                        altSpriteSheet.drawFrame(1, this.posX + offsets[3][0], posY + offsets[3][1], this.facing, 3, canvas);
                    } else if (this.phase >= 12 && this.phase <= 13) {
                        bodySheet.drawFrame(1, this.posX + offsets[1][0], posY + offsets[1][1], this.facing, 3, canvas);
                        altSpriteSheet.drawFrame(2, this.posX + offsets[4][0], posY + offsets[4][1], this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        weaponSheet.drawFrame(bullet.type, bullet.x, bullet.y, this.facing, 33, canvas);
                    }
                    return;
                case 121:
                    if (this.phase >= 13) {
                        bodySheet.drawFrame(this.phase / 2 % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 122:
                    if (this.phase >= 16) {
                        bodySheet.drawFrame(this.phase / 2 % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        // The marker at targetX/targetY alternates two frames every two phases.
                        altSpriteSheet.drawFrame(this.phase / 2 % 2, targetX, targetY, this.facing, 0, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        weaponSheet.drawFrame(shot.tick % weaponSheet.frameCount, shot.x, shot.y, this.facing, 33, canvas);
                    }
                    return;
                case 123:
                case 185:
                case 217:
                    if (this.phase >= 9 && this.phase <= 11 || this.phase >= 24 && this.phase <= 26) {
                        // A flash at the target in phases 9 to 11 and 24 to 26.
                        hudSheet.drawFrame(0, gameState.x, gameState.y, this.facing, 33, canvas);
                    }
                    if (this.phase <= 11 || this.phase >= 26) {
                        // Kinds 185 and 217 draw the body as a tile shifted 5 pixels forward; kind
                        // 217 uses tiles two further on.
                        if (kind != 185 && kind != 217) {
                            bodySheet.drawFrame(this.phase / 2 % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        } else {
                            int frame = this.phase / 2 % bodySheet.frameCount;
                            if (kind == 217) {
                                frame += 2;
                            }
                            bodySheet.drawTile(frame, this.posX + directionSign * 5, posY, this.facing, 3, canvas);
                        }
                        altSpriteSheet.drawFrame(this.phase / 2 % 2, targetX, targetY, this.facing, 0, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        // The weapon frames 0 to 2 play over ticks 3 to 8, and the effect frames 0
                        // to 2 over ticks 0 to 5, so the two overlap and then hand over.
                        if ((bullet = (Bullet) shots.get(i)).tick >= 3 && (bullet.tick - 3) / 2 < 3) {
                            weaponSheet.drawFrame((bullet.tick - 3) / 2, bullet.x, bullet.y, this.facing, 3, canvas);
                        }
                        if (bullet.tick / 2 < 3) {
                            effectSheet.drawFrame(bullet.tick / 2, bullet.x, bullet.y, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 124:
                case 186:
                case 218:
                    if (this.phase >= 0 && this.phase <= 5) {
                        bodySheet.drawFrame(0, gameState.x, gameState.y - gameState.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 125:
                case 162:
                case 187:
                    if (gameState.active) {
                        bodySheet.drawFrame(0, gameState.x, gameState.y - gameState.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 126:
                case 159:
                case 192:
                    for (int i = 0; i < shots.size(); i++) {
                        // One copy of body frame 2 is drawn at the effect's position for each
                        // shot, all at the same spot.
                        bodySheet.drawFrame(2, this.posX, posY, 0, 3, canvas);
                    }
                    if (gameState.active) {
                        altSpriteSheet.drawFrame(0, gameState.x, gameState.y - gameState.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 127:
                case 193:
                case 225:
                    if (this.phase >= 7 && this.phase <= 15) {
                        // Drawn 40 pixels ahead of the target along directionSign, 10 pixels above
                        // its middle.
                        bodySheet.drawFrame(this.phase / 2 % bodySheet.frameCount, gameState.x + directionSign * 40, gameState.y - gameState.height / 2 - 10, this.facing, 3, canvas);
                    }
                    if (this.phase >= 15) {
                        weaponSheet.drawFrame(0, this.posX, posY + 50, this.facing, 3, canvas);
                        // frames is looped by phase / 2 so any phase maps into the table.
                        altSpriteSheet.drawFrame(frames[this.phase / 2 % frames.length], this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 133:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // Each shot shakes by a random offset of up to 3 pixels every draw.
                        bodySheet.drawFrame((shot.frame + shot.tick / 2) % bodySheet.frameCount, shot.x + MathUtil.randomSigned(3), shot.y + MathUtil.randomSigned(3), shot.facing, 3, canvas);
                    }
                    if (this.phase >= 2 && this.phase <= 4) {
                        altSpriteSheet.drawFrame(this.phase - 7, this.posX + directionSign * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    if (this.phase >= 10 && this.phase <= 12) {
                        altSpriteSheet.drawFrame(this.phase - 15, this.posX + directionSign * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                        return;
                    }
                    break;
                case 134:
                case 135:
                    if (effectSheet != null) {
                        for (int i = 0; i < effects.size(); i++) {
                            Bullet bullet = (Bullet) effects.get(i);
                            effectSheet.drawFrame(1 + bullet.tick / 2, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot;
                        // mode 1 shots draw a weapon tile; the rest animate the body sheet from
                        // their start frame. Both jitter by up to 5 pixels.
                        if ((shot = (Bullet2) shots.get(i)).mode == 1) {
                            weaponSheet.drawTile(shot.frame % weaponSheet.frameCount, shot.x + MathUtil.randomSigned(5), shot.y + MathUtil.randomSigned(5), shot.facing, 3, canvas);
                        } else {
                            bodySheet.drawFrame((shot.frame + shot.tick / 2) % bodySheet.frameCount, shot.x + MathUtil.randomSigned(5), shot.y + MathUtil.randomSigned(5), shot.facing, 3, canvas);
                        }
                    }
                    if (this.phase >= 2 && this.phase <= 4) {
                        altSpriteSheet.drawFrame(this.phase - 7, this.posX + directionSign * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    if (this.phase >= 5 && this.phase <= 7) {
                        altSpriteSheet.drawFrame(this.phase - 15, this.posX + directionSign * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    // The last window draws raised by the target's elevation, so it runs only
                    // after isTargetGone(1) returns false.
                    if (!isTargetGone(1) && this.phase >= 10 && this.phase <= 13) {
                        altSpriteSheet.drawFrame(this.phase - 15, this.posX + directionSign * 17, posY - gameState.elevation, this.facing == 2 ? 0 : 2, 3, canvas);
                        return;
                    }
                    break;
                case 136:
                    // Single-phase flashes: alt on phases 4, 10 and 14, body on 1, 3, 11 and 13.
                    if (this.phase == 4 || this.phase == 10 || this.phase == 14) {
                        altSpriteSheet.drawFrame(0, gameState.x, gameState.y, this.facing, 33, canvas);
                    }
                    if (this.phase != 1 && this.phase != 3 && this.phase != 11 && this.phase != 13) {
                        break;
                    }
                    bodySheet.drawFrame(0, gameState.x, gameState.y, 0, 33, canvas);
                    return;
                case 137:
                case 138:
                    // Alt on phases 2, 13 and 18, body on 3, 12 and 19.
                    if (this.phase == 2 || this.phase == 13 || this.phase == 18) {
                        altSpriteSheet.drawFrame(0, gameState.x, gameState.y, this.facing, 33, canvas);
                    }
                    if (this.phase != 3 && this.phase != 12 && this.phase != 19) {
                        break;
                    }
                    bodySheet.drawFrame(0, gameState.x, gameState.y, 0, 33, canvas);
                    return;
                case 139:
                    if (this.phase > 2 && this.phase < 16) {
                        // Drawn at the cursor during phases 3 to 15, with a random effect frame
                        // flickering on top.
                        weaponSheet.drawTile(lane * weaponSheet.columns + this.phase % weaponSheet.columns, cursorX, cursorY, this.facing, 3, canvas);
                        effectSheet.drawFrame(MathUtil.random(effectSheet.frameCount), cursorX, cursorY, this.facing, 3, canvas);
                        altSpriteSheet.drawFrame(this.phase % altSpriteSheet.frameCount, this.posX, posY, 0, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.tick % bodySheet.frameCount, shot.x, shot.y, 0, 33, canvas);
                        // Each shot throws a random spark up to 10 pixels to the side and up to 10
                        // above.
                        effectSheet.drawFrame(MathUtil.random(effectSheet.frameCount), shot.x + MathUtil.randomSigned(10), shot.y - MathUtil.random(10), 0, 33, canvas);
                    }
                    return;
                case 140:
                    if (this.phase > 2 && this.phase < 18) {
                        weaponSheet.drawTile(lane * weaponSheet.columns + this.phase % weaponSheet.columns, cursorX, cursorY, this.facing, 3, canvas);
                        effectSheet.drawFrame(MathUtil.random(effectSheet.frameCount), cursorX, cursorY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        sprites[2].drawFrame(shot.tick % sprites[2].frameCount, shot.x, shot.y, 0, 3, canvas);
                    }
                    // During phases 32 to 36, three draws in four scatter a random number of drops
                    // across 25 pixels from the target's x, 70 pixels above it.
                    if (this.phase >= 32 && this.phase <= 36 && !isTargetGone(2) && MathUtil.random(4) != 0) {
                        int count = MathUtil.randomRange(1, 5);
                        for (int i = 0; i < count; i++) {
                            int dropX = MathUtil.randomBetween(0, 25) + target.x;
                            sprites[1].drawFrame(MathUtil.random(sprites[1].frameCount), dropX, target.y - 70, 0, 0, canvas);
                        }
                    }
                    // Over phases 20 to 38 the marker 60 pixels above the target shows frame 0 for
                    // 20 to 23 and 36 to 38, frame 1 for 24 to 27 and frame 2 for 28 to 35.
                    if (this.phase >= 20 && this.phase <= 38) {
                        if (this.phase >= 24 && this.phase < 36) {
                            if (this.phase < 28) {
                                sprites[0].drawFrame(1, target.x, target.y - 60, 0, 33, canvas);
                                return;
                            }
                            if (this.phase < 36) {
                                sprites[0].drawFrame(2, target.x, target.y - 60, 0, 33, canvas);
                                return;
                            }
                            break;
                        }
                        sprites[0].drawFrame(0, target.x, target.y - 60, 0, 33, canvas);
                        return;
                    }
                    break;
                case 142:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // Coordinates are in tenths of a pixel; frames advance with the effect's
                        // phase, offset by each shot's start frame.
                        bodySheet.drawFrame((shot.frame + this.phase) % bodySheet.frameCount, shot.x / 10, shot.y / 10, shot.facing, 3, canvas);
                    }
                    return;
                case 147:
                    bodySheet.drawFrame(5, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 149:
                    {
                        int frame;
                        // Plays frames 0 to 2 and then holds frame 2.
                        if ((frame = this.phase) > 2) {
                            frame = 2;
                        }
                        bodySheet.drawFrame(frame, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                case 151:
                case 152:
                case 153:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // variant picks a group of three frames, and the first two alternate every
                        // two phases: variant 2 at phase 5 gives frame 6.
                        bodySheet.drawFrame(this.variant * 3 + this.phase / 2 % 2, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 154:
                    bodySheet.drawFrame(this.phase % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 155:
                    if (this.phase < 2 || this.phase > 5) {
                        // Outside phases 2 to 5 the body loops. Inside them the alt sheet shows
                        // frames 0, 1, 1, 0 for phases 2, 3, 4, 5.
                        bodySheet.drawFrame(this.phase % bodySheet.frameCount, this.posX + cursorX, posY, this.facing, 3, canvas);
                    }
                    if (this.phase < 6 && this.phase > 1) {
                        altSpriteSheet.drawFrame((this.phase + (this.phase > 3 ? 1 : 0)) % 2, this.posX + cursorX, posY, 0, 3, canvas);
                        return;
                    }
                    break;
                case 158:
                case 177:
                    if (this.phase >= 20 && this.phase <= 25) {
                        bodySheet.drawFrame(0, gameState.x, gameState.y - gameState.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 160:
                    drawPlayer(canvas);
                    return;
                case 161:
                    drawBackground(canvas);
                    return;
                case 164:
                case 227:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) shots.get(i)).mode == 0) {
                            bodySheet.drawFrame(bullet.type, bullet.x, bullet.y, this.facing, 3, canvas);
                        } else {
                            altSpriteSheet.drawFrame(bullet.type, bullet.x, bullet.y, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 165:
                case 166:
                    {
                        int frame;
                        // Visible in 4 phases out of every 12, playing frames 0 and 1.
                        if ((frame = this.phase / 2 % 6) < 2) {
                            bodySheet.drawFrame(frame, this.posX, posY, this.facing, 33, canvas);
                            return;
                        }
                        break;
                    }
                case 167:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        weaponSheet.drawFrame(bullet.type, bullet.x, bullet.y, 0, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        effectSheet.drawTile(bullet.tick / 3, bullet.x, bullet.y, 0, 33, canvas);
                    }
                    if (this.phase >= 4 && this.phase <= 5) {
                        // For phases 4 and 5 the HUD image is cut to frameHeight / (phase - 3)
                        // rows: the full height, then half. phase - 3 is never zero here.
                        canvas.drawRegion(hudSheet.getImage(), 0, 0, hudSheet.frameWidth, hudSheet.frameHeight / (this.phase - 3), 0, targetX, targetY, 33);
                    }
                    if (this.phase > 4) {
                        // During the last four phases up to phaseLimit the weapon frame counts
                        // down 3, 2, 1, 0; before that it holds frame 3.
                        if (this.phase > phaseLimit - 4) {
                            weaponSheet.drawFrame(phaseLimit - this.phase, targetX, targetY, 0, 33, canvas);
                        } else {
                            weaponSheet.drawFrame(3, targetX, targetY, 0, 33, canvas);
                        }
                    }
                    if (this.phase < 8) {
                        altSpriteSheet.drawFrame(this.phase / 2, targetX, targetY, 0, 33, canvas);
                        return;
                    }
                    break;
                case 168:
                    if (this.phase < 12) {
                        int offsetX = anchorOffsets[this.phase / 2][1];
                        int offsetY = anchorOffsets[this.phase / 2][2];
                        int flip = 0;
                        // anchorOffsets row phase / 2 gives the offset; when the target faces
                        // direction 2 the tile is flipped and the x offset mirrored.
                        if (!isTargetGone(1) && gameState.direction == 2) {
                            flip = 2;
                            offsetX = -anchorOffsets[this.phase / 2][1];
                        }
                        bodySheet.drawTile(this.phase / 2 % bodySheet.frameCount, this.posX + offsetX, posY + offsetY, flip, 3, canvas);
                        return;
                    }
                    break;
                case 169:
                case 237:
                    if (this.phase <= 20 && !isTargetGone(1)) {
                        hudSheet.drawFrame(MathUtil.random(hudSheet.frameCount), gameState.x, gameState.y - gameState.height / 2 + 3, 0, 3, canvas);
                    }
                    // Effects are split into two passes: odd indices are drawn under the beam and
                    // even ones over it. Their coordinates are in tenths of a pixel.
                    for (int i = 0; i < effects.size(); i++) {
                        if (i % 2 == 1) {
                            Bullet bullet = (Bullet) effects.get(i);
                            altSpriteSheet.drawTile(bullet.type * altSpriteSheet.columns + Config.tick / 2 % altSpriteSheet.columns, bullet.x / 10, bullet.y / 10, 0, 3, canvas);
                            // Each effect stacks four tiles 73 pixels apart, each mirrored at
                            // random on every draw.
                            for (int j = 0; j < 4; j++) {
                                bodySheet.drawTile(bullet.type * bodySheet.columns, bullet.x / 10, bullet.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, canvas);
                            }
                        }
                    }
                    if (this.phase > 16) {
                        // shift is 0 or 2 on alternate ticks; it moves the three inner bars right
                        // and narrows them by twice that, making the beam core shimmer.
                        int shift = Config.tick % 2 << 1;
                        // The base effect at the beam's foot shows only while targetY is 0.
                        if (targetY == 0) {
                            effectSheet.drawTile(Config.tick / 3 % effectSheet.frameCount, this.posX, posY + 7, 0, 3, canvas);
                        }
                        canvas.setColor(-16369695);
                        // Six nested bars 32 down to 12 pixels wide, each one 360 pixels tall, its
                        // top at posY - 350 - targetY; "- -4" moves every bar 4 pixels right.
                        canvas.fillRect(this.posX - 20 - -4, posY - 350 - targetY, 32, 360);
                        canvas.setColor(-16745233);
                        canvas.fillRect(this.posX - 18 - -4, posY - 350 - targetY, 28, 360);
                        canvas.setColor(-5116164);
                        canvas.fillRect(this.posX - 16 - -4, posY - 350 - targetY, 24, 360);
                        canvas.setColor(-16745233);
                        canvas.fillRect(this.posX - 14 - -4 + shift, posY - 350 - targetY, 20 - (shift << 1), 360);
                        canvas.setColor(-5116164);
                        canvas.fillRect(this.posX - 12 - -4 + shift, posY - 350 - targetY, 16 - (shift << 1), 360);
                        canvas.setColor(-262402);
                        canvas.fillRect(this.posX - 10 - -4 + shift, posY - 350 - targetY, 12 - (shift << 1), 360);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        weaponSheet.drawFrame(bullet.tick / 2, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        if (i % 2 == 0) {
                            Bullet bullet = (Bullet) effects.get(i);
                            altSpriteSheet.drawTile(bullet.type * altSpriteSheet.columns + Config.tick / 2 % altSpriteSheet.columns, bullet.x / 10, bullet.y / 10, 0, 3, canvas);
                            for (int j = 0; j < 4; j++) {
                                bodySheet.drawTile(bullet.type * bodySheet.columns, bullet.x / 10, bullet.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, canvas);
                            }
                        }
                    }
                    return;
                case 170:
                case 238:
                    if (this.phase <= 20 && !isTargetGone(1)) {
                        hudSheet.drawFrame(MathUtil.random(hudSheet.frameCount), gameState.x, gameState.y - gameState.height / 2 + 3, 0, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        int flip = 0;
                        if (this.facing == 2) {
                            flip = 2;
                        }
                        // After its duration a shot keeps showing for 8 more ticks, cut to mode
                        // rows. Throughout, the shot is skipped when tick % 5 is 2, which makes it
                        // blink.
                        if (shot.tick >= shot.duration) {
                            if (bodySheet.getImage() != null && shot.tick % 5 != 2 && shot.tick < shot.duration + 8) {
                                // The source cell is picked by row (column offset) and frame (row
                                // offset) in frame-size steps.
                                canvas.drawRegion(bodySheet.getImage(), shot.row * bodySheet.frameWidth, shot.frame * bodySheet.frameHeight, bodySheet.frameWidth, shot.mode, flip, shot.x, shot.y, 33);
                            }
                        } else if (shot.tick % 5 != 2) {
                            bodySheet.drawTile(shot.row * bodySheet.columns + shot.frame, shot.x, shot.y, flip, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        effectSheet.drawTile(bullet.type * effectSheet.columns + Config.tick / 2 % effectSheet.columns, bullet.x / 10, bullet.y / 10, 0, 3, canvas);
                        for (int j = 0; j < 4; j++) {
                            weaponSheet.drawTile(bullet.type * weaponSheet.columns, bullet.x / 10, bullet.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, canvas);
                        }
                    }
                    return;
                case 171:
                case 239:
                    if (this.phase < 20 && !isTargetGone(1) && (this.phase <= 8 || this.phase >= 13)) {
                        effectSheet.drawFrame(this.phase / 2 % effectSheet.frameCount, gameState.x, gameState.y + gameState.elevation, this.facing, 33, canvas);
                    }
                    // Both shot passes run from the last shot to the first. Type 0 with variant 2
                    // or more and type 1 with variant 3 go under the beam; the rest are drawn over
                    // it. Coordinates are in thousandths.
                    for (int i = shots.size() - 1; i >= 0; i--) {
                        Bullet bullet;
                        if ((bullet = (Bullet) shots.get(i)).type == 0 && bullet.variant >= 2) {
                            bodySheet.drawFrame(bullet.tick / 2 % bodySheet.frameCount, bullet.x / 1000, bullet.y / 1000, 0, 33, canvas);
                        } else if (bullet.type == 1 && bullet.variant == 3) {
                            altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x / 1000, bullet.y / 1000, 0, 33, canvas);
                        }
                    }
                    if (this.phase > 6 && this.phase < phaseLimit) {
                        // A six-bar beam that rises targetY pixels from posY, shimmering with
                        // shift as in the beam above.
                        int shift = Config.tick % 2 << 1;
                        weaponSheet.drawFrame(Config.tick / 3 % weaponSheet.frameCount, this.posX, posY - 3, 0, 3, canvas);
                        canvas.setColor(-54784);
                        canvas.fillRect(this.posX - 20 - -4, posY - targetY, 32, targetY);
                        canvas.setColor(-31744);
                        canvas.fillRect(this.posX - 18 - -4, posY - targetY, 28, targetY);
                        canvas.setColor(-12032);
                        canvas.fillRect(this.posX - 16 - -4, posY - targetY, 24, targetY);
                        canvas.setColor(-31744);
                        canvas.fillRect(this.posX - 14 - -4 + shift, posY - targetY, 20 - (shift << 1), targetY);
                        canvas.setColor(-12032);
                        canvas.fillRect(this.posX - 12 - -4 + shift, posY - targetY, 16 - (shift << 1), targetY);
                        canvas.setColor(-131);
                        canvas.fillRect(this.posX - 10 - -4 + shift, posY - targetY, 12 - (shift << 1), targetY);
                    }
                    for (int i = shots.size() - 1; i >= 0; i--) {
                        Bullet bullet;
                        if ((bullet = (Bullet) shots.get(i)).type == 0 && bullet.variant < 2) {
                            bodySheet.drawFrame(bullet.tick / 2 % bodySheet.frameCount, bullet.x / 1000, bullet.y / 1000, 0, 33, canvas);
                        } else if (bullet.type == 1 && bullet.variant != 3) {
                            altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x / 1000, bullet.y / 1000, 0, 33, canvas);
                        }
                    }
                    return;
                case 172:
                case 240:
                    if (this.phase < 20 && !isTargetGone(1) && (this.phase <= 8 || this.phase >= 13)) {
                        bodySheet.drawFrame(this.phase / 2 % bodySheet.frameCount, gameState.x, gameState.y + gameState.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 173:
                    drawEnemies(canvas);
                    return;
                case 174:
                    if (this.phase >= 4 && this.phase <= phaseLimit && !isTargetGone(1)) {
                        int frame = 1;
                        // Frame 0 for phases 4 and 5, then frame 1 up to phaseLimit; it uses the
                        // target's own facing.
                        if (this.phase < 6) {
                            frame = 0;
                        }
                        bodySheet.drawFrame(frame, gameState.x + directionSign * 36, gameState.y - 25, gameState.facing, 3, canvas);
                        return;
                    }
                    break;
                case 175:
                    drawIndicator(canvas);
                    return;
                case 178:
                    drawHitShadow(canvas);
                    return;
                case 179:
                case 241:
                    if (this.phase > 0 && this.phase <= 2 || this.phase >= 24 && this.phase <= 25) {
                        bodySheet.drawFrame(0, this.posX + directionSign * 5, posY, this.facing, 3, canvas);
                    }
                    // Type 0 effects go under the shots and type 1 effects over them; type 1 is
                    // drawn only when variant is 1.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).type == 0) {
                            if (this.variant == 1) {
                                hudSheet.drawTile(bullet.tick / 2 % hudSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                            } else {
                                altSpriteSheet.drawTile((bullet.tick + bullet.type) % altSpriteSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                            }
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        if (this.variant == 1) {
                            altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                            effectSheet.drawFrame(0, bullet.x, bullet.y + 60, bullet.mode, 3, canvas);
                            if (bullet.tick % 2 == 0) {
                                // For variant 1 the weapon tile row comes from pivot and shows on
                                // even ticks only.
                                weaponSheet.drawTile(this.pivot * weaponSheet.columns + bullet.tick / 3 % weaponSheet.columns, bullet.x + directionSign * 10, bullet.y + 5, bullet.mode, 3, canvas);
                            }
                        } else {
                            altSpriteSheet.drawTile(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).type == 1 && this.variant == 1) {
                            hudSheet.drawTile(bullet.tick / 2 % hudSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                        }
                    }
                    return;
                case 195:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        for (int j = 0; j < 4; j++) {
                            // Coordinates are in tenths. Four frames are stacked 73 pixels apart
                            // starting 73 above the bullet; random(2) << 1 mirrors each one with
                            // flip 0 or 2 at random.
                            bodySheet.drawFrame(0, bullet.x / 10, bullet.y / 10 - 73 - j * 73, MathUtil.random(2) << 1, 0, canvas);
                        }
                        altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x / 10 + 15, bullet.y / 10 + 4, MathUtil.random(2) << 1, 33, canvas);
                    }
                    return;
                case 196:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        bodySheet.drawFrame(bullet.tick % bodySheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) effects.get(i)).type == 0) {
                            weaponSheet.drawFrame(bullet.tick % weaponSheet.frameCount, bullet.x, bullet.y, this.facing, 3, canvas);
                        } else {
                            altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x - 50, bullet.y - 50, 0, 0, canvas);
                            altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y - 50, 2, 0, canvas);
                        }
                    }
                    return;
                case 197:
                    {
                        // The width grows 15 pixels every two phases from 30 and is capped at 76:
                        // phase 4 gives 60, phase 6 gives 75, phase 8 would give 90 and is cut to
                        // 76.
                        int width = 30 + this.phase / 2 * 15;
                        int shiftX = 0;
                        if (width > 76) {
                            width = 76;
                        }
                        // With facing 0 the region is shifted left by its width, so it grows
                        // leftward from posX.
                        if (this.facing == 0) {
                            shiftX = width;
                        }
                        if (bodySheet.getImage() != null) {
                            canvas.drawRegion(bodySheet.getImage(), 0, 0, width, 27, this.facing, this.posX - shiftX, posY - 13, 0);
                            return;
                        }
                        break;
                    }
                case 198:
                    if (this.phase < 8) {
                        bodySheet.drawFrame(this.phase / 4, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.frame, shot.x, shot.y, 0, 3, canvas);
                    }
                    return;
                case 199:
                    if (!isTargetGone(1) && gameState.active) {
                        bodySheet.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 200:
                    if (this.phase < 20) {
                        // phase % 4 / 2 * 3 bobs the frame 3 pixels up and down every two phases.
                        altSpriteSheet.drawFrame(this.phase / 2 % altSpriteSheet.frameCount, this.posX + 4 * directionSign, posY - this.phase % 4 / 2 * 3 + 2, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame((shot.frame + shot.tick) % bodySheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 202:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        bodySheet.drawFrame(shot.tick / 2 % 2, shot.x, shot.y, 0, 3, canvas);
                    }
                    if (!isTargetGone(1)) {
                        if (this.phase < 10) {
                            // Before phase 10 the frame sits 15 pixels above the target's top;
                            // phases 10 and 11 move it 20 pixels forward, above the target's
                            // middle.
                            bodySheet.drawFrame(this.phase / 2, this.posX, gameState.y - gameState.height - 15, 0, 3, canvas);
                            return;
                        }
                        if (this.phase < 12) {
                            bodySheet.drawFrame(2, this.posX + directionSign * 20, gameState.y - gameState.height / 2 - 20, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 203:
                    if (!isTargetGone(1) && gameState.active) {
                        bodySheet.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 204:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                        weaponSheet.drawFrame(0, bullet.x, bullet.y + 60, bullet.mode, 3, canvas);
                    }
                    return;
                case 205:
                    if (this.phase > 10 && this.phase <= phaseLimit) {
                        // targetX/targetY are offsets in thousandths of a pixel here.
                        bodySheet.drawFrame(0, this.posX + targetX / 1000, posY + targetY / 1000, 0, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        bodySheet.drawFrame(1 + bullet.tick / 3, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    return;
                case 206:
                    if (this.phase < finalStage) {
                        drawWithSheet(canvas, bodySheet, this.variant, this.posX, posY);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    return;
                case 207:
                    if (this.phase < finalStage) {
                        bodySheet.drawFrame(3, this.posX, posY, 0, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    return;
                case 208:
                    drawOverlay(canvas);
                    return;
                case 209:
                case 242:
                    // Kind 242 first draws a mirrored copy of the target 120 pixels away along
                    // directionSign during its first 11 phases.
                    if (kind == 242 && gameState != null && this.phase < 11) {
                        gameState.draw(canvas, gameState.x + directionSign * 120, gameState.y, gameState.frame, gameState.facing == 0 ? 2 : 0, true);
                    }
                    if (this.variant == 1) {
                        for (int i = 0; i < shots.size(); i++) {
                            Bullet bullet = (Bullet) shots.get(i);
                            // With variant 1 each bullet also gets a random alt tile underneath,
                            // drawn only when that sheet's tiles are present.
                            if (altSpriteSheet != null && altSpriteSheet.tiles != null) {
                                altSpriteSheet.drawTile(MathUtil.random(altSpriteSheet.columns), bullet.x, bullet.y, 0, 3, canvas);
                            }
                            bodySheet.drawTile(6 + bullet.type, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    } else {
                        for (int i = 0; i < shots.size(); i++) {
                            Bullet bullet = (Bullet) shots.get(i);
                            bodySheet.drawTile(6 + bullet.type, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    if (this.phase < phaseLimit) {
                        // frames holds offsets from tile 6, indexed by phase, so it needs at least
                        // phaseLimit entries.
                        bodySheet.drawTile(6 + frames[this.phase], this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 210:
                case 243:
                    drawLaser(canvas);
                    return;
                case 211:
                case 244:
                    drawBeams(canvas);
                    return;
                case 212:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        bodySheet.drawFrame(bullet.tick % bodySheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    return;
                case 219:
                    if (this.phase == 4) {
                        altSpriteSheet.drawFrame(0, this.posX, posY, this.facing, 3, canvas);
                    }
                    if (this.phase == 24) {
                        altSpriteSheet.drawFrame(0, targetX, targetY, this.facing, 33, canvas);
                    }
                    // A negative frames entry hides the body for that phase.
                    if (frames[this.phase] >= 0) {
                        bodySheet.drawFrame(frames[this.phase], this.posX, posY + 5, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 224:
                    if (this.phase == 1 || this.phase == 15) {
                        bodySheet.drawFrame(0, this.posX, posY, 0, 33, canvas);
                    }
                    if (gameState.active) {
                        // burstOffsets row (phase - 2) / 2 gives the alt frame's offset, so phase
                        // 2 reads row 0.
                        altSpriteSheet.drawFrame(this.phase / 2 % altSpriteSheet.frameCount, this.posX + burstOffsets[(this.phase - 2) / 2][0], posY + burstOffsets[(this.phase - 2) / 2][1], this.facing, 33,
                                canvas);
                        return;
                    }
                    break;
                case 228:
                case 259:
                case 260:
                case 261:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        weaponSheet.drawSprite(bullet.tick, bullet.x, bullet.y, 0, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        bodySheet.drawSprite(bullet.type, bullet.x, bullet.y, 0, 33, canvas);
                    }
                    if (!isTargetGone(1) && this.phase >= 4 && this.phase <= 12) {
                        altSpriteSheet.drawSprite(this.phase % altSpriteSheet.columns, gameState.x - directionSign * 20, gameState.y - gameState.elevation - 15, gameState.facing, 3, canvas);
                        return;
                    }
                    break;
                case 233:
                    return;
                case 245:
                case 251:
                    // Reads rows 0 to 11 of burstOffsets as {tile, x, y}, checked against its
                    // length; x is mirrored by directionSign and shifted 20 pixels.
                    if (!isTargetGone(1) && this.phase >= 8 && this.phase <= 19 && this.phase - 8 < burstOffsets.length) {
                        bodySheet.drawTile(burstOffsets[this.phase - 8][0], gameState.x + directionSign * (burstOffsets[this.phase - 8][1] + 20),
                                gameState.y - gameState.height / 2 - burstOffsets[this.phase - 8][2] - gameState.elevation, gameState.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        altSpriteSheet.drawFrame(bullet.tick / 2 % altSpriteSheet.frameCount, bullet.x, bullet.y, bullet.mode, 3, canvas);
                    }
                    return;
                case 246:
                case 253:
                    // Skips every third phase, which makes the effect flicker, and stops four
                    // phases before phaseLimit.
                    if (this.phase >= 10 && this.phase <= phaseLimit - 4 && this.phase % 3 != 2) {
                        altSpriteSheet.drawFrame(this.phase / 2 % altSpriteSheet.frameCount, this.posX, posY + 3, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        if ((bullet = (Bullet) shots.get(i)).type == 0) {
                            bodySheet.drawFrame(0, bullet.x, bullet.y, 0, 3, canvas);
                        } else if (bullet.type == 1) {
                            if (bodySheet.getImage() != null) {
                                canvas.drawRegion(bodySheet.getImage(), 0, 0, bodySheet.frameWidth, bodySheet.frameHeight - bullet.mode, 0, bullet.x, bullet.y, 33);
                            }
                        } else if ((bullet.type == 2 || bullet.type == 3) && bodySheet.getImage() != null) {
                            // Types 2 and 3 read frames 1 and 2 of the strip, each cut by mode
                            // rows like type 1.
                            canvas.drawRegion(bodySheet.getImage(), 0, (bullet.type - 1) * bodySheet.frameHeight, bodySheet.frameWidth, bodySheet.frameHeight - bullet.mode, 0, bullet.x, bullet.y, 33);
                        }
                    }
                    return;
                case 247:
                case 254:
                    if (this.phase >= 5 && this.phase <= 7) {
                        if (bodySheet.getImage() != null) {
                            // A wipe showing a quarter, half, then three quarters of the frame
                            // width in phases 5, 6 and 7; with frameWidth 80 that is 20, 40 and 60
                            // pixels.
                            canvas.drawRegion(bodySheet.getImage(), 0, 0, bodySheet.frameWidth / 4 * (this.phase - 4), bodySheet.frameHeight, this.facing, this.posX, posY, 3);
                        }
                        if (!isTargetGone(1)) {
                            weaponSheet.drawFrame(0, this.posX - directionSign * 10, gameState.y - gameState.height + 10, this.facing, 3, canvas);
                        }
                    }
                    if (this.phase == 7 || this.phase == 8 || this.phase == 14 || this.phase == 15) {
                        bodySheet.drawFrame(this.phase / 2 % bodySheet.frameCount, this.posX - directionSign * 14, posY, this.facing, 3, canvas);
                        if (!isTargetGone(1)) {
                            weaponSheet.drawFrame(0, this.posX - directionSign * 10, gameState.y - gameState.height + 10, this.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet2 shot = (Bullet2) shots.get(i);
                        // Kind 254 adds random sparks before and after each shot; shot coordinates
                        // are in tenths.
                        if (kind == 254 && MathUtil.random(2) == 0) {
                            effectSheet.drawFrame(MathUtil.random(5), shot.x / 10 + MathUtil.randomSigned(5) + directionSign * 5, shot.y / 10 - 8, shot.flip, 3, canvas);
                        }
                        bodySheet.drawFrame(shot.tick / 2 % bodySheet.frameCount, shot.x / 10, shot.y / 10, shot.flip, 3, canvas);
                        if (kind == 254 && MathUtil.random(2) == 0) {
                            effectSheet.drawFrame(MathUtil.random(5), shot.x / 10 + MathUtil.randomSigned(5) + directionSign * 20, shot.y / 10 - 8, shot.flip, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet;
                        // A duration of 5 marks effects drawn from the effect sheet.
                        if ((bullet = (Bullet) effects.get(i)).duration == 5) {
                            effectSheet.drawFrame(bullet.tick % effectSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                        } else {
                            altSpriteSheet.drawFrame(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y, 0, 3, canvas);
                        }
                    }
                    return;
                case 248:
                case 255:
                    if (!isTargetGone(1)) {
                        if (this.phase == 5 || this.phase == 6 || this.phase == 10 || this.phase == 11 || this.phase == 14) {
                            altSpriteSheet.drawFrame(0, gameState.x, gameState.y - gameState.elevation, 0, 33, canvas);
                        }
                        if (this.phase >= 15 && this.phase <= 19) {
                            bodySheet.drawFrame(this.phase / 2 % bodySheet.frameCount, gameState.x, gameState.y - gameState.elevation, 0, 33, canvas);
                            return;
                        }
                    }
                    break;
                case 249:
                case 252:
                    if (!isTargetGone(1) && (this.phase == 6 || this.phase == 8 || this.phase == 19 || this.phase == 21)) {
                        weaponSheet.drawFrame(0, gameState.x, gameState.y, 0, 33, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet;
                        // Each bullet walks the burstOffsets rows with tick, offset by its type.
                        // variant works as the x direction and lift raises both draws.
                        int row = ((bullet = (Bullet) shots.get(i)).tick + bullet.type) % burstOffsets.length;
                        altSpriteSheet.drawTile(bullet.tick % altSpriteSheet.frameCount, bullet.x, bullet.y - bullet.lift, bullet.mode, 3, canvas);
                        bodySheet.drawTile(burstOffsets[row][0], bullet.x + bullet.variant * (burstOffsets[row][1] + 20), bullet.y - burstOffsets[row][2] - bullet.lift, bullet.mode, 3, canvas);
                    }
                    return;
                case 250:
                    drawShadow(canvas);
                    return;
                case 10001:
                    drawAura(canvas);
                    return;
                case 10002:
                    if (this.phase < 6) {
                        bodySheet.drawFrame(this.phase % bodySheet.frameCount, this.posX, posY - gameState.elevation, this.facing, 33, canvas);
                    }
                    if (this.phase >= 13 && this.phase <= 18) {
                        altSpriteSheet.drawFrame(this.phase % altSpriteSheet.frameCount, gameState.x, gameState.y - gameState.elevation, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 10003:
                    drawSwarm(canvas);
                    return;
                case 10004:
                    if (this.phase < 4) {
                        altSpriteSheet.drawFrame(this.phase / 2 % altSpriteSheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        bodySheet.drawFrame(bullet.tick / 2 % bodySheet.frameCount, bullet.x, bullet.y, this.facing, 33, canvas);
                    }
                    return;
                case 10006:
                case 10011:
                    // Each shot is drawn four times with flips 0, 2, 1 and 3 and different anchors
                    // around one point, then a 3 by 3 block is filled in the centre.
                    for (int i = 0; i < effectList.size(); i++) {
                        Bullet2 shot = (Bullet2) effectList.get(i);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 0, 40, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 2, 36, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 1, 24, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 3, 0, canvas);
                        canvas.setColor(0);
                        canvas.fillRect(shot.x - 1, shot.y - 1, 3, 3);
                    }
                    return;
                case 10007:
                    for (int i = 0; i < effectList.size(); i++) {
                        Bullet2 shot = (Bullet2) effectList.get(i);
                        bodySheet.drawFrame(shot.tick / 2 % bodySheet.frameCount, shot.x, shot.y, this.facing, 33, canvas);
                        altSpriteSheet.drawFrame(shot.tick / 2 % altSpriteSheet.frameCount, shot.x, shot.y, this.facing, 3, canvas);
                    }
                    return;
                case 10008:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        bodySheet.drawFrame(bullet.type, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 10010:
                case 10013:
                    // Animated by the global Config.tick instead of phase, so the loop keeps
                    // running whatever the phase; stride must not be zero.
                    bodySheet.drawFrame(Config.tick / stride % bodySheet.frameCount, gameState.x, gameState.y - gameState.height / 2, this.facing, 3, canvas);
                    return;
                case 10012:
                    if (this.phase <= phaseLimit) {
                        // Only targetX is in thousandths here; targetY is used as given.
                        bodySheet.drawFrame(1, targetX / 1000, targetY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < shots.size(); i++) {
                        // Each bullet carries its own sprite sheet.
                        Bullet bullet;
                        (bullet = (Bullet) shots.get(i)).sprite.drawFrame(bullet.tick / 2, bullet.x, bullet.y, this.facing, 3, canvas);
                    }
                    return;
                case 10015:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        // bullet.y is an offset from the target's y, not a position.
                        bodySheet.drawFrame(bullet.type, gameState.x, gameState.y + bullet.y, this.facing, 33, canvas);
                    }
                    return;
                case 10017:
                    bodySheet.drawFrame(Config.tick / stride % bodySheet.frameCount, gameState.x, gameState.y - gameState.height / 4, this.facing, 3, canvas);
                    return;
                case 10018:
                    for (int i = 0; i < shots.size(); i++) {
                        Bullet bullet = (Bullet) shots.get(i);
                        bodySheet.drawFrame(bullet.type, bullet.x, bullet.y, this.facing, 33, canvas);
                    }
                    return;
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    bodySheet.drawFrame(Config.tick / stride % bodySheet.frameCount, gameState.x, gameState.y - gameState.height / 2, this.facing, 3, canvas);
                    return;
                case 10024:
                    bodySheet.drawFrame(Config.tick / stride % bodySheet.frameCount, gameState.x, gameState.y - gameState.height / 2, this.facing, 3, canvas);
                    for (int i = 0; i < effectList.size(); i++) {
                        Bullet2 shot = (Bullet2) effectList.get(i);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 0, 40, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 2, 36, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 1, 24, canvas);
                        altSpriteSheet.drawFrame(shot.frame + shot.tick / 3 % 2, shot.x, shot.y, 3, 0, canvas);
                    }
                    return;
                case 10025:
                    bodySheet.drawFrame(this.phase / 2 % bodySheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                // Kinds with no case draw nothing.
                default:
                    return;
            }
        } catch (Exception ex) {}
    }
}
