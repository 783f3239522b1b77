// Stand-in for the B4A runtime's BA: one per module (process BA) and per activity instance (activity BA, which
// shares its process BA's subs, pause state and sender). Subs are the module's static "_name" methods, found
// case-insensitively; an exception escaping a sub goes to <package>.starter's _application_error.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import anywheresoftware.b4a.objects.B4AException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;

public class BA {
  public static Context applicationContext;
  public static Handler handler = new Handler(Looper.getMainLooper());
  public static final Locale cul = Locale.US;

  public final Context context;
  public final BALayout vg;
  public final BA processBA;
  public final String packageName, className;
  public final SharedProcessBA sharedProcessBA;
  public Activity activity;
  public Service service;
  public HashMap<String, Method> htSubs;
  private boolean paused = true;
  private Object sender;
  private Exception lastException;
  private int nextRequestCode = 1;
  private final HashMap<Integer, IOnActivityResult> resultTargets = new HashMap<>();

  public static class SharedProcessBA {
    public WeakReference<BA> activityBA;
  }

  public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
    this.context = context;
    this.vg = vg;
    this.processBA = processBA;
    this.packageName = packageName;
    this.className = className;
    applicationContext = context.getApplicationContext();
    if (context instanceof Activity) activity = (Activity) context;
    sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
    if (processBA != null) htSubs = processBA.htSubs;
  }

  private BA root() { return processBA != null ? processBA : this; }

  public void loadHtSubs(Class<?> c) {
    htSubs = new HashMap<>();
    for (Method m : c.getDeclaredMethods())
      if (m.getName().startsWith("_") && Modifier.isStatic(m.getModifiers())) {
        m.setAccessible(true);
        htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
      }
  }

  public boolean subExists(String name) { return htSubs != null && htSubs.containsKey(name.toLowerCase(cul)); }

  public void setActivityPaused(boolean p) { root().paused = p; }
  public boolean isActivityPaused() { return root().paused; }
  public Object getSender() { return root().sender; }
  public void setLastException(Exception e) { root().lastException = e; }

  /** The activity to show windows and start activities from: this BA's, else the current one of its process. */
  public Context activityContext() {
    BA a = sharedProcessBA.activityBA == null ? null : sharedProcessBA.activityBA.get();
    return activity != null ? activity : a != null && a.activity != null ? a.activity : context;
  }

  public Object raiseEvent(Object sender, String event, Object... params) {
    return raiseEvent2(sender, false, event, false, params);
  }

  public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwIfMissing, Object... params) {
    BA r = root();
    Method m = htSubs == null ? null : htSubs.get(event.toLowerCase(cul));
    if (m == null) {
      if (throwIfMissing) throw new RuntimeException("Sub " + event + " was not found.");
      return null;
    }
    if (r.paused && !allowDuringPause) {
      LogInfo("ignoring event: " + event);
      return null;
    }
    Object old = r.sender;
    r.sender = sender;
    try {
      return m.invoke(null, params == null ? new Object[0] : params);
    } catch (InvocationTargetException e) {
      return applicationError(e.getCause());
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } finally {
      r.sender = old;
    }
  }

  private Object applicationError(Throwable t) {
    Method h = null;
    try {
      h = Class.forName(packageName + ".starter").getMethod("_application_error", B4AException.class, String.class);
    } catch (ReflectiveOperationException ignored) {
    }
    if (h != null) {
      B4AException ex = new B4AException();
      ex.setObject(t);
      StringWriter sw = new StringWriter();
      t.printStackTrace(new PrintWriter(sw));
      try {
        if (Boolean.TRUE.equals(h.invoke(null, ex, sw.toString()))) return null;
      } catch (InvocationTargetException e) {
        t.addSuppressed(e.getCause());
      } catch (IllegalAccessException e) {
        throw new RuntimeException(e);
      }
    }
    if (t instanceof Error) throw (Error) t;
    throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
  }

  public void raiseEventFromUI(Object sender, String event, Object... params) {
    handler.post(() -> raiseEvent(sender, event, params));
  }

  public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event, boolean throwIfMissing, Object[] params) {
    handler.post(() -> raiseEvent2(sender, false, event, throwIfMissing, params));
  }

  /** Runs r on the main looper once this BA's module is running (not paused), checking again every 10 ms. */
  public void postWhenRunning(Runnable r) {
    handler.post(new Runnable() {
      public void run() {
        if (isActivityPaused()) handler.postDelayed(this, 10);
        else r.run();
      }
    });
  }

  public void startActivityForResult(IOnActivityResult target, Intent intent) {
    BA r = root();
    int code = r.nextRequestCode++;
    r.resultTargets.put(code, target);
    ((Activity) activityContext()).startActivityForResult(intent, code);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    IOnActivityResult target = root().resultTargets.remove(requestCode);
    if (target != null) postWhenRunning(() -> target.ResultArrived(resultCode, intent));
  }

  public boolean runHook(String name, Object target, Object[] args) { return false; }
  public static boolean isShellModeRuntimeCheck(BA ba) { return false; }
  public static void LogInfo(String s) { Log.i("B4A", s); }
  public static String __b(byte[] b, int n) { return ""; }

  public static String NumberToString(int n) { return Integer.toString(n); }
  public static String NumberToString(long n) { return Long.toString(n); }
  public static String NumberToString(double d) {
    return d == Math.rint(d) && Math.abs(d) < 1e15 ? Long.toString((long) d) : Double.toString(d);
  }
  public static String ObjectToString(Object o) { return String.valueOf(o); }
  public static CharSequence ObjectToCharSequence(Object o) { return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o); }
  public static boolean ObjectToBoolean(Object o) { return o instanceof Boolean ? (Boolean) o : Boolean.parseBoolean(String.valueOf(o)); }
  public static double ObjectToNumber(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o)); }

  public static int switchObjectToInt(Object test, Object... values) {
    for (int i = 0; i < values.length; i++) {
      Object v = values[i];
      if (test == null ? v == null : test.equals(v) || test instanceof Number && v instanceof Number
          && ((Number) test).doubleValue() == ((Number) v).doubleValue()) return i;
    }
    return -1;
  }

  public static String TypeToString(Object o, boolean unused) {
    StringBuilder sb = new StringBuilder("[");
    try {
      for (Field f : o.getClass().getFields()) {
        if (Modifier.isStatic(f.getModifiers())) continue;
        if (sb.length() > 1) sb.append(", ");
        sb.append(f.getName()).append('=').append(f.get(o));
      }
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
    return sb.append(']').toString();
  }
}
