/*
 * Shows a flashcard session for the selected word list and lets the user move through cards, flip
 * them, hear them spoken and mark them memorized. The constructor builds a square FlashcardView
 * and a five-button action bar, then calls navigateBy(1) to load the first card. navigateBy keeps
 * a history of shown item ids, replaying old cards or drawing new ones from TrainingDatabase. The
 * view's callbacks update the action bar, and speakSideText speaks the visible side whenever a
 * card or side changes and the side's language is supported.
 */
package com.bratenix.dictionarylibrary.Flashcard;

import android.app.Activity;
import android.widget.RelativeLayout;

import app.icon.Icon;
import app.keypad.ItemListener;
import app.keypad.MenuEntry;
import app.ads.panel.BaseAdScreen;
import app.picker.SlideBanner;
import app.util.AppSettings;
import app.util.Strings;
import app.language.Language;
import app.language.Share;
import app.training.TrainingDatabase;
import app.training.TrainingItem;
import app.training.WordListManager;

import java.util.ArrayList;
import java.util.Locale;

public class FlashcardDialog extends BaseAdScreen {
    private final FlashcardView flashcardView;
    private final TrainingDatabase repository;
    /**
     * Ids of the items in the order they were first shown. currentIndex points into this list, and
     * back navigation replays from it.
     */
    private final ArrayList<Integer> shownIds;

    /**
     * Starts at -1 so that the first navigateBy(1) lands on index 0.
     */
    private int currentIndex = -1;

    public FlashcardDialog(Activity activity, Language language) {
        super(activity, false, false);

        repository = TrainingDatabase.getInstance(context);

        shownIds = new ArrayList<>();

        RelativeLayout.LayoutParams flashCardViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        flashCardViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        flashCardViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Makes the card square with each side at 75% of the smaller screen dimension, so it fits
        // in either orientation; for example, a 1080x1920 screen gives 810 px.
        flashCardViewLayoutParams.height = flashCardViewLayoutParams.width = (int) (Math.min(
                context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) * 0.75f);

        flashcardView = new FlashcardView(context, language.getCode());
        flashcardView.setLayoutParams(flashCardViewLayoutParams);
        flashcardView.setOnItemChangeRequestListener(new FlashcardView.OnItemChangeRequestListener() {
            @Override
            public void onItemChangeRequested(int direction) {
                navigateBy(direction);
            }
        });

        flashcardView.setOnSideChangedListener(new FlashcardView.OnSideChangedListener() {
            @Override
            public void onSideChanged(FlashcardView.Side side) {
                // Flips can happen before any item is bound; the side language code is null in
                // that case.
                if (flashcardView.getTrainingItem() == null) return;

                // The side language changes with each flip, so the listen button is re-checked for
                // the side now showing.
                getActionBar().findItem("listen").setEnabled(Share.isSupported(flashcardView.getSideLangCode()));

                if (Share.isSupported(flashcardView.getSideLangCode()))
                    speakSideText();
            }
        });

        flashcardView.setOnItemChangedListener(new FlashcardView.OnItemChangedListener() {
            @Override
            public void onItemChanged(TrainingItem trainingItem) {
                if (trainingItem == null) return;

                getActionBar().findItem("memorized").setEnabled(true);
                // This runs from bindItem at the end of the slide-out animation, after navigateBy
                // has already moved currentIndex, so it reflects the card being shown.
                getActionBar().findItem("previous").setEnabled(FlashcardDialog.this.currentIndex > 0);
                getActionBar().findItem("listen").setEnabled(Share.isSupported(flashcardView.getSideLangCode()));
                getActionBar().findItem("memorized").setSymbol(trainingItem.isMemorized() ? Icon.Heart : Icon.HeartLine);

                if (Share.isSupported(flashcardView.getSideLangCode()))
                    speakSideText();
            }
        });

        getBodyLayout().addView(flashcardView);

        getActionBar().setColumnCount(5);
        getActionBar().addButton(Icon.Previous, Strings.get(context, "previous"), "previous");
        getActionBar().addButton(Icon.HeartLine, Strings.get(context, "memorized"), "memorized");
        getActionBar().addButton(Icon.Sort, Strings.get(context, "changeSide"), "changeSide");
        getActionBar().addButton(Icon.Sound, Strings.get(context, "listen"), "listen");
        getActionBar().addButton(Icon.Next, Strings.get(context, "next"), "next");

        // These three buttons need a bound item and stay disabled until onItemChanged enables
        // them.
        getActionBar().findItem("previous").setEnabled(false);
        getActionBar().findItem("listen").setEnabled(false);
        getActionBar().findItem("memorized").setEnabled(false);

        getActionBar().setListener(new ItemListener() {
            @Override
            public void onItemSelected(MenuEntry menuEntry, String key) {
                if ("next".equals(key)) {
                    navigateBy(1);
                } else if ("previous".equals(key)) {
                    navigateBy(-1);
                } else if ("listen".equals(key)) {
                    speakSideText();
                } else if ("memorized".equals(key)) {
                    if (flashcardView.getTrainingItem() == null) return;

                    // memorized is stored as a 0/1 flag; it is toggled on the shared item, written
                    // back through the repository, and then the heart icon is redrawn to match.
                    flashcardView.getTrainingItem().setMemorized(flashcardView.getTrainingItem().isMemorized() ? 0 : 1);
                    repository.updateItem(flashcardView.getTrainingItem());
                    getActionBar().findItem("memorized").setSymbol(
                            flashcardView.getTrainingItem().isMemorized() ? Icon.Heart : Icon.HeartLine);
                } else if ("changeSide".equals(key)) {
                    // setSide animates only when the side differs, so asking for the opposite side
                    // always flips the card.
                    flashcardView.setSide(flashcardView.getSide() == FlashcardView.Side.Front
                            ? FlashcardView.Side.Back : FlashcardView.Side.Front);
                }
            }
        });

        // With currentIndex at -1 and an empty history, this increments to 0 and draws the first
        // card from the repository.
        navigateBy(1);
    }

    /**
     * Moves by direction (+1 next, -1 previous) through the history, fetching a new item when past
     * its end. Requests are dropped while the view is mid-transition.
     */
    private void navigateBy(int direction) {
        if (!flashcardView.isLoaded()) return;

        currentIndex += direction;

        // The history is capped at 100 entries: stepping past index 99 wraps to 0 and replays the
        // first card instead of drawing a new one.
        if (currentIndex > 99)
            currentIndex = 0;

        if (currentIndex >= shownIds.size()) {
            // Prefers an item chosen for the selected list and the user's level; the loop below
            // falls back to any random item.
            TrainingItem trainingItemToAsk = repository.getRandomItemToAsk(
                    WordListManager.getInstance().getSelectedList().getId(), false, AppSettings.getUserLevel());

            int attempts = 0;

            // Retries at most five times while the item is missing or already shown. An item that
            // is still a repeat after that is added and shown anyway.
            while ((trainingItemToAsk == null || shownIds.contains(trainingItemToAsk.getId())) && attempts < 5) {
                trainingItemToAsk = repository.queryRandomItem();
                attempts++;
            }

            // If no item is found, currentIndex goes back to the card on screen and no card is
            // shown.
            if (trainingItemToAsk != null) {
                shownIds.add(trainingItemToAsk.getId());
                flashcardView.showItem(trainingItemToAsk, direction);
            }
            // Pins the index to the last history entry, whether or not a card was added.
            currentIndex = shownIds.size() - 1;
        } else {
            // Stepping back from index 0 gives -1, which is clamped so the first card is shown
            // again with a slide animation.
            if (currentIndex < 0)
                currentIndex = 0;
            else if (currentIndex >= shownIds.size())
                currentIndex = shownIds.size() - 1;

            flashcardView.showItem(repository.getItemById(shownIds.get(currentIndex)), direction);
        }
    }

    /**
     * Speaks the visible side's word in that side's language. Unlike the automatic calls, the
     * listen button reaches here without a support check.
     */
    private void speakSideText() {
        if (flashcardView.getTrainingItem() == null)
            return;

        Locale locale = new Locale(flashcardView.getSideLangCode());
        Share.TtsStatus status = Share.speak(flashcardView.getSideText(), locale);

        // A missing TTS engine opens its install flow. Missing or unsupported language data is
        // reported with a banner on the dialog instead.
        if (status == Share.TtsStatus.NOT_INSTALL)
            Share.install(context, Share.getInstallData(locale));
        else if (status == Share.TtsStatus.LANG_MISSING_DATA)
            SlideBanner.showWithIcon(getRootLayout(), "MISSING DATA - Please install the language data or connect to the internet. Language: " + locale.getDisplayName(),
                    Icon.Exclamation, 3000);
        else if (status == Share.TtsStatus.LANG_NOT_SUPPORTED)
            SlideBanner.showMessage(getRootLayout(), "LANGUAGE NOT SUPPORTED - TTS engine is not supported " + locale.getDisplayName() + " language.");


    }
}
