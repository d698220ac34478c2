/*
 * Static helpers for paper scan pages that map flags and page state to camera event names, image
 * type codes and pay tags.
 */
package paper.edit;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader;

public class PaperScanTypeHelper {

    @Nullable
    public static String getCameraEventName(boolean isHandwrite, boolean isWatermark, boolean isRemoveAnswer) {
        // Checks run in priority order: remove-answer wins over everything, and handwrite with
        // watermark maps to the filter event. With no flag set the result is null.
        if (isRemoveAnswer) {
            return "camera_paper_removeans_entrytab";
        }
        if (isHandwrite && isWatermark) {
            return "camera_scan_filter";
        }
        if (isHandwrite) {
            return "camera_scan_handwrite";
        }
        if (isWatermark) {
            return "camera_scan_watermark";
        }
        return null;
    }

    @PaperImageType
    public static int getPaperImageType(PaperPageModel pageModel) {
        // The page state must be an ExpectPageStateReader, or the cast throws; a null result falls
        // back to the filter type in the page info.
        PaperFilterType filterType = ((ExpectPageStateReader) pageModel.getPageState()).getCropRect();
        if (filterType == null) {
            return pageModel.getInfo().getFilterType().getType();
        }
        // An enabled filter type always yields 5, whatever its own type.
        if (filterType.isEnabled()) {
            return 5;
        }
        return filterType.getType();
    }

    /**
     * The pay tag of a page for the export stats: "vip" for a VIP page, else the selected paid
     * style, else null (the page needs no payment).
     */
    @Nullable
    public static String getPayTag(boolean isVip, boolean isSelected, @Nullable String style) {
        if (isVip) {
            return "vip";
        }
        // A selected style that is null or empty yields null, the same as not selected.
        if (isSelected && style != null && !style.isEmpty()) {
            return style;
        }
        return null;
    }
}
