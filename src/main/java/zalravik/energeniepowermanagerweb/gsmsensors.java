package zalravik.energeniepowermanagerweb;
import android.app.Activity;
import android.content.Intent;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ListViewWrapper;
public class gsmsensors extends Activity implements B4AActivity{
	public static gsmsensors mostCurrent;
	static boolean afterFirstLayout;
	static boolean isFirst = true;
	private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
	public static WeakReference<Activity> previousOne;
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
public static String[] _names = null;
public static String[] _states = null;
public static boolean[] _flags = null;
public ListViewWrapper _lvsensors = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public main _main = null;
public device _device = null;
public others _others = null;
public starter _starter = null;
public settings _settings = null;
public gsmdevice _gsmdevice = null;
public schedule _schedule = null;
public sensorevents _sensorevents = null;
public status _status = null;
public smservice _smservice = null;
public about _about = null;
public statemanager _statemanager = null;
public cr _cr = null;
public logs _logs = null;
public serv _serv = null;
public dbutils _dbutils = null;
public httputils2service _httputils2service = null;
	public static void initializeProcessGlobals() {
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public static Class<?> getObject() {
		return gsmsensors.class;
	}
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// processBA is made once per process. On a later create, the older paused instance kept in
		// previousOne is finished, so only one copy stays alive.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.gsmsensors");
			processBA.loadHtSubs(this.getClass());
			float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
			BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
				BA.LogInfo("Killing previous instance (gsmsensors).");
				p.finish();
			}
		}
		// Events stay paused until the first layout pass has finished.
		processBA.setActivityPaused(true);
		processBA.runHook("oncreate", this, null);
		processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		WaitForLayout wl = new WaitForLayout();
		if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
			return;
			// A width of 0 means the layout is not measured yet, so the check is retried every 5
			// ms.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// The layout params are pinned to the measured size before the user layout is loaded
			// into it.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
		// A newer instance may have become current while this one waited for layout.
		if (this != mostCurrent)
		return;
		activityBA = new BA(this, layout, processBA, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.gsmsensors");
		processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
		// View ids start again from 0 for every new layout.
		anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
		_activity = new ActivityWrapper(activityBA, "activity");
		anywheresoftware.b4a.Msgbox.isDismissing = false;
		if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
			processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "zalravik.energeniepowermanagerweb.gsmsensors", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
		// Process globals must exist before the activity globals and activity_create run. isFirst
		// is true only for the first create in the process.
		initializeProcessGlobals();
		initializeGlobals();
		BA.LogInfo("** Activity (gsmsensors) Create, isFirst = " + isFirst + " **");
		processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have finished this activity or let another replace it; then no
		// resume is raised.
		if (this != mostCurrent)
		return;
		processBA.setActivityPaused(false);
		BA.LogInfo("** Activity (gsmsensors) Resume **");
		processBA.raiseEvent(null, "activity_resume");
		// This rebuilds the options menu, so items added during activity_create appear.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
		menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {
			// The action-bar home button is enabled only when a handler for it exists.
			if (processBA.subExists("activity_actionbarhomeclick")) {
				Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
				getClass().getMethod("getActionBar").invoke(this), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A hook that returns true has built the menu itself.
		if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
		{
			return true;
		}
		// Returning false with no items means no menu is shown.
		if (menuItems == null)
		return false;
		for (B4AMenuItem item : menuItems) {
			android.view.MenuItem mi = menu.add(item.title);
			if (item.drawable != null)
			mi.setIcon(item.drawable);
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
					if (item.addToBar) {
						// 1 is SHOW_AS_ACTION_IFROOM, so the item goes on the bar when there is
						// room.
						android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			processBA.raiseEvent(null, "activity_actionbarhomeclick");
			return true;
		}
		else
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		super.onPrepareOptionsMenu(menu);
		processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
		return true;
	}
	protected void onStart() {
		super.onStart();
		processBA.runHook("onstart", this, null);
	}
	protected void onStop() {
		super.onStop();
		processBA.runHook("onstop", this, null);
	}
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (processBA.subExists("activity_windowfocuschanged"))
		processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
	}
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
		return true;
		// Whether the handler exists is looked up once and then cached.
		if (onKeySubExist == null)
		onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// From SDK 18 on, Back is consumed at once and handed to activity_keypress on a later
			// message.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
			android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result consumes the key. A false result for Back finishes the
			// activity.
			if (res == null || res == true) {
				return true;
			}
			else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
		return true;
		if (onKeyUpSubExist == null)
		onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			// A null or true result from activity_keyup consumes the key.
			if (res == null || res == true)
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		processBA.runHook("onnewintent", this, new Object[] {intent});
	}
	@Override
	public void onPause() {
		super.onPause();
		// A pause that comes before the first layout raises no events.
		if (_activity == null)
		return;
		if (this != mostCurrent)
		return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
		BA.LogInfo("** Activity (gsmsensors) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
		if (mostCurrent != null)
		processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
		processBA.setActivityPaused(true);
		mostCurrent = null;
		// previousOne is kept only when the activity is not finishing, so the next onCreate can
		// finish this instance.
		if (!activityBA.activity.isFinishing())
		previousOne = new WeakReference<Activity>(this);
		anywheresoftware.b4a.Msgbox.isDismissing = false;
		processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		previousOne = null;
		processBA.runHook("ondestroy", this, null);
	}
	@Override
	public void onResume() {
		super.onResume();
		mostCurrent = this;
		anywheresoftware.b4a.Msgbox.isDismissing = false;
		// With activityBA still null, afterFirstLayout has not run yet and will raise the resume
		// event itself.
		if (activityBA != null) {
			ResumeMessage rm = new ResumeMessage(mostCurrent);
			BA.handler.post(rm);
		}
		processBA.runHook("onresume", this, null);
	}
	private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		public void run() {
			// Skipped when another instance became current, or this one paused, before the message
			// ran.
			if (mostCurrent == null || mostCurrent != activity.get())
			return;
			processBA.setActivityPaused(false);
			BA.LogInfo("** Activity (gsmsensors) Resume **");
			if (mostCurrent != null)
			processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
		// Only the codes reach the hook; the result data goes to processBA alone.
		processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	public void onRequestPermissionsResult(int requestCode,
	String permissions[], int[] grantResults) {
		for (int i = 0;i < permissions.length;i++) {
			Object[] o;
			// 0 is PERMISSION_GRANTED; every other value is reported as denied.
			if (grantResults[i] == 0)
			o = new Object[] {permissions[i], true};
			else
			o = new Object[] {permissions[i], false};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
	}
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("gsmsensors",mostCurrent.activityBA);
// The event name "Save" becomes "save_click" through the menu listener, which lowercases it and
// appends "_click".
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Save setup, reset alarm"),"Save");
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
String _v = "";
int _i = 0;
// The database is opened elsewhere; without it no query can run, so the screen closes instead of
// showing empty rows.
if (Common.Not(mostCurrent._starter._sql.IsInitialized())) { 
mostCurrent._activity.Finish();
return "";
 };
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Sensors: "+mostCurrent._main._selecteddevicename));
// Five slots, idx 0 to 4, match the five-element arrays made in _process_globals; changing the
// count means changing every loop over them.
for (_i = 0;_i <= 4;_i = _i + 1) {
_v = mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT enabled FROM gsmsensors WHERE id = ? AND idx = ?",new String[]{mostCurrent._main._selecteddevice,BA.NumberToString(_i)});
// A slot is enabled only when the stored text equals the string form of True, so a missing row
// (null) or any other text reads as disabled.
_flags[_i] = (BA.ObjectToString(Common.True)).equals(_v);
_v = mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT s FROM gsmsensors WHERE id = ? AND idx = ?",new String[]{mostCurrent._main._selecteddevice,BA.NumberToString(_i)});
// The state line is worked out per slot, so slot 0 shows a reading while the others show alarm
// text.
_states[_i] = _statetext(_i,_v);
}
_showsensors();
return "";
}
public static String  _close() throws Exception{
Common.ProgressDialogHide();
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
mostCurrent._lvsensors = new ListViewWrapper();
return "";
}
public static String  _lvsensors_itemclick(int _position,Object _value) throws Exception{
// Toggling changes only the in-memory flag; nothing is written until Save runs _savedevicesetup.
_flags[_position] = Common.Not(_flags[_position]);
_showsensors();
return "";
}
public static String  _process_globals() throws Exception{
_names = new String[]{"Temperature sensor","LOCKER sensor","WATER sensor","Acknowledge","220 V AC sensor"};
_states = new String[(int) (5)];
java.util.Arrays.fill(_states,"");
_flags = new boolean[(int) (5)];
return "";
}
public static String  _save_click() throws Exception{
_savedevicesetup();
return "";
}
public static String  _savedevicesetup() throws Exception{
int _i = 0;
for (_i = 0;_i <= 4;_i = _i + 1) {
// Flags are stored as the string form of the boolean, the same text the resume query compares
// against.
mostCurrent._starter._sql.ExecNonQuery2("UPDATE gsmsensors SET enabled = ? WHERE id = ? AND idx = ?",Common.ArrayToList(new Object[]{(Object)(BA.ObjectToString(_flags[_i])),(Object)(mostCurrent._main._selecteddevice),(Object)(BA.NumberToString(_i))}));
}
// Saving the setup also clears the pending alarm flag on main.
mostCurrent._main._activity_gsmalarm = Common.False;
mostCurrent._others._logmessage(mostCurrent.activityBA,"Sensors setup saved: "+mostCurrent._main._selecteddevicename);
return "";
}
public static String  _showsensors() throws Exception{
int _i = 0;
mostCurrent._lvsensors.Clear();
for (_i = 0;_i <= 4;_i = _i + 1) {
mostCurrent._lvsensors.AddTwoLines2(BA.ObjectToCharSequence(_names[_i]+": "+_states[_i]),BA.ObjectToCharSequence(_flags[_i] ? "Enabled (tap to disable)" : "Disabled (tap to enable)"),(Object)(_i));
}
return "";
}
/**
 * Null gives "No info" for any slot. Slot 0 appends degrees, so "21" gives "21 °C". For the other
 * slots "1" gives "ALARMED !", or "ABSENT !" for slot 4, "0" gives "OK" and any other text gives
 * "No info".
 */
public static String  _statetext(int _idx,String _v) throws Exception{
if (_v== null) { 
return "No info";}
else if(_idx==0) { 
return _v+" \u00b0C";}
else if((_v).equals("1")) { 
return _idx==4 ? "ABSENT !" : "ALARMED !";}
else if((_v).equals("0")) { 
return "OK";};
return "No info";
}
}
