// Stand-in for the B4A runtime's SpinnerWrapper: a Spinner over a list of strings; B4ASpinner is the spinner
// view Initialize creates. Event: <name>_ItemClick(position, item) on each selection.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.ArrayList;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
  public static class B4ASpinner extends Spinner {
    public B4ASpinner(Context c) { super(c); }
  }

  private static class Items extends ArrayAdapter<String> {
    int textColor;
    Items(Context c) {
      super(c, android.R.layout.simple_spinner_item, new ArrayList<String>());
      setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
    @Override public View getView(int position, View convertView, ViewGroup parent) {
      TextView t = (TextView) super.getView(position, convertView, parent);
      if (textColor != 0) t.setTextColor(textColor);
      return t;
    }
  }

  @Override protected Spinner create(Context c) { return new B4ASpinner(c); }

  private Items items() {
    if (!(getObject().getAdapter() instanceof Items)) getObject().setAdapter(new Items(getObject().getContext()));
    return (Items) getObject().getAdapter();
  }
  public void Add(String item) { items().add(item); }
  public void Clear() { items().clear(); }
  public int getSelectedIndex() { return getObject().getSelectedItemPosition(); }
  public void setSelectedIndex(int i) { getObject().setSelection(i); }
  public String getSelectedItem() { return items().getItem(getSelectedIndex()); }
  public void setPrompt(CharSequence p) { getObject().setPrompt(p); }
  public void setTextColor(int c) { items().textColor = c; items().notifyDataSetChanged(); }
}
