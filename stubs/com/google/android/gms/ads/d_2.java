// Stand-in for the ad SDK's request builder; the ad service itself is not rebuilt here.
package com.google.android.gms.ads;

/**
 * Builds ad requests.
 */
public class d_2 {

	public b_2 a() {
		return new b_2();
	}
}
