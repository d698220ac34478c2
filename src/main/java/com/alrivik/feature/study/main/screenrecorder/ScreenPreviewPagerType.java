/*
 * Enumerates two preview pager types, DETAIL and SETTING_CONFIG, with no extra data.
 */
package com.alrivik.feature.study.main.screenrecorder;

public enum ScreenPreviewPagerType {
    DETAIL,
    SETTING_CONFIG
}
