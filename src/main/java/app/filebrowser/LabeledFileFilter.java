/*
 * Decides which files a listing keeps and supplies their display name.
 */
package app.filebrowser;

import java.io.File;

public interface LabeledFileFilter {
    boolean accept(File file);

    String getLabel();
}
