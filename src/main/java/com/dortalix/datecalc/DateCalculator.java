/*
 * Computes the span between two Calendar dates in two ways: as whole days split into weeks and
 * leftover days, and as a calendar difference in years, months and days. Each setter stores the
 * Calendar reference it is given and runs recalculate, which fills the fields that the getters
 * return. Both calculations put the dates in order first, so swapping start and end gives the same
 * results. Both dates must be set before either single-date setter is used, because recalculate
 * reads both.
 */
package com.dortalix.datecalc;

import java.util.Calendar;

public class DateCalculator {

  int remainingDays;

  Calendar earlierDate;

  Calendar laterDate;

  Calendar endDate;

  Calendar startDate;


  /**
   * 86,400,000 ms; the int product stays below the int limit before it is widened to long.
   */
  long millisPerDay =
      24 * 60 * 60 * 1000;
  
  /**
   * Twelve hours (43,200,000 ms), added before the division so that a span within half a day of a
   * whole day rounds to that day.
   */
  long halfDayMillis =
      24 * 30 * 60 * 1000;

  int days, weeks, months, years, totalDays;

  int totalMonths;

  StringBuilder totalDaysText = new StringBuilder();


  void computeTotalDays() {


    long endMillis = endDate.getTimeInMillis();
    long startMillis = startDate.getTimeInMillis();

    if (startMillis > endMillis) {

      earlierDate = endDate;
      laterDate = startDate;

      long tempMillis = endMillis;

      endMillis = startMillis;
      startMillis = tempMillis;

    } else {

      earlierDate = startDate;
      laterDate = endDate;

    }

    // round to the nearest whole day
    long difference = (endMillis - startMillis) + halfDayMillis;
    // A span one hour short of ten days (863,400,000 ms) becomes 906,600,000 and divides to 10,
    // which gives 1 week and 3 remaining days.
    long diffDays = difference / millisPerDay;

    totalDaysText.setLength(0);
    totalDaysText.append(diffDays);

    totalDays = (int) diffDays;
    weeks = totalDays / 7;
    remainingDays = totalDays % 7;
  }

  void recalculate() {
    computeTotalDays();
    computeDifference();
  }

  void computeDifference() {

    if (startDate.getTimeInMillis() > endDate.getTimeInMillis()) {
      earlierDate = endDate;
      laterDate = startDate;
    } else {
      earlierDate = startDate;
      laterDate = endDate;
    }

    // 1 == Jan, 12 == Dec
    int start_y = earlierDate.get(Calendar.YEAR);
    int end_y = laterDate.get(Calendar.YEAR);
    int start_m = earlierDate.get(Calendar.MONTH) + 1;
    int end_m = laterDate.get(Calendar.MONTH) + 1;
    int start_d = earlierDate.get(Calendar.DATE);
    int end_d = laterDate.get(Calendar.DATE);

    int month;
    int year;
    int day;

    // Each part starts as a plain field difference; a negative day or month part is corrected
    // below by borrowing.
    day = end_d - start_d;
    month = end_m - start_m;
    year = end_y - start_y;
    // borrow days from the previous month
    if (day < 0) {
      // decrement month
      end_m = end_m - 1;
      // before January comes December of the previous year

      if (end_m == 0) {
        end_y = end_y - 1;
        end_m = 12;
      }
      // The borrowed days come from the month before the later date's month: day 20 of month 5 to
      // day 10 of month 7 gives -10, borrows 30 from month 6, and yields 1 month 20 days.
      day += daysInMonth(end_y, end_m);
      month--;

      if (month < 0) {
        month += 12;
        year--;
      }
    }

    // A negative month arrives here only when no days were borrowed: day 5 of month 11 to day 5 of
    // month 2 of the next year gives -9, corrected to 3 months and 0 years.
    if (month < 0) {
      month += 12;
      year--;
    }

    days = day;

    months = month;

    years = year;

    totalMonths = (years * 12) + months;
  }

  int getTotalDays() {
    return totalDays;
  }

  int getDays() {
    return days;
  }

  int getTotalMonths() {
    return totalMonths;
  }

  int getMonths() {
    return months;
  }

  // month is 1-based (1 == January)
  int daysInMonth(int year, int month) {
    int daysInMonth;
    switch (month) {
      case 1:
      case 3:
      case 5:
      case 7:
      case 8:
      case 10:
      case 12:
        daysInMonth = 31;
        break;
      case 4:
      case 6:
      case 9:
      case 11:
        daysInMonth = 30;
        break;
      case 2:
        // A year is a leap year if it is divisible by 4 but not by 100, or if it is divisible by
        // 400; a month outside 1 to 12 gives 0.
        daysInMonth = ((year % 100 != 0) && (year % 4 == 0))
            || ((year % 100 == 0) && (year % 400 == 0)) ? 29 : 28;
        break;
      default:
        daysInMonth = 0;
        break;
    }
    return daysInMonth;
  }

  int getRemainingDays() {
    return remainingDays;
  }

  int getWeeks() {
    return weeks;
  }

  int getYears() {
    return years;
  }

  void setStartDate(Calendar date) {
    startDate = date;
    recalculate();
  }

  void setEndDate(Calendar date) {
    endDate = date;
    recalculate();
  }

  void setDates(Calendar startCal, Calendar endCal) {
    startDate = startCal;
    endDate = endCal;
    recalculate();
  }

}
