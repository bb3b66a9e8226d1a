package me.ibrahimsn.datausage.ui.billing;

import a.b.a.a.l;
import a.c.b.b.c.q.d_2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.common.ViewIds;
import app.core.common.base.BaseActivity;
import app.core.common.data.PreferenceStore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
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
import com.android.billingclient.util.BillingHelper;

import h.e_2;
import h.q.c.j_2;

import java.util.HashMap;
import java.util.List;

import me.ibrahimsn.datausage.R;

public final class BillingActivity extends BaseActivity
        implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener,
        PurchaseHistoryResponseListener, ConsumeResponseListener {

    public final h.d_2 preferenceStoreDelegate = d_2.a(e_2.NONE,
            new PreferenceStoreLazy(this, null, null));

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
    public final PreferenceStore getPreferenceStore() {
        return (PreferenceStore) preferenceStoreDelegate.getValue();
    }

    /**
     * List of skuIds for querying sku details
     * */
    public final List<String> skuIds = h.o.b.a(new String[]{"sku_premium", "sku_donation", "sku_both"});

    @Override // BaseActivity
    public int getLayoutId() {
        return R.layout.activity_billing;
    }

    @Override // PurchasesUpdatedListener
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("###", "Billing -> Purchases has been updated.");
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    BillingClient billingClient = this.billingClient;
                    if (billingClient == null) {
                        j_2.b("billingClient");
                        throw null;
                    }
                    billingClient.consumeAsync(ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(),
                            this);
                }
            }
        } else {
            // Toast
            d_2.a(this, R.string.billing_purchase_error);
        }
    }

    @Override // BillingClientStateListener
    public void onBillingServiceDisconnected() {

        Log.d("###", "Billing -> Billing Client is disconnected!");

        // Toast
        d_2.a(this, R.string.billing_toast_disconnected);

        // Clear sku details
        this.premiumSkuDetails = null;
        this.donationSkuDetails = null;
        this.bothSkuDetails = null;
    }

    @Override // BillingClientStateListener
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("###", "Billing -> Billing Client is ready.");

            // Build sku detail params
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            j_2.a(builder, "SkuDetailsParams.newBuilder()");
            builder.setSkusList(this.skuIds)
                    .setType(BillingClient.SkuType.INAPP);

            // Query sku details
            BillingClient billingClient = this.billingClient;
            if (billingClient == null) {
                j_2.b("billingClient");
                throw null;
            }
            billingClient.querySkuDetailsAsync(builder.build(), this);


            // Scan purchase items
            BillingClient billingClient2 = this.billingClient;
            if (billingClient2 == null) {
                j_2.b("billingClient");
                throw null;
            }

            billingClient2.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, this);
        } else {

            Log.d("###", "Billing -> Billing setup fail.");

            // Toast
            d_2.a(this, R.string.billing_toast_connection_error);
        }
    }

    @Override // PurchaseHistoryResponseListener
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

        Log.d("###", "Billing -> Purchase history has been loaded.");

        // Check purchase history
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchaseHistoryRecordList != null) {
            for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                if (j_2.a((Object) purchase.getSku(), (Object) skuIds.get(0)) ||
                        j_2.a((Object) purchase.getSku(), (Object) skuIds.get(2))) {

                    // Add status to shared preferences
                    getPreferenceStore().preferences.edit().putBoolean("is-free", false).apply();

                    // Update text
                    TextView tvPriceCycle3 = (TextView) findCachedView(ViewIds.tvPriceCycle3);
                    j_2.a(tvPriceCycle3, "tvPriceCycle3");
                    tvPriceCycle3.setText(getString(R.string.billing_sku_purchased));
                }
            }
        }
    }

    @Override // ConsumeResponseListener
    public void onConsumeResponse(BillingResult billingResult, String outToken) {
        int message;
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            Log.d("###", "Billing -> Purchase Success.");
            message = R.string.billing_purchase_success;

            // Premium or both skus were purchased
            if (purchaseStarted) {
                // Add status to shared preferences
                getPreferenceStore().preferences.edit().putBoolean("is-free", false).apply();
            }
        } else {

            Log.d("###", "Billing -> Purchase Fail.");
            message = R.string.billing_purchase_error;
        }

        // Toast
        d_2.a(this, message);
    }

    @Override // SkuDetailsResponseListener
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        Log.d("###", "Billing -> Sku details has been loaded.");

        // Check sku details request result
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                String sku = skuDetails.getSku();
                if (j_2.a((Object) sku, (Object) skuIds.get(0))) {
                    this.premiumSkuDetails = skuDetails;
                    TextView tvPriceCycle3 = (TextView) findCachedView(ViewIds.tvPriceCycle3);
                    j_2.a(tvPriceCycle3, "tvPriceCycle3");
                    tvPriceCycle3.setText(skuDetails.getPrice());
                } else if (j_2.a((Object) sku, (Object) skuIds.get(1))) {
                    this.donationSkuDetails = skuDetails;
                    TextView tvPriceCycle4 = (TextView) findCachedView(ViewIds.tvPriceCycle6);
                    j_2.a(tvPriceCycle4, "tvPriceCycle6");
                    tvPriceCycle4.setText(skuDetails.getPrice());
                } else if (j_2.a((Object) sku, (Object) skuIds.get(2))) {
                    this.bothSkuDetails = skuDetails;
                }
            }
        }
    }


    @Override // BaseActivity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ((LinearLayout) findCachedView(ViewIds.lySkuPremium))
                .setOnClickListener(new PurchaseClickListener(0, this));

        ((LinearLayout) findCachedView(ViewIds.lySkuDonation))
                .setOnClickListener(new PurchaseClickListener(1, this));

        // Create BillingClient
        BillingClient buildBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        j_2.a(buildBillingClient, "BillingClient.newBuilder\u2026setListener(this).build()");
        this.billingClient = buildBillingClient;

        // Start ServiceConnection to Google Play Billing
        BillingClientImpl impl = (BillingClientImpl) buildBillingClient;
        connect: {
            BillingResult setupResult;
            if (impl.isReady()) {
                BillingHelper.logVerbose("BillingClient", "Service connection is valid. No need to re-initialize.");
                setupResult = l.o;
            } else if (impl.a_5 == 1) {
                BillingHelper.logWarn("BillingClient", "Client is already in the process of connecting to billing service.");
                setupResult = l.d;
            } else if (impl.a_5 == 3) {
                BillingHelper.logWarn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                setupResult = l.p;
            } else {
                impl.a_5 = 1;
                a.b.a.a.a_2 purchaseUpdateManager = impl.d_4;
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                a.b.a.a.a_2.b purchaseUpdateReceiver = purchaseUpdateManager.b;
                Context context = purchaseUpdateManager.a;
                if (!purchaseUpdateReceiver.b) {
                    context.registerReceiver(purchaseUpdateManager.b, intentFilter);
                    purchaseUpdateReceiver.b = true;
                }
                BillingHelper.logVerbose("BillingClient", "Starting in-app billing setup.");
                impl.i = impl.new t(this, null);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> queryIntentServices = impl.e.getPackageManager().queryIntentServices(intent, 0);
                if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                    ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        String warning;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName billingCN = new ComponentName(packageName, className);
                            Intent bindIntent = new Intent(intent);
                            bindIntent.setComponent(billingCN);
                            bindIntent.putExtra("playBillingLibraryVersion", impl.b);
                            if (impl.e.bindService(bindIntent, impl.i, 1)) {
                                BillingHelper.logVerbose("BillingClient", "Service was bonded successfully.");
                                break connect;
                            }
                            warning = "Connection to Billing service is blocked.";
                        } else {
                            warning = "The device doesn't have valid Play Store.";
                        }
                        BillingHelper.logWarn("BillingClient", warning);
                    }
                }
                impl.a_5 = 0;
                BillingHelper.logVerbose("BillingClient", "Billing service unavailable on device.");
                setupResult = l.c;
            }

            this.onBillingSetupFinished(setupResult);
        }

        ((Button) findCachedView(ViewIds.btPurchase))
                .setOnClickListener(new PurchaseClickListener(2, this));
    }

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
