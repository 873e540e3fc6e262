package com.quamera.photoshake;

import android.content.Intent;
import android.net.Uri;

import com.quamera.ui.DialogListener;

/**
 * Yes opens the pro edition's page in the market app; No stays on the home screen.
 */
final class ProMarketDialogListener implements DialogListener {
	/** The pro edition's package, which the free edition's code does not name anywhere else. */
	static final String PRO_MARKET_URL = "market://details?id=com.quamera.photoshakepro";

	final ProMarketClickListener parent;

	ProMarketDialogListener(ProMarketClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onDialogResult(int which) {
		if (which == 0) {
			parent.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRO_MARKET_URL)));
		}
	}
}
