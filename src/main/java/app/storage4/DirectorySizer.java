/*
 * Sums directory sizes recursively and remembers each total by absolute path in a shared static
 * map. It also walks a tree to record the sizes of directories below a start directory, down to a
 * depth limit tracked by a shared static counter. Callers must reset recursionDepth to 0 before
 * calling collectDirSizes. Byte counts are formatted as megabytes, and ASCII branch prefixes are
 * built for a printed tree.
 */
package app.storage4;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 计算目录大小（带缓存），并收集指定层级内各目录的大小。
 */
public class DirectorySizer {
    /**
     * Keyed by absolute path, this map receives every total that getDirSize computes, whether or
     * not useCache was set.
     */
    public static final Map<String, Long> sizeCache = new HashMap();
    public static int recursionDepth = 0;

    public static void collectDirSizes(File file, int maxDepth, Map<String, Long> dirSizes) {
        if (file == null || !file.isDirectory()) {
            return;
        }
        // Depth 0 is the start directory itself, so it is walked but not recorded; with maxDepth
        // 2, its children and grandchildren are recorded.
        if (recursionDepth >= 1) {
            dirSizes.put(file.getAbsolutePath(), getDirSize(file, true));
        }
        if (recursionDepth < maxDepth) {
            recursionDepth++;
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    collectDirSizes(file2, maxDepth, dirSizes);
                }
            }
            // Decrementing after the children keeps the counter balanced, so it is back at its
            // entry value when the call returns.
            recursionDepth--;
        }
    }


    public static long getDirSize(File fileDir, boolean useCache) {
        String key = fileDir.getAbsolutePath();
        if (useCache) {
            Long size = sizeCache.get(key);
            if (size != null) {
                return size;
            }
        }
        long sumSize = 0;
        File[] files = fileDir.listFiles();
        // A plain file or an unreadable directory lists null, which gives end 0, so its total is
        // 0.
        int i = 0, end = (files != null ? files.length : 0);
        while (i < end) {
            // Files add their length and subdirectories recurse with the same flag, so nested
            // totals also land in the cache.
            sumSize += files[i].isFile() ? files[i].length() : getDirSize(files[i], useCache);
            i++;
        }
        Long cachedSize = sumSize;
        sizeCache.put(key, cachedSize);
        return sumSize;
    }

    public static String formatMegabytes(long size) {
        // Divides by 1024 twice; 1572864 bytes gives "1.50".
        return new DecimalFormat("0.00").format(size / 1024.0f / 1024.0f);
    }

    /**
     * Emits depth-1 indent units, bars or blanks depending on isParentRoot, then a closing or
     * middle branch; depth 3 with both flags false gives "|  |  ├──".
     */
    public static String buildTreePrefix(int depth, boolean isRoot, boolean isParentRoot) {
        if (depth <= 0) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (depth > 0) {
            if (!isParentRoot) {
                int i = 0;
                while (i < depth - 1) {
                    stringBuffer.append("|  ");
                    i++;
                }
            } else {
                int i = 0;
                while (i < depth - 1) {
                    stringBuffer.append("   ");
                    i++;
                }
            }
            if (isRoot) {
                stringBuffer.append("└──");
            } else {
                stringBuffer.append("├──");
            }
        }
        return stringBuffer.toString();
    }
}
