package com.alrivik.chat.config.cms;

import com.alrivik.chat.config.cms.main.CameraInstructionFlagSupplier;
import com.uc.sdk.cms.data.CMSMultiData;

import java.util.List;

import cms.config.CmsMultiDataHolder;
import kotlin.jvm.functions.Function0;

/**
 * The camera instruction flag: on when CMS holds at least one entry of the AI camera default
 * instruction config ("cms_ai_camera_default_instruction").
 */
public final class CameraInstructionEnabledInitializer implements Function0<Boolean> {
    @Override
    public Boolean invoke() {
        CmsMultiDataHolder<?> holder = (CmsMultiDataHolder<?>) new CameraInstructionFlagSupplier().invoke();
        CMSMultiData<?> data = holder.getMultiData();
        List<?> items = data == null ? null : data.getBizDataList();
        return items != null && !items.isEmpty();
    }
}
