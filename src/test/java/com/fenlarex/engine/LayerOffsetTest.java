/*
 * Checks LayerOffset paired with a DriftModifier on a cloud sprite, in both directions of travel.
 */
package com.fenlarex.engine;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LayerOffsetTest {

    private static MovingSprite cloud(float x, float speed, float start, float end) {
        MovingSprite cloud = new MovingSprite("cloud", 75f, 37.5f, x, 70f, 0f);
        cloud.addModifier(new DriftModifier(speed));
        cloud.addModifier(new LayerOffset(start, end, speed > 0));
        return cloud;
    }

    @Test
    public void aCloudPastItsEndGoesBackToItsStart() {
        // The numbers show the end check sees the position from before that update's drift: 185
        // drifts to 190 unwrapped, then 190 is past 187.5, goes to -87.5 and drifts to -82.5.
        MovingSprite cloud = cloud(185f, 5f, -87.5f, 187.5f);
        cloud.update(1f);
        assertEquals(190f, cloud.posX, 0.0001f);
        cloud.update(1f);
        assertEquals(-82.5f, cloud.posX, 0.0001f);
    }

    @Test
    public void aReversedCloudWrapsTheOtherWay() {
        // Mirrored: -85 drifts to -90, then -90 is below -87.5, goes to 187.5 and drifts to 182.5.
        MovingSprite cloud = cloud(-85f, -5f, 187.5f, -87.5f);
        cloud.update(1f);
        assertEquals(-90f, cloud.posX, 0.0001f);
        cloud.update(1f);
        assertEquals(182.5f, cloud.posX, 0.0001f);
    }
}
