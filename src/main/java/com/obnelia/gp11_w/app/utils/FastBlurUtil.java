package com.obnelia.gp11_w.app.utils;

import android.graphics.Bitmap;

/**
 * Blurs a scaled-down copy of a bitmap (two box-blur passes each way, close to a Gaussian blur).
 */
public class FastBlurUtil {
    private static final int SCALE = 8;

    public static Bitmap toBlur(Bitmap src, int radius) {
        int w = Math.max(1, src.getWidth() / SCALE), h = Math.max(1, src.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pixels = new int[w * h], tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blurRows(pixels, tmp, w, h, radius);
            blurRows(tmp, pixels, h, w, radius);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Box-blurs each row of in (w x h) and writes it transposed into out (h x w). */
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long[] sum = new long[4];
            for (int i = -r; i <= r; i++) {
                add(sum, in[row + Math.max(0, Math.min(i, w - 1))], 1);
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (int) (sum[0] / div) << 24 | (int) (sum[1] / div) << 16
                        | (int) (sum[2] / div) << 8 | (int) (sum[3] / div);
                add(sum, in[row + Math.min(x + r + 1, w - 1)], 1);
                add(sum, in[row + Math.max(x - r, 0)], -1);
            }
        }
    }

    private static void add(long[] sum, int color, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * ((color >>> (24 - 8 * c)) & 0xFF);
        }
    }
}
