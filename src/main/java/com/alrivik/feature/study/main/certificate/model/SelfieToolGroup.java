/*
 * CMS data for the selfie tool tabs, where each Item holds a tab's id, name and normal and
 * selected icon file names. Items are compared by tabId alone. TabIconDownloader looks up the
 * "selfie_tab_list" config and joins its save directory with an icon name. It then fetches that
 * path through Glide and blocks until the file is ready or returns null.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import app.context2.AppContextHolder;

import java.io.File;
import java.util.List;
import java.util.Objects;

@Keep
public class SelfieToolGroup extends BaseCMSBizData {

    @JSONField(name = "tabList")
    List<Item> tabList;

    public List<Item> getTabList() {
        return tabList;
    }

    public void setTabList(List<Item> tabList) {
        this.tabList = tabList;
    }

    @Keep
    public static class Item {
        @JSONField(name = "tabId")
        String tabId;
        @JSONField(name = "tabName")
        String tabName;
        @JSONField(name = "normalIcon")
        String normalIcon;
        @JSONField(name = "selectedIcon")
        String selectedIcon;

        /**
         * Only tabId takes part in equality, matching hashCode, so two items with the same id but
         * different names or icons are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Item item = (Item) o;
            return tabId.equals(item.tabId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tabId);
        }

        public String getNormalIcon() {
            return normalIcon;
        }

        public String getSelectedIcon() {
            return selectedIcon;
        }

        public String getTabId() {
            return tabId;
        }

        public String getTabName() {
            return tabName;
        }

        public void setNormalIcon(String normalIcon) {
            this.normalIcon = normalIcon;
        }

        public void setSelectedIcon(String selectedIcon) {
            this.selectedIcon = selectedIcon;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }
    }

    public static class TabIconDownloader {


        /**
         * Blocks on Glide's future, so it has to run off the main thread. It returns null for an
         * empty name, a missing config, an empty data list or any load failure.
         */
        public static File downloadTabIcon(String icon) {
            if (TextUtils.isEmpty(icon)) {
                return null;
            }
            CMSMultiData<SelfieToolGroup> resData = CMSService.getInstance().getMultiDataConfig("selfie_tab_list", SelfieToolGroup.class);
            if (resData == null) {
                return null;
            }
            List<SelfieToolGroup> dataList = resData.getBizDataList();
            if (dataList.isEmpty()) {
                return null;
            }
            // The icon is loaded from the CMS save directory as a local path, not fetched from a
            // URL in the config.
            String iconUrl = resData.getTorleNiaSavePath() + File.separator + icon;
            File icFile = null;
            try {
                // Integer.MIN_VALUE is Glide's original-size marker. The memory cache is skipped
                // and the decoded resource is kept in the disk cache, so the returned File is
                // Glide's cached copy.
                icFile = Glide.with(AppContextHolder.getContext()).load(iconUrl).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } catch (Exception e) {
            }
            if (icFile == null){
                return null;
            }
            return icFile;
        }
    }
}
