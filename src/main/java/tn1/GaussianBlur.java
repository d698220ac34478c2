package tn1;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Basic CPU Blurring
 * 
 */

public class GaussianBlur {
	
	public static Bitmap blur(Bitmap original, int radius, int bound, boolean inPlace) {

		// use the original or create the copy
		Bitmap bitmap = inPlace ? original : original.copy(original.getConfig(), true);
		
		// clamp bound and radius
		bound = bound < 1 ? 1 : (bound > 3 ? 3 : bound);
		radius = radius < 1 ? 1 : radius;
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int wh = w * h;
		
		int[] pixels = new int[wh];
		int[] r = new int[wh], g = new int[wh], b = new int[wh], rT = new int[wh], gT = new int[wh], bT = new int[wh];
		// Weights are indexed 0..2*radius, one per kernel tap.
		int div = 2 * radius + 1;
		int[] wg = new int[div];
		int[][] drg = new int[div][256];
		for (int wi = 1; wi <= radius; wi++) {
			int ridi = radius + wi;
			int ridw = radius - wi;
			int wt = radius + 1 - wi;
			// Both mirrored slots get weight (radius+1-wi)^2, so taps weigh less the farther
			// they are from the center.
			wg[ridi] = wg[ridw] = wt * wt;
			for (int j = 0; j < 256; j++) {
				// drg[k][v] precomputes weight times channel value, so no multiplication happens
				// in the inner loop.
				drg[ridi][j] = drg[ridw][j] = wg[ridw] * j;
			}
		}
		wg[radius] = (radius + 1) * (radius + 1);
		for (int j = 0; j < 256; j++) {
			drg[radius][j] = wg[radius] * j;
		}
		int rs, gs, bs, ws;
		int boi;
		int boj;
		int bi;
		
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		
		while (bound-- > 0) {
			// Channels are split from the current pixels at the start of every pass.
			for(int i = 0; i < wh; i++) {
				r[i] = (pixels[i] & 0xff0000) >> 16;
				g[i] = (pixels[i] & 0xff00) >> 8;
				b[i] = pixels[i] & 0xff;
			}
		
			// horizontal check
			bi = 0;
			for (int bj = 0; bj < h; bj++) {
				for (int bx = 0; bx < w; bx++) {
					rs = 0;
					gs = 0;
					bs = 0;
					ws = 0;
					boi = bx - radius;
					for (int rad = 0; rad < div; rad++) {
						boj = boi + rad;
						if (boj >= 0 && boj < w) {
							boj = boj + bi;
							rs += drg[rad][r[boj]];
							gs += drg[rad][g[boj]];
							bs += drg[rad][b[boj]];
							// ws sums only the weights inside the image, so edges are normalized
							// over the taps that exist.
							ws += wg[rad];
						}
					}
					rT[bx + bi] = rs / ws;
					gT[bx + bi] = gs / ws;
					bT[bx + bi] = bs / ws;
				}
				bi += w;
			}
			// vertical check, written straight into the pixels
			bi = 0;
			for (int bj = 0; bj < h; bj++) {
				boi = bj - radius;
				boj = boi * w;
				for (int bx = 0; bx < w; bx++) {
					rs = 0;
					gs = 0;
					bs = 0;
					ws = 0;
					int pos = bx + boj;
					int soi = boi;
					for (int rad = 0; rad < div; rad++) {
						if (soi < h && soi >= 0) {
							rs += drg[rad][rT[pos]];
							gs += drg[rad][gT[pos]];
							bs += drg[rad][bT[pos]];
							ws += wg[rad];
						}
						soi++;
						pos += w;
					}
					// Color.rgb gives opaque output, so alpha is lost.
					pixels[bx + bi] = Color.rgb(rs / ws, gs / ws, bs / ws);
				}
				bi += w;
			}
		}
		
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		
		return bitmap;
	}
	
}
