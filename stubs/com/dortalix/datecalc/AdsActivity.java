package com.dortalix.datecalc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the ad network's app-of-the-day screen, which can't be had here: it only shows
 * the app_oftheday text.
 */
public class AdsActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    TextView text = new TextView(this);
    text.setText(R.string.app_oftheday);
    setContentView(text);
  }
}
