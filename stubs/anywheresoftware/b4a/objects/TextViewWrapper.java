// Stand-in for the B4A runtime's TextViewWrapper: text, colour, size (sp) and gravity of a TextView.
package anywheresoftware.b4a.objects;

import android.widget.TextView;

public class TextViewWrapper<T extends TextView> extends ViewWrapper<T> {
  public String getText() { return getObject().getText().toString(); }
  public void setText(CharSequence t) { getObject().setText(t); }
  public void setTextColor(int c) { getObject().setTextColor(c); }
  public void setTextSize(float sp) { getObject().setTextSize(sp); }
  public void setGravity(int g) { getObject().setGravity(g); }
}
