/*
 * Provides touch-feedback and slide helpers for views. The on-touch methods are meant to be called
 * from a touch listener with each event. They apply an effect on down or move, undo it on up or
 * cancel, and ignore other actions, leaving it to the caller whether the event is consumed. The
 * slide methods build 250 ms animator sets that the caller must start. animateTranslationX starts
 * its own animation.
 */
package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public class ViewAnimations {

    public static void fadeOnTouch(View view, MotionEvent event, float alpha) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            view.setAlpha(alpha);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1f);
        }
    }

    /**
     * Starts two measured widths away on the side given by pageDirection (1 from the right, -1
     * from the left), then moves to rest while fading in. On an unmeasured view the width is 0, so
     * only the fade shows.
     */
    public static AnimatorSet slideInWithFade(View view, int pageDirection) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                pageDirection * view.getMeasuredWidth() * 2, 0f);
        animator.setDuration(250);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeAnimator.setDuration(250);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, fadeAnimator);
        return animatorSet;
    }

    /**
     * Moves the opposite way from slideInWithFade for the same direction: with 1 the view leaves
     * to the left, matching a view entering from the right.
     */
    public static AnimatorSet slideOutWithFade(View view, int pageDirection) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                0f, -pageDirection * view.getMeasuredWidth() * 2);
        animator.setDuration(250);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeAnimator.setDuration(250);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator, fadeAnimator);
        return animatorSet;
    }

    /**
     * While pressed, the view tilts toward the touch point and shrinks to 93%. An unmeasured view
     * is left untouched.
     */
    public static void tiltOnTouch(View view, MotionEvent event) {
        float height = view.getMeasuredHeight();
        float width = view.getMeasuredWidth();
        if (height == 0 || Double.isNaN(height) || width == 0 || Double.isNaN(width)) {
            return;
        }
        float scale = 0.93f;

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            // A touch half a width from center gives 11.25 degrees; w=200 and x=150 give 5.625.
            // Touches outside the view would go past that and are clamped. rotX is positive when
            // the touch is above center.
            float rotY = (x - width / 2) * 22.5f / width;
            float rotX = (height / 2 - y) * 22.5f / height;
            if (Math.abs(rotX) > 11.25f) {
                rotX = rotX < 0 ? -11.25f : 11.25f;
            }
            if (Math.abs(rotY) > 11.25f) {
                rotY = rotY < 0 ? -11.25f : 11.25f;
            }
            view.setRotationX(rotX);
            view.setRotationY(rotY);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setRotationX(0);
            view.setRotationY(0);
            scale = 1f;
        } else {
            // Any other action returns here, before the scale is changed.
            return;
        }

        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static void scaleOnTouch(View view, MotionEvent event, float scaleX, float scaleY) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }

    /**
     * Starts at once; duration and delay are in milliseconds.
     */
    public static void animateTranslationX(View view, float fromX, float toX, int duration,
                                           int delay) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", fromX, toX);
        translationX.setDuration(duration);
        translationX.setStartDelay(delay);
        translationX.start();
    }
}
