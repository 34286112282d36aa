/*
 * Static factories that fill the order, billing and message entries from plain arguments, plus a
 * parser that copies a PayPal payment result and amount JSON onto an existing order.
 * XsollaBillingManager later reads the billing entry's app id, merchant id and live flag.
 */
package com.obtetro.billing.utils;

import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IMessage;
import com.obtetro.billing.entry.IPaymentOrderEntry;
import com.obtetro.billing.type.ProductType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：聚合支付Sdk封装
 */
public class ObteTroBillinglibUtils {
    /**
     * 创建PaymentOrderEntry实体
     * @param paymentOrderId
     * @param productName
     * @param productId
     * @param productCurrency
     * @param productPrice
     * @param productType
     * @return
     */
    public static IPaymentOrderEntry createPaymentOrderEntry(String paymentOrderId , String productName , String productId , String productCurrency , double productPrice , ProductType productType){
        // Fills only the product fields and payment order id; transaction id and status stay unset
        // until a parser such as parsePaypalPayment sets them.
        IPaymentOrderEntry paymentOrderEntry = new IPaymentOrderEntry();
        paymentOrderEntry.setPaymentOrderId(paymentOrderId);
        paymentOrderEntry.setProductName(productName);
        paymentOrderEntry.setProductID(productId);
        paymentOrderEntry.setProductCurrency(productCurrency);
        paymentOrderEntry.setProductPrice(productPrice);
        paymentOrderEntry.setProductType(productType);
        return paymentOrderEntry;
    }

    /**
     * 创建BillingEntry实体
     * @param appId
     * @param appSecretKey
     * @param merChantId
     * @param isLiveMode
     * @return
     */
    public static IBillingEntry createBillingEntry(String appId  , String appSecretKey , String merChantId , boolean isLiveMode){
        // The app id should be numeric, since the Xsolla manager parses it with Long.valueOf; the
        // merchant id goes into the token URL path.
        IBillingEntry billingEntry = new IBillingEntry();
        billingEntry.setAppId(appId);
        billingEntry.setMerchartId(merChantId);
        billingEntry.setAppSecretKey(appSecretKey);
        billingEntry.setLiveMode(isLiveMode);
        return billingEntry;
    }

    /**
     * 创建IMessage实体
     * @param message
     * @param orderId
     * @param transactionId
     * @return
     */
    public static IMessage createIMessage(String message , String orderId , String transactionId){
        // Wraps a message string with the order and transaction ids it refers to.
        IMessage IMessage = new IMessage();
        IMessage.setPaymentOrderId(orderId);
        IMessage.setPaymentTransId(transactionId);
        IMessage.setMessage(message);
        return IMessage;
    }


    /**
     * 贝宝支付的时候解析贝宝返回的数据
     * @param json
     */
    public static IPaymentOrderEntry parsePaypalPayment(IPaymentOrderEntry paymentOrderInfo, String json , String amountBean) {
        // The empty string ends only with another empty string, so the middle test is true just
        // for an empty json; null or empty json, or a null order, returns null.
        if (json == null || "".endsWith(json) || paymentOrderInfo == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // The payment id and state are read from the object stored under "response"; optString
            // yields "" for a missing key.
            JSONObject response = (JSONObject) object.opt("response");
            paymentOrderInfo.setPaymentTransId(response.optString("id"));
            paymentOrderInfo.setPaymentStatus(response.optString("state"));
            // The amount comes from a separate JSON string, not from the payment json.
            JSONObject jsonObject = new JSONObject(amountBean);
            if (jsonObject != null && !jsonObject.equals("")){
                // optDouble yields NaN when "amount" is absent, and that NaN replaces the stored
                // price.
                paymentOrderInfo.setProductPrice(jsonObject.optDouble("amount"));
            }

        } catch (JSONException e) {
            // Fields already set stay set: if amountBean fails to parse, the transaction id and
            // status are updated but the price is not, and the same object is still returned.
            e.printStackTrace();
        }
        return paymentOrderInfo;
    }
}
