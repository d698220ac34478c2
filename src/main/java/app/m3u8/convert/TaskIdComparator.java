/*
 * Orders ConvertTask objects by creation date, oldest first, for startNextTask. The constructor
 * argument is unused, and elements are cast from the raw Comparator.
 */
package app.m3u8.convert;

import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;

import java.util.Comparator;

class TaskIdComparator implements Comparator {
    TaskIdComparator(M3U8ConvertTaskManager m) {}

    @Override
    public int compare(Object o1, Object o2) {
        return ((ConvertTask) o1).getCreationDate().compareTo(
                ((ConvertTask) o2).getCreationDate());
    }
}
