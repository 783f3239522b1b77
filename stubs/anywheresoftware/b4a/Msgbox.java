// Stand-in for the B4A runtime's Msgbox: modal dialogs wait in a nested loop over the main looper's messages;
// dismiss() closes the waiting ones (activities call it on pause).
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Msgbox {
  public static boolean isDismissing;
  // Static runtime state: the modal dialogs now waiting for an answer (empty whenever none is open).
  private static final ArrayList<Dialog> waiting = new ArrayList<>();

  public static void dismiss(boolean unused) {
    for (Dialog d : new ArrayList<>(waiting)) {
      isDismissing = true;
      d.dismiss();
    }
  }

  /** Adds the buttons whose text is not empty and waits: BUTTON_POSITIVE (-1), BUTTON_NEUTRAL (-3, cancel),
   *  BUTTON_NEGATIVE (-2), the DialogResponse values; -3 when dismissed without a button. */
  public static int ask(AlertDialog.Builder b, String positive, String cancel, String negative) {
    int[] result = {DialogInterface.BUTTON_NEUTRAL};
    DialogInterface.OnClickListener l = (d, which) -> result[0] = which;
    if (!positive.isEmpty()) b.setPositiveButton(positive, l);
    if (!cancel.isEmpty()) b.setNeutralButton(cancel, l);
    if (!negative.isEmpty()) b.setNegativeButton(negative, l);
    return showAndWait(b.create(), result);
  }

  /** Shows the dialog and runs messages until it is dismissed; returns result[0] (set by its buttons). */
  public static int showAndWait(Dialog d, int[] result) {
    final boolean[] done = {false};
    d.setOnDismissListener(x -> done[0] = true);
    waiting.add(d);
    try {
      d.show();
      loop(done);
    } finally {
      waiting.remove(d);
    }
    return result[0];
  }

  /** Runs the messages already due: those queued before a marker posted now (later posts wait). */
  public static void doEvents() {
    boolean[] done = {false};
    BA.handler.post(() -> done[0] = true);
    loop(done);
  }

  /** Dispatches the main looper's messages until done[0] is set. */
  private static void loop(boolean[] done) {
    try {
      MessageQueue q = Looper.myQueue();
      Method next = MessageQueue.class.getDeclaredMethod("next"), recycle = Message.class.getDeclaredMethod("recycleUnchecked");
      next.setAccessible(true);
      recycle.setAccessible(true);
      while (!done[0]) {
        Message m = (Message) next.invoke(q);
        if (m == null) return;
        m.getTarget().dispatchMessage(m);
        recycle.invoke(m);
      }
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
