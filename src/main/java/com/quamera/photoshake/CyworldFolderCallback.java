package com.quamera.photoshake;

import com.quamera.photoshake.sharing.AlbumInfo;
import com.quamera.photoshake.sharing.LoginResultListener;
import com.quamera.photoshake.sharing.ShareResult;

final class CyworldFolderCallback implements LoginResultListener {
	final WebShareActivity activity;
	
	CyworldFolderCallback(WebShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLoginResult(ShareResult result) {
		// On success the key is stored under "cyworld_key" and the first folder is preselected
		// with tag 0.
		if (result == ShareResult.Success) {
			this.activity.prefs.setPreference("cyworld_key",
					this.activity.cyworldClient.getKey());

			if (!this.activity.cyworldClient.getFolders().isEmpty()) {
				AlbumInfo info = (AlbumInfo) this.activity.cyworldClient.getFolders()
						.elementAt(0);
				this.activity.blogView.setText(info.title);
				this.activity.blogView.setTag(0);
			} else {
				// A null tag marks that no folder is available.
				this.activity.blogView.setText(R.string.no_folder);
				this.activity.blogView.setTag(null);
			}
		} else {
			// Any failure is passed to the activity's handleResult.
			this.activity.handleResult(result);
		}

	}
}
