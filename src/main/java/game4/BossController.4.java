/*
 * Draws one boss actor's visuals for its current state onto a canvas. drawPart switches on the
 * inherited state number and treats many state numbers as aliases that share one branch. Each
 * branch chooses sheets, frames and positions from the actor's frame counter, its position and
 * viewport fields, and the items in the projectiles, effects and overlays lists. The whole switch
 * runs inside a try that swallows every exception, so a bad index, null sheet or failed cast ends
 * drawing for that call without any report. Within a branch, later draw calls paint over earlier
 * ones, so the order of the loops sets the layering.
 */
package game4;

import game4.com.silvershield.haitacVN.Canvas;
import game4.com.silvershield.haitacVN.ObjectList;

// Draw dispatch: picks the drawing for the current state and draws the sprites, particles,
// projectiles and overlays onto the canvas.
public final class BossController extends ActorBase {
    /**
     * Per-frame-pair offsets for state 168: row frame/2 is read, so frames 0 to 11 need rows 0 to
     * 5. Column 1 is the x offset and column 2 the y offset; column 0 is not read here.
     */
    private int[][] slashOffsets;
    /**
     * Fixed x/y offsets from posX/posY. State 5 reads rows 0 to 2 and multiplies the x part by dir
     * to mirror it. State 120 reads rows 0 to 4 without dir, so those rows are already
     * side-specific.
     */
    private int[][] offsets;
    /**
     * Rows read by states 224, 245/251 and 249/252. In the latter two, column 0 is a sprite cell
     * index, column 1 a sideways offset that gets 20 added before scaling by a direction, and
     * column 2 a height subtracted from y.
     */
    private int[][] offsets2;
    /**
     * Upper frame bound for states 23, 57, 64, 66, 206 and 207. Their main sprite is drawn only
     * while frame is strictly below it.
     */
    private int frameLimit;
    /**
     * Extra sheets used only by state 140. Indexes 0, 1 and 2 are read, so the array needs at
     * least three entries.
     */
    private SpriteSheet[] emitters;
    /**
     * Actor that states 59, 60 and 140 draw onto. Their effects sit at target.screenX and at
     * screenY minus half of target.height, which is the middle of its body.
     */
    private Fighter target;
    /**
     * Moving items for the current state. Each branch casts the entries to Particle or Projectile
     * as it expects, so the list contents must match the state. A wrong type throws a
     * ClassCastException, which the outer catch absorbs.
     */
    private ObjectList projectiles;
    /**
     * Secondary items that several branches draw before or after the projectiles to set layering.
     * State 106 casts its entries to Projectile, and the other branches cast them to Particle.
     */
    private ObjectList effects;
    /**
     * Only states 10006, 10007, 10011 and 10024 read this list, and they treat its entries as
     * Projectile.
     */
    private ObjectList overlays;

    /**
     * Renders whatever the current state shows for this tick and changes no fields itself; only
     * Rand is called for flicker and jitter. Frame arithmetic is mostly frame/N or frame%count, so
     * frame = 9 with a divisor of 2 picks sheet frame 4 before the modulo. A branch left by break
     * ends the draw, which several branches use to hide later layers on early frames.
     */
    public final void drawPart(Canvas g) {
        // Any runtime failure inside the switch is caught and ignored. That covers a null sheet,
        // an array index outside seq or offsets, a cast of a list entry to the wrong class, and
        // division by zero. Whatever was painted before the failure stays on the canvas, and the
        // rest is skipped for this tick.
        try {
        switch (this.state) {

            // Looping body animation. frameDiv slows the loop: with frameDiv 2 and a 4-frame
            // sheet, frame 9 gives 9/2 = 4, and 4 % 4 = 0.
            case 0:
            case 76:
                sprites.drawFrame(this.frame / frameDiv % sprites.count, this.posX, posY, this.facing, 3, g);
                break;

            // These states use the same looping body draw as states 0 and 76.
            case 61:
            case 143:
            case 146:
            case 36:
            case 81:
            case 145:
            case 71:
            case 148:
                sprites.drawFrame(this.frame / frameDiv % sprites.count, this.posX, posY, this.facing, 3, g);
                break;

            // Body plus one glyph per projectile. Each glyph's animation runs on that particle's
            // own age, so projectiles spawned at different ticks stay out of phase.
            case 1:
            case 37:
                sprites.drawFrame(this.frame / frameDiv % sprites.count, this.posX, posY, this.facing, 3, g);
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    glyphs.drawFrame(p.age % glyphs.count, p.px, p.py, this.facing, 3, g);
                }
                break;

            // Each particle's kind is used directly as the sprite cell index.
            case 2:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    sprites.drawCell(p.kind, p.px, p.py, 0, 33, g);
                }
                break;

            case 3:
            case 263:
            case 264:
            case 262:
            case 229:
                // projectile positions are kept in thousandths of a pixel
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Kind 0 alternates glyph tiles 0 and 1 until three ticks remain, then plays
                    // the last three tiles of the row. With life 20 and stride 5, ages 17, 18 and
                    // 19 give tiles 5-3 = 2, 3 and 4.
                    if (p.kind == 0) {
                        int tile;
                        if (p.age < p.life - 3) {
                            tile = p.age % 2;
                        } else {
                            tile = glyphs.stride - (p.life - p.age);
                        }
                        glyphs.drawTile(tile, p.px / 1000, p.py / 1000, 0, 3, g);
                    } else {
                        int tile;
                        if (p.age < p.life - 3) {
                            // Adding variant shifts each particle's start within the three-tile
                            // cycle, so a group spawned together does not flash in sync. The
                            // ending works like kind 0 but uses the sprites stride.
                            tile = (p.age + p.variant) % 3;
                        } else {
                            tile = sprites.stride - (p.life - p.age);
                        }
                        sprites.drawTile(tile, p.px / 1000, p.py / 1000, 0, 3, g);
                    }
                }

                // Effect positions are used as given, unlike the projectile positions above, so
                // these particles are stored in plain pixels. Kind 1 steps the weapons tile every
                // two ticks.
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    if (p.kind == 0) {
                        glyphs.drawTile(p.age % glyphs.stride, p.px, p.py, 0, 3, g);
                    } else if (p.kind == 1) {
                        weapons.drawTile(p.age / 2 % 3, p.px, p.py, 0, 33, g);
                    }
                }

                // The break means the flash effect replaces the sprite overlay on frames 13 to 23.
                // The sprite overlay below therefore shows only on frames 8 to 12 and 24 to 28.
                if (this.frame >= 13 && this.frame <= 23) {
                    effectSheet.drawTile(this.frame / 2 % 3, this.posX, posY + 8, 0, 33, g);
                    break;
                }
                if (this.frame >= 8 && this.frame <= 28) {
                    sprites.drawTile(this.frame % 5, this.posX, posY + 3, 0, 33, g);
                    break;
                }
                break;

            case 4:
            case 230:
                // seq maps each frame to a weapons frame. The bounds check skips the weapon once
                // frame runs past the table, instead of throwing.
                if (this.frame >= 0 && this.frame < this.seq.length) {
                    weapons.drawFrame(this.seq[this.frame], this.posX, posY + 4, 0, 33, g);
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    effectSheet.drawFrame(p.age / 2 % effectSheet.count, p.px, p.py, 0, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // variant acts as a per-particle spawn delay, because nothing is drawn until
                    // age reaches it. Kind 1 draws only the top cellH - tint rows of the first
                    // cell: with cellH 40 and tint 10, rows 0 to 29.
                    if (p.age >= p.variant) {
                        if (p.kind == 0) {
                            sprites.drawFrame(0, p.px, p.py, 0, 3, g);
                        } else if (p.kind == 1 && sprites.getImage() != null) {
                            g.drawRegion(sprites.getImage(), 0, 0, sprites.cellW, sprites.cellH - p.tint,
                                    0, p.px, p.py, 33);
                        }
                    }
                }
                break;

            case 5:
            case 231:
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    effectSheet.drawFrame(p.age / 2 % effectSheet.count, p.px, p.py, 0, 3, g);
                }
                // Three phases along the offsets table. Frames 10 to 15 show sprite 0, frames 16
                // and 17 show sprite 1, and frames 18 to 26 show glyph frames (frame-18)/3, which
                // is 0, 1 or 2. The x offsets are multiplied by dir to mirror them, and the y
                // offsets are not.
                if (this.frame >= 10 && this.frame <= 15) {
                    sprites.drawFrame(0, this.posX + this.offsets[0][0] * this.dir,
                            posY + this.offsets[0][1], this.facing, 3, g);
                }
                if (this.frame > 15 && this.frame <= 17) {
                    sprites.drawFrame(1, this.posX + this.offsets[1][0] * this.dir,
                            posY + this.offsets[1][1], this.facing, 3, g);
                }
                if (this.frame > 17 && this.frame <= 26) {
                    glyphs.drawFrame((this.frame - 18) / 3, this.posX + this.offsets[2][0] * this.dir,
                            posY + this.offsets[2][1], this.facing, 3, g);
                }
                break;

            case 6:
            case 232:
                // Frames 20 to 24 map to (frame-20)/2, giving 0, 0, 1, 1, 2, so the sprite plays
                // three frames over five ticks.
                if (this.frame >= 20 && this.frame <= 24) {
                    sprites.drawFrame((this.frame - 20) / 2, this.posX, posY, this.facing, 3, g);
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    // Kind 1 effects use effect sheet frames 3 to 5, cycling on age. Every other
                    // kind cycles through the whole weapons sheet.
                    if (p.kind == 1) {
                        effectSheet.drawFrame(3 + p.age % 3, p.px, p.py, 0, 3, g);
                    } else {
                        weapons.drawFrame(p.age % weapons.count, p.px, p.py, 0, 3, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // Projectile kinds share glyph frames in pairs: kinds 0 and 1 use frame 0,
                    // kinds 2 and 3 use frame 1.
                    glyphs.drawFrame(proj.kind / 2, proj.px, proj.py, this.facing, 3, g);
                }
                break;

            case 7:
            case 141:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    this.drawSheetFrame(g, this.sprites, proj.kind, proj.px, proj.py);
                }
                break;

            case 9:
            case 53:
            case 163:
                // On frames 0 to 2 only the body is drawn, with frame as the sheet index, and the
                // break hides the projectiles. From frame 3 on, the projectiles are drawn instead.
                if (this.frame < 3) {
                    sprites.drawFrame(this.frame, this.posX, posY, this.facing, 3, g);
                    break;
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // col selects a row of the glyph grid and age cycles across it. With col 2,
                    // stride 4 and age 5, the cell is 2*4 + 1 = 9.
                    glyphs.drawCell(this.col * glyphs.stride + proj.age % glyphs.stride, proj.px, proj.py, 0, 3, g);
                    // States 53 and 163 add a random weapons frame over each projectile on every
                    // draw, so it flickers. State 9 draws the glyph alone.
                    if (this.state != 9) {
                        weapons.drawFrame(Rand.random(weapons.count), proj.px, proj.py, 0, 3, g);
                    }
                }
                break;

            case 10:
            case 234:
                // The body and glyph parts are drawn at the viewport's screen position, not at
                // posX/posY, and only when isSideReady(1) is false. Effects and projectiles below
                // are drawn either way.
                if (!this.isSideReady(1)) {
                    if (this.frame >= 7) {
                        sprites.drawFrame((this.frame - 7) / 2, this.viewport.screenX, this.viewport.screenY, this.facing, 33, g);
                    }
                    if (this.frame >= 7 && this.frame <= 16) {
                        glyphs.drawFrame((this.frame - 11) / 2 % this.glyphs.count,
                                this.viewport.screenX, this.viewport.screenY - this.viewport.lift + 5, this.facing, 33, g);
                    }
                    // This index counts down: frame 24 gives (2+10)/2 = 6 and frame 29 gives
                    // (2+5)/2 = 3, each taken modulo the glyph count.
                    if (this.frame >= 24 && this.frame <= 29) {
                        glyphs.drawFrame((2 - (this.frame - 34)) / 2 % this.glyphs.count,
                                this.viewport.screenX, this.viewport.screenY - this.viewport.lift + 5, this.facing, 33, g);
                    }
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    if (p.kind == 1) {
                        hudSheet.drawFrame(3 + p.age % 3, p.px, p.py, 0, 3, g);
                    } else {
                        effectSheet.drawFrame(p.age % effectSheet.count, p.px, p.py, 0, 3, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    weapons.drawFrame(proj.age / 2 % weapons.count, proj.px, proj.py, this.facing, 3, g);
                }
                break;

            case 11:
                // Frames 4 to 11 draw a weapons cell from row col plus a random effect frame at
                // sx, sy, and a glyph at the actor's own position.
                if (this.frame > 3 && this.frame < 12) {
                    weapons.drawCell(this.col * weapons.stride + this.frame % weapons.stride, sx, sy, this.facing, 3, g);
                    effectSheet.drawFrame(Rand.random(this.effectSheet.count), sx, sy, this.facing, 3, g);
                    glyphs.drawFrame(this.frame % glyphs.count, this.posX, posY, 0, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    sprites.drawFrame(proj.age % sprites.count, proj.px, proj.py, 0, 33, g);
                }
                break;

            // These states draw through the drawEffects helper.
            case 12:
            case 49:
            case 50:
            case 188:
            case 220:
                this.drawEffects(g);
                break;

            case 13:
            case 258:
                // Frames 7 to 12 play sprites 0 to 2, two ticks each. Frames 9 to 11 play glyphs
                // 0, 1, 2, and frames 18 to 20 play them back as 2, 1, 0.
                if (!this.isSideReady(1)) {
                    if (this.frame >= 7 && this.frame <= 12) {
                        sprites.drawFrame((this.frame - 7) / 2,
                                this.viewport.screenX, this.viewport.screenY, this.facing, 33, g);
                    }
                    if (this.frame >= 9 && this.frame <= 11) {
                        glyphs.drawFrame((this.frame - 9) % this.glyphs.count,
                                this.viewport.screenX, this.viewport.screenY - this.viewport.lift + 5, this.facing, 33, g);
                    }
                    if (this.frame >= 18 && this.frame <= 20) {
                        glyphs.drawFrame((2 - (this.frame - 18)) % this.glyphs.count,
                                this.viewport.screenX, this.viewport.screenY - this.viewport.lift + 5, this.facing, 33, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // State 13 draws weapons frame 0. State 258 draws the weapons image cropped to
                    // its top 62 rows, skipped when the image is null.
                    if (this.state == 13) {
                        weapons.drawFrame(0, proj.px, proj.py, this.facing, 3, g);
                    } else if (this.weapons.getImage() != null) {
                        g.drawRegion(this.weapons.getImage(), 0, 0, this.weapons.cellW, 62, 0, proj.px, proj.py, 33);
                    }
                }

                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    effectSheet.drawFrame(p.age % effectSheet.count, p.px, p.py, 0, 3, g);
                }
                break;

            case 16:
            case 51:
                // Row col of the glyph grid cycles with frame. When the sprite sheet exists, a
                // random column of the same row is added on each draw.
                if (this.frame < this.limit) {
                    glyphs.drawCell(this.col * glyphs.stride + this.frame % glyphs.stride,
                            this.posX, this.posY, this.facing, 3, g);
                    if (this.sprites != null) {
                        sprites.drawCell(this.col * sprites.stride + Rand.random(this.sprites.stride),
                                this.posX, this.posY, this.facing, 3, g);
                    }
                }
                break;

            case 18:
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    glyphs.drawFrame(p.age / 2 % glyphs.count, p.px, p.py, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // variant is passed where other branches pass facing, so each projectile here
                    // takes its orientation from the actor's variant.
                    sprites.drawFrame(0, proj.px, proj.py, this.variant, 3, g);
                }
                break;

            case 19:
                if (!this.isSideReady(1)) {
                    // Frames 1 to 12 play sprite frame/2, wrapped by the sheet count, at the
                    // viewport position. The inner break only leaves the switch early.
                    if (this.frame > 0 && this.frame <= 12) {
                        sprites.drawFrame(this.frame / 2 % sprites.count,
                                this.viewport.screenX, this.viewport.screenY, 0, 33, g);
                        break;
                    }
                }
                break;

            case 20:
                // Frames 17 to 24 map to sprite frames 0 to 3, two ticks each.
                if (this.frame >= 17 && this.frame <= 24) {
                    sprites.drawFrame((this.frame - 17) / 2, this.posX, posY, this.facing, 33, g);
                }
                break;

            case 22:
            case 98:
                // Both parts sit at the viewport position raised by viewport.lift. Glyphs show on
                // frames 0 to 4 and sprites on frames 10 to 14.
                if (!this.isSideReady(1)) {
                    if (this.frame < 5) {
                        glyphs.drawFrame(this.frame % glyphs.count,
                                this.viewport.screenX, this.viewport.screenY - this.viewport.lift, 0, 33, g);
                    }
                    if (this.frame >= 10 && this.frame <= 14) {
                        sprites.drawFrame(this.frame % sprites.count,
                                this.viewport.screenX, this.viewport.screenY - this.viewport.lift, 0, 33, g);
                    }
                }
                break;

            case 23:
                // A single fixed sprite frame shows until frame reaches frameLimit.
                if (this.frame < this.frameLimit) {
                    sprites.drawFrame(3, this.posX, posY, 0, 3, g);
                }
                break;

            case 25:
            case 235:
                this.drawCountdown(g);
                break;

            case 26:
            case 236:
                this.drawAnimatedUnits(g);
                break;

            case 27:
                // Alternates sheets every two frames through drawSheetFrame: frames 0 and 1 use
                // sprites, frames 2 and 3 use glyphs, then it repeats.
                if (this.frame % 4 < 2) {
                    drawSheetFrame(g, this.sprites, this.variant, this.posX, posY);
                } else {
                    drawSheetFrame(g, this.glyphs, this.variant, this.posX, posY);
                }
                break;

            case 28:
                sprites.drawFrame(this.frame / 2 % sprites.count, this.posX, posY, 0, 3, g);
                break;

            case 29:
                // Runs the loop at one sheet frame per tick on the viewport, 5 px below its screen
                // y.
                sprites.drawFrame(this.frame % sprites.count,
                        this.viewport.screenX, this.viewport.screenY + 5, this.facing, 33, g);
                break;

            case 30:
                // The body shows only on frames 0 to 2. After that a single glyph is drawn at tx,
                // ty.
                if (this.frame < 3) {
                    sprites.drawFrame(this.frame / frameDiv % sprites.count, this.posX, posY, this.facing, 3, g);
                    break;
                }
                glyphs.drawFrame(0, this.tx, this.ty, this.facing, 3, g);
                break;

            case 191:
            case 31:
            case 55:
            case 56:
            case 223:
                // The glyph row col cycles while frame is below limit. The optional weapons
                // overlay and each projectile's weapons overlay are skipped when the weapons sheet
                // is null.
                if (this.frame < this.limit) {
                    this.glyphs.drawCell(this.col * this.glyphs.stride + this.frame % this.glyphs.stride,
                            this.posX, this.posY, this.facing, 3, g);
                    if (this.weapons != null) {
                        this.weapons.drawFrame(this.frame % this.glyphs.count, this.posX, this.posY, this.facing, 3, g);
                    }
                }
                for (int i = 0; i < this.projectiles.size(); i++) {
                    Projectile proj = (Projectile) this.projectiles.get(i);
                    this.sprites.drawFrame(proj.age % this.sprites.count, proj.px, proj.py, this.facing, 3, g);
                    if (this.weapons != null) {
                        this.weapons.drawFrame(proj.age % this.weapons.count, proj.px, proj.py, this.facing, 3, g);
                    }
                }
                break;

            case 32:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Kind 0 particles show a fixed sprite. Every other kind animates a glyph on
                    // age/2.
                    if (p.kind == 0) {
                        sprites.drawFrame(0, p.px, p.py, this.facing, 33, g);
                    } else {
                        glyphs.drawFrame(p.age / 2 % glyphs.count, p.px, p.py, this.facing, 33, g);
                    }
                }
                break;

            case 34:
                // Both checks require a viewport. Frame 0 draws glyph 0 at the actor's x, half the
                // viewport height below posY. Frame 1 draws glyph 1 at the viewport itself.
                if (this.frame <= 1 && this.viewport != null) {
                    if (this.frame == 0) {
                        glyphs.drawFrame(this.frame, this.posX, posY + this.viewport.height / 2, this.facing, 33, g);
                    } else {
                        glyphs.drawFrame(this.frame, this.viewport.screenX, this.viewport.screenY, this.facing, 33, g);
                    }
                }
                if (this.frame >= 7 && this.viewport != null) {
                    // The side sprite sits 16 px to the right of the viewport, or 16 px to the
                    // left when facing is 0. Vertically it is 2 px below the viewport's middle.
                    int ox = 16;
                    if (this.facing == 0) {
                        ox = -16;
                    }
                    sprites.drawFrame(2, this.viewport.screenX + ox,
                            this.viewport.screenY - this.viewport.height / 2 + 2, this.facing, 3, g);
                }
                break;

            case 35:
                if (this.frame == 0 && this.viewport != null) {
                    glyphs.drawFrame(0, this.posX, posY + this.viewport.height / 2, this.facing, 33, g);
                }
                if (this.frame >= 5 && this.viewport != null) {
                    int ox = 16;
                    if (this.facing == 0) {
                        ox = -16;
                    }
                    sprites.drawFrame(2, this.viewport.screenX + ox,
                            this.viewport.screenY - this.viewport.height / 2 + 2, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // The glyph index is age/2 with no wrap. A particle that outlives the sheet
                    // throws, and the outer catch then stops this draw.
                    glyphs.drawFrame(p.age / 2, p.px, p.py, this.facing, 33, g);
                }
                break;

            case 39:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    sprites.drawFrame(2, proj.px, proj.py, this.facing, 33, g);
                }
                break;

            case 40:
                // Draws a horizontal beam from posX to tx as three nested bars centred on posY, 6,
                // 4 and 2 px tall. Each narrower bar is painted over the wider one. With facing 0
                // the bar starts at posX, so tx must lie to its right; otherwise it starts at tx.
                if (this.facing == 0) {
                    g.setColor(-820712);
                    g.fillRect(this.posX, posY - 3, this.tx - this.posX, 6);
                    g.setColor(-791797);
                    g.fillRect(this.posX, posY - 2, this.tx - this.posX, 4);
                    g.setColor(-1);
                    g.fillRect(this.posX, posY - 1, this.tx - this.posX, 2);
                } else {
                    g.setColor(-820712);
                    g.fillRect(this.tx, posY - 3, this.posX - this.tx, 6);
                    g.setColor(-791797);
                    g.fillRect(this.tx, posY - 2, this.posX - this.tx, 4);
                    g.setColor(-1);
                    g.fillRect(this.tx, posY - 1, this.posX - this.tx, 2);
                }
                break;

            case 45:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    sprites.drawFrame(1, proj.px, proj.py, proj.facing, 3, g);
                }
                break;

            case 52:
            case 189:
            case 221:
                if (this.frame < this.limit) {
                    glyphs.drawCell(this.col * glyphs.stride + this.frame % glyphs.stride,
                            this.posX, posY, this.facing, 3, g);
                    // The sprite cell is 12 plus a random column on each draw. State 221 moves it
                    // back 4 cells half the time.
                    int tile = 12 + Rand.random(sprites.stride);
                    if (this.state == 221 && Rand.random(2) == 0) {
                        tile -= 4;
                    }
                    sprites.drawCell(tile, this.posX, posY, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Each particle's cell starts at 12 and moves back four cells per kind, then
                    // advances with age. Kind 1 at age 2 gives 12 - 4 + 2 = 10.
                    sprites.drawCell(12 - (p.kind << 2) + p.age, p.px, p.py, this.facing, 3, g);
                }
                break;

            case 54:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // Kind 0 projectiles show a fixed sprite. The other kinds animate weapons
                    // frames 0 to 2, two ticks each.
                    if (proj.kind == 0) {
                        sprites.drawFrame(0, proj.px, proj.py, proj.facing, 3, g);
                    } else {
                        weapons.drawFrame(proj.age / 2 % 3, proj.px, proj.py, proj.facing, 3, g);
                    }
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    // These effects follow their owner rather than their own position, at the
                    // owner's mid-height. They are skipped once the owner is null or dead. tint is
                    // passed in the orientation slot.
                    if (p.owner != null && !p.owner.isDead()) {
                        if (p.kind == 0) {
                            sprites.drawFrame(2, p.owner.screenX, p.owner.screenY - p.owner.height / 2, p.tint, 3, g);
                        } else if (p.kind == 1) {
                            glyphs.drawFrame(p.age / 2 % glyphs.count,
                                    p.owner.screenX, p.owner.screenY - p.owner.height / 2 + 5, p.tint, 33, g);
                        }
                    }
                }
                break;

            case 57:
            case 64:
            case 66:
                // A single fixed sprite frame shows while frame is below frameLimit.
                if (this.frame < this.frameLimit) {
                    sprites.drawFrame(0, this.posX, posY, 0, 3, g);
                }
                break;

            case 58:
                sprites.drawFrame(2, this.posX, posY, 0, 3, g);
                break;

            case 59:
                if (!this.isSideReady(2)) {
                    // While isSideReady(2) is false: frames 0 to 5 play sprites 0 to 2 on the
                    // target. After that sprite 3 blinks, shown on two ticks of every four.
                    if (this.frame < 6) {
                        sprites.drawFrame(this.frame / 2, this.target.screenX, this.target.screenY - this.target.height / 2, 0, 3, g);
                    } else if (this.frame % 4 < 2) {
                        sprites.drawFrame(3, this.target.screenX, this.target.screenY - this.target.height / 2, 0, 3, g);
                    }
                }
                break;

            case 60:
                if (!this.isSideReady(2)) {
                    // Frames 0 to 8 play sprites 4 to 6, three ticks each. After that sprite 7
                    // shows on three ticks of every four.
                    if (this.frame < 9) {
                        sprites.drawFrame(4 + this.frame / 3, this.target.screenX, this.target.screenY - this.target.height / 2, 0, 3, g);
                    } else if (this.frame % 4 < 3) {
                        sprites.drawFrame(7, this.target.screenX, this.target.screenY - this.target.height / 2, 0, 3, g);
                    }
                }
                break;

            case 62:
                // Drawn at the anchor point instead of posX/posY.
                sprites.drawFrame(this.frame / frameDiv % sprites.count, this.anchorX, this.anchorY, 0, 33, g);
                break;

            case 63:
            case 190:
            case 222:
                // Two bursts of three frames. frame % 10 maps frames 10 to 12 and 20 to 22 onto
                // sprites 0 to 2.
                if (this.frame >= 20 && this.frame < 23 || this.frame >= 10 && this.frame < 13) {
                    sprites.drawFrame(this.frame % 10, this.posX, posY, this.facing, 3, g);
                }
                // Only state 222 adds the effect particles, indexed by age/2 with no wrap.
                if (this.state == 222) {
                    for (int i = 0; i < effects.size(); i++) {
                        Particle p = (Particle) effects.get(i);
                        effectSheet.drawFrame(p.age / 2, p.px, p.py, 0, 3, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    glyphs.drawCell(this.col * glyphs.stride + proj.age % glyphs.stride, proj.px, proj.py, 0, 3, g);
                    weapons.drawFrame(Rand.random(weapons.count), proj.px, proj.py, 0, 3, g);
                }
                break;

            case 65:
            case 107:
                // Frames 0 to 3 map to sprites 0, 0, 1, 1.
                if (this.frame < 4) {
                    sprites.drawFrame(this.frame / 2, this.posX, posY, this.facing, 33, g);
                }
                break;

            case 67:
            case 68:
            case 69:
            case 194:
            case 226:
                // Shows from frame 10 through limit inclusive, through drawSheetFrame with variant
                // choosing the frame.
                if (this.frame >= 10 && this.frame <= this.limit) {
                    drawSheetFrame(g, this.sprites, this.variant, this.posX, posY);
                }
                break;

            case 70:
                // The first four frames play sprites 0 and 1, and the break skips the glyph. From
                // frame 4 on, the glyph loop plays instead.
                if (this.frame < 4) {
                    sprites.drawFrame(this.frame / 2, this.posX, posY, this.facing, 33, g);
                    break;
                }
                glyphs.drawFrame(this.frame % glyphs.count, this.posX, posY, this.facing, 33, g);
                break;

            case 72:
            case 92:
                sprites.drawFrame(3, this.posX, posY, this.facing, 3, g);
                break;

            case 73:
            case 74:
                if (this.frame < 2) {
                    sprites.drawFrame(0, this.posX, posY, this.facing, 3, g);
                }
                break;

            case 75:
                // The glyph at tx, ty appears only on frames 0 and 1. The sprite chosen by variant
                // is drawn on every frame.
                if (this.frame < 2) {
                    glyphs.drawFrame(0, this.tx, this.ty, this.facing, 3, g);
                }
                sprites.drawFrame(this.variant, this.posX, posY, this.facing, 3, g);
                break;

            case 77:
                // After frame 7, a sprite is drawn with a glyph 15 px below it.
                if (this.frame > 7) {
                    sprites.drawFrame(0, this.posX, posY, this.facing, 3, g);
                    glyphs.drawFrame(0, this.posX, posY + 15, this.facing, 3, g);
                }
                break;

            case 82:
            case 144:
                // Unlike the frameLimit checks above, this one includes frame == limit.
                if (this.frame <= this.limit) {
                    sprites.drawFrame(this.frame / frameDiv % sprites.count, this.posX, posY, this.facing, 3, g);
                }
                break;

            case 84:
            case 181:
            case 213:
                this.drawState84(g);
                break;

            case 85:
            case 182:
            case 214:
                this.drawState85(g);
                break;

            case 86:
            case 157:
            case 183:
            case 215:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // Each projectile's visible height grows by a third of a cell per tick, capped
                    // at the full cell: with cellH 30, ages 0, 1 and 2 give 10, 20 and 30. The
                    // source y takes the bottom h rows of cell age % count, so the image seems to
                    // rise from its base.
                    int h = proj.age * sprites.cellH / 3 + sprites.cellH / 3;
                    if (h > sprites.cellH) h = sprites.cellH;
                    if (this.sprites.getImage() != null) {
                        g.drawRegion(this.sprites.getImage(), 0, sprites.cellH - h + proj.age % sprites.count * sprites.cellH,
                                sprites.cellW, h, 0, proj.px, proj.py, 33);
                    }
                }
                break;

            case 87:
            case 184:
            case 216:
                // Four two-tick windows (13-14, 23-24, 29-30, 35-36) each play sprites 0 then 1,
                // 10 px above the viewport.
                if (this.frame > 12 && this.frame < 15) {
                    sprites.drawFrame(this.frame - 13, this.viewport.screenX, this.viewport.screenY - 10, this.facing, 33, g);
                } else if (this.frame > 22 && this.frame < 25) {
                    sprites.drawFrame(this.frame - 23, this.viewport.screenX, this.viewport.screenY - 10, this.facing, 33, g);
                } else if (this.frame > 28 && this.frame < 31) {
                    sprites.drawFrame(this.frame - 29, this.viewport.screenX, this.viewport.screenY - 10, this.facing, 33, g);
                } else if (this.frame > 34 && this.frame < 37) {
                    sprites.drawFrame(this.frame - 35, this.viewport.screenX, this.viewport.screenY - 10, this.facing, 33, g);
                }
                break;

            case 93:
                // Frames 3 to 5 play sprites 0 to 2, frames 9 to 11 play them back as 2 to 0, and
                // frames 27 and 28 play 0 and 1.
                if (this.frame > 2 && this.frame < 6) {
                    sprites.drawFrame(this.frame - 3, this.viewport.screenX, this.viewport.screenY - 10, this.facing, 33, g);
                }
                if (this.frame > 8 && this.frame < 12) {
                    sprites.drawFrame(11 - this.frame, this.viewport.screenX, this.viewport.screenY - 10, this.facing, 33, g);
                }
                if (this.frame > 26 && this.frame < 29) {
                    sprites.drawFrame(this.frame - 27, this.viewport.screenX, this.viewport.screenY - 10, this.facing, 33, g);
                }
                break;

            case 94:
                if (this.frame <= 3) {
                    sprites.drawFrame(this.frame / 2, this.posX, posY, this.facing, 33, g);
                }
                if (this.frame > 3 && this.frame <= 7) {
                    // Frames 4 to 7 repeat sprites 0 and 1 with the opposite orientation: facing 0
                    // becomes 2, and any other facing becomes 0.
                    sprites.drawFrame((this.frame - 4) / 2, this.posX, posY, this.facing == 0 ? 2 : 0, 33, g);
                }
                break;

            case 95:
                if (this.frame < 2) {
                    sprites.drawFrame(this.frame, this.posX, posY + 3, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // Each projectile's kind picks its sprite frame directly.
                    sprites.drawFrame(proj.kind, proj.px, proj.py, this.facing, 3, g);
                }
                break;

            case 96:
                this.drawState96(g);
                break;

            case 97:
                // The weapons flash plays frames 0 to 3 on the first four ticks. The projectiles
                // below animate on the shared frame counter, not on their own age, so all of them
                // stay in sync.
                if (this.frame < 4) {
                    weapons.drawFrame(this.frame, this.posX, posY, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    if (proj.kind == 0) {
                        sprites.drawFrame(this.frame % sprites.count, proj.px, proj.py, this.facing, 3, g);
                    } else {
                        glyphs.drawFrame(this.frame % glyphs.count, proj.px, proj.py, this.facing, 3, g);
                    }
                }
                break;

            case 99: {
                // Frames 0 to 7 cycle tiles 0 to 3 twice, and each tile moves the sprite up by 2
                // px. A second copy 20 px higher uses orientation 1, or 3 when facing is 2, so the
                // two copies mirror each other.
                int tile = this.frame % 4;
                if (tile < 4 && this.frame < 8) {
                    sprites.drawFrame(tile, this.posX, this.posY - (tile << 1) + 5, this.facing, 3, g);
                    int flip = 1;
                    if (this.facing == 2) flip = 3;
                    sprites.drawFrame(tile, this.posX, this.posY - (tile << 1) - 15, flip, 3, g);
                }
                break;
            }

            case 100:
                if (this.frame >= 5 && this.frame <= 11) {
                    // Shows sprite 0 at the viewport for frames 5 to 11.
                    sprites.drawFrame(0, this.viewport.screenX, this.viewport.screenY, this.facing, 33, g);
                }
                break;

            case 101:
                if (this.frame >= 6 && this.frame <= 15) {
                    // Frames 6 to 15 cycle tiles from (frame-2)%4: frame 6 gives 0, frame 9 gives
                    // 3, frame 10 gives 0 again. The pair is placed tx px sideways from the
                    // viewport's middle, using the same two-copy layout as state 99.
                    int tile = (this.frame - 2) % 4;
                    sprites.drawFrame(tile, this.viewport.screenX + this.tx,
                            this.viewport.screenY - this.viewport.height / 2 - (tile << 1) + 5, this.facing, 3, g);
                    int flip = 1;
                    if (this.facing == 2) flip = 3;
                    sprites.drawFrame(tile, this.viewport.screenX + this.tx,
                            this.viewport.screenY - this.viewport.height / 2 - (tile << 1) - 15, flip, 3, g);
                }
                break;

            case 102:
                // Weapons frames 0 to 3 show on the first four ticks. Projectiles cycle sprites on
                // age, and effects cycle glyphs on age offset by kind.
                if (this.frame < 4) {
                    weapons.drawFrame(this.frame, this.posX, posY, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    sprites.drawFrame(proj.age % sprites.count, proj.px, proj.py, this.facing, 3, g);
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    glyphs.drawFrame((p.age + p.kind) % glyphs.count, p.px, p.py, this.facing, 3, g);
                }
                break;

            case 103:
                if (this.frame < 4) {
                    glyphs.drawFrame(0, this.posX, posY, this.facing, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Every particle uses its kind as the sprite frame. Kind 2 is forced to
                    // orientation 5, and the rest follow facing.
                    byte flip = this.facing;
                    if (p.kind == 2) {
                        flip = 5;
                    }
                    sprites.drawFrame(p.kind, p.px, p.py, flip, 3, g);
                }
                break;

            case 104:
                // The glyph flashes on the odd frames 1, 3, 5 and 7.
                if (this.frame < 8 && this.frame % 2 == 1) {
                    glyphs.drawFrame(0, this.posX, posY, this.facing, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Kind 4 draws the glyph. Kind 2 keeps frame 2 but forces orientation 5, and
                    // kind 3 reuses frame 2 with the particle's own tint as orientation.
                    if (p.kind == 4) {
                        glyphs.drawFrame(0, p.px, p.py, this.facing, 33, g);
                    } else {
                        int tint = p.tint;
                        int tile = p.kind;
                        if (p.kind == 2) {
                            tint = 5;
                        } else if (p.kind == 3) {
                            tile = 2;
                        }
                        sprites.drawFrame(tile, p.px, p.py, tint, 3, g);
                    }
                }
                break;

            case 106:
                // Projectiles are steady for the first 10 frames, then blink, shown only when
                // frame % 4 is 2 or 3. kind offsets each one's phase in the three-frame cycle.
                if (this.frame < 10 || this.frame % 4 > 1) {
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sprites.drawFrame((this.frame / 2 + p.kind) % 3, p.px, p.py, this.facing, 3, g);
                    }
                }
                for (int i = 0; i < effects.size(); i++) {
                    // This branch treats effect entries as Projectile. Each gets a sprite 4 px up
                    // and, on even ages, a glyph 4 px down.
                    Projectile proj = (Projectile) effects.get(i);
                    sprites.drawFrame((this.frame + proj.kind) % 3, proj.px, proj.py - 4, this.facing, 3, g);
                    if (proj.age % 2 == 0) {
                        glyphs.drawFrame(0, proj.px, proj.py + 4, this.facing, 3, g);
                    }
                }
                break;

            case 108:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // tint acts as each particle's frame divisor, so a larger tint animates more
                    // slowly. A tint of 0 throws ArithmeticException, which the outer catch
                    // absorbs, ending this draw.
                    sprites.drawFrame((p.kind + this.frame / p.tint) % sprites.count, p.px, p.py, this.facing, 3, g);
                }
                break;

            case 109:
                this.drawState109(g);
                break;

            case 110:
                this.drawBody(g);
                break;

            case 111:
                this.drawState111(g);
                break;

            case 112:
                // Uses the same looping body draw as state 0.
                sprites.drawFrame(this.frame / frameDiv % sprites.count, this.posX, posY, this.facing, 3, g);
                break;

            case 113:
            case 150:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // Every projectile shows the same frame, taken from the shared frame counter.
                    sprites.drawFrame(this.frame % sprites.count, proj.px, proj.py, this.facing, 3, g);
                }
                break;

            case 114:
            case 115:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    sprites.drawFrame(4, proj.px, proj.py, this.facing, 3, g);
                }
                break;

            case 116:
                // Two bursts, frames 11 to 16 and 26 to 31, each play sprites 0 and 1 for three
                // ticks each, at tx px from posX.
                if (this.frame >= 11 && this.frame <= 16) {
                    sprites.drawFrame((this.frame - 11) / 3, this.posX + this.tx, posY, this.facing, 3, g);
                } else if (this.frame >= 26 && this.frame <= 31) {
                    sprites.drawFrame((this.frame - 26) / 3, this.posX + this.tx, posY, this.facing, 3, g);
                }
                break;

            case 117:
                this.drawDecorations(g);
                break;

            case 118:
                // With at most one entry in stage, only the body animates. Otherwise each particle
                // animates on its own age, with tint as its orientation.
                if (this.stage.size() <= 1) {
                    sprites.drawFrame(this.frame / 2, this.posX, posY, this.facing, 3, g);
                } else {
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sprites.drawFrame(p.age / 2, p.px, p.py, p.tint, 3, g);
                    }
                }
                break;

            case 119:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    sprites.drawFrame(0, proj.px, proj.py, proj.facing, 3, g);
                    glyphs.drawFrame(0, proj.px, proj.py + 30, proj.facing, 3, g);
                    // On even frames a random weapons frame trails the projectile by 25 px. It
                    // sits left for orientation 0 and right, mirrored, for orientation 2. Other
                    // orientations get no trail.
                    if (this.frame % 2 == 0) {
                        if (proj.facing == 0) {
                            weapons.drawFrame(Rand.random(2), proj.px - 25, proj.py, 0, 3, g);
                        } else if (proj.facing == 2) {
                            weapons.drawFrame(Rand.random(2), proj.px + 25, proj.py, 2, 3, g);
                        }
                    }
                }
                break;

            case 120:
                // Frames 0 to 9 show glyph 0 at offsets row 2. Frames 10 to 11 show sprite 0 at
                // row 0 and glyph 1 at row 3. Frames 12 to 13 show sprite 1 at row 1 and glyph 2
                // at row 4. Later frames show only the projectiles.
                if (this.frame <= 9) {
                    glyphs.drawFrame(0, this.posX + this.offsets[2][0], posY + this.offsets[2][1], this.facing, 3, g);
                } else if (this.frame >= 10 && this.frame <= 11) {
                    sprites.drawFrame(0, this.posX + this.offsets[0][0], posY + this.offsets[0][1], this.facing, 3, g);
                    glyphs.drawFrame(1, this.posX + this.offsets[3][0], posY + this.offsets[3][1], this.facing, 3, g);
                } else if (this.frame >= 12 && this.frame <= 13) {
                    sprites.drawFrame(1, this.posX + this.offsets[1][0], posY + this.offsets[1][1], this.facing, 3, g);
                    glyphs.drawFrame(2, this.posX + this.offsets[4][0], posY + this.offsets[4][1], this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    weapons.drawFrame(p.kind, p.px, p.py, this.facing, 33, g);
                }
                break;

            case 121:
                if (this.frame >= 13) {
                    sprites.drawFrame(this.frame / 2 % sprites.count, this.posX, posY, this.facing, 3, g);
                }
                break;

            case 122:
                // From frame 16 the body loops while a glyph at tx, ty alternates between frames 0
                // and 1 every two ticks.
                if (this.frame >= 16) {
                    sprites.drawFrame(this.frame / 2 % sprites.count, this.posX, posY, this.facing, 3, g);
                    glyphs.drawFrame(this.frame / 2 % 2, this.tx, this.ty, this.facing, 0, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    weapons.drawFrame(proj.age % weapons.count, proj.px, proj.py, this.facing, 33, g);
                }
                break;

            case 123:
            case 185:
            case 217:
                // The HUD flash shows on frames 9 to 11 and 24 to 26. The body and glyph are
                // hidden on frames 12 to 25.
                if (this.frame >= 9 && this.frame <= 11 || this.frame >= 24 && this.frame <= 26) {
                    hudSheet.drawFrame(0, this.viewport.screenX, this.viewport.screenY, this.facing, 33, g);
                }
                if (this.frame <= 11 || this.frame >= 26) {
                    // States 185 and 217 draw the body by cell instead, nudged 5 px along dir.
                    // State 217 is shifted two cells further.
                    if (this.state != 185 && this.state != 217) {
                        sprites.drawFrame(this.frame / 2 % sprites.count, this.posX, posY, this.facing, 3, g);
                    } else {
                        int tile = this.frame / 2 % sprites.count;
                        if (this.state == 217) {
                            tile += 2;
                        }
                        sprites.drawCell(tile, this.posX + this.dir * 5, posY, this.facing, 3, g);
                    }
                    glyphs.drawFrame(this.frame / 2 % 2, this.tx, this.ty, this.facing, 0, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Each particle plays weapons frames 0 to 2 over ages 3 to 8, and effect
                    // frames 0 to 2 over ages 0 to 5. The two overlap on ages 3 to 5.
                    if (p.age >= 3 && (p.age - 3) / 2 < 3) {
                        weapons.drawFrame((p.age - 3) / 2, p.px, p.py, this.facing, 3, g);
                    }
                    if (p.age / 2 < 3) {
                        effectSheet.drawFrame(p.age / 2, p.px, p.py, this.facing, 3, g);
                    }
                }
                break;

            case 124:
            case 186:
            case 218:
                if (this.frame >= 0 && this.frame <= 5) {
                    // Sprite 0 shows at the raised viewport position for frames 0 to 5.
                    sprites.drawFrame(0, this.viewport.screenX, this.viewport.screenY - this.viewport.lift, this.facing, 33, g);
                }
                break;

            case 125:
            case 162:
            case 187:
                // Shown only while the viewport reports active.
                if (this.viewport.active) {
                    sprites.drawFrame(0, this.viewport.screenX, this.viewport.screenY - this.viewport.lift, this.facing, 33, g);
                }
                break;

            case 126:
            case 159:
            case 192:
                for (int i = 0; i < projectiles.size(); i++) {
                    sprites.drawFrame(2, this.posX, posY, 0, 3, g);
                }
                // The glyph shows at the raised viewport position only while the viewport is
                // active.
                if (this.viewport.active) {
                    glyphs.drawFrame(0, this.viewport.screenX, this.viewport.screenY - this.viewport.lift, this.facing, 33, g);
                }
                break;

            case 127:
            case 193:
            case 225:
                // Frames 7 to 15 show sprites 40 px along dir from the viewport, 10 px above its
                // middle.
                if (this.frame >= 7 && this.frame <= 15) {
                    sprites.drawFrame(this.frame / 2 % sprites.count,
                            this.viewport.screenX + this.dir * 40,
                            this.viewport.screenY - this.viewport.height / 2 - 10,
                            this.facing, 3, g);
                }
                // From frame 15 a weapons frame sits 50 px below posY. The glyph frame is looked
                // up in seq, cycling every two ticks.
                if (this.frame >= 15) {
                    weapons.drawFrame(0, this.posX, posY + 50, this.facing, 3, g);
                    glyphs.drawFrame(this.seq[this.frame / 2 % this.seq.length], this.posX, posY, this.facing, 3, g);
                }
                break;

            case 133:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // Each projectile is drawn with a random offset from Rand.randomSigned(3) on
                    // both axes, so it jitters on every draw.
                    sprites.drawFrame((proj.kind + proj.age / 2) % sprites.count, proj.px + Rand.randomSigned(3), proj.py + Rand.randomSigned(3), proj.facing, 3, g);
                }
                if (this.frame >= 2 && this.frame <= 4) {
                    // The glyphs sit 17 px along dir with the opposite orientation: facing 2
                    // becomes 0, anything else becomes 2.
                    glyphs.drawFrame(this.frame - 7, this.posX + this.dir * 17, posY,
                            this.facing == 2 ? 0 : 2, 3, g);
                }
                if (this.frame >= 10 && this.frame <= 12) {
                    glyphs.drawFrame(this.frame - 15, this.posX + this.dir * 17, posY,
                            this.facing == 2 ? 0 : 2, 3, g);
                }
                break;

            case 134:
            case 135:
                if (effectSheet != null) {
                    for (int i = 0; i < effects.size(); i++) {
                        Particle p = (Particle) effects.get(i);
                        effectSheet.drawFrame(1 + p.age / 2, p.px, p.py, 0, 3, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // Projectiles with size 1 use a weapons cell chosen by kind. Larger ones
                    // animate sprites on kind plus age/2. Both jitter by Rand.randomSigned(5).
                    if (proj.size == 1) {
                        weapons.drawCell(proj.kind % weapons.count, proj.px + Rand.randomSigned(5), proj.py + Rand.randomSigned(5), proj.facing, 3, g);
                    } else {
                        sprites.drawFrame((proj.kind + proj.age / 2) % sprites.count, proj.px + Rand.randomSigned(5), proj.py + Rand.randomSigned(5), proj.facing, 3, g);
                    }
                }
                if (this.frame >= 2 && this.frame <= 4) {
                    glyphs.drawFrame(this.frame - 7, this.posX + this.dir * 17, posY,
                            this.facing == 2 ? 0 : 2, 3, g);
                }
                if (this.frame >= 5 && this.frame <= 7) {
                    glyphs.drawFrame(this.frame - 15, this.posX + this.dir * 17, posY,
                            this.facing == 2 ? 0 : 2, 3, g);
                }
                // The third glyph burst is also raised by viewport.lift and is skipped when
                // isSideReady(1) is true.
                if (!this.isSideReady(1) && this.frame >= 10 && this.frame <= 13) {
                    glyphs.drawFrame(this.frame - 15, this.posX + this.dir * 17, posY - this.viewport.lift,
                            this.facing == 2 ? 0 : 2, 3, g);
                }
                break;

            case 136:
                // Single-frame flashes at the viewport: the glyph on frames 4, 10 and 14, and the
                // sprite on frames 1, 3, 11 and 13.
                if (this.frame == 4 || this.frame == 10 || this.frame == 14) {
                    glyphs.drawFrame(0, this.viewport.screenX, this.viewport.screenY, this.facing, 33, g);
                }
                if (this.frame == 1 || this.frame == 3 || this.frame == 11 || this.frame == 13) {
                    sprites.drawFrame(0, this.viewport.screenX, this.viewport.screenY, 0, 33, g);
                }
                break;

            case 137:
            case 138:
                // The same single-frame flash pattern as state 136, with frames 2, 13, 18 for the
                // glyph and 3, 12, 19 for the sprite.
                if (this.frame == 2 || this.frame == 13 || this.frame == 18) {
                    glyphs.drawFrame(0, this.viewport.screenX, this.viewport.screenY, this.facing, 33, g);
                }
                if (this.frame == 3 || this.frame == 12 || this.frame == 19) {
                    sprites.drawFrame(0, this.viewport.screenX, this.viewport.screenY, 0, 33, g);
                }
                break;

            case 139:
                if (this.frame > 2 && this.frame < 16) {
                    // The same layout as state 11, over the longer window of frames 3 to 15. Each
                    // projectile also gets a random effect frame jittered sideways and shifted up
                    // by a random amount.
                    weapons.drawCell(this.col * weapons.stride + this.frame % weapons.stride, sx, sy, this.facing, 3, g);
                    effectSheet.drawFrame(Rand.random(this.effectSheet.count), sx, sy, this.facing, 3, g);
                    glyphs.drawFrame(this.frame % glyphs.count, this.posX, posY, 0, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    sprites.drawFrame(proj.age % sprites.count, proj.px, proj.py, 0, 33, g);
                    effectSheet.drawFrame(Rand.random(this.effectSheet.count), proj.px + Rand.randomSigned(10), proj.py - Rand.random(10), 0, 33, g);
                }
                break;

            case 140:
                // Frames 3 to 17 draw the weapons cell and a random effect at sx, sy. Projectiles
                // animate on the third emitter sheet.
                if (this.frame > 2 && this.frame < 18) {
                    weapons.drawCell(this.col * weapons.stride + this.frame % weapons.stride, sx, sy, this.facing, 3, g);
                    effectSheet.drawFrame(Rand.random(this.effectSheet.count), sx, sy, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    emitters[2].drawFrame(proj.age % emitters[2].count, proj.px, proj.py, 0, 3, g);
                }
                // On frames 32 to 36, when isSideReady(2) is false, three draws in four add
                // between Rand.randomRange(1, 5) random frames from the second emitter. Each sits
                // a random 0 to 25 offset from the target's x and 70 px above it.
                if (this.frame >= 32 && this.frame <= 36 && !this.isSideReady(2) && Rand.random(4) != 0) {
                    int swipes = Rand.randomRange(1, 5);
                    for (int i = 0; i < swipes; i++) {
                        int mx = Rand.randomBetween(0, 25) + this.target.screenX;
                        emitters[1].drawFrame(Rand.random(emitters[1].count), mx, this.target.screenY - 70, 0, 0, g);
                    }
                }
                // The first emitter shows frame 0 on frames 20 to 23 and 36 to 38, frame 1 on
                // frames 24 to 27, and frame 2 on frames 28 to 35, always 60 px above the target.
                if (this.frame >= 20 && this.frame <= 38) {
                    if (this.frame >= 24 && this.frame < 36) {
                        if (this.frame < 28) {
                            emitters[0].drawFrame(1, this.target.screenX, this.target.screenY - 60, 0, 33, g);
                        } else if (this.frame < 36) {
                            emitters[0].drawFrame(2, this.target.screenX, this.target.screenY - 60, 0, 33, g);
                        }
                    } else {
                        emitters[0].drawFrame(0, this.target.screenX, this.target.screenY - 60, 0, 33, g);
                    }
                }
                break;

            case 142:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // Positions here are stored at ten times screen scale, hence the divide by 10.
                    // Each projectile's kind offsets its phase in the shared frame cycle.
                    sprites.drawFrame((proj.kind + this.frame) % sprites.count, proj.px / 10, proj.py / 10, proj.facing, 3, g);
                }
                break;

            case 147:
                sprites.drawFrame(5, this.posX, posY, this.facing, 3, g);
                break;

            case 149: {
                // Frames 0, 1 and 2 show those sprites, and the image then holds on frame 2.
                int idx = this.frame;
                if (idx > 2) idx = 2;
                sprites.drawFrame(idx, this.posX, posY, this.facing, 3, g);
                break;
            }

            case 151:
            case 152:
            case 153:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // variant selects a group of three sprite frames, and the first two alternate
                    // every two ticks. With variant 1, frames 4 and 6 give 3 + 0 = 3 and 3 + 1 =
                    // 4.
                    sprites.drawFrame(this.variant * 3 + this.frame / 2 % 2, proj.px, proj.py, this.facing, 3, g);
                }
                break;

            case 154:
                sprites.drawFrame(this.frame % sprites.count, this.posX, posY, this.facing, 3, g);
                break;

            case 155:
                // Frames 2 to 5 replace the sprite with a glyph. The index gives frame 2 → 0, 3 →
                // 1, 4 → (4+1)%2 = 1, 5 → 0.
                if (this.frame < 2 || this.frame > 5) {
                    sprites.drawFrame(this.frame % sprites.count, this.posX + this.sx, posY, this.facing, 3, g);
                }
                if (this.frame < 6 && this.frame > 1) {
                    glyphs.drawFrame((this.frame + (this.frame > 3 ? 1 : 0)) % 2, this.posX + this.sx, posY, 0, 3, g);
                }
                break;

            case 158:
            case 177:
                // Sprite 0 shows at the raised viewport position for frames 20 to 25.
                if (this.frame >= 20 && this.frame <= 25) {
                    sprites.drawFrame(0, this.viewport.screenX, this.viewport.screenY - this.viewport.lift, this.facing, 33, g);
                }
                break;

            case 160:
                this.drawState160(g);
                break;

            case 161:
                this.drawMessage(g);
                break;

            case 227:
            case 164:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Each particle's tint picks the sheet, 0 for sprites and anything else for
                    // glyphs, and its kind picks the frame.
                    if (p.tint == 0) {
                        sprites.drawFrame(p.kind, p.px, p.py, this.facing, 3, g);
                    } else {
                        glyphs.drawFrame(p.kind, p.px, p.py, this.facing, 3, g);
                    }
                }
                break;

            case 165:
            case 166: {
                // tile runs 0 to 5, one step every two frames, and only 0 and 1 are drawn. The
                // sprite is therefore visible on four frames out of every twelve.
                int tile = this.frame / 2 % 6;
                if (tile < 2) {
                    sprites.drawFrame(tile, this.posX, posY, this.facing, 33, g);
                }
                break;
            }

            case 167:
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    weapons.drawFrame(p.kind, p.px, p.py, 0, 33, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    effectSheet.drawCell(p.age / 3, p.px, p.py, 0, 33, g);
                }
                if (this.frame >= 4 && this.frame <= 5) {
                    // Frames 4 and 5 draw the HUD image at full height, then half height, since
                    // the divisor is frame - 3.
                    g.drawRegion(hudSheet.getImage(), 0, 0, hudSheet.cellW, hudSheet.cellH / (this.frame - 3), 0, this.tx, this.ty, 33);
                }
                if (this.frame > 4) {
                    // The weapons frame holds at 3 and counts down over the last few frames. With
                    // limit 20, frames 17 to 20 give 3, 2, 1, 0, so the countdown joins the held
                    // frame smoothly.
                    if (this.frame > this.limit - 4) {
                        weapons.drawFrame(this.limit - this.frame, this.tx, this.ty, 0, 33, g);
                    } else {
                        weapons.drawFrame(3, this.tx, this.ty, 0, 33, g);
                    }
                }
                if (this.frame < 8) {
                    // Frames 0 to 7 play glyphs 0 to 3, two ticks each.
                    glyphs.drawFrame(this.frame / 2, this.tx, this.ty, 0, 33, g);
                }
                break;

            case 168:
                if (this.frame < 12) {
                    // The slash uses one offsets row per two frames. When isSideReady(1) is false
                    // and the viewport's direction is 2, the cell is drawn with orientation 2 and
                    // the x offset negated.
                    int ox = this.slashOffsets[this.frame / 2][1];
                    int oy = this.slashOffsets[this.frame / 2][2];
                    int flip = 0;
                    if (!this.isSideReady(1) && this.viewport.direction == 2) {
                        flip = 2;
                        ox = -this.slashOffsets[this.frame / 2][1];
                    }
                    sprites.drawCell(this.frame / 2 % sprites.count, this.posX + ox, posY + oy, flip, 3, g);
                }
                break;

            case 169:
            case 237:
                if (this.frame <= 20 && !this.isSideReady(1)) {
                    hudSheet.drawFrame(Rand.random(hudSheet.count), this.viewport.screenX,
                            this.viewport.screenY - this.viewport.height / 2 + 3, 0, 3, g);
                }
                for (int i = 0; i < effects.size(); i++) {
                    // Odd-indexed effects are drawn before the beam and even-indexed ones after
                    // it, so alternate items pass behind and in front of it. Positions are stored
                    // at ten times screen scale. Each item stacks four sprite cells 73 px apart
                    // with a random orientation on each draw.
                    if (i % 2 == 1) {
                        Particle p = (Particle) effects.get(i);
                        glyphs.drawCell(p.kind * glyphs.stride + GameLoop.tick / 2 % glyphs.stride, p.px / 10, p.py / 10, 0, 3, g);
                        for (int j = 0; j < 4; j++) {
                            sprites.drawCell(p.kind * sprites.stride, p.px / 10, p.py / 10 - j * 73, Rand.random(2) == 0 ? 0 : 2, 33, g);
                        }
                    }
                }
                if (this.frame > 16) {
                    // shift alternates 0 and 2 on each game tick. The three inner strips move in
                    // by shift and narrow by twice shift, which makes the beam core pulse.
                    int shift = GameLoop.tick % 2 << 1;
                    // The ground effect at the beam's foot shows only while ty is 0. The six
                    // strips span 360 px from posY - 350 - ty downward, each narrower one painted
                    // over the last.
                    if (this.ty == 0) {
                        effectSheet.drawCell(GameLoop.tick / 3 % effectSheet.count, this.posX, posY + 7, 0, 3, g);
                    }
                    g.setColor(-16369695);
                    g.fillRect(this.posX - 16, posY - 350 - this.ty, 32, 360);
                    g.setColor(-16745233);
                    g.fillRect(this.posX - 14, posY - 350 - this.ty, 28, 360);
                    g.setColor(-5116164);
                    g.fillRect(this.posX - 12, posY - 350 - this.ty, 24, 360);
                    g.setColor(-16745233);
                    g.fillRect(this.posX - 10 + shift, posY - 350 - this.ty, 20 - (shift << 1), 360);
                    g.setColor(-5116164);
                    g.fillRect(this.posX - 8 + shift, posY - 350 - this.ty, 16 - (shift << 1), 360);
                    g.setColor(-262402);
                    g.fillRect(this.posX - 6 + shift, posY - 350 - this.ty, 12 - (shift << 1), 360);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    weapons.drawFrame(p.age / 2, p.px, p.py, 0, 3, g);
                }
                for (int i = 0; i < effects.size(); i++) {
                    if (i % 2 == 0) {
                        Particle p = (Particle) effects.get(i);
                        glyphs.drawCell(p.kind * glyphs.stride + GameLoop.tick / 2 % glyphs.stride, p.px / 10, p.py / 10, 0, 3, g);
                        for (int j = 0; j < 4; j++) {
                            sprites.drawCell(p.kind * sprites.stride, p.px / 10, p.py / 10 - j * 73, Rand.random(2) == 0 ? 0 : 2, 33, g);
                        }
                    }
                }
                break;

            case 170:
            case 238:
                if (this.frame <= 20 && !this.isSideReady(1)) {
                    hudSheet.drawFrame(Rand.random(hudSheet.count), this.viewport.screenX,
                            this.viewport.screenY - this.viewport.height / 2 + 3, 0, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    int flip = 0;
                    if (this.facing == 2) {
                        flip = 2;
                    }
                    // Before its delay, a projectile blinks as a full cell. After the delay, only
                    // proj.size rows of cell (col, kind) are drawn, for 8 ticks. In both phases
                    // ages where age % 5 == 2 are skipped.
                    if (proj.age >= proj.delay) {
                        if (sprites.getImage() != null && proj.age % 5 != 2 && proj.age < proj.delay + 8) {
                            g.drawRegion(sprites.getImage(), proj.col * sprites.cellW, proj.kind * sprites.cellH,
                                    sprites.cellW, proj.size, flip, proj.px, proj.py, 33);
                        }
                    } else if (proj.age % 5 != 2) {
                        sprites.drawCell(proj.col * sprites.stride + proj.kind, proj.px, proj.py, flip, 3, g);
                    }
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    // Effects use the same tenfold position scale and four-cell stack as state
                    // 169, drawn here with the effect and weapons sheets.
                    effectSheet.drawCell(p.kind * effectSheet.stride + GameLoop.tick / 2 % effectSheet.stride, p.px / 10, p.py / 10, 0, 3, g);
                    for (int j = 0; j < 4; j++) {
                        weapons.drawCell(p.kind * weapons.stride, p.px / 10, p.py / 10 - j * 73, Rand.random(2) == 0 ? 0 : 2, 33, g);
                    }
                }
                break;

            case 171:
            case 239:
                // The viewport effect shows on frames 0 to 8 and 13 to 19, leaving a gap on frames
                // 9 to 12.
                if (this.frame < 20 && !this.isSideReady(1) && (this.frame <= 8 || this.frame >= 13)) {
                    effectSheet.drawFrame(this.frame / 2 % effectSheet.count, this.viewport.screenX,
                            this.viewport.screenY + this.viewport.lift, this.facing, 33, g);
                }
                // drawn back to front, split into a layer behind the beam and one in front of it
                for (int i = projectiles.size() - 1; i >= 0; i--) {
                    Particle p = (Particle) projectiles.get(i);
                    // This pass draws kind 0 with variant 2 or more and kind 1 with variant 3. The
                    // pass after the beam draws exactly the other kind 0 and kind 1 particles, so
                    // each is drawn once. Other kinds are not drawn.
                    if (p.kind == 0 && p.variant >= 2) {
                        sprites.drawFrame(p.age / 2 % sprites.count, p.px / 1000, p.py / 1000, 0, 33, g);
                    } else if (p.kind == 1 && p.variant == 3) {
                        glyphs.drawFrame(p.age / 2 % glyphs.count, p.px / 1000, p.py / 1000, 0, 33, g);
                    }
                }
                // The beam rises ty px above posY, with the same six-strip pulse as state 169. It
                // shows only between frame 7 and limit.
                if (this.frame > 6 && this.frame < this.limit) {
                    int shift = GameLoop.tick % 2 << 1;
                    weapons.drawFrame(GameLoop.tick / 3 % weapons.count, this.posX, posY - 3, 0, 3, g);
                    g.setColor(-54784);
                    g.fillRect(this.posX - 16, posY - this.ty, 32, this.ty);
                    g.setColor(-31744);
                    g.fillRect(this.posX - 14, posY - this.ty, 28, this.ty);
                    g.setColor(-12032);
                    g.fillRect(this.posX - 12, posY - this.ty, 24, this.ty);
                    g.setColor(-31744);
                    g.fillRect(this.posX - 10 + shift, posY - this.ty, 20 - (shift << 1), this.ty);
                    g.setColor(-12032);
                    g.fillRect(this.posX - 8 + shift, posY - this.ty, 16 - (shift << 1), this.ty);
                    g.setColor(-131);
                    g.fillRect(this.posX - 6 + shift, posY - this.ty, 12 - (shift << 1), this.ty);
                }
                for (int i = projectiles.size() - 1; i >= 0; i--) {
                    Particle p = (Particle) projectiles.get(i);
                    if (p.kind == 0 && p.variant < 2) {
                        sprites.drawFrame(p.age / 2 % sprites.count, p.px / 1000, p.py / 1000, 0, 33, g);
                    } else if (p.kind == 1 && p.variant != 3) {
                        glyphs.drawFrame(p.age / 2 % glyphs.count, p.px / 1000, p.py / 1000, 0, 33, g);
                    }
                }
                break;

            case 172:
            case 240:
                // Uses the same frame window as state 171, with the sprite sheet.
                if (this.frame < 20 && !this.isSideReady(1) && (this.frame <= 8 || this.frame >= 13)) {
                    sprites.drawFrame(this.frame / 2 % sprites.count, this.viewport.screenX,
                            this.viewport.screenY + this.viewport.lift, this.facing, 33, g);
                }
                break;

            case 173:
                this.drawState173(g);
                break;

            case 174:
                // Between frame 4 and limit the sprite sits 36 px along dir from the viewport. It
                // uses tile 0 on frames 4 and 5 and tile 1 afterwards.
                if (this.frame >= 4 && this.frame <= this.limit && !this.isSideReady(1)) {
                    int tile = 1;
                    if (this.frame < 6) {
                        tile = 0;
                    }
                    sprites.drawFrame(tile, this.viewport.screenX + this.dir * 36, this.viewport.screenY - 25,
                            this.viewport.flip, 3, g);
                }
                break;

            case 175:
                this.drawState175(g);
                break;

            case 178:
                this.drawState178(g);
                break;

            case 179:
            case 241:
                // The body shows on frames 1 to 2 and 24 to 25, nudged 5 px along dir.
                if (this.frame > 0 && this.frame <= 2 || this.frame >= 24 && this.frame <= 25) {
                    sprites.drawFrame(0, this.posX + this.dir * 5, posY, this.facing, 3, g);
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    // Kind 0 effects go under the projectiles. Kind 1 effects are drawn only for
                    // variant 1 and only after the projectiles, so they sit on top.
                    if (p.kind == 0) {
                        if (this.variant == 1) {
                            hudSheet.drawCell(p.age / 2 % hudSheet.count, p.px, p.py, p.tint, 3, g);
                        } else {
                            glyphs.drawCell((p.age + p.kind) % glyphs.count, p.px, p.py, p.tint, 3, g);
                        }
                    }
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Variant 1 gives each projectile a glyph, an effect 60 px below it and, on
                    // even ages, a weapons cell from row phase 10 px along dir. Other variants
                    // draw only a glyph cell.
                    if (this.variant == 1) {
                        glyphs.drawFrame(p.age % glyphs.count, p.px, p.py, p.tint, 3, g);
                        effectSheet.drawFrame(0, p.px, p.py + 60, p.tint, 3, g);
                        if (p.age % 2 == 0) {
                            weapons.drawCell(this.phase * weapons.stride + p.age / 3 % weapons.stride,
                                    p.px + this.dir * 10, p.py + 5, p.tint, 3, g);
                        }
                    } else {
                        glyphs.drawCell(p.age % glyphs.count, p.px, p.py, p.tint, 3, g);
                    }
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    if (p.kind == 1 && this.variant == 1) {
                        hudSheet.drawCell(p.age / 2 % hudSheet.count, p.px, p.py, p.tint, 3, g);
                    }
                }
                break;

            case 195:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    for (int j = 0; j < 4; j++) {
                        // Each particle stacks four sprites 73 px apart, starting 73 px above it.
                        // Each gets a random orientation of 0 or 2, plus a glyph 15 px to the
                        // right.
                        sprites.drawFrame(0, p.px / 10, p.py / 10 - 73 - j * 73, Rand.random(2) << 1, 0, g);
                    }
                    glyphs.drawFrame(p.age / 2 % glyphs.count, p.px / 10 + 15, p.py / 10 + 4, Rand.random(2) << 1, 33, g);
                }
                break;

            case 196:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    sprites.drawFrame(p.age % sprites.count, p.px, p.py, this.facing, 3, g);
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    if (p.kind == 0) {
                        weapons.drawFrame(p.age % weapons.count, p.px, p.py, this.facing, 3, g);
                    } else {
                        // Kinds other than 0 draw a mirrored pair of glyphs 50 px up: one at px -
                        // 50 with orientation 0 and one at px with orientation 2.
                        glyphs.drawFrame(p.age / 2 % glyphs.count, p.px - 50, p.py - 50, 0, 0, g);
                        glyphs.drawFrame(p.age / 2 % glyphs.count, p.px, p.py - 50, 2, 0, g);
                    }
                }
                break;

            case 197: {
                // The strip widens by 15 px every two frames from 30 and stops at 76. Frames 0, 2
                // and 6 give 30, 45 and 75, and frame 8 would give 90, which is clamped.
                int width = 30 + this.frame / 2 * 15;
                int shift = 0;
                if (width > 76) {
                    width = 76;
                }
                // With facing 0 the region is moved left by its own width, so it grows leftward
                // from posX. Otherwise it grows rightward.
                if (this.facing == 0) {
                    shift = width;
                }
                if (sprites.getImage() != null) {
                    g.drawRegion(sprites.getImage(), 0, 0, width, 27, this.facing, this.posX - shift, posY - 13, 0);
                }
                break;
            }

            case 198:
                // Frames 0 to 7 show sprites 0 and 1, four ticks each.
                if (this.frame < 8) {
                    sprites.drawFrame(this.frame / 4, this.posX, posY, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    sprites.drawFrame(proj.kind, proj.px, proj.py, 0, 3, g);
                }
                break;

            case 199:
                if (!this.isSideReady(1) && this.viewport.active) {
                    sprites.drawFrame(0, this.posX, posY, this.facing, 33, g);
                }
                break;

            case 200:
                if (this.frame < 20) {
                    // The glyph bobs: frame % 4 of 0 or 1 puts it 2 px below posY, and 2 or 3 puts
                    // it 1 px above.
                    glyphs.drawFrame(this.frame / 2 % glyphs.count, this.posX + 4 * this.dir,
                            posY - this.frame % 4 / 2 * 3 + 2, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    sprites.drawFrame((proj.kind + proj.age) % sprites.count, proj.px, proj.py, this.facing, 3, g);
                }
                break;

            case 202:
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    sprites.drawFrame(proj.age / 2 % 2, proj.px, proj.py, 0, 3, g);
                }
                if (!this.isSideReady(1)) {
                    // Frames 0 to 9 play sprites 0 to 4 above the viewport. Frames 10 and 11 show
                    // sprite 2 at 20 px along dir, 20 px above its middle.
                    if (this.frame < 10) {
                        sprites.drawFrame(this.frame / 2, this.posX, this.viewport.screenY - this.viewport.height - 15, 0, 3, g);
                    } else if (this.frame < 12) {
                        sprites.drawFrame(2, this.posX + this.dir * 20,
                                this.viewport.screenY - this.viewport.height / 2 - 20, 0, 3, g);
                    }
                }
                break;

            case 203:
                if (!this.isSideReady(1) && this.viewport.active) {
                    sprites.drawFrame(0, this.posX, posY, this.facing, 33, g);
                }
                break;

            case 204:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    glyphs.drawFrame(p.age % glyphs.count, p.px, p.py, p.tint, 3, g);
                    weapons.drawFrame(0, p.px, p.py + 60, p.tint, 3, g);
                }
                break;

            case 205:
                if (this.frame > 10 && this.frame <= this.limit) {
                    // tx and ty are kept in thousandths of a pixel as offsets from posX/posY. The
                    // sprite shows after frame 10 through limit.
                    sprites.drawFrame(0, this.posX + this.tx / 1000, posY + this.ty / 1000, 0, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Each particle plays frames from 1 onward, three ticks each, with no wrap.
                    sprites.drawFrame(1 + p.age / 3, p.px, p.py, 0, 3, g);
                }
                break;

            case 206:
                if (this.frame < this.frameLimit) {
                    drawSheetFrame(g, this.sprites, this.variant, this.posX, posY);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    glyphs.drawFrame(p.age / 2 % glyphs.count, p.px, p.py, 0, 3, g);
                }
                break;

            case 207:
                if (this.frame < this.frameLimit) {
                    sprites.drawFrame(3, this.posX, posY, 0, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    glyphs.drawFrame(p.age / 2 % glyphs.count, p.px, p.py, 0, 3, g);
                }
                break;

            case 208:
                this.drawForeground(g);
                break;

            case 209:
            case 242:
                // On the first 11 frames, state 242 has the viewport draw itself again 120 px
                // along dir with the opposite flip, which gives a mirrored double.
                if (this.state == 242 && this.viewport != null && this.frame < 11) {
                    this.viewport.drawAt(g, this.viewport.screenX + this.dir * 120, this.viewport.screenY,
                            this.viewport.pose, this.viewport.flip == 0 ? 2 : 0, true);
                }
                // Variant 1 adds a random glyph column over each particle, skipped when the glyph
                // sheet or its frames are null.
                if (this.variant == 1) {
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        if (glyphs != null && glyphs.frames != null) {
                            glyphs.drawCell(Rand.random(glyphs.stride), p.px, p.py, 0, 3, g);
                        }
                        sprites.drawCell(6 + p.kind, p.px, p.py, 0, 3, g);
                    }
                } else {
                    for (int i = 0; i < projectiles.size(); i++) {
                        Particle p = (Particle) projectiles.get(i);
                        sprites.drawCell(6 + p.kind, p.px, p.py, 0, 3, g);
                    }
                }
                if (this.frame < this.limit) {
                    // seq gives the body cell offset for each frame, and every cell index here is
                    // shifted by 6.
                    sprites.drawCell(6 + this.seq[this.frame], this.posX, posY, this.facing, 3, g);
                }
                break;

            case 210:
            case 243:
                this.drawStatusBars(g);
                break;

            case 211:
            case 244:
                this.drawHighlights(g);
                break;

            case 212:
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    sprites.drawFrame(p.age % sprites.count, p.px, p.py, 0, 3, g);
                }
                break;

            case 219:
                if (this.frame == 4) {
                    glyphs.drawFrame(0, this.posX, posY, this.facing, 3, g);
                }
                if (this.frame == 24) {
                    glyphs.drawFrame(0, this.tx, this.ty, this.facing, 33, g);
                }
                // A negative seq entry means no body sprite on that frame.
                if (this.seq[this.frame] >= 0) {
                    sprites.drawFrame(this.seq[this.frame], this.posX, posY + 5, this.facing, 33, g);
                }
                break;

            case 224:
                if (this.frame == 1 || this.frame == 15) {
                    sprites.drawFrame(0, this.posX, posY, 0, 33, g);
                }
                if (this.viewport.active) {
                    // The glyph's offset row is (frame-2)/2, so frames 2 and 3 use row 0 and
                    // frames 4 and 5 use row 1.
                    glyphs.drawFrame(this.frame / 2 % glyphs.count, this.posX + this.offsets2[(this.frame - 2) / 2][0],
                            posY + this.offsets2[(this.frame - 2) / 2][1], this.facing, 33, g);
                }
                break;

            case 228:
            case 259:
            case 260:
            case 261:
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    // Effects use age directly as the tile, and projectiles use kind.
                    weapons.drawTile(p.age, p.px, p.py, 0, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    sprites.drawTile(p.kind, p.px, p.py, 0, 33, g);
                }
                // For frames 4 to 12 a glyph tile sits 20 px behind the viewport along dir, 15 px
                // above its raised position, with the viewport's flip.
                if (!this.isSideReady(1) && this.frame >= 4 && this.frame <= 12) {
                    glyphs.drawTile(this.frame % glyphs.stride,
                            this.viewport.screenX - this.dir * 20, this.viewport.screenY - this.viewport.lift - 15,
                            this.viewport.flip, 3, g);
                }
                break;

            case 233:
                break;

            case 245:
            case 251:
                // Each frame from 8 uses one offsets2 row: a cell index, a sideways offset plus 20
                // scaled by dir, and a height. The length check stops before the table ends.
                if (!this.isSideReady(1) && this.frame >= 8 && this.frame <= 19 && this.frame - 8 < this.offsets2.length) {
                    sprites.drawCell(this.offsets2[this.frame - 8][0],
                            this.viewport.screenX + this.dir * (this.offsets2[this.frame - 8][1] + 20),
                            this.viewport.screenY - this.viewport.height / 2 - this.offsets2[this.frame - 8][2] - this.viewport.lift,
                            this.viewport.flip, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    glyphs.drawFrame(p.age / 2 % glyphs.count, p.px, p.py, p.tint, 3, g);
                }
                break;

            case 253:
            case 246:
                // The glyph shows from frame 10 to limit - 4, except when frame % 3 == 2, which
                // gives a flicker.
                if (this.frame >= 10 && this.frame <= this.limit - 4 && this.frame % 3 != 2) {
                    glyphs.drawFrame(this.frame / 2 % glyphs.count, this.posX, posY + 3, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Kind 0 draws a whole sprite. Kinds 1 to 3 draw a cell cropped by tint rows
                    // from the bottom, with kind 1 taken from row 0 and kinds 2 and 3 from rows 1
                    // and 2.
                    if (p.kind == 0) {
                        sprites.drawFrame(0, p.px, p.py, 0, 3, g);
                    } else if (p.kind == 1) {
                        if (sprites.getImage() != null) {
                            g.drawRegion(sprites.getImage(), 0, 0, sprites.cellW, sprites.cellH - p.tint, 0, p.px, p.py, 33);
                        }
                    } else if (p.kind == 2 || p.kind == 3) {
                        if (sprites.getImage() != null) {
                            g.drawRegion(sprites.getImage(), 0, (p.kind - 1) * sprites.cellH, sprites.cellW, sprites.cellH - p.tint,
                                    0, p.px, p.py, 33);
                        }
                    }
                }
                break;

            case 247:
            case 254:
                if (this.frame >= 5 && this.frame <= 7) {
                    if (sprites.getImage() != null) {
                        // Frames 5, 6 and 7 reveal a quarter, a half and three quarters of the
                        // cell width. With cellW 40 that is 10, 20 and 30 px.
                        g.drawRegion(sprites.getImage(), 0, 0, sprites.cellW / 4 * (this.frame - 4), sprites.cellH,
                                this.facing, this.posX, posY, 3);
                    }
                    if (!this.isSideReady(1)) {
                        weapons.drawFrame(0, this.posX - this.dir * 10, this.viewport.screenY - this.viewport.height + 10, this.facing, 3, g);
                    }
                }
                if (this.frame == 7 || this.frame == 8 || this.frame == 14 || this.frame == 15) {
                    sprites.drawFrame(this.frame / 2 % sprites.count, this.posX - this.dir * 14, posY, this.facing, 3, g);
                    if (!this.isSideReady(1)) {
                        weapons.drawFrame(0, this.posX - this.dir * 10, this.viewport.screenY - this.viewport.height + 10, this.facing, 3, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Projectile proj = (Projectile) projectiles.get(i);
                    // State 254 randomly adds a spark before and after each projectile, so sparks
                    // fall both behind and in front of it. Positions are at ten times screen
                    // scale.
                    if (this.state == 254 && Rand.random(2) == 0) {
                        effectSheet.drawFrame(Rand.random(5), proj.px / 10 + Rand.randomSigned(5) + this.dir * 5,
                                proj.py / 10 - 8, proj.mirror, 3, g);
                    }
                    sprites.drawFrame(proj.age / 2 % sprites.count, proj.px / 10, proj.py / 10, proj.mirror, 3, g);
                    if (this.state == 254 && Rand.random(2) == 0) {
                        effectSheet.drawFrame(Rand.random(5), proj.px / 10 + Rand.randomSigned(5) + this.dir * 20,
                                proj.py / 10 - 8, proj.mirror, 3, g);
                    }
                }
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    // An effect's life chooses its sheet: 5 uses the effect sheet, and any other
                    // value uses glyphs.
                    if (p.life == 5) {
                        effectSheet.drawFrame(p.age % effectSheet.count, p.px, p.py, 0, 3, g);
                    } else {
                        glyphs.drawFrame(p.age % glyphs.count, p.px, p.py, 0, 3, g);
                    }
                }
                break;

            case 255:
            case 248:
                if (!isSideReady(1)) {
                    if (this.frame == 5 || this.frame == 6 || this.frame == 10 || this.frame == 11 || this.frame == 14) {
                        glyphs.drawFrame(0, this.viewport.screenX, this.viewport.screenY - this.viewport.lift, 0, 33, g);
                    }
                    if (this.frame >= 15 && this.frame <= 19) {
                        sprites.drawFrame(this.frame / 2 % sprites.count,
                                this.viewport.screenX, this.viewport.screenY - this.viewport.lift, 0, 33, g);
                    }
                }
                break;

            case 249:
            case 252:
                if (!isSideReady(1)) {
                    if (this.frame == 6 || this.frame == 8 || this.frame == 19 || this.frame == 21) {
                        weapons.drawFrame(0, this.viewport.screenX, this.viewport.screenY, 0, 33, g);
                    }
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // age plus kind cycles through the offsets2 rows, so particles of different
                    // kinds stay out of step. variant scales the sideways offset as a direction,
                    // and lift raises both the glyph and the sprite.
                    int oi = (p.age + p.kind) % this.offsets2.length;
                    glyphs.drawCell(p.age % glyphs.count, p.px, p.py - p.lift, p.tint, 3, g);
                    sprites.drawCell(this.offsets2[oi][0], p.px + p.variant * (this.offsets2[oi][1] + 20),
                            p.py - this.offsets2[oi][2] - p.lift, p.tint, 3, g);
                }
                break;

            case 250:
                this.drawState250(g);
                break;

            case 10001:
                this.drawSpin(g);
                break;

            case 10002:
                if (this.frame < 6) {
                    sprites.drawFrame(this.frame % sprites.count, this.posX, posY - this.viewport.lift, this.facing, 33, g);
                }
                if (this.frame >= 13 && this.frame <= 18) {
                    glyphs.drawFrame(this.frame % glyphs.count, this.viewport.screenX,
                            this.viewport.screenY - this.viewport.lift, this.facing, 33, g);
                }
                break;

            case 10003:
                this.drawState10003(g);
                break;

            case 10004:
                if (this.frame < 4) {
                    glyphs.drawFrame(this.frame / 2 % glyphs.count, this.posX, posY, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    sprites.drawFrame(p.age / 2 % sprites.count, p.px, p.py, this.facing, 33, g);
                }
                break;

            case 10006:
            case 10011:
                for (int i = 0; i < overlays.size(); i++) {
                    Projectile proj = (Projectile) overlays.get(i);
                    // The same glyph is drawn four times, once with each orientation 0, 2, 1 and 3
                    // and its own anchor, then a 3×3 fill is drawn at the centre. The frame
                    // alternates between kind and kind + 1 every three ticks.
                    glyphs.drawFrame(proj.kind + proj.age / 3 % 2, proj.px, proj.py, 0, 40, g);
                    glyphs.drawFrame(proj.kind + proj.age / 3 % 2, proj.px, proj.py, 2, 36, g);
                    glyphs.drawFrame(proj.kind + proj.age / 3 % 2, proj.px, proj.py, 1, 24, g);
                    glyphs.drawFrame(proj.kind + proj.age / 3 % 2, proj.px, proj.py, 3, 0, g);
                    g.setColor(0);
                    g.fillRect(proj.px - 1, proj.py - 1, 3, 3);
                }
                break;

            case 10007:
                for (int i = 0; i < overlays.size(); i++) {
                    Projectile proj = (Projectile) overlays.get(i);
                    // Sprite and glyph both animate on age/2 and are laid at the same point with
                    // different anchors.
                    sprites.drawFrame(proj.age / 2 % sprites.count, proj.px, proj.py, this.facing, 33, g);
                    glyphs.drawFrame(proj.age / 2 % glyphs.count, proj.px, proj.py, this.facing, 3, g);
                }
                break;

            case 10008:
                for (int i = 0; i < effects.size(); i++) {
                    Particle p = (Particle) effects.get(i);
                    sprites.drawFrame(p.kind, p.px, p.py, this.facing, 3, g);
                }
                break;

            case 10010:
            case 10013:
                // Animates on the global GameLoop.tick instead of frame, so the loop does not
                // restart when the state's frame resets. It is drawn at the viewport's middle
                // height.
                sprites.drawFrame(GameLoop.tick / frameDiv % sprites.count, this.viewport.screenX,
                        this.viewport.screenY - this.viewport.height / 2, this.facing, 3, g);
                break;

            case 10012:
                if (this.frame <= this.limit) {
                    // Only the x value is scaled down by 1000 here, and ty is used as plain
                    // pixels.
                    sprites.drawFrame(1, this.tx / 1000, this.ty, this.facing, 3, g);
                }
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Each particle carries its own sheet, so one list can mix images.
                    p.sheet.drawFrame(p.age / 2, p.px, p.py, this.facing, 3, g);
                }
                break;

            case 10015:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    // Every particle is drawn at the viewport's x, with its py as a vertical
                    // offset from the viewport's y.
                    sprites.drawFrame(p.kind, this.viewport.screenX, this.viewport.screenY + p.py, this.facing, 33, g);
                }
                break;

            case 10017:
                sprites.drawFrame(GameLoop.tick / frameDiv % sprites.count, this.viewport.screenX,
                        this.viewport.screenY - this.viewport.height / 4, this.facing, 3, g);
                break;

            case 10018:
                for (int i = 0; i < projectiles.size(); i++) {
                    Particle p = (Particle) projectiles.get(i);
                    sprites.drawFrame(p.kind, p.px, p.py, this.facing, 33, g);
                }
                break;

            case 10020:
            case 10021:
            case 10022:
            case 10026:
                sprites.drawFrame(GameLoop.tick / frameDiv % sprites.count, this.viewport.screenX,
                        this.viewport.screenY - this.viewport.height / 2, this.facing, 3, g);
                break;

            case 10024:
                sprites.drawFrame(GameLoop.tick / frameDiv % sprites.count, this.viewport.screenX,
                        this.viewport.screenY - this.viewport.height / 2, this.facing, 3, g);
                for (int i = 0; i < overlays.size(); i++) {
                    Projectile proj = (Projectile) overlays.get(i);
                    // Repeats the four-orientation glyph overlay of state 10006 over the looping
                    // body, without the centre fill.
                    glyphs.drawFrame(proj.kind + proj.age / 3 % 2, proj.px, proj.py, 0, 40, g);
                    glyphs.drawFrame(proj.kind + proj.age / 3 % 2, proj.px, proj.py, 2, 36, g);
                    glyphs.drawFrame(proj.kind + proj.age / 3 % 2, proj.px, proj.py, 1, 24, g);
                    glyphs.drawFrame(proj.kind + proj.age / 3 % 2, proj.px, proj.py, 3, 0, g);
                }
                break;

            case 10025:
                // Loops the body at one sheet frame per two ticks of frame.
                sprites.drawFrame(this.frame / 2 % sprites.count, this.posX, posY, this.facing, 3, g);
                break;

            default:
                break;
        }
        } catch (Exception ignored) {}
    }
}
