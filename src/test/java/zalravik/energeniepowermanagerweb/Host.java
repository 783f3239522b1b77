package zalravik.energeniepowermanagerweb;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** Test side of the host: starts the app as Android does, runs the services it starts, resets the process. */
public final class Host {
  /**
   * Filled once, on the first reset, and reused by every later reset in the same JVM.
   */
  private static final HashMap<Field, Object> initial = new HashMap<>();
  private static final HashMap<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

  /** A new process: every static of the app and of stubs/ back to its value after class initialisation. */
  public static void reset() throws Exception {
    if (initial.isEmpty()) {
      Path classes = Path.of("target/classes");
      try (var files = Files.walk(classes)) {
        for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
          // Turns a class file path into a binary name, e.g. "a/b/C$D.class" into "a.b.C$D".
          String name = classes.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
          Class<?> c;
          // Loading with initialisation runs static initialisers, so the snapshot holds
          // post-initialisation values. Classes that fail to load are skipped and their statics
          // are left alone.
          try { c = Class.forName(name, true, Host.class.getClassLoader()); } catch (Throwable e) { continue; }
          for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            f.setAccessible(true);
            initial.put(f, f.get(null));
          }
        }
      }
    }
    for (var e : initial.entrySet()) {
      Field f = e.getKey();
      // A final field cannot be reassigned, so a final collection is emptied instead. Other
      // restores put back the reference, not the contents of the object it points to.
      if (!Modifier.isFinal(f.getModifiers())) f.set(null, e.getValue());
      else if (f.get(null) instanceof Collection<?> c) c.clear();
    }
    // Controllers from the previous test are dropped without being destroyed.
    services.clear();
  }

  /** Starts main as the launcher does; with a database of its own (schema in the test resources) when db. */
  public static ActivityController<main> start(boolean db) throws Exception {
    reset();
    if (db) {
      main.initializeProcessGlobals();
      starter._db_filename = "test.db";
      // The database is built from schema.sql in the app's files dir before main is started, so
      // starter finds it.
      database(new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.db"));
    }
    ActivityController<main> c = Robolectric.buildActivity(main.class).setup();
    run();
    return c;
  }

  static SQLiteDatabase database(File file) throws Exception {
    SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(file, null);
    String schema = new String(Host.class.getResourceAsStream("/schema.sql").readAllBytes(), "UTF-8");
    // Statements are split on every ";", so a statement may not itself contain one.
    for (String s : schema.split(";")) if (!s.isBlank()) d.execSQL(s);
    d.close();
    // The handle is already closed; only the file it built is of use.
    return d;
  }

  /** The host's part: builds each service that was started and destroys each that was stopped, until none is pending. */
  @SuppressWarnings("unchecked")
  public static void run() throws Exception {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    // At most 20 rounds; anything still pending after that is left unhandled without error.
    for (int round = 0; round < 20; round++) {
      idle(20);
      Intent i = app.getNextStartedService();
      // Stops are handled only once no start is pending.
      if (i == null) {
        Intent stop = app.getNextStoppedService();
        if (stop == null) return;
        ServiceController<? extends Service> s = services.remove(Class.forName(stop.getComponent().getClassName()));
        // A stop for a service that was never built is ignored.
        if (s != null) s.destroy();
        continue;
      }
      Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
      ServiceController<? extends Service> s = services.get(cls);
      // The first start creates the service. Later starts deliver only onStartCommand to the same
      // instance, as Android does for a running service.
      if (s == null) services.put(cls, Robolectric.buildService(cls, i).create().startCommand(0, 0));
      else s.withIntent(i).startCommand(0, 0);
    }
  }

  public static void idle(long ms) { ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS); }

  /** Answers the next modal dialog whose title holds the text, by a click posted before the call that shows it. */
  public static void answer(String title, int button) {
    Handler h = new Handler(Looper.getMainLooper());
    h.post(new Runnable() {
      int tries;
      public void run() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        boolean shown = d != null && d.isShowing() && String.valueOf(shadowOf(d).getTitle()).contains(title);
        // Re-posts itself until the dialog is up, giving up without error after 10000 tries.
        if (!shown) { if (++tries < 10000) h.post(this); return; }
        d.getButton(button).performClick();
      }
    });
  }

  static ArrayList<String> texts(android.view.View v, ArrayList<String> out) {
    // Hidden views and everything below them are skipped, unlike DeviceTest.all.
    if (!v.isShown()) return out;
    if (v instanceof android.widget.TextView t && t.getText().length() > 0) out.add(t.getText().toString());
    if (v instanceof android.view.ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
    return out;
  }
}
