/*
 * Lists an archive's entries, groups them into a per-directory tree, totals file counts and sizes
 * for an extraction target, and previews the files next to a temporary file. Subclasses supply
 * scanDirectory to fill fileList, and previewFile and previewFiles to produce output. listEntries
 * runs the scan lazily, and scanEntries builds the tree from that list once. processedCount,
 * visibleCount, totalSize and the stopped flag are shared state that reset() clears between runs.
 * stop() may be called from another thread to end the preview loop.
 */
package app.decompress;

import app.archive.ArchiveEntry;
import app.archive.ArchiveExtractor;
import app.archive.ExtractDirResolver;
import app.archive.ExtractListener;
import app.fileio2.FileNameChecks;
import app.fileio2.FileUtils2;
import app.util5.StringUtils2;

import com.alrivik.feature.compress.external.DirType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CompressFileList implements ArchiveExtractor {
    /**
     * Filled by scanDirectory. An empty list is taken to mean not yet scanned, so listEntries
     * scans again for as long as it stays empty.
     */
    protected final List<ArchiveEntry> fileList = new ArrayList<>();
    /**
     * Maps a directory path to its direct children, keyed by full path, with the root stored under
     * File.separator. Once the map is non-empty it is returned as it is and not rebuilt, so later
     * changes to fileList do not show up in it.
     */
    private final Map<String, Map<String, ArchiveEntry>> treeCache = new HashMap<>();
    /**
     * Read by the preview loop in loadTempFiles and set by stop(), so it can be flipped from
     * another thread while a preview is running.
     */
    private volatile AtomicBoolean stopped = new AtomicBoolean(false);
    protected int processedCount = 0;
    protected int visibleCount = 0;
    protected long totalSize = 0;
    private String basePath;
    protected ExtractListener sortStrategy = new FlutterDecompressListener();
    protected int scanDepth;

    public CompressFileList(String basePath) {
        this.basePath = basePath;
    }

    @Override
    public List<ArchiveEntry> listEntries(String archivePath) {
        if (fileList.size() == 0) {
            scanDirectory(archivePath);
        }
        return fileList;
    }

    @Override
    public void setListener(ExtractListener sortStrategy) {
        this.sortStrategy = sortStrategy;
    }

    @Override
    public String getArchivePath() {
        return basePath;
    }

    @Override
    public Map<String, ArchiveEntry> scanEntries(String archivePath, String dirPath) {
        // An already built tree is returned directly; a dirPath with no entry in it yields null.
        if (treeCache.size() != 0) {
            return treeCache.get(dirPath);
        }

        if (treeCache.size() == 0) {
            listEntries(archivePath);
        }

        if (fileList.size() > 0) {
            treeCache.clear();
            Map<String, Map<String, ArchiveEntry>> tree = new HashMap<>();
            String name;
            for (int i = 0; i < fileList.size(); i++) {
                ArchiveEntry file = fileList.get(i);
                name = file.getFileName();

                if (file.isDirectory() && StringUtils2.isNotEmpty(name)) {
                    // A directory entry's name may end in the separator; that suffix is removed
                    // before splitting so the last component is the directory's own name.
                    if (name.endsWith(File.separator)) {
                        name = name.substring(0, name.length() - File.separator.length());
                    }
                }
                // split takes a regular expression, so the platform separator is used as the
                // pattern; with '/' the name 'a/b/c.txt' gives [a, b, c.txt].
                String[] value = name.split(File.separator);
                // Index i is passed so that placeholder parent directories created for this entry
                // record the position of the entry that first needed them.
                FileTreeBuilder.buildTree(tree, Arrays.asList(value), file, File.separator, "", 0, i);
            }
            treeCache.putAll(tree);
        }
        return treeCache.get(dirPath);
    }

    /**
     * @return 文件的数量
     */
    protected int countFiles(ExtractDirResolver ext) {
        int count = 0;
        // The case is picked by the ordinal of dirType, so it follows the declaration order of
        // DirType. Ordinal 0 targets a single named entry: count is 1 and totalSize becomes that
        // entry's size. Ordinal 1 counts and sums every non-directory entry. Any other ordinal
        // counts the files that outputDir selects. totalSize is added to rather than reset, so
        // reset() has to run between calls.
        switch (ext.dirType.ordinal()) {
            case 0:
                count = 1;
                for (ArchiveEntry file : fileList) {
                    // This compares names by value with equals.
                    if (file.getFileName().equals(ext.outputDir)) {
                        totalSize = file.getFileSize();
                        break;
                    }
                }
                break;
            case 1:
                for (ArchiveEntry file : fileList) {
                    if (file.isDirectory()) {
                        continue;
                    }
                    count++;
                    totalSize += file.getFileSize();
                }
                break;
            default:
                String name;
                // With overwrite set, outputDir is treated as a directory and every file under it
                // counts. The appended separator stops outputDir 'a' from also matching 'ab/x'.
                // Without overwrite, only the file whose name equals outputDir counts.
                if (ext.overwrite) {//包含的都是子目录文件
                    name = ext.outputDir + File.separator;
                } else {
                    name = ext.outputDir;
                }
                for (ArchiveEntry file : fileList) {
                    if (file.isDirectory()) {
                        continue;
                    }

                    if (ext.overwrite && file.getFileName().startsWith(name)) {
                        totalSize += file.getFileSize();
                        count++;
                        continue;
                    }

                    if (!ext.overwrite && file.getFileName().equals(name)) {
                        totalSize += file.getFileSize();
                        count++;
                    }
                }
                break;
        }
        return count;
    }

    protected boolean isStopped() {
        return stopped.get();
    }

    /**
     * Returns false unless dirType is Temp and outputDir names a previewable file. Otherwise it
     * collects, in fileList order, the previewable files in the same archive directory as
     * outputDir, along with their paths under the resolved output directory. It then previews them
     * and returns true whenever at least one was found.
     */
    public boolean loadTempFiles(ExtractDirResolver ext) {
        if (ext.dirType == DirType.Temp &&
                FileNameChecks.isPreviewable(FileNameChecks.getExtension(ext.outputDir),
                        FileNameChecks.getInstance().getMimeType(ext.outputDir))) {
            String directory = FileUtils2.getDirectory(ext.outputDir);
            // A name with no directory part maps to the empty string, so top-level files compare
            // equal to one another.
            if (directory == null)
                directory = "";
            String outputDir = ext.resolveOutputDir(basePath);

            String name;
            List<ArchiveEntry> fileList2 = new ArrayList<>();
            List<String> absOutFileList = new ArrayList<>();
            // Position of the requested file within fileList2. It stays 0 if the requested name is
            // not among the collected files.
            int index = 0;
            for (ArchiveEntry file : fileList) {
                if (file.isDirectory())
                    continue;
                name = FileUtils2.getDirectory(file.getFileName());
                if (name == null)
                    name = "";
                //在临时文件中，获取同一目录下面的所有文件
                if (directory.equals(name)) {
                    String ex
                            = FileNameChecks.getExtension(file.getFileName());
                    if (FileNameChecks
                            .isPreviewable(ex, FileNameChecks.getInstance().getMimeType(file.getFileName()))) {
                        fileList2.add(file);
                        absOutFileList.add(FileUtils2.joinPath(outputDir, file.getFileName()));
                        if (file.getFileName().equals(ext.outputDir)) {
                            index = fileList2.size() - 1;
                        }
                    }
                }
            }
            if (fileList2.size() > 0) {
                // visibleCount is capped at three, which is the size of the first batch.
                if (fileList2.size() <= 3) {
                    visibleCount = fileList2.size();
                } else {
                    visibleCount = 3;
                }
                // Three or fewer files are handed over together in a single call.
                if (fileList2.size() <= 3) {
                    previewFiles(ext, fileList2, absOutFileList, index, outputDir);
                    return true;
                }
                List<ArchiveEntry> firstBatch = new ArrayList<>();
                firstBatch.add(fileList2.get(index));

                // With more than three files, the first batch is the requested file plus two
                // neighbours. At the start of the list these are the two after it, at the end the
                // two before it, and otherwise one on each side. Example: six files with the
                // target at index 5 give the batch [5, 4, 3].
                if (index == 0) {
                    firstBatch.add(fileList2.get(index + 1));
                    firstBatch.add(fileList2.get(index + 2));
                } else if (index == fileList2.size() - 1) {
                    firstBatch.add(fileList2.get(index - 1));
                    firstBatch.add(fileList2.get(index - 2));
                } else {
                    firstBatch.add(fileList2.get(index - 1));
                    firstBatch.add(fileList2.get(index + 1));
                }

                if (previewFiles(ext, firstBatch, absOutFileList, index, outputDir)) {
                    // The files are then previewed one at a time, stepping outward from the
                    // target, one step back and one step forward per pass. The loop ends when both
                    // ends are reached or stop() is called.
                    int index2 = index;
                    while ((index > 0 || index2 < fileList2.size() - 1)
                            && !isStopped()) {
                        if (index > 0) {
                            index--;
                            ArchiveEntry result = fileList2.get(index);
                            previewFile(ext, result, outputDir);
                        }
                        if (index2 < fileList2.size() - 1) {
                            index2++;
                            ArchiveEntry result2 = fileList2.get(index2);
                            previewFile(ext, result2, outputDir);
                        }
                    }
                    return true;
                }
                // Either result of previewFiles returns true. Only a failed Temp or previewable
                // check, or no matching files, leads to false.
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the counters and the stop flag so the same instance can run another count or preview;
     * fileList and treeCache are kept.
     */
    public void reset() {
        processedCount = 0;
        visibleCount = 0;
        totalSize = 0;
        stopped.set(false);
    }

    protected void setStopped(boolean value) {
        stopped.set(value);
    }

    @Override
    public void stop() {
        stopped.set(true);
    }

    protected void previewFile(ExtractDirResolver ext, ArchiveEntry result, String outputDir) {
        throw null;
    }

    protected boolean previewFiles(ExtractDirResolver ext,
                                   List<ArchiveEntry> extractInfos,
                                   List<String> absOutputFileList, int index, String outputDir) {
        throw null;
    }

    protected void scanDirectory(String archivePath) {
        throw null;
    }
}
