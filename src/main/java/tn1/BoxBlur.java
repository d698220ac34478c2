/*
 * Blurs a bitmap with separable box averages on the CPU. Each pass runs a sliding-window mean down
 * every column, then along every row, writing back into one shared pixel array. Up to three passes
 * are applied, and every output pixel is made fully opaque.
 */
package tn1;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * CPU Blurring
 */

public class BoxBlur {

	/**
	 * The main Blur method
	 * 
	 * @param original
	 *            the bitmap to blur
	 * @param radius
	 *            blur radius, at least 1
	 * @param bound
	 *            number of passes, clamped to 1..3
	 * @param inPlace
	 *            blur the original bitmap directly instead of a copy
	 * @return the blurred bitmap
	 */
	public static Bitmap blur(Bitmap original, int radius, int bound, boolean inPlace) {

		// use the original or create the copy
		Bitmap image = inPlace ? original : original.copy(original.getConfig(), true);

		// For example, bound 0 becomes 1 and 5 becomes 3; a radius of 0 or less becomes 1.
		bound = bound < 1 ? 1 : (bound > 3 ? 3 : bound);
		radius = radius < 1 ? 1 : radius;

		int w = image.getWidth();
		int h = image.getHeight();

		int i = 0;
		int[] tmp = new int[w * h];
		image.getPixels(tmp, 0, w, 0, 0, w, h);

		while (bound-- > 0) {
			// vertical
			int[] result = new int[h];
			// Relative to position, offset reaches the row leaving the window (y-radius-1) and
			// offset2 the row entering it (y+radius).
			int offset = -(radius + 1) * w;
			int offset2 = radius * w;

			for (int x = 0; x < w; x++) {
				long r = 0;
				long g = 0;
				long b = 0;
				int count = 0;

				int position = -radius * w + x;
				// count is the number of rows inside the window, so edges average fewer rows. With
				// radius 1 and height 4, row 0 averages rows 0-1, rows 1 and 2 average three rows
				// each, and row 3 averages rows 2-3.
				for (int y = -radius; y < h; y++) {

					int old = y - radius - 1;
					if (old >= 0) {
						int rgb = tmp[position + offset];
						// Pixels equal to 0 add nothing to the sums but still count toward the
						// divisor.
						if (rgb != 0) {
							r -= Color.red(rgb);
							g -= Color.green(rgb);
							b -= Color.blue(rgb);
						}
						count--;
					}

					int young = y + radius;
					if (young < h) {
						int rgb = tmp[position + offset2];
						if (rgb != 0) {
							r += Color.red(rgb);
							g += Color.green(rgb);
							b += Color.blue(rgb);
						}
						count++;
					}

					if (y >= 0) {
						if (count != 0) {
							int rgb = Color.argb(255, (int) (r / count), (int) (g / count), (int) (b / count));
							result[y] = rgb;
						}
					}

					position += w;
				}
				// A column is written back only after all its rows are read, so its windows never
				// see its own blurred values.
				for (int y = 0; y < h; y++) {
					tmp[y * w + x] = result[y];
				}
			}

			// horizontal
			result = new int[w];
			i = 0;
			for (int y = 0; y < h; y++) {
				long r = 0;
				long g = 0;
				long b = 0;
				int count = 0;

				for (int x = -radius; x < w; x++) {
					// pseudoNew indexes the column leaving the window and pseudoOld the column
					// entering it.
					int pseudoNew = x - radius - 1;
					if (pseudoNew >= 0) {
						int rgb = tmp[pseudoNew + i];
						if (rgb != 0) {
							r -= Color.red(rgb);
							g -= Color.green(rgb);
							b -= Color.blue(rgb);
						}
						count--;
					}

					int pseudoOld = x + radius;
					if (pseudoOld < w) {
						int rgb = tmp[pseudoOld + i];
						if (rgb != 0) {
							r += Color.red(rgb);
							g += Color.green(rgb);
							b += Color.blue(rgb);
						}
						count++;
					}

					if (x >= 0) {
						if (count != 0) {
							result[x] = Color.argb(255, (int) (r / count), (int) (g / count), (int) (b / count));
						}
					}
				}
				// copy back to image
				for (int x = 0; x < w; x++) {
					tmp[i + x] = result[x];
				}
				i += w;
			}
		}
		image.setPixels(tmp, 0, w, 0, 0, w, h);
		return image;
	}
}
