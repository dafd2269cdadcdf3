/*
 * Screen that lists saved quiz results for one test type at a time, chosen from a spinner in the
 * header. The spinner's items are the titles from TestResult.getTitles, and the selected position
 * is passed straight to ResultDatabase.loadResults as the test type, so each title's index must
 * equal the testtype value stored for that test. Every selection swaps in a new ResultAdapter over
 * the freshly loaded list. A delete action in the action bar asks for confirmation and then wipes
 * the stored results of every type, not only the type being shown.
 */
package app.quiz.result;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import app.ads.panel.BaseAdScreen;
import app.icon.Icon;
import app.icon.IconButton;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.picker.ConfirmDialog;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.Strings;

public class HistoryDialog extends BaseAdScreen {

    private final Spinner spinner;
    private final ListView resultList;
    private final ResultDatabase store;

    public HistoryDialog(final Activity activity) {
        super(activity, false, true);
        setRootBackground(ColorUtils.lighten(AppSettings.getBackColor(), -0.05f));

        // The shared ResultDatabase singleton, the same object that the static saveResult writes
        // through.
        this.store = ResultDatabase.getInstance(this.context);

        RelativeLayout.LayoutParams spinParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.spinner = new Spinner(this.context);
        // Transparent so the rounded gray container behind it shows through.
        this.spinner.setBackgroundColor(Color.argb(0, 0, 0, 0));
        this.spinner.setLayoutParams(spinParams);
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position doubles as the test type: picking the third title (position 2)
                // loads rows whose testtype is 2. The list is reloaded from the database on every
                // selection, so results saved since the last pick appear.
                ArrayList<TestResult> results = store.loadResults(position);
                resultList.setAdapter(new ResultAdapter(context, results));
                // Restyles the item shown in the closed spinner with dark 22sp text; the
                // instanceof check also skips a null view.
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(Color.argb(255, 10, 10, 10));
                    tv.setTextSize(22);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pinned to the right edge and centered vertically, so the arrow sits over the right end
        // of the full-width spinner.
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        IconButton dropDownButton = new IconButton(this.context);
        dropDownButton.setSymbol(Icon.DownDir);
        dropDownButton.setLayoutParams(iconParams);
        dropDownButton.setSize(DisplayUtils.dpToPx(this.context, 36));
        dropDownButton.setForeground(Color.argb(255, 10, 10, 10));
        dropDownButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        dropDownButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        dropDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the spinner's dropdown, so tapping the arrow acts like tapping the spinner
                // itself.
                spinner.performClick();
            }
        });

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.argb(255, 230, 230, 230));
        gd.setCornerRadius(DisplayUtils.dpToPx(this.context, 10));

        RelativeLayout container = new RelativeLayout(this.context);
        container.setLayoutParams(containerParams);
        container.setBackground(gd);
        // The spinner is added first and the button second, so the button is drawn on top of it.
        container.addView(spinner);
        container.addView(dropDownButton);

        getHeaderContentLayout().addView(container);

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.resultList = new ListView(this.context);
        this.resultList.setLayoutParams(listParams);

        getBodyLayout().addView(this.resultList);

        // Setting the adapter makes the spinner select position 0, which fires onItemSelected and
        // fills the list with the first test type; resultList is already assigned above, so that
        // callback can use it.
        ArrayAdapter<String> listAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, TestResult.getTitles(this.context));
        this.spinner.setAdapter(listAdapter);

        // The "clear" value tags this button; the listener below matches on that value.
        getActionBar().addButton(Icon.Delete, Strings.get(this.context, "delete"), "clear");
        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry item, String value) {
                if ("clear".equals(value)) {
                    final ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setTitle(Strings.get(context, "areYouSure"));
                    dialog.setMessage(Strings.get(context, "allResCleared"));
                    dialog.setListener(new ConfirmDialog.ResultListener() {
                        @Override
                        public void onResult(ConfirmDialog dialog, ConfirmDialog.ButtonResult result) {
                            if (result == ConfirmDialog.ButtonResult.OK) {
                                store.clearResults(); // delete database entries
                                // The list is emptied directly instead of reloaded, since the rows
                                // of every type were just deleted; the spinner keeps its current
                                // title.
                                resultList.setAdapter(new ResultAdapter(context, new ArrayList<TestResult>()));
                            }
                        }
                    });
                    // The confirmation is laid over this screen's root layout.
                    dialog.showOver(getRootLayout());
                }
            }
        });
    }
}
