package com.bririlin.scank.constant;

/**
 * Groups the nested types that callers name as SKSaveToPurchasePanel.*.
 */
public final class SKSaveToPurchasePanel {

    public @interface PAGE_TYPE {
        String SCAN_KING_HOME_PAGE_ICON = "meltabex_homepage_icon";
        String CAMERA_PIC_PDF_EXPORT = "camera_picpdf_export_watermark";
        String CAMERA_PIC_PDF_EXPORT_AFTERPHOTO = "camera_picpdf_export_watermark_afterphoto";
        String WORD_REMOVE_WATERMARK = "camera_wordform_entryscantab_watermark";
        String TABLE_REMOVE_WATERMARK = "camera_table_entryscantab_watermark";
        String WORD_REMOVE_HANDWRITE = "camera_wordform_entryscantab_handwrite";
        String TABLE_REMOVE_HANDWRITE = "camera_table_entryscantab_handwrite";
        String WORD_RECOGNIZE_WORD = "camera_wordform_entryscantab_word";
        String TABLE_RECOGNIZE_WORD = "camera_table_entryscantab_word";
        String CAMERA_TEST_PAPER_REMOVE_ANSWER = "camera_paper_removeans_entrytab";
        String WORD_FORM_EXPORT_EXCEL = "camera_wordform_entryscantab_exportexcel";
        String TABLE_EXPORT_EXCEL = "camera_table_entryscantab_exportexcel";
        String WORD_FORM_EXPORT_PDF = "camera_wordform_entryscantab_exportpdf";
        String TABLE_EXPORT_PDF = "camera_table_entryscantab_exportpdf";
        String TABLE_FORM_SCAN_FILTER = "camera_table_entryscantab_filter";
        String WORD_FORM_SCAN_FILTER = "camera_wordform_entryscantab_filter";
        String CAMERA_TEST_PAPER_SCAN_HANDWRITE_FILTER = "camera_scan_papererase";
        String CAMERA_FILE_SCAN_REMOVE_ANSWER = "camera_scan_removeans_entryscan";
        String CAMERA_SCAN_REMOVE_ANSWER = "camera_paper_removeans_entryscan";
        String ASSET_DETAIL_EXPORT_PDF = "file_detail_exportpdf";
        String CAMERA_TRANSLATION_SCAN_WATERMARK = "camera_translation_scan_watermark";
        String CAMERA_TRANSLATION_SCAN_HANDWRITE = "camera_translation_scan_handwrite";
        String CAMERA_TRANSLATION_SCAN_WORD = "camera_translation_scan_word";
        String CAMERA_TRANSLATION_SCAN_EXPORT_EXCEL = "camera_translation_scan_exportexcel";
        String CAMERA_TRANSLATION_SCAN_EXPORT_PDF = "camera_translation_scan_exportpdf";
        String CAMERA_TRANSLATION_SCAN_EXPORT_WORD = "camera_translation_scan_exportword";
    }

    public @interface SOURCE {
        String PDF = "best_pdf";
        String TRANSLATE = "translation";
    }
}
