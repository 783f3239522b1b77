package zalravik.energeniepowermanagerweb;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.phone.PhoneEvents;

/**
 * Service that listens for connectivity changes. Once Wi-Fi connects, it hands off to main and
 * stops itself.
 */
public class serv extends  android.app.Service{
	static serv mostCurrent;
	public static BA processBA;
	private ServiceHelper _service;
public static PhoneEvents _pe = null;
public Common __c = null;
public main _main = null;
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
public dbutils _dbutils = null;
public httputils2service _httputils2service = null;
public static Class<?> getObject() {
	return serv.class;
}
public void onCreate() {
	super.onCreate();
	mostCurrent = this;
	// processBA and the process globals are set up only on the first create in this process.
	if (processBA == null) {
		processBA = new BA(this, null, null, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.serv");
		if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "SHELL", false);
		}
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		processBA.loadHtSubs(this.getClass());
		ServiceHelper.init();
	}
	_service = new ServiceHelper(this);
	processBA.service = this;
	if (BA.isShellModeRuntimeCheck(processBA)) {
		processBA.raiseEvent2(null, true, "CREATE", true, "zalravik.energeniepowermanagerweb.serv", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
	}
	if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
		processBA.setActivityPaused(false);
		BA.LogInfo("*** Service (serv) Create ***");
		processBA.raiseEvent(null, "service_create");
	}
	processBA.runHook("oncreate", this, null);
}
@Override
public void onStart(android.content.Intent intent, int startId) {
	// The old entry point is forwarded, so both paths share the same start handling.
	onStartCommand(intent, 0, 0);
}
@Override
public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
	if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
		public void run() {
			handleStart(intent);
		}}))
	ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
		public void run() {
			processBA.setActivityPaused(false);
			BA.LogInfo("** Service (serv) Create **");
			processBA.raiseEvent(null, "service_create");
			handleStart(intent);
			ServiceHelper.StarterHelper.removeWaitForLayout();
		}
	});
	processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
	// If the system kills this service, it is not restarted.
	return android.app.Service.START_NOT_STICKY;
}
public void onTaskRemoved(android.content.Intent rootIntent) {
	super.onTaskRemoved(rootIntent);
}
private void handleStart(android.content.Intent intent) {
	BA.LogInfo("** Service (serv) Start **");
	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
	if (startEvent != null) {
		// service_start receives the intent only when the sub declares a parameter for it.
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
	BA.LogInfo("** Service (serv) Destroy **");
	processBA.raiseEvent(null, "service_destroy");
	processBA.service = null;
	mostCurrent = null;
	processBA.setActivityPaused(true);
	processBA.runHook("ondestroy", this, null);
}
public android.os.IBinder onBind(android.content.Intent intent) {
	return null;
}

public static String  _pe_connectivitychanged(String _networktype,String _state,IntentWrapper _intent) throws Exception{
 // the phone has joined a Wi-Fi network
if (("WIFI").equals(_networktype) && (_state).equals("CONNECTED")) { 
mostCurrent._others._logmessage(processBA,"Connected to a WiFi network.");
// The call is delayed so that main handles it when it can. Stopping the service then leads to
// service_destroy, which stops listening.
Common.CallSubDelayed2(processBA,(Object)(mostCurrent._main.getObject()),"Show_Web",(Object)(Common.True));
Common.StopService(processBA,(Object)(getObject()));
 };
return "";
}
public static String  _process_globals() throws Exception{
_pe = new PhoneEvents();
return "";
}
public static String  _service_create() throws Exception{
// The "pe" prefix ties these phone events to _pe_connectivitychanged.
_pe.Initialize(processBA,"pe");
return "";
}
public static String  _service_destroy() throws Exception{
_pe.StopListening();
return "";
}
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
return "";
}
}
