/*
 * Drives Google Play in-app billing through IabHelper and reports results to the caller as Handler
 * messages, whose what field is a numeric outcome code and whose obj is usually built by
 * ObteTroBillinglibUtils.createIMessage. getInstance keeps one manager per Context in a static
 * map, and initBillinglib must run before any other call, since it creates the helper and stores
 * the handler, verify listener and verify flag that later callbacks read. A purchase's outcome
 * reaches mPurchaseFinishedListener, which may consume the item; consume completion goes to
 * mConsumeFinishedListener, which starts server verification or reports success. onDestroy drops
 * the helper and the map entry.
 */
package com.obtetro.billing.provider.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obtetro.billing.api.IAPVerifyListener;
import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.api.IPurchaseData;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;
import com.obtetro.billing.type.ProductType;
import com.obtetro.billing.utils.ObteTroBillinglibUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleBillingManager implements IBillinglibManager {
    private static String TAG = GoogleBillingManager.class.getSimpleName();

    //Static test product ID
    public static String TEST_SKU = "android.test.purchased";

    /**
     * Created by initBillinglib and set back to null by onDestroy; the setup, consume and
     * inventory callbacks test it for null, while purchaseItem, doPurchaseRestore and
     * doPurchaseConsume expect it to exist already.
     */
    private IabHelper mHelper;

    private Context context;

    /**
     * Overwritten by each getInstance call, so it holds the manager for whichever Context was
     * asked for last.
     */
    private static GoogleBillingManager googleBillingManager;

    /**
     * Keyed by the Context passed to getInstance; an entry, and the Context it holds, stays in the
     * map until onDestroy removes it.
     */
    private static HashMap<Context, IBillinglibManager> hashMap = new HashMap<>();

    //Messages handler for notifying the start of any process
    private Handler callerHandler;
    //Current payment order
    private IPaymentOrderEntry currentPayment;
    //Server verify flag
    private boolean isNeedServerVerify;

    //Iap verify listener
    private IAPVerifyListener iapVerifyListener;

    /**
     * Private so that managers come only from getInstance, which registers each new one in
     * hashMap.
     */
    private GoogleBillingManager(Context context) {
        this.context = context;
    }

    /**
     * Create google billing manager
     * @param context
     * @return
     */
    public static GoogleBillingManager getInstance(Context context){
        // The same Context always gets the same manager back; for example, a second call with an
        // Activity used before returns its existing instance, while a different Activity gets a
        // new, uninitialised manager that needs its own initBillinglib call.
        googleBillingManager = (GoogleBillingManager) hashMap.get(context);
        if (googleBillingManager == null){
            googleBillingManager = new GoogleBillingManager(context);
            hashMap.put(context, googleBillingManager);
        }
        return googleBillingManager;
    }

    /**
     * Init billing lib
     * @param callerHandler
     * @param entry
     * @param iapVerifyListener
     */
    @Override
    public void initBillinglib(Handler callerHandler, IBillingEntry entry, IAPVerifyListener iapVerifyListener, boolean isNeedServerVerify) {
        /*
            Init handler for bill library caller
         */
        this.callerHandler = callerHandler;
        /*
            Init listener for bill library server verify
         */
        this.iapVerifyListener = iapVerifyListener;
        /*
            Init boolean flag for indicating the server verify or not
         */
        this.isNeedServerVerify = isNeedServerVerify;

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(context, entry.getAppSecretKey());

        //Turn off the debug logging when not in live mode
        if (null != entry && !entry.isLiveMode()) {
            mHelper.enableDebugLogging(false);
        }

        // Start setup. This is asynchronous and the specified listener will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                // The setup outcome is posted as code 2 on success and code 3 on failure; the null
                // check also sends 3 when onDestroy cleared the helper before setup finished.
                Message setupMessage = new Message();
                if (!result.isSuccess() || mHelper == null) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    setupMessage.what = 3;
                    setupMessage.obj = ObteTroBillinglibUtils.createIMessage(result.getMessage(), null, null);
                } else {
                    // Hooray, IAB is fully set up!
                    setupMessage.what = 2;
                    setupMessage.obj = ObteTroBillinglibUtils.createIMessage(result.getMessage(), null, null);
                }

                // The message is delivered on the looper of the handler given to initBillinglib.
                callerHandler.sendMessage(setupMessage);
            }
        });
    }

    @Override
    public void purchaseItem(String sku) {

    }

    /**
     * Purchase the item
     * @param iPaymentOrder
     */
    @Override
    public void purchaseItem(IPaymentOrderEntry iPaymentOrder) {
        // Remembered for mPurchaseFinishedListener, which reads its product type to choose between
        // verifying right away and consuming first; a later purchase replaces it.
        currentPayment = iPaymentOrder;
        try {
            // Product types are compared by their int value; only SUBSCRIPTION takes the
            // subscription flow, and every other type takes the in-app flow. The Context given to
            // getInstance must be an Activity here, otherwise the cast throws a ClassCastException
            // that is not caught.
            if (null != currentPayment && currentPayment.getProductType().getValue() == ProductType.SUBSCRIPTION.getValue()) {
                //Start purchase process with subscription
                mHelper.launchSubscriptionPurchaseFlow((Activity) context, iPaymentOrder.getProductID(), 0, mPurchaseFinishedListener, "");

            } else {
                //Start purchase process with inn-app
                mHelper.launchPurchaseFlow((Activity) context, iPaymentOrder.getProductID(), 0, mPurchaseFinishedListener, "");
            }

        } catch (IabHelper.IabAsyncInProgressException e) {
            // Thrown while the helper is busy with another asynchronous operation; the purchase is
            // then not started and code 8 is posted instead. Concatenating with an empty string
            // turns a null exception message into the text null.
            e.printStackTrace();

            Message consumeFailure = new Message();
            consumeFailure.what = 8;
            consumeFailure.obj = ObteTroBillinglibUtils.createIMessage("" + e.getMessage(), null, null);

            callerHandler.sendMessage(consumeFailure);
        }
    }

    @Override
    public void purchaseItem(IPaymentOrderEntry iPaymentOrder, IAPVerifyListener iapVerifyListener) {
        // Replaces the listener stored by initBillinglib, so it also applies to every later
        // purchase and consume callback of this manager.
        this.iapVerifyListener = iapVerifyListener;
        purchaseItem(iPaymentOrder);
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        // Both the failure path and the success path end by sending one message to the caller's
        // handler and calling flagEndAsync.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            String productId = "No Sku";
            if (null != purchase)
                productId = purchase.getSku();

            Message message = new Message();
            if (result.isFailure()) {
                // Failures with response 7 or 0 are posted as code 11, and a returned purchase is
                // consumed; any other failure response is posted as code 5 with the same product
                // id.
                if (result.getResponse() == 7 || result
                        .getResponse() == 0) {
                    message.what = 11;
                    if (null != purchase) {
                        try {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            message.obj = ObteTroBillinglibUtils.createIMessage(result.getMessage(), productId, null);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            // When consumption cannot start because the helper is busy, the
                            // message becomes code 8 and no longer carries the product id.
                            message.what = 8;
                            message.obj = ObteTroBillinglibUtils.createIMessage("" + e.getMessage(), null, null);
                        }
                    } else {
                        message.obj = ObteTroBillinglibUtils.createIMessage(result.getMessage(), productId, null);
                    }
                } else {
                    message.what = 5;
                    message.obj = ObteTroBillinglibUtils.createIMessage(result.getMessage(), productId, null);
                }


                Log.d(TAG, "Error purchasing: " + result);

                callerHandler.sendMessage(message);
                mHelper.flagEndAsync();
                // Returning early keeps the success steps below from running for a failed result.
                return;
            }

            IPurchaseData iPurchaseData;
            //操作成功
            Log.d(TAG, "Purchase success: " + productId);

            // With server verify on and a listener present, the message keeps its defaults, what 0
            // and obj null, when it is sent below; with no listener it becomes code 5. With verify
            // off it becomes code 4 carrying the product id.
            if (isNeedServerVerify) {

                iPurchaseData = new IPurchaseData();
                iPurchaseData.setData(purchase.getOriginalJson());
                iPurchaseData.setSignature(purchase.getSignature());
                if (null != iapVerifyListener) {

                    //Non-consumable items are verified here, consumable ones after consumption
                    if (null != purchase && currentPayment != null && currentPayment.getProductType().getValue() != ProductType.CONSUMABLE.getValue()) {
                        iapVerifyListener.doIAPVerify(IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE, iPurchaseData);
                    }

                } else {

                    //Response failed msg, due no listener
                    message.what = 5;
                    message.obj = ObteTroBillinglibUtils.createIMessage("Server verify failed due to no verify listener found.", purchase.getSku(), null);
                }
            }else {
                message.what = 4;
                message.obj = ObteTroBillinglibUtils.createIMessage("Purchase success: " + productId, productId, null);
            }


            //Consume the item if it is consumable
            if (null != purchase && currentPayment != null && currentPayment.getProductType().getValue() == ProductType.CONSUMABLE.getValue()) {
                //消耗操作
                try {
                    // A busy helper turns the outgoing message into code 8; otherwise the consume
                    // result arrives later in mConsumeFinishedListener.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    message.what = 8;
                    message.obj = ObteTroBillinglibUtils.createIMessage(""+e.getMessage(), null, null);
                }
            }

            callerHandler.sendMessage(message);

            //Remove the flag indicating that an async operation is in progress so that further async operations can be started.
            mHelper.flagEndAsync();
        }
    };

    /**
     * Answers doPurchaseRestore: a failed query or no owned purchases posts an empty message with
     * code 5, while owned purchases are posted as code 11 with obj set to the List of Purchase
     * objects rather than a createIMessage result.
     */
    IabHelper.QueryInventoryFinishedListener mCheckInventoryListener =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (result.isFailure()) {

                        callerHandler.sendEmptyMessage(5);
                        return;
                    }

                    List<Purchase> purchases = inventory.getAllPurchases();
                    if (null != purchases && purchases.size() > 0) {
                        Message message = new Message();
                        message.what = 11;
                        message.obj = purchases;
                        callerHandler.sendMessage(message);
                    } else {
                        callerHandler.sendEmptyMessage(5);
                    }
                    if (mHelper == null) return;
                }
            };

    /**
     * Handler manager of life cycle
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (null != mHelper) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
            // The busy flag is cleared after every activity result, whatever the request code was.
            mHelper.flagEndAsync();
        }
    }

    @Override
    public void doPurchaseRestore(List<IPaymentOrderEntry> list) {

        // A null or empty list posts code 8. Entries that are null or have no product id are
        // skipped, so a list holding only such entries posts code 15, as does a busy helper. For
        // example, orders with ids a and null give a skuList of just a.
        if (null != list && list.size() > 0) {
            List<String> skuList = new ArrayList<>();
            for (IPaymentOrderEntry paymentOrderEntry : list) {
                if (paymentOrderEntry != null && paymentOrderEntry.getProductID() != null)
                    skuList.add(paymentOrderEntry.getProductID());
            }

            if (skuList.size() > 0) {
                try {
                    mHelper.queryInventoryAsync(true, skuList, null, mCheckInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    Message consumeFailure = new Message();
                    consumeFailure.what = 15;
                    consumeFailure.obj = ObteTroBillinglibUtils.createIMessage("" + e.getMessage(), null, null);
                    callerHandler.sendMessage(consumeFailure);
                }
            } else {
                Message message = new Message();
                message.what = 15;
                message.obj = ObteTroBillinglibUtils.createIMessage("Failed to check purchase, no sku failed.", null, null);
                callerHandler.sendMessage(message);
            }
        } else {
            Message message = new Message();
            message.what = 8;
            message.obj = ObteTroBillinglibUtils.createIMessage("Failed to restore purchase, no productId supplied.", null, null);
            callerHandler.sendMessage(message);
        }

    }

    /**
     * Serves doPurchaseConsume by consuming each purchase the query returns; a failed query
     * returns without posting anything, and each consume completion goes to
     * mConsumeFinishedListener.
     */
    IabHelper.QueryInventoryFinishedListener mGotAndConsumeOwnedListener =
            new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result,
                                                     Inventory inventory) {
                    if (result.isFailure()) {
                        return;
                    }

                    // For All Sku INCLUDING Subscrption item
                    List<Purchase> purchases = inventory.getAllPurchases();
                    for (Purchase purchase : purchases) {
                        if (null != purchase)
                            try {
                                //消耗操作
                                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                // A consume that cannot start is only printed, and the loop moves
                                // on to the next purchase.
                                e.printStackTrace();
                            }
                    }

                    if (mHelper == null) return;
                }
            };

    @Override
    public void doPurchaseConsume(List<IPaymentOrderEntry> list) {
        if (null != list && list.size() > 0) {
            List<String> skuList = new ArrayList<>();
            for (IPaymentOrderEntry paymentOrderEntry : list) {
                if (paymentOrderEntry.getProductID() != null)
                    skuList.add(paymentOrderEntry.getProductID());
            }

            // When no entry has a product id, nothing is queried and no message is posted; entries
            // must not be null here, since getProductID is called on each one.
            if (skuList.size() > 0) {
                try {
                    mHelper.queryInventoryAsync(true, skuList, null, mGotAndConsumeOwnedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    Message consumeFailure = new Message();
                    consumeFailure.what = 8;
                    consumeFailure.obj = ObteTroBillinglibUtils.createIMessage(e.getMessage(), null, null);
                    callerHandler.sendMessage(consumeFailure);
                }
            }
        } else {
            Message message = new Message();
            message.what = 8;
            message.obj = ObteTroBillinglibUtils.createIMessage("Failed to restore purchase, no productId supplied.", null, null);
            callerHandler.sendMessage(message);
        }
    }

    /**
     * Answers querySKUDetails with code 17 and the result text on failure, or code 18 with obj set
     * to the Inventory itself.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            Message setupFinishedMessage = new Message();
            if (null == mHelper) {
                setupFinishedMessage.what = 17;
                setupFinishedMessage.obj = ObteTroBillinglibUtils.createIMessage("mHelper is null", "", null);
            }
            if (result.isFailure()) {
                setupFinishedMessage.what = 17;
                setupFinishedMessage.obj = ObteTroBillinglibUtils.createIMessage("Failed to query inventory: " + result, "", null);

            } else {
                Log.d(TAG, "Query inventory was successful.");
                setupFinishedMessage.what = 18;
                setupFinishedMessage.obj = inventory;
            }
            callerHandler.sendMessage(setupFinishedMessage);
        }
    };

    /**
     * Queries the inventory, optionally with SKU details
     * @param querySkuDetails   True if SKU details should be queried, false if not
     * @param moreSkus          Additional SKUs to query. Can be null.
     * @param moreItems         Additional SKUs to query. Can be null.
     */

    @Override
    public void querySKUDetails(boolean querySkuDetails, List<String> moreSkus, List<String> moreItems) {
        try {
            // Without a helper, or while the helper is busy, code 8 is posted and no query runs.
            if (null != mHelper)
                mHelper.queryInventoryAsync(querySkuDetails, moreSkus, moreItems, mGotInventoryListener);
            else {
                Message message = new Message();
                message.what = 8;
                message.obj = ObteTroBillinglibUtils.createIMessage("mHelper is null ", null, null);
                callerHandler.sendMessage(message);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {

            Message message = new Message();
            message.what = 8;
            message.obj = ObteTroBillinglibUtils.createIMessage("" + e.getMessage(), null, null);
            callerHandler.sendMessage(message);
        }
    }


    /**
     * Reached from consumption started by the purchase listener and by the consume-all inventory
     * listener. With server verify on, the purchase's JSON and signature go to the verify listener
     * and no handler message is sent; otherwise code 13 is posted. A helper cleared by onDestroy
     * gives code 14 instead.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {

                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                    Message message = new Message();

                    // if we were disposed of in the meantime, report the failure.
                    if (mHelper == null) {
                        message.what = 14;
                        message.obj = ObteTroBillinglibUtils.createIMessage("Purchase failed, no helper found ", purchase.getSku(), null);
                        callerHandler.sendMessage(message);
                    } else {
                        if (isNeedServerVerify) {
                            IPurchaseData iPurchaseData = new IPurchaseData();
                            iPurchaseData.setData(purchase.getOriginalJson());
                            iPurchaseData.setSignature(purchase.getSignature());
                            if (null != iapVerifyListener) {
                                iapVerifyListener.doIAPVerify(IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE, iPurchaseData);
                            }
                        }else {
                            message.what = 13;
                            message.obj = ObteTroBillinglibUtils.createIMessage("Consume succeed, no helper found ", purchase.getSku(), null);
                            callerHandler.sendMessage(message);
                        }

                        Log.d(TAG, "End consumption flow.");
                    }

                }
            };

    @Override
    public void getPurchaseToken(IPaymentOrderEntry iPaymentOrderEntry) {

    }

    @Override
    public void onDestroy() {
        // Later callbacks see the null helper, and removing the map entry makes the next
        // getInstance with this Context build a fresh manager that needs initBillinglib again.
        if (null != mHelper){
            mHelper = null;
        }

        if (null != context){
            hashMap.remove(context);
        }

    }
}
