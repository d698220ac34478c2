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
		// Weights are indexed 0..radius*radius, yet the kernel only reads 2*radius+1 of them; the
		// rest stay zero.
		int div = radius * radius + 1;
		int[] wg = new int[div];
		int[][] drg = new int[div][256];
		int kern = radius - 1;
		for (int wi = 1; wi < radius; wi++) {
			int ridi = radius + wi;
			int ridw = kern;
			// Both mirrored slots get weight (radius-1)^2 for every wi, so every side tap weighs
			// the same and only the center differs.
			wg[ridi] = wg[ridw] = ridw * ridw;
			for (int j = 0; j < 256; j++) {
				// drg[k][v] precomputes weight times channel value, so no multiplication happens
				// in the inner loop.
				drg[ridi][j] = drg[ridw][j] = wg[ridw] * j;
			}
		}
		wg[radius] = radius * radius;
		for (int j = 0; j < 256; j++) {
			drg[radius][j] = wg[radius] * j;
		}
		int rs, gs, bs, ws;
		int boi;
		int boj;
		int bi;
		
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		
		// Channels are split once, before the loop; later passes read r, g and b again, so extra
		// passes repeat the same result.
		for(int i = 0; i < wh; i++) {
			r[i] = (pixels[i] & 0xff0000) >> 16;
			g[i] = (pixels[i] & 0xff00) >> 8;
			b[i] = pixels[i] & 0xff;
		}
		
		while (bound-- > 0) {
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
