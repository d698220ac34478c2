package com.alrivik.brivanix.MNN.download.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;

import java.util.ArrayList;
import java.util.List;

/**
 * The model list the CMS hands out for the on-device model downloader: one item per model (its
 * name, the file url, the file name and whether it may download silently).
 */
public class CmsNetData {
    private final List<CmsNetItem> items = new ArrayList<>();

    public CmsNetData() {
    }

    public CmsNetData(List<CmsNetItem> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** The items of a CMS multi-data resource; an empty list when there is no data. */
    public static CmsNetData from(CMSMultiData<CmsNetItem> data) {
        return new CmsNetData(data == null ? null : data.getBizDataList());
    }

    public List<CmsNetItem> getItems() {
        return items;
    }

    /** The first item with this model name (case sensitive), or null. */
    public CmsNetItem findItem(String name) {
        if (name == null) {
            return null;
        }
        for (CmsNetItem item : items) {
            if (item != null && name.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    public static class CmsNetItem extends BaseCMSBizData {
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "file_name")
        public String fileName;

        /** "1" when the model may be fetched in the background without the user asking. */
        @JSONField(name = "silent_download")
        public String silentDownload;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getFileName() {
            return fileName;
        }

        public boolean isSilentDownload() {
            return "1".equals(silentDownload) || "true".equalsIgnoreCase(silentDownload);
        }
    }
}
