package com.veltatix.net.model;

import java.io.Serializable;

/**
 * State of one download, one row of the download store: its tag (the task key), where it is saved, how much of
 * it is written, and its status (0 none, 1 waiting, 2 loading, 3 paused, 4 error, 5 finished); date is when the
 * task was created and orders the rows.
 */
public class Progress implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tag;
    public String folder;
    public String fileName;
    public long totalSize = -1;
    public long currentSize;
    public int status;
    public long date = System.currentTimeMillis();
}
