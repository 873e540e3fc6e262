package com.quamera.photoshake.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Photo effects on raw pixel buffers, as Bitmap.copyPixelsToBuffer gives them. 8888 pixels are
 * the bytes R, G, B, A on a device, but B, G, R, A where the graphics library's native order is
 * BGRA (desktop Skia, as under Robolectric), so the order is probed once. 565 and 4444 pixels are
 * little-endian 16-bit words. Strides are in bytes.
 * The effects work in place on 8888 buffers and leave alpha as it is. All access is by absolute
 * index, so buffer positions are never moved.
 */
public final class NativeEffector {
    /**
     * Tone curves as input/output pairs for red, green and blue: 0 cross process, 1 warm,
     * 2 cool, 3 faded, 4 vintage.
     */
    private static final int[][][] CURVES = {
        { { 0, 0, 64, 40, 192, 225, 255, 255 }, { 0, 0, 64, 55, 192, 210, 255, 255 }, { 0, 45, 255, 205 } },
        { { 0, 10, 128, 150, 255, 255 }, { 0, 0, 128, 135, 255, 250 }, { 0, 0, 128, 110, 255, 230 } },
        { { 0, 0, 128, 112, 255, 235 }, { 0, 0, 128, 130, 255, 250 }, { 0, 15, 128, 150, 255, 255 } },
        { { 0, 40, 255, 225 }, { 0, 40, 255, 225 }, { 0, 45, 255, 220 } },
        { { 0, 30, 128, 150, 255, 240 }, { 0, 20, 128, 130, 255, 225 }, { 0, 45, 128, 110, 255, 190 } },
    };

    /** Byte offsets of red and blue in an 8888 pixel; green is always 1 */
    private static final int R, B;

    static {
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.eraseColor(0xFFFF0000);
        ByteBuffer buf = ByteBuffer.allocate(4);
        probe.copyPixelsToBuffer(buf);
        probe.recycle();
        R = ((buf.get(0) & 0xFF) == 0xFF) ? 0 : 2;
        B = 2 - R;
    }

    public static ByteBuffer alloc(int bytes) {
        return ByteBuffer.allocate(bytes);
    }

    /** Nothing to free: the buffers are garbage collected. */
    public static void dispose(ByteBuffer buf) {
    }

    public static ByteBuffer clone(ByteBuffer buf, int bytes) {
        ByteBuffer copy = alloc(bytes);
        for (int i = 0; i < bytes; i++) {
            copy.put(i, buf.get(i));
        }
        return copy;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
    }

    private static int u8(ByteBuffer buf, int i) {
        return buf.get(i) & 0xFF;
    }

    private static int u16(ByteBuffer buf, int i) {
        return (buf.get(i) & 0xFF) | ((buf.get(i + 1) & 0xFF) << 8);
    }

    public static void convertFrom565To8888(ByteBuffer src, ByteBuffer dst, int width, int height, int srcStride, int dstStride) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = u16(src, y * srcStride + x * 2);
                int r = (v >> 11) & 0x1F, g = (v >> 5) & 0x3F, b = v & 0x1F;
                int o = y * dstStride + x * 4;
                dst.put(o + R, (byte) ((r << 3) | (r >> 2)));
                dst.put(o + 1, (byte) ((g << 2) | (g >> 4)));
                dst.put(o + B, (byte) ((b << 3) | (b >> 2)));
                dst.put(o + 3, (byte) 0xFF);
            }
        }
    }

    /** 4444 words hold R, G, B and A from the top nibble down. */
    public static void convertFrom4444To8888(ByteBuffer src, ByteBuffer dst, int width, int height, int srcStride, int dstStride) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int v = u16(src, y * srcStride + x * 2);
                int o = y * dstStride + x * 4;
                dst.put(o + R, (byte) (((v >> 12) & 0xF) * 17));
                dst.put(o + 1, (byte) (((v >> 8) & 0xF) * 17));
                dst.put(o + B, (byte) (((v >> 4) & 0xF) * 17));
                dst.put(o + 3, (byte) ((v & 0xF) * 17));
            }
        }
    }

    public static void convertFrom8888To565(ByteBuffer src, ByteBuffer dst, int width, int height, int srcStride, int dstStride) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * srcStride + x * 4;
                int v = ((u8(src, i + R) >> 3) << 11) | ((u8(src, i + 1) >> 2) << 5) | (u8(src, i + B) >> 3);
                int o = y * dstStride + x * 2;
                dst.put(o, (byte) v);
                dst.put(o + 1, (byte) (v >> 8));
            }
        }
    }

    /** Stretches R, G and B away from mid-grey by factor. */
    public static void contrast(ByteBuffer buf, int width, int height, int stride, float factor) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                for (int c = 0; c < 3; c++) {
                    buf.put(i + c, (byte) clamp((u8(buf, i + c) - 128) * factor + 128));
                }
            }
        }
    }

    private static void setGray(ByteBuffer buf, int i, int v) {
        buf.put(i, (byte) v);
        buf.put(i + 1, (byte) v);
        buf.put(i + 2, (byte) v);
    }

    /** Grey by weighted luminance. */
    public static void grayscale(ByteBuffer buf, int width, int height, int stride) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                setGray(buf, i, clamp(0.299f * u8(buf, i + R) + 0.587f * u8(buf, i + 1) + 0.114f * u8(buf, i + B)));
            }
        }
    }

    /** Grey by the plain average of R, G and B. */
    public static void grayscaleAverage(ByteBuffer buf, int width, int height, int stride) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                setGray(buf, i, (u8(buf, i) + u8(buf, i + 1) + u8(buf, i + 2)) / 3);
            }
        }
    }

    public static void sepia(ByteBuffer buf, int width, int height, int stride) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                int r = u8(buf, i + R), g = u8(buf, i + 1), b = u8(buf, i + B);
                buf.put(i + R, (byte) clamp(0.393f * r + 0.769f * g + 0.189f * b));
                buf.put(i + 1, (byte) clamp(0.349f * r + 0.686f * g + 0.168f * b));
                buf.put(i + B, (byte) clamp(0.272f * r + 0.534f * g + 0.131f * b));
            }
        }
    }

    /** Blends buf over orig: alpha / 255 of buf, the rest of orig, into buf. */
    public static void alpha(ByteBuffer buf, ByteBuffer orig, int width, int height, int stride, int alpha) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                for (int c = 0; c < 3; c++) {
                    buf.put(i + c, (byte) ((u8(buf, i + c) * alpha + u8(orig, i + c) * (255 - alpha)) / 255));
                }
            }
        }
    }

    /**
     * Automatic levels: each of R, G and B is stretched so that its darkest and lightest 0.5% of
     * pixels reach 0 and 255.
     */
    public static void autoColor(ByteBuffer buf, int width, int height, int stride) {
        int[][] histogram = new int[3][256];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                for (int c = 0; c < 3; c++) {
                    histogram[c][u8(buf, i + c)]++;
                }
            }
        }
        int clip = width * height / 200;
        int[][] table = new int[3][256];
        for (int c = 0; c < 3; c++) {
            int low = 0, high = 255, sum = 0;
            while (low < 255 && (sum += histogram[c][low]) <= clip) low++;
            sum = 0;
            while (high > 0 && (sum += histogram[c][high]) <= clip) high--;
            for (int v = 0; v < 256; v++) {
                table[c][v] = (high > low) ? clamp((v - low) * 255f / (high - low)) : v;
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                for (int c = 0; c < 3; c++) {
                    buf.put(i + c, (byte) table[c][u8(buf, i + c)]);
                }
            }
        }
    }

    /** Keeps strength of each pixel's own colour and mixes in the rest from color. */
    public static void tint(ByteBuffer buf, int width, int height, int stride, int color, float strength) {
        int[] tint = new int[3];
        tint[R] = (color >> 16) & 0xFF;
        tint[1] = (color >> 8) & 0xFF;
        tint[B] = color & 0xFF;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                for (int c = 0; c < 3; c++) {
                    buf.put(i + c, (byte) clamp(u8(buf, i + c) * strength + tint[c] * (1 - strength)));
                }
            }
        }
    }

    private static float luminance(int color) {
        return 0.299f * ((color >> 16) & 0xFF) + 0.587f * ((color >> 8) & 0xFF) + 0.114f * (color & 0xFF);
    }

    /**
     * Posterises onto the four colours: the darkest quarter of the tones gets the darkest colour,
     * and so on. With adaptive set the quarters are taken from the photo's own tones, so each
     * colour covers about a quarter of it; otherwise they split 0..255 evenly.
     */
    public static void segmentation(ByteBuffer buf, int width, int height, int stride, int[] palette, boolean adaptive) {
        int[] colors = palette.clone();
        for (int a = 1; a < colors.length; a++) {
            for (int b = a; b > 0 && luminance(colors[b]) < luminance(colors[b - 1]); b--) {
                int t = colors[b]; colors[b] = colors[b - 1]; colors[b - 1] = t;
            }
        }
        int[] limits = { 64, 128, 192 };
        if (adaptive) {
            int[] histogram = new int[256];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = y * stride + x * 4;
                    histogram[clamp(0.299f * u8(buf, i + R) + 0.587f * u8(buf, i + 1) + 0.114f * u8(buf, i + B))]++;
                }
            }
            int total = width * height, sum = 0, k = 0;
            for (int v = 0; v < 256 && k < 3; v++) {
                sum += histogram[v];
                while (k < 3 && sum * 4 >= total * (k + 1)) {
                    limits[k++] = v + 1;
                }
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                int l = clamp(0.299f * u8(buf, i + R) + 0.587f * u8(buf, i + 1) + 0.114f * u8(buf, i + B));
                int s = (l < limits[0]) ? 0 : (l < limits[1]) ? 1 : (l < limits[2]) ? 2 : 3;
                int color = colors[s];
                buf.put(i + R, (byte) (color >> 16));
                buf.put(i + 1, (byte) (color >> 8));
                buf.put(i + B, (byte) color);
            }
        }
    }

    /** Applies tone curve idx (see CURVES) to R, G and B. */
    public static void curve(ByteBuffer buf, int width, int height, int stride, int idx) {
        int[][] table = new int[3][256];
        for (int c = 0; c < 3; c++) {
            // CURVES lists red, green, blue; table is indexed by byte offset.
            int[] points = CURVES[idx][c == R ? 0 : c == B ? 2 : 1];
            for (int v = 0; v < 256; v++) {
                int k = 0;
                while (k + 3 < points.length && v > points[k + 2]) k += 2;
                float t = (float) (v - points[k]) / (points[k + 2] - points[k]);
                table[c][v] = clamp(points[k + 1] + t * (points[k + 3] - points[k + 1]));
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * stride + x * 4;
                for (int c = 0; c < 3; c++) {
                    buf.put(i + c, (byte) table[c][u8(buf, i + c)]);
                }
            }
        }
    }
}
