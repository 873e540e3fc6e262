// Stand-in for the Android Market License Verification Library's
// com.android.vending.licensing.Policy (the library is served by no registry).
package com.android.vending.licensing;

/**
 * Decides from the licence server's answers whether the app may run.
 */
public interface Policy {
}
