/*
 * A horizontal progress bar for a whole-number percentage. It has a full-size back bar, a front
 * bar drawn over it whose width is that share of the view's width, and a centred label such as
 * 35%. setPercent clamps its input to 0 to 100 and calls updateBars. onSizeChanged resizes both
 * bars when the view's size changes, so the front bar keeps its proportion. Colours come from the
 * app settings and can be replaced through the setters.
 */
package app.widget2;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.widget.GradientView;

public class PercentBar extends RelativeLayout
{
    private final GradientView backBar, frontBar;
    private final TextView percentText;

    private int percent;


    public PercentBar(Context context)
    {
        super(context);

        // 5 dp in pixels, used as the bars' corner radius.
        final int roundSize = DisplayUtils.dpToPx(context, 5);


        // Create back bar
        LayoutParams backParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        backBar = new GradientView(context);
        backBar.setLayoutParams(backParams);

        // The back bar's base is the font colour with its brightness shifted by -0.3. Each bar's
        // gradient runs from its base lightened by 0.1 to its base lightened by -0.1.
        final int backColor = ColorUtils.shiftBrightness(AppSettings.getFontColor(), -0.3f);
        backBar.setColors(new int[] {ColorUtils.lighten(backColor, 0.1f),
                ColorUtils.lighten(backColor, -0.1f)});

        backBar.setCornerRadii(roundSize, roundSize, roundSize, roundSize);


        // Create front bar
        LayoutParams frontParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Starts at zero width, so nothing is filled until a percent and a size are known.
        frontParams.width = 0;

        frontBar = new GradientView(context);
        frontBar.setLayoutParams(frontParams);

        frontBar.setColors(new int[] {ColorUtils.lighten(AppSettings.getFontColor(), 0.1f),
                ColorUtils.lighten(AppSettings.getFontColor(), -0.1f)});

        // Two of the four radii are zero here, unlike the back bar's four equal radii.
        frontBar.setCornerRadii(roundSize, 0, 0, roundSize);


        // Create text
        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);

        percentText = new TextView(context);
        // The label is drawn in the app background colour.
        percentText.setTextColor(AppSettings.getBackColor());
        percentText.setTextSize(12);
        percentText.setLayoutParams(textParams);


        // Add views
        addView(backBar);
        addView(frontBar);
        addView(percentText);
    }


    private void updateBars()
    {
        // Float division keeps the share exact before truncating: a width of 200 px at 35 gives 70
        // px. Before the first layout getWidth() is 0, so the width stays 0 until onSizeChanged
        // recomputes it.
        frontBar.getLayoutParams().width = (int)(getWidth() * percent / 100.0f);
        percentText.setText(percent + "%");
    }


    public int getPercent()
    {
        return percent;
    }


    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        backBar.getLayoutParams().width = width;
        backBar.getLayoutParams().height = height;

        frontBar.getLayoutParams().height = height;
        // Same formula as updateBars, but using the new width passed in rather than getWidth().
        frontBar.getLayoutParams().width = (int)(width * percent / 100.0f);

        // The children were measured before this size was known, so they are laid out again.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                frontBar.requestLayout();
            }
        });
    }


    public void setBackColor(int color)
    {
        backBar.setColors(new int[] {ColorUtils.lighten(color, 0.1f),
                ColorUtils.lighten(color, -0.1f)});
    }

    public void setFrontColor(int color)
    {
        frontBar.setColors(new int[] {ColorUtils.lighten(color, 0.1f),
                ColorUtils.lighten(color, -0.1f)});
    }

    public void setPercent(int percent)
    {
        // Out-of-range input is clamped and always redraws; for example -5 gives 0. An in-range
        // value equal to the current one returns without redrawing.
        if(percent < 0) {
            this.percent = 0;
        }
        else if(percent > 100) {
            this.percent = 100;
        }
        else if(percent != this.percent) {
            this.percent = percent;
        }
        else {
            return;
        }

        updateBars();
    }

    public void setTextColor(int color)
    {
        percentText.setTextColor(color);
    }

    public void setTextSize(float size)
    {
        percentText.setTextSize(size);
    }
}
