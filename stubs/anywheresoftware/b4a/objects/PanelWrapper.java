// Stand-in for the B4A runtime's PanelWrapper: a view group (a BALayout when created here) holding views at
// absolute positions; LoadLayout inflates a layout into it.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

@SuppressWarnings("deprecation")
public class PanelWrapper extends ViewWrapper<ViewGroup> {
  @Override protected ViewGroup create(Context c) { return new BALayout(c); }

  public void AddView(View v, int left, int top, int width, int height) {
    getObject().addView(v, new AbsoluteLayout.LayoutParams(width, height, left, top));
  }
  public void LoadLayout(String name, BA ba) { LayoutBuilder.loadLayout(getObject(), name, ba); }
  public ConcreteViewWrapper GetView(int index) {
    ConcreteViewWrapper w = new ConcreteViewWrapper();
    w.setObject(getObject().getChildAt(index));
    return w;
  }
  public int getNumberOfViews() { return getObject().getChildCount(); }
  public void RemoveAllViews() { getObject().removeAllViews(); }
}
