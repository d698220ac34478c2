/*
 * Int constants for edit modes. SOURCE retention drops the annotation at compile time, so it only
 * marks int values in source.
 */
package com.alrivik.feature.study.main.certificate.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EditType {
    int DEFAULT = 0x01;//第一次进入编辑
    int CUSTOM = 0x02;//第一次通过照片形态进入编辑
    int REEDIT = 0x03;//再次编辑
    int PREVIEW = 0x04;//预览
}
