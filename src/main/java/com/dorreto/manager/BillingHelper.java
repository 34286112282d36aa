/*
 * Sells non-consumable font and sticker bundles through a third-party billing manager bound to the
 * Google provider, restores earlier purchases, and records ownership as boolean preferences keyed
 * by SKU. The constructor loads both bundle lists from ConfigLoader and then starts billing with
 * an inner Handler that receives every result. purchaseBundle only proceeds once that handler has
 * seen message 2. It remembers the chosen SKU in pendingSku, which the handler later saves as
 * owned. In restore mode, message 2 instead sends a restore request for the full-support SKU plus
 * every bundle, and each SKU returned in message 11 is granted.
 */
package com.dorreto.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obtetro.billing.ObteTroBillinglibFactory;
import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;
import com.obtetro.billing.provider.google.Purchase;
import com.obtetro.billing.type.ProductType;
import com.obtetro.billing.utils.ObteTroBillinglibUtils;
import com.text.overlay.R;
import com.dorreto.javabean.IAPBundleBean;
import com.dorreto.utils.AnalyticsHelper;
import com.dorreto.utils.ConfigLoader;
import com.dorreto.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {

	private Context context;
	private IBillinglibManager billingManager;
	private AnalyticsHelper analytics;
	/**
	 * Set once by the constructor; it decides whether readiness starts a restore, whether message
	 * 11 grants the returned list or pendingSku, and whether the failure toast is shown.
	 */
	private boolean restoreMode;
	private boolean billingReady;
	private boolean canPurchase = true;
	/**
	 * SKU of the purchase in flight; the handler stores it as owned on messages 4 and 11 (outside
	 * restore mode), so it must be set before purchaseItem is called.
	 */
	private String pendingSku;
	private List<IAPBundleBean> bundleList;
	private List<IAPBundleBean> secondaryBundleList;
	/**
	 * Reused across restores; restorePurchases clears and rebuilds it each time.
	 */
	private List<IPaymentOrderEntry> paymentOrders = new ArrayList<>();
	
	
	public BillingHelper(Context context, boolean restoreMode){
		this.context = context;
		this.restoreMode = restoreMode;
		analytics = new AnalyticsHelper(context);
		ConfigLoader.init(context);
		bundleList = ConfigLoader.getPaidFontBundles();
		secondaryBundleList = ConfigLoader.getPaidStickerBundles();
		// Runs last because a restore triggered by the handler builds its orders from both bundle
		// lists, which must already be loaded.
		initBilling();
	}
	
	/**
	 * The Handler created here binds to the Looper of the calling thread, so initBilling must run
	 * on a thread that has one, normally the main thread.
	 */
	public void initBilling(){
		//初始化计费管理对象，并绑定支付工具提供商
		billingManager = ObteTroBillinglibFactory.getBillinglibManager(context, IBillingEntry.Provider.BILLING_PROVIDER_GOOGLE);
		//初始化支付对象，传入支付回调
		billingManager.initBillinglib(new BillingHandler(), ObteTroBillinglibUtils.createBillingEntry("", "YOUR_GOOGLE_PLAY_LICENSE_KEY", null, true), null, false); 
	}
	
	public void purchaseBundle(String pkgName) {
		// billingReady only turns true when the handler receives message 2; until then every call
		// shows the init-failed toast and returns.
		if(!billingReady) {
			Toast.makeText(context, context.getString(R.string.buy_init_failed), Toast.LENGTH_SHORT).show();
			return;
		}

		//Record potential buyer who tries to buy bundle
		analytics.logEventWithParam("pt_shop_purchase_single_clicked", "pkg_selected", pkgName);
		
		// Cleared before launching so a second tap cannot start another purchase; the handler sets
		// it back on any incoming message.
		if(canPurchase) {
			canPurchase = false;
			// The font list is searched before the sticker list, and the first bundle whose name
			// matches wins.
			if(bundleList != null) {
				for(int i = 0; i < bundleList.size(); i++) {
					if(pkgName.equals(bundleList.get(i).getMbundleName())) {
						// The price string is stripped of "$" and parsed, e.g. "$1.99" becomes
						// 1.99; any other non-numeric text makes parseDouble throw.
						pendingSku = bundleList.get(i).getBundleSku();
						//生成支付请求参数
						billingManager.purchaseItem(ObteTroBillinglibUtils.createPaymentOrderEntry("", pkgName, pendingSku, "USD",
								Double.parseDouble(bundleList.get(i).getBundlePrice().replace("$", "")), ProductType.NONCONSUMABLE));
						return;
					}
				}
			}
			if(secondaryBundleList != null) {
				for(int i = 0; i < secondaryBundleList.size(); i++) {
					if(pkgName.equals(secondaryBundleList.get(i).getMbundleName())) {
						pendingSku = secondaryBundleList.get(i).getBundleSku();
						//生成支付请求参数
						billingManager.purchaseItem(ObteTroBillinglibUtils.createPaymentOrderEntry("", pkgName, pendingSku, "USD",
								Double.parseDouble(secondaryBundleList.get(i).getBundlePrice().replace("$", "")), ProductType.NONCONSUMABLE));
						return;
					}
				}
			}
		}
	}
	
	public void release() {
		billingManager.onDestroy();
	}
	
	//处理订单生成时，第三方SDK的返回结果
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		billingManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Every billing callback arrives here as a Message whose what selects the case; unknown codes
	 * only re-enable purchasing.
	 */
	class BillingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Any message, success or failure, unlocks purchaseBundle again.
			canPurchase = true;
			switch (msg.what) {
			case 2:
				billingReady = true;
				if(restoreMode) {
					restorePurchases();
				}
				break;
			case 4:
				// Marks both the specific bundle and a general already-purchased flag.
				PreferenceUtils.saveBoolean(context, pendingSku, true);
				PreferenceUtils.saveBoolean(context, "user_already_purchased", true);
				break;

			case 5:
				canPurchase = true;
				if(!restoreMode) {
					Toast.makeText(context, context.getString(R.string.buy_failed), Toast.LENGTH_SHORT).show();
				}
				break;
			case 11:
				if(restoreMode) {
					// In restore mode msg.obj is cast unchecked to a list of Purchase; each SKU
					// goes through grantEntitlement.
					List<Purchase> purchases = (List<Purchase>) msg.obj;
					for (Purchase purchase : purchases) {
						String purchaseSku = purchase.getSku();
						grantEntitlement(purchaseSku);
					}
				} else {
					PreferenceUtils.saveBoolean(context, pendingSku, true);
					PreferenceUtils.saveBoolean(context, "user_already_purchased", true);
					Toast.makeText(context, context.getString(R.string.buy_already), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The full-support order is priced from the saved "price" preference, defaulting to "3.99"
	 * (parsed as 3.99). Every bundle from both lists follows it, using its name, SKU and
	 * "$"-stripped price.
	 */
	private void restorePurchases() {
		paymentOrders.clear();
		paymentOrders.add(ObteTroBillinglibUtils.createPaymentOrderEntry("", "ALL Bundle", "pt_full_support", "USD",
				Double.parseDouble(PreferenceUtils.loadString(context, "price", "3.99")),
				ProductType.NONCONSUMABLE));
		if(bundleList != null) {
			for(int i = 0; i < bundleList.size(); i++) {
				paymentOrders.add(ObteTroBillinglibUtils.createPaymentOrderEntry("", bundleList.get(i).getMbundleName(), bundleList.get(i).getBundleSku(),
						"USD", Double.parseDouble(bundleList.get(i).getBundlePrice().replace("$", "")), ProductType.NONCONSUMABLE));
			}
		}
		if(secondaryBundleList != null) {
			for(int i = 0; i < secondaryBundleList.size(); i++) {
				paymentOrders.add(ObteTroBillinglibUtils.createPaymentOrderEntry("", secondaryBundleList.get(i).getMbundleName(), secondaryBundleList.get(i).getBundleSku(),
						"USD", Double.parseDouble(secondaryBundleList.get(i).getBundlePrice().replace("$", "")), ProductType.NONCONSUMABLE));
			}
		}
		billingManager.doPurchaseRestore(paymentOrders);
	}
	
	/**
	 * The full-support SKU is saved directly; any other SKU is saved only if it matches a bundle
	 * in either list, and SKUs matching none are ignored.
	 */
	private void grantEntitlement(String sku) {
		if(sku.equals("pt_full_support")) {
			PreferenceUtils.saveBoolean(context, "pt_full_support", true);
		} else {
			if(bundleList != null) {
				for(int i = 0; i < bundleList.size(); i++) {
					if(sku.equals(bundleList.get(i).getBundleSku())) {
						PreferenceUtils.saveBoolean(context, bundleList.get(i).getBundleSku(), true);
						return;
					}
				}
			}
			if(secondaryBundleList != null) {
				for(int i = 0; i < secondaryBundleList.size(); i++) {
					if(sku.equals(secondaryBundleList.get(i).getBundleSku())) {
						PreferenceUtils.saveBoolean(context, secondaryBundleList.get(i).getBundleSku(), true);
						return;
					}
				}
			}
		}
	}
}
