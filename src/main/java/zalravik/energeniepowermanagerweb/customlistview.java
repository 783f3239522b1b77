package zalravik.energeniepowermanagerweb;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.collections.List;

/**
 * Vertical list of row panels, each with a height set by the caller, stacked inside one scroll
 * view.
 */
public class customlistview {
private BA ba;
public ConcreteViewWrapper _sv = null;
public PanelWrapper _panel = null;
public List _panels = null;
public Object _callback = null;
public String _eventname = "";
public int _totalheight = 0;
public String  _initialize(BA _ba,Object _vcallback,String _veventname) throws Exception{
ba = _ba;
_callback = _vcallback;
_eventname = _veventname;
 // the rows stack in one panel inside a scroll view
_sv = new ConcreteViewWrapper();
_sv.setObject((android.view.View)(new android.widget.ScrollView(ba.context)));
_panel = new PanelWrapper();
_panel.Initialize(ba,"");
((android.widget.ScrollView)(_sv.getObject())).addView((android.view.View)(_panel.getObject()),new android.widget.FrameLayout.LayoutParams(-1,0));
_panels = new List();
_panels.Initialize();
_totalheight = 0;
return "";
}
public String  _additem(PanelWrapper _pnl,int _height,Object _value) throws Exception{
// Each row sits at the running total height and takes the scroll view's current width.
_panel.AddView((android.view.View)(_pnl.getObject()),(int) (0),_totalheight,_sv.getWidth(),_height);
_panels.Add((Object)(_pnl));
// Example: rows of 50 and 80 put the second row at top 50 and make the panel 130 high.
_totalheight = _totalheight+_height;
_panel.setHeight(_totalheight);
return "";
}
public ConcreteViewWrapper  _asview() throws Exception{
return _sv;
}
public String  _clear() throws Exception{
_panel.RemoveAllViews();
_panels.Initialize();
_totalheight = 0;
_panel.setHeight(_totalheight);
return "";
}
public PanelWrapper  _getpanel(int _index) throws Exception{
return (PanelWrapper)(_panels.Get(_index));
}
/**
 * Returns the row index as a string, or "-1" when the view is not inside any row.
 */
public String  _getrowindex(ConcreteViewWrapper _v) throws Exception{
Object _p = _v.getObject();
int _i = 0;
 // walks up from the view to the row panel that holds it
while (_p instanceof android.view.View) {
for (_i = 0;_i < _panels.getSize();_i = _i + 1) {
if (((PanelWrapper)(_panels.Get(_i))).getObject()== _p) { 
return BA.NumberToString(_i);
 };
}
_p = ((android.view.View)(_p)).getParent();
}
return BA.NumberToString(-1);
}
public int  _getsize() throws Exception{
return _panels.getSize();
}
}
