/*
 * SQLite helper for the junk rule database. onCreate makes package_table and file_table, and
 * onUpgrade reruns that create, which with "if not exists" leaves existing tables and their rows
 * as they are. openDatabase hands out one cached writable handle and opens a new one only when
 * none is held or the held one is closed. decrypt turns a stored column value back into text,
 * using the key from KeyProvider passed through KeyUtils.deriveKey.
 */
package app.junk;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Base64;

import app.util.KeyProvider;
import app.util.KeyUtils;

import com.fennotix.clean.CleanApplication;

/**
 * The junk rule database JunkScanner queries: package_table (the apps, type 0 for residue
 * candidates) and file_table (their paths, pck_name_id = package_table._id). Every encrypted_*
 * column holds text in JunkScanner.encryptPath's format; decrypt reverses it. The app ships the
 * schema; rows are written in the same format.
 */
public class ScanDatabase extends SQLiteOpenHelper {
    public static final String DB_NAME = "junk_rule.db";
    public static final int DB_VERSION = 1;

    public SQLiteDatabase database;

    public ScanDatabase() {
        // Uses the application-wide context, so the helper can be built anywhere without passing a
        // Context.
        super(CleanApplication.appContext, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists package_table (_id integer primary key autoincrement, type integer default 0, "
                + "encrypted_pck_name text, encrypted_app_name text, encrypted_tip text)");
        db.execSQL("create table if not exists file_table (_id integer primary key autoincrement, pck_name_id integer, "
                + "encrypted_file_path text, encrypted_file_desp text, encrypted_file_tip text, proposal integer default 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration step: a newer version only adds missing tables, and existing table
        // definitions stay unchanged.
        onCreate(db);
    }

    /**
     * The handle given back through saveDatabase is reused while it is open.
     */
    public SQLiteDatabase openDatabase() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
        return database;
    }

    public void saveDatabase(SQLiteDatabase db) {
        this.database = db;
    }

    /**
     * Inverse of JunkScanner.encryptPath: Base64-decodes, then XORs with the same derived key.
     * Returns null for null input or an empty key, and "" for text that is not Base64.
     */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        String derivedKey = KeyUtils.deriveKey(KeyProvider.getKey());
        if (TextUtils.isEmpty(derivedKey)) {
            return null;
        }
        try {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            // Each byte is XORed with the key character at i modulo the key length, so a
            // 3-character key repeats every 3 bytes. The cast keeps the low 8 bits of the result.
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (data[i] ^ derivedKey.charAt(i % derivedKey.length()));
            }
            // The bytes become a String in the platform default charset.
            return new String(data);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }
}
