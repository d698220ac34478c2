package com.alrivik.feature.velreria.ad.data;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS data of "minipg_ads_whitelist": the mini-program app ids ads may be shown in.
 */
@Keep
public class VelreRiaAdCmsData extends BaseCMSBizData {

    public List<String> appIds;
}
