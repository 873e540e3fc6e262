package com.quamera.photoshake;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanConnectionClient implements
		MediaScannerConnection.MediaScannerConnectionClient {

	final ImageTask task;
	private final String path;

	MediaScanConnectionClient(ImageTask task, String path) {
		this.task = task;
		this.path = path;
	}

	/**
	 * Requests one scan of the saved path as soon as the connection is up, and disconnects once
	 * that scan is done.
	 */
	@Override
	public final void onMediaScannerConnected() {
		this.task.screen.mediaScanner.scanFile(path, null);
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		this.task.screen.mediaScanner.disconnect();
	}

}
