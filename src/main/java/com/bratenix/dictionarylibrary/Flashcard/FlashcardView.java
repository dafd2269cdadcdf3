/*
 * Draws a two-faced flashcard for one training item and animates flips between its faces and
 * slides between items. Front and back are stacked children; flip rotates the whole view around X
 * by 180 degrees and swaps face opacity at the halfway point through the itemAlpha property.
 * Gestures drive the card: a vertical fling flips it, a horizontal fling asks the listener for
 * another item, and a double tap speaks the visible side. showItem stores the item and slides it
 * out; bindItem then fills both faces and an example sentence and reports the item. During this,
 * loaded is false.
 */
package com.bratenix.dictionarylibrary.Flashcard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.view.GestureDetectorCompat;

import app.dictionary.AssetDictionary;
import app.dictionary.ItemDetails;
import app.dictionary.NumberedText;
import app.language.Language;
import app.language.Share;
import app.training.TrainingItem;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.ViewAnimations;

import java.util.Locale;

public class FlashcardView extends RelativeLayout {
    private final Context context;
    private final String langCode;
    private TrainingItem trainingItem;
    /**
     * Cleared while a flip animation runs, so a fling or setSide during a flip is ignored.
     */
    private boolean canFlip = true;
    /**
     * Starts true so the owner may request the first item at once. showItem clears it and bindItem
     * sets it again.
     */
    private boolean loaded = true;
    private final GestureDetectorCompat gestureDetector;

    /**
     * Flip duration in the animator's time units, set by the fling speed or by setSide before each
     * flip.
     */
    private int animationDuration = 800;

    private OnSideChangedListener sideChangedListener;
    private OnItemChangedListener itemChangedListener;
    private OnItemChangeRequestListener itemChangeRequestListener;

    private final RelativeLayout frontFace;
    private final RelativeLayout backFace;
    private final TextView frontText;
    private final TextView backText;
    private final TextView exampleText;

    public interface OnItemChangeRequestListener {
        void onItemChangeRequested(int direction);
    }

    public interface OnItemChangedListener {
        void onItemChanged(TrainingItem trainingItem);
    }

    public interface OnSideChangedListener {
        void onSideChanged(Side side);
    }

    /**
     * Position in the current entry's example ids. bindItem resets it, and each tap on the example
     * text advances it.
     */
    private int exampleIndex = 0;

    private Side side = Side.Front;

    public enum Side {Front, Back}

    public FlashcardView(Context context, String langCode) {
        super(context);

        setClickable(true);

        this.context = context;
        this.langCode = langCode;

        int size = DisplayUtils.dpToPx(context, 5);

        // The listener is a field initializer, which runs before this constructor body, so it is
        // already set when passed here.
        gestureDetector = new GestureDetectorCompat(context, gestureListener);

        RelativeLayout.LayoutParams faceLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Front part of the flash card

        frontFace = new RelativeLayout(context);
        GradientDrawable frontFaceDrawable = new GradientDrawable();
        frontFaceDrawable.setColor(AppSettings.getThemeColor());
        frontFaceDrawable.setCornerRadius(size * 2);
        frontFace.setBackground(frontFaceDrawable);
        frontFace.setLayoutParams(faceLayoutParams);

        // Back part (hidden at first) of the flash card

        backFace = new RelativeLayout(context);
        GradientDrawable backFaceDrawable = new GradientDrawable();
        backFaceDrawable.setColor(ColorUtils.lighten(AppSettings.getThemeColor(), -0.2f));
        backFaceDrawable.setCornerRadius(size * 2);
        backFace.setBackground(backFaceDrawable);
        backFace.setLayoutParams(faceLayoutParams);
        // Pre-rotated by 180 so its text reads correctly once the whole card has turned over. It
        // stays invisible until the first flip's alpha swap.
        backFace.setRotationX(180);
        backFace.setAlpha(0);

        // Front text of the flash card

        RelativeLayout.LayoutParams frontTextViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frontTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        frontTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        frontTextViewLayoutParams.setMargins(size * 4, size * 4, size * 4, size * 4);

        frontText = new TextView(context);
        frontText.setTextColor(Color.argb(255, 255, 255, 255));
        frontText.setTextSize(AppSettings.getFontSize() + 6);
        frontText.setLayoutParams(frontTextViewLayoutParams);

        frontFace.addView(frontText);

        // Front example text of the card

        RelativeLayout.LayoutParams frontExampleTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frontExampleTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        frontExampleTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        frontExampleTextLayoutParams.setMargins(size * 4, size * 4, size * 4, size * 4);

        exampleText = new TextView(context);
        exampleText.setTextColor(Color.argb(255, 240, 240, 240));
        exampleText.setTextSize(AppSettings.getFontSize() - 2);
        exampleText.setLayoutParams(frontExampleTextLayoutParams);

        frontFace.addView(exampleText);

        // Each tap shows the next example for the stored entry, wrapping around; with three ids,
        // index 2 advances to 3 and wraps to 0. The tag is set only by bindItem, so taps do
        // nothing before an entry with examples is found.
        exampleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exampleText.getTag() != null && exampleText.getTag() instanceof ItemDetails) {
                    ItemDetails itemDetails = (ItemDetails) exampleText.getTag();

                    exampleIndex++;

                    if (itemDetails.getIds() != null) {
                        if (exampleIndex >= itemDetails.getIds().length) exampleIndex = 0;

                        NumberedText rawText = AssetDictionary.loadEntryAt(FlashcardView.this.context,
                                itemDetails.getEntry().getLanguage().getCode(), itemDetails.getIds()[exampleIndex]);

                        if (rawText != null && trainingItem != null) {
                            // Bolds the front-side word, the same word bindItem used for the
                            // lookup.
                            exampleText.setText(highlightMatch(rawText.getText(), langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getWord2() : trainingItem.getWord1()));
                        }
                    }
                }
            }
        });

        // Back part text of the flash card

        RelativeLayout.LayoutParams backTextViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backTextViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backTextViewLayoutParams.setMargins(size * 4, size * 4, size * 4, size * 4);

        backText = new TextView(context);
        backText.setTextColor(Color.argb(255, 255, 255, 255));
        backText.setTextSize(AppSettings.getFontSize() + 6);
        backText.setLayoutParams(backTextViewLayoutParams);

        backFace.addView(backText);

        // Finish by adding front and back of the card into the view

        addView(frontFace);
        addView(backFace);

        // Add some elevation if it supported
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            // setElevation exists only from API 21, which this version check guards.
            setElevation(size * 2);
            setClipToPadding(false);
        }

        // Pass touches to the gesture detector without consuming them
        setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Returning false leaves the event to the clickable view's own handling, which
                // keeps the gesture stream flowing to the detector.
                return false;
            }
        });
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override public boolean onDown(MotionEvent e) { return false; }
        @Override public void onShowPress(MotionEvent e) { }
        @Override public boolean onSingleTapUp(MotionEvent e) { return false; }
        @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }
        @Override public void onLongPress(MotionEvent e) {}
        @Override public boolean onSingleTapConfirmed(MotionEvent e) { return false; }
        @Override public boolean onDoubleTapEvent(MotionEvent e) { return false; }
        @Override public boolean onContextClick(MotionEvent e) { return false; }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (trainingItem == null)
                return false;

            if (Share.isSupported(getSideLangCode())) {
                // The item and side are read at tap time, so the word spoken is the one now
                // visible.
                Share.speak(FlashcardView.this, getSideText(), new Locale(getSideLangCode()));
                return true;
            }

            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling velocities give the swipe direction; atan2(velocityY, velocityX) puts
            // up/down at about ±π/2 and left/right near 0 or ±π, using screen coordinates where
            // positive y points down.
            double angle = Math.atan2(velocityY, velocityX);
            // Faster vertical flings flip faster: a velocityY of 2000 gives 1000 - 400 = 600, and
            // 4000 gives 200, which is raised to the 250 floor.
            animationDuration = 1000 - (int) Math.abs(velocityY) / 5;

            if (animationDuration < 250) animationDuration = 250;
            if (animationDuration > 800) animationDuration = 800;

            // Angles between π/4 and 3π/4 are downward swipes; the rotation sign depends on the
            // current side, so the card turns the other way back.
            if (angle > Math.PI / 4 && angle < Math.PI / 4 + Math.PI / 2) {
                flip(side == Side.Front ? -2 : 2);
                return true;
            } else if (angle > Math.PI * -3 / 4 && angle < Math.PI * -3 / 4 + Math.PI / 2) {
                // An upward swipe (-3π/4 to -π/4) rotates opposite to a downward one.
                flip(side == Side.Front ? 2 : -2);
                return true;
            } else if (Math.abs(angle) > Math.PI * 3 / 4) {
                // A leftward swipe (angle near ±π) asks for the next item.
                requestItemChange(1);
                return true;
            } else if (angle > Math.PI / 4 * -1 && angle < Math.PI / 4) {
                // A rightward swipe asks for the previous item. Angles exactly on a ±π/4 or ±3π/4
                // boundary match no branch and return false.
                requestItemChange(-1);
                return true;
            }

            return false;
        }

    };

    /**
     * Direction 2 rotates by +180 degrees; any other value rotates by -180.
     */
    private void flip(int direction) {
        if (!canFlip) return;

        canFlip = false;

        // The side is toggled before the animation starts, so setItemAlpha fades in the new side
        // as the card passes edge-on.
        side = side == Side.Front ? Side.Back : Side.Front;

        AnimatorSet flip = createFlipAnimator(direction);

        flip.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                canFlip = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                canFlip = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });

        flip.start();

        // Listeners hear of the new side when the flip starts, not when it ends, so speech begins
        // during the turn.
        notifySideChanged();
    }

    private void requestItemChange(int direction) {
        if (itemChangeRequestListener != null)
            itemChangeRequestListener.onItemChangeRequested(direction);
    }

    /**
     * ObjectAnimator calls this through the "itemAlpha" property name, so it must keep that name
     * and stay public. At 0 the old face is fully shown; at 1 only the current side's face is
     * visible.
     */
    @SuppressWarnings("unused")
    @Keep
    public void setItemAlpha(float value) {
        if (side == Side.Front) {
            frontFace.setAlpha(value);
            backFace.setAlpha(1f - value);
        } else {
            backFace.setAlpha(value);
            frontFace.setAlpha(1f - value);
        }
    }

    private AnimatorSet createFlipAnimator(int direction) {
        // Rotation accumulates from the current value, so two flips in the same direction go 0 to
        // 180 to 360 rather than back to 0.
        float rotationTo = getRotationX() + (direction == 2 ? 180 : -180);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(this, "rotationX", getRotationX(), rotationTo);
        rotate.setDuration(animationDuration);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "itemAlpha", 0f, 1f);
        // Swaps faces in a short window centred on the rotation midpoint: with 800, it runs from
        // 390 to 410, around the 90-degree point where the card is edge-on.
        alpha.setStartDelay(animationDuration / 2 - 10);
        alpha.setDuration(20);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(rotate, alpha);

        return set;
    }

    /**
     * Lower-casing can change a string's length for some characters, so an index found in the
     * lowered text may not fit the original text; the range check guards that. Example: "The Cat
     * sat" with "cat" spans 4 to 7.
     */
    private SpannableString highlightMatch(String text, String word) {
        // Find the index of the word in the text, ignoring case
        int startIndex = text.toLowerCase().indexOf(word.toLowerCase());

        // Create a SpannableString from the text to apply formatting
        SpannableString spannableString = new SpannableString(text);

        // Check if the word was found and if it fits within the bounds of the text
        if (startIndex != -1 && (startIndex + word.length()) <= text.length()) {
            // Highlight the found word with a white text color and bold style
            spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 255, 255)),
                    startIndex, startIndex + word.length(), 0);

            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    startIndex, startIndex + word.length(), 0);
        }

        return spannableString;
    }

    private void notifySideChanged() {
        if (sideChangedListener != null)
            sideChangedListener.onSideChanged(side);
    }

    /**
     * Fills both faces and the example for trainingItem, then reports it to the listener. Runs
     * once per showItem, after the slide-out.
     */
    private void bindItem() {
        // Clean the current values
        exampleText.setText("");
        exampleText.setTag(null);
        exampleIndex = 0;

        // Flip card back to the front
        if (side == Side.Back) {
            // Snaps back to the front without animation while the card is off screen: rotation 0,
            // front opaque, back transparent.
            side = Side.Front;
            setRotationX(0);
            setItemAlpha(1);
        }

        if (trainingItem == null) {
            frontText.setText("");
            backText.setText("");
        } else {
            // We may need to add an article to the German word
            String article;

            // is there is a article we need to provide to user
            if ("de".equals(trainingItem.getLangCode1()) || "de".equals(trainingItem.getLangCode2())) {
                // German is the first language of the item
                if (("de".equals(trainingItem.getLangCode1()))) {
                    // Example: with langCode "en", word1 "Hund" (de) and word2 "dog" (en), the
                    // front shows the article plus "Hund" and the back shows "dog". The article is
                    // prepended exactly as returned; null adds nothing.
                    article = AssetDictionary.getArticle(context, trainingItem.getWord1());

                    if (!langCode.equals(trainingItem.getLangCode1())) {
                        frontText.setText((article != null ? article : "") + trainingItem.getWord1());
                        backText.setText(trainingItem.getWord2());
                    } else {
                        frontText.setText(trainingItem.getWord2());
                        backText.setText((article != null ? article : "") + trainingItem.getWord1());
                    }

                } else { // German is the second language of the item
                    article = AssetDictionary.getArticle(context, trainingItem.getWord2());

                    if (langCode.equals(trainingItem.getLangCode1())) {
                        frontText.setText((article != null ? article : "") + trainingItem.getWord2());
                        backText.setText(trainingItem.getWord1());
                    } else {
                        frontText.setText(trainingItem.getWord1());
                        backText.setText((article != null ? article : "") + trainingItem.getWord2());
                    }
                }
            } else {
                // Without German, the front shows the word that is not in langCode. When neither
                // code matches langCode, word1 is on the front.
                if (langCode.equals(trainingItem.getLangCode1())) {
                    frontText.setText(trainingItem.getWord2());
                    backText.setText(trainingItem.getWord1());
                } else {
                    frontText.setText(trainingItem.getWord1());
                    backText.setText(trainingItem.getWord2());
                }
            }

            // Looks up the front word, passing the front-side language first and the other
            // language second, to find example sentences.
            ItemDetails itemDetails =
                    AssetDictionary.lookupEntry(context, langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getWord2()
                                    : trainingItem.getWord1(),
                            langCode.equals(trainingItem.getLangCode1()) ? new Language(trainingItem.getLangCode2()) : new Language(trainingItem.getLangCode1()),
                            langCode.equals(trainingItem.getLangCode1()) ? new Language(trainingItem.getLangCode1()) : new Language(trainingItem.getLangCode2()));

            // The tag is set only when there is at least one example id, so the tap handler can
            // index into the ids.
            if (itemDetails != null && itemDetails.getIds() != null && itemDetails.getIds().length > 0) {
                exampleText.setTag(itemDetails);

                NumberedText rawText = AssetDictionary.loadEntryAt(context, itemDetails.getEntry().getLanguage().getCode(), itemDetails.getIds()[0]);

                if (rawText != null) {
                    exampleText.setText(highlightMatch(rawText.getText(), langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getWord2() : trainingItem.getWord1()));
                }
            }

            // Only a non-null item is reported; a null item leaves the faces blank and sends no
            // callback.
            if (itemChangedListener != null)
                itemChangedListener.onItemChanged(trainingItem);
        }

        // Re-enables navigation as soon as the item is bound, before the slide-in animation ends.
        loaded = true;
    }

    /**
     * Slides the old card out, then binds the new item and slides it back in from the same
     * direction. The cancel path also binds, so an interrupted slide-out still shows the new item.
     */
    private void transitionItem(int direction) {
        AnimatorSet set = ViewAnimations.slideOutWithFade(FlashcardView.this, direction);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // The end reported after a cancel is skipped, since the cancel has already bound it.
            boolean cancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                // Binding happens while the card is off screen, so the face reset and new text are
                // not seen changing.
                bindItem();
                ViewAnimations.slideInWithFade(FlashcardView.this, direction).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                bindItem();
                ViewAnimations.slideInWithFade(FlashcardView.this, direction).start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        set.start();
    }

    public Side getSide() {
        return side;
    }

    /**
     * Follows the same face assignment as bindItem: the front holds the language that is not
     * langCode1 when langCode matches langCode1, otherwise langCode1. Null until an item is set.
     */
    public String getSideLangCode() {
        if (trainingItem == null) return null;

        return side == Side.Front
                ? (langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getLangCode2() : trainingItem.getLangCode1())
                : (langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getLangCode1() : trainingItem.getLangCode2());
    }

    /**
     * Returns the bare word for the visible side, without any German article shown on the card.
     */
    public String getSideText() {
        if (trainingItem == null) return null;

        return side == Side.Front
                ? (langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getWord2() : trainingItem.getWord1())
                : (langCode.equals(trainingItem.getLangCode1()) ? trainingItem.getWord1() : trainingItem.getWord2());
    }

    public TrainingItem getTrainingItem() {
        return trainingItem;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setOnItemChangeRequestListener(OnItemChangeRequestListener listener) {
        this.itemChangeRequestListener = listener;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.itemChangedListener = listener;
    }

    public void setOnSideChangedListener(OnSideChangedListener listener) {
        this.sideChangedListener = listener;
    }

    public void setSide(Side side) {
        if (this.side != side) {
            // A fixed duration for flips made by code, replacing any value left by an earlier
            // fling.
            animationDuration = 600;

            flip(side == Side.Front ? 2 : -2);
        }
    }

    /**
     * The item is stored at once, so getTrainingItem returns the new item even during the
     * slide-out, while the faces still show the old one until bindItem runs.
     */
    public void showItem(TrainingItem trainingItem, int direction) {
        this.trainingItem = trainingItem;
        loaded = false;
        transitionItem(direction);
    }

}
