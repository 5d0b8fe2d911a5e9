/*
 * Hosts the inflated dialog_time_travel layout in an AlertDialog built by a DialogFragment, so the
 * dialog is restored when its activity is recreated. On OK it reads three radio groups and three
 * number fields from that view and passes them as ints to the listener. A listener must be set
 * before OK is tapped. After a restore the hosting activity becomes the listener, so it must
 * implement TimeTravelListener.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.dortalix.datecalc.R;

/**
 * Collects a start date, a sign, years, months and days and a target date, and hands them to
 * the listener when OK is tapped. The listener does the arithmetic.
 */
public class TimeTravelDialog extends DialogFragment {

  /**
   * Not saved with the fragment, which is why onCreateDialog takes it from the activity after a
   * restore.
   */
  private TimeTravelListener listener;

  public void setTimeTravelListener(TimeTravelListener listener) {
    this.listener = listener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Recreated with its activity, which set itself as the listener.
      listener = (TimeTravelListener) getActivity();
    }
    // Inflated with no parent because the AlertDialog supplies the container. The OK listener
    // keeps this view to read the fields.
    final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_time_travel, null);

    return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.StrTimeTravel)
        .setView(view)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Any other checked id, including -1 when nothing is checked, gives 1. The same holds
            // for target, and sign falls to -1 unless sign_add is checked.
            int mode = checked(view, R.id.radio_from) == R.id.from_first ? 0 : 1;
            int target = checked(view, R.id.radio_into) == R.id.into_first ? 0 : 1;
            int sign = checked(view, R.id.radio_sign) == R.id.sign_add ? 1 : -1;

            // The counts go unsigned and the listener applies sign; for example, years 1 with sign
            // -1 means one year back.
            listener.onDateSelected(mode, target, number(view, R.id.edit_years),
                number(view, R.id.edit_months), number(view, R.id.edit_days), sign);
          }
        })
        .create();
  }

  private static int checked(View view, int groupId) {
    return ((RadioGroup) view.findViewById(groupId)).getCheckedRadioButtonId();
  }

  /**
   * A blank field counts 0.
   */
  private static int number(View view, int fieldId) {
    String text = ((EditText) view.findViewById(fieldId)).getText().toString();
    return text.isEmpty() ? 0 : Integer.parseInt(text);
  }
}
