/*
 * Drives MainActivity under Robolectric from the outside. Each test seeds the two saved dates in
 * the default SharedPreferences, starts the activity with setup(), and acts on views or dialogs.
 * It then runs the main looper so that posted work finishes before it checks texts, grid cells,
 * started intents or saved preferences. Several tests recreate the activity while a dialog is
 * open, to check that the restored dialog writes into the new activity. Started intents are read
 * back in start order. installBrowser and installPackage change what later clicks resolve to.
 */
package com.dortalix.datecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.CountDownTimer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Sets noon in the default zone after clear() has zeroed seconds and milliseconds. Months are
   * 0-based, so date(2024, 2, 10) is March 10.
   */
  private static Calendar date(int year, int month, int day) {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, month, day, 12, 0);
    return calendar;
  }

  private static SharedPreferences preferences() {
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  private static MainActivity start(Calendar date1, Calendar date2) {
    return startController(date1, date2).get();
  }

  private static ActivityController<MainActivity> startController(Calendar date1, Calendar date2) {
    // Both dates are stored as epoch milliseconds under the keys MainActivity reads. commit()
    // returns only after the write, so the values are in place before onCreate runs.
    preferences().edit().putLong("tt_date1Ticks", date1.getTimeInMillis())
        .putLong("tt_date2Ticks", date2.getTimeInMillis()).commit();
    // setup() takes the activity through create, start, resume and visible, so its views are laid
    // out and its results filled in when it returns.
    return Robolectric.buildActivity(MainActivity.class).setup();
  }

  private static String text(MainActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** The texts of the given cells of a result grid, as its adapter hands them to the grid. */
  private static String cells(MainActivity activity, int gridId, int... positions) {
    GridView grid = activity.findViewById(gridId);
    StringBuilder texts = new StringBuilder();
    for (int position : positions) {
      // A null convertView makes the adapter build a fresh cell, so the text comes from its data
      // rather than from what the grid drew. Positions not listed are skipped.
      TextView cell = (TextView) grid.getAdapter().getView(position, null, grid);
      texts.append(cell.getText()).append(' ');
    }
    // trim() drops the space appended after the last cell.
    return texts.toString().trim();
  }

  private static void click(MainActivity activity, int id) {
    activity.findViewById(id).performClick();
    // A click can post work, such as fragment transactions and showing a dialog, to the main
    // looper; idle() runs it all before anything is checked.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void clickButton(AlertDialog dialog, int which) {
    dialog.getButton(which).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Calendar savedDate(String key) {
    Calendar calendar = Calendar.getInstance();
    // A missing key gives 0, the epoch instant, rather than failing here.
    calendar.setTimeInMillis(preferences().getLong(key, 0));
    return calendar;
  }

  private static void assertDay(Calendar expected, Calendar actual) {
    // Only the year and the day of the year are compared, so the time of day may differ. This lets
    // "today" be checked against a second Calendar.getInstance().
    assertEquals(expected.get(Calendar.YEAR), actual.get(Calendar.YEAR));
    assertEquals(expected.get(Calendar.DAY_OF_YEAR), actual.get(Calendar.DAY_OF_YEAR));
  }

  private static String nextStartedUrl() {
    // Each call removes the oldest started intent not yet read, so consecutive calls match
    // consecutive clicks. A click that started nothing gives null, and getDataString then throws.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
  }

  /** The bar that activity_main places under the main content. */
  private static SocialMediaButtons socialBar(MainActivity activity) {
    ViewGroup content = activity.findViewById(android.R.id.content);
    // Depends on the order in activity_main: the second child of the content root must be the bar,
    // or the cast fails.
    return (SocialMediaButtons) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
  }

  @Test
  public void startShowsSavedDatesAndResultsAndKeepsDates() {
    MainActivity activity = start(date(2024, 0, 15), date(2024, 2, 10));

    assertEquals("January 15, 2024\nMonday", text(activity, R.id.txt_date1));
    assertEquals("March 10, 2024\nSunday", text(activity, R.id.txt_date2));
    assertEquals("Day of the year: 15", text(activity, R.id.txtDayofYear1));
    // 31 days of January plus 29 of leap February plus 10 gives day 70.
    assertEquals("Day of the year: 70", text(activity, R.id.txtDayofYear2));
    // Cells 3 to 5 hold 0 years, 1 month and 24 days, and cells 9 and 10 hold 1 total month and 24
    // days. The other cells read give labels, and position 8 is not read.
    assertEquals("Year Month Day 0 1 24 Month Day 1 24",
        cells(activity, R.id.gridResult1, 0, 1, 2, 3, 4, 5, 6, 7, 9, 10));
    // The 55 days split as 7 times 7 plus 6. Cell 5 is not read, and cell 6 holds the total.
    assertEquals("Week Day 7 6 Day 55", cells(activity, R.id.gridResult2, 0, 1, 2, 3, 4, 6));

    // Index 1 is the second date. The next activity is built without seeding, so it can show June
    // 1 only if this call saved it, and January 15 only if date1 kept its saved value.
    activity.setCalendarDate(1, date(2025, 5, 1));
    MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals("June 1, 2025\nSunday", text(next, R.id.txt_date2));
    assertEquals("January 15, 2024\nMonday", text(next, R.id.txt_date1));
  }

  @Test
  public void phoneIsHeldInPortrait() {
    MainActivity activity = start(date(2024, 0, 15), date(2024, 2, 10));
    // Without a smallest-width qualifier the activity locks to portrait.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
  }

  @Test
  @Config(qualifiers = "sw600dp")
  public void tabletIsHeldInLandscape() {
    MainActivity activity = start(date(2024, 0, 15), date(2024, 2, 10));
    // A smallest width of 600dp makes the activity lock to landscape instead.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
  }

  @Test
  public void timeTravelWritesTheShiftedDate() {
    // Both dates start equal, so the first result grid shows exactly the shift applied.
    ActivityController<MainActivity> controller = startController(date(2024, 0, 15),
        date(2024, 0, 15));
    MainActivity activity = controller.get();

    click(activity, R.id.btnTimeTravel);
    // Reaching the dialog through its fragment's tag also checks that the activity shows it as a
    // DialogFragment named "Time travel".
    AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("Time travel")).getDialog();
    ((EditText) dialog.findViewById(R.id.edit_years)).setText("1");
    ((EditText) dialog.findViewById(R.id.edit_months)).setText("2");
    ((EditText) dialog.findViewById(R.id.edit_days)).setText("3");
    // With the default choices, which start from the first date, add and write into the second,
    // January 15, 2024 plus 1 year, 2 months and 3 days gives March 18, 2025.
    clickButton(dialog, AlertDialog.BUTTON_POSITIVE);

    assertEquals("March 18, 2025\nTuesday", text(activity, R.id.txt_date2));
    // Cells 3 to 5 read 1 2 3 because the difference between the two dates is now exactly that
    // shift.
    assertEquals("1 2 3", cells(activity, R.id.gridResult1, 3, 4, 5));

    click(activity, R.id.btnTimeTravel);
    dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.from_second).performClick();
    dialog.findViewById(R.id.sign_subtract).performClick();
    // Starts from the second date, March 18, subtracts, and writes into the first. Ten days back
    // gives March 8, and the second date is unchanged.
    dialog.findViewById(R.id.into_first).performClick();
    ((EditText) dialog.findViewById(R.id.edit_days)).setText("10");
    clickButton(dialog, AlertDialog.BUTTON_POSITIVE);

    assertEquals("March 8, 2025\nSaturday", text(activity, R.id.txt_date1));
    assertEquals("March 18, 2025\nTuesday", text(activity, R.id.txt_date2));

    // A dialog that is open while the activity is recreated still writes into its date.
    click(activity, R.id.btnTimeTravel);
    // The dialog opened just before is restored with the new activity, which it takes as its
    // listener through getActivity().
    activity = controller.recreate().get();
    dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.edit_days)).setText("1");
    // That dialog was never changed, so the default choices add 1 day to March 8 and write March 9
    // into the second date.
    clickButton(dialog, AlertDialog.BUTTON_POSITIVE);
    assertEquals("March 9, 2025\nSunday", text(activity, R.id.txt_date2));
  }

  @Test
  public void backAsksBeforeLeaving() {
    MainActivity activity = start(date(2024, 0, 15), date(2024, 2, 10));
    // A full press, down then up, is sent as a device would send it.
    KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

    activity.dispatchKeyEvent(down);
    activity.dispatchKeyEvent(up);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // Cancelling closes the dialog and leaves the activity running.
    clickButton(dialog, AlertDialog.BUTTON_NEGATIVE);
    assertFalse(dialog.isShowing());
    assertFalse(activity.isFinishing());

    activity.dispatchKeyEvent(down);
    activity.dispatchKeyEvent(up);
    // Confirming sends the dialog's exit message, and the activity then finishes.
    clickButton((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void datePickerSetsChosenDateAndToday() {
    ActivityController<MainActivity> controller = startController(date(2024, 0, 15),
        date(2024, 2, 10));
    MainActivity activity = controller.get();

    click(activity, R.id.txt_date1);
    DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // The picker opens on the date it edits, here day 15 of date1.
    assertEquals(15, dialog.getDatePicker().getDayOfMonth());
    Calendar max = Calendar.getInstance();
    max.setTimeInMillis(dialog.getDatePicker().getMaxDate());
    // The picker's upper bound must fall on December 31, 2037, and it is compared by day only.
    assertDay(date(2037, 11, 31), max);
    dialog.updateDate(2024, 2, 1);
    // updateDate sets the picker without any tap on its calendar; the positive button then writes
    // that date.
    clickButton(dialog, AlertDialog.BUTTON_POSITIVE);

    assertEquals("March 1, 2024\nFriday", text(activity, R.id.txt_date1));
    // Cell 6 of the second grid is the total days: March 1 to March 10 is 9.
    assertEquals("9", cells(activity, R.id.gridResult2, 6));
    // The chosen date is also saved under the key the start helper seeds.
    assertDay(date(2024, 2, 1), savedDate("tt_date1Ticks"));

    click(activity, R.id.btnChangeDate2);
    dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
    assertEquals(10, dialog.getDatePicker().getDayOfMonth());
    // The neutral button sets today rather than the picker's value.
    clickButton(dialog, AlertDialog.BUTTON_NEUTRAL);

    assertEquals(MainActivity.formatDate(Calendar.getInstance()), text(activity, R.id.txt_date2));
    // Compared by day only, because the saved value and this Calendar are taken at different
    // instants.
    assertDay(Calendar.getInstance(), savedDate("tt_date2Ticks"));

    // A picker that is open while the activity is recreated still writes into its date.
    click(activity, R.id.txt_date1);
    activity = controller.recreate().get();
    dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
    // The picker restored after recreate still shows date1, now March 1, and its positive button
    // writes into the new activity.
    assertEquals(1, dialog.getDatePicker().getDayOfMonth());
    dialog.updateDate(2024, 3, 2);
    clickButton(dialog, AlertDialog.BUTTON_POSITIVE);
    assertEquals("April 2, 2024\nTuesday", text(activity, R.id.txt_date1));
  }

  @Test
  public void socialBarOpensEachPage() {
    MainActivity activity = start(date(2024, 0, 15), date(2024, 2, 10));
    SocialMediaButtons bar = socialBar(activity);

    // With no apps installed and no resolution checks, each page opens as a plain web or store
    // URL.
    bar.facebookButton.performClick();
    assertEquals("https://www.facebook.com/examplestudio", nextStartedUrl());
    bar.twitterButton.performClick();
    assertEquals("https://twitter.com/exampledev", nextStartedUrl());
    bar.instagramButton.performClick();
    // Instagram's intent is aimed at its app package even though that app is absent, because
    // nothing checks resolution yet.
    Intent instagram = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.instagram.android", instagram.getPackage());
    assertEquals("http://instagram.com/_u/exampledev", instagram.getDataString());
    bar.youtubeButton.performClick();
    assertEquals("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID", nextStartedUrl());
    bar.websiteButton.performClick();
    assertEquals("https://www.examplestudio.example", nextStartedUrl());
    bar.rateButton.performClick();
    assertEquals("market://details?id=com.example.datecalc", nextStartedUrl());
    bar.settingsButton.performClick();
    assertEquals(SettingsActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    // Once the Facebook and Twitter packages are installed, their buttons switch to the apps' own
    // link schemes.
    ShadowPackageManager packages = shadowOf(activity.getPackageManager());
    PackageInfo facebook = new PackageInfo();
    facebook.packageName = "com.facebook.katana";
    facebook.versionCode = 3002850;
    packages.installPackage(facebook);
    PackageInfo twitter = new PackageInfo();
    twitter.packageName = "com.twitter.android";
    packages.installPackage(twitter);
    bar.facebookButton.performClick();
    assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplestudio",
        nextStartedUrl());
    bar.twitterButton.performClick();
    assertEquals("twitter://user?screen_name=exampledev", nextStartedUrl());

    // Without the Instagram app no activity takes its link; a browser takes the web page.
    installBrowser();
    bar.instagramButton.performClick();
    // With resolution now checked, the Instagram app link finds no activity, so the web page is
    // started instead.
    assertEquals("https://www.instagram.com/exampledev/", nextStartedUrl());

    // Buttons are placed inside the bar, whatever its offset in the parent.
    ((View) bar.getParent()).setPadding(30, 0, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    // The padding moves the bar 30 pixels right, yet its first button stays at 0, because children
    // are laid out in the bar's own coordinates.
    assertEquals(30, bar.getLeft());
    assertEquals(0, bar.buttons[0].getLeft());
    // buttons[6] must end within the bar's width.
    assertTrue(bar.buttons[6].getRight() <= bar.getWidth());
  }

  private static void installBrowser() {
    ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication()
        .getPackageManager());
    // Registers a browser that takes https VIEW intents in the default category, so https links
    // resolve and other schemes do not.
    ComponentName browser = new ComponentName("org.example.browser", "org.example.Browser");
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("https");
    packages.addActivityIfNotPresent(browser);
    packages.addIntentFilterForActivity(browser, filter);
    // From here on, startActivity throws ActivityNotFoundException for an intent that nothing
    // resolves. Without this, Robolectric records any started intent.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
  }

  @Test
  public void adButtonOpensStoreAndBlinks() {
    ActivityController<MainActivity> controller = startController(date(2024, 0, 15),
        date(2024, 2, 10));
    MainActivity activity = controller.get();

    click(activity, R.id.btn_ad);
    // Without resolution checks the store link is started as it is.
    assertEquals("market://details?id=com.example.pianoapp", nextStartedUrl());
    installBrowser();
    click(activity, R.id.btn_ad);
    // After installBrowser the market link resolves to nothing, so the ad falls back to the
    // store's https page.
    assertEquals("https://play.google.com/store/apps/details?id=com.example.pianoapp",
        nextStartedUrl());

    assertTrue(activity.findViewById(R.id.btn_ad).isSelected());
    // The button must be unselected after 11 seconds and selected again after 21. These checks
    // only sample those instants and do not fix the blink period.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    assertFalse(activity.findViewById(R.id.btn_ad).isSelected());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertTrue(activity.findViewById(R.id.btn_ad).isSelected());

    // Once the activity is destroyed, the blinking stops and no new timer starts.
    CountDownTimer timer = activity.timer;
    controller.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    // Thirty seconds after the destroy, the field still holds the same timer object, so no new
    // timer was created.
    assertSame(timer, activity.timer);
  }

  @Test
  public void settingsOpenAppOfTheDayAndWebsite() {
    MainActivity activity = start(date(2024, 0, 15), date(2024, 2, 10));
    socialBar(activity).settingsButton.performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();

    // Reuses the intent from the settings button so that SettingsActivity starts as the app starts
    // it.
    SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent)
        .setup().get();
    SettingsView view = (SettingsView) ((ViewGroup) settings.findViewById(android.R.id.content))
        .getChildAt(0);
    // Buttons are placed inside the view, whatever its offset in the parent.
    ((View) view.getParent()).setPadding(20, 40, 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    // The top padding of 40 moves the view, while its first button's top stays 0, because children
    // are laid out in the view's own coordinates.
    assertEquals(40, view.getTop());
    assertEquals(0, view.getChildAt(0).getTop());
    // The second button reaches the view's right edge.
    assertEquals(view.getWidth(), view.getChildAt(1).getRight());
    for (int i = 0; i < 2; i++) {
      ViewGroup button = (ViewGroup) view.getChildAt(i);
      // Both buttons must be laid out with a height and must carry an image.
      assertTrue(button.getHeight() > 0);
      assertNotNull(((ImageView) button.getChildAt(0)).getDrawable());
    }
    assertEquals("App of the day", ((TextView) view.appOfTheDayButton.getChildAt(1)).getText());
    assertEquals("Developer website", ((TextView) view.websiteButton.getChildAt(1)).getText());

    view.appOfTheDayButton.performClick();
    intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(AdsActivity.class.getName(), intent.getComponent().getClassName());
    // The started AdsActivity must also build and complete setup from that intent.
    assertNotNull(Robolectric.buildActivity(AdsActivity.class, intent).setup().get());

    view.websiteButton.performClick();
    intent = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    // The website button's intent is a VIEW of the developer's site.
    assertEquals("https://www.examplestudio.example", intent.getDataString());
  }
}
