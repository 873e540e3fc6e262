/*
 * Builds the share screen: it inflates the share layout, loads the app settings and wires each
 * button to a listener that saves, exports, shares, stores in the library or sets wallpaper. Each
 * action runs as a task on this screen and reads its settings and its media scanner connection.
 * The library and Cyworld buttons are hidden unless the edition or store rules allow them.
 */
package com.quamera.photoshake;

import android.media.MediaScannerConnection;
import android.view.View;

import com.quamera.photoshake.layout.Edition;
import com.quamera.photoshake.layout.Preferences;
import com.quamera.photoshake.layout.Store;

public final class ShareScreen extends ScreenBase {

	/**
	 * Set by ImageTask for each gallery save and used by MediaScanConnectionClient; a newer save
	 * replaces it.
	 */
	MediaScannerConnection mediaScanner;
	Preferences settings;

	private View.OnClickListener exportListener;
	private View.OnClickListener shareListener;
	private View.OnClickListener wallpaperListener;
	private View.OnClickListener libraryListener;

	public ShareScreen(MainActivity activity) {
		super(activity);

		// These listeners are built once and reused across inflations; the gallery listener is
		// made anew in each onCreateScreen.
		this.exportListener = new ExportClickListener(this);
		this.shareListener = new ShareSiteClickListener(this);
		this.wallpaperListener = new WallpaperClickListener(this);
		this.libraryListener = new LibrarySaveClickListener(this);
	}

	@Override
	public final void onCreateScreen() {
		this.inflateLayout(R.layout.share);

		// settings is assigned only here, so the image tasks must not start before
		// onCreateScreen.
		PhotoshakeApp app = (PhotoshakeApp) this.getActivity().getApplication();
		this.settings = app.getSettings();

		this.getContentView().findViewById(R.id.save_file).setOnClickListener(
				new GallerySaveClickListener(this));

		// Only the PRO edition gets a working library button; others hide it.
		if (Preferences.EDITION == Edition.PRO) {
			this.getContentView().findViewById(R.id.save_lib)
					.setOnClickListener(this.libraryListener);
		} else {
			this.getContentView().findViewById(R.id.save_lib).setVisibility(
					View.GONE);
		}

		this.getContentView().findViewById(R.id.export)
				.setOnClickListener(this.exportListener);
		// One listener serves every site button; ShareSiteTask tells them apart by view id.
		this.getContentView().findViewById(R.id.share_facebook)
				.setOnClickListener(this.shareListener);
		this.getContentView().findViewById(R.id.share_twitter)
				.setOnClickListener(this.shareListener);
		this.getContentView().findViewById(R.id.share_flickr)
				.setOnClickListener(this.shareListener);
		this.getContentView().findViewById(R.id.share_picasa)
				.setOnClickListener(this.shareListener);
		this.getContentView().findViewById(R.id.share_blogger)
				.setOnClickListener(this.shareListener);
		this.getContentView().findViewById(R.id.share_tumblr)
				.setOnClickListener(this.shareListener);

		View view = this.getContentView().findViewById(R.id.share_cyworld);
		// Cyworld is offered only for the T store build or a Korean setting.
		if (Preferences.STORE == Store.TSTORE || Preferences.isKorean()) {
			view.setOnClickListener(this.shareListener);
		} else {
			view.setVisibility(View.GONE);
		}

		this.getContentView().findViewById(R.id.set_wallpaper)
				.setOnClickListener(this.wallpaperListener);
	}

	@Override
	public final void destroyView() {
		super.destroyView();
	}

}
