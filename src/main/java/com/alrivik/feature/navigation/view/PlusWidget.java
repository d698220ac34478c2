package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.alrivik.ui.resource.ResourceUtil;

/** The "+" cell at the end of the grid that adds a site. */
public class PlusWidget extends NavigationWidget {
    private boolean clicked;

    public PlusWidget(Context context, WidgetActionListener host, WidgetInfo info) {
        super(context, host, info);
        iconView.setImageDrawable(new PlusDrawable());
    }

    /** The user has used the add cell once; it stops drawing attention. */
    public void markClicked() {
        clicked = true;
        if (widgetInfo != null) {
            widgetInfo.setHasClicked(true);
        }
    }

    public boolean isIconVisible() {
        return iconView.getVisibility() == VISIBLE;
    }

    public void setIconVisible(boolean visible) {
        iconView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public boolean isClicked() {
        return clicked || (widgetInfo != null && widgetInfo.getHasClicked());
    }

    private static final class PlusDrawable extends GradientDrawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PlusDrawable() {
            paint.setColor(0xFF888888);
            paint.setStrokeWidth(ResourceUtil.dpToPx(2f));
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            float cx = getBounds().exactCenterX();
            float cy = getBounds().exactCenterY();
            float half = Math.min(getBounds().width(), getBounds().height()) / 3f;
            canvas.drawLine(cx - half, cy, cx + half, cy, paint);
            canvas.drawLine(cx, cy - half, cx, cy + half, paint);
        }
    }
}
