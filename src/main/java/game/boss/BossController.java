/*
 * Sets up a boss actor in one of two ways. The first takes a level config, a fixed position and a
 * missile list, and aims at the first missile. The second takes a kind, hit points, a previous
 * enemy and a bullet list, uses the list as its path and spawns a target at the first bullet. Both
 * constructors first fill the same arc table and create empty phase lists. Both then stop early
 * when Settings.enabled is false, leaving the actor at those defaults.
 */
package game.boss;

import game.com.silvershield.haitacVN.ObjectList;

public final class BossController extends Actor {

    /**
     * Six rows of three ints, set identically by both constructors.
     */
    private int[][] arcTable;
    private int hitCount;
    private int frameIndex;
    private int phaseStep;
    private int phaseDelay;
    private int[][] attackFrames;
    private int[][] hitFrames;
    private int phase;
    private Slot[] slots;
    private boolean launched;
    private Enemy target;
    private ObjectList activePhases;
    private ObjectList phaseList;
    private ObjectList pendingPhases;
    private int totalWeight;
    private int maxStateIndex;

    public BossController(LevelConfig cfg, Enemy target,
                          int posX, int posY, ObjectList spawnList) {
        int[][][] rows = new int[4][][];
        rows[0] = new int[][] {
          new int[] {4, -26, -23},
          new int[] {1, -10, 20}
        };
        rows[1] = new int[][] {
          new int[] {3, -15, -43},
          new int[] {1, 5, -26},
          new int[] {3, -28, -4},
          new int[] {4, -28, 10}
        };
        rows[2] = new int[][] {
          new int[] {0, -27, -90},
          new int[] {3, -27, -76},
          new int[] {4, -22, -58},
          new int[] {2, -10, -30},
          new int[] {1, 0, -14}
        };
        rows[3] = new int[][] {
          new int[] {3, -44, -70},
          new int[] {0, -44, -45},
          new int[] {4, -36, -21},
          new int[] {3, -24, 0}
        };
        arcTable = new int[][] {
          new int[] {3, -15, -35},
          new int[] {4, -25, -32},
          new int[] {5, -25, -27},
          new int[] {0, -30, -20},
          new int[] {1, -30, -20},
          new int[] {2, -30, -20}
        };
        // These resets run before the Settings.enabled check, so a disabled controller still has
        // non-null lists and zeroed counters.
        frameIndex = 0;
        phase = 0;
        launched = false;
        activePhases = new ObjectList();
        phaseList = new ObjectList();
        pendingPhases = new ObjectList();
        totalWeight = 0;
        maxStateIndex = 0;
        frameIndex = 0;
        frameCount = 0;
        if (!Settings.enabled) {
            return;
        }
        x = posX;
        y = posY;
        // Replaces the empty list created above with the caller's list, which may be null; the
        // check below guards the read of its first entry.
        pendingPhases = spawnList;
        timer = cfg.startTimer;
        // Aims at the first missile's position, or at the spawn point when the list is null or
        // empty: posX 50, posY 80 gives targetX 50, targetY 80.
        if (pendingPhases != null && pendingPhases.size() > 0) {
            Missile first = (Missile) pendingPhases.get(0);
            targetX = first.x;
            targetY = first.y;
        } else {
            targetX = posX;
            targetY = posY;
        }
        action = -1;
        this.target = target;
        isDead = false;
        hasDrawState = false;
        state = -1;
        kind = cfg.kind;
        hitCount = cfg.hitPoints;
        moveSpeed = cfg.speed;
        attackCooldown = cfg.damage;
        // Here master and target refer to the same Enemy.
        master = target;
        visible = true;
        autoScale = 1;
    }

    public BossController(int kindIn, int hpIn, Enemy prevEnemy,
                          ObjectList spawnList) {
        int[][][] rows = new int[4][][];
        rows[0] = new int[][] {
          new int[] {4, -26, -23},
          new int[] {1, -10, 20}
        };
        rows[1] = new int[][] {
          new int[] {3, -15, -43},
          new int[] {1, 5, -26},
          new int[] {3, -28, -4},
          new int[] {4, -28, 10}
        };
        rows[2] = new int[][] {
          new int[] {0, -27, -90},
          new int[] {3, -27, -76},
          new int[] {4, -22, -58},
          new int[] {2, -10, -30},
          new int[] {1, 0, -14}
        };
        rows[3] = new int[][] {
          new int[] {3, -44, -70},
          new int[] {0, -44, -45},
          new int[] {4, -36, -21},
          new int[] {3, -24, 0}
        };
        arcTable = new int[][] {
          new int[] {3, -15, -35},
          new int[] {4, -25, -32},
          new int[] {5, -25, -27},
          new int[] {0, -30, -20},
          new int[] {1, -30, -20},
          new int[] {2, -30, -20}
        };
        frameIndex = 0;
        phase = 0;
        launched = false;
        activePhases = new ObjectList();
        phaseList = new ObjectList();
        pendingPhases = new ObjectList();
        totalWeight = 0;
        maxStateIndex = 0;
        frameIndex = 0;
        frameCount = 0;
        if (!Settings.enabled) {
            return;
        }

        // Assigns the field, since no parameter has this name, so any earlier target is cleared.
        action = -1;
        target = null;
        hitCount = hpIn;
        isDead = false;
        hasDrawState = false;

        // A null or empty list returns with state, kind, moveSpeed and master left unset.
        if (spawnList == null || spawnList.size() == 0) {
            return;
        }

        pathPoints = spawnList;
        state = -1;
        kind = kindIn;
        moveSpeed = Defaults.speed;
        master = prevEnemy;

        // Path entries are cast to Bullet; a null first entry leaves target null, and the
        // placement block below is skipped.
        Bullet first = (Bullet) pathPoints.get(0);
        if (first != null) {
            this.target = Enemy.createAt((int) first.x, first.y);
        }

        if (target != null && master != null) {
            visible = false;
            // Hidden by default; shown only when the master is Effects2.player and
            // Config.difficulty is not 3.
            if (master == Effects2.player && Config.difficulty != 3) {
                visible = true;
            }
            autoScale = 1;
            x = master.x;
            // Starts at the master's vertical centre: master.y 100 with size 40 gives y 80; the
            // target point is offset the same way.
            y = master.y - (master.size / 2);
            targetX = target.x;
            targetY = target.y - (target.size / 2);
            // When master and target are the same object, no alignment happens and the master's
            // frame markers keep their values; otherwise both markers take the current timer after
            // alignToTarget runs.
            if (master != target) {
                alignToTarget();
                master.spawnFrame = timer;
                master.startFrame = timer;
            }
        }
    }


}
