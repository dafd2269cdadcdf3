/*
 * Keeps the dictionary lookup history in one SQLite table through a single shared helper held in a
 * static field. Each entry is one row whose word column packs word and meaning as "word|meaning",
 * and readEntry splits that apart again for getLast and loadEntries. The static methods create the
 * shared helper on demand, while the instance methods are called on the helper returned by
 * getInstance. Each method opens the database and closes it again before returning.
 */
package app.dict.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.StringUtils;

import java.util.ArrayList;

public class DictHistoryDatabase extends SQLiteOpenHelper {
    private static final String TABLE_HISTORY = "dichistory";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "word";
    private static final String COLUMN_FROMLANGUAGE = "fromLanguage";
    private static final String COLUMN_TOLANGUAGE = "toLanguage";
    /**
     * Cap on how many entries loadEntries keeps for one source language; entries beyond it are
     * deleted from the table.
     */
    private static final int MAX_ENTRIES = 1000;

    /**
     * The one shared helper; the constructor stores itself here, so building a new helper closes
     * and replaces any earlier one.
     */
    private static DictHistoryDatabase instance;

    private DictHistoryDatabase(Context context) {
        super(context, "DicHistoryDB", null, 1);
        if (instance != null) {
            try {
                instance.close();
                instance = null;
            } catch (Exception ex) {
            }
        }

        instance = this;
    }

    public static DictHistoryDatabase getInstance(Context context) {
        // The constructor assigns instance itself, which is why the result of new is not kept.
        if (instance == null) new DictHistoryDatabase(context);

        return instance;
    }

    public static void addEntry(Context context, HistoryEntry entry) {
        if (instance == null) new DictHistoryDatabase(context);

        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The separator lets contains and readEntry tell the word from the meaning later.
        values.put(COLUMN_NAME, entry.getWord() + '|' + entry.getMeaning());
        values.put(COLUMN_FROMLANGUAGE, entry.getFromLanguage());
        values.put(COLUMN_TOLANGUAGE, entry.getToLanguage());

        db.insert(TABLE_HISTORY, null, values);
        db.close();
    }

    /**
     * True when a stored entry of that source language has the given word.
     */
    public static boolean contains(Context context, String langCode, String word) {
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        // Matches rows holding the bare word or starting with the word plus the separator; for
        // word "cat", "cat|gato" matches but "catalog|catálogo" does not, because instr must find
        // "cat|" at position 1.
        Cursor cur = db.rawQuery("SELECT " + COLUMN_ID + " FROM " + TABLE_HISTORY + " WHERE " + COLUMN_FROMLANGUAGE
                + " = ? AND (" + COLUMN_NAME + " = ? OR instr(" + COLUMN_NAME + ", ?) = 1)", new String[]{langCode, word, word + '|'});
        boolean found = cur.moveToFirst();
        cur.close();
        db.close();
        return found;
    }

    /**
     * The newest entry, or null when there is none.
     */
    public static HistoryEntry getLast(Context context) {
        SQLiteDatabase db = getInstance(context).getReadableDatabase();
        // AUTOINCREMENT ids only grow, so the highest id is the latest insert.
        Cursor cur = db.rawQuery("SELECT * FROM " + TABLE_HISTORY + " ORDER BY " + COLUMN_ID + " DESC LIMIT 1", null);
        HistoryEntry entry = null;
        if (cur.moveToFirst()) entry = readEntry(cur);
        cur.close();
        db.close();
        return entry;
    }

    public void updateEntry(HistoryEntry entry) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, entry.getWord() + '|' + entry.getMeaning());
        values.put(COLUMN_FROMLANGUAGE, entry.getFromLanguage());
        values.put(COLUMN_TOLANGUAGE, entry.getToLanguage());

        // Rows are matched by id alone; an entry whose id was never set keeps 0, which
        // AUTOINCREMENT never assigns, so no row changes.
        db.update(TABLE_HISTORY, values, COLUMN_ID + " = ?", new String[]{String.valueOf(entry.getId())});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: readEntry and loadEntries read SELECT * results by index 0 to 3 in
        // this order.
        String CREATE_DIC = "CREATE TABLE " + TABLE_HISTORY + " ( "
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT, " +
                COLUMN_FROMLANGUAGE + " TEXT, " +
                COLUMN_TOLANGUAGE + " TEXT )";

        db.execSQL(CREATE_DIC);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }

    public void deleteEntries(ArrayList<HistoryEntry> entries) {
        if (entries == null) return;
        SQLiteDatabase db = this.getWritableDatabase();
        for (HistoryEntry entry : entries) {
            // One delete per entry, by id; an empty list only opens and closes the database.
            db.delete(TABLE_HISTORY, COLUMN_ID + " = ?", new String[]{String.valueOf(entry.getId())});
        }

        db.close();
    }

    ArrayList<HistoryEntry> loadEntries(String fromLang) {
        ArrayList<HistoryEntry> hlist = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("SELECT  * FROM " + TABLE_HISTORY, null);
        if (cur == null) {
            db.close();
            return hlist;
        }

        if (cur.moveToFirst()) {
            do {
                // Column 2 is fromLanguage; this is a prefix test, so the code "en" also keeps
                // rows whose code starts with "en".
                if (!cur.getString(2).startsWith(fromLang)) continue;
                // Inserting at the front reverses the cursor order, so the rows read first end up
                // at the tail, which is where trimming removes entries.
                hlist.add(0, readEntry(cur));

            } while (cur.moveToNext());
        }

        cur.close();
        db.close();

        // Example: 1003 matching rows leave 1000 in the list, and the last 3 are deleted from the
        // table; deleteEntries reopens the database closed above.
        if (hlist.size() > MAX_ENTRIES) {
            ArrayList<HistoryEntry> delList = new ArrayList<HistoryEntry>();
            while (hlist.size() > MAX_ENTRIES) {
                delList.add(hlist.get(hlist.size() - 1));
                hlist.remove(hlist.size() - 1);
            }

            deleteEntries(delList);
        }

        return hlist;
    }

    private static HistoryEntry readEntry(Cursor cur) {
        HistoryEntry entry = new HistoryEntry();
        entry.setId(cur.getInt(0));
        // The first piece becomes the word and a second piece, if any, the meaning, so a row
        // without a separator keeps a null meaning.
        String[] split = StringUtils.split(cur.getString(1), '|');
        entry.setWord(split[0]);
        if (split.length > 1) entry.setMeaning(split[1]);
        entry.setFromLanguage(cur.getString(2));
        entry.setToLanguage(cur.getString(3));
        return entry;
    }
}
