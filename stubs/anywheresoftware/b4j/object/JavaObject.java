// Stand-in for the JavaObject library: reflection on the wrapped object (a Class after InitializeStatic, whose
// static members are then used), and CreateEvent: a Proxy raising <eventName>_event(methodName, args).
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class JavaObject extends AbsObjectWrapper<Object> {
  public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
    setObject(Class.forName(className));
    return this;
  }
  private static JavaObject wrap(Object o) {
    JavaObject j = new JavaObject();
    j.setObject(o);
    return j;
  }

  public Object GetField(String name) throws Exception {
    Object o = getObject();
    for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass())
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    throw new NoSuchFieldException(name);
  }
  public JavaObject GetFieldJO(String name) throws Exception { return wrap(GetField(name)); }
  public Object RunMethod(String name, Object[] args) throws Exception {
    Object o = getObject();
    return invoke(o instanceof Class ? (Class<?>) o : o.getClass(), o instanceof Class ? null : o, name, args);
  }
  public JavaObject RunMethodJO(String name, Object[] args) throws Exception { return wrap(RunMethod(name, args)); }

  /** Calls the method of c named name whose parameters accept args (boxed values for primitives). */
  public static Object invoke(Class<?> c, Object target, String name, Object[] args) throws Exception {
    Object[] a = args == null ? new Object[0] : args;
    for (Class<?> k = c; k != null; k = k.getSuperclass())
      for (Method m : k.getDeclaredMethods()) {
        if (!m.getName().equals(name) || !accepts(m.getParameterTypes(), a)) continue;
        m.setAccessible(true);
        try {
          return m.invoke(target, a);
        } catch (InvocationTargetException e) {
          throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
      }
    throw new NoSuchMethodException(c.getName() + "." + name);
  }
  private static boolean accepts(Class<?>[] types, Object[] args) {
    if (types.length != args.length) return false;
    for (int i = 0; i < types.length; i++)
      if (args[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(args[i])) return false;
    return true;
  }
  private static Class<?> box(Class<?> t) {
    if (!t.isPrimitive()) return t;
    if (t == int.class) return Integer.class;
    if (t == long.class) return Long.class;
    if (t == boolean.class) return Boolean.class;
    if (t == double.class) return Double.class;
    if (t == float.class) return Float.class;
    if (t == short.class) return Short.class;
    if (t == byte.class) return Byte.class;
    return Character.class;
  }

  public Object CreateEvent(BA ba, String interfaceName, String eventName, Object defaultReturn) throws ClassNotFoundException {
    Class<?> i = Class.forName(interfaceName);
    String sub = eventName.toLowerCase(BA.cul) + "_event";
    return Proxy.newProxyInstance(i.getClassLoader(), new Class<?>[] {i}, (proxy, m, args) -> {
      if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0]
          : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : interfaceName + "@" + System.identityHashCode(proxy);
      Object r = ba.raiseEvent(proxy, sub, m.getName(), args == null ? new Object[0] : args);
      return r != null ? r : defaultReturn;
    });
  }
}
