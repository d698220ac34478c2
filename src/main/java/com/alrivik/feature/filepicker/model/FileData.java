/*
 * Holds one file entry shown in a picker list: path, name, size, times, media id, dimensions,
 * selection state and various labels. FileLoader fills these fields through the setters from
 * MediaStore cursors or file-database records. List diffing goes through areItemsTheSame, which
 * matches entries by full path, and areContentsTheSame, which compares only selection state. The
 * image URI can be set directly or built lazily from the media id on first read.
 */
package com.alrivik.feature.filepicker.model;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alrivik.feature.study.imagepicker.common.BaseItemViewModel;

import java.util.List;

/**
 * to describe file
 */
public class FileData extends BaseItemViewModel {

    // item视图类型
    public static final int VIEW_TYPE = 1;
    /**
     * These two view-type constants are distinct from VIEW_TYPE; nothing in this class assigns
     * them, so any code that uses them sets viewType itself.
     */
    public static final int BOTTOM_TYPE = 2105860;
    public static final int MIDDLE_TYPE = 2105859;

    private String displayName;
    private String thumbnail;
    private String type;
    private long size;
    private long modifyTime;
    private long duration;
    private long offset;
    private Uri thumbnailUri;
    private int id;
    private Uri imageUri;
    private long accessTime;
    private boolean isPrivate = false;

    private String templateId;
    private String query;
    private String pagInfo;
    private float mRatio;
    private String mStyle;
    private int installState;
    private String scene;

    private boolean hasRefImages = false;
    private String dataSource;
    private String dataFormat;
    private int width;
    private int height;

    private int itemType;
    private String resourceId;
    private String recordId;
    private int index;
    private boolean isShowHighLighted;

    /**
     * When true, getImageUri builds the URI from id on its next call instead of returning
     * imageUri.
     */
    private boolean imageUriDelayBuild = false;

    protected String fullPath;
    protected boolean selected;
    protected int selectIdx;
    protected boolean selectable = true;

    /**
     * Stored and returned as the same reference it was given; nothing here reads it.
     */
    private List<String> mExcludePathList; // 排除的路径

    public FileData() {
        // viewType is inherited from BaseItemViewModel; every FileData starts as VIEW_TYPE unless
        // the caller changes it afterwards.
        this.viewType = VIEW_TYPE;
    }

    @Override
    public boolean areItemsTheSame(BaseItemViewModel other) {
        if (other instanceof FileData) {
            return TextUtils.equals(((FileData) other).getFullPath(), fullPath);
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(BaseItemViewModel other) {
        boolean same = false;
        if (other instanceof FileData) {
            FileData fileData = (FileData) other;
            same = fileData.selected == selected && fileData.selectable == selectable && fileData.selectIdx == selectIdx;
        }
        return same;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public List<String> getExcludePathList() {
        return mExcludePathList;
    }

    public String getFullPath() {
        return fullPath;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public Uri getImageUri() {
        if (imageUriDelayBuild) {
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri = baseUri.buildUpon().appendPath(String.valueOf(id)).build();
            imageUri = uri;
            imageUriDelayBuild = false;
            return uri;
        } else {
            return imageUri;
        }
    }

    public int getIndex() {
        return index;
    }

    public int getInstallState() {
        return installState;
    }

    public int getItemType() {
        return itemType;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getOffset() {
        return offset;
    }

    public String getPagInfo() {
        return pagInfo;
    }

    public String getQuery() {
        return query;
    }

    public float getRatio() {
        return mRatio;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getScene() {
        return scene;
    }

    public int getSelectIdx() {
        return selectIdx;
    }

    public long getSize() {
        return size;
    }

    public String getStyle() {
        return mStyle;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public boolean isHasRefImages() {
        return hasRefImages;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShowHighLighted() {
        return isShowHighLighted;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExcludePathList(List<String> excludePathList) {
        this.mExcludePathList = excludePathList;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void setHasRefImages(boolean hasRefImages) {
        this.hasRefImages = hasRefImages;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUri(Uri imageUri) {
        // An explicit URI clears the lazy flag so that a later getImageUri returns this value
        // rather than one built from id.
        this.imageUri = imageUri;
        imageUriDelayBuild = false;
    }

    public void setImageUriDelayBuild() {
        // Only marks the URI for building; the id in use is whatever id holds when getImageUri is
        // next called.
        imageUriDelayBuild = true;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setPagInfo(String pagInfo) {
        this.pagInfo = pagInfo;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setRatio(float ratio) {
        this.mRatio = ratio;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSelectIdx(int selectIdx) {
        this.selectIdx = selectIdx;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowHighLighted(boolean showHighLighted) {
        isShowHighLighted = showHighLighted;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStyle(String style) {
        this.mStyle = style;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailUri(Uri thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Only the basic file attributes are printed; ids, URIs, dimensions and selection state
        // are left out.
        return "FileData{" +
                "displayName='" + displayName + '\'' +
                ", fullPath='" + fullPath + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", type='" + type + '\'' +
                ", size=" + size +
                ", modifyTime=" + modifyTime +
                ", duration=" + duration +
                '}';
    }
}
