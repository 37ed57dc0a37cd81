/*
 * Connects to Google Play billing on construction, then runs a subscription purchase in three
 * asynchronous steps: applyForSubscription looks up the product, Play's purchase screen is
 * launched, and Play reports the result to onPurchasesUpdated. A completed purchase that is not
 * yet acknowledged is acknowledged first, and only a successful acknowledgement stores premium and
 * the plan through SharedPrefs and calls the callback. The plan field carries the chosen plan from
 * applyForSubscription to grantPremium.
 */
package com.telsarix.videocompressor.editor.billing;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;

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
import com.telsarix.videocompressor.editor.SharedPreferences.SharedPrefs;

import java.util.Collections;
import java.util.List;

/**
 * Google Play subscriptions. Only a completed, acknowledged purchase makes the user premium; when
 * Play's billing service is not there the user is told and nothing changes.
 */
public class Billing implements PurchasesUpdatedListener {

    /**
     * Implemented by the screen that started the purchase; it is called on every grant.
     */
    public interface CallBack {
        void purchasedSuccess();
    }

    private Activity activity;
    private CallBack callBack;
    private SharedPrefs prefs;
    private BillingClient billingClient;
    /**
     * Set just before the product query and read by grantPremium, so it always holds the plan of
     * the latest request.
     */
    private String plan;

    /**
     * The flag is passed by the only caller as false; nothing here depends on it.
     */
    public Billing(Activity activity, CallBack callBack, boolean flag) {
        this.activity = activity;
        this.callBack = callBack;
        prefs = new SharedPrefs(activity);
        // enablePendingPurchases lets pending purchases reach onPurchasesUpdated, where their
        // state keeps them from granting premium.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // The connection is asynchronous: until setup finishes, isReady is false and
        // applyForSubscription only shows the message.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    showUnavailable();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                showUnavailable();
            }
        });
    }

    public void applyForSubscription(final Activity activity, String plan, String productId) {
        // Covers setup that failed, was lost or has not finished yet.
        if (!billingClient.isReady()) {
            showUnavailable();
            return;
        }
        this.plan = plan;
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        // The lookup answers on a callback; only the first entry is used, and only one product id
        // was asked for.
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                        || list == null || list.isEmpty()) {
                    showUnavailable();
                    return;
                }
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                billingClient.launchBillingFlow(activity, flowParams);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // A user cancel, any error and a null list all end here with no change and no message.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        // Each purchased item is handled on its own, so several purchases in one update can call
        // grantPremium several times.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            // An already acknowledged purchase needs no second acknowledgement and grants premium
            // at once.
            if (purchase.isAcknowledged()) {
                grantPremium();
            } else {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // Play refunds purchases that stay unacknowledged; a failed acknowledgement grants
                // nothing.
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            grantPremium();
                        }
                    }
                });
            }
        }
    }

    private void grantPremium() {
        prefs.setpremium(true);
        prefs.setPackage(plan);
        callBack.purchasedSuccess();
    }

    private void showUnavailable() {
        // The Toast uses the activity given to the constructor, not the one passed to
        // applyForSubscription.
        Toast.makeText(activity, "Google Play billing is not available", Toast.LENGTH_SHORT).show();
    }
}
