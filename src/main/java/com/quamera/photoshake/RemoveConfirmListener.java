package com.quamera.photoshake;

import com.quamera.ui.DialogListener;

import java.io.File;

final class RemoveConfirmListener implements DialogListener {
	final RemoveClickListener parent;
	
	private final File file;
	private final File thumbFile;
	
	RemoveConfirmListener(RemoveClickListener parent, File file, File thumbFile) {
		this.parent = parent;
		this.file = file;
		this.thumbFile = thumbFile;
	}
	
	@Override
	public final void onDialogResult(int which) {
		if (which == 0) {
			file.delete();
			thumbFile.delete();

			parent.activity.spareIndex = parent.activity.pager.getCurrentScreen();
			parent.activity.clearLibraryItem(parent.activity.spareIndex);
			parent.activity.pager.removeViewAt(parent.activity.spareIndex);

			if (parent.activity.spareIndex == parent.activity.pager.getChildCount() - 1)
				parent.activity.spareIndex--;
			parent.activity.pager.setCurrentScreen(parent.activity.spareIndex, false);

			parent.activity.titles.remove(parent.activity.spareIndex);
			parent.activity.itemCount--;

			if (parent.activity.itemCount == 0) {
				parent.activity.showEmptyMessage();
			}

			parent.activity.updateCounter();
		}
	}
}
