package com.alrivik.feature.study.main.certificate.model;

import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

import java.util.Map;

/**
 * Image info that carries the certificate model and a tag for that image.
 */
public class CertificateImageInfo extends BaseImageInfo {

    /**
     * Package-private so code in this package can set it directly without the setter.
     */
    CertificateModel certificateModel;

    private String imageTag;


    public CertificateModel getCertificateModel() {
        return certificateModel;
    }

    public String getImageTag() {
        return imageTag;
    }

    public void setCertificateModel(CertificateModel certificateModel) {
        this.certificateModel = certificateModel;
    }

    public void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }

    /**
     * Copies the stat pairs a server reply carries ("sta") into this image's report extras; a reply
     * without them adds nothing.
     */
    public void addStatInfo(Map<String, String> statInfo) {
        if (statInfo == null) {
            return;
        }
        for (Map.Entry<String, String> entry : statInfo.entrySet()) {
            putExtra(entry.getKey(), entry.getValue());
        }
    }

    /** The same as addStatInfo. */
    public void putStatInfo(Map<String, String> statInfo) {
        addStatInfo(statInfo);
    }

}
