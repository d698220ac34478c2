// Stand-in for the maker's app-monitor SDK (not served by any registry): the dimension names a monitor point takes.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private List<String> dimensions = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        if (name != null && !dimensions.contains(name)) {
            dimensions.add(name);
        }
        return this;
    }

    public List<String> getDimensions() {
        return dimensions;
    }

    /** Valid when every value's name is one of the dimensions. */
    public boolean valid(DimensionValueSet values) {
        if (values == null) {
            return dimensions.isEmpty();
        }
        return dimensions.containsAll(values.getMap().keySet());
    }
}
