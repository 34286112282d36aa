package com.obtetro.billing.bean.xsolla;

/**
 * The user's display name.
 */
public class XsollaUserName extends XsollaValue {
}
