/*
 * Sets the scale rate to 0.3, then hands every view in the map to LayoutBuilder.scaleAll without
 * placing any of them by hand.
 */
package zalravik.energeniepowermanagerweb.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_widg {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
LayoutBuilder.scaleAll(views);
}
}
