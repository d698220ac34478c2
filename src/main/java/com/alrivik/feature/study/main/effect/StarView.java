/*
 * Draws eight pairs of BlinkPointEffect objects, one of each pair with a large star bitmap and the
 * other with a small one. The pairs are rebuilt with the new width, height and a shared
 * anti-aliased Paint whenever the size changes. A visibility change marks the stars for reset on
 * the next draw. It also starts a Handler loop that posts an invalidate and reschedules itself
 * every 10 ms. Detaching from the window clears the loop.
 */
package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class StarView extends View {

    private BlinkPointEffect[] starsLarge;
    private BlinkPointEffect[] starsSmall;
    private Bitmap maxStarBitmap;
    private Bitmap tinyStarBitmap;
    private boolean needsRedraw = false;
    /**
     * Uses the no-arg Handler, bound to the looper of the thread that builds the view. Each
     * message triggers a redraw and queues the next one.
     */
    private Handler invalidateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            StarView.this.postInvalidate();
            StarView.this.invalidateHandler.sendEmptyMessageDelayed(0, 10);
        }
    };

    public StarView(Context context) {
        super(context);
        int size = ResourceUtil.sDensityDpi;
        int starSizeBig = DimenUtil.dpToPx(12);
        int starSizeSmall = DimenUtil.dpToPx(7);
        maxStarBitmap = ResourceUtil.getBitmap("home_camera_max.png", starSizeBig, starSizeBig,
                null, false, false);
        tinyStarBitmap = ResourceUtil.getBitmap("home_camera_tiny.png", starSizeSmall, starSizeSmall,
                null, false, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing every pending message stops the 10 ms redraw loop.
        invalidateHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both arrays are null until the first onSizeChanged, so nothing is drawn before the view
        // has a size.
        if (starsLarge != null && starsSmall != null) {
            for (int i = 0; i < starsLarge.length; i++) {
                // The reset happens while drawing, so the first frame after a visibility change
                // already uses reset stars.
                if (needsRedraw) {
                    starsLarge[i].reset();
                    starsSmall[i].reset();
                }
                starsLarge[i].draw(canvas, this.maxStarBitmap);
                starsSmall[i].draw(canvas, this.tinyStarBitmap);
            }
            // Cleared after the whole loop, so each visibility change causes one reset pass.
            needsRedraw = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout reports an old size of 0,0, so the arrays are built then and rebuilt
        // only on real size changes.
        if (w != oldw || h != oldh) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            starsLarge = new BlinkPointEffect[8];
            starsSmall = new BlinkPointEffect[8];
            // Both arrays have the same length, which onDraw relies on when it indexes starsSmall
            // with starsLarge's index.
            for (int i = 0; i < 8; i++) {
                starsLarge[i] = new BlinkPointEffect(w, h, paint);
                starsSmall[i] = new BlinkPointEffect(w, h, paint);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        needsRedraw = true;
        invalidateHandler.sendEmptyMessageDelayed(0, 10);
    }
}
