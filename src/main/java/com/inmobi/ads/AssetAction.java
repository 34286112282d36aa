package com.inmobi.ads;

/** When an asset's animation starts and how long it runs. */
public final class AssetAction {
	/**
	 * Both are Timing values in whole seconds, so neither can express part of a second.
	 */
	final Timing startTime;
	final Timing duration;

	AssetAction(Timing startTime, Timing duration) {
		this.startTime = startTime;
		this.duration = duration;
	}

	/** A span of time in whole seconds. */
	static final class Timing {
		private final long seconds;

		Timing(long seconds) {
			this.seconds = seconds;
		}

		long getSeconds() {
			return seconds;
		}
	}
}
