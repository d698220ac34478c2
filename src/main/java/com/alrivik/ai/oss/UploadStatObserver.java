/*
 * Reports the outcome of an upload chain to MellaZoTraceHelper. onSubscribe records the start
 * time, and onNext or onError passes the elapsed time to reportResult. reportResult builds a map
 * of file details plus per-stage durations from the shared UploadTimingContext. On success it adds
 * ws_gid as material_id. On failure it copies the stage, request URL, body, message and code out
 * of an AIOssException.
 */
package com.alrivik.ai.oss;

import com.alrivik.feature.searchpage.mellazo.MellaZoTraceHelper;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observer;

class UploadStatObserver implements Observer {
    final String statPage;
    final String statEvent;
    final String statSource;
    final String fileUrl;
    final String fileName;
    final String fileMd5;
    final String fileType;

    /**
     * startTime is set in onSubscribe, and reportResult measures the elapsed time from it.
     */
    long startTime;

    final UploadTimingContext timers;

    UploadStatObserver(String statPage, String statEvent, String statSource, String fileUrl, String fileName, String fileMd5, String fileType, UploadTimingContext timers ) {
        this.statPage = statPage;
        this.statEvent = statEvent;
        this.statSource = statSource;
        this.fileUrl = fileUrl;
        this.fileName = fileName;
        this.fileMd5 = fileMd5;
        this.fileType = fileType;
        this.timers = timers;

        this.startTime = 0;
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        reportResult(false, null, e);
    }

    @Override
    public void onNext(Object o) {
        // Items are cast unchecked, so an item that is not an AIOssCallbackResponse throws
        // ClassCastException here.
        reportResult(true, (AIOssCallbackResponse)o, null);
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.startTime = System.currentTimeMillis();
    }

    private void reportResult(boolean success, AIOssCallbackResponse retValue, Throwable e) {
        long costTime = System.currentTimeMillis() - startTime;
        Map<String, Object> extrInfoMap = new HashMap<>();
        extrInfoMap.put("file_url", fileUrl);
        extrInfoMap.put("file_name", fileName);
        extrInfoMap.put("file_md5", fileMd5);
        extrInfoMap.put("file_type", fileType);

        if (timers != null) {
            if (timers.params != null) {
                // The size is sent in KiB using integer division, so 1536 bytes is reported as 1.
                extrInfoMap.put("indavg_1", timers.params.fileSize / 1024);
                // String.valueOf turns a null objectKey into "null" before lowercasing.
                extrInfoMap.put("dim_5", String.valueOf(timers.params.objectKey).toLowerCase());
            }
            // A stage is sent only when its cost is positive. StageTimer returns 0 when the stage
            // never started or its end is not after its start, so skipped stages and stages that
            // took under one millisecond are left out.
            if (timers.tokenTimer.getCostMillis() > 0) {
                extrInfoMap.put("indavg_2", timers.tokenTimer.getCostMillis());// 整数，毫秒数
            }
            if (timers.uploadTimer.getCostMillis() > 0) {
                extrInfoMap.put("indavg_3", timers.uploadTimer.getCostMillis());// 整数，毫秒数
            }
            if (timers.callbackTimer.getCostMillis() > 0) {
                extrInfoMap.put("indavg_4", timers.callbackTimer.getCostMillis());// 整数，毫秒数
            }
            if (timers.restoreTimer.getCostMillis() > 0) {
                extrInfoMap.put("indavg_5", timers.restoreTimer.getCostMillis());// 整数，毫秒数
            }
        }

        if (success) {
            if (null != retValue && null != retValue.data) {
                extrInfoMap.put("material_id", retValue.data.ws_gid);
            }
            MellaZoTraceHelper.reportUploadResult(statPage, statEvent, statSource, true, costTime, null, extrInfoMap);
        } else {
            String failAt = "";
            // For any other throwable, failAt stays "" and only the file fields and timings are
            // reported.
            if (e instanceof AIOssException) {
                failAt = ((AIOssException) e).getFailAt();
                extrInfoMap.put("req_url", ((AIOssException) e).getReqUrl());
                extrInfoMap.put("req_body", ((AIOssException) e).getReqBody());
                extrInfoMap.put("error_msg", ((AIOssException) e).getMessage());
                extrInfoMap.put("dim_6", (((AIOssException) e).getCode()));
            }
            MellaZoTraceHelper.reportUploadResult(statPage, statEvent, statSource, false, costTime, failAt, extrInfoMap);
        }
    }
}
