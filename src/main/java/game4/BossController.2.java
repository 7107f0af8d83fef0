/*
 * Configures one attack controller for a single skill use and runs its first hit pass. update2
 * first rejects a missing or dead owner or target, may raise the active flag, and sets the source
 * and a horizontal sign. On low-spec settings it cuts short attacks by non-player owners that are
 * far from the player or arrive while many effects are playing. A switch on skillId then sets
 * duration, position, range, layer and up to five animation slots, either inline or through a
 * setup helper, and a few cases return at once. After the switch, a player-owned attack marks or
 * shoves its listed targets, and unless hits are deferred the hit pass runs and an empty target
 * list finishes the controller.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

/**
 * update2 works on the four private fields below together with owner, source, targets, skillId,
 * facing, dirSign, posX, posY, duration and the animation slots, which it uses without declaring
 * them here, so a skill's setup is split between this method and the helpers it calls.
 */
public final class BossController extends ActorBase {

    /**
     * Written only by skill 23, which copies duration into it before raising duration to at least
     * 5; for example duration 3 gives frameLimit 3 and duration 5, keeping the shorter length
     * while the controller lives longer.
     */
    private int frameLimit;
    /**
     * Twelve rows of three ints, set by skills 245, 251, 249 and 252. In both patterns the first
     * column runs 0,0,0,1,1,1,2,2,2,3,3,3, so the rows come in four groups of three.
     */
    private int[][] offsets2;
    /**
     * Must be non-null and alive before any setup runs. Several skills read its coordinates at
     * start, such as 93 copying target.y and 169 and 171 placing the controller on the target.
     */
    private Actor target;
    /**
     * Read only by skill 10027, which casts each element to Projectile. It must already hold a
     * list when that skill starts, because size() is called on it without a null check.
     */
    private ObjectList effects2;
    /** Set when the owner is the player, or on a random roll. */
    private boolean active;

    /**
     * Sets up the current skill ({@code skillId}): animations, timing and effects.
     * When the owner is the player, nearby targets are marked or pushed back,
     * then the hit pass runs. Returns false when the skill cannot start or no
     * targets remain.
     */
    public final boolean update2() {
        // Checked before anything else, so a dead or absent actor on either side returns false
        // without touching source, dirSign or any setup state.
        if (owner == null || target == null || owner.isDead() || target.isDead()) return false;

        // The roll happens before the switch, so every case that reads active sees this call's
        // result; the code here only ever sets the flag to true.
        if (owner == EffectPlayer.player || (MathUtil.random(3) == 0)) {
            active = true;
        }

        // source is passed to every spawned effect below, so it has to be set before the switch.
        source = owner;
        // dirSign is the horizontal multiplier for offsets: it starts at -1 and becomes 1 only
        // when facing is 2. The low-spec exits below return before that flip.
        dirSign = -1;
        // Culling applies only to owners other than the player. Either condition calls endAttack
        // and returns true, so the caller sees a normal start while no setup, target pass or hit
        // pass runs.
        if (GameConfig.lowSpec) {
            if (owner != EffectPlayer.player) {
                // Distance is measured from the player to this owner; 120 is the cut-off, so an
                // enemy 121 units away is cut short on low-spec settings.
                if (Actor.distance(EffectPlayer.player.x, EffectPlayer.player.y, owner.x, owner.y) > 120) {
                    endAttack();
                    return true;
                }
                // More than 30 active effects also cancels the attack. At exactly 30 the attack
                // still proceeds.
                if (EffectPlayer.activeEffects.size() > 30) {
                    endAttack();
                    return true;
                }
            }
        }
        // Any facing other than 2, including 0, leaves dirSign at -1. Skills 23 and 112 test
        // facing against 0 instead, so they shift by their own rule.
        if (facing == 2) dirSign = 1;

        // Ids that share a case get identical setup apart from explicit skillId checks inside the
        // case, as in 135, 212 and 241. Ids with no case, such as 8, skip setup and go straight to
        // the target and hit passes.
        switch (skillId) {
            case 0:                   initOnSpawn(); break;
            case 1:   case 37:        initGuard(); break;
            case 2:   case 228: case 259: case 260: case 261:              setupVolleyAttack(); break;
            case 3:   case 229: case 262: case 263: case 264:              setupSpreadAttack(); break;
            case 4:   case 230:       setupArcAttack(); break;
            case 5:   case 231:       setupBarrageAttack(); break;
            case 6:   case 232:       setupChargeA(); break;
            case 7:                   initLunge(); break;
            case 9:   case 53:  case 163: initStrike(); break;
            case 10:  case 234:       setupChargeB(); break;
            // Skills 11 and 139 both call initSpin and differ in the duration set first: 15 here
            // and 20 for 139.
            case 11:                  duration = 15; initSpin(); break;
            case 12:  case 49:  case 50:  case 188: case 220: setupByType(); break;
            case 13:  case 258:       setupShotAttack(); break;
            case 14:  case 44:        duration = 9; break;
            case 15:  case 38:        setAttackDelay(); break;
            case 16:  case 51:        setupBurst(); break;
            // Returns before the target and hit passes, so skill 17 applies no hits here. It
            // records the owner's current position in lastX and lastY and takes its facing from
            // the owner's direction. Skill 166 performs the same steps.
            case 17:                  deferHits = true; facing = (byte) owner.direction; posY = owner.y; owner.lastX = owner.x; owner.lastY = owner.y; mainAnim = new Animation(101, 40, 47); duration = 20; return true;
            case 18:                  setupBurstAttack(); break;
            case 19:                  setupGuard(); break;
            // Skill 20 spawns its timed effect at half the owner's height. It moves posY to 20
            // below the owner's y afterwards, so the effect's position does not depend on posY.
            case 20:
                duration = 24;
                frameIndex = -1;
                mainAnim = new Animation(171, 153, 84, 100, 54);
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX, owner.y - owner.height / 2, 600, facing, source);
                posY = owner.y + 20;
                break;
            case 21:  case 33:  case 176: duration = 8; break;
            case 22:  case 98:        setupStomp(); break;
            // Skill 23 nudges the start point up by 5 and 10 toward the facing, then aims from
            // that moved point. For example, posX 100 with facing 0 becomes 90, and a targetX of
            // 150 gives an aim dx of 60.
            case 23:
                duration = 3;
                mainAnim = new Animation(20, 10, 10);
                range = 18;
                posY -= 5;
                if (facing == 0) this.posX -= 10;
                else                    this.posX += 10;
                // The third argument is null, so aimAt receives only the offset from the moved
                // point to the stored target.
                aimAt(targetX - this.posX, targetY - posY, null);
                // Spawned after the shift, so the effect appears at the adjusted posX and posY.
                EffectPlayer.spawnEffect((short) 3, 0, this.posX, posY, facing, source);
                frameLimit = duration;
                if (duration < 5) duration = 5;
                break;
            case 24:  case 80:        duration = 14; break;
            case 25:  case 235:       setupCharge2(); break;
            // Skills 26 and 236 configure their hit through configureHit before setting duration
            // and animation, and fix posY at the owner's feet.
            case 26:  case 236:
                configureHit(10, 5, 10, true);
                duration = 20;
                mainAnim = new Animation(99, 32, 32);
                posY = owner.y;
                if (active) { }
                break;
            case 27:                  setupAimShot(); break;
            case 28:                  setupChase(); break;
            case 29:                  moveTowardTarget(); break;
            case 30:                  setupHop(); break;
            case 31:  case 55:  case 56: case 191: case 223: setupSpecialMove(); break;
            case 32:                  setupPursue(); break;
            case 34:  case 35:        rushAtTarget(); break;
            case 36:                  setupDropDown(); break;
            case 39:                  setupLeapB(); break;
            case 40:                  setupLeapA(); break;
            case 41:                  setupPause(); break;
            case 42:                  duration = 15;
                                      resetToGround(); break;
            case 43:                  duration = 20;
                                      resetToGround(); break;
            case 45:                  setupFireStrike(); break;
            // Skill 46 snapshots the owner's position, clears any followTarget, spawns effect 85
            // and returns with duration 1, skipping both post-switch passes.
            case 46:
                owner.lastX = owner.x;
                owner.lastY = owner.y;
                if (owner.followTarget != null) {
                    owner.followTarget = null;
                }
                EffectPlayer.spawnTimedEffect((short) 85, 0, this.posX, posY, 500, facing, source);
                deferHits = true;
                duration = 1;
                return true;
            case 47:  case 48:        initDrop(); break;
            case 52:  case 189: case 221: spawnSparks(); break;
            case 54:                  setupSummonA(); break;
            case 57:  case 64:  case 66: case 206: case 207: initLeap(); break;
            case 58:                  initThrow(); break;
            case 59:  case 60:        setupRetreat2(); break;
            case 61:                  setupDive2(); break;
            case 62:                  setupHoming(); break;
            case 63:  case 190: case 222: initBeam(); break;
            case 65:  case 70:  case 107: setupLeapSlam(); break;
            case 67:  case 68:  case 69: case 194: case 226: initRetreat(); break;
            case 71:  case 145: case 146: case 147: case 148: setupDebuff(); break;
            case 72:  case 92:        setupDash(); break;
            case 73:  case 74:        setupSlash(); break;
            case 75:                  setupShot(); break;
            case 76:                  setupLunge(); break;
            case 77:                  setupBlast(); break;
            case 78:                  duration = 6; break;
            case 79:                  duration = 8; break;
            case 81:  case 143: case 149: setupLeap(); break;
            case 82:  case 144:       setupSwoop(); break;
            // Facing is rebuilt from owner.direction: 0 stays 0 and any other direction becomes 2.
            // dirSign was computed before the switch and is not recomputed here. Skills 180 and
            // 212 do the same.
            case 83:
                duration = 16;
                if (owner.direction == 0) { facing = 0; }
                else                { facing = 2; }
                break;
            case 84:  case 181: case 213: setupRetreat(); break;
            case 85:  case 182: case 214: setupFlight(); break;
            case 86:  case 183: case 215: setupCharge(); break;
            case 87:  case 184: case 216: setupChant(); break;
            case 88:
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX, posY - 30, 300, facing, source);
                duration = 8;
                break;
            case 89:                  setupRoar(); break;
            case 90:  case 91:        duration = 1; break;
            case 93:
                // target.y is captured once at setup, so later movement of the target does not
                // change targetY for skill 93.
                targetY = target.y;
                duration = 32;
                mainAnim = new Animation(8, 40, 47, 40, 47);
                break;
            case 94:                  setupPounce(); break;
            case 95:                  setupTumble(); break;
            case 96:                  setupCurse(); break;
            case 97:                  setupStrike(); break;
            case 99:                  setupBite(); break;
            case 100:                 setupSnare(); break;
            case 101:                 setupPursuit(); break;
            case 102:                 setupFeint(); break;
            case 103:                 setupTrap(); break;
            case 104:                 setupVanish(); break;
            case 105:                 setupSeal(); break;
            case 106:                 setupSpit(); break;
            case 108:                 setupMultiShot(); break;
            case 109:                 setupWhirl(); break;
            case 110:                 setupBreath(); break;
            case 111:                 setupHeal(); break;
            // Skill 112 draws on layer 2 and shifts 20 toward the facing, using the same
            // facing-equals-0 test as skill 23.
            case 112:
                layer = 2;
                mainAnim = new Animation(140, 70, 70);
                if (facing == 0) {
                    this.posX -= 20;
                } else {
                    this.posX += 20;
                }
                duration = 15;
                break;
            case 113: case 150: case 151: case 152: case 153: setupGuardStance(); break;
            case 114:                 setupThrust(); break;
            case 115:                 setupHowl(); break;
            case 116:                 setupSweep(); break;
            case 117:                 setupDrain(); break;
            case 118:                 setupAreaBlast(); break;
            case 119:                 setupRush(); break;
            case 120:                 setupDive(); break;
            case 121:                 setupDrop(); break;
            case 122:                 setupFlare(); break;
            case 123: case 185: case 217: setupLockOnShot(); break;
            case 124: case 186: case 218: setupIdlePose(); break;
            case 125: case 187:      setupSlamAttack(); break;
            case 126: case 192:      setupDiveRight(); break;
            case 127: case 193: case 225: setupDiveLeft(); break;
            case 128:                 duration = 10; break;
            case 129: case 130:      duration = 16; break;
            case 131:                 duration = 6; break;
            case 132:                 duration = 10; break;
            case 133:
                mainAnim = new Animation(193, 25, 15);
                secondAnim = new Animation(68, 28, 44);
                duration = 15;
                range = 18;
                break;
            // Both ids share three animation slots and duration 20; only 135 fills the fourth
            // slot.
            case 134: case 135:
                mainAnim = new Animation(193, 25, 15);
                secondAnim = new Animation(68, 28, 44);
                thirdAnim = new Animation(194, 48, 34, 1);
                if (skillId == 135) {
                    fourthAnim = new Animation(30, 38, 38);
                }
                duration = 20;
                range = 18;
                break;
            case 136:
                mainAnim = new Animation(183, 20, 54);
                secondAnim = new Animation(8, 40, 47, 40, 47);
                duration = 15;
                posY = owner.y;
                break;
            case 137: case 138:
                mainAnim = new Animation(183, 20, 54);
                secondAnim = new Animation(8, 40, 47, 40, 47);
                duration = 20;
                posY = owner.y;
                break;
            case 139:
                duration = 20;
                initSpin();
                break;
            case 140:
                duration = 40;
                setupCast();
                break;
            case 141:                 setupIntro(); break;
            case 142:                 setupWaitPose(); break;
            case 154:                 initApproach(); break;
            case 155:                 initBlock(); break;
            case 156:                 duration = 33; break;
            case 157:                 setupRecover(); break;
            case 158: case 177:      setupEntrance(); break;
            case 159:                 setupFloatAttack(); break;
            case 160:                 setupBarrage(); break;
            case 161:                 setupCloseRange(); break;
            case 162:                 setupVolley(); break;
            case 164: case 227:      setupSpawn(); break;
            // Both spawns happen before posY is reset to the owner's y, so the two identical
            // effects appear at the entry posY. Like skills 17 and 166, this case returns before
            // any hits are applied.
            case 165:
                deferHits = true;
                facing = (byte) owner.direction;
                EffectPlayer.spawnTimedEffect((short) 85, 0, this.posX, posY, 900, facing, source);
                EffectPlayer.spawnTimedEffect((short) 85, 0, this.posX, posY, 900, facing, source);
                posY = owner.y;
                owner.lastX = owner.x;
                owner.lastY = owner.y;
                mainAnim = new Animation(101, 40, 47);
                duration = 40;
                return true;
            case 166:
                deferHits = true;
                facing = (byte) owner.direction;
                posY = owner.y;
                owner.lastX = owner.x;
                owner.lastY = owner.y;
                mainAnim = new Animation(101, 40, 47);
                duration = 20;
                return true;
            // originX and originY are taken after posX and posY are set, so the origin is exactly
            // owner.x and owner.y + 10. frameIndex -1 sets the frame index before the first
            // advance.
            case 167:
                mainAnim = new Animation(152, 25, 21);
                secondAnim = new Animation(201, 64, 50, 45, 35);
                thirdAnim = new Animation(217, 39, 18);
                fourthAnim = new Animation(92, 64, 126, 45, 89, 1);
                fifthAnim = new Animation(218, 64, 64);
                this.posX = owner.x;
                posY = owner.y + 10;
                duration = 30;
                originX = this.posX;
                originY = posY;
                frameIndex = -1;
                break;
            case 168:
                duration = 10;
                mainAnim = new Animation(255, 42, 50, 3);
                posY = owner.y;
                break;
            // Skills 169 and 237 move the controller onto the target's position. originY is set to
            // a fixed 240 rather than taken from any actor.
            case 169: case 237:
                mainAnim = new Animation(240, 30, 73, 1);
                secondAnim = new Animation(241, 40, 27, 2);
                thirdAnim = new Animation(104, 30, 30);
                fourthAnim = new Animation(242, 49, 28, 2);
                fifthAnim = new Animation(243, 36, 39);
                duration = 33;
                this.posX = target.x;
                posY = target.y;
                originY = 240;
                break;
            // Skills 170 and 238 fill all five animation slots and use the widest inline range in
            // this group, 30, with the longest duration, 43.
            case 170: case 238:
                mainAnim = new Animation(244, 20, 37, 3);
                secondAnim = new Animation(152, 25, 21);
                fifthAnim = new Animation(243, 36, 39);
                thirdAnim = new Animation(240, 30, 73, 1);
                fourthAnim = new Animation(241, 40, 27, 2);
                duration = 43;
                range = 30;
                if (active) { }
                break;
            // Like 169, skills 171 and 239 start on the target. They copy target.y before
            // target.x; the order does not matter because the two reads are independent.
            case 171: case 239:
                posY = target.y;
                this.posX = target.x;
                mainAnim = new Animation(118, 62, 64, 47, 48);
                secondAnim = new Animation(174, 40, 40);
                thirdAnim = new Animation(247, 49, 28);
                fourthAnim = new Animation(254, 30, 40);
                range = 16;
                duration = 24;
                break;
            case 172: case 240:
                duration = 24;
                mainAnim = new Animation(254, 30, 40);
                if (active) { }
                break;
            case 173:
                duration = 8;
                mainAnim = new Animation(257, 15, 51);
                secondAnim = new Animation(3, 30, 50);
                range = 12;
                // dirSign scales the shift, so skill 173 moves 30 toward positive x when facing is
                // 2 and 30 toward negative x otherwise.
                this.posX += dirSign * 30;
                break;
            case 174:
                duration = 12;
                mainAnim = new Animation(219, 47, 7);
                range = 7;
                break;
            case 175:
                frameIndex = -1;
                duration = 8;
                mainAnim = new Animation(258, 35, 28);
                break;
            // The effect is spawned at the top of the owner before posX moves. The move is
            // -dirSign*15, opposite to the facing offsets used elsewhere. variant -1 sets skill
            // 178 apart from skill 179's values of 0 and 1.
            case 178:
                mainAnim = new Animation(266, 80, 100, 64, 80, 2);
                secondAnim = new Animation(201, 64, 50, 45, 35);
                duration = 35;
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX, owner.y - owner.height, 200, facing, source);
                this.posX -= dirSign * 15;
                posY = owner.y;
                range = 10;
                this.variant = -1;
                break;
            case 179: case 241:
                duration = 26;
                // The first equipped item with id 2037 selects the four-slot animation set and
                // variant 1. The break ends only the for loop, so later items are not checked and
                // the fallback below is skipped because mainAnim is now set.
                if (owner.equippedItems != null) {
                    for (int i = 0; i < owner.equippedItems.size(); ++i) {
                        ItemRecord item;
                        if ((item = (ItemRecord) owner.equippedItems.get(i)).id == 2037) {
                            mainAnim = new Animation(267, 46, 53);
                            secondAnim = new Animation(270, 80, 47);
                            thirdAnim = new Animation(271, 130, 80, 3);
                            fourthAnim = new Animation(272, 50, 24);
                            if (skillId == 241) {
                                fifthAnim = new Animation(224, 22, 28);
                            }
                            this.variant = 1;
                            break;
                        }
                    }
                }
                // The fallback depends on mainAnim being null at this point. With no matching item
                // or no item list it supplies two animations and variant 0.
                if (mainAnim == null) {
                    mainAnim = new Animation(10, 40, 47);
                    secondAnim = new Animation(260, 54, 54, 1);
                    this.variant = 0;
                }
                // Stage 1 is set for 241 whichever animation set was chosen.
                if (skillId == 241) {
                    stage = 1;
                }
                break;
            case 180: case 212:
                duration = 20;
                if (owner.direction == 0) {
                    facing = 0;
                } else {
                    facing = 2;
                }
                // Only 212 gets an animation here; 180 leaves mainAnim as it was on entry.
                if (skillId == 212) {
                    mainAnim = new Animation(61, 24, 30);
                }
                break;
            case 195:
                mainAnim = new Animation(238, 30, 73);
                secondAnim = new Animation(195, 40, 27);
                duration = 20;
                // The effect is placed 20 back from posX against the facing and 5 above the
                // owner's midpoint. For example, with dirSign 1 and posX 100 it lands at x 80.
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX - dirSign * 20, owner.y - owner.height / 2 - 5, 300, facing, source);
                break;
            case 196:
                mainAnim = new Animation(225, 24, 32);
                secondAnim = new Animation(286, 50, 100);
                thirdAnim = new Animation(98, 78, 70);
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX, owner.y - owner.height / 2, 800, facing, source);
                duration = 25;
                break;
            case 197:
                mainAnim = new Animation(287, 76, 27);
                duration = 8;
                this.posX += dirSign * 20;
                posY -= 10;
                break;
            case 198:
                mainAnim = new Animation(288, 30, 30);
                duration = 20;
                range = 12;
                this.posX += dirSign * 25;
                break;
            case 199:
                mainAnim = new Animation(291, 47, 48);
                duration = 16;
                posY = source.y;
                break;
            // Skill 200 rebuilds both facing and dirSign from owner.direction. The shift of 30,
            // the effect spawn and the player target pass after the switch therefore all use the
            // new sign. It also turns off the owner's autoMove.
            case 200:
                facing = (byte) owner.direction;
                dirSign = -1;
                if (facing == 2) {
                    dirSign = 1;
                }
                mainAnim = new Animation(292, 78, 24);
                secondAnim = new Animation(293, 50, 14);
                duration = 16;
                range = 10;
                owner.autoMove = false;
                this.posX += dirSign * 30;
                posY -= 5;
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX, posY, 800, facing, source);
                break;
            case 201:
                duration = 16;
                range = 10;
                // The effect uses the entry posY; posY is moved to the owner's feet only
                // afterwards.
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX, posY, 400, facing, source);
                posY = owner.y;
                break;
            case 202:
                mainAnim = new Animation(295, 34, 24);
                range = 12;
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX, owner.y - owner.height - 10, 400, facing, source);
                duration = 16;
                break;
            case 203:
                mainAnim = new Animation(296, 36, 63);
                duration = 16;
                posY = source.y;
                break;
            case 204:
                duration = 26;
                secondAnim = new Animation(297, 83, 47);
                thirdAnim = new Animation(272, 50, 24);
                break;
            case 205:
                mainAnim = new Animation(224, 22, 28);
                secondAnim = new Animation(32, 45, 45);
                duration = 60;
                break;
            case 208:
                setupSummon();
                break;
            case 209: case 242:
                setupAimed();
                break;
            case 210: case 243:
                setupDoubleShot();
                break;
            case 211: case 244:
                setupBurst2();
                break;
            // The frame table has 22 entries for duration 26. The entries are stored as written,
            // and the origin is fixed at the owner's position when the skill starts.
            case 219: {
                mainAnim = new Animation(323, 92, 64);
                secondAnim = new Animation(183, 20, 54);
                duration = 26;
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX + dirSign * 15, posY, 200, facing, source);
                int[] frames = new int[22];
                frames[0] = -1;
                frames[1] = -1;
                frames[2] = -1;
                frames[3] = -1;
                frames[4] = -1;
                frames[5] = 0;
                frames[6] = 0;
                frames[7] = 1;
                frames[8] = 1;
                frames[9] = -1;
                frames[10] = 2;
                frames[11] = 2;
                frames[12] = 2;
                frames[13] = 4;
                frames[14] = 4;
                frames[15] = 5;
                frames[16] = 5;
                frames[17] = -1;
                frames[18] = 6;
                frames[19] = 6;
                frames[20] = 7;
                frames[21] = -1;
                this.frameSequence = frames;
                this.originX = owner.x;
                this.originY = owner.y;
                break;
            }
            case 224:
                setupComboAttack();
                break;
            case 233:
                mainAnim = new Animation(107, 50, 54);
                duration = 20;
                break;
            // Skills 245 and 251 share animation 357 and duration 22, move 30 toward the facing,
            // and store the twelve-row pattern. Within each first-column group the second column
            // rises, for example 0, 10, 25 for group 0.
            case 245: case 251: {
                mainAnim = new Animation(357, 100, 100, 2);
                secondAnim = new Animation(358, 51, 22);
                duration = 22;
                this.posX += dirSign * 30;
                int[][] pattern = new int[12][];
                int[] row;
                row = new int[3];
                row[0] = 0;
                row[1] = 0;
                row[2] = 0;
                pattern[0] = row;
                row = new int[3];
                row[0] = 0;
                row[1] = 10;
                row[2] = 0;
                pattern[1] = row;
                row = new int[3];
                row[0] = 0;
                row[1] = 25;
                row[2] = 0;
                pattern[2] = row;
                row = new int[3];
                row[0] = 1;
                row[1] = 0;
                row[2] = -15;
                pattern[3] = row;
                row = new int[3];
                row[0] = 1;
                row[1] = 10;
                row[2] = -5;
                pattern[4] = row;
                row = new int[3];
                row[0] = 1;
                row[1] = 20;
                row[2] = 5;
                pattern[5] = row;
                row = new int[3];
                row[0] = 2;
                row[1] = 10;
                row[2] = 0;
                pattern[6] = row;
                row = new int[3];
                row[0] = 2;
                row[1] = 15;
                row[2] = 5;
                pattern[7] = row;
                row = new int[3];
                row[0] = 2;
                row[1] = 30;
                row[2] = 15;
                pattern[8] = row;
                row = new int[3];
                row[0] = 3;
                row[1] = 0;
                row[2] = 0;
                pattern[9] = row;
                row = new int[3];
                row[0] = 3;
                row[1] = 10;
                row[2] = 0;
                pattern[10] = row;
                row = new int[3];
                row[0] = 3;
                row[1] = 30;
                row[2] = 0;
                pattern[11] = row;
                this.offsets2 = pattern;
                break;
            }
            case 246: case 253:
                mainAnim = new Animation(351, 35, 62);
                secondAnim = new Animation(354, 40, 47);
                duration = 26;
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX, posY, 400, facing, source);
                break;
            case 247: case 254:
                // posY sits 8 below the top of the owner, computed as owner.y - height + 8. Range
                // is set to 140, the largest value set inline in this method.
                posY = owner.y - owner.height + 8;
                mainAnim = new Animation(352, 52, 15);
                secondAnim = new Animation(353, 9, 7);
                thirdAnim = new Animation(355, 9, 10);
                fourthAnim = new Animation(224, 22, 28);
                duration = 24;
                EffectPlayer.spawnTimedEffect((short) 30, 0, this.posX, posY, 400, facing, source);
                range = 140;
                // When the owner is within 32 of the target horizontally, it is moved back by
                // dirSign shifted left 5, which is dirSign*32. For example, dirSign 1, owner.x 100
                // and target.x 120 give a gap of 20, so owner.x becomes 68.
                if (MathUtil.abs(owner.x - target.x) < 32) {
                    owner.x -= dirSign << 5;
                }
                break;
            case 248: case 255:
                setupQuake();
                break;
            // The same layout as 245/251 with a third animation slot. pattern[0] is a fresh
            // int[3], which Java fills with zeros, so it matches the explicit zero row there. The
            // last row of each group is longer here (35, 30, 40, 40 instead of 25, 20, 30, 30).
            case 249: case 252: {
                mainAnim = new Animation(357, 100, 100, 2);
                secondAnim = new Animation(359, 64, 64);
                thirdAnim = new Animation(183, 20, 54);
                duration = 22;
                this.posX += dirSign * 30;
                int[][] pattern = new int[12][];
                int[] row;
                pattern[0] = new int[3];
                int[] firstRow;
                (firstRow = pattern[1] = new int[3])[0] = 0;
                firstRow[1] = 10;
                firstRow[2] = 0;
                (row = pattern[2] = new int[3])[0] = 0;
                row[1] = 35;
                row[2] = 0;
                (row = pattern[3] = new int[3])[0] = 1;
                row[1] = 0;
                row[2] = -15;
                (row = pattern[4] = new int[3])[0] = 1;
                row[1] = 10;
                row[2] = -5;
                (row = pattern[5] = new int[3])[0] = 1;
                row[1] = 30;
                row[2] = 5;
                (row = pattern[6] = new int[3])[0] = 2;
                row[1] = 10;
                row[2] = 0;
                (row = pattern[7] = new int[3])[0] = 2;
                row[1] = 15;
                row[2] = 5;
                (row = pattern[8] = new int[3])[0] = 2;
                row[1] = 40;
                row[2] = 15;
                (row = pattern[9] = new int[3])[0] = 3;
                row[1] = 0;
                row[2] = 0;
                (row = pattern[10] = new int[3])[0] = 3;
                row[1] = 10;
                row[2] = 0;
                (row = pattern[11] = new int[3])[0] = 3;
                row[1] = 40;
                row[2] = 0;
                this.offsets2 = pattern;
                break;
            }
            case 250:
                fireAtTargets();
                break;
            // The 10000-range ids mostly pin the controller to the owner: posX is set to owner.x
            // and posY to the feet or a fraction of the height, and several copy facing into
            // owner.lookDirection.
            case 10001:
                mainAnim = new Animation(173, 70, 42, 50, 30);
                secondAnim = new Animation(172, 60, 43);
                this.posX = owner.x;
                posY = owner.y - owner.height / 2;
                frameIndex = -1;
                break;
            case 10002:
                mainAnim = new Animation(76, 32, 70);
                secondAnim = new Animation(129, 40, 80);
                this.posX = owner.x;
                posY = owner.y;
                duration = 22;
                break;
            case 10003:
                mainAnim = new Animation(77, 64, 75, 43, 50);
                this.posX = owner.x;
                posY = owner.y - owner.height / 4;
                break;
            case 10004:
                mainAnim = new Animation(174, 40, 40);
                secondAnim = new Animation(26, 40, 40);
                this.posX = owner.x;
                posY = owner.y;
                duration = 30;
                break;
            case 10005:
                owner.lookDirection = facing;
                this.posX = owner.x;
                posY = owner.y - owner.height / 2;
                break;
            case 10006: case 10011:
                secondAnim = new Animation(172, 60, 43);
                frameIndex = -1;
                break;
            case 10007:
                mainAnim = new Animation(118, 62, 64, 47, 48);
                secondAnim = new Animation(173, 70, 42, 50, 30);
                break;
            case 10008:
                frameIndex = -1;
                mainAnim = new Animation(175, 13, 11);
                owner.lookDirection = facing;
                this.posX = owner.x;
                posY = owner.y - owner.height / 2;
                break;
            case 10009:
                owner.lookDirection = facing;
                duration = 30;
                break;
            case 10010: case 10013:
                this.posX = owner.x;
                posY = owner.y - owner.height / 2;
                mainAnim = new Animation(178, 70, 65);
                layer = 2;
                break;
            case 10012:
                setupChainB();
                break;
            case 10015:
                setupScatterB();
                break;
            case 10017:
                owner.lookDirection = facing;
                this.posX = owner.x;
                posY = owner.y - owner.height / 4;
                mainAnim = new Animation(180, 32, 63);
                layer = 3;
                break;
            case 10018:
                owner.lookDirection = facing;
                this.posX = owner.x;
                posY = owner.y;
                mainAnim = new Animation(8, 40, 47, 40, 47);
                break;
            case 10019:
                owner.lookDirection = facing;
                this.posX = owner.x;
                posY = owner.y;
                duration = 8;
                break;
            case 10020:
                owner.lookDirection = facing;
                this.posX = owner.x;
                posY = owner.y - owner.height / 2;
                mainAnim = new Animation(189, 37, 62);
                layer = 3;
                frameIndex = -1;
                break;
            case 10021: case 10022:
                owner.lookDirection = facing;
                this.posX = owner.x;
                posY = owner.y - owner.height / 2;
                mainAnim = new Animation(181, 47, 63, 38, 51);
                layer = 3;
                frameIndex = -1;
                break;
            case 10023:
                duration = 4;
                break;
            // resetEffectState runs before positioning, so the fields it resets are written again
            // by the lines that follow. Skill 10025 also resets first and then delegates to
            // setupCastB.
            case 10024:
                resetEffectState();
                owner.lookDirection = facing;
                this.posX = owner.x;
                posY = owner.y - owner.height / 2;
                mainAnim = new Animation(181, 47, 63, 38, 51);
                secondAnim = new Animation(172, 60, 43);
                layer = 3;
                frameIndex = -1;
                break;
            case 10025:
                resetEffectState();
                owner.lookDirection = facing;
                setupCastB();
                break;
            case 10026:
                this.posX = owner.x;
                posY = owner.y - owner.height / 2;
                mainAnim = new Animation(182, 56, 80, 40, 57);
                layer = 2;
                frameIndex = -1;
                break;
            // Spawns one damage effect 30 above each stored projectile, using the owner's attack,
            // kind and lookDirection, so the number of effects equals effects2.size().
            case 10027:
                for (int i = 0; i < this.effects2.size(); i++) {
                    Projectile projectile = (Projectile) this.effects2.get(i);
                    EffectPlayer.spawnDamageEffect((short) 22, 0, projectile.x, projectile.y - 30, owner.attack, owner.kind, (byte) owner.lookDirection, this.source);
                }
                duration = 10;
                break;
        }

        // Runs for every player-owned skill that reaches the end of the switch, using the dirSign
        // in effect after any case changed it.
        if (owner == EffectPlayer.player) {
            // Mark the targets, or push close ones away from the owner.
            for (int count = 0; count < targets.size(); count++) {
                SpawnEntry entry;
                // Null entries in targets are skipped. Each remaining entry is resolved to a live
                // actor through Actor.find using its kind and id, and unresolved ones are ignored.
                if ((entry = (SpawnEntry) targets.get(count)) != null) {
                    // In mode 1 the pass only sets the marked flag and does not move anything.
                    if (EffectPlayer.mode == 1) {
                        Actor mob;
                        if ((mob = Actor.find((int) entry.kind, entry.id)) != null) {
                            mob.marked = true;
                        }
                    } else {
                        Actor mob;
                        int dist;
                        // Only actors of kind 1 whose horizontal distance from the owner is under
                        // 32 are moved. An actor exactly 32 away is left alone.
                        if ((mob = Actor.find((int) entry.kind, entry.id)) != null && mob.kind == 1
                                && (dist = MathUtil.abs(owner.x - mob.x)) < 32) {
                            // The shift is dirSign*(dist-22). With dirSign 1, dist 10 moves x by
                            // -12 and dist 30 moves it by +8. velocityX is (54-dist)/2*dirSign
                            // with integer division, so dist 10 gives 22 and dist 31 gives 11.
                            mob.x += dirSign * (dist - 32 + 10);
                            mob.velocityX = (54 - dist) / 2 * dirSign;
                            // Actors in state 4 or 2, or with no hp left, keep their state but
                            // have both velocities zeroed, which cancels the velocityX just
                            // assigned while keeping the x shift. All others enter state 3 with a
                            // fresh timer and get onStateChanged.
                            if (mob.state != 4 && mob.state != 2 && mob.hp > 0) {
                                mob.state = 3;
                                mob.stateTimer = 0;
                                mob.onStateChanged();
                            } else {
                                mob.velocityX = 0;
                                mob.velocityY = 0;
                            }
                        }
                    }
                }
            }
        }

        // Skipped when deferHits is set. Skills 17, 46, 165 and 166 return before reaching this
        // point anyway. The emptiness check follows applyHits, so it counts what that call leaves
        // in targets; an empty list sets finished and returns false.
        if (!deferHits) {
            applyHits(targets, owner, false);
            if (targets.size() == 0) {
                finished = true;
                return false;
            }

        }
        // Reached when hits are deferred or at least one target remains after the hit pass.
        return true;
    }

}
