/*
 * Handles the billing screen's three clicks, chosen by the type code given at construction: 0 and
 * 1 flip the premium and donation checkboxes, and 2 reads both boxes to pick one of the sku
 * details stored in BillingActivity. The owner is held as Object and cast to BillingActivity on
 * every use, so it must be that activity. The choice also writes purchaseStarted, which
 * BillingActivity.onConsumeResponse reads later.
 */
package me.ibrahimsn.datausage.ui.billing;

import android.widget.Toast;

import android.view.View;
import android.widget.CheckBox;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import kotlin.jvm.internal.Intrinsics;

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
                // Both lookups return the same cached checkbox, which is set to the opposite of
                // its current state, so each click on the row toggles it.
                CheckBox premiumBox = (CheckBox) ((BillingActivity) this.owner).findCachedView(R.id.cbSkuPremium);
                Intrinsics.checkNotNullExpressionValue(premiumBox, "cbSkuPremium");
                CheckBox premiumState = (CheckBox) ((BillingActivity) this.owner).findCachedView(R.id.cbSkuPremium);
                Intrinsics.checkNotNullExpressionValue(premiumState, "cbSkuPremium");
                premiumBox.setChecked(premiumState.isChecked() ?false: true);
                break;
            }
            case 1: {
                CheckBox donationBox = (CheckBox) ((BillingActivity) this.owner).findCachedView(R.id.cbSkuDonation);
                Intrinsics.checkNotNullExpressionValue(donationBox, "cbSkuDonation");
                CheckBox donationState = (CheckBox) ((BillingActivity) this.owner).findCachedView(R.id.cbSkuDonation);
                Intrinsics.checkNotNullExpressionValue(donationState, "cbSkuDonation");
                donationBox.setChecked(donationState.isChecked() ?false: true);
                break;
            }
            case 2: {
                // Check if sku details loaded
                if (((BillingActivity) this.owner).premiumSkuDetails == null ||
                        ((BillingActivity) this.owner).donationSkuDetails == null) {
                    // Toast
                    Toast.makeText((BillingActivity) this.owner, R.string.billing_toast_connection_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Get sku details from current state of check boxes
                CheckBox cbSkuPremium = (CheckBox) ((BillingActivity) this.owner).findCachedView(R.id.cbSkuPremium);
                Intrinsics.checkNotNullExpressionValue(cbSkuPremium, "cbSkuPremium");
                SkuDetails selectedSku;
                // Premium only picks premium details, donation only picks donation, both boxes
                // pick both, and neither gives null.
                if (cbSkuPremium.isChecked() &&
                        !((CheckBox) ((BillingActivity) this.owner).findCachedView(R.id.cbSkuDonation)).isChecked()) {
                    selectedSku = ((BillingActivity) this.owner).premiumSkuDetails;
                } else if (((CheckBox) ((BillingActivity) this.owner).findCachedView(R.id.cbSkuDonation)).isChecked() &&
                        !((CheckBox) ((BillingActivity) this.owner).findCachedView(R.id.cbSkuPremium)).isChecked()) {
                    selectedSku = ((BillingActivity) this.owner).donationSkuDetails;
                } else if (((CheckBox) ((BillingActivity) this.owner).findCachedView(R.id.cbSkuDonation)).isChecked() &&
                        ((CheckBox) ((BillingActivity) this.owner).findCachedView(R.id.cbSkuPremium)).isChecked()) {
                    selectedSku = ((BillingActivity) this.owner).bothSkuDetails;
                } else {
                    selectedSku = null;
                }

                // Remember whether the selected sku unlocks premium
                ((BillingActivity) this.owner).purchaseStarted =
                        Intrinsics.areEqual(selectedSku, ((BillingActivity) this.owner).premiumSkuDetails) ||
                                Intrinsics.areEqual(selectedSku, ((BillingActivity) this.owner).bothSkuDetails);

                // With no box checked, or both checked while bothSkuDetails is null, selectedSku
                // is null and nothing launches; purchaseStarted was still written above and comes
                // out true when bothSkuDetails is null, since areEqual(null, null) holds.
                if (selectedSku == null) return;

                ((BillingActivity) this.owner).getPreferenceStore().sharedPreferences.getBoolean("is-free", true);

                // Only skus that don't unlock premium launch the purchase flow
                if (!Intrinsics.areEqual(selectedSku, ((BillingActivity) this.owner).premiumSkuDetails) &&
                        !Intrinsics.areEqual(selectedSku, ((BillingActivity) this.owner).bothSkuDetails)) {

                    // Purchase with Google Play
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(selectedSku);
                    Intrinsics.checkNotNullExpressionValue(builder, "BillingFlowParams.newBuilder().setSkuDetails(sku)");
                    BillingActivity activity = (BillingActivity) this.owner;
                    BillingClient billingClient = activity.billingClient;
                    if (billingClient == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                        throw null;
                    }
                    // Opens the Play purchase UI; the result arrives later through
                    // BillingActivity.onPurchasesUpdated. Only donation details reach this call,
                    // so purchaseStarted is false and the consume that follows leaves "is-free"
                    // unchanged unless another click rewrites it first.
                    BillingResult upgradeResult = billingClient.launchBillingFlow(activity, builder.build());
                    Intrinsics.checkNotNullExpressionValue(upgradeResult, "billingClient.launchBill\u2026ow(this, builder.build())");
                } else {
                    // Toast
                    Toast.makeText((BillingActivity) this.owner, R.string.billing_already_purchased, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                throw null;
            }
        }
    }
}
