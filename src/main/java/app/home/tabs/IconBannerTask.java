/*
 * Runnable that sets an IconTextView's icon view background to the drawable ResourceUtil loads for
 * as_banner_default.webp, with no tint applied.
 */
package app.home.tabs;

import com.alrivik.ui.widget.IconTextView;
import com.alrivik.ui.resource.ResourceUtil;

public final class IconBannerTask implements Runnable {
    public final IconTextView textView;

    public IconBannerTask(IconTextView iconTextView) {
        this.textView = iconTextView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.textView.iconView.setBackground(ResourceUtil.getDrawable("as_banner_default.webp"));
    }
}
