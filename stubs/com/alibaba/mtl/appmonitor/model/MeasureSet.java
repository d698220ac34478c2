// Stand-in for the maker's app-monitor SDK (not served by any registry): the measure names a monitor point takes.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private List<String> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        if (name != null && !measures.contains(name)) {
            measures.add(name);
        }
        return this;
    }

    /** Valid when every value's name is one of the measures. */
    public boolean valid(MeasureValueSet values) {
        if (values == null) {
            return measures.isEmpty();
        }
        return measures.containsAll(values.getMap().keySet());
    }
}
