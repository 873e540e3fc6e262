// Stand-in for the Android Market License Verification Library's
// com.android.vending.licensing.AESObfuscator (the library is served by no registry).
package com.android.vending.licensing;

/**
 * Obfuscates the cached licence response. The stand-in caches nothing.
 */
public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
