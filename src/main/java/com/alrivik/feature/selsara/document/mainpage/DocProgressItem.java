/*
 * Mutable record for one task row; the adapter reads completed and taskId to build row ids.
 */
package com.alrivik.feature.selsara.document.mainpage;

public class DocProgressItem {

    public boolean completed;
    public String title;
    public String taskId;
    public String filePath;
    public boolean hasThumbnail;
    public int progress;
    public String errorMessage;
    public boolean selected;

}
