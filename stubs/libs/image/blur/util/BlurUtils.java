// Stand-in for image.blur.util.BlurUtils (no artifact for it is served here): a box blur done on
// the bitmap's pixels, which also measures the average luminance of the blurred image.
package image.blur.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtils {

    /** Filled by applyBlur. */
    public static class BlurState {
        /** Average luminance of the blurred image, from 0 (black) to 255 (white). */
        public float luminance;
    }

    /**
     * Returns a blurred copy of source (the source is left as it is): a box blur of the given
     * radius, run horizontally and then vertically, twice, which comes close to a gaussian
     * blur. Sets state.luminance to the average luminance of the result.
     */
    public static Bitmap applyBlur(Context context, Bitmap source, int radius, BlurState state) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }

        double sum = 0;
        for (int pixel : pixels) {
            sum += 0.299 * ((pixel >> 16) & 0xff) + 0.587 * ((pixel >> 8) & 0xff) + 0.114 * (pixel & 0xff);
        }
        state.luminance = pixels.length == 0 ? 0 : (float) (sum / pixels.length);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with the radius pixels on either side along one direction, keeping a
     * running sum per channel; pixels past the edge repeat the edge pixel. Lines are `lines` long
     * runs of `length` pixels, `step` apart within a line and `lineStep` apart between lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        if (length == 0) {
            return;
        }
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int added = in[start + clamp(i + radius + 1, length) * step];
                int removed = in[start + clamp(i - radius, length) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
