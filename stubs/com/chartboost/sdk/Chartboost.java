package com.chartboost.sdk;

/**
 * Stand-in for the Chartboost interstitial. No ad is fetched or shown: each request is counted.
 */
public final class Chartboost {
	public static int interstitialsShown;

	public static void showInterstitial(String location) {
		// Only counts the call; the real Chartboost shows an interstitial ad.
		interstitialsShown++;
	}
}
