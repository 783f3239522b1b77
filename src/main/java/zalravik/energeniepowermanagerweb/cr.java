package zalravik.energeniepowermanagerweb;

import anywheresoftware.b4a.BA;

public class cr {
public static String  _crypttext(BA _ba,String _text,int _key) throws Exception{
StringBuilder _sb = new StringBuilder();
int _i = 0;
int _c = 0;
if (_text== null) { 
return "";
 };
 // each printable character is mirrored within the 95 printable ones around a key-driven point,
 // so applying it twice gives the text back
for (_i = 0;_i < _text.length();_i = _i + 1) {
_c = _text.charAt(_i);
// Characters outside 32..126 pass through unchanged.
if (_c>=32 && _c<=126) { 
// Example with key 1 at index 0: 'A' (65) gives 32+floorMod(31-33,95)=125 '}', and '}' gives 65
// back.
_c = 32+Math.floorMod(_key*31+_i*7-(_c-32),95);
 };
_sb.append((char) _c);
}
return _sb.toString();
}
public static String  _decrypttext(BA _ba,String _text,int _key) throws Exception{
return _crypttext(_ba,_text,_key);
}
public static String  _process_globals() throws Exception{
return "";
}
}
