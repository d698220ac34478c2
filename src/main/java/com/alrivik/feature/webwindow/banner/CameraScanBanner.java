/*
 * Wraps an inflated recovery layout that shows an image count and a small preview of the current
 * session image. bind reads the recovery session data to set the count and the image path, and
 * must run before show. show runs at most once: it reports onShow, decodes the preview on a worker
 * thread when a path is set, and fades the root in. Tapping the close icon reports onClose and
 * cancels, and tapping elsewhere confirms. After the 200ms fade, the callback is told the outcome,
 * and a posted release takes the root out of the manager's layer and recycles the preview bitmap.
 */
package com.alrivik.feature.webwindow.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.bririlin.browser.R;
import com.uc.widget.RoundCornerImageView;
import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import dialog2.DialogActions;
import app.popup3.DialogHolder;
import app.popup3.PopupListener;
import solronor.RecoverDataHolder;
import app.sysinfo.DimenUtil;

public class CameraScanBanner implements PopBanner {

    private DismissListener dismissListener;
    private DialogActions actionCallback;

    /**
     * Inflated layout that the manager adds to its layer; this class is not itself a View.
     */
    private final FrameLayout root;
    private final TextView countText;
    private final RoundCornerImageView surfaceView;

    private final Interpolator interpolator = new LinearInterpolator();
    /**
     * Guards show and is never reset, so one instance shows at most once.
     */
    private boolean shown = false;
    /**
     * Path of the current session image, set by bind; a null or empty path skips loading.
     */
    private String imagePath;
    private RecoverDataHolder.RecoverSessionData data;

    public CameraScanBanner(@NonNull Context context) {
        root = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_home_page_camera_scan_recover, null);
        final FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        rootLp.bottomMargin = DimenUtil.dp(20f);
        // Close icon: onClose is reported now, and onCancel after the fade.
        root.findViewById(R.id.iv_close_button).setOnClickListener(v -> {
            if (actionCallback instanceof PopupListener) {
                ((PopupListener) actionCallback).onClose();
            }
            animateDismiss(true);
        });
        // A tap anywhere else on the banner confirms.
        root.setOnClickListener(v -> {
            animateDismiss(false);
        });
        countText = root.findViewById(R.id.tv_image_count);
        surfaceView = root.findViewById(R.id.surface_plot);
    }

    /**
     * Runs after the fade: the root first leaves the manager's layer, then the preview bitmap is
     * recycled and the image cleared so the view no longer holds it.
     */
    private static void releaseBanner(CameraScanBanner camera) {
        if (camera.dismissListener != null) {
            ((RecoveryBannerManager) camera.dismissListener).removeBanner(camera.root);
        }
        RoundCornerImageView surfaceView = camera.surfaceView;
        Drawable drawable = surfaceView.getDrawable();
        // Only a RoundedBitmapDrawable has its bitmap recycled here; any other drawable is just
        // cleared.
        if (drawable instanceof RoundedBitmapDrawable) {
            Bitmap bitmap = ((RoundedBitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        surfaceView.setImageDrawable(null);
    }

    /**
     * Runs on the worker thread started by show, decodes at 44dp, and hands the view update to
     * ThreadManager.post.
     */
    private static void loadImage(CameraScanBanner camera) {
        int size = DimenUtil.dp(44f);
        Bitmap bitmap = ProImageUtils.decodeScaled(camera.imagePath, size);
        ThreadManager.post(2, () -> camera.surfaceView.setImageBitmap(bitmap));
    }

    private void animateDismiss(boolean cancelled) {
        final View view = root;
        view.animate().cancel();
        view.animate().alpha(0)
                .setDuration(200)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (actionCallback != null) {
                            if (cancelled) {
                                actionCallback.onCancel();
                            } else {
                                actionCallback.onConfirm();
                            }
                        }
                        // Release is posted to the root's queue so it runs after the animator
                        // callback has returned.
                        Runnable action = () -> releaseBanner(CameraScanBanner.this);
                        root.post(action);
                    }
                })
                .start();
    }

    @Override
    public void cancel() {
        animateDismiss(true);
    }

    @Override
    public int getPriority() {
        // Higher than Banner's 0, so a later plain Banner cannot replace this one, while this one
        // does replace a showing plain Banner.
        return 11;
    }

    @NonNull
    @Override
    public View getView() {
        return root;
    }

    /**
     * Must be called before show, because show reads imagePath to decide whether to load the
     * preview.
     */
    public void bind(@NonNull DialogHolder dpgHolder) {
        data = dpgHolder.getResult();
        surfaceView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 尚未完成测量
                if (surfaceView.getMeasuredHeight() <= 0 || surfaceView.getMeasuredWidth() <= 0) {
                    return;
                }
                // Reached only once the view has a positive measured size; the 8dp corners are set
                // a single time, and then the listener removes itself.
                surfaceView.setCornerRadius(DimenUtil.dp(8f), DimenUtil.dp(8f));
                surfaceView.removeOnLayoutChangeListener(this);
            }
        });

        List<ImageItem> list = data.getImages();
        // The count is set only for a non-empty list; otherwise the text keeps what the layout
        // defines.
        if (list != null && !list.isEmpty()) {
            countText.setText(data.getImageList().size() + "");
        }
        if (data.getCurrentItem() != null) {
            imagePath = data.getCurrentItem().getImagePath();
        }
    }

    @Override
    public void setActionCallback(DialogActions actionCallback) {
        this.actionCallback = actionCallback;
    }

    @Override
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void show() {
        // Every call after the first is ignored.
        if (shown) {
            return;
        }
        shown = true;
        if (actionCallback instanceof PopupListener) {
            ((PopupListener) actionCallback).onShow();
        }
        // Without an image path, nothing is decoded and the preview keeps its layout default.
        if (!TextUtils.isEmpty(imagePath)) {
            ThreadManager.execute(() -> loadImage(CameraScanBanner.this));
        }
        final View view = root;
        view.setAlpha(0);
        view.animate().alpha(1.0f)
                .setInterpolator(interpolator)
                .setDuration(200)
                .start();
    }
}
