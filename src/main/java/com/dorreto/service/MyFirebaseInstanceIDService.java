package com.dorreto.service;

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
	 * Empty, so refreshed tokens are not kept anywhere.
	 */
	public void storeToken(String token) {
	}
}
