/*
 * Extracts RAR archives through the RarArchive binding and reports outcomes through the inherited
 * sortStrategy listener. setOutputResolver is the entry point: prepareExtraction checks
 * writability, stops and waits out any run in progress, lists entries and checks space. After
 * that, extractToTemp or a filtered extraction runs. RarCallback and RarExtractFilter update
 * processedCount and the busy flag meanwhile, and handleIoError maps error messages to state
 * codes.
 */
package app.decompress;

import app.archive.ArchiveEntry;
import app.archive.ExtractDirResolver;
import app.context2.AppContextHolder;
import app.fileio2.FileUtils2;

import com.alrivik.config.PathConfig;
import com.alrivik.feature.compress.rar.RarArchive;
import com.alrivik.feature.compress.rar.RarArchiveFile;
import com.alrivik.feature.compress.rar.UnRarCallback;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RarDecompressTask extends CompressFileList {
    private final List<RarArchiveFile> entries = new ArrayList<>();
    /**
     * Set by RarCallback while a file's data flows and cleared after each file, on stop and in
     * finally blocks; prepareExtraction spins on it to wait for a prior run.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);
    private RarArchive archive;

    public RarDecompressTask(String archivePath) {
        super(archivePath);
        try {
            // If opening fails, state 5 is reported and archive stays null, which isRunning and
            // isSupportedFormat check before use.
            archive = new RarArchive(archivePath);
        } catch (Exception e) {
            sortStrategy.onStateChanged(5);
        }
    }

    /**
     * Package-level accessor so RarCallback can reach the private flag.
     */
    static AtomicBoolean getBusyFlag(RarDecompressTask task) {
        return task.busy;
    }

    private void extractToTemp(ExtractDirResolver task, String tempPath) throws IOException {
        // When the structure is not kept and the file at task.password already exists, that path
        // is reported as the result with index 0 and nothing is extracted.
        if (!task.keepStructure && (new File(task.password)).exists()) {
            List<String> fileList = new ArrayList<>();
            fileList.add(task.password);
            sortStrategy.onFilesListed(fileList, 0);
            return;
        }
        RarArchive archive = this.archive;
        final String destPath = task.outputDir;
        final String archivePath = task.archiveName;
        final String uid = task.password;
        // The fourth callback argument, task.password, is the path stopProcessData deletes if the
        // run is stopped.
        archive.extractFile(destPath, tempPath, new RarCallback(this, tempPath, archivePath, uid), new RarCallback(this, tempPath, archivePath, uid));
    }

    private boolean prepareExtraction(ExtractDirResolver task, String tempPath) {
        // An unwritable target reports state 17 and aborts before the busy flag is touched.
        if (!FileUtils2.canWriteTo(AppContextHolder.getContext(), tempPath)){
            sortStrategy.onStateChanged(17);
            return false;
        }

        // 等待正在进行的解压结束
        while (busy.get()) {
            // Keeps requesting a stop until RarCallback clears busy in stopProcessData or
            // processSuccess.
            setStopped(true);
        }
        super.reset();
        busy.set(false);
        // task.password is overwritten with tempPath joined with outputDir; later steps report and
        // delete this path.
        task.password = FileUtils2.joinPath(tempPath, task.outputDir);
        // Entries are listed only when fileList is empty; a populated list is reused.
        if (fileList.size() == 0) {
            this.listEntries(task.archiveName);
        }
        // 计算需要解压文件的数目
        visibleCount = countFiles(task);
        // 解压前检查空间
        if (!SpaceChecker.hasEnoughSpace(PathConfig.getPublicDownloadPath(), totalSize)) {
            // Free space on the public download path must exceed totalSize, or state 3 is
            // reported.
            sortStrategy.onStateChanged(3);
            return false;
        }
        return true;
    }

    @Override
    public void setOutputResolver(ExtractDirResolver task) {
        try {
            // tempPath is derived from the archive path by the resolver and is where the native
            // code writes.
            final String tempPath = task.resolveOutputDir(getArchivePath());
            if (!prepareExtraction(task, tempPath)) return;
            // Returns early when the parent can satisfy the request from files already present.
            if(super.loadTempFiles(task)) return;
            switch (task.dirType) {
                case Temp:
                    extractToTemp(task, tempPath);
                    break;
                default:
                    // With overwrite, the filter gets outputDir plus a separator and matches
                    // entries by prefix; without it, outputDir must equal one entry name.
                    final String clearDir = task.overwrite
                            ? task.outputDir + File.separator
                            : task.outputDir;
                    RarArchive archive = this.archive;
                    RarExtractFilter filter = new RarExtractFilter(this, task, clearDir, tempPath);
                    final String archivePath = task.archiveName;
                    final String uid = task.password;
                    archive.extractFiltered(tempPath, filter,
                            new RarCallback(this, tempPath, archivePath, uid),
                            new RarCallback(this, tempPath, archivePath, uid)
                    );
            }
            // A stopped run has already reported state 9 from RarCallback, so the result is
            // reported only when extraction was not stopped.
            if (!isStopped()) {
                final List<String> files = new ArrayList<>();
                files.add(task.password);
                sortStrategy.onFilesListed(files, 0);
            }
        } catch (IOException e) {
            // IOExceptions go through message-code mapping; any other throwable reports state 7.
            handleIoError(e);
        } catch (Throwable e) {
            sortStrategy.onStateChanged(7);
        } finally {
            // Cleared on every exit so a following prepareExtraction does not spin.
            busy.set(false);
        }
    }

    @Override
    public boolean isRunning() {
        if(archive == null) return false;
        try {
           // The result is the archive's encryption flag; an IOException or a missing archive
           // yields false.
           return  archive.isEncrypted();
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isSupportedFormat(String archivePath) {
        if(archive == null) return false;
        List<ArchiveEntry> entries = fileList;
        // Reads encryption from the first cached entry, listing entries only when the cache is
        // empty; an empty archive yields false.
        if (entries.size() > 0) {
            return entries.get(0).isEncrypted();
        }
        entries = listEntries(archivePath);
        if(entries.size() > 0) {
            return entries.get(0).isEncrypted();
        }
        return false;
    }

    @Override
    protected void previewFile(ExtractDirResolver task, ArchiveEntry entry, String tempPath) {
        try {
            final String path = FileUtils2.joinPath(tempPath, entry.getFileName());
            final File file = new File(path);
            // Extraction is skipped when a file of the entry's size already exists. Here the
            // callbacks get the preview path, so a stop deletes just that file.
            if (!file.exists() || file.length() != entry.getFileSize()) {
                RarArchive archive = this.archive;
                final String fileName = entry.getFileName();
                final String archivePath = task.archiveName;
                archive.extractFile(fileName, tempPath,
                        new RarCallback(this, tempPath, archivePath, path),
                        new RarCallback(this, tempPath, archivePath, path)
                );
            }
        } catch (IOException e) {
            handleIoError(e);
        } finally {
            busy.set(false);
        }
    }

    @Override
    protected boolean previewFiles(ExtractDirResolver task, List<ArchiveEntry> entries1,
                                   List<String> tempPaths, int previewIndex, String tempPath) {
        try {
            for (ArchiveEntry entry : entries1) {
                final String path = FileUtils2.joinPath(tempPath, entry.getFileName());
                final File file = new File(path);
                if (!file.exists() || file.length() != entry.getFileSize()) {
                    RarArchive archive = this.archive;
                    final String fileName = entry.getFileName();
                    final String archivePath = task.archiveName;
                    archive.extractFile(fileName, tempPath,
                            new RarCallback(this, tempPath, archivePath, path),
                            new RarCallback(this, tempPath, archivePath, path)
                    );
                } else {
                    // Already-present files are counted here and extracted ones by
                    // RarCallback.processSuccess, so both kinds reach visibleCount.
                    processedCount++;
                }
                // Checked after each entry; once the count equals visibleCount, the preview paths
                // are reported with previewIndex.
                if (processedCount == visibleCount) {
                    sortStrategy.onFilesListed(tempPaths, previewIndex);
                }
            }
            return true;
        } catch (IOException e) {
            handleIoError(e);
            return false;
        } finally {
            busy.set(false);
        }
    }

    protected boolean handleIoError(IOException e) {
        // Maps the error code carried as the message: 24 to state 2, 12 to 14 to 5, 11 to 3 and 22
        // to 1.
        if ("24".equals(e.getMessage())) {
            sortStrategy.onStateChanged(2);
        } else if ("12".equals(e.getMessage()) ||
                "13".equals(e.getMessage()) ||
                "14".equals(e.getMessage())) {
            sortStrategy.onStateChanged(5);
        } else if ("11".equals(e.getMessage())) {
            sortStrategy.onStateChanged(3);
        } else if ("22".equals(e.getMessage())) {
            sortStrategy.onStateChanged(1);
        } else {
            // 检查SD卡剩余空间能否放下文件
            if(!SpaceChecker.hasEnoughSpace(PathConfig.getPublicDownloadPath(), totalSize)) {
                // SD卡已满
                sortStrategy.onStateChanged(3);
            } else {
                // 其他的
                if(!"21".equals(e.getMessage())) {
                    sortStrategy.onStateChanged(8);
                }
            }
        }
        return true;
    }

    @Override
    protected void scanDirectory(final String needPasswordText) {
        // A positive scanDepth means entries were already loaded, so the scan runs once per
        // instance.
        if (scanDepth > 0) return;
        int count = 0;
        Iterable<RarArchiveFile> entries = null;
        try {
            // 创建RarArchiveFile列表并填充
            entries = this.archive.listFiles(new UnRarCallback() {
                @Override
                public void close() {
                }

                @Override
                public String needPassword() {
                    String string = needPasswordText;
                    // A null password text reports state 1 and still returns null to the native
                    // code.
                    if (string == null) {
                        RarDecompressTask.this.sortStrategy.onStateChanged(1);
                    }
                    return string;
                }

                @Override
                public void processData(ByteBuffer bytes, int len) {
                }

                @Override
                public boolean stopProcessData() {
                    return RarDecompressTask.this.isStopped();
                }

                @Override
                public void processSuccess(String filename, boolean skipped) {
                }
            });

            List<RarArchiveFile> fileList = this.entries;
            fileList.clear();
            // Reset before copying, so an exception during iteration leaves scanDepth at 0 and a
            // later call scans again.
            scanDepth = 0;
            for (RarArchiveFile item : entries) {
                fileList.add(item);
                count++;
            }
            // An archive with no entries reports state 5 and leaves fileList unchanged.
            if (count == 0) {
                // 初始化不支持的压缩文件异常
                sortStrategy.onStateChanged(5);
                return;
            }
            scanDepth = count;
            if (count > 0) {
                List<ArchiveEntry> archiveEntries = this.fileList;
                archiveEntries.clear();
                // fileList is rebuilt from the raw RAR entries as ArchiveEntry objects, with the
                // entry count passed along.
                final List<ArchiveEntry> fixedSizeList = FileTreeBuilder.fromRarFiles(scanDepth, this.entries);
                archiveEntries.addAll(fixedSizeList);
            }
        } catch (IOException e) {
            handleIoError(e);
        } catch (Throwable e) {
            sortStrategy.onStateChanged(7);
        }
    }
}
