package com.alrivik.feature.integration.calveren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.sysinfo.DimenUtil;

/**
 * The soft shadow under the inset (gaokao style) integrate card: CardStyleNormal puts it behind the
 * card, 10dp larger on every side, and it draws the card's 12dp rounded shape blurred into that margin.
 */
public class IntegrateGaoKaoShadowView extends View {

    private static final int SHADOW_COLOR = Color.argb(0x1A, 0, 0, 0);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float margin = DimenUtil.dpToPx(10f);
    private final float cornerRadius = DimenUtil.dpToPx(12f);

    public IntegrateGaoKaoShadowView(Context context) {
        super(context);
        // The blur of a shadow layer is drawn only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setColor(Color.TRANSPARENT);
        paint.setShadowLayer(margin, 0, 0, SHADOW_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(margin, margin, getWidth() - margin, getHeight() - margin);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
