package download.naming;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Helpers over lists of download records before they are stored.
 */
public class RecordUtils {

    /**
     * Removes from records, in place, every record whose id is already in existingIds.
     */
    public static void filterExisting(List<FileDownloadRecord> records, Set<String> existingIds) {
        if (records == null || existingIds == null || existingIds.isEmpty()) {
            return;
        }
        Iterator<FileDownloadRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            FileDownloadRecord record = iterator.next();
            if (record != null && existingIds.contains(record.getRecordId())) {
                iterator.remove();
            }
        }
    }
}
