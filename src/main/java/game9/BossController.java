/*
 * Builds a boss-driven actor through two constructors that begin with the same reset of counters,
 * lists, delay and a six-row offset table, then stop early unless Startup.ready is set. The first
 * copies kind, action index, speed, mode and layer from a source object and takes its target point
 * from the first queued shot, else from the given coordinates. The second takes its settings from
 * plain arguments, finds its target sprite from the first spawn entry, and places itself at the
 * anchor's middle, aimed at the target's middle. Neither constructor sets started to true.
 */
package game9;

import game9.com.silvershield.haitacVN.EntityList;

public final class BossController extends Actor2 {
    private int alive;
    private int active;
    private int count;
    private int spawnDelay;
    private boolean started;
    private EntityList bullets;
    private EntityList particles;
    private EntityList effects;
    private AnimFrame[] frames;
    private int actionIndex;
    private int actionStep;
    private int actionMax;
    private int[][] actionList;
    private int[][] bList;
    private int[][] slowBullets;
    private Sprite target;
 
    public BossController(Actor2Source boss,Sprite sprite,int x,int y,EntityList list){
        // these offset tables are built but never stored
        int[][][] offsetSets = new int[4][][];
        offsetSets[0] = new int[][]{{4,-26,-23},{1,-10,20}};
        offsetSets[1] = new int[][]{{3,-15,-43},{1,5,-26},{3,-28,-4},{4,-28,10}};
        offsetSets[2] = new int[][]{{0,-27,-90},{3,-27,-76},{4,-22,-58},{2,-10,-30},{1,0,-14}};
        offsetSets[3] = new int[][]{{3,-44,-70},{0,-44,-45},{4,-36,-21},{3,-24,0}};
        // Each row holds three values; rows 3 to 5 share the pair -30,-20 and differ only in their
        // first value.
        int[][] offsets = new int[6][];
        offsets[0] = new int[]{3,-15,-35};
        offsets[1] = new int[]{4,-25,-32};
        offsets[2] = new int[]{5,-25,-27};
        offsets[3] = new int[]{0,-30,-20};
        offsets[4] = new int[]{1,-30,-20};
        offsets[5] = new int[]{2,-30,-20};
        this.bList = offsets;
        spawnDelay = 0;
        this.alive = 0;
        this.started = false;
        this.particles= new EntityList();
        this.bullets = new EntityList();
        this.effects= new EntityList();
        this.active = 0;
        this.count = 0;
        this.spawnDelay = 0;
        // delay comes from spawnDelay, which is 0 at this point, so both constructors start with a
        // delay of 0.
        this.delay = spawnDelay;
        // When Startup.ready is false the object keeps only the defaults set above, with position,
        // target, kind and anchor left unset.
        if (!Startup.ready) {
            return;
        }
        this.posX = x;
        this.posY = y;
        // This replaces the empty list made above with the caller's list, so both refer to the
        // same list object.
        this.effects = list;
        this.layer = boss.layer;
        // the first queued shot gives the target position, else the start position is used
        if (this.effects != null && this.effects.size() > 0) {
            Shot shot = (Shot) this.effects.get(0);
            this.targetX = shot.x;
            this.targetY = shot.y;
        } else {
            this.targetX = x;
            this.targetY = y;
        }
        this.targetIndex = -1;
        this.target = sprite;
        this.paused = false;
        this.finished = false;
        this.lastIndex = -1;
        this.kind = boss.kind;
        this.actionIndex = boss.actionIndex;
        this.speed = boss.speed;
        this.mode = boss.mode;
        // Here anchor and target both point to the given sprite.
        this.anchor = sprite;
        this.flip = true;
        this.scale = 1;
    }

    public BossController(int bossMode, int bossActionMode, Sprite backGameSprite, EntityList fristBossActionListEntityList){
        // these offset tables are built but never stored
        int[][][] offsetSets = new int[4][][];
        offsetSets[0] = new int[][]{{4,-26,-23},{1,-10,20}};
        offsetSets[1] = new int[][]{{3,-15,-43},{1,5,-26},{3,-28,-4},{4,-28,10}};
        offsetSets[2] = new int[][]{{0,-27,-90},{3,-27,-76},{4,-22,-58},{2,-10,-30},{1,0,-14}};
        offsetSets[3] = new int[][]{{3,-44,-70},{0,-44,-45},{4,-36,-21},{3,-24,0}};
        int[][] offsets = new int[6][];
        offsets[0] = new int[]{3,-15,-35};
        offsets[1] = new int[]{4,-25,-32};
        offsets[2] = new int[]{5,-25,-27};
        offsets[3] = new int[]{0,-30,-20};
        offsets[4] = new int[]{1,-30,-20};
        offsets[5] = new int[]{2,-30,-20};
        this.bList = offsets;
        spawnDelay = 0;
        this.alive = 0;
        this.started = false;
        this.particles= new EntityList();
        this.bullets = new EntityList();
        this.effects = new EntityList();
        this.active = 0;
        this.count = 0;
        this.spawnDelay = 0;
        this.delay = spawnDelay;
        if (!Startup.ready) {
            return;
        }
        this.targetIndex = -1;
        this.target = null;
        this.actionIndex = bossActionMode;
        this.paused = false;
        this.finished = false;
        // A null or empty list returns here, leaving spawns, kind, speed and anchor unset.
        if (fristBossActionListEntityList == null || fristBossActionListEntityList.size() == 0) return;
        spawns = fristBossActionListEntityList;
        this.lastIndex = -1;
        this.kind = bossMode;
        speed = GameState2.baseSpeed;
        this.anchor = backGameSprite;
        SpawnEntry spawnEntry;
        // The cast needs the first entry to be a SpawnEntry, otherwise a ClassCastException is
        // thrown; a null first entry leaves target null.
        if((spawnEntry = (SpawnEntry) spawns.get(0)) != null){
            target = Sprite.find((int) spawnEntry.spriteId,spawnEntry.spriteType);
        }
        // Without both a target and an anchor, position and target point are never assigned.
        if (target != null && this.anchor != null) {
            this.flip = false;
            // flip ends up true only when the anchor is EffectSpawner.mainSprite and
            // ViewState.mode is not 3.
            if (this.anchor == EffectSpawner.mainSprite && ViewState.mode != 3) {
                this.flip = true;
            }
            this.scale = 1;
            // start at the anchor's vertical middle, aim at the target's vertical middle
            this.posX = this.anchor.x;
            // Integer division rounds down: an anchor at y=200 with height 50 or 51 gives
            // posY=175.
            this.posY = this.anchor.y - (this.anchor.height / 2);
            this.targetX = this.target.x;
            this.targetY = this.target.y - (this.target.height / 2);
            // When anchor and target are the same sprite, alignment and the layer copy are
            // skipped; otherwise the anchor's layer and baseLayer are both set to this actor's
            // layer after alignToAnchor runs.
            if (this.anchor != this.target) {
                alignToAnchor();
                this.anchor.layer = this.layer;
                this.anchor.baseLayer = this.layer;
            }
        }

    }
}
