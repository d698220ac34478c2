package com.alrivik.feature.study.main.license.edit;

import android.graphics.Rect;

/**
 * 证照拍摄拍摄来的图片的输入模型
 */
public interface LicenseImageInput {

    /**
     * One captured image with its crop, rotation and selection state.
     */
    class LicenseImageData {
        public String tag;          //批次

        public String sortIndex;    //同tag下，同一层级下的不同图片的排序

        public String filePath;     //文件路径
        /**
         * -1 marks scale as not set.
         */
        public float scale = -1;
        public Rect  detectRect;
        public boolean flipped = false;
        public float angle = 0;

        public String imageId;  //图片唯一标识
        public int format;      //图片格式
        public byte[] imageBytes;   //图片数据
        public int rotation;    //旋转角度
        public Rect cropRect;   //裁剪矩形

        public boolean selected = false; //是否选中
        public boolean processed = false; //是否已处理
        /** Rotation of the camera frame the image was cut from, in degrees. */
        public int frameRotation;
        /** Region of the camera frame the image was cut from. */
        public Rect frameClip;
    }


}
