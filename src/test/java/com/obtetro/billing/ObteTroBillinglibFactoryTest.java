/*
 * Drives the Google billing manager from ObteTroBillinglibFactory through init, purchase, consume,
 * restore, inventory query and teardown, and reads the codes it posts to a main-looper Handler.
 * IabHelper.setOwnedSkusForTest decides which SKUs count as owned, and purchase outcomes turn on
 * that. The factory returns null for the PayPal provider and for a null provider.
 * PaypalBillingManager and PayssionBillingManager, built directly, post nothing.
 */
package com.obtetro.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;
import com.obtetro.billing.provider.google.IabHelper;
import com.obtetro.billing.provider.google.Inventory;
import com.obtetro.billing.provider.google.Purchase;
import com.obtetro.billing.provider.paypal.PaypalBillingManager;
import com.obtetro.billing.provider.payssion.PayssionBillingManager;
import com.obtetro.billing.type.ProductType;
import com.obtetro.billing.utils.ObteTroBillinglibUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObteTroBillinglibFactoryTest {
    private final List<Message> messages = new ArrayList<>();
    /**
     * A Looper recycles each message once it has been handled, so every message is copied with
     * Message.obtain before it is kept.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };
    private Activity activity;
    private IBillinglibManager manager;

    @Before
    public void initBilling() {
        activity = Robolectric.setupActivity(Activity.class);
        manager = ObteTroBillinglibFactory.getBillinglibManager(activity, IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE);
        // Each test starts from a manager whose init has posted HANDLER_INIT_SUCCESS; tests that
        // do not check this drain it with codes() first.
        manager.initBillinglib(handler, ObteTroBillinglibUtils.createBillingEntry("", "KEY", null, true), null, false);
    }

    /** Runs what is posted and returns the message codes the handler got since the last call. */
    private List<Integer> codes() {
        // Idling the main looper delivers every message posted so far before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> codes = new ArrayList<>();
        for (Message message : messages) codes.add(message.what);
        messages.clear();
        return codes;
    }

    private static List<IPaymentOrderEntry> orders(String sku) {
        return new ArrayList<>(Collections.singletonList(
                ObteTroBillinglibUtils.createPaymentOrderEntry("", "ALL Bundle", sku, "USD", 3.99, ProductType.NONCONSUMABLE)));
    }

    @Test
    public void buyingFailsUnpaid() {
        assertEquals("init reports ready", Arrays.asList(ObteTroBillinglibConstants.HANDLER_INIT_SUCCESS), codes());
        // With nothing owned, a non-consumable order and a subscription order each fail with one
        // HANDLER_PAY_FAILED.
        manager.purchaseItem(orders("pt_full_support").get(0));
        manager.purchaseItem(ObteTroBillinglibUtils.createPaymentOrderEntry("", "Sub", "pt_sub", "USD", 1.99, ProductType.SUBSCRIPTION));
        assertEquals(Arrays.asList(ObteTroBillinglibConstants.HANDLER_PAY_FAILED, ObteTroBillinglibConstants.HANDLER_PAY_FAILED), codes());
    }

    @Test
    public void activityResultIsForwardedAndDestroyReleasesTheManager() {
        codes();
        // An activity result and onDestroy post no codes, and after onDestroy the factory builds a
        // new manager instead of returning this one.
        manager.onActivityResult(0, Activity.RESULT_OK, new Intent());
        manager.onDestroy();
        assertEquals(Collections.emptyList(), codes());
        assertNotSame(manager, ObteTroBillinglibFactory.getBillinglibManager(activity, IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE));
    }

    @Test
    public void consumeTakesOwnedPurchasesAndQueryHandsOnTheInventory() {
        IabHelper.setOwnedSkusForTest("pt_full_support");
        codes();
        // Consuming an owned SKU posts HANDLER_CONSUME_SUCCESS, and the inventory query that
        // follows finds no purchases left; the Inventory travels in the message's obj.
        manager.doPurchaseConsume(orders("pt_full_support"));
        assertEquals(Arrays.asList(ObteTroBillinglibConstants.HANDLER_CONSUME_SUCCESS), codes());
        manager.querySKUDetails(true, Arrays.asList("pt_full_support"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ObteTroBillinglibConstants.HANDLER_QUERY_INVENTORY_SUCCESS, messages.get(0).what);
        assertTrue(((Inventory) messages.get(0).obj).getAllPurchases().isEmpty());
    }

    @Test
    public void paypalAndPayssionDoNothing() {
        assertNull(ObteTroBillinglibFactory.getBillinglibManager(activity, IBillingEntry.Provider.BILLING_PROVIDER_PAYPAL));
        assertNull(ObteTroBillinglibFactory.getBillinglibManager(activity, null));
        codes();
        // No call on these managers posts a message, init included.
        for (IBillinglibManager other : Arrays.asList(new PaypalBillingManager(), new PayssionBillingManager())) {
            other.initBillinglib(handler, ObteTroBillinglibUtils.createBillingEntry("", "KEY", null, true), null, false);
            other.purchaseItem(orders("pt_full_support").get(0));
            other.doPurchaseRestore(orders("pt_full_support"));
            other.onActivityResult(0, Activity.RESULT_OK, null);
            other.onDestroy();
        }
        assertEquals(Collections.emptyList(), codes());
    }

    @Test
    public void aHandedInPurchaseIsOwnedOnRestoreAndWhenBoughtAgain() {
        IabHelper.setOwnedSkusForTest("pt_full_support");
        codes();
        // Restore posts HANDLER_PAY_ALREDYOWN with a list of owned Purchase objects in obj, here a
        // single one for pt_full_support.
        manager.doPurchaseRestore(orders("pt_full_support"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ObteTroBillinglibConstants.HANDLER_PAY_ALREDYOWN, messages.get(0).what);
        assertEquals("pt_full_support", ((List<Purchase>) messages.get(0).obj).get(0).getSku());
        messages.clear();
        // Buying a SKU that is already owned posts the same already-owned code instead of a
        // failure.
        manager.purchaseItem(orders("pt_full_support").get(0));
        assertEquals(Arrays.asList(ObteTroBillinglibConstants.HANDLER_PAY_ALREDYOWN), codes());
    }

    @Test
    public void restoreRefusesEmptyOrdersMissingSkusAndOverlap() {
        codes();
        // An empty order list gives HANDLER_PAY_ERROR, and an order with a null SKU gives
        // HANDLER_SKUCHECK_FAILED.
        manager.doPurchaseRestore(new ArrayList<>());
        manager.doPurchaseRestore(orders(null));
        assertEquals(Arrays.asList(ObteTroBillinglibConstants.HANDLER_PAY_ERROR, ObteTroBillinglibConstants.HANDLER_SKUCHECK_FAILED), codes());
        // Two restores of the same SKU run back to back with nothing owned and no idling between
        // them; they yield HANDLER_SKUCHECK_FAILED and then HANDLER_PAY_FAILED.
        manager.doPurchaseRestore(orders("pt_full_support"));
        manager.doPurchaseRestore(orders("pt_full_support"));
        assertEquals(Arrays.asList(ObteTroBillinglibConstants.HANDLER_SKUCHECK_FAILED, ObteTroBillinglibConstants.HANDLER_PAY_FAILED), codes());
    }
}
