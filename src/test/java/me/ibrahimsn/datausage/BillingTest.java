/*
 * Robolectric tests of BillingActivity with both permissions granted. Each test adds SKUs or
 * purchase history to BillingStandIn and builds the activity. It then checks the price fields, the
 * toasts after the purchase button and the stored is-free flag. tearDown resets BillingStandIn and
 * the device so nothing carries into the next test.
 */
package me.ibrahimsn.datausage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.billingclient.api.BillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.ibrahimsn.datausage.ui.billing.BillingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Device.setUp(true, true);
        prefs = PreferenceManager.getDefaultSharedPreferences(Device.app());
    }

    @After
    public void tearDown() {
        BillingStandIn.reset();
        Device.tearDown();
    }

    /**
     * The SKUs are added before the activity is built, so they exist when its setup runs; the
     * premium and donation prices appear in tvPriceCycle3 and tvPriceCycle6.
     */
    private BillingActivity openStocked() {
        BillingStandIn.addSku("sku_premium", "$2.99");
        BillingStandIn.addSku("sku_donation", "$0.99");
        BillingStandIn.addSku("sku_both", "$3.49");
        return Robolectric.buildActivity(BillingActivity.class).setup().get();
    }

    private static String text(BillingActivity billing, int id) {
        return ((TextView) billing.findViewById(id)).getText().toString();
    }

    /**
     * Sets both boxes directly instead of clicking their rows, so the choice does not depend on
     * their earlier state.
     */
    private static void buy(BillingActivity billing, boolean premium, boolean donation) {
        ((CheckBox) billing.findViewById(R.id.cbSkuPremium)).setChecked(premium);
        ((CheckBox) billing.findViewById(R.id.cbSkuDonation)).setChecked(donation);
        billing.findViewById(R.id.btPurchase).performClick();
    }

    @Test
    public void untouchedStoreShowsNoPricesAndCannotSell() {
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertEquals("", text(billing, R.id.tvPriceCycle3));
        assertEquals("", text(billing, R.id.tvPriceCycle6));
        // With no SKUs, a donation purchase ends in the connection-error toast.
        buy(billing, false, true);
        assertEquals(billing.getString(R.string.billing_toast_connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stockedStoreShowsPricesAndRowsToggleTheirBoxes() {
        BillingActivity billing = openStocked();
        assertEquals("$2.99", text(billing, R.id.tvPriceCycle3));
        assertEquals("$0.99", text(billing, R.id.tvPriceCycle6));
        // One click on the premium row checks its box; two clicks on the donation row leave it
        // unchecked.
        billing.findViewById(R.id.lySkuPremium).performClick();
        billing.findViewById(R.id.lySkuDonation).performClick();
        billing.findViewById(R.id.lySkuDonation).performClick();
        assertTrue(((CheckBox) billing.findViewById(R.id.cbSkuPremium)).isChecked());
        assertFalse(((CheckBox) billing.findViewById(R.id.cbSkuDonation)).isChecked());
    }

    @Test
    public void donationIsBoughtAndConsumedWhenTheStorePays() {
        BillingActivity billing = openStocked();
        buy(billing, false, true);
        // Before setPays(true) the same choice ends in the purchase-error toast.
        assertEquals(billing.getString(R.string.billing_purchase_error), ShadowToast.getTextOfLatestToast());

        BillingStandIn.setPays(true);
        buy(billing, false, true);
        assertEquals(billing.getString(R.string.billing_purchase_success), ShadowToast.getTextOfLatestToast());
        // The default of true means this holds whether is-free was left unset or kept true; a
        // donation does not make the app paid.
        assertTrue(prefs.getBoolean("is-free", true));
    }

    @Test
    public void selectionsThatUnlockPremiumAreAlreadyPurchasedAndNoneBuysNothing() {
        BillingActivity billing = openStocked();
        BillingStandIn.setPays(true);
        buy(billing, true, false);
        assertEquals(billing.getString(R.string.billing_already_purchased), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts lets each check see only the toast of its own purchase.
        ShadowToast.reset();
        buy(billing, true, true);
        assertEquals(billing.getString(R.string.billing_already_purchased), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        buy(billing, false, false);
        // With nothing checked, no toast appears and no purchase starts.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(billing.purchaseStarted);
        assertTrue(prefs.getBoolean("is-free", true));
    }

    @Test
    public void premiumInThePurchaseHistoryMakesTheAppPaid() {
        // The history is added before the activity opens, so it is found during setup, making
        // is-free false and marking premium as purchased.
        BillingStandIn.addPurchaseHistory("sku_premium");
        BillingActivity billing = openStocked();
        assertFalse(prefs.getBoolean("is-free", true));
        assertEquals(billing.getString(R.string.billing_sku_purchased), text(billing, R.id.tvPriceCycle3));
    }
}
