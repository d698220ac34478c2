/*
 * A bare View whose onDraw only calls View.onDraw, so it renders nothing beyond what View itself
 * draws, such as a background.
 */
package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

public class SKAssetItemTagView extends View {

    public SKAssetItemTagView(Context context) {
        // Passes null attrs, so the one-argument form behaves as the two-argument one with no XML
        // attributes.
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public SKAssetItemTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new RectF();
        new Rect();
        new RectF();
        Paint paint = new Paint();
        paint.setTextSize(30);
        paint.setColor(0x60000000);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint paint1 = new Paint();
        paint1.setColor(Color.GREEN);
        Paint paint2 = new Paint();
        paint2.setColor(Color.RED);
        paint2.setAntiAlias(true);
        ResourceUtil.convertDipToPixels(4);
        ResourceUtil.convertDipToPixels(16);
        ResourceUtil.convertDipToPixels(4);
        ResourceUtil.convertDipToPixels(4);
        ResourceUtil.convertDipToPixels(12);
        String ellipsisText = "...";
        // Width of the ellipsis in the 30 px bold paint.
        float ellipsisWidth = paint.measureText(ellipsisText);
        // Text height taken as the font metrics' bottom value, the extent below the baseline,
        // truncated to int.
        int textHeight = (int) paint.getFontMetrics().bottom;
        HashMap<String, Typeface> typefaceHashMap = new HashMap<>();
    }
}
