/*
 * Reads two config switches, each "1" by default, and sends the matching preload message for each
 * switch set to "1". The checks are independent, so both, one or neither message may be sent; the
 * presenter passed in is not kept.
 */
package com.alrivik.feature.webwindow;

import com.uc.sdk.cms.CMSService;

import message.EventDispatcher;
import message.MessageIds;

class WebWindowPresenter$6 implements Runnable {
    WebWindowPresenter$6(WebWindowPresenter webWindowPresenter) {
    }

    @Override // java.lang.Runnable
    public void run() {
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_ifly_tts_preload_enable", "1"))) {
            EventDispatcher.getInstance().send(MessageIds.PRELOAD_TTS);
        }
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_ifly_tts_preload_common_voice_enable", "1"))) {
            EventDispatcher.getInstance().send(MessageIds.PRELOAD_TTS_COMMON_VOICE);
        }
    }
}
