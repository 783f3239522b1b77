/*
 * Stretches the view keyed lvlog over the whole layout by putting its left and top at zero and its
 * width and height at the given size.
 */
package zalravik.energeniepowermanagerweb.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_log {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
views.get("lvlog").vw.setLeft(0);
views.get("lvlog").vw.setWidth((int)(width*1.0));
views.get("lvlog").vw.setTop(0);
views.get("lvlog").vw.setHeight((int)(height*1.0));
}
}
