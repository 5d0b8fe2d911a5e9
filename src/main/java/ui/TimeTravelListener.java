package ui;

/**
 * Receives the choice made in TimeTravelDialog.
 */
public interface TimeTravelListener {

  /**
   * @param mode the date to start from: 0 for the first date, 1 for the second
   * @param target the date that takes the result: 0 for the first date, 1 for the second
   * @param year years to add or subtract
   * @param month months to add or subtract
   * @param day days to add or subtract
   * @param sign 1 to add, -1 to subtract
   */
  void onDateSelected(int mode, int target, int year, int month, int day, int sign);
}
