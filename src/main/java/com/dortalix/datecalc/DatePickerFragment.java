/*
 * Shows a date picker dialog for one date field of MainActivity and writes the chosen date into a
 * Calendar and a TextView handed in by setTarget. setTarget must run before the dialog is created,
 * since it seeds the initial year, month and day. On recreation, the saved position is first
 * passed to MainActivity.setDatePickerTarget. Choosing a date, or pressing the neutral Today
 * button, sets the shared Calendar in place, shows it through MainActivity.formatDate and reports
 * it to MainActivity.setCalendarDate under the stored position.
 */
package com.dortalix.datecalc;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    int year;
    int month;
    int day;
    int todayYear;
    int todayMonth;
    int todayDay;
    DatePickerDialog dialog;
    Calendar calendar;
    TextView dateText;
    int position = 0;

    /**
     * Keeps references rather than copies, so later picks mutate cal directly; the month is
     * 0-based as Calendar stores it, which matches what DatePickerDialog expects.
     */
    void setTarget(int pos, TextView textView, Calendar cal) {
        dateText = textView;
        calendar = cal;
        position = pos;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The activity is handed this fragment and the saved position before the dialog reads
        // year, month and day below.
        if (savedInstanceState != null) {
            ((MainActivity) getActivity()).setDatePickerTarget(this,
                    savedInstanceState.getInt("position"));
        }
        Resources res = getResources();
        dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker picker = dialog.getDatePicker();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 2037);
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH, 31);
        // The limit is 31 December 2037 at the current time of day.
        picker.setMaxDate(cal.getTimeInMillis());

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, res.getString(R.string.StrToday),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Today is read at tap time, not when the dialog opened; this path does
                        // not call updateUi, while onDateSet does.
                        Calendar c = Calendar.getInstance();
                        todayDay = c.get(Calendar.DAY_OF_MONTH);
                        todayMonth = c.get(Calendar.MONTH);
                        todayYear = c.get(Calendar.YEAR);
                        dialog.updateDate(todayYear, todayMonth, todayDay);
                        if (todayMonth >= 2) {
                            calendar.set(todayYear, todayMonth - 1, todayDay);
                        } else {
                            calendar.set(todayYear, todayMonth + 1, todayDay);
                        }
                        // This last set leaves calendar on today's date, whichever branch ran
                        // above.
                        calendar.set(todayYear, todayMonth, todayDay);
                        dateText.setText(MainActivity.formatDate(calendar));
                        MainActivity.instance.setCalendarDate(position, calendar);
                    }
                });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position survives recreation; the TextView and Calendar references are not
        // saved in the bundle.
        outState.putInt("position", position);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Setting just the three date fields leaves the calendar's time-of-day fields as they
        // were.
        calendar.set(year, month, day);
        dateText.setText(MainActivity.formatDate(calendar));
        MainActivity ctx = MainActivity.instance;
        ctx.setCalendarDate(position, calendar);
        ctx.updateUi();
    }
}
