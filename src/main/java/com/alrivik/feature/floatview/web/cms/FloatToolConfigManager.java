/*
 * Loads the float-tool CMS config on first use and keeps its first data entry. It derives the icon
 * file path from that entry and answers whitelist and title queries from it. The first load also
 * registers this object as a listener, so later pushes replace the stored data and path through
 * onMultiDataChanged.
 */
package com.alrivik.feature.floatview.web.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import app.util5.StringUtils2;
import collection.CollectionUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class FloatToolConfigManager implements MultiDataConfigListener<FloatToolData> {

    private final static String CONFIG_KEY_FLOAT_TOOL = "cms_web_sniff_float_tool_config";

    private static class InstanceHolder {
        static FloatToolConfigManager instance = new FloatToolConfigManager();
    }

    public static FloatToolConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private FloatToolData toolData;
    private String iconPath;

    private FloatToolConfigManager() {

    }

    /**
     * compareAndSet lets only the first caller do the load, and synchronized holds later callers
     * until it finishes. The listener is registered even when no data is present yet, so a later
     * push can still fill the fields.
     */
    private synchronized void loadConfig() {
        if (!this.initialized.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<FloatToolData> multiDataConfig = CMSService.getInstance().getMultiDataConfig(CONFIG_KEY_FLOAT_TOOL, FloatToolData.class);
        if (multiDataConfig != null) {
            if (multiDataConfig.getBizDataList() != null && !multiDataConfig.getBizDataList().isEmpty()) {
                // Only the first entry of the list is used; any further entries are ignored.
                this.toolData = multiDataConfig.getBizDataList().get(0);
                updateIconPath(multiDataConfig);
            }
        }

        CMSService.getInstance().addMultiDataConfigListener(CONFIG_KEY_FLOAT_TOOL, false, this);
    }

    /**
     * Joins the CMS save directory and the icon file name; for example, the directory "/data/res"
     * and icon "tool.png" give "/data/res/tool.png". Without a tool item, the previous path is
     * kept.
     */
    private void updateIconPath(CMSMultiData<FloatToolData> multiData) {
        if (this.toolData == null || this.toolData.toolItem == null) {
            return;
        }
        if (multiData != null) {
            this.iconPath = multiData.getTorleNiaSavePath() + File.separator + this.toolData.toolItem.icon;
        }
    }

    public boolean isWhiteListed(String url) {
        loadConfig();
        if (this.toolData == null || CollectionUtils.isEmpty(this.toolData.whiteList)) {
            return false;
        }
        if (StringUtils2.isBlank(url)) {
            return false;
        }
        for (FloatToolData.WhiteList whiteItem : this.toolData.whiteList) {
            if (whiteItem == null) {
                continue;
            }
            if (StringUtils2.isNotBlank(whiteItem.url)) {
                if (url.startsWith(whiteItem.url)) {
                    return true;
                }
            }
            if (StringUtils2.isNotBlank(whiteItem.regular)) {
                if (Pattern.compile(whiteItem.regular).matcher(url).find()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does not call loadConfig, so it returns null until isWhiteListed or getToolTitle has run;
     * refreshFloatPanel calls isWhiteListed first.
     */
    public String getIconPath() {
        return this.iconPath;
    }

    /**
     * Returns an empty string when no data or tool item has been loaded; the title itself may
     * still be null.
     */
    public String getToolTitle() {
        loadConfig();
        if (this.toolData != null && this.toolData.toolItem != null) {
            return this.toolData.toolItem.title;
        }
        return "";
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<FloatToolData> cmsMultiData, boolean b) {
        // A null or empty update is ignored, so the previous data and icon path stay in use.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null  && !cmsMultiData.getBizDataList().isEmpty()) {
            this.toolData = cmsMultiData.getBizDataList().get(0);
            updateIconPath(cmsMultiData);
        }
    }
}
