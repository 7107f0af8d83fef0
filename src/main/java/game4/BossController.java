package game4;

public final class BossController extends ActorBase {
    private int[][] frameOffsets = {
            {3, -15, -35}, {4, -25, -32}, {5, -25, -27},
            {0, -30, -20}, {1, -30, -20}, {2, -30, -20}
    };
    private int effectType;
    private int spawnIndex = 0;
    private int interval;
    private int duration;
    private int[][] offsets;
    private int[][] offsets2;
    private int frameLimit = 0;
    private AnimFrame[] emitters;
    private boolean active = false;
    private Actor target;
    private game4.com.silvershield.haitacVN.ObjectList projectiles = new game4.com.silvershield.haitacVN.ObjectList();
    private game4.com.silvershield.haitacVN.ObjectList effects = new game4.com.silvershield.haitacVN.ObjectList();
    private game4.com.silvershield.haitacVN.ObjectList effects2 = new game4.com.silvershield.haitacVN.ObjectList();
    private int cooldown = 0;
    private int burstCounter = 0;

    {
        // Offset table that is built but never stored.
        int[][][] poseOffsets = {
                {{4, -26, -23}, {1, -10, 20}},
                {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}}
        };
    }

    /**
     * When Settings.enabled is false, only bonusTimer is reset and every other field keeps its
     * initializer value. Otherwise the start point is the given coordinates, and parent and target
     * are the same actor.
     */
    public BossController(LevelContext context, Actor target, int startX, int startY, game4.com.silvershield.haitacVN.ObjectList effects2) {
        bonusTimer = 0;
        if (!Settings.enabled) {
            return;
        }
        this.startX = startX;
        this.startY = startY;
        // This replaces the list created at the field's declaration, so effects2 may become null
        // here; the next check covers that case.
        this.effects2 = effects2;
        levelRef = context.levelRef;
        // Aim at the first element, which must be a Shot or the cast fails. With a null or empty
        // list the target falls back to the start point.
        if (this.effects2 != null && this.effects2.size() > 0) {
            Shot shot = (Shot) this.effects2.get(0);
            this.targetX = shot.x;
            this.targetY = shot.y;
        } else {
            this.targetX = startX;
            this.targetY = startY;
        }
        this.targetIndex = -1;
        this.target = target;
        this.engaged = false;
        this.locked = false;
        this.lastIndex = -1;
        this.stageId = context.stageId;
        this.effectType = context.effectType;
        this.speed = context.speed;
        this.difficulty = context.difficulty;
        this.parent = target;
        this.isPlayerSide = true;
        this.phase = 1;
    }

    /**
     * Each early return leaves the object partly set up. For example, an empty spawnList returns
     * before stageId, speed and parent are assigned.
     */
    public BossController(int stageId, int effectType, Actor parent, game4.com.silvershield.haitacVN.ObjectList spawnList) {
        bonusTimer = 0;
        if (!Settings.enabled) {
            return;
        }
        this.targetIndex = -1;
        this.target = null;
        this.effectType = effectType;
        this.engaged = false;
        this.locked = false;
        if (spawnList == null || spawnList.size() == 0) {
            return;
        }
        this.spawnList = spawnList;
        this.lastIndex = -1;
        this.stageId = stageId;
        this.speed = GameConfig.defaultSpeed;
        this.parent = parent;
        SpawnEntry entry;
        // The first spawn entry's x is cast to int before Actor.findAt looks up the target actor
        // at that position.
        if ((entry = (SpawnEntry) this.spawnList.get(0)) != null) {
            this.target = Actor.findAt((int) entry.x, entry.y);
        }
        // Without a target or parent, phase and the start and target coordinates stay unset.
        if (this.target == null || parent == null) {
            return;
        }
        this.isPlayerSide = false;
        // The controller is on the player side only when the parent is Effects.player and
        // Config.gameMode is not 3.
        if (parent == Effects.player && Config.gameMode != 3) {
            this.isPlayerSide = true;
        }
        this.phase = 1;
        this.startX = parent.x;
        // Points are raised by half the actor's height; y 200 with height 40 gives 180.
        this.startY = parent.y - parent.height / 2;
        this.targetX = this.target.x;
        this.targetY = this.target.y - this.target.height / 2;
        // initPath runs, and levelA and levelB are set, only when parent and target differ.
        if (parent != this.target) {
            initPath();
            this.parent.levelA = this.levelRef;
            this.parent.levelB = this.levelRef;
        }
    }

}
