// Stand-in for the "id" input-dialog library: InputList1, a modal list dialog.
package com.maximus.id;

import android.app.AlertDialog;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.objects.collections.List;

public class id {
  /** Shows the items; returns the index of the tapped one, or DialogResponse.CANCEL when dismissed. */
  public static int InputList1(List items, String title, BA ba) {
    CharSequence[] texts = new CharSequence[items.getSize()];
    for (int i = 0; i < texts.length; i++) texts[i] = String.valueOf(items.Get(i));
    int[] result = {DialogResponse.CANCEL};
    return Msgbox.showAndWait(new AlertDialog.Builder(ba.activityContext()).setTitle(title).setItems(texts, (d, which) -> result[0] = which).create(), result);
  }
}
