/*
 * Spawns particles into a fixed pool at a random rate, moves them each frame and draws the live
 * ones with one texture. The first count slots of the pool hold live particles; slots past count
 * hold dead or unused ones, which are reused when spawning. update spawns from a fractional
 * accumulator, places each new particle through the anchor and applies the continuous modifiers,
 * then advances the live particles and moves expired ones past count. bindResources loads the
 * texture, and draw does nothing until that texture has a GL id.
 */
package com.fenlarex.engine.particles;

import com.fenlarex.engine.SceneObject;
import com.fenlarex.engine.Sprite;
import com.fenlarex.engine.Texture;
import com.fenlarex.engine.TextureManager;
import com.fenlarex.engine.util.MathUtil;
import com.fenlarex.engine.util.Vector2;

import javax.microedition.khronos.opengles.GL10;

public final class Emitter implements SceneObject {

	public final Particle[] particles;
	private final int capacity;
	private final float minRate;
	private final float maxRate;
	private final float particleWidth;
	private final float particleHeight;
	private final float particleSpeed;
	private final Anchor anchor;
	public Texture texture = null;
	private final String textureName;
	private float edgeMargin = 0;
	private int count = 0;
	private float spawnAccumulator = 0;
	private Vector2 spawnPos = new Vector2();
	private float warmupTime = 0;
	private boolean tinted = false;
	private boolean textureMatrix = false;
	private final Modifier[] initModifiers = new Modifier[5];
	private final Modifier[] continuousModifiers = new Modifier[10];
	private final Modifier[] pendingModifiers = new Modifier[10];
	private final Modifier[] spareModifiers = new Modifier[3];
	private int initModifierCount = 0;
	private int continuousCount = 0;
	private int pendingCount = 0;
	private int spareCount = 0;
	private boolean useAnchor = false;
	private boolean portrait = false;
	private float portraitOffsetX = 0;
	private float portraitOffsetY = 0;
	private boolean hasHook = false;
	private ParticleHook hook = null;

	public Emitter (final Anchor anchor, final float particleWidth, final float particleHeight, final float minRate, final float maxRate, final int capacity, final String textureName) {
		// Capacity is at least 1, so the pool is never empty.
		final int cap = Math.max(capacity, 1);
		particles = new Particle[cap];
		this.capacity = cap;
		this.textureName = textureName;

		this.anchor = anchor;
		this.minRate = minRate;
		this.maxRate = maxRate;
		this.particleWidth = particleWidth;
		this.particleHeight = particleHeight;
		this.particleSpeed = 0;

		spawnAccumulator = 0;
	}

	@Override
	public final void initialize () {
		// Warm-up runs fixed steps of 1/30; one unit of warmupTime gives 30 updates.
		if (warmupTime > 0) {
			final float step = 1f / 30f;
			int i = 0;
			final int len = (int) (warmupTime / step);
			while (i < len) {
				update(step);
				i++;
			}
		}
	}

	@Override
	public final void update (final float delta) {
		if (count < capacity) {
			// The rate is per unit of delta: rates of 10..20 with a delta of 0.1 add 1 to 2 to the
			// accumulator.
			spawnAccumulator += MathUtil.randomRange(minRate, maxRate) * delta;

			// Each whole unit spawns one particle and the remainder carries over, so 2.5 spawns
			// two and leaves 0.5; at capacity the units are still used up, so the extra spawns are
			// dropped.
			while (spawnAccumulator > 1) {
				if (count < capacity) {
					Particle p = particles[count];

					// Slots fill only in index order, so a null slot means the pool has never
					// grown that far.
					if (p == null) {
						p = new Particle(particleWidth, particleHeight, particleSpeed, edgeMargin, tinted);
					} else p.reset(edgeMargin);

					p.setTexture(texture);

					anchor.apply(spawnPos);
					p.posX = spawnPos.posX;
					p.posY = spawnPos.posY;

					if (portrait) {
						p.posX += portraitOffsetX;
						p.posY += portraitOffsetY;
					}

					// With useAnchor, positions are stored relative to the anchor, and draw
					// translates by the anchor instead.
					if (useAnchor) {
						p.posX -= anchor.x;
						p.posY -= anchor.y;
					}

					final Modifier[] continuous = continuousModifiers;
					final int continuousLength = continuousCount;
					for (int i = 0; i < continuousLength; i++) {
						continuous[i].apply(p);
					}

					particles[count] = p;
					count++;
				}

				spawnAccumulator = spawnAccumulator - 1;
			}
		}

		final Particle[] particles = this.particles;
		anchor.update();

		// Dead particles are swapped to the end of the live range
		int i = 0;
		while (i < count) {
			final Particle p = particles[i];
			p.update(delta);

			// The dead object stays in the array at slot count, so the spawn branch can reset and
			// reuse it.
			if (!p.active) {
				count--;

				particles[i] = particles[count];
				particles[count] = p;
			}

			i++;
		}
	}

	@Override
	public final void resize (final float width, final float height, final float marginRatio) {
		this.edgeMargin = marginRatio;
		// Only particles that are already live get the new margin; later spawns get edgeMargin
		// through the constructor or reset.
		portrait = (width < height);

		int i = 0;
		final Particle[] particles = this.particles;
		final int len = count;

		while (i < len) {
			final Particle p = particles[i];
			p.setEdgeMargin(marginRatio);
			i++;
		}
	}

	public final void addModifier (final Modifier mod) {
		// Only continuous modifiers are kept, up to 10; any others, and any past the limit, are
		// ignored without error.
		if (mod.isContinuous()) {
			final int length = continuousCount;
			if (length >= continuousModifiers.length) return;
			continuousModifiers[length] = mod;
			continuousCount = length + 1;
		}
	}

	@Override
	public final void bindResources (final TextureManager manager) {
		texture = manager.getTexture(textureName, false, false);
	}

	@Override
	public final void draw (final GL10 gl, final float timeElapsed) {
		if (texture == null || texture.glId == 0 || count <= 0) return;
		if (useAnchor) {
			gl.glPushMatrix();
			gl.glTranslatef(anchor.x, anchor.y, 0);
		}

		Sprite.bindQuadTexture(gl, texture.glId);

		final Particle[] particles = this.particles;
		final int len = count;

		for (int i = 0; i < len; i++) {
			particles[i].drawIfVisible(gl, timeElapsed, useAnchor);
		}

		Sprite.unbindQuad(gl);
		// Restores an opaque white color after drawing the particles.
		gl.glColor4f(1f, 1f, 1f, 1f);

		if (textureMatrix) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}

		if (useAnchor) gl.glPopMatrix();
	}

}
