// Stand-in for the B4A runtime's Map collection: a wrapper around a LinkedHashMap (keeps insertion order).
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class Map extends AbsObjectWrapper<LinkedHashMap<Object, Object>> {
  public void Initialize() { setObject(new LinkedHashMap<Object, Object>()); }
  public Object Put(Object key, Object value) { return getObject().put(key, value); }
  public Object GetDefault(Object key, Object def) { return getObject().getOrDefault(key, def); }
  public boolean ContainsKey(Object key) { return getObject().containsKey(key); }
  public Object Remove(Object key) { return getObject().remove(key); }
  public int getSize() { return getObject().size(); }
  public Object GetKeyAt(int index) { return at(getObject().keySet().iterator(), index); }
  public Object GetValueAt(int index) { return at(getObject().values().iterator(), index); }

  private static Object at(Iterator<Object> it, int index) {
    if (index < 0) throw new IndexOutOfBoundsException("index " + index);
    for (int i = 0; i < index; i++) it.next();
    return it.next();
  }
}
