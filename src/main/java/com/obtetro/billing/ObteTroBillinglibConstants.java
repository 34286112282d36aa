/*
 * Defines distinct integer status codes, 1 through 20, named for init, payment, server
 * verification, consume, SKU check, parse, inventory query and purchase token outcomes. They can
 * serve as message codes on the Handler passed to IBillinglibManager.initBillinglib.
 */
package com.obtetro.billing;

public class ObteTroBillinglibConstants {
    //=======================   Handler   ===============================
    public static final int HANDLER_INIT_INPROGRESS	= 1;
    public static final int HANDLER_INIT_SUCCESS	= 2;
    public static final int HANDLER_INIT_FAILED		= 3;
    /**
     * Payment outcomes take 4 through 11, so one range check can separate them from init results.
     */
    public static final int HANDLER_PAY_SUCCESS		= 4;
    public static final int HANDLER_PAY_FAILED		= 5;
    public static final int HANDLER_PAY_PENDING		= 6;
    public static final int HANDLER_PAY_CANCEL		= 7;
    public static final int HANDLER_PAY_ERROR		= 8;
    public static final int HANDLER_PAY_REFUND		= 9;
    public static final int HANDLER_PAY_EXPIRED 	= 10;
    public static final int HANDLER_PAY_ALREDYOWN 	= 11;
    public static final int HANDLER_SERVER_VERIFY 	= 12;
    /**
     * Codes 13 to 20 pair a success with a failure, except SKU check and parse exception, which
     * only have a failure code.
     */
    public static final int HANDLER_CONSUME_SUCCESS = 13;
    public static final int HANDLER_CONSUME_FAILED = 14;
    public static final int HANDLER_SKUCHECK_FAILED = 15;
    public static final int HANDLER_PAY_PARSE_EXCEPTION = 16;
    public static final int HANDLER_QUERY_INVENTORY_FAILED = 17;
    public static final int HANDLER_QUERY_INVENTORY_SUCCESS = 18;
    public static final int HANDLER_GET_PURCHASE_TOKEN_FAILED = 19;
    public static final int HANDLER_GET_PURCHASE_TOKEN_SUCCESS = 20;



    

}
