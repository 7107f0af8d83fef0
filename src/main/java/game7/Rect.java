package game7;

/**
 * A scroll area: the window x, y, width, height over content that scrolls by offset within
 * 0..maxOffset, vertically or horizontally. A drag in the window scrolls it.
 */
public class Rect {

    public int x;
    public int y;
    public int width;
    public int height;
    public int offset;
    public int minOffset;
    public int maxOffset;
    public boolean vertical;
    private int target;
    private int lastPointer;
    private boolean dragging;

    public Rect(int x, int y, int width, int height, int minOffset, int offset, int maxOffset, boolean vertical) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.minOffset = minOffset;
        this.offset = offset;
        this.target = offset;
        // A maxOffset below minOffset is raised to it, so limit always returns a value within
        // minOffset..maxOffset.
        this.maxOffset = maxOffset < minOffset ? minOffset : maxOffset;
        this.vertical = vertical;
    }

    /** Moves the offset half way to its target each tick. */
    public void update() {
        // A drag sets offset directly, so the easing waits until the drag ends.
        if (dragging) {
            return;
        }
        // Integer halving: from 0 toward target 10 the offset goes 5, 7, 8, 9, then snaps to 10
        // once the step rounds to 0.
        int step = (target - offset) / 2;
        if (step == 0) {
            offset = target;
        } else {
            offset += step;
        }
    }

    /** Scrolls so that the content position pos comes to the middle of the window, within range. */
    public void scrollTo(int pos) {
        // A window 100 long and pos 300 give target 250, then limited to the range.
        target = limit(pos - (vertical ? height : width) / 2);
    }

    public void handleDrag() {
        int pointer = vertical ? Config.pointerY : Config.pointerX;
        if (Config.pointerPressed && Config.isPointerOver(x, y, width, height)) {
            dragging = true;
            lastPointer = pointer;
        } else if (dragging && Config.pointerDown) {
            // The content follows the pointer: moving it 10 pixels down lowers the offset by 10.
            offset = limit(offset - (pointer - lastPointer));
            // The target follows, so the easing does not pull back once the drag ends.
            target = offset;
            lastPointer = pointer;
        } else {
            // Any other state, including a press outside the window, ends the drag.
            dragging = false;
        }
    }

    private int limit(int value) {
        if (value > maxOffset) {
            return maxOffset;
        }
        return value < minOffset ? minOffset : value;
    }
}
