package com.quamera.photoshake.layout;

/**
 * 에디션 타입
 */
public enum Edition {
	/**
	 * Preferences.EDITION picks one of these; it is set to FREE.
	 */
	PRO,
	FREE
}
