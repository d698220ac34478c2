/*
 * Accepts every file whose name differs from the given name, so listFiles returns all but that
 * file.
 */
package events;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

public final class FileNameFilter implements FileFilter {
    public final String name;

    public FileNameFilter(String str) {
        this.name = str;
    }

    @Override
    public final boolean accept(File file) {
        return !TextUtils.equals(file.getName(), this.name);
    }
}
