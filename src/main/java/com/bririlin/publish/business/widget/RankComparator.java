/*
 * Sorts PendingUpload objects in ascending selectIndex order by subtracting the second index from
 * the first.
 */
package com.bririlin.publish.business.widget;

import app.publish.model.PendingUpload;

import java.util.Comparator;

public final class RankComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        return ((PendingUpload) o1).selectIndex - ((PendingUpload) o2).selectIndex;
    }
}
