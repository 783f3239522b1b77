// Stand-in for the B4A runtime's ImageViewWrapper: an ImageView showing a Bitmap.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
  @Override protected ImageView create(Context c) { return new ImageView(c); }
  public void setBitmap(Bitmap b) { getObject().setImageBitmap(b); }
}
