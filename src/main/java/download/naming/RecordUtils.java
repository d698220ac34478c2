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

    /**
     * Renames, in place, every record whose file name is already in existingNames to the first free
     * "name(1).ext", "name(2).ext" ... (the app's numbering for a taken name); each name given out is added
     * to existingNames, so records of the same list do not collide either.
     */
    public static void makeFileNamesUnique(List<FileDownloadRecord> records, Set<String> existingNames) {
        if (records == null || existingNames == null) {
            return;
        }
        for (FileDownloadRecord record : records) {
            String fileName = record == null ? null : record.getFileName();
            if (fileName == null || fileName.isEmpty()) {
                continue;
            }
            if (existingNames.contains(fileName)) {
                int dot = fileName.lastIndexOf('.');
                String base = dot > 0 ? fileName.substring(0, dot) : fileName;
                String ext = dot > 0 ? fileName.substring(dot) : "";
                int i = 1;
                String candidate;
                do {
                    candidate = base + "(" + i + ")" + ext;
                    i++;
                } while (existingNames.contains(candidate));
                record.setFileName(candidate);
                fileName = candidate;
            }
            existingNames.add(fileName);
        }
    }

    /**
     * Rewrites, in place, the paths of records that lie under oldDirPath (the folder's name when
     * scanned) to lie under newDirPath (its current local name): "old/x" and "old" become "new/x"
     * and "new"; other records are left alone.
     */
    public static void renameRecords(List<FileDownloadRecord> records, String newDirPath, String oldDirPath) {
        if (records == null || oldDirPath == null || newDirPath == null) {
            return;
        }
        for (FileDownloadRecord record : records) {
            String path = record == null ? null : record.getFilePath();
            if (path == null) {
                continue;
            }
            if (path.equals(oldDirPath)) {
                record.setFilePath(newDirPath);
            } else if (path.startsWith(oldDirPath + java.io.File.separator)) {
                record.setFilePath(newDirPath + path.substring(oldDirPath.length()));
            }
        }
    }
}
