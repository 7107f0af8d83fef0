/*
 * Drives a boss attack one tick at a time. update() first checks the owner state, then lets the
 * base class update, then dispatches on attackIndex. Each index goes either to a per-attack
 * routine or to a short inline script keyed to elapsedTime. The inline scripts mostly fire effects
 * through EffectPlayer and hit cues through playHitCue at fixed ticks, and call endAttack once
 * elapsedTime reaches duration. Several attacks keep short-lived Spark or Projectile objects in
 * the effects and trails lists, age or update them every tick and drop the expired ones. Those
 * attacks end only after duration has passed and the list is empty. Many writes to state and many
 * effects on impactTarget are guarded by bossImpact returning false.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

/**
 * 공격 번호에 따라 연출과 판정을 진행하는 클래스입니다.
 */
public final class BossController extends ActorBase {
    private int[][] hitTable;
    /**
     * Variant passed to the effect stretched between the origin and the target's hit point when
     * attack 28 finishes.
     */
    private int effectVariant;
    private int counter;
    private int step;
    private int timer;
    private int[][] posTable;
    /**
     * Its length sets how many ticks each per-target spark lives in attacks 249 and 252.
     */
    private int[][] frameTable;
    private int phase;
    private SpriteFrame[] frames;
    private boolean active;
    /**
     * Actor the attack lands on. Inline scripts read its position and height to place hit effects,
     * usually at mid-body (y minus half the height).
     */
    private Actor impactTarget;
    /**
     * Per-attack list of live objects. It holds Spark entries for most inline scripts and
     * Projectile entries for attacks 247 and 254, and several attacks end only once it is empty.
     */
    private ObjectList effects;
    /**
     * Short-lived Spark trail points left behind the projectiles of attacks 247 and 254. They are
     * aged and dropped separately from effects.
     */
    private ObjectList trails;
    private ObjectList extras;
    private int savedX;
    private int savedY;

    // 공격 번호별로 매 틱 처리합니다.
    @Override
    public final void update() {
        // If the owner state is busy or has status 4, the attack is ended before super.update is
        // called, so neither the base update nor any per-attack step runs on this tick.
        if (state != null && (state.isBusy() || state.status == 4)) {
            endAttack();
            return;
        }
        super.update();
        // Many attack numbers share one handler; for example 3, 229 and 262 to 264 all run
        // updateSkill3. A change to a shared handler therefore affects every number listed with
        // it.
        switch (this.attackIndex) {
            case 0:
                {
                    // Index 0 calls beginAttack with impactTarget and 0 on every tick it is
                    // current.
                    beginAttack(impactTarget, 0);
                    return;
                }
            case 1:
            case 37:
                updateSkill1();
                return;
            case 2:
                updateSkill2();
                return;
            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
                updateSkill3();
                return;
            case 4:
            case 230:
                updateSkill4();
                return;
            case 5:
            case 231:
                updateSkill5();
                return;
            case 6:
            case 232:
                updateSkill6();
                return;
            case 7:
                updateSkill7();
                return;
            case 9:
            case 53:
            case 163:
                updateSkill9();
                return;
            case 10:
            case 234:
                updateSkill10();
                return;
            case 11:
                updateSkill11();
                return;
            case 12:
            case 188:
            case 220:
                updateSkill12();
                return;
            case 13:
            case 258:
                updateSkill13();
                return;
            case 14:
            case 44:
                updateSkill14();
                return;
            case 15:
            case 38:
                updateSkill15();
                return;
            case 16:
            case 51:
                updateSkill16();
                return;
            case 17:
            case 165:
            case 166:
                // Single-step ending. Once elapsedTime reaches duration, the state is made visible
                // again unless bossImpact(1) is true, and the attack ends.
                if (elapsedTime >= duration) {
                    if (!bossImpact(1)) {
                        state.hidden = false;
                    }
                    endAttack();
                    return;
                }
                break;
            case 18:
                updateSkill18();
                return;
            case 19:
                updateSkill19();
                return;
            case 20:
                updateSkill20();
                return;
            case 21:
            case 33:
            case 176:
                updateSkill21();
                return;
            case 22:
            case 98:
                updateSkill22();
                return;
            case 23:
                updateSkill23();
                return;
            case 24:
            case 80:
                // Three hits, on ticks 2, 7 and 12. Each gives a hit flash on the state and a
                // burst at the origin jittered by MathUtil.nextSigned(15) on both axes.
                if (elapsedTime == 7 || elapsedTime == 2 || elapsedTime == 12) {
                    if (!bossImpact(1)) {
                        state.hitFlash = true;
                    }
                    EffectPlayer.spawn((short) 1, 0, originX + MathUtil.nextSigned(15), originY + MathUtil.nextSigned(15), side, view);
                    // Only index 24 adds a second burst on the target. It is raised by 10 plus
                    // MathUtil.range(0, height / 4 * 3), so a 60-tall target gives range(0, 45)
                    // plus 10 above its y.
                    if (this.attackIndex == 24 && !bossImpact(2)) {
                        EffectPlayer.spawn((short) 4, 0, impactTarget.x + MathUtil.nextSigned(15), impactTarget.y - MathUtil.range(0, impactTarget.height / 4 * 3) - 10, side, view);
                    }
                }
                if (elapsedTime >= duration) {
                    endAttack();
                    return;
                }
                break;
            case 25:
            case 235:
                updateSkill25();
                return;
            case 26:
            case 236:
                updateSkill26();
                return;
            case 27:
                // Attacks 27 and 28 deliver their hit only at the end with a cue and an effect.
                // For 27 the effect sits at the target's mid-body; for 28 it spans from the origin
                // to the target's hitX and hitY.
                if (elapsedTime >= duration) {
                    if (!bossImpact(2)) {
                        playHitCue(0, impactTarget);
                        EffectPlayer.spawn((short) 36, 0, impactTarget.x, impactTarget.y - impactTarget.height / 2, side, view);
                    }
                    endAttack();
                    return;
                }
                break;
            case 28:
                if (elapsedTime >= duration) {
                    if (!bossImpact(2)) {
                        playHitCue(0, impactTarget);
                        EffectPlayer.spawnBetween((short) 102, effectVariant, originX, originY, impactTarget.hitX, impactTarget.hitY, side, null);
                    }
                    endAttack();
                    return;
                }
                break;
            case 29:
                updateSkill29();
                return;
            case 30:
                if (elapsedTime >= duration) {
                    // Unlike most endings, this effect is placed at the attacker's own x and y
                    // rather than at the origin; 105 and 107 do the same.
                    EffectPlayer.spawn((short) 3, 0, x, y, side, view);
                    endAttack();
                    return;
                }
                break;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                updateSkill31();
                return;
            case 32:
                updateSkill32();
                return;
            case 34:
                updateSkill34();
                return;
            case 35:
                updateSkill35();
                return;
            case 36:
                if (elapsedTime >= duration) {
                    playHitCue(1, impactTarget);
                    endAttack();
                    return;
                }
                break;
            case 39:
                updateSkill39();
                return;
            case 40:
                updateSkill40();
                return;
            case 41:
                updateSkill41();
                return;
            case 42:
                updateSkill42();
                return;
            case 43:
                updateSkill43();
                return;
            case 45:
                updateSkill45();
                return;
            case 46:
                if (elapsedTime >= duration) {
                    endAttack();
                    return;
                }
                break;
            case 47:
            case 48:
                updateSkill47();
                return;
            case 49:
            case 50:
                updateSkill49();
                return;
            case 52:
            case 189:
            case 221:
                updateSkill52();
                return;
            case 54:
                updateSkill54();
                return;
            case 57:
                updateSkill57();
                return;
            case 58:
                updateSkill58();
                return;
            case 59:
            case 60:
            case 62:
                if (elapsedTime >= duration) {
                    endAttack();
                    return;
                }
                break;
            case 61:
                if (elapsedTime >= duration) {
                    EffectPlayer.spawn((short) 60, 2, originX, originY, side, view);
                    endAttack();
                    return;
                }
                break;
            case 63:
            case 190:
            case 222:
                updateSkill63();
                return;
            case 64:
            case 66:
                updateSkill64();
                return;
            case 65:
                // Finishing blow: one shock wave and three effects stacked on the origin, then a
                // hit cue on the target.
                if (elapsedTime >= duration) {
                    spawnShockWave(3, 5, 10, false);
                    EffectPlayer.spawn((short) 35, 0, originX, originY, side, view);
                    EffectPlayer.spawn((short) 21, 0, originX, originY, side, view);
                    EffectPlayer.spawn((short) 107, 0, originX, originY, side, view);
                    playHitCue(2, impactTarget);
                    endAttack();
                    return;
                }
                break;
            case 67:
            case 68:
            case 69:
            case 194:
                updateSkill67();
                return;
            case 70:
                // At tick 4 the attacker steps 20 pixels times centerX and 10 up, and passes the
                // offset from its new position to the origin into launchBlast. It also adds 4
                // ticks to duration, so a duration of 8 ends at tick 12 instead.
                if (elapsedTime == 4) {
                    x += centerX * 20;
                    y -= 10;
                    launchBlast(originX - x, originY - y, null);
                    duration += 4;
                }
                if (elapsedTime >= duration) {
                    EffectPlayer.spawn((short) 4, 0, originX + MathUtil.nextSigned(15), originY + MathUtil.nextSigned(15), side, view);
                    endAttack();
                    return;
                }
                break;
            case 71:
            case 72:
            case 75:
            case 92:
            case 145:
            case 146:
            case 147:
            case 148:
                // Shared single-hit ending for eight attack numbers. It flashes the state unless
                // bossImpact(1) is true, then spawns one jittered burst at the origin.
                if (elapsedTime >= duration) {
                    if (!bossImpact(1)) {
                        state.hitFlash = true;
                    }
                    EffectPlayer.spawn((short) 1, 0, originX + MathUtil.nextSigned(15), originY + MathUtil.nextSigned(15), side, view);
                    endAttack();
                    return;
                }
                break;
            case 73:
            case 78:
                // Two-hit variants: 73 and 78 strike on ticks 0 and 5, and 79 strikes on ticks 0
                // and 6. The end still waits for duration.
                if (elapsedTime == 5 || elapsedTime == 0) {
                    if (!bossImpact(1)) {
                        state.hitFlash = true;
                    }
                    EffectPlayer.spawn((short) 1, 0, originX + MathUtil.nextSigned(15), originY + MathUtil.nextSigned(15), side, view);
                }
                if (elapsedTime >= duration) {
                    endAttack();
                    return;
                }
                break;
            case 74:
                updateSkill74();
                return;
            case 76:
                if (elapsedTime >= duration) {
                    EffectPlayer.spawn((short) 8, 0, originX, originY, side, view);
                    endAttack();
                    return;
                }
                break;
            case 77:
                updateSkill77();
                return;
            case 79:
                if (elapsedTime == 6 || elapsedTime == 0) {
                    if (!bossImpact(1)) {
                        state.hitFlash = true;
                    }
                    EffectPlayer.spawn((short) 1, 0, originX + MathUtil.nextSigned(15), originY + MathUtil.nextSigned(15), side, view);
                }
                if (elapsedTime >= duration) {
                    endAttack();
                    return;
                }
                break;
            case 81:
            case 143:
            case 149:
                updateSkill81();
                return;
            case 82:
            case 144:
                updateSkill82();
                return;
            case 83:
            case 180:
            case 212:
                updateSkill83();
                return;
            case 84:
            case 181:
            case 213:
                updateSkill84();
                return;
            case 85:
            case 182:
                updateSkill85();
                return;
            case 86:
            case 183:
            case 215:
                updateSkill86();
                return;
            case 87:
            case 184:
            case 216:
                updateSkill87();
                return;
            case 88:
                updateSkill88();
                return;
            case 89:
                updateSkill89();
                return;
            case 90:
            case 91:
                // Strict comparison, so these attacks stay active one tick past duration before
                // the closing effect; 99 below does the same.
                if (elapsedTime > duration) {
                    EffectPlayer.spawn((short) 3, 0, originX, originY, side, view);
                    endAttack();
                    return;
                }
                break;
            case 93:
                updateSkill93();
                return;
            case 94:
                updateSkill94();
                return;
            case 95:
                updateSkill95();
                return;
            case 96:
                updateSkill96();
                return;
            case 97:
                updateSkill97();
                return;
            case 99:
                // Two bursts at the origin on ticks 2 and 8, then a cue on the target once
                // duration is exceeded.
                if (elapsedTime == 2 || elapsedTime == 8) {
                    EffectPlayer.spawn((short) 3, 0, originX, originY, side, view);
                }
                if (elapsedTime > duration) {
                    playHitCue(0, impactTarget);
                    endAttack();
                    return;
                }
                break;
            case 100:
                updateSkill100();
                return;
            case 101:
                updateSkill101();
                return;
            case 102:
                updateSkill102();
                return;
            case 103:
                updateSkill103();
                return;
            case 104:
                updateSkill104();
                return;
            case 105:
            case 107:
                if (elapsedTime >= duration) {
                    spawnShockWave(3, 5, 10, false);
                    EffectPlayer.spawn((short) 35, 0, x, y, side, view);
                    playHitCue(1, impactTarget);
                    endAttack();
                    return;
                }
                break;
            case 106:
                updateSkill106();
                return;
            case 108:
                updateSkill108();
                return;
            case 109:
                updateSkill109();
                return;
            case 110:
                updateSkill110();
                return;
            case 111:
                updateSkill111();
                return;
            case 112:
                updateSkill112();
                return;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                updateSkill113();
                return;
            case 114:
                updateSkill114();
                return;
            case 115:
                updateSkill115();
                return;
            case 116:
                updateSkill116();
                return;
            case 117:
                updateSkill117();
                return;
            case 118:
                updateSkill118();
                return;
            case 119:
                updateSkill119();
                return;
            case 120:
                updateSkill120();
                return;
            case 121:
                updateSkill121();
                return;
            case 122:
                updateSkill122();
                return;
            case 123:
            case 185:
            case 217:
                updateSkill123();
                return;
            case 124:
            case 186:
            case 218:
                updateSkill124();
                return;
            case 125:
            case 187:
                updateSkill125();
                return;
            case 126:
            case 192:
                updateSkill126();
                return;
            case 127:
            case 193:
            case 225:
                updateSkill127();
                return;
            case 128:
                // Bursts at the origin on ticks 0 and 8 for 128, and on ticks 0, 8 and 14 for 129
                // and 130.
                if (elapsedTime == 0 || elapsedTime == 8) {
                    EffectPlayer.spawn((short) 8, 0, originX + MathUtil.nextSigned(15), originY + MathUtil.nextSigned(15), side, view);
                }
                if (elapsedTime >= duration) {
                    endAttack();
                    return;
                }
                break;
            case 129:
            case 130:
                if (elapsedTime == 0 || elapsedTime == 8 || elapsedTime == 14) {
                    EffectPlayer.spawn((short) 8, 0, originX + MathUtil.nextSigned(15), originY + MathUtil.nextSigned(15), side, view);
                }
                if (elapsedTime >= duration) {
                    endAttack();
                    return;
                }
                break;
            case 131:
            case 132:
                updateSkill131();
                return;
            case 133:
                updateSkill133();
                return;
            case 134:
            case 135:
                updateSkill134();
                return;
            case 136:
                updateSkill136();
                return;
            case 137:
            case 138:
                updateSkill137();
                return;
            case 139:
                updateSkill139();
                return;
            case 140:
                updateSkill140();
                return;
            case 141:
                updateSkill141();
                return;
            case 142:
                updateSkill142();
                return;
            case 154:
                updateSkill154();
                return;
            case 155:
                updateSkill155();
                return;
            case 156:
                updateSkill156();
                return;
            case 157:
                updateSkill157();
                return;
            case 158:
            case 177:
                updateSkill158();
                return;
            case 159:
                updateSkill159();
                return;
            case 160:
                updateSkill160();
                return;
            case 161:
                updateSkill161();
                return;
            case 162:
                updateSkill162();
                return;
            case 164:
            case 227:
                // Moves each spark and advances its frame, wrapping it at primaryAnim's count for
                // variant 0 and at secondaryAnim's count otherwise. An expired spark may play a
                // cue and is then removed. i is stepped back so the element shifted into slot i is
                // not skipped.
                for (int i = 0; i < effects.size(); i++) {
                    Spark spark;
                    (spark = (Spark) effects.get(i)).update();
                    spark.frame++;
                    if (spark.variant == 0) {
                        if (spark.frame >= primaryAnim.frameCount) {
                            spark.frame = 0;
                        }
                    } else if (spark.frame >= secondaryAnim.frameCount) {
                        spark.frame = 0;
                    }
                    if (spark.age >= spark.life) {
                        if (MathUtil.nextInt(2) == 1) {
                            playHitCue(0, impactTarget);
                        }
                        effects.remove(spark);
                        i--;
                    }
                }
                // New sparks spawn on every third tick up to five ticks before duration. With
                // duration 20 they appear on ticks 0, 3, 6, 9, 12 and 15.
                if (elapsedTime <= duration - 5 && elapsedTime % 3 == 0) {
                    Spark spark;
                    (spark = new Spark()).x = x + centerX * 15;
                    spark.y = y;
                    spark.velX = centerX * (5 + MathUtil.nextInt(2));
                    if (this.attackIndex == 227) {
                        spark.velX = centerX * (5 + MathUtil.nextInt(2));
                    }
                    spark.velY = MathUtil.nextSigned(2);
                    spark.life = 6 + MathUtil.nextInt(3);
                    spark.variant = MathUtil.nextInt(3) == 0 ? 0 : 1;
                    effects.add(spark);
                    if (MathUtil.nextInt(2) == 0 && !bossImpact(2)) {
                        EffectPlayer.spawn((short) 108, 1, impactTarget.x, impactTarget.y - impactTarget.height / 2, side, view);
                    }
                }
                // Ends only when the timer has run out and every spark has expired, so sparks
                // still in flight are never cut off.
                if (elapsedTime >= duration && effects.size() == 0) {
                    endAttack();
                    return;
                }
                break;
            case 167:
                updateSkill167();
                return;
            case 168:
                updateSkill168();
                return;
            case 169:
            case 237:
                updateSkill169();
                return;
            case 170:
            case 238:
                updateSkill170();
                return;
            case 171:
            case 239:
                updateSkill171();
                return;
            case 172:
            case 240:
                updateSkill172();
                return;
            case 173:
                updateSkill173();
                return;
            case 174:
                updateSkill174();
                return;
            case 175:
                updateSkill175();
                return;
            case 178:
                updateSkill178();
                return;
            case 179:
            case 241:
                updateSkill179();
                return;
            case 195:
                updateSkill195();
                return;
            case 196:
                updateSkill196();
                return;
            case 197:
                updateSkill197();
                return;
            case 198:
                updateSkill198();
                return;
            case 199:
                updateSkill199();
                return;
            case 200:
                updateSkill200();
                return;
            case 201:
                updateSkill201();
                return;
            case 202:
                updateSkill202();
                return;
            case 203:
                updateSkill203();
                return;
            case 204:
                updateSkill204();
                return;
            case 205:
                updateSkill205();
                return;
            case 206:
            case 207:
                updateSkill206();
                return;
            case 208:
                updateSkill208();
                return;
            case 209:
            case 242:
                updateSkill209();
                return;
            case 210:
            case 243:
                updateSkill210();
                return;
            case 211:
            case 244:
                updateSkill211();
                return;
            case 214:
                updateSkill214();
                return;
            case 219:
                if (elapsedTime >= duration || bossImpact(3)) {
                    state.hidden = false;
                    endAttack();
                }
                // Ticks 5 and 14 move the state onto the target only if it is within 160, hide it,
                // and place the attacker 30 pixels to one side of the target. Side 2 gives centerX
                // 1, so a target at x 200 puts the attacker at 230; any other side puts it at 170.
                if (elapsedTime == 5 || elapsedTime == 14) {
                    if (Actor.distance(state.x, state.y, impactTarget.x, impactTarget.y) < 160) {
                        state.x = impactTarget.x;
                        state.y = impactTarget.y;
                    }
                    state.hidden = true;
                    updatePlayerAttack();
                    centerX = -1;
                    if (side == 2) {
                        centerX = 1;
                    }
                    state.facing = side;
                    x = impactTarget.x + centerX * 30;
                    y = impactTarget.y;
                }
                // Ticks 9 and 19 repeat the hiding and repositioning without the distance check or
                // moving the state, so the attacker follows the target's current position.
                if (elapsedTime == 9 || elapsedTime == 19) {
                    state.hidden = true;
                    updatePlayerAttack();
                    centerX = -1;
                    if (side == 2) {
                        centerX = 1;
                    }
                    state.facing = side;
                    x = impactTarget.x + centerX * 30;
                    y = impactTarget.y;
                }
                // Four strikes, on ticks 6, 11, 15 and 20. The slash effect uses variant 1 on
                // ticks 6 and 15 and variant 0 on 11 and 20, so consecutive strikes alternate.
                // Each of the three effects gets its own vertical jitter from nextSigned(10).
                if (elapsedTime == 6 || elapsedTime == 11 || elapsedTime == 15 || elapsedTime == 20) {
                    int flip = 0;
                    if (elapsedTime == 6 || elapsedTime == 15) {
                        flip = 1;
                    }
                    EffectPlayer.spawn((short) 108, 7, impactTarget.x - centerX * 5, impactTarget.y - impactTarget.height / 2 + MathUtil.nextSigned(10), side, view);
                    spawnShockWave(5, 5, 10, true);
                    EffectPlayer.spawn((short) 36, flip, impactTarget.x - centerX * 5, impactTarget.y - impactTarget.height / 2 + MathUtil.nextSigned(10), side, view);
                    EffectPlayer.spawn((short) 25, 4, impactTarget.x - centerX * 5, impactTarget.y - impactTarget.height / 2 + MathUtil.nextSigned(10), side, view);
                    playHitCue(1, impactTarget);
                }
                // Tick 24 reveals the state again and moves it to camX and camY.
                if (elapsedTime == 24) {
                    state.hidden = false;
                    state.x = camX;
                    state.y = camY;
                    return;
                }
                break;
            case 224:
                updateSkill224();
                return;
            case 226:
                updateSkill226();
                return;
            case 228:
            case 259:
            case 260:
            case 261:
                updateSkill228();
                return;
            case 233:
                // Index 233 does nothing here beyond the base update.
                return;
            case 245:
            case 251:
                // Sparks in this attack are never moved. Each only gains one age per tick and is
                // dropped at its life of 6. removeAt(i) with i-- keeps the scan from skipping the
                // next entry.
                for (int i = 0; i < effects.size(); i++) {
                    Spark spark = (Spark) effects.get(i);
                    Spark current = spark;
                    spark.age++;
                    if (current.age >= current.life) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                // Tick 6 hides the state and leaves a marker 30 pixels ahead of it at mid-height.
                // Tick 7 moves the state 30 pixels behind the target along centerX and leaves a
                // second marker, but only if the view is within 260 of the target. Both markers
                // copy state.variant.
                if (elapsedTime == 6 && !bossImpact(1)) {
                    state.hidden = true;
                    Spark spark;
                    (spark = new Spark(state.x + centerX * 30, state.y - state.height / 2)).life = 6;
                    spark.variant = state.variant;
                    effects.add(spark);
                }
                if (elapsedTime == 7 && Actor.distance(view.x, view.y, impactTarget.x, impactTarget.y) < 260 && !bossImpact(3)) {
                    state.x = impactTarget.x - centerX * 30;
                    state.y = impactTarget.y;
                    Spark spark;
                    (spark = new Spark(state.x - centerX * 30, state.y - state.height / 2)).life = 6;
                    spark.variant = state.variant;
                    effects.add(spark);
                }
                if (elapsedTime == 8 && !bossImpact(1)) {
                    state.hidden = false;
                }
                // For 251 the state and the target rise together from tick 8 to tick 20. Integer
                // division gives steps of 12 every 3 ticks: tick 8 gives 0, tick 11 gives 12 and
                // tick 20 gives 48.
                if (this.attackIndex == 251 && elapsedTime >= 8 && elapsedTime <= 20 && !bossImpact(3)) {
                    state.lift = (elapsedTime - 8) / 3 * 12;
                    impactTarget.lift = state.lift;
                }
                // Four hits, on ticks 9, 12, 15 and 18, drawn at the target's lifted mid-body;
                // only ticks 9 and 15 play a cue.
                if (!bossImpact(2) && (elapsedTime == 9 || elapsedTime == 12 || elapsedTime == 15 || elapsedTime == 18)) {
                    EffectPlayer.spawn((short) 10, 0, impactTarget.x, impactTarget.y - impactTarget.lift - impactTarget.height / 2, side, view);
                    if (elapsedTime == 9 || elapsedTime == 15) {
                        playHitCue(1, impactTarget);
                    }
                }
                if (elapsedTime >= duration && effects.size() == 0) {
                    endAttack();
                    return;
                }
                break;
            case 246:
            case 253:
                // Each spark steps through states held in frame. Frame 0 lasts while it falls,
                // until age equals life. Frame 1 is a rest of param ticks after landing. Frame 2
                // lasts 4 ticks and frame 3 lasts 2, after which the spark is removed. Entering
                // frames 2 and 3 resets age to 0 so their counts start fresh.
                for (int i = 0; i < effects.size(); i++) {
                    Spark spark;
                    (spark = (Spark) effects.get(i)).update();
                    // On landing the spark stops, picks a rest time from MathUtil.range(16, 24)
                    // and spawns two impact effects. It also plays a cue on its target if it has
                    // one; the stray sparks added further down have no target.
                    if (spark.frame == 0 && spark.age == spark.life) {
                        spark.frame = 1;
                        spark.velX = 0;
                        spark.velY = 0;
                        spark.param = MathUtil.range(16, 24);
                        EffectPlayer.spawn((short) 133, 1, spark.x, spark.y, side, view);
                        EffectPlayer.spawn((short) 59, 0, spark.x, spark.y + 5, side, view);
                        if (spark.target != null) {
                            playHitCue(1, spark.target);
                        }
                    }
                    if (spark.frame == 1 && spark.age == spark.life + spark.param) {
                        spark.frame = 2;
                        spark.age = 0;
                    }
                    if (spark.frame == 2 && spark.age == 4) {
                        spark.frame = 3;
                        spark.age = 0;
                    }
                    if (spark.frame == 3 && spark.age == 2) {
                        effects.remove(spark);
                        i--;
                    }
                }
                // Tick 12 drops one spark on each target that can still be found. Its life is i +
                // 4, so the landings are staggered by one tick per target index.
                if (elapsedTime == 12) {
                    for (int i = 0; i < targets.size(); i++) {
                        TargetRef ref;
                        Actor actor;
                        if ((ref = (TargetRef) targets.get(i)) != null && (actor = Actor.find((int) ref.kind, ref.id)) != null) {
                            Spark spark;
                            (spark = new Spark()).velY = MathUtil.range(30, 40);
                            spark.variant = MathUtil.range(14, 26);
                            spark.life = i + 4;
                            spark.x = actor.x;
                            spark.y = actor.y + MathUtil.nextInt(5);
                            // For 253, two companion sparks fall 25 pixels to each side, with
                            // lives one and two ticks longer than the main spark and variant plus
                            // 10. They are computed before the main spark's y is raised, so each
                            // starts its own speed times life above the same landing y.
                            if (this.attackIndex == 253) {
                                for (int k = 0; k < 2; k++) {
                                    Spark side2;
                                    (side2 = new Spark()).velY = MathUtil.range(30, 40);
                                    side2.variant = spark.variant + 10;
                                    side2.life = i + 5 + k;
                                    side2.x = actor.x - 25 + k * 50;
                                    side2.y = spark.y - side2.velY * side2.life;
                                    side2.frame = 0;
                                    effects.add(side2);
                                }
                            }
                            // Starts the spark velY * life above its landing point; with velY 35
                            // and life 5 it begins 175 pixels higher.
                            spark.y += -spark.velY * spark.life;
                            spark.frame = 0;
                            spark.target = actor;
                            effects.add(spark);
                        }
                    }
                    // Adds MathUtil.range(1, 3) stray sparks scattered around the target, keeping
                    // each only where Game.map.tileAt returns 0. Their life starts at 4 +
                    // targets.size(), so they follow every target spark.
                    if (!bossImpact(1)) {
                        int count = MathUtil.range(1, 3);
                        for (int i = 0; i < count; i++) {
                            Spark spark;
                            (spark = new Spark()).velY = MathUtil.range(30, 40);
                            spark.variant = MathUtil.range(14, 26);
                            spark.life = 4 + targets.size() + i;
                            spark.x = impactTarget.x + MathUtil.nextSigned(100);
                            spark.y = impactTarget.y + MathUtil.nextSigned(80);
                            spark.frame = 0;
                            int tile;
                            if ((tile = Game.map.tileAt(spark.x, spark.y)) == 0) {
                                spark.y += -(spark.velY * spark.life) + MathUtil.nextInt(5);
                                effects.add(spark);
                            }
                        }
                    }
                }
                if (elapsedTime >= duration && effects.size() == 0) {
                    endAttack();
                    return;
                }
                break;
            case 247:
            case 254:
                // Trail points only age. They vanish after a life of 4, or 5 for some first points
                // of a burst in 254.
                for (int i = 0; i < trails.size(); i++) {
                    Spark spark = (Spark) trails.get(i);
                    Spark current = spark;
                    spark.age++;
                    if (current.age >= current.life) {
                        trails.remove(current);
                        i--;
                    }
                }
                // Projectile positions are kept in tenths of a pixel, hence the divisions by 10.
                // While a shot is younger than impactTick + 10 it drops trail points near its
                // position, set back by one tenth of its velocity; after that it is removed.
                for (int i = 0; i < effects.size(); i++) {
                    Projectile shot;
                    (shot = (Projectile) effects.get(i)).update();
                    if (shot.age < shot.impactTick + 10) {
                        int count = MathUtil.range(1, 4);
                        for (int k = 0; k < count; k++) {
                            Spark spark;
                            (spark = new Spark(shot.posX / 10 + MathUtil.nextSigned(4) - shot.velX / 10, shot.posY / 10 + MathUtil.nextSigned(4) - shot.velY / 10)).life = 4;
                            if (this.attackIndex == 254 && k == 0 && MathUtil.nextInt(3) == 0) {
                                spark.life = 5;
                            }
                            trails.add(spark);
                        }
                    } else {
                        effects.remove(shot);
                        i--;
                    }
                    // The impact effect and cue fire once, on the tick the shot's age equals
                    // impactTick; 254 adds a second effect with vertical jitter.
                    if (shot.age == shot.impactTick && !bossImpact(2)) {
                        playHitCue(1, impactTarget);
                        EffectPlayer.spawn((short) 8, 0, shot.posX / 10, shot.posY / 10, side, view);
                        if (this.attackIndex == 254) {
                            EffectPlayer.spawn((short) 108, 1, shot.posX / 10, shot.posY / 10 + MathUtil.nextSigned(10), side, view);
                        }
                    }
                }
                // Shots are fired on ticks 10 and 15 from the attacker toward the target's
                // mid-body, with every coordinate scaled by 10. direction is 2 when the target is
                // to the right and 0 otherwise. For example, attacker x 100 and target x 160 give
                // dx 60, an aim offset of 600 and direction 2.
                if (elapsedTime == 10 || elapsedTime == 15) {
                    Projectile origin = new Projectile(x * 10, y * 10);
                    if (!bossImpact(2)) {
                        int dx = impactTarget.x - x;
                        Projectile shot;
                        (shot = aimProjectile(dx * 10, (impactTarget.y - impactTarget.height / 2 - y) * 10, origin, x * 10, y * 10, impactTarget.x * 10,
                                (impactTarget.y - impactTarget.height / 2) * 10)).direction = 0;
                        if (dx > 0) {
                            shot.direction = 2;
                        }
                        effects.add(shot);
                    }
                }
                if (elapsedTime >= duration && effects.size() == 0) {
                    endAttack();
                    return;
                }
                break;
            case 248:
            case 255:
                // The dive steps run only while bossImpact(1) is false. The state hides on tick 6,
                // shows on 7 and hides again on 11. On tick 12 it jumps over the target if within
                // 260. It reappears on tick 14 at a lift of 400.
                if (!bossImpact(1)) {
                    if (elapsedTime == 6 || elapsedTime == 11) {
                        state.hidden = true;
                    }
                    if (elapsedTime == 7) {
                        state.hidden = false;
                    }
                    if (elapsedTime == 12 && Actor.distance(state.x, state.y, impactTarget.x, impactTarget.y) < 260) {
                        state.x = impactTarget.x;
                        state.y = impactTarget.y + 5;
                        state.lift = 400;
                    }
                    if (elapsedTime == 14) {
                        state.hidden = false;
                        state.lift = 400;
                    }
                    if (elapsedTime >= 15 && elapsedTime <= 19) {
                        if (this.attackIndex == 255) {
                            EffectPlayer.spawn((short) 108, 5, state.x, state.y - state.lift, side, view);
                            EffectPlayer.spawn((short) 108, 5, state.x, state.y - state.lift + 40, side, view);
                        }
                        // Starting from 400, the lift goes 320, 240, 160, 80 and 0 over ticks 15
                        // to 19. Tick 19 then pins it to 0 and plays the landing effects.
                        if (state.lift >= 0) {
                            state.lift -= 80;
                        }
                    }
                    if (elapsedTime == 19) {
                        state.lift = 0;
                        playHitCue(1, impactTarget);
                        EffectPlayer.spawn((short) 148, 0, state.x, state.y, side, view);
                        if (this.attackIndex == 255) {
                            EffectPlayer.spawn((short) 54, 12, state.x, state.y, side, view);
                        }
                        EffectPlayer.spawn((short) 45, 0, state.x, state.y + 25, side, view);
                    }
                }
                // Strict comparison, so this attack stays active one tick beyond duration.
                if (elapsedTime > duration) {
                    endAttack();
                    return;
                }
                break;
            case 249:
            case 252:
                // One spark per target works as a hit timer. Hits land at ages 1, 4, 7 and 10,
                // with cues on 1 and 7, and the spark is dropped once age reaches life, which is
                // frameTable.length.
                for (int i = 0; i < effects.size(); i++) {
                    Spark spark = (Spark) effects.get(i);
                    Spark current = spark;
                    spark.age++;
                    // For 252 the target is lifted along with the spark by 12 every 3 ages: age 1
                    // gives 0, age 4 gives 12 and age 10 gives 36.
                    if (this.attackIndex == 252) {
                        current.lift = (current.age - 1) / 3 * 12;
                        current.target.lift = current.lift;
                    }
                    if (current.age == 1 || current.age == 4 || current.age == 7 || current.age == 10) {
                        EffectPlayer.spawn((short) 10, 0, current.target.x, current.target.y - current.target.lift - current.target.height / 2, side, view);
                        if (current.age == 1 || current.age == 7) {
                            playHitCue(1, current.target);
                        }
                    }
                    if (current.age >= current.life) {
                        effects.removeAt(i);
                        i--;
                    }
                }
                // The state is hidden on tick 7 and shown again on tick 20 while the per-target
                // hits play, each step only when bossImpact(1) is false.
                if (elapsedTime == 7 && !bossImpact(1)) {
                    state.hidden = true;
                }
                // Tick 8 creates the per-target sparks. variant is MathUtil.nextInt(2) shifted
                // left once, and param is 1 when variant is 2 and -1 otherwise. With param 1 the
                // spark sits 30 pixels left of the target, and with -1 it sits 30 pixels right.
                // frame starts at nextInt(4) times 3.
                if (elapsedTime == 8) {
                    for (int i = 0; i < targets.size(); i++) {
                        TargetRef ref;
                        Actor actor;
                        if ((ref = (TargetRef) targets.get(i)) != null && (actor = Actor.find((int) ref.kind, ref.id)) != null) {
                            Spark spark;
                            (spark = new Spark()).variant = MathUtil.nextInt(2) << 1;
                            spark.param = -1;
                            if (spark.variant == 2) {
                                spark.param = 1;
                            }
                            int offset = 30 * spark.param;
                            spark.x = actor.x - offset;
                            spark.life = frameTable.length;
                            spark.y = actor.y - actor.height / 2;
                            spark.frame = MathUtil.nextInt(4) * 3;
                            spark.target = actor;
                            effects.add(spark);
                        }
                    }
                }
                if (!bossImpact(2) && (elapsedTime == 9 || elapsedTime == 12 || elapsedTime == 15 || elapsedTime == 18)) {
                    MathUtil.nextInt(2);
                }
                if (elapsedTime == 20 && !bossImpact(1)) {
                    state.hidden = false;
                }
                // Ends once duration has passed and every per-target spark has run out.
                if (elapsedTime >= duration && effects.size() == 0) {
                    endAttack();
                }
                break;
            case 250:
                updateSkill250();
                return;
            case 10001:
                updateSkill10001();
                return;
            case 10002:
                updateSkill10002();
                return;
            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026:
                // These attacks end when the Game.time elapsed since startTime reaches timeLimit,
                // not on elapsedTime and duration.
                if (Game.time - startTime >= timeLimit) {
                    endAttack();
                    return;
                }
                break;
            case 10004:
                updateSkill10004();
                return;
            case 10005:
                updateSkill10005();
                return;
            case 10006:
                updateSkill10006();
                return;
            case 10007:
                updateSkill10007();
                return;
            case 10008:
                updateSkill10008();
                return;
            case 10009:
                updateSkill10009();
                return;
            case 10010:
            case 10013:
                updateSkill10010();
                return;
            case 10011:
            case 10024:
                updateSkill10011();
                return;
            case 10012:
                updateSkill10012();
                return;
            case 10015:
                updateSkill10015();
                return;
            case 10018:
                updateSkill10018();
                return;
            case 10019:
                // Pushes the state by 15 along centerX on every tick of the attack, and clears the
                // push when it ends, each only while bossImpact(1) is false.
                if (!bossImpact(1)) {
                    state.pushX = centerX * 15;
                }
                if (elapsedTime >= duration) {
                    if (!bossImpact(1)) {
                        state.pushX = 0;
                    }
                    endAttack();
                    return;
                }
                break;
            case 10023:
                updateSkill10023();
                return;
            case 10025:
                if (elapsedTime >= duration) {
                    EffectPlayer.spawn((short) 57, 0, originX, originY, side, view);
                    endAttack();
                    return;
                }
                break;
            case 10027:
                if (elapsedTime >= duration) {
                    endAttack();
                    return;
                }
                break;
            // An index with no case gets only the base update and is never ended from this method.
            default:
                break;
        }
    }
}
