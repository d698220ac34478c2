/*
 * Orders FileData items newest modification time first; equal times fall back to larger id first.
 */
package videopicker;

import com.alrivik.feature.filepicker.model.FileData;

import java.util.Comparator;

class ModifyTimeComparator implements Comparator {

    ModifyTimeComparator(VideoFileLoader loader) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        FileData file1 = (FileData) o1;
        FileData file2 = (FileData) o2;
        if (file2.getModifyTime() > file1.getModifyTime()) {
            return 1;
        } else if (file2.getModifyTime() < file1.getModifyTime()) {
            return -1;
        }
        // Tie-break on id, e.g. ids 7 and 9 at the same time return 2, placing id 9 first.
        return file2.getId() - file1.getId();
    }

}
