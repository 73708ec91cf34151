/*
 * Runs a DayCycle in manual mode with a listener that records every event, and checks the order in
 * which the manual flag and the phases are reported.
 */
package com.fenlarex.engine.daycycle;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DayCycleTest {

    @Test
    public void theManualCycleRunsThroughEveryPhase() {
        // Flags and phases share one list, so the assertion checks their order against each other.
        final List<Object> heard = new ArrayList<>();
        DayCycle cycle = new DayCycle(RuntimeEnvironment.getApplication());
        cycle.setListener(new DayCycleListener() {
            @Override
            public void onManualChanged(boolean manual) { heard.add(manual); }

            @Override
            public void onPhaseChanged(DayPhase phase) { heard.add(phase); }
        });

        // The expected list starts with true, so the manual change is reported before any phase.
        cycle.setManual(true);
        cycle.advance(0f);
        cycle.advance(0f);
        // 0.05 of a day per unit: just past dawn, then +0.25 each step.
        cycle.advance(5f);
        cycle.advance(5f);
        cycle.advance(5f);
        // Three steps of a quarter day each go round the ring from DAY through DUSK and NIGHT back
        // to DAWN.
        assertEquals(Arrays.asList(true, DayPhase.DAY, DayPhase.DUSK, DayPhase.NIGHT, DayPhase.DAWN), heard);
        assertEquals(DayPhase.DAWN, cycle.currentPhase());
    }
}
