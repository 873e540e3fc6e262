/*
 * Runs once at process start to prepare shared state before any activity uses it. It loads the
 * preferences returned by getSettings and records the screen density, screen size and memory limit
 * in AppConfig. It then initializes the cell and bubble classes with the app context and loads the
 * layout templates.
 */
package com.quamera.photoshake;

import android.app.Application;

import com.quamera.photoshake.frame.LayoutTemplates;
import com.quamera.photoshake.layout.BubbleBase;
import com.quamera.photoshake.layout.CellBase;
import com.quamera.photoshake.layout.Preferences;
import com.quamera.photoshake.util.AppConfig;

public class PhotoshakeApp extends Application {
	private Preferences settings;
	
	public final Preferences getSettings() {
		return settings;
	}

	public void onCreate() {
		super.onCreate();
		settings = new Preferences(getApplicationContext());
		AppConfig.setDensity(getResources().getDisplayMetrics().density);
		AppConfig.setScreenSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		AppConfig.setMaxMemory(settings.getMaxMemory());
		CellBase.init(getApplicationContext());
		BubbleBase.init(getApplicationContext());
		LayoutTemplates.load();
	}
}
