/*
 * Base pop-up for granting VIP: a centred grant image on a half-transparent backdrop, with a close
 * icon just above its top-right corner. show() adds it to the window as a layer. Subclasses change
 * only the image, through getGrantImgDrawable(). Tapping the image passes popId to the pop
 * manager's entry-click handler and hides the dialog; the close icon only hides it. Taps on the
 * backdrop are swallowed, so they neither close it nor reach views beneath.
 */
package com.alrivik.feature.study.userop.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import appenv.AppEnvironment;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.userop.NuPopManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import nupop.NuPopCallback;

public class SKGrantVipDialog extends FrameLayout {
    private AbsWindow window;
    protected String popId;
    private NuPopCallback popManager;
    private ImageView grantImage;
    private ImageView closeButton;

    public SKGrantVipDialog(@NonNull Context context, AbsWindow window, NuPopCallback popManager, String popId) {
        super(context);
        this.window = window;
        this.popManager = popManager;
        this.popId = popId;
        int w = (int) (AppEnvironment.displayMetrics.widthPixels - ResourceUtil.dpToPx(76));
        // Height keeps a 344:298 ratio and topMargin centres the image vertically; e.g. width 1000
        // gives h = 1154, and on a 2400px-tall screen topMargin = (2400-1154)/2 = 623.
        int h = w * 344 / 298;
        int topMargin = (AppEnvironment.displayMetrics.heightPixels - h) / 2;
        // Below 18dp there is no room for the close icon placed 18dp above the image, so the
        // dialog hides itself and keeps no children; show() would still add this empty, GONE view.
        if (topMargin < DimenUtil.dp(18)) {
            setVisibility(View.GONE);
            return;
        }
        setBackgroundColor(0x80000000);
        grantImage = new ImageView(getContext());
        // Called from the constructor, so a subclass override runs before the subclass constructor
        // body and must not rely on subclass fields.
        grantImage.setImageResource(getGrantImgDrawable());
        LayoutParams lp = new LayoutParams(w, h);
        lp.topMargin = topMargin;
        // 38dp is half of the 76dp removed from the width, which centres the image horizontally.
        lp.leftMargin = DimenUtil.dp(38);
        addView(grantImage, lp);
        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.sk_grant_vip_close);
        LayoutParams closeLayoutParam = new LayoutParams(DimenUtil.dp(27), DimenUtil.dp(27));
        closeLayoutParam.rightMargin = DimenUtil.dp(39);
        // The early return above keeps this margin at zero or more.
        closeLayoutParam.topMargin = topMargin - DimenUtil.dp(18);
        closeLayoutParam.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(closeButton, closeLayoutParam);
        grantImage.setOnClickListener(v -> {
            // The callback must be a NuPopManager for the cast below to succeed.
            if (this.popManager != null) {
                ((NuPopManager) this.popManager).onNuEntryClick(this.popId);
            }
            setVisibility(View.GONE);
        });
        // consume clicks on the dimmed backdrop
        setOnClickListener(v -> {
        });
        closeButton.setOnClickListener(v -> {
            setVisibility(View.GONE);
        });
    }

    public void show() {
        if (window != null) {
            // Any Throwable from adding the layer is swallowed, so show() never throws, but the
            // dialog may then not appear.
            try {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                window.addLayer(this, layoutParams);
            } catch (Throwable e) {
                //pass
            }
        }
    }

    protected int getGrantImgDrawable() {
        return R.drawable.sk_vip_grant_image;
    }
}
