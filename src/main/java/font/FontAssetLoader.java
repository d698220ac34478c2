/*
 * Resolves a font family and style name to a Typeface. It checks a cache keyed by the (family,
 * style) pair, then a per-family cache, then the optional delegate (a ready Typeface or an asset
 * path), and finally an asset file under fonts/. The base face is then restyled to bold, italic or
 * both from the style text, and the result is cached under the pair. Assets come from the context
 * of the callback only when the callback is a View; otherwise the asset manager is null.
 */
package font;

import com.airbnb.lottie.model.MutablePair;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;


import java.util.HashMap;
import java.util.Map;
import com.airbnb.lottie.FontAssetDelegate;

public class FontAssetLoader {
    private final AssetManager assets;
    /**
     * One key object is reused and refilled on every lookup, so a cache hit allocates nothing.
     */
    private final MutablePair<String> lookupKey = new MutablePair<>();
    private final Map<MutablePair<String>, Typeface> typefacesByKey = new HashMap<>();
    private final Map<String, Typeface> typefacesByName = new HashMap<>();
    private String fileExtension = ".ttf";
    @Nullable
    private final FontAssetDelegate delegate;

    public FontAssetLoader(Drawable.Callback callback, @Nullable FontAssetDelegate drawableComposition) {
        delegate = drawableComposition;
        if (!(callback instanceof View)) {
            assets = null;
            return;
        }

        assets = ((View) callback).getContext().getAssets();
    }

    public Typeface getTypeface(String fontFamily, String style) {
        lookupKey.set(fontFamily, style);
        Typeface tf = typefacesByKey.get(lookupKey);
        if (tf != null) {
            return tf;
        }

        Typeface typeface = typefacesByName.get(fontFamily);
        // The delegate is consulted only on a per-family miss. A fetched Typeface wins over a
        // delegate-supplied asset path.
        if (typeface == null && delegate != null) {
            typeface = delegate.fetchFont(fontFamily);
            if (typeface == null) {
                String delegatePath = delegate.getFontPath(fontFamily);
                if (delegatePath != null) {
                    typeface = Typeface.createFromAsset(assets, delegatePath);
                }
            }
            // Only non-null results are cached per family, so a delegate that returns nothing is
            // asked again on the next miss.
            if (typeface != null) {
                typefacesByName.put(fontFamily, typeface);
            }
        }
        // Reached when the caches and the delegate give nothing, or when there is no delegate. For
        // example, family "Roboto" loads the asset fonts/Roboto.ttf.
        if (typeface == null) {
            String path = "fonts/" + fontFamily + fileExtension;
            typeface = Typeface.createFromAsset(assets, path);
            typefacesByName.put(fontFamily, typeface);
        }

        // Matching is a case-sensitive substring test. "Bold Italic" gives BOLD_ITALIC, "SemiBold"
        // gives BOLD, and "bold" gives NORMAL.
        boolean italic = style.contains("Italic");
        boolean bold = style.contains("Bold");

        int typefaceStyle;
        if (italic && bold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (italic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (bold) {
            typefaceStyle = Typeface.BOLD;
        } else {
            typefaceStyle = Typeface.NORMAL;
        }

        // A new face is derived only when the base face's style differs, so a family file that is
        // already bold is returned as is for a bold request.
        if (typeface.getStyle() != typefaceStyle) {
            typeface = Typeface.create(typeface, typefaceStyle);
        }

        typefacesByKey.put(lookupKey, typeface);

        return typeface;
    }
}
