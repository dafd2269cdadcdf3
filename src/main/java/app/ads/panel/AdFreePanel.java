/*
 * Builds a vertical panel with two ways to add ad-free time: watching a rewarded video, or
 * launching a purchase through BillingManager. The constructor lays out a title, a message, the
 * video button with its spinner, an optional remaining-time line, a divider, and the purchase
 * button with its own spinner. A click on the video button loads a rewarded ad using the unit id
 * from BaseAdScreen.adConfig, shows it as soon as it loads, and turns the earned reward into
 * milliseconds passed to AppSettings.addNoAdsTime. createContainer wraps a new panel in a rounded
 * card inside a Popup that has a cancel button.
 */
package app.ads.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.icon.CardButton;
import app.picker.ConfirmDialog;
import app.picker.Popup;
import app.task.TimeSpan;
import app.util.AppSettings;
import app.util.BillingManager;
import app.util.ColorUtils;
import app.util.DisplayUtils;
import app.util.Strings;
import app.widget.LineSegment;
import app.widget.LineView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdFreePanel extends LinearLayout {
	private final Context context;
	private final Activity activity;
	private final int padding;
	/**
	 * Holds the loaded ad from onAdLoaded until one of the full-screen callbacks clears it, so a
	 * reference lives only while an ad is pending or on screen.
	 */
	private RewardedAd rewardedAd;


	/**
	 * Views are built on the application context, but the activity is kept because loading and
	 * showing rewarded ads and launching billing take an Activity.
	 */
	public AdFreePanel(Activity activity) {
		super(activity.getApplicationContext());

		this.activity = activity;
		context = activity.getApplicationContext();
		padding = DisplayUtils.dpToPx(context, 10);

		setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Created here but added after the video button, so it sits below it; it stays hidden
		// until a load starts.
		final ProgressBar progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		progress.setVisibility(GONE);
		progress.setLayoutParams(lp);

		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(padding / 2, padding, 0, padding / 2);
		TextView txt = new TextView(context);
		txt.setTextSize(21);
		txt.setText(Strings.get(context, "preUpgMessa"));
		txt.setTextColor(AppSettings.getThemeColor());
		txt.setLayoutParams(lp);
		addView(txt);

		addView(createMessageView(Strings.get(context, "watchAds")));

		final CardButton watchAd = new CardButton(context);
		watchAd.setText(Strings.get(context, "showVideoAd"));
		watchAd.setTextSize(26);
		// Evaluated once at construction: the button is enabled only if more than 600,000 ms (10
		// minutes) have passed since AppSettings.getLastAddingAdsTime(). For example, 9 minutes
		// after the last grant it stays disabled until a new panel is built.
		watchAd.setEnabled(System.currentTimeMillis() - AppSettings.getLastAddingAdsTime() > 10 * 60 * 1000);
		watchAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner shows and the button is disabled during the asynchronous load, which
				// keeps repeated clicks from starting more loads.
				progress.setVisibility(VISIBLE);
				watchAd.setEnabled(false);

				AdRequest.Builder builder = new AdRequest.Builder();
				AdRequest request = builder.build();

				RewardedAd.load(activity, BaseAdScreen.adConfig.getRewardedId(), request, new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						rewardedAd = null;
						progress.setVisibility(GONE);
						Toast.makeText(context, Strings.get(context, "rewardFail"), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onAdLoaded(RewardedAd ad) {
						rewardedAd = ad;
						// The callback is attached before show(), so dismissal, a show failure and
						// a successful show each clear the reference.
						rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdDismissedFullScreenContent() {
								rewardedAd = null;
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								Toast.makeText(context, Strings.get(context, "rewardFail"), Toast.LENGTH_LONG).show();
								rewardedAd = null;
							}

							@Override
							public void onAdShowedFullScreenContent() {
								rewardedAd = null;
							}
						});

						if (rewardedAd != null) {
							progress.setVisibility(GONE);
							// The spinner is hidden just before the ad covers the screen; the
							// listener below runs only when the user earns the reward.
							rewardedAd.show(activity, new OnUserEarnedRewardListener() {
								@Override
								public void onUserEarnedReward(RewardItem rewardItem) {
									int amount = rewardItem.getAmount();
									String rewardType = rewardItem.getType();
									// unknown reward types grant 12 hours
									long milli = 12 * 60 * 60 * 1000;
									// Example: type "Day" with amount 2 gives 2 × 86,400,000 =
									// 172,800,000 ms, and type "Hour" with amount 3 gives
									// 10,800,000 ms. Any other type keeps 43,200,000 ms whatever
									// the amount.
									if ("Day".equals(rewardType)) {
										milli = amount * 24 * 60 * 60 * 1000;
									} else if ("Hour".equals(rewardType)) {
										milli = amount * 60 * 60 * 1000;
									}
									AppSettings.addNoAdsTime(milli);

									// The dialog is anchored to this panel, so it appears over the
									// popup that holds it.
									ConfirmDialog.show(AdFreePanel.this, Strings.get(context, "congratu"), Strings.get(context, "rewardedMessa"));
								}
							});
						}
						else {
							Toast.makeText(context, "The rewarded ad wasn't ready yet. Please try later.", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		addView(watchAd);

		addView(progress);

		// The stored no-ads value is treated as an absolute end time. The line appears only while
		// that time is still in the future, and TimeSpan.format receives the positive difference
		// in milliseconds.
		long remain = AppSettings.getNoAdsTime() - System.currentTimeMillis();
		if (remain > 0) {
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			llp.setMargins(0, padding / 2, 0, padding / 2);
			llp.gravity = Gravity.CENTER_HORIZONTAL;
			txt = new TextView(context);
			txt.setTextSize(16);
			txt.setText(Strings.get(context, "adFreeTime") + TimeSpan.format(remain));
			// A fixed color, not taken from the theme like the other texts.
			txt.setTextColor(Color.argb(255, 15, 190, 35));
			txt.setLayoutParams(llp);
			addView(txt);
		}

		addView(getLineView());

		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A separate spinner for the purchase flow; it is added last, below the purchase button.
		final ProgressBar progress2 = new ProgressBar(context);
		progress2.setIndeterminate(true);
		progress2.setVisibility(GONE);
		progress2.setLayoutParams(lp);

		addView(createMessageView(Strings.get(context, "or")));

		lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, padding);
		CardButton purchase = new CardButton(context);
		purchase.setText(Strings.get(context, "purchase"));
		purchase.setTextSize(26);
		purchase.setLayoutParams(lp);
		purchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled and the spinner shown on click; the result callback only
				// hides the spinner, whatever the response code.
				purchase.setEnabled(false);
				progress2.setVisibility(VISIBLE);

				BillingManager billingManager = BillingManager.getInstance(activity);
				billingManager.launchPurchase(activity, new BillingManager.ResultCallback() {
					@Override
					public void onResult(int responseCode) {
						progress2.setVisibility(GONE);
					}
				});
			}
		});
		addView(purchase);

		addView(progress2);
	}

	/**
	 * Builds the card at 5dp margin units: the outer card has 10dp side margins, 5dp top and
	 * bottom, 5dp rounded corners, and is centered vertically. The panel inside gets 10dp side
	 * insets. The result is returned as a Popup for the caller to show; BaseAdScreen shows it over
	 * its body layout.
	 */
	public static Popup createContainer(Activity activity) {
		Context context = activity.getApplicationContext();
		int margin = DisplayUtils.dpToPx(context, 5);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(margin * 2, margin, margin * 2, margin);

		RelativeLayout main = new RelativeLayout(context);
		main.setLayoutParams(lp);

		GradientDrawable gd = new GradientDrawable();
		gd.setColor(AppSettings.getBackColor());
		gd.setCornerRadius(margin);
		main.setBackground(gd);

		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin * 2, 0, margin * 2, 0);

		LinearLayout panel = new AdFreePanel(activity);
		panel.setLayoutParams(lp);
		main.addView(panel);

		ContainerDialog d = new ContainerDialog(activity.getApplicationContext());
		d.addContent(main);

		return d;
	}

	/**
	 * Secondary text style shared by the message lines: 18sp, 80% opacity, the settings font
	 * color, and the same margins as the title.
	 */
	private TextView createMessageView(String text) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(padding / 2, padding, 0, padding / 2);
		TextView txt = new TextView(context);
		txt.setTextSize(18);
		txt.setAlpha(0.8f);
		txt.setText(text);
		txt.setTextColor(AppSettings.getFontColor());
		txt.setLayoutParams(lp);
		return txt;
	}

	/**
	 * The divider width is the screen width in pixels minus four paddings (40dp). For example,
	 * 1080 px at density 3 gives padding 30 px, so 1080 − 120 = 960 px. The segment runs
	 * horizontally from 0 to that width. The vertical margins are 5 raw pixels, not dp.
	 */
	private LineView getLineView() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.height = DisplayUtils.dpToPx(context, 3);
		int w = context.getResources().getDisplayMetrics().widthPixels - padding * 4;
		lp.width = w;
		lp.setMargins(0, 5, 0, 5);

		LineView line = new LineView(context);
		line.setColor(ColorUtils.withAlpha(150, AppSettings.getFontColor()));
		line.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
		line.setCoordinate(new LineSegment(0, 0, w, 0));
		line.setLayoutParams(lp);
		return line;
	}

	/**
	 * A Popup that always carries a cancel button and exposes its container so createContainer can
	 * insert the card.
	 */
	private static class ContainerDialog extends Popup {

		public ContainerDialog(Context context) {
			super(context);
			super.ensureCancelButton();
		}

		public void addContent(ViewGroup view) {
			getContainer().addView(view);
		}
	}
}
