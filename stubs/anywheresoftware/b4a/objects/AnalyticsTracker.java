// Plain stand-in for the analytics tracker: records and sends nothing.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class AnalyticsTracker {
  public void Start(BA ba) {}
  public void TrackEvent(BA ba, String category, String action, String label, long value) {}
  public void Dispatch(BA ba) {}
  public void Stop(BA ba) {}
}
