// Stand-in for the ad SDK's ad request; the ad service itself is not rebuilt here.
package com.google.android.gms.ads;

/**
 * An ad request, made by d_2.a() and handed to g.a(b_2).
 */
public class b_2 {
}
