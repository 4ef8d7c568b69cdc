package com.jx.sleepzuoyou.event;

/**
 * The speech synthesizer finished (isChange true) or was released.
 */
public class TtsEndEvent {
    public boolean isChange;
}
