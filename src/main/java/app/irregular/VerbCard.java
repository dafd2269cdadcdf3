/*
 * Card showing one irregular verb: its infinitive as a title, four labeled form rows and its
 * translation. The infinitive and each form value share one static touch listener. That listener
 * times the press and reports the touched text to a single static action listener, set by the
 * screen that hosts the cards. Both statics are shared by every card.
 */
package app.irregular;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.menu.BaseCard;
import app.util.AppSettings;

/**
 * Custom card showing an irregular verb and its forms
 */
public class VerbCard extends BaseCard
{
  /**
   * Time of the last ACTION_DOWN on any card, shared by all cards.
   */
  private static long lastTouchTime;
  private static OnVerbActionListener actionListener;

  public VerbCard(Context context, IrregularVerb verb)
  {
    super(context, false, 1);
    LinearLayout.LayoutParams textParams;

    // ************************************************************************
    // ********************* INFINITIVE *****************************************
    // ********************* TITLE **********************************************
    // ************************************************************************
    textParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.gravity=Gravity.LEFT;
    textParams.setMargins(margin*2, margin*1, 0, 0);
    TextView infinitive = new TextView(context);
    infinitive.setLayoutParams(textParams);
    infinitive.setTextSize(AppSettings.getFontSize());
    infinitive.setTextColor(AppSettings.getFontColor());
    infinitive.setText(verb.getInfinitive());
    infinitive.setClickable(true);
    // The title takes the shared touch listener so it can be spoken or copied like the form
    // values; the translation line has none.
    infinitive.setOnTouchListener(touchListener);

    // ************************************************************************
    // ********************* TRANSLATION ****************************************
    // ********************* TITLE **********************************************
    // ************************************************************************
    textParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.gravity=Gravity.LEFT;
    textParams.setMargins(margin*2, margin, margin, margin);
    TextView translation = new TextView(context);
    translation.setLayoutParams(textParams);
    translation.setTextSize(AppSettings.getFontSize()-2);
    translation.setTextColor(AppSettings.getFontColor());
    translation.setText(verb.getTranslation());

    container.addView(infinitive);
    container.addView(new VerbRow(context, "Past Simple : ", verb.getPastSimple()));
    container.addView(new VerbRow(context, "Past Participle : ", verb.getPastParticiple()));
    container.addView(new VerbRow(context, "3rd Person Singular : ", verb.getThirdPerson()));
    container.addView(new VerbRow(context, "Present Participle : ", verb.getPresentParticiple()));
    container.addView(translation);
  }

  static final View.OnTouchListener touchListener = new View.OnTouchListener()
  {
    @Override public boolean onTouch(View view, MotionEvent motionEvent)
    {
      // Worked case: a down at 5000 ms and an up at 5400 give a 400 ms gap, which is a short
      // press. A later event at 6200 gives a 1200 ms gap, which is a long press. A gap of exactly
      // 1000 ms fires neither.
      if(view instanceof TextView)
      {
        // short click is < 1 s, long click is > 1s
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
          lastTouchTime = System.currentTimeMillis();
        else if(motionEvent.getAction() == MotionEvent.ACTION_UP &&
           System.currentTimeMillis() - lastTouchTime < 1000 &&
           System.currentTimeMillis() - lastTouchTime > 0)
        {
          if(actionListener != null)
            actionListener.onAction(((TextView)view).getText().toString(), OnVerbActionListener.SHORT_PRESS);
        }
        else if(System.currentTimeMillis() - lastTouchTime > 1000)
        {
          // Pushes the stored time far ahead, so later events in the same gesture give a negative
          // gap and fire nothing until the next ACTION_DOWN. This makes a long press fire only
          // once.
          lastTouchTime += 100 * 1000 * 1000;
          if(actionListener != null)
            actionListener.onAction(((TextView)view).getText().toString(), OnVerbActionListener.LONG_PRESS);
        }
      }
      // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
      return false;
    }
  };

  public static void setOnIrregularVerbViewAction(OnVerbActionListener actionListener)
  {
    // Replaces any earlier listener; with none set, touches are timed but reported nowhere.
    VerbCard.actionListener = actionListener;
  }

  public interface  OnVerbActionListener
  {
    static final int SHORT_PRESS = 0;
    static final int LONG_PRESS = 1;
    void onAction(String word, int type);
  }
}
