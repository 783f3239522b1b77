package zalravik.energeniepowermanagerweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
  /**
   * Destination every SMS assertion expects.
   */
  static final String TEL = "+441234567890";

  /** GSM device D1 "Box" (password 1234) with 3 sockets (only the first on) and 5 sensors; main shows it. */
  static ActivityController<main> box() throws Exception {
    ActivityController<main> m = Host.start(true);
    // The password is stored encrypted with mode 1; the SMS texts below start with the plain
    // "1234".
    sql("INSERT INTO devices(id,name,type,pass,tel,lts,time) VALUES('D1','Box','11',?,?,'1700000000000','0')", cr._crypttext(null, "1234", 1), TEL);
    for (int i = 0; i < 3; i++) sql("INSERT INTO sockets(id,idx,name,s,loop) VALUES('D1',?,?,?,'0')", "" + i, "Socket " + (i + 1), i == 0 ? "1" : "0");
    // Value and enabled flag per sensor index. Index 3 shows on the setup screen as "Acknowledge"
    // but not in the device info list.
    String[][] sensors = {{"21", "true"}, {"0", "false"}, {"1", "true"}, {"0", "false"}, {"1", "true"}};
    for (int i = 0; i < 5; i++) sql("INSERT INTO gsmsensors(id,idx,s,enabled) VALUES('D1',?,?,?)", "" + i, sensors[i][0], sensors[i][1]);
    // Idling past main's timer lets the device list load; run then builds any services the refresh
    // started.
    Host.idle(4000);
    Host.run();
    return m;
  }

  static void sql(String q, String... args) {
    starter._sql.ExecNonQuery2(q, anywheresoftware.b4a.keywords.Common.ArrayToList(args));
  }

  static String one(String q) { return starter._sql.ExecQuerySingleResult(q); }

  /** Taps the device's name in main's list and opens the screen main starts. */
  static ActivityController<device> open(ActivityController<main> m) throws Exception {
    // Matches the exact text and clicks the first hit in tree order; throws if nothing matches.
    find(m.get(), v -> v instanceof TextView t && t.getText().toString().equals("Box")).performClick();
    return next(m, device.class);
  }

  /** Builds the activity the current one started, pausing the current one as Android does. */
  static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> cls) throws Exception {
    // Lets posted calls run, so the startActivity from the click has happened.
    Host.idle(20);
    Intent i = shadowOf(from.get()).getNextStartedActivity();
    assertEquals(cls.getName(), i.getComponent().getClassName());
    // Without the pause, both activities would be resumed at once.
    from.pause();
    // The new activity is built from the intent that was sent, so its extras arrive as on a
    // device.
    ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
    Host.idle(20);
    return c;
  }

  static String started(Activity a) {
    Intent i = shadowOf(a).getNextStartedActivity();
    // The short class name is package-relative with a leading dot, e.g. ".gsmdevice" gives
    // "gsmdevice". Each call consumes the intent, and it returns null when nothing was started.
    return i == null ? null : i.getComponent().getShortClassName().substring(1);
  }

  static View find(Activity a, Predicate<View> p) {
    ArrayList<View> out = new ArrayList<>();
    all(a.getWindow().getDecorView(), p, out);
    // First match in depth-first pre-order, or null.
    return out.isEmpty() ? null : out.get(0);
  }

  static void all(View v, Predicate<View> p, List<View> out) {
    if (p.test(v)) out.add(v);
    if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) all(g.getChildAt(i), p, out);
  }

  /** Clicks the option menu item with this title. */
  static void menu(Activity a, String title) throws Exception {
    Menu m = shadowOf(a).getOptionsMenu();
    for (int i = 0; i < m.size(); i++)
      if (m.getItem(i).getTitle().toString().equals(title)) m.getItem(i).getClass().getMethod("invoke").invoke(m.getItem(i));
    Host.idle(20);
  }

  /** The texts of every item of a list. */
  static ArrayList<String> lines(ListView lv) {
    ArrayList<String> out = new ArrayList<>();
    for (int i = 0; i < lv.getAdapter().getCount(); i++) {
      ArrayList<View> tv = new ArrayList<>();
      // A null convertView makes the adapter build a fresh row. Empty TextViews are skipped, so
      // one item can add several lines, such as a title and a status line.
      all(lv.getAdapter().getView(i, null, lv), v -> v instanceof TextView t && t.length() > 0, tv);
      for (View v : tv) out.add(((TextView) v).getText().toString());
    }
    return out;
  }

  static String lastSms() {
    var p = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SmsManager.class)).getLastSentTextMessageParams();
    // Gives "destination text", e.g. "+441234567890 123410"; null when nothing was sent.
    return p == null ? null : p.getDestinationAddress() + " " + p.getText();
  }

  static boolean logged(String text) { return logs._logentries.getObject().containsValue(text); }

  static void tapSocket(Activity d, String idx) {
    // Socket buttons carry their index as a String tag.
    find(d, v -> v instanceof Button && idx.equals(v.getTag())).performClick();
  }

  @Test
  public void deviceScreenShowsSensorsAndSwitchesAndOpensItsScreens() throws Exception {
    ActivityController<device> c = open(box());
    device d = c.get();
    assertEquals("Box", device.mostCurrent._lblcurrentdevicename.getText());
    ArrayList<String> info = lines((ListView) device.mostCurrent._lvinfo.getObject());
    // The timestamp in lts renders with a year beginning "20".
    assertTrue(info.get(0).startsWith("Last time seen: 20"));
    assertEquals(List.of("Temperature sensor, Celsius degrees: 21 (enabled)", "LOCKER sensor contact: OK (disabled)",
        "WATER sensor contact: ALARMED ! (enabled)", "220 V AC sensor: ABSENT ! (enabled)"), info.subList(1, 5));
    ArrayList<String> rows = Host.texts((View) device.mostCurrent._sv.getObject(), new ArrayList<>());
    assertEquals(List.of("Socket 1", "Tap for socket schedule", "Socket 2", "Tap for socket schedule", "Socket 3", "Tap for socket schedule"), rows);
    menu(d, "Access to device");
    assertEquals("gsmdevice", started(d));
    menu(d, "Device setup");
    assertEquals("gsmsensors", started(d));
    menu(d, "Log");
    assertEquals("logs", started(d));
    find(d, v -> v instanceof TextView t && t.getText().toString().equals("Socket 3")).performClick();
    assertEquals("schedule", started(d));
    // The index is zero-based: "Socket 3" gives 2.
    assertEquals(2, device._clickedindex);
    // The confirmation is shown inside the menu handler and does not return until answered, so the
    // click must be queued first.
    Host.answer("Delete GSM device", AlertDialog.BUTTON_POSITIVE);
    menu(d, "Delete device");
    assertTrue(d.isFinishing());
    assertEquals("0", one("SELECT count(*) FROM sockets WHERE id = 'D1'"));
    assertNull(one("SELECT name FROM devices WHERE id = 'D1'"));
  }

  @Test
  public void smsSyncSendsSocketStatesOnlyAfterASwitchAndASecondTapSwitchesBack() throws Exception {
    device d = open(box()).get();
    menu(d, "SMS sync");
    // With no socket switched, the sync text is only password plus "10"; after a switch it carries
    // the socket part.
    assertEquals(TEL + " 123410", lastSms());
    tapSocket(d, "1");
    menu(d, "SMS sync");
    assertEquals(TEL + " 123420010100", lastSms());
    tapSocket(d, "0");
    // Two taps on socket 0 put it back where it started.
    tapSocket(d, "0");
    tapSocket(d, "2");
    menu(d, "SMS sync");
    assertEquals(TEL + " 123420010001", lastSms());
  }

  @Test
  public void sensorsScreenTogglesSavesAndReloadsOnResume() throws Exception {
    ActivityController<device> d = open(box());
    // Set so the test can see that saving clears the alarm flag.
    main._activity_gsmalarm = true;
    menu(d.get(), "Device setup");
    ActivityController<gsmsensors> c = next(d, gsmsensors.class);
    ListView lv = (ListView) gsmsensors.mostCurrent._lvsensors.getObject();
    assertEquals(List.of("Temperature sensor: 21 \u00b0C", "Enabled (tap to disable)", "LOCKER sensor: OK", "Disabled (tap to enable)",
        "WATER sensor: ALARMED !", "Enabled (tap to disable)", "Acknowledge: OK", "Disabled (tap to enable)",
        "220 V AC sensor: ABSENT !", "Enabled (tap to disable)"), lines(lv));
    lv.performItemClick(null, 1, 1);
    lv.performItemClick(null, 2, 2);
    assertEquals("Enabled (tap to disable)", lines(lv).get(3));
    menu(c.get(), "Save setup, reset alarm");
    assertEquals("true", one("SELECT enabled FROM gsmsensors WHERE id = 'D1' AND idx = '1'"));
    assertEquals("false", one("SELECT enabled FROM gsmsensors WHERE id = 'D1' AND idx = '2'"));
    // Index 4 is untouched, so it keeps its stored value.
    assertEquals("true", one("SELECT enabled FROM gsmsensors WHERE id = 'D1' AND idx = '4'"));
    assertFalse(main._activity_gsmalarm);
    assertTrue(logged("Sensors setup saved: Box"));
    sql("UPDATE gsmsensors SET s = '25' WHERE id = 'D1' AND idx = '0'");
    // Resume reloads from the database and picks up the value written directly above.
    c.pause().resume();
    Host.idle(20);
    assertEquals("Temperature sensor: 25 \u00b0C", lines(lv).get(0));
  }

  @Test
  public void withoutDatabaseTheDeviceScreenReturnsToMain() throws Exception {
    // Without a database the device screen finishes itself and starts main. main is paused so
    // device is the current activity.
    ActivityController<main> m = Host.start(false);
    m.pause();
    device d = Robolectric.buildActivity(device.class).setup().get();
    Host.idle(20);
    assertTrue(d.isFinishing());
    assertEquals("main", started(d));
  }
}
