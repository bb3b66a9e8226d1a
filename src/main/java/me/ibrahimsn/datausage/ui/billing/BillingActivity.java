/*
 * Runs an in-app purchase screen. onCreate wires three click handlers and starts a billing client
 * connection; once setup succeeds, the activity queries details for the three sku ids and the
 * in-app purchase history. Sku details fill the price labels and are kept in three fields that the
 * purchase button's handler reads. A history record for the first or third sku writes "is-free"
 * false and marks the premium label as purchased. Each purchase reported through
 * onPurchasesUpdated is consumed, and each consume result shows a toast and clears "is-free" when
 * purchaseStarted was set by the last purchase click.
 */
package me.ibrahimsn.datausage.ui.billing;

import android.widget.Toast;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.AppPreferences;
import me.ibrahimsn.datausage.base.BaseActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

import me.ibrahimsn.datausage.R;

/**
 * Registers itself as every billing listener, so each callback below uses this activity for toasts
 * and view lookups.
 */
public final class BillingActivity extends BaseActivity
        implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener,
        PurchaseHistoryResponseListener, ConsumeResponseListener {

    /**
     * Resolves AppPreferences through PreferenceStoreLazy on first getValue and reuses it
     * afterwards; NONE mode takes no lock, so concurrent first reads could each run the resolver.
     */
    public final kotlin.Lazy preferenceStoreDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE,
            new PreferenceStoreLazy(this, null, null));

    /**
     * Maps view ids to views found by findCachedView; it stays null until the first lookup creates
     * it.
     */
    public HashMap viewCache;

    // Whether the selected sku unlocks premium
    public boolean purchaseStarted;

    /**
     * Client used for all billing requests
     * */
    public BillingClient billingClient;

    /**
     * Description: Store premium sku details
     * */
    public SkuDetails premiumSkuDetails;

    /**
     * Description: Store donation sku details
     * */
    public SkuDetails donationSkuDetails;

    /**
     * Description: Store both sku details
     * */
    public SkuDetails bothSkuDetails;

    /**
     * Preferences holding the "is-free" status
     * */
    public final AppPreferences getPreferenceStore() {
        return (AppPreferences) preferenceStoreDelegate.getValue();
    }

    /**
     * List of skuIds for querying sku details
     * */
    public final List<String> skuIds = kotlin.collections.ArraysKt.asList(new String[]{"sku_premium", "sku_donation", "sku_both"});

    @Override // BaseActivity
    public int getLayoutId() {
        return R.layout.activity_billing;
    }

    @Override // PurchasesUpdatedListener
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("###", "Billing -> Purchases has been updated.");
        // Any non-OK code, a user cancel included, shows the error toast; an OK result with a null
        // list consumes nothing and shows nothing.
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // billingClient is only assigned in onCreate, so reaching this before then
                    // throws UninitializedPropertyAccessException instead of a
                    // NullPointerException.
                    BillingClient billingClient = this.billingClient;
                    if (billingClient == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                        throw null;
                    }
                    // Each purchase is consumed with this activity as listener, so
                    // onConsumeResponse runs once per purchase and the sku can be bought again.
                    billingClient.consumeAsync(ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(),
                            this);
                }
            }
        } else {
            // Toast
            Toast.makeText(this, R.string.billing_purchase_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override // BillingClientStateListener
    public void onBillingServiceDisconnected() {

        Log.d("###", "Billing -> Billing Client is disconnected!");

        // Toast
        Toast.makeText(this, R.string.billing_toast_disconnected, Toast.LENGTH_SHORT).show();

        // Clear sku details
        this.premiumSkuDetails = null;
        this.donationSkuDetails = null;
        this.bothSkuDetails = null;
    }

    @Override // BillingClientStateListener
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Both queries start only after a successful setup, and their callbacks may arrive in
        // either order.
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("###", "Billing -> Billing Client is ready.");

            // Build sku detail params
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            Intrinsics.checkNotNullExpressionValue(builder, "SkuDetailsParams.newBuilder()");
            // One INAPP request covers all three ids; the response may hold only some of them.
            builder.setSkusList(this.skuIds)
                    .setType(BillingClient.SkuType.INAPP);

            // Query sku details
            BillingClient billingClient = this.billingClient;
            if (billingClient == null) {
                Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                throw null;
            }
            billingClient.querySkuDetailsAsync(builder.build(), this);


            // Scan purchase items
            BillingClient billingClient2 = this.billingClient;
            if (billingClient2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                throw null;
            }

            billingClient2.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, this);
        } else {

            Log.d("###", "Billing -> Billing setup fail.");

            // Toast
            Toast.makeText(this, R.string.billing_toast_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override // PurchaseHistoryResponseListener
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

        Log.d("###", "Billing -> Purchase history has been loaded.");

        // Check purchase history
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchaseHistoryRecordList != null) {
            // Only records for skuIds index 0 (premium) and 2 (both) count; donation records
            // change nothing, duplicates rewrite the same value, and nothing here sets "is-free"
            // back to true.
            for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                if (Intrinsics.areEqual((Object) purchase.getSku(), (Object) skuIds.get(0)) ||
                        Intrinsics.areEqual((Object) purchase.getSku(), (Object) skuIds.get(2))) {

                    // Add status to shared preferences
                    getPreferenceStore().sharedPreferences.edit().putBoolean("is-free", false).apply();

                    // Update text
                    TextView tvPriceCycle3 = (TextView) findCachedView(R.id.tvPriceCycle3);
                    Intrinsics.checkNotNullExpressionValue(tvPriceCycle3, "tvPriceCycle3");
                    // onSkuDetailsResponse writes the price into the same label, so whichever of
                    // the two callbacks runs last decides the shown text.
                    tvPriceCycle3.setText(getString(R.string.billing_sku_purchased));
                }
            }
        }
    }

    @Override // ConsumeResponseListener
    public void onConsumeResponse(BillingResult billingResult, String outToken) {
        int message;
        // purchaseStarted holds the choice made at the last purchase click, not the sku of the
        // purchase being consumed.
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            Log.d("###", "Billing -> Purchase Success.");
            message = R.string.billing_purchase_success;

            // Premium or both skus were purchased
            if (purchaseStarted) {
                // Add status to shared preferences
                getPreferenceStore().sharedPreferences.edit().putBoolean("is-free", false).apply();
            }
        } else {

            Log.d("###", "Billing -> Purchase Fail.");
            message = R.string.billing_purchase_error;
        }

        // Toast
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override // SkuDetailsResponseListener
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        Log.d("###", "Billing -> Sku details has been loaded.");

        // Check sku details request result
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && skuDetailsList != null) {
            // Matches by index in skuIds: 0 fills tvPriceCycle3, 1 fills tvPriceCycle6, 2 is only
            // stored with no label; other skus are ignored.
            for (SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getSku();
                if (Intrinsics.areEqual((Object) sku, (Object) skuIds.get(0))) {
                    this.premiumSkuDetails = skuDetails;
                    TextView tvPriceCycle3 = (TextView) findCachedView(R.id.tvPriceCycle3);
                    Intrinsics.checkNotNullExpressionValue(tvPriceCycle3, "tvPriceCycle3");
                    tvPriceCycle3.setText(skuDetails.getPrice());
                } else if (Intrinsics.areEqual((Object) sku, (Object) skuIds.get(1))) {
                    this.donationSkuDetails = skuDetails;
                    TextView tvPriceCycle4 = (TextView) findCachedView(R.id.tvPriceCycle6);
                    Intrinsics.checkNotNullExpressionValue(tvPriceCycle4, "tvPriceCycle6");
                    tvPriceCycle4.setText(skuDetails.getPrice());
                } else if (Intrinsics.areEqual((Object) sku, (Object) skuIds.get(2))) {
                    this.bothSkuDetails = skuDetails;
                }
            }
        }
    }


    @Override // BaseActivity
    public void onCreate(Bundle bundle) {
        // The type codes passed to PurchaseClickListener select its action: 0 toggles the premium
        // checkbox, 1 the donation checkbox, 2 starts a purchase.
        super.onCreate(bundle);

        ((LinearLayout) findCachedView(R.id.lySkuPremium))
                .setOnClickListener(new PurchaseClickListener(0, this));

        ((LinearLayout) findCachedView(R.id.lySkuDonation))
                .setOnClickListener(new PurchaseClickListener(1, this));

        // Create BillingClient
        BillingClient buildBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        Intrinsics.checkNotNullExpressionValue(buildBillingClient, "BillingClient.newBuilder\u2026setListener(this).build()");
        // Assigned before startConnection, so the setup callback and later click handlers find the
        // client set.
        this.billingClient = buildBillingClient;

        // Start ServiceConnection to Google Play Billing
        buildBillingClient.startConnection(this);

        ((Button) findCachedView(R.id.btPurchase))
                .setOnClickListener(new PurchaseClickListener(2, this));
    }

    /**
     * Caches each view by its boxed id; a null from findViewById is stored but reads back as null,
     * so that id is looked up again on the next call.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) viewCache = new HashMap();
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return (View) view;
    }
}
