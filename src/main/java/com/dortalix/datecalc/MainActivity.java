/*
 * Main screen that compares two dates. Each date is restored from shared preferences and can be
 * changed through a date picker or the time-travel dialog. Every change goes through updateUi,
 * which passes both calendars to DateCalculator, fills two result grids and the day-of-year
 * labels, and saves both dates back. onCreate has to prepare the static date format and the
 * calculator before initComponents, and setPro and startAdTimer need the buttons that
 * initComponents finds. A billing flag hides the donate and ad buttons for the paid state, and a
 * repeating timer changes how the ad button looks.
 */
package com.dortalix.datecalc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ui.BillingManager;
import ui.ExitDialog;
import ui.TimeTravelDialog;
import ui.TimeTravelListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends FragmentActivity implements
    TimeTravelListener {

  ArrayList<String> result1Items;
  ArrayList<String> result2Items;

  private GridView result1Grid;
  private GridView result2Grid;

  private TextView date1Text;
  private TextView date2Text;

  private Button changeDate1Button;
  private Button changeDate2Button;
  private Button timeTravelButton;

  private Button donateButton;
  private Button adButton;
  CountDownTimer timer;

  private TextView dayOfYear1Text;
  private TextView dayOfYear2Text;

  private Calendar calendar1;
  private Calendar calendar2;

  DateCalculator calculator;

  private Resources resources;
  public static MainActivity instance;

  boolean isTablet;

  /**
   * Shared by formatDate; it stays null until onCreate assigns it, so formatDate cannot be used
   * before then.
   */
  static DateFormat dateFormat;
  static String dateFormatPattern;
  
  public static BillingManager billing;

  /**
   * Formats a date with its weekday on a second line.
   * @param calendar date
   * @return formatted date followed by the weekday name
   */
  public static String formatDate(Calendar calendar) {

    // The localized pattern is read from dateFormat, extended with the full weekday name ("EEEE")
    // on a second line, and formatted by the platform formatter; the static pattern field is
    // overwritten on every call.
    dateFormat.setCalendar(calendar);
    dateFormatPattern = ((SimpleDateFormat) dateFormat).toLocalizedPattern();
    String weekDay = "\nEEEE";
    dateFormatPattern += weekDay;

    CharSequence cs = android.text.format.DateFormat.format(dateFormatPattern,
        calendar.getTime());

    return (String) cs;

  }

  public static void openPlayStore(Context context, String packageName) {
    try {
      // The market: scheme opens the store app. If starting it throws (for example, when no
      // activity handles it), the catch opens the same details page over https.
      Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("market://details?id=" + packageName));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception anfe) {
      String urlString = "https://play.google.com/store/apps/details?id="
          + packageName;

      context.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse(urlString)));
    }
  }

  public static void openPlayStoreDetails(Context context, String packageName) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("market://details?id=" + packageName));

      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      context.startActivity(intent);
    } catch (Exception e) {

      String urlString = "https://play.google.com/store/apps/details?id="
          + packageName;

      context.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse(urlString)));
    }
  }

  @Override
  public void onDateSelected(int mode, int target,
      int year, int month, int day, int sign) {
    Calendar tempCalendar = null;

    if (mode == 0) {
      // The offset is applied to a clone so that the source calendar keeps its value until the
      // result is copied into the target.
      tempCalendar = (Calendar) calendar1.clone();
    } else {
      tempCalendar = (Calendar) calendar2.clone();
    }

    if (sign == 1) {
      // The years, months and days are added in that order. Adding a month to the 31st pins the
      // day to the last day of a shorter month before the days are added, so the order changes the
      // result.
      tempCalendar.add(Calendar.YEAR, year);
      tempCalendar.add(Calendar.MONTH, month);
      tempCalendar.add(Calendar.DAY_OF_MONTH, day);
    } else if (sign == -1) {
      tempCalendar.add(Calendar.YEAR, -year);
      tempCalendar.add(Calendar.MONTH, -month);
      tempCalendar.add(Calendar.DAY_OF_MONTH, -day);
    }

    if (mode == 0) {

      year = tempCalendar.get(Calendar.YEAR);
      month = tempCalendar.get(Calendar.MONTH);
      day = tempCalendar.get(Calendar.DAY_OF_MONTH);

      // Only year, month and date are copied, so the target keeps its own time of day.
      if (target == 0) {
        calendar1.set(Calendar.YEAR, year);
        calendar1.set(Calendar.MONTH, tempCalendar.get(Calendar.MONTH));
        calendar1.set(Calendar.DATE, tempCalendar.get(Calendar.DATE));

        date1Text.setText(formatDate(calendar1));
      } else {
        calendar2.set(Calendar.YEAR, year);
        calendar2.set(Calendar.MONTH, tempCalendar.get(Calendar.MONTH));
        calendar2.set(Calendar.DATE, tempCalendar.get(Calendar.DATE));
        date2Text.setText(formatDate(calendar2));
      }

    } else {
      
      year = tempCalendar.get(Calendar.YEAR);
      month = tempCalendar.get(Calendar.MONTH);
      day = tempCalendar.get(Calendar.DAY_OF_MONTH);
      
      if (target == 0) {
        calendar1.set(year, month, day);
        date1Text.setText(formatDate(calendar1));
      } else {
        calendar2.set(year, month, day);
        date2Text.setText(formatDate(calendar2));
      }
    }
    
    updateUi();
  }

  public void setupAdButton() {
    adButton = this.findViewById(R.id.btn_ad);

    adButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MainActivity.openPlayStoreDetails(MainActivity.this, "com.example.pianoapp");
      }
    });
  }
  public void setupDate1() {
    // The date shown comes from the saved "tt_date1Ticks" millis if there are any, or otherwise
    // from calendar1's current time; updateUi writes the key on every change, so the last dates
    // survive a restart.
    date1Text = this.findViewById(R.id.txt_date1);

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

    long defaultValue = calendar1.getTimeInMillis();
    long timeTicks = preferences.getLong("tt_date1Ticks", defaultValue);

    calendar1.setTimeInMillis(timeTicks);

    date1Text.setText(formatDate(calendar1));

    date1Text.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDatePicker1();
      }
    });
  }
  
  public void setupDate2() {
    // Same as setupDate1, but for the second date and its "tt_date2Ticks" key.
    date2Text = this.findViewById(R.id.txt_date2);

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

    long defaultValue = calendar2.getTimeInMillis();
    long timeTicks = preferences.getLong("tt_date2Ticks", defaultValue);

    calendar2.setTimeInMillis(timeTicks);

    date2Text.setText(formatDate(calendar2));

    date2Text.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDatePicker2();
      }
    });
  }

  
  public void setupChangeDate1Button() {
    changeDate1Button = this.findViewById(R.id.btnChangeDate1);

    int resId = R.drawable.calendar1;

    changeDate1Button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

    changeDate1Button.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        showDatePicker1();
      }
    });
  }

  public void setupChangeDate2Button() {
    changeDate2Button = this.findViewById(R.id.btnChangeDate2);

    int resId = R.drawable.calendar1;

    changeDate2Button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    changeDate2Button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDatePicker2();
      }
    });
  }

  public void setupTimeTravelButton() {
    timeTravelButton = this.findViewById(R.id.btnTimeTravel);

    int resId = R.drawable.timemachine_icon;

    timeTravelButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

    timeTravelButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        FragmentManager fm = MainActivity.this.getSupportFragmentManager();
        TimeTravelDialog control = new TimeTravelDialog();

        // activity is assigned in onCreate before initComponents runs, so the dialog reports back
        // through onDateSelected on this screen.
        control.setTimeTravelListener(activity);
        control.show(fm, resources.getString(R.string.StrTimeTravel));
      }
    });
  }

  private boolean pro;

  public void finishSafely() {
    try {
      this.finish();
    } catch (Exception e) {

    }
  }

  /**
   * donateButton and adButton are assigned in initComponents, so this must run after it.
   */
  public void setPro(boolean pro){
    if(pro){
      donateButton.setVisibility(View.GONE);
      adButton.setVisibility(View.GONE);
      this.pro = true;
      setTitle(getString(R.string.app_name) + " PRO");
    }else{
      donateButton.setVisibility(View.VISIBLE);
      adButton.setVisibility(View.VISIBLE);
      this.pro = false;
      setTitle(getString(R.string.app_name));
    }

  }
  void initComponents() {

    // Both calendars start at the current time; setupDate1 and setupDate2 then replace that time
    // with any saved one.
    calendar1 = Calendar.getInstance();
    calendar2 = Calendar.getInstance();

    setupChangeDate1Button();
    setupChangeDate2Button();
    setupTimeTravelButton();

    setupDate1();
    setupDate2();
    setupAdButton();

    
    dayOfYear1Text = findViewById(R.id.txtDayofYear1);
    dayOfYear2Text = findViewById(R.id.txtDayofYear2);

    result1Grid = findViewById(R.id.gridResult1);
    result2Grid = findViewById(R.id.gridResult2);

    donateButton = this.findViewById(R.id.btn_donate);

    donateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        donate();
      }
    });

    result1Items = new ArrayList<String>();
    result2Items = new ArrayList<String>();

    for (int i = 0; i < 40; i++) {
      result1Items.add(i, "");
      result2Items.add(i, "");
    }


    // Giving both dates at once means endDate is already set when updateUi later calls
    // setStartDate by itself.
    calculator.setDates(calendar1, calendar2);

    updateUi();
  }

  @Override
  public void onBackPressed() {
    try {
      // Back opens the exit dialog, and the screen is finished directly if the dialog cannot be
      // shown.
      showDonateDialog();
    } catch (Exception e) {

      finishSafely();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Static access point used by the view classes to start activities and open links; it holds
    // the most recently created instance.
    MainActivity.instance = this;
    appContext = getApplicationContext();
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    isTablet = getResources().getBoolean(R.bool.isTablet);

    // get billing instance
    billing = new BillingManager(appContext);
    pro = billing.isPurchased();
    
    // date format
    dateFormat = android.text.format.DateFormat
        .getLongDateFormat(getApplicationContext());
    // If the localized long pattern has no "yyyy", each "y" is widened, e.g. "d MMMM y" becomes "d
    // MMMM yyyy". If that pattern cannot be built, the plain long format is used instead.
    String pattern = ((SimpleDateFormat) dateFormat).
        toLocalizedPattern();

    try {
      if(!pattern.contains("yyyy")){
        pattern = pattern.replace("y","yyyy");
      }
      dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
    } catch (Exception e) {
      dateFormat = android.text.format.DateFormat
          .getLongDateFormat(getApplicationContext());
    }

    if (isTablet) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    setContentView(R.layout.activity_main);

    this.activity = this;

    // The calculator must exist before initComponents, because that method passes the dates to it
    // and then calls updateUi.
    calculator = new DateCalculator();
    resources = this.getResources();

    DisplayMetrics dm = new DisplayMetrics();

    getWindowManager().getDefaultDisplay().getMetrics(dm);

    density = dm.density;

    initComponents();
    setPro(pro);

    startAdTimer();
  }

  private MainActivity activity;
  private Context appContext;

  private final String prefHasDeviceDataSentKey = "PrefHasDeviceDataSent";
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.

    getMenuInflater().inflate(R.menu.activity_main, menu);

    return true;
  }

  @Override
  public void onDestroy() {
    // timer is never null here, because onFinish creates a new timer right after clearing the
    // field.
    timer.cancel();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

  }

  // TIMER for Ad button
  public void startAdTimer() {
    // 20 s cycle with 1 s ticks. The button is selected while 10 s or more remain and unselected
    // for the last 10 s. onFinish restarts the timer, so the cycle repeats until onDestroy cancels
    // it.
    timer = new CountDownTimer(20000, 1000) {
      @Override
      public void onFinish() {

        // This colour stays on only until the next tick of the restarted timer sets the background
        // again.
        adButton.setBackgroundColor(Color.rgb(153,255,50));
        adButton.setTextColor(Color.BLACK);
        
        timer = null;

        startAdTimer();
      }

      @Override
      public void onTick(long millisecondsUntilFinished) {

        if(millisecondsUntilFinished>=10000){

          adButton.setBackgroundResource(R.drawable.button_touch_selector);

          adButton.setSelected(true);

          adButton.setTextColor(Color.WHITE);

        }else{

          adButton.setBackgroundResource(R.drawable.button_touch_selector);
          adButton.setTextColor(Color.WHITE);
          adButton.setSelected(false);
        }
      }
    }.start();
  }

  public static float density;

  public void donate() {
    billing.launchPurchase();
  }

  public void openUrl(String url) {
    // If no activity can open the URL, the exception is swallowed and nothing happens.
    try {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(url));
      startActivity(i);
    } catch (Exception e) {

    }
  }

  /**
   * Target 0 replaces the first date and target 1 the second; any other target changes nothing,
   * but the screen is still refreshed.
   */
  public void setCalendarDate(int target, Calendar calendar) {
    if (target == 0) {
      calendar1.setTime(calendar.getTime());
    } else if (target == 1) {
      calendar2.setTime(calendar.getTime());
    }

    updateUi();
  }

  void showDatePicker1() {
    DatePickerFragment date = new DatePickerFragment();
    date.setTarget(0, date1Text, calendar1);
    date.show(getSupportFragmentManager(), "datePicker");
  }

  /**
   * Points a date picker that was recreated with this activity at its date again.
   */
  void setDatePickerTarget(DatePickerFragment date, int target) {
    if (target == 0) {
      date.setTarget(0, date1Text, calendar1);
    } else {
      date.setTarget(1, date2Text, calendar2);
    }
  }

  void showDatePicker2() {
    DatePickerFragment date = new DatePickerFragment();
    date.setTarget(1, date2Text, calendar2);
    date.show(getSupportFragmentManager(), "datePicker");
  }
 
  /**
   * The Handler's handleMessage finishes the activity, so delivering m closes the screen. If the
   * dialog cannot be created or shown, the screen finishes at once.
   */
  public void showDonateDialog(){
    
  try {
    Message m = Message.obtain(new Handler() {
      @Override
      public void handleMessage(Message msg) {
        finishSafely();
      }
    });
    ExitDialog d = new ExitDialog(this, this.getResources(), "", m);
    d.show();
  } catch (Exception e2) {
    finishSafely();
  }
  };
  
  public void updateUi() {
    
    Resources r = getResources();
    
    // Each setter recalculates on its own; the values read below are from the second pass, which
    // sees both current calendars because the calculator holds the same Calendar objects.
    calculator.setStartDate(calendar1);
    calculator.setEndDate(calendar2);

    int days = calculator.getDays();
    int months = calculator.getMonths();
    int years = calculator.getYears();
    int totalMonths = calculator.getTotalMonths();
    int weeks = calculator.getWeeks();
    int remainingDays = calculator.getRemainingDays();
    int totalDays = calculator.getTotalDays();

    DateGridAdapter dateGridAdapter = new DateGridAdapter(
        this.getApplicationContext());

    // Mode 0 shows the calendar difference (years, months, days and total months); mode 1 below
    // shows weeks, remaining days and total days.
    dateGridAdapter.setMode(0);
    dateGridAdapter.loadLabels(r);
    dateGridAdapter.setDayValue(days);
    dateGridAdapter.setMonthValue(months);
    dateGridAdapter.setYearValue(years);
    dateGridAdapter.setAltMonthValue(totalMonths);

    DateGridAdapter weekGridAdapter = new DateGridAdapter(
        this.getApplicationContext());

    weekGridAdapter.setMode(1);
    weekGridAdapter.loadLabels(r);
    weekGridAdapter.setWeekValue(weeks);
    weekGridAdapter.setRemainingDaysValue(remainingDays);
    weekGridAdapter.setTotalDaysValue(totalDays);

    int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
    int day2 = calendar2.get(Calendar.DAY_OF_YEAR);

    String doy = resources.getString(R.string.StrDayOfYear);

    dayOfYear1Text.setText(doy + String.valueOf(day1));
    dayOfYear2Text.setText(doy + String.valueOf(day2));

    result1Grid.setAdapter(dateGridAdapter);
    result1Grid.setVerticalSpacing(0);
    result2Grid.setAdapter(weekGridAdapter);
    result2Grid.setVerticalSpacing(0);

    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

    SharedPreferences.Editor editor = preferences.edit();

    if (editor != null) {

      // Both dates are saved as epoch millis under the keys that setupDate1 and setupDate2 read,
      // using commit, which writes synchronously.
      long timeTicks = calendar1.getTimeInMillis();
      editor.putLong("tt_date1Ticks", timeTicks);
      editor.commit();
    }

    editor = preferences.edit();

    if (editor != null) {
      long timeTicks = calendar2.getTimeInMillis();
      editor.putLong("tt_date2Ticks", timeTicks);
      editor.commit();
    }
  }

}
