/*
 * Receives the result of an asynchronous font load and writes it back into its TextAppearance. On
 * success it stores the typeface restyled with textStyle and applies it to the paint. On failure
 * it resolves a fallback typeface instead. Both paths mark the font as resolved, so later loadFont
 * calls reuse the stored typeface, and then forward to the optional outer callback.
 */
package text.appearance;

import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

class FontRetryCallback extends ResourcesCompat.FontCallback {
    final TextAppearance owner;
    final TextPaint paint;
    final ResourcesCompat.FontCallback callback;

    FontRetryCallback(TextAppearance textAppearance, TextPaint textPaint, ResourcesCompat.FontCallback fontCallback) {
        this.owner = textAppearance;
        this.paint = textPaint;
        this.callback = fontCallback;
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        // Only the stored typeface changes here; the paint already received the fallback from
        // loadFont.
        this.owner.resolveFallbackTypeface();
        this.owner.fontResolved = true;
        if (this.callback != null) {
            this.callback.onFontRetrievalFailed(reason);
        }
    }

    @Override
    public void onFontRetrieved(@NonNull Typeface typeface) {
        // The owner stores the restyled typeface, but the paint gets the raw one; applyFontStyle
        // then fakes any bold or italic that the raw typeface lacks.
        this.owner.typeface = Typeface.create(typeface, this.owner.textStyle);
        this.owner.applyFontStyle(this.paint, typeface);
        this.owner.fontResolved = true;
        if (this.callback != null) {
            this.callback.onFontRetrieved(typeface);
        }
    }
}
