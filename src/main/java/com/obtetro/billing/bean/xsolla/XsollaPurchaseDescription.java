package com.obtetro.billing.bean.xsolla;

/**
 * The purchase's description shown on the payment form.
 */
public class XsollaPurchaseDescription extends XsollaValue {
}
