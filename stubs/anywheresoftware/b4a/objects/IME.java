// Stand-in for the B4A runtime's IME: raises <event>_HeightChanged(new, old) when the activity content's
// height changes (e.g. the soft keyboard opens).
package anywheresoftware.b4a.objects;

import android.view.View;
import anywheresoftware.b4a.BA;

public class IME {
  private String event;

  public void Initialize(String eventName) { event = eventName.toLowerCase(BA.cul) + "_heightchanged"; }
  public void AddHeightChangedEvent(BA ba) {
    View content = ba.activity.findViewById(android.R.id.content);
    int[] last = {content.getHeight()};
    content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      int h = content.getHeight(), old = last[0];
      if (h == old) return;
      last[0] = h;
      ba.raiseEvent(IME.this, event, h, old);
    });
  }
}
