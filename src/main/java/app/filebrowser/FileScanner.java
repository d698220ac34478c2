/*
 * Lists directory contents as FileItem lists and moves between storage roots obtained from
 * CameraInit. The separator string stands for a virtual top level. getDefaultRoot returns it
 * unless there is exactly one root, and getParentPath returns getDefaultRoot when at a root.
 * listFileItems answers the separator, or a read-only path outside the roots, with one entry per
 * root. A LabeledFileFilter decides what is kept and how it is labeled.
 */
package app.filebrowser;

import android.text.TextUtils;

import com.alrivik.config.PathConfig;
import com.alrivik.config.ReleaseConfig;

import storage.CameraInit;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileScanner {
    public static String separator = File.separator;

    public FileScanner() {
        ReleaseConfig.isDevRelease();
    }

    /**
     * Unlike FileItemFactory.fromFiles, a null array gives null rather than an empty list, and
     * each directory gets a count of its children accepted by the same filter.
     */
    public static List<FileItem> buildFileItems(File[] fileArr, LabeledFileFilter labeledFileFilter) {
        List<FileItem> arrayList = new ArrayList();
        if (fileArr == null) {
            return null;
        }
        for (File file : fileArr) {
            if (labeledFileFilter.accept(file)) {
                FileItem fileItem = new FileItem();
                fileItem.setPath(file.getPath());
                fileItem.setModifyTime(file.lastModified());
                fileItem.setSize(file.length());
                fileItem.setType(FileTypeClassifier.classify(file.getPath()).byteValue());
                fileItem.setDirectory(file.isDirectory());
                fileItem.setDisplayName(labeledFileFilter.getLabel());
                if (file.isDirectory()) {
                    File[] listFiles = file.listFiles();
                    // listFiles returns null for an unreadable directory, which leaves the child
                    // count at its default of 0.
                    if (listFiles != null) {
                        int i = 0;
                        for (File file2 : listFiles) {
                            if (labeledFileFilter.accept(file2)) {
                                i++;
                            }
                        }
                        fileItem.setChildCount(i);
                    }
                } else {
                    fileItem.setChildCount(0);
                }
                arrayList.add(fileItem);
            }
        }
        return arrayList;
    }

    public static final String getDefaultRoot() {
        List<String> roots = CameraInit.getInstance().getRootPaths();
        // Exactly one root is used directly; zero or several roots give the separator, which
        // listFileItems expands into the list of roots.
        return roots.size() == 1 ? roots.get(0) : separator;
    }

    public static String getParentPath(String filePath) {
        List<String> roots = CameraInit.getInstance().getRootPaths();
        String rootDirPath = PathConfig.getRootDirPath();
        // At a storage root or the configured root directory, the parent is the default root
        // rather than the filesystem parent.
        if (roots.contains(filePath) || rootDirPath.equals(filePath)) {
            return getDefaultRoot();
        }
        String fileSeparator;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return file.getParent();
            }
            // A path that is not on disk gets its parent by string handling. One trailing
            // separator is dropped, and the text before the last separator is returned if that
            // separator is at index 2 or later. So /a/b/ becomes /a, while /a and a/b give null.
            fileSeparator = File.separator;
            if (filePath.endsWith(fileSeparator)) {
                filePath = filePath.substring(0, filePath.length() - 1);
            }
            int lastIndexOf = filePath.lastIndexOf(fileSeparator);
            if (lastIndexOf > 0 && lastIndexOf - 1 > 0) {
                return filePath.substring(0, lastIndexOf);
            }
        }
        return null;
    }

    // An existing, non-writable path outside every storage root.
    public static boolean isReadOnlyPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        List<String> roots = CameraInit.getInstance().getRootPaths();
        boolean insideRoot = false;
        // This is a plain string-prefix test, so any path that begins with a root's text counts as
        // inside that root.
        for (String root : roots) {
            if (filePath.startsWith(root)) {
                insideRoot = true;
                break;
            }
        }
        return !(!file.exists() || file.canWrite() || insideRoot);
    }

    public List<FileItem> listFileItems(String filePath, LabeledFileFilter labeledFileFilter) {
        File[] listFiles;
        try {
            // A null path throws here and is caught below, returning null like a missing path. A
            // path that names a file gives null from listFiles and so an empty list.
            if (filePath.equals(separator) || isReadOnlyPath(filePath)) {
                List<String> roots = CameraInit.getInstance().getRootPaths();
                File[] fileArr = new File[roots.size()];
                Iterator it = roots.iterator();
                int i = 0;
                while (it.hasNext()) {
                    fileArr[i] = new File((String) it.next());
                    i++;
                }
                listFiles = fileArr;
            } else {
                boolean exists;
                File file = new File(filePath);
                exists = file.exists();
                if (!exists) {
                    return null;
                }
                listFiles = file.isDirectory() ? file.listFiles() : null;
            }
            return FileItem.FileItemFactory.fromFiles(listFiles, labeledFileFilter);
        } catch (Exception e) {
            return null;
        }
    }
}
