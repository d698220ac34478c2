/*
 * Orders queue entries by ascending handler priority(), so a smaller value sorts first. For
 * example, priorities 3 and 1 give compare = 1, which places 1 ahead.
 */
package toolbox.sniff;

import com.alrivik.feature.webwindow.messagemanage.QueueData;

import java.util.Comparator;

/**
 * 按消息优先级比较队列数据
 */
public final class PriorityComparator implements Comparator {

    @Override
    public final int compare(final Object left, final Object right) {
        QueueData leftData = (QueueData) left;
        QueueData rightData = (QueueData) right;
        // A null entry or handler compares equal to anything, so under a stable sort it keeps its
        // position relative to others.
        if (leftData == null || leftData.iMsgHandler == null
                || rightData == null || rightData.iMsgHandler == null) {
            return 0;
        }
        if (leftData.iMsgHandler.priority() > rightData.iMsgHandler.priority()) {
            return 1;
        }
        if (leftData.iMsgHandler.priority() < rightData.iMsgHandler.priority()) {
            return -1;
        }
        return 0;
    }

}
