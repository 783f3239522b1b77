// Stand-in for the B4A runtime's Common keywords: sub calls between modules, starting/stopping modules,
// modal dialogs (nested message loop, see Msgbox), progress dialog, toasts, bitmaps and unit helpers.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.Toast;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class Common {
  public static float Density = 1f;
  public static final boolean True = true, False = false;
  public static final Object Null = null;
  public static Colors Colors;
  public static Gravity Gravity;
  public static Bit Bit;
  public static DateTime DateTime;
  public static anywheresoftware.b4a.objects.streams.File File;
  public static DialogResponse DialogResponse;
  // Static runtime state, as in B4A: the progress dialog now shown (ProgressDialogHide takes no BA).
  private static ProgressDialog progress;

  public static boolean Not(boolean b) { return !b; }
  public static void Log(String s) { android.util.Log.i("B4A", s); }
  public static Object Sender(BA ba) { return ba.getSender(); }
  public static int DipToCurrent(int dip) { return Math.round(dip * Density); }
  public static int PerXToCurrent(float percent, BA ba) { return (int) (percent / 100 * screen(ba, true)); }
  public static int PerYToCurrent(float percent, BA ba) { return (int) (percent / 100 * screen(ba, false)); }
  private static int screen(BA ba, boolean width) {
    if (ba.vg != null) return ViewWrapper.size(ba.vg, width);
    DisplayMetrics dm = ba.context.getResources().getDisplayMetrics();
    return width ? dm.widthPixels : dm.heightPixels;
  }

  public static String NumberFormat(double number, int minInt, int maxFrac) {
    java.text.NumberFormat f = java.text.NumberFormat.getInstance();
    f.setMinimumIntegerDigits(minInt);
    f.setMaximumFractionDigits(maxFrac);
    return f.format(number);
  }

  public static List ArrayToList(Object[] items) {
    List l = new List();
    l.setObject(new ArrayList<>(Arrays.asList(items)));
    return l;
  }

  public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String name) throws IOException {
    CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
    try (InputStream in = anywheresoftware.b4a.objects.streams.File.OpenInput(dir, name)) {
      b.setObject(BitmapFactory.decodeStream(in));
    }
    return b;
  }

  /** A module class from its class or its name ("Device" is class <package>.device). */
  public static Class<?> module(BA ba, Object component) {
    if (component instanceof Class) return (Class<?>) component;
    try {
      return Class.forName(ba.packageName + "." + ((String) component).toLowerCase(BA.cul));
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }
  private static Object staticField(Class<?> c, String name) {
    try {
      Field f = c.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(null);
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }

  /** True for an activity not in front and a service not running (no mostCurrent, or its process BA paused). */
  public static boolean IsPaused(BA ba, Object component) {
    Class<?> c = module(ba, component);
    BA p = (BA) staticField(c, "processBA");
    return p == null || staticField(c, "mostCurrent") == null || p.isActivityPaused();
  }

  private static Intent intent(BA ba, Object o) {
    if (o instanceof IntentWrapper) o = ((IntentWrapper) o).getObject();
    return o instanceof Intent ? (Intent) o : new Intent(ba.context, module(ba, o));
  }
  public static void StartActivity(BA ba, Object activity) {
    Context c = ba.activityContext();
    Intent i = intent(ba, activity);
    if (!(c instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    c.startActivity(i);
  }
  public static void StartService(BA ba, Object service) { ba.context.startService(intent(ba, service)); }
  public static void StopService(BA ba, Object service) { ba.context.stopService(intent(ba, service)); }

  /** Finishes the activities in front and stops the running services (the process itself stays). */
  public static void ExitApplication() {
    // B4A's ExitApplication ends the whole process. This stub only finishes the activities in
    // front and stops the running services, so static fields keep their values.
    Context c = BA.applicationContext;
    try {
      PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
      for (ComponentInfo[] list : new ComponentInfo[][] {pi.activities, pi.services})
        if (list != null) for (ComponentInfo ci : list) {
          Class<?> k = Class.forName(ci.name);
          Object current = staticField(k, "mostCurrent");
          if (current instanceof Activity) ((Activity) current).finish();
          else if (current instanceof Service) c.stopService(new Intent(c, k));
        }
    } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  public static Object CallSubNew(BA ba, Object component, String sub) { return callSub(ba, component, sub); }
  public static Object CallSubNew2(BA ba, Object component, String sub, Object arg) { return callSub(ba, component, sub, arg); }
  private static Object callSub(BA ba, Object component, String sub, Object... args) {
    Class<?> c = module(ba, component);
    return IsPaused(ba, c) ? null : ((BA) staticField(c, "processBA")).raiseEvent(null, sub, args);
  }

  public static void CallSubDelayed(BA ba, Object component, String sub) { callSubDelayed(ba, component, sub); }
  public static void CallSubDelayed2(BA ba, Object component, String sub, Object arg) { callSubDelayed(ba, component, sub, arg); }
  public static void CallSubDelayed3(BA ba, Object component, String sub, Object arg1, Object arg2) {
    callSubDelayed(ba, component, sub, arg1, arg2);
  }
  /** Posts the call; a paused activity or stopped service is started first and called once it runs. */
  private static void callSubDelayed(BA ba, Object component, String sub, Object... args) {
    Class<?> c = module(ba, component);
    BA.handler.post(new Runnable() {
      boolean started;
      public void run() {
        if (!IsPaused(ba, c)) {
          ((BA) staticField(c, "processBA")).raiseEvent(null, sub, args);
          return;
        }
        if (!started) {
          started = true;
          if (Activity.class.isAssignableFrom(c)) StartActivity(ba, c);
          else StartService(ba, c);
        }
        BA.handler.postDelayed(this, 10);
      }
    });
  }

  public static void DoEvents() { Msgbox.doEvents(); }

  public static void ToastMessageShow(CharSequence text, boolean longDuration) {
    Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
  }

  public static void ProgressDialogShow(BA ba, CharSequence text) { ProgressDialogShow2(ba, text, true); }
  public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
    ProgressDialogHide();
    progress = new ProgressDialog(ba.activityContext());
    progress.setMessage(text);
    progress.setIndeterminate(true);
    progress.setCancelable(cancelable);
    progress.show();
  }
  public static void ProgressDialogHide() {
    if (progress != null) progress.dismiss();
    progress = null;
  }

  public static void Msgbox(CharSequence message, CharSequence title, BA ba) { Msgbox2(message, title, "OK", "", "", null, ba); }

  /** Modal: POSITIVE, CANCEL or NEGATIVE for the buttons (AlertDialog BUTTON_POSITIVE, BUTTON_NEUTRAL, BUTTON_NEGATIVE). */
  public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
    Context c = ba.activityContext();
    AlertDialog.Builder b = new AlertDialog.Builder(c).setTitle(title).setMessage(message);
    if (icon != null) b.setIcon(new BitmapDrawable(c.getResources(), icon));
    return Msgbox.ask(b, positive, cancel, negative);
  }
}
