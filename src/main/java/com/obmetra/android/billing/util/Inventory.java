/*
 * Two collections filled by BillingHelper in the same package: skuMap, keyed by SKU string, and
 * purchases, in the order the client returned them. getPurchase scans for the first purchase whose
 * SKUs contain the given one and returns null if none does. getAllPurchases returns the live list
 * itself, so a caller's changes show up here.
 */
package com.obmetra.android.billing.util;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products offered and the verified purchases owned, as BillingHelper.queryInventoryAsync found them.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<>();
    final List<Purchase> purchases = new ArrayList<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(sku)) {
                return purchase;
            }
        }
        return null;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
