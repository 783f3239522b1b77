// Stand-in for the B4A runtime's BALayout: the absolute-position view group of activities and panels.
package anywheresoftware.b4a;

import android.content.Context;
import android.widget.AbsoluteLayout;
import anywheresoftware.b4a.keywords.Common;

@SuppressWarnings("deprecation")
public class BALayout extends AbsoluteLayout {
  public BALayout(Context context) { super(context); }

  public static void setDeviceScale(float scale) { Common.Density = scale; }
}
