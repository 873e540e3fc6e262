/*
 * Handles a click on the blog chooser: it starts a login when the Blogger session is absent or
 * logged out, and otherwise lists the session's blogs by name in a selection dialog.
 */
package com.quamera.photoshake;

import android.app.AlertDialog;
import android.view.View;

import com.quamera.photoshake.sharing.BlogEntry;

import java.util.Vector;

final class BlogSelectClickListener implements
		View.OnClickListener {

	final WebShareActivity activity;

	BlogSelectClickListener(WebShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// A missing or logged-out session starts a login instead of the dialog, so the user clicks
		// again afterwards to choose.
		if (this.activity.bloggerSession == null
				|| !this.activity.bloggerSession.isLoggedIn()) {
			this.activity.loginPicasa();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			Vector blogs = this.activity.bloggerSession.getBlogs();

			// With no blogs, no dialog is shown and the click does nothing.
			if (!blogs.isEmpty()) {
				String[] blogNames = new String[blogs.size()];
				// Names are copied in vector order, so a dialog position equals the blog's index
				// in getBlogs().
				for (int i = 0; i < blogNames.length; i++) {
					BlogEntry entry = (BlogEntry) blogs.elementAt(i);
					blogNames[i] = entry.name;
				}

				builder.setTitle(R.string.select_blog);
				builder.setItems(blogNames,
						new BlogSelectDialogListener(this, blogNames));

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
	}

}
