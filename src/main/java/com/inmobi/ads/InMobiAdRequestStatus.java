package com.inmobi.ads;

/** The outcome of an ad request that gave no ad. */
final class InMobiAdRequestStatus {

	/**
	 * Every code here means no ad; success has no code of its own.
	 */
	enum StatusCode {
		NO_FILL, INTERNAL_ERROR, NETWORK_UNREACHABLE
	}

	final StatusCode statusCode;

	InMobiAdRequestStatus(StatusCode statusCode) {
		this.statusCode = statusCode;
	}
}
