/*
 * Pairs a list of file-copy beans, held as passed, with a pending flag.
 */
package com.alrivik.feature.study.main.util;

import java.util.ArrayList;
import java.util.List;

public class FileCopyBatch {
    private List<FileCopyDataBean> items;
    private boolean isPending;

    public FileCopyBatch(List<FileCopyDataBean> list, boolean isPending) {
        this.items = list;
        this.isPending = isPending;
    }

    public List<FileCopyDataBean> getItems() {
        // A null list is replaced by a stored empty one, so callers never get null.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public boolean isPending() {
        return isPending;
    }
}
