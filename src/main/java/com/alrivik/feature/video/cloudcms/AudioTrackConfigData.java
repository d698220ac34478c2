/*
 * CMS bean with two string settings, an entry switch and an audio error name list, both read by
 * JSON key. No parsing or checks are done here.
 */
package com.alrivik.feature.video.cloudcms;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

public class AudioTrackConfigData extends BaseCMSBizData {
    @JSONField(name = "show_entry")
    public String showEntry;

    @JSONField(name = "audio_error_name_list")
    public String audioErrorNameList;

    @Override
    @NonNull
    public String toString() {
        return "AudioTrackConfigData{" +
                "showEntry='" + showEntry + '\'' +
                ", audioErrorNameList='" + audioErrorNameList + '\'' +
                '}';
    }

    public AudioTrackConfigData(String showEntry, String audioErrorNameList) {
        this.showEntry = showEntry;
        this.audioErrorNameList = audioErrorNameList;
    }

    /**
     * A no-argument constructor, which fastjson can use to create an instance before it sets the
     * fields.
     */
    public AudioTrackConfigData() {
    }
}
