/*
 * Reads a text appearance style once into final fields and applies it to a TextPaint: color,
 * shadow, size and typeface. The typeface is resolved in two stages. resolveFallbackTypeface picks
 * one from the family name or a generic family, and loadFont then requests the font resource
 * through ResourcesCompat with a FontRetryCallback. That callback writes the final typeface and
 * the fontResolved flag back into this object, so the paint shows the fallback until the load
 * completes.
 */
package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.core.content.res.ResourcesCompat;

import com.bririlin.browser.R;
import com.google.android.material.resources.MaterialResources;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class TextAppearance {

    /**
     * 字体大小
     */
    public final float textSize;

    /**
     * 字体颜色
     */
    @Nullable
    public final ColorStateList textColor;
    /**
     * 字体样式
     */
    public final int textStyle;
    // Generic-family code: 1 sans serif (the default when unset), 2 serif, 3 monospace, anything
    // else the default typeface.
    public final int typefaceStyle;

    @FontRes
    private final int fontFamilyResId;

    @Nullable
    public final String fontFamily;

    @Nullable
    public final ColorStateList shadowColor;

    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    @Nullable
    Typeface typeface;
    // Set once a font load ends, fails or is skipped; after that, loadFont only reapplies the
    // stored typeface.
    boolean fontResolved = false;


    public TextAppearance(Context context, @StyleRes int resId) {
        TypedArray typedArray = context.obtainStyledAttributes(resId, R.styleable.TextAppearance);
        textSize = typedArray.getDimension(R.styleable.TextAppearance_android_textSize, 0.0f);
        textColor = MaterialResources.getColorStateList(context, typedArray, R.styleable.TextAppearance_android_textColor);
        MaterialResources.getColorStateList(context, typedArray, R.styleable.TextAppearance_android_textColorHint);
        MaterialResources.getColorStateList(context, typedArray, R.styleable.TextAppearance_android_textColorLink);
        textStyle = typedArray.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        typefaceStyle = typedArray.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // The app fontFamily attribute wins; android:fontFamily is read only when the first has no
        // value. One index serves both the resource id and the string, so a family given as a
        // plain name yields id 0 and a non-null string.
        int index = R.styleable.TextAppearance_fontFamily;
        index = !typedArray.hasValue(index) ? R.styleable.TextAppearance_android_fontFamily : index;
        fontFamilyResId = typedArray.getResourceId(index, 0);
        fontFamily = typedArray.getString(index);
        typedArray.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        shadowColor = MaterialResources.getColorStateList(context, typedArray, R.styleable.TextAppearance_android_shadowColor);
        shadowDx = typedArray.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0f);
        shadowDy = typedArray.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0f);
        shadowRadius = typedArray.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0f);
        // Recycled only after every attribute has been read.
        typedArray.recycle();
    }

    final void resolveFallbackTypeface() {
        // Keeps a typeface that is already set; otherwise it first tries the family name combined
        // with textStyle.
        if (typeface == null) {
            typeface = Typeface.create(fontFamily, textStyle);
        }

        if (typeface == null) {
            switch (typefaceStyle) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;

                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }

            // Applies textStyle to the generic family chosen above.
            if (typeface != null) {
                typeface = Typeface.create(typeface, textStyle);
            }
        }
    }

    public void applyToPaint(Context context, TextPaint textPaint, ResourcesCompat.FontCallback fontCallback) {
        // Loads the font first so the typeface is in place; then picks the color for the paint's
        // drawable state, using the list's default color when no state matches and black when
        // there is no list.
        loadFont(context, textPaint, fontCallback);
        textPaint.setColor(
                textColor != null ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor()) : Color.BLACK);
        float radius = shadowRadius;
        float dx = shadowDx;
        float dy = shadowDy;
        // With no shadow color the shadow is transparent, so with the default zero radius and
        // offsets nothing shows.
        int color = shadowColor != null ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor()) : Color.TRANSPARENT;
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    public void loadFont(Context context, TextPaint textPaint, @Nullable ResourcesCompat.FontCallback fontCallback) {
        // Already resolved: reuse the stored typeface without loading again.
        if (fontResolved) {
            applyFontStyle(textPaint, typeface);
        } else {
            resolveFallbackTypeface();
            // A restricted context cannot load the font resource, so the fallback becomes final.
            if (context.isRestricted()) {
                fontResolved = true;
                applyFontStyle(textPaint, typeface);
            } else {
                try {
                    // Any exception from getFont is swallowed; fontResolved stays false and the
                    // fallback is applied below.
                    ResourcesCompat.getFont(context, fontFamilyResId, new FontRetryCallback(this, textPaint, fontCallback), null);
                } catch (Exception e) {

                }
            }
        }
        // Covers a load that is still pending or that threw: the paint uses the fallback now, and
        // the callback replaces it on success. If the callback already ran, the flag is true and
        // nothing is reapplied.
        if (!fontResolved) {
            applyFontStyle(textPaint, typeface);
        }
    }


    public void applyFontStyle(@NonNull TextPaint textPaint,@NonNull Typeface typeface) {
        textPaint.setTypeface(typeface);

        // Fakes only the styles the typeface lacks. For example, textStyle BOLD_ITALIC (3) on a
        // bold typeface (style 1) gives 3 & ~1 = 2, so the text gets the -0.25 italic skew and no
        // fake bold.
        int typefaceStyle = this.textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((typefaceStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((typefaceStyle & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
        // The size is in pixels, as getDimension returned it at construction.
        textPaint.setTextSize(textSize);
    }
}
