/*
 * Draws one actor's current skill or motion on a canvas, using a single switch on the inherited
 * state code to choose which sprite sheets, lists and filled rectangles to paint on this call. The
 * frame counter chooses both the animation cell and the time windows in which each layer appears,
 * so what shows depends on state, frame, the lists, the positions of the actor, Constants and
 * target, and random jitter from RandomUtil. The bullets, effects and aimedShots lists hold
 * objects that each state casts to Bullet or Enemy, so whatever fills a list for a state must use
 * the type that state expects. Any exception thrown while drawing is caught, which ends that
 * call's drawing early.
 */
package game;

import game.com.silvershield.haitacVN.Actor;
import game.com.silvershield.haitacVN.SpriteList;

/**
 * Fields such as state, frame, frameDiv, posX, posY, facing, scale, phaseLimit, Constants and the
 * sheet references Balance, GlyphSheet, Tuning, EffectSheet and HudSheet are used below without
 * being declared here, so they come from Actor2 or a class above it.
 */
public final class ActorController extends Actor2 {

    /**
     * Read here by state 168: row frame/2, which is 0 to 5 while frame is below 12, where column 1
     * is an x offset and column 2 a y offset from the actor. The table therefore needs at least
     * six rows of three entries.
     */
    private int[][] offsets;
    /**
     * Rows of x and y offsets from the actor. States 5 and 231 read rows 0 to 2 and multiply x by
     * scale; state 120 reads rows 0 to 4 without scaling, so the table needs at least five rows of
     * two entries for that state.
     */
    private int[][] offsets2;
    /**
     * Read three ways. State 224 treats rows as x, y offsets indexed by (frame - 2) / 2. States
     * 245 and 251 treat them as cell, x offset and rise, indexed by frame - 8 behind a length
     * check. States 249 and 252 cycle through them by (tick + kind) modulo the length, so an empty
     * table throws ArithmeticException there and the catch ends the draw.
     */
    private int[][] offsets3;

    /**
     * Frame bound for states 23, 57, 64, 66, 206 and 207. Below it they show a fixed actor cell;
     * from that frame on, states 206 and 207 draw only their bullets and the others draw nothing.
     */
    private int finalPhase;

    /**
     * State 140 reads three entries. Index 2 is drawn at each bullet, index 1 for the random
     * sparks above target, and index 0 for the fixed overlay above target. With fewer than three
     * entries, indexing throws and the draw ends.
     */
    private AnimatedIcon[] animations;
    /**
     * Anchors the overlays of states 59, 60 and 140. States 59 and 60 draw at target.y -
     * target.height / 2; state 140 draws 60 or 70 pixels above target.y.
     */
    private Sprite target;
    /**
     * Main list of moving parts. Depending on state, entries are cast to Bullet (kind, tick,
     * lifetime, phase, mode, lift, owner, sprite) or Enemy (frame, tick, facing, mode, row,
     * mirror). A state that finds the other type gets a ClassCastException, which the catch turns
     * into a shortened draw.
     */
    private SpriteList bullets;
    /**
     * Secondary list, drawn before or after bullets depending on the state. Entries are cast to
     * Bullet everywhere except state 106, which casts them to Enemy.
     */
    private SpriteList effects;
    /**
     * Read in this method only by states 10006, 10007, 10011 and 10024, which cast every entry to
     * Enemy.
     */
    private SpriteList aimedShots;

    /** Draws the sprites and effects that belong to the current state. */
    public final void paint(Actor canvas) {
        // Every case runs inside this one try, so a null sheet image, a short table or a wrong
        // cast stops only the rest of this call. Layers already painted stay on the canvas.
        try {
            // Cases end either with return or with break. Nothing follows the switch inside the
            // try, so break and return end the method the same way. State 233, the default and any
            // state not listed draw nothing.
            switch (state) {
                // These ten states show only the actor's own animation. frame / frameDiv picks the
                // cell, wrapped by frameCount: with frameDiv 2 and frameCount 4, frame 9 gives 9 /
                // 2 = 4 and 4 % 4 = 0. A frameDiv of 0 throws, and the catch skips the draw.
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
                    Balance.drawFrame(this.frame / frameDiv % Balance.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                // Same actor cell as the group above, then one GlyphSheet cell per bullet, chosen
                // by that bullet's own tick. Each bullet is drawn with the actor's facing, not
                // with a facing of its own.
                case 1:
                case 37:
                    Balance.drawFrame(this.frame / frameDiv % Balance.frameCount, this.posX, posY, this.facing, 3, canvas);
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        GlyphSheet.drawFrame(bullet.tick % GlyphSheet.frameCount, bullet.posX, bullet.posY, this.facing, 3, canvas);
                    }
                    return;
                // Each bullet's kind is used directly as the Balance cell index, so kind must stay
                // within Balance's cells.
                case 2:
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        Balance.drawCell(bullet.kind, bullet.posX, bullet.posY, 0, 33, canvas);
                    }
                    return;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    // positions of these bullets are kept in thousandths
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        if (bullet.kind == 0) {
                            int cell;
                            // Until the last three ticks of its lifetime a kind 0 bullet
                            // alternates between cells 0 and 1. In its last three ticks it counts
                            // up to the sheet's final column: with 6 columns and lifetime 20,
                            // ticks 17, 18 and 19 give 6 - 3 = 3, then 4 and 5.
                            if (bullet.tick < bullet.lifetime - 3) {
                                cell = bullet.tick % 2;
                            } else {
                                cell = GlyphSheet.columns - (bullet.lifetime - bullet.tick);
                            }
                            GlyphSheet.drawRaw(cell, bullet.posX / 1000, bullet.posY / 1000, 0, 3, canvas);
                        } else {
                            int cell;
                            // Other kinds cycle through three cells offset by phase, so bullets
                            // with different phases flicker out of step. Their last three ticks
                            // count up to Balance's last column in the same way as kind 0.
                            if (bullet.tick < bullet.lifetime - 3) {
                                cell = (bullet.tick + bullet.phase) % 3;
                            } else {
                                cell = Balance.columns - (bullet.lifetime - bullet.tick);
                            }
                            Balance.drawRaw(cell, bullet.posX / 1000, bullet.posY / 1000, 0, 3, canvas);
                        }
                    }
                    // Effects here use plain pixel positions, unlike the bullets above. Kind 0
                    // cycles through GlyphSheet columns every tick; kind 1 steps through three
                    // Tuning cells, two ticks each; effects of any other kind are not drawn.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        if (bullet.kind == 0) {
                            GlyphSheet.drawRaw(bullet.tick % GlyphSheet.columns, bullet.posX, bullet.posY, 0, 3, canvas);
                        } else if (bullet.kind == 1) {
                            Tuning.drawRaw(bullet.tick / 2 % 3, bullet.posX, bullet.posY, 0, 33, canvas);
                        }
                    }
                    // The two overlay windows overlap. Frames 13 to 23 draw EffectSheet and
                    // return, so the Balance layer appears only on frames 8 to 12 and 24 to 28;
                    // other frames draw no overlay.
                    if (this.frame >= 13 && this.frame <= 23) {
                        EffectSheet.drawRaw(this.frame / 2 % 3, this.posX, posY + 8, 0, 33, canvas);
                        return;
                    }
                    if (this.frame >= 8 && this.frame <= 28) {
                        Balance.drawRaw(this.frame % 5, this.posX, posY + 3, 0, 33, canvas);
                        return;
                    }
                    break;
                case 4:
                case 230:
                    // frames maps the actor's frame counter to a Tuning cell. The bounds check
                    // keeps the index inside the array, so once frame reaches frames.length the
                    // overlay stops while effects and bullets go on.
                    if (this.frame >= 0 && this.frame < frames.length) {
                        Tuning.drawFrame(frames[this.frame], this.posX, posY + 4, 0, 33, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        EffectSheet.drawFrame(bullet.tick / 2 % EffectSheet.frameCount, bullet.posX, bullet.posY, 0, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        // A bullet stays hidden until its tick reaches its phase, which staggers
                        // when bullets appear. Kind 1 draws the top of Balance's first frame with
                        // mode rows cut from the bottom, so mode 0 shows the whole frame and a
                        // larger mode a shorter strip.
                        if (bullet.tick >= bullet.phase) {
                            if (bullet.kind == 0) {
                                Balance.drawFrame(0, bullet.posX, bullet.posY, 0, 3, canvas);
                            } else if (bullet.kind == 1 && Balance.getImage() != null) {
                                canvas.drawRegion(Balance.getImage(), 0, 0, Balance.frameWidth, Balance.frameHeight - bullet.mode, 0, bullet.posX, bullet.posY, 33);
                            }
                        }
                    }
                    return;
                case 5:
                case 231:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        EffectSheet.drawFrame(bullet.tick / 2 % EffectSheet.frameCount, bullet.posX, bullet.posY, 0, 3, canvas);
                    }
                    // Three windows follow each other, each placed by one offsets2 row with x
                    // multiplied by scale. Frames 10 to 15 show Balance cell 0 (row 0), frames 16
                    // and 17 show Balance cell 1 (row 1), and frames 18 to 26 show GlyphSheet cell
                    // (frame - 18) / 3 (row 2): 0 on frames 18 to 20, 1 on 21 to 23, 2 on 24 to
                    // 26.
                    if (this.frame >= 10 && this.frame <= 15) {
                        Balance.drawFrame(0, this.posX + offsets2[0][0] * scale, posY + offsets2[0][1], this.facing, 3, canvas);
                    }
                    if (this.frame > 15 && this.frame <= 17) {
                        Balance.drawFrame(1, this.posX + offsets2[1][0] * scale, posY + offsets2[1][1], this.facing, 3, canvas);
                    }
                    if (this.frame > 17 && this.frame <= 26) {
                        GlyphSheet.drawFrame((this.frame - 18) / 3, this.posX + offsets2[2][0] * scale, posY + offsets2[2][1], this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 6:
                case 232:
                    if (this.frame >= 20 && this.frame <= 24) {
                        Balance.drawFrame((this.frame - 30) / 2, this.posX, posY, this.facing, 3, canvas);
                    }
                    // Effects of kind 1 use EffectSheet cells 3, 4 and 5, chosen by tick mod 3.
                    // Every other kind loops through all Tuning cells by tick.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        if (bullet.kind == 1) {
                            EffectSheet.drawFrame(3 + bullet.tick % 3, bullet.posX, bullet.posY, 0, 3, canvas);
                        } else {
                            Tuning.drawFrame(bullet.tick % Tuning.frameCount, bullet.posX, bullet.posY, 0, 3, canvas);
                        }
                    }
                    // In these states bullets holds Enemy entries. Each enemy's frame, halved,
                    // picks its GlyphSheet cell, and every enemy is drawn with the actor's facing.
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        GlyphSheet.drawFrame(enemy.frame / 2, enemy.posX, enemy.posY, this.facing, 3, canvas);
                    }
                    return;
                case 7:
                case 141:
                    // Each enemy's frame is passed to drawSpriteAt as the cell to draw from
                    // Balance at its position.
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        drawSpriteAt(canvas, Balance, enemy.frame, enemy.posX, enemy.posY);
                    }
                    return;
                case 9:
                case 53:
                case 163:
                    // For frames 0 to 2 only the actor's cells 0 to 2 are drawn, and the method
                    // returns before the enemies. From frame 3 on, only the enemies are drawn.
                    if (this.frame < 3) {
                        Balance.drawFrame(this.frame, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        // slot selects a row of GlyphSheet, and tick walks along it: the cell is
                        // slot * columns + tick mod columns, so with 4 columns and slot 2 the
                        // cells run from 8 to 11.
                        GlyphSheet.drawCell(slot * GlyphSheet.columns + enemy.tick % GlyphSheet.columns, enemy.posX, enemy.posY, 0, 3, canvas);
                        // State 9 draws only the GlyphSheet cell. States 53 and 163 also add a
                        // random Tuning cell over each enemy on every paint.
                        if (state != 9) {
                            Tuning.drawFrame(RandomUtil.nextInt(Tuning.frameCount), enemy.posX, enemy.posY, 0, 3, canvas);
                        }
                    }
                    return;
                case 10:
                case 234:
                    // When isBlocked(1) returns true, every layer drawn at Constants' position is
                    // skipped, but the effects and enemies below are still drawn.
                    if (!isBlocked(1)) {
                        if (this.frame >= 7) {
                            Balance.drawFrame((this.frame - 7) / 2, Constants.x, Constants.y, this.facing, 33, canvas);
                        }
                        if (this.frame >= 7 && this.frame <= 16) {
                            GlyphSheet.drawFrame((this.frame - 11) / 2 % GlyphSheet.frameCount, Constants.x, Constants.y - Constants.offsetY + 5, this.facing, 33, canvas);
                        }
                        if (this.frame >= 24 && this.frame <= 29) {
                            GlyphSheet.drawFrame((2 - (this.frame - 34)) / 2 % GlyphSheet.frameCount, Constants.x, Constants.y - Constants.offsetY + 5, this.facing, 33, canvas);
                        }
                    }
                    // Effects of kind 1 use HudSheet cells 3 to 5, chosen by tick mod 3. Every
                    // other kind loops through EffectSheet by tick.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        if (bullet.kind == 1) {
                            HudSheet.drawFrame(3 + bullet.tick % 3, bullet.posX, bullet.posY, 0, 3, canvas);
                        } else {
                            EffectSheet.drawFrame(bullet.tick % EffectSheet.frameCount, bullet.posX, bullet.posY, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Tuning.drawFrame(enemy.tick / 2 % Tuning.frameCount, enemy.posX, enemy.posY, this.facing, 3, canvas);
                    }
                    return;
                case 11:
                    // On frames 4 to 11 three layers are drawn: a Tuning cell from row slot, a
                    // random EffectSheet cell on top of it, and a GlyphSheet cell at the actor's
                    // own position.
                    if (this.frame > 3 && this.frame < 12) {
                        Tuning.drawCell(slot * Tuning.columns + this.frame % Tuning.columns, sx, sy, this.facing, 3, canvas);
                        EffectSheet.drawFrame(RandomUtil.nextInt(EffectSheet.frameCount), sx, sy, this.facing, 3, canvas);
                        GlyphSheet.drawFrame(this.frame % GlyphSheet.frameCount, this.posX, posY, 0, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(enemy.tick % Balance.frameCount, enemy.posX, enemy.posY, 0, 33, canvas);
                    }
                    return;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                    drawSparks(canvas);
                    return;
                case 13:
                case 258:
                    // When not blocked, Balance plays cells 0 to 2 over frames 7 to 12, two frames
                    // each. GlyphSheet plays cells 0, 1, 2 on frames 9 to 11, then in reverse on
                    // frames 18 to 20, since 2 - (frame - 18) gives 2, 1, 0.
                    if (!isBlocked(1)) {
                        if (this.frame >= 7 && this.frame <= 12) {
                            Balance.drawFrame((this.frame - 7) / 2, Constants.x, Constants.y, this.facing, 33, canvas);
                        }
                        if (this.frame >= 9 && this.frame <= 11) {
                            GlyphSheet.drawFrame((this.frame - 9) % GlyphSheet.frameCount, Constants.x, Constants.y - Constants.offsetY + 5, this.facing, 33, canvas);
                        }
                        if (this.frame >= 18 && this.frame <= 20) {
                            GlyphSheet.drawFrame((2 - (this.frame - 18)) % GlyphSheet.frameCount, Constants.x, Constants.y - Constants.offsetY + 5, this.facing, 33, canvas);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        // State 13 draws Tuning cell 0 whole. State 258 instead draws a fixed
                        // 62-pixel-high strip from the top of Tuning's image, and only when that
                        // image is not null.
                        if (state == 13) {
                            Tuning.drawFrame(0, enemy.posX, enemy.posY, this.facing, 3, canvas);
                        } else if (Tuning.getImage() != null) {
                            canvas.drawRegion(Tuning.getImage(), 0, 0, Tuning.frameWidth, 62, 0, enemy.posX, enemy.posY, 33);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        EffectSheet.drawFrame(bullet.tick % EffectSheet.frameCount, bullet.posX, bullet.posY, 0, 3, canvas);
                    }
                    return;
                case 16:
                case 51:
                    // Below phaseLimit, a GlyphSheet cell from row slot is drawn first, then a
                    // random cell from the same row of Balance. If Balance is null, the second
                    // layer is skipped and the case breaks.
                    if (this.frame < phaseLimit) {
                        GlyphSheet.drawCell(slot * GlyphSheet.columns + this.frame % GlyphSheet.columns, this.posX, posY, this.facing, 3, canvas);
                        if (Balance != null) {
                            Balance.drawCell(slot * Balance.columns + RandomUtil.nextInt(Balance.columns), this.posX, posY, this.facing, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 18:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.posX, bullet.posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(0, enemy.posX, enemy.posY, this.variant, 3, canvas);
                    }
                    return;
                case 19:
                    // Only while not blocked and on frames 1 to 12: Balance cells advance every
                    // two frames at Constants' point. Frame 0 and later frames draw nothing.
                    if (!isBlocked(1) && this.frame > 0 && this.frame <= 12) {
                        Balance.drawFrame(this.frame / 2 % Balance.frameCount, Constants.x, Constants.y, 0, 33, canvas);
                        return;
                    }
                    break;
                case 20:
                    // Frames 17 to 24 give cells 0 to 3, two frames each; other frames draw
                    // nothing.
                    if (this.frame >= 17 && this.frame <= 24) {
                        Balance.drawFrame((this.frame - 17) / 2, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 22:
                case 98:
                    // When not blocked, frames 0 to 4 draw GlyphSheet cells offsetY above
                    // Constants, and frames 10 to 14 draw Balance cells frame mod frameCount at
                    // the same point. With frameCount 5, those frames give cells 0 to 4.
                    if (!isBlocked(1)) {
                        if (this.frame < 5) {
                            GlyphSheet.drawFrame(this.frame % GlyphSheet.frameCount, Constants.x, Constants.y - Constants.offsetY, 0, 33, canvas);
                        }
                        if (this.frame >= 10 && this.frame <= 14) {
                            Balance.drawFrame(this.frame % Balance.frameCount, Constants.x, Constants.y - Constants.offsetY, 0, 33, canvas);
                            return;
                        }
                    }
                    break;
                case 23:
                    // Below finalPhase the actor shows fixed Balance cell 3; from finalPhase on
                    // this state draws nothing.
                    if (this.frame < finalPhase) {
                        Balance.drawFrame(3, this.posX, posY, 0, 3, canvas);
                        return;
                    }
                    break;
                case 25:
                case 235:
                    drawStrikes(canvas);
                    return;
                case 26:
                case 236:
                    drawSlashes(canvas);
                    return;
                case 27:
                    // Blinks between two sheets with the same variant cell: when frame mod 4 is 0
                    // or 1 Balance is used, when it is 2 or 3 GlyphSheet, so each sheet shows for
                    // two frames in turn.
                    if (this.frame % 4 < 2) {
                        drawSpriteAt(canvas, Balance, this.variant, this.posX, posY);
                        return;
                    }
                    drawSpriteAt(canvas, GlyphSheet, this.variant, this.posX, posY);
                    return;
                case 28:
                    // The cell advances every two frames and is drawn with transform 0, whatever
                    // the facing.
                    Balance.drawFrame(this.frame / 2 % Balance.frameCount, this.posX, posY, 0, 3, canvas);
                    return;
                case 29:
                    // The cell follows the frame counter one to one, wrapped by frameCount, five
                    // pixels below Constants' point.
                    Balance.drawFrame(this.frame % Balance.frameCount, Constants.x, Constants.y + 5, this.facing, 33, canvas);
                    return;
                case 30:
                    // Frames 0 to 2 animate the actor. From frame 3 only a fixed GlyphSheet cell
                    // at targetX, targetY is drawn.
                    if (this.frame < 3) {
                        Balance.drawFrame(this.frame / frameDiv % Balance.frameCount, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    GlyphSheet.drawFrame(0, targetX, targetY, this.facing, 3, canvas);
                    return;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                    if (this.frame < phaseLimit) {
                        GlyphSheet.drawCell(slot * GlyphSheet.columns + this.frame % GlyphSheet.columns, this.posX, posY, this.facing, 3, canvas);
                        if (Tuning != null) {
                            Tuning.drawFrame(this.frame % GlyphSheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(enemy.tick % Balance.frameCount, enemy.posX, enemy.posY, this.facing, 3, canvas);
                        if (Tuning != null) {
                            Tuning.drawFrame(enemy.tick % Tuning.frameCount, enemy.posX, enemy.posY, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 32:
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        if (bullet.kind == 0) {
                            Balance.drawFrame(0, bullet.posX, bullet.posY, this.facing, 33, canvas);
                        } else {
                            GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.posX, bullet.posY, this.facing, 33, canvas);
                        }
                    }
                    return;
                case 34:
                    // Both branches need Constants to be non-null. Frame 0 draws GlyphSheet cell 0
                    // at the actor, shifted by half of Constants' height; frame 1 draws cell 1 at
                    // Constants' own point.
                    if (this.frame <= 1 && Constants != null) {
                        if (this.frame == 0) {
                            GlyphSheet.drawFrame(this.frame, this.posX, posY + Constants.height / 2, this.facing, 33, canvas);
                        } else {
                            GlyphSheet.drawFrame(this.frame, Constants.x, Constants.y, this.facing, 33, canvas);
                        }
                    }
                    // dx places the cell 16 pixels to one side of Constants: facing 0 gives -16,
                    // any other facing +16. The height is Constants.y minus half its height plus
                    // 2.
                    if (this.frame >= 7 && Constants != null) {
                        int dx = 16;
                        if (this.facing == 0) {
                            dx = -16;
                        }
                        Balance.drawFrame(2, Constants.x + dx, Constants.y - Constants.height / 2 + 2, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 35:
                    // Same as state 34 with different windows: cell 0 only on frame 0, the side
                    // cell from frame 5. Unlike state 34, this state goes on to draw its bullets
                    // instead of returning.
                    if (this.frame == 0 && Constants != null) {
                        GlyphSheet.drawFrame(0, this.posX, posY + Constants.height / 2, this.facing, 33, canvas);
                    }
                    if (this.frame >= 5 && Constants != null) {
                        int dx = 16;
                        if (this.facing == 0) {
                            dx = -16;
                        }
                        Balance.drawFrame(2, Constants.x + dx, Constants.y - Constants.height / 2 + 2, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        GlyphSheet.drawFrame(bullet.tick / 2, bullet.posX, bullet.posY, this.facing, 33, canvas);
                    }
                    return;
                case 39:
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(2, enemy.posX, enemy.posY, this.facing, 33, canvas);
                    }
                    return;
                case 40:
                    // three nested bars form a beam towards the target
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
                    canvas.fillRect(targetX, posY - 3, this.posX - targetX, 6);
                    canvas.setColor(-791797);
                    canvas.fillRect(targetX, posY - 2, this.posX - targetX, 4);
                    canvas.setColor(-1);
                    canvas.fillRect(targetX, posY - 1, this.posX - targetX, 2);
                    return;
                // Each enemy shows fixed Balance cell 1 with its own facing, not the actor's.
                case 45:
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(1, enemy.posX, enemy.posY, enemy.facing, 3, canvas);
                    }
                    return;
                case 52:
                case 189:
                case 221:
                    // Below phaseLimit a GlyphSheet cell from row slot is drawn, plus a Balance
                    // cell of 12 plus RandomUtil.nextInt(Balance.columns), picked fresh on every
                    // paint.
                    if (this.frame < phaseLimit) {
                        GlyphSheet.drawCell(slot * GlyphSheet.columns + this.frame % GlyphSheet.columns, this.posX, posY, this.facing, 3, canvas);
                        int cell = 12 + RandomUtil.nextInt(Balance.columns);
                        // Only state 221 moves the random cell four places back, and only when a
                        // second random draw comes out 0.
                        if (state == 221 && RandomUtil.nextInt(2) == 0) {
                            cell -= 4;
                        }
                        Balance.drawCell(cell, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        // The bullet cell is 12 - 4 * kind + tick, so kind chooses the starting
                        // cell and tick moves along from it: kind 1 at tick 2 gives 12 - 4 + 2 =
                        // 10.
                        Balance.drawCell(12 - (bullet.kind << 2) + bullet.tick, bullet.posX, bullet.posY, this.facing, 3, canvas);
                    }
                    return;
                case 54:
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        // Enemies with frame 0 show fixed Balance cell 0; all others cycle through
                        // three Tuning cells, two ticks each, with their own facing.
                        if (enemy.frame == 0) {
                            Balance.drawFrame(0, enemy.posX, enemy.posY, enemy.facing, 3, canvas);
                        } else {
                            Tuning.drawFrame(enemy.tick / 2 % 3, enemy.posX, enemy.posY, enemy.facing, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        // These effects follow their owner sprite rather than their own position.
                        // The check skips an effect whose owner is null or reports itself removed,
                        // so nothing is drawn for it. mode is passed as the transform.
                        if (bullet.owner != null && !bullet.owner.isRemoved()) {
                            if (bullet.kind == 0) {
                                Balance.drawFrame(2, bullet.owner.x, bullet.owner.y - bullet.owner.height / 2, bullet.mode, 3, canvas);
                            } else if (bullet.kind == 1) {
                                GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.owner.x, bullet.owner.y - bullet.owner.height / 2 + 5, bullet.mode, 33, canvas);
                            }
                        }
                    }
                    return;
                case 57:
                case 64:
                case 66:
                    if (this.frame < finalPhase) {
                        Balance.drawFrame(0, this.posX, posY, 0, 3, canvas);
                        return;
                    }
                    break;
                case 58:
                    Balance.drawFrame(2, this.posX, posY, 0, 3, canvas);
                    return;
                case 59:
                    // When not blocked, frames 0 to 5 show cells 0 to 2, two frames each, at
                    // target's vertical middle. After that, cell 3 shows on two of every four
                    // frames.
                    if (!isBlocked(2)) {
                        if (this.frame < 6) {
                            Balance.drawFrame(this.frame / 2, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                        if (this.frame % 4 < 2) {
                            Balance.drawFrame(3, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 60:
                    // Frames 0 to 8 show cells 4 to 6, three frames each. After that, cell 7 shows
                    // on three of every four frames, so it blinks more briefly than state 59.
                    if (!isBlocked(2)) {
                        if (this.frame < 9) {
                            Balance.drawFrame(4 + this.frame / 3, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                        if (this.frame % 4 < 3) {
                            Balance.drawFrame(7, target.x, target.y - target.height / 2, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 62:
                    // Drawn at originX, originY rather than at the actor's current position, so
                    // the effect stays where it started.
                    Balance.drawFrame(this.frame / frameDiv % Balance.frameCount, originX, originY, 0, 33, canvas);
                    return;
                case 63:
                case 190:
                case 222:
                    // Two three-frame windows, frames 10 to 12 and 20 to 22, both play cells 0 to
                    // 2, since frame mod 10 gives 0, 1, 2 in each.
                    if (this.frame >= 20 && this.frame < 23 || this.frame >= 10 && this.frame < 13) {
                        Balance.drawFrame(this.frame % 10, this.posX, posY, this.facing, 3, canvas);
                    }
                    // Only state 222 draws its effects. States 63 and 190 leave their effects list
                    // undrawn.
                    if (state == 222) {
                        for (int i = 0; i < effects.size(); i++) {
                            Bullet bullet = (Bullet) effects.get(i);
                            EffectSheet.drawFrame(bullet.tick / 2, bullet.posX, bullet.posY, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        GlyphSheet.drawCell(slot * GlyphSheet.columns + enemy.tick % GlyphSheet.columns, enemy.posX, enemy.posY, 0, 3, canvas);
                        Tuning.drawFrame(RandomUtil.nextInt(Tuning.frameCount), enemy.posX, enemy.posY, 0, 3, canvas);
                    }
                    return;
                case 65:
                case 107:
                    // The first four frames give cells 0, 0, 1, 1; later frames draw nothing for
                    // these states.
                    if (this.frame < 4) {
                        Balance.drawFrame(this.frame / 2, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    // The window runs from frame 10 up to and including phaseLimit.
                    if (this.frame >= 10 && this.frame <= phaseLimit) {
                        drawSpriteAt(canvas, Balance, this.variant, this.posX, posY);
                        return;
                    }
                    break;
                case 70:
                    // Frames 0 to 3 show Balance cells 0, 0, 1, 1. From frame 4, GlyphSheet loops
                    // one cell per frame in their place.
                    if (this.frame < 4) {
                        Balance.drawFrame(this.frame / 2, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    GlyphSheet.drawFrame(this.frame % GlyphSheet.frameCount, this.posX, posY, this.facing, 33, canvas);
                    return;
                case 72:
                case 92:
                    Balance.drawFrame(3, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 73:
                case 74:
                    if (this.frame < 2) {
                        Balance.drawFrame(0, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 75:
                    // GlyphSheet marks targetX, targetY only on the first two frames. The actor's
                    // variant cell is drawn on every frame.
                    if (this.frame < 2) {
                        GlyphSheet.drawFrame(0, targetX, targetY, this.facing, 3, canvas);
                    }
                    Balance.drawFrame(this.variant, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 77:
                    {
                        int x = this.posX;
                        int y = posY;
                        // Past frame 7, GlyphSheet cell 0 is drawn 15 pixels below the Balance
                        // cell. Up to frame 7 nothing is drawn.
                        if (this.frame > 7) {
                            Balance.drawFrame(0, x, y, this.facing, 3, canvas);
                            y += 15;
                            GlyphSheet.drawFrame(0, x, y, this.facing, 3, canvas);
                            return;
                        }
                        break;
                    }
                case 82:
                case 144:
                    // Unlike the states that stop before phaseLimit, the actor shows up to and
                    // including that frame.
                    if (this.frame <= phaseLimit) {
                        Balance.drawFrame(this.frame / frameDiv % Balance.frameCount, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 84:
                case 181:
                case 213:
                    drawFlames(canvas);
                    return;
                case 85:
                case 182:
                case 214:
                    drawBurst(canvas);
                    return;
                case 86:
                case 157:
                case 183:
                case 215:
                    // the visible part of each frame grows with its tick
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        // The visible height is (tick + 1) thirds of frameHeight, capped at the
                        // full height. With frameHeight 30, tick 0 shows 10 rows, tick 1 shows 20,
                        // and tick 2 and later show 30.
                        int visibleHeight = enemy.tick * Balance.frameHeight / 3 + Balance.frameHeight / 3;
                        if (visibleHeight > Balance.frameHeight) {
                            visibleHeight = Balance.frameHeight;
                        }
                        if (Balance.getImage() != null) {
                            // Frames are taken as stacked down the image, at tick mod frameCount
                            // times frameHeight. The source y skips frameHeight - visibleHeight
                            // rows, so the bottom of the frame appears first and grows upward.
                            canvas.drawRegion(Balance.getImage(), 0, Balance.frameHeight - visibleHeight + enemy.tick % Balance.frameCount * Balance.frameHeight, Balance.frameWidth, visibleHeight, 0, enemy.posX, enemy.posY, 33);
                        }
                    }
                    return;
                case 87:
                case 184:
                case 216:
                    // Four two-frame windows, 13-14, 23-24, 29-30 and 35-36, each play cells 0 and
                    // 1 ten pixels above Constants.y.
                    if (this.frame > 12 && this.frame < 15) {
                        Balance.drawFrame(this.frame - 13, Constants.x, Constants.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.frame > 22 && this.frame < 25) {
                        Balance.drawFrame(this.frame - 23, Constants.x, Constants.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.frame > 28 && this.frame < 31) {
                        Balance.drawFrame(this.frame - 29, Constants.x, Constants.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    if (this.frame > 34 && this.frame < 37) {
                        Balance.drawFrame(this.frame - 35, Constants.x, Constants.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 93:
                    // Frames 3 to 5 play cells 0 to 2, frames 9 to 11 play them back as 11 - frame
                    // = 2, 1, 0, and frames 27 and 28 play cells 0 and 1.
                    if (this.frame > 2 && this.frame < 6) {
                        Balance.drawFrame(this.frame - 3, Constants.x, Constants.y - 10, this.facing, 33, canvas);
                    }
                    if (this.frame > 8 && this.frame < 12) {
                        Balance.drawFrame(11 - this.frame, Constants.x, Constants.y - 10, this.facing, 33, canvas);
                    }
                    if (this.frame > 26 && this.frame < 29) {
                        Balance.drawFrame(this.frame - 27, Constants.x, Constants.y - 10, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 94:
                    // Frames 0 to 3 give cells 0, 0, 1, 1 with the actor's facing. Frames 4 to 7
                    // replay them with facing 0 turned into 2 and any other facing into 0.
                    if (this.frame <= 3) {
                        Balance.drawFrame(this.frame / 2, this.posX, posY, this.facing, 33, canvas);
                    }
                    if (this.frame > 3 && this.frame <= 7) {
                        Balance.drawFrame((this.frame - 4) / 2, this.posX, posY, this.facing == 0 ? 2 : 0, 33, canvas);
                        return;
                    }
                    break;
                case 95:
                    if (this.frame < 2) {
                        Balance.drawFrame(this.frame, this.posX, posY + 3, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(enemy.frame, enemy.posX, enemy.posY, this.facing, 3, canvas);
                    }
                    return;
                case 96:
                    drawMeteors(canvas);
                    return;
                case 97:
                    // An enemy's frame only chooses the sheet, Balance for 0 and GlyphSheet
                    // otherwise. The cell comes from the actor's frame, so all enemies animate in
                    // step.
                    if (this.frame < 4) {
                        Tuning.drawFrame(this.frame, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        if (enemy.frame == 0) {
                            Balance.drawFrame(this.frame % Balance.frameCount, enemy.posX, enemy.posY, this.facing, 3, canvas);
                        } else {
                            GlyphSheet.drawFrame(this.frame % GlyphSheet.frameCount, enemy.posX, enemy.posY, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 99:
                    {
                        // On the first eight frames the cell is frame mod 4, and it is drawn
                        // twice. The first copy is 5 pixels below posY - 2 * cell, the second 15
                        // pixels above it: cell 3 gives posY - 1 and posY - 21.
                        int cell = this.frame % 4;
                        if (cell < 4 && this.frame < 8) {
                            Balance.drawFrame(cell, this.posX, posY - (cell << 1) + 5, this.facing, 3, canvas);
                            // The upper copy uses transform 3 when facing is 2 and transform 1 for
                            // any other facing.
                            int mirror = 1;
                            if (this.facing == 2) {
                                mirror = 3;
                            }
                            Balance.drawFrame(cell, this.posX, posY - (cell << 1) - 15, mirror, 3, canvas);
                            return;
                        }
                        break;
                    }
                case 100:
                    // Frames 5 to 11 show cell 0 at Constants' point.
                    if (this.frame >= 5 && this.frame <= 11) {
                        Balance.drawFrame(0, Constants.x, Constants.y, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 101:
                    if (this.frame >= 6 && this.frame <= 15) {
                        // On frames 6 to 15 the cell is (frame - 2) mod 4, giving 0, 1, 2, 3, 0,
                        // 1, 2, 3, 0, 1. targetX is added to Constants.x, so here it is an offset,
                        // not an absolute point.
                        int cell = (this.frame - 2) % 4;
                        Balance.drawFrame(cell, Constants.x + targetX, Constants.y - Constants.height / 2 - (cell << 1) + 5, this.facing, 3, canvas);
                        int mirror = 1;
                        if (this.facing == 2) {
                            mirror = 3;
                        }
                        Balance.drawFrame(cell, Constants.x + targetX, Constants.y - Constants.height / 2 - (cell << 1) - 15, mirror, 3, canvas);
                        return;
                    }
                    break;
                case 102:
                    // Each effect's kind is added to its tick, so effects with different kinds
                    // show different cells at the same moment.
                    if (this.frame < 4) {
                        Tuning.drawFrame(this.frame, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(enemy.tick % Balance.frameCount, enemy.posX, enemy.posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        GlyphSheet.drawFrame((bullet.tick + bullet.kind) % GlyphSheet.frameCount, bullet.posX, bullet.posY, this.facing, 3, canvas);
                    }
                    return;
                case 103:
                    // kind is the bullet's Balance cell, and kind 2 uses transform 5 instead of
                    // the actor's facing.
                    if (this.frame < 4) {
                        GlyphSheet.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        byte transform = this.facing;
                        if (bullet.kind == 2) {
                            transform = 5;
                        }
                        Balance.drawFrame(bullet.kind, bullet.posX, bullet.posY, transform, 3, canvas);
                    }
                    return;
                case 104:
                    // Before frame 8, GlyphSheet cell 0 shows only on odd frames. Kind 4 bullets
                    // use GlyphSheet cell 0. Kind 2 uses Balance cell 2 with transform 5; kind 3
                    // uses the same cell 2 with its mode as transform; kinds 0 and 1 use their
                    // kind as cell and mode as transform.
                    if (this.frame < 8 && this.frame % 2 == 1) {
                        GlyphSheet.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        if (bullet.kind == 4) {
                            GlyphSheet.drawFrame(0, bullet.posX, bullet.posY, this.facing, 33, canvas);
                        } else {
                            int transform = bullet.mode;
                            int cell = bullet.kind;
                            if (bullet.kind == 2) {
                                transform = 5;
                            } else if (bullet.kind == 3) {
                                cell = 2;
                            }
                            Balance.drawFrame(cell, bullet.posX, bullet.posY, transform, 3, canvas);
                        }
                    }
                    return;
                case 106:
                    // Bullets show on every frame below 10, then only when frame mod 4 is 2 or 3,
                    // so they blink. Each bullet's kind shifts its three-cell cycle.
                    if (this.frame < 10 || this.frame % 4 > 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Bullet bullet = (Bullet) bullets.get(i);
                            Balance.drawFrame((this.frame / 2 + bullet.kind) % 3, bullet.posX, bullet.posY, this.facing, 3, canvas);
                        }
                    }
                    // In this state effects holds Enemy entries. Each draws a Balance cell 4
                    // pixels above its point and, on even ticks, GlyphSheet cell 0 four pixels
                    // below it.
                    for (int i = 0; i < effects.size(); i++) {
                        Enemy enemy = (Enemy) effects.get(i);
                        Balance.drawFrame((this.frame + enemy.frame) % 3, enemy.posX, enemy.posY - 4, this.facing, 3, canvas);
                        if (enemy.tick % 2 == 0) {
                            GlyphSheet.drawFrame(0, enemy.posX, enemy.posY + 4, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 108:
                    // mode divides the actor's frame, so it sets how fast each bullet animates. A
                    // bullet with mode 0 makes the division throw, which ends the draw.
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        Balance.drawFrame((bullet.kind + this.frame / bullet.mode) % Balance.frameCount, bullet.posX, bullet.posY, this.facing, 3, canvas);
                    }
                    return;
                case 109:
                    drawSweep(canvas);
                    return;
                case 110:
                    drawExplosion(canvas);
                    return;
                case 111:
                    drawBlast(canvas);
                    return;
                case 112:
                    Balance.drawFrame(this.frame / frameDiv % Balance.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 113:
                case 150:
                    // Every enemy shows the same cell, taken from the actor's frame.
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(this.frame % Balance.frameCount, enemy.posX, enemy.posY, this.facing, 3, canvas);
                    }
                    return;
                case 114:
                case 115:
                    // Every enemy shows fixed Balance cell 4 with the actor's facing.
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(4, enemy.posX, enemy.posY, this.facing, 3, canvas);
                    }
                    return;
                case 116:
                    // targetX is added to posX, so it acts as an x offset. Windows 11 to 16 and 26
                    // to 31 each play cells 0 and 1, three frames each.
                    if (this.frame >= 11 && this.frame <= 16) {
                        Balance.drawFrame((this.frame - 11) / 3, this.posX + targetX, posY, this.facing, 3, canvas);
                        return;
                    }
                    if (this.frame >= 26 && this.frame <= 31) {
                        Balance.drawFrame((this.frame - 26) / 3, this.posX + targetX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 117:
                    drawOrbit(canvas);
                    return;
                case 118:
                    // With more than one participant, each bullet is drawn with its halved tick as
                    // cell and its mode as transform. Otherwise the actor itself is drawn and the
                    // bullets are not.
                    if (participants.size() > 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Bullet bullet = (Bullet) bullets.get(i);
                            Balance.drawFrame(bullet.tick / 2, bullet.posX, bullet.posY, bullet.mode, 3, canvas);
                        }
                        return;
                    }
                    Balance.drawFrame(this.frame / 2, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 119:
                    // Each enemy gets a Balance cell plus a GlyphSheet cell 30 pixels lower, both
                    // with the enemy's facing. On even actor frames a random Tuning cell is added
                    // 25 pixels to the left for facing 0 or to the right for facing 2; other
                    // facings get none.
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(0, enemy.posX, enemy.posY, enemy.facing, 3, canvas);
                        GlyphSheet.drawFrame(0, enemy.posX, enemy.posY + 30, enemy.facing, 3, canvas);
                        if (this.frame % 2 == 0) {
                            if (enemy.facing == 0) {
                                Tuning.drawFrame(RandomUtil.nextInt(2), enemy.posX - 25, enemy.posY, 0, 3, canvas);
                            } else if (enemy.facing == 2) {
                                Tuning.drawFrame(RandomUtil.nextInt(2), enemy.posX + 25, enemy.posY, 2, 3, canvas);
                            }
                        }
                    }
                    return;
                case 120:
                    // Frames up to 9 show GlyphSheet cell 0 at offsets2 row 2. Frames 10 and 11
                    // show Balance cell 0 (row 0) with GlyphSheet cell 1 (row 3); frames 12 and 13
                    // show Balance cell 1 (row 1) with GlyphSheet cell 2 (row 4). Unlike state 5,
                    // the x offsets are not multiplied by scale.
                    if (this.frame <= 9) {
                        GlyphSheet.drawFrame(0, this.posX + offsets2[2][0], posY + offsets2[2][1], this.facing, 3, canvas);
                    } else if (this.frame >= 10 && this.frame <= 11) {
                        Balance.drawFrame(0, this.posX + offsets2[0][0], posY + offsets2[0][1], this.facing, 3, canvas);
                        GlyphSheet.drawFrame(1, this.posX + offsets2[3][0], posY + offsets2[3][1], this.facing, 3, canvas);
                    } else if (this.frame >= 12 && this.frame <= 13) {
                        Balance.drawFrame(1, this.posX + offsets2[1][0], posY + offsets2[1][1], this.facing, 3, canvas);
                        GlyphSheet.drawFrame(2, this.posX + offsets2[4][0], posY + offsets2[4][1], this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        Tuning.drawFrame(bullet.kind, bullet.posX, bullet.posY, this.facing, 33, canvas);
                    }
                    return;
                case 121:
                    if (this.frame >= 13) {
                        Balance.drawFrame(this.frame / 2 % Balance.frameCount, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 122:
                    // From frame 16 the actor animates and a two-cell GlyphSheet marker alternates
                    // at targetX, targetY every two frames. Enemies loop through Tuning by tick on
                    // every frame.
                    if (this.frame >= 16) {
                        Balance.drawFrame(this.frame / 2 % Balance.frameCount, this.posX, posY, this.facing, 3, canvas);
                        GlyphSheet.drawFrame(this.frame / 2 % 2, targetX, targetY, this.facing, 0, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Tuning.drawFrame(enemy.tick % Tuning.frameCount, enemy.posX, enemy.posY, this.facing, 33, canvas);
                    }
                    return;
                case 123:
                case 185:
                case 217:
                    // HudSheet flashes at Constants during frames 9 to 11 and 24 to 26. The actor
                    // layer and target marker are hidden on frames 12 to 25.
                    if (this.frame >= 9 && this.frame <= 11 || this.frame >= 24 && this.frame <= 26) {
                        HudSheet.drawFrame(0, Constants.x, Constants.y, this.facing, 33, canvas);
                    }
                    if (this.frame <= 11 || this.frame >= 26) {
                        // States 185 and 217 use drawCell shifted 5 * scale in x, and state 217
                        // also moves the cell two places on. Frame 6 with frameCount 4 gives cell
                        // 3 in state 185 and 5 in state 217.
                        if (state != 185 && state != 217) {
                            Balance.drawFrame(this.frame / 2 % Balance.frameCount, this.posX, posY, this.facing, 3, canvas);
                        } else {
                            int cell = this.frame / 2 % Balance.frameCount;
                            if (state == 217) {
                                cell += 2;
                            }
                            Balance.drawCell(cell, this.posX + scale * 5, posY, this.facing, 3, canvas);
                        }
                        GlyphSheet.drawFrame(this.frame / 2 % 2, targetX, targetY, this.facing, 0, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        // Each bullet plays Tuning cells 0 to 2 on ticks 3 to 8 and EffectSheet
                        // cells 0 to 2 on ticks 0 to 5, two ticks per cell. From tick 9 the bullet
                        // draws nothing.
                        if (bullet.tick >= 3 && (bullet.tick - 3) / 2 < 3) {
                            Tuning.drawFrame((bullet.tick - 3) / 2, bullet.posX, bullet.posY, this.facing, 3, canvas);
                        }
                        if (bullet.tick / 2 < 3) {
                            EffectSheet.drawFrame(bullet.tick / 2, bullet.posX, bullet.posY, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 124:
                case 186:
                case 218:
                    if (this.frame >= 0 && this.frame <= 5) {
                        Balance.drawFrame(0, Constants.x, Constants.y - Constants.offsetY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 125:
                case 162:
                case 187:
                    // Constants.active alone decides whether the cell is drawn; the frame counter
                    // plays no part in these states.
                    if (Constants.active) {
                        Balance.drawFrame(0, Constants.x, Constants.y - Constants.offsetY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 126:
                case 159:
                case 192:
                    for (int i = 0; i < bullets.size(); i++) {
                        Balance.drawFrame(2, this.posX, posY, 0, 3, canvas);
                    }
                    // The GlyphSheet layer at Constants depends only on Constants.active.
                    if (Constants.active) {
                        GlyphSheet.drawFrame(0, Constants.x, Constants.y - Constants.offsetY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 127:
                case 193:
                case 225:
                    // On frames 7 to 15 a Balance cell hovers 40 * scale from Constants.x and 10
                    // pixels above its middle. From frame 15, Tuning cell 0 is drawn 50 pixels
                    // below the actor, and the GlyphSheet cell follows the frames table wrapped by
                    // its length.
                    if (this.frame >= 7 && this.frame <= 15) {
                        Balance.drawFrame(this.frame / 2 % Balance.frameCount, Constants.x + scale * 40, Constants.y - Constants.height / 2 - 10, this.facing, 3, canvas);
                    }
                    if (this.frame >= 15) {
                        Tuning.drawFrame(0, this.posX, posY + 50, this.facing, 3, canvas);
                        GlyphSheet.drawFrame(frames[this.frame / 2 % frames.length], this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 133:
                    // Every paint adds fresh RandomUtil.nextSigned(3) jitter to both coordinates
                    // of each enemy, so the enemies shake even when they do not move.
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame((enemy.frame + enemy.tick / 2) % Balance.frameCount, enemy.posX + RandomUtil.nextSigned(3), enemy.posY + RandomUtil.nextSigned(3), enemy.facing, 3, canvas);
                    }
                    if (this.frame >= 2 && this.frame <= 4) {
                        GlyphSheet.drawFrame(this.frame - 7, this.posX + scale * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    if (this.frame >= 10 && this.frame <= 12) {
                        GlyphSheet.drawFrame(this.frame - 15, this.posX + scale * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                        return;
                    }
                    break;
                case 134:
                case 135:
                    // The effects layer is skipped when EffectSheet is null. Enemies with mode 1
                    // use a Tuning cell, the others Balance; both get the larger nextSigned(5)
                    // jitter.
                    if (EffectSheet != null) {
                        for (int i = 0; i < effects.size(); i++) {
                            Bullet bullet = (Bullet) effects.get(i);
                            EffectSheet.drawFrame(1 + bullet.tick / 2, bullet.posX, bullet.posY, 0, 3, canvas);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        if (enemy.mode == 1) {
                            Tuning.drawCell(enemy.frame % Tuning.frameCount, enemy.posX + RandomUtil.nextSigned(5), enemy.posY + RandomUtil.nextSigned(5), enemy.facing, 3, canvas);
                        } else {
                            Balance.drawFrame((enemy.frame + enemy.tick / 2) % Balance.frameCount, enemy.posX + RandomUtil.nextSigned(5), enemy.posY + RandomUtil.nextSigned(5), enemy.facing, 3, canvas);
                        }
                    }
                    if (this.frame >= 2 && this.frame <= 4) {
                        GlyphSheet.drawFrame(this.frame - 7, this.posX + scale * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    if (this.frame >= 5 && this.frame <= 7) {
                        GlyphSheet.drawFrame(this.frame - 15, this.posX + scale * 17, posY, this.facing == 2 ? 0 : 2, 3, canvas);
                    }
                    if (!isBlocked(1) && this.frame >= 10 && this.frame <= 13) {
                        GlyphSheet.drawFrame(this.frame - 15, this.posX + scale * 17, posY - Constants.offsetY, this.facing == 2 ? 0 : 2, 3, canvas);
                        return;
                    }
                    break;
                case 136:
                    // GlyphSheet flashes at Constants on frames 4, 10 and 14. Balance cell 0 shows
                    // only on frames 1, 3, 11 and 13, and every other frame breaks after the first
                    // check.
                    if (this.frame == 4 || this.frame == 10 || this.frame == 14) {
                        GlyphSheet.drawFrame(0, Constants.x, Constants.y, this.facing, 33, canvas);
                    }
                    if (this.frame != 1 && this.frame != 3 && this.frame != 11 && this.frame != 13) {
                        break;
                    }
                    Balance.drawFrame(0, Constants.x, Constants.y, 0, 33, canvas);
                    return;
                case 137:
                case 138:
                    // The same pattern as state 136 with other frames: GlyphSheet on frames 2, 13
                    // and 18, Balance on 3, 12 and 19.
                    if (this.frame == 2 || this.frame == 13 || this.frame == 18) {
                        GlyphSheet.drawFrame(0, Constants.x, Constants.y, this.facing, 33, canvas);
                    }
                    if (this.frame != 3 && this.frame != 12 && this.frame != 19) {
                        break;
                    }
                    Balance.drawFrame(0, Constants.x, Constants.y, 0, 33, canvas);
                    return;
                case 139:
                    // On frames 3 to 15 a Tuning cell from row slot and a random EffectSheet cell
                    // are drawn together, with GlyphSheet at the actor. Each enemy also gets a
                    // random EffectSheet spark, jittered sideways and lifted by a random amount.
                    if (this.frame > 2 && this.frame < 16) {
                        Tuning.drawCell(slot * Tuning.columns + this.frame % Tuning.columns, sx, sy, this.facing, 3, canvas);
                        EffectSheet.drawFrame(RandomUtil.nextInt(EffectSheet.frameCount), sx, sy, this.facing, 3, canvas);
                        GlyphSheet.drawFrame(this.frame % GlyphSheet.frameCount, this.posX, posY, 0, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(enemy.tick % Balance.frameCount, enemy.posX, enemy.posY, 0, 33, canvas);
                        EffectSheet.drawFrame(RandomUtil.nextInt(EffectSheet.frameCount), enemy.posX + RandomUtil.nextSigned(10), enemy.posY - RandomUtil.nextInt(10), 0, 33, canvas);
                    }
                    return;
                case 140:
                    // Frames 3 to 17 draw the Tuning cell from row slot with an EffectSheet spark.
                    // Each enemy draws animations[2], looped by its tick.
                    if (this.frame > 2 && this.frame < 18) {
                        Tuning.drawCell(slot * Tuning.columns + this.frame % Tuning.columns, sx, sy, this.facing, 3, canvas);
                        EffectSheet.drawFrame(RandomUtil.nextInt(EffectSheet.frameCount), sx, sy, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        animations[2].drawFrame(enemy.tick % animations[2].frameCount, enemy.posX, enemy.posY, 0, 3, canvas);
                    }
                    // On frames 32 to 36, unless blocked and unless a random draw of 4 comes out
                    // 0, a random number of animations[1] cells are scattered at random x offsets
                    // from target.x, 70 pixels above target.y.
                    if (this.frame >= 32 && this.frame <= 36 && !isBlocked(2) && RandomUtil.nextInt(4) != 0) {
                        int count = RandomUtil.nextBetween(1, 5);
                        for (int i = 0; i < count; i++) {
                            int x = RandomUtil.nextRange(0, 25) + target.x;
                            animations[1].drawFrame(RandomUtil.nextInt(animations[1].frameCount), x, target.y - 70, 0, 0, canvas);
                        }
                    }
                    // Over frames 20 to 38, animations[0] sits 60 pixels above target.y. Frames 20
                    // to 23 and 36 to 38 show cell 0, frames 24 to 27 cell 1, and frames 28 to 35
                    // cell 2.
                    if (this.frame >= 20 && this.frame <= 38) {
                        if (this.frame >= 24 && this.frame < 36) {
                            if (this.frame < 28) {
                                animations[0].drawFrame(1, target.x, target.y - 60, 0, 33, canvas);
                                return;
                            }
                            if (this.frame < 36) {
                                animations[0].drawFrame(2, target.x, target.y - 60, 0, 33, canvas);
                                return;
                            }
                            break;
                        }
                        animations[0].drawFrame(0, target.x, target.y - 60, 0, 33, canvas);
                        return;
                    }
                    break;
                case 142:
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        // Enemy positions here are kept in tenths and divided by 10 when drawn.
                        // The cell mixes the enemy's frame with the actor's, so enemies stay out
                        // of step while all moving forward together.
                        Balance.drawFrame((enemy.frame + this.frame) % Balance.frameCount, enemy.posX / 10, enemy.posY / 10, enemy.facing, 3, canvas);
                    }
                    return;
                case 147:
                    Balance.drawFrame(5, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 149:
                    {
                        // The cell follows frame up to 2 and then holds at 2.
                        int cell = this.frame;
                        if (cell > 2) {
                            cell = 2;
                        }
                        Balance.drawFrame(cell, this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                case 151:
                case 152:
                case 153:
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        // variant picks a group of three cells, and the cell alternates between
                        // the first two of that group every two frames: variant 2 gives cells 6
                        // and 7.
                        Balance.drawFrame(this.variant * 3 + this.frame / 2 % 2, enemy.posX, enemy.posY, this.facing, 3, canvas);
                    }
                    return;
                case 154:
                    Balance.drawFrame(this.frame % Balance.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                case 155:
                    // On frames 2 to 5 the Balance cell is replaced by GlyphSheet cells in the
                    // order 0, 1, 1, 0, because frames 4 and 5 add one before taking mod 2.
                    if (this.frame < 2 || this.frame > 5) {
                        Balance.drawFrame(this.frame % Balance.frameCount, this.posX + sx, posY, this.facing, 3, canvas);
                    }
                    if (this.frame < 6 && this.frame > 1) {
                        GlyphSheet.drawFrame((this.frame + (this.frame > 3 ? 1 : 0)) % 2, this.posX + sx, posY, 0, 3, canvas);
                        return;
                    }
                    break;
                case 158:
                case 177:
                    if (this.frame >= 20 && this.frame <= 25) {
                        Balance.drawFrame(0, Constants.x, Constants.y - Constants.offsetY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 160:
                    drawWave(canvas);
                    return;
                case 161:
                    drawRain(canvas);
                    return;
                case 164:
                case 227:
                    // A bullet's mode picks the sheet, Balance for 0 and GlyphSheet otherwise, and
                    // its kind is the cell.
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        if (bullet.mode == 0) {
                            Balance.drawFrame(bullet.kind, bullet.posX, bullet.posY, this.facing, 3, canvas);
                        } else {
                            GlyphSheet.drawFrame(bullet.kind, bullet.posX, bullet.posY, this.facing, 3, canvas);
                        }
                    }
                    return;
                case 165:
                case 166:
                    {
                        // frame / 2 mod 6 repeats every twelve frames, and only the first four
                        // frames of each round draw, with cells 0, 0, 1, 1.
                        int cell = this.frame / 2 % 6;
                        if (cell < 2) {
                            Balance.drawFrame(cell, this.posX, posY, this.facing, 33, canvas);
                            return;
                        }
                        break;
                    }
                case 167:
                    // Each effect's kind is its Tuning cell. Each bullet steps through EffectSheet
                    // cells every three ticks.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        Tuning.drawFrame(bullet.kind, bullet.posX, bullet.posY, 0, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        EffectSheet.drawCell(bullet.tick / 3, bullet.posX, bullet.posY, 0, 33, canvas);
                    }
                    if (this.frame >= 4 && this.frame <= 5) {
                        // On frames 4 and 5, HudSheet's first frame is drawn at full and then half
                        // height, since frame - 3 is 1 and then 2.
                        canvas.drawRegion(HudSheet.getImage(), 0, 0, HudSheet.frameWidth, HudSheet.frameHeight / (this.frame - 3), 0, targetX, targetY, 33);
                    }
                    if (this.frame > 4) {
                        // After frame 4, Tuning holds cell 3 until the last frames before
                        // phaseLimit, where phaseLimit - frame counts down. With phaseLimit 20,
                        // frames 17 to 20 give 3, 2, 1, 0.
                        if (this.frame > phaseLimit - 4) {
                            Tuning.drawFrame(phaseLimit - this.frame, targetX, targetY, 0, 33, canvas);
                        } else {
                            Tuning.drawFrame(3, targetX, targetY, 0, 33, canvas);
                        }
                    }
                    // The first eight frames play GlyphSheet cells 0 to 3, two frames each, at the
                    // target point.
                    if (this.frame < 8) {
                        GlyphSheet.drawFrame(this.frame / 2, targetX, targetY, 0, 33, canvas);
                        return;
                    }
                    break;
                case 168:
                    if (this.frame < 12) {
                        int dx = offsets[this.frame / 2][1];
                        int dy = offsets[this.frame / 2][2];
                        int transform = 0;
                        // When not blocked and Constants.direction is 2, the cell is drawn with
                        // transform 2 and the x offset negated, mirroring its place about posX.
                        if (!isBlocked(1) && Constants.direction == 2) {
                            transform = 2;
                            dx = -offsets[this.frame / 2][1];
                        }
                        Balance.drawCell(this.frame / 2 % Balance.frameCount, this.posX + dx, posY + dy, transform, 3, canvas);
                        return;
                    }
                    break;
                case 169:
                case 237:
                    // Up to frame 20, while not blocked, a random HudSheet cell is drawn near the
                    // middle of Constants, three pixels below it.
                    if (this.frame <= 20 && !isBlocked(1)) {
                        HudSheet.drawFrame(RandomUtil.nextInt(HudSheet.frameCount), Constants.x, Constants.y - Constants.height / 2 + 3, 0, 3, canvas);
                    }
                    // odd effects are drawn behind the beam, even ones in front of it
                    for (int i = 0; i < effects.size(); i++) {
                        if (i % 2 == 1) {
                            Bullet bullet = (Bullet) effects.get(i);
                            // Effect positions here are in tenths. Each effect draws a GlyphSheet
                            // cell from row kind, animated by the global Game.tick, plus four
                            // Balance cells stacked 73 pixels apart above it, each with a
                            // transform of 0 or 2 picked at random.
                            GlyphSheet.drawCell(bullet.kind * GlyphSheet.columns + Game.tick / 2 % GlyphSheet.columns, bullet.posX / 10, bullet.posY / 10, 0, 3, canvas);
                            for (int j = 0; j < 4; j++) {
                                Balance.drawCell(bullet.kind * Balance.columns, bullet.posX / 10, bullet.posY / 10 - j * 73, RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, canvas);
                            }
                        }
                    }
                    // After frame 16 six bars form the beam. The outer bar starts at posX - 16 and
                    // is 32 wide, and each next bar is 2 pixels narrower on each side. The inner
                    // three shift by 0 or 2 pixels with Game.tick parity and narrow by twice the
                    // shift, so the core wobbles. All bars are 360 tall, starting at posY - 350 -
                    // targetY.
                    if (this.frame > 16) {
                        int shift = Game.tick % 2 << 1;
                        // The EffectSheet cell at the beam's base is drawn only while targetY is
                        // 0.
                        if (targetY == 0) {
                            EffectSheet.drawCell(Game.tick / 3 % EffectSheet.frameCount, this.posX, posY + 7, 0, 3, canvas);
                        }
                        canvas.setColor(-16369695);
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
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        Tuning.drawFrame(bullet.tick / 2, bullet.posX, bullet.posY, 0, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        if (i % 2 == 0) {
                            Bullet bullet = (Bullet) effects.get(i);
                            GlyphSheet.drawCell(bullet.kind * GlyphSheet.columns + Game.tick / 2 % GlyphSheet.columns, bullet.posX / 10, bullet.posY / 10, 0, 3, canvas);
                            for (int j = 0; j < 4; j++) {
                                Balance.drawCell(bullet.kind * Balance.columns, bullet.posX / 10, bullet.posY / 10 - j * 73, RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, canvas);
                            }
                        }
                    }
                    return;
                case 170:
                case 238:
                    if (this.frame <= 20 && !isBlocked(1)) {
                        HudSheet.drawFrame(RandomUtil.nextInt(HudSheet.frameCount), Constants.x, Constants.y - Constants.height / 2 + 3, 0, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        // Facing 2 mirrors each enemy with transform 2; any other facing uses
                        // transform 0.
                        int transform = 0;
                        if (this.facing == 2) {
                            transform = 2;
                        }
                        // Once tick reaches lifetime, and for 8 ticks more, the enemy draws a
                        // strip mode pixels tall from its source rectangle (row times frameWidth
                        // across, frame times frameHeight down). In both phases the tick where
                        // tick mod 5 is 2 is skipped, which makes it flicker.
                        if (enemy.tick >= enemy.lifetime) {
                            if (Balance.getImage() != null && enemy.tick % 5 != 2 && enemy.tick < enemy.lifetime + 8) {
                                canvas.drawRegion(Balance.getImage(), enemy.row * Balance.frameWidth, enemy.frame * Balance.frameHeight, Balance.frameWidth, enemy.mode, transform, enemy.posX, enemy.posY, 33);
                            }
                        } else if (enemy.tick % 5 != 2) {
                            Balance.drawCell(enemy.row * Balance.columns + enemy.frame, enemy.posX, enemy.posY, transform, 3, canvas);
                        }
                    }
                    // Like state 169's effects, but with EffectSheet for the animated cell and
                    // Tuning for the four stacked cells.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        EffectSheet.drawCell(bullet.kind * EffectSheet.columns + Game.tick / 2 % EffectSheet.columns, bullet.posX / 10, bullet.posY / 10, 0, 3, canvas);
                        for (int j = 0; j < 4; j++) {
                            Tuning.drawCell(bullet.kind * Tuning.columns, bullet.posX / 10, bullet.posY / 10 - j * 73, RandomUtil.nextInt(2) == 0 ? 0 : 2, 33, canvas);
                        }
                    }
                    return;
                case 171:
                case 239:
                    // The overlay at Constants shows on frames below 20 except 9 to 12, and only
                    // while not blocked.
                    if (this.frame < 20 && !isBlocked(1) && (this.frame <= 8 || this.frame >= 13)) {
                        EffectSheet.drawFrame(this.frame / 2 % EffectSheet.frameCount, Constants.x, Constants.y + Constants.offsetY, this.facing, 33, canvas);
                    }
                    // Bullets are split around the beam. Kind 0 with phase 2 or more and kind 1
                    // with phase 3 are drawn first, behind it; the rest are drawn after it. Both
                    // passes walk the list from the end.
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        if (bullet.kind == 0 && bullet.phase >= 2) {
                            Balance.drawFrame(bullet.tick / 2 % Balance.frameCount, bullet.posX / 1000, bullet.posY / 1000, 0, 33, canvas);
                        } else if (bullet.kind == 1 && bullet.phase == 3) {
                            GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.posX / 1000, bullet.posY / 1000, 0, 33, canvas);
                        }
                    }
                    // The beam shows from frame 7 until just before phaseLimit. It rises targetY
                    // pixels above posY, so while targetY is 0 the bars have no height. The bar
                    // widths and wobble are the same as in state 169.
                    if (this.frame > 6 && this.frame < phaseLimit) {
                        int shift = Game.tick % 2 << 1;
                        Tuning.drawFrame(Game.tick / 3 % Tuning.frameCount, this.posX, posY - 3, 0, 3, canvas);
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
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        if (bullet.kind == 0 && bullet.phase < 2) {
                            Balance.drawFrame(bullet.tick / 2 % Balance.frameCount, bullet.posX / 1000, bullet.posY / 1000, 0, 33, canvas);
                        } else if (bullet.kind == 1 && bullet.phase != 3) {
                            GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.posX / 1000, bullet.posY / 1000, 0, 33, canvas);
                        }
                    }
                    return;
                case 172:
                case 240:
                    if (this.frame < 20 && !isBlocked(1) && (this.frame <= 8 || this.frame >= 13)) {
                        Balance.drawFrame(this.frame / 2 % Balance.frameCount, Constants.x, Constants.y + Constants.offsetY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 173:
                    drawPillars(canvas);
                    return;
                case 174:
                    // While not blocked, cell 0 shows on frames 4 and 5 and cell 1 from frame 6 up
                    // to phaseLimit. It is placed 36 * scale from Constants.x and 25 pixels above
                    // Constants.y, with Constants' facing.
                    if (this.frame >= 4 && this.frame <= phaseLimit && !isBlocked(1)) {
                        int cell = 1;
                        if (this.frame < 6) {
                            cell = 0;
                        }
                        Balance.drawFrame(cell, Constants.x + scale * 36, Constants.y - 25, Constants.facing, 3, canvas);
                        return;
                    }
                    break;
                case 175:
                    drawCharge(canvas);
                    return;
                case 178:
                    drawImpact(canvas);
                    return;
                case 179:
                case 241:
                    // The actor cell shows on frames 1 and 2 and 24 and 25, at 5 * scale from
                    // posX.
                    if (this.frame > 0 && this.frame <= 2 || this.frame >= 24 && this.frame <= 25) {
                        Balance.drawFrame(0, this.posX + scale * 5, posY, this.facing, 3, canvas);
                    }
                    // Effects are split around the bullets: kind 0 is drawn before them, and kind
                    // 1, only for variant 1, after them. Variant 1 uses HudSheet for both; other
                    // variants draw kind 0 from GlyphSheet.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        if (bullet.kind == 0) {
                            if (this.variant == 1) {
                                HudSheet.drawCell(bullet.tick / 2 % HudSheet.frameCount, bullet.posX, bullet.posY, bullet.mode, 3, canvas);
                            } else {
                                GlyphSheet.drawCell((bullet.tick + bullet.kind) % GlyphSheet.frameCount, bullet.posX, bullet.posY, bullet.mode, 3, canvas);
                            }
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        // Variant 1 bullets add EffectSheet cell 0 sixty pixels below. On even
                        // ticks they also add a Tuning cell from row paletteIndex, 10 * scale to
                        // the side and 5 pixels down. Other variants draw only a GlyphSheet cell.
                        if (this.variant == 1) {
                            GlyphSheet.drawFrame(bullet.tick % GlyphSheet.frameCount, bullet.posX, bullet.posY, bullet.mode, 3, canvas);
                            EffectSheet.drawFrame(0, bullet.posX, bullet.posY + 60, bullet.mode, 3, canvas);
                            if (bullet.tick % 2 == 0) {
                                Tuning.drawCell(this.paletteIndex * Tuning.columns + bullet.tick / 3 % Tuning.columns, bullet.posX + scale * 10, bullet.posY + 5, bullet.mode, 3, canvas);
                            }
                        } else {
                            GlyphSheet.drawCell(bullet.tick % GlyphSheet.frameCount, bullet.posX, bullet.posY, bullet.mode, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        if (bullet.kind == 1 && this.variant == 1) {
                            HudSheet.drawCell(bullet.tick / 2 % HudSheet.frameCount, bullet.posX, bullet.posY, bullet.mode, 3, canvas);
                        }
                    }
                    return;
                case 195:
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        // Positions are in tenths. Four Balance cells are stacked upward 73 pixels
                        // apart, starting 73 above the bullet, each with RandomUtil.nextInt(2)
                        // doubled as transform. A GlyphSheet cell is drawn 15 pixels to the right
                        // and 4 pixels down.
                        for (int j = 0; j < 4; j++) {
                            Balance.drawFrame(0, bullet.posX / 10, bullet.posY / 10 - 73 - j * 73, RandomUtil.nextInt(2) << 1, 0, canvas);
                        }
                        GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.posX / 10 + 15, bullet.posY / 10 + 4, RandomUtil.nextInt(2) << 1, 33, canvas);
                    }
                    return;
                case 196:
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        Balance.drawFrame(bullet.tick % Balance.frameCount, bullet.posX, bullet.posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        // Kind 0 effects loop through Tuning. Other kinds draw two GlyphSheet
                        // copies 50 pixels up, one also 50 pixels to the left with transform 0 and
                        // one at the effect's x with transform 2.
                        if (bullet.kind == 0) {
                            Tuning.drawFrame(bullet.tick % Tuning.frameCount, bullet.posX, bullet.posY, this.facing, 3, canvas);
                        } else {
                            GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.posX - 50, bullet.posY - 50, 0, 0, canvas);
                            GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.posX, bullet.posY - 50, 2, 0, canvas);
                        }
                    }
                    return;
                case 197:
                    {
                        // the drawn width grows every other frame up to 76
                        int width = 30 + this.frame / 2 * 15;
                        int shift = 0;
                        // With width = 30 + 15 * (frame / 2), frames 0 and 1 give 30, frames 2 and
                        // 3 give 45, frames 4 and 5 give 60, and frames 6 and 7 give 75. From
                        // frame 8, 90 is capped to 76.
                        if (width > 76) {
                            width = 76;
                        }
                        // For facing 0 the region is shifted left by its width, so it ends at
                        // posX; other facings start at posX. It spans the 27 rows from posY - 13.
                        if (this.facing == 0) {
                            shift = width;
                        }
                        if (Balance.getImage() != null) {
                            canvas.drawRegion(Balance.getImage(), 0, 0, width, 27, this.facing, this.posX - shift, posY - 13, 0);
                            return;
                        }
                        break;
                    }
                case 198:
                    // Frames 0 to 7 show cells 0 and 1, four frames each. Each enemy's frame is
                    // its cell.
                    if (this.frame < 8) {
                        Balance.drawFrame(this.frame / 4, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(enemy.frame, enemy.posX, enemy.posY, 0, 3, canvas);
                    }
                    return;
                case 199:
                    if (!isBlocked(1) && Constants.active) {
                        Balance.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 200:
                    if (this.frame < 20) {
                        // GlyphSheet bobs up and down: it is drawn at posY + 2 when frame mod 4 is
                        // 0 or 1 and at posY - 1 when it is 2 or 3.
                        GlyphSheet.drawFrame(this.frame / 2 % GlyphSheet.frameCount, this.posX + 4 * scale, posY - this.frame % 4 / 2 * 3 + 2, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame((enemy.frame + enemy.tick) % Balance.frameCount, enemy.posX, enemy.posY, this.facing, 3, canvas);
                    }
                    return;
                case 202:
                    for (int i = 0; i < bullets.size(); i++) {
                        // Enemies alternate cells 0 and 1 every two ticks. When not blocked,
                        // frames 0 to 9 draw cells 0 to 4 at Constants.y - Constants.height - 15,
                        // then frames 10 and 11 draw cell 2 at 20 * scale to the side.
                        Enemy enemy = (Enemy) bullets.get(i);
                        Balance.drawFrame(enemy.tick / 2 % 2, enemy.posX, enemy.posY, 0, 3, canvas);
                    }
                    if (!isBlocked(1)) {
                        if (this.frame < 10) {
                            Balance.drawFrame(this.frame / 2, this.posX, Constants.y - Constants.height - 15, 0, 3, canvas);
                            return;
                        }
                        if (this.frame < 12) {
                            Balance.drawFrame(2, this.posX + scale * 20, Constants.y - Constants.height / 2 - 20, 0, 3, canvas);
                            return;
                        }
                    }
                    break;
                case 203:
                    if (!isBlocked(1) && Constants.active) {
                        Balance.drawFrame(0, this.posX, posY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 204:
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        GlyphSheet.drawFrame(bullet.tick % GlyphSheet.frameCount, bullet.posX, bullet.posY, bullet.mode, 3, canvas);
                        Tuning.drawFrame(0, bullet.posX, bullet.posY + 60, bullet.mode, 3, canvas);
                    }
                    return;
                case 205:
                    // targetX and targetY are thousandths offsets from the actor here. Bullets
                    // step through cells every three ticks, starting from cell 1.
                    if (this.frame > 10 && this.frame <= phaseLimit) {
                        Balance.drawFrame(0, this.posX + targetX / 1000, posY + targetY / 1000, 0, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        Balance.drawFrame(1 + bullet.tick / 3, bullet.posX, bullet.posY, 0, 3, canvas);
                    }
                    return;
                case 206:
                    if (this.frame < finalPhase) {
                        drawSpriteAt(canvas, Balance, this.variant, this.posX, posY);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.posX, bullet.posY, 0, 3, canvas);
                    }
                    return;
                case 207:
                    if (this.frame < finalPhase) {
                        Balance.drawFrame(3, this.posX, posY, 0, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.posX, bullet.posY, 0, 3, canvas);
                    }
                    return;
                case 208:
                    drawShockwave(canvas);
                    return;
                case 209:
                case 242:
                    // In state 242, on the first 11 frames, Constants is drawn again 120 * scale
                    // away with its own frameIndex and the opposite facing: 0 becomes 2, anything
                    // else 0.
                    if (state == 242 && Constants != null && this.frame < 11) {
                        Constants.draw(canvas, Constants.x + scale * 120, Constants.y, Constants.frameIndex, Constants.facing == 0 ? 2 : 0, true);
                    }
                    // Variant 1 puts a random GlyphSheet cell under each bullet when that sheet
                    // and its image exist. All variants draw Balance cell 6 + kind.
                    if (this.variant == 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Bullet bullet = (Bullet) bullets.get(i);
                            if (GlyphSheet != null && GlyphSheet.image != null) {
                                GlyphSheet.drawCell(RandomUtil.nextInt(GlyphSheet.columns), bullet.posX, bullet.posY, 0, 3, canvas);
                            }
                            Balance.drawCell(6 + bullet.kind, bullet.posX, bullet.posY, 0, 3, canvas);
                        }
                    } else {
                        for (int i = 0; i < bullets.size(); i++) {
                            Bullet bullet = (Bullet) bullets.get(i);
                            Balance.drawCell(6 + bullet.kind, bullet.posX, bullet.posY, 0, 3, canvas);
                        }
                    }
                    // Below phaseLimit, the frames entry for this frame is added to 6 to give the
                    // actor's cell, so frames needs at least phaseLimit entries.
                    if (this.frame < phaseLimit) {
                        Balance.drawCell(6 + frames[this.frame], this.posX, posY, this.facing, 3, canvas);
                        return;
                    }
                    break;
                case 210:
                case 243:
                    drawSpiral(canvas);
                    return;
                case 211:
                case 244:
                    drawBarrage(canvas);
                    return;
                case 212:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        Balance.drawFrame(bullet.tick % Balance.frameCount, bullet.posX, bullet.posY, 0, 3, canvas);
                    }
                    return;
                case 219:
                    // GlyphSheet flashes at the actor on frame 4 and at the target point on frame
                    // 24.
                    if (this.frame == 4) {
                        GlyphSheet.drawFrame(0, this.posX, posY, this.facing, 3, canvas);
                    }
                    if (this.frame == 24) {
                        GlyphSheet.drawFrame(0, targetX, targetY, this.facing, 33, canvas);
                    }
                    // A negative frames entry hides the actor on that frame. The frame counter
                    // must stay within the table.
                    if (frames[this.frame] >= 0) {
                        Balance.drawFrame(frames[this.frame], this.posX, posY + 5, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 224:
                    // Balance cell 0 flashes on frames 1 and 15. While Constants.active,
                    // GlyphSheet is placed by offsets3 row (frame - 2) / 2, so frames 2 and 3 use
                    // row 0 and frames 4 and 5 use row 1.
                    if (this.frame == 1 || this.frame == 15) {
                        Balance.drawFrame(0, this.posX, posY, 0, 33, canvas);
                    }
                    if (Constants.active) {
                        GlyphSheet.drawFrame(this.frame / 2 % GlyphSheet.frameCount, this.posX + offsets3[(this.frame - 2) / 2][0], posY + offsets3[(this.frame - 2) / 2][1], this.facing,
                                33, canvas);
                        return;
                    }
                    break;
                case 228:
                case 259:
                case 260:
                case 261:
                    // Each effect's tick and each bullet's kind are passed to drawRaw as cell
                    // indexes.
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        Tuning.drawRaw(bullet.tick, bullet.posX, bullet.posY, 0, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        Balance.drawRaw(bullet.kind, bullet.posX, bullet.posY, 0, 33, canvas);
                    }
                    // On frames 4 to 12, while not blocked, GlyphSheet is drawn 20 * scale back
                    // from Constants.x and 15 pixels above its offsetY point, with Constants'
                    // facing.
                    if (!isBlocked(1) && this.frame >= 4 && this.frame <= 12) {
                        GlyphSheet.drawRaw(this.frame % GlyphSheet.columns, Constants.x - scale * 20, Constants.y - Constants.offsetY - 15, Constants.facing, 3, canvas);
                        return;
                    }
                    break;
                case 233:
                    return;
                case 245:
                case 251:
                    // Row frame - 8 of offsets3 gives the cell, an x offset to which 20 is added
                    // before multiplying by scale, and a rise above Constants' middle. The length
                    // check stops the layer early when the table has fewer than twelve rows.
                    if (!isBlocked(1) && this.frame >= 8 && this.frame <= 19 && this.frame - 8 < offsets3.length) {
                        Balance.drawCell(offsets3[this.frame - 8][0], Constants.x + scale * (offsets3[this.frame - 8][1] + 20),
                                Constants.y - Constants.height / 2 - offsets3[this.frame - 8][2] - Constants.offsetY, Constants.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        GlyphSheet.drawFrame(bullet.tick / 2 % GlyphSheet.frameCount, bullet.posX, bullet.posY, bullet.mode, 3, canvas);
                    }
                    return;
                case 246:
                case 253:
                    // From frame 10 to phaseLimit - 4, GlyphSheet shows except on frames where
                    // frame mod 3 is 2.
                    if (this.frame >= 10 && this.frame <= phaseLimit - 4 && this.frame % 3 != 2) {
                        GlyphSheet.drawFrame(this.frame / 2 % GlyphSheet.frameCount, this.posX, posY + 3, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        // Kind 0 draws the whole first Balance frame. Kind 1 draws that frame with
                        // mode rows cut from the bottom. Kinds 2 and 3 do the same with the frame
                        // kind - 1 places down, that is the second and third frames. Other kinds
                        // draw nothing.
                        if (bullet.kind == 0) {
                            Balance.drawFrame(0, bullet.posX, bullet.posY, 0, 3, canvas);
                        } else if (bullet.kind == 1) {
                            if (Balance.getImage() != null) {
                                canvas.drawRegion(Balance.getImage(), 0, 0, Balance.frameWidth, Balance.frameHeight - bullet.mode, 0, bullet.posX, bullet.posY, 33);
                            }
                        } else if ((bullet.kind == 2 || bullet.kind == 3) && Balance.getImage() != null) {
                            canvas.drawRegion(Balance.getImage(), 0, (bullet.kind - 1) * Balance.frameHeight, Balance.frameWidth, Balance.frameHeight - bullet.mode, 0, bullet.posX, bullet.posY, 33);
                        }
                    }
                    return;
                case 247:
                case 254:
                    // On frames 5 to 7, Balance's first frame is revealed in quarters of its
                    // width: one quarter at frame 5, two at 6 and three at 7.
                    if (this.frame >= 5 && this.frame <= 7) {
                        if (Balance.getImage() != null) {
                            canvas.drawRegion(Balance.getImage(), 0, 0, Balance.frameWidth / 4 * (this.frame - 4), Balance.frameHeight, this.facing, this.posX, posY, 3);
                        }
                        if (!isBlocked(1)) {
                            Tuning.drawFrame(0, this.posX - scale * 10, Constants.y - Constants.height + 10, this.facing, 3, canvas);
                        }
                    }
                    // Frames 7, 8, 14 and 15 draw a Balance cell 14 * scale back from posX; when
                    // not blocked, a Tuning cell is added near the top of Constants.
                    if (this.frame == 7 || this.frame == 8 || this.frame == 14 || this.frame == 15) {
                        Balance.drawFrame(this.frame / 2 % Balance.frameCount, this.posX - scale * 14, posY, this.facing, 3, canvas);
                        if (!isBlocked(1)) {
                            Tuning.drawFrame(0, this.posX - scale * 10, Constants.y - Constants.height + 10, this.facing, 3, canvas);
                        }
                    }
                    // Enemy positions here are in tenths, and each enemy uses its mirror value as
                    // transform. State 254 may add random EffectSheet sparks before and after each
                    // enemy, each with a one-in-two random check.
                    for (int i = 0; i < bullets.size(); i++) {
                        Enemy enemy = (Enemy) bullets.get(i);
                        if (state == 254 && RandomUtil.nextInt(2) == 0) {
                            EffectSheet.drawFrame(RandomUtil.nextInt(5), enemy.posX / 10 + RandomUtil.nextSigned(5) + scale * 5, enemy.posY / 10 - 8, enemy.mirror, 3, canvas);
                        }
                        Balance.drawFrame(enemy.tick / 2 % Balance.frameCount, enemy.posX / 10, enemy.posY / 10, enemy.mirror, 3, canvas);
                        if (state == 254 && RandomUtil.nextInt(2) == 0) {
                            EffectSheet.drawFrame(RandomUtil.nextInt(5), enemy.posX / 10 + RandomUtil.nextSigned(5) + scale * 20, enemy.posY / 10 - 8, enemy.mirror, 3, canvas);
                        }
                    }
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        // Effects with a lifetime of exactly 5 use EffectSheet; any other lifetime
                        // uses GlyphSheet.
                        if (bullet.lifetime == 5) {
                            EffectSheet.drawFrame(bullet.tick % EffectSheet.frameCount, bullet.posX, bullet.posY, 0, 3, canvas);
                        } else {
                            GlyphSheet.drawFrame(bullet.tick % GlyphSheet.frameCount, bullet.posX, bullet.posY, 0, 3, canvas);
                        }
                    }
                    return;
                case 248:
                case 255:
                    if (!isBlocked(1)) {
                        // While not blocked, GlyphSheet flashes on frames 5, 6, 10, 11 and 14, and
                        // frames 15 to 19 draw Balance cells frame / 2 wrapped by frameCount.
                        if (this.frame == 5 || this.frame == 6 || this.frame == 10 || this.frame == 11 || this.frame == 14) {
                            GlyphSheet.drawFrame(0, Constants.x, Constants.y - Constants.offsetY, 0, 33, canvas);
                        }
                        if (this.frame >= 15 && this.frame <= 19) {
                            Balance.drawFrame(this.frame / 2 % Balance.frameCount, Constants.x, Constants.y - Constants.offsetY, 0, 33, canvas);
                            return;
                        }
                    }
                    break;
                case 249:
                case 252:
                    // Tuning flashes at Constants on frames 6, 8, 19 and 21 while not blocked.
                    if (!isBlocked(1) && (this.frame == 6 || this.frame == 8 || this.frame == 19 || this.frame == 21)) {
                        Tuning.drawFrame(0, Constants.x, Constants.y, 0, 33, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        // Each bullet cycles through offsets3 rows by tick, shifted by kind. phase
                        // multiplies the row's x offset plus 20, so phase 0 keeps the cell at the
                        // bullet's x. Both layers are raised by lift.
                        int row = (bullet.tick + bullet.kind) % offsets3.length;
                        GlyphSheet.drawCell(bullet.tick % GlyphSheet.frameCount, bullet.posX, bullet.posY - bullet.lift, bullet.mode, 3, canvas);
                        Balance.drawCell(offsets3[row][0], bullet.posX + bullet.phase * (offsets3[row][1] + 20), bullet.posY - offsets3[row][2] - bullet.lift, bullet.mode, 3, canvas);
                    }
                    return;
                case 250:
                    drawVolley(canvas);
                    return;
                case 10001:
                    drawVortex(canvas);
                    return;
                case 10002:
                    // The first six frames animate at the actor, raised by Constants.offsetY.
                    // Frames 13 to 18 animate at Constants.
                    if (this.frame < 6) {
                        Balance.drawFrame(this.frame % Balance.frameCount, this.posX, posY - Constants.offsetY, this.facing, 33, canvas);
                    }
                    if (this.frame >= 13 && this.frame <= 18) {
                        GlyphSheet.drawFrame(this.frame % GlyphSheet.frameCount, Constants.x, Constants.y - Constants.offsetY, this.facing, 33, canvas);
                        return;
                    }
                    break;
                case 10003:
                    drawLightning(canvas);
                    return;
                case 10004:
                    if (this.frame < 4) {
                        GlyphSheet.drawFrame(this.frame / 2 % GlyphSheet.frameCount, this.posX, posY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        Balance.drawFrame(bullet.tick / 2 % Balance.frameCount, bullet.posX, bullet.posY, this.facing, 33, canvas);
                    }
                    return;
                case 10006:
                case 10011:
                    // Each aimed shot is drawn four times, with transform and anchor pairs 0/40,
                    // 2/36, 1/24 and 3/0. The cell is frame plus (tick / 3) mod 2, so it
                    // alternates every three ticks. A 3 by 3 square in color 0 is then filled,
                    // centred on the shot's point.
                    for (int i = 0; i < aimedShots.size(); i++) {
                        Enemy enemy = (Enemy) aimedShots.get(i);
                        GlyphSheet.drawFrame(enemy.frame + enemy.tick / 3 % 2, enemy.posX, enemy.posY, 0, 40, canvas);
                        GlyphSheet.drawFrame(enemy.frame + enemy.tick / 3 % 2, enemy.posX, enemy.posY, 2, 36, canvas);
                        GlyphSheet.drawFrame(enemy.frame + enemy.tick / 3 % 2, enemy.posX, enemy.posY, 1, 24, canvas);
                        GlyphSheet.drawFrame(enemy.frame + enemy.tick / 3 % 2, enemy.posX, enemy.posY, 3, 0, canvas);
                        canvas.setColor(0);
                        canvas.fillRect(enemy.posX - 1, enemy.posY - 1, 3, 3);
                    }
                    return;
                case 10007:
                    for (int i = 0; i < aimedShots.size(); i++) {
                        Enemy enemy = (Enemy) aimedShots.get(i);
                        Balance.drawFrame(enemy.tick / 2 % Balance.frameCount, enemy.posX, enemy.posY, this.facing, 33, canvas);
                        GlyphSheet.drawFrame(enemy.tick / 2 % GlyphSheet.frameCount, enemy.posX, enemy.posY, this.facing, 3, canvas);
                    }
                    return;
                case 10008:
                    for (int i = 0; i < effects.size(); i++) {
                        Bullet bullet = (Bullet) effects.get(i);
                        Balance.drawFrame(bullet.kind, bullet.posX, bullet.posY, this.facing, 3, canvas);
                    }
                    return;
                case 10010:
                case 10013:
                    // These states animate by the global Game.tick instead of the actor's frame,
                    // so the cell keeps changing whatever this actor's timing. They are drawn at
                    // the vertical middle of Constants.
                    Balance.drawFrame(Game.tick / frameDiv % Balance.frameCount, Constants.x, Constants.y - Constants.height / 2, this.facing, 3, canvas);
                    return;
                case 10012:
                    if (this.frame <= phaseLimit) {
                        // targetX is in thousandths while targetY is used as is. Each bullet draws
                        // from its own sprite, not from one of the shared sheets.
                        Balance.drawFrame(1, targetX / 1000, targetY, this.facing, 3, canvas);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        bullet.sprite.drawFrame(bullet.tick / 2, bullet.posX, bullet.posY, this.facing, 3, canvas);
                    }
                    return;
                case 10015:
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        // bullet.posY is an offset from Constants.y, and the x comes from
                        // Constants.x, so every bullet sits in a column at Constants.
                        Balance.drawFrame(bullet.kind, Constants.x, Constants.y + bullet.posY, this.facing, 33, canvas);
                    }
                    return;
                case 10017:
                    // Same as state 10010, but drawn a quarter of Constants' height above its y
                    // instead of at its middle.
                    Balance.drawFrame(Game.tick / frameDiv % Balance.frameCount, Constants.x, Constants.y - Constants.height / 4, this.facing, 3, canvas);
                    return;
                case 10018:
                    for (int i = 0; i < bullets.size(); i++) {
                        Bullet bullet = (Bullet) bullets.get(i);
                        Balance.drawFrame(bullet.kind, bullet.posX, bullet.posY, this.facing, 33, canvas);
                    }
                    return;
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    Balance.drawFrame(Game.tick / frameDiv % Balance.frameCount, Constants.x, Constants.y - Constants.height / 2, this.facing, 3, canvas);
                    return;
                case 10024:
                    Balance.drawFrame(Game.tick / frameDiv % Balance.frameCount, Constants.x, Constants.y - Constants.height / 2, this.facing, 3, canvas);
                    // Like states 10006 and 10011 but without the small square, and with Balance
                    // animated by Game.tick at Constants drawn first.
                    for (int i = 0; i < aimedShots.size(); i++) {
                        Enemy enemy = (Enemy) aimedShots.get(i);
                        GlyphSheet.drawFrame(enemy.frame + enemy.tick / 3 % 2, enemy.posX, enemy.posY, 0, 40, canvas);
                        GlyphSheet.drawFrame(enemy.frame + enemy.tick / 3 % 2, enemy.posX, enemy.posY, 2, 36, canvas);
                        GlyphSheet.drawFrame(enemy.frame + enemy.tick / 3 % 2, enemy.posX, enemy.posY, 1, 24, canvas);
                        GlyphSheet.drawFrame(enemy.frame + enemy.tick / 3 % 2, enemy.posX, enemy.posY, 3, 0, canvas);
                    }
                    return;
                case 10025:
                    Balance.drawFrame(this.frame / 2 % Balance.frameCount, this.posX, posY, this.facing, 3, canvas);
                    return;
                // States with no case of their own end here and draw nothing.
                default:
                    return;
            }
        } catch (Exception ignored) {
            // a failed draw only skips the rest of this frame
        }
    }
}
