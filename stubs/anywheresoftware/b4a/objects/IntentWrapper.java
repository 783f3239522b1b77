// Stand-in for the B4A runtime's IntentWrapper: an android.content.Intent.
package anywheresoftware.b4a.objects;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import anywheresoftware.b4a.AbsObjectWrapper;
import java.io.Serializable;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
  public void Initialize(String action, String uri) { setObject(new Intent(action, uri.isEmpty() ? null : Uri.parse(uri))); }
  public void setFlags(int flags) { getObject().setFlags(flags); }
  public void SetComponent(String component) { getObject().setComponent(ComponentName.unflattenFromString(component)); }
  public String getAction() { String a = getObject().getAction(); return a == null ? "" : a; }
  public boolean HasExtra(String name) { return getObject().hasExtra(name); }
  @SuppressWarnings("deprecation")
  public Object GetExtra(String name) { return getObject().getExtras().get(name); }
  public void PutExtra(String name, Object value) {
    if (value instanceof Parcelable) getObject().putExtra(name, (Parcelable) value);
    else if (value instanceof CharSequence) getObject().putExtra(name, value.toString());
    else getObject().putExtra(name, (Serializable) value);
  }
}
