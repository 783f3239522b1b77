// Stand-in for the B4A runtime's ScrollViewWrapper: a vertical ScrollView whose one child is the inner panel.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import anywheresoftware.b4a.BALayout;

/**
 * Initialize throws here, unlike B4A's ScrollView.Initialize.
 */
public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
  /** The inner panel, created (full width, as high as the scroll view) when the scroll view has no child. */
  public PanelWrapper getPanel() {
    ScrollView sv = getObject();
    if (sv.getChildCount() == 0) sv.addView(new BALayout(sv.getContext()), new FrameLayout.LayoutParams(-1, getHeight()));
    PanelWrapper p = new PanelWrapper();
    p.setObject((ViewGroup) sv.getChildAt(0));
    return p;
  }
}
