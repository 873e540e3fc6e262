/*
 * Lists photos from the external media store, limited to the activity's bucketId when one is set
 * and ordered by descending _ID. The constructor runs the query and starts a ThumbnailLoader.
 * getView hands each cell to that loader with the camera icon as a placeholder, and the loader
 * calls back getThumbnail. getThumbnail reads the id and orientation from the shared cursor,
 * fetches and rotates a thumbnail, and draws it as selected or not according to the activity's
 * selectedPhotos. The click and done listeners use getPhotoId and getPhotoInfo to turn grid
 * positions into ids and ids into file paths.
 */
package com.quamera.photoshake;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.ImageInfo;
import com.quamera.photoshake.util.ImageUtils;
import com.quamera.ui.ThumbnailLoader;
import com.quamera.ui.ThumbnailProvider;

/**
 * 사진 이미지 선택용 어댑터
 */
final class PhotoAdapter extends BaseAdapter implements ThumbnailProvider {
	final ImagePickerActivity imagePickerActivity;
	
	/**
	 * Shared query result that every position lookup moves; if the query returns null, photoCount
	 * stays 0 and getCount reports no cells.
	 */
	private Cursor cursor;
	private int photoCount;
	private int idColumn;
	private int orientationColumn;
	private Drawable cameraIcon;
	private ThumbnailLoader thumbnailLoader;
	
	/**
	 * 사진 리스트 어댑터의 인스턴스를 생성한다.
	 *
	 * @param activity		어댑터가 속한 액티비티
	 */
	public PhotoAdapter(ImagePickerActivity activity) {
		imagePickerActivity = activity;
		
		String[] projection = new String[] { Media._ID, Media.ORIENTATION };
		// With no bucket the selection is null, so every external image is listed; otherwise the
		// bucket id is put into the SQL selection as it stands.
		String constraint = (activity.bucketId != null) ? (Media.BUCKET_ID + "=" + activity.bucketId) : null;
		
		// Descending _ID puts later-added photos first; managedQuery ties the cursor to the
		// activity's lifecycle.
		cursor = activity.managedQuery(Media.EXTERNAL_CONTENT_URI, projection, constraint, null, Media._ID + " DESC");
		if (cursor != null) {
			idColumn = cursor.getColumnIndex(Media._ID);
			orientationColumn = cursor.getColumnIndex(Media.ORIENTATION);
			photoCount = cursor.getCount();
		}
		
		cameraIcon = activity.getResources().getDrawable(R.drawable.bi_camera);
		// The camera icon is the loader's placeholder as well as the one getView sets.
		thumbnailLoader = new ThumbnailLoader(this, cameraIcon);
		thumbnailLoader.load();
	}
	
	/*
	 * @see com.quamera.ui.ThumbnailProvider#getThumbnail(int)
	 */
	@Override
	public Bitmap getThumbnail(int index) {
		long id = 0;
		int orientation = 0;
		
		// The cursor move and its reads are done as one locked step, so another caller's
		// moveToPosition cannot slip between them.
		synchronized(this) {
			cursor.moveToPosition(index);
			id = cursor.getLong(idColumn);
			orientation = cursor.getInt(orientationColumn);
		}
		
		Bitmap thumb = Thumbnails.getThumbnail(imagePickerActivity.getContentResolver(), id, Thumbnails.MICRO_KIND, null);
		// Falls back to the larger MINI_KIND thumbnail when no micro thumbnail is available.
		if (thumb == null)
			thumb = Thumbnails.getThumbnail(imagePickerActivity.getContentResolver(), id, Thumbnails.MINI_KIND, null);
		if (thumb != null) {
			Bitmap base = ImageUtils.rotateBitmap(thumb, orientation);
			// The long id is boxed for the lookup; -1 means the photo is not in selectedPhotos, so
			// it is drawn unselected.
			int selIndex = imagePickerActivity.selectedPhotos.indexOf(id);
			boolean selected = !(selIndex == -1);
			Bitmap photo = ImageUtils.drawThumbnail(imagePickerActivity, base,
					imagePickerActivity.thumbWidth, imagePickerActivity.thumbHeight, selected);
			return photo;
		} else {
			// Null when neither thumbnail kind exists for the photo.
			return null;
		}
	}
	
	/**
	 * 썸네일 로더에 로딩을 요청한다.
	 */
	public void loadThumbnails() {
		thumbnailLoader.load();
	}
	
	/**
	 * 썸네일 로더를 멈춘다.
	 */
	public void releaseThumbnails() {
		thumbnailLoader.release();
	}
	
	/**
	 * 사진의 ID를 반환한다.
	 *
	 * @param index			위치 인덱스
	 * @return	사진의 ID
	 */
	public long getPhotoId(int index) {
		long id = 0;
		
		synchronized(this) {
			cursor.moveToPosition(index);
			id = cursor.getLong(idColumn);
		}
		
		return id;
	}
	
	/**
	 * 사진의 상세 정보를 반환한다.
	 * @param id			사진 ID
	 * @return	사진 정보
	 */
	public ImageInfo getPhotoInfo(long id) {
		// Addresses the single photo by appending its id to the media URI; for example, id 42
		// gives the base URI followed by /42.
		Uri photoUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, "" + id);
		String[] projection = { Media.DATA, Media.ORIENTATION };
		String path = null;
		int orientation = 0;
		
		try {
			Cursor c = imagePickerActivity.managedQuery(photoUri, projection, null, null, null);
			int dataColumn = c.getColumnIndexOrThrow(Media.DATA);
			int orientationColumn = c.getColumnIndexOrThrow(Media.ORIENTATION);
			c.moveToFirst();
			path = c.getString(dataColumn);
			orientation = c.getInt(orientationColumn);
			// Closed here, so the activity must no longer manage (and requery) it.
			imagePickerActivity.stopManagingCursor(c);
			c.close();
		} catch(Exception e) {
			// Any failure, such as a null cursor, a missing column or an empty result that makes
			// getString throw, yields null instead of an ImageInfo.
			return null;
		}
		
		return new ImageInfo(path, orientation);
	}
	
	/*
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return photoCount;
	}
	
	/*
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return position;
	}
	
	/*
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/*
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = null;
		
		if (convertView == null) {
			// Scale type and defaults are applied only to new views; recycled views already carry
			// them.
			img = new ImageView(imagePickerActivity);
			img.setScaleType(ScaleType.CENTER_INSIDE);
			AppConfig.applyDefaults(img);
		} else {
			img = (ImageView)convertView;
		}
		
		// The cell shows the placeholder until the loader supplies the thumbnail for this
		// position.
		thumbnailLoader.requestThumbnail(position, img);
		img.setImageDrawable(cameraIcon);
		
		return img;
	}
}
