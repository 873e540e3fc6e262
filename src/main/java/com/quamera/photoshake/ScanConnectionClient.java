package com.quamera.photoshake;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Queues every imported path for scanning once connected, then disconnects. Completion callbacks
 * are ignored.
 */
final class ScanConnectionClient implements
		MediaScannerConnection.MediaScannerConnectionClient {
	final PhotoPickPage page;
	
	MediaScannerConnection scanner;
	
	private final String[] paths;
	
	ScanConnectionClient(PhotoPickPage page, String[] paths) {
		this.page = page;
		this.paths = paths;
	}

	@Override
	public final void onMediaScannerConnected() {
		for (String path : this.paths) {
			scanner.scanFile(path, null);
		}

		scanner.disconnect();
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
	}
}
