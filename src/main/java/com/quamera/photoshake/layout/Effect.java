package com.quamera.photoshake.layout;

/**
 * 필터 형식
 */
public enum Effect {
	None,
	Random,
	AutoColor,
	Antique,
	Grayscale,
	Sepia,
	Tint,
	Poster,
	Vintage,
	CrossProcess;
	
	public static Effect random() {
		Effect[] effects = values();
		// The index ranges from 0 to length-3, so the last two constants are never returned.
		int index = (int)(Math.random() * (effects.length - 2));
		return effects[index];
	}
}
