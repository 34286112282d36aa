package com.obtetro.billing.bean.xsolla;

/**
 * The user's email.
 */
public class XsollaUserEmail extends XsollaValue {
}
