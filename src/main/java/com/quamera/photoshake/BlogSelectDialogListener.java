/*
 * Applies a choice from the blog dialog by showing the chosen name and recording its position on
 * the activity's blog view.
 */
package com.quamera.photoshake;

import android.content.DialogInterface;

final class BlogSelectDialogListener implements DialogInterface.OnClickListener {

	private final String[] blogNames;
	final BlogSelectClickListener listener;

	BlogSelectDialogListener(BlogSelectClickListener listener, String[] blogNames) {
		this.listener = listener;
		this.blogNames = blogNames;
	}

	@Override
	public final void onClick(DialogInterface dialog, int selection) {
		this.listener.activity.blogView.setText(this.blogNames[selection]);
		// The tag holds the index into the session's blog list; it is the index later used to pick
		// the blog for posting.
		this.listener.activity.blogView.setTag(Integer.valueOf(selection));
		dialog.dismiss();
	}
}
