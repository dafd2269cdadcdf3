/*
 * Delayed step in the non-premium result flow: it holds the activity, loading overlay, result
 * dialog and anchor view, and when run it shows an interstitial ad.
 */
package app.quiz.result;

import android.app.Activity;
import android.view.View;

import app.ads.panel.BaseAdScreen;
import app.picker.ConfirmDialog;

final class DismissLoadingRunnable implements Runnable {

    final Activity activity;
    final TestResult.LoadingDialog loadingDialog;
    final ConfirmDialog dialog;
    final View view;

    DismissLoadingRunnable(Activity activity, TestResult.LoadingDialog loadingDialog, ConfirmDialog dialog, View view) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void run() {
        // DismissListener reads these same fields back when the ad closes.
        BaseAdScreen.showInterstitial(this.activity, new DismissListener(this));
    }
}
