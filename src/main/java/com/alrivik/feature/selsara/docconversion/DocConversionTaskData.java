/*
 * Holds the serializable state of one conversion task, namely its status flags, counts, sizes,
 * times, source and file details. Two instances count as the same task when their taskId values
 * match.
 */
package com.alrivik.feature.selsara.docconversion;

import java.io.Serializable;
import java.util.Objects;

public class DocConversionTaskData implements Serializable {
    public boolean completed;
    public boolean failed;
    public boolean isSaveAssets;
    public boolean isSaveDocAssets;
    public boolean isSaveSourceAssets;
    public boolean retry;
    public int estimatedTime;
    public String message;
    public String convertType;
    public int inFileCount;
    public long inFileSize;
    public String fileUri;
    public String fileName;
    public String source;
    public long createTime;
    public long nowTime;
    public String taskId;
    public String sessiondId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DocConversionTaskData that = (DocConversionTaskData) o;
        // Identity rests on taskId alone. Two records with the same id but different status are
        // therefore equal and hash alike, so a HashSet keeps the first one added. Two records
        // whose taskId is null are also equal.
        return Objects.equals(this.taskId, that.taskId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.taskId);
    }
}
