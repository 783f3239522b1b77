package zalravik.energeniepowermanagerweb;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.sql.SQL;

public class dbutils {
public static int  _getdbversion(BA _ba,SQL _sql) throws Exception{
String _v = null;
 // a database without the version table is version 1
if (_sql.ExecQuerySingleResult2("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",new String[]{"DBVersion"})!= null) { 
_v = _sql.ExecQuerySingleResult("SELECT version FROM DBVersion");
 };
if (_v== null) { 
return (int) (1);
 };
// Parsing through a double accepts text such as "2.0", which gives 2.
return (int)(Double.parseDouble(_v));
}
public static String  _process_globals() throws Exception{
return "";
}
public static String  _setdbversion(BA _ba,SQL _sql,int _version) throws Exception{
// The table holds a single row, because the old value is deleted before the new one is inserted.
_sql.ExecNonQuery("CREATE TABLE IF NOT EXISTS DBVersion (version INTEGER)");
_sql.ExecNonQuery("DELETE FROM DBVersion");
_sql.ExecNonQuery2("INSERT INTO DBVersion (version) VALUES (?)",Common.ArrayToList(new Object[]{(Object)(_version)}));
return "";
}
}
