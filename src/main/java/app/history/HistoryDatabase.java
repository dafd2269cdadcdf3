/*
 * Stores translation history in one SQLite table, "histories", holding an autoincrement id plus
 * the source and target sentence and language codes. A single static instance is created lazily by
 * saveHistory or getInstance. saveHistory and deleteHistories close the database after use, and
 * loadHistories closes it after reading its cursor.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.language.Language;
import app.translation.HistoryItem;

import java.util.ArrayList;

public class HistoryDatabase extends SQLiteOpenHelper {

    private static HistoryDatabase instance;

    /**
     * Version 1 with an empty onUpgrade means the table is created once and never migrated.
     */
    private HistoryDatabase(Context context) {
        super(context, "HistoriesDB", null, 1);

        // A newer helper replaces any earlier one, closing it first and ignoring errors from that
        // close.
        if (instance != null) {
            try {
                instance.close();
                instance = null;
            } catch (Exception e) {
            }
        }

        instance = this;
    }

    public static void saveHistory(final Context context, final HistoryItem item) {
        if (instance == null) new HistoryDatabase(context);

        final SQLiteDatabase db = instance.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put("fromSentence", item.getFromSentence());
        values.put("toSentence", item.getToSentence());
        // Languages are stored as codes and turned back into Language values in loadHistories.
        values.put("fromLanguage", Language.toCode(item.getFromLanguage()));
        values.put("toLanguage", Language.toCode(item.getToLanguage()));

        db.insert("histories", null, values);

        db.close();
    }

    public static HistoryDatabase getInstance(final Context context) {
        if (instance == null) new HistoryDatabase(context);
        return instance;
    }

    public ArrayList<HistoryItem> loadHistories() {
        final ArrayList<HistoryItem> rows = new ArrayList<>();
        final SQLiteDatabase db = this.getWritableDatabase();

        // With SELECT *, columns come back in CREATE TABLE order, which the indices 0 to 4 below
        // rely on.
        final Cursor cursor = db.rawQuery("SELECT  * FROM histories", null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    HistoryItem item = new HistoryItem();
                    item.setId(cursor.getInt(0));
                    item.setFromSentence(cursor.getString(1));
                    item.setToSentence(cursor.getString(2));
                    item.setFromLanguage(Language.fromCode(cursor.getString(3)));
                    item.setToLanguage(Language.fromCode(cursor.getString(4)));
                    // Inserting at index 0 reverses the order the query returns, so if rows arrive
                    // in insertion order the newest entry comes first.
                    rows.add(0, item);

                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        }

        return rows;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        String sql = "CREATE TABLE histories ( ";
        sql +=  "id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql +=  "fromSentence TEXT, ";
        sql +=  "toSentence TEXT, ";
        sql +=  "fromLanguage TEXT, ";
        sql +=  "toLanguage TEXT )";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int from, final int to) {
    }

    public void deleteHistories(ArrayList<HistoryItem> data) {
        // A null list deletes nothing. Otherwise each item is removed by its id, one statement per
        // item.
        if (data == null) return;
        final SQLiteDatabase db = getWritableDatabase();

        for (HistoryItem item : data) {
            db.delete("histories", "id = ?", new String[] { String.valueOf(item.getId()) });
        }

        db.close();
    }
}
