/*
 * Callback for the interstitial ad: it hides the loading overlay, then shows the result dialog
 * over the saved view only when fromOk is true.
 */
package app.quiz.result;

import app.ads.panel.BaseAdScreen;

class DismissListener implements BaseAdScreen.AdCloseListener {

    final DismissLoadingRunnable runnable;

    DismissListener(DismissLoadingRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResult(boolean fromOk) {
        this.runnable.loadingDialog.dismiss();
        if (fromOk) {
            this.runnable.dialog.showOver(this.runnable.view);
        }
    }
}
