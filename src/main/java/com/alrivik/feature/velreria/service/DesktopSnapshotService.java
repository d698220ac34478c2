/*
 * Builds a shareable image of a mini app and hands it to the share flow. On a background thread,
 * snapshotAndShare takes a source bitmap either from a background image URL loaded with Glide and
 * scaled to screen width, or from the top activity's window. addAdditionInfo clips that source,
 * and createAdditionBitmap appends a banner with a QR code of the url and the title text. The
 * result is written as a PNG, both bitmaps are recycled, and MSG_SHARE is sent with the file path;
 * a failure at either step shows a toast instead.
 */
package com.alrivik.feature.velreria.service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bririlin.browser.R;
import com.uc.util.BitmapFactoryUtils;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.wallpaper.WallpaperHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.ShareSourceType;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import app.sysinfo.DimenUtil;
import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import app.share5.ShareParams;
import media.util.MediaScanner2;
import qrcode.QrCodeGenerator;
import message.EventDispatcher;
import message.MessageIds;

public class DesktopSnapshotService {
    private static final String TAG = "[velreria-share]";

    static Bitmap withAdditionInfo(Bitmap bitmap, String title, String url) {
        return addAdditionInfo(bitmap, title, url);
    }

    /**
     * Any throwable, including a null source or a source shorter than the clip height (which makes
     * Bitmap.createBitmap throw), ends in null rather than an exception.
     */
    private static Bitmap addAdditionInfo(Bitmap source, String title, String url) {
        try {
            int width = source.getWidth();
            // Example: on a 2000 px tall screen with a 450 px banner (150 dp at density 3), the
            // clip keeps the top 2000 - 2 * 450 = 1100 px of the source.
            int clipHeight = getShareImageHeightAfterClip();
            Bitmap clip = Bitmap.createBitmap(source, 0, 0, width, clipHeight);

            return createAdditionBitmap(clip, title, url);
        } catch (Throwable e) {
            Log.e("DesktopSnapshotService", "add addition info error", e);
            return null;
        }
    }

    /**
     * Returns the input with a banner of getAdditionBannerHeight pixels below it, filled with the
     * frame gray colour. Zero width or height, an empty url, a failed allocation or a failed QR
     * encode each return null.
     */
    private static Bitmap createAdditionBitmap(@NonNull Bitmap bitmap, @NonNull String title, @NonNull String url) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (height == 0 || width == 0) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        int h = getAdditionBannerHeight();
        int newHeight = height + h;
        Bitmap dest = BitmapFactoryUtils.createBitmap(width, newHeight, Bitmap.Config.RGB_565);
        if (dest == null) {
            return null;
        }
        Canvas canvas = new Canvas(dest);
        canvas.drawColor(ResourceUtil.getColor("default_frame_gray"));
        Paint paint = new Paint();

        Rect src = new Rect(0, 0, width, height);
        canvas.drawBitmap(bitmap, src, src, paint);
        // After this translate, y = 0 is the top of the banner, so all later coordinates are
        // relative to the banner.
        canvas.translate(0, height);

        // Layout for a 450 px banner: margin = 112, QR side = 450 - 90 = 360, top = (450 - 360) /
        // 2 = 45, so the QR is drawn at x = width - 472 and centred vertically.
        int margin = h / 4;
        // The QR is encoded at 260 dp and then scaled into the size-by-size square by drawBitmap.
        Bitmap qr = QrCodeGenerator.encode2(url, DimenUtil.dpToPx(260.0F));
        if (qr == null) {
            return null;
        }
        int size = h - h / 5;
        canvas.save();
        int top = (h - size) / 2;
        canvas.translate(width - margin - size, top);
        canvas.drawBitmap(qr, new Rect(0, 0, qr.getWidth(), qr.getHeight()), new Rect(0, 0, size, size), paint);
        canvas.restore();

        // The title and both description lines are drawn only when the title is non-empty; the QR
        // is drawn either way.
        if (!TextUtils.isEmpty(title)) {
            canvas.save();
            Paint mTitlePaint = new TextPaint();
            mTitlePaint.setFakeBoldText(true);
            mTitlePaint.setAntiAlias(true);
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setTextSize(ResourceUtil.convertDipToPixels(16.0F));
            int titleHeight = Math.round(mTitlePaint.descent() - mTitlePaint.ascent());
            int x = margin;
            // drawText takes y as the baseline, so placing it one full title line height below the
            // QR top puts the title's top near the QR's top edge.
            int y = top + titleHeight;
            canvas.translate(x, y);
            mTitlePaint.setColor(ResourceUtil.getColor("default_maintext_gray"));
            canvas.drawText(title, 0, 0, mTitlePaint);
            canvas.restore();
            canvas.save();
            Paint mDescPaint = new TextPaint();
            mDescPaint.setAntiAlias(true);
            mDescPaint.setTextAlign(Paint.Align.LEFT);
            mDescPaint.setTextSize(ResourceUtil.convertDipToPixels(12.0F));
            int descHeight = Math.round(mDescPaint.descent() - mDescPaint.ascent());
            canvas.translate(x, y + 2 * descHeight);
            mDescPaint.setColor(ResourceUtil.getColor("default_maintext_gray"));
            canvas.drawText(ResourceUtil.getString(R.string.share_dialog_preview_desc_operation),
                    0, 0, mDescPaint);
            canvas.restore();
            canvas.save();
            canvas.translate(x, y + 4 * descHeight);
            mDescPaint.setColor(ResourceUtil.getColor("default_maintext_gray"));
            canvas.drawText(ResourceUtil.getString(R.string.share_dialog_preview_desc_open),
                    0, 0, mDescPaint);
            canvas.restore();
            canvas.save();
        }
        return dest;
    }

    /**
     * Returns 150 dp in pixels regardless of the native title height.
     */
    public static int getAdditionBannerHeight() {
        int nativeTitleHeight = ResourceUtil.nativeTitleHeight;
        return DimenUtil.dpToPx(150.0F);
    }

    /**
     * Throws if no activity is tracked. Destroying the cache before rebuilding forces a fresh
     * capture, and the returned bitmap is the view's own drawing cache.
     */
    public static Bitmap getCurrentSnapshot() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.destroyDrawingCache();
        decorView.buildDrawingCache();
        return decorView.getDrawingCache();
    }

    /**
     * Equals the final share image height: with a 2000 px screen and a 450 px banner, the 1100 px
     * clip plus the 450 px banner gives 1550.
     */
    public static int getShareImageHeight() {
        int screenHeight = AppContextHolder.getAppContext().getResources().getDisplayMetrics().heightPixels;
        return screenHeight - getAdditionBannerHeight();
    }

    public static int getShareImageHeightAfterClip() {
        int screenHeight = AppContextHolder.getAppContext().getResources().getDisplayMetrics().heightPixels;
        return screenHeight - getAdditionBannerHeight() * 2;
    }

    public static Bitmap loadFromTmpDir(String url) {
        return null;
    }

    /**
     * Posts the failure toast through ThreadManager queue 2 rather than showing it on the calling
     * thread.
     */
    public static final void onBitmapSaveError() {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContextHolder.getContext(),
                        "分享截图生成失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An empty path, as returned by saveToTmpDir on failure, is ignored; otherwise the media
     * scanner is asked to index the file.
     */
    public static void saveToPhotoBook(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScanner2.scanMedia(AppContextHolder.getAppContext(), path);
    }

    /**
     * The name joins appId and the current time in whole seconds, e.g.
     * share_snapshot_Demo_<seconds>.png, so two saves with the same appId in one second share a
     * path. Returns "" when saving fails.
     */
    public static String saveToTmpDir(Bitmap bitmap, String appId) {
        String path = FreePathConfig.getInsideAppShareDir();
        String filename = "share_snapshot" + "_" + appId + "_" + System.currentTimeMillis()/1000;
        path = path + File.separator + filename + ".png";
        if (!WallpaperHelper.saveBitmap(path, bitmap)) {
            Log.e(TAG, "save desktop snapshot fail");
            return "";
        }
        return path;
    }

    public static void snapshotAndShare(String title, String bgImageUrl) {
        snapshotAndShare(false, title, bgImageUrl, null);
    }

    public static void snapshotAndShare(final boolean addToPhotoBook, final String title, final String bgImageUrl, final String url) {
        // Loading, drawing and saving all run on ThreadManager queue 0; the window capture and the
        // toasts are posted to queue 2.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                Bitmap source = null;
                if (!TextUtils.isEmpty(bgImageUrl)) {
                    FutureTarget<Bitmap> target = null;
                    try {
                        target = Glide.with(AppContextHolder.getContext())
                                .asBitmap()
                                .load(bgImageUrl)
                                .submit();
                        // get() blocks this worker until Glide finishes or fails; a failure lands
                        // in the outer catch.
                        Bitmap background = target.get();
                        try {
                            source = BitmapFactoryUtils.createBitmap(AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels,
                                    AppContextHolder.getContext().getResources().getDisplayMetrics().heightPixels,
                                    Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(source);
                            // The scale maps the background width to the screen width, e.g. a 540
                            // px wide image on a 1080 px screen is drawn at 2x; any height beyond
                            // the screen is cropped by the canvas.
                            float scale = (float) AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels / background.getWidth();
                            Matrix transform = new Matrix();
                            transform.postScale(scale, scale);
                            canvas.drawColor(ResourceUtil.getColor("default_frame_gray"));
                            canvas.drawBitmap(background, transform, new Paint());
                            canvas.save();
                        } catch (Exception e) {
                            // fall back to the unscaled background image
                            source = background;
                        }
                        // When the scaled copy was made, the Glide bitmap is no longer needed and
                        // is released. In the fallback case it is the source itself and must stay
                        // alive until it is drawn and recycled below.
                        if (source != background) {
                            Glide.with(AppContextHolder.getContext()).clear(target);
                        }
                    } catch (Exception e) {
                        // background image could not be loaded; source stays null and sharing fails below
                        if (target != null) {
                            Glide.with(AppContextHolder.getContext()).clear(target);
                        }
                    }
                } else {
                    final Bitmap[] snapshot = new Bitmap[1];
                    // The latch makes this worker wait until the queue 2 runnable has captured the
                    // window. countDown sits in finally, so a throw during capture still releases
                    // the wait and leaves source null.
                    final CountDownLatch latch = new CountDownLatch(1);
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            try {
                                snapshot[0] = getCurrentSnapshot();
                            } finally {
                                latch.countDown();
                            }
                        }
                    });
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    source = snapshot[0];
                }

                Bitmap bitmap = withAdditionInfo(source, title, url);
                if (bitmap == null) {
                    onBitmapSaveError();
                    return;
                }
                // The sanitised title is passed as the appId part of the file name, with slashes,
                // reserved characters and control characters replaced by '_'. For example,
                // "a/b:c?" becomes "a_b_c_", and a null title becomes "null".
                String path = saveToTmpDir(bitmap, String.valueOf(title).replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_"));
                try {
                    // Both bitmaps are recycled once saved, since the share message carries only
                    // the file path.
                    if (!source.isRecycled()) {
                        source.recycle();
                    }
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "bitmap recycle error", e);
                }

                if (TextUtils.isEmpty(path)) {
                    onBitmapSaveError();
                    return;
                }
                if (addToPhotoBook) {
                    saveToPhotoBook(path);
                }
                ShareParams.Builder builder2 = new ShareParams.Builder();
                builder2.setUrl(url);
                builder2.setContent(title);
                builder2.setTitle(title);
                builder2.setDescription(path);
                builder2.setImageUrl(path);
                builder2.setSourceType(ShareSourceType.IMAGE);
                builder2.setEnabled(true);
                ShareParams shareParams = builder2.build();
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHARE, 0, 0, shareParams);
            }
        });
    }
}
