/*
 * Orders pop tips by type priority, highest first: comparing OCREdit (1) with TopicEdit (10) gives
 * 10 - 1 = 9, so TopicEdit sorts first.
 */
package com.alrivik.feature.study.edit.toppop;

import java.util.Comparator;

public final class PriorityComparator implements Comparator
{
    @Override
    public final int compare(Object a, Object b)
    {
        TopPopTipsVModel.PopTip o1 = (TopPopTipsVModel.PopTip) a;
        TopPopTipsVModel.PopTip o2 = (TopPopTipsVModel.PopTip) b;
        return o2.getType().getPriority() - o1.getType().getPriority();
    }
}
