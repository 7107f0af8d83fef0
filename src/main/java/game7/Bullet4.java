package game7;

/** A point of a stage script fixed in tenths of a pixel, moved by (stepX, stepY) each update. */
public class Bullet4 {

    public int fixedX;
    public int fixedY;
    public int stepX;
    public int stepY;
    public int tick;
    public int duration;
    public int direction;

    public Bullet4(int fixedX, int fixedY) {
        this.fixedX = fixedX;
        this.fixedY = fixedY;
    }

    /**
     * Steps are in tenths as well: stepX 15 moves one and a half pixels per update.
     */
    public void update() {
        fixedX += stepX;
        fixedY += stepY;
        tick++;
    }
}
