/*
 * Bean for a CMS entry-block config, filled by fastjson through the JSONField names. Switch fields
 * are strings, and only "1" (VALUE_ON) counts as on. The from_* source switches default to on. The
 * two multi-thread flags default to null, which reads as off. useHardcode and txtFilePath have no
 * JSON names here and appear only in toString.
 */
package com.alrivik.feature.video.cloud.entryblock;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

@Keep
public class EntryBlockConfigData extends BaseCMSBizData {

    /**
     * Compared as a string, so "1" means on and any other value, or a missing one, means off.
     */
    public static final String VALUE_ON = "1";

    /**
     * Defaults to "1" when the JSON has no block_mode key.
     */
    @JSONField(name = "block_mode")
    public String blockMode = "1";

    @JSONField(name = "block_tag")
    public String blockTag;

    @JSONField(name = "block_priority")
    public int blockPriority;

    @JSONField(name = "txtfile")
    public String txtFile;

    public boolean useHardcode = false;

    @JSONField(name = "from_search")
    public String fromSearch = VALUE_ON;

    @JSONField(name = "from_history")
    public String fromHistory = VALUE_ON;

    @JSONField(name = "from_bookmark")
    public String fromBookmark = VALUE_ON;

    @JSONField(name = "from_url")
    public String fromUrl = VALUE_ON;

    @JSONField(name = "from_crash")
    public String fromCrash = VALUE_ON;

    @JSONField(name = "from_video_url")
    public String fromVideoUrl = VALUE_ON;

    @JSONField(name = "block_multi_thread_entry")
    public String blockMultiThreadEntry;

    @JSONField(name = "block_multi_thread_guide")
    public String blockMultiThreadGuide;

    public boolean isBlockMultiThreadEntry() {
        // Returns false for null, so an absent key leaves the entry unblocked.
        return VALUE_ON.equals(blockMultiThreadEntry);
    }

    public boolean isBlockMultiThreadGuide() {
        // Same rule as isBlockMultiThreadEntry: only the exact string "1" returns true.
        return VALUE_ON.equals(blockMultiThreadGuide);
    }

    public String txtFilePath;

    @NonNull
    @Override
    public String toString() {
        return "EntryBlockConfigData{" +
                "blockTag: " + blockTag +
                ", blockPriority: " + blockPriority +
                ", useHardcode: " + useHardcode +
                ", txtFilePath: " + txtFilePath +
                ", blockMode: " + blockMode +
                ", fromSearch: " + fromSearch +
                ", fromHistory: " + fromHistory +
                ", fromBookmark: " + fromBookmark +
                ", fromUrl: " + fromUrl +
                ", fromCrash: " + fromCrash +
                ", fromVideoUrl: " + fromVideoUrl +
                ", blockMultiThreadEntry: " + blockMultiThreadEntry +
                ", blockMultiThreadGuide: " + blockMultiThreadGuide +
                "}";
    }
}
