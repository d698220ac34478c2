/*
 * Orders directory names case-insensitively for the presenter's list; the presenter passed to the
 * constructor is not kept.
 */
package com.alrivik.feature.downloadpage.dirselect;

import java.util.Comparator;

class FileNameComparator implements Comparator {

    FileNameComparator(DirManagerPresenter presenter) {
    }

    public int compare(Object name1, Object name2) {
        return ((String) name1).compareToIgnoreCase((String) name2);
    }
}
