/*
 * Runs a fixed array of BaseCanvas scenes, one of them current. init must come first, because
 * every other method does nothing while the array is null. Scene switches are only queued, and
 * render applies them on its next call. render does one of three things per call: re-enter the
 * current scene, perform the queued switch, or, when the frame deadline has passed, update and
 * repaint the current scene. Key events, pause and resume reach only the current scene, and only
 * when no switch is pending.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneManager {
	private BaseCanvas[] slots;
	private int current;
	private int pending;
	private boolean pendingFlag;
	private boolean needsEnter;
	private long timerDeadline;
	int lastKey;

	public SceneManager() {
		this.lastKey = -1;
		this.slots = null;
		this.current = -1;
		this.pending = -1;
		this.pendingFlag = false;
		this.needsEnter = false;
		this.timerDeadline = -1L;
	}

	public void init(int capacity, Object arg) {
		// Only the first call takes effect. It also publishes this manager and the argument
		// through BaseCanvas statics.
		if (this.slots == null) {
			BaseCanvas.sceneManager = this;
			BaseCanvas.initArg = arg;
			this.slots = new BaseCanvas[capacity];
		}
	}

	public void setScene(int index, BaseCanvas canvas, StateFlags flags) {
		// Re-assigning an equal canvas to its slot is ignored. Otherwise the old occupant is
		// destroyed before the new one takes its place, even if it is the current scene.
		if (this.slots != null && canvas != null && index >= 0 && index < this.slots.length && !canvas.equals(this.slots[index])) {
			canvas.slot = index;
			if (this.slots[index] != null) {
				this.slots[index].destroy();
				this.slots[index] = null;
			}
			this.slots[index] = canvas;
			if (flags != null) {
				canvas.flags.copyFrom(flags);
			}
		}
	}

	public void queueSwitch(int target, boolean withEnter) {
		// A later call before the next render overwrites an earlier queued switch.
		this.pending = target;
		this.pendingFlag = withEnter;
	}

	public int getMode() {
		// Gives -1 before init or before the first switch has been applied.
		return (this.slots != null && this.current >= 0) ? this.current : -1;
	}

	void queueSwitchInternal(int target, boolean withEnter) {
		this.pending = target;
		this.pendingFlag = withEnter;
	}

	public void keyPressed(int keyCode) {
		if (this.slots != null && this.pending < 0 && this.current >= 0 && this.slots[this.current] != null) {
			this.lastKey = keyCode;
			// Keys map to bits from code 16 upward. Key code 18 sets bit 2 (value 4) and
			// keyReleased clears the same bit.
			this.slots[this.current].keyMask |= 1 << keyCode - 16;
			this.slots[this.current].keyPressed(keyCode);
		}
	}

	public void keyReleased(int keyCode) {
		if (this.slots != null && this.pending < 0 && this.current >= 0 && this.slots[this.current] != null) {
			int bit = 1 << keyCode - 16;
			this.slots[this.current].keyMask &= ~ bit;
			this.slots[this.current].keyReleased(keyCode);
		}
	}

	public void pauseScene() {
		if (this.slots != null && this.pending < 0 && this.current >= 0 && this.slots[this.current] != null) {
			// The timer is stopped so no update runs while the scene is paused. resume restarts it
			// only if the scene's flags ask.
			this.cancelTimer();
			this.slots[this.current].setPaused(true);
		}
	}

	public void resume() {
		if (this.slots != null && this.pending < 0 && this.current >= 0 && this.slots[this.current] != null) {
			this.slots[this.current].setActive(true);
			if (this.slots[this.current].flags.clearKeysOnEnter) {
				this.slots[this.current].keyMask = 0;
				this.slots[this.current].dirty = true;
			}
			if (this.slots[this.current].flags.startOnResume) {
				this.startTimer();
			}
		}
	}

	public void render(Graphics g) {

		if (this.slots != null) {
			if (this.needsEnter) {
				// Reactivates the current scene the way resume does. It also paints once before
				// starting the timer.
				if (this.pending < 0 && this.current >= 0 && this.slots[this.current] != null) {
					this.slots[this.current].setActive(true);
					
					if (this.slots[this.current].flags.clearKeysOnEnter) {
						this.slots[this.current].keyMask = 0;
						this.slots[this.current].dirty = true;
					}
		
					if (this.slots[this.current].flags.startOnResume) {
						this.slots[this.current].paint(g);
						this.startTimer();
					}	
				}
				this.needsEnter = false;
			} else if (this.pending >= 0) {
				// leave the current scene and enter the queued one
				this.cancelTimer();
				if (this.current >= 0 && this.slots[this.current] != null) {
					if (this.slots[this.current].flags.notifySwitch) {
						this.slots[this.current].setPaused(false);
					}

					if (this.slots[this.current].flags.destroyOnLeave) {
						this.slots[this.current].destroy();
						this.slots[this.current] = null;
					}
				}
				// If the target slot is out of range or empty, current keeps its old value. It may
				// point at a slot just destroyed above.
				if (this.pending < this.slots.length && this.slots[this.pending] != null) {
					this.slots[this.pending].previous = this.current;
					this.current = this.pending;
					if (this.slots[this.pending].flags.clearKeysOnEnter) {
						this.slots[this.pending].keyMask = 0;
						this.slots[this.pending].dirty = true;
					}
					if (this.slots[this.pending].flags.notifySwitch) {
						this.slots[this.pending].setActive(false);
					}
					// Without the flag the new scene is neither painted nor timed until something
					// starts the timer.
					if (this.pendingFlag) {
						this.slots[this.pending].paint(g);
						this.startTimer();
					}
				}
				this.pending = -1;
			} else if (this.current >= 0 && this.timerDeadline >= 0L) {
				long now = System.currentTimeMillis();
				// Comparing the difference rather than the raw times decides whether the deadline
				// has passed. With frameMillis 50 started at 1000, the first tick comes at 1051 or
				// later.
				if (this.timerDeadline - now < 0L) {
					this.slots[this.current].update(g);
					if (this.slots[this.current].flags.repeating) {
						this.slots[this.current].paint(g);
						// The next deadline is counted from this tick, not from the previous
						// deadline, so a late tick pushes all later ones back.
						this.startTimer();
					} else {
						this.cancelTimer();
					}
					if (this.slots[this.current].dirty) {
						this.slots[this.current].refresh();
					}
				}
			} 
		}
	}

	private void startTimer() {
		this.timerDeadline = System.currentTimeMillis() + this.slots[this.current].flags.frameMillis;
	}

	private void cancelTimer() {
		this.timerDeadline = -1L;
	}
}
