/*
 * Extracts entries from a ZIP archive while a progress monitor tracks the work, and reports
 * results through sortStrategy callbacks as numeric state codes. setOutputResolver is the entry
 * point. prepareExtract checks that the output is writable, waits out any running job, applies the
 * password, loads the entry list and checks free space. The resolver's DirType then decides
 * whether one temp entry, a prefix-filtered subset or every entry is extracted. Each extract call
 * returns while work continues, so waitForProgress polls the monitor and advances the shared
 * processedCount toward visibleCount. Reaching visibleCount triggers onFilesListed, and archive
 * errors become state codes in handleError.
 */
package app.decompress;

import com.alrivik.config.PathConfig;
import com.alrivik.feature.compress.external.DirType;

import app.archive.ArchiveEntry;
import app.archive.Charsets2;
import app.archive.ExtractDirResolver;
import appenv.AppEnvironment;
import app.fileio2.FileUtils2;
import app.util5.StringUtils2;
import ziparchive.ZipArchive;
import zipmodel.ZipEntryInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * 
 * 解压任务
 *
 */
public class ZipExtractTask extends CompressFileList {

    /**
     * Stays null when the archive could not be opened in the constructor, and isSupportedFormat
     * then reports false.
     */
    private ZipArchive zipFile;
    /**
     * Caches the archive's file headers; scanDirectory fills it and returns early while it is
     * non-empty.
     */
    private final List<ZipEntryInfo> entries = new ArrayList<>();

    /**
     * Failures while opening or setting the charset are reported as state 5 instead of being
     * thrown, and zipFile stays null if the open itself failed.
     */
    public ZipExtractTask(String archivePath) {
        super(archivePath);
        
        try {
            zipFile = new ZipArchive(archivePath);
            zipFile.setCharset(Charsets2.ZIP_CHARSET);
        } catch (Exception e) {
            sortStrategy.onStateChanged(5);
        }
    }

    /**
     * Handles DirType.Temp. If keepStructure is false and a file already exists at
     * resolver.password, that path is reported as listed with code 0 and nothing is extracted.
     * prepareExtract has set resolver.password to outputPath joined with outputDir. Otherwise the
     * entry named by outputDir is extracted into outputPath.
     */
    private void extractTempFile(ExtractDirResolver resolver, String outputPath) throws ZipException {
        // 目标文件已存在时直接回调完成
        if (!resolver.keepStructure && new File(resolver.password).exists()) {
            ArrayList<String> files = new ArrayList<>();
            files.add(resolver.password);
            sortStrategy.onFilesListed(files, 0);
            return;
        }
        zipFile.extract(resolver.outputDir, outputPath);
        ArrayList<String> files = new ArrayList<>();
        files.add(resolver.password);
        waitForProgress(zipFile.getProgressMonitor(), files, 0);
    }

    /**
     * Returns false only after reporting a state code, 17 for an unwritable output path and 3 for
     * too little space. True means extract calls can start and resolver.password now holds the
     * joined output path.
     */
    private boolean prepareExtract(ExtractDirResolver resolver, String outputPath) {
        if (!FileUtils2.canWriteTo(AppEnvironment.getContext(), outputPath)) {
            // 输出目录不可写
            sortStrategy.onStateChanged(17);
            return false;
        }
        
        // Makes each extract call return at once while the monitor tracks the work, which is why
        // every caller then polls the monitor.
        zipFile.setRunInThread(true);
        // 取消正在进行的任务
        ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
        // Loops until the monitor leaves BUSY, marking this task stopped on every pass so a
        // running waitForProgress loop also exits.
        while (progressMonitor.getState() == ProgressMonitor.State.BUSY) {
            setStopped(true);
            progressMonitor.j(true);
        }

        super.reset();
        // 重置取消标记
        if (zipFile != null) {
            zipFile.getProgressMonitor().j(false);
        }

        // A non-blank archiveName is set as the archive password; a blank one leaves any earlier
        // password in place.
        if (!StringUtils2.isBlank(resolver.archiveName)) {
            zipFile.setPassword(resolver.archiveName.toCharArray());
        }
        
        // The entry list is loaded only when empty, so repeated runs reuse it, and visibleCount is
        // computed after it is filled.
        if (fileList.size() == 0) {
            loadFileList(resolver.archiveName);
        }
        
        visibleCount = countFiles(resolver);
        
        // Free space is checked in the public download directory against totalSize, not in
        // outputPath.
        if (!SpaceChecker.hasEnoughSpace(PathConfig.getPublicDownloadPath(), totalSize)) {
            sortStrategy.onStateChanged(3);
            return false;
        }
        
        // From here on, the path reported to onFilesListed is this joined path.
        resolver.password = FileUtils2.joinPath(outputPath, resolver.outputDir);
        
        return true;
    }

    /**
     * Returns true once a final outcome has been reported. Either all visibleCount entries are
     * done and onFilesListed fired with list and state, or the monitor ended in ERROR and a state
     * code was sent. False means more entries remain or the loop ended because the task was
     * stopped.
     */
    private boolean waitForProgress(ProgressMonitor monitor, List<String> list, int state) {
        String fileName = "";
        boolean processed = false;
        // Polls the monitor until it leaves BUSY. A file counts once when its name differs from
        // the last counted one and it reaches 100 percent. For example, with visibleCount 3 and
        // processedCount 2, this step makes it 3 and the check below reports completion.
        while (monitor.getState() == ProgressMonitor.State.BUSY) {
            if (monitor.getFileName() != null && monitor.getPercentDone() >= 100 && !fileName.equals(monitor.getFileName())) {
                fileName = monitor.getFileName();
                processedCount++;
                processed = true;
                sortStrategy.onProgressChanged(processedCount, visibleCount);
            }
            if (isStopped()) {
                break;
            }
        }
        
        // Covers an entry that finished before the loop saw it at 100 percent. If nothing was
        // counted but the monitor is READY with SUCCESS, the entry is counted once here.
        if (!processed && monitor.getState() == ProgressMonitor.State.READY && monitor.getResult() == ProgressMonitor.Result.SUCCESS && monitor.getPercentDone() >= 100) {
            processedCount++;
            sortStrategy.onProgressChanged(processedCount, visibleCount);
        }
        
        if (processedCount == visibleCount && monitor.getResult() == ProgressMonitor.Result.SUCCESS && monitor.getPercentDone() >= 100) {
            sortStrategy.onFilesListed(list, state);
            return true;
        }
        if (monitor.getResult() == ProgressMonitor.Result.ERROR) {
            if (monitor.getException() instanceof ZipException) {
                handleError((ZipException) monitor.getException());
            } else {
                sortStrategy.onStateChanged(7);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one extraction request and reports every outcome through callbacks. A ZipException goes
     * through handleError and any other Throwable becomes state 7.
     */
    @Override
    public void setOutputResolver(ExtractDirResolver resolver) {
        try {
            String outputPath = resolver.resolveOutputDir(getArchivePath());

            if (!prepareExtract(resolver, outputPath)) {
                return;
            }

            // 先交给父类处理
            if (loadTempFiles(resolver)) {
                return;
            }

            DirType sessionType = resolver.dirType;

            if (sessionType == DirType.Temp) {
                extractTempFile(resolver, outputPath);
                return;
            }

            // Any DirType other than Temp, Informal or Formal returns without extracting or
            // reporting.
            if (sessionType != DirType.Informal && sessionType != DirType.Formal) {
                return;
            }

            String prefix = "";
            // Informal sessions take only entries under outputDir. With overwrite set, the prefix
            // gains a trailing separator, so docs matches docs/a.txt but not docs2/b.txt; without
            // it, both match.
            if (sessionType == DirType.Informal) {
                prefix = resolver.overwrite ? resolver.outputDir + File.separator : resolver.outputDir;
            }

            // Formal sessions take every entry. In both modes directories are skipped, and no
            // entry is taken once the task is stopped.
            for (ArchiveEntry sourceEntry : fileList) {
                if ((sourceEntry.getFileName().startsWith(prefix) && resolver.dirType == DirType.Informal
                        || resolver.dirType == DirType.Formal) && !sourceEntry.isDirectory() && !isStopped()) {

                    // Entries whose resolved path falls outside outputPath are skipped without
                    // being counted.
                    if (!isInsideDir(outputPath, sourceEntry.getFileName())) {
                        continue;
                    }

                    File targetEntry = new File(outputPath + sourceEntry.getFileName());
                    // An existing file with the same length counts as done without extracting. If
                    // it is the last visible one, completion is reported here, because
                    // waitForProgress does not run for it.
                    if (targetEntry.exists() && targetEntry.length() == sourceEntry.getFileSize()) {
                        processedCount++;
                        if (processedCount == visibleCount) {
                            ArrayList<String> files = new ArrayList<>();
                            files.add(resolver.password);
                            sortStrategy.onFilesListed(files, 0);
                            return;
                        }
                        continue;
                    }

                    zipFile.extract(sourceEntry.getFileName(), outputPath);

                    ArrayList<String> files = new ArrayList<>();
                    files.add(resolver.password);
                    boolean finished = waitForProgress(zipFile.getProgressMonitor(), files, 0);

                    // 每次释放完成更新文件的时间
                    File localFile = new File(outputPath + sourceEntry.getFileName());
                    if (localFile.exists()) {
                        // Runs before the finished check, so the last extracted file is stamped
                        // too.
                        localFile.setLastModified(System.currentTimeMillis());
                    }
                    if (finished) {
                        return;
                    }
                }
            }
        } catch (ZipException e) {
            handleError(e);
        } catch (Throwable e) {
            sortStrategy.onStateChanged(7);
        }
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isSupportedFormat(String archivePath) {
        // The archivePath argument is ignored and validity is judged from the archive opened in
        // the constructor. A ZipException during the check counts as unsupported.
        if (zipFile == null) {
            return false;
        }
        try {
            if (zipFile.isValidZipFile()) {
                return true;
            }
        } catch (ZipException ignored) {
        }
        return false;
    }

    /**
     * Extracts one entry into targetDir and waits until the monitor leaves BUSY or the task is
     * stopped. Unlike the other paths it reports no progress or completion, only a ZipException
     * through handleError. An entry that already exists with the same length is left as it is.
     */
    @Override
    protected void previewFile(ExtractDirResolver resolver, ArchiveEntry entry, String targetDir) {
        try {
            ProgressMonitor monitor = zipFile.getProgressMonitor();
            
            if (!isInsideDir(targetDir, entry.getFileName())) {
                return;
            }
            
            // 检查文件是否存在且大小是否一致
            File targetFile = new File(targetDir + entry.getFileName());
            if (targetFile.exists() && targetFile.length() == entry.getFileSize()) {
                return;
            }
            
            // 提取文件
            zipFile.extract(entry.getFileName(), targetDir);
            
            String currentFile = "";
            
            // 等待进度完成
            while (monitor.getState() == ProgressMonitor.State.BUSY) {
                if (monitor.getFileName() != null && monitor.getPercentDone() >= 100 && !currentFile.equals(monitor.getFileName())) {
                    currentFile = monitor.getFileName();
                }
                if (isStopped()) {
                    break;
                }
            }
            
        } catch (ZipException e) {
            handleError(e);
        }
    }

    /**
     * Extracts each entry in turn. Returns false as soon as an extraction ends in ERROR, the task
     * is stopped or a ZipException occurs, and true after the whole list.
     */
    @Override
    protected boolean previewFiles(ExtractDirResolver resolver, List<ArchiveEntry> entries, List<String> files, int code, String targetDir) {
        try {
            // 遍历条目列表，依次提取每个文件
            for (ArchiveEntry entry : entries) {
                if (!isInsideDir(targetDir, entry.getFileName())) {
                    continue;
                }
                // 检查文件是否存在且大小是否一致
                File targetFile = new File(targetDir + entry.getFileName());
                if (targetFile.exists() && targetFile.length() == entry.getFileSize()) {
                    // Skipped same-length files still count toward visibleCount, so completion
                    // fires even when nothing is extracted.
                    processedCount++;
                    // 如果达到预期处理数量，通知完成
                    if (processedCount == visibleCount) {
                        sortStrategy.onFilesListed(files, code);
                    }
                    continue;
                }
                
                // 提取文件
                zipFile.extract(entry.getFileName(), targetDir);
                
                // 等待进度完成
                waitForProgress(zipFile.getProgressMonitor(), files, code);
                if (zipFile.getProgressMonitor().getResult() == ProgressMonitor.Result.ERROR || isStopped()) {
                    return false;
                }
            }
            return true;
        } catch (ZipException e) {
            handleError(e);
            return false;
        }
    }

    /**
     * Caches the headers in entries, sets scanDepth to the header count and replaces fileList with
     * the tree from FileTreeBuilder. An archive with no headers leaves entries empty, so the scan
     * repeats on the next call.
     */
    @Override
    protected void scanDirectory(String archivePath) {
        List<ZipEntryInfo> list = entries;
        if (list.size() != 0) {
            return;
        }
        
        try {
            List<ZipEntryInfo> headers = zipFile.getFileHeaders();
            list.addAll(headers);
            
            scanDepth = list.size();
            
            List<ArchiveEntry> fileEntries = fileList;
            fileEntries.clear();
            
            List<ArchiveEntry> treeEntries = FileTreeBuilder.fromTaskList(scanDepth, list, isSupportedFormat(""));
            fileEntries.addAll(treeEntries);
            
        } catch (ZipException e) {
            handleError(e);
        }
    }

    /**
     * Maps the exception type to a state code: wrong password 2, file not found 4, cancelled 9,
     * unsupported encryption 17. Any other type reports 3 when the public download directory lacks
     * room for totalSize, and 5 otherwise. The argument is cast to ZipException, and the result is
     * always true.
     */
    protected boolean handleError(IOException e) {
        ZipException exception = (ZipException) e;
        ZipException.Type type = exception.getType();
        
        if (ZipException.Type.WRONG_PASSWORD == type) {
            sortStrategy.onStateChanged(2);
        } else if (ZipException.Type.FILE_NOT_FOUND == type) {
            sortStrategy.onStateChanged(4);
        } else if (ZipException.Type.TASK_CANCELLED_EXCEPTION == type) {
            sortStrategy.onStateChanged(9);
        } else if (ZipException.Type.UNSUPPORTED_ENCRYPTION == type) {
            sortStrategy.onStateChanged(17);
        } else if (!SpaceChecker.hasEnoughSpace(PathConfig.getPublicDownloadPath(), totalSize)) {
            sortStrategy.onStateChanged(3);
        } else {
            sortStrategy.onStateChanged(5);
        }
        return true;
    }

    /**
     * Both paths are resolved canonically, so segments such as .. are applied before comparing.
     * With dir /out/, entry ../x resolves to /x and is rejected, while a/b.txt gives /out/a/b.txt
     * and passes. The entry name is appended directly, so dir is expected to end with a separator,
     * and resolution failures count as outside.
     */
    private static boolean isInsideDir(String dir, String entryName) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir + entryName).getCanonicalPath();
            // Appending the separator before the prefix test stops /out from accepting /output/f.
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(basePrefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * After the parent stop, this also calls j(true) on the archive's monitor, the same call
     * prepareExtract makes while waiting for a running job to leave BUSY.
     */
    @Override
    public void stop() {
        super.stop();
        if (zipFile != null) {
            zipFile.getProgressMonitor().j(true);
        }
    }

    
}
