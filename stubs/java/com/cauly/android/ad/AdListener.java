// Stand-in for the Cauly ad SDK's com.cauly.android.ad.AdListener (the SDK is served by no
// registry).
package com.cauly.android.ad;

/**
 * Receives ad events. The stand-in loads no ads, so it reports none.
 */
public interface AdListener {
}
