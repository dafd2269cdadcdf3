/*
 * Stores vocabulary pairs in one SQLite table and serves them to the training screens: it loads
 * the table from a bundled asset, picks random rows and turns them into multiple-choice questions.
 * One helper object is kept in the static instance field; the static methods create it on demand,
 * and the instance methods open and close a database handle on each call. Installation runs in a
 * fixed order: installDatabase adds the progress and level views to the dialog and parses the
 * asset, then insertItemsInBackground wipes the table, inserts the rows while moving the progress
 * bar, and finally marks the install done. A static row count is cached and holds -1 while
 * unknown.
 */
package app.training;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.icon.CardButton;
import app.picker.ConfirmDialog;
import app.quiz.result.Question;
import app.task.AsyncRunner;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.StringUtils;
import app.util.Strings;
import app.widget2.PercentBar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class TrainingDatabase extends SQLiteOpenHelper
{
    /**
     * Set by the constructor itself, so each `new TrainingDatabase(context)` below fills this
     * field; a new object first closes the one it replaces.
     */
    private static TrainingDatabase instance = null;
    /**
     * Cached number of rows in trainingItems; -1 means not counted yet, and getRowCount then runs
     * one query to fill it.
     */
    private static long rowCount = -1;

    /**
     * Chooses which of the fetched items becomes the question in createQuestions.
     */
    private final Random random = new Random();

    /**
     * Order matters: rows are read by index 0 to 7 in this order, which is also the column order
     * onCreate gives the table, and the SELECT * queries rely on that.
     */
    private static final String[] COLUMNS =
    {
        "id", "word1", "word2", "langCode1", "langCode2", "askingCount", "correctCount", "memorized"
    };

    /**
     * Language-code pair found by getLangCodes; it stays null until found, so a failed lookup is
     * tried again on the next call.
     */
    private String[] cachedLangCodes;

    private TrainingDatabase(Context context)
    {
        super(context, "TrainingDB", null, 1);

        // The previous helper is closed so it releases its database before this one takes its
        // place; a failure there is ignored so construction still completes.
        if(instance != null)
        {
            try
            {
                instance.close();
                instance = null;
            }
            catch(Exception ignored)
            {

            }
        }

        instance = this;
    }

    /**
     * Static form of deleteItem(TrainingItem): makes sure the shared helper exists, then delegates
     * to it.
     */
    public static void deleteItem(Context context, TrainingItem item)
    {
        if(instance == null)
        {
            new TrainingDatabase(context);
        }

        instance.deleteItem(item);
    }

    public static TrainingDatabase getInstance(Context context)
    {
        if(instance == null)
        {
            new TrainingDatabase(context);
        }

        return instance;
    }

    /**
     * Only a call made while the cache is -1 runs a query, for example the first call after an
     * install has reset it.
     */
    static long getRowCount(Context context)
    {
        if(rowCount < 0)
        {
            if(instance == null)
            {
                new TrainingDatabase(context);
            }

            rowCount = DatabaseUtils.queryNumEntries(instance.getReadableDatabase(), "trainingItems");
        }

        return rowCount;
    }

    public static TrainingItem getRandomItem(Context context)
    {
        return getInstance(context).queryRandomItem();
    }

    /**
     * True only when more than 50 unmemorized rows have exactly this correctCount; exactly 50 is
     * not enough.
     */
    public static boolean hasEnoughUnlearned(Context context, int correctCount)
    {
        int count = getInstance(context).countItems(correctCount, false);
        return count > 50;
    }

    public static void updateItem(Context context, TrainingItem item)
    {
        if(instance == null)
        {
            new TrainingDatabase(context);
        }

        instance.updateItem(item);
    }

    /**
     * Hands the inserts to AsyncRunner; from inside call(), the progress bar is touched only
     * through runOnUiThread, and the dialog is dismissed in the callback.
     */
    private void insertItemsInBackground(final Activity context, final ArrayList<TrainingItem> items, final ConfirmDialog dialog)
    {
        new AsyncRunner().runAsync(new AsyncRunner.Supplier<Object>()
        {
            @Override
            public Object call()
            {
                SQLiteDatabase db = getWritableDatabase();
                // Rows of an install cut short are dropped, so the install starts over.
                db.delete("trainingItems", null, null);

                TrainingItem item;
                ContentValues values;

                // A failing item is caught below and skipped, so the remaining items are still
                // inserted.
                for(int i = 0; i < items.size(); i++)
                {
                    try
                    {
                        item = items.get(i);

                        values = new ContentValues();

                        values.put("word1", item.getWord1());
                        values.put("word2", item.getWord2());
                        values.put("langCode1", item.getLangCode1());
                        values.put("langCode2", item.getLangCode2());
                        values.put("askingCount", item.getAskingCount());
                        values.put("correctCount", item.getCorrectCount());
                        // Items parsed by installDatabase never set correctCount or memorized, so
                        // those columns get the field defaults 0 and false.
                        values.put("memorized", item.isMemorized());

                        db.insert("trainingItems", null, values);

                        // Progress is posted on every 20th item. With 200 items, i = 0, 20, …, 180
                        // gives 0, 10, …, 90 percent, so the bar never shows 100 here; the dialog
                        // is dismissed once the inserts finish.
                        if(i % 20 == 0)
                        {
                            final int progress = (int) (i * 100f / items.size());

                            context.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The bar is the third view from the end because addLevelViews
                                    // appends the bar, the label and the button in that order.
                                    // Adding another view to the body after them would shift this
                                    // position, and the instanceof check would then skip the
                                    // update.
                                    View view = dialog.getBody().getChildAt(dialog.getBody().getChildCount() - 3);

                                    if(view instanceof PercentBar)
                                    {
                                        ((PercentBar) view).setPercent(progress);
                                    }
                                }
                            });
                        }
                    }
                    catch(Exception ignored)
                    {

                    }
                }

                db.close();
                // Counted again on the next call, now that the rows are in.
                rowCount = -1;

                return null;
            }
        }, new AsyncRunner.Callback<Object>()
        {
            @Override
            public void onResult(Object o)
            {
                // Marked installed only once all inserts have been tried, so an install cut short
                // runs again at the next start.
                AppSettings.setTrainingDbInstalled(true);

                if(dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Appends three views in order: a progress bar, a label and a button showing the user level.
     * The install's progress update finds the bar by this position.
     */
    private static void addLevelViews(Context context, ConfirmDialog dialog)
    {
        final int dp10 = DisplayUtils.dpToPx(context, 10f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // dp10 is 10 dp in pixels, so the bar is 20 dp high with 10 dp side and bottom margins.
        params.height = dp10 * 2;
        params.setMargins(dp10, 0, dp10, dp10);

        PercentBar bar = new PercentBar(context);
        bar.setFrontColor(Color.argb(255, 235, 235, 235));
        bar.setBackColor(Color.argb(255, 180, 180, 180));
        bar.setTextColor(Color.argb(255, 30, 30, 30));
        bar.setLayoutParams(params);

        dialog.getBody().addView(bar);

        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp10 / 2, dp10, 0, dp10 / 2);

        TextView textView = new TextView(context);
        textView.setTextSize(18);
        textView.setAlpha(0.8f);
        textView.setText(Strings.get(context, "yourLevel"));
        textView.setTextColor(Color.argb(255, 255, 255, 255));
        textView.setLayoutParams(params);

        dialog.getBody().addView(textView);

        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp10, 0, dp10, dp10 * 3);

        CardButton button = new CardButton(context);
        // The text is the level number, two tabs and the string stored under "userLevel" plus that
        // number; for example, level 2 uses the key "userLevel2".
        button.setText(AppSettings.getUserLevel() + "\t\t" + Strings.get(context, "userLevel" + AppSettings.getUserLevel()));
        button.setTextSize(23);
        button.setBackColor(Color.argb(255, 255, 255, 255));
        button.setFontColor(AppSettings.getThemeColor());
        button.setLayoutParams(params);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap raises the stored level by one, then rebuilds the text from the stored
                // value.
                AppSettings.setUserLevel(AppSettings.getUserLevel() + 1);
                button.setText(AppSettings.getUserLevel() + "\t\t" + Strings.get(context, "userLevel" + AppSettings.getUserLevel()));
            }
        });

        dialog.getBody().addView(button);
    }

    /**
     * Null items are ignored, and the row is matched by id only.
     */
    public void deleteItem(TrainingItem item)
    {
        if(item == null)
        {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();

        db.delete("trainingItems", "id = ?", new String[]{ String.valueOf(item.getId()) });
        db.close();

        rowCount--;
    }

    /**
     * A correctCount of 0 is refused, so rows holding 0 are never removed here; any other value
     * deletes every row that holds it.
     */
    public void deleteByCorrectCount(int correctCount)
    {
        if(correctCount == 0)
        {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();

        db.delete("trainingItems", "correctCount = ?", new String[]{ String.valueOf(correctCount) });
        db.close();
    }

    /**
     * Looks the word up in either word column. With count -1, any matching row returns true;
     * otherwise a matching row must also have a correctCount equal to count. The result is false
     * when nothing matches.
     */
    public boolean hasWordWithCorrectCount(String langCode, String word, int count)
    {
        // Apostrophes are dropped before matching, from the stored words too. With LIKE, '%' and
        // '_' in the word act as wildcards, and AND binds tighter than OR, giving (word1 and
        // lang1) or (word2 and lang2).
        word = word.replace("'", "");

        String query = "SELECT correctCount FROM trainingItems WHERE replace(word1, '''', '') LIKE ? AND langCode1 LIKE ? OR replace(word2, '''', '') LIKE ? AND langCode2 LIKE ?";

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[] { word, String.valueOf(langCode), word, String.valueOf(langCode) });

        boolean memorized = false;

        if(cursor != null && cursor.moveToFirst())
        {
            if(count == -1)
            {
                memorized = true;
            }
            else
            {
                // All matching rows are walked, because the same word can be stored in several
                // rows with different correctCount values.
                do
                {
                    if(count == cursor.getInt(0))
                    {
                        memorized = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
        }

        if(cursor != null)
        {
            cursor.close();
        }

        db.close();

        return memorized;
    }

    /**
     * Returns null when no row has this id or when the query gives no cursor.
     */
    public TrainingItem getItemById(int id)
    {
        TrainingItem item = null;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("trainingItems", COLUMNS, " id = ?", new String[] { String.valueOf(id) }, null, null, null, null);

        if(cursor == null)
        {
            db.close();
            return null;
        }

        if(cursor.moveToFirst())
        {
            item = new TrainingItem();

            item.setId(cursor.getInt(0));
            item.setWord1(cursor.getString(1));
            item.setWord2(cursor.getString(2));
            item.setLangCode1(cursor.getString(3));
            item.setLangCode2(cursor.getString(4));
            item.setAskingCount(cursor.getInt(5));
            item.setCorrectCount(cursor.getInt(6));
            item.setMemorized(cursor.getInt(7));
        }

        cursor.close();
        db.close();

        return item;
    }

    /**
     * The filter is built by joining an int and 0/1 into the SQL, so no arguments are bound. An
     * empty list is returned when nothing matches.
     */
    ArrayList<TrainingItem> getItemsByStatus(int correctCount, boolean memorized)
    {
        ArrayList<TrainingItem> list = new ArrayList<>();

        String query = "SELECT * FROM trainingItems WHERE memorized=" + (memorized ? 1 : 0) + " AND correctCount=" + correctCount;

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        if(cursor == null)
        {
            db.close();
            return list;
        }

        if(cursor.moveToFirst())
        {
            do
            {
                TrainingItem item = new TrainingItem();

                item.setId(cursor.getInt(0));
                item.setWord1(cursor.getString(1));
                item.setWord2(cursor.getString(2));
                item.setLangCode1(cursor.getString(3));
                item.setLangCode2(cursor.getString(4));
                item.setAskingCount(cursor.getInt(5));
                item.setCorrectCount(cursor.getInt(6));
                item.setMemorized(cursor.getInt(7));

                list.add(item);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }

    /**
     * Counts by fetching the matching rows and reading the cursor size rather than using COUNT(*);
     * returns 0 when there is no cursor.
     */
    public int countItems(int correctCount, boolean memorized)
    {
        String query = "SELECT * FROM trainingItems WHERE correctCount=" + correctCount + " AND memorized=" + (memorized ? "1" : "0");

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        if(cursor == null)
        {
            db.close();
            return 0;
        }

        int count = cursor.getCount();

        cursor.close();
        db.close();

        return count;
    }

    /**
     * Takes the codes from the first non-empty asset line. For example, a line "xx=foo|yy=bar|0"
     * gives { "xx", "yy" }.
     */
    public String[] getLangCodes(Context context)
    {
        if(cachedLangCodes == null)
        {
            try
            {
                InputStream stream = context.getAssets().open("Database/trai.mer");
                InputStreamReader streamReader = new InputStreamReader(stream);
                BufferedReader reader = new BufferedReader(streamReader);

                String line;

                while(true)
                {
                    line = reader.readLine();

                    if(line == null)
                    {
                        break;
                    }

                    if(line.isEmpty())
                    {
                        continue;
                    }

                    String[] parts = StringUtils.split(line, '|');

                    String[] lang1 = StringUtils.split(parts[0], '=');
                    String[] lang2 = StringUtils.split(parts[1], '=');

                    this.cachedLangCodes = new String[] { lang1[0], lang2[0] };
                    // Reading stops at the first usable line, so later lines are never read.
                    break;
                }

                reader.close();
                streamReader.close();
                stream.close();
            }
            catch(Exception ignored)
            {

            }

            // When the asset gives nothing, a random stored row supplies the codes. With an empty
            // table the result stays null, and the next call tries again.
            if(cachedLangCodes == null)
            {
                TrainingItem item = getRandomItem(context);
                if(item != null)
                {
                    cachedLangCodes = new String[] { item.getLangCode1(), item.getLangCode2() };
                }
            }
        }

        return cachedLangCodes;
    }

    /**
     * Shuffles the whole table and keeps the first row; returns null when the table is empty.
     */
    public TrainingItem queryRandomItem()
    {
        SQLiteDatabase db = getReadableDatabase();

        TrainingItem item = null;

        Cursor cursor = db.rawQuery("SELECT * FROM trainingItems ORDER BY RANDOM()", null);

        if(cursor == null)
        {
            db.close();
            return null;
        }

        if(cursor.moveToFirst())
        {
            item = new TrainingItem();

            item.setId(cursor.getInt(0));
            item.setWord1(cursor.getString(1));
            item.setWord2(cursor.getString(2));
            item.setLangCode1(cursor.getString(3));
            item.setLangCode2(cursor.getString(4));
            item.setAskingCount(cursor.getInt(5));
            item.setCorrectCount(cursor.getInt(6));
            item.setMemorized(cursor.getInt(7));
        }

        cursor.close();
        db.close();

        return item;
    }

    /**
     * Picks one random row with this correctCount and memorized flag whose askingCount is below
     * the limit. If no row qualifies it falls back to any random row, which is null only for an
     * empty table.
     */
    public TrainingItem getRandomItemToAsk(int count, boolean memorized, int askingCount)
    {
        String query = "SELECT * FROM trainingItems WHERE correctCount=" + count +
                " AND memorized=" + (memorized ? "1" : "0") + " AND askingCount<" + askingCount + " ORDER BY RANDOM()";

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        // The cursor and handle are closed before the fallback opens its own.
        if(cursor == null || !cursor.moveToFirst())
        {
            if(cursor != null)
            {
                cursor.close();
            }

            db.close();

            return queryRandomItem();
        }

        TrainingItem item = new TrainingItem();

        item.setId(cursor.getInt(0));
        item.setWord1(cursor.getString(1));
        item.setWord2(cursor.getString(2));
        item.setLangCode1(cursor.getString(3));
        item.setLangCode2(cursor.getString(4));
        item.setAskingCount(cursor.getInt(5));
        item.setCorrectCount(cursor.getInt(6));
        item.setMemorized(cursor.getInt(7));

        cursor.close();
        db.close();

        return item;
    }

    public ArrayList<TrainingItem> getRandomItems(int limit)
    {
        ArrayList<TrainingItem> items = new ArrayList<>();

        // The limit is joined into the SQL as an int; fewer rows come back when the table is
        // smaller.
        String query = "SELECT * FROM trainingItems ORDER BY RANDOM() LIMIT " + limit;

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        if(cursor == null || !cursor.moveToFirst())
        {
            if(cursor != null)
            {
                cursor.close();
            }

            db.close();

            return items;
        }

        do
        {
            TrainingItem item = new TrainingItem();

            item.setId(cursor.getInt(0));
            item.setWord1(cursor.getString(1));
            item.setWord2(cursor.getString(2));
            item.setLangCode1(cursor.getString(3));
            item.setLangCode2(cursor.getString(4));
            item.setAskingCount(cursor.getInt(5));
            item.setCorrectCount(cursor.getInt(6));
            item.setMemorized(cursor.getInt(7));

            items.add(item);

        } while(cursor.moveToNext());

        cursor.close();
        db.close();

        return items;
    }

    /**
     * Returns up to count items: first rows that pass the filter, then random rows from the whole
     * table to make up the rest.
     */
    public ArrayList<TrainingItem> getRandomItemsToAsk(int count, int correctCount, boolean memorized, int askingCount)
    {
        ArrayList<TrainingItem> items = new ArrayList<>();

        String query = "SELECT * FROM trainingItems WHERE correctCount=" + correctCount +
                " AND memorized=" + (memorized ? "1" : "0") + " AND askingCount<" + askingCount + " ORDER BY RANDOM() LIMIT " + count;

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                TrainingItem item = new TrainingItem();

                item.setId(cursor.getInt(0));
                item.setWord1(cursor.getString(1));
                item.setWord2(cursor.getString(2));
                item.setLangCode1(cursor.getString(3));
                item.setLangCode2(cursor.getString(4));
                item.setAskingCount(cursor.getInt(5));
                item.setCorrectCount(cursor.getInt(6));
                item.setMemorized(cursor.getInt(7));

                items.add(item);

            } while(cursor.moveToNext());
        }

        if(cursor != null)
        {
            cursor.close();
        }

        db.close();

        // Fill up with random items from the whole table
        if(items.size() < count)
        {
            // Top-up rows are not checked against those already picked, so an item can appear
            // twice. For example, count 4 with one filtered row asks getRandomItems(3). Any
            // non-empty table returns at least one row, so the break only fires when the table is
            // empty.
            while(items.size() < count)
            {
                ArrayList<TrainingItem> more = getRandomItems(count - items.size());

                if(more.isEmpty())
                {
                    break;
                }

                items.addAll(more);
            }
        }

        return items;
    }

    /**
     * Builds up to count multiple-choice questions. Each round takes optionCount + 1 items, makes
     * one the question and the rest the wrong options. Rounds are capped at count * 2 (count 10
     * allows 20 rounds), so the result can be shorter than count.
     */
    public ArrayList<Question> createQuestions(String langCode, int count, int correctCount, boolean memorized, int optionCount)
    {
        ArrayList<Question> questions = new ArrayList<>(count);
        ArrayList<TrainingItem> items;
        TrainingItem questionItem;
        String question;
        String answer;

        int tryCount = 0;

        while(questions.size() < count)
        {
            tryCount++;

            if(tryCount > count * 2)
            {
                break;
            }

            // askingCount is filtered against optionCount, so rows asked fewer than optionCount
            // times are preferred before the random top-up.
            items = getRandomItemsToAsk(optionCount + 1, correctCount, memorized, optionCount);

            // Fewer than optionCount + 1 items means the table is too small; the round is used up
            // and another is tried.
            if(items.size() != optionCount + 1)
            {
                continue;
            }

            ArrayList<String> options = new ArrayList<>(optionCount);

            questionItem = items.get(random.nextInt(items.size()));

            if(questionItem == null)
            {
                continue;
            }

            // The answer is always the word in langCode. When langCode1 matches, word2 is shown
            // and word1 answers; otherwise the reverse, which also covers a langCode that matches
            // neither column.
            if(langCode.equals(questionItem.getLangCode1()))
            {
                question = questionItem.getWord2();
                answer = questionItem.getWord1();

                for(int i = 0; i < items.size(); i++)
                {
                    // Wrong options are compared by id. Repeated items with the question's id are
                    // also left out, so fewer than optionCount options can remain; such a round is
                    // retried below.
                    if(items.get(i).getId() != questionItem.getId())
                    {
                        options.add(items.get(i).getWord1());
                    }
                }
            }
            else
            {
                question = questionItem.getWord1();
                answer = questionItem.getWord2();

                for(int i = 0; i < items.size(); i++)
                {
                    if(items.get(i).getId() != questionItem.getId())
                    {
                        options.add(items.get(i).getWord2());
                    }
                }
            }

            if(options.size() != optionCount)
            {
                continue;
            }

            // The answer is passed separately, so options holds only the wrong words.
            questions.add(new Question(question, answer, options.toArray(new String[optionCount])));
        }

        return questions;
    }

    /**
     * The level views are added first, so the progress bar already exists when the background
     * inserts start reporting progress.
     */
    public void installDatabase(final Activity context, final ConfirmDialog dialog)
    {
        addLevelViews(context.getApplicationContext(), dialog);

        final ArrayList<TrainingItem> items = new ArrayList<>();

        try
        {
            InputStream stream = context.getApplicationContext().getAssets().open("Database/trai.mer");
            InputStreamReader streamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(streamReader);

            String line;

            TrainingItem item;

            while(true)
            {
                line = reader.readLine();

                if(line == null)
                {
                    break;
                }

                if(line.isEmpty())
                {
                    continue;
                }

                // Line format: lang1=word1|lang2=word2|askingCount
                String[] parts = StringUtils.split(line, '|');

                String[] lang1 = StringUtils.split(parts[0], '=');
                String[] lang2 = StringUtils.split(parts[1], '=');

                item = new TrainingItem();

                item.setLangCode1(lang1[0]);
                item.setWord1(lang1[1]);
                item.setLangCode2(lang2[0]);
                item.setWord2(lang2[1]);
                // The third field must parse as an int. A malformed line throws and ends the read
                // in the catch below, but the items parsed before it are still installed.
                item.setAskingCount(Integer.parseInt(parts[2]));

                items.add(item);
            }

            reader.close();
            streamReader.close();
            stream.close();
        }
        catch(Exception e)
        {
            Log.e("TrainingDBHelper", "installTrainingDB: ", e);
        }

        // With no items nothing is inserted, so the install flag stays unset and the dialog stays
        // open.
        if(items.size() > 0)
        {
            insertItemsInBackground(context, items, dialog);
        }
    }

    /**
     * Rewrites every column of the row with the item's id; an id with no row updates nothing.
     */
    public void updateItem(TrainingItem item)
    {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("word1", item.getWord1());
        values.put("word2", item.getWord2());
        values.put("langCode1", item.getLangCode1());
        values.put("langCode2", item.getLangCode2());
        values.put("askingCount", item.getAskingCount());
        values.put("correctCount", item.getCorrectCount());
        values.put("memorized", item.isMemorized());

        db.update("trainingItems", values, " id = ?", new String[] { String.valueOf(item.getId()) });
        db.close();
    }

    /**
     * The column order here matches COLUMNS and the index reads used throughout. AUTOINCREMENT
     * gives each row its id, which the insert calls never set.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String tableString = "CREATE TABLE " + "trainingItems " + "( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "word1 TEXT, " +
                "word2 TEXT, " +
                "langCode1 TEXT, " +
                "langCode2 TEXT, " +
                "askingCount INTEGER, " +
                "correctCount INTEGER, " +
                "memorized INTEGER " +
                ")";

        db.execSQL(tableString);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * Requires at least 25 memorized rows whose correctCount equals the selected word list's id.
     * Below that it shows a dialog naming the list and returns false.
     */
    public static boolean checkEnoughForTest(Context context, View view)
    {
        int count = TrainingDatabase.getInstance(context).countItems(WordListManager.getInstance().getSelectedList().getId(), true);
        if(count < 25)
        {
            ConfirmDialog.show(view, "Count is too low!", "Memorized words count is not enough for test. Please go to Word List Page and select some words which are you know." +
                                    "\n\nMinimum count = 25" +
                                    "\nSelected list : " + WordListManager.getInstance().getSelectedList().getName());

            return false;
        }
        return true;
    }

    public void insertItem(TrainingItem item)
    {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("word1", item.getWord1());
        values.put("word2", item.getWord2());
        values.put("langCode1", item.getLangCode1());
        values.put("langCode2", item.getLangCode2());
        values.put("askingCount", item.getAskingCount());
        values.put("correctCount", item.getCorrectCount());
        values.put("memorized", item.isMemorized());

        db.insert("trainingItems", null, values);
        db.close();

        // The cache is only advanced when it already holds a count. A count of -1 stays unknown
        // until recounted.
        if(rowCount >= 0)
        {
            rowCount++;
        }
    }
}
