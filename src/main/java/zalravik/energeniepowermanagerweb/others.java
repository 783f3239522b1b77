package zalravik.energeniepowermanagerweb;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.NotificationWrapper;
import anywheresoftware.b4a.objects.StringUtils;
import anywheresoftware.b4a.objects.streams.File;

public class others {
private static others mostCurrent = new others();
public static boolean _exiting = false;
public static boolean _closingapp = false;
public static double _timezoneoffset = 0;
public Common __c = null;
public main _main = null;
public device _device = null;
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
public static String  _cleardevicelist(BA _ba) throws Exception{
// Only when the main activity exists; otherwise there are no views to clear.
if (main.mostCurrent != null) { 
main.mostCurrent._sv.getPanel().RemoveAllViews();
 };
return "";
}
public static String  _currenttimestamp(BA _ba) throws Exception{
return BA.NumberToString(DateTime.getNow());
}
public static String  _deletedevice(BA _ba,String _id) throws Exception{
// The name is read before the rows are deleted, so it can still be logged.
String _name = mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT name FROM devices WHERE id = ?",new String[]{_id});
for (String _table : new String[]{"devices","sockets","measures","gsmsensors","schedule"}) {
mostCurrent._starter._sql.ExecNonQuery2("DELETE FROM "+_table+" WHERE id = ?",Common.ArrayToList(new Object[]{(Object)(_id)}));
}
_logmessage(_ba,"Device deleted: "+_name);
return "";
}
public static String  _encodetime(BA _ba,long _ticks) throws Exception{
 // 8 hex digits of the whole seconds
String _h = Common.Bit.ToHexString((int) (_ticks/DateTime.TicksPerSecond));
// The hex text is padded on the left to eight digits: 255000 ticks is 255 s, "ff", then
// "000000ff".
while (_h.length()<8) {
_h = "0"+_h;
}
return _h;
}
public static String  _encodevalue(BA _ba,String _value) throws Exception{
StringUtils _su = new StringUtils();
return _su.EncodeBase64(_value.getBytes("UTF8"));
}
public static String  _formattime(BA _ba,String _ticks) throws Exception{
long _t = 0L;
// Null or empty text gives an empty string rather than a parse error.
if (_ticks== null || (_ticks).equals("")) { 
return "";
 };
// Parsing as double first also accepts text such as "1000.0", which is truncated to 1000.
_t = (long)(Double.parseDouble(_ticks));
return DateTime.Date(_t)+" "+DateTime.Time(_t);
}
public static boolean  _internet_connected(BA _ba) throws Exception{
Reflection _r = new Reflection();
_r.Target = _r.GetContext(_ba);
_r.Target = _r.RunMethod2("getSystemService","connectivity","java.lang.String");
_r.Target = _r.RunMethod("getActiveNetworkInfo");
// With no active network there is no info object, and this counts as not connected.
if (_r.Target== null) { 
return Common.False;
 };
return BA.ObjectToBoolean(_r.RunMethod("isConnected"));
}
public static String  _logmessage(BA _ba,String _text) throws Exception{
long _key = DateTime.getNow();
 // the key is the time in ticks, moved on until it is unique
while (mostCurrent._logs._logentries.ContainsKey((Object)(BA.NumberToString(_key)))) {
_key = _key+1;
}
mostCurrent._logs._logentries.Put((Object)(BA.NumberToString(_key)),(Object)(_text));
Common.Log(_text);
// The log list is rebuilt after every new entry.
Common.CallSubNew(_ba,(Object)(mostCurrent._logs.getObject()),"Activity_Resume");
return "";
}
public static String  _logstatus(BA _ba,String _text) throws Exception{
return _logmessage(_ba,_text);
}
public static String  _notify(BA _ba,NotificationWrapper _n,int _id,String _text,boolean _vibrate,boolean _sound,Object _module) throws Exception{
_n.setVibrate(_vibrate);
_n.setSound(_sound);
 // titled with the app's label, like the service's own notification
_n.SetInfoNew(_ba,BA.ObjectToCharSequence(BA.ObjectToString(BA.applicationContext.getApplicationInfo().loadLabel(BA.applicationContext.getPackageManager()))+":"),BA.ObjectToCharSequence(_text),_module);
_n.Notify(_id);
return "";
}
public static double  _parsetimezone(BA _ba,String _zone) throws Exception{
// The offset is in hours at the current moment, daylight saving included: 19800000 ms gives 5.5.
// An unknown zone id falls back to GMT, which gives 0.
return java.util.TimeZone.getTimeZone(_zone).getOffset(DateTime.getNow())/(double)(DateTime.TicksPerHour);
}
public static long  _parsetimevalue(BA _ba,String _value) throws Exception{
 // 8 hex digits of whole seconds; spaces are ignored
return ((int) Long.parseLong(_value.replace(" ",""),16))*DateTime.TicksPerSecond;
}
public static String  _prepareexit(BA _ba) throws Exception{
return _stopservices(_ba);
}
public static String  _process_globals() throws Exception{
_exiting = false;
_closingapp = false;
_timezoneoffset = 0;
return "";
}
public static String  _raisealarmnotice(BA _ba) throws Exception{
mostCurrent._main._activity_gsmalarm = Common.True;
return "";
}
public static String  _savestate(BA _ba) throws Exception{
mostCurrent._statemanager._setsetting(_ba,"email",mostCurrent._main._activity_email);
// The password is stored through _crypttext with 1 and read back through _decrypttext with 1 in
// _startapp; both must use the same value.
mostCurrent._statemanager._setsetting(_ba,"password",mostCurrent._cr._crypttext(_ba,mostCurrent._main._activity_password,(int) (1)));
mostCurrent._statemanager._savesettings(_ba);
return "";
}
public static String  _sendalert(BA _ba,String _text,boolean _long) throws Exception{
return _showtoast(_ba,_text,_long);
}
public static String  _senderrorreport(BA _ba,String _message,String _subject,String _details) throws Exception{
// trim drops the trailing space left when details is empty.
return _logmessage(_ba,("Error report ("+mostCurrent._starter._deviceinfo+"): "+_message+" "+_subject+" "+_details).trim());
}
public static String  _showalarm(BA _ba,String _text,boolean _vibrate,boolean _sound,Object _module) throws Exception{
return _shownotification(_ba,_text,_vibrate,_sound,_module);
}
public static String  _showalert(BA _ba,String _text) throws Exception{
return _showtoast(_ba,_text,Common.True);
}
public static String  _showmessage(BA _ba,String _text,boolean _long) throws Exception{
return _showtoast(_ba,_text,_long);
}
public static String  _shownotification(BA _ba,String _text,boolean _vibrate,boolean _sound,Object _module) throws Exception{
NotificationWrapper _n = new NotificationWrapper();
_n.Initialize();
_n.setIcon("icon");
// Id 2 keeps alarm notices apart from the service notification, which uses id 1, so neither
// replaces the other.
return _notify(_ba,_n,(int) (2),_text,_vibrate,_sound,_module);
}
public static String  _showstatus(BA _ba,String _text,boolean _long) throws Exception{
return _showtoast(_ba,_text,_long);
}
public static String  _showstatustext(BA _ba,String _text,boolean _vibrate,boolean _sound,Object _module) throws Exception{
 // updates the service's own notification
return _notify(_ba,mostCurrent._starter._notification,(int) (1),_text,_vibrate,_sound,_module);
}
public static String  _showtoast(BA _ba,String _text,boolean _long) throws Exception{
Common.ToastMessageShow(BA.ObjectToCharSequence(_text),_long);
return "";
}
public static String  _startapp(BA _ba) throws Exception{
mostCurrent._main._activity_email = mostCurrent._statemanager._getsetting2(_ba,"email","");
mostCurrent._main._activity_password = mostCurrent._cr._decrypttext(_ba,mostCurrent._statemanager._getsetting2(_ba,"password",""),(int) (1));
return "";
}
public static String  _stopservices(BA _ba) throws Exception{
Common.StopService(_ba,(Object)(mostCurrent._smservice.getObject()));
Common.StopService(_ba,(Object)(mostCurrent._serv.getObject()));
return "";
}
public static String  _syncdevice(BA _ba) throws Exception{
return _syncdevices(_ba);
}
public static String  _syncdevices(BA _ba) throws Exception{
 // reloads the start page, which lists the web devices
Common.CallSubDelayed(_ba,(Object)(mostCurrent._main.getObject()),"WV_Sync");
return "";
}
public static String  _updatestatusview(BA _ba) throws Exception{
if (mostCurrent._starter._sql.IsInitialized()) { 
Common.CallSubNew2(_ba,(Object)(mostCurrent._main.getObject()),"Load_Records",(Object)(Common.True));
 };
return "";
}
}
