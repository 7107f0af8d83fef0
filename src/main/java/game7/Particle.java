package game7;

/** A spark of a stage script: drifts by stepX each update and counts its tick. */
public class Particle {

    public int x;
    public int y;
    public int stepX;
    public int tick;
    public int frame;
    public Actor target;
    public Sprite sprite;

    public Particle() {
    }

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Only x moves, by stepX per call; tick counts the calls.
     */
    public void update() {
        x += stepX;
        tick++;
    }
}
