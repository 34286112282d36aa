package com.obtetro.billing.bean.xsolla;

/**
 * The user's country code.
 */
public class XsollaUserCountry extends XsollaValue {
}
