/*
 * Builds a collapsible list of menu rows: a RelativeLayout holding a ScrollView over a vertical
 * LinearLayout. The panel's height is its open or closed state: expand sizes it to at most four
 * rows and collapse sets it to 0. Both need the panel to have layout params first, from attachTo
 * or setPanelLayoutParams. findItemByTag, setItemsEnabled and setBaseColor walk the rows in order.
 */
package app.keypad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.util.ColorUtils;
import app.util.DisplayUtils;

class MenuPanel {
	
	private final RelativeLayout menuPanel;
	private final LinearLayout scrollLayout;
	private final ScrollView scrollView;
	/**
	 * The last state set by expand or collapse, which lets setExpanded skip repeated requests.
	 */
	private boolean menuExpanded = false;
	
	MenuPanel(Context context){	
		menuPanel = new RelativeLayout(context);
		menuPanel.setClickable(true);
		
		// FrameLayout params, because the list's parent is the ScrollView, which is a FrameLayout.
		FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);				
		scrollParams.setMargins(0,0,0,DisplayUtils.dpToPx(context,3));
		
		scrollLayout = new LinearLayout(context);	
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollLayout.setLayoutParams(scrollParams);
		
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
		layoutParams.setMargins(0,DisplayUtils.dpToPx(context,3),0,0);
		
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(layoutParams);
		scrollView.addView(scrollLayout);
		
		menuPanel.addView(scrollView);
	}
	
	/**
	 * Needs existing layout params; before the panel is attached or given params there are none to
	 * change.
	 */
	private void setPanelHeight(int height) {
		ViewGroup.LayoutParams layoutParams = menuPanel.getLayoutParams();
		layoutParams.height = height;
		menuPanel.setLayoutParams(layoutParams);	
	}
	
	void addItem(MenuItem item) { scrollLayout.addView(item);	}
	
	public void attachTo(ViewGroup parent) {
		// Adds the panel only while it has no parent, so calling twice does not add it twice and a
		// panel already placed elsewhere is left there.
		if (menuPanel.getParent()==null) parent.addView(menuPanel);
	}
	
	public MenuEntry findItemByTag(String tag) {
		for (int i=0;i<scrollLayout.getChildCount();i++) {
			// Every row needs a non-null tag, because getTag().equals runs on each row until the
			// first match.
			if (scrollLayout.getChildAt(i).getTag().equals(tag)) {
				return(MenuEntry)scrollLayout.getChildAt(i);
			}
		}
		return null;
	}
	
	public void setPanelLayoutParams(ViewGroup.LayoutParams params){
		menuPanel.setLayoutParams(params);
	}
	
	public void setItemsEnabled(boolean enabled) {
		for (int i=0;i<scrollLayout.getChildCount();i++) {
			scrollLayout.getChildAt(i).setEnabled(enabled);
		}
	}
	
	public void expand() {	
		// With no rows nothing changes, and menuExpanded keeps its old value.
		if (scrollLayout.getChildCount()==0) return;
		scrollView.scrollTo(0,0); //reset position to top
		
	    // Row height in px is the first item's margins plus 42dp; with no margins four rows are
	    // 168dp, plus 6dp gives 174dp.
	    int height = (((LinearLayout.LayoutParams)scrollLayout.getChildAt(0)
	           .getLayoutParams()).bottomMargin+DisplayUtils.dpToPx(menuPanel.getContext(),42)+
	       ((LinearLayout.LayoutParams)scrollLayout.getChildAt(0).
	    		   getLayoutParams()).topMargin);

	    int newHeight;
	 
	    // show at most four items, the rest is reached by scrolling
	    if (scrollLayout.getChildCount()>4) newHeight= height*4;
	    else newHeight= height*scrollLayout.getChildCount();

	    // The extra 6dp equals the ScrollView's 3dp top margin plus the row list's 3dp bottom
	    // margin; two rows without margins give 84dp + 6dp = 90dp.
	    setPanelHeight(newHeight+DisplayUtils.dpToPx(menuPanel.getContext(),6));
		menuExpanded = true;
	}

	/**
	 * Runs unconditionally; the height 0 is what hides the rows.
	 */
	public void collapse() {
		setPanelHeight(0);
		menuExpanded= false;
	}
	
	public void setExpanded(boolean expanded) {
		if (this.menuExpanded==expanded) return;
		// Asking to expand an empty panel does nothing, so it stays collapsed.
		if (expanded && this.scrollLayout.getChildCount()>0) expand();
		else if (!expanded) collapse();
	}
	
	/**
	 * Only rows added before this call get the inverted pressed color; each row must implement
	 * MenuEntry for the cast.
	 */
	public void setBaseColor(int col) { 
		menuPanel.setBackgroundColor(ColorUtils.shiftBrightness(col,-0.01f));
		for (int i=0;i<scrollLayout.getChildCount();i++) {
			MenuEntry m = (MenuEntry)scrollLayout.getChildAt(i);
			m.setPressedBackground(ColorUtils.invert(col));
		}
	}
	
}
