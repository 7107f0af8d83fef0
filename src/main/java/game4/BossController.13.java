/*
 * Runs a boss's timed attack routines, each advanced by one step per call by comparing the
 * inherited phase counter against fixed phase numbers and endPhase. Most routines create
 * Projectile objects through launchProjectile and keep them in the shared projectiles list. On
 * every call they update each entry, remove those whose age has reached their lifetime, and fire
 * effectPlayer effects at the point of impact. A routine finishes by calling endAttack, usually
 * once phase reaches endPhase and the list is empty. Much of the work is skipped when
 * isSideReady(1), (2) or (3) returns true, and the checks with 1 guard most changes to player
 * state.
 */
package game4;

import game4.com.silvershield.haitacVN.ObjectList;

public final class BossController extends ActorBase
{
    /**
     * Cursor into stage shared by updateVolleyAttack2 and updateBombardAttack. Each entry taken,
     * or extra volley shot fired, advances it, and in the volley its parity sets each shot's
     * variant, so consecutive shots alternate between 0 and 1.
     */
    private int spawnIndex;
    /**
     * Position that updateTeleportAttack puts the player back to at phase 17, together with
     * savedY.
     */
    private int savedX;
    private int savedY;
    /**
     * Actor that shots are aimed at and that most target-side effects are anchored to;
     * updateRoarAttack2 is the only method here that checks it for null.
     */
    private Actor target;
    /**
     * Live shots, updated and pruned in place by each routine. updateRetreatAttack stores Particle
     * objects here instead, so each element is cast to whatever type the running routine expects.
     */
    private ObjectList projectiles;
    /**
     * Trail particles used only by updateVolleyAttack2; they expire against effectSheet.lifetime
     * rather than a per-particle limit.
     */
    private ObjectList effects;

    private void updateShotAttack2()
    {
        // Exact equality fires the single shot only on the call where phase is 10, aimed along the
        // offset from the aim point (aimX, aimY) to target's origin.
        if(phase == 10 && !isSideReady(2))
        {
            Projectile projectile;
            projectiles.add(projectile = launchProjectile(target.x - aimX, target.y - aimY, new Projectile()));
        }
        // After a removal k steps back, so if the list closes the gap, the element that moves into
        // slot k is not skipped.
        for(int k = 0; k < projectiles.size(); k++)
        {
            Projectile projectile;
            (projectile = (Projectile)projectiles.get(k)).update();
            if(projectile.age >= projectile.lifetime)
            {
                projectiles.remove(projectile);
                k--;
            }
        }

        // Waiting for an empty list means a shot still in flight delays endAttack past endPhase.
        // The effects sit at the target's mid-height, e.g. y 200 and height 60 give 170.
        if(phase >= endPhase && projectiles.size() == 0)
        {
            if(!isSideReady(2))
            {
                effectPlayer.spawn((short)8, 0, target.x, target.y - target.height / 2, facing, viewport);
                effectPlayer.spawn((short)93, 1, target.x, target.y - target.height / 2, facing, viewport);
            }
            endAttack();
        }
    }

    private void updateSweepAttack()
    {
        // the player stays locked while the sweep is running
        if(phase >= 2 && phase <= 16)
        {
            // Within phases 2 to 16 the lock is cleared unless isSideReady(1) holds; outside that
            // window, e.g. at phase 1 or 17, it is set on every call.
            if(!isSideReady(1))
                player.inputLocked = false;
        } else
        {
            player.inputLocked = true;
        }
        // Same launch-and-drain pattern as updateShotAttack2, with the shot fired at phase 14
        // instead of 10.
        if(phase == 14 && !isSideReady(2))
        {
            Projectile projectile;
            projectiles.add(projectile = launchProjectile(target.x - aimX, target.y - aimY, new Projectile()));
        }
        for(int k = 0; k < projectiles.size(); k++)
        {
            Projectile projectile;
            (projectile = (Projectile)projectiles.get(k)).update();
            if(projectile.age >= projectile.lifetime)
            {
                projectiles.remove(projectile);
                k--;
            }
        }

        if(phase >= endPhase && projectiles.size() == 0)
        {
            if(!isSideReady(2))
            {
                effectPlayer.spawn((short)41, 0, target.x, target.y - target.height / 2, facing, viewport);
                effectPlayer.spawn((short)8, 0, target.x, target.y - target.height / 2, facing, viewport);
            }
            endAttack();
        }
    }

    private void updateBurstAttack()
    {
        if(phase >= 2 && phase <= 16)
        {
            if(!isSideReady(1))
                player.inputLocked = false;
        } else
        {
            player.inputLocked = true;
        }
        // From phase 24 to 34, on calls where MathUtil.nextInt(4) is non-zero, MathUtil.range(1,
        // 3) effects are scattered right of target.x by MathUtil.randomBetween(0, 25), 10 above
        // its base.
        if(phase >= 24 && phase <= 34 && !isSideReady(2) && MathUtil.nextInt(4) != 0)
        {
            int i = MathUtil.range(1, 3);
            for(int k = 0; k < i; k++)
                effectPlayer.spawn((short)90, 1, MathUtil.randomBetween(0, 25) + target.x, target.y - 10, facing, viewport);

        }
        // Pruning runs before the launch below, so a shot added on this call is first updated on
        // the next one.
        for(int l = 0; l < projectiles.size(); l++)
        {
            Projectile projectile1;
            (projectile1 = (Projectile)projectiles.get(l)).update();
            if(projectile1.age >= projectile1.lifetime)
            {
                projectiles.remove(projectile1);
                l--;
            }
        }

        // These two shots aim 60 above target's origin, are marked variant 1, and pass extra
        // points to launchProjectile: aimX at the player's mid-height, and a point 70 above the
        // target.
        if((phase == 10 || phase == 16) && !isSideReady(3))
        {
            Projectile projectile1;
            (projectile1 = launchProjectile(target.x - aimX, target.y - 60 - aimY, new Projectile(), aimX, player.y - player.height / 2, target.x, target.y - 70)).variant = 1;
            projectiles.add(projectile1);
        }
        if(phase >= endPhase && projectiles.size() == 0)
        {
            if(!isSideReady(2))
            {
                // This ending adds a shake and effect 108 with argument 8 on top of the two impact
                // effects used by the sweep.
                shake(5, 5, 10, true);
                effectPlayer.spawn((short)41, 0, target.x, target.y - target.height / 2, facing, viewport);
                effectPlayer.spawn((short)8, 0, target.x, target.y - target.height / 2, facing, viewport);
                effectPlayer.spawn((short)108, 8, target.x, target.y - target.height / 2, facing, viewport);
            }
            endAttack();
        }
    }

    private void updateVolleyAttack2()
    {
        if(phase == 4)
            shake(5, 5, 10, true);
        // From phase 6 through endPhase, every third phase fires a shot. Stage entries are used
        // first, each resolved by Actor.find and aimed at that actor's mid-height; after that, if
        // extra spawns are not disabled, shots go to random points offset by side.
        if(phase >= 6 && phase <= endPhase)
        {
            // On calls where MathUtil.nextInt(2) is 0, one random value is written to both
            // player.shieldCount and pendingShield, unless isSideReady(1) holds.
            if(!isSideReady(1) && MathUtil.nextInt(2) == 0)
                player.shieldCount = pendingShield = MathUtil.random(2);
            // Since phase starts at 6 here, this fires on phases 6, 9, 12 and so on up to
            // endPhase.
            if(phase % 3 == 0)
                if(spawnIndex < stage.size())
                {
                    SpawnEntry entry = (SpawnEntry)stage.get(spawnIndex);
                    // The index advances even when the entry is null or Actor.find returns null,
                    // so a missing actor only costs that slot's shot.
                    spawnIndex++;
                    Actor actor;
                    if(entry != null && (actor = Actor.find((int)entry.typeId, entry.variant)) != null)
                    {
                        int i = actor.x - aimX;
                        int j = (actor.y - player.height / 2) - aimY;
                        Projectile projectile = new Projectile();
                        // aimY is raised by a random amount for this launch only and put back
                        // right after, so the shared aim point does not drift from shot to shot.
                        int savedAimY = aimY;
                        // jitter the launch height for this shot only
                        aimY += MathUtil.random(15);
                        projectile = launchProjectile(i, j, projectile);
                        aimY = savedAimY;
                        // Mode 1 marks stage-aimed shots, which get impact effects below; attack
                        // 220 keeps a shot alive 5 calls past its lifetime.
                        projectile.mode = 1;
                        projectile.extraLife = 0;
                        if(attack == 220)
                            projectile.extraLife = 5;
                        projectile.variant = spawnIndex % 2;
                        projectiles.add(projectile);
                    }
                } else
                if(!GameConfig.extraSpawnsDisabled)
                {
                    spawnIndex++;
                    // Extra shots aim at side * 140 plus MathUtil.random(20) across and
                    // MathUtil.random(80) down from the aim point. Mode 0 gives them no impact
                    // effects.
                    int i = side * 140 + MathUtil.random(20);
                    int j = MathUtil.random(80);
                    Projectile projectile = new Projectile();
                    int savedAimY = aimY;
                    aimY += MathUtil.random(15);
                    projectile = launchProjectile(i, j, projectile);
                    aimY = savedAimY;
                    projectile.mode = 0;
                    if(attack == 220)
                        projectile.extraLife = 5;
                    projectile.variant = spawnIndex % 2;
                    projectiles.add(projectile);
                }
        }
        // This checks effects, not projectiles. Every projectile update below adds a trail, so the
        // last shot's trail is still listed at the next check, and the attack ends only once all
        // trails have aged out.
        if(phase >= endPhase && effects.size() == 0)
        {
            if(!isSideReady(1))
                player.shieldCount = 0;
            endAttack();
        }
        // age the trail particles and drop the expired ones
        for(int i1 = 0; i1 < effects.size(); i1++)
        {
            Particle particle = (Particle)effects.get(i1);
            particle.age++;
            if(particle.age >= effectSheet.lifetime)
            {
                effects.remove(particle);
                i1--;
            }
        }

        for(int j1 = 0; j1 < projectiles.size(); j1++)
        {
            Projectile projectile1;
            (projectile1 = (Projectile)projectiles.get(j1)).update();
            Particle trail;
            (trail = new Particle(projectile1.x, projectile1.y)).variant = projectile1.variant;
            effects.add(trail);
            // Impact effects fire on the exact call where age equals lifetime. The shot then
            // lingers for extraLife more calls, e.g. lifetime 12 and extraLife 5 give effects at
            // age 12 and removal at 17.
            if(projectile1.age == projectile1.lifetime && projectile1.mode == 1)
            {
                effectPlayer.spawn((short)35, 0, projectile1.x, projectile1.y, facing, viewport);
                effectPlayer.spawn((short)108, 7, projectile1.x, projectile1.y, facing, viewport);
            }
            if(projectile1.age >= projectile1.lifetime + projectile1.extraLife)
            {
                projectiles.remove(projectile1);
                j1--;
            }
        }

    }

    private void updateRoarAttack2()
    {
        // Effects land at random heights within the target's lower three quarters. The height is
        // divided first, so a height of 41 gives 10 * 3 = 30.
        if(target != null && target.height > 0)
        {
            // Phase 0 also counts, so effects come at phases 0, 4, 8 and so on.
            if(phase % 4 == 0)
            {
                if(attack == 14)
                    setAnimation(0, target);
                if(!isSideReady(2))
                {
                    effectPlayer.spawn((short)1, 0, target.x + MathUtil.random(15), target.y - MathUtil.range(0, (target.height / 4) * 3), facing, viewport);
                    effectPlayer.spawn((short)93, 2, target.x + MathUtil.random(15), target.y - MathUtil.range(0, (target.height / 4) * 3), facing, viewport);
                }
                if(attack == 44)
                {
                    setAnimation(1, target);
                    if(!isSideReady(2))
                        effectPlayer.spawn((short)1, 0, target.x + MathUtil.random(15), target.y - MathUtil.range(0, (target.height / 4) * 3), facing, viewport);
                    // The player-side effect sits 25 ahead in the facing direction, raised by lift
                    // and by two thirds of height less 10; e.g. height 45 gives (15 << 1) = 30.
                    int i = 25;
                    if(facing == 0)
                        i = -25;
                    if(!isSideReady(1))
                        effectPlayer.spawn((short)35, 0, player.x + i, (player.y - player.lift - ((player.height / 3) << 1)) + 10, facing, viewport);
                }
            }
        }
        // endAttack does not depend on target, so a null target only skips the effects.
        if(phase >= endPhase)
            endAttack();
    }

    private void updateSlamAttack()
    {
        // The fourth argument of 200 is passed only on the player-anchored spawn at phases 4 and
        // 10.
        if(phase == 4 || phase == 10)
            if(!isSideReady(1))
                effectPlayer.spawn((short)30, 0, player.x, player.y - player.height / 2, 200, facing, viewport);
        // raise the player, hold him in the air, then let him fall back
        if(phase > 0 && phase <= 4 && !isSideReady(1))
            player.lift = phase * 14;
        // The lift climbs 14 per phase to 56 (14, 28, 42, 56), holds 56 through phase 13, then
        // falls 42, 28, 14, 0 over phases 14 to 17.
        if(phase >= 5 && phase <= 13 && !isSideReady(1))
            player.lift = 56;
        if(phase >= 14 && phase <= 17 && !isSideReady(1))
            player.lift = (17 - phase) * 14;
        // At phases 5 and 11, twin effects appear at aimX and 20 ahead, at mid-height minus 10
        // minus the current lift, so they follow the raised player.
        if(phase == 5 || phase == 11)
        {
            int i = 20;
            if(facing == 0)
                i = -20;
            if(!isSideReady(1))
            {
                effectPlayer.spawn((short)16, 0, aimX, (player.y - player.height / 2 - 10) - player.lift, facing, viewport);
                effectPlayer.spawn((short)16, 1, aimX + i, (player.y - player.height / 2 - 10) - player.lift, facing, viewport);
            }
        }
        // One phase after the twin effects, a shake fires along with effect 27 variant 2, drawn
        // with target's image and frame; the byte flag is 2 when the player is left of target,
        // otherwise 0.
        if(!isSideReady(3) && (phase == 6 || phase == 12))
        {
            shake(5, 5, 10, true);
            int j = 0;
            if(player.x < target.x)
                j = 2;
            int k = 18;
            if(facing == 0)
                k = -18;
            effectPlayer.spawn((short)27, 2, player.x + k, (player.y - player.lift) - player.height / 2, target.image, target.frame, (byte)j, viewport);
        }
        if(phase >= endPhase && projectiles.size() == 0)
        {
            // If endPhase comes before 17 the lift is still non-zero here, and this reset puts the
            // player back down.
            if(!isSideReady(1))
                player.lift = 0;
            effectPlayer.spawn((short)1, 0, targetX, targetY, facing, viewport);
            endAttack();
        }
    }

    private void updateStompAttack()
    {
        // Same sequence as the slam without any lift: effect 30 with 300 at phase 1, twin effects
        // at phase 11, and effect 27 variant 0 at phase 12.
        if(phase == 1)
            if(!isSideReady(1))
                effectPlayer.spawn((short)30, 0, player.x, player.y - player.height / 2, 300, facing, viewport);
        if(phase == 11)
        {
            int i = 20;
            if(facing == 0)
                i = -20;
            if(!isSideReady(1))
            {
                effectPlayer.spawn((short)16, 0, aimX, player.y - player.height / 2 - 10, facing, viewport);
                effectPlayer.spawn((short)16, 1, aimX + i, player.y - player.height / 2 - 10, facing, viewport);
            }
        }
        if(!isSideReady(3) && phase == 12)
        {
            int j = 0;
            if(player.x < target.x)
                j = 2;
            int k = 18;
            if(facing == 0)
                k = -18;
            // player.lift is not changed by this routine, so whatever value it holds still offsets
            // the effect.
            effectPlayer.spawn((short)27, 0, player.x + k, (player.y - player.lift) - player.height / 2, target.image, target.frame, (byte)j, viewport);
        }
        if(phase >= endPhase && projectiles.size() == 0)
        {
            effectPlayer.spawn((short)1, 0, targetX, targetY, facing, viewport);
            endAttack();
        }
    }

    private void updateLeapAttack2()
    {
        // Effect 30 is anchored at the player's top (y minus full height) rather than mid-height,
        // with 250 as its extra argument.
        if(phase == 7)
            if(!isSideReady(1))
                effectPlayer.spawn((short)30, 0, player.x, player.y - player.height, 250, facing, viewport);
        if((phase == 4 || phase == 16) && !isSideReady(1))
        {
            int i = 20;
            if(facing == 0)
                i = -20;
            if(!isSideReady(1))
            {
                effectPlayer.spawn((short)16, 0, aimX, player.y - player.height / 2 - 10, facing, viewport);
                effectPlayer.spawn((short)16, 1, aimX + i, player.y - player.height / 2 - 10, facing, viewport);
            }
        }
        // Effect 27 variant 1 follows each twin-effect phase by one, at 5 and 17.
        if(!isSideReady(3) && (phase == 5 || phase == 17))
        {
            int j = 0;
            if(player.x < target.x)
                j = 2;
            int k = 18;
            if(facing == 0)
                k = -18;
            effectPlayer.spawn((short)27, 1, player.x + k, (player.y - player.lift) - player.height / 2, target.image, target.frame, (byte)j, viewport);
        }
        if(phase >= endPhase && projectiles.size() == 0)
        {
            effectPlayer.spawn((short)1, 0, targetX, targetY, facing, viewport);
            endAttack();
        }
    }

    private void updateTauntAttack()
    {
        // Phases 5, 10 and 15 each play an animation on target, two effects at its mid-height and
        // one near the aim point, with offsets of 20, 30 and 20 and variants 1, 2 and 1.
        if(phase == 5)
        {
            int i = 20;
            if(facing == 0)
                i = -20;
            setAnimation(0, target);
            if(!isSideReady(2))
            {
                effectPlayer.spawn((short)10, 0, target.x, target.y - target.height / 2, facing, viewport);
                effectPlayer.spawn((short)93, 0, target.x, target.y - target.height / 2, facing, viewport);
            }
            if(!isSideReady(1))
                effectPlayer.spawn((short)16, 1, aimX + i, (player.y - player.height / 2 - 10) + 5, facing, viewport);
        }
        if(phase == 10)
        {
            int j = 30;
            if(facing == 0)
                j = -30;
            setAnimation(0, target);
            if(!isSideReady(2))
            {
                effectPlayer.spawn((short)10, 0, target.x, target.y - target.height / 2, facing, viewport);
                effectPlayer.spawn((short)93, 0, target.x, target.y - target.height / 2, facing, viewport);
            }
            if(!isSideReady(1))
                effectPlayer.spawn((short)16, 2, aimX + j, (player.y - player.height / 2) + 5, facing, viewport);
        }
        if(phase == 15)
        {
            int k = 20;
            if(facing == 0)
                k = -20;
            setAnimation(1, target);
            if(!isSideReady(2))
            {
                effectPlayer.spawn((short)19, 0, target.x, target.y - target.height / 2, facing, viewport);
                effectPlayer.spawn((short)93, 0, target.x, target.y - target.height / 2, facing, viewport);
            }
            if(!isSideReady(1))
                effectPlayer.spawn((short)16, 1, aimX + k, (player.y - player.height / 2 - 10) + 5, facing, viewport);
        }
        if(phase >= endPhase)
            endAttack();
    }

    private void updateDashAttack()
    {
        // There is no return after endAttack, so on the ending call the velocity code below still
        // runs; e.g. at phase 8 vx becomes 0.
        if(phase >= endPhase || isSideReady(1))
        {
            endAttack();
            // Looping is switched off only when effectPlayer's owner is this player.
            if(player == effectPlayer.owner)
                effectPlayer.setLoop(false);
        }
        // Before phase 7 the player moves at three times speed, negative when facing is 0; e.g.
        // speed 4 gives vx -12 or 12.
        if(phase < 7)
        {
            if(facing == 0)
            {
                player.vx = -player.speed * 3;
            } else
            {
                player.vx = player.speed * 3;
            }
        } else
        {
            player.vx = 0;
        }
        if(phase == 7)
        {
            setAnimation(1, target);
            int i = 20;
            if(facing == 0)
                i = -20;
            effectPlayer.spawn((short)1, 0, target.x + MathUtil.random(15), target.y - MathUtil.range(0, (target.height / 4) * 3), facing, viewport);
            effectPlayer.spawn((short)93, 0, target.x + MathUtil.random(15), target.y - MathUtil.range(0, (target.height / 4) * 3), facing, viewport);
            effectPlayer.spawn((short)0, 0, player.x + i, (player.y - player.height / 2) + 2, facing, viewport);
        }
    }

    private void updateRetreatAttack()
    {
        // Same ending as the dash, but it returns at once, so nothing below runs on that call.
        if(phase >= endPhase || isSideReady(1))
        {
            endAttack();
            if(player == effectPlayer.owner)
                effectPlayer.setLoop(false);
            return;
        }
        if(phase < 6)
        {
            if(facing == 0)
            {
                player.vx = -player.speed * 3;
            } else
            {
                player.vx = player.speed * 3;
            }
            // leave a dust trail every other frame
            if(phase % 2 == 1)
            {
                // Dust drops half a step behind the player, e.g. vx 12 puts it 6 behind player.x;
                // phases 1, 3 and 5 give up to three particles.
                Particle particle = new Particle(player.x - player.vx / 2, player.y);
                projectiles.add(particle);
            }
        } else
        {
            player.vx = 0;
        }
        for(int i = 0; i < projectiles.size(); i++)
        {
            Particle particle = (Particle)projectiles.get(i);
            particle.age++;
            // With integer division a particle is removed once its age reaches 6, since 5 / 2 is 2
            // and 6 / 2 is 3.
            if(particle.age / 2 >= 3)
            {
                projectiles.remove(particle);
                i--;
            }
        }

        if(phase == 6)
        {
            setAnimation(2, target);
            int j = 20;
            if(facing == 0)
                j = -20;
            effectPlayer.spawn((short)8, 0, target.x, target.y - player.height / 2, facing, viewport);
            effectPlayer.spawn((short)0, 0, player.x + j, (player.y - player.height / 2) + 2, facing, viewport);
        }
    }

    private void updateBombardAttack()
    {
        // Unless isSideReady(1) holds, the aim x is set 20 to one side of homeX, left when
        // player.facingLeft is 0.
        if(!isSideReady(1))
            if(player.facingLeft == 0)
                aimX = homeX - 20;
            else
                aimX = homeX + 20;
        // Attacks 55 and 31 start firing at phase 6; the others wait for phase 10, so their first
        // shot is at 12. Shots then come every third phase up to endPhase.
        if(phase > 5 && (attack == 55 || attack == 31 || phase >= 10) && phase % 3 == 0 && phase <= endPhase)
            if(spawnIndex < stage.size())
            {
                SpawnEntry entry = (SpawnEntry)stage.get(spawnIndex);
                spawnIndex++;
                Actor actor;
                if(entry != null && (actor = Actor.find((int)entry.typeId, entry.variant)) != null)
                {
                    // Shots aim at half the actor's height, or at height plus 20 for attacks 56,
                    // 191 and 223; e.g. a height of 40 gives 20 versus 60 above its base.
                    int l = actor.height / 2;
                    if(attack == 56 || attack == 191 || attack == 223)
                        l = actor.height + 20;
                    Projectile projectile;
                    (projectile = launchProjectile(actor.x - aimX, (actor.y - l) - aimY, new Projectile())).target = actor;
                    projectiles.add(projectile);
                }
            } else
            if(attack == 223 && !GameConfig.extraSpawnsDisabled)
            {
                Projectile projectile;
                projectiles.add(projectile = launchProjectile(MathUtil.random(100), -50 + MathUtil.random(60), new Projectile()));
            }
        for(int i = 0; i < projectiles.size(); i++)
        {
            Projectile projectile1;
            (projectile1 = (Projectile)projectiles.get(i)).update();
            if(projectile1.age >= projectile1.lifetime)
            {
                // The impact effect depends on attack. The heavy attacks add a shake and effect
                // 39, variant 0, 1 or 2, drawn 20 above the target's top, or at the shot itself
                // when it has no target.
                if(attack == 31)
                    effectPlayer.spawn((short)38, 0, projectile1.x, projectile1.y, facing, viewport);
                else
                if(attack == 55)
                    effectPlayer.spawn((short)41, 0, projectile1.x, projectile1.y, facing, viewport);
                else
                if(attack == 56 || attack == 191 || attack == 191 || attack == 223)
                {
                    shake(5, 5, 10, true);
                    int j = 0;
                    if(attack == 191)
                        j = 1;
                    else
                    if(attack == 223)
                        j = 2;
                    if(projectile1.target == null)
                        effectPlayer.spawn((short)39, j, projectile1.x, projectile1.y, facing, viewport);
                    else
                        effectPlayer.spawn((short)39, j, projectile1.target.x, (projectile1.target.y - projectile1.target.height) - 20, projectile1.target.image, projectile1.target.frame, (byte)0, viewport);
                }
                // Every impact, whatever the attack, adds effect 93 variant 1 before the shot is
                // removed.
                effectPlayer.spawn((short)93, 1, projectile1.x, projectile1.y, facing, viewport);
                projectiles.remove(projectile1);
                i--;
            }
        }

        // The strict > makes this attack end one phase later than the routines that use >=, and
        // only once the list is empty.
        if(phase > endPhase && projectiles.size() == 0)
            endAttack();
    }

    private void updateSpitAttack()
    {
        if(phase >= endPhase)
        {
            endAttack();
            return;
        }
        // Effects fire at phases 5, 10, 15 and so on, until the return above stops the routine.
        if(phase > 4 && phase % 5 == 0 && !isSideReady(2))
        {
            // Attack 16 plays animation 0 with effect 3, attack 51 plays animation 1 with effect
            // 1, and any other attack gets only the shared effect 93.
            if(attack == 16)
            {
                setAnimation(0, target);
                effectPlayer.spawn((short)3, 0, target.x + MathUtil.random(15), target.y - MathUtil.range(0, (target.height / 4) * 3), facing, viewport);
            } else
            if(attack == 51)
            {
                setAnimation(1, target);
                effectPlayer.spawn((short)1, 0, target.x + MathUtil.random(15), target.y - MathUtil.range(0, (target.height / 4) * 3), facing, viewport);
            }
            effectPlayer.spawn((short)93, 1, target.x + MathUtil.random(15), target.y - MathUtil.range(0, (target.height / 4) * 3), facing, viewport);
        }
    }

    private void updateChaseAttack()
    {
        if(phase < endPhase && !isSideReady(1))
        {
            // Velocity is copied from moveX and moveY on each call. If Config.isBlocked reports
            // the tile at the next position, both are zeroed so the player holds still that call.
            player.vx = moveX;
            player.vy = moveY;
            // stop before walking into a blocked tile
            if(Config.isBlocked(GameConfig.map.tileAt(player.x + player.vx, player.y + player.vy)))
            {
                player.vx = 0;
                player.vy = 0;
            }
            // Returning here means the finishing code runs only on the first call where phase
            // reaches endPhase or isSideReady(1) is true.
            return;
        }
        // The player is released and reset only if isSideReady(1) is false, but endAttack below
        // runs either way.
        if(!isSideReady(1))
        {
            player.vx = 0;
            player.vy = 0;
            player.immobile = false;
            if(player.animator != null)
                player.animator.setState((byte)0);
        }
        int i = 30;
        if(facing == 0)
            i = -30;
        if(!isSideReady(1))
        {
            // Attack 29 plays animation 2 with effect 26, 5 above the player's base; any other
            // attack gets effect 19 at mid-height and animation 1.
            if(attack == 29)
            {
                setAnimation(2, target);
                effectPlayer.spawn((short)26, 0, player.x + i, player.y - 5, facing, viewport);
            } else
            {
                effectPlayer.spawn((short)19, 0, player.x + i, player.y - player.height / 2, facing, viewport);
                setAnimation(1, target);
            }
            effectPlayer.spawn((short)93, 0, player.x + i, player.y - player.height / 2, facing, viewport);
        }
        endAttack();
    }

    private void updateBeamAttack()
    {
        // This check runs before pruning, so when the last shot is removed the attack ends on the
        // following call.
        if(phase >= endPhase && projectiles.size() == 0)
            endAttack();
        for(int i = 0; i < projectiles.size(); i++)
        {
            Projectile projectile;
            (projectile = (Projectile)projectiles.get(i)).update();
            if(projectile.age >= projectile.lifetime)
            {
                if(projectile.variant == 0)
                {
                    // Impacts land at targetX and targetY, jittered by MathUtil.random(20) on each
                    // axis for the first effect.
                    effectPlayer.spawn((short)1, 0, targetX + MathUtil.random(20), targetY + MathUtil.random(20), facing, viewport);
                    effectPlayer.spawn((short)35, 0, targetX, targetY, facing, viewport);
                } else
                if(projectile.variant == 1)
                {
                    effectPlayer.spawn((short)1, 0, targetX + MathUtil.random(20), targetY + MathUtil.random(20), facing, viewport);
                    effectPlayer.spawn((short)35, 0, targetX, targetY, facing, viewport);
                }
                projectiles.remove(projectile);
                i--;
            }
        }

        // The shot launched at phase 3 flies from the aim point to targetX and targetY, with a
        // muzzle effect at the aim point; it is first updated on the next call.
        if(phase == 3)
        {
            Projectile projectile1;
            (projectile1 = launchProjectile(targetX - aimX, targetY - aimY, new Projectile())).variant = 1;
            effectPlayer.spawn((short)1, 0, aimX, aimY, facing, viewport);
            projectiles.add(projectile1);
        }
    }

    private void updateTeleportAttack()
    {
        // && binds tighter than ||, so isSideReady(1) ends the attack at once, whatever the phase
        // or the number of shots.
        if(phase >= endPhase && projectiles.size() == 0 || isSideReady(1))
            endAttack();
        for(int i = 0; i < projectiles.size(); i++)
        {
            Projectile projectile;
            (projectile = (Projectile)projectiles.get(i)).update();
            // Each impact shakes and draws its effects at the shot's own impactX and impactY
            // rather than at a fixed point.
            if(projectile.age >= projectile.lifetime)
            {
                shake(5, 5, 10, true);
                if(projectile.variant == 0)
                {
                    effectPlayer.spawn((short)1, 0, projectile.impactX + MathUtil.random(20), projectile.impactY + MathUtil.random(20), facing, viewport);
                    effectPlayer.spawn((short)35, 0, projectile.impactX, projectile.impactY, facing, viewport);
                } else
                if(projectile.variant == 1)
                {
                    effectPlayer.spawn((short)1, 0, projectile.impactX + MathUtil.random(20), projectile.impactY + MathUtil.random(20), facing, viewport);
                    effectPlayer.spawn((short)35, 0, projectile.impactX, projectile.impactY, facing, viewport);
                }
                projectiles.remove(projectile);
                i--;
            }
        }

        // immobile is set at phases 5 and 15 and cleared at 9 and 19, bracketing the moves at 7
        // and 17.
        if(phase == 5 || phase == 15)
            player.immobile = true;
        // jump away from the original spot
        if(phase == 7)
        {
            // The player moves 10 against side, and down by MathUtil.randomBetween(1, 2) * 20. The
            // aim point is rebuilt at mid-height minus 6 and 30 ahead; e.g. a player at (100, 200)
            // with height 40 and facing 1 gets aim (130, 174).
            player.x -= side * 10;
            player.y += MathUtil.randomBetween(1, 2) * 20;
            aimY = player.y - player.height / 2;
            aimX = player.x;
            aimY -= 6;
            if(facing == 0)
                aimX -= 30;
            else
                aimX += 30;
        }
        if(phase == 9 || phase == 19)
            player.immobile = false;
        // jump back to the saved spot
        if(phase == 17)
        {
            // The aim point is rebuilt the same way after returning to the saved spot.
            player.x = savedX;
            player.y = savedY;
            aimY = player.y - player.height / 2;
            aimX = player.x;
            aimY -= 6;
            if(facing == 0)
                aimX -= 30;
            else
                aimX += 30;
        }
        // Shots fire at phases 3, 10, 13 and 20, launched from 30 ahead of the player at
        // mid-height toward the target's mid-height; the vector passed in is the difference
        // between those two points.
        if((phase == 3 || phase == 10 || phase == 13 || phase == 20 || phase == 13) && !isSideReady(3))
        {
            int i = 30;
            if(facing == 0)
                i = -30;
            Projectile projectile1;
            (projectile1 = launchProjectile(target.x - (player.x + i), target.y - target.height / 2 - (player.y - player.height / 2), new Projectile(), player.x + i, player.y - player.height / 2, target.x, target.y - target.height / 2)).variant = 1;
            effectPlayer.spawn((short)1, 0, aimX, aimY, facing, viewport);
            projectiles.add(projectile1);
        }
    }
}
