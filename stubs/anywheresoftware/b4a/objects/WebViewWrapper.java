// Stand-in for the B4A runtime's WebViewWrapper: a WebView (its events are wired by LoadLayout).
package anywheresoftware.b4a.objects;

import android.webkit.WebView;

public class WebViewWrapper extends ViewWrapper<WebView> {
  public void LoadUrl(String url) { getObject().loadUrl(url); }
  public String getUrl() { return getObject().getUrl(); }
  public void Back() { getObject().goBack(); }
}
