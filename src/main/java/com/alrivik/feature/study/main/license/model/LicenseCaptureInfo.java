/*
 * Plain holder for a prior capture's file id, picture URLs and card key.
 */
package com.alrivik.feature.study.main.license.model;

import java.util.List;

public class LicenseCaptureInfo {
    public String fid;
    public List<String> picUrls;
    public String licenceKey;
}
