/*
 * Adapter that turns a list of TestResult objects into card rows for the history list. Each row
 * holds five equal-width cells, each an icon glyph above a value: question count, right answers,
 * wrong answers, elapsed time and points.
 */
package app.quiz.result;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.icon.Icon;
import app.icon.IconButton;
import app.menu.BaseCard;
import app.task.TimeSpan;
import app.util.AppSettings;

class ResultAdapter extends ArrayAdapter<TestResult> {

    private final Context context;
    private final ArrayList<TestResult> results;

    public ResultAdapter(Context context, ArrayList<TestResult> results) {
        // The layout id given to super is never inflated, because getView below builds its own
        // views.
        super(context, android.R.layout.list_content, results);
        this.context = context;
        this.results = results;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new ResultRow on every call and ignores convertView, so each row is created
        // from the result at that position.
        return new ResultRow(this.context, this.results.get(position));
    }

    public class ResultRow extends BaseCard {

        ResultRow(Context context, TestResult testResult) {
            super(context, true, 0);

            // A weight sum of 5 with five cells of weight 1 gives each cell one fifth of the row
            // width; adding or removing a cell means changing this sum as well.
            this.container.setWeightSum(5f);

            container.addView(createCell(context, Icon.Question, String.valueOf(testResult.getQuestionCount())));
            container.addView(createCell(context, Icon.Check, String.valueOf(testResult.getRightAnswers())));
            container.addView(createCell(context, Icon.Cancel, String.valueOf(testResult.getWrongAnswers())));
            // The stored time is read as seconds, e.g. a stored 125 goes through
            // TimeSpan.fromSeconds(125), and TimeSpan decides the text format.
            container.addView(createCell(context, Icon.Clock, TimeSpan.fromSeconds(testResult.getTime()).toString()));
            container.addView(createCell(context, Icon.Star, String.valueOf(testResult.getPoint())));
        }

        /**
         * Builds one column: the icon drawn as a glyph in the icon typeface above the value text,
         * both in the app font color and centered horizontally.
         */
        private LinearLayout createCell(Context context, Icon icon, String value){
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;

            TextView iconView = new TextView(context);
            iconView.setTextSize(24);
            iconView.setText(icon.glyph);
            iconView.setTextColor(AppSettings.getFontColor());
            iconView.setLayoutParams(iconParams);
            iconView.setTypeface(IconButton.getIconTypeface(context));
            iconView.setIncludeFontPadding(false); // vertical align

            TextView valueView = new TextView(context);
            valueView.setTextSize(21);
            valueView.setText(value);
            valueView.setTextColor(AppSettings.getFontColor());
            // Reuses iconParams, so the value is centered under the icon in the same way.
            valueView.setLayoutParams(iconParams);

            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The vertical margin is twice the card's margin field above and below; the horizontal
            // margin is zero since the weights already split the width.
            cellParams.setMargins(0, this.margin * 2, 0, this.margin * 2);
            cellParams.weight = 1;

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(cellParams);
            linearLayout.addView(iconView);
            linearLayout.addView(valueView);

            return linearLayout;
        }
    }
}
