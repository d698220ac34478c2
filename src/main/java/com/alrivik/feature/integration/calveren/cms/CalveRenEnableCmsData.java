package com.alrivik.feature.integration.calveren.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * The integrate-card switch as the CMS delivers it (cms_integrate_card_enable): value "1" turns the
 * cards on; blackList holds the card timestamps that must no longer be shown.
 */
public class CalveRenEnableCmsData extends BaseCMSBizData {
    public String value;
    public List<String> blackList;
}
