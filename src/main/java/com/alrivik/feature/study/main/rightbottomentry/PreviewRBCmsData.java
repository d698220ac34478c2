/*
 * Holds one CMS entry for the preview's bottom-right corner. The image name, deeplink and allowed
 * show count are bound from JSON. The resolved image path, the data id and a Local show counter
 * are filled in afterwards by the manager.
 */
package com.alrivik.feature.study.main.rightbottomentry;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class PreviewRBCmsData extends BaseCMSBizData {
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "deeplink")
    public String deeplink;
    @JSONField(name = "show_times")
    public int show_times;

    @Keep
    public static class Local {
        @JSONField(name = "has_show_times")
        public int has_show_times;
    }

    public String getImage() {
        return image;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public int getShowTimes() {
        return show_times;
    }

    public String getDataId() {
        return mDataId;
    }

    public void setImagePath(String imagePath) {
        this.mImagePath = imagePath;
    }

    public void setDataId(String dataId) {
        this.mDataId = dataId;
    }

    public void setLocal(@NonNull Local local) {
        this.mLocal = local;
    }

    @NonNull
    public Local local() {
        return mLocal;
    }

    private String mImagePath;
    private String mDataId;
    @NonNull
    private Local mLocal = new Local();
}
