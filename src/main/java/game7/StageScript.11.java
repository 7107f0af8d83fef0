package game7;

/**
 * These are per-step attack setups. Each one writes sprites, cooldown, range and position offsets,
 * mostly keyed by kind. Most of them dereference this.state, and several dereference this.target,
 * without a null check, so both must be set before a step runs.
 */
public final class StageScript extends Actor2 {
    private int flip;
    private int[][] offsets;
    private int finalStage;
    private Sprite[] sprites;
    private Actor target;
    private game7.com.silvershield.haitacVN.ObjectList shots;

    private void initStats()
    {
        cooldown=60;

        // Only flip 0 replaces bodySprite. Any other value keeps the current sprite.
        switch ( flip )
        {
            case 0: bodySprite=new Sprite(0, 14, 14); break;
        }

        this.range=8000;

        this.mode=2;
        Actor pl = this.state;
        Actor2 stage = this;

        // initial heading follows the side of the owner
        if ( pl != null )
        {
            // Sides 0 to 3 map to 180, 270, 0 and 90. Any other side leaves angle unchanged.
            switch ( pl.side )
            {
                case 0: stage.angle=180; break;
                case 1: stage.angle=270; break;
                case 2: stage.angle=0; break;
                case 3: stage.angle=90; break;
                default: break;
            }
        }
        else
        {
            stage.angle=0;
        }

        stage.scale=4096;
        stage.velX=0;
        stage.velY=0;
        stage.spin=0;
        // With scale 4096, the shift by 10 leaves exactly four times MathUtil.cos(angle). The same
        // holds for sin.
        stage.stepX=(stage.scale* MathUtil.cos(stage.angle)>>10 );
        stage.stepY=(stage.scale* MathUtil.sin(stage.angle)>>10 );
    }

    private void shootBullet()
    {
        posY -= 6;

        if(this.facing == 0)
        {
            this.posX-=30;

        }
        else
        {
            this.posX+=30;

        }
        this.cooldown= 20;
        this.range=10;

        this.mode=2;
        this.bodySprite=new Sprite(111, 40,30, 40,30);
        // The effect sits half the owner's size plus 3 above state.y.
        Effects2.spawn((short)30,0,this.posX,this.state.y-this.state.size/2-3,300,this.facing,this.layer);

    }

    private void chargeAttack()
    {
        // This gives 6, 9, 12, 15 for counter values 0 to 3. The floor below raises anything under
        // 12, so counts 0 and 1 both give 12.
        this.cooldown= 3*this.counter.value() + 6;
        if(cooldown<12) cooldown=12;
        this.bodySprite=new Sprite(1, 80,40);
        if(this.kind==37) this.altSprite=new Sprite(27, 24,32);
        if(this.facing == 0){
            this.posX-=20;
        }
        else{
            this.posX+=20;
        }
    }

    private void alignToTargetY()
    {
        this.posY=( this.state.y );

        cooldown= 12;
    }

    private void approachTarget()
    {
        this.bodySprite=new Sprite(10, 40,47);

        int dx;
        // There are three distance bands. Beyond 50, the step takes 5 ticks at (|dx|-24)/5 per
        // tick. For example, dx=100 gives velX 15, moving 75 and leaving 25. Between 25 and 50,
        // the speed is fixed at 5 and the tick count is (|dx|-24)/5. For example, dx=40 gives 3
        // ticks and leaves 25. Within 24, it holds still for one tick.
        if ( MathUtil.abs(dx=(this.state.x - this.target.x))>50 )
        {
            cooldown= 5;
            velX=( (( MathUtil.abs(dx) - 24 )) / 5);
        }
        else
            if ( MathUtil.abs(dx)>24 )
        {
            velX= 5;
            cooldown=( (( MathUtil.abs(dx) - 24 )) / 5);
        }
        else
        {
            cooldown= 1;
            velX= 0;
        }
        // velX is never negative before this point. Direction comes from facing, not from the sign
        // of dx, and facing 0 moves toward negative x.
        if(this.facing == 0){
            this.anchorX=(20);
            this.velX=-this.velX;

        }else{

            this.anchorX=(-20);

        }
    }

    private void stunTarget()
    {
        this.bodySprite=new Sprite(10,40,47);
        this.altSprite=new Sprite(11,40,50);

        this.cooldown= 7;
        // The anchor is half the target's size. aimX below moves opposite to the usual muzzle
        // shift: it gains 30 for facing 0.
        this.anchorY=(this.target.size/2);
        // Only this step checks state for null before setting holdFire and playing sound 1.
        if ( state!= null )
        {
            state.holdFire = true;
            if ( state.soundBank != null)
                state.soundBank.play( (byte) 1);
        }
        if(this.facing == 0){
            this.aimX+=30;
        }
        else{
            this.aimX-=30;
        }
    }

    private void fireBurst()
    {
        this.bodySprite=new Sprite(12, 15,15);
        this.range=24;
        this.cooldown= 15;
        this.posY-=6;
        if (this.facing == 0 ){
            this.posX-=20;

        }else{
            this.posX+=20;

        }
        Effects2.spawn((short)30,0,this.posX,this.state.y-this.state.size/2,300,this.facing,this.layer);
    }

    private void castSpell()
    {
        this.bodySprite=new Sprite(196, 15,15);

        this.range=24;
        this.cooldown= 20;
        this.posY-= 6;
        if (this.facing == 0 ){
            this.posX-=20;
        }else{
            this.posX+=20;
        }
    }

    private void fireHoming()
    {
        this.bodySprite=new Sprite(197, 15,10);
        // Facing is copied from the owner before the offsets, so the shift follows the owner's
        // current direction.
        this.facing=(byte)this.state.facing;
        this.range=12;
        this.cooldown=20;
        this.posY-=6;
        if(this.facing == 0){
            this.posX-=20;

        }else{
            this.posX+=20;

        }
        Effects2.spawn((short)30,0,this.posX,this.state.y-this.state.size/2,600,this.facing,this.layer);
    }

    private void chaseTarget()
    {
        this.bodySprite=new Sprite(20, 10,10);
        this.range=24;
        if(this.kind==206){
            this.resetTrail();
            this.bodySprite=new Sprite(305,16,12);
            this.altSprite=new Sprite(304,10,7);
            this.range=16;

        }
        else if(this.kind==207){
            this.resetTrail();
            this.bodySprite=new Sprite(20,10,10);
            this.altSprite=new Sprite(304,10,7);
            this.range=16;
        }
        this.cooldown=5;
        this.posY-=6;
        if(this.facing == 0){
            this.posX-=30;

        }else{
            this.posX+=30;
        }
        // The aim vector is taken after the 30-unit muzzle shift, so it starts from the shifted
        // position.
        int ax = this.aimX-this.posX;
        int ay = this.aimY-this.posY;
        this.aimBullet(ax,ay,null);
        if(this.kind==206){
            // The sub-type for kind 206 follows the aim angle of the shifted vector.
            this.subType=this.subTypeFor( MathUtil.atan2(ax,ay) );
        }
        Effects2.spawn((short)3,0,this.posX,this.posY,this.facing,this.layer);

        // remember the unclamped step count before enforcing the minimum
        finalStage=(this.cooldown);
        if(this.cooldown<5){
            this.cooldown=5;
        }
    }

    private void fireAimed()
    {
        this.bodySprite=new Sprite(53, 9,9);
        this.altSprite=new Sprite(20, 10,10);
        this.range=24;
        this.cooldown=5;
        this.posY-=6;
        if(this.facing == 0){
            this.posX-=30;

        }else{
            this.posX+=30;
        }
        Bullet2 bullet = new Bullet2();
        int ax = this.aimX-this.posX;
        int ay = this.aimY-this.posY;
        bullet=aimBullet(ax,ay,bullet);
        // The bullet is only added to shots after its mode is set.
        bullet.mode=1;
        Effects2.spawn((short)1,0,this.posX,this.posY,this.facing,this.layer);
        shots.add(bullet);
    }

    private void summonWave()
    {
        this.bodySprite=new Sprite(22, 70,50);

        this.altSprite=new Sprite(298,24,24,6);
        this.cooldown= 10;
        if(this.kind==53||this.kind==163){
            this.weaponSprite=new Sprite(27, 24,24);
        }
        this.tint=state.flash;
        this.range=12;
        // posY is lowered before the aim vector is taken, so the shot starts from the lowered
        // position.
        this.posY+=5;
        Bullet2 bt1 = new Bullet2();
        int ax = this.aimX-this.posX;
        int ay = this.aimY-this.posY;
        bt1=aimBullet(ax,ay,bt1);
        bt1.mode=0;
        shots.add(bt1);
    }

    private void fireWideShot()
    {
        this.bodySprite=new Sprite(22, 70,50);

        this.altSprite=new Sprite(298,24,24,6);
        if(this.kind==190||this.kind==222){
            this.altSprite=new Sprite(299,26,26,2);
            if(this.kind==222){
                this.bodySprite=new Sprite(324, 70,50);

                this.effectSprite=new Sprite(326, 26,26,3);
            }
        }
        this.tint=state.flash;
        this.cooldown= 24;
        this.weaponSprite=new Sprite(27, 24,24);
        this.range=12;
        int tx;
        if(this.facing == 0) tx=15;
        else tx=-15;
        Effects2.spawn((short)30,0,this.posX+tx,this.state.y-this.state.size/2,500,this.facing,this.layer);
    }

    private void fireSpread()
    {
        // The anchor keeps the pre-drop y and the x is 20 off the original posX. Both are read
        // before posX and posY move, so reordering these lines changes the anchor.
        this.anchorY=this.posY;
        this.posY+=this.state.size/2;
        this.range=12;
        this.bodySprite=new Sprite(28,46,50,46,50);
        this.altSprite=new Sprite(29,28,30,28,30);
        this.weaponSprite=new Sprite(298,24,24,6);
        this.tint=this.state.flash;

        if(this.facing == 0){
            this.anchorX=(this.posX-20);
        }else{
            this.anchorX=(this.posX+20);
        }
        if(this.facing == 0){
            this.posX-=30;
        }else{
            this.posX+=30;
        }
        if(this.kind==139){
            this.effectSprite=new Sprite(27, 24,24);
            Effects2.spawn((short)30,0,this.posX,this.state.y-this.state.size/2,500,this.facing,this.layer);
        }
        else{
            this.effectSprite=new Sprite(13,24,24);
            Effects2.spawn((short)30,0,this.posX,this.state.y-this.state.size/2,300,this.facing,this.layer);
        }
    }

    private void fireRing()
    {
        // The same ordering as in fireSpread applies. The anchors use the positions from before
        // the shifts.
        this.anchorY=this.posY;
        this.posY+=this.state.size/2;
        this.range=12;
        this.weaponSprite=new Sprite(298,24,24,6);
        this.tint=this.state.flash;

        if(this.facing == 0){
            this.anchorX=(this.posX-20);
        }else{
            this.anchorX=(this.posX+20);
        }
        if(this.facing == 0){
            this.posX-=30;
        }else{
            this.posX+=30;
        }
        this.effectSprite=new Sprite(27,24,24);
        Effects2.spawn((short)30,0,this.posX,this.state.y-this.state.size/2,500,this.facing,this.layer);

        // A fresh three-sprite array replaces any earlier one on every call.
        this.sprites=new Sprite[3];

        this.sprites[0]=new Sprite(25,80,40,60,30);
        this.sprites[1]=new Sprite(24,15,60);
        this.sprites[2]=new Sprite(81,24,24);


    }

    private void selectAttack()
    {
        this.mode=2;
        this.range=16;
        this.cooldown= 16;
        this.bodySprite=new Sprite(31,70,70);
        this.facing=(byte)this.state.facing;

        int c;

        if(this.kind==12){
            this.altSprite=new Sprite(77,64,75,43,50);
            this.weaponSprite=new Sprite(224,22,28);
            this.effectSprite=new Sprite(78,22,28);

            this.cooldown= 24;
            // Kinds 12, 188 and 220 pass 600 to the effect. Every other kind passes 300.
            c=600;
        }
        else if(this.kind==188||this.kind==220){
            this.altSprite=new Sprite(282,64,75);
            if(this.kind==220){
                this.weaponSprite=new Sprite(325,32,31);
                this.auxSprite=new Sprite(224,22,28);
            }
                else this.weaponSprite=new Sprite(224,22,28);
            this.effectSprite=new Sprite(283,22,28);
            this.bodySprite=new Sprite(284,70,70);

            this.cooldown= 24;
            c=600;
        }
        else{
            c=300;
            if(this.kind==49){
                this.altSprite=new Sprite(78,22,28);
                this.weaponSprite=new Sprite(102,35,19);
            }
            else if(this.kind==50){
                this.weaponSprite=new Sprite(103,35,19,35,19);
                this.altSprite=new Sprite(78,22,28);
            }

        }

        // home is recorded before the 16-unit shift. Its y is the owner's y, not posY.
        this.homeX=this.posX;
        this.homeY=this.state.y;

        if(this.facing == 0){
            this.posX-=16;

        }
        else{
            this.posX+=16;

        }
        // (size/3)<<1 is two thirds of the owner's size. For example, size 90 places the effect 60
        // above state.y.
        Effects2.spawn((short)30,0,this.posX,this.state.y-(this.state.size/3<<1),c,this.facing,this.layer);
    }

    private void setCooldownByType()
    {
        this.cooldown= 12;
        if(this.kind==15) this.cooldown=15;
    }

    private void hover()
    {
        this.weaponSprite=new Sprite(71,64,25);

        this.bodySprite=new Sprite(88,32,70);

        this.cooldown= 20;

        this.range=12;
    }

    private void resetPosition()
    {
        this.range=12;

        this.posY=this.state.y+5;
    }

    private void dashToTarget()
    {
        this.bodySprite=new Sprite(8,40,47,40,47);

        this.state.holdFire = true;
        if(this.state.soundBank!=null) this.state.soundBank.play((byte)1);

        this.posX=this.state.x;
        this.posY=this.state.y;
        this.aimX=this.target.x;
        this.aimY=this.target.y;
        this.range=20;

        int angle =  MathUtil.atan2(this.aimX-this.posX,this.aimY-this.posY);

        // aim point 90 units along the direction to the target
        this.aimX=(this.posX + ((90 * MathUtil.cos(angle)) / 1000));
        this.aimY=(this.posY + ((90 * MathUtil.sin(angle)) / 1000));

        // Both deltas are forced nonzero so the length below is never zero. dstep is floored at 1
        // so the two divisions after it cannot divide by zero.
        int deltaX = this.aimX - this.posX;
        int deltaY = this.aimY - this.posY;

        if (deltaY == 0) deltaY = 1;
        if (deltaX == 0) deltaX = 1;
        // The step count is the path length divided by range, which is 20 here. For example,
        // deltas of (90, 1) give a length of about 90. That is 4 steps of 22 on X and 0 on Y, so
        // cooldown becomes 4 and delay 2.
        int dstep = (Actor.hypot(deltaX,deltaY) / this.range);
        if (dstep == 0) dstep = 1;

        int dstepX=deltaX / dstep;
        int dstepY=deltaY / dstep;

        if (( MathUtil.abs(dstepX)>MathUtil.abs(deltaX))) dstepX=deltaX;
        if (( MathUtil.abs(dstepY)>MathUtil.abs(deltaY))) dstepY=deltaY;

        this.velX=dstepX;
        this.velY=dstepY;

        // The motion lasts exactly dstep ticks, and delay is half of that, truncated.
        this.cooldown=dstep;

        if(this.cooldown>0)
            this.delay=((byte)(this.cooldown/2));
    }

    private void grabTarget()
    {
        // Effects are switched on only when this step's owner is the effects owner.
        if ( state == Effects2.owner)
        {
            Effects2.setActive(true);
        }

        this.cooldown=11;

        // The owner is snapped beside the target at speed*21. For example, speed 2 gives 42 units.
        // It goes to the right unless facing is 2.
        if ( !isTargetGone(3) )
        {
            this.state.x = this.target.x + this.state.speed*3*7;
            if(this.facing==2) this.state.x = this.target.x - this.state.speed*3*7;
            this.state.y = this.target.y;
        }

        this.bodySprite=new Sprite(4,20,20);
        this.altSprite=new Sprite(8,40,47,40,47);
    }

    private void scatterShots()
    {
        this.facing=(byte)this.state.facing;
        // Each call adds two bullets. The vertical spread is 25 unless the owner's size exceeds 1,
        // in which case it is half the size. For example, size 60 gives 30.
        for ( int i= 0; i<2; i++ )
        {
            int sprad=25;
            if(this.state.size>1) sprad=this.state.size/2;
            Bullet bullet = new Bullet(this.posX+ MathUtil.randSpread(20),this.posY+ MathUtil.randSpread(sprad));

            shots.add(bullet);
        }

        this.cooldown= 16;

        if(this.facing == 0){
            this.posX-=20;

        }
        else
            this.posX+=20;
        this.altSprite=new Sprite(299,26,26,2);
        this.bodySprite=new Sprite(273,24,24,4);
        this.tint=state.flash;
    }

    private void summonMinions()
    {
        this.cooldown= 20;
        this.range=10;
        this.homeX=this.posX;
        // The shift direction follows state.side, not facing: side 0 moves toward negative x. home
        // is recorded before the shift.
        if(this.state.side==0)
            this.posX-=20;
        else
            this.posX+=20;

        this.tint=state.flash;
        if(this.kind==31){
            this.bodySprite=new Sprite(83,14,14);
            this.altSprite=new Sprite(298,24,24,6);
        }
        else if(this.kind==55||this.kind==56||this.kind==191||this.kind==223){
            this.bodySprite=new Sprite(81,24,24);
            this.altSprite=new Sprite(299,26,26,2);
            this.weaponSprite=new Sprite(27,24,24);
            // For kinds 56, 191 and 223, cooldown is raised to 26 and the large effect is spawned.
            if(this.kind==56||this.kind==191||this.kind==223){
                Effects2.spawn((short)30,0,this.posX,this.state.y-(this.state.size/3<<1),1000,this.facing,this.layer);
                this.cooldown=26;
            }
        }


    }

    private void flashAttack()
    {
        this.cooldown= 16;

        if(this.facing == 0){
            this.posX-=20;

        }else{
            this.posX+=20;

        }
        this.tint=state.flash;
        this.altSprite=new Sprite(298,24,24,6);
        if(this.kind==51) this.bodySprite=new Sprite(299,26,26,2);
    }

    private void throwSideways()
    {
        if(this.facing == 0){
            this.posX-=30;

        }
        else{
            this.posX+=30;

        }
        this.posY-=15;

        this.bodySprite=new Sprite(116,38,53);
        this.altSprite=new Sprite(117,38,22);

        this.cooldown= 10;
        int tx = this.posX;
        if(this.facing==0) tx+=45;
        else tx-=45;
        Effects2.spawn((short)30,0,tx,this.posY-30,300,this.facing,this.layer);
    }

    private void lungeForward()
    {
        if(this.facing == 0){
            this.posX-=26;

        }
        else{
            this.posX+=26;

        }
        this.posY-=15;

        this.bodySprite=new Sprite(116,38,53);

        this.cooldown= 2;
    }

    private void swipeAttack()
    {
        if(this.facing == 0){
            this.posX-=14;

        }
        else{
            this.posX+=14;

        }
        this.posY-=10;
        this.cooldown= 6;
        if(this.kind==73)
            this.bodySprite=new Sprite(115,34,27);
        else
            this.bodySprite=new Sprite(35,34,27);
    }

    private void spitAttack()
    {
        if(this.facing == 0){
            this.posX-=14;
        }
        else{
            this.posX+=14;

        }

        homeX=this.posX;
        homeY=this.posY-10;

        this.range=14;

        this.bodySprite=new Sprite(47,41,14);
        this.altSprite=new Sprite(35,34,27);
        this.aimBullet(this.aimX-this.posX,this.aimY-this.posY,null);
        // subType is drawn from the span of the alt sprite assigned just above, so it must follow
        // that assignment.
        this.subType=MathUtil.randInt(this.altSprite.span);
    }

    private void biteAttack()
    {
        if(this.facing == 0){
            this.posX-=25;
        }
        else{
            this.posX+=25;

        }

        this.range=14;
        this.bodySprite=new Sprite(20,10,10);
        this.aimBullet(this.aimX-this.posX,this.aimY-this.posY,null);
        Effects2.spawn((short)3,0,this.posX,this.posY,this.facing,this.layer);
    }

    private void fireSpell()
    {
        this.range=12;

        if(this.kind==145){
            this.bodySprite=new Sprite(60,15,15);
        }
        else if(this.kind==146){
            this.bodySprite=new Sprite(59,23,23);
        }
        else if(this.kind==147){
            this.bodySprite=new Sprite(20,10,10);
        }
        else if(this.kind==148){
            this.bodySprite=new Sprite(73,20,20);
            // Kind 148 alone also switches mode to 2 and widens range to 14.
            this.mode=2;
            this.range=14;
        }
        else
            this.bodySprite=new Sprite(114,21,14);

        this.aimBullet(this.aimX-this.posX,this.aimY-this.posY,null);
        // Aiming is cleared on the owner after the shot is aimed.
        this.state.aiming = false;
    }

    private void swoop()
    {
        this.cooldown= 44;
        this.range=12;

        this.bodySprite=new Sprite(8,40,47,40,47);
        Effects2.spawn((short)30,0,this.posX,this.posY,300,this.facing,this.layer);
    }

    private void rest()
    {
        this.cooldown= 50;
        this.range=12;
        this.bodySprite=new Sprite(88,32,70);

        this.posY=this.state.y;
    }

    private void prepareCharge()
    {
        this.cooldown= 16;
        // Kinds 183 and 215 get 18 ticks. All others get 16.
        if(kind==183||this.kind==215) this.cooldown= 18;
        this.range=12;
        this.bodySprite=new Sprite(88,32,70);
        if(this.kind==215) this.bodySprite=new Sprite(319,32,70);

        this.posY=this.state.y;
    }

    private void setupGuard()
    {
        // variant stays -1 for every kind except 214, which uses 0.
        this.variant=-1;

        this.cooldown=30;

        if(this.kind==182)
            this.bodySprite=new Sprite(276,90,50);
        else if(this.kind==214){
            this.bodySprite=new Sprite(317,90,50);
            this.variant=0;
        }
        else
            this.bodySprite=new Sprite(1,80,40);

        this.altSprite=new Sprite(27,24,32);
        this.weaponSprite=new Sprite(8,40,47,40,47);

        this.facing=(byte) this.state.facing;
    }

    private void fireVolley()
    {
        if ( state== Effects2.owner )
        {
            Effects2.setActive(true);
        }

        // The owner is placed 30 right of the target, or 30 left when facing is 2. The effect
        // offset below tests facing 0 instead: +15 for facing 0, -15 otherwise.
        if ( !isTargetGone(3) )
        {
            this.state.x = this.target.x + 30;
            if(this.facing==2) this.state.x = this.target.x - 30;
            this.state.y = (this.target.y);
        }
        int off= -15;
        if(this.facing==0) off= 15;
        Effects2.spawn((short)30,0,this.posX+off,this.posY,300,this.facing,this.layer);

        this.bodySprite=new Sprite(4,20,20);
        this.altSprite=new Sprite(8,40,47,40,47);
        this.weaponSprite=new Sprite(11,40,50);
        this.cooldown= 34;
    }

    private void punchAttack()
    {
        if ( state== Effects2.owner )
        {
            Effects2.setActive(true);
        }

        // The owner is placed 30 units from the target as in fireVolley. Facing 2 puts it on the
        // left.
        if ( !isTargetGone(3) )
        {
            this.state.x = this.target.x + 30;
            if(this.facing==2) this.state.x = this.target.x - 30;
            this.state.y = (this.target.y);
        }

        this.bodySprite=new Sprite(4,20,20);
        this.altSprite=new Sprite(8,40,47,40,47);
        this.weaponSprite=new Sprite(11,40,50);
        if(this.kind==213) this.effectSprite=new Sprite(316,44,47);
        this.cooldown= 24;
    }

    private void spinAttack()
    {
        // home moves half as far as the position, 10 against 20. velX follows dir rather than
        // facing.
        if(this.facing == 0){
            this.homeX=this.posX-10;
            this.posX-=20;

        }
        else{
            this.homeX=this.posX+10;
            this.posX+=20;

        }
        this.homeY=this.posY-12;
        this.bodySprite=new Sprite(114,16,13);
        this.altSprite=new Sprite(35,34,27);
        this.cooldown= 6;
        this.velX=3*this.dir;
    }

    private void leapAttack()
    {
        this.cooldown= 5;
        this.bodySprite=new Sprite(120,50,25);
        if(this.kind==143) this.bodySprite=new Sprite(2,53,29);
        if(this.kind==149) this.bodySprite=new Sprite(68,28,44);

        this.mode=1;

        if(this.facing == 0){
            this.posX-=10;

        }
        else{
            this.posX+=10;

        }
        if(this.facing == 0){
            this.velX=-8;
        }
        else{
            this.velX=8;
        }
    }

    private void sideStep()
    {
        this.mode=1;
        if(this.facing == 0){
            this.posX-=10;

        }
        else{
            this.posX+=10;

        }
        if(this.facing == 0){
            // This step sets stepX rather than velX.
            this.stepX = -12;
        }
        else{
            this.stepX= 12;
        }
        this.range=12;
        this.bodySprite=new Sprite(120,50,25);
        if(this.kind==144) this.bodySprite=new Sprite(2,53,29);
        this.aimBullet(this.aimX-this.posX,this.aimY-this.posY,null);

    }

    private void releaseShards()
    {
        this.cooldown=26;
        if(this.kind==227){
            this.bodySprite=new Sprite(317,90,50);
            this.altSprite=new Sprite(334,75,42);
        }
        else{
            this.bodySprite=new Sprite(1,80,40);
            this.altSprite=new Sprite(62,48,34);
        }

        // The owner goes 48 units behind the target against dir. The step's position is then set
        // half the owner's size above state.y.
        if ( !isTargetGone(3) )
        {
            this.state.x = this.target.x - this.dir*48;
            this.state.y = this.target.y;
            this.posX = this.state.x;
            this.posY = this.state.y - this.state.size/2;
        }

        Bullet bt;
        // Each call adds two bullets. Their x speed is dir times 5 plus randInt(2), and y jitter
        // comes from randSpread(2). Life is 6 plus randInt(3). The flag is 0 only when randInt(3)
        // returns 0.
        for(int i=0;i<2;i++){
            bt=new Bullet();
            bt.x=this.posX+this.dir*15;
            bt.y=this.posY;
            bt.vx=this.dir*(5+MathUtil.randInt(2));
            bt.vy=MathUtil.randSpread(2);
            bt.life=6+MathUtil.randInt(3);
            bt.flag=(MathUtil.randInt(3)==0?0:1);
            shots.add(bt);
        }
    }

    private void fireBeamForward()
    {
        int tx=20;
        // Any facing other than 2 places the effect 20 toward positive x.
        if(this.facing==2) tx=-20;

        Effects2.spawn((short)30,0,this.posX+tx,this.posY,300,this.facing,this.layer);
        this.cooldown=8;
    }

    private void raiseShield()
    {
        this.cooldown=5;
        this.bodySprite=new Sprite(186,19,22);
        this.altSprite=new Sprite(187,20,20);
        this.weaponSprite=new Sprite(120,50,25);
        this.range=14;

        int tx=-14;
        // Facing 2 shifts toward positive x. Every other facing shifts toward negative x.
        if(this.facing==2) tx=14;
        this.posX+=tx;
    }

    private void roarAttack()
    {
        this.bodySprite=new Sprite(125,60,44,60,44);
        this.altSprite=new Sprite(126,45,45);
        this.weaponSprite=new Sprite(3,30,50);
        this.effectSprite=new Sprite(128,16,16);
        this.range=24;
        int tx=-14;
        if(this.facing==2) tx=14;
        this.homeX=this.posX+tx;
        this.homeY=this.posY+14;
        this.cooldown=49;
    }

    private void retreatStep()
    {
        this.cooldown=5;
        int tx=-25;
        if(this.facing==2) tx=25;
        this.posX+=tx;
        this.bodySprite=new Sprite(124,27,22);
        this.range=10;
    }

    private void dropDown()
    {
        this.cooldown=8;
        this.bodySprite=new Sprite(120,50,25);
        int tx=-25;
        if(this.facing==2) tx=25;
        this.posX+=tx;
        this.posY+=10;

    }

    private void ramAttack()
    {
        this.bodySprite=new Sprite(45,80,25);
        this.altSprite=new Sprite(8,40,47,40,47);
        this.cooldown=18;
        // holdFire is set here without playing a sound, unlike in dashToTarget.
        this.state.holdFire = true;
        this.aimY=this.target.y;
        this.posY=this.state.y;
    }

    private void backstep()
    {
        this.cooldown=5;
        this.bodySprite=new Sprite(131,20,10);
        this.altSprite=new Sprite(27,12,12);
        this.weaponSprite=new Sprite(120,50,25);
        this.range=14;

        int tx=-14;
        if(this.facing==2) tx=14;
        this.posX+=tx;
    }

    private void pullBack()
    {
        this.bodySprite=new Sprite(120,50,25);
        this.cooldown=27;
        // Here homeX is an offset relative to posX, not an absolute position.
        homeX=-15;
        if(this.facing==2) homeX=15;
        // velX covers a fifth of the gap to the offset point per tick. For example, aimX 100, posX
        // 40 and homeX -15 give (100-25)/5 = 15.
        this.velX=(this.aimX-(this.posX+this.homeX))/5;
    }

    private void reelIn()
    {
        this.bodySprite=new Sprite(130,48,39);
        this.cooldown=12;
        // velX covers a fifth of the gap per tick. For example, aimX 100 and posX 40 give 12.
        this.velX=(this.aimX-this.posX)/5;
    }

    private void sidestepBack()
    {
        this.cooldown=10;
        this.bodySprite=new Sprite(120,50,25);
        int tx=-14;
        if(this.facing==2) tx=14;
        this.posX+=tx;
    }

    private void fallDown()
    {
        this.bodySprite=new Sprite(129,40,80);
        this.altSprite=new Sprite(76,32,70);
        this.aimY=this.target.y;
        this.cooldown=15;
    }

    private void howl()
    {
        this.cooldown=32;
        this.bodySprite=new Sprite(144,37,55);
        // homeX is set as a relative offset of 30 toward facing, as in pullBack.
        homeX=-30;
        if(this.facing==2) homeX=30;
        this.posY-=5;
        Effects2.spawn((short)30,0,this.posX,this.posY,300,this.facing,this.layer);
    }

    private void kick()
    {
        this.range=14;
        this.bodySprite=new Sprite(20,10,10);
        this.cooldown=40;
        this.posY-=5;
        int tx=10;
        if(this.facing==2) tx=-10;
        this.posX+=tx;
        Effects2.spawn((short)30,0,this.posX,this.posY,300,this.facing,this.layer);
    }

    private void shortHop()
    {
        this.range=14;
        this.bodySprite=new Sprite(20,10,10);
        this.cooldown=20;
        this.posY-=5;
        int tx=10;
        if(this.facing==2) tx=-10;
        this.posX+=tx;
    }

    private void morph()
    {
        this.range=14;
        this.bodySprite=new Sprite(81,24,24);
        if(this.kind==150){
            this.bodySprite=new Sprite(83,14,14);
        }
        else if(this.kind==151){
            this.bodySprite=new Sprite(80,30,15);
            this.subType=0;
        }
        else if(this.kind==152){
            this.bodySprite=new Sprite(80,30,15);
            this.subType=1;
        }
        else if(this.kind==153){
            this.bodySprite=new Sprite(80,30,15);
            this.subType=2;
        }
        this.cooldown=24;
        this.posY-=10;
        int tx=10;
        if (this.facing==2) tx=-10;
        // Only kind 113 keeps cooldown 24 and spawns the effect. Every other kind ends at cooldown
        // 8 and range 16.
        if(this.kind==113){
            Effects2.spawn((short)30,0,this.posX,this.posY,600,this.facing,this.layer);
        }
        else{
            this.cooldown=8;
            this.range=16;
        }
        // The shift is chosen above but applied last, after the effect spawn, so the effect uses
        // the unshifted x.
        this.posX+=tx;
    }

    private void fireFan()
    {
        this.cooldown=30;
        this.bodySprite=new Sprite(137,75,65);
        this.offsets=new int[2][];
        this.offsets[0]=new int[2];
        this.offsets[1]=new int[2];
        this.offsets[0][0]=0;
        this.offsets[0][1]=-37;
        this.offsets[1][0]=-28;
        this.offsets[1][1]=-28;
        int tx=25;
        // Only the second offset is mirrored for facing 2. The first lies on x 0, so it needs no
        // mirroring.
        if(this.facing==2) {
            this.offsets[1][0]=28;
            tx=-25;
        }
        Effects2.spawn((short)30,0,this.posX+tx,this.posY,300,this.facing,this.layer);
    }

}
