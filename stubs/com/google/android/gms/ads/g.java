// Stand-in for the ad SDK's interstitial ad; the ad service itself is not rebuilt here. A request
// loads an ad at once, and showing it closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial ad: takes its listener, loads on a request and shows when loaded; the unit id
 * is taken and not used.
 */
public class g {

	private a_2 listener;
	private boolean loaded;

	public g(Context context) {
	}

	public void a(String unitId) {
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}

	public void a(b_2 request) {
		loaded = true;
	}

	public boolean a() {
		return loaded;
	}

	public void b() {
		loaded = false;
		listener.c();
	}
}
