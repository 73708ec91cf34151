/*
 * Callbacks that DayCycle fires when manual mode is toggled or the phase changes.
 */
package com.fenlarex.engine.daycycle;

public interface DayCycleListener {

	void onManualChanged(boolean manual);

	void onPhaseChanged(DayPhase phase);
	
}
