// Stand-in for the B4A runtime's ListViewWrapper: a ListView of one-line, two-line and two-line-with-bitmap
// items, each with a value; the item look comes from the three layouts (Label/SecondLabel prototypes,
// Background, ItemHeight). Event: <name>_ItemClick(position, value).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import anywheresoftware.b4a.keywords.Common;
import java.util.ArrayList;

/**
 * This stub has no create override, so Initialize throws UnsupportedOperationException, unlike
 * B4A's ListView.Initialize, which creates the list view.
 */
public class ListViewWrapper extends ViewWrapper<ListView> {
  public static class SingleLineLayout {
    public LabelWrapper Label;
    public Drawable Background;
    private int itemHeight;
    SingleLineLayout(Context c, int heightDip) {
      Label = label(c, 16);
      itemHeight = Common.DipToCurrent(heightDip);
    }
    public int getItemHeight() { return itemHeight; }
    public void setItemHeight(int h) { itemHeight = h; }
  }
  public static class TwoLinesLayout extends SingleLineLayout {
    public LabelWrapper SecondLabel;
    TwoLinesLayout(Context c) {
      super(c, 60);
      SecondLabel = label(c, 14);
    }
  }
  public static class TwoLinesAndBitmapLayout extends TwoLinesLayout {
    TwoLinesAndBitmapLayout(Context c) { super(c); }
  }

  private static LabelWrapper label(Context c, float sp) {
    LabelWrapper l = new LabelWrapper();
    l.setObject(new TextView(c));
    l.setTextSize(sp);
    l.setGravity(android.view.Gravity.CENTER_VERTICAL);
    return l;
  }

  private static class Item {
    SingleLineLayout layout;
    CharSequence text1, text2;
    Bitmap bitmap;
    Object value;
  }

  private static class Items extends BaseAdapter {
    final ArrayList<Item> list = new ArrayList<>();
    final SingleLineLayout single;
    final TwoLinesLayout two;
    final TwoLinesAndBitmapLayout twoBitmap;
    Items(Context c) {
      single = new SingleLineLayout(c, 50);
      two = new TwoLinesLayout(c);
      twoBitmap = new TwoLinesAndBitmapLayout(c);
    }
    public int getCount() { return list.size(); }
    public Object getItem(int position) { return list.get(position).value; }
    public long getItemId(int position) { return position; }
    public View getView(int position, View convertView, ViewGroup parent) {
      Item it = list.get(position);
      Context c = parent.getContext();
      LinearLayout row = new LinearLayout(c);
      row.setGravity(android.view.Gravity.CENTER_VERTICAL);
      row.setLayoutParams(new AbsListView.LayoutParams(-1, it.layout.itemHeight));
      Drawable bg = it.layout.Background;
      if (bg != null) row.setBackground(bg.getConstantState() != null ? bg.getConstantState().newDrawable() : bg);
      if (it.bitmap != null) {
        ImageView iv = new ImageView(c);
        iv.setImageBitmap(it.bitmap);
        row.addView(iv, new LinearLayout.LayoutParams(it.layout.itemHeight, it.layout.itemHeight));
      }
      LinearLayout texts = new LinearLayout(c);
      texts.setOrientation(LinearLayout.VERTICAL);
      row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
      texts.addView(text(c, it.layout.Label, it.text1));
      if (it.layout instanceof TwoLinesLayout) texts.addView(text(c, ((TwoLinesLayout) it.layout).SecondLabel, it.text2));
      return row;
    }
    private static TextView text(Context c, LabelWrapper proto, CharSequence s) {
      TextView p = proto.getObject(), t = new TextView(c);
      t.setText(s);
      t.setTextColor(p.getTextColors());
      t.setTextSize(TypedValue.COMPLEX_UNIT_PX, p.getTextSize());
      t.setGravity(p.getGravity());
      return t;
    }
  }

  private Items items() {
    if (!(getObject().getAdapter() instanceof Items)) getObject().setAdapter(new Items(getObject().getContext()));
    return (Items) getObject().getAdapter();
  }
  private void add(SingleLineLayout layout, CharSequence text1, CharSequence text2, Bitmap bitmap, Object value) {
    Item it = new Item();
    it.layout = layout;
    it.text1 = text1;
    it.text2 = text2;
    it.bitmap = bitmap;
    it.value = value;
    items().list.add(it);
    items().notifyDataSetChanged();
  }

  public SingleLineLayout getSingleLineLayout() { return items().single; }
  public TwoLinesLayout getTwoLinesLayout() { return items().two; }
  public TwoLinesAndBitmapLayout getTwoLinesAndBitmap() { return items().twoBitmap; }
  public void AddSingleLine2(CharSequence text, Object value) { add(items().single, text, null, null, value); }
  public void AddTwoLines(CharSequence text1, CharSequence text2) { add(items().two, text1, text2, null, text1); }
  public void AddTwoLines2(CharSequence text1, CharSequence text2, Object value) { add(items().two, text1, text2, null, value); }
  public void AddTwoLinesAndBitmap2(CharSequence text1, CharSequence text2, Bitmap b, Object value) {
    add(items().twoBitmap, text1, text2, b, value);
  }
  public void Clear() { items().list.clear(); items().notifyDataSetChanged(); }
  public int getSize() { return items().list.size(); }
  public void setScrollingBackgroundColor(int c) {
    getObject().setCacheColorHint(c);
    getObject().setBackgroundColor(c);
  }
}
