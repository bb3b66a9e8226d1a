// Stand-in for the Play billing library (not served by any registry): see README, "Stand-ins".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A billing client over {@link BillingStandIn}'s store. It connects at once and answers from
 * what the store holds: no SKUs, no purchases and no completed purchase unless a test stocked it.
 * Listeners are called before the call returns.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only the listener is checked here; the library's build also throws when
         * enablePendingPurchases was not called.
         */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library needs it to reach the billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The library reaches the billing service asynchronously and can later call
     * onBillingServiceDisconnected, which never happens here.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (SkuDetails skuDetails : BillingStandIn.skus) {
            if (params.getSkusList().contains(skuDetails.getSku())) {
                details.add(skuDetails);
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * The sku type is ignored here; the library returns only records of that type.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> history = new ArrayList<>(BillingStandIn.history);
        responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), history);
    }

    /**
     * Completes a purchase only when a test made the store pay; otherwise the user cancels.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!BillingStandIn.pays) {
            BillingResult canceled = new BillingResult(BillingResponseCode.USER_CANCELED);
            listener.onPurchasesUpdated(canceled, null);
            return canceled;
        }
        String token = "token-" + (BillingStandIn.sold.size() + 1) + "-" + params.getSkuDetails().getSku();
        BillingStandIn.sold.add(token);
        BillingResult ok = new BillingResult(BillingResponseCode.OK);
        listener.onPurchasesUpdated(ok, Collections.singletonList(new Purchase(params.getSkuDetails().getSku(), token)));
        return ok;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = BillingStandIn.sold.remove(params.getPurchaseToken());
        int code = owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        responseListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
    }
}
