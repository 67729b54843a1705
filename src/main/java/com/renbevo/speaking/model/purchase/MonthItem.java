package com.renbevo.speaking.model.purchase;

/**
 * One pass choice: its billing product id and the name shown.
 */
public class MonthItem {

    private String sku;
    private String name;

    public MonthItem(String sku, String name) {
        this.sku = sku;
        this.name = name;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }
}
