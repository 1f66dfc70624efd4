/*
 * SQLite helper for the ignore list, a single table clean_filter storing a name, path, size and
 * type per row. onUpgrade only reruns the create, whose "if not exists" keeps an existing table
 * and its rows.
 */
package app.junk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ignore list's database: table clean_filter, one row per ignored path or package.
 */
public class FilterDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "clean_filter.db";
    public static final int DB_VERSION = 1;

    public FilterDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists clean_filter (_id integer primary key autoincrement, "
                + "file_name text, file_path text, file_size integer, file_type integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
