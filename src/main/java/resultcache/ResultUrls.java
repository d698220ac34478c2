/*
 * Builds RemoverCacheKey values that describe a page image at successive stages. createUrlBuilder
 * starts a key from a file name, plus an origin entry when the type is set and not DEFAULT;
 * createCorrectBuilder adds the correct filter and crop entries; createFullBuilder extends that
 * with the page filter value, image layers and rotation; buildStaticUrl adds the static digest and
 * point layers on top. The public methods finish one of these builders, or, in resolveKey and
 * buildPreviewUrl, first return a key already stored on the page.
 */
package resultcache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.data.PaperPageData;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.paper.LogicLayer;

import app.remover.RemoverCacheKey;
import app.remover.RemoverStateKey;

public class ResultUrls {
    public static RemoverCacheKey buildCorrectUrl(PaperPageData page)
    {
        return createCorrectBuilder(page).build();
    }

    private static RemoverCacheKey.RemoverCacheKeyBuilder createCorrectBuilder(@NonNull PaperPageData page)
    {
        final RemoverCacheKey.RemoverCacheKeyBuilder builder = createUrlBuilder(page.getPageName(),
                page.getBorder().getOriginImageType());
        builder.withEntry("filter", "correct");
        CropRect cropRect = page.getPaperStatus();
        // Freeform crops encode their points as well: crop type T with rect {0.1, 0.5} gives
        // "T_0.1,0.5,", while other crops keep only the type.
        if (cropRect != null && cropRect.isFreeformType()) {
            builder.withEntry("rect", cropRect.getCropType() + "_" + formatRect(cropRect.getRect()));
        } else if (cropRect != null) {
            builder.withEntry("rect", String.valueOf(cropRect.getCropType()));
        } else {
            builder.withEntry("rect", null);
        }
        return builder;
    }



    public static RemoverCacheKey buildOriginUrl(String fileName, @Nullable OriginImageType defaultType)
    {
        final RemoverCacheKey.RemoverCacheKeyBuilder builder = new RemoverCacheKey.RemoverCacheKeyBuilder(fileName);
        // Repeats createUrlBuilder's origin rule on its own builder, then always adds
        // origin_compress=1, the only entry that buildBaseUrl does not add.
        if (defaultType != null && defaultType != OriginImageType.DEFAULT)
            builder.withEntry("origin", String.valueOf(defaultType));

        builder.withEntry("origin_compress", "1");
        return builder.build();
    }

    public static RemoverCacheKey buildBaseUrl(String fileName, @Nullable OriginImageType defaultType)
    {
        final RemoverCacheKey.RemoverCacheKeyBuilder builder = createUrlBuilder(fileName, defaultType);
        return builder.build();
    }

    private static RemoverCacheKey.RemoverCacheKeyBuilder createUrlBuilder(String fileName, OriginImageType defaultType)
    {
        final RemoverCacheKey.RemoverCacheKeyBuilder builder = new RemoverCacheKey.RemoverCacheKeyBuilder(fileName);
        if (defaultType != null && defaultType != OriginImageType.DEFAULT)
            builder.withEntry("origin", String.valueOf(defaultType));
        return builder;
    }

    public static RemoverCacheKey buildRectifiedUrl(PaperPageData page)
    {
        // Same crop entries as createCorrectBuilder, but under the filter value rectified instead
        // of correct.
        final RemoverCacheKey.RemoverCacheKeyBuilder builder = createUrlBuilder(page.getPageName(),
                page.getBorder().getOriginImageType());
        builder.withEntry("filter", "rectified");
        CropRect cropRect = page.getPaperStatus();
        if (cropRect != null && cropRect.isFreeformType()) {
            builder.withEntry("rect", cropRect.getCropType() + "_" + formatRect(cropRect.getRect()));
        } else if (cropRect != null) {
            builder.withEntry("rect", String.valueOf(cropRect.getCropType()));
        } else {
            builder.withEntry("rect", null);
        }
        return builder.build();
    }

    public static RemoverCacheKey buildFullUrl(PaperPageData page)
    {
        return createFullBuilder(page).build();
    }

    private static RemoverCacheKey.RemoverCacheKeyBuilder createFullBuilder(@NonNull PaperPageData page)
    {
        final RemoverCacheKey.RemoverCacheKeyBuilder builder = createCorrectBuilder(page);
        // Passes a second filter entry, the page's filter type value, after the correct value set
        // by createCorrectBuilder.
        builder.withEntry("filter", String.valueOf(
                page.getFilterType().getValue()));

        // Each image layer adds one entry named by its layer type and holding its content key.
        for (LogicLayer layer : page.getImages()) {
            builder.withEntry(layer.getLayerType(), layer.getContentKey());
        }

        Rotation2 splitConfig = page.getSplitConfig();
        if (splitConfig != null) {
            int degrees = splitConfig.getDegrees();
            // A flipped split config ignores its own degrees: the OCR result's degrees apply, or 0
            // when there is no OCR result.
            if (splitConfig.isFlipped()) {
                if (page.getOcrResult() != null) {
                    degrees = page.getOcrResult().getDegrees();
                } else {
                    degrees = 0;
                }
            }
            // Zero rotation adds no entry: split degrees 90 and not flipped add rot=90, while
            // flipped with no OCR result adds nothing.
            if (degrees != 0) {
                builder.withEntry("rot", String.valueOf(degrees));
            }
        }
        return builder;
    }

    public static RemoverCacheKey buildStaticUrl(PaperPageData page)
    {
        final RemoverCacheKey.RemoverCacheKeyBuilder builder = createFullBuilder(page);
        // Without extra data the static digest is left out, but point layers are still added, each
        // named by its layer type.
        if (page.getExtraData() != null) {
            builder.withEntry("static", page.getExtraData().getKeyDigest());
        }

        for (LogicLayer layer : page.getPoints()) {
            builder.withEntry(layer.getLayerType(), layer.getContentKey());
        }
        return builder.build();
    }

    /**
     * The page's full-image key: the stored one when the page has it, else the one built from its
     * current data (the key the request chain looks its cached filter result up with).
     */
    public static RemoverCacheKey resolveKey(PaperPageData page)
    {
        RemoverCacheKey stored = page.getThumbnail();
        if (stored != null) {
            return stored;
        }
        return buildFullUrl(page);
    }

    public static RemoverCacheKey buildPreviewUrl(PaperPageData page)
    {
        RemoverStateKey status = page.getExtraData();
        // A key stored in the page's extra data wins over one built from the page; otherwise the
        // result equals buildFullUrl.
        if (status != null) {
            return status.getKey();
        }
        return createFullBuilder(page).build();
    }

    private static String formatRect(float[] rect)
    {
        // A null or empty rect gives an empty string; otherwise each value is followed by a comma,
        // so {1.0f, 2.5f} gives "1.0,2.5," with a trailing comma.
        if (rect == null || rect.length == 0) {
            return "";
        }
        final StringBuffer sbr = new StringBuffer();
        for (float num : rect) {
            sbr.append(num);
            sbr.append(",");
        }
        return sbr.toString();
    }
}
