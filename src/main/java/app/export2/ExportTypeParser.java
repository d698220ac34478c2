/*
 * Maps the string name of an export choice to its IExportManager.ExportResultType constant,
 * returning null for any name it does not know. The class holds no state, and its one static
 * method is its whole behaviour.
 */
package app.export2;

import com.alrivik.feature.study.main.export.IExportManager;

public final class ExportTypeParser<InputData> {
    /**
     * Compares the input against each literal with "literal".equals(inputType), so a match is
     * exact and case-sensitive, and a null input reaches no branch and yields null rather than
     * throwing. Every literal is distinct, so the order of the checks never changes the result.
     * Most names map to the constant of the same spelling, but several do not: "image" gives JPEG,
     * "long_image" gives LONG_JPEG, "download_standard_pdf" gives STANDARD_PDF,
     * "share_standard_pdf" gives STANDARD_PDF_SHARE and "pic_pdf" gives ORIGIN_PIC_PDF.
     */
    public static IExportManager.ExportResultType parseExportType(String inputType) {
        if ("pdf".equals(inputType)) {
            return IExportManager.ExportResultType.PDF;
        } else if ("pdf_text".equals(inputType)) {
            return IExportManager.ExportResultType.PDF_TEXT;
        } else if ("image".equals(inputType)) {
            return IExportManager.ExportResultType.JPEG;
        } else if ("long_image".equals(inputType)) {
            return IExportManager.ExportResultType.LONG_JPEG;
        } else if ("word".equals(inputType)) {
            return IExportManager.ExportResultType.WORD;
        } else if ("word_form".equals(inputType)) {
            return IExportManager.ExportResultType.WORD_FORM;
        } else if ("word_form_direct".equals(inputType)) {
            return IExportManager.ExportResultType.WORD_FORM_DIRECT;
        } else if ("word_form_direct2".equals(inputType)) {
            return IExportManager.ExportResultType.WORD_FORM_DIRECT2;
        } else if ("excel".equals(inputType)) {
            return IExportManager.ExportResultType.EXCEL;
        } else if ("excel_form".equals(inputType)) {
            return IExportManager.ExportResultType.EXCEL_FORM;
        } else if ("excel_form_direct".equals(inputType)) {
            return IExportManager.ExportResultType.EXCEL_FORM_DIRECT;
        } else if ("print".equals(inputType)) {
            return IExportManager.ExportResultType.PRINT;
        } else if ("save_asset".equals(inputType)) {
            return IExportManager.ExportResultType.SAVE_ASSET;
        } else if ("excel_file_direct".equals(inputType)) {
            return IExportManager.ExportResultType.EXCEL_FILE_DIRECT;
        } else if ("pc".equals(inputType)) {
            return IExportManager.ExportResultType.PC;
        } else if ("copy_text".equals(inputType)) {
            return IExportManager.ExportResultType.COPY_TEXT;
        } else if ("download_word".equals(inputType)) {
            return IExportManager.ExportResultType.DOWNLOAD_WORD;
        } else if ("share_word".equals(inputType)) {
            return IExportManager.ExportResultType.SHARE_WORD;
        } else if ("download_excel".equals(inputType)) {
            return IExportManager.ExportResultType.DOWNLOAD_EXCEL;
        } else if ("share_excel".equals(inputType)) {
            return IExportManager.ExportResultType.SHARE_EXCEL;
        } else if ("pc_asset".equals(inputType)) {
            return IExportManager.ExportResultType.PC_ASSET;
        } else if ("cert_cloud_print".equals(inputType)) {
            return IExportManager.ExportResultType.CERT_CLOUD_PRINT;
        } else if ("share_os".equals(inputType)) {
            return IExportManager.ExportResultType.SHARE_OS;
        } else if ("download_pdf".equals(inputType)) {
            return IExportManager.ExportResultType.DOWNLOAD_PDF;
        } else if ("share_pdf".equals(inputType)) {
            return IExportManager.ExportResultType.SHARE_PDF;
        } else if ("download_standard_pdf".equals(inputType)) {
            return IExportManager.ExportResultType.STANDARD_PDF;
        } else if ("share_standard_pdf".equals(inputType)) {
            return IExportManager.ExportResultType.STANDARD_PDF_SHARE;
        } else if ("pic_pdf".equals(inputType)) {
            return IExportManager.ExportResultType.ORIGIN_PIC_PDF;
        } else {
            // Any other string ends here, including "PDF" in upper case or a name with surrounding
            // spaces, so callers must check for null before using the result. Adding an export
            // choice needs both a branch above and its enum constant; a name with no branch keeps
            // returning null.
            return null;
        }
    }
}
