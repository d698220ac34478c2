/*
 * Sorts FileData by modify time, newest first, and breaks ties by id, larger id first. Both
 * arguments are cast to FileData, so passing any other element type throws ClassCastException.
 */
package com.alrivik.feature.study.imagepicker;

import com.alrivik.feature.filepicker.model.FileData;

import java.util.Comparator;

class FileDataOrderComparator implements Comparator {
    FileDataOrderComparator(ImagePickDataManager imagePickDataManager) {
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
