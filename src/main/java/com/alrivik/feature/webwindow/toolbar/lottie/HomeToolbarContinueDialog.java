package com.alrivik.feature.webwindow.toolbar.lottie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

/**
 * The "continue" bubble shown on the home page just above the bottom bar, over the toolbar item it
 * belongs to: a single CMS icon. It stays hidden until its icon is loaded (loadIcon off the UI
 * thread, then showIcon), and goes away when tapped or when dismissDialog is called.
 */
public class HomeToolbarContinueDialog extends FrameLayout {

    /**
     * Told about the dialog's taps and its dismissal; both do nothing by default.
     */
    public interface OnDialogListener {
        default void onDialogClick(HomeToolbarContinueDialog dialog) {
        }

        default void onDialogDismiss(HomeToolbarContinueDialog dialog) {
        }
    }

    private final ImageView iconView;
    private final View anchorView;
    private final HomeToolBarOperationCMSData cmsData;
    private OnDialogListener listener;
    private volatile Bitmap iconBitmap;
    private boolean dismissed;

    public HomeToolbarContinueDialog(Context context, int height, int top, View anchorView, HomeToolBarOperationCMSData cmsData) {
        super(context);
        this.anchorView = anchorView;
        this.cmsData = cmsData;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        lp.topMargin = top;
        setLayoutParams(lp);
        iconView = new ImageView(context);
        iconView.setAdjustViewBounds(true);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Nothing shows until the icon is in place.
        setVisibility(INVISIBLE);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onDialogClick(this);
            }
            dismissDialog(true);
        });
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    public HomeToolBarOperationCMSData getCmsData() {
        return cmsData;
    }

    /**
     * Decodes the icon file; the callback gets whether a bitmap was read. Runs on the calling
     * thread, so callers post it to a worker.
     */
    public static void loadIcon(HomeToolbarContinueDialog dialog, String iconPath, ValueCallback<Boolean> callback) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(iconPath) && new File(iconPath).isFile()) {
            try {
                bitmap = BitmapFactory.decodeFile(iconPath);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
        }
        dialog.iconBitmap = bitmap;
        if (callback != null) {
            callback.onReceiveValue(bitmap != null);
        }
    }

    /**
     * Puts the loaded icon in and shows the dialog centred over its anchor. UI thread only.
     */
    public static void showIcon(HomeToolbarContinueDialog dialog) {
        if (dialog.dismissed || dialog.iconBitmap == null) {
            return;
        }
        dialog.iconView.setImageBitmap(dialog.iconBitmap);
        dialog.setVisibility(VISIBLE);
        dialog.post(dialog::alignToAnchor);
    }

    private void alignToAnchor() {
        if (anchorView == null || !(getParent() instanceof View)) {
            return;
        }
        int[] anchorLoc = new int[2];
        int[] parentLoc = new int[2];
        anchorView.getLocationInWindow(anchorLoc);
        ((View) getParent()).getLocationInWindow(parentLoc);
        float anchorCenter = anchorLoc[0] - parentLoc[0] + anchorView.getWidth() / 2f;
        setTranslationX(anchorCenter - getWidth() / 2f - getLeft());
    }

    /** Shown by showIcon and not dismissed yet. */
    public boolean isShowing() {
        return !dismissed && getVisibility() == VISIBLE;
    }

    /**
     * Hides the dialog (fading it out first when animated) but keeps it in place, so showIcon can show it
     * again; unlike dismissDialog it stays attached and tells the listener nothing.
     */
    public void hideDialog(boolean animated) {
        if (!isShowing()) {
            return;
        }
        if (animated) {
            animate().alpha(0f).setDuration(200).withEndAction(() -> {
                setVisibility(GONE);
                setAlpha(1f);
            }).start();
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Takes the dialog out of its parent, fading it out first when animated. Later calls do
     * nothing.
     */
    public void dismissDialog(boolean animated) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        Runnable remove = () -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        };
        if (animated && getVisibility() == VISIBLE) {
            animate().alpha(0f).setDuration(200).withEndAction(remove).start();
        } else {
            remove.run();
        }
        if (listener != null) {
            listener.onDialogDismiss(this);
        }
    }
}
