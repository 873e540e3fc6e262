// Stand-in for the Android Market License Verification Library's
// com.android.vending.licensing.ServerManagedPolicy (the library is served by no registry).
package com.android.vending.licensing;

import android.content.Context;

/**
 * The policy that follows the licence server's settings. The stand-in server always refuses.
 */
public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
