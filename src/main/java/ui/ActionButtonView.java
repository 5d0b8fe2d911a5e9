/*
 * Builds a clickable row from an ImageView and a TextView that it creates and adds itself, and
 * lays them out only in onLayout. The setters fill the image, the label and the click target
 * afterwards. The click listener reads url and activity only when tapped, so they may be set in
 * any order after construction.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortalix.datecalc.R;

/**
 * A button with an image at its left and a label beside it. A click opens its URL when it has
 * one, else starts its activity.
 */
public class ActionButtonView extends ViewGroup {

  ImageView imageView;
  TextView labelView;
  String url;
  Class<?> activity;

  public ActionButtonView(Context context) {
    super(context);

    imageView = new ImageView(context);
    labelView = new TextView(context);
    labelView.setGravity(Gravity.CENTER_VERTICAL);

    setBackgroundResource(R.drawable.button_press_selector);

    addView(imageView);
    addView(labelView);

    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // A non-null url always wins, so a button given both a URL and an activity opens the URL.
        if (url != null) {
          getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
          getContext().startActivity(new Intent(getContext(), activity));
        }
      }
    });
  }

  public void setImage(int resId) {
    imageView.setImageResource(resId);
  }

  public void setLabel(String label) {
    labelView.setText(label);
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setActivity(Class<?> activity) {
    this.activity = activity;
  }

  /**
   * The image takes a square of the full height at the left; the label takes the rest.
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = r - l;
    int height = b - t;

    // Neither child is measured anywhere else, because onMeasure is not overridden. Measuring here
    // before each layout call is what gives them their sizes.
    imageView.measure(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    // Child coordinates are relative to this view, so the left and top offsets are not added. For
    // example, with a width of 300 and a height of 60, the image fills 0 to 60 and the label fills
    // 60 to 300.
    imageView.layout(0, 0, height, height);

    labelView.measure(MeasureSpec.makeMeasureSpec(width - height, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    labelView.layout(height, 0, width, height);
  }
}
