// Stand-in for the B4A runtime's ViewWrapper: position and size through AbsoluteLayout.LayoutParams (pixels),
// visibility, tag ("" when untagged), colour, and the wiring of a view's events to <event>_<name> subs.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
  public static int lastId;

  /** Creates the view (see create) and wires its events to the subs "<eventName>_<event>" of the BA's module. */
  public void Initialize(BA ba, String eventName) {
    setObject(create(ba.activityContext()));
    wire(getObject(), ba, eventName);
  }
  /**
   * Wrappers that do not override create make Initialize throw UnsupportedOperationException in
   * this stub, while B4A's Initialize creates the wrapped view.
   */
  protected T create(Context c) { throw new UnsupportedOperationException(getClass().getSimpleName() + ".Initialize"); }

  private AbsoluteLayout.LayoutParams lp() {
    ViewGroup.LayoutParams p = getObject().getLayoutParams();
    if (p == null) getObject().setLayoutParams(p = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0));
    return (AbsoluteLayout.LayoutParams) p;
  }
  private ViewGroup.LayoutParams params() {
    ViewGroup.LayoutParams p = getObject().getLayoutParams();
    return p != null ? p : lp();
  }
  private void apply(ViewGroup.LayoutParams p) { getObject().setLayoutParams(p); }

  public int getLeft() { return lp().x; }
  public int getTop() { return lp().y; }
  public int getWidth() { return size(getObject(), true); }
  public int getHeight() { return size(getObject(), false); }
  public void setLeft(int v) { AbsoluteLayout.LayoutParams p = lp(); p.x = v; apply(p); }
  public void setTop(int v) { AbsoluteLayout.LayoutParams p = lp(); p.y = v; apply(p); }
  public void setWidth(int v) { ViewGroup.LayoutParams p = params(); p.width = v; apply(p); }
  public void setHeight(int v) { ViewGroup.LayoutParams p = params(); p.height = v; apply(p); }

  /** The size in the layout params; when it is MATCH_PARENT/WRAP_CONTENT, the measured size (or the parent's). */
  public static int size(View v, boolean width) {
    ViewGroup.LayoutParams p = v.getLayoutParams();
    int s = p == null ? -2 : width ? p.width : p.height;
    if (s >= 0) return s;
    int m = width ? v.getWidth() : v.getHeight();
    return m == 0 && s == ViewGroup.LayoutParams.MATCH_PARENT && v.getParent() instanceof View ? size((View) v.getParent(), width) : m;
  }

  public boolean getVisible() { return getObject().getVisibility() == View.VISIBLE; }
  public void setVisible(boolean v) { getObject().setVisibility(v ? View.VISIBLE : View.GONE); }
  public Object getTag() { Object t = getObject().getTag(); return t == null ? "" : t; }
  public void setTag(Object t) { getObject().setTag(t); }
  public void setColor(int c) { getObject().setBackgroundColor(c); }
  public void RemoveView() { if (getObject().getParent() instanceof ViewGroup) ((ViewGroup) getObject().getParent()).removeView(getObject()); }

  /** Wires click/longclick, itemclick (ListView, Spinner), checkedchange and WebView events that have a sub. */
  public static void wire(final View v, final BA ba, String eventName) {
    final String ev = eventName.toLowerCase(BA.cul);
    if (v instanceof WebView) {
      ((WebView) v).setWebViewClient(new WebViewClient() {
        @Override public boolean shouldOverrideUrlLoading(WebView w, String url) {
          return Boolean.TRUE.equals(ba.raiseEvent(v, ev + "_overrideurl", url));
        }
        @Override public void onPageFinished(WebView w, String url) { ba.raiseEvent(v, ev + "_pagefinished", url); }
      });
      return;
    }
    if (v instanceof AdapterView) {
      if (!ba.subExists(ev + "_itemclick")) return;
      if (v instanceof Spinner) ((Spinner) v).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> a, View x, int pos, long id) { ba.raiseEvent(v, ev + "_itemclick", pos, a.getItemAtPosition(pos)); }
        public void onNothingSelected(AdapterView<?> a) {}
      });
      else ((AdapterView<?>) v).setOnItemClickListener((a, x, pos, id) -> ba.raiseEvent(v, ev + "_itemclick", pos, a.getItemAtPosition(pos)));
      return;
    }
    if (ba.subExists(ev + "_click")) v.setOnClickListener(x -> ba.raiseEvent(v, ev + "_click"));
    if (ba.subExists(ev + "_longclick")) v.setOnLongClickListener(x -> { ba.raiseEvent(v, ev + "_longclick"); return true; });
    if (v instanceof CompoundButton && ba.subExists(ev + "_checkedchange"))
      ((CompoundButton) v).setOnCheckedChangeListener((b, checked) -> ba.raiseEvent(v, ev + "_checkedchange", checked));
  }
}
