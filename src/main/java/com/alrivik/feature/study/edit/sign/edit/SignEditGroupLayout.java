/*
 * Shows a document image scaled to fit behind the interactive sign layer, and keeps sign positions
 * across orientation changes. The image path is set first. Each size change then decodes that file
 * off the main thread, downsamples it by height, fits it into the view and hands it to the child
 * operate view on the main thread. An orientation change may save sign data and mark a reset,
 * which is applied only when the next background load arrives. Pending loads are cancelled on
 * detach and restarted on reattach.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import app.host.HostLocator;

import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import io.reactivex.Observable;

import java.util.List;

public class SignEditGroupLayout extends FrameLayout {

    /**
     * Holds at most the current load. It is cleared before each new load and on detach.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final SignEditOperateView operateView;

    /**
     * Set when a portrait change saves sign data. The next delivered background consumes it and
     * restores the signs against the new image size.
     */
    private boolean pendingReset = false;
    // True while a background load has been started and has not yet delivered a result.
    private boolean loadPending = false;
    /**
     * Read only by onSizeChanged; while it is null no load is started.
     */
    private String imagePath;

    // 用于记录界面的展示状态变化情况，在屏幕旋转的时候变化，用于判断重置签名位置
    private int orientationState;

    public SignEditGroupLayout(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        operateView = new SignEditOperateView(context);
        addView(operateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void reset() {
        operateView.resetContentMatrix();
    }

    public SignEditOperateView getOperaEditView() {
        return operateView;
    }

    public List<SignItem> getSignObjects() {
        return operateView.getSignObjects();
    }

    public int getSourceInitDisplayHeight() {
        return operateView.getSourceInitDisplayHeight();
    }

    public int getSourceInitDisplayWith() {
        return operateView.getSourceInitDisplayWith();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        operateView.invalidate();
    }

    /**
     * Trace: a landscape change sets the state to 1. The next non-landscape change only drops it
     * back to 0. A portrait change seen while the state is 0 saves sign data and marks the reset.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationState = 1;
        } else if (orientationState > 0) {
            // 大于0 说明 再横屏状态下 进行了 旋转。
            orientationState = 0;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏旋转时，只保存 签名的 相对位置信息。并标记 pendingReset
            pendingReset = true;
            operateView.saveSignData();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The operate view is added with MATCH_PARENT, so its size must equal this layout's; these
        // assertions check that after every layout.
        Logger2.assertTrue(getWidth() == operateView.getWidth());
        Logger2.assertTrue(getHeight() == operateView.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no size or no path there is nothing to fit, so no load starts and loadPending is
        // left as it was.
        if (getWidth() <= 0 || getHeight() <= 0 || imagePath == null) {
            return;
        }
        // Cancels any earlier load, so an older result decoded for a different size cannot arrive
        // after this one.
        disposables.clear();
        loadPending = true;
        Disposable disposable = Observable.just(imagePath)
                .map(s -> {
                    Bitmap resBitmap = null;
                    long dstHeight = getHeight();
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the dimensions. The second decodes the pixels
                        // in RGB_565, which uses two bytes per pixel.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(s, options);
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        long sourceHeight = options.outHeight;
                        // Downsamples by the integer height ratio. A 3000-pixel-tall file in a
                        // 1000-pixel view asks for 3 and a 2500-pixel file for 2. Files no taller
                        // than the view decode at full size.
                        if (sourceHeight > dstHeight) {
                            options.inSampleSize = (int) (sourceHeight / dstHeight);
                        }
                        resBitmap = BitmapFactory.decodeFile(s, options);
                    } catch (Exception ignore) {
                    }
                    return resBitmap;
                })
                .map(bitmap -> {
                    // If decoding failed the bitmap is null and the load ends in the error
                    // handler below without changing the background.
                    int width = getWidth();
                    int height = getHeight();
                    Bitmap resBitmap = null;
                    try {
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        // 计算宽高缩放率，以完整显示为准，不裁剪，即适应VIEW
                        float scaleX = width / (float) bitmapWidth;
                        float scaleY = height / (float) bitmapHeight;
                        // The smaller factor keeps the whole image visible. For example, a
                        // 1500x2000 bitmap in a 1080x1600 view gives 0.72 and 0.8, so 0.72 is used
                        // and the result is 1080x1440.
                        float scale = Math.min(scaleY, scaleX);
                        // 创建操作图片用的matrix对象
                        Matrix matrix = new Matrix();
                        matrix.preScale(scale, scale);
                        // 创建新的图片
                        resBitmap = HostLocator.getInstance().getBitmapHelper().createBitmap(
                                (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(resBitmap);
                        canvas.drawBitmap(bitmap, matrix, null);
                        // The downsampled source is recycled once it is drawn, so only the scaled
                        // copy is passed on.
                        bitmap.recycle();
                    } catch (Exception ignored) {
                    }
                    return resBitmap;
                })
                .subscribeOn(new ExecutorScheduler(ThreadManager.m(), false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    loadPending = false;
                    operateView.setBackgroundBitmap(bitmap);
                    // Restoring only after the new background is set lets the saved relative
                    // positions be mapped onto the new image.
                    if (pendingReset) {
                        pendingReset = false;
                        operateView.restoreSignObjects();
                    }
                    invalidate();
                }, throwable -> loadPending = false);
        // Subscriptions are collected here; each size change replaces the previous load.
        disposables.add(disposable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A load cancelled by detach leaves loadPending true, so reattaching restarts it with the
        // current size.
        if (loadPending) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the in-flight load before the view leaves the window. loadPending stays set so a
        // reattach can restart the load.
        disposables.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Only resolves the path through the cache. The load itself starts at a size change, so a path
     * set after layout waits for the next size change.
     */
    public void setImageViewData(String previewUrl) {
        // previewUrl -- 签名预览图片；imagePath -- 图片存放路径
        imagePath = PaintingsGroupView.getCacheContent(CacheManager.getInstance().getCacher().get(previewUrl));
    }

    public void setSignBitmaps(List<SignItem> signItems) {
        operateView.setSignObjects(signItems);
    }

    public void setSignListener(SignEditOperateView.SignListener listener) {
        operateView.setSignListener(listener);
    }
}
