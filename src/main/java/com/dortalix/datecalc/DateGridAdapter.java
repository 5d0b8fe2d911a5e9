/*
 * Builds the cells of a grid of date fields in one of two layouts chosen by mode. In mode 0 there
 * are eleven cells: year, month and day labels over read-only fields, plus a second month and day
 * pair. In any other mode there are eight cells: week and day labels with week, remaining-days and
 * total-days fields. loadLabels creates every cell view and stores it in cells; getView styles and
 * returns the stored view at each position, and the value setters write numbers into the stored
 * fields. setMode has to come before loadLabels, and loadLabels before getView or any setter,
 * because cells is empty and the fields are null until then.
 */
package com.dortalix.datecalc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

public class DateGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Label texts, pre-filled with seven empty strings in the constructor so that loadLabels can
     * call set on indices up to 5 without going past the list's size.
     */
    ArrayList<String> labels;
    /**
     * Views in grid order; getCount reports its size, so the grid shows nothing until loadLabels
     * fills it.
     */
    ArrayList<View> cells;
    EditText altMonthField;
    EditText dayField;
    EditText yearField;
    EditText monthField;
    EditText altDayField;
    EditText totalDaysField;
    EditText weekField;
    EditText remainingDaysField;
    Resources resources;
    /**
     * 0 selects the year/month/day layout; any other value selects the week layout, in both
     * loadLabels and getView.
     */
    int mode;
    /**
     * These defaults are replaced in the constructor by values scaled with MainActivity.density;
     * only textSize, in sp, stays at 12.
     */
    int cellWidth = 80;
    int cellHeight = 45;
    int editWidth = 120;
    int editHeight = 65;
    int textSize = 12;

    public DateGridAdapter(Context context) {
        this.context = context;
        labels = new ArrayList<>();
        // Pixel sizes from dp, truncated by the int cast: at density 2.0 a label cell is 70 by 80
        // px and the edit base is 140 by 100 px.
        cellWidth = (int) (35 * MainActivity.density);
        cellHeight = (int) (40 * MainActivity.density);
        editWidth = (int) (70 * MainActivity.density);
        editHeight = (int) (50 * MainActivity.density);
        textSize = 12;
        for (int i = 0; i < 7; i++) {
            labels.add(i, "");
        }
        cells = new ArrayList<View>();
        mode = 0;
    }

    public View createYearMonthCell(int position, View convertView, ViewGroup parent) {
        // Mode 0 grid: positions 0-2 and 6-7 are labels, 3-5 and 9-10 are fields, and position 8
        // falls through to the blank branch.
        if (position == 0 || position == 1 || position == 2 || position == 6 || position == 7) {
            TextView tv = (TextView) cells.get(position);
            tv.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
            tv.setHeight(cellHeight);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            return tv;
        } else if (position == 3 || position == 4 || position == 5 || position == 9 || position == 10) {
            EditText et = (EditText) cells.get(position);
            // Fields in this layout are narrower than editWidth: at density 2.0 the layout width
            // is 140 - 40 = 100 px and setWidth asks for 90 px.
            et.setLayoutParams(new AbsListView.LayoutParams(editWidth - 40, editHeight));
            et.setFocusable(true);
            // TYPE_NULL with a hidden cursor keeps the keyboard from editing the text, while
            // focusable and clickable still let the field take taps.
            et.setInputType(InputType.TYPE_NULL);
            et.setCursorVisible(false);
            et.setClickable(true);
            et.setHeight(editHeight);
            et.setWidth(editWidth - 50);
            et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            et.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            return et;
        } else {
            // Builds a new empty TextView here instead of returning the one stored in cells, so
            // each call for a blank slot gives a fresh view.
            TextView tv = new TextView(context);
            tv.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setHeight(cellHeight);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            return tv;
        }
    }

    public View createWeekCell(int position, View convertView, ViewGroup parent) {
        // Week grid: positions 0, 1 and 4 are labels, 2, 3 and 6 are full-width fields, and 5 and
        // 7 are blank.
        if (position == 0 || position == 1 || position == 4) {
            TextView tv = (TextView) cells.get(position);
            tv.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
            tv.setHeight(cellHeight);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            return tv;
        } else if (position == 2 || position == 3 || position == 6) {
            EditText et = (EditText) cells.get(position);
            et.setLayoutParams(new AbsListView.LayoutParams(editWidth, editHeight));
            et.setFocusable(true);
            et.setInputType(InputType.TYPE_NULL);
            et.setCursorVisible(false);
            et.setClickable(true);
            et.setHeight(editHeight);
            et.setWidth(editWidth);
            et.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            et.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            return et;
        } else {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
            tv.setHeight(cellHeight);
            tv.setGravity(Gravity.CENTER);
            return tv;
        }
    }

    @Override
    public int getCount() {
        // Eleven in mode 0 and eight otherwise after one loadLabels call; zero before it.
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; the grid works only through getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Creates every cell view for the current mode and inserts it into cells at its grid position;
     * the field references assigned here are the ones the setters write to.
     */
    void loadLabels(Resources resources) {
        this.resources = resources;
        if (mode == 0) {
            labels.set(0, resources.getString(R.string.StrYear));
            labels.set(1, resources.getString(R.string.StrMonth));
            labels.set(2, resources.getString(R.string.StrDay));

            // Labels 3 and 4 head the second month and day fields at positions 9 and 10; label 5
            // is set empty and no view shows it.
            labels.set(3, resources.getString(R.string.StrMonth));
            labels.set(4, resources.getString(R.string.StrDay));
            labels.set(5, "");
            TextView yearLabel = new TextView(this.context);
            TextView monthLabel = new TextView(this.context);
            TextView dayLabel = new TextView(this.context);
            TextView monthLabel2 = new TextView(this.context);
            TextView dayLabel2 = new TextView(this.context);
            yearLabel.setGravity(Gravity.CENTER);
            monthLabel.setGravity(Gravity.CENTER);
            dayLabel.setGravity(Gravity.CENTER);
            monthLabel2.setGravity(Gravity.CENTER);
            dayLabel2.setGravity(Gravity.CENTER);
            yearLabel.setText(labels.get(0));
            monthLabel.setText(labels.get(1));
            dayLabel.setText(labels.get(2));
            monthLabel2.setText(labels.get(3));
            dayLabel2.setText(labels.get(4));
            yearField = new EditText(this.context);
            monthField = new EditText(this.context);
            dayField = new EditText(this.context);
            altMonthField = new EditText(this.context);
            altDayField = new EditText(this.context);
            // This insertion order is the position map that createYearMonthCell relies on: it
            // casts positions 3-5 and 9-10 to EditText, so moving a view changes what each cast
            // receives.
            cells.add(0, yearLabel);
            cells.add(1, monthLabel);
            cells.add(2, dayLabel);
            cells.add(3, yearField);
            cells.add(4, monthField);
            cells.add(5, dayField);
            cells.add(6, monthLabel2);
            cells.add(7, dayLabel2);
            cells.add(8, new TextView(context));
            cells.add(9, altMonthField);
            cells.add(10, altDayField);
            yearLabel.setTextColor(Color.LTGRAY);
            monthLabel.setTextColor(Color.LTGRAY);
            dayLabel.setTextColor(Color.LTGRAY);
            yearField.setTextColor(Color.WHITE);
            monthField.setTextColor(Color.WHITE);
            dayField.setTextColor(Color.WHITE);
            monthLabel2.setTextColor(Color.LTGRAY);
            dayLabel2.setTextColor(Color.LTGRAY);
            altMonthField.setTextColor(Color.WHITE);
            altDayField.setTextColor(Color.WHITE);
        } else {
            labels.set(0, resources.getString(R.string.StrWeek));
            labels.set(1, resources.getString(R.string.StrDay));
            labels.set(2, resources.getString(R.string.StrDay));

            TextView weekLabel = new TextView(this.context);
            TextView dayLabel2 = new TextView(this.context);
            TextView dayLabel3 = new TextView(this.context);
            weekLabel.setText(labels.get(0));
            dayLabel2.setText(labels.get(1));
            dayLabel3.setText(labels.get(2));
            weekLabel.setTextColor(Color.LTGRAY);
            dayLabel3.setTextColor(Color.LTGRAY);
            dayLabel2.setTextColor(Color.LTGRAY);
            weekField = new EditText(this.context);
            remainingDaysField = new EditText(this.context);
            totalDaysField = new EditText(this.context);
            weekField.setTextColor(Color.WHITE);
            remainingDaysField.setTextColor(Color.WHITE);
            totalDaysField.setTextColor(Color.WHITE);
            // The order must match createWeekCell, which casts positions 2, 3 and 6 to EditText
            // and 0, 1 and 4 to TextView.
            cells.add(0, weekLabel);
            cells.add(1, dayLabel2);
            cells.add(2, weekField);
            cells.add(3, remainingDaysField);
            cells.add(4, dayLabel3);
            cells.add(5, new TextView(this.context));
            cells.add(6, totalDaysField);
            cells.add(7, new TextView(this.context));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The branch only routes by mode; cells must have been built for the same mode, or the
        // position casts in the create methods fail.
        if (mode == 0) {
            return createYearMonthCell(position, convertView, parent);
        } else {
            return createWeekCell(position, convertView, parent);
        }
    }

    /**
     * Works only after loadLabels in mode 1; in mode 0 totalDaysField is null.
     */
    void setTotalDaysValue(int value) {
        totalDaysField.setText(String.valueOf(value));
    }

    /**
     * This setter and the month and year setters below need loadLabels to have run in mode 0.
     */
    void setDayValue(int value) {
        // The same value goes to both day fields, at grid positions 5 and 10.
        dayField.setText(String.valueOf(value));
        altDayField.setText(String.valueOf(value));
    }

    void setAltMonthValue(int value) {
        altMonthField.setText(String.valueOf(value));
    }

    void setMonthValue(int value) {
        monthField.setText(String.valueOf(value));
    }

    void setYearValue(int value) {
        yearField.setText(String.valueOf(value));
    }

    /**
     * The week and remaining-days setters need loadLabels to have run in mode 1.
     */
    void setWeekValue(int value) {
        weekField.setText(String.valueOf(value));
    }

    void setRemainingDaysValue(int value) {
        remainingDaysField.setText(String.valueOf(value));
    }

    /**
     * Changes only the routing flag; cells already built keep their layout, so call this before
     * loadLabels.
     */
    void setMode(int mode) {
        this.mode = mode;
    }
}
