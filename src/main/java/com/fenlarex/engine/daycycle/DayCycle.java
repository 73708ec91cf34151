/*
 * Sorts the time of day into night, dawn, day or dusk and tells a listener when the phase changes.
 * Thresholds are day fractions, where 0 is midnight and 1 is the next midnight. In automatic mode
 * the thresholds come from SunCalculator's sunrise and sunset at the last known device location,
 * and the fraction follows the wall clock. In manual mode the thresholds are fixed and the
 * fraction advances from advance's elapsed time. onPhaseChanged only fires from advance, so
 * advance must be called regularly.
 */
package com.fenlarex.engine.daycycle;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.Time;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class DayCycle {

	private float dawnEnd;
	private float dawnStart;
	private float duskEnd;
	private float duskStart;

	private DayCycleListener listener;
	private final LocationManager locationManager;
	private boolean locationKnown;
	private float refreshTimer;

	private float dayFraction = 0;
	private DayPhase lastPhase = DayPhase.NONE;
	private boolean manual = false;

	private double latitude = 0;
	private double longitude = 0;
	
	public DayCycle (final Context context) {
		listener = null;
		refreshTimer = 0;
		locationKnown = false;
		// As day fractions these defaults are 07:12, about 09:12, 16:00 and 18:00.
		dawnStart = 0.3f;
		dawnEnd = 0.3833f;
		duskStart = 0.6667f;
		duskEnd = 0.75f;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Night covers both ends of the day: below dawnStart, and at or past duskEnd.
	 */
	private DayPhase phaseAt (final float dayFraction) {
		if (dayFraction < dawnStart) {
			return DayPhase.NIGHT;
		} else if (dayFraction < dawnEnd) {
			return DayPhase.DAWN;
		} else if (dayFraction < duskStart) {
			return DayPhase.DAY;
		} else if (dayFraction < duskEnd) {
			return DayPhase.DUSK;
		} else {
			return DayPhase.NIGHT;
		}
	}

	private void refreshLocation () {
		final LocationManager lm = locationManager;
		if (lm != null) {
			final List<String> providers = lm.getProviders(true);
			// Walks the enabled providers from last to first and keeps the first last-known fix it
			// finds; with no fix, the old coordinates and locationKnown are left as they were.
			for (int i = providers.size() - 1; i >= 0; i--) {
				final Location location = lm.getLastKnownLocation(providers.get(i));
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					locationKnown = true;
					break;
				}
			}
		}

		recomputeThresholds();
		// Thresholds are recomputed even without a new fix, and advance counts this timer down to
		// the next refresh.
		refreshTimer = 30;
	}

	private void recomputeThresholds () {
		if (manual) {
			dawnStart = 0.15f;
			dawnEnd = 0.4f;
			duskStart = 0.65f;
			duskEnd = 0.90f;
			return;
		}

		if (locationKnown) {
			final String timezone = Time.getCurrentTimezone();
			final SunCalculator solar = new SunCalculator(latitude, longitude, timezone);
			final Calendar today = Calendar.getInstance();
			final double sunriseHr = solar.sunrise(today);
			final double sunsetHr = solar.sunset(today);
			dawnStart = SunCalculator.toDayFraction(sunriseHr);
			duskEnd = SunCalculator.toDayFraction(sunsetHr);
		} else {
			dawnStart = 0.3f;
			duskEnd = 0.75f;
		}

		// Dawn and dusk each last 1/12 of a day, or two hours; a sunrise at 0.25 gives dawn until
		// about 0.333.
		dawnEnd = dawnStart + (1f / 12f);
		duskStart = duskEnd - (1f / 12f);
	}

	private static float currentDayFraction () {
		final Date now = Calendar.getInstance().getTime();
		// Example: 18:00:30 gives (64800 + 30) / 86400, about 0.7503.
		final float seconds = now.getHours() * 3600 + now.getMinutes() * 60;
		return (seconds + now.getSeconds()) / 86400.0f;
	}

	public DayPhase currentPhase () {
		if (!manual) {
			if (!locationKnown) refreshLocation();
			dayFraction = currentDayFraction();
		}
		return phaseAt(dayFraction);
	}

	public void advance (final float elapsed) {
		refreshTimer -= elapsed;
		if (refreshTimer <= 0) refreshLocation();

		if (manual) {
			// At 0.05 per unit of elapsed time, a full manual day takes 20 units.
			dayFraction += elapsed * 0.05f;
			if (dayFraction > 1) dayFraction -= 1;
		} else {
			dayFraction = currentDayFraction();
		}

		final DayPhase nowPhase = phaseAt(dayFraction);
		if (nowPhase != lastPhase) {
			lastPhase = nowPhase;
			final DayCycleListener l = listener;
			if (l != null) l.onPhaseChanged(nowPhase);
		}
	}

	public void setListener (final DayCycleListener listener) {
		this.listener = listener;
	}

	public void setManual (final boolean manual) {
		this.manual = manual;
		recomputeThresholds();

		if (this.manual) {
			lastPhase = DayPhase.NONE;
			// With the manual thresholds this is 0.41, which falls in DAY; because lastPhase is
			// NONE, the next advance reports DAY.
			dayFraction = dawnEnd + 0.01f;
		}

		final DayCycleListener l = listener;
		if (l != null) l.onManualChanged(manual);
	}
}
