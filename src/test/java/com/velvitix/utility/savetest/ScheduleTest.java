/*
 * Checks Schedule on the two stored layouts: a muslimsalat day with 12-hour times and a numeric
 * zone, and an aladhan day with 24-hour timings and a readable date.
 */
package com.velvitix.utility.savetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Only Fajr, Dhuhr and Asr are given, so lookups of any other prayer test the missing case.
     */
    private static Schedule muslimSalat(int timezone) throws Exception {
        return new Schedule(new JSONObject("{\"method\":\"muslimsalat\",\"result\":{\"timezone\":" + timezone
                + ",\"items\":[{\"date_for\":\"2024-3-9\",\"fajr\":\"5:10 am\",\"dhuhr\":\"12:30 pm\",\"asr\":\"3:05 pm\"}]}}"));
    }

    @Test
    public void readsBothLayoutsTheirTimesAndLabels() throws Exception {
        Schedule salat = muslimSalat(-5);
        assertEquals("2024-3-9", salat.getDate());
        // The zone becomes a GMT suffix: -5 gives GMT-5, 3 gives GMT+3 and 0 gives a bare GMT. The
        // time is put in upper case.
        assertEquals("3:05 PM GMT-5", salat.getSalatTimeAsString("Asr"));
        assertEquals("5:10 AM GMT+3", muslimSalat(3).getSalatTimeAsString("Fajr"));
        assertEquals("12:30 PM GMT", muslimSalat(0).getSalatTimeAsString("Dhuhr"));
        assertEquals(15, salat.getSalatTime("Asr").get(Calendar.HOUR_OF_DAY));
        assertEquals(5, salat.getSalatTime("Asr").get(Calendar.MINUTE));
        // 12:30 pm stays at hour 12 rather than 24, and 3:05 pm becomes 15:05.
        assertEquals(12, salat.getSalatTime("Dhuhr").get(Calendar.HOUR_OF_DAY));
        assertEquals(5, salat.getSalatTime("Fajr").get(Calendar.HOUR_OF_DAY));
        // A prayer absent from the item gives null from both getters instead of throwing.
        assertNull(salat.getSalatTime("Isha"));
        assertNull(salat.getSalatTimeAsString("Isha"));

        Schedule alAdhan = new Schedule(new JSONObject("{\"method\":\"aladhan\",\"result\":{\"timings\":"
                + "{\"Maghrib\":\"17:45\"},\"date\":{\"readable\":\"09 Mar 2024\"}}}"));
        assertEquals("09 Mar 2024", alAdhan.getDate());
        assertEquals("17:45", alAdhan.getSalatTimeAsString("Maghrib"));
        assertEquals(17, alAdhan.getSalatTime("Maghrib").get(Calendar.HOUR_OF_DAY));
        assertNull(alAdhan.getSalatTime("Isha"));
    }
}
