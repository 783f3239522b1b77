package zalravik.energeniepowermanagerweb;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Settings live in one process-wide map; every accessor calls _loadsettings first, so the file is
 * read lazily, at most once per process.
 */
public class statemanager {
public static Map _settings = null;
public static String _settingsfile = "";
/**
 * Returns the default when the key is absent; the default is not stored.
 */
public static String  _getsetting2(BA _ba,String _key,String _defaultvalue) throws Exception{
_loadsettings(_ba);
return BA.ObjectToString(_settings.GetDefault((Object)(_key),(Object)(_defaultvalue)));
}
public static String  _loadsettings(BA _ba) throws Exception{
 // the file is read once, on first use
if (_settings.IsInitialized()) { 
return "";
 };
// The map is initialised before the file check, so with no file later calls see an empty,
// initialised map and skip the lookup.
_settings.Initialize();
if (File.Exists(File.getDirInternal(),_settingsfile)) { 
// ReadMap replaces the map object rather than filling the one just initialised.
_settings = File.ReadMap(File.getDirInternal(),_settingsfile);
 };
return "";
}
public static String  _process_globals() throws Exception{
_settings = new Map();
_settingsfile = "settings.txt";
return "";
}
public static String  _savesettings(BA _ba) throws Exception{
_loadsettings(_ba);
// Loading first keeps the stored entries when nothing was read yet, instead of overwriting the
// file with an empty map.
File.WriteMap(File.getDirInternal(),_settingsfile,_settings);
return "";
}
public static String  _setsetting(BA _ba,String _key,String _value) throws Exception{
_loadsettings(_ba);
// Only changes memory; nothing reaches the file until _savesettings.
_settings.Put((Object)(_key),(Object)(_value));
return "";
}
}
