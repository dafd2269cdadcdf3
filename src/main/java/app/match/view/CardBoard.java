/*
 * Lays out a grid of FlipCardViews for a matching game, two per TrainingItem. Each card holds one
 * word as its text and the other word as its couple. setCards rebuilds the board and inserts each
 * card at a random position. Each card's checked-change handler looks for two checked cards and
 * compares them. A match disables both cards and reports true to the score listener; a miss
 * reports false. When every card is disabled, the completion listener fires.
 */
package app.match.view;

import android.content.Context;
import android.content.res.Configuration;

import app.ads.panel.WeightedGrid;
import app.training.TrainingItem;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Random;

class CardBoard extends WeightedGrid {
    /**
     * Listener notified with the result of each pair check
     */
    private ScoreListener screenListener;
    /**
     * Listener that notifies when the user completes the question group
     */
    private CompletionListener completionListener;

    private ArrayList<TrainingItem> cards;
    /**
     * The context the cards are created with
     */
    private final Context boardContext;
    /**
     * Handler that is called when a card is checked and unchecked.
     * A closure is expected to be invoked from each
     * {@link FlipCardView} object.
     */
    private final FlipCardView.CheckedChangeListener flipListener = new FlipCardView.CheckedChangeListener() {
        @Override
        public void onCheckedChanged(FlipCardView card, boolean value) {
            // This runs on every change, including the unchecks made in checkPair. After the first
            // card is unchecked, only one stays checked, so the pair check does not run again.
            ArrayList<FlipCardView> checked = getCheckedCards();
            if (checked.size() == 2) {
                checkPair(checked.get(0), checked.get(1));
            }
        }
    };

    public CardBoard(Context ctx) {
        super(ctx);
        boardContext = ctx;
        // Both orientations give 32 cells, room for 16 pairs.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRowCount(4);
            setColumnCount(8);
        } else {
            setRowCount(8);
            setColumnCount(4);
        }
    }

    /**
     * Event handler for when a pair was matched
     */
    private void notifyIfComplete() {
        int pos = 0;
        int max = getViewCount();
        boolean completed = true;
        // Stops at the first enabled card. The round is complete only when every card on the board
        // is disabled.
        while (completed && pos < max) {
            completed = !getViewAt(pos).isEnabled();
            pos++;
        }
        if (completed && completionListener != null) {
            completionListener.onComplete();
        }
    }

    /**
     * Event handler for matched pair check
     */
    private void checkPair(FlipCardView a, FlipCardView b) {
        // Both cards are unchecked before the comparison, so the next tap always starts a new
        // pair, whatever the result.
        a.setChecked(false);
        b.setChecked(false);

        // The couples are set both ways at build time, so the check gives the same answer
        // whichever card was checked first. Any card whose text equals b's couple counts as a
        // match.
        if (a.getText().equals(b.getCouple())) {
            a.setEnabled(false);
            b.setEnabled(false);
            if (screenListener != null) {
                screenListener.onMatchResult(true);
            }
            notifyIfComplete();
        } else if (screenListener != null) {
            screenListener.onMatchResult(false);
        }
    }

    /**
     * Returns the collection of cards that have the "checked" property assigned
     *
     * @return the checked cards
     */
    private ArrayList<FlipCardView> getCheckedCards() {
        ArrayList<FlipCardView> checked = new ArrayList<FlipCardView>();
        for (int i = 0; i < getViewCount(); i++) {
            if (((FlipCardView) getViewAt(i)).isChecked())
                checked.add(((FlipCardView) getViewAt(i)));
            // No more than two cards are collected, because checkPair only looks at the first two.
            if (checked.size() == 2) break;
        }
        return checked;
    }

    private void buildBoard() {
        // The old cards are removed even when the new list is empty.
        clear();
        if (cards == null || cards.size() == 0)
            return;

        Random r = new Random();
        int padding = DisplayUtils.dpToPx(boardContext, 1f);
        FlipCardView a;
        FlipCardView b;
        for (TrainingItem w : cards) {
            a = new FlipCardView(boardContext);
            a.setText(w.getWord1());
            a.setCouple(w.getWord2());
            b = new FlipCardView(boardContext);
            b.setText(w.getWord2());
            b.setCouple(w.getWord1());
            a.setOnCheckedChangedListener(flipListener);
            b.setOnCheckedChangedListener(flipListener);
            // The index is drawn from 0 to the current count, inclusive, which shuffles the cards
            // as they are added. For example, the first card goes at 0 and the second at 0 or 1.
            this.addViewWrapped(a, r.nextInt(getViewCount() + 1), padding);
            this.addViewWrapped(b, r.nextInt(getViewCount() + 1), padding);
        }
    }

    public void setCards(ArrayList<TrainingItem> items) {
        cards = items;
        buildBoard();
    }

    public ArrayList<TrainingItem> getCards() {
        return cards;
    }

    public void setScreenListener(ScoreListener handler) {
        screenListener = handler;
    }

    public void setCompletionListener(CompletionListener handler) {
        completionListener = handler;
    }

    public interface ScoreListener {
        void onMatchResult(boolean result);
    }

    public interface CompletionListener {
        void onComplete();
    }

}
