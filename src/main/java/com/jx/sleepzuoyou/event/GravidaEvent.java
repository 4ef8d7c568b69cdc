package com.jx.sleepzuoyou.event;

/**
 * Pregnancy mode was switched on or off: the lift is capped while it is on.
 */
public class GravidaEvent {
    public boolean isGravidaEvent;

    public GravidaEvent(boolean isGravidaEvent) {
        this.isGravidaEvent = isGravidaEvent;
    }
}
