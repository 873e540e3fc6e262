package com.quamera.photoshake;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Queues every imported path for scanning once connected, and disconnects when the last scan is
 * done.
 */
final class ScanConnectionClient implements
		MediaScannerConnection.MediaScannerConnectionClient {
	final PhotoPickPage page;
	
	MediaScannerConnection scanner;
	
	private final String[] paths;
	private int completed;
	
	ScanConnectionClient(PhotoPickPage page, String[] paths) {
		this.page = page;
		this.paths = paths;
	}

	@Override
	public final void onMediaScannerConnected() {
		for (String path : this.paths) {
			scanner.scanFile(path, null);
		}
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		if (++completed == this.paths.length) {
			scanner.disconnect();
		}
	}
}
