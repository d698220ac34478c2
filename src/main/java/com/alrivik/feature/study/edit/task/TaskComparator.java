/*
 * Orders PaperNodeTask objects by timeout, largest first, and breaks ties by earlier start time;
 * timeouts 5000 and 3000 put the 5000 task ahead.
 */
package com.alrivik.feature.study.edit.task;

import java.util.Comparator;

public final class TaskComparator implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        PaperNodeTask o1 = (PaperNodeTask) o;
        PaperNodeTask o22 = (PaperNodeTask) o2;
        return o1.getTimeout() == o22.getTimeout() ? o1.getStartTime().compareTo(o22.getStartTime()) : -Long.compare(o1.getTimeout(), o22.getTimeout());
    }
}
