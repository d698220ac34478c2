/*
 * Holds pending toolbar messages in a copy-on-write list, each tagged with the sum of its window's
 * and URL's hash codes. It hands out the entry that PriorityComparator ranks first, the smallest
 * priority(). Peeking does not remove; callers pass the entry back to remove.
 */
package toolbox.sniff;

import com.alrivik.feature.webwindow.messagemanage.QueueData;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import collectionutil.CollectionUtils;

/**
 * 消息队列类
 */

public class MsgQueue {

    private final CopyOnWriteArrayList<QueueData> queue = new CopyOnWriteArrayList<>();

    /**
     * enqueue drops new entries once size reaches this cap.
     */
    private int maxSize = Integer.MAX_VALUE;

    public void clear() {
        queue.clear();
    }

    public void enqueue(AbsWindow absWindow, ToolboxMsgHandler iMsgHandler) {
        if (absWindow == null || iMsgHandler == null) {
            return;
        }
        if (queue.size() >= maxSize) {
            return;
        }
        // int addition wraps on overflow; ToolboxMsgManager only compares this sum for equality.
        int hashcode = absWindow.hashCode() + absWindow.getUrl().hashCode();
        queue.add(new QueueData(hashcode, iMsgHandler));
    }

    public QueueData peekHighest() {
        if (CollectionUtils.isEmpty(queue)) {
            return null;
        }
        if (queue.size() == 1) {
            return queue.get(0);
        }
        // Sorts a separate list built from each entry, so the live queue keeps insertion order;
        // the stable sort makes the earliest entry win among equal priorities.
        List<QueueData> queueDataList = new ArrayList<>();
        for (QueueData queueData : queue) {
            queueDataList.add(new QueueData(queueData.hashCode, queueData.iMsgHandler));
        }
        Collections.sort(queueDataList, new PriorityComparator());
        return queueDataList.get(0);
    }

    public int size() {
        return queue.size();
    }

    public void remove(QueueData first) {
        if (first == null) {
            return;
        }
        queue.remove(first);
    }
}
