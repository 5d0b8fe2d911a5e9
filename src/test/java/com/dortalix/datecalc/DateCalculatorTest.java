/*
 * Pins DateCalculator's figures by joining every getter into one string per case, so any changed
 * figure fails the whole line. Each case builds two noon Calendars and passes them to setDates,
 * which the test shows accepts the two dates in either order.
 */
package com.dortalix.datecalc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class DateCalculatorTest {

  private static Calendar date(String zone, int year, int month, int day, int hour) {
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zone));
    // clear() zeroes the minutes, seconds and milliseconds left from the current time, so only the
    // fields set next count. Months are 0-based, so 2 is March.
    calendar.clear();
    calendar.set(year, month, day, hour, 0);
    return calendar;
  }

  /** Years, months, days; total months; weeks, remaining days; total days. */
  private static String difference(Calendar start, Calendar end) {
    DateCalculator calculator = new DateCalculator();
    calculator.setDates(start, end);
    return calculator.getYears() + "y " + calculator.getMonths() + "m " + calculator.getDays()
        + "d; " + calculator.getTotalMonths() + "; " + calculator.getWeeks() + "w "
        + calculator.getRemainingDays() + "d; " + calculator.getTotalDays();
  }

  private static String difference(int[] start, int[] end) {
    // Noon UTC keeps these cases free of DST shifts, leaving that to the one zoned case.
    return difference(date("UTC", start[0], start[1], start[2], 12),
        date("UTC", end[0], end[1], end[2], 12));
  }

  /**
   * Total months ignores the days, so 2y 3m gives 27. Weeks split the total days, so 827 is 118
   * times 7 plus 1.
   */
  @Test
  public void differenceRules() {
    // Borrow from the previous month, leap February 2024 and common February 2023.
    assertEquals("0y 1m 24d; 1; 7w 6d; 55",
        difference(new int[] {2024, 0, 15}, new int[] {2024, 2, 10}));
    // February 2023 has 28 days, so February 15 to March 10 is 28 - 15 + 10 = 23 days, and the
    // total is 16 + 28 + 10 = 54, or 7 weeks 5 days.
    assertEquals("0y 1m 23d; 1; 7w 5d; 54",
        difference(new int[] {2023, 0, 15}, new int[] {2023, 2, 10}));
    // A borrow across the year end.
    assertEquals("0y 0m 16d; 0; 2w 2d; 16",
        difference(new int[] {2023, 11, 20}, new int[] {2024, 0, 5}));
    // No borrow, months across the year end; and whole years.
    assertEquals("2y 3m 5d; 27; 118w 1d; 827",
        difference(new int[] {2021, 10, 5}, new int[] {2024, 1, 10}));
    // Either order gives the same.
    assertEquals(difference(new int[] {2024, 0, 15}, new int[] {2024, 2, 10}),
        difference(new int[] {2024, 2, 10}, new int[] {2024, 0, 15}));
    // The 23-hour day of the spring DST change counts as one day.
    assertEquals("0y 0m 1d; 0; 0w 1d; 1", difference(date("America/New_York", 2024, 2, 9, 12),
        date("America/New_York", 2024, 2, 10, 12)));
  }
}
