/*
 * Vertical panel with two action buttons: one opens the app-of-the-day activity and one opens the
 * developer website. The constructor builds the buttons and adds them as children in array order.
 * onLayout splits the height into 14 rows, places the buttons by row, and publishes the row height
 * to HtmlMessageView.
 */
package com.dortalix.datecalc;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ui.ActionButtonView;
import ui.HtmlMessageView;
import ui.LegalLinks;

public class SettingsView extends ViewGroup {

  public SettingsView(Context c, AttributeSet a) {
    super(c, a);

    context = c;
    setupButtons(context);

  }

  ViewGroup[] buttons;
  Context context;

  void setupButtons(Context context) {

    buttons = new ViewGroup[2];

    appOfTheDayButton = new ActionButtonView(context);
    websiteButton = new ActionButtonView(context);


    buttons[0] = appOfTheDayButton;
    buttons[1] = websiteButton;


    appOfTheDayButton.setActivity(AdsActivity.class);
    websiteButton.setLabel(this.context.getString(R.string.developer_website));

    appOfTheDayButton.setLabel(this.context.getString(R.string.app_oftheday));


    websiteButton.setUrl(LegalLinks.SITE_URL);

    websiteButton.setImage(R.drawable.website);

    appOfTheDayButton.setImage(R.drawable.img_gift);

    appOfTheDayButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // This starts the activity through MainActivity.instance, so it depends on the main screen
        // having been created.
        MainActivity.instance.startActivity(
            new Intent(MainActivity.instance, AdsActivity.class));
      }
    });

    for (int i = 0; i < buttons.length; i++) {
      addView(buttons[i]);
    }

  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int cr = 0, cl = 0, ct = 0, cb = 0;
    int rows = 14;
    int height = b - t;
    // Integer division: with a height of 700, each row is 50 px, and any remainder below 14 px is
    // left unused at the bottom.
    int rowHeight = height / rows;

    HtmlMessageView.rowHeight = rowHeight;

    cr = r - l;
    // the first button spans three rows
    cb = rowHeight * 3;

    // The first button takes rows 0 to 2. Button i then takes row 2 + i, so with 50 px rows the
    // second button spans 150 to 200.
    buttons[0].layout(cl, ct, cr, cb);
    
    for (int i = 1; i < buttons.length; i++) {
      ct = rowHeight * (2 + i);
      cb = rowHeight * (3 + i);
      buttons[i].layout(cl, ct, cr, cb);
    }
  }


  ActionButtonView websiteButton;
  ActionButtonView appOfTheDayButton;

  public void refresh() {

  }

}
