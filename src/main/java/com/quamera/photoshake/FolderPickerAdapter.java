package com.quamera.photoshake;

import android.graphics.Bitmap;
import android.provider.MediaStore.Images.Thumbnails;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamera.photoshake.util.ImageUtils;

/**
 * 이미지 폴더 선택용 어댑터
 */
final class FolderPickerAdapter extends BaseAdapter {
	/**
	 * 어댑터가 속한 액티비티
	 */
	final ImageFolderPickerActivity pickerActivity;
	
	/**
	 * 폴더 리스트 어댑터의 인스턴스를 생성한다.
	 *
	 * @param activity		어댑터가 속한 액티비티
	 */
	FolderPickerAdapter(ImageFolderPickerActivity activity) {
		pickerActivity = activity;
	}
	
	/*
	 * @see android.widget.Adapter#getItem(int)
	 */
	public final Object getItem(int position) {
		return position;
	}
	
	/*
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public final long getItemId(int position) {
		return position;
	}
	
	/*
	 * @see android.widget.Adapter#getCount()
	 */
	public final int getCount() {
		return pickerActivity.albumCount;
	}
	
	/*
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = pickerActivity.getLayoutInflater().inflate(R.layout.image_folder_picker_item, null);
		
		TextView nameText = (TextView)convertView.findViewById(R.id.folder_name);
		ImageView iconImage = (ImageView)convertView.findViewById(R.id.folder_thumb);		
		// Without a cursor the single row stands for all pictures and carries no bucket id in its tag.
		if (pickerActivity.cursor != null) {
			// 커서를 이동하고 정보를 추출한다.
			pickerActivity.cursor.moveToPosition(position);
			// Columns are read by position (0 id, 1 orientation, 2 bucket id, 3 bucket name, 4 photo
			// count), so the activity's query must project them in this order.
			int photoId = pickerActivity.cursor.getInt(0);
			int orientation = pickerActivity.cursor.getInt(1);
			String bucketId = pickerActivity.cursor.getString(2);
			String bucketName = pickerActivity.cursor.getString(3);
			int bucketCount = pickerActivity.cursor.getInt(4);
			
			// 썸네일을 얻어 방향에 맞게 회전한다.
			Bitmap src = Thumbnails.getThumbnail(pickerActivity.getContentResolver(), photoId, Thumbnails.MICRO_KIND, null);
			Bitmap photo = ImageUtils.rotateBitmap(src, orientation);
			
			// For example, a bucket named Camera with 12 photos shows as "Camera  (12)".
			nameText.setText(bucketName + "  (" + bucketCount + ")");
			iconImage.setImageBitmap(photo);
			
			convertView.setTag(bucketId);
		} else {
			nameText.setText("All Pictures");
			iconImage.setImageResource(R.drawable.bi_color_template);
			
			// Reset the tag so a recycled row does not keep the id of an earlier bucket.
			convertView.setTag(null);
		}
		
		return convertView;
	}
}
