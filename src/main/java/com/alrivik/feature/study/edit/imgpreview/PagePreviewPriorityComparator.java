/*
 * Orders editors by ascending priority value, using the difference of the two values: values 1 and
 * 3 give -2, so the editor with 1 comes first.
 */
package com.alrivik.feature.study.edit.imgpreview;

import java.util.Comparator;

final  class PagePreviewPriorityComparator implements Comparator<PagePreviewEditor> {
    PagePreviewPriorityComparator() {
    }

    @Override
    public final int compare(final PagePreviewEditor first, final PagePreviewEditor second) {
        final int i = first.getPriority().getValue() - second.getPriority().getValue();
        return i;
    }
}
