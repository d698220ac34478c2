/*
 * Draws one colour swatch as a filled circle centred in a fixed 40 dp view. When the item is
 * selected, it adds a shadow bitmap behind the circle and a check bitmap over it, and the outline
 * depends on the dark flag. setColorItem fixes the fill colour and which check bitmap to use. The
 * selected flag is read fresh in onDraw, so the recycler's row rebinds after a selection change
 * decide the look.
 */
package com.bririlin.qieditorui.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.util.display.DisplayUtil2;

import com.bririlin.browser.R;

public class ColorItemView extends View {

    private final Paint fillPaint = new Paint();
    private final Paint strokePaint = new Paint();
    /**
     * A 12 dp radius gives a 24 dp circle inside the 40 dp view.
     */
    private final int radius = DisplayUtil2.dpToPxRounded(12);
    private final RectF checkBounds;
    private ColorItem2 colorItem;
    private final Bitmap shadowBitmap;
    private final Bitmap selectedDarkBitmap;
    private final Bitmap selectedBitmap;
    private Bitmap currentBitmap;
    private final Rect shadowBounds;

    public ColorItemView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtil2.dpToPxRounded(1));
        strokePaint.setAntiAlias(true);

        fillPaint.setAntiAlias(true);
        checkBounds = new RectF();
        // The three bitmaps are decoded once per view instance; the check variant in use is chosen
        // in setColorItem.
        shadowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.color_item_shadow);
        selectedDarkBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.color_item_selected_dark);
        selectedBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.color_item_selected);
        shadowBounds = new Rect();
        setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil2.dpToPxRounded(40), DisplayUtil2.dpToPxRounded(40)));
    }

    public void setColorItem(@NonNull ColorItem2 item) {
        // The same instance means colour and bitmap are already set; the selected flag is not
        // cached here, so nothing in this method depends on it.
        if (colorItem == item) {
            return;
        }
        colorItem = item;
        fillPaint.setColor(colorItem.getColor());
        if (colorItem.isDark()) {
            currentBitmap = selectedDarkBitmap;
        } else {
            currentBitmap = selectedBitmap;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colorItem == null) {
            return;
        }
        // The centre comes from the measured size; at the fixed 40 dp size, the 40 dp shadow
        // square below fills the whole view.
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;
        if (colorItem.isSelected()) {
            int left = centerX - DisplayUtil2.dpToPxRounded(20);
            int top = centerY - DisplayUtil2.dpToPxRounded(20);
            int right = centerX + DisplayUtil2.dpToPxRounded(20);
            int bottom = centerY + DisplayUtil2.dpToPxRounded(20);
            shadowBounds.set(left, top, right, bottom);
            canvas.drawBitmap(shadowBitmap, null, shadowBounds, null);
        }
        // The circle is drawn after the shadow, so the shadow shows only around it.
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        // Dark items get a white 1 dp ring only while selected; other items always get a ring in a
        // fixed outline colour.
        if (colorItem.isDark()) {
            if (colorItem.isSelected()) {
                strokePaint.setColor(Color.WHITE);
                canvas.drawCircle(centerX, centerY, radius, strokePaint);
            }
        } else {
            strokePaint.setColor(Color.parseColor("#E5E5EA"));
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
        }
        // The check bitmap sits in a 16 dp square at the centre, inside the 24 dp circle.
        if (colorItem.isSelected()) {
            checkBounds.set(
                centerX - DisplayUtil2.dpToPxRounded(8),
                centerY - DisplayUtil2.dpToPxRounded(8),
                centerX + DisplayUtil2.dpToPxRounded(8),
                centerY + DisplayUtil2.dpToPxRounded(8)
            );
            canvas.drawBitmap(currentBitmap, null, checkBounds, null);
        }
    }
}
