/*
 * Handles the upload side of session stats for the shared uploader flow: it picks which stored
 * files to send, merges their contents into one request body, and decides which HTTP statuses
 * count as success. Each stored content is expected to be a JSON array of serialized session
 * records, the form SessionStatsManager.saveSessionData writes.
 */
package com.elravo.sdk.stats.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.common.net.request.HttpRequest2;
import com.elravo.sdk.common.net.request.HttpResponse2;
import com.elravo.sdk.common.net.request.RequestBuilder2;
import com.elravo.sdk.stats.common.BaseStatsDataUploader;
import com.elravo.sdk.stats.common.StatsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话数据上报器
 */
public class SessionStatsDataUploader extends BaseStatsDataUploader {

    /**
     * Package-private constructor; SessionStatsManager in this package creates one instance and
     * reuses it.
     */
    SessionStatsDataUploader(@NonNull AdContext adContext, @NonNull StatsConfig statsConfig) {
        super(adContext, statsConfig);
    }

    @Override
    protected String getTag() {
        return "SessionStatsDataUploader";
    }

    /**
     * Flattens every parsed array into a single all_data array. For example, contents [r1,r2] and
     * [r3] give all_data [r1,r2,r3]. A content string that is not a JSON array is skipped whole,
     * and an element that is not an object is skipped on its own, so bad data does not stop the
     * batch.
     */
    @Override
    @Nullable
    protected HttpRequest2 buildUploadRequest(@NonNull List<String> contents, @NonNull AdContext adContext) {
        JSONObject jsonObject = new JSONObject();
        JSONArray dataArray = new JSONArray();
        for (String content : contents) {
            JSONArray recordArray = null;
            try {
                recordArray = new JSONArray(content);
            } catch (JSONException e) {
            }
            if (recordArray != null) {
                for (int i = 0; i < recordArray.length(); i++) {
                    JSONObject recordObj = null;
                    try {
                        recordObj = recordArray.getJSONObject(i);
                    } catch (JSONException e) {
                    }
                    if (recordObj != null) {
                        dataArray.put(recordObj);
                    }
                }
            }
        }
        try {
            jsonObject.put(SessionRecord.ParamKey.ALL_DATA, dataArray);
        } catch (JSONException e) {
        }
        return RequestBuilder2.build(this.adContext, jsonObject, statsConfig.getUploadUrl());
    }

    @Override
    protected List<File> filterUploadFiles(@NonNull List<File> allFiles) {
        long uploadMaxLength = statsConfig.getUploadMaxLength();
        List<File> uploadFiles = new ArrayList<>();
        long totalLen = 0L;
        for (File f : allFiles) {
            if (totalLen < uploadMaxLength && f.length() > 0) {
                uploadFiles.add(f);
                totalLen += f.length();
            }
        }
        return uploadFiles;
    }

    @Override
    protected boolean isSuccessResponse(@NonNull HttpResponse2 httpResponse) {
        return httpResponse.getStatusCode() == 200 || httpResponse.getStatusCode() == 400;
    }
}
