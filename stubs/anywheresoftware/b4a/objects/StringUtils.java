// Stand-in for the B4A runtime's StringUtils: URL and Base64 encoding.
package anywheresoftware.b4a.objects;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Base64;

public class StringUtils {
  public String EncodeUrl(String s, String charset) throws UnsupportedEncodingException { return URLEncoder.encode(s, charset); }
  public String EncodeBase64(byte[] data) { return Base64.getEncoder().encodeToString(data); }
}
