/*
 * Horizontal toolbar that builds three round icon buttons, for download, small window and full
 * screen, in that order, with 16dp spacers between them. Each button is a clickable FrameLayout
 * carrying an id from ViewId and a centered icon that does not take clicks, so touches land on the
 * frame. The bar attaches no listeners itself; callers fetch the three frames through the getters
 * and wire up the behaviour.
 */
package com.alrivik.feature.video.player.view.superbar;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class VideoSuperToolBar extends LinearLayout {
    private View downloadBtn;
    private View fullScreenBtn;
    private View littleWinBtn;

    public VideoSuperToolBar(Context context) {
        super(context);
        // Gravity 21 is right combined with center-vertical, so the buttons sit against the right
        // edge, vertically centered.
        setGravity(21);
        // Only right padding is set, which keeps the last button 16dp away from the bar's edge.
        setPadding(0, 0, DimenUtil.dp(16.0f), 0);
        this.downloadBtn = createToolButton(ViewId.SUPER_TOOL_BAR_DOWNLOAD_BTN.getId(), "video_cache.svg");
        addView(this.downloadBtn);
        // Empty view used as a fixed 16dp-wide gap that matches the bar's height (-1 is
        // MATCH_PARENT).
        addView(new View(getContext()), new LinearLayout.LayoutParams(DimenUtil.dp(16.0f), -1));
        this.littleWinBtn = createToolButton(ViewId.SUPER_TOOL_BAR_LITTLE_WIN_BTN.getId(), "video_litter_win.svg");
        addView(this.littleWinBtn);
        addView(new View(getContext()), new LinearLayout.LayoutParams(DimenUtil.dp(16.0f), -1));
        this.fullScreenBtn = createToolButton(ViewId.SUPER_TOOL_BAR_FULLSCREEN_BTN.getId(), "video_fullscreen.svg");
        addView(this.fullScreenBtn);
    }

    /**
     * Builds one 42dp square button from an SVG asset name, with a 24dp icon centered inside it.
     */
    private View createToolButton(int id, String drawable) {
        int iconBtnSize = DimenUtil.dp(24.0f);
        int toolBarBtnSize = DimenUtil.dp(42.0f);
        FrameLayout fl = new FrameLayout(getContext());
        fl.setClickable(true);
        ImageView downloadIv = new ImageView(getContext());
        // The icon does not take clicks, so touches fall through to the frame that carries the id.
        downloadIv.setClickable(false);
        downloadIv.setImageDrawable(ResourceUtil.getSvgDrawable(drawable));
        fl.setId(id);
        fl.addView(downloadIv, new FrameLayout.LayoutParams(iconBtnSize, iconBtnSize, 17));
        fl.setLayoutParams(new LinearLayout.LayoutParams(toolBarBtnSize, toolBarBtnSize));
        // A corner radius of half the side, 21dp on a 42dp square, turns the rounded rectangle
        // into a circle.
        fl.setBackground(new RoundRectDrawable(toolBarBtnSize / 2, -433970654));
        return fl;
    }

    public View getDownloadBtn() {
        return this.downloadBtn;
    }

    public View getFullScreenBtn() {
        return this.fullScreenBtn;
    }

    public View getLittleWinBtn() {
        return this.littleWinBtn;
    }
}
