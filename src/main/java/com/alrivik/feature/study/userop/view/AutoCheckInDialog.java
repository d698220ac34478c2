/*
 * Full-screen variant of the web toast. It replaces the parent's 180dp square with match-parent,
 * centred layout params. It adds a 30dp close icon, 20dp from the left and 30dp from the top, that
 * calls dismiss when tapped. The icon is added as GONE, so it takes no space and gets no touches
 * until something makes it visible. dismiss is overridden to move the removal off the calling
 * thread.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.userop.CheckInTracer;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiCertHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

public class AutoCheckInDialog extends AutoCheckInToastDialog {

    public interface DismissCallback {
    }

    /**
     * The super constructor calls createLayoutParams before this body runs, so the override below
     * must not read anything assigned here.
     */
    public AutoCheckInDialog(Context context, String url, AbsWindow window, CheckInTracer callback, DismissCallback dismissCallback) {
        super(context, url, window, callback);
        ImageView ivClose = new ImageView(context);
        ivClose.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_close));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DimenUtil.dp(30), DimenUtil.dp(30)
        );
        layoutParams.leftMargin = DimenUtil.dp(20);
        layoutParams.topMargin = DimenUtil.dp(30);
        addView(ivClose, layoutParams);
        ivClose.setVisibility(GONE);
        ivClose.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Runs the removal on thread 2 instead of inline. It sets dismissed but does not
     * report the close. A failed removal is swallowed so that the listener is still removed.
     */
    @Override
    protected void dismiss() {
        // The parent's dismissTask calls dismiss virtually, so the six-second timer also goes
        // through this version and then reports the close itself.
        dismissed = true;
        ThreadManager.r(2, () -> {
            try {
                if (window != null) {
                    window.removeLayer(AutoCheckInDialog.this);
                }
            } catch (Throwable ignored) {
            }
            JsApiCertHandler.removeListener(closeListener);
        });
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }
}
