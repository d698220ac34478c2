package tn1;

import android.graphics.Bitmap;

/**
 * CPU Blurring
 * 
 */

public class StackBlur {

	/**
	 * The division table is shared between calls and rebuilt only when the radius changes, so
	 * concurrent calls with different radii can race.
	 */
	private static int[] lastDivTable;
	private static int lastRadius;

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
		Bitmap bitmap = inPlace ? original : original.copy(original.getConfig(), true);

		// clamp bound and radius
		bound = bound < 1 ? 1 : (bound > 3 ? 3 : bound);
		radius = radius < 1 ? 1 : radius;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int mW = w - 1;
		int mH = h - 1;
		int wh = w * h;
		// The window width is 2*radius+1; with radius 2 it is 5, and div256[sum] gives sum/5 for
		// sums up to 5*255.
		int div = radius + radius + 1;

		int[] r = new int[wh];
		int[] g = new int[wh];
		int[] b = new int[wh];
		int mRS, mBS, mGS, p, ym, yi, yw;
		int div256[] = null;
		int y, i;
		int bitmapY = 0;

		int vmin[] = new int[Math.max(w, h)];
		int vmax[] = new int[Math.max(w, h)];

		int[] pixels = new int[wh];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

		if (StackBlur.lastRadius != radius) {
			// reinitialize the static array only if the radius changed
			StackBlur.lastRadius = radius;
			StackBlur.lastDivTable = div256 = new int[div * 256];
			for (int bI = 0; bI < div * 256; bI++) {
				div256[bI] = bI / div;
			}
		} else {
			// reusing the old array
			div256 = lastDivTable;
		}
		while (bound-- > 0) {
			bitmapY = 0;
			yw = 0;
			// -------------------------------------------------------------
			// Horizontal scan
			// -------------------------------------------------------------
			for (int hy = 0; hy < h; hy++) {
				mRS = mGS = mBS = 0;

				for (i = -radius; i <= radius; i++) {
					// Window positions before the edge are clamped to the first or last pixel, so
					// edge pixels count more than once.
					p = pixels[bitmapY + Math.min(mW, Math.max(i, 0))];
					mRS += (p & 0xff0000) >> 16;
					mGS += (p & 0xff00) >> 8;
					mBS += p & 0xff;
				}

				for (int wx = 0; wx < w; wx++) {
					r[bitmapY] = div256[mRS];
					g[bitmapY] = div256[mGS];
					b[bitmapY] = div256[mBS];
					if (hy == 0) {
						// Entry and exit columns are computed on the first row only and reused for
						// all rows.
						vmin[wx] = Math.min(wx + radius + 1, mW);
						vmax[wx] = Math.max(wx - radius, 0);
					}
					p = pixels[yw + vmin[wx]];
					ym = pixels[yw + vmax[wx]];

					// The masked channel is subtracted before shifting, so a negative red
					// difference still shifts to the right value.
					mRS += ((p & 0xff0000) - (ym & 0xff0000)) >> 16;
					mGS += ((p & 0xff00) - (ym & 0xff00)) >> 8;
					mBS += ((p & 0xff) - (ym & 0xff));
					bitmapY++;
				}
				yw += w;
			}
			// -------------------------------------------------------------
			// Vertical scan
			// -------------------------------------------------------------
			for (int wx = 0; wx < w; wx++) {
				mRS = mGS = mBS = 0;

				// Window positions are clamped to the first and last rows.
				for (y = -radius, yi = -radius * w; y <= radius; y++, yi += w) {
					i = Math.min(mH * w, Math.max(0, yi)) + wx;
					mRS += r[i];
					mGS += g[i];
					mBS += b[i];
				}

				bitmapY = wx;
				for (int hy = 0; hy < h; hy++) {
					// Alpha is always set to opaque.
					pixels[bitmapY] = 0xff000000 | (div256[mRS] << 16) | (div256[mGS] << 8) | div256[mBS];
					if (wx == 0) {
						vmin[hy] = Math.min(hy + radius + 1, mH) * w;
						vmax[hy] = Math.max(hy - radius, 0) * w;
					}
					p = wx + vmin[hy];

					mRS += r[p] - r[wx + vmax[hy]];
					mGS += g[p] - g[wx + vmax[hy]];
					mBS += b[p] - b[wx + vmax[hy]];

					bitmapY += w;
				}
			}

		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
