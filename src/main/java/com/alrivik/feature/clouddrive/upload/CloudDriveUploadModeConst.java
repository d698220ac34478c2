/*
 * Maps each cloud drive upload source to a numeric mode key and a string label. valueOf(int) turns
 * a key back into its label by scanning the constants in declaration order.
 */
package com.alrivik.feature.clouddrive.upload;

/**
 * The keys are not unique: 325 appears twice, so lookups by key return the earlier constant.
 */
public  enum CloudDriveUploadModeConst {
    UPLOAD_MODE_DEFAULT(0, "default"),

    UPLOAD_MODE_QUARK_RESUME_EXPORT(301, "quark_resume_export"),
    UPLOAD_MODE_CAMERA_SCAN_EXPORT(302, "camera_scan_export"),
    UPLOAD_MODE_PRINT_MATERIAL_EXPORT(303, "print_material_export"),
    UPLOAD_MODE_DOCUMENTS_EXPORT(304, "document_export"),
    UPLOAD_MODE_POSTGRADUATE_EXPORT(305, "postgraduate_export"),
    UPLOAD_MODE_QUESTION_SET_EXPORT(306,"camera_scan_paper"),
    UPLOAD_MODE_PROFILE_PHOTO_EXPORT(307,"camera_profile_photo"),
    UPLOAD_MODE_MANUAL_BACKUP(308, "manual_backup"),
    UPLOAD_MODE_WEBVIEW_SAVE_AS( 309, "webview_save_as"),
    UPLOAD_MODE_COLLEGE_RESOURCE_SAVE(310, "college_resource_save"),
    UPLOAD_MODE_CAMERA_SCAN_WORD(312, "camera_scan_word"),
    UPLOAD_MODE_CAMERA_SCAN_TABLE(313, "camera_scan_table"),

    UPLOAD_MODE_CAMERA_SCAN_WORDFORMAT(314, "camera_scan_wordformat"),

    UPLOAD_MODE_SCAN_CERTIFICATES(315, "camera_scan_certificates"),

    UPLOAD_MODE_SCAN_SCREEN(316, "camera_scan_screen"),

    UPLOAD_MODE_SCAN_ERASE(320, "camera_scan_erase"),

    UPLOAD_MODE_SCAN_REPAIR(321, "camera_scan_repair"),

    UPLOAD_MODE_SCAN_OTHER(322, "camera_scan_other"),

    UPLOAD_MODE_SCAN_HISTORY(323, "camera_scan_history"),

    UPLOAD_MODE_SCAN_TRANSLATE(324, "camera_scan_translate"),


    UPLOAD_MODE_EXTERNAL_FILE(325, "external_file"),


    UPLOAD_MODE_DOCUMENTS(401, "documents_upload"),
    UPLOAD_MODE_CLEAN_UP(402, "clean_up_upload"),
    UPLOAD_MODE_PDF_CONVERT(403, "pdf_convert_upload"),

    UPLOAD_MODE_FROM_LOCAL_ALBUM(404, "from_local_album"),

    UPLOAD_MODE_FROM_LOCAL_TRANSFER_FILE(405, "from_local_transfer_file"),

    UPLOAD_MODE_IM_TRANSFER(410, "im_chat_group"),

    UPLOAD_MODE_IM_MYSELF(412, "im_chat_sent"),

    UPLOAD_MODE_OUTER_WAP_TRANSFER(101, "outer_wap _transfer"),

    UPLOAD_MODE_EXTERNAL(102, "external_upload"),
    UPLOAD_MODE_WECHAT_MINI_PROGRAM(103, "wechat_miniprogram"),

    UPLOAD_MODE_SCREENSHOT(317, "screenshot_upload"),

    UPLOAD_MODE_SCAN_BOOK(325, "camera_scan_book"),

    UPLOAD_MODE_EXTEND_DEVICE(362, "upload_ext_device_mobile"),

    UPLOAD_MODE_ALBUM_IMG_EDIT(372, "upload_album_img_edit"),

    UPLOAD_MODE_VIDEO_AI(1004, "upload_video_ai"),

    UPLOAD_MODE_AI_STUDIO(375, "upload_ai_studio"),
    ;

    /**
     * Boxed key; getKey() returns it as an Integer, and valueOf(int) unboxes it for the
     * comparison.
     */
    private final Integer key;
    private final String value;

    CloudDriveUploadModeConst(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Overloads the enum's built-in valueOf(String). It returns the label of the first constant
     * whose key matches, so valueOf(325) gives "external_file", not "camera_scan_book".
     */
    public static String valueOf(int key) {
        for (CloudDriveUploadModeConst uploadMode : CloudDriveUploadModeConst.values()) {
            if (uploadMode.getKey() == key) {
                return uploadMode.getValue();
            }
        }
        // An unknown key falls back to the first constant's label: valueOf(999) returns "default".
        return CloudDriveUploadModeConst.values()[0].getValue();
    }
}
