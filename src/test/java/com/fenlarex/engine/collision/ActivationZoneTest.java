package com.fenlarex.engine.collision;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActivationZoneTest {

    @Test
    public void aZoneContainsOnlyThePointsInsideItsBounds() {
        // A new zone is a zero-sized sprite at the origin, and its bounds are the same.
        ActivationZone zone = new ActivationZone();
        assertTrue(zone.contains(0f, 0f));
        assertFalse(zone.contains(50f, 50f));
    }
}
