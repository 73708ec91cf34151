package com.fenlarex.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * A class that implements a basic color wheel for color selection on the settings page. Input is given by a touch only. 
 * The center circle takes the color of the wheel at the angle of the touch. Upon release, the color select preference 
 * is updated with the color.
 *
 */
final class ColorWheelView extends View {

	/**
	 * A reference to the parent ColorSelectPreference for this view
	 */
	final ColorSelectPreference preference;
	
	/**
	 * Stores the paint state used to draw the gradient
	 */
	private Paint gradientPaint = null;
	
	/**
	 * Stores the paint used to render the selected color region
	 */
	private Paint selectedPaint = null;
	
	/**
	 * When true, a highlight ring is drawn around the selected color.
	 */
	private boolean touched = false;
	
	/**
	 * An array of the base hues used to construct the color wheel view gradient
	 */
	private final int[] hueColors = { 
		0xFFFF0000, 
		0xFFFF00FF, 
		0xFF0000FF, 
		0xFFFFFFFF, 
		0xFF000000, 
		0xFF00FFFF, 
		0xFF00FF00, 
		0xFFFFFF00, 
		0xFFFF0000 
	};
	
	/**
	 * Create a new color wheel view for the associated ColorSelectPreference
	 * @param preference a reference to the parent ColorSelectPreference for this view
	 * @param context the application context
	 * @param color the current color
	 */
	ColorWheelView(ColorSelectPreference preference, Context context, int color) {
		// Call the parent superclass constructor
		super(context);
		
		// Initialize the view state
		this.preference = preference;
		
		// Preallocate the color wheel gradient paint object
		this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The sweep is centered at the origin, matching the canvas translate in onDraw. Red at
		// both ends closes the ring without a seam. Null positions spread the nine colors evenly,
		// one every 45 degrees.
		this.gradientPaint.setShader(new SweepGradient(0f, 0f, this.hueColors, null));
		this.gradientPaint.setStyle(Paint.Style.STROKE);
		// With a 32-pixel stroke inside the 100-pixel outer bound, the ring's centerline radius is
		// 100 - 16 = 84.
		this.gradientPaint.setStrokeWidth(32f);
		
		// Preallocate the selected color wheel rendering paint object
		this.selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The current color fills the center circle. The stroke width only matters when the
		// highlight ring is drawn.
		this.selectedPaint.setColor(color);
		this.selectedPaint.setStrokeWidth(5f);
	}
	
    /**
     * A utility method used to linearly interpolate a single color channel
     * @param a defines the starting point (corresponds to t = 0)
     * @param b defines the end point (corresponds to t = 1)
     * @param t percentage along line (between a and b)
     * @return Returns the blended channel value
     */
    private static int interpolateChannel(int a, int b, float t) {
    	// Example: a=0, b=255, t=0.5 gives round(127.5) + 0 = 128.
    	return Math.round((b - a) * t) + a;
    }
    
	@Override
	protected final void onDraw(Canvas canvas) {
		// Render the color wheel on top of the screen. The base position is translated to the center of the screen 
		// and the ring is rendered along the radius
		int screenWidth = this.getRootView().getWidth();
		// The ring center is shifted left by half the stroke. On a 480-wide root view it sits at x
		// 240 - 16 = 224.
		int xTranslate = screenWidth / 2 - (int) (this.gradientPaint.getStrokeWidth() / 2f);
		// A radius of 84 makes the stroke span 68..100 from the center, which fits the 200-pixel
		// height with the center at y 100.
		float radius = 100f - this.gradientPaint.getStrokeWidth() * 0.5f;
		canvas.translate(xTranslate, 100f);
		canvas.drawOval(new RectF(-radius, -radius, radius, radius), this.gradientPaint);

		// Draw a circle in the center indicating currently selected color
		canvas.drawCircle(0f, 0f, 32f, this.selectedPaint);
		
		// When touched, highlight the selected color by drawing a circle around it
		if (this.touched) {
			// Style and alpha are restored after drawing, so the fill and the color read on
			// ACTION_UP stay as selected. setColor also restores the alpha that setAlpha changed.
			int fillColor = this.selectedPaint.getColor();
			this.selectedPaint.setStyle(Paint.Style.STROKE);
			this.selectedPaint.setAlpha(128);
			canvas.drawCircle(0f, 0f, 32f + this.selectedPaint.getStrokeWidth(), this.selectedPaint);
			this.selectedPaint.setStyle(Paint.Style.FILL);
			this.selectedPaint.setColor(fillColor);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set the screen width to the measured width and the height to some default height
		int screenWidth = this.getRootView().getWidth();
		// The root view reports width 0 before layout, so 250 is used instead. The height is fixed
		// at 200 to hold the 100-pixel outer radius.
		if (screenWidth == 0) {
			screenWidth = 250;
		}
		
		// Set the actual measured width and height of the color wheel
		this.setMeasuredDimension(screenWidth, 200);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// On touch, determine the angle of the touch point relative to the wheel center and assign the color at 
		// that angle to the view; on release, assign the color to the colorValue of the preference. The center is
		// the one onDraw translates to, half the stroke left of the middle.
		float x = event.getX() - (this.getRootView().getWidth() / 2 - (int) (this.gradientPaint.getStrokeWidth() / 2f));
		float y = event.getY() - 100f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Update the color assigned to the color selection
			float angle = (float) ((float) Math.atan2(y, x) / (2 * Math.PI));
			if (angle < 0f) {
				angle = 1f + angle;
			}
			Paint paint = this.selectedPaint;
			int[] hueColors = this.hueColors;
			int color;
			if (angle <= 0f) {
				color = hueColors[0];
			} else if (angle >= 1f) {
				color = hueColors[hueColors.length - 1];
			} else {
				// Example: angle 0.3 gives pos 2.4, so segment 2..3 with s 0.4. Because angle
				// stays below 1, i + 1 stays within the array.
				float pos = angle * (hueColors.length - 1);
				int i = (int) pos;
				float s = pos - i;
				int a = hueColors[i];
				int b = hueColors[i + 1];
				int av = Color.alpha(a);
				int ar = Color.red(a);
				int ag = Color.green(a);
				int ab = Color.blue(a);
				int bv = Color.alpha(b);
				int br = Color.red(b);
				int bg = Color.green(b);
				int bb = Color.blue(b);
				color = Color.argb(interpolateChannel(av, bv, s), interpolateChannel(ar, br, s), interpolateChannel(ag, bg, s), interpolateChannel(ab, bb, s));
			}
			// Dragging changes only the preview paint and rings it. The preference receives the
			// color on ACTION_UP.
			paint.setColor(color);
			this.touched = true;
			
			// Invalidate the color view to prompt the renderer to repaint
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Update the color assignment for the parent ColorSelectPreference upon release
			this.preference.colorValue = this.selectedPaint.getColor();
			this.touched = false;
			this.invalidate();
			break;
		}
		
		// As nothing should get past the touch handler for this view, return true successful touch
		return true;
	}

}
