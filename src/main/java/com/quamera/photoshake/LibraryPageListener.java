/*
 * Keeps the selected library page and its direct neighbours built as the pager moves: going
 * forward it clears the page two behind and builds the one ahead, and going back it does the
 * reverse, staying inside 0 to itemCount - 1.
 */
package com.quamera.photoshake;

import com.quamera.ui.PageChangeListener;

final class LibraryPageListener implements PageChangeListener {
	final LibraryActivity activity;
	
	LibraryPageListener(LibraryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPageSelected(int pageNum) {

		// Example with itemCount 10: moving from 3 to 4 clears 2 and builds 5, and moving from 4
		// to 3 clears 5 and builds 2; selecting the current page again takes the backward branch.
		if (activity.currentPage < pageNum) {
			if (pageNum - 2 >= 0) {
				activity.clearLibraryItem(pageNum - 2);
			}

			if (pageNum + 1 < activity.itemCount) {
				activity.addLibraryItem(pageNum + 1);
			}
		} else { 
			if (pageNum + 2 < activity.itemCount) {
				activity.clearLibraryItem(pageNum + 2);
			}

			if (pageNum - 1 >= 0) {
				activity.addLibraryItem(pageNum - 1);
			}
		}

		// Updated only after the branch, because the branch compares the new page against the old
		// value.
		activity.currentPage = pageNum;
		activity.updateCounter();
	}
}
