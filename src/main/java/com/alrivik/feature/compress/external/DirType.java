package com.alrivik.feature.compress.external;

/**
 * What an archive extraction writes out. The order matters: CompressFileList.countFiles switches on the
 * ordinal (0 = one file, 1 = every entry, other = a sub-directory).
 */
public enum DirType {
    /** A single entry extracted to the temp directory (e.g. to preview it). */
    Temp,
    /** The whole archive. */
    Formal,
    /** One directory of the archive (the entries under outputDir). */
    Informal
}
