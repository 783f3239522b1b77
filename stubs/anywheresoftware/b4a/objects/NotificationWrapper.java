// Stand-in for the B4A runtime's NotificationWrapper: builds an android Notification (with a channel on
// API 26+) whose tap opens the given activity, and posts it through the NotificationManager.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class NotificationWrapper {
  private int icon;
  private boolean vibrate, sound;
  private CharSequence title, body;
  private PendingIntent intent;

  public void Initialize() {
    icon = android.R.drawable.ic_dialog_info;
    vibrate = sound = true;
    title = body = "";
    intent = null;
  }
  public void setIcon(String name) {
    Context c = BA.applicationContext;
    icon = c.getResources().getIdentifier(name, "drawable", c.getPackageName());
  }
  public void setVibrate(boolean v) { vibrate = v; }
  public void setSound(boolean s) { sound = s; }
  public void SetInfoNew(BA ba, CharSequence title, CharSequence body, Object activity) {
    this.title = title;
    this.body = body;
    Intent i = new Intent(ba.context, Common.module(ba, activity)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent = PendingIntent.getActivity(ba.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }
  @SuppressWarnings("deprecation")
  public Notification getObject() {
    Context c = BA.applicationContext;
    Notification.Builder b;
    if (Build.VERSION.SDK_INT >= 26) {
      String channel = sound ? "b4a_sound" : "b4a_silent";
      c.getSystemService(NotificationManager.class).createNotificationChannel(
          new NotificationChannel(channel, channel, sound ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW));
      b = new Notification.Builder(c, channel);
    } else b = new Notification.Builder(c);
    b.setSmallIcon(icon).setContentTitle(title).setContentText(body).setContentIntent(intent)
        .setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));
    return b.build();
  }
  public void Notify(int id) { BA.applicationContext.getSystemService(NotificationManager.class).notify(id, getObject()); }
}
