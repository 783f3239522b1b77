// Stand-in for the B4A runtime's ButtonWrapper: a Button.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

public class ButtonWrapper extends TextViewWrapper<Button> {
  @Override protected Button create(Context c) { return new Button(c); }
  public void SetBackgroundImageNew(Bitmap b) { getObject().setBackground(new BitmapDrawable(getObject().getResources(), b)); }
}
