package com.uc.lamy.gridwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;
import com.uc.lamy.selector.SquareFrameLayout;
import app.image.ResourceUtils;

/**
 * Groups the nested types that callers name as ContentEditGridAdapter.*.
 */
public final class ContentEditGridAdapter {

    /**
     * Square frame with a dashed gray border, 2dp wide with 6dp dashes and 3dp gaps.
     */
    static class DashBgSquareView extends SquareFrameLayout {

        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public DashBgSquareView(Context context) {
            super(context);

            paint.setColor(ResourceUtils.getColorByName("default_gray25"));

            paint.setStrokeWidth(ResourceUtils.dipToPx(2));
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[] {ResourceUtils.dipToPxFloat(6), ResourceUtils.dipToPxFloat(3)}, 0));

            // Dash path effects need software rendering.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // Drawn after super.dispatchDraw so the border sits on top of the children.
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
    }
}
