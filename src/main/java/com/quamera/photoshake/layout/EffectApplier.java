/*
 * Applies a colour effect to a source bitmap. Its pixels are copied into a native buffer,
 * converted to 8888 when they are RGB_565 or ARGB_4444, processed by NativeEffector, and copied
 * back into a bitmap. result starts as the source, and each applyEffect call replaces it,
 * recycling the previous result unless that result is the source itself. With sharedBitmap the
 * output goes into the source, or a same-format replacement when the source is immutable, and
 * becomes the new source, so effects stack. Otherwise a new bitmap is made and the source stays
 * unchanged.
 */
package com.quamera.photoshake.layout;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;

import com.quamera.photoshake.util.AppConfig;
import com.quamera.photoshake.util.NativeEffector;

import java.nio.ByteBuffer;

/**
 * 필터 효과 적용기
 */
public final class EffectApplier {
	private Bitmap source;
	private Bitmap result;
	
	/**
	 * 필터 효과 적용기를 생성한다.
	 *
	 * @param src			원본 이미지
	 */
	public EffectApplier(Bitmap src) {
		source = src;
		result = source;
	}
	
	public Bitmap getResult() {
		return result;
	}
	
	/**
	 * 비트맵별로 필터 효과를 적용하고 응답받는다.
	 *
	 * @param effect			효과
	 * @param effectParam		효과별 옵션 값
	 * @param sharedBitmap		원본 비트맵 공유 여부
	 */
	public void applyEffect(Effect effect, int effectParam, boolean sharedBitmap) {
		if (source == null)
			return;
		// Frees the previous effect output before it is replaced, but never the source bitmap.
		if (result != null && result != source)
			result.recycle();
		
		if (effect == Effect.None) {
			// None restores the unmodified source as the result.
			result = source;
			return;
		}
		
		int width = source.getWidth();
		int height = source.getHeight();
		// Source rows may be padded, so the source stride comes from getRowBytes, while the 8888
		// buffer is packed; for example, width 100 gives dstStride 400.
		int srcStride = source.getRowBytes();
		int dstStride = width * 4; // 8888이므로 4 바이트
		ByteBuffer buf = null;
		Config config = source.getConfig();
		
		if (config == Config.ARGB_8888 ||
				config == Config.RGB_565 ||
				config == Config.ARGB_4444) {
			// Sized as row bytes times height to hold exactly what copyPixelsToBuffer writes.
			buf = NativeEffector.alloc(srcStride * height);
			source.copyPixelsToBuffer(buf);
			// The copy advances the buffer position, so it is reset before native code and later
			// copies read from the start.
			buf.rewind();
			
			if (config != Config.ARGB_8888) {
				ByteBuffer newBuf = null;
				
				if (config == Config.RGB_565) {
					newBuf = NativeEffector.alloc(dstStride * height);
					NativeEffector.convertFrom565To8888(buf, newBuf, width, height, srcStride, dstStride);
				} else if (config == Config.ARGB_4444) {
					newBuf = NativeEffector.alloc(dstStride * height);
					NativeEffector.convertFrom4444To8888(buf, newBuf, width, height, srcStride, dstStride);
				}
				
				// After conversion the original buffer is freed, and all later steps use the
				// packed 8888 stride.
				NativeEffector.dispose(buf);
				buf = newBuf;
				srcStride = dstStride;
			}
		} else {
			// 미지의 형식
			return;
		}
		
		if (effect == Effect.Grayscale) {
			// A parameter of 1 adds a 1.05 contrast boost and averaging grayscale; any other value
			// uses plain grayscale.
			if (effectParam == 1) {
				NativeEffector.contrast(buf, width, height, srcStride, 1.05f);
				NativeEffector.grayscaleAverage(buf, width, height, srcStride);
			} else {
				NativeEffector.grayscale(buf, width, height, srcStride);
			}
		} else if (effect == Effect.Sepia) {
			if (effectParam == 1)
				NativeEffector.contrast(buf, width, height, srcStride, 1.05f);
			NativeEffector.sepia(buf, width, height, srcStride);
		} else if (effect == Effect.Antique) {
			// Keeps the unfiltered pixels so the sepia buffer can be blended back with them at
			// level 150.
			ByteBuffer originalBuf = NativeEffector.clone(buf, srcStride * height);
			NativeEffector.sepia(buf, width, height, srcStride);
			NativeEffector.alpha(buf, originalBuf, width, height, srcStride, 150);
			NativeEffector.dispose(originalBuf);
		} else if (effect == Effect.AutoColor) {
			NativeEffector.autoColor(buf, width, height, srcStride);
		} else if (effect == Effect.Tint) {
			int[] colors = {
					Color.GREEN, Color.RED, Color.MAGENTA, Color.BLUE
			};
			// effectParam selects one of four tints and must be 0 to 3.
			NativeEffector.tint(buf, width, height, srcStride, colors[effectParam], 0.85f);
		} else if (effect == Effect.Poster) {
			int[][] colors = {
					{ 0xFFE86F1E, 0xFF000A02, 0xFF4122FB, 0xFFFFFFFF },
					{ 0xFFF9E000, 0xFF000A02, 0xFFFB2235, 0xFFF7F2F8 },
					{ 0xFFF22536, 0xFF000A02, 0xFFB5DFEF, 0xFFF8F3F0 },
					{ 0xFFE3F0BB, 0xFF000A02, 0xFF621CF6, 0xFFA1CDB2 },
					{ 0xFFE86F1E, 0xFF000A02, 0xFFDCEDC0, 0xFFF2F1F7 },
					{ 0xFFFEFE00, 0xFF000A02, 0xFF03A2FD, 0xFFFF0017 },
					{ 0xFF000A02, 0xFF2281B7, 0xFFF1C9E1, 0xFFFCFFEC },
					{ 0xFF000A02, 0xFF00CCBB, 0xFFF6ACCF, 0xFFFDDD4E },
					{ 0xFF000A02, 0xFFFF000E, 0xFF0BB0F2, 0xFFFEFD02 },
					{ 0xFF271A14, 0xFFE48930, 0xFFE9C4A7, 0XFFFDEFDF },
					{ 0xFF271A14, 0xFF5D9EA0, 0xFFF1CCB1, 0XFFFEF8F1 },
					{ 0xFF37261E, 0xFF8D5A45, 0xFFEDD7BF, 0XFFFEF8F1 },
					{ 0xFF2F2F2F, 0xFFF68121, 0xFFA6CE39, 0XFFFFCA08 },
					{ 0xFF2F2F2F, 0xFF4E504F, 0xFFA79E97, 0XFFB6B8B7 },
					{ 0xFF040500, 0xFF1C4481, 0xFF6A6967, 0XFFFBC6D0 },
					{ 0xFF040500, 0xFFFE9893, 0xFF82D5FD, 0XFFF8D5F5 },
			};
			// effectParam selects one of 16 four-color palettes and must be 0 to 15.
			NativeEffector.segmentation(buf, width, height, srcStride, colors[effectParam], true);
		} else if (effect == Effect.Vintage) {
			// Vintage and CrossProcess share the curve operation and differ only in the preset
			// index passed.
			NativeEffector.curve(buf, width, height, srcStride, 4);
		} else if (effect == Effect.CrossProcess) {
			NativeEffector.curve(buf, width, height, srcStride, 0);
		}
		// Rewound so copyPixelsFromBuffer reads from the first pixel.
		buf.rewind();
		
		if (!sharedBitmap) {
			try {
				// If the new bitmap cannot be created, for example on an OutOfMemoryError, which
				// the Throwable catch includes, the pixels are written into the source instead.
				result = Bitmap.createBitmap(width, height, AppConfig.useRgb565 ? Config.RGB_565 : Config.ARGB_8888);
			} catch (Throwable t) {
				result = source;
			}
		} else {
			result = source;
			if (!result.isMutable()) {
				// An immutable shared source can't be written, so a new bitmap of its format takes
				// its place; the effect's pixels fill all of it below.
				result = Bitmap.createBitmap(width, height, source.getConfig());
				source.recycle();
			}
		}
		// An RGB_565 target needs the 8888 buffer converted using the target's own row stride
		// before copying.
		if (result.getConfig() == Config.RGB_565) {
			// RGB 565 비트맵은 NativeEffector.convertFrom8888To565로 변환한 뒤 복사한다.
			int newStride = result.getRowBytes();
			ByteBuffer newBuf = NativeEffector.alloc(newStride * height);
			NativeEffector.convertFrom8888To565(buf, newBuf, width, height, srcStride, newStride);
			result.copyPixelsFromBuffer(newBuf);
			NativeEffector.dispose(newBuf);
		} else {
			result.copyPixelsFromBuffer(buf);
		}
		NativeEffector.dispose(buf);
		
		// Making the result the new source lets the next call start from these pixels, and the
		// check at the top then skips recycling it.
		if (sharedBitmap)
			source = result;
		return;
	}
	
	/**
	 * 메모리 할당된 비트맵들을 모두 해제한다.
	 */
	public void recycle() {
		if (source != null)
			source.recycle();
		// Skips result when it is the source, so the same bitmap is not recycled twice.
		if (result != null && result != source)
			result.recycle();
	}
}
