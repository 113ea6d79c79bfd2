/*
 * Each constant carries one fixed product id string, which getSku returns unchanged.
 */
package com.obmetra.android.billing;

/**
 * In-app products: Play's two reserved test ids and the VIP upgrade.
 */
public enum ProductSku {
    TEST_PURCHASED("android.test.purchased"),
    TEST_CANCELED("android.test.canceled"),
    SKU_PREMIUM("premium");

    private final String sku;

    ProductSku(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
