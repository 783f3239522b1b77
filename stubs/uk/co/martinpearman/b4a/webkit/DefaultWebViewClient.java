// Stand-in for the WebViewExtras library's DefaultWebViewClient: a WebViewClient raising
// <event>_overrideurl(url) (True = handled), <event>_pagefinished(url), <event>_receivederror(code, text, url).
package uk.co.martinpearman.b4a.webkit;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import anywheresoftware.b4a.BA;
import java.util.Locale;

public class DefaultWebViewClient {
  private WebViewClient client;

  public void Initialize(final BA ba, String eventName) {
    final String ev = eventName.toLowerCase(Locale.ROOT);
    client = new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return Boolean.TRUE.equals(ba.raiseEvent(DefaultWebViewClient.this, ev + "_overrideurl", url));
      }
      @Override public void onPageFinished(WebView view, String url) {
        ba.raiseEvent(DefaultWebViewClient.this, ev + "_pagefinished", url);
      }
      @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ba.raiseEvent(DefaultWebViewClient.this, ev + "_receivederror", errorCode, description, failingUrl);
      }
    };
  }

  public WebViewClient getObject() { return client; }
}
