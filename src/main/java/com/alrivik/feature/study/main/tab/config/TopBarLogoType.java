package com.alrivik.feature.study.main.tab.config;

/**
 * Which logo the camera top bar shows; a click on it opens the home page (scan king), the study
 * page (study) or the AI question tab (AI).
 */
public enum TopBarLogoType {
    TYPE_SCAN_KING,
    TYPE_STUDY,
    TYPE_AI
}
