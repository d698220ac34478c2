/*
 * Accepts non-empty file names ending in ".so", case-sensitively, so "libx.so" passes and
 * "libx.SO" does not.
 */
package app.lib.mapper;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

class SoFileFilter implements FilenameFilter {
    SoFileFilter(PathMapper mapper) {}

    @Override
    public boolean accept(File dir, String filename) {
        return !TextUtils.isEmpty(filename) && filename.endsWith(".so");
    }
}
