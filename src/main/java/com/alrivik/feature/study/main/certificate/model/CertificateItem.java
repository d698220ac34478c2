/*
 * Holds a display label and a key, with an optional CertificateParams; the two-argument
 * constructor sets only label and key, so getParams returns null unless the field is assigned
 * elsewhere in the package.
 */
package com.alrivik.feature.study.main.certificate.model;

public class CertificateItem {
    String label;
    String key;
    CertificateParams params;


    public CertificateParams getParams() {
        return params;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }

    public CertificateItem(String label, String key) {
        this.label = label;
        this.key = key;
    }

    public CertificateItem() {
    }
}
