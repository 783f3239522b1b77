// Stand-in for the WebViewExtras library: the WebView calls the app makes beyond B4A's WebView wrapper.
package uk.co.martinpearman.b4a.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewExtras {
  private WebView webView;

  public void Initialize(WebView view) { webView = view; }
  public void SetWebViewClient(WebViewClient client) { webView.setWebViewClient(client); }
  public void SetWebChromeClient(WebChromeClient client) { webView.setWebChromeClient(client); }
  public void SetInitialScale(int percent) { webView.setInitialScale(percent); }
  public boolean CanGoback() { return webView.canGoBack(); }
  public WebBackForwardList CopyBackForwardList() {
    WebBackForwardList list = new WebBackForwardList();
    list.setObject(webView.copyBackForwardList());
    return list;
  }
  public void LoadHtml(String html) { webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null); }
}
