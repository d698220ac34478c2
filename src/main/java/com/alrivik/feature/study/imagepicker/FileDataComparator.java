/*
 * Orders FileData newest first: a larger modify time sorts earlier, and equal times put the larger
 * id first. Both arguments are cast to FileData, so any other element type throws
 * ClassCastException.
 */
package com.alrivik.feature.study.imagepicker;

import com.alrivik.feature.filepicker.model.FileData;

import java.util.Comparator;

class FileDataComparator implements Comparator {
    FileDataComparator(ImagePickDataManager imagePickDataManager) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        FileData lhs = (FileData) o1;
        FileData rhs = (FileData) o2;
        if (rhs.getModifyTime() > lhs.getModifyTime()) {
            return 1;
        } else if (rhs.getModifyTime() < lhs.getModifyTime()) {
            return -1;
        } else
            return rhs.getId() - lhs.getId();
    }
}
