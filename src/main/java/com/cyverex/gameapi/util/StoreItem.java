package com.cyverex.gameapi.util;

/**
 * An item the game sells: its id, its index "1".."7" (the goods id meta-data itemIndexN), its unit
 * price and the count bought.
 */
public class StoreItem {
    private final String id;
    private final String index;
    private final double price;
    private final int count;

    /**
     * No checks: id, index, price and count are kept as given; getTotalPrice multiplies price by
     * count.
     */
    public StoreItem(String id, String index, double price, int count) {
        this.id = id;
        this.index = index;
        this.price = price;
        this.count = count;
    }

    public String getID() {
        return this.id;
    }

    public String itemIndex() {
        return this.index;
    }

    public double getPrice() {
        return this.price;
    }

    public int getCount() {
        return this.count;
    }
}
