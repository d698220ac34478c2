package com.alrivik.feature.study.main.certificate.model;

import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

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

}
