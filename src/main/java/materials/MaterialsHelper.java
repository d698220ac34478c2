package materials;

import android.text.TextUtils;

import app.velvavio.SearchFileItem;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import ai.search.AiOssResultHolder;
import ai.search.SearchImgHolder;

/**
 * Materials of an AI writing search: the "materials" url parameter (MaterialsConverter) and the
 * counts the generate stat reports - uploaded pictures and documents, their formats and sources.
 */
public final class MaterialsHelper {

    public static final MaterialsHelper INSTANCE = new MaterialsHelper();

    private static final Set<String> IMAGE_FORMATS = new LinkedHashSet<>(java.util.Arrays.asList(
            "jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif"));

    private MaterialsHelper() {
    }

    public String buildMaterialsParam(SearchImgHolder holder) {
        return MaterialsConverter.INSTANCE.toMaterials(holder);
    }

    public StatInfo buildStatInfo(SearchImgHolder holder) {
        StatInfo info = new StatInfo();
        AiOssResultHolder result = holder == null ? null : holder.getResult();
        Map<?, SearchFileItem> results = result == null ? null : result.getResults();
        if (results == null) {
            return info;
        }
        Set<String> imageTypes = new LinkedHashSet<>();
        Set<String> docTypes = new LinkedHashSet<>();
        Set<String> sources = new LinkedHashSet<>();
        for (SearchFileItem item : results.values()) {
            if (item == null) {
                continue;
            }
            String format = item.getFormat() == null ? "" : item.getFormat().toLowerCase(Locale.ROOT);
            if (IMAGE_FORMATS.contains(format)) {
                info.imageCount++;
                imageTypes.add(format);
            } else {
                info.docCount++;
                if (!TextUtils.isEmpty(format)) {
                    docTypes.add(format);
                }
            }
            if (!TextUtils.isEmpty(item.getSourceType())) {
                sources.add(item.getSourceType());
            }
        }
        info.imageType = TextUtils.join(",", imageTypes);
        info.docType = TextUtils.join(",", docTypes);
        info.materialSource = TextUtils.join(",", sources);
        return info;
    }

    /** Counts and kinds of the materials of one generate. */
    public static final class StatInfo {
        private int imageCount;
        private int docCount;
        private String imageType = "";
        private String docType = "";
        private String materialSource = "";

        public int getImageCount() {
            return imageCount;
        }

        public int getDocCount() {
            return docCount;
        }

        public String getImageType() {
            return imageType;
        }

        public String getDocType() {
            return docType;
        }

        public String getMaterialSource() {
            return materialSource;
        }
    }
}
