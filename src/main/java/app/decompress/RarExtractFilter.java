/*
 * Selects RAR entries during RarDecompressTask's filtered extraction. entryName is the selection
 * path or prefix, and destDir is the root that entry names are appended to for the existing-file
 * check.
 */
package app.decompress;

import app.archive.ExtractDirResolver;

import com.alrivik.feature.compress.external.DirType;
import com.alrivik.feature.compress.rar.ExtractFilter;
import com.alrivik.feature.compress.rar.RarArchiveFile;

import java.io.File;

/**
 * 过滤rar中需要提取的文件。
 * 目标位置已存在且大小相同的文件返回false，并计入已处理数。
 */
final class RarExtractFilter implements ExtractFilter {
    public final RarDecompressTask owner;
    public final ExtractDirResolver task;
    public final String entryName;
    public final String destDir;

    public RarExtractFilter(RarDecompressTask owner, ExtractDirResolver task, String entryName, String destDir) {
        this.owner = owner;
        this.task = task;
        this.entryName = entryName;
        this.destDir = destDir;
    }

    @Override
    public final boolean accept(RarArchiveFile entry) {
        CompressFileList downloadTask = this.owner;
        boolean accept = false;
        // Directories are always rejected.
        if (!entry.isDirectory()) {
            {
                ExtractDirResolver task = this.task;
                // Formal accepts every file. Otherwise overwrite means a prefix match, so
                // entryName docs/ accepts docs/a.txt, and without overwrite only the exact name
                // passes.
                if (task.dirType == DirType.Formal) {
                    accept = true;
                } else {
                    final String destName = entryName;
                    if (task.overwrite) {
                        accept = entry.getName().startsWith(destName);
                    } else {
                        accept = entry.getName().equals(destName);
                    }
                }
                if (!accept) return accept;
            }
            {
                final String destPath = destDir + entry.getName();
                final File file = new File(destPath);
                // For example, with destDir /t/ and entry docs/a.txt, an existing /t/docs/a.txt of
                // equal size falls through to the duplicate count.
                if (!(file.exists() && file.length() == entry.getSize())) {
                    return accept;
                }
            }
            // 累加重复文件的计数
            {
                downloadTask.processedCount += 1;
                return false;
            }
        }
        return false;
    }
}
