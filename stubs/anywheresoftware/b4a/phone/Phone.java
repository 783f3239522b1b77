// Stand-in for the B4A runtime's Phone library: device facts from android.os.Build, a browser intent,
// and SMS sending through SmsManager (sent/delivered reports come back to PhoneEvents).
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import anywheresoftware.b4a.BA;

public class Phone {
  public static int getSdkVersion() { return Build.VERSION.SDK_INT; }
  public static String getManufacturer() { return Build.MANUFACTURER; }
  public static String getModel() { return Build.MODEL; }
  public static String getProduct() { return Build.PRODUCT; }

  public static class PhoneIntents {
    public static Intent OpenBrowser(String uri) { return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)); }
  }

  public static class PhoneSms {
    public void Send(String tel, String text) {
      Context c = BA.applicationContext;
      SmsManager sms = Build.VERSION.SDK_INT >= 31 ? c.getSystemService(SmsManager.class) : SmsManager.getDefault();
      sms.sendTextMessage(tel, null, text, PhoneEvents.smsIntent(PhoneEvents.SMS_SENT, tel),
          PhoneEvents.smsIntent(PhoneEvents.SMS_DELIVERED, tel));
    }
  }
}
