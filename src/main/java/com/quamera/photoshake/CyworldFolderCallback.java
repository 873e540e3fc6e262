/*
 * Receives the Cyworld login result: on success it saves the client's credentials and preselects
 * the first photo folder on the blog view, and on failure it hands the result to the activity.
 */
package com.quamera.photoshake;

import com.quamera.photoshake.sharing.AlbumInfo;
import com.quamera.photoshake.sharing.LoginCallback;
import com.quamera.photoshake.sharing.ShareResult;

final class CyworldFolderCallback implements LoginCallback {
	final WebShareActivity activity;
	
	CyworldFolderCallback(WebShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(ShareResult result) {
		if (result == ShareResult.Success) {
			// Credentials are stored under "cyworld_key" only after a successful login.
			this.activity.prefs.setPreference("cyworld_key",
					this.activity.cyworldClient.getCredentials());

			if (!this.activity.cyworldClient.getFolders().isEmpty()) {
				AlbumInfo info = this.activity.cyworldClient.getFolders()
						.elementAt(0);
				this.activity.blogView.setText(info.name);
				// The tag 0 marks the first folder as selected, matching the name shown.
				this.activity.blogView.setTag(0);
			} else {
				this.activity.blogView.setText(R.string.no_folder);
				// A null tag marks that there is no folder to pick.
				this.activity.blogView.setTag(null);
			}
		} else {
			// Any failure is passed to the activity's postResult.
			WebShareActivity.postResult(this.activity, result);
		}

	}
}
