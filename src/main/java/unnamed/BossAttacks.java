/*
 * Sets up a boss attack actor in one of two ways: from an AttackInfo with a given start point and
 * an optional path list, or from a source unit and a list of target references. Each constructor
 * resets randX and frame first, then returns at once when Settings.enabled is false. The first
 * constructor copies timing and scale from the AttackInfo. The second aims from the source's
 * center to the target's center, and calls init only when the source and target differ.
 */
package unnamed;

public final class BossAttacks extends Actor {
    private int[][] spawnPos = {{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20},};
    private int state;
    private int randX = 0;
    private int randY;
    private int tick;
    private int[][] randoms;
    private int[][] patterns;
    private int pointer = 0;
    private Vec2[] targets;
    private boolean projectilesLaunched = false;
    private Unit target;
    private com.silvershield.haitacVN.ObjectList projectiles = new com.silvershield.haitacVN.ObjectList();
    private com.silvershield.haitacVN.ObjectList bullets = new com.silvershield.haitacVN.ObjectList();
    private com.silvershield.haitacVN.ObjectList effects = new com.silvershield.haitacVN.ObjectList();
    private int bulletsSpawned = 0;
    private int spawnDelayTimer = 0;

    public BossAttacks(AttackInfo info, Unit target, int x, int y, com.silvershield.haitacVN.ObjectList effects) {
        int[][][] attackPatterns = {
                {{4, -26, -23}, {1, -10, 20},},
                {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10},},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14},},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0},},
        };
        this.randX = 0;
        this.frame = 0;
        // When disabled, position, destination, state and target keep their default values.
        if (!Settings.enabled) return;

        this.x = x;
        this.y = y;
        this.effects = effects;
        this.clock = info.clock;

        // The first path point, if any, is the destination
        if (this.effects != null && this.effects.size() > 0) {
            // The cast expects the first entry to be a Projectile; any other type throws
            // ClassCastException.
            Projectile vec = (Projectile) this.effects.get(0);
            this.destX = vec.x;
            this.destY = vec.y;
        } else {
            // With no path entries the destination is the start point, so x=10, y=5 gives a
            // destination of (10, 5).
            this.destX = x;
            this.destY = y;
        }

        this.lockSlot = -1;
        this.target = target;
        this.hitTarget = false;
        this.hitPlayer = false;
        this.lockIndex = -1;
        this.speedScale = info.speedScale;
        this.state = info.attackPhase;
        this.gameSpeed = info.gameSpeed;
        this.tileSize = info.tileSize;
        // Here the parent is the target itself, unlike the second constructor, which uses the
        // source unit.
        this.parent = target;
        this.instant = true;
        this.level = 1;
    }

    public BossAttacks(int speedScale, int state, Unit source, com.silvershield.haitacVN.ObjectList targetList) {
        int[][][] attackPatterns = {
                {{4, -26, -23}, {1, -10, 20},},
                {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10},},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14},},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0},},
        };
        this.randX = 0;
        this.frame = 0;
        if (!Settings.enabled) return;

        this.lockSlot = -1;
        this.target = null;
        this.state = state;
        this.hitTarget = false;
        this.hitPlayer = false;

        // A null or empty list returns here, before targetList, speedScale, gameSpeed or parent
        // are set, so target stays null.
        if (targetList == null || targetList.size() == 0) return;

        this.targetList = targetList;
        this.lockIndex = -1;
        this.speedScale = speedScale;
        this.gameSpeed = Config.speed;
        this.parent = source;

        EntityRef p;
        // Only the first list entry is read; if it is null, target stays null and the next check
        // returns.
        if ((p = (EntityRef) this.targetList.get(0)) != null) {
            this.target = Unit.spawn((int) p.id, p.type);
        }

        if (this.target == null || this.parent == null) return;

        this.instant = false;
        // instant ends up true only for the player's own attacks outside mode 3.
        if (this.parent == AIdat.playerData && GameState.mode != 3) {
            this.instant = true;
        }
        this.level = 1;
        // Travel from the source's center to the target's center
        this.x = this.parent.x;
        // Integer division halves the height, so y=100 with height 41 starts at 100-20=80.
        this.y = this.parent.y - this.parent.height / 2;
        this.destX = this.target.x;
        this.destY = this.target.y - this.target.height / 2;
        // When a unit targets itself, init is skipped and its clock fields are left unchanged.
        if (this.parent != this.target) {
            this.init();
            // Both prevClock fields receive this actor's clock as it stands after init has run.
            this.parent.prevClock = this.clock;
            this.parent.prevClock2 = this.clock;
        }
    }

}
