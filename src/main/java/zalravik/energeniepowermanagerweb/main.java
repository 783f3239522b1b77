/*
 * Runs the app's main screen. It shows a web view with a remote page and a scrollable list of
 * device bars read from the starter's SQL database, and its menu covers syncing, logs, settings,
 * adding devices and exiting. onCreate waits for the first layout pass, then builds activityBA,
 * runs the process and activity globals, and raises activity_create and activity_resume. The
 * static underscore methods handle those events through the mostCurrent instance. Static fields
 * keep the selected device and login values across instances, and a 4-second timer keeps the
 * device list and SMS service in step with the database.
 */
package zalravik.energeniepowermanagerweb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.AnalyticsTracker;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ScrollViewWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4j.object.JavaObject;

import com.maximus.id.id;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.martinpearman.b4a.webkit.DefaultWebChromeClient;
import uk.co.martinpearman.b4a.webkit.DefaultWebViewClient;
import uk.co.martinpearman.b4a.webkit.WebBackForwardList;
import uk.co.martinpearman.b4a.webkit.WebViewExtras;
import uk.co.martinpearman.b4a.webviewsettings.WebViewSettings;

public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause. Every static handler below reaches
	 * views and module objects through it, so those handlers expect an instance whose
	 * afterFirstLayout has already built its wrappers.
	 */
	public static main mostCurrent;
	/**
	 * Reset by each onCreate and set by WaitForLayout once the layout has a width. Later polls see
	 * it and stop.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised. It is passed as
	 * FirstTime, so the one-time blocks in _activity_create run once per process.
	 */
	static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the _process_globals of every module run once per
     * process, even when the activity is recreated.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Built on the first onCreate of the process with the application context and kept for the
	 * life of the process. Events, hooks and the paused flag all go through it.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * Weakly remembers an instance that paused without finishing. The next onCreate can then
     * finish it, so at most one stale main lingers.
     */
    public static WeakReference<Activity> previousOne;

    /**
     * Login values kept for the process. The email is sent with analytics events and as the
     * wizard's login extra. The password is cleared on exit when settings asks for a reset.
     */
    public static String _activity_email = "";
    public static String _activity_password = "";
    public static String _activity_cryptpassword = "";
    public static String _activity_login = "";
    /**
     * Filled from the devices row of a tapped bar just before a device screen starts. The stored
     * password is decrypted through cr before it is kept here.
     */
    public static String _selecteddevice = "";
    public static String _selectedtype = "";
    public static String _selecteddevicename = "";
    public static String _selecteddevicephone = "";
    public static String _selecteddevicepassword = "";
    public static String _currentdeviceid = "";
    public static String _currentdevicename = "";
    public static String _currentdevicetype = "";
    public static String _currentdevicetel = "";
    public static String _currentpassword = "";
    public static boolean _startupdone = false;
    public static boolean _activity_firsttime = false;
    /**
     * Created in _process_globals and given its 4000 ms interval and "tim" event name in the first
     * activity_create. _activity_resume enables it and _activity_pause disables it, so ticks only
     * arrive between those two events.
     */
    public static Timer _tim = null;
    /**
     * When true, each resume logs, toasts and shows an alarm message.
     */
    public static boolean _activity_gsmalarm = false;
    public static boolean _energenie_setup_installed = false;
    /**
     * Holds the activity-result proxy built in _startactivityforresult, keeping a reference to it
     * while the external activity runs.
     */
    public static Object _ion = null;
    public static String _wizardpackage = "";
    /**
     * Receives a copy of the web view history when the user closes the activity.
     */
    public static WebBackForwardList _backpages = null;
    public Common __c = null;
    public ScrollViewWrapper _sv = null;
    public AnalyticsTracker _analytics = null;
    public LabelWrapper _lblprompt = null;
    public JavaObject _webviewparent = null;
    public IME _ime = null;
    public WebViewExtras _webviewextras = null;
    public WebViewWrapper _wv = null;
    public WebViewSettings _webviewsettings = null;
    public DefaultWebChromeClient _chromeclient = null;
    public DefaultWebViewClient _webviewclient1 = null;
    /**
     * Cursor over the type-11 device rows. _load_records opens it and closes it at the end of the
     * rebuild.
     */
    public SQL.CursorWrapper _webcursor = null;
    public device _device = null;
    public others _others = null;
    public starter _starter = null;
    public settings _settings = null;
    public gsmdevice _gsmdevice = null;
    public gsmsensors _gsmsensors = null;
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

	/**
	 * Returns this class. It serves as the target for CallSubDelayed and as the source of the
	 * class name in _getprocessbajavaobject.
	 */
	public static Class<?> getObject() {
		return main.class;
	}
    /**
     * Cached results of subExists for the key handlers. They are looked up on the first key event
     * and reused afterwards.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
		// The first onCreate of the process creates processBA and sets the device scale. Later
		// ones finish a different instance remembered by onPause, leaving this new one as the only
		// live main.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout raises resume. The old activityBA
        // reference is dropped because this layout has no BA yet.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // When the starter helper returns true, the layout poll is posted 5 ms later. The helper
        // also receives wl.
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout reports a nonzero width, then continues with
	 * afterFirstLayout. A post that arrives after layout was already handled, or after mostCurrent
	 * was cleared by onPause, returns at once.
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
			// Fixes the measured height and width into the layout params, so the first measured
			// size stays as the layout size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A run queued for an instance that has since been replaced does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.main");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering at zero for the views LoadLayout is about to create.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // Shell mode gets SHELL on the first creation and CREATE on every creation, then rebinds
        // the activity wrapper.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
		    processBA.raiseEvent2(null, true, "CREATE", true, "zalravik.energeniepowermanagerweb.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals must exist before the activity globals, and _globals must create the
        // view wrappers before activity_create loads the layout into them and configures them.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// The create handler can pump messages through DoEvents and modal dialogs, and this
		// instance may stop being current meanwhile. Resume is only raised if it is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later the options menu is invalidated by reflection, so the items added in
        // activity_create reach onCreateOptionsMenu.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	 public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick
            // handler exists. A reflection failure is printed and ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook returning true takes over menu creation entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        // The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM. It applies only to items
				        // added with addToBar true, as AddMenuItem3 does in _activity_create.
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased and the listener appends "_click". For example, "Sync"
			// raises sync_click, which is handled by _sync_click, and "FullExit" raises
			// fullexit_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Only the action bar home item is handled here. Menu entries built above report clicks
    // through their own listeners.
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
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // The focus event is raised only when a handler exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises "<event>_click" with the item's title as sender, and always reports the click as
	 * handled.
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
    @Override
	 public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// A hook returning true consumes the key before the keypress handler is considered.
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, Back is deferred to a posted HandleKeyDelayed and reported as
			// consumed at once. Any finish happens when the post runs. Other keys are evaluated
			// synchronously and fall through to the default handling when not consumed.
			if (keyCode == KeyCodes.KEYCODE_BACK &&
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
	/**
	 * Raises activity_keypress and turns its Boolean answer into a consumed flag. A null or true
	 * answer consumes the key. A false answer for Back finishes the activity. A false answer for
	 * any other key is passed on.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// For example, _activity_keypress returns false for non-Back keys, which reach
			// super.onKeyDown. For Back it returns false only when the user chose Hide, and the
			// activity then finishes.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyCodes.KEYCODE_BACK) {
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
		// As with key down, a null or true answer from activity_keyup consumes the key.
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
		// Stores the new intent so later getIntent calls see it rather than the launching one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }
    @Override 
	public void onPause() {
		super.onPause();
        // Before afterFirstLayout has run, _activity is null and there is nothing to pause. A
        // pause for an instance that is no longer current is also ignored.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		// Dismisses any open message box before the pause event runs.
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // An instance paused without finishing is remembered, so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
    @Override
	public void onDestroy() {
        super.onDestroy();
		// Forgets the remembered instance so a later onCreate does not try to finish a destroyed
		// activity.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// activity_resume is posted rather than raised here, so it runs after onResume
        	// returns.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
        
	}
    /**
     * Raises activity_resume for the activity it was posted for. If that activity is no longer
     * mostCurrent when the post runs, for example because it paused first, the resume is dropped.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;
        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
        public void run() {
            main mc = main.mostCurrent;
            if (mc == null || mc != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            // Logging can run handlers, so currency is checked again before raising resume.
            if (mc != main.mostCurrent)
                return;
            processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
        }
    }
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
         // processBA delivers results for requests started through it, such as the setup wizard
         // launched in _startactivityforresult. The hook then sees the codes.
         processBA.onActivityResult(requestCode, resultCode, data);
         processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
		// Raises "globals", which runs _globals to create this instance's view and helper
		// wrappers.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Raises one activity_permissionresult per permission with a granted flag. A grant code of
        // 0 is PackageManager.PERMISSION_GRANTED. For example, two requested permissions give two
        // events.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            if (grantResults[i] == 0)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    public static boolean isAnyActivityVisible() {
        boolean vis = false;
// ORs together the mostCurrent of ten activities. The result is true when any of them is currently
// resumed.
vis = vis | (main.mostCurrent != null);
vis = vis | (device.mostCurrent != null);
vis = vis | (settings.mostCurrent != null);
vis = vis | (gsmdevice.mostCurrent != null);
vis = vis | (gsmsensors.mostCurrent != null);
vis = vis | (schedule.mostCurrent != null);
vis = vis | (sensorevents.mostCurrent != null);
vis = vis | (status.mostCurrent != null);
vis = vis | (about.mostCurrent != null);
vis = vis | (logs.mostCurrent != null);
return vis;}
/**
 * Handler for the About menu item. It starts that activity by name.
 */
public static String  _about_click() throws Exception{
Common.StartActivity(processBA,"About");
return "";
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// Clears the exit flag so a new creation is not ended by an earlier exit request when
// _activity_resume checks it.
mostCurrent._others._exiting = false;
DateTime.setDateFormat("yyyy.MM.dd");
DateTime.setTimeFormat("HH:mm:ss");
// Loading "Actions" binds the layout views to the wrappers created in _globals. It must come
// before any use of _wv, _sv or _lblprompt.
mostCurrent._activity.LoadLayout("Actions",mostCurrent.activityBA);
mostCurrent._ime.Initialize("IME1");
// Height changes of the soft keyboard arrive as IME1_HeightChanged, which is handled by
// _ime1_heightchanged.
mostCurrent._ime.AddHeightChangedEvent(mostCurrent.activityBA);
mostCurrent._webviewsettings.setUseWideViewPort(mostCurrent._wv.getObject(),true);
// Automatic image loading starts off here. _activity_resume later applies the starter's loadimages
// setting.
mostCurrent._webviewsettings.setLoadsImagesAutomatically(mostCurrent._wv.getObject(),false);
mostCurrent._webviewextras.Initialize(mostCurrent._wv.getObject());
// Page events arrive as WebViewClient1_*, handled by the _webviewclient1_ methods. The chrome
// client gets an empty event name.
mostCurrent._webviewclient1.Initialize(mostCurrent.activityBA,"WebViewClient1");
mostCurrent._webviewextras.SetWebViewClient(mostCurrent._webviewclient1.getObject());
mostCurrent._chromeclient.Initialize(mostCurrent.activityBA,"");
mostCurrent._webviewextras.SetWebChromeClient(mostCurrent._chromeclient.getObject());
// On the first creation of the process only, browsing starts from the start URL at 100% initial
// scale.
if (_firsttime) { 
mostCurrent._starter._lasturl = mostCurrent._starter._starturl;
mostCurrent._webviewextras.SetInitialScale((int) (100));
 };
// keep the web view resized above the soft keyboard
JavaObject _activityobject = new JavaObject();
_activityobject.setObject(mostCurrent._activity.getObject());
_activityobject.RunMethodJO("getContext",(Object[]) Common.Null).RunMethodJO("getWindow",(Object[]) Common.Null).RunMethod("setSoftInputMode",new Object[]{android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE});
// The parent of the activity view is kept so _afterchange can read its measured size.
mostCurrent._webviewparent = _activityobject.RunMethodJO("getParent",(Object[]) Common.Null);
_afterchange();
// AddMenuItem3 with an icon and true places the item in the action bar when there is room. The
// plain AddMenuItem entries stay in the overflow menu.
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("Sync"),"Sync",Common.LoadBitmap(File.getDirAssets(),"sync.png").getObject(),true);
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("Log"),"Log",Common.LoadBitmap(File.getDirAssets(),"notepad.png").getObject(),true);
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("Online settings"),"Settings",Common.LoadBitmap(File.getDirAssets(),"settings.png").getObject(),true);
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("About"),"About",Common.LoadBitmap(File.getDirAssets(),"about.png").getObject(),true);
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Add device"),"GSMdevices");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("GSM devices"),"Toggle_devices");
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("Exit"),"FullExit",Common.LoadBitmap(File.getDirAssets(),"exit.png").getObject(),true);
if (_firsttime) { 
mostCurrent._analytics.Start(mostCurrent.activityBA);
mostCurrent._others._timezoneoffset = DateTime.getTimeZoneOffset();
// Log entries start empty and are replaced by the saved map when the log file exists in internal
// storage.
mostCurrent._logs._logentries.Initialize();
if (File.Exists(File.getDirInternal(),mostCurrent._logs._logfilename)) { 
mostCurrent._logs._logentries = File.ReadMap(File.getDirInternal(),mostCurrent._logs._logfilename);
 };
mostCurrent._others._logmessage(mostCurrent.activityBA,"App has just been started.");
// The timer gets its 4000 ms interval here but stays disabled until _activity_resume enables it.
_tim.Initialize(processBA,"tim",(long) (4000));
mostCurrent._analytics.TrackEvent(mostCurrent.activityBA,"FormMain","FirstTime","user:"+_activity_email,(long) (0));
mostCurrent._analytics.Dispatch(mostCurrent.activityBA);
// DoEvents lets the dispatch proceed before the tracker is stopped.
Common.DoEvents();
mostCurrent._analytics.Stop(mostCurrent.activityBA);
 };
if (_firsttime) { 
_activity_firsttime = true;
// One tick runs immediately, so the device list and SMS service are checked without waiting 4
// seconds.
_tim_tick();
 };
mostCurrent._others._showstatus(mostCurrent.activityBA,"Loading status...",false);
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Back is handled in four steps: it reshows a hidden web view, then goes back in history, then
// returns to the start URL, and otherwise asks whether to hide the app. Each of the first three
// consumes the key.
if (_keycode==KeyCodes.KEYCODE_BACK) { 
if (!mostCurrent._wv.getVisible()) { 
mostCurrent._wv.setVisible(true);
return true;
 }
try {
if (mostCurrent._webviewextras.CanGoback()) { 
mostCurrent._wv.Back();
return true;
 }
if (!mostCurrent._wv.getUrl().equals(mostCurrent._starter._starturl)) { 
mostCurrent._wv.LoadUrl(mostCurrent._starter._starturl);
return true;
 }
// Returns true, meaning consumed, unless the user chose Hide. In that case false lets
// HandleKeyDelayed finish the activity.
return !_if_exit();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// If any step above throws, the exception is recorded and the Hide question is asked anyway.
if (true) return !_if_exit();
 };
 };
return false;
}
public static String  _activity_openmenu() throws Exception{
mostCurrent._activity.OpenMenu();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// Timer ticks stop while paused. They resume in _activity_resume.
_tim.setEnabled(false);
mostCurrent._others._savestate(mostCurrent.activityBA);
if (_userclosed) { 
// The history is copied only when the user closed the screen, not on an ordinary pause.
_backpages = mostCurrent._webviewextras.CopyBackForwardList();
 };
return "";
}
public static String  _activity_resume() throws Exception{
// An exit started elsewhere, for example by _timezonechanged, ends the process on the next resume
// instead of redrawing.
if (mostCurrent._others._exiting) { 
Common.ExitApplication();
 }else {
_tim_tick();
mostCurrent._wv.setTop((int) (0));
mostCurrent._wv.setLeft((int) (0));
// PerXToCurrent(100) and PerYToCurrent(100) give the full activity width and height, so the web
// view covers the screen before _afterchange fits it to its parent.
mostCurrent._wv.setWidth(Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._wv.setHeight(Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
_afterchange();
mostCurrent._others._internet_connected(mostCurrent.activityBA);
mostCurrent._webviewsettings.setLoadsImagesAutomatically(mostCurrent._wv.getObject(),mostCurrent._starter._loadimages);
// The last visited URL is reloaded when one is known. An empty value leaves the current page.
if (!mostCurrent._starter._lasturl.equals("")) { 
mostCurrent._wv.LoadUrl(mostCurrent._starter._lasturl);
 };
mostCurrent._wv.setVisible(true);
Common.DoEvents();
if (_activity_gsmalarm) { 
mostCurrent._others._logmessage(mostCurrent.activityBA,"GSM device sensor was alarmed recently! Check and reset the alarm to get new alarms later.");
// The toast is shown twice, doubling how long the long toast stays on screen.
Common.ToastMessageShow(BA.ObjectToCharSequence("GSM device sensor was alarmed recently! Check and reset the alarm to get new alarms later."),true);
Common.ToastMessageShow(BA.ObjectToCharSequence("GSM device sensor was alarmed recently! Check and reset the alarm to get new alarms later."),true);
mostCurrent._others._showalarm(mostCurrent.activityBA,"GSM device sensor was alarmed recently! Check and reset the alarm to get new alarms later.",false,true,getObject());
 };
_tim.setEnabled(true);
// The device bars are rebuilt only once the starter's database is open.
if (mostCurrent._starter._sql.IsInitialized()) { 
_load_records(true);};
 };
return "";
}
public static String  _afterchange() throws Exception{
PanelWrapper _panels = null;
int _w = 0;
int _h = 0;
_panels = new PanelWrapper();
_panels.setObject(mostCurrent._activity.getObject());
// Reads the parent's measured size through reflection. When either dimension is zero, as before
// the first measure, nothing is resized. Otherwise the activity panel and web view take that size.
_w = (int)(BA.ObjectToNumber(mostCurrent._webviewparent.RunMethod("getMeasuredWidth",(Object[]) Common.Null)));
_h = (int)(BA.ObjectToNumber(mostCurrent._webviewparent.RunMethod("getMeasuredHeight",(Object[]) Common.Null)));
if (_w!=0 && _h!=0) { 
_panels.setWidth(_w);
_panels.setHeight(_h);
mostCurrent._wv.setWidth(_w);
mostCurrent._wv.setHeight(_h);
 };
return "";
}
public static String  _close() throws Exception{
Common.ProgressDialogHide();
mostCurrent._activity.Finish();
return "";
}
public static String  _fullexit_click() throws Exception{
_exitapplication();
return "";
}
public static String  _exitapplication() throws Exception{
// The exit flag is set first, so a resume during the steps below calls ExitApplication. The
// password is cleared before _savestate runs, then the activity finishes.
mostCurrent._others._exiting = true;
mostCurrent._others._stopservices(mostCurrent.activityBA);
if (mostCurrent._settings._resetsettings) {
_activity_password = "";
mostCurrent._settings._resetsettings = false;};
mostCurrent._others._savestate(mostCurrent.activityBA);
mostCurrent._activity.Finish();
return "";
}
public static JavaObject  _getprocessbajavaobject() throws Exception{
JavaObject _static = null;
_static = new JavaObject();
// The class prints as "class zalravik.energeniepowermanagerweb.main", so dropping the 6-character
// "class " prefix leaves the fully qualified name for InitializeStatic.
_static.InitializeStatic(BA.ObjectToString(getObject()).substring("class ".length()));
return _static.GetFieldJO("processBA");
}
public static JavaObject  _getcontextjavaobject() throws Exception{
// Reads the context field of processBA and wraps it as a JavaObject.
return (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(), _getprocessbajavaobject().GetField("context"));
}
public static boolean  _findsetupwizard() throws Exception{
PackageManagerWrapper _pm = null;
List _packs = null;
int _i = 0;
String _name = "";
_pm = new PackageManagerWrapper();
// Scans every installed package. The first name containing "energenie.setup", compared in lower
// case, is stored in _wizardpackage, and the installed flag is set. With no match the flag is
// cleared and the result is false.
_packs = _pm.GetInstalledPackages();
{
final int limit3 = (int) (_packs.getSize()-1);
_i = (int) (0) ;
for (;_i <= limit3 ;_i = _i + 1 ) {
_name = BA.ObjectToString(_packs.Get(_i));
// Messages are pumped on every 20th package (indexes 0, 20, 40 and so on) to keep the UI
// responsive during long lists.
if (_i%20==0) { 
Common.DoEvents();};
if (_name.toLowerCase().contains("energenie.setup")) { 
_wizardpackage = _name;
_energenie_setup_installed = true;
return true;
 };
 }
};
_energenie_setup_installed = false;
return false;
}
/**
 * Creates this instance's wrapper objects. It runs through the "globals" event before
 * activity_create, so LoadLayout and the web view setup find non-null wrappers.
 */
public static String  _globals() throws Exception{
mostCurrent._sv = new ScrollViewWrapper();
mostCurrent._analytics = new AnalyticsTracker();
mostCurrent._lblprompt = new LabelWrapper();
mostCurrent._webviewparent = new JavaObject();
mostCurrent._ime = new IME();
mostCurrent._webviewextras = new WebViewExtras();
mostCurrent._wv = new WebViewWrapper();
mostCurrent._webviewsettings = new WebViewSettings();
mostCurrent._chromeclient = new DefaultWebChromeClient();
mostCurrent._webviewclient1 = new DefaultWebViewClient();
mostCurrent._webcursor = new SQL.CursorWrapper();
return "";
}
public static String  _gsmdevices_click() throws Exception{
List _listev = null;
String _keys = "";
int _input = 0;
IntentWrapper _i = null;
_listev = new List();
_listev.Initialize();
// The GSM option is offered as usable only when the device reports the telephony feature.
// Otherwise the same list position shows a notice and choosing it does nothing.
if (_hassystemfeature("android.hardware.telephony")) { 
_listev.Add((Object)("EG-SMS (GSM controlled device)"));
 }else {
_listev.Add((Object)("EG-SMS is not supported on this Android"));
 };
_listev.Add((Object)("EG-PM1W (WiFi controlled device)"));
// InputList1 returns the chosen index, which is compared as a string. Index 0 is the GSM entry and
// 1 is the WiFi entry. Any other result matches neither branch.
_keys = BA.NumberToString(id.InputList1(_listev,"Choose device to be added:",mostCurrent.activityBA));
if ((_keys).equals(BA.NumberToString(0))) { 
if (_hassystemfeature("android.hardware.telephony")) { 
// Selected device and type of -1, with an empty name, start the GSM device screen with no existing
// row selected.
_selecteddevice = BA.NumberToString(-1);
_selectedtype = BA.NumberToString(-1);
_selecteddevicename = "";
Common.StartActivity(processBA,mostCurrent._gsmdevice.getObject());
 };
}else if((_keys).equals(BA.NumberToString(1))) { 
Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence(""),false);
Common.DoEvents();
_findsetupwizard();
Common.ProgressDialogHide();
if (!_energenie_setup_installed) { 
// The three buttons map to POSITIVE for Yes, CANCEL for Cancel and NEGATIVE for "No, thanks". Yes
// opens the store page. "No, thanks" gives manual setup steps. Cancel does nothing.
_input = Common.Msgbox2(BA.ObjectToCharSequence("Would you like to install Energenie Setup Wizard for help ?"),BA.ObjectToCharSequence("App from Play Market:"),"Yes","Cancel","No, thanks",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (_input==DialogResponse.POSITIVE) { 
Common.StartActivity(processBA,Phone.PhoneIntents.OpenBrowser("https://play.google.com/store/apps/details?id=energenie.setup"));
 }else if(_input==DialogResponse.NEGATIVE) { 
Common.Msgbox(BA.ObjectToCharSequence("* Plug EG-PM1W product into the AC power socket, \n* make hardware reset (press and hold for 5 seconds the hidden reset button), \n* tap OK and connect to the WiFi network of the device manually."),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
_i = new IntentWrapper();
_i.Initialize("android.settings.WIFI_SETTINGS","");
// FLAG_ACTIVITY_NEW_TASK is set on the Wi-Fi settings intent. The serv service is started and the
// toast is shown twice before that screen opens.
_i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
Common.StartService(processBA,mostCurrent._serv.getObject());
Common.ToastMessageShow(BA.ObjectToCharSequence("Select and connect to the network of your WiFi device"),true);
Common.ToastMessageShow(BA.ObjectToCharSequence("Select and connect to the network of your WiFi device"),true);
Common.DoEvents();
Common.StartActivity(processBA,_i.getObject());
 };
 }else {
Common.Msgbox(BA.ObjectToCharSequence("* Plug EG-PM1W product into the AC power socket, \n* make hardware reset (press and hold for 5 seconds the hidden reset button), \n* tap OK for setting up the device."),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
_i = new IntentWrapper();
_i.Initialize("android.intent.action.MAIN","");
// The wizard is addressed by its package/class component. Its login extra is the stored email, and
// its password extra is the stored password URL-encoded as UTF-8 and then passed through
// _encodevalue.
_i.SetComponent("energenie.setup/energenie.setup.NetworkSelector");
_i.PutExtra("login",(Object)(_activity_email));
StringUtils _utils = new StringUtils();
_i.PutExtra("password",(Object)(mostCurrent._others._encodevalue(mostCurrent.activityBA,_utils.EncodeUrl(_activity_password,"UTF8"))));
Common.Log("starting wizard...");
// Started for a result, so the wizard's outcome arrives later in _ion_event rather than here.
_startactivityforresult(_i);
}
 };
return "";
}
public static boolean  _hassystemfeature(String _feature) throws Exception{
Reflection _r = null;
_r = new Reflection();
// Chains context, then getPackageManager, then hasSystemFeature(feature) by reflection, and
// returns its boolean.
_r.Target = _r.GetContext(processBA);
_r.Target = _r.RunMethod("getPackageManager");
return BA.ObjectToBoolean(_r.RunMethod2("hasSystemFeature",_feature,"java.lang.String"));
}
public static boolean  _if_exit() throws Exception{
int _input = 0;
// A modal Hide/Cancel box. Only Hide finishes the activity and returns true. Cancel, or any other
// response, returns false and the app stays.
_input = Common.Msgbox2(BA.ObjectToCharSequence("Hide app?"),BA.ObjectToCharSequence("Warning:"),"Hide","Cancel","",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (_input==DialogResponse.POSITIVE) { 
mostCurrent._activity.Finish();
return true;
 };
return false;
}
public static String  _ime1_heightchanged(int _newheight,int _oldheight) throws Exception{
// The resize is deferred through CallSubDelayed, so AfterChange measures after the keyboard's
// layout change has been processed.
Common.CallSubDelayed(processBA,getObject(),"AfterChange");
return "";
}
/**
 * _args[0] is the result code and _args[1] is the returned intent. A code of -1
 * (Activity.RESULT_OK) confirms the registration and syncs the device list.
 */
public static Object  _ion_event(String _methodname,Object[] _args) throws Exception{
IntentWrapper _in = null;
String _code = "";
String _msg = "";
Common.Log("resultCode = "+BA.ObjectToString(_args[0]));
if (_args[0].equals(-1)) {
Common.Msgbox(BA.ObjectToCharSequence("It has been registered in your server's acount and activated succesfully. Tap OK to syncronize the device list (Internet connection is required)."),BA.ObjectToCharSequence("New EG-PM1W device:"),mostCurrent.activityBA);
Common.ToastMessageShow(BA.ObjectToCharSequence("Syncronization after Energenie Wizard..."),true);
mostCurrent._others._syncdevices(mostCurrent.activityBA);
 } else if (!_args[0].equals(0) && _args[0].equals(1)) {
_in = new IntentWrapper();
_in.setObject((Intent)(_args[1]));
if (_in.HasExtra("registerCode")) { 
mostCurrent._others._syncdevices(mostCurrent.activityBA);
_code = BA.ObjectToString(_in.GetExtra("registerCode"));
Common.Log("registerCode = "+_code);
_msg = "";
// switchObjectToInt gives the position of the code in the list. For example, "3" gives case 1,
// already registered, and "-4" gives case 5, registered for another account. An unlisted code
// leaves the message empty, and an empty toast and log line follow.
switch (BA.switchObjectToInt(_code,"0","3","10","-1","-2","-4","-10","-11")) {
case 0: {
_msg = "Warning: device is registered OK, but not activated. Re-try.";
 break; }
case 1: {
_msg = "Warning: device is already registered.";
 break; }
case 2: {
_msg = "Error: not registered, set up login/password.";
 break; }
case 3: {
_msg = "Error: server authentification was failed, re-check login/password.";
 break; }
case 4: {
_msg = "Error: device's MAC-address is rejected by server, apply to the server support team.";
 break; }
case 5: {
_msg = "Error: device is already registered for another account, unregistration is required first.";
 break; }
case 6: {
_msg = "Error: re-try and check messages during Wizard work.";
 break; }
case 7: {
_msg = "Error: connection problem (WLAN, Internet or server). Re-try.";
 break; }
default:
 break;
}
;
Common.ToastMessageShow(BA.ObjectToCharSequence(_msg),true);
mostCurrent._others._logmessage(mostCurrent.activityBA,"New EG-PM1W device: "+_msg);
Common.Log(_msg);
Common.DoEvents();
 }else {
Common.Log("no registerCode");
 };
 }
return Common.Null;
}
/**
 * The tapped image's tag holds the device id, set by _load_records. The matching devices row fills
 * the selected-device fields, and the password is decrypted through cr with argument 1, before the
 * device screen starts.
 */
public static String  _ivsocket0_click() throws Exception{
ImageViewWrapper _iv = null;
SQL.CursorWrapper _c = null;
_iv = new ImageViewWrapper();
_c = new SQL.CursorWrapper();
_iv.setObject((ImageView)(Common.Sender(mostCurrent.activityBA)));
_selecteddevice = BA.ObjectToString(_iv.getTag());
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT * FROM devices WHERE id = ?",new String[]{_selecteddevice}));
_c.setPosition((int) (0));
_selectedtype = _c.GetString("type");
_selecteddevicename = _c.GetString("name");
_selecteddevicephone = _c.GetString("tel");
_selecteddevicepassword = mostCurrent._cr._decrypttext(mostCurrent.activityBA,_c.GetString("pass"),(int) (1));
_c.Close();
Common.StartActivity(processBA,mostCurrent._device.getObject());
return "";
}
/**
 * Same lookup as _ivsocket0_click, but it starts the device screen by its name "Device".
 */
public static String  _ivsocket1_click() throws Exception{
ImageViewWrapper _iv = null;
SQL.CursorWrapper _c = null;
_iv = new ImageViewWrapper();
_c = new SQL.CursorWrapper();
_iv.setObject((ImageView)(Common.Sender(mostCurrent.activityBA)));
_selecteddevice = BA.ObjectToString(_iv.getTag());
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT * FROM devices WHERE id = ?",new String[]{_selecteddevice}));
_c.setPosition((int) (0));
_selectedtype = _c.GetString("type");
_selecteddevicename = _c.GetString("name");
_selecteddevicephone = _c.GetString("tel");
_selecteddevicepassword = mostCurrent._cr._decrypttext(mostCurrent.activityBA,_c.GetString("pass"),(int) (1));
_c.Close();
Common.StartActivity(processBA,(Object)("Device"));
return "";
}
public static String  _ivsocket2_click() throws Exception{
ImageViewWrapper _iv = null;
SQL.CursorWrapper _c = null;
_iv = new ImageViewWrapper();
_c = new SQL.CursorWrapper();
_iv.setObject((ImageView)(Common.Sender(mostCurrent.activityBA)));
_selecteddevice = BA.ObjectToString(_iv.getTag());
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT * FROM devices WHERE id = ?",new String[]{_selecteddevice}));
_c.setPosition((int) (0));
_selectedtype = _c.GetString("type");
_selecteddevicename = _c.GetString("name");
_selecteddevicephone = _c.GetString("tel");
_selecteddevicepassword = mostCurrent._cr._decrypttext(mostCurrent.activityBA,_c.GetString("pass"),(int) (1));
_c.Close();
Common.StartActivity(processBA,(Object)("Device"));
return "";
}
public static String  _ivsocket3_click() throws Exception{
ImageViewWrapper _iv = null;
SQL.CursorWrapper _c = null;
_iv = new ImageViewWrapper();
_c = new SQL.CursorWrapper();
_iv.setObject((ImageView)(Common.Sender(mostCurrent.activityBA)));
_selecteddevice = BA.ObjectToString(_iv.getTag());
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT * FROM devices WHERE id = ?",new String[]{_selecteddevice}));
_c.setPosition((int) (0));
_selectedtype = _c.GetString("type");
_selecteddevicename = _c.GetString("name");
_selecteddevicephone = _c.GetString("tel");
_selecteddevicepassword = mostCurrent._cr._decrypttext(mostCurrent.activityBA,_c.GetString("pass"),(int) (1));
_c.Close();
Common.StartActivity(processBA,(Object)("Device"));
return "";
}
public static String  _ivsocket4_click() throws Exception{
ImageViewWrapper _iv = null;
SQL.CursorWrapper _c = null;
_iv = new ImageViewWrapper();
_c = new SQL.CursorWrapper();
_iv.setObject((ImageView)(Common.Sender(mostCurrent.activityBA)));
_selecteddevice = BA.ObjectToString(_iv.getTag());
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT * FROM devices WHERE id = ?",new String[]{_selecteddevice}));
_c.setPosition((int) (0));
_selectedtype = _c.GetString("type");
_selecteddevicename = _c.GetString("name");
_selecteddevicephone = _c.GetString("tel");
_selecteddevicepassword = mostCurrent._cr._decrypttext(mostCurrent.activityBA,_c.GetString("pass"),(int) (1));
_c.Close();
Common.StartActivity(processBA,(Object)("Device"));
return "";
}
/**
 * The status image behaves like a tap on the device name.
 */
public static String  _ivstatus_click() throws Exception{
_lbldevicename_click();
return "";
}
public static String  _lbldevicename_click() throws Exception{
LabelWrapper _lbl = null;
SQL.CursorWrapper _c = null;
_lbl = new LabelWrapper();
_c = new SQL.CursorWrapper();
// Any failure, for example a tag with no matching row, is recorded as the last exception and no
// screen starts.
try {
_lbl.setObject((TextView)(Common.Sender(mostCurrent.activityBA)));
_selecteddevice = BA.ObjectToString(_lbl.getTag());
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT * FROM devices WHERE id = ?",new String[]{_selecteddevice}));
_c.setPosition((int) (0));
_selectedtype = _c.GetString("type");
_selecteddevicename = _c.GetString("name");
_selecteddevicephone = _c.GetString("tel");
_selecteddevicepassword = mostCurrent._cr._decrypttext(mostCurrent.activityBA,_c.GetString("pass"),(int) (1));
_c.Close();
Common.StartActivity(processBA,mostCurrent._device.getObject());
 } 
       catch (Exception e25) {
			processBA.setLastException(e25); };
return "";
}
/**
 * The long press offers a menu only for devices of type "11". The delete, edit and status choices
 * are numbered 0, 1 and 2 by list position.
 */
public static String  _lbldevicename_longclick() throws Exception{
LabelWrapper _lbl = null;
SQL.CursorWrapper _c = null;
List _listev = null;
String _keys = "";
_lbl = new LabelWrapper();
_c = new SQL.CursorWrapper();
_lbl.setObject((TextView)(Common.Sender(mostCurrent.activityBA)));
_selecteddevice = BA.ObjectToString(_lbl.getTag());
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT * FROM devices WHERE id = ?",new String[]{_selecteddevice}));
_c.setPosition((int) (0));
_selectedtype = _c.GetString("type");
_selecteddevicename = _c.GetString("name");
if ((_selectedtype).equals(BA.NumberToString(11))) { 
_selecteddevicephone = _c.GetString("tel");
_selecteddevicepassword = mostCurrent._cr._decrypttext(mostCurrent.activityBA,_c.GetString("pass"),(int) (1));
_c.Close();
_listev = new List();
_listev.Initialize();
_listev.Add((Object)("Delete device"));
_listev.Add((Object)("Edit device settings"));
_listev.Add((Object)("Get status"));
_keys = BA.NumberToString(id.InputList1(_listev,"GSM device ''"+_selecteddevicename+"''",mostCurrent.activityBA));
if ((_keys).equals(BA.NumberToString(0))) { 
String _answer = BA.NumberToString(Common.Msgbox2(BA.ObjectToCharSequence("Are you sure ?"),BA.ObjectToCharSequence("Delete GSM device:"),"DELETE","Cancel","",(Bitmap)(Common.Null),mostCurrent.activityBA));
// Deletion goes ahead on any Msgbox2 result except DialogResponse.CANCEL.
if (!(_answer).equals(BA.NumberToString(DialogResponse.CANCEL))) { 
mostCurrent._others._deletedevice(mostCurrent.activityBA,_selecteddevice);
// The list is rebuilt through CallSubDelayed2, so Load_Records runs after this handler returns.
Common.CallSubDelayed2(processBA,getObject(),"Load_Records",(Object)(true));
 };
 }else if((_keys).equals(BA.NumberToString(1))) { 
Common.StartActivity(processBA,mostCurrent._gsmdevice.getObject());
 }else if((_keys).equals(BA.NumberToString(2))) { 
mostCurrent._others._logmessage(mostCurrent.activityBA,"Requesting GSM device status...");
// The status request is queued to the SMS service as an SMS to the device's number. The text is
// the service's message code, then the decrypted password, then "10".
Common.CallSubDelayed3(processBA,mostCurrent._smservice.getObject(),"Send_SMS",(Object)(_selecteddevicephone),(Object)(mostCurrent._smservice._messagecode+_selecteddevicepassword+"10"));
 };
 };
return "";
}
public static String  _lblprompt_click() throws Exception{
// Tapping the empty-list prompt opens Settings.
_settings_click();
return "";
}
public static String  _load_records(boolean _visible) throws Exception{
ImageViewWrapper _iv = null;
LabelWrapper _lbl = null;
String _id = "";
SQL.CursorWrapper _c = null;
PanelWrapper _flpanel = null;
int _showbulb = 0;
int _socketindex = 0;
String _state = "";
String _file = "";
String _bulbfile = "";
String _barheight = "";
// Any previous bars and the others module's device list are cleared before the rows are read
// again.
mostCurrent._sv.setVisible(_visible);
mostCurrent._others._cleardevicelist(mostCurrent.activityBA);
mostCurrent._sv.getPanel().RemoveAllViews();
_c = new SQL.CursorWrapper();
mostCurrent._webcursor.setObject(mostCurrent._starter._sql.ExecQuery("SELECT * FROM devices WHERE Type = '11' ORDER BY name ASC"));
// With no type-11 rows, only the prompt label is shown and no bars are built.
if (mostCurrent._webcursor.getRowCount()==0) { 
mostCurrent._lblprompt.setVisible(true);
 } else {
mostCurrent._lblprompt.setVisible(false);
{
final int limit17 = (int) (mostCurrent._webcursor.getRowCount()-1);
for (int _r = 0;_r <= limit17 ;_r++ ) {
mostCurrent._webcursor.setPosition(_r);
_id = mostCurrent._webcursor.GetString("id");
// one bar panel per device
_flpanel = new PanelWrapper();
_flpanel.Initialize(mostCurrent.activityBA,"");
_flpanel.setTag((Object)(mostCurrent._webcursor.GetString("id")));
// Each bar is added at top r*10 with height 10. Top and height are corrected below once the bar's
// label height is known.
mostCurrent._sv.getPanel().AddView(_flpanel.getObject(),(int) (0),(int) (_r*10),mostCurrent._sv.getPanel().getWidth(),(int) (10));
_flpanel.LoadLayout("devicebar.bal",mostCurrent.activityBA);
_selectedtype = mostCurrent._webcursor.GetString("type");
// Messages are pumped every fourth row (rows 0, 4, 8 and so on).
if (_r%4==0) { 
Common.DoEvents();};
_showbulb = 0;
_socketindex = 0;
// Types 1, 2, 4, 17 and 24 read the sockets table. Type 3 reads measures and enables one bulb.
// Type 11 reads sockets with no bulb.
if (!_selectedtype.equals(BA.NumberToString(1)) && !_selectedtype.equals(BA.NumberToString(2)) && !_selectedtype.equals(BA.NumberToString(4)) && !_selectedtype.equals(BA.NumberToString(17)) && !_selectedtype.equals(BA.NumberToString(24))) { 
if(_selectedtype.equals(BA.NumberToString(3))) { 
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT * FROM measures WHERE id = ?",new String[]{_id}));
_showbulb = (int) (1);
 }else if(_selectedtype.equals(BA.NumberToString(11))) { 
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT * FROM sockets WHERE id = ?",new String[]{_id}));
_showbulb = (int) (0);
 };
 }else {
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT * FROM sockets WHERE id = ?",new String[]{_id}));
 };
if (_c.getRowCount()>0) { 
_c.setPosition((int) (0));};
{
final int limit44 = (int) (_flpanel.getNumberOfViews()-1);
for (int _i = 0;_i <= limit44 ;_i++ ) {
if ((_flpanel.GetView(_i).getObjectOrNull() instanceof ImageView)) { 
_iv = new ImageViewWrapper();
_iv.setObject((ImageView)(_flpanel.GetView(_i).getObject()));
// the image tagged "0" shows the online state
if ((_iv.getTag()).equals((Object)("0"))) { 
_state = mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT online FROM devices WHERE id = ?",new String[]{_id});
// A null or "0" online value shows the offline image. Any other value shows the online image.
if (_state != null && !(_state).equals("0")) { 
_iv.setBitmap(Common.LoadBitmap(File.getDirAssets(),"status.png").getObject());}
else {
_iv.setBitmap(Common.LoadBitmap(File.getDirAssets(),"status-offline.png").getObject());};
_iv.setTag((Object)(_id));
 };
 };
if ((_flpanel.GetView(_i).getObjectOrNull() instanceof TextView)) { 
_lbl = new LabelWrapper();
_lbl.setObject((TextView)(_flpanel.GetView(_i).getObject()));
_lbl.setTag((Object)(_id));
_lbl.setText(BA.ObjectToCharSequence(mostCurrent._webcursor.GetString("name")));
// Every label gets the device id as its tag and the row's name, so a tap finds the row again.
if ((_selectedtype).equals(BA.NumberToString(11))) { 
 };
 };
// This repeats the earlier type test with 11 added. Only types outside that list take the bulb
// path, and all others fill socket images.
if (!_selectedtype.equals(BA.NumberToString(1)) && !_selectedtype.equals(BA.NumberToString(2)) && !_selectedtype.equals(BA.NumberToString(11)) && !_selectedtype.equals(BA.NumberToString(4)) && !_selectedtype.equals(BA.NumberToString(17)) && !_selectedtype.equals(BA.NumberToString(24))) { 
if (_selectedtype.equals(BA.NumberToString(3)) && (_flpanel.GetView(_i).getObjectOrNull() instanceof ImageView)) { 
_iv = new ImageViewWrapper();
_iv.setObject((ImageView)(_flpanel.GetView(_i).getObject()));
if ((_iv.getTag()).equals((Object)(""))) { 
if (_c.getRowCount()>0) { 
_c.setPosition((int) (0));
// A "v" value of "0" gives the off bulb and any other value gives the lit bulb. With no measures
// row the bulb is off.
switch (BA.switchObjectToInt(_c.GetString("v"),"0")) {
case 0: {
_bulbfile = "light-bulb-off.png";
 break; }
default: {
_bulbfile = "light-bulb--plus.png";
 break; }
}
;
 } else {
_bulbfile = "light-bulb-off.png";
 };
// only the first untagged image of the bar gets the bulb
if (_showbulb!=0) { 
_iv.setBitmap(Common.LoadBitmap(File.getDirAssets(),_bulbfile).getObject());
_showbulb = (int) (0);
 }else {
_iv.setBitmap((Bitmap)(Common.Null));
 };
_iv.setTag((Object)(_id));
 };
 };
 }else if ((_flpanel.GetView(_i).getObjectOrNull() instanceof ImageView)) { 
_iv = new ImageViewWrapper();
_iv.setObject((ImageView)(_flpanel.GetView(_i).getObject()));
if ((_iv.getTag()).equals((Object)(""))) { 
// each untagged image shows the next socket's state
if (_c.getRowCount()>_socketindex) { 
_c.setPosition(_socketindex);
// Position 0 of the match list is "1", giving the connected plug. Position 1 is "0", giving the
// disconnected plug. Any other value keeps the file name chosen for the previous image.
switch (BA.switchObjectToInt(_c.GetString("s"),BA.NumberToString(1),BA.NumberToString(0))) {
case 0: {
_file = "plug-connect.png";
 break; }
case 1: {
_file = "plug-disconnect.png";
 break; }
default:
 break;
}
;
// Each consumed socket row advances the index. For example, with two socket rows the third
// untagged image gets the neutral plug.png.
_socketindex = (int) (_socketindex+1);
 }else {
_file = "plug.png";
 };
_iv.setBitmap(Common.LoadBitmap(File.getDirAssets(),_file).getObject());
_iv.setTag((Object)(_id));
 };
 };
 }
};
_c.Close();
// The bar height comes from the last label found in this bar. For a 50-pixel label, row 2 is
// placed at top 100, and the scroll panel becomes 50*(2+2)=200 high.
_barheight = BA.NumberToString(_lbl.getHeight());
try {
_flpanel.setTop((int) (_r*Double.parseDouble(_barheight)));
_flpanel.setHeight((int) (Double.parseDouble(_barheight)));
 } 
       catch (Exception e) {
			processBA.setLastException(e); };
// The scroll panel height is set to the label height times (r + 2), leaving room below the bars
// placed so far.
mostCurrent._sv.getPanel().setHeight((int) (Double.parseDouble(_barheight)*(_r+2)));
 }
};
// Hides any progress dialog shown by the web view handlers once the list is built.
Common.ProgressDialogHide();
 };
mostCurrent._webcursor.Close();
return "";
}
public static String  _log_click() throws Exception{
Common.StartActivity(processBA,"Logs");
return "";
}
public static void  initializeProcessGlobals() {
    
    // Runs the _process_globals of every module once. A checked exception is rethrown unchecked,
    // so a failure stops creation instead of being ignored.
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		    main._process_globals();
            device._process_globals();
            others._process_globals();
            starter._process_globals();
            settings._process_globals();
            gsmdevice._process_globals();
            gsmsensors._process_globals();
            schedule._process_globals();
            sensorevents._process_globals();
            status._process_globals();
            smservice._process_globals();
            about._process_globals();
            statemanager._process_globals();
            cr._process_globals();
            logs._process_globals();
            serv._process_globals();
            dbutils._process_globals();
            httputils2service._process_globals();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}

public static String  _process_globals() throws Exception{
_activity_email = "";
_activity_password = "";
_activity_cryptpassword = "";
_activity_login = "";
_selecteddevice = "";
_selectedtype = "";
_selecteddevicename = "";
_selecteddevicephone = "";
_selecteddevicepassword = "";
_currentdeviceid = "";
_currentdevicename = "";
_currentdevicetype = "";
_currentdevicetel = "";
_currentpassword = "";
_startupdone = false;
_selecteddevice = BA.__b(new byte[]{}, 817823);
_activity_firsttime = false;
// A new Timer. It needs the Initialize call in the first activity_create before it can tick.
_tim = new Timer();
_activity_gsmalarm = false;
_energenie_setup_installed = false;
// A plain object stands in until _startactivityforresult stores the real result proxy.
_ion = new Object();
_wizardpackage = "";
_backpages = new WebBackForwardList();
return "";
}
public static String  _settings_click() throws Exception{
Common.StartActivity(processBA,"Settings");
return "";
}
public static String  _show_web(boolean _val) throws Exception{
if (_val) { 
mostCurrent._others._internet_connected(mostCurrent.activityBA);
if (mostCurrent._starter._lasturl.toLowerCase().startsWith("file://")) { 
mostCurrent._starter._lasturl = mostCurrent._starter._starturl;
 };
mostCurrent._wv.LoadUrl(mostCurrent._starter._lasturl);
 };
// The web view and the device scroll view are both shown or both hidden.
mostCurrent._wv.setVisible(_val);
mostCurrent._sv.setVisible(_val);
return "";
}
public static String  _startactivityforresult(IntentWrapper _i) throws Exception{
JavaObject _jo = null;
_jo = _getprocessbajavaobject();
// CreateEvent builds an IOnActivityResult proxy with the "ion" prefix, so the wizard's result is
// raised as ion_Event, handled by _ion_event. It is then passed to
// processBA.startActivityForResult with the intent.
_ion = _jo.CreateEvent(processBA,"anywheresoftware.b4a.IOnActivityResult","ion",Common.Null);
_jo.RunMethod("startActivityForResult",new Object[]{_ion,_i.getObject()});
return "";
}
public static String  _sync_click() throws Exception{
// Makes the web view visible, then reloads the start page through _wv_sync.
mostCurrent._wv.setVisible(true);
_wv_sync();
return "";
}
public static String  _tim_tick() throws Exception{
try {
// When type-11 devices exist but no bars are shown, the list is built. When bars exist but the
// prompt is still visible, the prompt is hidden. The count query runs again below to decide on the
// SMS service.
if ((int)(Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("SELECT count(*) FROM devices WHERE type = '11'")))>0 && mostCurrent._sv.getPanel().getNumberOfViews()==0) { 
mostCurrent._lblprompt.setVisible(false);
_load_records(true);
 }else if(mostCurrent._lblprompt.getVisible() && mostCurrent._sv.getPanel().getNumberOfViews()>0) { 
mostCurrent._lblprompt.setVisible(false);
 };
if ((int)(Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("SELECT count(*) FROM devices WHERE type = '11'")))>0) { 
// The SMS service is started only when type-11 devices exist and it is paused. Any failure in the
// tick, such as the database not being open, is recorded and the next tick tries again.
if (Common.IsPaused(processBA,mostCurrent._smservice.getObject())) { 
Common.StartService(processBA,mostCurrent._smservice.getObject());};
 };
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
 };
return "";
}
public static String  _toggle_devices_click() throws Exception{
// Flips the web view's visibility, uncovering or covering the device list.
if (mostCurrent._wv.getVisible()) { 
mostCurrent._wv.setVisible(false);
 }else {
mostCurrent._wv.setVisible(true);
 };
return "";
}
public static boolean  _webviewclient1_overrideurl(String _url) throws Exception{
// data: URLs are not recorded. Other URLs become lastUrl after an internet check and show a
// progress dialog. Returning false lets the web view load the URL itself.
if (!_url.toLowerCase().startsWith("data:")) { 
mostCurrent._others._internet_connected(mostCurrent.activityBA);
mostCurrent._starter._lasturl = _url;
Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence(""));
mostCurrent._webviewextras.SetInitialScale((int) (100));
 };
return false;
}
public static String  _webviewclient1_pagefinished(String _url) throws Exception{
Common.ProgressDialogHide();
// lastUrl takes the finished page's URL, so a later resume reloads this page.
mostCurrent._starter._lasturl = _url;
return "";
}
public static String  _webviewclient1_receivederror(int _errorcode,String _description,String _failingurl) throws Exception{
Common.Log("web_erroe:"+BA.NumberToString(_errorcode)+", "+_description+": "+_failingurl);
// Any load error replaces the page with a short offline message. The failing URL stays in the log
// only.
mostCurrent._webviewextras.LoadHtml("Error connecting the server.<p><p>Check Internet connection.</p>");
return "";
}
public static boolean  _wv_overrideurl(String _url) throws Exception{
// The progress dialog appears for every URL, but only non-data URLs update lastUrl.
Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence(""));
Common.DoEvents();
if (!_url.toLowerCase().startsWith("data:")) { 
mostCurrent._starter._lasturl = _url;
 };
return false;
}
public static String  _wv_pagefinished(String _url) throws Exception{
Common.ProgressDialogHide();
if (!_url.toLowerCase().startsWith("http")) { 
Common.ToastMessageShow(BA.ObjectToCharSequence(_url),true);
 };
mostCurrent._starter._lasturl = _url;
return "";
}
public static String  _wv_sync() throws Exception{
// Checks connectivity, shows progress, and reloads the start URL. The progress dialog is hidden in
// the page-finished handlers.
mostCurrent._others._internet_connected(mostCurrent.activityBA);
Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence(""));
mostCurrent._wv.LoadUrl(mostCurrent._starter._starturl);
return "";
}
public static String  _timezonechanged() throws Exception{
Common.DoEvents();
Common.DoEvents();
// Tells the user a restart is needed, then sets the exit flag. A later resume therefore calls
// ExitApplication instead of redrawing.
Common.Msgbox(BA.ObjectToCharSequence("Restart is required: tap \"OK\" and start the application again."),BA.ObjectToCharSequence("WARNING: time zone changed"),mostCurrent.activityBA);
mostCurrent._others._exiting = true;
Common.CallSubDelayed(processBA,getObject(),_exitapplication());
mostCurrent._activity.Finish();
return "";
}
}
