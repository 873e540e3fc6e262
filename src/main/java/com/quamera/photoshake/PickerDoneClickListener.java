package com.quamera.photoshake;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.quamera.photoshake.util.ImageInfo;

/**
 * 선택 완료 버튼 클릭 리스너
 */
final class PickerDoneClickListener implements OnClickListener {
	final ImagePickerActivity imagePickerActivity;
	
	/**
	 * 선택 완료 버튼 클릭 리스너
	 *
	 * @param activity		클릭 리스너가 속한 액티비티
	 */
	PickerDoneClickListener(ImagePickerActivity activity) {
		imagePickerActivity = activity;
	}
	
	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public final void onClick(View v) {
		// 선택된 갯수만큼 이미지 정보를 저장한다.
		String[] photos = new String[imagePickerActivity.selectedPhotos.size()];
		// Both arrays follow the selection order, so photos[i] and orientations[i] describe the
		// same image.
		int[] orientations = new int[imagePickerActivity.selectedPhotos.size()];
		
		int i = 0;
		for (Long imgId: imagePickerActivity.selectedPhotos) {
			ImageInfo info = imagePickerActivity.adapter.getPhotoInfo(imgId);
			photos[i] = info.path;
			orientations[i] = info.orientation;
			++i;
		}
		
		// 사진 리스트를 액티비티 결과로 응답한다.
		Intent intent = new Intent();
		// The calling activity reads the result through the keys "photos" and "orientations".
		intent.putExtra("photos", photos);
		intent.putExtra("orientations", orientations);
		imagePickerActivity.setResult(Activity.RESULT_OK,  intent);
		imagePickerActivity.finish();
	}
}
