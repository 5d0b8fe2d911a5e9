/*
 * Fills an AlertDialog in its constructor from resource strings, so a caller only constructs it
 * and calls show().
 */
package ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;

import com.dortalix.datecalc.R;

/**
 * Asks whether to leave the app. Confirming sends the given message and closes the dialog;
 * cancelling only closes it.
 */
public class ExitDialog extends AlertDialog {

  /**
   * @param text shown under the question when it is not empty
   * @param exitMessage sent when the user confirms
   */
  public ExitDialog(Context context, Resources resources, String text, Message exitMessage) {
    super(context);

    String question = resources.getString(R.string.exit_question);
    // text must not be null. An empty text shows the question alone; otherwise the question, a
    // blank line and the text are shown.
    setMessage(text.isEmpty() ? question : question + "\n\n" + text);

    setButton(BUTTON_POSITIVE, resources.getString(R.string.exit_yes), exitMessage);
    // The cast selects setButton's Message overload, since a bare null would match the listener
    // overload too. With no message the button only dismisses.
    setButton(BUTTON_NEGATIVE, resources.getString(R.string.exit_no), (Message) null);
  }
}
