package com.alrivik.feature.downloadpage.dirselect;

import java.util.Comparator;

class FileNameComparator implements Comparator {

    FileNameComparator(DirManagerPresenter presenter) {
    }

    public int compare(Object obj1, Object obj2) {
        // Case-insensitive ordering. Both arguments must be Strings or the cast fails.
        return ((String) obj1).compareToIgnoreCase((String) obj2);
    }
}
