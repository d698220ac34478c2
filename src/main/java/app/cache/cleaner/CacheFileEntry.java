/*
 * Holds one cleanable file: the path, category and size given at construction (the size can be
 * reset later), plus a payload describing the file and an optional extra object.
 * CacheFileClassifier uses getSourceUrl to spot files it has already listed.
 */
package app.cache.cleaner;

import app.mediafile.DownloadItem2;
import app.mediafile.MediaItem;

public class CacheFileEntry {
    private int type;
    private String path;
    private int category;
    private long size;
    private Object payload;
    private Object extra;

    public CacheFileEntry(int type, String path, int category, long size){
        this.type = type;
        this.path = path;
        this.category = category;
        this.size = size;
    }

    public Object getPayload(){
        return payload;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns the path stored inside the payload, not the path given to the constructor. Returns
     * null when no payload is set or the payload is neither a MediaItem nor a DownloadItem2.
     */
    public String getSourceUrl(){
        if(payload == null){
            return null;
        }else if(payload instanceof MediaItem){
            return ((MediaItem) payload).baseFile.path;
        }else if(payload instanceof DownloadItem2){
            return ((DownloadItem2)payload).path;
        }else{
            return null;
        }
    }

    public long getSize() {
        return size;
    }

    public Object getExtra() {
        return extra;
    }

    public int getType() {
        return type;
    }

    public int getCategory() {
        return category;
    }

    public void setPayload(Object item) {
        this.payload = item;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
