// Stand-in for the B4A runtime's DialogResponse constants: the android.content.DialogInterface button ids
// (POSITIVE = BUTTON_POSITIVE, NEGATIVE = BUTTON_NEGATIVE, CANCEL = BUTTON_NEUTRAL).
package anywheresoftware.b4a.keywords.constants;

public class DialogResponse {
  public static final int POSITIVE = -1, NEGATIVE = -2, CANCEL = -3;
}
