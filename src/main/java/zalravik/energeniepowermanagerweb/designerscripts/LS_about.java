/*
 * Centers three of the about layout's views across the given width, then gives the view keyed
 * lblhelp the same left edge as lblfeedback.
 */
package zalravik.energeniepowermanagerweb.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_about {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
// center horizontally
views.get("iv").vw.setLeft((int)((width*1.0 - views.get("iv").vw.getWidth())/2.0));
// Each view's left is half the spare width, so width 720 and a view 200 wide gives left 260.
views.get("label1").vw.setLeft((int)((width*1.0 - views.get("label1").vw.getWidth())/2.0));
views.get("lblfeedback").vw.setLeft((int)((width*1.0 - views.get("lblfeedback").vw.getWidth())/2.0));
// This runs after lblfeedback is centered, so lblhelp takes its computed left.
views.get("lblhelp").vw.setLeft(views.get("lblfeedback").vw.getLeft());
}
}
