// Stand-in for the B4A runtime's AbsObjectWrapper: a wrapper holding one Android/Java object.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> {
  private T object;

  public T getObject() {
    if (object == null) throw new RuntimeException("Object should first be initialized (" + getClass().getSimpleName() + ").");
    return object;
  }
  public void setObject(T o) { object = o; }
  public Object getObjectOrNull() { return object; }
  public boolean IsInitialized() { return object != null; }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Object ConvertToWrapper(AbsObjectWrapper w, Object o) {
    w.setObject(o);
    return w;
  }
}
