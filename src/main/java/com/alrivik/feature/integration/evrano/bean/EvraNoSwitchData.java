package com.alrivik.feature.integration.evrano.bean;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The "pre_words_config" CMS switch: whether the pre-words feature is on.
 */
public class EvraNoSwitchData extends BaseCMSBizData {
    public boolean enable;
}
