/*
 * Extends the base image info with the fields of one test-paper page: original, corrected and
 * destination image URLs and cache ids, filter, wipe flag, processing state and free-form extra
 * info. fastjson maps each of these to its JSON name. A new instance starts in the processing
 * state with an empty ext map and an empty source. It also carries a flag and a type that tell the
 * preview whether and how to animate the page. State lists the int codes held in state.
 */
package com.alrivik.feature.study.main.testpaper.model;

import androidx.annotation.Keep;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PaperImageInfo extends BaseImageInfo {

    @JSONField(name = "ext_info")
    public Map<String, Object> extInfo;

    @JSONField(name = "correct_image_url")
    public String correctImageUrl;

    @JSONField(name = "ori_img_cache_id")
    public String originImageCacheId;

    @JSONField(name = "correct_image_cache_id")
    public String correctImageCacheId;

    @JSONField(name = "origin_image_url")
    public String originImageUrl;

    /**
     * Holds one of the State codes: 0 means processing, 1 success, and negative values mean a
     * failure.
     */
    @JSONField(name = "state")
    public int state;

    /**
     * Separate from sourceFrom, which is what getSource() returns.
     */
    @JSONField(name = "source")
    public String source;

    @JSONField(name = "filter")
    public String filter;

    @JSONField(name = "has_wiped")
    public int hasWiped;


    @JSONField(name = "dst_image_url")
    public String dstImageUrl;

    @JSONField(name = "dst_img_cache_id")
    public String dstImageCacheId;

    /** Time in ms spent preparing this page before it is submitted (PaperCorrectTabManager). */
    public long costTime;

    private boolean animated;

    private TakePicPreviewView.AnimationType animationType;

    public TakePicPreviewView.AnimationType getAnimationType() {
        return animationType;
    }

    public boolean isAnimated() {
        return animated;
    }

    /**
     * Both values are always set together. ScanDocumentController passes true with PERSPECTIVE.
     */
    public void setAnimation(boolean animated, TakePicPreviewView.AnimationType animationType) {
        this.animated = animated;
        this.animationType = animationType;
    }

    @Keep
    public PaperImageInfo() {
        new MutableLiveData<>();
        state = State.STATE_PROCESSING;
        extInfo = new HashMap<>();
        source = "";
    }

    public static String generateId() {
        // A random UUID in its standard string form.
        return UUID.randomUUID() + "";
    }

    /**
     * SOURCE retention removes the annotation after compilation, and only the int constants
     * remain.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int STATE_PROCESSING = 0;
        int STATE_SUCCESS = 1;
        int STATE_FAIL_IMAGE_CORRECT = -2;
        int STATE_FAIL_APPLY_FILTER = -3;
        int STATE_FAIL_DOWNLOAD = -4;
        int STATE_FAIL_UNKNOWN = -1;
    }
}
