/*
 * Inflates activity_settings as its whole screen and adds no behaviour beyond the base Activity.
 */
package com.dortalix.datecalc;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the SettingsView.
 */
public class SettingsActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_settings);
  }
}
