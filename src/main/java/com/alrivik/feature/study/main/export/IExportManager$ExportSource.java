package com.alrivik.feature.study.main.export;

/**
 * Feature the export started from; UNKNOWN is distinct from OTHER.
 */
public enum IExportManager$ExportSource {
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
