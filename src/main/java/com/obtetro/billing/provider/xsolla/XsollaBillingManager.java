/*
 * Runs an Xsolla checkout in two steps driven by a caller-supplied Handler. initBillinglib stores
 * the handler and billing entry, reads the device country and sets up the shared HTTP client; it
 * must run first, because the later steps read those fields. getPurchaseToken serializes a token
 * request built by getXsollaData, posts it to the merchant token endpoint and reports the outcome
 * to the handler as message 20 with the token string or message 19. purchaseItem(String) then
 * hands that token to the Xsolla SDK to open the payment form. The restore, consume, SKU query and
 * destroy methods have empty bodies.
 */
package com.obtetro.billing.provider.xsolla;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtetro.billing.api.IAPVerifyListener;
import com.obtetro.billing.api.IBillinglibManager;
import com.obtetro.billing.bean.xsolla.XsollaPurchase;
import com.obtetro.billing.bean.xsolla.XsollaPurchaseCheckout;
import com.obtetro.billing.bean.xsolla.XsollaPurchaseDescription;
import com.obtetro.billing.bean.xsolla.XsollaSetting;
import com.obtetro.billing.bean.xsolla.XsollaTokenRequest;
import com.obtetro.billing.bean.xsolla.XsollaTokenResponse;
import com.obtetro.billing.bean.xsolla.XsollaUser;
import com.obtetro.billing.bean.xsolla.XsollaUserCountry;
import com.obtetro.billing.bean.xsolla.XsollaUserEmail;
import com.obtetro.billing.bean.xsolla.XsollaUserId;
import com.obtetro.billing.bean.xsolla.XsollaUserName;
import com.obtetro.billing.entry.IBillingEntry;
import com.obtetro.billing.entry.IPaymentOrderEntry;
import com.obtetro.billing.httputils.OkhttpClientManager;
import com.obtetro.billing.httputils.OkhttpRequestUtils;
import com.obtetro.billing.utils.JacksonUtil;
import com.xsolla.android.sdk.XsollaSDK;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class XsollaBillingManager implements IBillinglibManager {
	
	/**
	 * Tag used by the log line in onActivityResult.
	 */
	private static String TAG = XsollaBillingManager.class.getSimpleName();
	
	/**
	 * Lazily created single instance; the Context passed to the first getInstance call is the one
	 * kept for the life of the process.
	 */
	private static XsollaBillingManager xsollaBillingManager = null;
	
	private Handler mHandler;
	
	private Context context;
	
	private String country;
	
	private IBillingEntry billingEntry;
	
	private XsollaBillingManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static XsollaBillingManager getInstance(Context context) {
		if (xsollaBillingManager == null) {
			xsollaBillingManager = new XsollaBillingManager(context);
		}
		return xsollaBillingManager;
	}

	/**
	 * Only the handler and billing entry are kept; the verify listener and the initGoogleWallet
	 * flag are not stored anywhere.
	 */
	@Override
	public void initBillinglib(Handler handler, IBillingEntry billingInfo, IAPVerifyListener iapVerifyListener,
			boolean initGoogleWallet) {
		this.mHandler = handler;
		this.billingEntry = billingInfo;
		// Must run before getPurchaseToken, since getXsollaData copies the country field into the
		// request.
		readCountryCode();

		OkhttpClientManager.getInstance().initOkHttpClient();
	}

	@Override
	public void getPurchaseToken(IPaymentOrderEntry orderInfo) {

		// Handler messages: 19 = token request failed, 20 = token received
		Callback callback = new Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure sends 19 with no payload, so the handler cannot tell it apart
				// by obj from a failed HTTP status.
				mHandler.sendEmptyMessage(19);
				
			}
			
			@Override
			public void onResponse(Call call, Response response){
				// Every branch below sets what to 19 or 20, so the message is never sent with the
				// default code 0.
				Message msgGetToken = new Message();
				try {
					if (response != null && response.isSuccessful() && response.body() != null) {
						String body = response.body().string();
						ObjectMapper objectMapper = new ObjectMapper();
						// Ignoring unknown properties lets the response parse when it carries
						// fields that XsollaTokenResponse does not declare.
						objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
						XsollaTokenResponse tokenResponse = objectMapper
								.readValue(body, XsollaTokenResponse.class);
						msgGetToken.what = 20;
						// The token string travels in obj; the handler can pass it to
						// purchaseItem(String) to open the form.
						msgGetToken.obj = tokenResponse.getToken();
					} else {
						msgGetToken.what = 19;
					}
				} catch (Exception e) {
					// Any read or parse error also becomes 19, so the handler always gets exactly
					// one message per completed response.
					msgGetToken.what = 19;
				}
				// Delivery goes through the handler, so the receiver runs on that handler's
				// thread, whichever thread called back.
				mHandler.sendMessage(msgGetToken);
			}
		};
		
		try {
			// The endpoint path embeds the merchant id from the billing entry set in
			// initBillinglib.
			String url = "https://api.xsolla.com/merchant/merchants/" + billingEntry.getMerchartId() + "/token";
			OkhttpRequestUtils.doGetauthtokenPostRequest(url, getXsollaData(billingEntry, orderInfo), callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void purchaseItem(IPaymentOrderEntry orderInfo, IAPVerifyListener iapVerifyListener) {
		// Forwards to the single-argument order overload, whose body is empty, so the listener is
		// not used.
		purchaseItem(orderInfo);
	}

	@Override
	public void purchaseItem(IPaymentOrderEntry orderInfo) {
		
	}

	@Override
	public void purchaseItem(String token) {
		// The third argument is the negated live flag: with isLiveMode false it passes true and
		// the form opens in sandbox.
		XsollaSDK.createPaymentForm(context, token, !billingEntry.isLiveMode());
	}

	@Override
	public void doPurchaseRestore(List<IPaymentOrderEntry> orderInfoList) {
		
	}

	@Override
	public void doPurchaseConsume(List<IPaymentOrderEntry> orderInfoList) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs entry; the intent data is not read.
		Log.v(TAG, "onActivityResult in");

	}

	/**
	 * Builds the nested token request: user (id, name, email, country), settings (language, mode,
	 * project, external order id) and purchase (amount, currency, description), then serializes it
	 * with JacksonUtil, which yields null if serialization fails.
	 */
	private String getXsollaData(IBillingEntry paymentLibInitInfo, IPaymentOrderEntry orderInfo) {
		XsollaUser xsollaUser = new XsollaUser();

		XsollaUserId xsollaUserId = new XsollaUserId();
		XsollaUserName xsollaUserName = new XsollaUserName();
		XsollaUserEmail xsollaUserEmail = new XsollaUserEmail();
		XsollaUserCountry xsollaUserCountry = new XsollaUserCountry();

		xsollaUserId.setValue(orderInfo.getGpUserId());
		// The same Google Play user id fills both id and name; the id is flagged hidden.
		xsollaUserId.setHidden(true);
		xsollaUserEmail.setValue("");
		xsollaUserName.setValue(orderInfo.getGpUserId());
		xsollaUserCountry.setValue(country);

		xsollaUser.setId(xsollaUserId);
		xsollaUser.setEmail(xsollaUserEmail);
		xsollaUser.setName(xsollaUserName);
		xsollaUser.setCountry(xsollaUserCountry);

		XsollaSetting xsollaSetting = new XsollaSetting();
		xsollaSetting.setLanguage("en");
		// In live mode mode is left unset, so only sandbox requests carry an explicit mode.
		if (!paymentLibInitInfo.isLiveMode()) {
			xsollaSetting.setMode("sandbox");
		}
		// The app id must be a decimal string: "12345" becomes 12345L, while letters throw
		// NumberFormatException, which the caller's catch in getPurchaseToken absorbs.
		xsollaSetting.setProjectId(Long.valueOf(paymentLibInitInfo.getAppId()));
		// The external order id links the Xsolla transaction back to this order's payment id.
		xsollaSetting.setExternalOrderId(orderInfo.getPaymentOrderId());

		XsollaPurchase xsollaPurchase = new XsollaPurchase();
		XsollaPurchaseCheckout xsollaPurchaseCheckout = new XsollaPurchaseCheckout();
		XsollaPurchaseDescription xsollaPurchaseDescription = new XsollaPurchaseDescription();

		xsollaPurchaseDescription.setValue(orderInfo.getProductName());
		xsollaPurchaseCheckout.setAmount(orderInfo.getProductPrice());
		xsollaPurchaseCheckout.setCurrency(orderInfo.getProductCurrency());
		xsollaPurchase.setCheckout(xsollaPurchaseCheckout);
		xsollaPurchase.setDescription(xsollaPurchaseDescription);

		XsollaTokenRequest xsollaTokenRequest = new XsollaTokenRequest();
		xsollaTokenRequest.setPurchase(xsollaPurchase);
		xsollaTokenRequest.setUser(xsollaUser);
		xsollaTokenRequest.setSettings(xsollaSetting);

		String transactionStr = JacksonUtil.toJSon(xsollaTokenRequest);
		return transactionStr;
	}

	/**
	 * Falls back from SIM country to the locale's country when TelephonyManager is absent or
	 * throws.
	 */
	private void readCountryCode() {
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) { // 取当前用户的地区
				country = tm.getSimCountryIso();
			} else { // 取系统默认存储地区
				country = context.getResources().getConfiguration().locale.getCountry();
			}
		} catch (Exception e) {
			country = context.getResources().getConfiguration().locale.getCountry();
		}
		// A null result becomes "US"; anything else is upper-cased, so "de" becomes "DE".
		if (country == null) {
			country = "US";
		} else {
			country = country.toUpperCase();
		}
	}

	@Override
	public void querySKUDetails(boolean isMoreGame, List<String> skuList, List<String> skuSubList) {
		
	}

	@Override
	public void onDestroy() {
		
	}


}
