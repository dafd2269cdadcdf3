package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.icon.Icon;
import app.icon.IconButton;
import app.util.AppSettings;
import app.util.DisplayUtils;

/**
 * Short-lived message strip in the theme colour that slides up at the bottom of a view and is
 * removed after a while. It goes into the view itself when that is a RelativeLayout, otherwise
 * into the outermost RelativeLayout holding it; with neither it is not shown.
 */
public class SlideBanner {
    /**
     * How long a banner stays by default, in milliseconds.
     */
    private static final int defaultDuration = 2500;

    public static void showMessage(View view, String message) {
        showWithIcon(view, message, null, defaultDuration);
    }

    public static void showWithIcon(View view, String message, Icon icon) {
        showWithIcon(view, message, icon, defaultDuration);
    }

    /**
     * A null icon shows the message alone.
     */
    public static void showWithIcon(View view, String message, Icon icon, int ms) {
        final RelativeLayout host = Popup.findHost(view);
        if (host == null) {
            return;
        }
        Context context = view.getContext();
        int padding = DisplayUtils.dpToPx(context, 10);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the strip to the bottom edge of the host, whatever else the host holds.
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The icon font also holds the letters, so glyph and message share one view.
        final TextView banner = new TextView(context);
        banner.setTypeface(IconButton.getIconTypeface(context));
        banner.setText(icon == null ? message : icon.glyph + "  " + message);
        banner.setTextColor(Color.WHITE);
        banner.setTextSize(17);
        banner.setBackgroundColor(AppSettings.getThemeColor());
        banner.setPadding(padding * 2, padding, padding * 2, padding);
        banner.setLayoutParams(rl);
        // The padding is reused as elevation so the strip draws over lower siblings and casts a
        // shadow.
        banner.setElevation(padding);
        host.addView(banner);

        // Starts one own height below its place (Y from 1 to 0, relative to itself), so it rises
        // into view from the bottom edge.
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slide.setDuration(250);
        banner.startAnimation(slide);

        // Posted on the main looper because removeView must run on the UI thread. A ms under 250
        // removes the strip before the slide ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                host.removeView(banner);
            }
        }, ms);
    }
}
