/*
 * Adapter that lets a RTSearchWordTabManager serve as a WordTranslateService listener.
 * WordTranslateService casts its listener to this class and reads tabManager to publish results.
 */
package com.alrivik.feature.study.main.rttranslation;

import com.alrivik.feature.study.main.rttranslation.service.WordTranslateService;

public final class RTSearchWordTabManagerBridge implements WordTranslateService.WordTranslateListener {
    public final RTSearchWordTabManager tabManager;

    public RTSearchWordTabManagerBridge(RTSearchWordTabManager tabManager) {
        this.tabManager = tabManager;
    }
}
