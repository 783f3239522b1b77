// Stand-in for the Reflection library: calls methods on Target, or static methods by class and type names.
package anywheresoftware.b4a.agraham.reflection;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4j.object.JavaObject;

public class Reflection {
  public Object Target;

  public Object GetContext(BA ba) { return ba.context; }
  public Object RunMethod(String method) throws Exception { return JavaObject.invoke(Target.getClass(), Target, method, null); }
  /** One argument, given as text and converted to the named type (java.lang.String or a primitive). */
  public Object RunMethod2(String method, String arg, String type) throws Exception {
    Class<?> t = type(type);
    Object a = t == int.class ? Integer.valueOf(arg) : t == long.class ? Long.valueOf(arg) : t == boolean.class ? Boolean.valueOf(arg)
        : t == double.class ? Double.valueOf(arg) : t == float.class ? Float.valueOf(arg) : arg;
    return JavaObject.invoke(Target.getClass(), Target, method, new Object[] {a});
  }
  public Object RunStaticMethod(String className, String method, Object[] args, String[] types) throws Exception {
    Class<?>[] t = new Class<?>[types.length];
    for (int i = 0; i < t.length; i++) t[i] = type(types[i]);
    return Class.forName(className).getMethod(method, t).invoke(null, args);
  }
  private static Class<?> type(String name) throws ClassNotFoundException {
    switch (name) {
      case "int": return int.class;
      case "long": return long.class;
      case "boolean": return boolean.class;
      case "double": return double.class;
      case "float": return float.class;
      default: return Class.forName(name);
    }
  }
}
