/*
 * Runs the app's process-level Android service, which builds the shared BA runtime and raises its
 * lifecycle steps as named event subs, such as service_create and service_start. It also holds
 * process-wide state that other modules read through static fields and mostCurrent: the SQLite
 * handle and its folder, the connectivity flag, and the foreground notification. On creation,
 * _service_create posts the notification, subscribes to connectivity changes and opens the
 * database through _db_start. If the stored schema version is below 2, it deletes the database and
 * reopens a fresh copy. Each later start command reaches _service_start through handleStart.
 */
package zalravik.energeniepowermanagerweb;

import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;

public class starter extends  android.app.Service{
	/**
	 * Turns a broadcast into a start of this service, wrapping the received intent as an extra so
	 * handleStart can pass it on to service_start.
	 */
	public static class starter_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, true, BA.class);
		}

	}
    /**
     * Set in onCreate; the static event subs below reach the other module instances through it.
     */
    static starter mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;

    public static Class<?> getObject() {
        return starter.class;
    }

    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // processBA is static, so the runtime, process globals and sub table are built only once
        // per process, even if the service is created again.
        if (processBA == null) {
		processBA = new BA(this, null, null, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.starter");
		if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "SHELL", false);
		}
		try {
            // Runs the main module's global initialisation by reflection; any failure is rethrown
            // unchecked and aborts creation.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
        // Fills processBA.htSubs, which handleStart reads to look up service_start.
        processBA.loadHtSubs(this.getClass());
        ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "zalravik.energeniepowermanagerweb.starter",processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        ServiceHelper.StarterHelper.runWaitForLayouts();
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
	}
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	// If the helper returns false, the start is deferred. The runnable raises service_create
    	// again, then handles the intent, then deregisters itself, so creation logic runs before
    	// the start event.
    	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
			public void run() {
				handleStart(intent);
			}
    	})){
          ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
            public void run() {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Service (starter) Create **");
                processBA.raiseEvent(null, "service_create");
                handleStart(intent);
                ServiceHelper.StarterHelper.removeWaitForLayout();
            }
          });
          
		  
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// Android will not recreate this service on its own after the process is killed.
		return android.app.Service.START_NOT_STICKY;
    }
    @Override
	public void onTaskRemoved(android.content.Intent rootIntent) {
    	super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
        
    }
    /**
     * Picks the call shape from the sub's parameter count: a sub with parameters gets the wrapped
     * intent, one without gets none, and a missing sub is skipped.
     */
    private void handleStart(android.content.Intent intent) {
       BA.LogInfo("** Service (starter) Start **");
       java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
	   if (startEvent != null) {
		    if (startEvent.getParameterTypes().length > 0) {
			    anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
			    processBA.raiseEvent(null, "service_start", iw);
		    }
		    else {
			    processBA.raiseEvent(null, "service_start");
		    }
	   }
    }
	
	@Override
	public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }

    @Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public static String _pendingtexta = "";
public static String _pendingtextb = "";
public static String _starturl = "";
public static String _lasturl = "";
public static SQL _sql = null;
public static String _deviceinfo = "";
public static boolean _internetok = false;
public static String _pendingmessage = "";
public static boolean _loadimages = false;
public static boolean _newdatabasecreated = false;
public static String _lastreplytime = "";
public anywheresoftware.b4a.keywords.Common __c = null;
public main _mainmodule = null;
public device _devicemodule = null;
public others _othersmodule = null;
public settings _settingsmodule = null;
public gsmdevice _gsmdevicemodule = null;
public gsmsensors _gsmsensorsmodule = null;
public schedule _schedulemodule = null;
public sensorevents _sensoreventsmodule = null;
public status _statusmodule = null;
public smservice _smservicemodule = null;
public about _aboutmodule = null;
public statemanager _statemanagermodule = null;
public cr _crmodule = null;
public logs _logsmodule = null;
public serv _servmodule = null;
public dbutils _dbutilsmodule = null;
public httputils2service _httputils2servicemodule = null;
/**
 * Shows a toast and hands the message plus stack trace to the others module's report sender when
 * the exception is initialized. It returns True in both cases.
 */
public static boolean _application_error(anywheresoftware.b4a.objects.B4AException _error,String _stacktrace) throws Exception{
if (_error.IsInitialized()) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Serious error in the app, please, send report to the developers."),anywheresoftware.b4a.keywords.Common.True);
String _errormessage = "Error.Message="+_error.getMessage()+"\n"+"StackTrace="+_stacktrace;
mostCurrent._othersmodule._senderrorreport(processBA,_errormessage,"","");
 };
return anywheresoftware.b4a.keywords.Common.True;
}
public static String _db_filename = "";
public static String _db_dir = "";
/**
 * 0 means closed, 1 means opened from external storage and 2 means opened from internal storage;
 * _db_start reads it to decide whether to close first.
 */
public static int _db_opened = 0;
/**
 * Chooses a folder for _db_filename, opens it into _sql and records the folder in _db_opened. A
 * database copied from assets also clears the synchronization table and marks main's startup as
 * done.
 */
public static String _db_start() throws Exception{
if (_db_opened>0) { 
_sql.Close();
_db_opened = (int) (0);
 };
_db_dir = starter._runtimepermissions.GetSafeDirDefaultExternal("");
// Prefer external storage: move an existing internal database there, or copy the bundled one from assets
if (anywheresoftware.b4a.keywords.Common.File.getExternalWritable()) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(starter._runtimepermissions.GetSafeDirDefaultExternal(""),_db_filename)==anywheresoftware.b4a.keywords.Common.False) { 
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_db_filename)) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_db_filename,starter._runtimepermissions.GetSafeDirDefaultExternal(""),_db_filename);
// If the internal copy cannot be deleted after the move, the method returns before opening _sql.
if ((anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_db_filename))==false) { 
mostCurrent._othersmodule._showtoast(processBA,"Cannot delete internal memory's DB after moving to SD",anywheresoftware.b4a.keywords.Common.True);
return "";
 };
 }else {
_db_dir = starter._runtimepermissions.GetSafeDirDefaultExternal("");
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_db_filename,_db_dir,_db_filename);
_newdatabasecreated = anywheresoftware.b4a.keywords.Common.True;
 };
 }else {
_db_dir = starter._runtimepermissions.GetSafeDirDefaultExternal("");
 };
 }else {
if (_sql.IsInitialized()) { 
_sql.Close();
 };
_db_dir = anywheresoftware.b4a.keywords.Common.File.getDirInternal();
// Without writable external storage the internal folder is used, and the bundled asset is copied
// in only when no file exists yet.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_db_filename)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.File.Copy(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),_db_filename,_db_dir,_db_filename);
_newdatabasecreated = anywheresoftware.b4a.keywords.Common.True;
 };
 };
_sql.Initialize(_db_dir,_db_filename,anywheresoftware.b4a.keywords.Common.False);
// Example: a database opened from the external safe folder gives 1, and one opened from
// getDirInternal gives 2.
if ((_db_dir).equals(starter._runtimepermissions.GetSafeDirDefaultExternal(""))) { 
_db_opened = (int) (1);
 }else if((_db_dir).equals(anywheresoftware.b4a.keywords.Common.File.getDirInternal())) { 
_db_opened = (int) (2);
 };
if (_newdatabasecreated) { 
_newdatabasecreated = anywheresoftware.b4a.keywords.Common.False;
anywheresoftware.b4a.keywords.Common.Log("DB inited !");
mostCurrent._othersmodule._logstatus(processBA,"New user, new database");
mostCurrent._mainmodule._startupdone = anywheresoftware.b4a.keywords.Common.True;
_sql.ExecNonQuery("DELETE FROM synchronization");
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
return "";
}
/**
 * Closes _sql and deletes the database from both folders. It then queues Service_Start instead of
 * reopening, so callers must call _db_start themselves, as _service_create does.
 */
public static String _init_db() throws Exception{
_sql.Close();
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_db_filename);
anywheresoftware.b4a.keywords.Common.File.Delete(starter._runtimepermissions.GetSafeDirDefaultExternal(""),_db_filename);
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,starter.getObject(),"Service_Start",(Object)(anywheresoftware.b4a.keywords.Common.Null));
return "";
}
public static NotificationWrapper _notification = null;
public static anywheresoftware.b4a.objects.RuntimePermissions _runtimepermissions = null;
public static anywheresoftware.b4a.phone.PhoneEvents _pe = null;
/**
 * Raised by _pe under the "ph" prefix. Only the exact state "CONNECTED" sets _internetok; any
 * other state clears it. Both branches ask main to run Show_Web with True.
 */
public static String _ph_connectivitychanged(String _networktype,String _connectionstate,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
if ((_connectionstate).equals("CONNECTED")) { 
mostCurrent._othersmodule._showstatustext(processBA,"Internet OK",anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,mostCurrent._mainmodule.getObject());
_internetok = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,mostCurrent._mainmodule.getObject(),"Show_Web",(Object)(anywheresoftware.b4a.keywords.Common.True));
mostCurrent._othersmodule._logstatus(processBA,"Internet OK");
 }else {
anywheresoftware.b4a.keywords.Common.CallSubNew2(processBA,mostCurrent._mainmodule.getObject(),"Show_Web",(Object)(anywheresoftware.b4a.keywords.Common.True));
_internetok = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._othersmodule._showstatustext(processBA,"Check Internet connection...",anywheresoftware.b4a.keywords.Common.False,anywheresoftware.b4a.keywords.Common.False,mostCurrent._mainmodule.getObject());
mostCurrent._othersmodule._showtoast(processBA,"Check Internet connection...",anywheresoftware.b4a.keywords.Common.False);
mostCurrent._othersmodule._logstatus(processBA,"Check Internet connection...");
 };
return "";
}
/**
 * Resets every static global. _db_filename must be set here before _db_start can find the file.
 * _pe is only constructed here and is initialized later in _service_create.
 */
public static String  _process_globals() throws Exception{
_pendingtexta = "";
_pendingtextb = "";
_starturl = "";
_pendingtexta = BA.__b(new byte[] {},884334);
_pendingtextb = BA.__b(new byte[] {},620604);
_starturl = BA.__b(new byte[] {},698318);
// _lasturl starts equal to _starturl.
_lasturl = _starturl;
_sql = new anywheresoftware.b4a.sql.SQL();
_deviceinfo = "";
_internetok = false;
_pe = new anywheresoftware.b4a.phone.PhoneEvents();
_pendingmessage = BA.__b(new byte[] {},960401);
_loadimages = false;
_db_dir = "";
_db_filename = "";
_db_filename = BA.__b(new byte[] {},614734);
_db_opened = 0;
_newdatabasecreated = false;
_lastreplytime = "";
_notification = new anywheresoftware.b4a.objects.NotificationWrapper();
_runtimepermissions = new anywheresoftware.b4a.objects.RuntimePermissions();
return "";
}
public static String  _service_create() throws Exception{
_notification.Initialize();
_notification.setIcon("icon");
_notification.setVibrate(anywheresoftware.b4a.keywords.Common.False);
_notification.setSound(anywheresoftware.b4a.keywords.Common.False);
_notification.SetInfoNew(processBA,BA.ObjectToCharSequence("Power Manager:"),BA.ObjectToCharSequence("Started OK"),(java.lang.Object)(mostCurrent._mainmodule.getObject()));
// Notify and StartForeground both use id 1, so the foreground service reuses the same
// notification.
_notification.Notify((int) (1));
mostCurrent._service.StartForeground((int) (1),(android.app.Notification)(_notification.getObject()));
// There is no separator after the SDK number. For example, SDK 30 with manufacturer "Maker" gives
// "API30Maker; Model=...; Product=...".
_deviceinfo = "API"+BA.NumberToString(Phone.getSdkVersion())+""+Phone.getManufacturer()+"; Model="+Phone.getModel()+"; Product="+Phone.getProduct();
_pe.Initialize(processBA,"ph");
_db_start();
int _dbversion = mostCurrent._dbutilsmodule._getdbversion(processBA,_sql);
// A version of 0 or 1 forces a reset: delete, reopen from the asset, then store version 2 so the
// next start keeps the file. A version of 2 or more is left untouched.
if (_dbversion<2) { 
_init_db();
// Lets queued messages run between deleting the files and reopening the database.
anywheresoftware.b4a.keywords.Common.DoEvents();
_db_start();
_dbversion = mostCurrent._dbutilsmodule._getdbversion(processBA,_sql);
mostCurrent._dbutilsmodule._setdbversion(processBA,_sql,(int) (2));
 };
return "";
}
public static String  _service_destroy() throws Exception{
// Saves the logs module's entries to its file in internal storage, but only if the map was
// initialized.
if (mostCurrent._logsmodule._logentries.IsInitialized()) { 
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),mostCurrent._logsmodule._logfilename,mostCurrent._logsmodule._logentries);
 };
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// The Intent wrapper is ignored, so every start leads to the same startup call in the others
// module.
mostCurrent._othersmodule._startapp(processBA);
return "";
}
}
