/*
 * Holds only a public log tag set to the class's simple name.
 */
package com.obtetro.billing.utils;

public class XsollaManager {
	/**
	 * 本类日志的tag
	 */
	public final static String TAG = XsollaManager.class.getSimpleName();
}
