/*
 * Plain mutable holder for one crop job: image path, two float arrays, a mirror flag, a result
 * listener and size info.
 */
package com.alrivik.feature.study.main.certificate.crop;

import com.alrivik.feature.study.main.certificate.model.SizeInfo;

import certificate.crop.CropResultListener;

public class CropInfo {
    public String imagePath;
    public float[] boxRatios;
    public float[] imageTransform;
    public boolean mirrored;
    public CropResultListener imageSource;
    public SizeInfo sizeInfo;

}
