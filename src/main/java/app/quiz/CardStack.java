package app.quiz;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.training.TrainingItem;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;

/**
 * Falling-card quiz area: one card at a time slides down toward the answer holder, and unanswered
 * cards pile up there until the pile reaches the stack's height.
 */
class CardStack extends RelativeLayout {
    private final Context context;
    private final String langCode;
    private CardStackListener listener;
    private final LinearLayout answerHolder;
    private CardItem card;
    private boolean full = false;
    private float speed;

    public CardStack(Context context, String langCode) {
        super(context);

        this.context = context;
        this.langCode = langCode;

        LayoutParams answerHolderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Revealed cards collect at the bottom, so the pile grows upward.
        answerHolderParams.addRule(ALIGN_PARENT_BOTTOM);

        answerHolder = new LinearLayout(context);
        answerHolder.setOrientation(LinearLayout.VERTICAL);
        answerHolder.setBackgroundColor(ColorUtils.lighten(AppSettings.getThemeColor(), 0.1F));
        answerHolder.setLayoutParams(answerHolderParams);

        this.addView(answerHolder);

    }

    private Animation buildTravelAnimation() {
        int stackHeight = this.getMeasuredHeight();
        int answerHeight = answerHolder.getMeasuredHeight();

        // Before the first layout pass the measured height is 0, so the screen height minus 160dp
        // stands in.
        if (stackHeight == 0) {
            stackHeight = context.getResources().getDisplayMetrics().heightPixels - DisplayUtils.dpToPx(context, 160);
        }

        // When the pile is at least as tall as the stack, it is treated as 0 so the travel
        // distance does not go negative.
        answerHeight = answerHeight < stackHeight ? answerHeight : 0;
        int travelDistance = stackHeight - answerHeight;
        // The card starts one card height above the top, so the visible run is the distance minus
        // two card heights. If that is negative, 1 keeps the duration positive.
        float realTravelDistance = travelDistance - (CardItem.cardHeight * 2);

        if (realTravelDistance < 0) {
            realTravelDistance = 1;
        }

        TranslateAnimation animation = new TranslateAnimation(0, 0, -CardItem.cardHeight, travelDistance - (CardItem.cardHeight * 2));
        // Speed is in pixels per second. For example, 600px of travel at 120px/s gives a duration
        // of 5000ms.
        animation.setDuration((long) ((realTravelDistance / speed) * 1000));

        return animation;
    }

    private AnimationSet buildExitAnimation() {
        TranslateAnimation slideAnimation = new TranslateAnimation(0, 400, 0, 0);
        slideAnimation.setDuration(350);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(350);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slideAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The one-second delay leaves the green, revealed card visible before it slides away.
        animationSet.setStartOffset(1000);

        return animationSet;
    }

    public boolean isFull()
    {
        return full;
    }

    /**
     * This drops the current card and the revealed pile, then asks for a new round. The listener
     * may push a card straight away.
     */
    public void reset() {
        full = false;

        if(card != null && card.getParent() == this) {
            // The animation is taken off without clearAnimation, which would run its end handler
            // and file, replace or remove the card before it is dropped here.
            if(card.getAnimation() != null) {
                card.setAnimation(null);
            }

            this.removeView(card);
            card = null;
        }

        if(answerHolder.getChildCount() != 0) {
            answerHolder.removeAllViews();
        }

        if(listener != null) {
            listener.onNeedCards();
        }
    }

    public void confirmAnswer(String userAnswer) {
        if(card != null && card.getParent() == this) {
            // The pick is compared to the hidden right word. Matching is exact and case-sensitive.
            if (card.getRightText().equals(userAnswer)) {
                card.markCorrect();

                // The falling animation is taken off the card before it is cancelled: cancel runs
                // its end handler, which then sees another animation and does not also file the
                // card as wrong.
                Animation falling = card.getAnimation();
                if (falling != null) {
                    card.setAnimation(null);
                    falling.cancel();
                }

                AnimationSet exitAnimation = buildExitAnimation();
                exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The card is removed without being added to the pile, so correct cards
                        // never count toward full. clearAnimation would run this handler a second
                        // time (an AnimationSet reports its end before it marks itself ended).
                        card.setAnimation(null);
                        removeView(card);

                        if (listener != null && !full) {
                            listener.onNeedCards();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                card.setAnimation(exitAnimation);
                exitAnimation.start();

                if (listener != null) {
                    listener.onCorrect();
                }
            } else {
                // A wrong pick only speeds the fall to 200ms. The card still lands and is reported
                // through onIncorrect.
                if (card.getAnimation() != null) {
                    card.getAnimation().setDuration(200);
                }
            }
        }
    }

    public void setListener(CardStackListener listener) {
        this.listener = listener;
    }

    public void pushCard(TrainingItem item) {
        // Once full, no more cards are added. A null item is ignored.
        if(full || item == null) {
            return;
        }

        card = new CardItem(context);

        // The left word is always the one not in langCode's language, and the right word is the
        // expected answer.
        if(langCode.equals(item.getLangCode1())) {
            card.setLeftText(item.getWord2());
            card.setRightText(item.getWord1());
        } else {
            card.setLeftText(item.getWord1());
            card.setRightText(item.getWord2());
        }

        this.addView(card);
        Animation animation = buildTravelAnimation();

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This skips the handler if the card was reset, replaced, or given the exit
                // animation in the meantime.
                if(card == null || card.getAnimation() != animation) {
                    return;
                }

                card.clearAnimation();
                removeView(card);

                card.revealRight();
                // Index 0 puts the newest revealed card at the top of the pile.
                answerHolder.addView(card, 0);

                if(listener != null) {
                    listener.onIncorrect();
                }

                if(!full) {
                    // Heights are measured values read right after addView, so they may not yet
                    // include the card just added.
                    int stackHeight = getMeasuredHeight();
                    int answerHeight = answerHolder.getMeasuredHeight();

                    if (answerHeight >= stackHeight) {
                        full = true;

                        if(listener != null) {
                            listener.onFull();
                        }
                    }
                }

                // onFull is raised at most once per game. After it, no further cards are
                // requested.
                if(listener != null && !full) {
                    listener.onNeedCards();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        card.setAnimation(animation);
        animation.start();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    interface CardStackListener {
        /*
        Fires when user answer correctly
         */
        void onCorrect();

        /*
        Fires when a card reaches the bottom unanswered
         */
        void onIncorrect();

        /*
        Fires when the revealed cards fill the stack
         */
        void onFull();

        /*
        Fired when new cards are needed
         */
        void onNeedCards();
    }
}
