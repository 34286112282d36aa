/*
 * Maps a billing provider to a manager obtained through that provider's getInstance with the given
 * Context, so callers get an IBillinglibManager without naming a concrete class.
 */
package com.obtetro.billing;

import android.content.Context;

import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.provider.google.GoogleBillingManager;
import com.obtetro.billing.provider.xsolla.XsollaBillingManager;

public class ObteTroBillinglibFactory {

    /**
     * 获取相应的支付库Manager
     */
    public static IBillinglibManager getBillinglibManager(Context context, IBillingEntry.Provider provider){
        // Stays null for a null provider, for PayPal and for any provider not matched below, so
        // callers must check the result before use.
        IBillinglibManager iBaseManager = null;
        if(provider!=null){
            if(provider.equals(IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE)){
                iBaseManager =  GoogleBillingManager.getInstance(context);
            }else if(provider.equals(IBillingEntry.Provider.BILLING_PROVIDER_PAYPAL)){
                // PayPal has no manager; null is returned
            }else if(provider.equals(IBillingEntry.Provider.BILLING_PROVIDER_XSOLLA)){
                iBaseManager = XsollaBillingManager.getInstance(context);
            }
        }
        return iBaseManager;
    }
}
