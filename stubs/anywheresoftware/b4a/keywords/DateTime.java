// Stand-in for the B4A runtime's DateTime keyword: ticks are epoch milliseconds, shown and parsed with the
// current date/time formats in the current time zone.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateTime {
  public static final long TicksPerSecond = 1000L, TicksPerMinute = 60 * TicksPerSecond, TicksPerHour = 60 * TicksPerMinute,
      TicksPerDay = 24 * TicksPerHour;
  // Static runtime state, as in B4A: the formats and the time zone set by SetTimeZone (null = the device's).
  private static String dateFormat = "MM/dd/yyyy", timeFormat = "HH:mm:ss";
  private static TimeZone zone;

  public static void setDateFormat(String f) { dateFormat = f; }
  public static void setTimeFormat(String f) { timeFormat = f; }
  public static long getNow() { return System.currentTimeMillis(); }
  public static String Date(long t) { return format(dateFormat).format(new java.util.Date(t)); }
  public static String Time(long t) { return format(timeFormat).format(new java.util.Date(t)); }
  public static long DateParse(String s) throws ParseException { return format(dateFormat).parse(s).getTime(); }

  /** Today's date at the time of day given in the time format. */
  public static long TimeParse(String s) throws ParseException {
    Calendar t = calendar(format(timeFormat).parse(s).getTime()), c = calendar(getNow());
    for (int f : new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) c.set(f, t.get(f));
    return c.getTimeInMillis();
  }

  public static int GetSecond(long t) { return calendar(t).get(Calendar.SECOND); }
  public static double getTimeZoneOffset() { return zone().getOffset(getNow()) / (double) TicksPerHour; }
  public static void SetTimeZone(double hours) { zone = new SimpleTimeZone((int) Math.round(hours * TicksPerHour), "GMT" + hours); }

  private static TimeZone zone() { return zone != null ? zone : TimeZone.getDefault(); }
  private static SimpleDateFormat format(String f) {
    SimpleDateFormat s = new SimpleDateFormat(f);
    s.setTimeZone(zone());
    return s;
  }
  public static Calendar calendar(long t) {
    Calendar c = Calendar.getInstance(zone());
    c.setTimeInMillis(t);
    return c;
  }
}
