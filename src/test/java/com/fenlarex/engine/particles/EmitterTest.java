package com.fenlarex.engine.particles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class EmitterTest {

    private static int count(Emitter emitter) {
        return ReflectionHelpers.getField(emitter, "count");
    }

    @Test
    public void spawnsAtTheRateAndReusesDeadParticles() {
        Emitter trees = new Emitter(new StaticAnchor(-125f, 50f), 50f, 50f, 30f, 30f, 2, "foreground_tree");
        trees.addModifier(new AngleModifier(1f, 1f));
        trees.addModifier(new VelocityModifier(100f, 100f));

        // 30 a second for 0.05 s gives 1.5: one spawn, the half carried over.
        trees.update(0.05f);
        assertEquals(1, count(trees));
        Particle first = trees.particles[0];
        assertEquals(-120f, first.posX, 0.0001f);
        assertEquals(1f, first.lifeSpan, 0.0001f);
        trees.update(0.05f);
        assertEquals(2, count(trees));
        Particle second = trees.particles[1];

        // The first dies and is parked behind the live one.
        trees.update(1f);
        assertEquals(1, count(trees));
        assertFalse(first.active);
        assertSame(second, trees.particles[0]);
        assertSame(first, trees.particles[1]);

        // The next spawn takes the parked particle back, reset at the anchor.
        trees.update(1f);
        assertSame(first, trees.particles[0]);
        assertTrue(first.active);
        assertEquals(-125f, first.posX, 0.0001f);
        assertFalse(second.active);
        assertEquals(1, count(trees));
    }
}
