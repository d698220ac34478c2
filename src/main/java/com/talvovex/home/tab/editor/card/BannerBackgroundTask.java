/*
 * Runnable that loads a fixed default banner drawable by name through ResourceUtil and sets it as
 * the background of an IconTextView's icon view.
 */
package com.talvovex.home.tab.editor.card;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.IconTextView;

public final class BannerBackgroundTask implements Runnable {

    public final IconTextView iconTextView;

    public BannerBackgroundTask(IconTextView iconTextView) {
        this.iconTextView = iconTextView;
    }

    @Override
    public final void run() {
        this.iconTextView.iconView.setBackground(ResourceUtil.getDrawable("as_banner_default.webp"));
    }
}
