/*
 * Orders ThrottledTaskQueue.QueuedTask items: higher weight first, then earlier createdAt, then
 * earlier startedAt when both are set; otherwise they tie.
 */
package com.alrivik.feature.study.edit.task;

import java.util.Comparator;
import java.util.Date;

public final class TaskOrderComparator implements Comparator {
    @Override
    public final int compare(Object paramObject1, Object paramObject2) {
        ThrottledTaskQueue.QueuedTask first;
        ThrottledTaskQueue.QueuedTask second;
        first = (ThrottledTaskQueue.QueuedTask)paramObject1;
        second = (ThrottledTaskQueue.QueuedTask)paramObject2;
        int l;
        if (first.weight != second.weight){
            // Negated so larger weight sorts first: weights 5 and 2 give -1, putting 5 ahead.
            l = -Long.compare(first.weight, second.weight);
            return l;
        }
        if (first.createdAt != second.createdAt){
            l = first.createdAt.compareTo(second.createdAt);
            if (l != 0) return l;
        }
        // Skipped when either startedAt is null, so such tasks tie.
        if (first.startedAt != second.startedAt && first.startedAt != null && second.startedAt != null){
            l = first.startedAt.compareTo(second.startedAt);
            return l;
        }

        return 0;
    }
}
