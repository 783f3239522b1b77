package zalravik.energeniepowermanagerweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zalravik.energeniepowermanagerweb.DeviceTest.*;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import anywheresoftware.b4a.keywords.DateTime;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Schedule and sensor-event screens of Box's socket 2, opened through DeviceTest helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
  /**
   * T1's seconds part is 30 (1800000030 mod 60), which the seconds dialog must show.
   */
  static final long T1 = 1800000030000L, T2 = 1800090000000L;

  /** Box's socket 2 with two stored entries and a loop of 1 d 2 h 3 min 4 s, its schedule screen open. */
  static ActivityController<schedule> open() throws Exception {
    ActivityController<main> m = box();
    entries();
    return open(m);
  }

  static void entries() {
    // Socket '1' is "Socket 2". Row 0 is on and periodic; row 1 is off and runs once.
    sql("INSERT INTO schedule(id,socket,idx,datetime,loop,s) VALUES('D1','1','0',?,1,1)", "" + T1);
    sql("INSERT INTO schedule(id,socket,idx,datetime,loop,s) VALUES('D1','1','1',?,0,0)", "" + T2);
  }

  static ActivityController<schedule> open(ActivityController<main> m) throws Exception {
    // 93784000 ms = 93784 s = 86400 + 7200 + 180 + 4, i.e. 1 d 2 h 3 min 4 s.
    sql("UPDATE sockets SET loop = '93784000' WHERE id = 'D1' AND idx = '1'");
    ActivityController<device> d = DeviceTest.open(m);
    find(d.get(), v -> v instanceof TextView t && t.getText().toString().equals("Socket 2")).performClick();
    return next(d, schedule.class);
  }

  static View cell(int row, int i) throws Exception {
    // Child i of a row: 0 checkbox, 1 on/off spinner, 2 date, 3 time, 4 once/periodic spinner.
    return ((ViewGroup) schedule.mostCurrent._customlistview._getpanel(row).getObject()).getChildAt(i);
  }

  static String row(int r) throws Exception {
    return ((CheckBox) cell(r, 0)).isChecked() + " " + ((Spinner) cell(r, 1)).getSelectedItem() + " " + ((TextView) cell(r, 2)).getText()
        + " " + ((TextView) cell(r, 3)).getText() + " " + ((Spinner) cell(r, 4)).getSelectedItem();
  }

  /**
   * Whole seconds as eight lowercase hex digits, matching the device's time field.
   */
  static String hex(long t) { return String.format("%08x", t / 1000); }

  @Test
  public void scheduleShowsRowsAndLoopAndSendsUploadDownloadClear() throws Exception {
    ActivityController<schedule> c = open();
    schedule s = c.get();
    assertTrue(s.getTitle().toString().startsWith("Power Manager: schedule, timezone = 0"));
    customlistview clv = schedule.mostCurrent._customlistview;
    // The list always has ten rows. Stored rows come first, and empty rows show "false Off Date
    // Time Once".
    assertEquals(10, clv._getsize());
    assertEquals("true On " + DateTime.Date(T1) + " " + DateTime.Time(T1) + " Periodic", row(0));
    assertEquals("true Off " + DateTime.Date(T2) + " " + DateTime.Time(T2) + " Once", row(1));
    assertEquals("false Off Date Time Once", row(2));
    String loop = "";
    // The four loop spinners sit left to right after label1, without overlap, and inside the
    // panel.
    int right = schedule.mostCurrent._label1.getLeft() + schedule.mostCurrent._label1.getWidth();
    for (var sp : new anywheresoftware.b4a.objects.SpinnerWrapper[] {schedule.mostCurrent._spdays, schedule.mostCurrent._sphours, schedule.mostCurrent._spminutes, schedule.mostCurrent._spseconds}) {
      loop += sp.getSelectedItem();
      assertTrue(sp.getLeft() >= right);
      right = sp.getLeft() + sp.getWidth();
    }
    assertEquals("1234", loop);
    assertTrue(right <= schedule.mostCurrent._pnl.getWidth());
    Host.answer("GSM device schedule set", AlertDialog.BUTTON_POSITIVE);
    menu(s, "Upload schedule");
    // Each row is a flag byte plus its time. Bit 0 means on and bit 1 periodic, so T1 gives 03 and
    // T2 gives 00. "e5" introduces the loop, and the trailing 01 is the socket idx.
    assertEquals(TEL + " 123430" + "03" + hex(T1) + "00" + hex(T2) + "e5" + hex(93784000) + "01", lastSms());
    // Upload leaves the stored loop and rows as they were.
    assertEquals("93784000", one("SELECT loop FROM sockets WHERE id = 'D1' AND idx = '1'"));
    assertEquals("2", one("SELECT count(*) FROM schedule WHERE id = 'D1' AND socket = '1'"));
    Host.answer("GSM device schedule download", AlertDialog.BUTTON_POSITIVE);
    menu(s, "Download schedule");
    assertEquals(TEL + " 12343201", lastSms());
    menu(s, "Sensors events");
    assertEquals("sensorevents", started(s));
    Host.answer("GSM device schedule clear", AlertDialog.BUTTON_POSITIVE);
    menu(s, "Clear schedule");
    assertEquals(TEL + " 12343101", lastSms());
    // Clearing deletes the socket's rows, zeroes its loop and closes the screen.
    assertEquals("0", one("SELECT count(*) FROM schedule WHERE id = 'D1' AND socket = '1'"));
    assertEquals("0", one("SELECT loop FROM sockets WHERE id = 'D1' AND idx = '1'"));
    assertTrue(s.isFinishing());
  }

  @Test
  public void pauseResumeAndUploadKeepOneShownList() throws Exception {
    ActivityController<schedule> c = open(box());
    View list = (View) schedule.mostCurrent._customlistview._asview().getObject();
    c.pause().resume();
    Host.idle(20);
    assertTrue(list.isShown());
    // After pause and resume the same list view is still shown with ten rows, not a second copy.
    assertEquals(10, ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildCount());
    assertEquals("false Off Date Time Once", row(0));
    menu(c.get(), "Upload schedule");
    // With no stored rows, upload sends no SMS.
    assertNull(lastSms());
    // Rows added while paused appear after resume.
    entries();
    c.pause().resume();
    Host.idle(20);
    assertEquals(10, ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildCount());
    assertEquals("true On " + DateTime.Date(T1) + " " + DateTime.Time(T1) + " Periodic", row(0));
    Host.answer("GSM device schedule set", AlertDialog.BUTTON_POSITIVE);
    menu(c.get(), "Upload schedule");
    // Upload must not add rows to the shown list.
    assertEquals(10, ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildCount());
    assertEquals(10, schedule.mostCurrent._customlistview._getsize());
  }

  @Test
  public void secondsDialogOpensAtTheStoredSeconds() throws Exception {
    open();
    int[] shown = {-1};
    Handler h = new Handler(Looper.getMainLooper());
    // Posted before the click so it can answer the dialogs the click opens. It confirms "Schedule
    // time", reads the "Select seconds" picker, then confirms. It retries up to 10000 times while
    // neither dialog shows.
    h.post(new Runnable() {
      int tries;
      public void run() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String title = d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getTitle());
        if (title.startsWith("Schedule time")) d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        if (!title.startsWith("Select seconds")) { if (++tries < 10000) h.post(this); return; }
        ArrayList<View> p = new ArrayList<>();
        all(d.getWindow().getDecorView(), v -> v instanceof NumberPicker, p);
        shown[0] = ((NumberPicker) p.get(0)).getValue();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      }
    });
    cell(0, 3).performClick();
    assertEquals(30, shown[0]);
    // Confirming without changes keeps the time text.
    assertEquals(DateTime.Time(T1), ((Button) cell(0, 3)).getText().toString());
  }

  @Test
  public void sensorEventsScreenShowsSavesAndReloadsOnResume() throws Exception {
    ActivityController<schedule> s = open();
    sql("UPDATE sockets SET eventtenabled = 'true', eventts = '1', eventtmin = '-5', eventtmax = '30', eventnccenabled = 'false', "
        + "eventnccs = '0', eventnocenabled = 'true', eventnocs = '1' WHERE id = 'D1' AND idx = '1'");
    menu(s.get(), "Sensors events");
    ActivityController<sensorevents> c = next(s, sensorevents.class);
    sensorevents e = sensorevents.mostCurrent;
    assertEquals("Box (socket 2: ''Socket 2'')", e._lblsocket.getText());
    assertEquals("true 1 -5 30 false 0 true 1", e._chkt.getChecked() + " " + e._txtts.getText() + " " + e._txttmin.getText() + " "
        + e._txttmax.getText() + " " + e._chkncc.getChecked() + " " + e._txtnccs.getText() + " " + e._chknoc.getChecked() + " " + e._txtnocs.getText());
    e._chkncc.setChecked(true);
    // The saved count is trimmed from " 2 " to 2.
    e._txtnccs.setText(" 2 ");
    e._chknoc.setChecked(false);
    menu(c.get(), "Save");
    assertEquals("true|1|-5|30|true|2|false|1", one("SELECT eventtenabled||'|'||eventts||'|'||eventtmin||'|'||eventtmax||'|'||eventnccenabled"
        + "||'|'||eventnccs||'|'||eventnocenabled||'|'||eventnocs FROM sockets WHERE id = 'D1' AND idx = '1'"));
    assertTrue(logged("Sensors events saved: Box"));
    sql("UPDATE sockets SET eventtmax = '40' WHERE id = 'D1' AND idx = '1'");
    // Resume reloads the fields from the database, so the changed maximum shows.
    c.pause().resume();
    Host.idle(20);
    assertEquals("40", sensorevents.mostCurrent._txttmax.getText());
  }

  @Test
  public void withoutDeviceTimeTheScheduleSendsToTheSensorsScreen() throws Exception {
    ActivityController<main> m = box();
    // Without a device time the schedule closes at once, opens gsmsensors and shows a toast.
    sql("UPDATE devices SET time = NULL");
    ActivityController<device> d = DeviceTest.open(m);
    find(d.get(), v -> v instanceof TextView t && t.getText().toString().equals("Socket 1")).performClick();
    schedule s = next(d, schedule.class).get();
    assertTrue(s.isFinishing());
    assertEquals("gsmsensors", started(s));
    assertTrue(ShadowToast.showedToast("Set up device's time first: Box"));
  }
}
