package me.ibrahimsn.datausage.ui.billing;

import a.c.b.b.c.q.d_2;

import android.view.View;
import android.widget.CheckBox;

import app.core.common.ViewIds;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import h.q.c.j_2;

import me.ibrahimsn.datausage.R;

public final class PurchaseClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;

    public PurchaseClickListener(int type, Object owner) {
        super();
        this.type = type;
        this.owner = owner;
    }

    @Override // View$OnClickListener
    public final void onClick(View view) {
        switch(this.type) {
            case 0: {
                CheckBox premiumBox = (CheckBox) ((BillingActivity) this.owner).findCachedView(ViewIds.cbSkuPremium);
                j_2.a(premiumBox, "cbSkuPremium");
                CheckBox premiumState = (CheckBox) ((BillingActivity) this.owner).findCachedView(ViewIds.cbSkuPremium);
                j_2.a(premiumState, "cbSkuPremium");
                premiumBox.setChecked(premiumState.isChecked() ?false: true);
                break;
            }
            case 1: {
                CheckBox donationBox = (CheckBox) ((BillingActivity) this.owner).findCachedView(ViewIds.cbSkuDonation);
                j_2.a(donationBox, "cbSkuDonation");
                CheckBox donationState = (CheckBox) ((BillingActivity) this.owner).findCachedView(ViewIds.cbSkuDonation);
                j_2.a(donationState, "cbSkuDonation");
                donationBox.setChecked(donationState.isChecked() ?false: true);
                break;
            }
            case 2: {
                // Check if sku details loaded
                if (((BillingActivity) this.owner).premiumSkuDetails == null ||
                        ((BillingActivity) this.owner).donationSkuDetails == null) {
                    // Toast
                    d_2.a((BillingActivity) this.owner, R.string.billing_toast_connection_error);
                    return;
                }

                // Get sku details from current state of check boxes
                CheckBox cbSkuPremium = (CheckBox) ((BillingActivity) this.owner).findCachedView(ViewIds.cbSkuPremium);
                j_2.a(cbSkuPremium, "cbSkuPremium");
                SkuDetails selectedSku;
                if (cbSkuPremium.isChecked() &&
                        !((CheckBox) ((BillingActivity) this.owner).findCachedView(ViewIds.cbSkuDonation)).isChecked()) {
                    selectedSku = ((BillingActivity) this.owner).premiumSkuDetails;
                } else if (((CheckBox) ((BillingActivity) this.owner).findCachedView(ViewIds.cbSkuDonation)).isChecked() &&
                        !((CheckBox) ((BillingActivity) this.owner).findCachedView(ViewIds.cbSkuPremium)).isChecked()) {
                    selectedSku = ((BillingActivity) this.owner).donationSkuDetails;
                } else if (((CheckBox) ((BillingActivity) this.owner).findCachedView(ViewIds.cbSkuDonation)).isChecked() &&
                        ((CheckBox) ((BillingActivity) this.owner).findCachedView(ViewIds.cbSkuPremium)).isChecked()) {
                    selectedSku = ((BillingActivity) this.owner).bothSkuDetails;
                } else {
                    selectedSku = null;
                }

                // Remember whether the selected sku unlocks premium
                ((BillingActivity) this.owner).purchaseStarted =
                        j_2.a(selectedSku, ((BillingActivity) this.owner).premiumSkuDetails) ||
                                j_2.a(selectedSku, ((BillingActivity) this.owner).bothSkuDetails);

                if (selectedSku == null) return;

                ((BillingActivity) this.owner).getPreferenceStore().preferences.getBoolean("is-free", true);

                // Only skus that don't unlock premium launch the purchase flow
                if (!j_2.a(selectedSku, ((BillingActivity) this.owner).premiumSkuDetails) &&
                        !j_2.a(selectedSku, ((BillingActivity) this.owner).bothSkuDetails)) {

                    // Purchase with Google Play
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(selectedSku);
                    j_2.a(builder, "BillingFlowParams.newBuilder().setSkuDetails(sku)");
                    BillingActivity activity = (BillingActivity) this.owner;
                    BillingClient billingClient = activity.billingClient;
                    if (billingClient == null) {
                        j_2.b("billingClient");
                        throw null;
                    }
                    BillingResult upgradeResult = billingClient.launchBillingFlow(activity, builder.build());
                    j_2.a(upgradeResult, "billingClient.launchBill\u2026ow(this, builder.build())");
                } else {
                    // Toast
                    d_2.a((BillingActivity) this.owner, R.string.billing_already_purchased);
                }
                break;
            }
            default: {
                throw null;
            }
        }
    }
}
