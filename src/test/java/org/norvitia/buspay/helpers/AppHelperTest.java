/*
 * Checks AppHelper's parsing and range check for "dd.MM.yyyy" dates, with boundary dates built
 * relative to today so the hundred-year limit is tested on both sides.
 */
package org.norvitia.buspay.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class AppHelperTest {

    /**
     * Shifts today by whole years and then by days, so daysFromNow(-100, 1) is the day after the
     * date exactly a hundred years ago.
     */
    private static String daysFromNow(int years, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(c.getTime());
    }

    @Test
    public void textDateToTimestampReadsDayMonthYearAndRefusesImpossibleDates() throws Exception {
        // Expected value is whole seconds since the epoch from the same pattern and locale,
        // narrowed to int as the method returns it.
        long expected = new SimpleDateFormat("dd.MM.yyyy", Locale.US).parse("15.03.1990").getTime() / 1000;
        assertEquals(Integer.valueOf((int) expected), AppHelper.textDateToTimestamp("15.03.1990"));
        // A day that does not exist, such as 31 February, and a string in another layout both give
        // 0.
        assertEquals(Integer.valueOf(0), AppHelper.textDateToTimestamp("31.02.1990"));
        assertEquals(Integer.valueOf(0), AppHelper.textDateToTimestamp("1990-03-15"));
    }

    @Test
    public void validateDateTakesPastDatesWithinHundredYears() {
        assertTrue(AppHelper.validateDate("15.03.1990"));
        assertTrue(AppHelper.validateDate(daysFromNow(-100, 1)));
        // Exactly a hundred years back is refused, while one day later is accepted.
        assertFalse(AppHelper.validateDate(daysFromNow(-100, 0)));
        assertFalse(AppHelper.validateDate(daysFromNow(0, 2)));
        assertFalse(AppHelper.validateDate("32.01.1990"));
        // The numeric overload refuses 0.
        assertFalse(AppHelper.validateDate(0));
    }
}
