// Stand-in for the B4A runtime's CompoundButtonWrapper (checked state) and its CheckBoxWrapper.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class CompoundButtonWrapper<T extends CompoundButton> extends TextViewWrapper<T> {
  public boolean getChecked() { return getObject().isChecked(); }
  public void setChecked(boolean c) { getObject().setChecked(c); }

  public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
    @Override protected CheckBox create(Context c) { return new CheckBox(c); }
  }
}
