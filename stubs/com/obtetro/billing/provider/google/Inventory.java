// Stand-in for Google Play in-app billing v3's Inventory: the purchases the store reports as owned.
package com.obtetro.billing.provider.google;

import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        // This returns the held list itself, unlike the sample, which returns a new list.
        return purchases;
    }
}
