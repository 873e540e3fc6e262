/*
 * Logs in to Picasa and then to Blogger in the background, either from a user name and password
 * pair or from a stored token. On success it saves the Picasa key, loads the blogs and preselects
 * the first; on failure it shows a toast.
 */
package com.quamera.photoshake;

import android.util.Pair;
import android.widget.Toast;

import com.quamera.photoshake.sharing.BlogEntry;
import com.quamera.photoshake.sharing.BloggerSession;
import com.quamera.photoshake.sharing.ShareResult;
import com.quamera.photoshake.util.TaskCallback;

import java.net.URLDecoder;

final class LoginResultCallback implements TaskCallback {
	final WebShareActivity activity;

	LoginResultCallback(WebShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Object doInBackground(Object param) {
		String username = null;
		String password = null;
		String token = null;

		ShareResult result;

		// A Pair carries user name and password; any other parameter is taken as a token through
		// toString.
		if (param instanceof Pair) {
			@SuppressWarnings("rawtypes")
			Pair credentialsPair = (Pair) param;
			username = (String) credentialsPair.first;
			password = (String) credentialsPair.second;
		} else {
			token = param.toString();
		}

		if (token != null) {
			// Blogger login is attempted only after the Picasa token login succeeds.
			result = activity.picasaUploader.loginWithToken(token);
			if (result == ShareResult.Success) {
				BloggerSession session = activity.bloggerSession;
				if (token == null) {
					result = ShareResult.LoginFailed;
				} else {
					// the token holds the URL-encoded user name and password separated by ';'
					String[] parts = token.split(";");
					// Exactly two parts are needed: "a;b;c" gives 3 and fails, and "user;" gives 1
					// because split drops trailing empty strings.
					if (parts.length != 2) {
						result = ShareResult.LoginFailed;
					} else {
						result = session.login(URLDecoder.decode(parts[0]),
								URLDecoder.decode(parts[1]));
					}
				}
			}
		} else {
			// The same user name and password go to Picasa and then Blogger; the first failure is
			// the result.
			result = activity.picasaUploader.login(username, password);
			if (result == ShareResult.Success) {
				result = activity.bloggerSession.login(username, password);
			}
		}

		return result;
	}

	@Override
	public final void onResult(Object result) {
		ShareResult resultValue = (ShareResult) result;
		if (resultValue == ShareResult.Success) {
			// The key is stored only after both logins succeeded.
			activity.prefs.setPicasaKey(activity.picasaUploader.getKey());
			activity.bloggerSession.loadBlogs();

			if (!activity.bloggerSession.getBlogs().isEmpty()) {
				BlogEntry blog = (BlogEntry) activity.bloggerSession.getBlogs().elementAt(0);
				activity.blogView.setText(blog.name);
				// Tag 0 selects the first blog; a null tag marks that no blog is available.
				activity.blogView.setTag(0);
			} else {
				activity.blogView.setText(R.string.no_blog);
				activity.blogView.setTag(null);
			}
		} else {
			Toast.makeText(activity, WebShareActivity.messageFor(resultValue),
					Toast.LENGTH_SHORT).show();
		}
	}
}
