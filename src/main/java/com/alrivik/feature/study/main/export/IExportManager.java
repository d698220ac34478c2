package com.alrivik.feature.study.main.export;

/**
 * The export flow's kinds: what is exported (data, file and result type), where it goes and which
 * feature started it, and the style of the export panel.
 */
public interface IExportManager {

    /**
     * Kind of content being exported, image or text.
     */
    enum ExportDataType {
        IMAGE,
        TEXT
    }

    /**
     * Target file format; it has no value for long images or links.
     */
    enum ExportFileType {
        IMAGE,
        PDF,
        WORD,
        EXCEL,
        PPT;
    }

    /**
     * Result kinds reported back through onExportResult; the same enum also sets
     * ExportParams.resultType.
     */
    enum ExportResultType {
        PDF,
        PDF_TEXT,
        // 标准PDF直出, 单张图, 单页
        PDF_DIRECT,

        STANDARD_PDF,
        /**
         * 标准pdf for Bind
         */
        STANDARD_PDF_BIND,
        STANDARD_PDF_SHARE,

        // 原图PDF, 不含OCR
        ORIGIN_PIC_PDF,
        // 原图PDF for Pc(不含OCR)
        ORIGIN_PIC_PDF_BIND,

        // 图片
        JPEG,
        // 长图
        LONG_JPEG,
        // 打印
        PRINT,
        PRINT_STANDARD_PDF,

        // 小图
        JPEG_SMALL,

        // 标准Word
        WORD,
        // 公式Word, 公式那个版本
        WORD_FORM,
        // Word公式保存为链接, 不用到公式那个word接口
        WORD_FORM_DIRECT,
        // 公式Word, 富文本那个版本
        WORD_FORM_DIRECT2,

        // 标准Excel
        EXCEL,
        // 公式Excel, 公式那个版本
        EXCEL_FORM,
        // Excel文件保存为链接
        EXCEL_FILE_DIRECT,
        // Excel公式保存为链接, 不用到公式那个Excel接口
        EXCEL_FORM_DIRECT,

        // 直接保存为文档链接, 不经过公式计算了
        WORD_FORM_DOC_URL,
        EXCEL_FORM_DOC_URL,

        // Pc物体翻译相关
        PC,
        PC_ASSET,
        COPY_TEXT,

        // 圈选部分导出
        PART_EXPORT,
        // Word指引导出
        WORD_FORM_GUIDE,
        // 存为资产, 那个导出仅入库
        SAVE_ASSET,

        // 单导出
        // Word
        DOWNLOAD_WORD,
        SHARE_WORD,

        // PPT
        DOWNLOAD_PPT,
        SHARE_PPT,

        // PDF
        DOWNLOAD_PDF,
        SHARE_PDF,

        // EXCEL
        DOWNLOAD_EXCEL,
        SHARE_EXCEL,

        // 分享链接
        SHARE_QQ,
        SHARE_WX,
        SHARE_MINIPROGRAM,
        SHARE_DING_TALK,
        SHARE_SMS,
        SHARE_MORE,
        SHARE_LINK,

        // 自拍cms能力
        SAVE_SELFIE_FORMAT_IMAGE, // 保存证件照
        SAVE_SELFIE_HD_IMAGE, // 保存高清图
        SAVE_SELFIE_PRINT_IMAGE,// 清印图

        // 云打印
        CERT_CLOUD_PRINT,

        // 系统分享
        SHARE_OS,
    }

    /**
     * Feature the export started from; UNKNOWN is distinct from OTHER.
     */
    enum ExportSource {
        PAPER_SCAN,
        SCREEN_RECORDER,
        WIPE_WRITE,
        LICENSE_CARD,
        ERASER,
        CERTIFICATE,
        RESTORATION,
        WORD,
        TABLE,
        WORD_RESTORE_1,
        POSE_PHOTO,
        ASSET,
        TRANSLATE,
        OTHER,
        SCAN_BOOK,
        UNKNOWN
    }

    /**
     * 导出样式
     * normal: 默认导出
     * bigImage: 大图导出
     * doc: 文档样式导出
     * assetDoc: 资产文档导出
     */
    enum ExportStyleType {
        /**
         * NORMAL is the default style.
         */
        NORMAL,
        BIG_IMAGE,
        NORMAL_DOC,
        ASSET_DOC
    }

    // 导出目标类型
    enum ExportType {
        /**
         * Where the exported result goes.
         */
        LOCAL, // 单导出
        LOCAL_AND_CLOUD_DRIVE, // 导出 && 上传云盘
        CLOUD_DRIVE // 仅上传云盘
    }
}
