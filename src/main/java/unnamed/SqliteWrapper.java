/*
 * Wraps a SQLiteOpenHelper so that insert, update and query run one at a time on this wrapper's
 * lock and report plain results. Writes go to the writable database and reads to the readable one,
 * each fetched through the helper on every call. query copies each row into its own ContentValues
 * and closes the cursor before it returns.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One SQLite database behind a helper, with the three calls the account store makes: each write
 * tells whether it changed a row, and a query hands back its rows as ContentValues.
 */
public class SqliteWrapper {
    private final SQLiteOpenHelper helper;

    private SqliteWrapper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static SqliteWrapper create(SQLiteOpenHelper helper) {
        return new SqliteWrapper(helper);
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on error, so true means a row was added.
     */
    public synchronized boolean insert(String table, String nullColumnHack, ContentValues values) {
        return helper.getWritableDatabase().insert(table, nullColumnHack, values) != -1;
    }

    /**
     * update returns the number of rows it affected, so a where clause that matches nothing gives
     * false.
     */
    public synchronized boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return helper.getWritableDatabase().update(table, values, whereClause, whereArgs) > 0;
    }

    public synchronized List<ContentValues> query(boolean distinct, String table, String[] columns, String selection,
                                                  String[] selectionArgs, String groupBy, String having, String orderBy,
                                                  String limit) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit)) {
            // The cursor starts before the first row, so moveToNext both advances and ends the
            // loop; an empty result yields an empty list, not null.
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }
}
