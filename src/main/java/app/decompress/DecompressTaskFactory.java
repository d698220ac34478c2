/*
 * Builds decompress tasks and picks the extractor implementation for an archive. createArchive
 * chooses a ZIP or RAR extractor from the detected content type and the file extension. createTask
 * wraps an extractor and its ExtractDirResolver into a DecompressTask with a new numeric id.
 */
package app.decompress;

import android.os.Build;

import androidx.annotation.RequiresApi;

import app.archive.ArchiveExtractor;
import app.archive.ExtractDirResolver;
import app.fileio2.FileNameChecks;
import app.fileio2.FileUtils2;
import app.unrar.UnrarLibManager;

import com.alrivik.feature.compress.external.DecompressTask;

/**
 * 用来创建、构建Decompresser对象
 */
public class DecompressTaskFactory {
    /**
     * Pre-incremented in createTask, so the first task gets id 20481.
     */
    private static int taskIdCounter = 20480;
    private static final DecompressTaskFactory instance = new DecompressTaskFactory();

    public static DecompressTaskFactory getInstance() {
        return instance;
    }

    public DecompressTask createTask(ExtractDirResolver arguments, ArchiveExtractor extractor) {
        DecompressTask task = new DecompressTask();
        task.setExtractor(extractor);
        task.setTaskId(++taskIdCounter);
        task.setResolver(arguments);
        return task;
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public ArchiveExtractor createArchive(ExtractDirResolver extractor) {
        final String actualType = FileTypeDetector.detectFileType(extractor.sourcePath);
        final String fileName = FileUtils2.splitParentAndName(extractor.sourcePath)[1];
        final String showType = FileNameChecks.getExtension(fileName);
        // Content detection wins over the extension: a.zip whose bytes detect as RAR takes the RAR
        // branch if unrar is loaded. A RAR name alone also qualifies, a ZIP extension is the
        // fallback, and otherwise the result is null.
        if ("ZIP".equalsIgnoreCase(actualType)) {
            return new ZipExtractTask(extractor.sourcePath);
        } else if (("RAR".equalsIgnoreCase(actualType) || "RAR".equalsIgnoreCase(showType)) && UnrarLibManager.getInstance().isLoaded()) {
            return new RarDecompressTask(extractor.sourcePath);
        } else if ("ZIP".equalsIgnoreCase(showType)){
            return new ZipExtractTask(extractor.sourcePath);
        }
        return null;
    }
}
