/*
 * Describes one image-doodle item from the CMS config, filled by fastjson through the @JSONField
 * names. DoodleModel2 later adds the config's dataId and the local image paths found after
 * unpacking.
 */
package com.alrivik.business.promotion.doodle.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class DoodleData2 extends BaseCMSBizData {

    /**
     * Each constant is the JSON key for the annotated field below it, so renaming one changes
     * which key is read.
     */
    public static final String IMAGE_URL = "img_url";
    public static final String FILE_URL = "file_url";
    public static final String LINK_URL = "url";
    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGE_NIGHT_PATH = "image_night_path";
    public static final String FILE_PATH = "file_path";
    public static final String SIZE_WIDTH = "size_width";
    public static final String SIZE_HEIGHT = "size_height";
    public static final String INSET_BOTTOM = "inset_bottom";
    public static final String PREFETCH_INFO = "prefetch_info";
    public static final String FILL_WIDTH = "fill_width";

    public String getDataId() {
        return mDataId;
    }

    public void setDataId(String dataId) {
        this.mDataId = dataId;
    }

    /**
     * Has no JSON mapping; DoodleModel2 sets it from the config's dataId.
     */
    public String mDataId;

    @JSONField(name = IMAGE_URL)
    public String mImageUrl;

    @JSONField(name = FILE_URL)
    public String mFileUrl;

    @JSONField(name = LINK_URL)
    public String mLinkUrl;

    @JSONField(name = FILE_PATH)
    public String mFilePath;

    /**
     * Although mapped from JSON, DoodleModel2's directory scan overwrites this and mImageNightPath
     * with absolute paths of unpacked files.
     */
    @JSONField(name = IMAGE_PATH)
    public String mImagePath;

    @JSONField(name = IMAGE_NIGHT_PATH)
    public String mImageNightPath;

    @JSONField(name = SIZE_WIDTH)
    public int mWidth;
    @JSONField(name = SIZE_HEIGHT)
    public int mHeight;
    @JSONField(name = INSET_BOTTOM)
    public int mInsetBottom;
    @JSONField(name = FILL_WIDTH)
    public boolean mFillWidth;

    @JSONField(name = PREFETCH_INFO)
    public PrefetchInfo mPrefetchInfo;

    @Keep
    public static class PrefetchInfo {
        @JSONField(name = "bundle_name")
        public String mBundleName;
        @JSONField(name = "enable_prefetch")
        public boolean mEnablePrefetch;
        @JSONField(name = "enable_deep_prefetch")
        public boolean mEnableDeepPrefetch;
    }
}
