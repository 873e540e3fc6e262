// Stand-in for the legacy AdMob SDK's com.google.ads.AdListener (the SDK is served by no registry).
package com.google.ads;

/**
 * Receives ad events. The stand-in loads no ads, so it reports none.
 */
public interface AdListener {
}
