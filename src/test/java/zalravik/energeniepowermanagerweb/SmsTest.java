package zalravik.energeniepowermanagerweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zalravik.energeniepowermanagerweb.DeviceTest.*;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;
import anywheresoftware.b4a.keywords.DateTime;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
  /** An SMS-DELIVER PDU in GSM 7-bit (ASCII letters, digits, space and +-.,:! only). */
  static byte[] pdu(String from, String body) {
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    String d = from.replace("+", "");
    o.writeBytes(new byte[] {0, 4, (byte) d.length(), (byte) (from.startsWith("+") ? 0x91 : 0x81)});
    // Digits go in swapped pairs, padded with F when the count is odd.
    if (d.length() % 2 == 1) d += "F";
    for (int i = 0; i < d.length(); i += 2) o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
    // PID 0 and DCS 0 (7-bit alphabet), a fixed timestamp, then the length in characters.
    o.writeBytes(new byte[] {0, 0, 0x42, 0x10, 0x31, 0x21, 0x43, 0x65, 0, (byte) body.length()});
    // Seven bits per character, rounded up. For example, 10 characters give 77 bits in 10 bytes.
    byte[] ud = new byte[(body.length() * 7 + 7) / 8];
    for (int i = 0, b = 0; i < body.length(); i++, b += 7) {
      ud[b / 8] |= (byte) (body.charAt(i) << (b % 8));
      // A character at bit offset b fills bits b%8 to b%8+6. It spills into the next byte when b%8
      // > 1.
      if (b % 8 > 1) ud[b / 8 + 1] |= (byte) (body.charAt(i) >> (8 - b % 8));
    }
    o.writeBytes(ud);
    return o.toByteArray();
  }

  static void receive(String from, String body) {
    RuntimeEnvironment.getApplication().sendOrderedBroadcast(
        new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu(from, body)}), null);
    Host.idle(20);
  }

  static String sensors(String column) {
    // Sensor column values, idx-ordered, joined by spaces.
    return one("SELECT group_concat(" + column + ", ' ') FROM (SELECT " + column + " FROM gsmsensors WHERE id = 'D1' ORDER BY idx)");
  }

  static int notes() {
    return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService("notification")).size();
  }

  @Test
  public void statusReplyIsAppliedLoggedAndAlarmed() throws Exception {
    box();
    int before = notes();
    // TIME 6b49d200 is 1800000000 s, stored as 1800000000000 ms.
    receive("+441234567890", "STATUS SOCKETS: OFF ON ON, TEMP 23C OK, LOCKER ALARM, WATER OK, NO POWER, TIME 6b49d200");
    assertEquals("0 1 1", one("SELECT group_concat(s, ' ') FROM (SELECT s FROM sockets WHERE id = 'D1' ORDER BY idx)"));
    assertEquals("23 1 0 0 1", sensors("s"));
    assertEquals("1800000000000", one("SELECT time FROM devices WHERE id = 'D1'"));
    assertTrue(Long.parseLong(one("SELECT lts FROM devices WHERE id = 'D1'")) > 1700000000000L);
    assertTrue(logged("WARNING: LOCKER has been alarmed ! Device: Box"));
    assertTrue(logged("WARNING: 220 VAC has disappeared ! Device: Box"));
    assertTrue(logged("Device Box : time was got OK: " + DateTime.Date(1800000000000L) + " " + DateTime.Time(1800000000000L)));
    assertTrue(logged("Device 'Box' status got OK: STATUS SOCKETS: OFF ON ON, TEMP 23C OK, LOCKER ALARM, WATER OK, NO POWER, TIME 6b49d200"));
    assertTrue(ShadowToast.showedToast("WARNING: LOCKER has been alarmed ! Device: Box"));
    assertTrue(notes() > before);
    // The alarm reply sets the main screen's GSM alarm flag, shows a toast and posts a
    // notification.
    assertTrue(main._activity_gsmalarm);
  }

  @Test
  public void sensorRepliesSetFlagsRangeTemperatureAndPower() throws Exception {
    box();
    receive(TEL, "TEMP OFF, LOCKER ON, WATER OFF, ACKNOWLEDGE ON");
    assertEquals("false true false true true", sensors("enabled"));
    receive(TEL, "TEMP ON, LOCKER OFF, WATER ON, ACKNOWLEDGE OFF");
    assertEquals("true false true false true", sensors("enabled"));
    // Range limits are signed and three digits wide: -010 and +045 give -10 and 45.
    receive(TEL, "RANGE-010+045");
    assertEquals("-10 45", one("SELECT tmin||' '||tmax FROM devices WHERE id = 'D1'"));
    assertTrue(ShadowToast.showedToast("Device Box : temperature range -10...45 was got OK"));
    receive(TEL, "TEMP +31C ALARM");
    assertTrue(logged("WARNING: temperature is out the limits ! 31 \u00b0C of ''Box''"));
    receive(TEL, "LOCKER OK, WATER ALARM, POWER OK");
    assertEquals("31 0 1 0 0", sensors("s"));
    assertTrue(logged("WARNING: WATER has been alarmed ! Device: Box"));
    assertTrue(logged("INFO: 220 VAC has appeared. Device: Box"));
    receive(TEL, "TIME SET OK");
    assertTrue(logged("Device Box : time was set OK."));
  }

  static String rows() {
    return one("SELECT group_concat(r, ' ') FROM (SELECT idx||':'||datetime||':'||loop||':'||s AS r FROM schedule WHERE id = 'D1' AND socket = '1' ORDER BY idx)");
  }

  static final long T3 = 1800000000000L, T4 = 1800003600000L;
  /**
   * Sixty-second loop: hex(60000) encodes 60 s.
   */
  static final String DOWNLOAD = "32" + "03" + ScheduleTest.hex(T3) + "00" + ScheduleTest.hex(T4) + "e5" + ScheduleTest.hex(60000) + "01";

  @Test
  public void scheduleRepliesReplaceTheSocketsRowsAndLoop() throws Exception {
    ActivityController<schedule> s = ScheduleTest.open();
    // Flag 01 means on and once, 02 means off and periodic. Rows are stored in reply order,
    // replacing the earlier ones.
    String set = "30" + "01" + ScheduleTest.hex(T4) + "02" + ScheduleTest.hex(T3) + "e5" + ScheduleTest.hex(0) + "01";
    receive(TEL, set);
    assertEquals("0:" + T4 + ":0:1 1:" + T3 + ":1:0", rows());
    assertEquals("0", one("SELECT loop FROM sockets WHERE id = 'D1' AND idx = '1'"));
    assertTrue(logged("Device 'Box' schedule for socket 1 was set OK: " + set));
    // A set reply closes the open schedule screen.
    assertTrue(s.get().isFinishing());
    receive(TEL, DOWNLOAD);
    assertEquals("0:" + T3 + ":1:1 1:" + T4 + ":0:0", rows());
    assertEquals("60000", one("SELECT loop FROM sockets WHERE id = 'D1' AND idx = '1'"));
    assertTrue(logged("Device 'Box' schedule for socket 1 was downloaded OK: " + DOWNLOAD));
  }

  @Test
  public void downloadReplyShowsTheNewRowsOnceOnTheOpenSchedule() throws Exception {
    ScheduleTest.open();
    receive(TEL, DOWNLOAD);
    // The downloaded rows replace the shown ones. The list still has ten rows, with the new rows
    // first.
    assertEquals(10, schedule.mostCurrent._customlistview._getsize());
    assertEquals("true On " + DateTime.Date(T3) + " " + DateTime.Time(T3) + " Periodic", ScheduleTest.row(0));
    assertEquals("false Off Date Time Once", ScheduleTest.row(2));
  }

  @Test
  public void eventsReplyTakesEachFieldFromItsOwnCharacters() throws Exception {
    ActivityController<schedule> s = ScheduleTest.open();
    menu(s.get(), "Sensors events");
    next(s, sensorevents.class);
    // Fixed widths: command 52, socket 01, enabled 01, count 02, minimum -005, maximum +030, then
    // 01 00 01 01 for the last two pairs.
    String body = "52" + "01" + "01" + "02" + "-005" + "+030" + "01" + "00" + "01" + "01";
    receive(TEL, body);
    assertEquals("true|2|-5|30|true|0|true|1", one("SELECT eventtenabled||'|'||eventts||'|'||eventtmin||'|'||eventtmax||'|'||eventnccenabled"
        + "||'|'||eventnccs||'|'||eventnocenabled||'|'||eventnocs FROM sockets WHERE id = 'D1' AND idx = '1'"));
    sensorevents e = sensorevents.mostCurrent;
    assertEquals("true -5 30 true", e._chkt.getChecked() + " " + e._txttmin.getText() + " " + e._txttmax.getText() + " " + e._chknoc.getChecked());
    assertTrue(logged("Device 'Box' events were downloaded OK: " + body));
  }

  @Test
  public void onlyTheLastTenDigitsIdentifyTheDeviceAndUnknownSendersAreLogged() throws Exception {
    box();
    // Only the last ten digits are compared, so this matches Box's number despite a different
    // prefix.
    receive("01234567890", "STATUS SOCKETS: OFF OFF ON");
    assertEquals("0 0 1", one("SELECT group_concat(s, ' ') FROM (SELECT s FROM sockets WHERE id = 'D1' ORDER BY idx)"));
    receive("+449999999999", "STATUS SOCKETS: ON ON ON");
    assertEquals("0 0 1", one("SELECT group_concat(s, ' ') FROM (SELECT s FROM sockets WHERE id = 'D1' ORDER BY idx)"));
    // A sender whose last ten digits match no device is logged and toasted, and nothing changes.
    assertTrue(logged("SMS from unknown number 9999999999 and wrong body format: STATUS SOCKETS: ON ON ON"));
    assertTrue(ShadowToast.showedToast("SMS from unknown number 9999999999 and wrong body format: STATUS SOCKETS: ON ON ON"));
  }

  @Test
  public void sentAndDeliveredReportsAreLoggedAndAnErrorOnlyOnce() throws Exception {
    device d = open(box()).get();
    menu(d, "SMS sync");
    var app = RuntimeEnvironment.getApplication();
    var p = shadowOf(app.getSystemService(SmsManager.class)).getLastSentTextMessageParams();
    p.getSentIntent().send(app, Activity.RESULT_OK, null);
    Host.idle(20);
    assertTrue(logged("SMS sent OK: %password_value%"));
    int before = notes();
    // Two identical failures must give one log entry and one notification.
    for (int i = 0; i < 2; i++) {
      p.getSentIntent().send(app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
      Host.idle(20);
    }
    assertEquals(1, logs._logentries.getObject().values().stream().filter("SMS sending error: GENERIC_FAILURE"::equals).count());
    assertTrue(ShadowToast.showedToast("SMS sending error: GENERIC_FAILURE. See the log."));
    assertEquals(before + 1, notes());
    p.getDeliveryIntent().send();
    Host.idle(20);
    assertTrue(logged("SMS delivered OK."));
  }

  @Test
  public void closingAllScreensClosesEachOneThatShows() throws Exception {
    ActivityController<main> m = box();
    MainScreenTest.menu(m.get(), "About");
    about a = MainScreenTest.open(about.class);
    // Closes every open screen, the about screen and main alike.
    smservice._closeallactivities();
    Host.idle(20);
    assertTrue(a.isFinishing());
    assertTrue(m.get().isFinishing());
  }

  @Test
  public void timeZoneChangeIsLoggedAndRefreshesTheOpenDevice() throws Exception {
    open(box());
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
    Host.run();
    Host.idle(100);
    String text = "Time zone has been changed (+9 now Asia/Tokyo), restart Power Manager app.";
    assertTrue(logged(text));
    assertTrue(ShadowToast.showedToast(text));
    // The open device screen shows its last-seen time again in the new +9 zone.
    assertEquals("Last time seen: 2023.11.15 07:13:20", lines((ListView) device.mostCurrent._lvinfo.getObject()).get(0));
  }
}
