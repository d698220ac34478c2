/*
 * Full-screen white overlay that plays a Lottie guide animation with a skip button in its
 * top-right corner. When a composition arrives through animationListener, it is set on the view.
 * If the ready flag is set, the skip button is shown, playback starts and the presenter is
 * started. Animation images come from the assets folder startup_guide/images, either preloaded
 * into a map guarded by bitmapLock or decoded on demand in fetchBitmap. Timeout and load failure
 * both end through notifyFinished, which stops preloading and delivers a result to the callback at
 * most once; detaching recycles the preloaded bitmaps.
 */
package com.meltabex.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.bririlin.browser.R;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import logging.Logger;
import userguide.UserGuideHandler;
import userguide.UserGuidePresenter;
import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

public class SKUserGuideView extends FrameLayout {
    private final LottieAnimationViewEx animationView;
    private final TextView skipView;
    /**
     * Receives the finish result; notifyFinished clears it before calling, so the result is
     * delivered once.
     */
    @Nullable
    private ValueCallback<Boolean> callback;
    /**
     * Gates playback in animationListener: while false, a delivered composition is only set on the
     * view and nothing plays.
     */
    private boolean ready = false;
    /**
     * Guards every access to preloadedBitmaps from preloadBitmap, fetchBitmap and
     * onDetachedFromWindow.
     */
    private final Object bitmapLock = new Object();
    /**
     * Decoded images keyed by bare file name, the same key fetchBitmap gets from
     * LottieImageAsset.getFileName().
     */
    private final HashMap<String, Bitmap> preloadedBitmaps = new HashMap<>();
    /**
     * When false, preloadBitmap recycles the image it just decoded and stops, and fetchBitmap
     * skips the map; notifyFinished and onCompositionFailed switch it off.
     */
    private boolean preloadEnabled;

    private final LottieListener<LottieComposition> animationListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition result) {
            animationView.setComposition(result);
            if (isReady()) {
                skipView.setVisibility(VISIBLE);
                animationView.playAnimation();
                ((UserGuideHandler) presenter).start();
            }
        }
    };
    // never assigned: setPresenter ignores its argument
    private UserGuidePresenter presenter;

    /**
     * Ends the guide with false; the error is logged only while a callback is still waiting.
     */
    private final Runnable timeoutTask = () -> {
        if (callback != null) {
            Log.e("SKUserGuide", "guide animation timeout");
        }
        notifyFinished(false);
    };

    private boolean isReady() {
        return ready;
    }

    public SKUserGuideView(@NonNull Context context) {
        super(context);
        // Clickable with an empty listener so the overlay consumes touches and they don't reach
        // views beneath it.
        setClickable(true);
        setOnClickListener(v -> {
        });
        setBackgroundColor(0xFFFFFFFF);
        animationView = new LottieAnimationViewEx(context);
        animationView.y(true);
        addView(animationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        skipView = new TextView(context);
        skipView.setText(ResourceUtil.getString(R.string.SKUserGuideView_4e125b22));
        skipView.setGravity(Gravity.CENTER);
        skipView.setTextSize(14);
        // ARGB black at alpha 0x60, about 38% opacity.
        skipView.setTextColor(0x60000000);
        skipView.setBackgroundResource(R.drawable.sk_guide_view_skip_bg);

        // The skip button is 56x34 dp, placed 20 dp from the right edge and 50 dp from the top.
        LayoutParams params = new LayoutParams(DimenUtil.dpToPx(56), DimenUtil.dpToPx(34));
        params.rightMargin = DimenUtil.dpToPx(20);
        params.topMargin = DimenUtil.dpToPx(50);
        params.gravity = Gravity.RIGHT;
        addView(skipView, params);
        skipView.setOnClickListener(this::onSkipClick);
    }

    private void onSkipClick(View view) {
        throw new NullPointerException();
    }

    public View getView() {
        return this;
    }

    public void setPresenter(UserGuidePresenter presenter) {
    }

    /**
     * Decodes each file listed in startup_guide/images and stores it under its name while
     * preloadEnabled holds. Once the flag is false, the bitmap just decoded is recycled instead of
     * stored and the loop stops, so at most one extra decode happens after disabling. An empty or
     * missing listing leaves the map empty; any exception is logged and ends preloading.
     */
    private void preloadBitmap() {
        try {
            // Cleared first so bitmaps from an earlier run don't mix with this one.
            synchronized (bitmapLock) {
                preloadedBitmaps.clear();
            }
            final String[] files = getContext().getAssets().list("startup_guide/images");
            if (files == null || files.length == 0) {
                return;
            }
            for (String imageFile : files) {
                final Bitmap bitmap = decodeBitmap("startup_guide/images/", imageFile);
                synchronized (bitmapLock) {
                    if (bitmap != null && preloadEnabled) {
                        preloadedBitmaps.put(imageFile, bitmap);
                        String.format(Locale.CHINA, "preload bitmap %s (%d*%d)", imageFile, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
                if (bitmap != null && !preloadEnabled) {
                    bitmap.recycle();
                }
                if (!preloadEnabled) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error();
        }
    }

    @Nullable
    private Bitmap decodeBitmap(@NonNull String assetsImageFolder, String imageFile) {
        final Bitmap bitmap;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = true;
            // Tags the decoded bitmap with the 160 dpi baseline density.
            opts.inDensity = 160;
            if (imageFile.startsWith("data:") && imageFile.indexOf("base64,") > 0) {
                final byte[] data;
                try {
                    data = Base64.decode(
                            imageFile.substring(imageFile.indexOf(44) + 1),
                            Base64.DEFAULT);
                } catch (IllegalArgumentException ignore) {
                    return null;
                }
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            } else {
                final InputStream is;
                final String imagePath = assetsImageFolder + imageFile;
                try {
                    is = getContext().getAssets().open(imagePath);
                } catch (IOException ignore) {
                    return null;
                }
                // The stream is closed in finally even when decoding throws. In that case the
                // outer catch returns null; a failing close is ignored.
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, opts);
                } finally {
                    try {
                        is.close();
                    } catch (IOException ignore) {
                    }
                }
            }
            return bitmap;
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Image supplier for the animation. While preloading is on, it takes the preloaded bitmap for
     * the asset's file name under bitmapLock. If the entry is missing or already recycled, or
     * preloading is off, it decodes the image again outside the lock. May return null when that
     * decode fails.
     */
    private Bitmap fetchBitmap(LottieImageAsset asset) {
        Bitmap bitmap = null;
        synchronized (bitmapLock) {
            if (preloadEnabled) {
                bitmap = preloadedBitmaps.get(asset.getFileName());
                String.format(Locale.CHINA, "use preload bitmap %s (%d*%d)", asset.getFileName(), bitmap != null ? bitmap.getWidth() : -1, bitmap != null ? bitmap.getHeight() : -1);
            }
        }
        // An entry recycled by onDetachedFromWindow can't be drawn, so it is decoded anew.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = decodeBitmap("startup_guide/images/", asset.getFileName());
        }
        return bitmap;
    }

    /**
     * Logs the failure and ends the guide with false; preloading is switched off so a running
     * preloadBitmap stops after its current image.
     */
    private void onCompositionFailed(Throwable error) {
        Logger.logError("", error);
        Log.e("SKUserGuide", "guide animation load fail");
        preloadEnabled = false;
        notifyFinished(false);
    }

    /**
     * isSkip goes to the callback unchanged; timeout and load failure both pass false. The field
     * is nulled before the call, so any later call, such as a timeout after a failure, finds null
     * and does nothing.
     */
    private void notifyFinished(boolean isSkip) {
        preloadEnabled = false;
        if (callback != null) {
            final ValueCallback<Boolean> cb = callback;
            callback = null;
            cb.onReceiveValue(isSkip);
        }
    }

    /**
     * Hides the skip button from the frame where the animated fraction reaches 0.85 to the end.
     */
    private void onAnimationUpdate(ValueAnimator animation) {
        if (animation.getAnimatedFraction() >= 0.85F) {
            skipView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Recycles each preloaded bitmap that isn't recycled yet and empties the map, freeing memory
     * when the overlay leaves the window. A later fetchBitmap then decodes images again.
     * Exceptions are logged rather than thrown, so detaching completes.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            synchronized (bitmapLock) {
                String.format(Locale.CHINA, "recycle preload bitmaps %d ", preloadedBitmaps.size());
                if (!preloadedBitmaps.isEmpty()) {
                    for (Bitmap bitmap : preloadedBitmaps.values()) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    preloadedBitmaps.clear();
                }
            }
        } catch (Exception e) {
            Logger.logError("", e);
        }
    }
}
