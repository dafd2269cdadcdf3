/*
 * Horizontal row that pairs a dimmed label with a form value. The value takes the shared VerbCard
 * touch listener so it can be spoken or copied.
 */
package app.irregular;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppSettings;
import app.util.DisplayUtils;

/**
 * Class to inflate verbs rows
 */
public class VerbRow extends LinearLayout
{
  /**
   * The first row creates these layout params and every later row shares them, so their pixel
   * margins come from the first context's density.
   */
  private static LinearLayout.LayoutParams rowParams;
  private static LinearLayout.LayoutParams labelParams;
  private static LinearLayout.LayoutParams valueParams;

  public VerbRow(Context context, String label, String value)
  {
    this(context, label, value, AppSettings.getFontColor());
  }

  public VerbRow(Context context, String label, String value, int color)
  {
    super(context);
    // A weight sum of 3.3 splits the width between the label at weight 1.3 and the value at weight
    // 2, about 39 and 61 percent, since both widths are 0.
    setWeightSum(3.3f);
    setOrientation(LinearLayout.HORIZONTAL);
    int dp5 = DisplayUtils.dpToPx(context, 5f);
    if(rowParams == null)
    {
      rowParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      rowParams.gravity = Gravity.LEFT;
      rowParams.setMargins(dp5 * 3, dp5, 0, 0);
    }
    setLayoutParams(rowParams);
    if(labelParams == null)
    {
      labelParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      labelParams.gravity = Gravity.CENTER_VERTICAL;
      labelParams.width = 0;
      labelParams.setMargins(0, 0, 0, 0);
      labelParams.weight = 1.3f;
    }
    if(valueParams == null)
    {
      valueParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      valueParams.gravity = Gravity.CENTER_VERTICAL;
      valueParams.width = 0;
      valueParams.setMargins(dp5, 0, 0, 0);
      valueParams.weight = 2f;
    }
    TextView tvLabel = new TextView(context);
    tvLabel.setText(label);
    // The label is 5 smaller than the app font size and 70 percent opaque; the value is 1 larger.
    tvLabel.setTextSize(AppSettings.getFontSize()-5);
    tvLabel.setTextColor(color);
    tvLabel.setAlpha(0.7f);
    tvLabel.setLayoutParams(labelParams);

    TextView tvValue = new TextView(context);
    tvValue.setLayoutParams(valueParams);
    tvValue.setTextSize(AppSettings.getFontSize()+1);
    tvValue.setTextColor(color);
    tvValue.setText(value);
    tvValue.setClickable(true);
    tvValue.setOnTouchListener(VerbCard.touchListener);

    addView(tvLabel);
    addView(tvValue);
  }
}
