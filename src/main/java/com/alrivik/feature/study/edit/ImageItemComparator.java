/*
 * Unchecked comparator whose arguments must both be ImageItem. For example, splitModes 1 and 3
 * give -2, so 1 sorts first.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;

import java.util.Comparator;

/**
 * 按 splitMode 升序排列 {@link ImageItem} 的比较器
 */
public final class ImageItemComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return ((ImageItem) o1).getSplitMode() - ((ImageItem) o2).getSplitMode();
    }
}
