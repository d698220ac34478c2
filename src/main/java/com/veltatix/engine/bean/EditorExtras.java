/*
 * Holds one media item's editor metadata: file, thumbnail, compressed and proxy paths, ids, title,
 * format, picture flag, proxy scale, dimensions, size, bitmap and position. Instances are
 * Serializable, but thumbnailPath and bitmap are transient, so both come back null after Java
 * deserialization. copyValue lets one instance take over another's values field by field through
 * the setters.
 */
package com.veltatix.engine.bean;

import android.graphics.Bitmap;

import com.veltatix.engine.core.data.NvSize;

import java.io.Serializable;

public class EditorExtras implements Serializable {
    protected String filePath;
    /**
     * Transient, so Java serialization does not write it and a deserialized instance has it null
     * until it is set again.
     */
    protected transient String thumbnailPath;
    protected String compressPath;
    protected String id;
    protected String proxyPath;
    protected String title;
    private boolean isPicture;
    private String file_source;
    private String file_struct;
    private String format;
    /**
     * Stays 1.0 until set; copyValue overwrites it with the source's value.
     */
    private float proxyScale = 1.0f;
    private String editId;
    private int width;
    private int height;
    private NvSize size;
    /**
     * Transient, so it exists only in memory on the instance that set it or received it through
     * copyValue.
     */
    private transient Bitmap bitmap;
    private PositionInfo positionInfo;

    /**
     * A null argument returns with nothing changed. Strings and the Bitmap are shared by
     * reference, not cloned. size and positionInfo are not touched, so they keep whatever this
     * object already held.
     */
    public void copyValue(EditorExtras extras) {
        if (null == extras) {
            return;
        }
        setId(extras.getId());
        setFilePath(extras.getFilePath());
        setThumbnailPath(extras.getThumbnailPath());
        setCompressPath(extras.getCompressPath());
        setTitle(extras.getTitle());
        // Reads the source's field directly rather than through isPicture(); the value is the
        // same.
        setPicture(extras.isPicture);
        setFileSource(extras.getFileSource());
        setFormat(extras.getFormat());
        setFileStruct(extras.getFileStruct());
        setProxyPath(extras.getProxyPath());
        setEditId(extras.getEditId());
        setProxyScale(extras.getProxyScale());
        setWidth(extras.getWidth());
        setHeight(extras.getHeight());
        // Shares the same Bitmap object, so recycling it through either instance affects both.
        setBitmap(extras.getBitmap());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getEditId() {
        return editId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSource() {
        return file_source;
    }

    public String getFileStruct() {
        return file_struct;
    }

    public String getFormat() {
        return format;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public PositionInfo getPositionInfo() {
        return positionInfo;
    }

    public String getProxyPath() {
        return proxyPath;
    }

    public float getProxyScale() {
        return proxyScale;
    }

    public NvSize getSize() {
        return size;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public boolean isPicture() {
        return isPicture;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setEditId(String editId) {
        this.editId = editId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSource(String file_source) {
        this.file_source = file_source;
    }

    public void setFileStruct(String file_struct) {
        this.file_struct = file_struct;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicture(boolean picture) {
        isPicture = picture;
    }

    public void setPositionInfo(PositionInfo positionInfo) {
        this.positionInfo = positionInfo;
    }

    public void setProxyPath(String proxyPath) {
        this.proxyPath = proxyPath;
    }

    public void setProxyScale(float proxyScale) {
        this.proxyScale = proxyScale;
    }

    public void setSize(NvSize size) {
        this.size = size;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
