// Stand-in for the dialogs library's InputDialog: modal date, time and number dialogs (AlertDialogs holding a
// DatePicker, TimePicker or NumberPicker); Show returns the DialogResponse of the button, as Msgbox2 does.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TimePicker;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import java.util.Calendar;

public class InputDialog {
  private static int show(BA ba, View picker, String message, String title, String positive, String cancel, String negative, Bitmap icon) {
    Context c = ba.activityContext();
    AlertDialog.Builder b = new AlertDialog.Builder(c).setView(picker).setTitle(title);
    if (!message.isEmpty()) b.setMessage(message);
    if (icon != null) b.setIcon(new BitmapDrawable(c.getResources(), icon));
    return Msgbox.ask(b, positive, cancel, negative);
  }

  public static class DateDialog {
    private long ticks = DateTime.getNow();

    public long getDateTicks() { return ticks; }
    public void setDateTicks(long t) { ticks = t; }
    /** On POSITIVE the ticks become the chosen date (the time of day is kept). */
    public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
      Calendar cal = DateTime.calendar(ticks);
      DatePicker p = new DatePicker(ba.activityContext());
      p.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
      int r = show(ba, p, message, title, positive, cancel, negative, icon);
      if (r == DialogResponse.POSITIVE) {
        cal.set(p.getYear(), p.getMonth(), p.getDayOfMonth());
        ticks = cal.getTimeInMillis();
      }
      return r;
    }
  }

  public static class TimeDialog {
    private long ticks = DateTime.getNow();
    private boolean is24Hours;

    public long getTimeTicks() { return ticks; }
    public void setTimeTicks(long t) { ticks = t; }
    public void setIs24Hours(boolean b) { is24Hours = b; }
    /** On POSITIVE the ticks get the chosen hour and minute (seconds 0), on the same date. */
    public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
      Calendar cal = DateTime.calendar(ticks);
      TimePicker p = new TimePicker(ba.activityContext());
      p.setIs24HourView(is24Hours);
      p.setHour(cal.get(Calendar.HOUR_OF_DAY));
      p.setMinute(cal.get(Calendar.MINUTE));
      int r = show(ba, p, message, title, positive, cancel, negative, icon);
      if (r == DialogResponse.POSITIVE) {
        cal.set(Calendar.HOUR_OF_DAY, p.getHour());
        cal.set(Calendar.MINUTE, p.getMinute());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        ticks = cal.getTimeInMillis();
      }
      return r;
    }
  }

  /** A whole number of at most `digits` digits, negative too when showSign is set. */
  public static class NumberDialog {
    private int number, digits = 1;
    private boolean showSign;

    public int getNumber() { return number; }
    public void setNumber(int n) { number = n; }
    public void setDigits(int d) { digits = d; }
    public void setDecimal(int d) {} // whole numbers only: getNumber is an int
    public void setShowSign(boolean s) { showSign = s; }
    public int Show(String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
      int max = (int) Math.pow(10, digits) - 1, min = showSign ? -max : 0;
      NumberPicker p = new NumberPicker(ba.activityContext());
      p.setMinValue(0);
      p.setMaxValue(max - min);
      p.setFormatter(v -> String.valueOf(v + min));
      p.setValue(number - min);
      int r = show(ba, p, "", title, positive, cancel, negative, icon);
      if (r == DialogResponse.POSITIVE) number = p.getValue() + min;
      return r;
    }
  }
}
