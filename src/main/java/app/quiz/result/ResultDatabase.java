/*
 * SQLite store for quiz results, kept as a single lazily created instance in a static field. The
 * static entry points create it on first use with the context they are given, then read or write
 * the one testresults table, whose column positions are fixed by the columns array. Reads return
 * rows for one test type, saveResult inserts one row, and clearResults deletes all rows. The
 * operations close the database when they are done, so the next call opens it again.
 */
package app.quiz.result;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ResultDatabase extends SQLiteOpenHelper {

    /**
     * The one shared helper; assigned only in the constructor, which the static methods call only
     * while this is null.
     */
    private static ResultDatabase instance;

    /**
     * The cursor getters depend on this order: 0 id, 1 testtype, 2 questioncount, 3 rightanswers,
     * 4 wronganswers, 5 point, 6 time, 7 date. Reordering it changes what loadResults and
     * queryMaxPoint read.
     */
    private static final String[] columns = new String[]{
            "id", "testtype", "questioncount", "rightanswers",
            "wronganswers", "point", "time", "date"
    };

    private ResultDatabase(Context context) {
        // Database file testresultsdb at schema version 1; onCreate builds the table the first
        // time it is opened.
        super(context, "testresultsdb", null, 1);
        if (instance != null)
            try {
                instance.close();
                instance = null;
            } catch (Exception ignored) {
            }
        // Registers the new object as the singleton, which is how the static methods pick it up
        // after calling new.
        instance = this;
    }

    private float queryMaxPoint(int testType) {
        // Starting at 0 means that with no rows for the type, or only negative points, the result
        // is 0. For points 3.5, 7 and 5 the loop ends with 7.
        float max = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(
                "testresults",
                columns,
                " testtype = ?",
                new String[]{String.valueOf(testType)},
                null,
                null,
                null,
                null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(1) == testType && cursor.getFloat(5) > max)
                        max = cursor.getFloat(5);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return max;
    }

    /**
     * Highest stored point for the given test type, creating the shared instance on first use.
     */
    public static float getMaxPoint(Context context, int testType) {
        if (instance == null)
            new ResultDatabase(context);
        return instance.queryMaxPoint(testType);
    }

    /**
     * Inserts one row without an id, so SQLite's AUTOINCREMENT assigns it; the other fields are
     * copied column by column from the TestResult.
     */
    public static void saveResult(Context context, TestResult result) {
        if (instance == null)
            new ResultDatabase(context);
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("testtype", result.getTestType());
        cv.put("questioncount", result.getQuestionCount());
        cv.put("rightanswers", result.getRightAnswers());
        cv.put("wronganswers", result.getWrongAnswers());
        cv.put("point", result.getPoint());
        cv.put("time", result.getTime());
        cv.put("date", result.getDate());
        db.insert("testresults", null, cv);
        db.close();
    }

    public static ResultDatabase getInstance(Context context) {
        if (instance == null)
            new ResultDatabase(context);
        return instance;
    }

    /**
     * Returns an empty list when nothing matches. HistoryDialog calls this with the spinner
     * position as testType.
     */
    ArrayList<TestResult> loadResults(int testType) {
        ArrayList<TestResult> results = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;

        cursor = db.query(
                "testresults",
                columns,
                " testtype = ?",
                new String[]{String.valueOf(testType)},
                null,
                null,
                null,
                null
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(1) == testType) {
                        TestResult result = new TestResult();
                        result.setId(cursor.getInt(0));
                        result.setTestType(cursor.getInt(1));
                        result.setQuestionCount(cursor.getInt(2));
                        result.setRightAnswers(cursor.getInt(3));
                        result.setWrongAnswers(cursor.getInt(4));
                        result.setPoint(cursor.getFloat(5));
                        result.setTime(cursor.getInt(6));
                        result.setDate(cursor.getInt(7));
                        // Inserting at index 0 leaves the list in the reverse of the order the
                        // cursor returned the rows.
                        results.add(0, result);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return results;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE testresults ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "testtype INTEGER, "
                + "questioncount INTEGER, "
                + "rightanswers INTEGER, "
                + "wronganswers INTEGER, "
                + "point REAL, "
                + "time INTEGER, "
                + "date INTERGER )";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes every row of every test type; a null where clause applies no filter.
     */
    public void clearResults() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("testresults", null, null);
        db.close();
    }
}
