/*
 * Replaces the paint's typeface with the given one for both drawing and measuring. Where the old
 * typeface had bold or italic that the new one lacks, it imitates them with fake bold or a text
 * skew.
 */
package app.typography;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class FakeStyleSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public FakeStyleSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * typeface must be non-null, since its style is read here.
     */
    private void applyStyle(Paint paint) {
        int oldStyle = paint.getTypeface() != null ? paint.getTypeface().getStyle() : 0;
        // Keeps the style bits of the old typeface that the new one lacks. For example, old
        // BOLD_ITALIC (3) with new BOLD (1) gives 2, so only italic is faked.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyStyle(tp);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyStyle(textPaint);
    }
}
