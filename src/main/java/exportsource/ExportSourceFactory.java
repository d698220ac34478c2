/*
 * Maps a string source key to three export settings: a cloud-drive folder path, an asset type name
 * and an IExportManager.ExportSource value. Each map is a chain of literal.equals(key) checks that
 * ends in a fallback, so a null key never throws and simply gets the default. The other public
 * methods are one-line aliases that forward to one of the three maps, so the same key gives the
 * same answer under any of those names. The class keeps no state and its methods are static, so
 * calls need no order.
 */
package exportsource;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.export.CloudDriveExportUploader;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Three separate maps from a source key. They don't cover the same keys: "scan_book" gets its own
 * asset type and export source but the "other" cloud folder.
 */
public class ExportSourceFactory {
    /**
     * Most paths are "/" plus a localized folder name passed through buildCloudPath. Null or
     * unknown keys get the "other" folder.
     */
    public static String getCloudFolderPath(String sourceKey) {
        // Each check puts the literal first, so a null key is false rather than a
        // NullPointerException. Keys are matched exactly, with no trimming and no case folding, so
        // "Asset" falls through to the other folder. The string resource is looked up on every
        // call, not cached.
        if ("asset".equals(sourceKey)) {
            // Example: for "asset", the string for sk_asset_cloud_save_folder_name gets a "/" in
            // front, and whatever buildCloudPath returns for that path is the result.
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_asset_cloud_save_folder_name));
        }
        if ("word".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_word));
        }
        if ("excel".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_table));
        }
        if ("scan_document".equals(sourceKey)) {
            // Only scan_document uses the paper-scan path resource; the five paper keys below use
            // a different one, sk_paper_cloud_save_path.
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_paper_scan_cloud_save_path));
        }
        if ("screen_recorder".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_screen_recorder));
        }
        if ("pay_wipe_write_scan".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_wipe_write));
        }
        if ("credentials_scan".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_license_card));
        }
        // certificate and pose_photo return the localized name as is, with no leading "/" and no
        // buildCloudPath.
        if ("certificate".equals(sourceKey)) {
            return ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name);
        }
        if ("restoration".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_restoration));
        }
        if ("pose_photo".equals(sourceKey)) {
            // Uses the same resource id as "certificate", so both keys always give the same folder
            // string.
            return ResourceUtil.getString(R.string.sk_certificate_cloud_save_folder_name);
        }
        if ("eraser".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_eraser_cloud_save_folder_name));
        }
        if ("word_restore_1".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_word_restore_cloud_save_folder_name));
        }
        if ("translate".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_translate));
        }
        // All five paper-related sources share the same paper folder.
        if ("assets_paper".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_paper_cloud_save_path));
        }
        if ("mistake_record".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_paper_cloud_save_path));
        }
        if ("question_practice".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_paper_cloud_save_path));
        }
        if ("homework_beautify".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_paper_cloud_save_path));
        }
        if ("remove_answer".equals(sourceKey)) {
            return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_paper_cloud_save_path));
        }
        // The fallback also catches keys that have their own asset type but no folder branch
        // above, such as pdf_image, watermark, human_counting, qk-pic-editor, ai_matting and
        // office_assets.
        return CloudDriveExportUploader.buildCloudPath("/" + ResourceUtil.getString(R.string.sk_other_cloud_save_folder_name));
    }

    /**
     * Null, unknown keys and "watermark" all give "assets_other".
     */
    public static String getAssetTypeName(String sourceKey) {
        // Every key appears in only one branch, so the order of checks here does not change any
        // result. A new key can go anywhere, as long as it is not already listed.
        if ("pay_wipe_write_scan".equals(sourceKey)) {
            return "assets_wipe_write";
        }
        if ("word".equals(sourceKey)) {
            return "assets_word_recognize";
        }
        if ("excel".equals(sourceKey)) {
            return "assets_table_recognize";
        }
        if ("screen_recorder".equals(sourceKey)) {
            return "assets_screen_record";
        }
        if ("scan_book".equals(sourceKey)) {
            return "assets_scan_book";
        }
        if ("scan_document".equals(sourceKey)) {
            return "assets_scan";
        }
        if ("restoration".equals(sourceKey)) {
            return "assets_restoration";
        }
        if ("credentials_scan".equals(sourceKey)) {
            return "assets_license";
        }
        // pose_photo and certificate both map to "assets_identify".
        if ("pose_photo".equals(sourceKey)) {
            return "assets_identify";
        }
        if ("word_restore_1".equals(sourceKey)) {
            return "assets_word_restore";
        }
        if ("certificate".equals(sourceKey)) {
            return "assets_identify";
        }
        if ("eraser".equals(sourceKey)) {
            return "assets_general_remove";
        }
        if ("translate".equals(sourceKey)) {
            return "assets_translate";
        }
        // pdf_image and the counting keys use the "asset_" prefix, not "assets_".
        if ("pdf_image".equals(sourceKey)) {
            return "asset_pdf_image";
        }
        // The value equals the fallback at the end, so if one of the two is changed without the
        // other, watermark and unknown keys get different types.
        if ("watermark".equals(sourceKey)) {
            return "assets_other";
        }
        if ("human_counting".equals(sourceKey)) {
            // human_counting and stick_counting share one type, so the counting kind can't be told
            // apart from this value.
            return "asset_counting";
        }
        if ("stick_counting".equals(sourceKey)) {
            return "asset_counting";
        }
        // Five paper-related sources collapse into "assets_paper".
        if ("assets_paper".equals(sourceKey) || "homework_beautify".equals(sourceKey)) {
            return "assets_paper";
        }
        if ("mistake_record".equals(sourceKey)) {
            return "assets_paper";
        }
        if ("question_practice".equals(sourceKey) || "remove_answer".equals(sourceKey)) {
            return "assets_paper";
        }
        // These last keys return names without any asset prefix.
        if ("qk-pic-editor".equals(sourceKey)) {
            return "pic_template";
        }
        if ("ai_matting".equals(sourceKey)) {
            // ai_matting is the only key returned unchanged; the other keys here are renamed.
            return "ai_matting";
        }
        if ("office_assets".equals(sourceKey)) {
            return "doc_conversion";
        }
        // Null, keys that match no branch and keys that differ only in case all land here. "asset"
        // does too, even though the other two maps give it its own folder and ExportSource.ASSET.
        return "assets_other";
    }

    /**
     * "excel" maps to TABLE. "asset" has a value here but no branch in getAssetTypeName. Paper and
     * counting sources, unknown keys and null all become OTHER.
     */
    public static IExportManager.ExportSource toExportSource(String sourceKey) {
        // The keys here are those of getCloudFolderPath, plus scan_book, minus the five paper
        // keys. So "mistake_record" uploads to the paper folder but becomes OTHER here, while
        // "scan_book" gets SCAN_BOOK here but the other folder.
        if ("asset".equals(sourceKey)) {
            return IExportManager.ExportSource.ASSET;
        }
        if ("word".equals(sourceKey)) {
            return IExportManager.ExportSource.WORD;
        }
        if ("excel".equals(sourceKey)) {
            return IExportManager.ExportSource.TABLE;
        }
        if ("scan_document".equals(sourceKey)) {
            // scan_document becomes PAPER_SCAN, while its asset type is "assets_scan", so the two
            // names differ for the same key.
            return IExportManager.ExportSource.PAPER_SCAN;
        }
        if ("screen_recorder".equals(sourceKey)) {
            return IExportManager.ExportSource.SCREEN_RECORDER;
        }
        if ("pay_wipe_write_scan".equals(sourceKey)) {
            return IExportManager.ExportSource.WIPE_WRITE;
        }
        if ("credentials_scan".equals(sourceKey)) {
            return IExportManager.ExportSource.LICENSE_CARD;
        }
        if ("certificate".equals(sourceKey)) {
            // certificate and pose_photo get separate enum values here, even though they share one
            // asset type and one folder string.
            return IExportManager.ExportSource.CERTIFICATE;
        }
        if ("restoration".equals(sourceKey)) {
            return IExportManager.ExportSource.RESTORATION;
        }
        if ("pose_photo".equals(sourceKey)) {
            return IExportManager.ExportSource.POSE_PHOTO;
        }
        if ("eraser".equals(sourceKey)) {
            return IExportManager.ExportSource.ERASER;
        }
        if ("word_restore_1".equals(sourceKey)) {
            return IExportManager.ExportSource.WORD_RESTORE_1;
        }
        if ("translate".equals(sourceKey)) {
            return IExportManager.ExportSource.TRANSLATE;
        }
        if ("scan_book".equals(sourceKey)) {
            return IExportManager.ExportSource.SCAN_BOOK;
        }
        // The paper, counting, pdf_image and watermark keys get no value of their own and end here
        // along with null and unknown keys.
        return IExportManager.ExportSource.OTHER;
    }

    /**
     * The asset product name of a source key (see getAssetTypeName); callers name it in several
     * ways.
     */
    public static String create(String sourceKey) {
        return getAssetTypeName(sourceKey);
    }

    /**
     * Same result as create and getAssetTypeName for every key, null included.
     */
    public static String getProductName(String sourceKey) {
        return getAssetTypeName(sourceKey);
    }

    /**
     * Gives the asset type name, not a separate scan kind: "scan_document" gives "assets_scan" and
     * "word" gives "assets_word_recognize".
     */
    public static String buildScanType(String sourceKey) {
        return getAssetTypeName(sourceKey);
    }

    /**
     * The task source id is the asset type name, so two keys that share a type, such as the paper
     * keys, share an id.
     */
    public static String getTaskSourceId(String sourceKey) {
        return getAssetTypeName(sourceKey);
    }

    /**
     * Same as getAssetTypeName, so null and unknown keys give "assets_other".
     */
    public static String getSource(String sourceKey) {
        return getAssetTypeName(sourceKey);
    }

    /**
     * The cloud folder a source key uploads into (see getCloudFolderPath).
     */
    public static String getSourceId(String sourceKey) {
        return getCloudFolderPath(sourceKey);
    }

    /**
     * Same as getSourceId. The "id" is the folder path string, so it can change with the string
     * resources.
     */
    public static String createSourceId(String sourceKey) {
        return getCloudFolderPath(sourceKey);
    }

    /**
     * The folder path shown after the "saved to cloud" tip prefix.
     */
    public static String buildTip(String sourceKey) {
        // For certificate and pose_photo, the tip shows the bare resource string with no leading
        // "/" and no buildCloudPath applied.
        return getCloudFolderPath(sourceKey);
    }

    /**
     * The export source of a biz name (see toExportSource).
     */
    public static IExportManager.ExportSource fromBizName(String bizName) {
        // A biz name is matched against the same source keys, so an unmatched biz name gives
        // OTHER.
        return toExportSource(bizName);
    }

    /**
     * Same as toExportSource; paper keys record as OTHER even though their uploads go to the paper
     * folder.
     */
    public static IExportManager.ExportSource getRecordSource(String sourceKey) {
        return toExportSource(sourceKey);
    }
}
