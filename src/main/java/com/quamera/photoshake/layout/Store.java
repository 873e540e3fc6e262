package com.quamera.photoshake.layout;

/**
 * 상점 타입
 */
public enum Store {
	/**
	 * 구글 플레이
	 */
	ANDROID_MARKET,
	/**
	 * 티스토어
	 */
	TSTORE
}
