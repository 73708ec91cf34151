package com.fenlarex.loneriderbase;

import com.fenlarex.engine.BlendedSprite;
import com.fenlarex.engine.SceneObject;
import com.fenlarex.engine.Sprite;
import com.fenlarex.engine.TextureManager;
import com.fenlarex.engine.daycycle.DayCycleListener;
import com.fenlarex.engine.daycycle.DayPhase;
import com.fenlarex.engine.util.MathUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * A cyclic scene object that swaps BlendedSprite layers per DayPhase.
 */
public final class DayNightCycle implements DayCycleListener, SceneObject
{
	/** The ordinal of DayPhase.NONE, used as the number of cycling phases. */
	private static final int noneOrdinal = DayPhase.NONE.ordinal();
	
	/** Toggle of "quick mode" transitions. */
	protected boolean quickMode = false;
	
	/** The number of active BlendedSprite objects. */
	protected int layerCount = 0;
	
	/** The number of active Sprite objects. */
	protected int unitCount = 0;
	
	/** The number of active ScaledBody objects. */
	protected int bodyCount = 0;
	
	/** The scale mix factor. */
	protected float mixFactor = 0.5f;
	
	/** The current transition timer. */
	protected float transitionTimer = 0f;
	
	/** The current transition duration. */
	protected float transitionDuration = 10.0f;
	
	/** The forced DayPhase. */
	protected DayPhase forcedPhase = DayPhase.NONE;
	
	/** The current DayPhase. */
	protected DayPhase currentPhase = DayPhase.NONE;

	/** The BlendedSprite objects to be frame swapped. */
	protected final BlendedSprite[] layers = new BlendedSprite[20];
	
	/** The Sprite objects to be alpha faded. */
	protected final Sprite[] units = new Sprite[6];
		
	/** The ScaledBody objects to be scale tinted. */
	protected final ScaledBody[] scaledBodies = new ScaledBody[3];
	
	/**
	 * Sets the BlendedSprite frame indices.
	 * @param frameIndex the frame index.
	 * @param nextFrameIndex the next frame index.
	 */
	private void setLayerStates(int frameIndex, int nextFrameIndex)
	{
		// Only the first layerCount entries are touched.
		final int count = this.layerCount;
		final BlendedSprite[] elements = this.layers;

		for (int i = 0; i < count; i++)
		{
			elements[i].setFrameIndex(frameIndex);
			elements[i].setNextFrameIndex(nextFrameIndex);
		}
	}
	
	/**
	 * Applies a night factor to the scene objects.
	 * @param t the night factor, from 0 to 1.
	 */
	private void updateScene(float t)
	{
		float v;
		int i, count;
		
		count = this.unitCount;
		Sprite[] elements = this.units;
        
		// Unit alpha follows the night factor directly: 0 in the day phases and 1 at NIGHT.
		for (i = 0; i < count; ++i)
        {
        	elements[i].setAlpha(t);
        }
		
		// Body scale falls from 1 at t=0 to mixFactor at t=1. With mixFactor 0.5, t=0.5 gives
		// 0.75.
		v = MathUtil.lerp(1.0f, this.mixFactor, t);
		count = this.bodyCount;
		
		ScaledBody[] scaledElements = this.scaledBodies;		
		for (i = 0; i < count; ++i)
        {
        	scaledElements[i].applyScale(v, v, v);
        }
	}

	/**
	 * Applies a specific DayPhase.
	 * @param phase the DayPhase.
	 */
	private void applyPhase(DayPhase phase)
	{
		this.currentPhase = phase;
		
		// NIGHT uses frame 0 with a night factor of 1. DAWN, DAY and DUSK use frames 1-3 with a
		// factor of 0. Any other phase only sets currentPhase.
		if (phase == DayPhase.NIGHT)
		{
			this.setLayerStates(0, 0);
			this.updateScene(1.0f);
		}
		else if (phase == DayPhase.DAWN)
		{
			this.setLayerStates(1, 1);
			this.updateScene(0.0f);
		}
		else if (phase == DayPhase.DAY)
		{
			this.setLayerStates(2, 2);
			this.updateScene(0.0f);
		}
		else if (phase == DayPhase.DUSK)
		{
			this.setLayerStates(3, 3);
			this.updateScene(0.0f);
		}
	}
	
	@Override
	public final void initialize() { }

	@Override
	public final void update(float timeDelta)
	{
		// Blending is paused while a phase is forced. It stops once the timer reaches 0.
		if (this.forcedPhase == DayPhase.NONE && this.transitionTimer > 0.0f)
		{
			// Clamped at 0 so that lerpValue finishes at exactly 1.
			this.transitionTimer = Math.max(0.0f, this.transitionTimer - timeDelta);
			
			// Runs from 0 to 1 over the transition. E.g. duration 10 with 2.5 left gives 0.75.
			final float lerpValue = 1.0f - this.transitionTimer / this.transitionDuration;			
			final int count = this.layerCount;
			final BlendedSprite[] elements = this.layers;
			
			for (int i = 0; i < count; ++i)
			{
				elements[i].setBlend(lerpValue);
			}
			
			// currentPhase is already the destination, so entering NIGHT fades the night factor up
			// to 1. Entering DAWN fades it down from 1 to 0. Other transitions leave it alone.
			if (this.currentPhase == DayPhase.NIGHT || this.currentPhase == DayPhase.DAWN)
			{
				this.updateScene(this.currentPhase != DayPhase.NIGHT ? 1.0f - lerpValue : lerpValue);
			}
		}
	}
	
	@Override
	public final void bindResources(TextureManager manager) { /* Not used. */ }

	@Override
	public final void draw(GL10 gl, float drift) { /* Not used. */ }

	
	@Override
	public final void resize(float viewWidth, float viewHeight, float xOffset) { /* Not used. */ }

	@Override
	public final void onPhaseChanged(DayPhase newPhase)
	{
		// While a phase is forced, every incoming phase is replaced by it. Once the forced phase
		// is current, nothing changes.
		if (this.forcedPhase != DayPhase.NONE)
		{
			newPhase = this.forcedPhase;
		}
		
		final DayPhase oldPhase = this.currentPhase;
		
		if (newPhase != oldPhase)
		{
			final int newPhaseValue = newPhase.ordinal();
			final int oldPhaseValue = oldPhase.ordinal();
			// Phases before NONE form a ring. E.g. if NONE has ordinal 4, ordinal 3 is followed by
			// 0.
			final int expectedPhase = (oldPhaseValue + 1) % (DayNightCycle.noneOrdinal);
		
			// Leaving NONE, or jumping to anything but the next phase, snaps straight to the new
			// phase with no blend.
			if (oldPhase == DayPhase.NONE || newPhaseValue != expectedPhase)
			{
				this.applyPhase(newPhase);
			}
			else
			{
				// Set before the blend runs, so update() sees the destination phase.
				this.currentPhase = newPhase;
				// Phase ordinals double as frame indices: the layers blend from the old phase's
				// frame to the new one's.
				this.setLayerStates(oldPhaseValue, newPhaseValue);
				// Quick mode blends over 2 time units, otherwise 10. quickMode is read only here,
				// when a transition starts.
				this.transitionDuration = this.quickMode ? 2.0f : 10.0f; 
				this.transitionTimer = this.transitionDuration;
			}
		}
	}
	
	@Override
	public final void onManualChanged(boolean newState)
	{
		// Takes effect only for transitions started after this call.
		this.quickMode = newState;
	}
	
	/**
	 * Adds a BlendedSprite layer.
	 * @param el BlendedSprite.
	 */
	public final void addLayer(BlendedSprite el)
	{
		// Holds at most 20 layers. A 21st add throws ArrayIndexOutOfBoundsException.
		this.layers[this.layerCount++] = el;
	}
	
	/**
	 * Adds Sprite for alpha fade.
	 * @param el Sprite.
	 */
	public final void addUnit(Sprite el)
	{
		// Holds at most 6 units.
		this.units[this.unitCount++] = el;
	}
	
	/**
	 * Adds ScaledBody for color tint.
	 * @param el ScaledBody.
	 */
	public final void addBody(ScaledBody el)
	{
		// Holds at most 3 bodies.
		this.scaledBodies[this.bodyCount++] = el;
	}
	
	/** 
	 * Clears the manual phase. 
	 */
	public final void clearForcedPhase()
	{
		// No phase is reapplied. The scene stays as forced until the next onPhaseChanged.
		this.forcedPhase = DayPhase.NONE;
	}
	
	/**
	 * Sets the manual phase.
	 * @param phase the new DayPhase.
	 */
	public final void forcePhase(DayPhase phase)
	{
		this.forcedPhase = phase;
		// Applied immediately with no blend. Later onPhaseChanged calls keep substituting this
		// phase until it is cleared.
		this.applyPhase(phase);
	}

	/**
     * Creates a new DayNightCycle.
     */
	public DayNightCycle() { }
}
