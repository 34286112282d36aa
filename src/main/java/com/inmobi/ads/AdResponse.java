/*
 * AdResponse pairs the request with a status and a NetworkResponse. That response holds a body
 * string and a NetworkError, which is made of an ErrorCode and a message.
 */
package com.inmobi.ads;

/** The ad server's answer to an AdNetworkRequest: a body on success, an error on failure. */
final class AdResponse {
	final AdNetworkRequest request;
	final InMobiAdRequestStatus requestStatus;
	final NetworkResponse networkResponse;

	AdResponse(AdNetworkRequest request, InMobiAdRequestStatus requestStatus, NetworkResponse networkResponse) {
		this.request = request;
		this.requestStatus = requestStatus;
		this.networkResponse = networkResponse;
	}

	static final class NetworkResponse {
		final String responseBody;
		final NetworkError error;

		NetworkResponse(String responseBody, NetworkError error) {
			this.responseBody = responseBody;
			this.error = error;
		}
	}

	static final class NetworkError {
		final ErrorCode code;
		final String message;

		NetworkError(ErrorCode code, String message) {
			this.code = code;
			this.message = message;
		}
	}

	enum ErrorCode {
		/**
		 * The only code defined; getValue returns 0 for it.
		 */
		NETWORK_UNAVAILABLE(0);

		private final int value;

		ErrorCode(int value) {
			this.value = value;
		}

		int getValue() {
			return value;
		}
	}
}
