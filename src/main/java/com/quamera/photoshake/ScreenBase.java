/*
 * Base for screens shown by the main activity: it holds the activity and an inflated content view,
 * and gives empty defaults for menu, result and text callbacks that subclasses override.
 */
package com.quamera.photoshake;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quamera.photoshake.util.ButtonStyler;

public class ScreenBase {

	protected MainActivity activity;
	protected View contentView;

	public ScreenBase(MainActivity activity) {
		this.activity = activity;
	}

	public final void inflateLayout(int layout) {
		LayoutInflater factory = this.activity.getLayoutInflater();
		// No parent is given, so the view is not attached here; the activity places it.
		this.contentView = factory.inflate(layout, null);
		ButtonStyler.styleView(this.contentView);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void populateContextMenu(ContextMenu menu, View contextView) {
	}
	
	public void onTextResult(String text) {
	}

	/**
	 * False tells the caller the item was not handled.
	 */
	public boolean handleMenuItem(MenuItem item) {
		return false;
	}

	public void onCreateScreen() {
	}

	/**
	 * Must follow inflateLayout; the content view's root must be a ViewGroup, and a second call
	 * would find contentView null.
	 */
	public void destroyView() {
		ViewGroup group = (ViewGroup) this.contentView;
		group.removeAllViews();
		this.contentView = null;
	}

	public String getTitle() {
		return "";
	}
	
	public final MainActivity getActivity() {
		return activity;
	}

	public final View getContentView() {
		return contentView;
	}

}
