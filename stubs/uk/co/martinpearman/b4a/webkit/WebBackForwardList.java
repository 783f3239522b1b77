// Stand-in for the WebViewExtras library's WebBackForwardList: wraps android.webkit.WebBackForwardList.
package uk.co.martinpearman.b4a.webkit;

import anywheresoftware.b4a.AbsObjectWrapper;

public class WebBackForwardList extends AbsObjectWrapper<android.webkit.WebBackForwardList> {
}
