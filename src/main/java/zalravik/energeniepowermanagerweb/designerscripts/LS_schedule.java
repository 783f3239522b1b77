/*
 * Builds the schedule layout as three bands from top to bottom: lbldevice, the panel pnl, and a
 * row holding label1 plus four spinners. Each later view reads sizes or positions already set on
 * earlier ones, so the statements must run in this order.
 */
package zalravik.energeniepowermanagerweb.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_schedule {

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3);
views.get("lbldevice").vw.setLeft(0);
views.get("lbldevice").vw.setWidth((int)(1.0*width));
views.get("lbldevice").vw.setHeight((int)(0.1*height));
views.get("pnl").vw.setTop(views.get("lbldevice").vw.getHeight());
views.get("pnl").vw.setLeft(0);
views.get("pnl").vw.setWidth((int)(1.0*width));
// With height 1000, lbldevice is 100 tall, and pnl starts at 100 and is 800 tall, which leaves the
// last 100 for the row below.
views.get("pnl").vw.setHeight((int)(0.9*height - views.get("lbldevice").vw.getHeight()));
views.get("label1").vw.setLeft(0);
// The row starts at pnl's bottom edge, which is 900 with those numbers; being 100 tall, it ends at
// the full height.
views.get("label1").vw.setTop(views.get("pnl").vw.getHeight()+views.get("pnl").vw.getTop());
// At one fifth of the width, five equal columns fit across the row.
views.get("label1").vw.setWidth((int)(0.2*width));
views.get("label1").vw.setHeight((int)(0.1*height));
// spinners share the label's row
views.get("spdays").vw.setTop(views.get("label1").vw.getTop());
views.get("sphours").vw.setTop(views.get("label1").vw.getTop());
views.get("spminutes").vw.setTop(views.get("label1").vw.getTop());
views.get("spseconds").vw.setTop(views.get("label1").vw.getTop());
// Each spinner copies the label's size, so all five cells in the row match.
views.get("spdays").vw.setWidth((int)(1.0*views.get("label1").vw.getWidth()));
views.get("sphours").vw.setWidth((int)(1.0*views.get("label1").vw.getWidth()));
views.get("spminutes").vw.setWidth((int)(1.0*views.get("label1").vw.getWidth()));
views.get("spseconds").vw.setWidth((int)(1.0*views.get("label1").vw.getWidth()));
views.get("spdays").vw.setHeight(views.get("label1").vw.getHeight());
views.get("sphours").vw.setHeight(views.get("label1").vw.getHeight());
views.get("spminutes").vw.setHeight(views.get("label1").vw.getHeight());
views.get("spseconds").vw.setHeight(views.get("label1").vw.getHeight());
// Columns are laid out in label widths: label at 0, then spinners at 1, 2, 3, 4 widths, each one
// width wide, so the row fills the width. With width 1000 the spinners start at 200, 400, 600, 800.
views.get("spdays").vw.setLeft((int)(1.0*views.get("label1").vw.getWidth()));
views.get("sphours").vw.setLeft((int)(2.0*views.get("label1").vw.getWidth()));
views.get("spminutes").vw.setLeft((int)(3.0*views.get("label1").vw.getWidth()));
views.get("spseconds").vw.setLeft((int)(4.0*views.get("label1").vw.getWidth()));
}
}
