/*
 * ORMLite record of one in-app purchase (sku, purchase time, order id and description), keyed by
 * an id the database generates on insert.
 */
package com.obmetra.android.model;

import com.j256.ormlite.field.DatabaseField;

public class IABEntry {
    @DatabaseField(generatedId = true, index = true)
    protected Long id;

    @DatabaseField
    protected String sku;

    @DatabaseField
    protected long purchaseTime;

    @DatabaseField
    protected String orderId;

    @DatabaseField
    protected String description;

    public Long getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }


}
