/*
 * Orders Integer keys ascending for the sorted slide-item map, using the sign of their difference.
 */
package com.alrivik.feature.airship.model.cms;

import java.util.Comparator;

public final class IntegerAscComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        Integer i1 = (Integer) o1;
        Integer i2 = (Integer) o2;
        return i1 - i2;
    }
}
