/*
 * Draws a back button with a fixed label and an icon: a background with a rounded right end, a
 * left-pointing chevron in the first 16dp, the label starting right after the chevron, and a 20dp
 * icon in the top-right corner. onMeasure sizes the view from the label's measured width, clamped
 * to 30–60dp, plus fixed paddings and the icon size. onDraw places everything from those measured
 * dimensions.
 */
package com.uc.channelsdk.activation.business.back;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.uc.channelsdk.activation.business.ActivationContextManager;

class BackTextIconView extends View {
    final String bgColor;
    final BackViewManager manager;
    /**
     * Used only to load the icon drawable; it holds the iconContext argument, not the view's own
     * context.
     */
    final Context context;
    final int iconResId;


    BackTextIconView(BackViewManager manager, Context context, String bgColor, Context iconContext,int iconResId) {
        super(context);
        this.manager = manager;
        this.bgColor = bgColor;
        this.context = iconContext;
        this.iconResId = iconResId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // The configured back-button color is the fallback; the link's bgColor string overrides it
        // when it parses as hex.
        int color = BackViewManager.parseColorOrDefault(
                ActivationContextManager.getInstance().getConfig().getBackBtnBgColor(),
                bgColor);
        bgPaint.setColor(color);

        bgPaint.setStyle(Paint.Style.FILL);

        // 画小尖角，背景
        Path path = new Path();
        RectF rect = new RectF();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getMeasuredWidth(), 0);

        // The arc sits in the rightmost 24dp, so with the 24dp height the right end becomes a
        // semicircle of 12dp radius.
        rect.set(getMeasuredWidth() - BackViewManager.dpToPx(manager, 24, manager.context), 0, getMeasuredWidth(), getMeasuredHeight());
        path.addArc(rect, -90, 180);

        path.lineTo(0, getMeasuredHeight());
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, bgPaint);

        // 画小三角
        float triangleWidth = BackViewManager.dpToPx(manager, 16, manager.context);
        float height = getMeasuredHeight();
        bgPaint.setColor(ActivationContextManager.getInstance().getConfig().getBackBtnFgColor());

        canvas.drawLine(triangleWidth / 3 * 2, height / 4, triangleWidth / 3, height / 2, bgPaint);
        canvas.drawLine(triangleWidth / 3, height / 2, triangleWidth / 3 * 2, height / 4 * 3, bgPaint);

        bgPaint.setTextSize(BackViewManager.dpToPx(manager, 15, manager.context));
        bgPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = bgPaint.getFontMetrics();
        // Centers the text vertically: ascent is negative, so subtracting it moves the baseline
        // down from the top of the centered text box.
        float fontTop = (getMeasuredHeight() - (fm.descent - fm.ascent)) / 2 - fm.ascent;
        String text = "返回";

        bgPaint.setColor(ActivationContextManager.getInstance().getConfig().getBackBtnFgColor());
        canvas.drawText(text, triangleWidth, fontTop, bgPaint);

        Drawable btnIcon = context.getResources().getDrawable(iconResId);
        int padding = (int) BackViewManager.dpToPx(manager, 2, manager.context);
        int iconSize = (int)BackViewManager.dpToPx(manager, 20, manager.context);
        // The icon box is inset 2dp from the top and right; at 320dpi it spans x from width-44 to
        // width-4 and y from 4 to 44.
        btnIcon.setBounds(getMeasuredWidth() - iconSize - padding, padding, getMeasuredWidth() - padding, iconSize + padding);
        btnIcon.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint tmp = new Paint();
        int paddingLeft = (int) BackViewManager.dpToPx(manager, 16.0f, manager.context);
        int paddingRight = (int) BackViewManager.dpToPx(manager, 24.0f, manager.context) / 2;
        int iconSize = (int)BackViewManager.dpToPx(manager, 20, manager.context);
        tmp.setTextSize(BackViewManager.dpToPx(manager, 15.0f, manager.context));
        float width = tmp.measureText("返回");
        float maxWidth = BackViewManager.dpToPx(manager, 60, manager.context);
        float minWidth = BackViewManager.dpToPx(manager, 30, manager.context);
        if (width > maxWidth) {
            width = maxWidth;
        } else if (width < minWidth) {
            width = minWidth;
        }
        int textWidth = (int) (width);
        // Example at 320dpi: 32px left padding + 24px right padding + a label raised to at least
        // 60px + a 40px icon gives 156px width; the height is always 24dp, whatever the specs ask.
        setMeasuredDimension(paddingLeft + paddingRight + textWidth + iconSize, (int) BackViewManager.dpToPx(manager, 24.0f, manager.context));
    }
}
