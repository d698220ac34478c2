package filescan;

import com.alrivik.files.db.FileEnum;

import java.util.Map;

/**
 * The counts of one local file scan as the backup tracer reports them: how long it took, how many
 * files it found, the counts per file type and per source app, and per directory the counts per
 * file type (keyed by the directory's full path).
 */
public class FileScanResult {
    private final long costTime;
    private final int totalCount;
    private final Map<FileEnum.FileType, Long> typeCounts;
    private final Map<FileEnum.SourceType, Long> sourceCounts;
    private final Map<String, Map<FileEnum.FileType, Long>> dirTypeCounts;

    public FileScanResult(long costTime, int totalCount, Map<FileEnum.FileType, Long> typeCounts,
                          Map<FileEnum.SourceType, Long> sourceCounts,
                          Map<String, Map<FileEnum.FileType, Long>> dirTypeCounts) {
        this.costTime = costTime;
        this.totalCount = totalCount;
        this.typeCounts = typeCounts;
        this.sourceCounts = sourceCounts;
        this.dirTypeCounts = dirTypeCounts;
    }

    public long getCostTime() {
        return costTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public Map<FileEnum.FileType, Long> getTypeCounts() {
        return typeCounts;
    }

    public Map<FileEnum.SourceType, Long> getSourceCounts() {
        return sourceCounts;
    }

    public Map<String, Map<FileEnum.FileType, Long>> getDirTypeCounts() {
        return dirTypeCounts;
    }
}
