/*
 * Makes the views keyed wv and sv fill the whole layout from the origin, and places lblprompt one
 * fifth of the way down as a centered box.
 */
package zalravik.energeniepowermanagerweb.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_actions {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
views.get("wv").vw.setLeft(0);
views.get("wv").vw.setWidth((int)(width*1.0 - 0.0));
views.get("wv").vw.setTop(0);
views.get("wv").vw.setHeight((int)(height*1.0 - 0.0));
views.get("sv").vw.setLeft(0);
views.get("sv").vw.setWidth((int)(width*1.0));
views.get("sv").vw.setTop(0);
views.get("sv").vw.setHeight((int)(height*1.0));
views.get("lblprompt").vw.setTop((int)(0.2*height));
// The width must be set before the centering step below reads it back; width 1000 gives an
// 800-wide prompt at left 100.
views.get("lblprompt").vw.setWidth((int)(0.8*width));
views.get("lblprompt").vw.setHeight((int)(0.5*height));
// center the prompt horizontally
views.get("lblprompt").vw.setLeft((int)((width*1.0 - views.get("lblprompt").vw.getWidth())/2.0));
}
}
