// Stand-in for the B4A runtime's PhoneEvents: broadcast receivers for connectivity changes, the SMS
// sent/delivered reports of Phone.PhoneSms, and (SMSInterceptor) incoming SMS, raised as B4A events.
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SmsMessage;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PhoneEvents {
  static final String SMS_SENT = "anywheresoftware.b4a.phone.SMS_SENT";
  static final String SMS_DELIVERED = "anywheresoftware.b4a.phone.SMS_DELIVERED";
  private static final String[] SMS_ERRORS = {"GENERIC_FAILURE", "RADIO_OFF", "NULL_PDU", "NO_SERVICE"};
  private static int requestCode;
  private BroadcastReceiver receiver;

  static PendingIntent smsIntent(String action, String tel) {
    Context c = BA.applicationContext;
    Intent i = new Intent(action).setPackage(c.getPackageName()).putExtra("phone", tel);
    return PendingIntent.getBroadcast(c, requestCode++, i, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
  }

  static void register(BroadcastReceiver r, IntentFilter f) {
    if (Build.VERSION.SDK_INT >= 33) BA.applicationContext.registerReceiver(r, f, Context.RECEIVER_EXPORTED);
    else BA.applicationContext.registerReceiver(r, f);
  }

  static void unregister(BroadcastReceiver r) {
    if (r != null) BA.applicationContext.unregisterReceiver(r);
  }

  public void Initialize(final BA ba, String eventName) {
    StopListening();
    final String ev = eventName.toLowerCase(Locale.ROOT);
    receiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        IntentWrapper w = new IntentWrapper();
        w.setObject(intent);
        String action = intent.getAction(), phone = intent.getStringExtra("phone");
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
          NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
          if (ni == null) ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
          ba.raiseEvent(PhoneEvents.this, ev + "_connectivitychanged", ni == null ? "" : ni.getTypeName(),
              ni == null ? "DISCONNECTED" : ni.getState().toString(), w);
        } else if (SMS_DELIVERED.equals(action)) {
          ba.raiseEvent(PhoneEvents.this, ev + "_smsdelivered", phone, w);
        } else {
          int code = getResultCode();
          String error = code == Activity.RESULT_OK ? "" : code >= 1 && code <= 4 ? SMS_ERRORS[code - 1] : "ERROR " + code;
          ba.raiseEvent(PhoneEvents.this, ev + "_smssentstatus", code == Activity.RESULT_OK, error, phone, w);
        }
      }
    };
    IntentFilter f = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    f.addAction(SMS_SENT);
    f.addAction(SMS_DELIVERED);
    register(receiver, f);
  }

  public void StopListening() {
    unregister(receiver);
    receiver = null;
  }

  public static class SMSInterceptor {
    private BroadcastReceiver receiver;

    public void Initialize2(String eventName, final BA ba, int priority) {
      StopListening();
      final String ev = eventName.toLowerCase(Locale.ROOT) + "_messagereceived";
      receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
          Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
          String format = intent.getStringExtra("format");
          Map<String, StringBuilder> messages = new LinkedHashMap<>();
          if (pdus != null) for (Object pdu : pdus) {
            SmsMessage m = format == null ? SmsMessage.createFromPdu((byte[]) pdu) : SmsMessage.createFromPdu((byte[]) pdu, format);
            messages.computeIfAbsent(m.getOriginatingAddress(), k -> new StringBuilder()).append(m.getMessageBody());
          }
          for (Map.Entry<String, StringBuilder> e : messages.entrySet())
            if (Boolean.TRUE.equals(ba.raiseEvent(SMSInterceptor.this, ev, e.getKey(), e.getValue().toString()))) abortBroadcast();
        }
      };
      IntentFilter f = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
      f.setPriority(priority);
      register(receiver, f);
    }

    public void StopListening() {
      unregister(receiver);
      receiver = null;
    }
  }
}
