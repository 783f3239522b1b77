// Stand-in for the B4A runtime's LayoutBuilder: loads res/layout/<name>.xml into an activity or panel
// (for each view with an id it sets the module's "_<id>" wrapper field and wires the "<id>_<event>" subs, then it
// runs designerscripts.LS_<name>.LS_general), plus the designer scripts' scaling helpers.
package anywheresoftware.b4a.keywords;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LayoutBuilder {
  // Static runtime state, as in B4A: the rate the designer scripts set for scaleAll.
  private static double scaleRate;

  public static class ViewWrapperAndAnchor {
    public final ViewWrapper<?> vw;
    public ViewWrapperAndAnchor(ViewWrapper<?> vw) { this.vw = vw; }
  }

  public static void setScaleRate(double rate) { scaleRate = rate; }

  /** Scales every view's position and size by the screen diagonal against 320x480 dip, damped by the rate. */
  public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
    DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
    double f = 1 + scaleRate * (Math.hypot(dm.widthPixels, dm.heightPixels) / dm.density / Math.hypot(320, 480) - 1);
    for (ViewWrapperAndAnchor a : views.values()) {
      ViewWrapper<?> w = a.vw;
      w.setLeft((int) (w.getLeft() * f));
      w.setTop((int) (w.getTop() * f));
      w.setWidth((int) (w.getWidth() * f));
      w.setHeight((int) (w.getHeight() * f));
    }
  }

  public static void loadLayout(ViewGroup target, String name, BA ba) {
    String n = name.toLowerCase(BA.cul);
    if (n.endsWith(".bal")) n = n.substring(0, n.length() - 4);
    Context c = target.getContext();
    // B4A reads the layout from the .bal file in the assets. This stub inflates the layout
    // resource of the same name instead, so each layout needs a res/layout XML file.
    ViewGroup root = (ViewGroup) LayoutInflater.from(c).inflate(c.getResources().getIdentifier(n, "layout", c.getPackageName()), null);
    if (root.getBackground() != null) target.setBackground(root.getBackground());
    ArrayList<View> moved = new ArrayList<>();
    while (root.getChildCount() > 0) {
      View v = root.getChildAt(0);
      root.removeViewAt(0);
      target.addView(v, v.getLayoutParams());
      moved.add(v);
    }
    LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
    for (View v : moved) bind(v, ba, views);
    try {
      Class.forName(ba.packageName + ".designerscripts.LS_" + n).getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class)
          .invoke(null, views, ViewWrapper.size(target, true), ViewWrapper.size(target, false), Common.Density);
    } catch (ClassNotFoundException | NoSuchMethodException e) {
      // no designer script for this layout
    } catch (InvocationTargetException e) {
      throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  private static void bind(View v, BA ba, LinkedHashMap<String, ViewWrapperAndAnchor> views) {
    if (v.getId() != View.NO_ID) {
      String id = v.getResources().getResourceEntryName(v.getId()).toLowerCase(BA.cul);
      ConcreteViewWrapper w = new ConcreteViewWrapper();
      w.setObject(v);
      views.put(id, new ViewWrapperAndAnchor(w));
      setField(ba, id, v);
      ViewWrapper.wire(v, ba, id);
    }
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) bind(((ViewGroup) v).getChildAt(i), ba, views);
  }

  @SuppressWarnings("unchecked")
  private static void setField(BA ba, String id, View v) {
    try {
      Field f = Class.forName(ba.className).getField("_" + id);
      Object owner = Modifier.isStatic(f.getModifiers()) ? null : ba.activity;
      if (owner == null && !Modifier.isStatic(f.getModifiers()) || !AbsObjectWrapper.class.isAssignableFrom(f.getType())) return;
      AbsObjectWrapper<Object> w = (AbsObjectWrapper<Object>) f.getType().getDeclaredConstructor().newInstance();
      w.setObject(v);
      f.set(owner, w);
    } catch (ClassNotFoundException | NoSuchFieldException e) {
      // the module has no field for this view
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }
}
