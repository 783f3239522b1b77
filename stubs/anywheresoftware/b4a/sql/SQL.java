// Stand-in for the B4A runtime's SQL library: Android's SQLiteDatabase, and CursorWrapper over a Cursor.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class SQL {
  private SQLiteDatabase db;

  public void Initialize(String dir, String file, boolean create) {
    db = SQLiteDatabase.openDatabase(new java.io.File(dir, file).getPath(), null,
        create ? SQLiteDatabase.CREATE_IF_NECESSARY : SQLiteDatabase.OPEN_READWRITE);
  }
  public boolean IsInitialized() { return db != null; }
  public void Close() {
    if (db != null) db.close();
    db = null;
  }
  public void ExecNonQuery(String sql) { db.execSQL(sql); }
  public void ExecNonQuery2(String sql, List args) { db.execSQL(sql, args.getObject().toArray()); }
  public Cursor ExecQuery(String sql) { return db.rawQuery(sql, null); }
  public Cursor ExecQuery2(String sql, String[] args) { return db.rawQuery(sql, args); }
  public String ExecQuerySingleResult(String sql) { return ExecQuerySingleResult2(sql, null); }
  public String ExecQuerySingleResult2(String sql, String[] args) {
    try (Cursor c = db.rawQuery(sql, args)) {
      return c.moveToFirst() ? c.getString(0) : null;
    }
  }

  public static class CursorWrapper extends AbsObjectWrapper<Cursor> {
    public int getRowCount() { return getObject().getCount(); }
    public void setPosition(int row) { getObject().moveToPosition(row); }
    public String GetString(String column) { return getObject().getString(index(column)); }
    public String GetString2(int index) { return getObject().getString(index); }
    public int GetInt(String column) { return getObject().getInt(index(column)); }
    public long GetLong(String column) { return getObject().getLong(index(column)); }
    public void Close() { getObject().close(); }

    private int index(String column) {
      String[] names = getObject().getColumnNames();
      for (int i = 0; i < names.length; i++) if (names[i].equalsIgnoreCase(column)) return i;
      throw new IllegalArgumentException("No such column: " + column);
    }
  }
}
