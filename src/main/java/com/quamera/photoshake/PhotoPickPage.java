/*
 * Runs the photo selection screen: a grid over the project's photo collection, dialogs for the
 * photo source and paper ratio, and launches of the camera, gallery, folder picker or Wi-Fi import
 * whose results become new cells. The collection, adapter and toast are package fields that the
 * listener and task classes read back through the page. Each dialog disables the shake detector
 * while open, and its listeners enable it again. destroyView nulls the shared fields, so the
 * camera and gallery results and the end of AddImagesTask check for null before updating the grid.
 */
package com.quamera.photoshake;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.quamera.photoshake.frame.PaperRatio;
import com.quamera.photoshake.frame.PhotoType;
import com.quamera.photoshake.layout.CellCollection;
import com.quamera.photoshake.layout.PhotoCell;
import com.quamera.photoshake.layout.PhotoshakeDocument;
import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.ImageInfo;
import com.quamera.photoshake.util.ImageUtils;
import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

import java.io.File;

public final class PhotoPickPage extends ScreenBase {

	/**
	 * Shared with the grid adapter and AddImagesTask; set from the project in onCreateScreen and
	 * nulled in destroyView.
	 */
	CellCollection photoCollection;

	/**
	 * Null once destroyView has run; callers test it to know the grid still exists.
	 */
	PhotoGridAdapter photoAdapter;

	/**
	 * Last shake toast shown; click and shake listeners cancel it before acting.
	 */
	Toast toast;

	private GridView photoGrid;

	/**
	 * Kept so a camera result can close the source dialog if it is still showing.
	 */
	private AlertDialog sourceDialog;

	public PhotoPickPage(MainActivity activity) {
		super(activity);
	}

	/**
	 * Picks the layout button icon from the photo type and paper size; a pair with no case leaves
	 * id at 0. Wallpaper folds sizes onto two icons: _320x240 uses bi_480x320, while _1024x600 and
	 * any unlisted size use bi_800x480.
	 */
	final void updateButtonIcon(View button) {
		int id = 0;
		PhotoshakeDocument project = getActivity().getProject();

		switch (project.getPhotoType()) {
		case Single:
			switch (project.getPaperSize()) {
			case Square:
				id = R.drawable.bi_ss;
				break;
			case Portrait:
				id = R.drawable.bi_sp;
				break;
			case Landscape:
				id = R.drawable.bi_sl;
				break;
			}
			break;
		case Wide:
			switch (project.getPaperSize()) {
			case Horizontal:
				id = R.drawable.bi_wh;
				break;
			case Vertical:
				id = R.drawable.bi_wv;
				break;
			}
			break;
		case Multi:
			switch (project.getPaperSize()) {
			case Square:
				id = R.drawable.bi_ms;
				break;
			case Portrait:
				id = R.drawable.bi_mp;
				break;
			case Landscape:
				id = R.drawable.bi_ml;
				break;
			}
			break;
		case Grid:
			switch (project.getPaperSize()) {
			case Square:
				id = R.drawable.bi_gs;
				break;
			case Portrait:
				id = R.drawable.bi_gp;
				break;
			case Landscape:
				id = R.drawable.bi_gl;
				break;
			}
			break;
		case Instant:
			switch (project.getPaperSize()) {
			case Square:
				id = R.drawable.bi_is;
				break;
			case Portrait:
				id = R.drawable.bi_ip;
				break;
			case Landscape:
				id = R.drawable.bi_il;
				break;
			}
			break;
		case Wallpaper:
			switch (project.getPaperSize()) {
			case _320x240:
				id = R.drawable.bi_480x320;
				break;
			case _480x320:
				id = R.drawable.bi_480x320;
				break;
			case _800x480:
				id = R.drawable.bi_800x480;
				break;
			case _1024x600:
				id = R.drawable.bi_800x480;
				break;
			default:
				id = R.drawable.bi_800x480;
				break;
			}
			break;
		}

		((ImageButton) button).setImageResource(id);
	}

	/**
	 * Asks a camera app to write its photo into a fresh file from the settings; request 1005 is
	 * handled in handleActivityResult, which reads the file back through getCameraFile.
	 */
	public static void launchCamera(MainActivity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(((PhotoshakeApp) activity.getApplication())
						.getSettings().newCameraFile()));
		activity.startActivityForResult(intent, 1005);
	}

	/**
	 * Opens the folder picker when local is set, else the Wi-Fi import screen, capped by photo
	 * type: Single and Instant 4, Multi, Wide and Wallpaper 12, any other type 30. caller reads,
	 * for example, Grid Photo.
	 */
	public static void launchPicker(MainActivity activity, boolean local) {
		Intent intent = new Intent(activity,
				local ? ImageFolderPickerActivity.class
						: WifiImportActivity.class);
		PhotoType type = activity.getProject().getPhotoType();
		String caller = type.toString() + " Photo";

		int maxImages = 30;

		if (type == PhotoType.Single || type == PhotoType.Instant) {
			maxImages = 4;
		} else if (type == PhotoType.Multi || type == PhotoType.Wide
				|| type == PhotoType.Wallpaper) {
			maxImages = 12;
		} else if (type == PhotoType.Grid) {
			maxImages = 30;
		}

		intent.putExtra("max_count", maxImages);
		intent.putExtra("caller", caller);

		// The two request codes let handleActivityResult tell which result needs a media scan;
		// only 1007 does.
		if (local) {
			activity.startActivityForResult(intent, 1004);
		} else {
			activity.startActivityForResult(intent, 1007);
		}
	}

	/**
	 * Lets an app that serves image content pick one photo; the result comes back as request 1006.
	 */
	public static void launchGallery(MainActivity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		Intent chooser = Intent.createChooser(intent,
				activity.getResources().getString(R.string.select_photo));

		if (chooser != null) {
			activity.startActivityForResult(chooser, 1006);
		} else {
			Toast.makeText(activity, "No Gallery App Found", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Each ratios array must follow the order of the string array chosen beside it, since
	 * PaperRatioListener maps the tapped index straight into it.
	 */
	static void showPaperRatioDialog(PhotoPickPage page) {
		// Prompt user to select paper ratio.
		AlertDialog dialog;
		PhotoshakeDocument project = page.getActivity().getProject();
		PaperRatio[] ratios;
		int arr;

		if (project.getPhotoType() == PhotoType.Wide) {
			arr = R.array.wide_photo_paper_ratio;
			ratios = new PaperRatio[] { PaperRatio.Horizontal,
					PaperRatio.Vertical };
		} else if (project.getPhotoType() == PhotoType.Wallpaper) {
			arr = R.array.wallpaper_paper_ratio;
			ratios = new PaperRatio[] { PaperRatio.Custom,
					PaperRatio._1024x600, PaperRatio._800x480,
					PaperRatio._480x320, PaperRatio._320x240 };
		} else {
			arr = R.array.paper_ratio;
			ratios = new PaperRatio[] { PaperRatio.Square,
					PaperRatio.Landscape, PaperRatio.Portrait };
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(
				page.getActivity());
		builder.setTitle(R.string.choose_paper_ratio);
		builder.setItems(arr, new PaperRatioListener(page, ratios, project));
		builder.setOnCancelListener(new PaperRatioCancelListener(page));

		dialog = builder.create();
		// The shake detector stays disabled while the dialog is open. PaperRatioListener and
		// PaperRatioCancelListener enable it again.
		page.activity.getShakeDetector().disable();
		dialog.show();
	}

	/**
	 * Stored in the field so the next tap or shake can cancel it early.
	 */
	final void showShakeToast() {
		toast = new Toast(getActivity());
		ImageView image = new ImageView(getActivity());
		image.setImageResource(R.drawable.shake);
		toast.setView(image);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * PhotoSourceListener launches the chosen source and, like the cancel listener, enables the
	 * shake detector disabled here.
	 */
	public final void showSourceDialog() {
		// Prompt user to choose source.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.take_photos_from);
		builder.setItems(R.array.photo_sources,
				new PhotoSourceListener(this));
		builder.setOnCancelListener(new PhotoSourceCancelListener(this));

		sourceDialog = builder.create();
		activity.getShakeDetector().disable();
		sourceDialog.show();
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Both the folder picker (1004) and Wi-Fi import (1007) return photos and orientations;
		// AddImagesTask reads them by the same index, so orientations must be at least as long as
		// photos.
		if (requestCode == 1007 || requestCode == 1004) {
			if (resultCode == Activity.RESULT_OK) {
				// Import finished. Add imported images.
				String[] paths = data.getStringArrayExtra("photos");
				int[] orientations = data.getIntArrayExtra("orientations");

				if (requestCode == 1007) {
					ScanConnectionClient scc = new ScanConnectionClient(this,
							paths);
					MediaScannerConnection msc = new MediaScannerConnection(
							activity, scc);
					// scanner must be set before connect, because onMediaScannerConnected uses it
					// to queue each path.
					scc.scanner = msc;
					scc.scanner.connect();
				}

				// Process the generated images in background thread.
				AddImagesTask task = new AddImagesTask(this, paths,
						orientations);
				// The task shows a progress dialog, adds a cell per path off the UI thread and
				// refreshes the grid at the end.
				task.execute((Void) null);
			}
		} else if (requestCode == 1005) {
			if (resultCode == Activity.RESULT_OK) {
				if (sourceDialog != null) {
					sourceDialog.dismiss();
				}

				File f = null;

				// A failed lookup counts as no file; the shake toast still shows.
				try {
					f = ((PhotoshakeApp) getActivity().getApplication())
							.getSettings().getCameraFile();
				} catch (Exception e) {
					f = null;
				}

				if (f != null) {
					// After destroyView the collection and adapter are null and the photo is
					// dropped.
					if (photoCollection != null && photoAdapter != null) {
						// Camera returns an image, which is saved in the
						// file passed as its output.
						PhotoCell c = photoCollection.createCell(f.getAbsolutePath(), 0);
						photoCollection.add(c);
						photoAdapter.notifyDataSetChanged();
					}
				}

				showShakeToast();
			}
		} else if (requestCode == 1006) {
			if (resultCode == Activity.RESULT_OK) {
				boolean success = false;
				Uri u = data.getData();

				if (u != null) {
					String scheme = u.getScheme();
					ImageInfo ii = null;

					// Without a content scheme, for example a file URI, the URI path is used as is
					// with orientation 0; content URIs are resolved through
					// ImageUtils.queryImageInfo.
					if (scheme == null || !scheme.equals("content")) {
						ii = new ImageInfo(u.getPath(), 0);
					} else {
						ii = ImageUtils.queryImageInfo(activity, u);
					}

					if (ii != null) {
						// As for the camera, the photo is dropped after destroyView.
						if (photoCollection != null && photoAdapter != null) {
							PhotoCell c = photoCollection.createCell(ii.path, ii.orientation);
							photoCollection.add(c);
							photoAdapter.notifyDataSetChanged();
						}
						showShakeToast();
						success = true;
					}
				}

				// A missing URI or a failed lookup reports that the image cannot be loaded.
				if (!success) {
					Dialogs.show(activity, -1, R.string.cannot_load_image,
							DialogButton.Close, null);
				}
			}
		}
	}

	@Override
	public final void populateContextMenu(ContextMenu menu, View v) {
		// Only the photo grid gets the delete entry, id 1122, which handleMenuItem matches.
		if (v == photoGrid) {
			menu.add(Menu.NONE, 1122, Menu.NONE,
					R.string.delete_photo);
		}
	}

	@Override
	public final boolean handleMenuItem(MenuItem mi) {
		if (mi.getItemId() == 1122) {
			// Delete the long-pressed photo from the collection.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) mi
					.getMenuInfo();
			// info.position is the grid position, which equals the collection index because the
			// adapter maps positions straight to cells.
			photoCollection.remove(info.position);
			photoAdapter.notifyDataSetChanged();
			return true;
		}

		return false;
	}

	@Override
	public final void onCreateScreen() {
		inflateLayout(R.layout.sel_photo);
		photoCollection = activity.getProject().getPhotos();
		photoCollection.prepare();
		// The background colour is set after reset so that reset does not leave the frame white.
		activity.getProject().reset();
		// reset leaves the frame white; a new layout takes the settings' default background colour.
		activity.getProject().setBgColor(((PhotoshakeApp) activity.getApplication()).getSettings().getDefaultBgColor());

		photoGrid = (GridView) getContentView().findViewById(R.id.photo_grid);
		AppConfig.configureView(photoGrid);
		// The adapter is created only after photoCollection is set, since getCount reads it.
		photoAdapter = new PhotoGridAdapter(this, activity);
		photoGrid.setAdapter(photoAdapter);
		// Registering lets long presses on the grid open the menu built in populateContextMenu.
		activity.registerForContextMenu(photoGrid);

		getContentView().findViewById(R.id.sel_photo).setOnClickListener(
				new PhotoSourceClickListener(this));

		View layoutButton = getContentView().findViewById(R.id.layout);
		updateButtonIcon(layoutButton);
		layoutButton.setOnClickListener(new PaperRatioClickListener(this));
		getContentView().findViewById(R.id.shake)
				.setOnClickListener(new ShakeClickListener(this));

		// The detector is enabled with this page's listener, so a shake acts like the shake
		// button.
		getActivity().getShakeDetector().enable();
		getActivity().getShakeDetector().setListener(new DeviceShakeListener(this));
	}

	@Override
	public final void destroyView() {
		super.destroyView();

		if (toast != null) {
			toast.cancel();
		}

		// Disabling the detector keeps DeviceShakeListener from reaching a page whose fields are
		// about to be nulled.
		getActivity().getShakeDetector().disable();

		photoCollection = null;
		photoAdapter = null;
		toast = null;
		sourceDialog = null;
		System.gc();
	}
}
