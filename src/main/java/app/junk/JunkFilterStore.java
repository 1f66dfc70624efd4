/*
 * Stores whitelist entries in the SQLite table clean_filter, which has columns for file name,
 * path, size and type, and reads them back as WhiteListItem objects. Each method opens a database
 * from the shared FilterDbHelper and closes it before returning, so callers keep no connection
 * open between calls. queryByType reads one item type. queryAll calls it for every type and builds
 * a flat list in which a TITLE header row comes before each non-empty group.
 */
package app.junk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.junk.data.FilterDbHelper;
import app.junk.model.WhiteListItem;

import app.util.ItemTypes;

import com.fennotix.clean.junk.mode.ITEMTYPE;

import java.util.ArrayList;
import java.util.List;

public class JunkFilterStore {

    /**
     * Helper that every method uses to open the database.
     */
    public FilterDbHelper dbHelper;

    public JunkFilterStore(Context context){
        dbHelper = new FilterDbHelper(context);
    }

    public boolean insertFilter(ContentValues values){
        boolean success = true;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // insert returns -1 when the row is not written, and that case becomes the false
            // result.
            long rowId = db.insert("clean_filter",null,values);
            db.close();
            if (rowId == -1){
                success = false;
            }
        }catch (Exception e){}
        return success;
    }

    public int countFilters(){
        int result = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = { "file_path"};
        // Counts rows by the size of the cursor, so every row in the table is counted once and no
        // path is checked for uniqueness.
        Cursor c = db.query("clean_filter", columns, null,
                null, null, null, null);
        if (c != null){
            result = c.getCount();
            c.close();
        }
        db.close();
        return result;
    }

    public void removeFilter(String filePath){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Deletes every row whose file_path matches exactly.
        db.delete("clean_filter","file_path=?",new String[]{filePath});
        db.close();
    }

    public ArrayList<WhiteListItem> queryByType(ITEMTYPE itemtype) {
        ArrayList<WhiteListItem> items = new ArrayList<>();
        // Returns an empty list without touching the database whenever ItemTypes.isEmptyType
        // reports true.
        if (ItemTypes.isEmptyType(itemtype)) {
            return items;
        }
        if (itemtype == ITEMTYPE.TITLE) {
            // TITLE is only a header marker and gets null rather than an empty list, so callers
            // must check for null.
            return null;
        }
        // Rows store the type as the enum ordinal in text form, so a type with ordinal 2 matches
        // rows whose file_type is "2". Reordering ITEMTYPE would change which stored rows match.
        int type = itemtype.ordinal();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = {"file_name", "file_path", "file_size", "file_type"};
        Cursor c = db.query("clean_filter", columns, "file_type=?",
                new String[]{type + ""}, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                String name = c.getString(0);
                String path = c.getString(1);
                long size = c.getLong(2);
                WhiteListItem item = new WhiteListItem();
                item.fileName = name;
                item.filePath = path;
                item.fileSize = size;
                // file_type is read but not used. The item takes the requested enum value instead.
                item.itemType = itemtype;
                items.add(item);
            }
            c.close();
        }
        db.close();
        return items;
    }

    public boolean containsPath(String filePath){
        boolean result = false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = { "file_path"};
        Cursor c = db.query("clean_filter", columns, "file_path=?",
                new String[]{filePath}, null, null, null);
        if (c != null){
            // Any matching row counts, so a path stored twice still gives true.
            if (c.getCount() > 0){
                result = true;
            }
            c.close();
        }
        db.close();
        return result;
    }

    //查询所有的过滤数据
    public List<WhiteListItem> queryAll() {
        List<WhiteListItem> result = new ArrayList<>();
        // Groups follow ITEMTYPE declaration order. For example, two CACHE rows add a header with
        // count 2 and then those two rows.
        for (ITEMTYPE type : ITEMTYPE.values()) {
            if (type == ITEMTYPE.TITLE) {
                continue;
            }
            List<WhiteListItem> list = queryByType(type);
            if (list != null && list.size() > 0) {
                WhiteListItem title = new WhiteListItem();
                switch (type) {
                    case CACHE:
                        title.fileName = "缓存";
                        break;
                    case REMAIN:
                        title.fileName = "残留文件";
                        break;
                    case APKFILE:
                        title.fileName = "安装包";
                        break;
                    // Types without a case here get a header whose fileName is left unset.
                    default:
                        break;
                }
                title.itemType = ITEMTYPE.TITLE;
                title.count = list.size();
                result.add(title);
                result.addAll(list);
            }
        }
        return result;
    }
}
