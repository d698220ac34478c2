package com.alrivik.feature.video.player;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;

import java.util.List;

/**
 * Finds the web video member config (CMS list of WebHpMemberPelreTo) that applies to the current member and a
 * video content type: the first entry whose member types, member statuses and content types all admit the
 * current values. An empty or missing list in an entry admits any value.
 */
public final class MemberConfigMatcher {

    private static final String CMS_RES_CODE = "cms_web_hp_member_config";

    private MemberConfigMatcher() {
    }

    public static WebHpMemberPelreTo matchMemberConfig(String contentType) {
        CMSMultiData<WebHpMemberPelreTo> data = CMSService.getInstance().getMultiDataConfig(CMS_RES_CODE, WebHpMemberPelreTo.class);
        if (data == null || data.getBizDataList() == null) {
            return null;
        }
        String memberType = MemberModel.getInstance().getMemberType();
        String memberStatus = MemberModel.getInstance().getMemberStatusSvip();
        for (WebHpMemberPelreTo config : data.getBizDataList()) {
            if (config != null
                    && admits(config.getMemberType(), memberType)
                    && admits(config.getMemberStatus(), memberStatus)
                    && admits(config.getVideoContentType(), contentType)) {
                return config;
            }
        }
        return null;
    }

    private static boolean admits(List<String> allowed, String value) {
        return allowed == null || allowed.isEmpty() || allowed.contains(value);
    }
}
