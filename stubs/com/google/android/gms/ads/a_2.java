// Stand-in for the ad SDK's interstitial listener; the ad service itself is not rebuilt here.
package com.google.android.gms.ads;

/**
 * Listener of an interstitial: c() runs when the shown ad is closed.
 */
public class a_2 {

	public void c() {
	}
}
