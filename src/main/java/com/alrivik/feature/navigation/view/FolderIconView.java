package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.feature.navigation.view.state.BaseFolderContentView;
import com.alrivik.ui.resource.ResourceUtil;

/** The icon of a folder widget: the first four site icons of the folder in a 2x2 grid. */
public class FolderIconView extends BaseFolderContentView {
    public static final int MAX_ICONS = 4;

    /** One small icon of the grid; its drawing alpha can be faded on its own. */
    public static class IconView extends ImageView {
        private int paintAlpha = 255;

        public IconView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
        }

        public void setPaintAlpha(int alpha) {
            paintAlpha = Math.max(0, Math.min(255, alpha));
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                drawable.setAlpha(paintAlpha);
            }
            super.onDraw(canvas);
        }
    }

    public FolderIconView(Context context) {
        super(context);
        int size = ResourceUtil.dpToPx(16f);
        int gap = ResourceUtil.dpToPx(3f);
        imageViews = new ImageView[MAX_ICONS];
        for (int i = 0; i < MAX_ICONS; i++) {
            IconView icon = new IconView(context);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START);
            lp.leftMargin = (i % 2) * (size + gap);
            lp.topMargin = (i / 2) * (size + gap);
            addView(icon, lp);
            imageViews[i] = icon;
        }
    }

    /** Shows the given icons in order; the cells left over stay empty. */
    public void setIcons(Drawable... icons) {
        for (int i = 0; i < MAX_ICONS; i++) {
            imageViews[i].setImageDrawable(icons != null && i < icons.length ? icons[i] : null);
        }
    }
}
