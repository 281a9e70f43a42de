package com.beldelin.platform.android;

/**
 * The data part of a platform reply, as a JSON string (an order: order_id, sign).
 */
public class BeldelinDataEntity {
    private final String data;

    /**
     * The string as received. getOrder passes "" when the reply has no data field.
     */
    public BeldelinDataEntity(String data) {
        this.data = data;
    }

    public String getData() {
        return this.data;
    }
}
