/*
 * Supplies the study-topic tab's search request and image-processing parameters. The constructor
 * reads two image limits from CMS once. It falls back to 350 and 1024 when a value cannot be
 * parsed as an int. buildRequestParam makes a new SearchParam on each call and takes its URL from
 * CMS, with a built-in default. buildProcessParam turns the size limit into bytes and asks for
 * byte-array output.
 */
package com.alrivik.feature.study.main.studytopic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.TabRequestConfig;

import app.chunkupload.ChunkUploadTask;

public class StudyTopicRequestProvider extends TabRequestConfig {
    /**
     * Built once at class load from the upload host that ChunkUploadTask reports.
     */
    private static final String DEFAULT_REQUEST_URL = "https://" +
            ChunkUploadTask.getUploadHost() +
            "/api/rest?format=json&uc_param_str=dsdnfrpfbivessbtbmnilauputogpintnwmtsvcpprsnchmi&fr=android";
    private int imageSize;
    private int shortLength;

    public StudyTopicRequestProvider(@Nullable String mode) {
        super(NorsaNixID.STUDY_TOPIC, mode);
        try {
            // Any parse failure, such as a non-numeric value, falls back to the same 350 as the
            // CMS default.
            imageSize = Integer.parseInt(CMSService.getInstance().getParamConfig("cd_topic_imge_size", "350"));
        } catch (Exception e) {
            imageSize = 350;
        }
        try {
            shortLength = Integer.parseInt(CMSService.getInstance().getParamConfig("cd_topic_imge_short_length", "1024"));
        } catch (Exception e) {
            shortLength = 1024;
        }
    }

    @NonNull
    @Override
    public StudyNativeRequestHepler.RequestParam buildRequestParam() {
        StudyNativeRequestHepler.RequestParam requestParam = new StudyNativeRequestHepler.SearchParam(tabId);
        String config = CMSService.getInstance().getParamConfig("cd_topic_request_url", DEFAULT_REQUEST_URL);
        // An empty CMS value leaves the pre-URL null instead of an empty string.
        requestParam.setPreUrl(TextUtils.isEmpty(config) ? null : config);
        requestParam.setQcMode(mode);
        return requestParam;
    }

    @NonNull
    @Override
    public StudyNativeRequestHepler.ImageProcessParam buildProcessParam() {
        // The size limit is multiplied by 1024, so the default 350 becomes 358400.
        StudyNativeRequestHepler.ImageProcessParam imageParam = new StudyNativeRequestHepler.ImageProcessParam(imageSize * 1024, shortLength);
        imageParam.setRequestType("byteArray");
        return imageParam;
    }
}
