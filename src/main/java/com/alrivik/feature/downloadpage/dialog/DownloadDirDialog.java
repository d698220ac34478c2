package com.alrivik.feature.downloadpage.dialog;

/**
 * Minimal dialog contract: title and message setters, show and dismiss.
 */
public interface DownloadDirDialog {
    void dismiss();

    void setMessage(CharSequence message);

    String getFileTitle();

    void show();

    void setTitle(CharSequence title);

    /** Hands the folder chosen in the directory picker back to the dialog. */
    void setPath(CharSequence path);
}
