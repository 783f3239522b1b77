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

public class device extends Activity implements B4AActivity{
	public static device mostCurrent;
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
    public static String _pendingtext = "";
public static String[] _socketvaluetexts = null;
public static int[] _socketstates = null;
public static int _clickedindex = 0;
public static boolean _exiting = false;
public static int _lastindex = 0;
public static boolean _pendingflag = false;
public static String _selectedsocketindex = "";

public anywheresoftware.b4a.objects.LabelWrapper _lblcurrentdevicename = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvsockets = null;
public anywheresoftware.b4a.objects.ListViewWrapper _lvinfo = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _sv = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblsocketname = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblline2 = null;
public anywheresoftware.b4a.objects.AnalyticsTracker _analyticstracker = null;
public anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor = null;
public zalravik.energeniepowermanagerweb.main _main = null;
public zalravik.energeniepowermanagerweb.others _others = null;
public zalravik.energeniepowermanagerweb.starter _starter = null;
public zalravik.energeniepowermanagerweb.settings _settings = null;
public zalravik.energeniepowermanagerweb.gsmdevice _gsmdevice = null;
public zalravik.energeniepowermanagerweb.gsmsensors _gsmsensors = null;
public zalravik.energeniepowermanagerweb.schedule _schedule = null;
public zalravik.energeniepowermanagerweb.sensorevents _sensorevents = null;
public zalravik.energeniepowermanagerweb.status _status = null;
public zalravik.energeniepowermanagerweb.smservice _smservice = null;
public zalravik.energeniepowermanagerweb.about _about = null;
public zalravik.energeniepowermanagerweb.statemanager _statemanager = null;
public zalravik.energeniepowermanagerweb.cr _cr = null;
public zalravik.energeniepowermanagerweb.logs _logs = null;
public zalravik.energeniepowermanagerweb.serv _serv = null;
public zalravik.energeniepowermanagerweb.dbutils _dbutils = null;
public zalravik.energeniepowermanagerweb.httputils2service _httputils2service = null;

public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    
       }
    public static Class<?> getObject() {
		return device.class;
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
        // The process-wide BA is created only once; a later create instead finishes the previous
        // paused instance if it is still alive.
        if (processBA == null) {
		    processBA = new BA(this.getApplicationContext(), null, null, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.device");
            processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (device).");
				p.finish();
			}
		}
        // The activity stays paused until the first layout pass has finished and the create and
        // resume events have run.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        
        // The weak reference to the activity BA is cleared until afterFirstLayout creates a new
        // one for this instance.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is scheduled only when the starter helper asks for it; otherwise the
        // helper is expected to run it.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
            // The layout has not been measured yet, so the check repeats every 5 ms until it has a
            // width.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			// The measured size is fixed into the layout params so later layout loads use these
			// dimensions.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * This runs once per instance after the first measured layout. It builds the activity BA, runs
	 * globals, then raises create and resume in that order.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.device");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "zalravik.energeniepowermanagerweb.device", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (device) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// An event handler may have started another activity instance, in which case resume is not
		// raised for this one.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (device) Resume **");
        processBA.raiseEvent(null, "activity_resume");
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
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
 {
 	return true;
	}
        if (menuItems == null)
			return false;
		for (B4AMenuItem item : menuItems) {
			android.view.MenuItem mi = menu.add(item.title);
			if (item.drawable != null)
				mi.setIcon(item.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (item.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Menu click events are named from the lower-cased event name plus "_click".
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
		// Whether the keypress sub exists is looked up once and cached for the life of this
		// instance.
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and above, Back is handled on a later message loop turn instead of inside
			// the key callback.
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
			// A null or true result means the event consumed the key. A false result on Back
			// finishes the activity.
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
        // A pause before afterFirstLayout has run has no activity objects, so no pause event is
        // raised.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (device) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // A paused but not finishing instance is remembered so the next create can finish it.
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
        // The resume event is posted instead of raised directly, and it is skipped if another
        // instance has become current by then.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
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
			// A posted resume for an instance that is no longer current is dropped.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (device) Resume **");
		    if (mostCurrent != null)
                processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
    for (int i = 0;i < permissions.length;i++) {
        Object[] o;
        // A grant result of 0 means the permission was granted; each permission raises its own
        // result event.
        if (grantResults[i] == 0)
            o = new Object[] {permissions[i], true};
        else
            o = new Object[] {permissions[i], false};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
            
    }

}
public anywheresoftware.b4a.keywords.Common __c = null;
public static String  _activity_create(boolean _firsttime) throws Exception{
// The GSM-only menu items exist only for device type 11; the Log item is added for every type.
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) { 
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("SMS sync"),"SyncSMS",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"sync.png").getObject()),anywheresoftware.b4a.keywords.Common.True);
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Access to device"),"EditGSMdevice");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Delete device"),"DeleteGSMdevice");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Device setup"),"GSMdeviceSetup");
 };
mostCurrent._activity.AddMenuItem2(BA.ObjectToCharSequence("Log"),"Log",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"notepad.png").getObject()));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
mostCurrent._analyticstracker.Stop(mostCurrent.activityBA);
return "";
}
public static String  _activity_resume() throws Exception{
anywheresoftware.b4a.objects.drawable.BitmapDrawable _lb = null;
String _socket = "";
String _status = "";
// After an exit request, resuming quits the application instead of rebuilding the screen.
if (_exiting) { 
anywheresoftware.b4a.keywords.Common.ExitApplication();
 }else {
// The layout is removed and reloaded on every resume, so all view settings below are reapplied
// each time.
mostCurrent._activity.RemoveAllViews();
mostCurrent._activity.LoadLayout("Device",mostCurrent.activityBA);
mostCurrent._lvsockets.getSingleLineLayout().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lvsockets.getTwoLinesLayout().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lvinfo.getSingleLineLayout().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lvinfo.getTwoLinesLayout().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lvinfo.getTwoLinesLayout().SecondLabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lvinfo.getTwoLinesAndBitmap().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lvinfo.getTwoLinesAndBitmap().SecondLabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lvsockets.getSingleLineLayout().Label.setTextSize((float) (14));
mostCurrent._lvsockets.getTwoLinesLayout().Label.setTextSize((float) (14));
mostCurrent._lvsockets.getTwoLinesLayout().SecondLabel.setTextSize((float) (12));
// Item heights are cut to 80 percent, so a 60 px row becomes 48 px.
mostCurrent._lvsockets.getSingleLineLayout().setItemHeight((int) (mostCurrent._lvsockets.getSingleLineLayout().getItemHeight()*0.8));
mostCurrent._lvsockets.getTwoLinesLayout().setItemHeight((int) (mostCurrent._lvsockets.getTwoLinesLayout().getItemHeight()*0.8));
// The info list runs from its top down to the bottom of the activity, so its height is 100 percent
// of the height minus its top.
mostCurrent._lvinfo.setHeight((int) (anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)-mostCurrent._lvinfo.getTop()));
mostCurrent._lvinfo.getSingleLineLayout().Label.setTextSize((float) (13));
mostCurrent._lvinfo.getTwoLinesLayout().Label.setTextSize((float) (14));
mostCurrent._lvinfo.getTwoLinesLayout().SecondLabel.setTextSize((float) (12));
mostCurrent._lvinfo.getTwoLinesAndBitmap().Label.setTextSize((float) (14));
mostCurrent._lvinfo.getTwoLinesAndBitmap().SecondLabel.setTextSize((float) (12));
mostCurrent._lvinfo.setScrollingBackgroundColor(anywheresoftware.b4a.keywords.Common.Colors.White);
 // white background drawable shared by the list layouts
_lb = new anywheresoftware.b4a.objects.drawable.BitmapDrawable();
_lb.Initialize((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"white.png").getObject()));
_lb.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
mostCurrent._lvsockets.getSingleLineLayout().Background = _lb.getObject();
mostCurrent._lvsockets.getTwoLinesLayout().Background = _lb.getObject();
mostCurrent._lvinfo.getSingleLineLayout().Background = _lb.getObject();
mostCurrent._lvinfo.getTwoLinesLayout().Background = _lb.getObject();
// Without an open database the screen cannot load, so control goes back to main, started only if
// it is paused, and this activity finishes.
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._sql.IsInitialized())) { 
if (anywheresoftware.b4a.keywords.Common.IsPaused(processBA,mostCurrent._main.getObject())) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
 };
mostCurrent._activity.Finish();
 }else {
mostCurrent._lblcurrentdevicename.setText(BA.ObjectToCharSequence(mostCurrent._starter._sql.ExecQuerySingleResult("SELECT name FROM devices WHERE id = '"+mostCurrent._main._selecteddevice+"'")));
mostCurrent._lvsockets.Clear();
mostCurrent._lvinfo.Clear();
mostCurrent._cursor.setObject(mostCurrent._starter._sql.ExecQuery("SELECT * FROM devices WHERE id = '"+mostCurrent._main._selecteddevice+"'"));
mostCurrent._cursor.setPosition((int) (0));
// These types get network details, type 11 gets sensor lines, and any other type gets nothing in
// the info list.
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(1)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(2)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(3)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(4)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(17)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(24)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(5))) { 
mostCurrent._lvinfo.AddSingleLine2(BA.ObjectToCharSequence("Last time seen: "+mostCurrent._others._formattime(mostCurrent.activityBA,mostCurrent._cursor.GetString("lts"))),"");
mostCurrent._lvinfo.AddTwoLinesAndBitmap2(BA.ObjectToCharSequence("External IP: "+mostCurrent._cursor.GetString("eip")),BA.ObjectToCharSequence("Tap for web-interface"),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"link.png").getObject()),(Object)(mostCurrent._cursor.GetString("eip")));
mostCurrent._lvinfo.AddSingleLine2(BA.ObjectToCharSequence("MAC address: "+mostCurrent._cursor.GetString("mac")),"");
mostCurrent._lvinfo.AddTwoLinesAndBitmap2(BA.ObjectToCharSequence("Internal IP: "+mostCurrent._cursor.GetString("iip")),BA.ObjectToCharSequence("Tap for web-interface"),(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"link.png").getObject()),(Object)(mostCurrent._cursor.GetString("iip")));
 }else if((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) { 
 // GSM device: show the sensor states
mostCurrent._lvinfo.AddSingleLine2(BA.ObjectToCharSequence("Last time seen: "+mostCurrent._others._formattime(mostCurrent.activityBA,mostCurrent._cursor.GetString("lts"))),"");
_socket = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT s FROM gsmsensors WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx = '0'");
_status = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT enabled FROM gsmsensors WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx = '0'");
if (_socket== null) { 
_socket = "No info";}
else if((double)(Double.parseDouble(_socket))<-900) { 
_socket = "";};
if (_status== null) { 
_status = "(no info)";}
else if(_status.equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.True))==anywheresoftware.b4a.keywords.Common.False) { 
_status = " (disabled)";}
else {
_status = " (enabled)";};
mostCurrent._lvinfo.AddSingleLine2(BA.ObjectToCharSequence("Temperature sensor, Celsius degrees: "+_socket+_status),"T");
_socket = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT s FROM gsmsensors WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx = '1'");
_status = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT enabled FROM gsmsensors WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx = '1'");
if (_status== null) { 
_status = "(no info)";}
else if(_status.equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.True))==anywheresoftware.b4a.keywords.Common.False) { 
_status = " (disabled)";}
else {
_status = " (enabled)";};
if (_socket== null) { 
_socket = "No info";}
else if(_socket.equals("1")) { 
_socket = "ALARMED !";}
else if(_socket.equals("0")) { 
_socket = "OK";}
else {
_socket = "No info";};
mostCurrent._lvinfo.AddSingleLine2(BA.ObjectToCharSequence("LOCKER sensor contact: "+_socket+_status),"NCC");
_socket = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT s FROM gsmsensors WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx = '2'");
_status = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT enabled FROM gsmsensors WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx = '2'");
if (_status== null) { 
_status = "(no info)";}
else if(_status.equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.True))==anywheresoftware.b4a.keywords.Common.False) { 
_status = " (disabled)";}
else {
_status = " (enabled)";};
if (_socket== null) { 
_socket = "No info";}
else if(_socket.equals("1")) { 
_socket = "ALARMED !";}
else if(_socket.equals("0")) { 
_socket = "OK";}
else {
_socket = "No info";};
mostCurrent._lvinfo.AddSingleLine2(BA.ObjectToCharSequence("WATER sensor contact: "+_socket+_status),"NOC");
_socket = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT s FROM gsmsensors WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx = '4'");
_status = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT enabled FROM gsmsensors WHERE id = '"+mostCurrent._main._selecteddevice+"' AND idx = '4'");
// All three branches give "enabled", so the 220 V line shows that status whatever the column
// holds. The null case has no leading space, unlike the others.
if (_status== null) { 
_status = "(enabled)";}
else if(_status.equals(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.True))==anywheresoftware.b4a.keywords.Common.False) { 
_status = " (enabled)";}
else {
_status = " (enabled)";};
if (_socket== null) { 
_socket = "No info";}
else if(_socket.equals("1")) { 
_socket = "ABSENT !";}
else if(_socket.equals("0")) { 
_socket = "OK";}
else {
_socket = "No info";};
mostCurrent._lvinfo.AddSingleLine2(BA.ObjectToCharSequence("220 V AC sensor: "+_socket+_status),"220VAC");
 };
// Type 3 is left out here, so it gets no switch rows, while type 11 gets them even though it is
// not network-connected.
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(1)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(2)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(11)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(4)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(17)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(24)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(5))) { 
mostCurrent._sv.setVisible(anywheresoftware.b4a.keywords.Common.True);
_load_records("");
 };
// For types 3 and 5 the same cursor is reused for the measures query, so the device row read above
// is no longer available after this point.
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(3)) || (mostCurrent._main._selectedtype).equals(BA.NumberToString(5))) { 
mostCurrent._cursor.setObject(mostCurrent._starter._sql.ExecQuery("SELECT * FROM measures WHERE id = '"+mostCurrent._main._selecteddevice+"'"));
// When switch rows exist, the list is moved inside the scroll panel below them. Otherwise the
// scroll view is hidden.
if (mostCurrent._sv.getPanel().getNumberOfViews()>0) { 
mostCurrent._lvsockets.RemoveView();
mostCurrent._sv.getPanel().AddView((android.view.View)(mostCurrent._lvsockets.getObject()),(int) (0),mostCurrent._sv.getPanel().getHeight(),mostCurrent._sv.getPanel().getWidth(),mostCurrent._lvsockets.getHeight());
 }else {
mostCurrent._sv.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
{
final int step58 = 1;
final int limit58 = (int) (mostCurrent._cursor.getRowCount()-1);
// Only the first three rows get a label, which reads W for the first and Wh for the next two;
// later rows add nothing.
for (int _i = (int) (0) ; (step58 > 0 && _i <= limit58) || (step58 < 0 && _i >= limit58); _i = ((int)(0 + _i + step58)) ) {
mostCurrent._cursor.setPosition(_i);
if (_i==0) { 
mostCurrent._lvsockets.AddTwoLines(BA.ObjectToCharSequence(mostCurrent._cursor.GetString("name")+", W: "+mostCurrent._cursor.GetString("v")),BA.ObjectToCharSequence("Tap for the chart"));}
else if(_i==1) { 
mostCurrent._lvsockets.AddTwoLines(BA.ObjectToCharSequence(mostCurrent._cursor.GetString("name")+", Wh: "+mostCurrent._cursor.GetString("v")),BA.ObjectToCharSequence("Tap for the chart"));}
else if(_i==2) { 
mostCurrent._lvsockets.AddTwoLines(BA.ObjectToCharSequence(mostCurrent._cursor.GetString("name")+", Wh: "+mostCurrent._cursor.GetString("v")),BA.ObjectToCharSequence("Tap for the chart"));};
// Every fifth row yields to the message loop so the UI can redraw during long loads.
if (_i%5==0) { 
anywheresoftware.b4a.keywords.Common.DoEvents();};
 }
};
if (mostCurrent._cursor.getRowCount()==0) { 
mostCurrent._others._showmessage(mostCurrent.activityBA,"No measurements found.",anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lvsockets.setVisible(anywheresoftware.b4a.keywords.Common.False);
 }else {
if (mostCurrent._sv.getPanel().getNumberOfViews()>0) { 
// The panel grows by one two-line item height per list entry, so the moved list fits below the
// switch rows.
mostCurrent._sv.getPanel().setHeight((int) (mostCurrent._sv.getPanel().getHeight()+mostCurrent._lvsockets.getSize()*mostCurrent._lvsockets.getTwoLinesLayout().getItemHeight()));
 };
mostCurrent._lvsockets.setVisible(anywheresoftware.b4a.keywords.Common.True);
 };
 };
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._analyticstracker.Start(mostCurrent.activityBA);
 };
 };
return "";
}
public static String  _btnsocket_click() throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _btn = null;
int _socketnumber = 0;
if (mostCurrent._others._internet_connected(mostCurrent.activityBA)) { 
_btn = new anywheresoftware.b4a.objects.ButtonWrapper();
_btn.setObject((android.widget.Button)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
// The tag holds the "idx" value from the row, and the stored index is that value plus one; the
// arrays below are indexed with the raw tag.
_socketnumber = (int) (BA.ObjectToNumber(_btn.getTag()))+1;
_btn.setTextSize((float) (12));
_btn.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) { 
 // GSM device: only the local state changes here, sending is done by SMS sync
_btn.setText(BA.ObjectToCharSequence("Use Sync"));
mostCurrent._selectedsocketindex = BA.NumberToString(_socketnumber);
// The current state decides: any state other than 1 flips the button to on, a state of 1 flips it
// to off.
switch (BA.switchObjectToInt(BA.NumberToString(_socketstates[(int) (BA.ObjectToNumber(_btn.getTag()))]),"1")) {
case 0: {
_btn.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"off-switch.png").getObject()));
_socketstates[(int) (BA.ObjectToNumber(_btn.getTag()))] = (int) (0);
 break; }
default: {
_btn.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"on-switch.png").getObject()));
_socketstates[(int) (BA.ObjectToNumber(_btn.getTag()))] = (int) (1);
 break; }
}
;
mostCurrent._others._showmessage(mostCurrent.activityBA,"Use ''SMS sync'' menu to execute",anywheresoftware.b4a.keywords.Common.False);
 };
// The device type string is parsed as a number for the analytics value, so a non-numeric type
// throws here.
mostCurrent._analyticstracker.TrackEvent(mostCurrent.activityBA,"FormDevice","btnSocket_Click","CurrentDeviceType",(long) (Double.parseDouble(mostCurrent._main._selectedtype)));
mostCurrent._analyticstracker.Dispatch(mostCurrent.activityBA);
 };
return "";
}
public static String  _close() throws Exception{
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
mostCurrent._activity.Finish();
return "";
}
public static String  _deletegsmdevice_click() throws Exception{
String _answer = "";
_answer = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Are you sure ?"),BA.ObjectToCharSequence("Delete GSM device:"),"DELETE","Cancel","",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA));
// Any answer other than Cancel deletes the device, including dismissing the dialog without
// choosing.
if ((_answer).equals(BA.NumberToString(anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL)) == false) { 
mostCurrent._others._deletedevice(mostCurrent.activityBA,mostCurrent._main._selecteddevice);
mostCurrent._activity.Finish();
 };
return "";
}
public static String  _editgsmdevice_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._gsmdevice.getObject()));
return "";
}
public static String  _exitapplication() throws Exception{
// The flag is set before exiting so a later resume also quits instead of reloading.
_exiting = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._others._stopservices(mostCurrent.activityBA);
anywheresoftware.b4a.keywords.Common.ExitApplication();
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
mostCurrent._lblcurrentdevicename = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lvsockets = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lvinfo = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._sv = new anywheresoftware.b4a.objects.ScrollViewWrapper();
mostCurrent._selectedsocketindex = "";
// -1 marks that no socket has been toggled; the SMS sync checks for values above -1.
mostCurrent._selectedsocketindex = BA.NumberToString(-1);
mostCurrent._lblsocketname = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblline2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._analyticstracker = new anywheresoftware.b4a.objects.AnalyticsTracker();
mostCurrent._cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
return "";
}
public static String  _gsmdevicesetup_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._gsmsensors.getObject()));
return "";
}
public static String  _lblline2_click() throws Exception{
_lblsocketname_click();
return "";
}
public static String  _lblsocketname_click() throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl.setObject((android.widget.TextView)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
// The clicked index comes from the label tag, which load_records sets to the socket's "idx" value.
_clickedindex = (int) (BA.ObjectToNumber(_lbl.getTag()));
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) { 
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._schedule.getObject()));
 }else {
mostCurrent._others._showmessage(mostCurrent.activityBA,"Sorry, under preparing for this device type.",anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
public static String  _load_records(String _btntitle) throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _btnsocket = null;
String _idx = "";
anywheresoftware.b4a.objects.PanelWrapper _pnl = null;
int _i = 0;
int _ii = 0;
anywheresoftware.b4a.objects.LabelWrapper _lbl = null;
String _bmpbackground = "";
String _height = "";
mostCurrent._sv.getPanel().RemoveAllViews();
mostCurrent._cursor.Close();
mostCurrent._cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
mostCurrent._cursor.setObject(mostCurrent._starter._sql.ExecQuery("SELECT * FROM sockets WHERE id = '"+mostCurrent._main._selecteddevice+"'"));
// Both arrays are sized to the row count and indexed by cursor position, not by the "idx" column,
// so they always match the rows loaded here.
_socketvaluetexts = new String[mostCurrent._cursor.getRowCount()];
java.util.Arrays.fill(_socketvaluetexts,"");
_socketstates = new int[mostCurrent._cursor.getRowCount()];
{
final int step96 = 1;
final int limit96 = (int) (mostCurrent._cursor.getRowCount()-1);
_i = (int) (0) ;
for (;(step96 > 0 && _i <= limit96) || (step96 < 0 && _i >= limit96) ;_i = ((int)(0 + _i + step96)) ) {
mostCurrent._cursor.setPosition(_i);
_idx = mostCurrent._cursor.GetString("idx");
_socketvaluetexts[_i] = mostCurrent._cursor.GetString("s");
// Each socket state is the numeric value of column "s", so "1" becomes 1 and "0" becomes 0; a
// non-numeric value throws NumberFormatException and aborts the whole list load.
_socketstates[_i] = (int) (Double.parseDouble(_socketvaluetexts[_i]));
_pnl = new anywheresoftware.b4a.objects.PanelWrapper();
_pnl.Initialize(mostCurrent.activityBA,"");
_pnl.setTag((Object)(_idx));
// The panel is added at a placeholder top of i*10 with height 10; the real position is set after
// the button height is known.
mostCurrent._sv.getPanel().AddView((android.view.View)(_pnl.getObject()),(int) (0),(int) (_i*10),mostCurrent._sv.getPanel().getWidth(),(int) (10));
_pnl.LoadLayout("managerbar.bal",mostCurrent.activityBA);
{
final int step106 = 1;
final int limit106 = (int) (_pnl.getNumberOfViews()-1);
_ii = (int) (0) ;
for (;(step106 > 0 && _ii <= limit106) || (step106 < 0 && _ii >= limit106) ;_ii = ((int)(0 + _ii + step106)) ) {
if (_pnl.GetView(_ii).getObjectOrNull() instanceof android.widget.TextView) {
_lbl = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl.setObject((android.widget.TextView)(_pnl.GetView(_ii).getObject()));
if ((_lbl.getTag()).equals((Object)("line2"))) {
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) {
_lbl.setText(BA.ObjectToCharSequence("Tap for socket schedule"));
 };
 }else {
_lbl.setText(BA.ObjectToCharSequence(mostCurrent._cursor.GetString("name")));
 };
_lbl.setTag((Object)(_idx));
 };
if (_pnl.GetView(_ii).getObjectOrNull() instanceof android.widget.Button) {
_btnsocket = new anywheresoftware.b4a.objects.ButtonWrapper();
_btnsocket.setObject((android.widget.Button)(_pnl.GetView(_ii).getObject()));
_btnsocket.setTag((Object)(_idx));
_btnsocket.setText(BA.ObjectToCharSequence(_btntitle));
_btnsocket.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
switch (BA.switchObjectToInt(mostCurrent._cursor.GetString("s"),"0")) {
case 0:
_bmpbackground = "off-switch.png";
 break;
default:
_bmpbackground = "on-switch.png";
 break;
}
;
_btnsocket.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_bmpbackground).getObject()));
_btnsocket.setText(BA.ObjectToCharSequence(""));
 };
 }
};
 // row height follows the switch button of the loaded layout
_height = BA.NumberToString(_btnsocket.getHeight()+anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (6)));
// Rows are placed at i times the row height, so with a 50 px height row 2 starts at 100 px. This
// replaces the temporary 10 px slot used when the panel was added.
_pnl.setTop((int) (_i*Double.parseDouble(_height)));
_pnl.setHeight((int) (Double.parseDouble(_height)));
// The scroll panel grows with every row, so after the loop its height is the row count times the
// row height.
mostCurrent._sv.getPanel().setHeight((int) (Double.parseDouble(_height)*(_i+1)));
 }
};
mostCurrent._cursor.Close();
mostCurrent._sv.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _log_click() throws Exception{
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)("Logs"));
return "";
}
public static String  _lvinfo_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.phone.Phone.PhoneIntents _intent = null;
if ((mostCurrent._main._selectedtype).equals(BA.NumberToString(11))) {
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._gsmsensors.getObject()));
 }else {
// Items added with an empty value have nothing to open; IP items carry the address and open it as
// an http link.
if ((_value).equals((Object)("")) == false) {
_intent = new anywheresoftware.b4a.phone.Phone.PhoneIntents();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_intent.OpenBrowser("http://"+BA.ObjectToString(_value))));
 };
 };
return "";
}
public static String  _lvsockets_itemclick(int _position,Object _value) throws Exception{
return "";
}
public static String  _process_globals() throws Exception{
_pendingtext = "";
_socketvaluetexts = new String[(int) (0)];
java.util.Arrays.fill(_socketvaluetexts,"");
_socketstates = new int[(int) (0)];
_clickedindex = (int) (0);
// -1 means no socket label has been clicked yet.
_clickedindex = (int) (-1);
_exiting = false;
_lastindex = (int) (0);
_lastindex = (int) (-1);
_pendingflag = anywheresoftware.b4a.keywords.Common.False;
return "";
}
public static String  _sync_click() throws Exception{
// The Sync menu does nothing for GSM devices, which use SMS sync instead.
if ((mostCurrent._main._selectedtype).equals("11") == false) { 
mostCurrent._others._syncdevice(mostCurrent.activityBA);
 };
return "";
}
public static String  _syncsms_click() throws Exception{
String _newstate = "";
int _i = 0;
anywheresoftware.b4a.keywords.Common.DoEvents();
 // a socket was toggled: send the new states, otherwise request a sync
if ((double)(Double.parseDouble(mostCurrent._selectedsocketindex))>-1) { 
_newstate = "";
{
final int step206 = 1;
final int limit206 = (int) (_socketstates.length-1);
_i = (int) (0) ;
for (;(step206 > 0 && _i <= limit206) || (step206 < 0 && _i >= limit206) ;_i = ((int)(0 + _i + step206)) ) {
if (_socketstates[_i]==1) { 
// Each socket adds two characters in row order, so three sockets with states 1, 0, 1 build
// "010001".
_newstate = _newstate+"01";
 }else {
_newstate = _newstate+"00";
 };
 }
};
mostCurrent._others._logmessage(mostCurrent.activityBA,"Switching sockets of "+mostCurrent._main._selecteddevicename);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Switching sockets: wait for reply from GSM-device..."));
// The message body is the service's message code, then the device password, then "20", then the
// per-socket state string built above.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,(Object)(mostCurrent._smservice.getObject()),"Send_SMS",(Object)(mostCurrent._main._selecteddevicephone),(Object)(mostCurrent._smservice._messagecode+mostCurrent._main._selecteddevicepassword+"20"+_newstate));
anywheresoftware.b4a.keywords.Common.DoEvents();
 }else {
mostCurrent._others._logmessage(mostCurrent.activityBA,"Syncronization of "+mostCurrent._main._selecteddevicename);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("Syncronization: wait for reply from GSM-device..."));
// With no toggled socket, the body ends in "10" instead of "20" and carries no socket states.
anywheresoftware.b4a.keywords.Common.CallSubDelayed3(processBA,(Object)(mostCurrent._smservice.getObject()),"Send_SMS",(Object)(mostCurrent._main._selecteddevicephone),(Object)(mostCurrent._smservice._messagecode+mostCurrent._main._selecteddevicepassword+"10"));
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
_load_records("Wait...");
anywheresoftware.b4a.keywords.Common.DoEvents();
return "";
}
}
