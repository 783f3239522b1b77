// Stand-in for the B4A runtime's RuntimePermissions: the app's own external files folder.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import java.io.File;

public class RuntimePermissions {
  public String GetSafeDirDefaultExternal(String subFolder) {
    File dir = BA.applicationContext.getExternalFilesDir(null);
    if (!subFolder.isEmpty()) (dir = new File(dir, subFolder)).mkdirs();
    return dir.toString();
  }
}
