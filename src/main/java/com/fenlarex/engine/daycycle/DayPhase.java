/*
 * Phases reported by DayCycle; NONE is the value before any phase has been reported.
 */
package com.fenlarex.engine.daycycle;

public enum DayPhase {
    NIGHT,
    DAWN,
    DAY,
    DUSK,
    NONE
}
