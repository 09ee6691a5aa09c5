package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scene of the SceneManager. The manager enters it with setActive(false) (setActive(true) on a
 * resume), leaves it with setPaused(false) (setPaused(true) on a pause), hands it the keys and
 * has it paint at its frame delay.
 */
public class BaseCanvas {
    static SceneManager sceneManager;
    static Object initArg;

    int slot;
    int previous;
    int keyMask;
    boolean dirty;
    StateFlags flags = new StateFlags();

    // the object SceneManager.init was given: the game state
    public Object getHost() {
        return initArg;
    }

    public void switchState(int target, boolean withEnter) {
        sceneManager.queueSwitchInternal(target, withEnter);
    }

    public void destroy() {
    }

    protected void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void setActive(boolean resumed) {
    }

    public void setPaused(boolean suspended) {
    }

    public void paint(Graphics g) {
    }

    public void update(Graphics g) {
    }

    public void refresh() {
        dirty = false;
    }
}
