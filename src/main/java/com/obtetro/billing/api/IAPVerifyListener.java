package com.obtetro.billing.api;

import com.obtetro.billing.entry.IBillingEntry;

/**
 * 订单内购校验接口
 */
public interface IAPVerifyListener {
    /**
     * 内购校验
     */
    void doIAPVerify(
            IBillingEntry.Provider provider,
            IPurchaseData purchaseData
    );
}
