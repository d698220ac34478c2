/*
 * Changes how a taken picture's bytes become the node result: only the given rect is decoded from
 * the bytes, with the capture's rotationDegrees and the fixed arguments passed here. The bitmap is
 * then wrapped in a BitmapHolder.
 */
package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Size;

import app.capture.BitmapHolder;
import app.calnezo.TakePictureNode;

import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.brivanix.utils.ProImageUtils;

public class RegionImageDecoder<Global extends BaseImageInfo> extends TakePictureNode {

    @Override
    public Object encodeResult(byte[] data, Size size, Rect rect, int rotationDegrees) {
        Bitmap bitmap = ProImageUtils.decodeRegionFromBytes(rect, data, 3000L, rotationDegrees, true);
        return new BitmapHolder(bitmap);
    }
}
