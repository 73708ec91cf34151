/*
 * Checks how DayNightCycle drives a BlendedSprite layer, a light sprite and a ScaledBody as phases
 * change. Every test starts from DAY, which addParts sets after registering the parts. A change to
 * the next phase on the ring sets the layer's frame pair and blends over later updates, quick mode
 * shortens that blend, a jump that skips a phase snaps at once, and a forced phase overrides
 * reported phases until cleared. From the asserted indices, the ring's frames are NIGHT 0, DAWN 1,
 * DAY 2, DUSK 3.
 */
package com.fenlarex.loneriderbase;

import static org.junit.Assert.assertEquals;

import com.fenlarex.engine.BlendedSprite;
import com.fenlarex.engine.Sprite;
import com.fenlarex.engine.daycycle.DayPhase;

import org.junit.Before;
import org.junit.Test;

public class DayNightCycleTest {

    private final DayNightCycle cycle = new DayNightCycle();
    private final BlendedSprite layer = new BlendedSprite("night", "dawn", 10f, 10f, 0f, 0f);
    private final Sprite light = new Sprite("light", 1f, 1f, 0f, 0f, 0f);
    private final ScaledBody body = new ScaledBody("body", 10f, 10f, 0f, 0f);

    private float blend() {
        // blend is private, so it is read through the harness.
        return WallpaperHarness.field(this.layer, "blend");
    }

    @Before
    public void addParts() {
        this.cycle.addLayer(this.layer);
        this.cycle.addUnit(this.light);
        this.cycle.addBody(this.body);
        this.cycle.onPhaseChanged(DayPhase.DAY);
    }

    @Test
    public void theNextPhaseBlendsOverTheTransition() {
        this.cycle.onPhaseChanged(DayPhase.DUSK);
        assertEquals(DayPhase.DUSK, this.cycle.currentPhase);
        assertEquals(2, this.layer.frameIndex);
        assertEquals(3, this.layer.nextFrameIndex);

        // 2.5 units giving 0.25 means a normal blend takes 10 units; 100 units clamps at 1.
        this.cycle.update(2.5f);
        assertEquals(0.25f, this.blend(), 0.0001f);
        this.cycle.update(100f);
        assertEquals(1f, this.blend(), 0.0001f);
    }

    @Test
    public void duskToNightWrapsTheRingAndFadesTheNightIn() {
        this.cycle.onPhaseChanged(DayPhase.DUSK);
        this.cycle.update(100f);
        // Manual mode is what switches the cycle to the quick blend.
        this.cycle.onManualChanged(true);
        this.cycle.onPhaseChanged(DayPhase.NIGHT);
        assertEquals(3, this.layer.frameIndex);
        // DUSK is frame 3 and NIGHT is frame 0, so the pair wraps the end of the ring.
        assertEquals(0, this.layer.nextFrameIndex);

        // Quick mode blends over 2 units: half way, the lights are half on and the body half tinted.
        this.cycle.update(1f);
        assertEquals(0.5f, this.light.alpha, 0.0001f);
        // 0.75 is half way from 1 to the night tint of 0.5 that the jump test asserts.
        assertEquals(0.75f, this.body.tintR, 0.0001f);
    }

    @Test
    public void aJumpSnapsToThePhase() {
        // DAY to NIGHT skips DUSK, so both frames land on NIGHT and the lights are fully on at
        // once.
        this.cycle.onPhaseChanged(DayPhase.NIGHT);
        assertEquals(0, this.layer.frameIndex);
        assertEquals(0, this.layer.nextFrameIndex);
        assertEquals(1f, this.light.alpha, 0.0001f);
        assertEquals(0.5f, this.body.tintG, 0.0001f);
    }

    @Test
    public void aForcedPhaseWinsUntilCleared() {
        this.cycle.forcePhase(DayPhase.DAWN);
        this.cycle.onPhaseChanged(DayPhase.DAY);
        assertEquals(DayPhase.DAWN, this.cycle.currentPhase);
        assertEquals(1, this.layer.frameIndex);

        this.cycle.clearForcedPhase();
        // Once cleared, the reported DAY is taken, and DAWN to DAY is the next step, so it blends
        // from frame 1 to 2.
        this.cycle.onPhaseChanged(DayPhase.DAY);
        assertEquals(DayPhase.DAY, this.cycle.currentPhase);
        assertEquals(1, this.layer.frameIndex);
        assertEquals(2, this.layer.nextFrameIndex);
    }
}
