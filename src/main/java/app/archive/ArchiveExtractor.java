/*
 * An extractor lists or scans entries with an optional password, reports through an
 * ExtractListener and takes output settings from an ExtractDirResolver.
 */
package app.archive;

import java.util.List;
import java.util.Map;

public interface ArchiveExtractor {
    String getArchivePath();

    boolean isRunning();

    boolean isSupportedFormat(String path);

    List<ArchiveEntry> listEntries(String password);

    Map<String, ArchiveEntry> scanEntries(String fileName,
            String password);

    void setListener(ExtractListener listener);

    void setOutputResolver(ExtractDirResolver excutor);

    void stop();

}
