// Stand-in for the B4A runtime's B4AException: the error passed to the starter's Application_Error.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4AException extends AbsObjectWrapper<Throwable> {
  public String getMessage() { return getObject().toString(); }
}
