/*
 * Preparation stages; the dialog maps each one to a progress-bar range.
 */
package com.alrivik.feature.study.privacy;

public  enum PrivacyPrepareProgress {
    PREPARE_WALLE,
    PRE_DOWNLOAD_CROP,
    PRE_DOWNLOAD_SCAN_FLOW,
    PREPARE_EXECUTOR,
}
