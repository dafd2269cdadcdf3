/*
 * Wraps the Play Billing client for one in-app product and turns any owned purchase into the
 * premium flag in AppSettings. A single shared instance is created on first request. Its
 * constructor connects and, once connected, queries existing purchases so premium is restored. New
 * purchases arrive through onPurchasesUpdated, and both paths go through handlePurchase, which
 * acknowledges a purchase before setting the flag. launchPurchase reconnects if needed, looks up
 * the product details and opens the purchase screen.
 */
package app.util;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Created once by getInstance; the Activity passed on later calls is ignored.
     */
    private static BillingManager instance;

    private final BillingClient billingClient;

    private BillingManager(Activity activity) {
        // Built on the application context, so the client does not hold on to the first Activity.
        BillingClient.Builder builder = BillingClient.newBuilder(activity.getApplicationContext());
        // Required before build; pending purchases then reach handlePurchase but are skipped until
        // their state becomes PURCHASED.
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Runs only when setup succeeds; a failed or dropped connection leaves premium
                    // as last saved.
                    restorePurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public static BillingManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new BillingManager(activity);
        }
        return instance;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Only the PURCHASED state counts. An unacknowledged purchase is acknowledged first, and
     * premium is set only if that succeeds, so a failed acknowledge leaves the flag unchanged
     * until a later restore or update. Nothing here ever clears the flag.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams = builder.build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            AppSettings.setAppPremium(true);
                        }
                    }
                });
            } else {
                AppSettings.setAppPremium(true);
            }
        }
    }

    /**
     * Receives a BillingClient.BillingResponseCode value.
     */
    public interface ResultCallback {
        void onResult(int billingResponseCode);
    }

    /**
     * The callback reports the connection or product-query result, not the purchase outcome, which
     * arrives later in onPurchasesUpdated.
     */
    public void launchPurchase(Activity activity, ResultCallback callback) {
        if (billingClient.isReady()) {
            querySkuAndLaunch(activity, callback);
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        querySkuAndLaunch(activity, callback);
                    } else {
                        Toast.makeText(activity.getApplicationContext(),
                                "We could not connect to Play Store. Please check your internet connection.",
                                Toast.LENGTH_LONG).show();
                        callback.onResult(billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * The purchase screen opens only when the first returned detail has the expected product ID.
     * The callback fires in every case with the query's response code, so OK does not prove the
     * screen was shown.
     */
    private void querySkuAndLaunch(final Activity activity, final ResultCallback callback) {
        List<String> skuList = new ArrayList<>();
        skuList.add("premiumupgrade");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType(BillingClient.SkuType.INAPP);
        params.setSkusList(skuList);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        if (skuDetailsList.get(0).getSku().equals("premiumupgrade")) {
                            BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                            flowParams.setSkuDetails(skuDetailsList.get(0));
                            billingClient.launchBillingFlow(activity, flowParams.build());
                        }
                    }
                }
                callback.onResult(billingResult.getResponseCode());
            }
        });
    }

    /**
     * Uses the synchronous query of cached purchases and handles each owned INAPP purchase the
     * same way as a new one.
     */
    private void restorePurchases() {
        Purchase.PurchasesResult purchasesResult =
                billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchasesResult.getPurchasesList() != null && purchasesResult.getPurchasesList().size() > 0) {
                for (Purchase purchase : purchasesResult.getPurchasesList()) {
                    handlePurchase(purchase);
                }
            }
        }
    }
}
