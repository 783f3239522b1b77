/*
 * Receives SMS replies from GSM socket devices, matches each sender against the devices table, and
 * parses the reply text into updates of the device, sensor, socket and schedule tables, with logs,
 * alerts and notifications. It also sends SMS, reports their sent and delivered status, and drains
 * a queue of outgoing texts on a timer. Android lifecycle calls are routed through processBA,
 * which raises the service_create, service_start and service_destroy subs below by name. The
 * static fields are built in _process_globals and initialized in _service_create, so they are
 * usable only after that sub has run. Other modules are reached through mostCurrent, which is set
 * only between onCreate and onDestroy.
 */
package zalravik.energeniepowermanagerweb;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.phone.PhoneEvents;
import anywheresoftware.b4a.sql.SQL;

import java.util.Arrays;

public class smservice extends  android.app.Service{
	/**
	 * Set in onCreate and cleared in onDestroy; every static sub that uses another module reads it
	 * through this reference, so those subs need the service to be alive.
	 */
	static smservice mostCurrent;
	/**
	 * Created once per process by the first onCreate and kept after onDestroy; it maps sub names
	 * to methods and raises them as events.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    /**
     * Forwards any broadcast it receives to smservice as a start request, so the work runs in the
     * service rather than in the short-lived receiver.
     */
    public static class smservice_BR extends android.content.BroadcastReceiver {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            BA.LogInfo("** Receiver (smservice) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, smservice.class);
            // The original broadcast rides inside the start intent as an extra, so the service
            // start handling can still see it.
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
        }

    }
	
public static class _smspooltype{
public boolean IsInitialized;
public String tel;
public String text;
public void Initialize() {
IsInitialized = true;
tel = "";
text = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * One decoded SMS; _getsmsmessages fills Body and Address from each PDU, and Initialize sets both
 * to empty text.
 */
public static class _message{
public boolean IsInitialized;
public String Body;
public String Address;
public void Initialize() {
IsInitialized = true;
Body = "";
Address = "";
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Created in _process_globals and started in _service_create with event prefix "SMS", which routes
 * incoming texts to _sms_messagereceived.
 */
public static PhoneEvents.SMSInterceptor _smsinterceptor = null;
public static Phone.PhoneSms _phonesms = null;
/**
 * Prepended to the pending password when an 8-character reply is checked as a registration
 * confirmation.
 */
public static String _messagecode = "";
/**
 * Reused for every incoming message; it is opened with a fresh query and closed before the reply
 * body is parsed.
 */
public static SQL.CursorWrapper _devicecursor = null;
/**
 * Static, so it stays true across later messages until a "POWER OK" reply sets it false; while
 * true, each registered reply ends by raising the alarm notice again.
 */
public static boolean _alarmraised = false;
/**
 * Outgoing texts in insertion order; only the value at index 0 is read, and keys are used only to
 * remove that entry.
 */
public static Map _smsqueue = null;
/**
 * The part of the last sent text after its first 8 characters, used in the sent-status log and
 * cleared on delivery.
 */
public static String _lastsmstext = "";
/**
 * Fires _smspooltimer_tick every 1500 ms while enabled; the tick disables it once the queue is
 * empty.
 */
public static Timer _spooltimer = null;
/**
 * Started with prefix "phs", which routes SMS sent and delivered broadcasts to _phs_smssentstatus
 * and _phs_smsdelivered.
 */
public static PhoneEvents _phoneevents = null;
public anywheresoftware.b4a.keywords.Common __c = null;
public zalravik.energeniepowermanagerweb.main _main = null;
public zalravik.energeniepowermanagerweb.device _device = null;
public zalravik.energeniepowermanagerweb.others _others = null;
public zalravik.energeniepowermanagerweb.starter _starter = null;
public zalravik.energeniepowermanagerweb.settings _settings = null;
public zalravik.energeniepowermanagerweb.gsmdevice _gsmdevice = null;
public zalravik.energeniepowermanagerweb.gsmsensors _gsmsensors = null;
public zalravik.energeniepowermanagerweb.schedule _schedule = null;
public zalravik.energeniepowermanagerweb.sensorevents _sensorevents = null;
public zalravik.energeniepowermanagerweb.status _status = null;
public zalravik.energeniepowermanagerweb.about _about = null;
public zalravik.energeniepowermanagerweb.statemanager _statemanager = null;
public zalravik.energeniepowermanagerweb.cr _cr = null;
public zalravik.energeniepowermanagerweb.logs _logs = null;
public zalravik.energeniepowermanagerweb.serv _serv = null;
public zalravik.energeniepowermanagerweb.dbutils _dbutils = null;
public zalravik.energeniepowermanagerweb.httputils2service _httputils2service = null;
	public static Class<?> getObject() {
		return smservice.class;
	}
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // The runtime is built only on the first creation in a process; later re-creations reuse
        // it and its loaded sub table.
        if (processBA == null) {
            processBA = new BA(this, null, null, "zalravik.energeniepowermanagerweb", "zalravik.energeniepowermanagerweb.smservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // The process-wide globals of every module are set up through main by reflection;
                // a failure here aborts service creation.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Builds the name-to-method table that handleStart and raiseEvent look subs up in.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "zalravik.energeniepowermanagerweb.smservice", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
		// service_create is raised here only when the starter helper allows it; otherwise the
		// deferred runnable in onStartCommand raises it before the first start.
		if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (smservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
        
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// Legacy start callback; passes the intent on with zero flags and start id.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
    	
        // When the helper returns false, create and start are wrapped in a runnable that waits on
        // the helper, so service_create still runs before service_start.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            public void run() {
                handleStart(intent);
            }}))
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (smservice) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
		// The system is not asked to recreate the service if it is killed; a new start request is
		// needed.
		return android.app.Service.START_NOT_STICKY;
    }
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (smservice) Start **");
    	// service_start may be declared with or without an intent parameter; the parameter count
    	// decides whether the intent is wrapped and passed.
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
        BA.LogInfo("** Service (smservice) Destroy **");
    	// The destroy sub runs while processBA.service is still set; after mostCurrent is cleared,
    	// static subs that reach other modules fail until the next onCreate.
    	processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

/**
 * Binding is refused, so this service can only be started.
 */
public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
/**
 * Marks the app as closing and asks each of the nine listed modules that is not paused to run its
 * Close sub, queued rather than called directly.
 */
public static String  _closeallactivities() throws Exception{
mostCurrent._others._closingapp = Common.True;
// Lets pending messages be handled before the paused checks, so the checks see current activity
// state.
Common.DoEvents();
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._device.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._device.getObject()),"Close");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._gsmsensors.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._gsmsensors.getObject()),"Close");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._schedule.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._schedule.getObject()),"Close");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._sensorevents.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._sensorevents.getObject()),"Close");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._main.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._main.getObject()),"Close");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._status.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._status.getObject()),"Close");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._about.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._about.getObject()),"Close");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._settings.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._settings.getObject()),"Close");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._gsmdevice.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._gsmdevice.getObject()),"Close");
 };
return "";
}
/**
 * Loads name, type, tel and pass of one device into main's current-device fields with four
 * single-value queries; when no row matches, each query yields null.
 */
public static String  _get_deviceprop(String _deviceid) throws Exception{
mostCurrent._main._currentdeviceid = _deviceid;
mostCurrent._main._currentdevicename = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT name FROM devices WHERE id ='"+_deviceid+"'");
mostCurrent._main._currentdevicetype = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT type FROM devices WHERE id ='"+_deviceid+"'");
mostCurrent._main._currentdevicetel = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT tel FROM devices WHERE id ='"+_deviceid+"'");
mostCurrent._main._currentpassword = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT pass FROM devices WHERE id ='"+_deviceid+"'");
 // the stored password is kept encrypted
mostCurrent._main._currentpassword = mostCurrent._cr._crypttext(processBA,mostCurrent._main._currentpassword,(int) (1));
return "";
}
/**
 * Splits the first element containing tofind by it, used as a regex pattern, and returns part
 * number; example: ["SOCKETS: ON", "TEMP +23C OK"], "TEMP ", 1 gives ["", "+23C OK"] and returns
 * "+23C OK".
 */
public static String  _getsplitpart(String[] _a,String _tofind,int _number) throws Exception{
String _result = "";
String[] _t = null;
int _i = 0;
final int limit = (int) (_a.length-1);
for (_i = 0;_i <= limit ;_i++ ) {
 // the first element containing toFind is split by it
if (_a[_i].contains(_tofind)) { 
// The empty array is replaced at once by the split result.
_t = new String[(int) (0)];
Arrays.fill(_t,"");
_t = Regex.Split(_tofind,_a[_i]);
// Too few parts, or only one part, yields an empty result.
if (_t.length>=_number+1) { 
if (_t.length>1) { 
_result = _t[_number];
 }else {
_result = "";
 };
 }else {
_result = "";
 };
// Only the first matching element is used, even when it yields an empty result; later elements are
// not checked.
return _result;
 };
 }
_result = "";
return _result;
}
/**
 * Returns an empty array when the intent has no "pdus" extra or it holds no PDUs; otherwise one
 * entry per PDU in the same order.
 */
public static _message[]  _getsmsmessages(IntentWrapper _intent) throws Exception{
_message[] _messages = new _message[(int) (0)];
for (int _k = 0;_k < _messages.length;_k++) {
_messages[_k] = new _message();
}
if (_intent.HasExtra("pdus")) { 
Object[] _pdus = new Object[(int) (0)];
for (int _k = 0;_k < _pdus.length;_k++) {
_pdus[_k] = new Object();
}
Reflection _reflection = new Reflection();
_pdus = (Object[]) _intent.GetExtra("pdus");
if (_pdus.length>0) { 
_messages = new _message[_pdus.length];
for (int _k = 0;_k < _messages.length;_k++) {
_messages[_k] = new _message();
}
final int limit = (int) (_pdus.length-1);
for (int _i = 0;_i <= limit ;_i++ ) {
 // each PDU is turned into an android.telephony.SmsMessage
_reflection.Target = _reflection.RunStaticMethod("android.telephony.SmsMessage","createFromPdu",new Object[]{_pdus[_i]},new String[]{"[B"});
_messages[_i].Body = BA.ObjectToString(_reflection.RunMethod("getMessageBody"));
_messages[_i].Address = BA.ObjectToString(_reflection.RunMethod("getOriginatingAddress"));
 }
 };
 };
return _messages;
}
/**
 * Splits text by separator as a regex and returns part index; example: "+23C OK" with "C OK" and 0
 * gives "+23".
 */
public static String  _gettextafter(String _text,String _separator,int _index) throws Exception{
String _result = "";
// Without the separator the result is always empty, even for index 0.
if (!_text.contains(_separator)) { 
_result = "";
 }else {
String[] _parts = new String[(int) (0)];
Arrays.fill(_parts,"");
_parts = Regex.Split(_separator,_text);
_result = _parts.length>=_index+1 ? _parts[_index] : "";
 };
return _result;
}
/**
 * On delivery the remembered text is dropped; any failure while logging is recorded and logged as
 * a system error.
 */
public static String  _phs_smsdelivered(String _phonenumber,IntentWrapper _intent) throws Exception{
try {
mostCurrent._others._logmessage(processBA,"SMS delivered OK.");
_lastsmstext = "";
 } 
       catch (Exception e) {
			processBA.setLastException(e);
mostCurrent._others._logmessage(processBA,"SMS sending system error.");
 };
// The progress dialog is hidden whether or not logging succeeded.
Common.ProgressDialogHide();
return "";
}
/**
 * Success logs either the first queued text or the last sent text; failure logs, notifies and
 * alerts, unless the newest log entry already holds the same error.
 */
public static String  _phs_smssentstatus(boolean _success,String _errormessage,String _phonenumber,IntentWrapper _intent) throws Exception{
try {
if (_success) { 
String _str;
if (_smsqueue.getSize()!=0) { 
// The queue entry read here is whatever sits at index 0 when the status arrives.
String _text = BA.ObjectToString(_smsqueue.GetValueAt((int) (0)));
 // the first 8 characters are not shown
_str = "SMS sent OK to: "+_phonenumber+": ''"+(_text.length()>8 ? _text.substring(8) : "")+"''";
 }else {
_str = "SMS sent OK: "+_lastsmstext;
 };
mostCurrent._others._logmessage(processBA,_str);
 }else {
String _str = "SMS sending error: "+_errormessage;
 // the same error is not reported twice in a row
if (!BA.ObjectToString(mostCurrent._logs._logentries.GetValueAt(mostCurrent._logs._logentries.getSize()-1)).toLowerCase().contains(_str.toLowerCase())) { 
mostCurrent._others._logmessage(processBA,_str);
mostCurrent._others._shownotification(processBA,_str,Common.False,Common.True,(Object)(mostCurrent._main.getObject()));
mostCurrent._others._sendalert(processBA,_str+". See the log.",Common.True);
 };
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
mostCurrent._others._logmessage(processBA,"SMS sending system error.");
 };
return "";
}
/**
 * Creates the shared objects; they still need their Initialize calls in _service_create before
 * use.
 */
public static String  _process_globals() throws Exception{
_smsinterceptor = new PhoneEvents.SMSInterceptor();
_phonesms = new Phone.PhoneSms();
_messagecode = "";
_messagecode = "";
_devicecursor = new SQL.CursorWrapper();
_alarmraised = false;
_smsqueue = new Map();
_lastsmstext = "";
_spooltimer = new Timer();
_phoneevents = new PhoneEvents();
return "";
}
/**
 * Returns false when the number or text is blank after trimming, or when sending throws; otherwise
 * true once the send call returns.
 */
public static boolean  _send_sms(String _tel,String _text) throws Exception{
boolean _result = true;
if (!_tel.trim().equals("") && !_text.trim().equals("")) { 
try {
_phonesms.Send(_tel,_text);
 // the first 8 characters hold the password
if (_text.length()>8) { 
// Example: a 20-character text stores its last 12 characters.
_lastsmstext = _text.substring(8);
 }else {
// A text of 8 or fewer characters is remembered only as a placeholder, so none of it reaches the
// log.
_lastsmstext = "%password_value%";
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// The error text leaves out the first 8 characters the same way, with the placeholder for short
// texts.
String _str = "ERROR sending SMS to "+_tel+": ''"+(_text.length()>8 ? _text.substring(8) : "%password_value%")+"''";
mostCurrent._others._logmessage(processBA,_str+". See the log, check the SIM-card and SMS-settings.");
mostCurrent._others._sendalert(processBA,_str,Common.True);
_result = false;
 };
 }else {
_result = false;
 };
return _result;
}
public static String  _service_create() throws Exception{
// 999 is the interception priority; incoming texts reach _sms_messagereceived by the "SMS" prefix.
_smsinterceptor.Initialize2("SMS",processBA,(int) (999));
_smsqueue.Initialize();
_phoneevents.Initialize(processBA,"phs");
// 1500 ms period; the tick sub is found by the "SMSpoolTimer" prefix.
_spooltimer.Initialize(processBA,"SMSpoolTimer",(long) (1500));
return "";
}
public static String  _service_destroy() throws Exception{
_phoneevents.StopListening();
_smsinterceptor.StopListening();
return "";
}
/**
 * Handles a time zone change, then on every start stops the service if the starter's database is
 * not open.
 */
public static String  _service_start(IntentWrapper _startingintent) throws Exception{
if (_startingintent.getAction().equals("android.intent.action.TIMEZONE_CHANGED")) { 
String _timezone = BA.ObjectToString(_startingintent.GetExtra("time-zone"));
// The new offset is parsed from the zone id carried in the broadcast and applied to all DateTime
// formatting.
mostCurrent._others._timezoneoffset = mostCurrent._others._parsetimezone(processBA,_timezone);
DateTime.SetTimeZone(mostCurrent._others._timezoneoffset);
// Any offset that is not above zero gets "-", so zero shows as "-0"; an offset of -5 shows "-"
// with magnitude 5.
String _str1 = mostCurrent._others._timezoneoffset>0.0 ? "+" : "-";
String _str = "Time zone has been changed ("+_str1+BA.NumberToString(Math.abs(mostCurrent._others._timezoneoffset))+" now "+_timezone+"), restart Power Manager app.";
mostCurrent._others._logmessage(processBA,_str);
Common.ToastMessageShow(BA.ObjectToCharSequence(_str),Common.True);
Common.ToastMessageShow(BA.ObjectToCharSequence(_str),Common.True);
Common.ToastMessageShow(BA.ObjectToCharSequence(_str),Common.True);
Common.DoEvents();
// Running screens that show times are resumed so they redraw with the new zone.
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._device.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._device.getObject()),"Activity_Resume");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._gsmsensors.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._gsmsensors.getObject()),"Activity_Resume");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._schedule.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._schedule.getObject()),"Activity_Resume");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._sensorevents.getObject())))) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._sensorevents.getObject()),"Activity_Resume");
 };
 };
// Checked on every start, not only for time zone changes.
if (Common.Not(mostCurrent._starter._sql.IsInitialized())) { 
Common.StopService(processBA,getObject());
 };
return "";
}
/**
 * Matches the sender to a type '11' device, then runs every matching keyword handler over the body
 * in order; returns true when the sender is registered or a registration reply is confirmed, false
 * otherwise.
 */
public static boolean  _sms_messagereceived(String _phonenumber,String _body) throws Exception{
boolean _registered = false;
boolean _result = false;
String _deviceid = "";
int _i = 0;
String _devicetel = "";
int _x = 0;
int _tmin = 0;
int _tmax = 0;
int _temp = 0;
String _timestring = "";
long _tstmp = 0L;
String[] _tmpst = null;
String[] _tmpss = null;
int _idx = 0;
int _s = 0;
String _str = "";
String _tempc = "";
String _valuestr = "";
int _value = 0;
String _power = "";
int _socketnum = 0;
int _switchstate = 0;
String _varstr = "";
long _var = 0L;
long _t = 0L;
boolean _eventtenabled = false;
long _eventinterval = 0L;
long _eventtmin = 0L;
long _eventtmax = 0L;
boolean _eventnccenabled = false;
long _eventnccs = 0L;
boolean _eventnocenabled = false;
long _eventnocs = 0L;
Common.DoEvents();
_deviceid = "";
// Starts from main's current device id, kept if main is not reachable.
try {_deviceid = mostCurrent._main._currentdeviceid;
 } 
       catch (Exception e11) {
			processBA.setLastException(e11);
 };
// Only devices of type '11' are candidates, with columns id (0) and tel (1).
_devicecursor.setObject(mostCurrent._starter._sql.ExecQuery("SELECT id, tel FROM devices WHERE type = '11'"));
 // only the last 10 digits of the numbers are compared
if (_phonenumber.length()>=10) { 
// Example: "+71234567890" becomes "1234567890"; shorter numbers are compared whole.
_phonenumber = _phonenumber.substring((int) (_phonenumber.length()-10));
 };
{
final int step7 = 1;
final int limit7 = (int) (_devicecursor.getRowCount()-1);
_i = (int) (0) ;
// The first device whose trimmed number matches wins; the loop stops there.
for (;_i <= limit7 ;_i = _i + step7 ) {
_devicecursor.setPosition(_i);
_devicetel = _devicecursor.GetString2((int) (1)).toLowerCase();
if (_devicetel.length()>=10) { 
_devicetel = _devicetel.substring((int) (_devicetel.length()-10));
 };
if ((_devicetel.toLowerCase()).equals(_phonenumber.toLowerCase())) { 
_deviceid = _devicecursor.GetString2((int) (0));
_registered = Common.True;
if (true) break;
 };
 }
};
_devicecursor.Close();
if (_registered) { 
// Any exception in the handlers below skips the rest of them and is reported once as a parse
// error.
try {
String _devicepassword = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT pass FROM devices WHERE id = '"+_deviceid+"'");
mostCurrent._cr._crypttext(processBA,_devicepassword,(int) (1));
// The reply time is recorded before any parsing, so it is kept even when parsing fails.
mostCurrent._starter._lastreplytime = mostCurrent._others._currenttimestamp(processBA);
 // an 8 character reply confirms a pending registration
if (_body.length()==8) { 
// A matching confirmation returns true at once, before the lts update and every keyword handler.
if (_body.startsWith(_messagecode+mostCurrent._gsmdevice._pendingpassword)) { 
// Pending state is cleared and the registration screen closed only while it is active; the log and
// alert happen either way.
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._gsmdevice.getObject())))) { 
mostCurrent._gsmdevice._pendingpassword = "";
Common.CallSubDelayed(processBA,(Object)(mostCurrent._gsmdevice.getObject()),"Close");
 };
mostCurrent._others._logmessage(processBA,"Device "+mostCurrent._main._currentdevicename+" was registered OK");
mostCurrent._others._sendalert(processBA,"Device "+mostCurrent._main._currentdevicename+" was registered OK",Common.False);
if (true) return Common.True;
 };
 };
// lts receives the current timestamp for every other reply from a known device.
mostCurrent._starter._sql.ExecNonQuery("UPDATE devices SET lts = '"+mostCurrent._others._currenttimestamp(processBA)+"' WHERE id = '"+_deviceid+"'");
// Loads the device fields the messages below use for the device name.
_get_deviceprop(_deviceid);
mostCurrent._others._logmessage(processBA,"body: "+_body);
if (_body.startsWith("TIME SET")) { 
mostCurrent._others._logmessage(processBA,"Device "+mostCurrent._main._currentdevicename+" : time was set OK.");
mostCurrent._others._sendalert(processBA,"Device "+mostCurrent._main._currentdevicename+" : time was set OK.",Common.False);
 };
// Each pair maps to a fixed gsmsensors idx: TEMP 0, LOCKER 1, WATER 2, ACKNOWLEDGE 3; ON is
// checked before OFF.
if (_body.contains("TEMP ON")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET enabled = '"+BA.ObjectToString(Common.True)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(0)+"'");
 }else if(_body.contains("TEMP OFF")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET enabled = '"+BA.ObjectToString(Common.False)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(0)+"'");
 };
if (_body.contains("LOCKER ON")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET enabled = '"+BA.ObjectToString(Common.True)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(1)+"'");
 }else if(_body.contains("LOCKER OFF")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET enabled = '"+BA.ObjectToString(Common.False)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(1)+"'");
 };
if (_body.contains("WATER ON")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET enabled = '"+BA.ObjectToString(Common.True)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(2)+"'");
 }else if(_body.contains("WATER OFF")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET enabled = '"+BA.ObjectToString(Common.False)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(2)+"'");
 };
if (_body.contains("ACKNOWLEDGE ON")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET enabled = '"+BA.ObjectToString(Common.True)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(3)+"'");
 }else if(_body.contains("ACKNOWLEDGE OFF")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET enabled = '"+BA.ObjectToString(Common.False)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(3)+"'");
 };
if (_body.contains("RANGE")) { 
 // two signed 4 character values follow "RANGE"
_x = (int) (_body.indexOf("RANGE")+5);
// Example: "RANGE-010+030" gives tmin -10 from "-010", then x moves 4 and tmax 30 from "030"; a
// body too short for both fields throws and ends parsing.
if ((_body.substring(_x,(int) (_x+1))).equals("+")) { 
_tmin = (int)(Double.parseDouble(_body.substring((int) (_x+1),(int) (_x+4))));
 }else {
_tmin = (int)(Double.parseDouble(_body.substring(_x,(int) (_x+4))));
 };
mostCurrent._starter._sql.ExecNonQuery("UPDATE devices SET tmin = '"+BA.NumberToString(_tmin)+"' WHERE id = '"+_deviceid+"'");
_x = (int) (_x+4);
if ((_body.substring(_x,(int) (_x+1))).equals("+")) { 
_tmax = (int)(Double.parseDouble(_body.substring((int) (_x+1),(int) (_x+4))));
 }else {
_tmax = (int)(Double.parseDouble(_body.substring(_x,(int) (_x+4))));
 };
mostCurrent._starter._sql.ExecNonQuery("UPDATE devices SET tmax = '"+BA.NumberToString(_tmax)+"' WHERE id = '"+_deviceid+"'");
mostCurrent._others._sendalert(processBA,"Device "+mostCurrent._main._currentdevicename+" : temperature range "+BA.NumberToString(_tmin)+"..."+BA.NumberToString(_tmax)+" was got OK",Common.True);
 };
// Only a "TIME" at position 2 or later is parsed, so a body starting with "TIME SET" is not read
// as a time value.
_temp = _body.indexOf("TIME");
if (_temp>1) { 
_temp = _temp+4;
// Everything after the four letters goes to the time parser and is stored as the device time.
_timestring = _body.substring(_temp);
_tstmp = mostCurrent._others._parsetimevalue(processBA,_timestring);
mostCurrent._starter._sql.ExecNonQuery("UPDATE devices SET time = '"+BA.NumberToString(_tstmp)+"' WHERE id = '"+_deviceid+"'");
mostCurrent._others._sendalert(processBA,"Device "+mostCurrent._main._currentdevicename+" : time was got OK: "+DateTime.Date(_tstmp)+" "+DateTime.Time(_tstmp),Common.False);
mostCurrent._others._logmessage(processBA,"Device "+mostCurrent._main._currentdevicename+" : time was got OK: "+DateTime.Date(_tstmp)+" "+DateTime.Time(_tstmp));
 };
if (_body.startsWith("SENSORS SET:")) { 
Common.DoEvents();
mostCurrent._others._logmessage(processBA,"Device "+mostCurrent._main._currentdevicename+" sensors setup OK");
mostCurrent._others._sendalert(processBA,"Device "+mostCurrent._main._currentdevicename+" sensors setup OK",Common.False);
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._gsmsensors.getObject())))) { 
Common.CallSubNew(processBA,(Object)(mostCurrent._gsmsensors.getObject()),"Activity_Resume");
 };
 };
// The sensor setup is saved through a queued call, while Close is called directly.
if (_body.startsWith("ALARMS CLEARED")) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._gsmsensors.getObject()),"SaveDeviceSetup");
Common.CallSubNew(processBA,(Object)(mostCurrent._gsmsensors.getObject()),"Close");
Common.DoEvents();
mostCurrent._others._logmessage(processBA,"Device "+mostCurrent._main._currentdevicename+" : sensors alarms were reset OK.");
mostCurrent._others._sendalert(processBA,"Device "+mostCurrent._main._currentdevicename+" : sensors alarms were reset OK.",Common.False);
 };
_tmpst = new String[(int) (0)];
Arrays.fill(_tmpst,"");
// Comma-separated parts of the body, shared by the socket and temperature handlers.
_tmpst = Regex.Split(", ",_body);
if (_body.contains("SOCKETS: ")) { 
_tmpss = new String[(int) (0)];
Arrays.fill(_tmpss,"");
// Only the first comma part holds the socket states, split into words.
_tmpss = Regex.Split(" ",_tmpst[(int) (0)]);
 // socket states start at the third word
{
// Example: "STATUS SOCKETS: ON OFF" gives words STATUS, SOCKETS:, ON, OFF, so socket 0 gets s 1
// and socket 1 gets s 0; any word other than "ON" counts as 0. The code expects exactly one word
// before "SOCKETS:".
final int step139 = 1;
final int limit139 = (int) (_tmpss.length-1);
_idx = (int) (2) ;
for (;_idx <= limit139 ;_idx = _idx + step139 ) {
if ((_tmpss[_idx]).equals("ON")) { 
_s = (int) (1);}
else {
_s = (int) (0);};
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET s = '"+BA.NumberToString(_s)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(_idx-2)+"'");
 }
};
 };
// Only raises the alarm; no table row is changed.
if (_body.contains("TERM-SENSOR OUT")) { 
_alarmraised = Common.True;
_get_deviceprop(_deviceid);
_str = "WARNING: temperature sensor problem !"+" Device: "+mostCurrent._main._currentdevicename;
mostCurrent._others._logmessage(processBA,_str);
mostCurrent._others._sendalert(processBA,_str,Common.True);
mostCurrent._others._shownotification(processBA,_str,Common.False,Common.True,(Object)(mostCurrent._device.getObject()));
 };
// LOCKER and WATER alarms store s 1 at idx 1 and 2; their OK replies store 0.
if (_body.contains("LOCKER ALARM")) { 
_alarmraised = Common.True;
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET s = '"+BA.NumberToString(1)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(1)+"'");
_get_deviceprop(_deviceid);
_str = "WARNING: LOCKER has been alarmed !"+" Device: "+mostCurrent._main._currentdevicename;
mostCurrent._others._logmessage(processBA,_str);
mostCurrent._others._sendalert(processBA,_str,Common.True);
mostCurrent._others._shownotification(processBA,_str,Common.False,Common.True,(Object)(mostCurrent._device.getObject()));
 }else if(_body.contains("LOCKER OK")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET s = '"+BA.NumberToString(0)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(1)+"'");
 };
if (_body.contains("WATER ALARM")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET s = '"+BA.NumberToString(1)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(2)+"'");
_get_deviceprop(_deviceid);
_str = "WARNING: WATER has been alarmed !"+" Device: "+mostCurrent._main._currentdevicename;
_alarmraised = Common.True;
mostCurrent._others._logmessage(processBA,_str);
mostCurrent._others._sendalert(processBA,_str,Common.True);
mostCurrent._others._shownotification(processBA,_str,Common.False,Common.True,(Object)(mostCurrent._device.getObject()));
 }else if(_body.contains("WATER OK")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET s = '"+BA.NumberToString(0)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(2)+"'");
 };
// Example: part "TEMP +23C OK" gives "+23C OK", then "+23", stored as s 23 at idx 0; "C ALARM" is
// tried only when "C OK" is absent.
_tempc = _getsplitpart(_tmpst,"TEMP ",(int) (1));
if ((_tempc).equals("") == false) { 
_valuestr = _gettextafter(_tempc,"C OK",(int) (0));
if ((_valuestr).equals("") == false) { 
_value = (int)(Double.parseDouble(_valuestr));
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET s = '"+BA.NumberToString(_value)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(0)+"'");
 }else {
_valuestr = _gettextafter(_tempc,"C ALARM",(int) (0));
if ((_valuestr).equals("") == false) { 
// Any "+" is removed before the alarm value is parsed.
_value = (int)(Double.parseDouble(_valuestr.replace("+","")));
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET s = '"+BA.NumberToString(_value)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(0)+"'");
_str = "WARNING: temperature is out the limits ! "+BA.NumberToString(_value)+" \u00b0C of ''"+mostCurrent._main._currentdevicename+"''";
_alarmraised = Common.True;
mostCurrent._others._logmessage(processBA,_str);
mostCurrent._others._sendalert(processBA,_str,Common.True);
mostCurrent._others._shownotification(processBA,_str,Common.False,Common.True,(Object)(mostCurrent._device.getObject()));
 };
 };
 };
// A power loss stores s 1 at idx 4.
if (_body.contains("NO POWER")) { 
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET s = '"+BA.NumberToString(1)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(4)+"'");
_get_deviceprop(_deviceid);
_str = "WARNING: 220 VAC has disappeared !"+" Device: "+mostCurrent._main._currentdevicename;
_alarmraised = Common.True;
mostCurrent._others._logmessage(processBA,_str);
mostCurrent._others._sendalert(processBA,_str,Common.True);
mostCurrent._others._shownotification(processBA,_str,Common.False,Common.True,(Object)(mostCurrent._device.getObject()));
 }else if(_body.contains("POWER OK")) { 
// A stored "1" means a loss was recorded earlier, so its return is alerted and notified; a null
// value is only logged, and any other value gets no message at all.
_power = mostCurrent._starter._sql.ExecQuerySingleResult("SELECT s FROM gsmsensors WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(4)+"'");
if (_power== null) { 
_str = "INFO: 220 VAC is OK."+" Device: "+mostCurrent._main._currentdevicename;
_alarmraised = Common.False;
mostCurrent._others._logmessage(processBA,_str);
 }else if((_power).equals("1")) { 
_get_deviceprop(_deviceid);
_str = "INFO: 220 VAC has appeared."+" Device: "+mostCurrent._main._currentdevicename;
_alarmraised = Common.False;
mostCurrent._others._logmessage(processBA,_str);
mostCurrent._others._sendalert(processBA,_str,Common.True);
mostCurrent._others._shownotification(processBA,_str,Common.False,Common.True,(Object)(mostCurrent._device.getObject()));
 };
// Power state at idx 4 is reset to 0 after every "POWER OK".
mostCurrent._starter._sql.ExecNonQuery("UPDATE gsmsensors SET s = '"+BA.NumberToString(0)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(4)+"'");
 };
Common.DoEvents();
if (_body.contains("STATUS SOCKETS: ")) { 
mostCurrent._others._logmessage(processBA,"Device '"+mostCurrent._main._currentdevicename+"' status got OK: "+_body);
mostCurrent._others._sendalert(processBA,"Device '"+mostCurrent._main._currentdevicename+"' status got OK: "+_body,Common.True);
 };
// Refreshes the status view and resumes the device, gsmsensors and main screens that are active,
// after the sensor and socket updates above.
mostCurrent._others._updatestatusview(processBA);
if (_body.startsWith("SWITCH SOCKETS: ")) { 
mostCurrent._others._logmessage(processBA,"Device '"+mostCurrent._main._currentdevicename+"' sockets were switched OK: "+_body);
mostCurrent._others._sendalert(processBA,"Device '"+mostCurrent._main._currentdevicename+"' status got OK: "+_body,Common.True);
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._device.getObject())))) { 
Common.CallSubNew(processBA,(Object)(mostCurrent._device.getObject()),"Activity_Resume");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._gsmsensors.getObject())))) { 
Common.CallSubNew(processBA,(Object)(mostCurrent._gsmsensors.getObject()),"Activity_Resume");
 };
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._main.getObject())))) { 
Common.CallSubNew(processBA,(Object)(mostCurrent._main.getObject()),"Activity_Resume");
 };
if (_body.startsWith("TIME SCHEDULE CLEARED")) { 
mostCurrent._others._logmessage(processBA,"Device '"+mostCurrent._main._currentdevicename+"' schedule was cleared OK: "+_body);
mostCurrent._others._sendalert(processBA,"Device '"+mostCurrent._main._currentdevicename+"' schedule was cleared OK: "+_body,Common.True);
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._schedule.getObject())))) { 
Common.CallSubNew(processBA,(Object)(mostCurrent._schedule.getObject()),"Activity_Resume");
 };
 };
// Replies starting "30" or "32" carry one socket's full schedule; all its old schedule rows are
// deleted before the new ones are inserted.
if (_body.startsWith("30") || _body.startsWith("32")) { 
_switchstate = (int) (0);
 // the socket number is in the last two characters
_socketnum = (int)(Double.parseDouble(_body.substring((int) (_body.length()-2),_body.length())));
mostCurrent._starter._sql.ExecNonQuery("DELETE FROM schedule WHERE id = '"+_deviceid+"' AND socket = '"+BA.NumberToString(_socketnum)+"'");
// Example for "30", "01", an 8-character time, "e5", an 8-character loop time, "05": x 2 reads
// code 1, x 4 reads the time, row idx 0 is inserted, x 12 finds "e5", x becomes 14, the loop time
// is read from 14 to 22, and the socket is 5.
_idx = (int) (0);
_x = (int) (2);
 // entries of a 2 character state and an 8 character time, ended by "e5"
while (_idx<=200) {
_varstr = _body.substring(_x,(int) (_x+2));
// "e5" is matched after lowering the case, so "E5" ends the list too.
if (_varstr.toLowerCase().contains("e5")) { 
_x = (int) (_x+2);
if (true) break;};
_var = (long)(Double.parseDouble(_varstr));
// The low bit of the code is stored as s and the high bit as loop: 0 gives loop 0, s 0; 1 gives
// loop 0, s 1; 2 gives loop 1, s 0; 3 gives loop 1, s 1. Other codes keep the previous loop value
// and are stored as read.
if (_var==0L) { 
_switchstate = (int) (0);
 }else if(_var==1L) { 
_switchstate = (int) (0);
 }else if(_var==2L) { 
_switchstate = (int) (1);
_var = 0L;
 }else if(_var==3L) { 
_switchstate = (int) (1);
_var = 1L;
 };
_x = (int) (_x+2);
_t = mostCurrent._others._parsetimevalue(processBA,_body.substring(_x,(int) (_x+8)));
mostCurrent._starter._sql.ExecNonQuery("INSERT INTO schedule (id,idx,socket,datetime,loop,s) VALUES ('"+_deviceid+"','"+BA.NumberToString(_idx)+"','"+BA.NumberToString(_socketnum)+"','"+BA.NumberToString(_t)+"','"+BA.NumberToString(_switchstate)+"','"+BA.NumberToString(_var)+"')");
_idx = (int) (_idx+1);
_x = (int) (_x+8);
 }
;
// The 8 characters after the end marker are the socket's loop time.
_t = mostCurrent._others._parsetimevalue(processBA,_body.substring(_x,(int) (_x+8)));
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET loop = '"+BA.NumberToString(_t)+"' WHERE id = '"+_deviceid+"' AND idx ='"+BA.NumberToString(_socketnum)+"'");
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._schedule.getObject())))) { 
Common.CallSubNew(processBA,(Object)(mostCurrent._schedule.getObject()),"Activity_Resume");
 };
// "30" closes the schedule screen through a queued call; "32" only logs and alerts.
if (_body.startsWith("30")) { 
mostCurrent._others._logmessage(processBA,"Device '"+mostCurrent._main._currentdevicename+"' schedule for socket "+BA.NumberToString(_socketnum)+" was set OK: "+_body);
mostCurrent._others._sendalert(processBA,"Device '"+mostCurrent._main._currentdevicename+"' schedule for socket "+BA.NumberToString(_socketnum)+" was set OK: "+_body,Common.True);
Common.CallSubDelayed(processBA,(Object)(mostCurrent._schedule.getObject()),"Close");
 }else if(_body.startsWith("32")) { 
mostCurrent._others._logmessage(processBA,"Device '"+mostCurrent._main._currentdevicename+"' schedule for socket "+BA.NumberToString(_socketnum)+" was downloaded OK: "+_body);
mostCurrent._others._sendalert(processBA,"Device '"+mostCurrent._main._currentdevicename+"' schedule for socket "+BA.NumberToString(_socketnum)+" was downloaded OK: "+_body,Common.True);
 };
 };
// The sensor-events setup is saved through a queued call.
if (_body.startsWith("50")) { 
Common.CallSubDelayed(processBA,(Object)(mostCurrent._sensorevents.getObject()),"SaveDeviceSetup");
Common.DoEvents();
mostCurrent._others._logmessage(processBA,"Device "+mostCurrent._main._currentdevicename+" : sensors events were set OK.");
mostCurrent._others._sendalert(processBA,"Device "+mostCurrent._main._currentdevicename+" : sensors events were set OK.",Common.False);
 };
if (_body.startsWith("SENSORS SCHEDULE CLEARED")) { 
Common.CallSubNew(processBA,(Object)(mostCurrent._sensorevents.getObject()),"Activity_Resume");
Common.DoEvents();
mostCurrent._others._logmessage(processBA,"Device "+mostCurrent._main._currentdevicename+" : sensors events were reset OK.");
mostCurrent._others._sendalert(processBA,"Device "+mostCurrent._main._currentdevicename+" : sensors events were reset OK.",Common.False);
 };
if (_body.startsWith("52")) { 
 // fixed position fields of a socket's event setup
_socketnum = (int)(Double.parseDouble(_body.substring((int) (2),(int) (4))));
_eventtenabled = (long)(Double.parseDouble(_body.substring((int) (4),(int) (6))))!=0L;
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET eventtenabled = '"+BA.ObjectToString(_eventtenabled)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(_socketnum)+"'");
_eventinterval = (long)(Double.parseDouble(_body.substring((int) (6),(int) (8))));
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET eventts = '"+BA.NumberToString(_eventinterval)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(_socketnum)+"'");
if ((_body.substring((int) (8),(int) (9))).equals("+")) { 
_eventtmin = (long)(Double.parseDouble(_body.substring((int) (9),(int) (12))));
 }else {
_eventtmin = (long)(Double.parseDouble(_body.substring((int) (8),(int) (12))));
 };
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET eventtmin = '"+BA.NumberToString(_eventtmin)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(_socketnum)+"'");
if ((_body.substring((int) (12),(int) (13))).equals("+")) { 
_eventtmax = (long)(Double.parseDouble(_body.substring((int) (13),(int) (16))));
 }else {
_eventtmax = (long)(Double.parseDouble(_body.substring((int) (12),(int) (16))));
 };
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET eventtmax = '"+BA.NumberToString(_eventtmax)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(_socketnum)+"'");
_eventnccenabled = (long)(Double.parseDouble(_body.substring((int) (16),(int) (18))))!=0L;
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET eventnccenabled = '"+BA.ObjectToString(_eventnccenabled)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(_socketnum)+"'");
_eventnccs = (long)(Double.parseDouble(_body.substring((int) (18),(int) (20))));
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET eventnccs = '"+BA.NumberToString(_eventnccs)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(_socketnum)+"'");
_eventnocenabled = (long)(Double.parseDouble(_body.substring((int) (20),(int) (22))))!=0L;
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET eventnocenabled = '"+BA.ObjectToString(_eventnocenabled)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(_socketnum)+"'");
_eventnocs = (long)(Double.parseDouble(_body.substring((int) (22),(int) (24))));
mostCurrent._starter._sql.ExecNonQuery("UPDATE sockets SET eventnocs = '"+BA.NumberToString(_eventnocs)+"' WHERE id = '"+_deviceid+"' AND idx = '"+BA.NumberToString(_socketnum)+"'");
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._sensorevents.getObject())))) { 
Common.CallSubNew(processBA,(Object)(mostCurrent._sensorevents.getObject()),"Activity_Resume");
 };
mostCurrent._others._logmessage(processBA,"Device '"+mostCurrent._main._currentdevicename+"' events were downloaded OK: "+_body);
mostCurrent._others._sendalert(processBA,"Device '"+mostCurrent._main._currentdevicename+"' events were downloaded OK: "+_body,Common.True);
 };
// Fires for any registered reply while the shared flag is true, including one set by an earlier
// message.
if (_alarmraised) { 
mostCurrent._others._raisealarmnotice(processBA);
 };
 } 
       catch (Exception e390) {
			processBA.setLastException(e390);
mostCurrent._others._sendalert(processBA,"Error parsing SMS, see the log.",Common.True);
mostCurrent._others._logmessage(processBA,"Error parsing SMS, see the log.id: "+_deviceid+"; tel: "+_phonenumber+"; "+_body);
 };
// Reached after parsing either succeeds or fails; a known sender always returns true here.
Common.ProgressDialogHide();
_result = Common.True;
 }else {
// An unknown number may still send the registration confirmation; it is accepted only while the
// registration screen is active.
if (_body.length()==8 && _body.startsWith(_messagecode+mostCurrent._gsmdevice._pendingpassword) && _registered==Common.False) { 
if (Common.Not(Common.IsPaused(processBA,(Object)(mostCurrent._gsmdevice.getObject())))) { 
mostCurrent._gsmdevice._pendingpassword = "";
Common.CallSubDelayed(processBA,(Object)(mostCurrent._gsmdevice.getObject()),"Close");
mostCurrent._others._logmessage(processBA,"Device "+mostCurrent._main._currentdevicename+" was registered OK");
mostCurrent._others._sendalert(processBA,"Device "+mostCurrent._main._currentdevicename+" was registered OK",Common.False);
if (true) return Common.True;
 };
 }else if(!(_body.contains(mostCurrent._gsmdevice._pendingpassword))) { 
return Common.False;
 };
// Unknown senders whose body holds the pending password, or that confirm while the screen is
// paused, are logged and alerted as a wrong format.
_str = "SMS from unknown number "+_phonenumber+" and wrong body format: "+_body;
mostCurrent._others._logmessage(processBA,_str);
mostCurrent._others._sendalert(processBA,_str,Common.True);
_result = Common.False;
 };
return _result;
}
/**
 * Sends at most one queued text per tick, so three queued texts take three ticks, about 4.5 s; an
 * empty queue disables the timer.
 */
public static String  _smspooltimer_tick() throws Exception{
if (_smsqueue.getSize()==0) { 
_spooltimer.setEnabled(Common.False);
 }else {
String _text = BA.ObjectToString(_smsqueue.GetValueAt((int) (0)));
// Every text goes to main's current device number, not to any number stored with the queue entry.
if (!mostCurrent._main._currentdevicetel.equals("") && !_text.equals("")) { 
// Send_SMS runs through a queued call after this tick returns, so the entry below is removed
// before the text is sent.
Common.CallSubDelayed3(processBA,getObject(),"Send_SMS",(Object)(mostCurrent._main._currentdevicetel),(Object)(_text));
_smsqueue.Remove(_smsqueue.GetKeyAt((int) (0)));
 }else {
// Entries that cannot be sent, because the number or text is empty, are dropped so they do not
// block the queue.
_smsqueue.Remove(_smsqueue.GetKeyAt((int) (0)));
 };
 };
return "";
}
}
