/*
 * Uploads saved statistics files for the managers in this package, one file per request. Each
 * request URL carries a hashed user id, a millisecond timestamp as vno, and a check value hashed
 * from both together with fixed key strings. An upload counts as done only when the HTTP call
 * succeeds and the response body starts with retcode=0.
 */
package com.elravo.sdk.stats.wa;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import codec3.HashUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.common.net.request.RequestBuilder2;
import com.elravo.sdk.common.net.request.AdRequest;
import com.elravo.sdk.common.net.request.HttpResponse2;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsUploader;
import com.elravo.sdk.util.UserUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StatsDataUploader extends StatsUploader {

    private static final String appKey = "YOUR_APP_KEY";
    private static final String signKeySalt = "YOUR_SIGN_SALT";
    private static final String queryFormat = "?zip=gzip&app=%s&uuid=%s&vno=%s&chk=%s";

    public StatsDataUploader(@NonNull AdContext adContext, @NonNull StatsConfig uploadConfig) {
        super(adContext, uploadConfig);
    }

    @Override
    protected String getUploaderName() {
        return "WaStatsDataUploader";
    }

    /**
     * chk 取 hash(appKey+uuid+vno+signKeySalt) 从第 24 位起的部分。
     */
    protected String buildUploadUrl() {
        String url = config.getUploadUrl();
        if (TextUtils.isEmpty(url)) {
            // 未配置时使用默认上传地址
            url = "https://stats-log.example/sdk_log";
        }
        // The id comes from the utdid common parameter, falling back to the user id when that is
        // empty. It is hashed before it goes into the URL or into the check input.
        String uuid = adContext.getCommonParams().get("utdid");
        if (StringUtils2.isEmpty(uuid)) {
            uuid = UserUtils.getUserId();
        }
        uuid = HashUtils.hash(uuid);
        // A fresh timestamp on every call gives each request a different vno and therefore a
        // different chk.
        String vno = String.valueOf(System.currentTimeMillis());
        String chk = HashUtils.hash(appKey + uuid + vno + signKeySalt).substring(24);
        return url + String.format(queryFormat, appKey, uuid, vno, chk);
    }

    @Nullable
    @Override
    protected AdRequest buildRequest(@NonNull List<String> files, @NonNull AdContext adContext) {
        if (files.isEmpty()) {
            return null;
        }

        // Only the first path is sent; filterUploadFiles below already narrows the list to at most
        // one file.
        String filePath = files.get(0);
        return RequestBuilder2.create(filePath, buildUploadUrl(), adContext);
    }

    @Override
    protected boolean isUploadSuccessful(@NonNull HttpResponse2 response) {
        if (!response.isSuccessful()) {
            return false;
        }
        String resp = null;
        try {
            resp = response.getBody().readString();
        } catch (IOException e) {
            return false;
        }
        // A body that cannot be read, or one that does not start with retcode=0, counts as a
        // failure even after a successful HTTP status.
        return !StringUtils2.isEmpty(resp) && resp.startsWith("retcode=0");
    }

    @Override
    protected List<File> filterUploadFiles(@NonNull List<File> files) {
        ArrayList<File> filteredFiles = new ArrayList<>();
        if (files.isEmpty()) {
            return filteredFiles;
        }
        // Skips zero-length files and stops at the first non-empty one, so the result holds at
        // most one file. For example, files sized 0, 0 and 512 bytes yield only the third.
        for (File file : files) {
            if (file.length() > 0) {
                filteredFiles.add(file);
                break;
            }
        }
        return filteredFiles;
    }
}
