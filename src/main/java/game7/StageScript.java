package game7;

import game7.com.silvershield.haitacVN.ObjectList;

/**
 * Both constructors reset the same fields first; when Build.enabled is false they stop there and
 * state is never set to -1.
 */
public final class StageScript extends Actor2 {
   private int[][] frameOffsets;
   private int variant;
   private int step;
   private int phase;
   private int tick;
   private int[][] offsets;
   private int[][] offsets2;
   private int finalStage;
   private Sprite[] sprites;
   private boolean active;
   private Actor target;
   private ObjectList shots;
   private ObjectList effects;
   private ObjectList effectList;
   private int elapsed;
   private int comboCount;

   public StageScript(StageContext context, Actor target, int startX, int startY, ObjectList effectList) {
      // Only the last of these tables is kept.
      int[][][] offsetTables = new int[4][][];
      offsetTables[0] = new int[][]{{4, -26, -23}, {1, -10, 20}};
      offsetTables[1] = new int[][]{{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}};
      offsetTables[2] = new int[][]{{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}};
      offsetTables[3] = new int[][]{{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}};
      this.frameOffsets = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.step = 0;
      this.finalStage = 0;
      this.active = false;
      this.shots = new ObjectList();
      this.effects = new ObjectList();
      this.effectList = new ObjectList();
      this.elapsed = 0;
      this.comboCount = 0;
      this.step = 0;
      this.frameIndex = 0;
      if(!Build.enabled) {
         return;
      } else {
         this.startX = startX;
         this.startY = startY;
         // This replaces the empty list made above and may be null.
         this.effectList = effectList;
         this.depth = context.depth;
         // The first entry is cast to Bullet2 and gives the aim point; a null or empty list falls
         // back to the start point.
         if(this.effectList != null && this.effectList.size() > 0) {
            Bullet2 bullet = (Bullet2)this.effectList.get(0);
            this.targetX = bullet.x;
            this.targetY = bullet.y;
         } else {
            this.targetX = startX;
            this.targetY = startY;
         }

         this.state = -1;
         this.target = target;
         this.fading = false;
         this.spawned = false;
         this.cursor = -1;
         this.type = context.type;
         this.variant = context.variant;
         this.power = context.power;
         this.speed = context.speed;
         // In this form the owner and the target are the same actor, and hits are always ignored.
         this.owner = target;
         this.ignoreHit = true;
         this.mode = 1;
      }
   }

   public StageScript(int type, int variant, Actor owner, ObjectList entries) {
      // Only the last of these tables is kept.
      int[][][] offsetTables = new int[4][][];
      offsetTables[0] = new int[][]{{4, -26, -23}, {1, -10, 20}};
      offsetTables[1] = new int[][]{{3, -15, -43}, {1, 5, -26}, {3, -28, -4}, {4, -28, 10}};
      offsetTables[2] = new int[][]{{0, -27, -90}, {3, -27, -76}, {4, -22, -58}, {2, -10, -30}, {1, 0, -14}};
      offsetTables[3] = new int[][]{{3, -44, -70}, {0, -44, -45}, {4, -36, -21}, {3, -24, 0}};
      this.frameOffsets = new int[][]{{3, -15, -35}, {4, -25, -32}, {5, -25, -27}, {0, -30, -20}, {1, -30, -20}, {2, -30, -20}};
      this.step = 0;
      this.finalStage = 0;
      this.active = false;
      this.shots = new ObjectList();
      this.effects = new ObjectList();
      this.effectList = new ObjectList();
      this.elapsed = 0;
      this.comboCount = 0;
      this.step = 0;
      this.frameIndex = 0;
      if(!Build.enabled) {
         return;
      } else {
         this.state = -1;
         this.target = null;
         this.variant = variant;
         this.fading = false;
         this.spawned = false;
         // With null or empty entries, entries, type, power and owner keep their defaults.
         if(entries != null && entries.size() != 0) {
            this.entries = entries;
            this.cursor = -1;
            this.type = type;
            this.power = Config.defaultPower;
            this.owner = owner;
            SpawnEntry first;
            // A null first entry leaves target null, so the setup below is skipped.
            if((first = (SpawnEntry)this.entries.get(0)) != null) {
               this.target = Actor.find((int)first.kind, first.id);
            }

            if(this.target != null && this.owner != null) {
               this.ignoreHit = false;
               // Hits from the player are ignored in every game mode except 3.
               if(this.owner == Effects2.player && Options.gameMode != 3) {
                  this.ignoreHit = true;
               }

               this.mode = 1;
               this.startX = this.owner.posX;
               // Aims at mid-height: posY 100 and height 30 give 85.
               this.startY = this.owner.posY - this.owner.height / 2;
               this.targetX = this.target.posX;
               this.targetY = this.target.posY - this.target.height / 2;
               // Waypoints and the owner's depths are set only when owner and target differ.
               if(this.owner != this.target) {
                  this.waypoints();
                  this.owner.drawDepth = this.depth;
                  this.owner.baseDepth = this.depth;
               }

               return;
            }
         } else {
            return;
         }
      }
   }

}
