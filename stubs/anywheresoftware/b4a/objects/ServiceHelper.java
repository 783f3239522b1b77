// Stand-in for the B4A runtime's ServiceHelper and StarterHelper: services and activities wait for the
// starter service; until <package>.starter has been created (its static mostCurrent set) they start it and
// keep their start-up runnables, which runWaitForLayouts (end of starter.onCreate) then posts.
package anywheresoftware.b4a.objects;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import anywheresoftware.b4a.BA;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ServiceHelper {
  private final Service service;

  public ServiceHelper(Service service) { this.service = service; }
  public static void init() {}
  public void StartForeground(int id, Notification n) { service.startForeground(id, n); }

  public static class StarterHelper {
    // Static runtime state: the runnables waiting for the starter service to be created.
    private static final ArrayList<Runnable> waiting = new ArrayList<>();

    /** True when <package>.starter has been created (or the app has none). */
    private static boolean starterCreated(BA ba) {
      try {
        Field f = Class.forName(ba.packageName + ".starter").getDeclaredField("mostCurrent");
        f.setAccessible(true);
        return f.get(null) != null;
      } catch (ReflectiveOperationException e) {
        return true;
      }
    }
    private static boolean startStarter(BA ba) {
      if (starterCreated(ba)) return true;
      ba.context.startService(new Intent().setClassName(ba.context, ba.packageName + ".starter"));
      return false;
    }

    public static boolean startFromActivity(BA processBA, Runnable waitForLayout, boolean unused) {
      if (startStarter(processBA)) return true;
      waiting.add(waitForLayout);
      return false;
    }
    public static boolean startFromServiceCreate(BA ba, boolean unused) { return startStarter(ba); }
    public static boolean onStartCommand(BA ba, Runnable handleStart) {
      if (!starterCreated(ba)) return false;
      handleStart.run();
      return true;
    }
    public static void addWaitForLayout(Runnable r) { waiting.add(r); }
    public static void removeWaitForLayout() {} // runWaitForLayouts has already taken the runnable off the list
    public static void runWaitForLayouts() {
      for (Runnable r : waiting) BA.handler.post(r);
      waiting.clear();
    }
    @SuppressWarnings("deprecation")
    public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper helper, BA ba) {
      IntentWrapper w = new IntentWrapper();
      Intent inner = intent == null ? null : intent.getParcelableExtra("b4a_internal_intent");
      w.setObject(inner != null ? inner : intent);
      return w;
    }
    public static void startServiceFromReceiver(Context context, Intent intent, boolean unused, Class<?> ba) { context.startService(intent); }
  }
}
