/*
 * Configures this actor for a series of behaviour phases and fires its shots. Each init method
 * swaps the body and secondary animation sheets, moves originX or originY and sets the numeric
 * state, with some choices depending on zoneId, stageId or the items list. spawnShots creates one
 * Enemy shot for each stage spawn point that has a sprite, and the two fire methods aim a single
 * shot at targetX/targetY. initPhaseOne and initPhaseSeven read target.y, so target must be set
 * before either runs.
 */
package game;

import game.com.silvershield.haitacVN.SpriteList;

public final class ActorController extends Actor2 {

    // x/y offset pairs
    private int[][] burstOffsets;

    private Sprite target;

    /**
     * spawnShots only appends here and never clears, so calling it again adds to the shots already
     * held.
     */
    private SpriteList spawnedShots = new SpriteList();

    private void spawnShots() {
        bodySheet = new AnimatedIcon(100, 15, 20);
        originY = Constants.y - 55;
        // Zone 58 replaces the default sheet and raises the origin by 80 instead of 55.
        if (Constants.zoneId == 58) {
            bodySheet = new AnimatedIcon(366, 15, 20);
            originY = Constants.y - 80;
        }
        delay = 20;
        // Spawn points that are null, or that have no sprite at their col/row, are skipped without
        // creating a shot.
        for (int i = 0; i < stage.size(); i++) {
            SpawnPoint point;
            if ((point = (SpawnPoint)stage.get(i)) != null) {
                Sprite sprite;
                if ((sprite = Sprite.at((int) point.col, point.row)) != null) {
                    Enemy shot = new Enemy(originX, originY);
                    // Aims at the sprite's vertical middle, so a sprite at y 100 with height 40 is
                    // aimed at y 80. The offset is measured from originX/originY.
                    spawnEnemyShot(sprite.x - originX, sprite.y - sprite.height / 2 - originY, shot, originX, originY, sprite.x, sprite.y - sprite.height / 2);
                    shot.mode = 0;
                    // The mode stays 0 unless the sprite lies strictly right of originX, so a
                    // sprite exactly at originX keeps 0.
                    if (sprite.x > originX) {
                        shot.mode = 2;
                    }
                    spawnedShots.add(shot);
                }
            }
        }
    }

    private void initPhaseOne() {
        bodySheet = new AnimatedIcon(356, 40, 80);
        secondarySheet = new AnimatedIcon(183, 20, 54);
        // Needs target set before this runs.
        targetY = target.y;
        state = 22;
    }

    private void initPhaseTwo() {
        state = 20;
        originY = Constants.y;
        bodySheet = new AnimatedIcon(200, 54, 70, 40, 52);
        Constants.engaged = true;
        // Only stage 235 changes delay and secondarySheet; on other stages both keep their earlier
        // values.
        if (stageId == 235) {
            delay = 120;
            secondarySheet = new AnimatedIcon(118, 62, 64);
        }
    }

    private void initPhaseThree() {
        bodySheet = new AnimatedIcon(183, 20, 54);
        secondarySheet = new AnimatedIcon(330, 46, 49);
        burstOffsets = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        originY = Constants.y;
        state = 18;
        delay = 24;
    }

    private void initPhaseFour() {
        bodySheet = new AnimatedIcon(118, 62, 64);
        if (stageId == 244) {
            secondarySheet = new AnimatedIcon(138, 62, 64);
        }
        state = 30;
        // Places two effects 10 units either side of originX at half the height. Phase five places
        // the same pair with 400 instead of 600.
        EffectSpawner.spawn((short) 30, 0, originX + 10, Constants.y - Constants.height / 2, 600, effectTarget, effectGroup);
        EffectSpawner.spawn((short) 30, 0, originX - 10, Constants.y - Constants.height / 2, 600, effectTarget, effectGroup);
        originY = Constants.y;
    }

    private void initPhaseFive() {
        bodySheet = new AnimatedIcon(310, 73, 59);
        secondarySheet = new AnimatedIcon(311, 149, 179);
        EffectSpawner.spawn((short) 30, 0, originX + 10, Constants.y - Constants.height / 2, 400, effectTarget, effectGroup);
        EffectSpawner.spawn((short) 30, 0, originX - 10, Constants.y - Constants.height / 2, 400, effectTarget, effectGroup);
        state = 50;
        // When the comparison holds, state 70 replaces 50.
        if (Constants == EffectSpawner.active) {
            state = 70;
        }
    }

    private void initPhaseSix() {
        bodySheet = new AnimatedIcon(274, 23, 74, 3);
        variant = 0;
        // Offsets scale with step. With step 1, timer is 12, the effect sits 20 right of the old
        // originX, and originX ends up 24 left of it because savedX keeps the earlier value.
        timer = step * 12;
        savedX = originX;
        EffectSpawner.spawn((short) 30, 0, originX + step * 20, Constants.y - Constants.height / 2, 400, effectTarget, effectGroup);
        originX = savedX - step * 24;
        state = 20;
        // The first item of kind 2040 picks variant 1 and ends the scan. A null list leaves
        // variant 0.
        if (Constants.items != null) {
            for (int i = 0; i < Constants.items.size(); i++) {
                Item item;
                if ((item = (Item)Constants.items.get(i)).kind == 2040) {
                    secondarySheet = new AnimatedIcon(273, 24, 24, 4);
                    variant = 1;
                    break;
                }
            }
        }
        if (variant == 0) {
            // The variant 0 pattern has 23 entries and the variant 1 pattern has 20. Entries that
            // are not assigned stay 0.
            int[] values = new int[23];
            values[0] = 1;
            values[2] = 1;
            values[4] = 1;
            values[7] = 1;
            values[8] = 1;
            values[9] = 2;
            values[10] = 2;
            values[11] = 2;
            values[12] = 2;
            values[13] = 2;
            values[14] = 2;
            values[15] = 2;
            values[16] = 2;
            values[17] = 2;
            values[18] = 2;
            values[19] = 2;
            values[20] = 2;
            values[21] = 2;
            values[22] = 2;
            pattern = values;
        } else {
            int[] values = new int[20];
            values[0] = 1;
            values[2] = 1;
            values[4] = 1;
            values[7] = 1;
            values[8] = 2;
            values[9] = 2;
            values[10] = 3;
            values[11] = 3;
            values[12] = 4;
            values[13] = 4;
            values[14] = 4;
            values[15] = 4;
            values[16] = 4;
            values[17] = 4;
            values[18] = 4;
            values[19] = 4;
            pattern = values;
        }
        // Only stage 242 adds effect 147, tagged with the chosen variant, at step * 120 right of
        // originX.
        if (stageId == 242) {
            EffectSpawner.spawn((short) 147, (byte) variant, originX + step * 120, Constants.y - Constants.height / 2, 400, effectTarget, effectGroup);
        }
    }

    private void fireAtTarget() {
        bodySheet = new AnimatedIcon(100, 15, 20);
        delay = 20;
        originY = Constants.y - 55;
        // originY is raised by 55 first, so the aim vector runs from that raised point to the
        // stored target.
        aimShot(targetX - originX, targetY - originY, null);
    }

    private void initPhaseSeven() {
        bodySheet = new AnimatedIcon(118, 62, 64, 47, 48);
        // Aims 5 below target.y.
        targetY = target.y + 5;
        mode = 2;
        state = 8;
    }

    private void fireAtPlayer2() {
        delay = 16;
        bodySheet = new AnimatedIcon(213, 15, 15);
        // Unlike fireAtTarget, this leaves originY unchanged and aims from wherever it currently
        // is.
        aimShot(targetX - originX, targetY - originY, null);
    }
}
