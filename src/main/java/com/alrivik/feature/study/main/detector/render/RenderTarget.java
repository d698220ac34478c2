package com.alrivik.feature.study.main.detector.render;

import android.view.ViewGroup;

import com.bririlin.elvelia.jni.QSMetaData;

/**
 * Receives detection results and places the overlay into a parent view.
 */
public interface RenderTarget {

    /**
     * 展示算法结果
     *
     * @param metaData 算法结果，四边形四个点的坐标（x0, y0, x1, y1, x2, y2, x3, y3）
     * @return 是否处理了结果
     */
    boolean onDetectResult(QSMetaData metaData);

    /**
     * 放到目标对象中
     */
    void attachTo(ViewGroup parent);
}
