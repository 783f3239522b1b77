// Stand-in for the WebViewExtras library's DefaultWebChromeClient: a plain WebChromeClient (the app handles none of its events).
package uk.co.martinpearman.b4a.webkit;

import android.webkit.WebChromeClient;
import anywheresoftware.b4a.BA;

public class DefaultWebChromeClient {
  private WebChromeClient client;

  public void Initialize(BA ba, String eventName) { client = new WebChromeClient(); }
  public WebChromeClient getObject() { return client; }
}
