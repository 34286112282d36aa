package com.dorreto.service;

import com.dorreto.component.PushTokenUploader;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives a new instance token whenever it is refreshed and passes it to storeToken.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{
	@Override
	public void onTokenRefresh() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		storeToken(refreshedToken);
	}

	/**
	 * Hands the token to PushTokenUploader, which posts it with the device details.
	 */
	public void storeToken(String token) {
		new PushTokenUploader(this, token);
	}
}
