package zalravik.energeniepowermanagerweb;

import anywheresoftware.b4a.BA;

public class status extends android.app.Activity {
	public static status mostCurrent;
	public static BA processBA;

	public static Class<?> getObject() {
		return status.class;
	}
/**
 * This activity keeps no process globals, so there is nothing to set.
 */
public static String  _process_globals() throws Exception{
return "";
}
}
