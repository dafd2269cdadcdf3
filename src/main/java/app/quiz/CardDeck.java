/*
 * Builds one quiz round from a falling card and three answer options, and keeps the count of
 * rounds, right answers and wrong answers. A CardStack fills the space above a 50 dp AnswerRow. A
 * choice made in the row is passed to cardStack.confirmAnswer. The stack's events update the
 * counters and are passed on through CardDeckListener. Each time the stack asks for cards, three
 * random items are fetched, their words become the options, and one of them is pushed as the card.
 */
package app.quiz;

import android.content.Context;
import android.widget.RelativeLayout;

import app.training.TrainingDatabase;
import app.training.TrainingItem;
import app.training.WordListManager;
import app.util.AppSettings;
import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Random;

class CardDeck extends RelativeLayout {
    private final CardStack cardStack;
    private final AnswerRow answerRow;
    private CardDeckListener listener;
    private final Context context;
    private final String langCode;
    private int roundCount;
    private int correctCount;
    private int wrongCount;
    private final TrainingDatabase dataSource;
    private final Random random;

    public CardDeck(Context context, String langCode) {
        super(context);

        this.context = context;
        this.langCode = langCode;
        this.dataSource = TrainingDatabase.getInstance(context);
        this.random = new Random();

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The bottom margin equals the answer row's height, so the stack ends just above the row.
        params.setMargins(0, 0, 0, DisplayUtils.dpToPx(context, 50));

        cardStack = new CardStack(context, langCode);
        cardStack.setLayoutParams(params);

        this.addView(cardStack);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.height = DisplayUtils.dpToPx(context, 50);

        answerRow = new AnswerRow(context);
        answerRow.setLayoutParams(params);

        this.addView(answerRow);

        cardStack.setListener(new CardStack.CardStackListener() {
            @Override
            public void onCorrect() {
                // There is no disableButtons call here, because the row already disabled itself
                // when the user made a choice.
                correctCount++;

                if(listener != null) {
                    listener.onScored(true);
                }
            }

            @Override
            public void onIncorrect() {
                // When a card falls unanswered, nothing was selected, so the row has to be
                // disabled from here.
                answerRow.disableButtons();

                wrongCount++;

                if(listener != null) {
                    listener.onScored(false);
                }
            }

            @Override
            public void onFull() {
                answerRow.disableButtons();

                if(listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onNeedCards() {
                // Asks for three items from the selected word list at the user's level, which is
                // exactly the number loadRound requires.
                loadRound(dataSource.getRandomItemsToAsk(3, WordListManager.getInstance().getSelectedList().getId(), false, AppSettings.getUserLevel()));
            }
        });

        answerRow.setListener(new AnswerRow.AnswerListener() {
            @Override
            public void onSelected(String text) {
                cardStack.confirmAnswer(text);
            }
        });
    }

    private void loadRound(ArrayList<TrainingItem> items) {
        // Once the stack is full, no card is pushed and the answer row stays disabled.
        if(cardStack.isFull()) {
            answerRow.disableButtons();
            return;
        }

        // At least three items are needed because the options and the pushed card all read indices
        // 0 to 2.
        if(items.size() < 3) {
            throw new IndexOutOfBoundsException("Items count must be over three");
        }

        roundCount++;
        // The speed grows by 1 dp per round. For example, level 2 in round 4 gives 40 + 10 + 4 =
        // 54 dp, converted by dpToPx. CardStack uses this value as distance per second when it
        // sets the length of the fall.
        cardStack.setSpeed(DisplayUtils.dpToPx(context, (40 + (AppSettings.getUserLevel() * 5) + roundCount)));

        String[] options = new String[3];

        for(int i = 0; i < 3; i++) {
            // Options use the langCode-language word, which is the same side CardStack compares
            // against.
            if(langCode.equals(items.get(i).getLangCode1())) {
                options[i] = items.get(i).getWord1();
            } else {
                options[i] = items.get(i).getWord2();
            }
        }

        answerRow.setOptions(options);
        // nextInt(3) returns an index from 0 to 2, so the card's expected answer is always one of
        // the three options.
        cardStack.pushCard(items.get(random.nextInt(3)));
    }

    public int getCorrectCount () {
        return correctCount;
    }

    public int getRoundCount () {
        return roundCount;
    }

    public int getWrongCount () {
        return wrongCount;
    }

    public void reset() {
        // The counters are cleared before cardStack.reset, whose onNeedCards counts the first
        // round as 1.
        roundCount = 0;
        correctCount = 0;
        wrongCount = 0;

        // This speed leaves out the round term. cardStack.reset calls onNeedCards, which reaches
        // loadRound, and loadRound sets the speed again with roundCount at 1.
        cardStack.setSpeed(DisplayUtils.dpToPx(context, (40 + (AppSettings.getUserLevel() * 5))));
        cardStack.reset();
    }

    public void setListener(CardDeckListener listener) {
        this.listener = listener;
    }

    interface CardDeckListener {
        void onScored(boolean correctAnswer);
        void onComplete();
    }
}
