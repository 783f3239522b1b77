// Stand-in for the WebViewSettings library: the two WebSettings the app sets.
package uk.co.martinpearman.b4a.webviewsettings;

import android.webkit.WebView;

public class WebViewSettings {
  public void setUseWideViewPort(WebView view, boolean enabled) { view.getSettings().setUseWideViewPort(enabled); }
  public void setLoadsImagesAutomatically(WebView view, boolean enabled) { view.getSettings().setLoadsImagesAutomatically(enabled); }
}
