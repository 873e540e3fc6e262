/*
 * Chooses the output ImageTask renders: gallery file, share file or wallpaper bitmap.
 */
package com.quamera.photoshake;

enum ImageTarget {
	ForSave,
	ForShare,
	ForWallpaper
}
