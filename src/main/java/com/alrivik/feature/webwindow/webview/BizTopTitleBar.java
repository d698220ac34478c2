/*
 * A web-page title bar inflated from a layout. It has a centred single-line title, and its back
 * and close clicks go to an optional listener. The title is either set directly or worked out by
 * updateTitle from the original URL, the current URL and the page title. The first host-based
 * title is remembered and shown again on later updates.
 */
package com.alrivik.feature.webwindow.webview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import app.sysinfo.DimenUtil;
import app.velreria.params.VelreRiaParams;

public class BizTopTitleBar extends FrameLayout {

    private View rootView;
    private View container;
    private ImageView backButton;
    private TextView titleView;
    private ImageView closeButton;
    private TitleBarListener listener;
    /**
     * The last title chosen by updateTitle. Once filled from a host, it is not computed again,
     * though a later update can replace it with originUrl. setTitle changes only the view, not
     * this field.
     */
    private String title;

    public BizTopTitleBar(Context context) {
        super(context);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_biz_title_bar, this);
        container = rootView.findViewById(R.id.container);
        backButton = rootView.findViewById(R.id.iv_back);
        titleView = rootView.findViewById(R.id.tv_title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        closeButton = rootView.findViewById(R.id.iv_close);
        int h = DimenUtil.dpToPx(6);
        // Gives the close button a 6dp radius on all four corners, filled with the theme's frame
        // grey.
        closeButton.setBackground(ResourceUtil.getRoundRectDrawable(h, h, h, h, ResourceUtil.getColor("default_frame_gray")));
        // Must run after container and titleView are found, because it writes to both.
        applyTheme();
        // The listener is read at click time, so setListener may be called at any point. While
        // none is set, clicks do nothing.
        backButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        closeButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
    }

    /**
     * Reads the theme colours again on each call, so calling it after a theme change refreshes the
     * bar.
     */
    public void applyTheme() {
        int backgroundColor = ResourceUtil.getColor("background_color");
        container.setBackgroundColor(backgroundColor);
        int textColor = ResourceUtil.getColor("Text_Black");
        titleView.setTextColor(textColor);
    }

    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public void setBackgroundColor(String colorStr) {

    }

    public void setTitleIcon(String icon) {

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 更新标题
     */
    public void updateTitle(String originUrl, String currentUrl, String pageTitle, boolean canUsePageTitle) {
        if (titleView == null) {
            return;
        }
        // originUrl must not be null, because equals is called on it first. The title changes only
        // when all of these hold: originUrl is not the home marker; currentUrl is non-empty and is
        // neither the home page nor a javascript URL; pageTitle is non-empty and not the home
        // marker. The change is also skipped when canUsePageTitle is true and originUrl is a URL,
        // contains the biz string, or appears inside currentUrl. pageTitle only decides whether to
        // update and is never shown.
        boolean needChangeTitle = !originUrl.equals("ext:uc:home") && !TextUtils.isEmpty(currentUrl)
                && !currentUrl.equals("ext:lp:home") && !currentUrl.startsWith("javascript") &&
                !TextUtils.isEmpty(pageTitle) && !pageTitle.equals("ext:lp:home")
                && !(canUsePageTitle && (URLUtil.isUrl(originUrl) || VelreRiaParams.hasBizStr(originUrl) || currentUrl.contains(originUrl)));
        if (needChangeTitle) {
            if (originUrl.isEmpty()|| URLUtil.isUrl(originUrl) || VelreRiaParams.hasBizStr(originUrl) || currentUrl.contains(originUrl)) {
                if (title == null) {
                    title = URLUtil.getHost(currentUrl);
                }
            } else {
                title = originUrl;
            }
            // Shows the stored title even when an earlier call set it, so a host from a previous
            // page can appear again.
            titleView.setText(title);
        }
    }

    public void setRightFirstIcon(Drawable drawable) {

    }

    public void setRightSecondIcon(Drawable drawable) {

    }

    /**
     * A null drawable is ignored, and the current image stays.
     */
    public void setIvBack(Drawable drawable) {
        if (drawable != null) {
            backButton.setImageDrawable(drawable);
        }
    }

    public void setIvClose(Drawable drawable) {
        if (drawable != null) {
            closeButton.setImageDrawable(drawable);
        }
    }
}
