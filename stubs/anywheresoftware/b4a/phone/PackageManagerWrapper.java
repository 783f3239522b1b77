// Stand-in for the B4A runtime's PackageManagerWrapper: the names of the installed packages.
package anywheresoftware.b4a.phone;

import android.content.pm.PackageInfo;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class PackageManagerWrapper {
  public List GetInstalledPackages() {
    List names = new List();
    names.Initialize();
    for (PackageInfo p : BA.applicationContext.getPackageManager().getInstalledPackages(0)) names.Add(p.packageName);
    return names;
  }
}
