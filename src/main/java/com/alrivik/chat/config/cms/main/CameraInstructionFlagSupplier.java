/*
 * Kotlin zero-argument function whose every call builds a new CmsMultiDataHolder for the key
 * "cms_ai_camera_default_instruction", typed CmsMainBizInstructionConfig, with true as its second
 * argument.
 */
package com.alrivik.chat.config.cms.main;

import cms.config.CmsMultiDataHolder;

import kotlin.jvm.functions.Function0;

public final class CameraInstructionFlagSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return new CmsMultiDataHolder<>("cms_ai_camera_default_instruction", true, CmsMainBizInstructionConfig.class);
    }
}
