/*
 * Works out local sunrise and sunset hours for a latitude, longitude and time zone from the day of
 * year, using an approximate solar position. DayCycle creates one of these per threshold update
 * and turns the hours into day fractions with toDayFraction.
 */
package com.fenlarex.engine.daycycle;

import java.util.Calendar;
import java.util.TimeZone;

final class SunCalculator {

	private double latitude;
	private double longitude;
	private TimeZone timeZone;

	SunCalculator (final double latitude, final double longitude, final String timezone) {
		this.latitude = latitude;
		this.longitude = longitude;
		timeZone = TimeZone.getTimeZone(timezone);
	}

	private double longitudeHours () {
		return longitude / 15.0;
	}

	// Local hour of sunrise or sunset, 0 when the sun neither rises nor sets that day
	private double computeEvent (final Calendar day, final boolean rising) {
		// This sets the zone on the caller's Calendar, so the object passed in is changed.
		day.setTimeZone(timeZone);
		final int dayOfYear = day.get(Calendar.DAY_OF_YEAR);

		// Rough event time is 06:00 for sunrise or 18:00 for sunset, shifted by longitude at 15
		// degrees per hour.
		double time = (rising ? 6 : 18) - longitudeHours();
		time /= 24;
		double t = dayOfYear + time;

		double m = (0.9856 * t) - 3.289;

		final double mInRadians = Math.toRadians(m);
		double l = m + (1.916 * Math.sin(mInRadians)) + ((0.020 * Math.sin(2 * mInRadians)) + 282.634);

		if (l > 360) l -= 360;

		final double sinDec = 0.39782 * Math.sin(Math.toRadians(l));

		final double cosDec = Math.cos(Math.asin(sinDec));

		// This is the cosine of the sun's hour angle at a zenith of 90.8333 degrees; outside -1..1
		// the sun stays above or below the horizon all day.
		double h = (Math.cos(Math.toRadians(90.8333)) - (sinDec * Math.sin(Math.toRadians(latitude))))
				/ (cosDec * Math.cos(Math.toRadians(latitude)));

		if (h < -1 || h > 1) return 0;

		h = Math.toDegrees(Math.acos(h));
		if (rising) {
			h = 360 - h; // degrees
		}
		h /= 15; // hours

		double ra = Math.toDegrees(Math.atan(Math.toRadians(0.91764 * Math.toDegrees(Math.tan(Math.toRadians(l)))))); // Degrees
		if (ra < 0) {
			ra += 360;
		} else if (ra > 360) {
			ra -= 360;
		}

		// Moves the right ascension into the same 90-degree quadrant as l.
		final int newl = (int) (l / 90) * 90;
		final int newra = (int) (ra / 90) * 90;
		double rightAscension = (ra + (newl - newra)) / 15; // hours

		double localTime = rightAscension + h - (0.06571 * t) - 6.622;

		if (localTime < 0) {
			localTime += 24;
		} else if (localTime > 24) {
			localTime -= 24;
		}

		// Converts the longitude-based time to the zone's standard offset, then adds an hour while
		// daylight time is in effect.
		double result = localTime - longitudeHours() + (day.get(Calendar.ZONE_OFFSET) / (3600.0 * 1000));

		if (timeZone.inDaylightTime(day.getTime())) {
			result += 1;
		}

		if (result > 24) result -= 24;

		return result;
	}

	public double sunrise (final Calendar day) {
		return computeEvent(day, true);
	}

	public double sunset (final Calendar day) {
		return computeEvent(day, false);
	}

	public static float toDayFraction (final double time) {
		// Example: 6.5 gives 6 h 30 min, so 390/1440 = 0.2708; 6.999 rounds to 60 min and carries
		// over to 7:00.
		int hrs = (int) Math.floor(time);
		int min = (int) Math.round((time - hrs) * 60.0);

		if (min == 60) {
			hrs = hrs + 1;
			min = 0;
		}

		return (hrs * 60 + min) / (float) (24 * 60);
	}
}
