/*
 * Holds the per-scene timing and lifecycle options that scene setup passes to
 * SceneManager.setScene.
 */
package unnamed;

public class StateFlags {
      public long frameMillis = 10L;
    public boolean repeating = false;
    public boolean notifySwitch = true;
    public boolean startOnResume = true;
    public boolean destroyOnLeave = false;
    public boolean clearKeysOnEnter = true;
    
    /**
     * Copies all six fields from other, which must not be null.
     */
    void copyFrom( StateFlags other ) {
        frameMillis = other.frameMillis;
        repeating = other.repeating;
        notifySwitch = other.notifySwitch;
        startOnResume = other.startOnResume;
        destroyOnLeave = other.destroyOnLeave;
        clearKeysOnEnter = other.clearKeysOnEnter;
    }

   
}
