/*
 * Popup that shows one history entry as two stacked cards: the source sentence above, and the
 * translation with optional phonetics below. Each card has a speak button and a copy button along
 * its bottom edge. The constructor builds the whole view tree once, and setResult swaps in an
 * entry and refreshes the three text views. The shared click listener reads that entry at click
 * time, so the buttons act on the latest one. Each button's tag string selects its action, and
 * container2 is the anchor view for speech and for the copy banner.
 */
package app.history;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.language.Share;
import app.dictionary.AssetDictionary;
import app.translation.HistoryItem;
import app.icon.CircleButton;
import app.icon.Icon;
import app.picker.Popup;
import app.picker.SlideBanner;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.Strings;

class TranslationPanel extends Popup
{
  private final TextView sourceText;
  private final TextView targetText;
  private final TextView phoneticText;
  private final CircleButton fromSoundButton;
  private final CircleButton fromCopyButton;
  private final CircleButton toSoundButton;
  private final CircleButton toCopyButton;
  /**
   * Current entry; while it is null, clicks are ignored and the texts stay empty.
   */
  private HistoryItem result;
  private final Activity activity;
  /**
   * Outer vertical layout that holds both cards; it is also passed to Share.speak and SlideBanner
   * as the view they attach to.
   */
  private final LinearLayout container2;
  private final Context appContext;

  /**
   * One listener serves all four buttons, and the tag set on each button in the constructor picks
   * the case. A tag renamed in one place must be renamed in the other; a tag matching no case does
   * nothing.
   */
  private final View.OnClickListener clickListener = new View.OnClickListener()
  {
    @Override public void onClick(View view)
    {
      if(view.getTag() == null || result == null)
        return;
      String tag = view.getTag().toString();
      switch(tag)
      {
        case "toListen":
          // Speaks the translated sentence with the target language's locale; the source case
          // below mirrors this with the source locale.
          if(result.getToSentence() != null)
            Share.speak(container2, result.getToSentence(), result.getToLanguage().getLocale());
          break;
        case "fromListen":
          if(result.getFromSentence() != null)
            Share.speak(container2, result.getFromSentence(), result.getFromLanguage().getLocale());
          break;
        case "fromCopy":
          if(result.getFromSentence() != null)
          {
            ClipboardManager clipboard;
            clipboard=(ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // Both copy cases use the clip label "translation". The clip and the banner are
            // applied only when a clipboard service was returned; otherwise nothing happens.
            ClipData clip=ClipData.newPlainText("translation",result.getFromSentence());
            if(clipboard != null)
            {
              clipboard.setPrimaryClip(clip);
              SlideBanner.showWithIcon(container2, Strings.get(appContext, "copiedTo") + " : " + result.getFromSentence(), Icon.Copy);
            }
          }
          break;
        case "toCopy":
          if(result.getToSentence() != null)
          {
            ClipboardManager clipboard;
            clipboard=(ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip=ClipData.newPlainText("translation",result.getToSentence());
            if(clipboard != null)
            {
              clipboard.setPrimaryClip(clip);
              SlideBanner.showWithIcon(container2, Strings.get(appContext, "copiedTo") + " : " + result.getToSentence(), Icon.Copy);
            }
          }
          break;
      }
    }
  };
  TranslationPanel(Activity activity)
  {
    super(activity.getApplicationContext());
    appContext = activity.getApplicationContext();
    this.activity = activity;
    // The panel background is derived from the back color through ColorUtils.lighten, so it
    // differs from the first card, which uses the plain back color.
    setBackgroundColor(ColorUtils.lighten(AppSettings.getBackColor(), -0.1f));

    // basic params
    int dp5 = DisplayUtils.dpToPx(appContext, 5f);
    int dp42 = DisplayUtils.dpToPx(appContext, 42f);
    RelativeLayout.LayoutParams matchParent =new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    // container for cards
    container2 = new LinearLayout(appContext);
    container2.setOrientation(LinearLayout.VERTICAL);
    // A weight sum of 2, with each card at weight 1 and height 0, splits the vertical space left
    // after margins into two equal halves.
    container2.setWeightSum(2f);
    container2.setLayoutParams(matchParent);

    // params for first card
    LinearLayout.LayoutParams cardParam;
    cardParam = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // The first card has 10dp margins on every side.
    cardParam.setMargins(dp5*2, dp5*2, dp5*2, dp5*2);
    cardParam.weight = 1f;
    cardParam.height = 0;

    // first card
    RelativeLayout card01 = new RelativeLayout(appContext);
    card01.setLayoutParams(cardParam);
    GradientDrawable gradientDrawable;
    gradientDrawable = new GradientDrawable();
    gradientDrawable.setCornerRadius(dp5);
    gradientDrawable.setColor(AppSettings.getBackColor());
    card01.setBackground(gradientDrawable);
    container2.addView(card01);
    // setElevation exists from API 21, the level above KITKAT_WATCH, so older devices get flat
    // cards.
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
      card01.setElevation(dp5);

    // second card params
    cardParam = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // A top margin of 0 keeps the gap between the cards at 10dp, the first card's bottom margin,
    // instead of 20dp.
    cardParam.setMargins(dp5*2, 0, dp5*2, dp5*2);
    cardParam.weight = 1f;
    cardParam.height = 0;

    // second card
    RelativeLayout card02= new RelativeLayout(appContext);
    card02.setLayoutParams(cardParam);
    gradientDrawable = new GradientDrawable();
    gradientDrawable.setCornerRadius(dp5);
    // The second card uses the theme color, so its text and buttons below take the back color to
    // contrast with it.
    gradientDrawable.setColor(AppSettings.getThemeColor());
    card02.setBackground(gradientDrawable);
    container2.addView(card02);
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
      card02.setElevation(dp5);

    // scroll view for the FromText
    RelativeLayout.LayoutParams scrollParams =new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    ScrollView from =new ScrollView(appContext);
    from.setLayoutParams(scrollParams);
    // Fill viewport stretches the source content to the card's full height even when the text is
    // short.
    from.setFillViewport(true);
    card01.addView(from);

    // scroll view for the ToText
    ScrollView to =new ScrollView(appContext);
    to.setLayoutParams(scrollParams);
    card02.addView(to);

    // from text
    RelativeLayout.LayoutParams textParams=new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // The 42dp bottom margin leaves room for the button row aligned to the card's bottom. The
    // right margin is 20dp, against 10dp on the left.
    textParams.setMargins(dp5*2,dp5,dp5*4,dp42);
    textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    sourceText = new TextView(appContext);
    sourceText.setLayoutParams(textParams);
    sourceText.setTextColor(AppSettings.getFontColor());
    sourceText.setTextSize(AppSettings.getFontSize());
    sourceText.setBackgroundColor(Color.TRANSPARENT);
    sourceText.setGravity(Gravity.TOP);
    RelativeLayout relFrom =new RelativeLayout(appContext);
    // FrameLayout params are used because the parent is a ScrollView, which is a FrameLayout.
    relFrom.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    relFrom.addView(sourceText);
    from.addView(relFrom);

    // to text
    LinearLayout toLayout =new LinearLayout(appContext);
    toLayout.setOrientation(LinearLayout.VERTICAL);
    toLayout.setLayoutParams(new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    to.addView(toLayout);
    LinearLayout.LayoutParams textParams2=new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams2.setMargins(dp5*2,dp5,dp5*2, 0);
    targetText = new TextView(appContext);
    targetText.setLayoutParams(textParams2);
    targetText.setTextSize(AppSettings.getFontSize());
    targetText.setTextColor(AppSettings.getBackColor());
    targetText.setBackgroundColor(Color.TRANSPARENT);
    toLayout.addView(targetText);

    // to text phonetic
    LinearLayout.LayoutParams textParams3=new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The 47dp bottom margin equals a 42dp button plus the 5dp bottom margin of each button, so
    // the last line can scroll above the buttons.
    textParams3.setMargins(dp5*2,dp5,dp5*2, dp42 + dp5);
    phoneticText = new TextView(activity);
    phoneticText.setLayoutParams(textParams3);
    // Phonetics use a font 2 smaller than the translation and the back color at alpha 175 of 255.
    // Only this view has selectable text.
    phoneticText.setTextSize(AppSettings.getFontSize() - 2);
    phoneticText.setTextColor(ColorUtils.withAlpha(175, AppSettings.getBackColor()));
    phoneticText.setBackgroundColor(Color.TRANSPARENT);
    phoneticText.setTextIsSelectable(true);
    toLayout.addView(phoneticText);

    // params for from buttons
    LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // One params object is shared by all four buttons: 10dp on each side and 5dp below.
    btnParams.setMargins(dp5*2, 0, dp5*2, dp5);
    fromSoundButton = new CircleButton(appContext);
    fromSoundButton.setSymbol(Icon.Sound);
    fromSoundButton.setSize(dp42);
    fromSoundButton.setLayoutParams(btnParams);
    fromSoundButton.setBackColor(AppSettings.getThemeColor());
    fromSoundButton.setFontColor(AppSettings.getBackColor());
    fromSoundButton.setTag("fromListen");
    fromSoundButton.setOnClickListener(clickListener);
    fromCopyButton = new CircleButton(appContext);
    fromCopyButton.setSymbol(Icon.Copy);
    fromCopyButton.setSize(dp42);
    fromCopyButton.setLayoutParams(btnParams);
    fromCopyButton.setBackColor(AppSettings.getThemeColor());
    fromCopyButton.setFontColor(AppSettings.getBackColor());
    fromCopyButton.setTag("fromCopy");
    fromCopyButton.setOnClickListener(clickListener);
    RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The button row sits at the bottom center of the card, and relParams is reused for the second
    // card's row.
    relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    LinearLayout lin = new LinearLayout(appContext);
    lin.setLayoutParams(relParams);
    lin.addView(fromSoundButton);
    lin.addView(fromCopyButton);
    card01.addView(lin);

    // to buttons
    toSoundButton = new CircleButton(appContext);
    toSoundButton.setSymbol(Icon.Sound);
    toSoundButton.setSize(dp42);
    toSoundButton.setLayoutParams(btnParams);
    // These colors are swapped relative to the source buttons so they contrast with the
    // theme-colored second card.
    toSoundButton.setBackColor(AppSettings.getBackColor());
    toSoundButton.setFontColor(AppSettings.getThemeColor());
    toSoundButton.setTag("toListen");
    toSoundButton.setOnClickListener(clickListener);
    toCopyButton = new CircleButton(appContext);
    toCopyButton.setSymbol(Icon.Copy);
    toCopyButton.setSize(dp42);
    toCopyButton.setLayoutParams(btnParams);
    toCopyButton.setBackColor(AppSettings.getBackColor());
    toCopyButton.setFontColor(AppSettings.getThemeColor());
    toCopyButton.setTag("toCopy");
    toCopyButton.setOnClickListener(clickListener);
    lin = new LinearLayout(appContext);
    lin.setLayoutParams(relParams);
    lin.addView(toSoundButton);
    lin.addView(toCopyButton);
    card02.addView(lin);

    // add elevation on buttons
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
    {
      toCopyButton.setElevation(dp5);
      fromCopyButton.setElevation(dp5);
      fromSoundButton.setElevation(dp5);
      toSoundButton.setElevation(dp5);
    }

    getContainer().addView(container2);
    ensureCancelButton();
  }

  /**
   * Clearing first means that a null entry, or an entry with no translated sentence, leaves all
   * three views empty. The source sentence is shown only when a translation exists.
   */
  private void refreshTexts()
  {
    sourceText.setText("");
    targetText.setText("");
    phoneticText.setText("");

    if(result != null && result.getToSentence() != null)
    {
      sourceText.setText(result.getFromSentence());
      targetText.setText(result.getToSentence());
      // Phonetics are looked up only when the target is English or German; a null lookup leaves
      // the phonetic line empty.
      if("en".equals(result.getToLanguage().getCode()) ||
         "de".equals(result.getToLanguage().getCode()))
      {
        String phonetics;
        phonetics = AssetDictionary.getPhonetics(appContext, result.getToSentence(), result.getToLanguage().getCode());
        if(phonetics != null)
          phoneticText.setText(phonetics);
      }
    }
  }

  public void setResult(HistoryItem result)
  {
    // The entry is stored before refreshing, because refreshTexts and the click listener both read
    // this field.
    this.result = result;
    refreshTexts();
  }
}
