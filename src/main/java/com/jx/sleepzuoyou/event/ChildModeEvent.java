package com.jx.sleepzuoyou.event;

/**
 * The child lock was switched on or off: the bed's controls are locked while it is on.
 */
public class ChildModeEvent {
    public boolean isChildModeOpened;

    public ChildModeEvent(boolean isChildModeOpened) {
        this.isChildModeOpened = isChildModeOpened;
    }
}
