/*
 * Sets up an actor that travels from a spawn point toward a destination, in one of two ways. The
 * first constructor takes explicit coordinates and copies level, damage, speed and gravity from
 * the scene, taking its destination from the first waypoint. The second looks up its target from
 * the first spawn-point entry and aims from the owner's centre to the target's centre. Both
 * constructors reset counters and lists first, then return early when Options.enabled is false.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

public final class ActorController extends Actor2 {
    {
        int[][][] groupOffsets = {
                {{4, -26, -23}, {1, -10, 20}},
                {{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}},
                {{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}},
                {{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}},
        };
    }

    private int[][] offsetTable = {
            {3, -15, -35},
            {4, -25, -32},
            {5, -25, -27},
            {0, -30, -20},
            {1, -30, -20},
            {2, -30, -20},
    };
    private int damage;
    private int frame;
    private int moveX;
    private int moveY;
    private int[][] moveTable;
    private int[][] effectTable;
    private int currentAction;
    private AnimatedIcon[] icons;
    private boolean active;
    private Sprite target;
    private SpriteList pendingList;
    private SpriteList doneList;
    private SpriteList waypoints;
    private int waitTicks;
    private int elapsedTicks;

    public ActorController(Scene scene, Sprite sprite, int x, int y, SpriteList points)
    {
        frame = 0;
        currentAction = 0;
        active = false;

        pendingList = new SpriteList();
        doneList = new SpriteList();
        waypoints = new SpriteList();

        waitTicks = 0;
        elapsedTicks = 0;
        frame = 0;
        state = 0;
        // The resets above run before this check, so even a disabled actor has non-null lists and
        // zeroed counters.
        if(!Options.enabled)
            return;
        spawnX = x;
        spawnY = y;
        waypoints = points;
        palette = scene.palette;
        // With a null or empty waypoint list, the destination equals the spawn point, so there is
        // no distance to travel.
        if(waypoints!= null && waypoints.size() > 0)
        {
            Enemy first = (Enemy)waypoints.get(0);
            destX = first.x;
            destY = first.y;
        } else
        {
            destX = x;
            destY = y;
        }
        selectedIndex = -1;
        target = sprite;
        passable = false;
        visible = false;
        targetIndex = -1;
        level = scene.level;
        damage = scene.damage;
        speed =  scene.speed;
        gravity = scene.gravity;
        // The same sprite becomes both target and owner here.
        owner = sprite;
        spawnFlip=true;
        spawnScale=1;
    }

    public ActorController(int level, int _damage, Sprite exclude, SpriteList spawnPoints)
    {
        frame = 0;
        currentAction = 0;
        active = false;

        pendingList = new SpriteList();
        doneList = new SpriteList();
        waypoints = new SpriteList();

        waitTicks = 0;
        elapsedTicks = 0;
        frame = 0;
        state = 0;

        if(!Options.enabled)
            return;

        selectedIndex = -1;
        target = null;
        damage = _damage;
        passable = false;
        visible = false;
        // Returning here leaves target null and the spawn, destination and speed fields unset.
        if(spawnPoints==null||spawnPoints.size()==0)
            return;
        targets = spawnPoints;
        targetIndex = -1;
        this.level = level;
        speed = Game.defaultSpeed;
        owner = exclude;
        LifeSprite entry;
        // Only the first entry is used; its kind and id drive the sprite lookup.
        if((entry = (LifeSprite)targets.get(0))!=null)
            target = Sprite.find((int) entry.kind, entry.id);
        // If the lookup fails or there is no owner, the constructor stops before any position is
        // set.
        if(target==null || owner==null) return ;
        spawnFlip=false;
        if(owner==  EffectSpawner.mainSprite && Config.mode !=3)
            spawnFlip=true;
        spawnScale=1;
        spawnX = owner.posX;
        // Half the height is subtracted to aim at the sprite's vertical middle; for example, posY
        // 100 and height 40 give 80.
        spawnY = owner.posY - owner.height/2;
        destX = target.posX;
        destY = target.posY- target.height/2;
        // When the owner is its own target, no move is prepared and the palettes stay as they
        // were.
        if(owner != target)
        {
            prepareMove();
            owner.currentPalette = palette;
            owner.savedPalette = palette;
        }
    }

}
