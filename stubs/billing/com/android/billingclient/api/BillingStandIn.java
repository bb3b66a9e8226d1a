// Stand-in for the Play billing library (not served by any registry): see README, "Stand-ins".
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The store behind the stand-in client. It starts empty and unpaid; only a test's own calls
 * stock it or make it pay.
 */
public final class BillingStandIn {
    static final List<SkuDetails> skus = new ArrayList<>();
    static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    static final List<String> sold = new ArrayList<>();
    static boolean pays;

    private BillingStandIn() {
    }

    public static void addSku(String sku, String price) {
        skus.add(new SkuDetails(sku, price));
    }

    public static void addPurchaseHistory(String sku) {
        history.add(new PurchaseHistoryRecord(sku));
    }

    public static void setPays(boolean storePays) {
        pays = storePays;
    }

    public static void reset() {
        skus.clear();
        history.clear();
        sold.clear();
        pays = false;
    }
}
