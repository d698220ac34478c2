/*
 * Runnable that tints the given drawable with the Icon_Black color and sets it as the background
 * of an IconTextView's icon view. It is the IconTextView counterpart of the circle title task.
 */
package app.home.tabs;

import android.graphics.drawable.Drawable;

import com.alrivik.ui.widget.IconTextView;
import com.alrivik.ui.resource.ResourceUtil;

public final class IconBackgroundTask implements Runnable {
    public final IconTextView textView;
    public final Drawable iconDrawable;

    public IconBackgroundTask(IconTextView iconTextView, Drawable drawable) {
        this.textView = iconTextView;
        this.iconDrawable = drawable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IconTextView iconTextView = this.textView;
        Drawable drawable = this.iconDrawable;
        iconTextView.iconView.setBackground(ResourceUtil.tintDrawable(drawable, ResourceUtil.getColor("Icon_Black")));
    }
}
