package app.quiz.result;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.MainActivity;
import app.ScreenActivity;
import app.Views;

/** What a finished test shows and what Test results (menu 20) then lists, for the tests of the test screens. */
public final class SavedResults {

    /** The text of the result dialog, shown a second after the round ends (loading, then the ad step). */
    public static String dialog(ScreenActivity screen) {
        // 1100 ms covers the one-second loading step before the dialog.
        Views.later(1100);
        // The result text is the visible one starting with "Questions"; no such text fails the
        // test.
        for (TextView text : Views.all(screen.getWindow().getDecorView(), TextView.class))
            if (text.isShown() && text.getText().toString().startsWith("Questions"))
                return text.getText().toString();
        throw new AssertionError("no result dialog");
    }

    /** The rows that Test results lists for one test type, newest first. */
    public static ArrayList<TestResult> listed(MainActivity main, int testType) {
        ScreenActivity screen = Views.open(main, 20);
        View root = screen.getWindow().getDecorView();
        // The spinner position is the test type, so position 7 lists type 7.
        Views.all(root, Spinner.class).get(0).setSelection(testType);
        // Lets the list reload for the new selection.
        Views.idle();
        ListView list = Views.all(root, ListView.class).get(0);
        ArrayList<TestResult> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((TestResult) list.getAdapter().getItem(i));
        return rows;
    }

    /** The one row listed for the type, with its counts and the test screens' score rule. */
    public static TestResult only(MainActivity main, int testType, int questions, int right, int wrong) {
        ArrayList<TestResult> rows = listed(main, testType);
        assertEquals(1, rows.size());
        TestResult row = rows.get(0);
        assertEquals(questions, row.getQuestionCount());
        assertEquals(right, row.getRightAnswers());
        assertEquals(wrong, row.getWrongAnswers());
        // 10 a right answer, -2.5 a wrong one, and (20 - seconds a question) a right answer, not below 0.
        float bonus = Math.max(0, Math.round(right * (20 - row.getTime() * 1f / questions)));
        assertEquals(10 * right - 2.5f * wrong + bonus, row.getPoint(), 0.001f);
        return row;
    }
}
