// Stand-in for the B4A runtime's File keyword: static file helpers on java.io and the app's AssetManager.
// ReadMap/WriteMap use UTF-8 lines "key=value"; '\' '=' CR LF in keys and values are escaped as \\ \= \r \n.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class File {
  private static final String ASSETS = "AssetsDir";

  public static String getDirAssets() { return ASSETS; }
  public static String getDirInternal() { return BA.applicationContext.getFilesDir().toString(); }
  public static boolean getExternalWritable() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  public static boolean Exists(String dir, String name) {
    if (!ASSETS.equals(dir)) return new java.io.File(dir, name).exists();
    try (InputStream in = OpenInput(dir, name)) {
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  public static InputStream OpenInput(String dir, String name) throws IOException {
    if (ASSETS.equals(dir)) return BA.applicationContext.getAssets().open(name);
    return new FileInputStream(new java.io.File(dir, name));
  }

  public static void Copy(String dir1, String name1, String dir2, String name2) throws IOException {
    try (InputStream in = OpenInput(dir1, name1);
         OutputStream out = new FileOutputStream(new java.io.File(dir2, name2))) {
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }
  }

  public static boolean Delete(String dir, String name) { return new java.io.File(dir, name).delete(); }

  public static void WriteMap(String dir, String name, Map map) throws IOException {
    try (Writer w = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, name)), StandardCharsets.UTF_8)) {
      for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet())
        w.write(escape(e.getKey()) + "=" + escape(e.getValue()) + "\n");
    }
  }

  public static Map ReadMap(String dir, String name) throws IOException {
    Map map = new Map();
    map.Initialize();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(OpenInput(dir, name), StandardCharsets.UTF_8))) {
      for (String line; (line = r.readLine()) != null; ) {
        StringBuilder key = new StringBuilder(), value = null, b = key;
        for (int i = 0; i < line.length(); i++) {
          char c = line.charAt(i);
          if (c == '\\' && i + 1 < line.length()) {
            c = line.charAt(++i);
            b.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
          } else if (c == '=' && value == null) b = value = new StringBuilder();
          else b.append(c);
        }
        if (value != null) map.Put(key.toString(), value.toString());
      }
    }
    return map;
  }

  private static String escape(Object o) {
    return String.valueOf(o).replace("\\", "\\\\").replace("=", "\\=").replace("\r", "\\r").replace("\n", "\\n");
  }
}
