package com.alrivik.feature.navigation.model;

import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;
import com.uc.base.data.core.Quake;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stored navigation widget: the persisted form of a WidgetInfo inside NavigationData. Extend
 * and bubble entries are stored as "key=value" strings.
 */
public class NavigationItem extends DataObject2 {
    protected static final int classType = DataObject2.generateClassType(1, 1314201601, NavigationItem.class);

    private String title;
    private String url;
    private long widgetId;
    private String iconName;
    private String backupIconName;
    private String userCustomIconName;
    private int type;
    private int source;
    private String hardcodeIconName;
    private String cmsId;
    private boolean folder;
    private long parentWidgetId;
    private String fid;
    private long syncId;
    private int pos;
    private boolean needUploadIcon;
    private boolean modified;
    private String bizId;
    private String bizMid;
    private boolean hasClicked;
    private boolean hasEdited;
    private boolean disableCloud;
    private long lastShowTime;
    private int showDays;
    private long lastClickedTime;
    private long addTime;
    private final Map<String, String> extendInfo = new LinkedHashMap<>();
    private final Map<String, String> bubbleInfo = new LinkedHashMap<>();

    @Override
    protected Quake createQuake(int type) {
        if (getId(type) == 1 && type == classType) {
            return new NavigationItem();
        }
        return null;
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct(Quake.USE_DESCRIPTOR ? "NavigationItem" : "", classType);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(long widgetId) {
        this.widgetId = widgetId;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getBackupIconName() {
        return backupIconName;
    }

    public void setBackupIconName(String backupIconName) {
        this.backupIconName = backupIconName;
    }

    public String getUserCustomIconName() {
        return userCustomIconName;
    }

    public void setUserCustomIconName(String userCustomIconName) {
        this.userCustomIconName = userCustomIconName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getHardcodeIconName() {
        return hardcodeIconName;
    }

    public void setHardcodeIconName(String hardcodeIconName) {
        this.hardcodeIconName = hardcodeIconName;
    }

    public String getCmsId() {
        return cmsId;
    }

    public void setCmsId(String cmsId) {
        this.cmsId = cmsId;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public long getParentWidgetId() {
        return parentWidgetId;
    }

    public void setParentWidgetId(long parentWidgetId) {
        this.parentWidgetId = parentWidgetId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isNeedUploadIcon() {
        return needUploadIcon;
    }

    public void setNeedUploadIcon(boolean needUploadIcon) {
        this.needUploadIcon = needUploadIcon;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizMid() {
        return bizMid;
    }

    public void setBizMid(String bizMid) {
        this.bizMid = bizMid;
    }

    public boolean getHasClicked() {
        return hasClicked;
    }

    public void setHasClicked(boolean hasClicked) {
        this.hasClicked = hasClicked;
    }

    public boolean getHasEdited() {
        return hasEdited;
    }

    public void setHasEdited(boolean hasEdited) {
        this.hasEdited = hasEdited;
    }

    public boolean isDisableCloud() {
        return disableCloud;
    }

    public void setDisableCloud(boolean disableCloud) {
        this.disableCloud = disableCloud;
    }

    public long getLastShowTime() {
        return lastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;
    }

    public int getShowDays() {
        return showDays;
    }

    public void setShowDays(int showDays) {
        this.showDays = showDays;
    }

    public long getLastClickedTime() {
        return lastClickedTime;
    }

    public void setLastClickedTime(long lastClickedTime) {
        this.lastClickedTime = lastClickedTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /** The built-in icon of a default widget. */
    public void setIcon(String icon) {
        setHardcodeIconName(icon);
    }

    public void addExtendInfo(String key, String value) {
        if (key != null) {
            extendInfo.put(key, value);
        }
    }

    public Iterator<Map.Entry<String, String>> getExtendIterator() {
        return extendInfo.entrySet().iterator();
    }

    public void addBubbleInfo(String key, String value) {
        if (key != null) {
            bubbleInfo.put(key, value);
        }
    }

    public Iterator<Map.Entry<String, String>> getBubbleIterator() {
        return bubbleInfo.entrySet().iterator();
    }

    private static void addPairs(DataStruct struct, int id, String name, Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            struct.addString(id, name, e.getKey() + "=" + (e.getValue() == null ? "" : e.getValue()));
        }
    }

    private static void readPairs(DataStruct struct, int id, Map<String, String> map) {
        map.clear();
        int count = struct.getCount(id);
        for (int i = 0; i < count; i++) {
            Object v = struct.getValue(id, i);
            if (v == null) {
                continue;
            }
            String s = v.toString();
            int eq = s.indexOf('=');
            if (eq > 0) {
                map.put(s.substring(0, eq), s.substring(eq + 1));
            }
        }
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        boolean d = Quake.USE_DESCRIPTOR;
        if (title != null) {
            struct.setString(1, d ? "title" : "", title);
        }
        if (url != null) {
            struct.setString(2, d ? "url" : "", url);
        }
        struct.setLong(3, d ? "widgetId" : "", widgetId);
        if (iconName != null) {
            struct.setString(4, d ? "iconName" : "", iconName);
        }
        if (backupIconName != null) {
            struct.setString(5, d ? "backupIconName" : "", backupIconName);
        }
        if (userCustomIconName != null) {
            struct.setString(6, d ? "userCustomIconName" : "", userCustomIconName);
        }
        struct.setInt(7, d ? "type" : "", type);
        struct.setInt(8, d ? "source" : "", source);
        if (hardcodeIconName != null) {
            struct.setString(9, d ? "hardcodeIconName" : "", hardcodeIconName);
        }
        if (cmsId != null) {
            struct.setString(10, d ? "cmsId" : "", cmsId);
        }
        struct.setBoolean(11, d ? "folder" : "", folder);
        struct.setLong(12, d ? "parentWidgetId" : "", parentWidgetId);
        if (fid != null) {
            struct.setString(13, d ? "fid" : "", fid);
        }
        struct.setLong(14, d ? "syncId" : "", syncId);
        struct.setInt(15, d ? "pos" : "", pos);
        struct.setBoolean(16, d ? "needUploadIcon" : "", needUploadIcon);
        struct.setBoolean(17, d ? "modified" : "", modified);
        if (bizId != null) {
            struct.setString(18, d ? "bizId" : "", bizId);
        }
        if (bizMid != null) {
            struct.setString(19, d ? "bizMid" : "", bizMid);
        }
        struct.setBoolean(20, d ? "hasClicked" : "", hasClicked);
        struct.setBoolean(21, d ? "hasEdited" : "", hasEdited);
        struct.setBoolean(22, d ? "disableCloud" : "", disableCloud);
        struct.setLong(23, d ? "lastShowTime" : "", lastShowTime);
        struct.setInt(24, d ? "showDays" : "", showDays);
        struct.setLong(25, d ? "lastClickedTime" : "", lastClickedTime);
        struct.setLong(26, d ? "addTime" : "", addTime);
        addPairs(struct, 27, d ? "extendInfo" : "", extendInfo);
        addPairs(struct, 28, d ? "bubbleInfo" : "", bubbleInfo);
        return true;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        if (struct == null) {
            return true;
        }
        title = struct.getString(1, null);
        url = struct.getString(2, null);
        widgetId = struct.getLong(3);
        iconName = struct.getString(4, null);
        backupIconName = struct.getString(5, null);
        userCustomIconName = struct.getString(6, null);
        type = struct.getInt(7, 0);
        source = struct.getInt(8, 0);
        hardcodeIconName = struct.getString(9, null);
        cmsId = struct.getString(10, null);
        folder = struct.getBoolean(11, false);
        parentWidgetId = struct.getLong(12);
        fid = struct.getString(13, null);
        syncId = struct.getLong(14);
        pos = struct.getInt(15, 0);
        needUploadIcon = struct.getBoolean(16, false);
        modified = struct.getBoolean(17, false);
        bizId = struct.getString(18, null);
        bizMid = struct.getString(19, null);
        hasClicked = struct.getBoolean(20, false);
        hasEdited = struct.getBoolean(21, false);
        disableCloud = struct.getBoolean(22, false);
        lastShowTime = struct.getLong(23);
        showDays = struct.getInt(24, 0);
        lastClickedTime = struct.getLong(25);
        addTime = struct.getLong(26);
        readPairs(struct, 27, extendInfo);
        readPairs(struct, 28, bubbleInfo);
        return true;
    }

    @Override
    public byte version() {
        return (byte) 2;
    }
}
