/*
 * Base for screens that build their own view tree. A root RelativeLayout holds a vertical column
 * (toolbar header, weighted body, optional banner slot), and an ActionBar attached to the root
 * sets the column's bottom margin through a height listener. The ad configuration, the enable
 * flag, the banner failure count and one interstitial are static, so they are shared by every
 * screen. The constructor loads a banner and an interstitial only when ad-free time is inactive,
 * the screen allows ads and adConfig is set. A global layout listener refreshes the action bar on
 * width changes and infers soft keyboard visibility, reporting each change to the registered
 * listener.
 */
package app.ads.panel;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.icon.CardButton;
import app.keypad.ActionBar;
import app.keypad.ValueListener;
import app.picker.Popup;
import app.task.AdUnits;
import app.util.AppSettings;
import app.util.DisplayUtils;
import app.util.Strings;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class BaseAdScreen {
	private final RelativeLayout rootLayout;
	private final LinearLayout contentLayout;
	private final RelativeLayout bodyLayout;
	private final ToolbarView header;
	protected final Context context;
	protected final Activity activity;
	private final ActionBar actionBar;
	private RelativeLayout adContainer;
	private boolean keyboardShown = false;
	private int lastWidth = 0;
	private KeyboardVisibilityListener keyboardListener;
	/**
	 * Must be assigned before a screen is constructed for that screen to get ads; AdFreePanel also
	 * reads the rewarded unit id from it.
	 */
	public static AdUnits adConfig;
	/**
	 * Gates showInterstitial for all screens, since setAdEnabled writes this static field.
	 */
	public static boolean adEnabled;

	/**
	 * Counts banner load failures across all screens for the life of the process; it is never
	 * reset here.
	 */
	private static int adFailCount;
	/**
	 * One interstitial shared by all screens; each screen constructed with ads starts a load that
	 * replaces it when it succeeds.
	 */
	private static InterstitialAd interstitialAd;

	/**
	 * adjustResize makes the window resize for the soft keyboard. withoutAd suppresses both the
	 * banner slot and the interstitial load for this screen.
	 */
	protected BaseAdScreen(Activity activity, boolean adjustResize, boolean withoutAd) {
		this.activity = activity;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setTransparentStatusBar();
		}

		context = activity.getApplicationContext();

		if (adjustResize && activity.getWindow() != null) {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		actionBar = new ActionBar(context);
		rootLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The bottom margin starts at the action bar's current height so the bar does not cover
		// the column; the height listener below keeps it in sync.
		lp.setMargins(0, 0, 0, actionBar.getCurrentHeight());

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(lp);
		rootLayout.addView(contentLayout);

		header = new ToolbarView(activity);
		contentLayout.addView(header);
		// Hides the keyboard before ToolbarView finishes the activity.
		header.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keyboardShown) {
					hideKeyboard();
				}
			}
		});

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weight 1 with MATCH_PARENT makes the body take the height left between the header and
		// the banner slot.
		lp2.weight = 1f;

		bodyLayout = new RelativeLayout(context);
		bodyLayout.setLayoutParams(lp2);
		contentLayout.addView(bodyLayout);

		if (!AppSettings.isAdFreeActive() && !withoutAd && adConfig != null) {
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The slot is the standard banner height plus 2dp; adContainer is non-null only when
			// this branch runs, and loadBannerAd relies on it.
			lp3.height = AdSize.BANNER.getHeightInPixels(context) + DisplayUtils.dpToPx(context, 2);
			adContainer = new RelativeLayout(context);
			adContainer.setLayoutParams(lp3);
			contentLayout.addView(adContainer);

			loadBannerAd();
			loadInterstitialAd();
		}

		actionBar.setHeightListener(new ValueListener() {
			@Override
			public void onValueChanged(int newValue) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
				lp.setMargins(0, 0, 0, newValue);
			}
		});

		actionBar.attachTo(rootLayout);

		if (rootLayout.getViewTreeObserver().isAlive()) {
			rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					rootLayout.getWindowVisibleDisplayFrame(r);

					// updateWidth runs once per distinct root width, for example after a rotation,
					// not on every layout pass.
					int width = rootLayout.getRootView().getWidth();
					if (lastWidth != width) {
						lastWidth = width;
						actionBar.updateWidth();
					}

					int screenHeight = rootLayout.getRootView().getHeight();
					// The keyboard height is the part of the root view below the visible frame.
					// Example: a 2000 px root with visible bottom 1200 gives 800 > 400, so the
					// keyboard counts as shown; visible bottom 1900 gives 100, so it does not.
					int keypadHeight = screenHeight - r.bottom;

					// the keyboard counts as shown when it covers more than 20% of the screen
					final double MIN_VISIBLE_RATE = 0.2;
					boolean currentlyShown = keypadHeight > screenHeight * MIN_VISIBLE_RATE;

					// The listener hears only transitions, not every layout pass.
					if (keyboardShown != currentlyShown) {
						keyboardShown = currentlyShown;

						if (keyboardListener != null) {
							keyboardListener.onKeyboardVisibilityChanged(keyboardShown);
						}
					}
				}
			});
		}
	}

	/**
	 * The status bar color takes effect only once the window draws system bar backgrounds, so the
	 * flag is added first.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setTransparentStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(AppSettings.getThemeColor());
		}
	}

	/**
	 * Requests focus first, then asks for the keyboard only if the activity has a focused view,
	 * using SHOW_IMPLICIT.
	 */
	protected void showKeyboard(TextView view) {
		if (!view.hasFocus()) {
			view.requestFocus();
		}

		if (activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	public void onPostCreate() {
	}

	protected boolean isKeyboardShown() {
		return keyboardShown;
	}

	public ActionBar getActionBar() {
		return actionBar;
	}

	public View getRootLayout() {
		return rootLayout;
	}

	public RelativeLayout getBodyLayout() {
		return bodyLayout;
	}

	protected RelativeLayout getHeaderContentLayout() {
		return header.getContentLayout();
	}

	protected RelativeLayout getHeaderRightLayout() {
		return header.getRightSpacer();
	}

	/**
	 * Hides the keyboard using the window token of whichever view currently has focus; nothing
	 * happens without a focused view.
	 */
	protected void hideKeyboard() {
		if (activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Shows the shared interstitial only when one is loaded and ads are enabled. The listener
	 * receives true on dismissal, on a show failure, or when nothing is shown, and false when the
	 * ad appears. Each callback clears the reference, so an ad is shown at most once; a
	 * replacement is loaded only when another screen with ads is constructed. The listener may be
	 * null.
	 */
	public static void showInterstitial(final Activity activity, final AdCloseListener listener) {
		if (interstitialAd != null && adEnabled) {
			interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
				@Override
				public void onAdDismissedFullScreenContent() {
					super.onAdDismissedFullScreenContent();
					interstitialAd = null;
					if (listener != null) listener.onResult(true);
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError errorCode) {
					super.onAdFailedToShowFullScreenContent(errorCode);
					interstitialAd = null;
					if (listener != null) listener.onResult(true);
				}

				@Override
				public void onAdShowedFullScreenContent() {
					super.onAdShowedFullScreenContent();
					interstitialAd = null;
					if (listener != null) listener.onResult(false);
				}
			});

			interstitialAd.show(activity);
		}
		else {
			if (listener != null) listener.onResult(true);
		}
	}

	/**
	 * When a banner fails to load, the slot is emptied. While the shared count is 0, 1 or 2, the
	 * count goes up and a button that opens the AdFreePanel popup over the body fills the slot.
	 * From the fourth failure on (count already 3), the slot is hidden instead.
	 */
	private void loadBannerAd() {
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);


		AdView adView = new AdView(context);
		adView.setAdUnitId(adConfig.getBannerId());
		adView.setAdSize(AdSize.BANNER);
		adView.setLayoutParams(lp2);
		adContainer.addView(adView);
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest request = builder.build();
		adView.loadAd(request);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				super.onAdFailedToLoad(adError);
				adContainer.removeAllViews();

				if (adFailCount > 2) {
					adContainer.setVisibility(View.GONE);
				}
				else {
					adFailCount++;

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					lp.addRule(RelativeLayout.CENTER_VERTICAL);
					lp.height = AdSize.BANNER.getHeightInPixels(context);
					CardButton message = new CardButton(context);
					message.setText(Strings.get(context, "preUpg"));
					message.setTextSize(17);
					message.setBackColor(Color.argb(255, 255, 165, 0));
					message.setFontColor(Color.argb(255, 10, 10, 10));
					message.setLayoutParams(lp);
					adContainer.addView(message);

					message.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Popup p = AdFreePanel.createContainer(activity);
							p.show(bodyLayout);
						}
					});
				}
			}
		});
	}

	/**
	 * Only success is handled, so after a failed load the shared field keeps whatever ad it held
	 * before, possibly null.
	 */
	private void loadInterstitialAd() {
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest request = builder.build();

		InterstitialAd.load(context, adConfig.getInterstitialId(), request, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				interstitialAd = ad;
			}
		});
	}

	public void setAdEnabled(boolean newValue) {
		adEnabled = newValue;
	}

	protected void setRootBackground(int backColor) {
		rootLayout.setBackgroundColor(backColor);
	}

	/**
	 * Holds a single listener; a new call replaces the previous one and null stops the reports.
	 */
	protected void setKeyboardListener(KeyboardVisibilityListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	public interface KeyboardVisibilityListener {
		void onKeyboardVisibilityChanged(boolean keyboardVisible);
	}

	/**
	 * adShown is true when the ad was dismissed, failed to show or was not shown at all, and false
	 * when the ad has just appeared.
	 */
	public interface AdCloseListener {
		void onResult(boolean adShown);
	}
}
