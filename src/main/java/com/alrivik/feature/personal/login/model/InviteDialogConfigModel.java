/*
 * Keeps the invite dialog items for search-page tools and answers lookups by tool id. The single
 * instance starts with one built-in item, registers itself as a CMS listener, and then applies the
 * config that CMS currently holds. Later CMS changes arrive through onMultiDataChanged and go down
 * the same applyConfig path. A record with items replaces the current list, a missing record keeps
 * it, and an empty result falls back to the built-in item.
 */
package com.alrivik.feature.personal.login.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.setting.developer.customize.SearchPageDevConfig;

import java.util.ArrayList;
import java.util.List;

public class InviteDialogConfigModel implements MultiDataConfigListener<InviteDialogConfigCmsData> {
    private boolean initialized;
    /**
     * Holds the built-in item until a CMS record with items arrives; applyConfig then points this
     * field at that record's own list object, not a copy.
     */
    private List<InviteDialogConfigCmsData.Item> itemList = new ArrayList<>();

    private InviteDialogConfigModel() {
        if (!initialized) {
            addDefaultItems();
            ULog.i("InviteDialogConfigCmsModel", "init: InviteDialogConfigCmsModel");
            // The listener is registered before the current value is read, so the initial config
            // and later changes both pass through applyConfig.
            CMSService.getInstance().addMultiDataConfigListener("cms_search_page_invitation_code_panel_config", true, this);
            applyConfig(CMSService.getInstance().getMultiDataConfig("cms_search_page_invitation_code_panel_config", InviteDialogConfigCmsData.class));
        }
        initialized = true;
    }

    public static InviteDialogConfigModel getInstance() {
        return InstanceHolder.instance;
    }

    private void addDefaultItems() {
        InviteDialogConfigCmsData.Item item = new InviteDialogConfigCmsData.Item();
        item.toolId = "ai_deep_think_pro";
        item.inviteTitle = "请输入邀请码获取\n深度研究优先体验资格";
        item.inviteTips = "使用最先进的模型进行深度研究分析，在工作学习中能做研究写报告，在生活中能开展分析做规划。";
        item.activeTitle = "恭喜你获得深度研究体验资格";
        item.activeTips = "使用最先进的模型进行深度研究分析，在工作学习中能做研究写报告，在生活中能开展分析做规划。";
        item.applyPageUrl = "https://b.browser.example/apps/HILQEtSty/routes/apply?uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckp&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401&webCompass=true&quark_ignore_history=true";
        item.enable = "1";
        item.activeUrl = "http://www.browser.example?qk_biz=quark_ai&qk_module=search_page&qk_params=%7B%22tool_id%22%3A%22ai_deep_think_pro%22%2C%22cache%22%3A%221%22%2C%22search_from%22%3A%22kkframenew_doodle%22%2C%22text%22%3A%22%22%2C%22cache%22%3A%221%22%7D";
        item.appId = "quark_deep_seek_invite";
        // The developer invite environment setting picks the module code: a value of 1 selects the
        // first code, and any other value selects the second.
        item.moduleCode = SearchPageDevConfig.INSTANCE.getInviteEnv() == 1 ? "64509014caa441d4a032717d9aa9352b" : "6bf5340c10a746ed9bf620863247a2b7";
        itemList.add(item);
    }

    private void applyConfig(CMSMultiData<InviteDialogConfigCmsData> multiData) {
        // With no CMS data or an empty record list, this block is skipped and the current items
        // stay in place; only the first record is ever used.
        if (multiData != null && multiData.getBizDataList() != null && multiData.getBizDataList().size() != 0) {
            List<InviteDialogConfigCmsData> dataList = multiData.getBizDataList();
            if (dataList == null) {
                return;
            }
            InviteDialogConfigCmsData data = dataList.get(0);
            if (data == null) {
                return;
            }
            List<InviteDialogConfigCmsData.Item> itemList = data.dataList;
            // Empties the old list before the swap; if CMS sends data_list as [], the new list is
            // empty and the built-in item is added into it below.
            this.itemList.clear();
            // a config without data_list falls back to the default items below
            this.itemList = itemList != null ? itemList : new ArrayList<>();
        }
        if (itemList.isEmpty()) {
            addDefaultItems();
        }
    }

    public InviteDialogConfigCmsData.Item findItemByToolId(String toolId) {
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }
        for (InviteDialogConfigCmsData.Item item : itemList) {
            if (item == null) {
                continue;
            }
            // An item counts as enabled only when enable is exactly "1" or "true"; the comparison
            // is case-sensitive, so "TRUE" or "yes" leaves it disabled.
            boolean enable = TextUtils.equals(item.enable, "1") || TextUtils.equals(item.enable, "true");
            if (!enable) {
                continue;
            }
            // Returns the first enabled item in list order whose key equals toolId; returns null
            // when no enabled item matches.
            if (TextUtils.equals(item.toolId, toolId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<InviteDialogConfigCmsData> cmsMultiData, boolean b) {
        applyConfig(cmsMultiData);
    }

    /**
     * The holder class delays construction, and with it the CMS registration, until the first
     * getInstance call; JVM class initialization runs it once.
     */
    private static class InstanceHolder {
        static InviteDialogConfigModel instance = new InviteDialogConfigModel();
    }
}
