/*
 * Arranges four panels of equal width for one layout variant, putting pnl3 and pnl4 in a column
 * that starts at half the width.
 */
package zalravik.energeniepowermanagerweb.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_newacc {

public static void LS_960x600_1(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
views.get("pnl1").vw.setWidth((int)(0.48*width));
// The other panels copy pnl1's width, so it must be set first; width 960 gives 460 each after
// truncation.
views.get("pnl2").vw.setWidth(views.get("pnl1").vw.getWidth());
views.get("pnl3").vw.setWidth(views.get("pnl1").vw.getWidth());
views.get("pnl4").vw.setWidth(views.get("pnl1").vw.getWidth());
// right column
views.get("pnl3").vw.setLeft((int)(0.5*width));
views.get("pnl4").vw.setLeft(views.get("pnl3").vw.getLeft());
}
}
