/*
 * An ImageView that loads an image by URL. loadUrl hands an HTTP GET to a thread pool, decodes the
 * returned bytes into a Bitmap and posts the result back through AppUtils.runOnMainThread. If the
 * URL is empty, the request fails or the body does not decode, the view falls back to a
 * placeholder: a resource id first, then a bitmap, and it hides itself when neither is set. On
 * every path the optional NetImageLoaderListener is called once with a success flag. Subclasses
 * change how bitmaps are drawn by overriding setBitmap.
 */
package com.norveza.controller.ad.huichuan.view.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.norveza.controller.ad.huichuan.utils.AppUtils;
import com.norveza.controller.ad.huichuan.utils.ThreadPoolHelper;

import http.HttpRequestHelper;
import http.ResponseCallback;

public class HCNetImageView extends ImageView {

    public HCNetImageView(Context context) {
        super(context);
    }

    public HCNetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadUrl(final String url) {
        // For an empty or null URL no request is made: the placeholder is applied on the main
        // thread and the listener receives false and a null bitmap.
        if (TextUtils.isEmpty(url)) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Placeholder order: a positive resource id wins, then a placeholder bitmap;
                    // with neither set, the view is set to GONE.
                    if (placeholderResId > 0) {
                        setImageResource(placeholderResId);
                    } else if (placeholderBitmap != null) {
                        setBitmap(placeholderBitmap);
                    } else {
                        setVisibility(GONE);
                    }

                    if (loaderListener != null) {
                        loaderListener.onComplete(false, null);
                    }
                }
            });
            return;
        }

        // The network call runs through ThreadPoolHelper.execute2, and every view change below is
        // posted back with runOnMainThread.
        ThreadPoolHelper.execute2(new Runnable() {
            @Override
            public void run() {
                ResponseCallback responseCallback = new ResponseCallback() {

                    @Override
                    public void onBodyReceived(byte[] bytes, int responseCode) {
                        // responseCode is not checked: any body that decodes to a bitmap is shown,
                        // and a null body leaves bitmap null.
                        Bitmap bitmap = null;
                        try {
                            if (bytes != null) {
                                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            }
                        } catch (Throwable e) {
                            // 捕获OutofMemoryError等错误
                        }

                        // A body that cannot be decoded falls back to the placeholder and
                        // reports failure to the listener.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Copied into a final local so the posted Runnable can capture it.
                            final Bitmap result = bitmap;
                            AppUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    setBitmap(result);
                                    if (loaderListener != null) {
                                        loaderListener.onComplete(true, result);
                                    }

                                }
                            });
                        } else {
                            resetPlaceHolder();
                        }

                    }

                    @Override
                    public void onError(Throwable throwable, String errorMessage) {
                        // Transport errors take the same placeholder path as bodies that do not
                        // decode.
                        resetPlaceHolder();
                    }

                    private void resetPlaceHolder() {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (placeholderResId > 0) {
                                    setImageResource(placeholderResId);
                                } else if (placeholderBitmap != null) {
                                    setBitmap(placeholderBitmap);
                                } else {
                                    setVisibility(GONE);
                                }

                                if (loaderListener != null) {
                                    loaderListener.onComplete(false, null);
                                }
                            }
                        });
                    }
                };
                HttpRequestHelper.get(url, null, responseCallback);
            }
        });

    }


    /**
     * Placeholders are kept so a failed load can restore them. A placeholderResId of 0 counts as
     * unset, so when both kinds are set the resource id takes precedence.
     */
    Bitmap placeholderBitmap;
    int placeholderResId;


    /**
     * Network results and bitmap placeholders are both displayed through this method, and
     * HCRoundedNetImageView overrides it. Resource placeholders bypass it through
     * setImageResource.
     */
    protected void setBitmap(@NonNull Bitmap bitmap) {
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Shown immediately and kept for fallback. It does not clear an earlier placeholderResId,
     * which would still win on failure.
     */
    public void setPlaceHolderImage(Bitmap drawable) {
        this.placeholderBitmap = drawable;
        setBitmap(drawable);
    }

    public void setPlaceHolderImage(int resId) {
        this.placeholderResId = resId;
        setImageResource(resId);
    }


    public interface NetImageLoaderListener {
        @UiThread
        void onComplete(boolean networkSuccess, Bitmap bitmap);
    }

    /**
     * Read when the load completes, so the listener set at the time the result arrives is the one
     * called.
     */
    NetImageLoaderListener loaderListener;

    public void setNetImageLoaderListener(NetImageLoaderListener listener) {
        this.loaderListener = listener;
    }
}
