/*
 * Horizontal bar of seven image buttons of equal width that open social pages, the store rating
 * page, the website and the settings screen. setupButtons creates the buttons, adds them as
 * children in array order, and gives each one its image and click action. Each social opener tries
 * the native app first and falls back to a browser URL. Several actions go through the static
 * MainActivity.instance, so that screen must have been created first.
 */
package com.dortalix.datecalc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class SocialMediaButtons extends ViewGroup {

  public SocialMediaButtons(Context c, AttributeSet a) {
    super(c, a);

    setupButtons(c);

  }

  int lastIndex;
  ImageButton[] buttons;
  ImageButton facebookButton;
  ImageButton twitterButton;
  ImageButton instagramButton;
  ImageButton youtubeButton;
  ImageButton rateButton;
  ImageButton websiteButton;
  ImageButton settingsButton;

  Handler handler;
  Handler secondHandler;

  Context context;

  void setupButtons(Context context) {

    this.context = context;

    int i = 0;

    lastIndex = 0;
    facebookButton = new ImageButton(context);
    twitterButton = new ImageButton(context);
    instagramButton = new ImageButton(context);
    youtubeButton = new ImageButton(context);
    websiteButton = new ImageButton(context);

    settingsButton = new ImageButton(context);

    rateButton = new ImageButton(context);

    handler = new Handler(Looper.getMainLooper());
    secondHandler = new Handler(Looper.getMainLooper());

    // Array order sets the left-to-right order.
    buttons = new ImageButton[7];

    buttons[0] = facebookButton;
    buttons[1] = twitterButton;
    buttons[2] = instagramButton;
    buttons[3] = youtubeButton;
    buttons[4] = websiteButton;
    buttons[5] = settingsButton;
    buttons[6] = rateButton;

    for (i = 0; i < buttons.length; i++) {

      // Every button gets the same pressed-state background, a 5 px padding and adjusted bounds,
      // so all seven look the same at whatever size onLayout gives them.
      buttons[i].setBackgroundResource(R.drawable.button_press_selector);

      buttons[i].setAdjustViewBounds(true);

      buttons[i].setPadding(5, 5, 5, 5);

      addView(buttons[i]);
    }

    facebookButton.setImageResource(R.drawable.facebook);
    twitterButton.setImageResource(R.drawable.twitter);
    instagramButton.setImageResource(R.drawable.instagram);

    youtubeButton.setImageResource(R.drawable.icon_youtube);

    websiteButton.setImageResource(R.drawable.website);
    rateButton.setImageResource(R.drawable.rate);


    settingsButton.setImageResource(R.drawable.icon_settings);

    facebookButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        openFacebook(context);
      }
    });

    twitterButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        openTwitter(context);
      }
    });

    instagramButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        SocialMediaButtons.openInstagram(context);
      }
    });

    youtubeButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // If no activity can open the channel URL, the exception is swallowed and the click does
        // nothing.
        try {

          Intent i = new Intent(Intent.ACTION_VIEW);

          String url = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
          i.setData(Uri.parse(url));

          MainActivity.instance.startActivity(i);
        } catch (Exception e) {
        }
      }
    });

    rateButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        MainActivity.openPlayStoreDetails(context, "com.example.datecalc");
      }
    });

    websiteButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        MainActivity.instance.openUrl("https://www.examplestudio.example");
      }
    });

    settingsButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {

        MainActivity.instance.startActivity(
            new Intent(MainActivity.instance, SettingsActivity.class));

      }

    });
  }

  /**
   * setPackage limits the first intent to the native app, so if that app is missing,
   * ActivityNotFoundException leads to the web profile; if the web fallback also fails, the error
   * is ignored. Other exceptions from the first attempt are not caught.
   */
  protected static void openInstagram(Context con) {
    try {
      Uri uri = Uri.parse("http://instagram.com/_u/exampledev");

      Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

      instagramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      instagramIntent.setPackage("com.instagram.android");

      con.startActivity(instagramIntent);

    } catch (ActivityNotFoundException e) {
      try {
        Intent i = new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://www.instagram.com/exampledev/"));

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        con.startActivity(i);
      } catch (Exception e2) {
      }
    }
  }

  public static void openTwitter(Context context) {
    String name = "exampledev";
    Intent intent;
    try {
      // getPackageInfo throws when the app is not installed, and the catch then switches to the
      // web profile URL. If no activity handles the chosen intent, the exception from
      // startActivity reaches the caller.
      context.getPackageManager().getPackageInfo("com.twitter.android", 0);
      intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("twitter://user?screen_name=" + name));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    } catch (Exception e) {
      // No native twitter app, build an intent that will be resolved by the browser
      intent = new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://twitter.com/" + name));
    }
    context.startActivity(intent);
  }

  public void openFacebook(Context ctx) {
    String urlToLoad;
    String name = "examplestudio";
    String id = "examplestudio";
    PackageManager packageManager = ctx.getPackageManager();
    try {
      // An installed app with a version code at or above 3002850 gets the facewebmodal link; older
      // versions get the page link. If the app is missing or the lookup fails, the web page opens
      // and the method returns.
      int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
      if (versionCode >= 3002850) {
        urlToLoad = "fb://facewebmodal/f?href=" + "https://www.facebook.com/" + id;
      } else {
        urlToLoad = "fb://page/" + name;
      }
    } catch (PackageManager.NameNotFoundException e) {
      ctx.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://www.facebook.com/" + id)));
      return;
    } catch (Exception e) {
      ctx.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://www.facebook.com/" + id)));
      return;
    }

    // Any failure to open the chosen app link is ignored, and there is no fallback to the web page
    // at this point.
    try {

      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(urlToLoad));
      ctx.startActivity(i);

    } catch (Exception e) {
    }
    return;

  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    // Children are placed only when the bar's bounds change; otherwise their earlier positions are
    // kept.
    if (!changed) {
      return;
    }

    int w = right - left;
    int h = bottom - top;

    // Integer division gives each button an equal slot: at 703 px each slot is 100 px, and the 3
    // px left over stay empty on the right.
    int width = w / buttons.length;
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].layout(
          i * width,
          0,
          (i + 1) * width,
          h);
    }
  }

}
