/*
 * Sets four views to 95% of the width, gives lvsockets half the height with sv matching it, then
 * stacks lvinfo directly below lvsockets so that lvinfo ends at the layout's bottom edge.
 */
package zalravik.energeniepowermanagerweb.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_device {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
views.get("lblcurrentdevicename").vw.setWidth((int)(width*0.95));
views.get("lvsockets").vw.setWidth((int)(width*0.95));
views.get("sv").vw.setWidth((int)(width*0.95));
views.get("lvinfo").vw.setWidth((int)(width*0.95));
views.get("lvsockets").vw.setHeight((int)(0.5*height));
// This copies the height set just above, so the order of these two lines matters.
views.get("sv").vw.setHeight(views.get("lvsockets").vw.getHeight());
// info list fills the space below the sockets list
views.get("lvinfo").vw.setHeight((int)(1.0*height - views.get("lvsockets").vw.getHeight() - views.get("lvsockets").vw.getTop()));
// With height 800 and lvsockets at top 40, lvsockets is 400 tall, so lvinfo gets top 440 and
// height 360.
views.get("lvinfo").vw.setTop(views.get("lvsockets").vw.getHeight()+views.get("lvsockets").vw.getTop());
}
}
