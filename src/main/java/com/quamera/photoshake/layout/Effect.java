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
		// Skips None and Random: the index ranges from 2 to length-1, a real effect.
		int index = 2 + (int)(Math.random() * (effects.length - 2));
		return effects[index];
	}
}
