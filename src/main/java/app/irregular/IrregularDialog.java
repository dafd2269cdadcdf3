/*
 * Screen that lists irregular verbs with a search bar in its header. It hides the soft keyboard,
 * places an IrregularListView in the body and loads the verbs from the cached asset list. Every
 * query change from the search bar is sent to the list's filter. It also registers the static
 * VerbCard action listener, so touches on any verb card speak the word or copy it.
 */
package app.irregular;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.Locale;

import app.language.Share;
import app.ui.scoring.SearchBar;
import app.icon.Icon;
import app.picker.SlideBanner;
import app.util.AppSettings;
import app.util.ColorUtils;
import app.util.Strings;
import app.ads.panel.BaseAdScreen;

public class IrregularDialog extends BaseAdScreen
{
  private final IrregularListView verbList;

  public IrregularDialog(final Activity activity)
  {
    super(activity, false, false);
    // set default background color
    setRootBackground(ColorUtils.lighten(AppSettings.getBackColor(), -0.05f));

    // activity
    if(activity.getWindow() != null)
      activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    // LIST
    RelativeLayout.LayoutParams listParams=new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    verbList = new IrregularListView(context);
    verbList.setLayoutParams(listParams);
    getBodyLayout().addView(verbList);

    // ad
    getActionBar().setVisibility(View.GONE);

    // load list from assets
    verbList.setVerbs(IrregularVerb.loadAll(context));

    // share verb
    VerbCard.setOnIrregularVerbViewAction(new VerbCard.OnVerbActionListener()
    {
      @Override public void onAction(String word, int type)
      {
        // This listener is static on VerbCard and replaces any earlier one. A short press speaks
        // the word with an English locale; a long press copies it and shows a banner on the root
        // layout.
        if(type == VerbCard.OnVerbActionListener.SHORT_PRESS)
          Share.speak(word, new Locale("en"));
        else
        {
          ClipboardManager clipboard;
          clipboard=(ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
          ClipData clip=ClipData.newPlainText("",word);
          if(clipboard != null)
          {
            clipboard.setPrimaryClip(clip);
            SlideBanner.showWithIcon(getRootLayout(), Strings.get(context, "copiedTo") + " : " + word, Icon.Copy);
          }
        }
      }
    });

    // SEARCHBAR
    SearchBar searchView;
    searchView = new SearchBar(context);
    searchView.setBackDismissible(false);
    searchView.setCallback(new SearchBar.QueryListener()
    {
      @Override public void onQueryChanged(SearchBar searchBar, String query)
      {
        verbList.filterVerbs(query);
      }
    });
    getHeaderContentLayout().addView(searchView.getContainer());
  }
}
