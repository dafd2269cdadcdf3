/*
 * Value object for one finished quiz, plus static helpers that name the test types and present a
 * result. getTitles gives the display name of each test type by index, and showResultDialog puts a
 * message in a confirmation dialog. For non-premium users that dialog is delayed: a loading
 * overlay appears, one second later DismissLoadingRunnable shows an interstitial ad, and
 * DismissListener then hides the overlay and shows the dialog. describe formats a result's fields
 * as multi-line text.
 */
package app.quiz.result;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.picker.ConfirmDialog;
import app.picker.Popup;
import app.task.TimeSpan;
import app.util.AppSettings;
import app.util.Strings;

public class TestResult {

    /**
     * Filled on the first getTitles call and never reset, so the strings stay in the language of
     * the context used that first time.
     */
    private static String[] titles;

    private long date;
    private float point;
    private int questionCount;
    private int rightAnswers;
    private int testType;
    /**
     * Elapsed time in seconds, as both describe and ResultAdapter pass it to TimeSpan.fromSeconds.
     */
    private long time;
    private int wrongAnswers;

    public TestResult() {
    }

    public TestResult(int testType, int questionCount, int rightAnswers, int wrongAnswers, float point, long time, long date) {
        this.testType = testType;
        this.questionCount = questionCount;
        this.rightAnswers = rightAnswers;
        this.wrongAnswers = wrongAnswers;
        this.point = point;
        this.time = time;
        this.date = date;
    }

    /**
     * The index in the returned array is the test type number, twelve titles for indices 0 to 11.
     * HistoryDialog uses the spinner position as the type, so entries must stay in the order of
     * the testtype values saved for each test.
     */
    public static String[] getTitles(Context parent) {
        if (titles == null) {
            titles = new String[]{
                    Strings.get(parent, "title_activity_test"),
                    Strings.get(parent, "title_activity_dual_game"),
                    Strings.get(parent, "title_activity_writing_test"),
                    Strings.get(parent, "tof"),
                    Strings.get(parent, "listTest"),
                    Strings.get(parent, "listWri"),
                    Strings.get(parent, "matcGame"),
                    Strings.get(parent, "fallGame"),
                    Strings.get(parent, "mixedGame"),
                    Strings.get(parent, "gapFil"),
                    Strings.get(parent, "speTest"),
                    Strings.get(parent, "findWord")
            };
        }
        return titles;
    }

    public static void showResultDialog(Activity parentActivity, String msg, View parent) {
        // The dialog and overlay are built with the application context; only the interstitial
        // call receives the activity itself.
        Context appContext = parentActivity.getApplicationContext();
        final ConfirmDialog dialog = new ConfirmDialog(appContext);
        dialog.setDismissOnBack(false);
        dialog.setCancelVisible(false);
        dialog.setTitle(Strings.get(appContext, "testRes"));
        dialog.setMessage(msg);

        if (!AppSettings.isAppPremium()) {
            final LoadingDialog loadingDlg = new LoadingDialog(appContext);
            loadingDlg.showOver(parent);

            // loading effect
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted on the main looper so the runnable, which shows the ad and later the dialog,
            // runs on the UI thread. The 1000 ms delay keeps the loading overlay visible for about
            // a second first, and the result dialog appears only if the ad listener reports
            // fromOk.
            handler.postDelayed(new DismissLoadingRunnable(parentActivity, loadingDlg, dialog, parent), 1000);
        } else {
            // Premium users skip the overlay and the ad and see the result at once.
            dialog.showOver(parent);
        }
    }

    public long getDate() {
        return date;
    }

    public float getPoint() {
        return point;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getRightAnswers() {
        return rightAnswers;
    }

    public int getTestType() {
        return this.testType;
    }

    public long getTime() {
        return time;
    }

    public int getWrongAnswers() {
        return wrongAnswers;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(int id) {
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setRightAnswers(int rightAnswers) {
        this.rightAnswers = rightAnswers;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWrongAnswers(int wrongAnswers) {
        this.wrongAnswers = wrongAnswers;
    }

    public String describe(Context context) {
        // Each line is a localized label, a colon and the value; time is formatted from seconds,
        // e.g. 125 through TimeSpan.fromSeconds, and point prints as a float such as 7.5.
        return (Strings.get(context, "quesCount") + " : \t" + questionCount
                + "\n" + Strings.get(context, "rightAns") + " : \t" + rightAnswers
                + "\n" + Strings.get(context, "wronAns") + " : \t" + wrongAnswers
                + "\n" + Strings.get(context, "time") + " : \t\t" + TimeSpan.fromSeconds(time).toString()
                + "\n" + Strings.get(context, "point") + " : \t\t" + point);
    }

    /**
     * Full-screen translucent gray overlay with a centered white Loading... label; key handling is
     * turned off, and it stays up until DismissListener dismisses it.
     */
    static class LoadingDialog extends Popup {

        LoadingDialog(Context context) {
            super(context);
            this.setKeyListenerEnabled(false);
            this.setBackgroundColor(Color.argb(200, 93, 93, 93));

            RelativeLayout.LayoutParams paramsCentered = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsCentered.addRule(RelativeLayout.CENTER_IN_PARENT);

            TextView textView = new TextView(context);
            textView.setLayoutParams(paramsCentered);
            textView.setText("Loading...");
            textView.setTextSize(23);
            textView.setTextColor(Color.argb(255, 255, 255, 255));

            super.getContainer().addView(textView);
        }
    }
}
