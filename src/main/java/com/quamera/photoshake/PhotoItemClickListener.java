/*
 * Toggles the tapped photo in the activity's selectedPhotos. A photo already in the list is
 * removed; otherwise it is added, unless the list has reached maxCount, in which case a message
 * with the caller and the limit is shown. The cell is then redrawn through getThumbnail, which
 * marks selected photos, and the count label is refreshed.
 */
package com.quamera.photoshake;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.quamera.ui.DialogButton;
import com.quamera.ui.Dialogs;

/**
 * 사진 이미지 아이템 클릭 리스너
 */
final class PhotoItemClickListener implements OnItemClickListener {
	final ImagePickerActivity imagePickerActivity;
	
	/**
	 * 사진 이미지 아이템 클릭 리스너
	 *
	 * @param activity		클릭 리스너가 속한 액티비티
	 */
	PhotoItemClickListener(ImagePickerActivity activity) {
		imagePickerActivity = activity;
	}
	
	/*
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		long imageId = imagePickerActivity.adapter.getPhotoId(position);
		
		boolean deleted = false;
		for (Long selected: imagePickerActivity.selectedPhotos) {
			if (selected.intValue() == imageId) {
				imagePickerActivity.selectedPhotos.remove(selected);
				deleted = true;
				// Leaving the loop right after remove keeps the for-each from advancing its
				// iterator over the changed list.
				break;
			}
		}
		
		if (!deleted) {
			// With maxCount 5 and five photos already chosen, a sixth tap only shows the message.
			if (imagePickerActivity.selectedPhotos.size() >= imagePickerActivity.maxCount) {
				String format = imagePickerActivity.getResources().getString(R.string.exceed_max_sel_count);
				String message = String.format(format, imagePickerActivity.caller, imagePickerActivity.maxCount);
				Dialogs.showMessage(imagePickerActivity, null, message, DialogButton.Close, null);
			} else {
				imagePickerActivity.selectedPhotos.add(new Long(imageId));
			}
		}
		
		// 아이템이 선택된 경우와 아닌 경우에 대해 처리한다.
		Bitmap photo = imagePickerActivity.adapter.getThumbnail(position);
		((ImageView)v).setImageBitmap(photo);
		imagePickerActivity.selectedCountView.setText(Integer.toString(imagePickerActivity.selectedPhotos.size()));
	}
}
