/*
 * Carries what the page needs about one incoming external file: the source Intent, its local path,
 * name and type, plus APK details added later. All fields except apkInfo are fixed by the
 * constructor, and apkInfo stays null until setApkInfo is called.
 */
package com.alrivik.feature.externalcontinuation;

import android.content.Intent;

import com.alrivik.base.system.ApkHelper;

/**
 * 接收外部文件需要的参数
 */
public class ExternalContinuationParams {
    private Intent intent;
    private String filePath;
    private ExternalFileType fileType;
    private String fileName;
    private ApkHelper.ApkInfo apkInfo;

    // 文件类型
    public enum ExternalFileType {
        APK("apk"),
        AUDIO("audio"),
        TEXT("text"),
        OTHER("other");

        private final String mDesc;

        ExternalFileType(String desc) {
            this.mDesc = desc;
        }

        public String getDesc(){
            return mDesc;
        }
    }

    public ExternalContinuationParams(Intent intent, String filePath, ExternalFileType type, String fileName) {
        this.intent = intent;
        this.filePath = filePath;
        this.fileType = type;
        this.fileName = fileName;
    }

    public ApkHelper.ApkInfo getApkInfo() {
        return apkInfo;
    }

    public ExternalFileType getFileType() {
        return fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setApkInfo(ApkHelper.ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }
}
