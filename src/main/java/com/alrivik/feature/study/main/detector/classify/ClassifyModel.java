/*
 * Holds one classification result: a main type string and its probability, both fixed at
 * construction, plus a sub-type that can be set later. The nested MainType annotation groups the
 * string constants used as main type values, and its SOURCE retention means it exists only at
 * compile time.
 */
package com.alrivik.feature.study.main.detector.classify;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ClassifyModel {
    private String mainType;
    private double probability;
    /**
     * Stays null until setSubType is called, and toString then prints subType='null'.
     */
    private String subType;

    public ClassifyModel(String mainType, double probability) {
        this.mainType = mainType;
        this.probability = probability;
    }

    public String getMainType() {
        return mainType;
    }

    public double getProbability() {
        return probability;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        return "ClassifyModel{" +
                "mainType='" + mainType + '\'' +
                ", probability=" + probability +
                ", subType='" + subType + '\'' +
                '}';
    }

    /**
     * Fields declared in an annotation type are implicitly public static final, so these constants
     * stay usable at runtime even though the annotation itself is dropped after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MainType {
        //证件
        String CERTIFICATE_CLS = "certificate_cls";
        //是否需要ocr识别
        String OCR = "need_ocr";
        //是否需要进一步场景分类
        String SCENE_CLS = "scene_cls";
        //是否是搜题场景
        String STUDY_QUESTION = "need_search_question";
        //是否有表格
        String HAS_TABLE = "has_table";
        //是否有二维码
        String QR_CODE = "has_qr_code";
        //是否是双页面
        String DOUBLE_PAGE = "is_double_page";
    }
}
