/*
 * Builds the header text and upgrade flags for a cloud-save dialog from a CMS config and the
 * current member status. The first non-empty CMS result is cached in a static field; when CMS
 * yields nothing, built-in texts are used for that call only. getDisplayState then picks the text
 * depending on whether SVIP+ display is on in both MemberModel and the config, and on whether the
 * user is VIP or SVIP+.
 */
package com.alrivik.feature.clouddrive.dialog;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.clouddrive.member.MemberModel;

import java.util.List;

public class CloudDriveDialogConfig {

    /**
     * Set only on the first successful CMS read and never reset, so later CMS changes are not
     * picked up once something is cached.
     */
    private static CloudDriveDialogHeaderConfig cachedHeaderConfig;

    private static class CloudDriveDialogHeaderConfig extends BaseCMSBizData {

        @JSONField(name = "normal")
        public String normalContent;

        @JSONField(name = "svip")
        public String svipContent;

        @JSONField(name = "svip_plus_enable")
        public String svipPlusEnable;

        @JSONField(name = "svip_plus")
        public String svipPlusContent;

        @JSONField(name = "svip_plus_guide")
        public String svipPlusGuideContent;

        /**
         * Only the exact string "1" enables SVIP+ display; null or any other value disables it.
         */
        public boolean isSVipPlusEnable() {
            return TextUtils.equals(svipPlusEnable, "1");
        }
    }

    public static class DialogHeaderState {
        public boolean showUpgrade;
        public boolean svipPlusActive;
        public String content;
    }

    public static DialogHeaderState getDisplayState() {
        CloudDriveDialogHeaderConfig config = cachedHeaderConfig;
        if (config == null) {
            try {
                CMSData<CloudDriveDialogHeaderConfig> cmsData = CMSService.getInstance().getDataConfig("cloud_save_dialog_header_title_config", CloudDriveDialogHeaderConfig.class);
                if (cmsData != null) {
                    List<CloudDriveDialogHeaderConfig> bizList = cmsData.getBizDataList();
                    if (bizList != null && !bizList.isEmpty()) {
                        config = bizList.get(0);
                        cachedHeaderConfig = config;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // Defaults are built per call and not cached, so CMS is queried again next time. Because
        // svipPlusEnable copies MemberModel here, SVIP+ display with defaults depends on
        // MemberModel alone.
        if (config == null) {
            config = new CloudDriveDialogHeaderConfig();
            config.normalContent = "开通会员畅享流畅播特权";
            config.svipContent = "尊贵的SVIP会员，您可畅享流畅播特权";
            config.svipPlusEnable =  MemberModel.getInstance().isSvipPlusEnabled() ? "1" : "0";
            config.svipPlusContent = "尊贵的SVIP+会员，您可畅享极速专线播特权";
            config.svipPlusGuideContent = "开通SVIP+会员畅享极速专线播特权";
        }
        // 是否需要展示svip+的文案
        boolean isSVipPlusDisplay = MemberModel.getInstance().isSvipPlusEnabled() && config.isSVipPlusEnable();
        boolean isVip = MemberModel.getInstance().isVip();
        // isZVip stands for SVIP+ membership in all the choices below.
        boolean isSVipPlus = MemberModel.getInstance().isZVip();

        DialogHeaderState state = new DialogHeaderState();
        if (isSVipPlusDisplay) {
            // With SVIP+ display, an SVIP+ user sees the SVIP+ text; a VIP who is not SVIP+ sees
            // the upgrade guide.
            state.content = isSVipPlus ? config.svipPlusContent : (isVip ? config.svipPlusGuideContent : config.normalContent);
            // Upgrade shows for anyone who is not an SVIP+ member.
            state.showUpgrade = !isSVipPlus;
        } else {
            // Without SVIP+ display, VIP and SVIP+ members share svipContent and see no upgrade,
            // while everyone else gets normalContent with the upgrade shown.
            state.content = isSVipPlus || isVip ? config.svipContent : config.normalContent;
            state.showUpgrade = !isSVipPlus && !isVip;
        }
        // For example, with SVIP+ display on, a VIP who is not SVIP+ gets the guide text with
        // showUpgrade true and svipPlusActive true, while a non-member gets normalContent with
        // svipPlusActive false.
        state.svipPlusActive = isSVipPlusDisplay && (isSVipPlus || isVip);
        return state;
    }
}
