// Stand-in for Google Play in-app billing v3's IabHelper: setup succeeds, purchases fail and the inventory is empty (unpaid), unless a test hands in owned purchases.
package com.obtetro.billing.provider.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    /** Store response codes used here. */
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    static final int RESPONSE_ITEM_NOT_OWNED = 8;

    /** What the store holds as owned; only setOwnedSkusForTest puts anything here. */
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String asyncOperation;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** The key would verify purchase signatures; no purchase is ever made here. */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Test hook: from now on the store reports these SKUs as owned (restore, consume, and
     * "already owned" when bought again); no arguments makes it own nothing again.
     */
    public static void setOwnedSkusForTest(String... skus) {
        owned.clear();
        for (String sku : skus) {
            owned.add(new Purchase(sku));
        }
    }

    /** The caller keeps debug logging off; this helper logs nothing. */
    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup always reports OK here, even with no store; the store helper reports a failure
        // when billing v3 is unsupported.
        mainHandler.post(() -> listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful")));
    }

    /** No payment can be taken here, so the flow ends at once: already owned, else unavailable. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        flagStartAsync("purchase " + sku);
        flagEndAsync();
        IabResult result = findOwned(sku) != null
                ? new IabResult(RESPONSE_ITEM_ALREADY_OWNED, "Item already owned: " + sku)
                : new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing unavailable, " + sku + " not bought");
        listener.onIabPurchaseFinished(result, null);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(activity, sku, requestCode, listener, extraData);
    }

    /** True only for the result of a pending purchase flow; every flow has ended before it returns. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume " + purchase.getSku());
        mainHandler.post(() -> {
            flagEndAsync();
            listener.onConsumeFinished(purchase, owned.remove(purchase)
                    ? new IabResult(RESPONSE_OK, "Consumed " + purchase.getSku())
                    : new IabResult(RESPONSE_ITEM_NOT_OWNED, "Not owned: " + purchase.getSku()));
        });
    }

    /** Reports every owned purchase, as the store does, whatever SKUs are named. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
                                    List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("query inventory");
        mainHandler.post(() -> {
            flagEndAsync();
            listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory queried"),
                    new Inventory(new ArrayList<>(owned)));
        });
    }

    public void flagEndAsync() {
        asyncOperation = null;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException(operation + " refused: " + asyncOperation + " is in progress");
        }
        asyncOperation = operation;
    }

    private static Purchase findOwned(String sku) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) return purchase;
        }
        return null;
    }
}
