/*
 * Shows and edits the timed switching schedule for one socket of the device picked in main. The
 * socket is device._clickedindex, and the schedule has up to ten rows plus a repeat period set
 * with four spinners. Android lifecycle callbacks are turned into processBA events that reach the
 * static _activity_* subs through mostCurrent, so those subs only work while an instance is
 * current. _activity_create builds the menu, spinners and list once. Each _activity_resume reloads
 * the list and the period from the starter's database. The menu handlers write the database and
 * queue SMS codes to smservice through CallSubDelayed3.
 */
package zalravik.energeniepowermanagerweb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class schedule extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause. WaitForLayout, ResumeMessage and
	 * afterFirstLayout compare against it so that callbacks meant for an instance that is no
	 * longer current are dropped.
	 */
	public static schedule mostCurrent;
	/**
	 * Reset to false by each onCreate and set to true once WaitForLayout has seen a measured
	 * layout, which stops the polling.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create in this process has run. It is passed as the firsttime
	 * argument and gates the one-off SHELL event.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static final boolean includeTitle = true;
    /**
     * Holds an instance that was paused without finishing. The next onCreate in the same process
     * finishes it if it is still alive and is not the new instance. onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    public static final boolean fullScreen = false;
    /**
     * Null means not asked yet. After the first key-up the answer from subExists is cached for
     * this instance.
     */
    private Boolean onKeyUpSubExist = null;
	
    /**
     * Process-wide context, created by the first onCreate only and kept across activity
     * recreation. loadHtSubs registers the sub methods of this class so events can find them by
     * name.
     */
    public static BA processBA;
    /**
     * Per-instance context, null until afterFirstLayout runs. onResume uses that null to tell that
     * creation is still waiting for layout.
     */
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Filled through addMenuItem while activity_create runs and read by onCreateOptionsMenu. Null
     * there means no menu is shown.
     */
    ArrayList<B4AMenuItem> menuItems;
	
	 private Boolean onKeySubExist = null;
    /**
     * Set by _exitapplication and reset by _process_globals. When true, the next _activity_resume
     * exits the application instead of loading data.
     */
    public static boolean _exiting = false;
	

@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// Only the first creation in a process builds processBA and the device scale. A later
		// creation instead finishes the instance left in previousOne.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.schedule");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (schedule).");
				p.finish();
			}
		}
        // The activity counts as paused and has no activity context until afterFirstLayout, so
        // events raised meanwhile do not see a half-built screen.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// View sizes are unknown until Android has laid out the BALayout, so creation goes on from
		// WaitForLayout instead of here.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // wl is given to the starter helper as well. This method posts it itself, 5 ms later, only
        // when the helper returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Re-posts itself every 5 ms while the layout width is still 0, then runs afterFirstLayout
	 * once. It does nothing if creation already finished or no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pins the layout params to the first measured size, so later changes in the window do
			// not resize the root layout.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity context, resets view ids, raises the globals event and then
	 * activity_create, and then resumes. Globals must run before activity_create because
	 * _activity_create uses the wrappers that _globals creates.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.schedule");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "zalravik.energeniepowermanagerweb.schedule", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (schedule) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can finish this instance or start another one; in that case the resume
		// part is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (schedule) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Reflection keeps this working on API levels below 11, where invalidateOptionsMenu does
        // not exist. The call makes the menu rebuild with the items added in activity_create.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Creates the list on first use. Items are appended in call order and duplicates are kept,
	 * each becoming its own menu entry.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists. Reflection is used because ActionBar is missing before API 11.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu building entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		// Each item raises "<eventName lowercased>_click". For example, "SetSchedule" raises
		// setschedule_click, which is handled by _setschedule_click.
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
                        // 1 = show as action if there is room
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	 
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // android.R.id.home is the id of the action bar home button enabled in onCreateOptionsMenu.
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
    // Always returns true, so the menu is shown whatever the hook did.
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
    /**
     * The event is raised only when a handler sub exists.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Carries the lowercased event name of one menu item. A click raises that event with the item
	 * title as sender and reports it as handled.
	 */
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
	public static Class<?> getObject() {
		return schedule.class;
	}
	/**
	 * Order of handling: a hook returning true wins; otherwise, if an activity_keypress sub
	 * exists, it decides; otherwise the default Android handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // On API 18 and above the Back key is answered true at once and decided later in a
            // posted HandleKeyDelayed, so the system does not act on Back first.
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                android.os.Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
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
        /**
         * A null or true result from activity_keypress consumes the key. A false result finishes
         * the activity for Back and returns false for any other key, so the default handling runs.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
        
    }
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same pattern as onKeyDown: the hook first, then activity_keyup, where a null or true
        // result consumes the key.
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the one that started
		// the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A pause before afterFirstLayout has nothing to pause, and a pause of a non-current
        // instance is ignored.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Open message boxes are dismissed before activity_pause runs.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (schedule) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so the next onCreate can close it.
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
        // Set even while creation still waits for layout, so WaitForLayout and later events use
        // this instance.
        mostCurrent = this; 
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Posted by onResume, it raises activity_resume later unless another instance has become
     * current or none is current. The weak reference does not keep the activity alive.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (schedule) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    final Intent data) {
        // processBA gets the full result. The hook receives only the request and result codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which runs _globals and creates fresh wrappers for this instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Raises one event per permission. A grant result of 0 is PERMISSION_GRANTED, so the
        // boolean is true for a granted permission.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

/**
 * Calls initializeProcessGlobals on the package's main class by reflection. Any failure, including
 * a missing class, is rethrown unchecked.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    
        }
public Common __c = null;
/**
 * Views of the "schedule" layout. _globals creates these wrappers before _activity_create uses
 * them right after LoadLayout.
 */
public LabelWrapper _lbldevice = null;
/**
 * Starts as the layout panel that hosts the list. The row handlers reassign it to the row panel
 * they are working on.
 */
public PanelWrapper _pnl = null;
/**
 * Holds the ten schedule rows built by _addrow.
 */
public customlistview _customlistview = null;
public LabelWrapper _label1 = null;
public SpinnerWrapper _spdays = null;
public SpinnerWrapper _sphours = null;
public SpinnerWrapper _spminutes = null;
public SpinnerWrapper _spseconds = null;
/**
 * Holds this socket's schedule rows only while _activity_resume builds the list. _addrow reads it
 * by position, and it is closed afterwards.
 */
public SQL.CursorWrapper _rscursor = null;
public main _main = null;
public device _device = null;
public others _others = null;
public starter _starter = null;
public settings _settings = null;
public gsmdevice _gsmdevice = null;
public gsmsensors _gsmsensors = null;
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

/**
 * The numeric spinners get items "0" to "180", "0" to "23", "0" to "59" and "0" to "59", so each
 * item's text equals its index. _activity_resume and _setschedule_click rely on this when they
 * parse the selected text as a number.
 */
public static String _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("schedule",mostCurrent.activityBA);
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Upload schedule"),"SetSchedule");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Download schedule"),"GetSchedule");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Clear schedule"),"ClearSchedule");
// The Sensors events menu entry is added only when main._selectedtype is the string "11".
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) { 
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Sensors events"),"events");
 };
mostCurrent._spdays.Clear();
{
final int step31 = 1;
final int limit31 = (int) (180);
for (int _i = 0 ; (step31 > 0 && _i <= limit31) || (step31 < 0 && _i >= limit31); _i = ((int)(0 + _i + step31)) ) {
mostCurrent._spdays.Add(BA.NumberToString(_i));
 }
};
mostCurrent._spdays.setSelectedIndex((int) (0));
mostCurrent._sphours.Clear();
{
final int step41 = 1;
final int limit41 = (int) (23);
for (int _i = 0 ; (step41 > 0 && _i <= limit41) || (step41 < 0 && _i >= limit41); _i = ((int)(0 + _i + step41)) ) {
mostCurrent._sphours.Add(BA.NumberToString(_i));
 }
};
mostCurrent._sphours.setSelectedIndex((int) (0));
mostCurrent._spminutes.Clear();
{
final int step48 = 1;
final int limit48 = (int) (59);
for (int _i = 0 ; (step48 > 0 && _i <= limit48) || (step48 < 0 && _i >= limit48); _i = ((int)(0 + _i + step48)) ) {
mostCurrent._spminutes.Add(BA.NumberToString(_i));
 }
};
mostCurrent._spminutes.setSelectedIndex((int) (0));
mostCurrent._spseconds.Clear();
{
final int step55 = 1;
final int limit55 = (int) (59);
for (int _i = 0 ; (step55 > 0 && _i <= limit55) || (step55 < 0 && _i >= limit55); _i = ((int)(0 + _i + step55)) ) {
mostCurrent._spseconds.Add(BA.NumberToString(_i));
 }
};
mostCurrent._spseconds.setSelectedIndex((int) (0));
// The list raises events with the prefix "clv" and is sized to the panel at the moment of
// creation.
mostCurrent._customlistview._initialize(mostCurrent.activityBA,schedule.getObject(),"clv");
mostCurrent._pnl.AddView((android.view.View)(mostCurrent._customlistview._asview().getObject()),(int) (0),(int) (0),mostCurrent._pnl.getWidth(),mostCurrent._pnl.getHeight());
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Clearing the list on pause lets activity_resume rebuild the rows from the database each time, so
// nothing is shown twice; the list itself stays in the panel.
mostCurrent._customlistview._clear();
return "";
}
public static String  _activity_resume() throws Exception{
if (_exiting) { 
anywheresoftware.b4a.keywords.Common.ExitApplication();
 }else {
try {
// Socket numbers are shown 1-based but stored 0-based; for example, clickedindex 0 shows "socket
// 1" and queries idx '0'.
mostCurrent._lbldevice.setText(BA.ObjectToCharSequence(mostCurrent._main._selecteddevicename+" (socket "+BA.NumberToString((mostCurrent._device._clickedindex+1))+": ''"+mostCurrent._starter._sql.ExecQuerySingleResult("SELECT name FROM sockets WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx ='"+BA.NumberToString(mostCurrent._device._clickedindex)+"'")+"'')"));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// If the label cannot be built, main is restarted when paused and this activity finishes. The
// early return skips all loading below.
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._main.getObject())) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
 };
mostCurrent._activity.Finish();
if (true) return "";
 };
// These formats must match what the Date, Time, DateParse and TimeParse calls in _addrow and the
// click handlers produce and read.
DateTime.setDateFormat("yyyy.MM.dd");
DateTime.setTimeFormat("HH:mm:ss");
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("Power Manager: "+"schedule, timezone = "+BA.NumberToString(mostCurrent._others._timezoneoffset)));
// The rows are selected for the chosen device and socket only, and _addrow takes them in the order
// the query returns them.
mostCurrent._rscursor.setObject(mostCurrent._starter._sql.ExecQuery("SELECT * FROM schedule WHERE id = '"+mostCurrent._main._selecteddevice+"' AND socket = '"+BA.NumberToString(mostCurrent._device._clickedindex)+"'"));
{
final int step161 = 1;
final int limit161 = (int) (9);
// Always builds 10 rows, indexes 0 to 9, whatever the number of stored entries, into a cleared
// list, so a resume without a pause first shows nothing twice.
mostCurrent._customlistview._clear();
for (int _i = (int) (0); (step161 > 0 && _i <= limit161) || (step161 < 0 && _i >= limit161); _i = ((int)(0 + _i + step161)) ) {
_addrow(_i);
 }
};
// _addrow has already copied the cursor values into views, so the cursor is closed right after the
// loop.
mostCurrent._rscursor.Close();
try {
// Splits the stored period in milliseconds into spinner indexes. For example, 90,061,000 gives 1
// day, then 3,661,000 left gives 1 hour, then 61,000 gives 1 minute and 1 second.
long _looptime = (long) (Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("SELECT loop FROM sockets WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx ='"+BA.NumberToString(mostCurrent._device._clickedindex)+"'")));
// Each later line subtracts the parts already chosen; this only works because a spinner item's
// text equals its index.
mostCurrent._spdays.setSelectedIndex((int) ((_looptime)/(double)(anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay)));
mostCurrent._sphours.setSelectedIndex((int) ((_looptime-Double.parseDouble(mostCurrent._spdays.getSelectedItem())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay)/(double)(anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour)));
mostCurrent._spminutes.setSelectedIndex((int) ((_looptime-Double.parseDouble(mostCurrent._spdays.getSelectedItem())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay-Double.parseDouble(mostCurrent._sphours.getSelectedItem())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour)/(double)(anywheresoftware.b4a.keywords.Common.DateTime.TicksPerMinute)));
mostCurrent._spseconds.setSelectedIndex((int) ((_looptime-Double.parseDouble(mostCurrent._spdays.getSelectedItem())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay-Double.parseDouble(mostCurrent._sphours.getSelectedItem())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour-Double.parseDouble(mostCurrent._spminutes.getSelectedItem())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerMinute)/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerSecond));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
// Without a stored device time, the user is warned. For type "11" the activity also finishes and
// opens gsmsensors.
if (mostCurrent._starter._sql.ExecQuerySingleResult("SELECT time FROM devices WHERE id = '"+mostCurrent._main._selecteddevice+"'")== null) { 
mostCurrent._others._showmessage(mostCurrent.activityBA,"Set up device's time first",anywheresoftware.b4a.keywords.Common.True);
mostCurrent._others._showalert(mostCurrent.activityBA,"Set up device's time first: "+mostCurrent._main._selecteddevicename);
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) { 
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._gsmsensors.getObject()));
 };
 };
 };
return "";
}
/**
 * Opens a time dialog and then a seconds dialog for the row whose button was pressed, and writes
 * the result back into that button.
 */
public static String  _btntime_click() throws Exception{
int _il = 0;
int _result = 0;
long _tss = 0L;
anywheresoftware.b4a.agraham.dialogs.InputDialog.TimeDialog _timedlg = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog.NumberDialog _td = null;
anywheresoftware.b4a.objects.ButtonWrapper _btntime = null;
long _tim = 0L;
anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chk = null;
anywheresoftware.b4a.objects.LabelWrapper _lbldate = null;
DateTime.setDateFormat("yyyy.MM.dd");
DateTime.setTimeFormat("HH:mm:ss");
// The sender view is mapped to its row index, and that row's panel is fetched. Index 3 in the
// panel is the time button, following the order used in _addrow.
_il = (int) (Double.parseDouble(mostCurrent._customlistview._getrowindex((anywheresoftware.b4a.objects.ConcreteViewWrapper)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA))))));
mostCurrent._pnl = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnl = mostCurrent._customlistview._getpanel(_il);
_btntime = new anywheresoftware.b4a.objects.ButtonWrapper();
_btntime.setObject((android.widget.Button)(mostCurrent._pnl.GetView((int) (3)).getObject()));
_timedlg = new anywheresoftware.b4a.agraham.dialogs.InputDialog.TimeDialog();
_td = new anywheresoftware.b4a.agraham.dialogs.InputDialog.NumberDialog();
// "Time" is the placeholder from _addrow; with it, the dialog starts at the current time.
if ((_btntime.getText()).equals("Time")) { 
_tim = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
 }else {
_tim = anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(_btntime.getText());
 };
_timedlg.setTimeTicks(_tim);
_timedlg.setIs24Hours(anywheresoftware.b4a.keywords.Common.True);
_result = _timedlg.Show("Select hours and minutes :","Schedule time of "+BA.NumberToString((_il+1))+" item: ","OK","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
// A cancelled time dialog leaves the button unchanged.
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
if (true) return "";
 };
_btntime.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.DateTime.Time(_timedlg.getTimeTicks())));
_td.setDecimal((int) (0));
_td.setDigits((int) (2));
_td.setShowSign(anywheresoftware.b4a.keywords.Common.False);
if ((_btntime.getText()).equals("Time")) { 
_td.setNumber(anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
 }else {
// When a time is already set, the dialog opens at its stored seconds, taken from the time read
// before the time dialog changed the button.
_tss = anywheresoftware.b4a.keywords.Common.DateTime.GetSecond(_tim);
_td.setNumber((int) (_tss));
 };
_result = _td.Show("Select seconds of "+BA.NumberToString((_il+1))+" schedule item: ","Add","Ignore","",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
// Adds the chosen seconds as milliseconds to the dialog's ticks, so 15 seconds adds 15,000.
_btntime.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.DateTime.Time(_timedlg.getTimeTicks()+_td.getNumber()*1000L)));
 };
_chk = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
_lbldate = new anywheresoftware.b4a.objects.LabelWrapper();
_chk.setObject((android.widget.CheckBox)(mostCurrent._pnl.GetView((int) (0)).getObject()));
_lbldate.setObject((android.widget.TextView)(mostCurrent._pnl.GetView((int) (2)).getObject()));
// The row is checked only when its date is also set, the same rule that _chk_checkedchange
// enforces.
if ((_lbldate.getText()).equals("Date") == false) { 
_chk.setChecked(anywheresoftware.b4a.keywords.Common.True);};
return "";
}
/**
 * A row may be checked only when both its date and its time are set. Unchecking does nothing here.
 */
public static String  _chk_checkedchange(boolean _checked) throws Exception{
int _il = 0;
anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _clickedbtn = null;
anywheresoftware.b4a.objects.LabelWrapper _lbldate = null;
anywheresoftware.b4a.objects.ButtonWrapper _btntime = null;
if (_checked) { 
_il = (int) (Double.parseDouble(mostCurrent._customlistview._getrowindex((anywheresoftware.b4a.objects.ConcreteViewWrapper)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA))))));
mostCurrent._pnl = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnl = mostCurrent._customlistview._getpanel(_il);
_clickedbtn = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
_lbldate = new anywheresoftware.b4a.objects.LabelWrapper();
_btntime = new anywheresoftware.b4a.objects.ButtonWrapper();
_clickedbtn.setObject((android.widget.CheckBox)(mostCurrent._pnl.GetView((int) (0)).getObject()));
_lbldate.setObject((android.widget.TextView)(mostCurrent._pnl.GetView((int) (2)).getObject()));
_btntime.setObject((android.widget.Button)(mostCurrent._pnl.GetView((int) (3)).getObject()));
if ((_lbldate.getText()).equals("Date") || (_btntime.getText()).equals("Time")) { 
mostCurrent._others._showmessage(mostCurrent.activityBA,"Set all in the line.",anywheresoftware.b4a.keywords.Common.False);
// DoEvents lets the message appear before the box is unchecked.
anywheresoftware.b4a.keywords.Common.DoEvents();
// If this raises the event again, _checked is false and the handler does nothing.
_clickedbtn.setChecked(anywheresoftware.b4a.keywords.Common.False);
 };
 };
return "";
}
/**
 * For type "11" only, and after confirmation, clears this socket's schedule both locally and on
 * the device. The local rows are deleted and loop is set to 0 before the SMS is queued.
 */
public static String  _clearschedule_click() throws Exception{
String _res = "";
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) { 
// Msgbox2 returns an int that is compared as text. Any response other than CANCEL goes ahead.
_res = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Clearing schedule SMS is to be sent now to this device for socket "+BA.NumberToString((mostCurrent._device._clickedindex+1))),BA.ObjectToCharSequence("GSM device schedule clear:"),"Send now","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA));
if ((_res).equals(BA.NumberToString(anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL)) == false) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Schedule clear: wait for reply from GSM-device..."));
mostCurrent._starter._sql.ExecNonQuery("DELETE FROM schedule WHERE id = '"+mostCurrent._main._selecteddevice+"' AND socket = '"+BA.NumberToString(mostCurrent._device._clickedindex)+"'");
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET loop = '"+BA.NumberToString(0)+"' WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx ='"+BA.NumberToString(mostCurrent._device._clickedindex)+"'");
// The text is the password, then "31", then the socket index with at least two digits; for
// example, index 3 gives "03". Send_SMS runs after this handler returns.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,(Object)(mostCurrent._smservice.getObject()),"Send_SMS",(Object)(mostCurrent._main._selecteddevicephone),(Object)(mostCurrent._main._selecteddevicepassword+"31"+anywheresoftware.b4a.keywords.Common.NumberFormat(mostCurrent._device._clickedindex,(int) (2),(int) (0))));
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._activity.Finish();
 };
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not ready for this device type yet, sorry."),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Hides the progress dialog shown by the SMS handlers and closes the screen.
 */
public static String  _close() throws Exception{
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
mostCurrent._activity.Finish();
return "";
}
/**
 * Builds one row panel and adds it to the list with row index _i. The children are added in a
 * fixed order that the handlers read back by GetView index: 0 check box, 1 On/Off spinner, 2 date
 * label, 3 time button and 4 Once/Periodic spinner.
 */
public static String  _addrow(int _i) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _r = null;
anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chk = null;
anywheresoftware.b4a.objects.SpinnerWrapper _spstate = null;
anywheresoftware.b4a.objects.LabelWrapper _lbldate = null;
anywheresoftware.b4a.objects.ButtonWrapper _btntime = null;
anywheresoftware.b4a.objects.SpinnerWrapper _sp = null;
_r = new anywheresoftware.b4a.objects.PanelWrapper();
_r.Initialize(mostCurrent.activityBA,"");
_r.setColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_chk = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
_chk.Initialize(mostCurrent.activityBA,"chk");
_chk.setChecked(anywheresoftware.b4a.keywords.Common.False);
_chk.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_chk.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_spstate = new anywheresoftware.b4a.objects.SpinnerWrapper();
_spstate.Initialize(mostCurrent.activityBA,"spState");
_spstate.setPrompt(BA.ObjectToCharSequence("Switch the socket:"));
_spstate.Add("Off");
_spstate.Add("On");
_spstate.setSelectedIndex((int) (0));
_spstate.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_spstate.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_lbldate = new anywheresoftware.b4a.objects.LabelWrapper();
_lbldate.Initialize(mostCurrent.activityBA,"lblDate");
_lbldate.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_lbldate.setText(BA.ObjectToCharSequence("Date"));
_lbldate.setTextSize((float) (13));
_lbldate.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_lbldate.setColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
_btntime = new anywheresoftware.b4a.objects.ButtonWrapper();
_btntime.Initialize(mostCurrent.activityBA,"btnTime");
_btntime.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_btntime.setText(BA.ObjectToCharSequence("Time"));
_btntime.setTextSize((float) (10));
_btntime.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_btntime.setColor(anywheresoftware.b4a.keywords.Common.Colors.Gray);
_sp = new anywheresoftware.b4a.objects.SpinnerWrapper();
_sp.Initialize(mostCurrent.activityBA,"sp");
_sp.setPrompt(BA.ObjectToCharSequence("Running:"));
_sp.Add("Once");
_sp.Add("Periodic");
_sp.setSelectedIndex((int) (0));
_sp.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_sp.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
// Positions and widths are percentages of the activity width, and heights are 10% of its height.
_r.AddView((android.view.View)(_chk.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (12),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
_r.AddView((android.view.View)(_spstate.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (12),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (27),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
_r.AddView((android.view.View)(_lbldate.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (29),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (25),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
_r.AddView((android.view.View)(_btntime.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (52+2),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA)+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2+2)));
_r.AddView((android.view.View)(_sp.getObject()),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (72+2),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (2)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
// Each row is 10% of the activity height, so all ten rows fill the height of the activity.
mostCurrent._customlistview._additem(_r,anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA),_i);
// fill the row from the stored schedule entry with the same index, if any
if ((mostCurrent._rscursor.getRowCount()>0 && _i<=mostCurrent._rscursor.getRowCount()-1)) { 
// The nth cursor row fills the nth list row. Spinner indexes come straight from the "s" and "loop"
// columns.
mostCurrent._rscursor.setPosition(_i);
_spstate.setSelectedIndex(mostCurrent._rscursor.GetInt("s"));
_sp.setSelectedIndex(mostCurrent._rscursor.GetInt("loop"));
// A datetime of 0 leaves the "Date" and "Time" placeholders and an unchecked box.
if ((mostCurrent._rscursor.GetLong("datetime")!=0)) { 
_lbldate.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.DateTime.Date(mostCurrent._rscursor.GetLong("datetime"))));
_btntime.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.DateTime.Time(mostCurrent._rscursor.GetLong("datetime"))));
_chk.setChecked(anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
/**
 * Opens the sensorevents activity. Its menu entry exists only for type "11".
 */
public static String  _events_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._sensorevents.getObject()));
return "";
}
/**
 * _exiting is set before the shutdown steps, so a resume during shutdown also exits.
 */
public static String  _exitapplication() throws Exception{
_exiting = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._others._prepareexit(mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.ExitApplication();
mostCurrent._activity.Finish();
return "";
}
/**
 * For type "11", after confirmation, queues the text password + "32" + the two-digit socket index.
 * The progress dialog stays open and the activity stays on screen.
 */
public static String  _getschedule_click() throws Exception{
String _res = "";
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) { 
_res = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Getting schedule SMS is to be sent now to this device for socket "+BA.NumberToString((mostCurrent._device._clickedindex+1))),BA.ObjectToCharSequence("GSM device schedule download:"),"Send now","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA));
if ((_res).equals(BA.NumberToString(anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL)) == false) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Schedule downloading: wait for reply from GSM-device..."));
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,(Object)(mostCurrent._smservice.getObject()),"Send_SMS",(Object)(mostCurrent._main._selecteddevicephone),(Object)(mostCurrent._main._selecteddevicepassword+"32"+anywheresoftware.b4a.keywords.Common.NumberFormat(mostCurrent._device._clickedindex,(int) (2),(int) (0))));
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Not ready for this device type yet, sorry."),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Runs for each new instance through initializeGlobals, before activity_create.
 */
public static String  _globals() throws Exception{
mostCurrent._lbldevice = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._pnl = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._customlistview = new customlistview();
mostCurrent._label1 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._spdays = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._sphours = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._spminutes = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._spseconds = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._rscursor = new SQL.CursorWrapper();
return "";
}
/**
 * Opens a date dialog for the pressed row's date label (view 2). It starts at today when the
 * placeholder "Date" is shown and checks the row once a time is also set.
 */
public static String  _lbldate_click() throws Exception{
long _tim = 0L;
int _il = 0;
int _result = 0;
anywheresoftware.b4a.objects.LabelWrapper _lbldate = null;
anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog _dtd = null;
anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _chk = null;
anywheresoftware.b4a.objects.ButtonWrapper _btntime = null;
DateTime.setDateFormat("yyyy.MM.dd");
DateTime.setTimeFormat("HH:mm:ss");
_il = (int) (Double.parseDouble(mostCurrent._customlistview._getrowindex((anywheresoftware.b4a.objects.ConcreteViewWrapper)anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA))))));
mostCurrent._pnl = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnl = mostCurrent._customlistview._getpanel(_il);
_lbldate = new anywheresoftware.b4a.objects.LabelWrapper();
_lbldate.setObject((android.widget.TextView)(mostCurrent._pnl.GetView((int) (2)).getObject()));
_dtd = new anywheresoftware.b4a.agraham.dialogs.InputDialog.DateDialog();
if ((_lbldate.getText()).equals("Date")) { 
_tim = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
 }else {
_tim = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_lbldate.getText());
 };
_dtd.setDateTicks(_tim);
_result = _dtd.Show("Select date of "+BA.NumberToString((_il+1))+" item:","Schedule date:","OK","Cancel","",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
if (true) return "";
 };
_lbldate.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.DateTime.Date(_dtd.getDateTicks())));
_chk = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
_btntime = new anywheresoftware.b4a.objects.ButtonWrapper();
_chk.setObject((android.widget.CheckBox)(mostCurrent._pnl.GetView((int) (0)).getObject()));
_btntime.setObject((android.widget.Button)(mostCurrent._pnl.GetView((int) (3)).getObject()));
if ((_btntime.getText()).equals("Time") == false) { 
_chk.setChecked(anywheresoftware.b4a.keywords.Common.True);};
return "";
}
/**
 * Clears the exit flag, so a process that starts again resumes normally.
 */
public static String  _process_globals() throws Exception{
_exiting = false;
return "";
}
/**
 * Asks for confirmation. On any answer but CANCEL, it queues _mcode as the SMS text to the
 * selected device's phone.
 */
public static String  _sendschedule(String _mcode) throws Exception{
String _res = "";
_res = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Schedule SMS is to be sent now to this device for socket "+BA.NumberToString((mostCurrent._device._clickedindex+1))),BA.ObjectToCharSequence("GSM device schedule set:"),"Send now","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA));
if ((_res).equals(BA.NumberToString(anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL)) == false) { 
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Schedule: wait for reply from GSM-device..."));
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,(Object)(mostCurrent._smservice.getObject()),"Send_SMS",(Object)(mostCurrent._main._selecteddevicephone),(Object)(_mcode));
anywheresoftware.b4a.keywords.Common.DoEvents();
// Re-runs the resume logic so the list shows what was just saved.
_activity_resume();
 };
return "";
}
/**
 * Rebuilds this socket's schedule in the database from the list and the four period spinners,
 * builds one SMS code from all checked rows, and sends it for type "11" only.
 */
public static String  _setschedule_click() throws Exception{
long _l = 0L;
String _mcode = "";
String _it = "";
anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper _clk = null;
anywheresoftware.b4a.objects.SpinnerWrapper _sstate = null;
anywheresoftware.b4a.objects.LabelWrapper _dt = null;
anywheresoftware.b4a.objects.ButtonWrapper _tm = null;
anywheresoftware.b4a.objects.SpinnerWrapper _srun = null;
long _dtime = 0L;
String _s = "";
String _p = "";
String _h = "";
// The code starts as smservice._messagecode + password + "30". Each checked row then extends it.
_mcode = mostCurrent._smservice._messagecode+mostCurrent._main._selecteddevicepassword+"30";
// All stored rows of the socket are deleted first, so rows left unchecked disappear from the
// database.
mostCurrent._starter._sql.ExecNonQuery("DELETE FROM schedule WHERE id = '"+mostCurrent._main._selecteddevice+"' AND socket = '"+BA.NumberToString(mostCurrent._device._clickedindex)+"'");
// Adds up the spinners as milliseconds. For example, 0 days, 2 hours, 30 minutes and 0 seconds
// gives 7,200,000 + 1,800,000 = 9,000,000.
_l = (long) ((Double.parseDouble(mostCurrent._spdays.getSelectedItem())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerDay+Double.parseDouble(mostCurrent._sphours.getSelectedItem())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerHour+Double.parseDouble(mostCurrent._spminutes.getSelectedItem())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerMinute+Double.parseDouble(mostCurrent._spseconds.getSelectedItem())*anywheresoftware.b4a.keywords.Common.DateTime.TicksPerSecond));
// The period is stored for every device type, even when no SMS is sent below.
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET loop = '"+BA.NumberToString(_l)+"' WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx ='"+BA.NumberToString(mostCurrent._device._clickedindex)+"'");
_it = mostCurrent._others._encodetime(mostCurrent.activityBA,_l);
{
final int step24 = 1;
// Covers every list row; an empty list runs no iterations.
final int limit24 = (int) (mostCurrent._customlistview._getsize()-1);
int _r = (int) (0) ;
for (_r = (int) (0); (step24 > 0 && _r <= limit24) || (step24 < 0 && _r >= limit24); _r = ((int)(0 + _r + step24)) ) {
mostCurrent._pnl = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnl = mostCurrent._customlistview._getpanel(_r);
_clk = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
_clk.setObject((android.widget.CheckBox)(mostCurrent._pnl.GetView((int) (0)).getObject()));
_sstate = new anywheresoftware.b4a.objects.SpinnerWrapper();
_sstate.setObject((anywheresoftware.b4a.objects.SpinnerWrapper.B4ASpinner)(mostCurrent._pnl.GetView((int) (1)).getObject()));
_dt = new anywheresoftware.b4a.objects.LabelWrapper();
_dt.setObject((android.widget.TextView)(mostCurrent._pnl.GetView((int) (2)).getObject()));
_tm = new anywheresoftware.b4a.objects.ButtonWrapper();
_tm.setObject((android.widget.Button)(mostCurrent._pnl.GetView((int) (3)).getObject()));
_srun = new anywheresoftware.b4a.objects.SpinnerWrapper();
_srun.setObject((anywheresoftware.b4a.objects.SpinnerWrapper.B4ASpinner)(mostCurrent._pnl.GetView((int) (4)).getObject()));
_dtime = 0L;
if ((_dt.getText()).equals("Date") == false && (_tm.getText()).equals("Time") == false) { 
// TimeParse yields today's date at that time, so subtracting today's DateParse leaves the chosen
// date plus the chosen time of day.
_dtime = (long) (anywheresoftware.b4a.keywords.Common.DateTime.DateParse(_dt.getText())+anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(_tm.getText())-anywheresoftware.b4a.keywords.Common.DateTime.DateParse(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())));
anywheresoftware.b4a.keywords.Common.Log("saving :"+BA.NumberToString(_dtime));
_s = BA.NumberToString(_srun.getSelectedIndex());
_p = BA.NumberToString(_sstate.getSelectedIndex());
// Only checked rows are inserted, with the list row number as idx.
if ((_clk.getChecked())) { 
mostCurrent._starter._sql.ExecNonQuery("INSERT INTO schedule (id,idx,socket,datetime,loop,s) VALUES ('"+mostCurrent._main._selecteddevice+"','"+BA.NumberToString(_r)+"','"+BA.NumberToString(mostCurrent._device._clickedindex)+"','"+BA.NumberToString(_dtime)+"','"+_s+"','"+_p+"')");
 };
 }else {
_dtime = (long) (0);
 };
// Picks two digits from the run spinner _s and the state spinner _p: Periodic+On gives "03",
// Periodic+Off gives "02", Once+On gives "01" and Once+Off gives "00".
if ((_clk.getChecked())) { 
_h = "";
if ((_s).equals(BA.NumberToString(1))) { 
if ((_p).equals(BA.NumberToString(1))) { 
_h = _mcode+"03";
 }else {
_h = _mcode+"02";
 };
 }else {
if ((_p).equals(BA.NumberToString(1))) { 
_h = _mcode+"01";
 }else {
_h = _mcode+"00";
 };
 };
// _mcode becomes the extended _h, so with two checked rows the code holds both row segments in
// list order.
_h = _h+mostCurrent._others._encodetime(mostCurrent.activityBA,_dtime);
_mcode = _h;
anywheresoftware.b4a.keywords.Common.Log("sending SCHEDULE TIME:"+BA.NumberToString(_dtime));
 };
 }
};
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) { 
// The final text adds "e5", the encoded period and the two-digit socket index.
if (_mcode.length()>10) { 
_sendschedule(_mcode+"e5"+_it+anywheresoftware.b4a.keywords.Common.NumberFormat(mostCurrent._device._clickedindex,(int) (2),(int) (0)));
 };
 }else {
mostCurrent._others._showmessage(mostCurrent.activityBA,"Sorry, under preparing for this device type.",anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * The selection handlers do nothing; _setschedule_click reads the spinners only when the schedule
 * is uploaded.
 */
public static String  _spdays_itemclick(int _position,Object _value) throws Exception{
return "";
}
public static String  _sphours_itemclick(int _position,Object _value) throws Exception{
return "";
}
public static String  _spminutes_itemclick(int _position,Object _value) throws Exception{
return "";
}
public static String  _spseconds_itemclick(int _position,Object _value) throws Exception{
return "";
}
}
