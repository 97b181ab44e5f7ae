/*
 * Reads and writes the two tables created by DBHelper. jxvw rows map to JxVw objects and dateAll
 * rows map to Widget objects. Each method gets a database from the helper, runs one statement, and
 * closes it. Write methods catch exceptions and report success as a boolean. Read methods copy
 * every cursor row into a model object by looking up column names.
 */
package com.jx.jxwwcm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jx.jxwwcm.model.JxVw;
import com.jx.jxwwcm.model.Widget;

import java.util.ArrayList;
import java.util.List;

public class JxVwImp implements JxVwDao {
    private static final String TAG = "JxVwImp";
    /**
     * One helper per instance, built in the constructor; every method opens its database through
     * it.
     */
    private DBHelper dbHelper;

    public JxVwImp(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * The nine placeholders must stay in the same order as the array built in save; id is left out
     * so AUTOINCREMENT assigns it.
     */
    private static final String ADDSQL = "insert into jxvw(newId,newTitle,newUrl,proTitle,newTime,hot," +
            "collTime,author,newSubhead) values(?,?,?,?,?,?,?,?,?);";

    @Override
    public boolean save(JxVw jxVw) {
        // Starts true; only a thrown exception turns it false.
        boolean mark = true;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL(ADDSQL, new Object[]{jxVw.getNewId(), jxVw.getNewTitle(), jxVw.getNewUrl(),
                    jxVw.getProTitle(), jxVw.getNewTime(), jxVw.getHot(), jxVw.getCollTime(),
                    jxVw.getAuthor(), jxVw.getNewSubhead()});
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "数据添加失败");
            mark = false;
        }
        return mark;
    }

    /**
     * The column names are year, mouth and day as declared in DBHelper; the argument order in
     * saveDate must match them.
     */
    private static final String DATA_INSERT = "insert into dateAll(year,mouth,day,qikanId,proName) values(?,?,?,?,?)";

    @Override
    public boolean saveDate(Widget widget) {
        boolean mark = true;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL(DATA_INSERT, new Object[]{widget.getYear(), widget.getMonth(), widget.getDay(),
                    widget.getQiKanId(), widget.getProName()});
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "数据添加失败");
            mark = false;
        }
        return mark;
    }

    /**
     * Deletes every row with this newId; when no row matches, no exception is thrown and the
     * method returns true.
     */
    private static final String DELETESQL = "delete from jxvw where newId=?";

    @Override
    public boolean delete(String newId) {
        boolean mark = true;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL(DELETESQL, new Object[]{newId});
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "数据删除失败");
            mark = false;
        }
        return mark;
    }

    /**
     * newId is both set and used in the WHERE clause, and both come from the same getter, so the
     * key keeps its value and every row sharing it is rewritten.
     */
    private static final String UPDATESQL = "update jxvw set newId=?,newTitle=?,newUrl=?," +
            "proTitle=?,newTime=?,hot=?,collTime=?," +
            "author=?,newSubhead=? where newId=?";

    @Override
    public boolean update(JxVw jxVw) {
        boolean mark = true;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The tenth argument binds the WHERE newId=? placeholder.
            db.execSQL(UPDATESQL, new Object[]{jxVw.getNewId(), jxVw.getNewTitle(), jxVw.getNewUrl(),
                    jxVw.getProTitle(), jxVw.getNewTime(), jxVw.getHot(), jxVw.getCollTime(),
                    jxVw.getAuthor(), jxVw.getNewSubhead(), jxVw.getNewId()});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            mark = false;
        }
        return mark;
    }

    @Override
    public List<JxVw> getList(String clientId) {

        return null;
    }

    /**
     * Shared by getList and getCount.
     */
    private static final String ALLDATA = "select * from jxvw";

    @Override
    public List<JxVw> getList() {
        List<JxVw> jxvws = new ArrayList<JxVw>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(ALLDATA, null);
        // The cursor starts before the first row, so an empty table gives an empty list, not null.
        while (cursor.moveToNext()) {
            JxVw jxVw = new JxVw();
            jxVw.setNewId(cursor.getString(cursor.getColumnIndexOrThrow("newId")));
            jxVw.setNewTitle(cursor.getString(cursor.getColumnIndexOrThrow("newTitle")));
            jxVw.setNewUrl(cursor.getString(cursor.getColumnIndexOrThrow("newUrl")));
            jxVw.setProTitle(cursor.getString(cursor.getColumnIndexOrThrow("proTitle")));
            jxVw.setNewTime(cursor.getString(cursor.getColumnIndexOrThrow("newTime")));
            jxVw.setHot(cursor.getString(cursor.getColumnIndexOrThrow("hot")));
            jxVw.setCollTime(cursor.getString(cursor.getColumnIndexOrThrow("collTime")));
            jxVw.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("author")));
            jxVw.setNewSubhead(cursor.getString(cursor.getColumnIndexOrThrow("newSubhead")));
            jxvws.add(jxVw);
        }
        db.close();
        cursor.close();
        return jxvws;
    }

    private static final String DATA_SELECTALL = "select * from dateAll";

    @Override
    public List<Widget> getDateAll() {
        List<Widget> widgets = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(DATA_SELECTALL, null);
        // A failure inside the loop is printed and the rows already read are still returned.
        try {
            while (cursor.moveToNext()) {
                Widget widget = new Widget();
                // The columns are declared varchar; getInt has SQLite convert the stored text, so
                // "2020" reads as 2020.
                widget.setYear(cursor.getInt(cursor.getColumnIndexOrThrow("year")));
                widget.setMonth(cursor.getInt(cursor.getColumnIndexOrThrow("mouth")));
                widget.setDay(cursor.getInt(cursor.getColumnIndexOrThrow("day")));
                widget.setQiKanId(cursor.getString(cursor.getColumnIndexOrThrow("qikanId")));
                widget.setProName(cursor.getString(cursor.getColumnIndexOrThrow("proName")));
                widgets.add(widget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        cursor.close();
        return widgets;
    }

    private static final String FINDBYJXVWBYNEWID = "select * from  jxvw where newId=? order by newId desc";

    @Override
    public JxVw findJxVwById(String newId) {
        try {
            // Created before the query, so when no row matches, the result is a JxVw with unset
            // fields; null is returned only when an exception occurs.
            JxVw jxVw = new JxVw();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(FINDBYJXVWBYNEWID, new String[]{newId});
            while (cursor.moveToNext()) {
                jxVw.setNewId(cursor.getString(cursor.getColumnIndexOrThrow("newId")));
                jxVw.setNewTitle(cursor.getString(cursor.getColumnIndexOrThrow("newTitle")));
                jxVw.setNewUrl(cursor.getString(cursor.getColumnIndexOrThrow("newUrl")));
                jxVw.setProTitle(cursor.getString(cursor.getColumnIndexOrThrow("proTitle")));
                jxVw.setNewTime(cursor.getString(cursor.getColumnIndexOrThrow("newTime")));
                jxVw.setHot(cursor.getString(cursor.getColumnIndexOrThrow("hot")));
                jxVw.setCollTime(cursor.getString(cursor.getColumnIndexOrThrow("collTime")));
                jxVw.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("author")));
                jxVw.setNewSubhead(cursor.getString(cursor.getColumnIndexOrThrow("newSubhead")));
                // Only the first matching row is copied.
                break;
            }
            cursor.close();
            db.close();
            return jxVw;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static final String DATA_SELECT = "select * from dateAll where year=? and mouth=? and day=?";

    @Override
    public Widget findWidgetByYMD(int year, int month, int day) {
        try {
            // As in findJxVwById, no match gives an empty Widget and an exception gives null.
            Widget widget = new Widget();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The ints are bound as text and compared against text columns, so a row matches only
            // when its stored text equals String.valueOf; month 3 matches "3" but not "03".
            Cursor cursor = db.rawQuery(DATA_SELECT, new String[]{String.valueOf(year),
                    String.valueOf(month), String.valueOf(day)});
            while (cursor.moveToNext()) {
                widget.setYear(cursor.getInt(cursor.getColumnIndexOrThrow("year")));
                widget.setMonth(cursor.getInt(cursor.getColumnIndexOrThrow("mouth")));
                widget.setDay(cursor.getInt(cursor.getColumnIndexOrThrow("day")));
                widget.setQiKanId(cursor.getString(cursor.getColumnIndexOrThrow("qikanId")));
                widget.setProName(cursor.getString(cursor.getColumnIndexOrThrow("proName")));
                break;
            }
            cursor.close();
            db.close();
            return widget;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
    * 分页查询数据吧
    * @param firstResult 起始位置
    * @param maxResult 每页的记录数
    * */
    @Override
    public List<JxVw> getAllItems(int firstResult, int maxResult) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // LIMIT offset,count: firstResult 20 and maxResult 10 skip 20 rows and return at most the
        // next 10, in the table's scan order, since there is no ORDER BY.
        String sql = "select * from jxvw limit ?,?";
        List<JxVw> jxVws = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(firstResult), String.valueOf(maxResult)});
        // Prints the number of rows in this page to standard output.
        System.out.println(cursor.getCount());
        while (cursor.moveToNext()) {
            JxVw jxVw = new JxVw();
            jxVw.setNewId(cursor.getString(cursor.getColumnIndexOrThrow("newId")));
            jxVw.setNewTitle(cursor.getString(cursor.getColumnIndexOrThrow("newTitle")));
            jxVw.setNewUrl(cursor.getString(cursor.getColumnIndexOrThrow("newUrl")));
            jxVw.setProTitle(cursor.getString(cursor.getColumnIndexOrThrow("proTitle")));
            jxVw.setNewTime(cursor.getString(cursor.getColumnIndexOrThrow("newTime")));
            jxVw.setHot(cursor.getString(cursor.getColumnIndexOrThrow("hot")));
            jxVw.setCollTime(cursor.getString(cursor.getColumnIndexOrThrow("collTime")));
            jxVw.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("author")));
            jxVw.setNewSubhead(cursor.getString(cursor.getColumnIndexOrThrow("newSubhead")));
            jxVws.add(jxVw);
        }
        db.close();
        cursor.close();
        return jxVws;
    }

    /*
    * 智能统计出表中到底有多少条数据
    * */
    @Override
    public long getCount() {
        // Counts by walking every row of jxvw and adding an empty JxVw per row, then returning the
        // list size; an empty table gives 0.
        List<JxVw> jxvws = new ArrayList<JxVw>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(ALLDATA, null);
        while (cursor.moveToNext()) {
            JxVw jxVw = new JxVw();
            jxvws.add(jxVw);
        }
        db.close();
        cursor.close();
        return jxvws.size();

    }

    /**
     * Removes all jxvw rows; because the table uses AUTOINCREMENT, SQLite does not reuse the ids
     * that were handed out before.
     */
    private static final String DELETEALL = "delete from jxvw";

    @Override
    public boolean deleteAll() {
        boolean mark = true;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL(DELETEALL);
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "数据删除失败");
            mark = false;
        }
        return mark;
    }

    /**
     * Clears only dateAll; jxvw is left untouched.
     */
    private static final String DATA_DELETE = "delete from dateAll";

    @Override
    public boolean deleteDateAll() {
        boolean mark = true;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL(DATA_DELETE);
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "数据添加失败");
            mark = false;
        }
        return mark;
    }
}
