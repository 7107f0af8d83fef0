package game7;

import game7.com.silvershield.haitacVN.Canvas;

/**
 * Base of the game's popups and panels (also written as GameCore and BasePanel in the files):
 * the open popup is updated and painted by the game loop, and its buttons run performAction.
 */
public abstract class Container {

    public void performAction(int action, int value) {
    }

    public abstract void paint(Canvas canvas);

    public abstract void update();

    public void updateKeys() {
    }

    public void updatePointer() {
    }

    public void updateButtons() {
    }

    public void layoutPopup() {
    }
}
