package game7;

import javax.microedition.lcdui.Image;

import game7.com.silvershield.haitacVN.Canvas;
import game7.com.silvershield.haitacVN.ObjectList;

/**
 * A sheet of equal frames cut from one image, drawn frame by frame.
 */
public class Sprite {

    /** The tomb of a dead player. */
    public static Image tombImage = ImageLoader.load("/interface/tomb.png");

    public Image image;
    public int frameWidth;
    public int frameHeight;

    //// an NPC on the map: its id and type (2 an NPC), what it says and its waiting quest option
    public static ObjectList npcs = new ObjectList();
    public int id;
    public byte type;
    public String speech;
    public Dialog pendingDialog;

    public Sprite(int id, byte type) {
        this.id = id;
        this.type = type;
        npcs.add(this);
    }

    /** The NPC with this id and type, or null. */
    public static Sprite find(int id, byte type) {
        // Linear scan; if two sprites share id and type, the first added wins.
        for (int i = 0; i < npcs.size(); i++) {
            Sprite s = (Sprite) npcs.get(i);
            if (s.id == id && s.type == type) {
                return s;
            }
        }
        return null;
    }

    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Counts rows only: a 40-pixel-high image with 10-pixel frames gives 4, at least 1 once
        // there is an image; a null image or a frameHeight of 0 or less gives 0.
        frameCount = image == null || frameHeight <= 0 ? 0 : Math.max(1, image.getHeight() / frameHeight);
    }

    /** Frames run left to right, then row by row. */
    public void drawFrame(int frame, int x, int y, int transform, int anchor, Canvas canvas) {
        if (image == null) {
            return;
        }
        // A frame wider than the image gives 0 columns, and then nothing is drawn.
        int columns = image.getWidth() / frameWidth;
        if (columns <= 0) {
            return;
        }
        // With 3 columns, frame 4 comes from column 1 of row 1; a frame past the sheet is skipped
        // by Canvas.drawRegion.
        canvas.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
    }
    //// an effect sheet of the stage scripts (StageScript): sheet id, frame size, an optional
    //// drawn size and its row count; the art is missing, so the sheet is a blank image

    public int frameCount = 1;
    public int columns = 1;
    public int rows = 1;
    public int width;
    public int height;
    public int span;

    public Sprite(int sheetId, int frameWidth, int frameHeight) {
        // The drawn size defaults to the frame size, and the rows to 1.
        this(sheetId, frameWidth, frameHeight, frameWidth, frameHeight, 1);
    }

    public Sprite(int sheetId, int frameWidth, int frameHeight, int rows) {
        this(sheetId, frameWidth, frameHeight, frameWidth, frameHeight, rows);
    }

    public Sprite(int sheetId, int frameWidth, int frameHeight, int width, int height) {
        this(sheetId, frameWidth, frameHeight, width, height, 1);
    }

    public Sprite(int sheetId, int frameWidth, int frameHeight, int width, int height, int rows) {
        this.id = sheetId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.width = width;
        this.height = height;
        // span starts equal to the drawn width.
        this.span = width;
        this.rows = rows;
        // The loaded image is measured next, so ImageLoader.load must return an image here.
        this.image = ImageLoader.load("/effect/" + sheetId + ".png");
        // A sheet smaller than one column of frames is replaced by a blank mutable image of that
        // size, so frame regions stay within it.
        if (this.image.getWidth() < frameWidth || this.image.getHeight() < frameHeight * rows) {
            this.image = javax.microedition.lcdui.Image.createImage(Math.max(1, frameWidth), Math.max(1, frameHeight * rows));
        }
        // Math.max keeps a frame width of 0 from dividing by zero; a 96-wide sheet with 32-wide
        // frames and 2 rows gives 3 columns and 6 frames.
        this.columns = Math.max(1, this.image.getWidth() / Math.max(1, frameWidth));
        this.frameCount = this.columns * rows;
    }
}
