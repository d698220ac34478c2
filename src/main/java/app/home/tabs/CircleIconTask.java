/*
 * Runnable that tints a supplied drawable with the Icon_Black color from ResourceUtil and sets the
 * result as the background of a CreateCircleWithTitleView's icon view. The view and the drawable
 * are both fixed at construction.
 */
package app.home.tabs;

import android.graphics.drawable.Drawable;

import com.talvovex.home.tab.editor.card.CreateCircleWithTitleView;
import com.alrivik.ui.resource.ResourceUtil;

public final class CircleIconTask implements Runnable {
    public final CreateCircleWithTitleView titleView;
    public final Drawable iconDrawable;

    public CircleIconTask(CreateCircleWithTitleView createCircleWithTitleView, Drawable drawable) {
        this.titleView = createCircleWithTitleView;
        this.iconDrawable = drawable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CreateCircleWithTitleView createCircleWithTitleView = this.titleView;
        Drawable drawable = this.iconDrawable;
        // This changes a view, so it has to run on the thread that owns that view.
        createCircleWithTitleView.iconView.setBackground(ResourceUtil.tintDrawable(drawable, ResourceUtil.getColor("Icon_Black")));
    }
}
