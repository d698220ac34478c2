/*
 * Measures the box that a text occupies at a given size and returns it as a rect anchored at the
 * origin.
 */
package app.text2;

import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.bririlin.lorlatro.layers.TextLayer;

public final class TextMeasurer implements TextLayer.Tag {
    public final RectF measure(String text, float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        RectF rectF = new RectF();
        // Empty or blank text is measured as "I", so the box still gets the height of one line.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            text = "I";
        }
        String[] split = text.split("\n");
        int max = 0;
        for (String str : split) {
            max = Math.max(max, (int) Math.ceil(textPaint.measureText(str)));
        }
        StaticLayout staticLayout = new StaticLayout(text, textPaint, max, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        rectF.set(0.0f, 0.0f, staticLayout.getWidth(), staticLayout.getHeight());
        return rectF;
    }
}
