/*
 * Checks whether a parallel dex file is in ELF format and, if so, passes an ElfParser for it to
 * DexOptimizer, returning true only when the optimizer was reached. It also maps a source file
 * name to a ".dex" output file in a given directory. The two methods share no state.
 */
package app.dex.split;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.io.File;
import java.io.IOException;

/**
 * split dex 辅助工具
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SplitDexUtils {

    /**
     * 尝试优化并行dex
     *
     * @param parallelDex 并行dex文件
     */
    public static boolean tryOptimizeParallelDex(@NonNull File parallelDex) {
        boolean isElf;
        try {
            // An IOException while detecting the format returns false instead of propagating, and
            // only a result of 1 counts as ELF.
            int format = ElfParser.detectFormat(parallelDex);
            isElf = (format == 1);
        } catch (IOException e) {
            return false;
        }

        if (!isElf) {
            return false;
        }

        ElfParser elfParser;
        try {
            elfParser = new ElfParser(parallelDex);
        } catch (Throwable thr) {
            SplitLog.warn("Split.OEMCompat", "final parallel dex optimizer file %s is not elf format, return false", parallelDex.getName());
            return false;
        }
        DexOptimizer.optimize(elfParser);
        return true;
    }

    /**
     * 获取目标dex输出文件
     * @param src 原始文件
     * @param outDir 输出目录
     */
    public static File resolveDexOutputFile(@NonNull File src, @NonNull File outDir) {
        String name = src.getName();
        // Only the text after the last dot is replaced. For example, "base.apk" becomes
        // "base.dex", "a.b.zip" becomes "a.b.dex", "classes" becomes "classes.dex", and "x.dex" is
        // kept unchanged.
        if (!name.endsWith(".dex")) {
            int lastDot = name.lastIndexOf(".");
            if (lastDot < 0) {
                name += ".dex";
            } else {
                name = name.substring(0, lastDot) + ".dex";
            }
        }
        return new File(outDir, name);
    }
}
