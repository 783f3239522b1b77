// Stand-in for the B4A runtime's ActivityWrapper: wraps the activity's BALayout; layouts, menu items, title.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.LayoutBuilder;

public class ActivityWrapper extends ViewWrapper<BALayout> {
  private final BA ba;

  public ActivityWrapper(BA ba, String eventName) {
    this.ba = ba;
    setObject(ba.vg);
  }
  public void reinitializeForShell(BA ba, String eventName) {}
  public void LoadLayout(String name, BA ba) { LayoutBuilder.loadLayout(getObject(), name, ba); }
  public void AddMenuItem(CharSequence title, String eventName) { AddMenuItem3(title, eventName, null, false); }
  public void AddMenuItem2(CharSequence title, String eventName, Bitmap bitmap) { AddMenuItem3(title, eventName, bitmap, false); }
  public void AddMenuItem3(CharSequence title, String eventName, Bitmap bitmap, boolean addToBar) {
    BitmapDrawable icon = bitmap == null ? null : new BitmapDrawable(ba.activity.getResources(), bitmap);
    ((B4AActivity) ba.activity).addMenuItem(new B4AMenuItem(title, icon, eventName, addToBar));
  }
  public void OpenMenu() { ba.activity.openOptionsMenu(); }
  public void Finish() { ba.activity.finish(); }
  public void RemoveAllViews() { getObject().removeAllViews(); }
  public void setTitle(CharSequence title) { ba.activity.setTitle(title); }
}
