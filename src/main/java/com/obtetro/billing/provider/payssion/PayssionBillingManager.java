/*
 * Satisfies the billing manager interface with methods whose bodies are all empty, so every call,
 * from initBillinglib through purchaseItem to onDestroy, returns at once without reading its
 * arguments, keeping any state or sending anything to a handler or listener.
 */
package com.obtetro.billing.provider.payssion;

import android.content.Intent;
import android.os.Handler;

import com.obtetro.billing.api.IAPVerifyListener;
import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;

import java.util.List;

/**
 * Has no fields or constructor, so any number of instances can be created and each behaves the
 * same way.
 */
public class PayssionBillingManager implements IBillinglibManager {

    @Override
    public void initBillinglib(Handler handler, IBillingEntry billingInfo, IAPVerifyListener iapVerifyListener,
                               boolean initGoogleWallet) {

    }

    @Override
    public void getPurchaseToken(IPaymentOrderEntry orderInfo) {

    }

    @Override
    public void purchaseItem(String productId) {

    }

    @Override
    public void purchaseItem(IPaymentOrderEntry orderInfo) {

    }

    @Override
    public void purchaseItem(IPaymentOrderEntry orderInfo, IAPVerifyListener iapVerifyListener) {

    }

    /**
     * Activity results reaching this manager are dropped without any check of the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void doPurchaseRestore(List<IPaymentOrderEntry> orderInfoList) {

    }

    @Override
    public void doPurchaseConsume(List<IPaymentOrderEntry> orderInfoList) {

    }

    @Override
    public void querySKUDetails(boolean isMoreGame, List<String> skuList, List<String> skuSubList) {

    }

    @Override
    public void onDestroy() {

    }
}
