package com.alrivik.feature.study.main;

import com.alrivik.feature.study.main.config.Config;

/**
 * Config keys of the study camera named from the edit side; each is the window config's own key.
 */
public final class StudyConstants {

    private StudyConstants() {
    }

    public static final Config.Option2<String> QC_MODE = StudyCameraWindowConfig.QC_MODE;
}
