package com.obtetro.billing.api;

import android.content.Intent;
import android.os.Handler;

import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;

import java.util.List;

/**
 * billinglib能力接口
 */
public interface IBillinglibManager {
    /**
     * 初始化Manager
     */
    void initBillinglib (Handler handler,
                         IBillingEntry billingEntry,
                         IAPVerifyListener iapVerifyListener,
                         boolean isSandbox);
    /**
     * 资源释放
     */
    void onDestroy();
    /**
     * 查询SKU
     * @param inapplist 需要查询的inapp类型SKUlist
     * @param sublist 需要查询的sub类型SKUlist
     */
    void querySKUDetails (boolean isSteam,List<String> inapplist, List<String> sublist);
    /**
     * 内购购买
     * @param skuDetails 购买的sku
     */
    void purchaseItem (String skuDetails);
    /**
     * 内购购买
     * @param paymentOrderEntry 购买订单
     */
    void purchaseItem (IPaymentOrderEntry paymentOrderEntry);

    /**
     * 内购购买
     * @param paymentOrderEntry 购买订单
     * @param iapVerifyListener 自定义校验监听
     */
    void purchaseItem (IPaymentOrderEntry paymentOrderEntry, IAPVerifyListener iapVerifyListener);

    /**
     * 恢复订单
     */
    void doPurchaseRestore(List<IPaymentOrderEntry> paymentRestoreList);

    /**
     * 消耗订单
     */
    void doPurchaseConsume(List<IPaymentOrderEntry> paymentConsumeList);

    /**
     * 获取订单token
     */
    void getPurchaseToken(IPaymentOrderEntry paymentData);

    /**
     * 处理activity回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);



}
