/*
 * Checks SunCalculator's sunrise and sunset, as local clock hours, for a given latitude, longitude
 * and time zone, its no-sunrise answer under the midnight sun, and how hours become fractions of a
 * day.
 */
package com.fenlarex.engine.daycycle;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class SunCalculatorTest {

    /**
     * Calendar.set leaves the milliseconds as getInstance filled them, which the hour tolerances
     * absorb.
     */
    private static Calendar midsummer(String zone) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone(zone));
        day.set(2024, Calendar.JUNE, 21, 12, 0, 0);
        return day;
    }

    @Test
    public void londonAtMidsummerInSummerTime() {
        SunCalculator london = new SunCalculator(51.5074, -0.1278, "Europe/London");
        // Sunrise 04:43 and sunset 21:21, British Summer Time.
        assertEquals(4.72, london.sunrise(midsummer("Europe/London")), 0.05);
        // The 0.05 tolerance is in hours, so three minutes either way.
        assertEquals(21.35, london.sunset(midsummer("Europe/London")), 0.05);
    }

    @Test
    public void theMidnightSunHasNoSunrise() {
        SunCalculator svalbard = new SunCalculator(78.22, 15.65, "Europe/Oslo");
        // At 78.22 degrees north on this date the sun never sets, and sunrise comes back as
        // exactly 0.0, with no tolerance.
        assertEquals(0.0, svalbard.sunrise(midsummer("Europe/Oslo")), 0.0);
    }

    @Test
    public void hoursBecomeAFractionOfTheDayRoundedToTheMinute() {
        // 6.5 hours is 390 minutes of the 1440 in a day.
        assertEquals(390f / 1440f, SunCalculator.toDayFraction(6.5), 1e-6f);
        // 5.9999 hours is 359.994 minutes, which rounds to 360, so 360 / 1440 = 0.25.
        assertEquals(0.25f, SunCalculator.toDayFraction(5.9999), 1e-6f);
    }
}
