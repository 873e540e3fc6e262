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

			parent.activity.currentPage = parent.activity.pager.getCurrentScreen();
			parent.activity.clearLibraryItem(parent.activity.currentPage);
			parent.activity.pager.removeViewAt(parent.activity.currentPage);
			// The title goes with its page, before the index moves.
			parent.activity.titles.remove(parent.activity.currentPage);

			// The next page takes the removed one's place; only past the end does the index
			// move back.
			if (parent.activity.currentPage >= parent.activity.pager.getChildCount())
				parent.activity.currentPage--;
			parent.activity.pager.setCurrentScreen(parent.activity.currentPage, false);

			parent.activity.itemCount--;

			// The neighbours' indexes have moved, so build them again.
			if (parent.activity.currentPage > 0)
				parent.activity.addLibraryItem(parent.activity.currentPage - 1);
			if (parent.activity.currentPage + 1 < parent.activity.itemCount)
				parent.activity.addLibraryItem(parent.activity.currentPage + 1);

			if (parent.activity.itemCount == 0) {
				parent.activity.showEmptyMessage();
			}

			parent.activity.updateCounter();
		}
	}
}
