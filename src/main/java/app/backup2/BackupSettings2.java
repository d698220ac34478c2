/*
 * Keeps one user's backup settings as a map from backup type to BackupSettingItem; loadSettings or
 * addSettings fill the map and toJson writes it back out. Getters and setters look items up by
 * type and change them in place. Setters skip a type that has no item, and each query gives a
 * fixed answer for it. IMAGE and VIDEO are handled as one media pair, so the setters for
 * directories, the edit flag and the all-selected flag change both items together. Options that
 * act across types are spread to every item by clearTransientFlags, resetDuplicateState and
 * setBackgroundEnableAll, and createSetting copies them onto a new item.
 */
package app.backup2;

import android.os.BatteryManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.backup.receiver.SysBatteryMgmt;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.upload.compress.CompressUploadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import clouddrive.backup.BackupUtils;
import app.device.BatteryInfo;

import app.clouddrive.backup4.BackupSettingHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupSettings2 {

    /**
     * defaultBackupTypes is allBackupTypes without its last entry, FILE_DIR.
     */
    public final static String[] defaultBackupTypes = {
        "IMAGE",
        "VIDEO",
        "WEIXIN",
        "QQ",
        "PACKAGE",
        "DOCUMENT",
        "AUDIO"};

    public final static String[] allBackupTypes = {
        "IMAGE",
        "VIDEO",
        "WEIXIN",
        "QQ",
        "PACKAGE",
        "DOCUMENT",
        "AUDIO",
        "FILE_DIR"};

    private String uid,backupId;
    /**
     * The map is keyed by backupType. It is a ConcurrentHashMap, so single reads and puts from
     * several threads need no outside lock, but its iteration order is not defined.
     */
    private final Map<String,BackupSettingItem> settings = new ConcurrentHashMap<>();
    private String backupDeviceModel;

    /**
     * A type with no item counts as disabled.
     */
    public boolean isBackupDisabled(String backupType) {
        BackupSettingItem item = settings.get(backupType);
        return item == null || !item.switchStatus;
    }

    /**
     * Background backup is not allowed for the type: neither the global hidden-backup flag nor the
     * item's own background flag permits it (the background condition of canBackup). A type with
     * no item counts as disabled, as in isBackupDisabled.
     */
    public boolean isBackgroundDisabled(String backupType) {
        BackupSettingItem item = settings.get(backupType);
        return item == null || !(BackupUtils.isBackgroundHiddenEnabled() || item.backgroundEnable);
    }

    /**
     * Returns false for an empty map.
     */
    public boolean hasAnyEnabled() {
        for (BackupSettingItem item : settings.values()) {
            if (item.switchStatus) {
                return true;
            }
        }
        return false;
    }

    public boolean isAnyEnabled(String[] backupTypes){
        for (String backType:backupTypes){
            BackupSettingItem item = settings.get(backType);
            if (item!=null&&item.switchStatus){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for an empty map, because no item says otherwise.
     */
    public boolean isAllWifiOnly() {
        for (BackupSettingItem item : settings.values()) {
            if (!item.wifiOnly) return false;
        }
        return true;
    }

    /**
     * A type with no item reports Wi-Fi only, that is, true.
     */
    public boolean isWifiOnly(String backupType) {
        BackupSettingItem item = settings.get(backupType);
        return item == null || item.wifiOnly;
    }

    public void setAppointUserPausedTime(String backupType,long time) {
        BackupSettingItem item = settings.get(backupType);
        if (item != null) {
            item.appointUserPausedTime = time;
        }
    }

    /**
     * Sets the background flag on every item at once; isBackgroundEnabled reads back only one of
     * them.
     */
    public void setBackgroundEnableAll(boolean backgroundEnableAll) {
        for (BackupSettingItem item : settings.values()) {
            item.backgroundEnable = backgroundEnableAll;
        }
    }

    public void setBackupDeviceModel(String backupDeviceModel) {
        this.backupDeviceModel = backupDeviceModel;
    }

    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public void setCompress(String backupType, boolean compress) {
        BackupSettingItem item = settings.get(backupType);
        if (item != null) {
            item.isCompress = compress;
        }
    }

    public BackupSettings2(String userId){
        this.uid = userId;
    }

    /**
     * Merges the given map into this one: an entry for a type that is already present replaces the
     * old item, and all other items stay.
     */
    public void addSettings(Map<String, BackupSettingItem> settings) {
        this.settings.putAll(settings);
    }

    /**
     * Replaces the whole map by clearing it first and then parsing each entry. Entries that are
     * not JSON objects are skipped, and a later entry for the same type overwrites an earlier one.
     */
    public void loadSettings(JSONArray array){
        Map<String,BackupSettingItem> settings = this.settings;
        settings.clear();
        for(int i=0;i<array.length();i++){
            try {
                JSONObject object = array.getJSONObject(i);
                BackupSettingItem item = BackupSettingItem.fromJson(object);
                if(item!=null){
                    settings.put(item.backupType,item);
                }
            } catch (JSONException e) {
            }
        }
    }

    private void setDirsAllSelected(String backupType, boolean allSelected) {
        BackupSettingItem item = settings.get(backupType);
        if (item != null) {
            item.dirsAllSelected = allSelected ? "1" : "0";
        }
    }

    /**
     * For IMAGE or VIDEO the flag is written to each media item that exists, so
     * isDirsAllSelectedForType gives the same answer for either type.
     */
    public void setDirsAllSelectedForType(String backupType, boolean allSelected) {
        if (isMediaType(backupType)) {
            setDirsAllSelected("IMAGE", allSelected);
            setDirsAllSelected("VIDEO", allSelected);
        } else {
            setDirsAllSelected(backupType, allSelected);
        }
    }

    /**
     * Uses the same pairing as setDirsAllSelectedForType: a media type writes the flag to both
     * IMAGE and VIDEO, and a missing item is skipped.
     */
    public void setEditBackupContent(String backupType, boolean v){
        if(isMediaType(backupType)){
            BackupSettingItem item = this.settings.get("IMAGE");
            if(item!=null) item.editBackupContentFlag = v;
            item = this.settings.get("VIDEO");
            if(item!=null) item.editBackupContentFlag = v;
        }else {
            BackupSettingItem item = this.settings.get(backupType);
            if(item!=null) item.editBackupContentFlag = v;
        }
    }

    public void setPausedByUser(String backupType, boolean pausedByUser) {
        BackupSettingItem item = settings.get(backupType);
        if (item != null) {
            item.pausedByUser = pausedByUser;
        }
    }

    /**
     * Returns false if the type has no item, or if turning on VIDEO or FILE_DIR fails the
     * membership checks. Otherwise it returns true, even when the switch already had the requested
     * value and nothing changed.
     */
    public boolean setSwitchEnabled(String backupType, boolean switchEnabled){
        BackupSettingItem item = settings.get(backupType);
        if(item==null) return false;
        // VIDEO 类型需要检查会员权限或压缩开关
        if (TextUtils.equals(backupType, "VIDEO") && switchEnabled) {
            if (!MemberModel.getInstance().isVip() && !BackupUtils.isVideoCompressEnabled()) {
                return false;
            }
        }
        // FILE_DIR 类型需要检查SVIP或Z-VIP会员权限
        if (TextUtils.equals(backupType, "FILE_DIR") && switchEnabled) {
            if (!MemberModel.getInstance().isSvipOrZVip()) {
                return false;
            }
        }
        // The side effects below run only when the value actually changes. Calling with the
        // current value leaves the directories, the pause flag and compression as they are.
        if(item.switchStatus!=switchEnabled){
            item.pausedByUser = false;
            item.switchStatus = switchEnabled;
            // WEIXIN and QQ get the default directories for the current membership both when
            // turned on and when turned off, which replaces any custom list.
            if(backupType.equals("WEIXIN")||backupType.equals("QQ")){
                item.backupDirs = BackupSettingHelper.getDefaultDirs(backupType,
                        MemberModel.getInstance().isVip());
                item.subDirs = BackupSettingHelper.getDefaultSubDirs(backupType,
                        MemberModel.getInstance().isVip());
            }
            if(switchEnabled){
                if (isMediaType(backupType)) {
                    BackupSettingHelper.normalizeImageDirs(item);
                    if(backupType.equals("VIDEO")){
                        // When VIDEO is turned on, non-VIP users get compression on and VIP users
                        // get it off, overwriting any earlier choice.
                        item.isCompress = !MemberModel.getInstance().isVip();
                        CompressUploadHelper.preloadLibrary();
                    }
                }else if(backupType.equals("AUDIO")){
                    // AUDIO and DOCUMENT go back to their default directories only if the user has
                    // not edited the content, so an edited list survives a toggle.
                    if(!item.editBackupContentFlag) {
                        item.backupDirs = BackupSettingHelper.getDefaultDirs(
                                "AUDIO",false);
                    }
                }else if(backupType.equals("DOCUMENT")){
                    if(!item.editBackupContentFlag) {
                        item.backupDirs = BackupSettingHelper.getDefaultDirs(
                                "DOCUMENT",false);
                    }
                }
            }
        }
        return true;
    }

    public void setUserId(String userId) {
        this.uid = userId;
    }

    public void setWifiOnly(String backupType, boolean wifiOnly) {
        BackupSettingItem item = settings.get(backupType);
        if(item!=null) item.wifiOnly = wifiOnly;
    }

    /**
     * The same list object is assigned to both media items without a copy, so a later change to
     * that list shows in IMAGE and VIDEO alike, and in the caller's hands.
     */
    public void setBackupDirs(String backupType, List<String> backupDirs) {
        if (isMediaType(backupType)) {
            BackupSettingItem item = this.settings.get("IMAGE");
            if (item != null) item.backupDirs = backupDirs;
            item = this.settings.get("VIDEO");
            if (item != null) item.backupDirs = backupDirs;
        } else {
            BackupSettingItem item = this.settings.get(backupType);
            if (item != null) item.backupDirs = backupDirs;
        }
    }

    /**
     * Backup needs a backup id, a type, and an item whose switch is on. When the app is not in the
     * foreground, either the global hidden-background flag or the item's own background flag must
     * also allow it. Example: switch on, app in the background, hidden flag off and
     * backgroundEnable false gives false.
     */
    public boolean canBackup(String backupType){
        if(TextUtils.isEmpty(this.backupId)||TextUtils.isEmpty(backupType)) return false;
        BackupSettingItem item = this.settings.get(backupType);
        if(item==null) return false;
        if(!item.switchStatus) return false;
        if(!RuntimeSettings.sIsForeground){
            return BackupUtils.isBackgroundHiddenEnabled() || item.backgroundEnable;
        }
        return true;
    }

    /**
     * Reports whether anything changed. Appointments are turned off for all items if any had one,
     * duplicate checking is turned off for all if any had it, and Wi-Fi only is turned on for all
     * if any lacked it.
     */
    public boolean clearTransientFlags(){
        boolean result = false;
        // 有点时间约束的去除约束，变回全天
        boolean hasAppoint = false;
        for (BackupSettingItem item : settings.values()) {
            if(item.appointStatus){
                hasAppoint = true;
                break;
            }
        }
        if (hasAppoint) {
            // Only the status flag is cleared; the start and end times stay stored.
            for (BackupSettingItem item : settings.values()) {
                item.appointStatus = false;
            }
            result = true;
        }
        if(hasDuplicateDisable()){
            for (BackupSettingItem item : settings.values()) {
                item.duplicateDisable = false;
            }
            result = true;
        }
        if(!isAllWifiOnly()){
            for (BackupSettingItem item : settings.values()) {
                item.wifiOnly = true;
            }
            result = true;
        }
        return result;
    }

    /**
     * Copies the shared options from whichever existing item the map yields first, then stores the
     * new item, replacing any item already there for the type. With an empty map the defaults from
     * create stay as they are.
     */
    public BackupSettingItem createSetting(String backupType){
        BackupSettingItem item = BackupSettingItem.create(backupType);
        for (BackupSettingItem setting : settings.values()) {
            item.duplicateDisable = setting.duplicateDisable;
            item.wifiOnly = setting.wifiOnly;
            item.batteryLimit = setting.batteryLimit;
            item.backgroundEnable = setting.backgroundEnable;
            item.appointStatus = setting.appointStatus;
            item.appointStartTime = setting.appointStartTime;
            item.appointEndTime = setting.appointEndTime;
            break;
        }
        settings.put(backupType,item);
        return item;
    }

    /**
     * Turns duplicate skipping on for every item when none has it, and turns background on for all
     * when the first item read has it off. Returns true if either branch ran; with an empty map
     * both branches run over no items and the result is still true.
     */
    public boolean resetDuplicateState() {
        boolean result = false;
        // 默认为不验证文件名称相同
        if (!hasDuplicateDisable()) {
            for (BackupSettingItem item : settings.values()) {
                item.duplicateDisable = true;
            }
            result = true;
        }

        // 默认开启后台隐藏备份
        if(!isBackgroundEnabled()){
            setBackgroundEnableAll(true);
            result = true;
        }
        return result;
    }

    public String getAppointEndTime(String backupType) {
        BackupSettingItem item = settings.get(backupType);
        if (item != null) return item.appointEndTime;
        return "";
    }

    public String getAppointStartTime(String backupType) {
        BackupSettingItem item = settings.get(backupType);
        if (item != null) return item.appointStartTime;
        return "";
    }

    public long getAppointUserPausedTime(String backupType) {
        BackupSettingItem item = settings.get(backupType);
        return item != null ? item.appointUserPausedTime : 0;
    }

    /**
     * Returns the flag of whichever item the map yields first, or false for an empty map. The
     * answer stands for every item only while they all share one value, as setBackgroundEnableAll
     * makes them.
     */
    public boolean isBackgroundEnabled(){
        for (BackupSettingItem item : settings.values()) {
            return item.backgroundEnable;
        }
        return false;
    }

    public String getBackupDeviceModel() {
        return backupDeviceModel;
    }

    public String getBackupId() {
        return backupId;
    }

    /**
     * When the category exists, returns the stored list itself, so changes by the caller alter the
     * setting. A category mapped to null returns null, and an unknown one gets a new empty list.
     */
    public List<String> getSubDirs(String backupType, String category) {
        List<String> result = new ArrayList<>();
        BackupSettingItem item = this.settings.get(backupType);
        if (item != null) {
            if (item.subDirs != null && item.subDirs.containsKey(category)) {
                result = item.subDirs.get(category);
            }
        }
        return result;
    }

    /**
     * Writes one object per item, using the same keys fromJson reads and writing switch_status as
     * "1" or "0". If a JSONException occurs, filling that item stops, but the partly filled object
     * is still appended.
     */
    public JSONArray toJson(){
        JSONArray array = new JSONArray();
        for (BackupSettingItem item : settings.values()) {
            JSONObject itemJson = new JSONObject();
            try {
                itemJson.put("backup_type", item.backupType);
                itemJson.put("switch_status", item.switchStatus ? "1" : "0");
                itemJson.put("backup_dirs", new JSONArray(item.backupDirs));
                JSONObject subDirObject = new JSONObject();
                for (Map.Entry<String, List<String>> entry : item.subDirs.entrySet()) {
                    subDirObject.put(entry.getKey(), new JSONArray(entry.getValue()));
                }
                itemJson.put("sub_dirs", subDirObject);
                itemJson.put("battery_limit", item.batteryLimit);
                itemJson.put("wifi_only", item.wifiOnly);
                itemJson.put("freeflow_enable", item.freeflowEnable);
                itemJson.put("background_enable", item.backgroundEnable);
                itemJson.put("paused_by_user", item.pausedByUser);
                itemJson.put("edit_backup_content_flag_v1", item.editBackupContentFlag);
                itemJson.put("is_compress", item.isCompress);
                itemJson.put("duplicate_disable", item.duplicateDisable);
                itemJson.put("backup_range_status", item.rangeStatus);
                itemJson.put("backup_range_start_time", item.rangeStartTime);
                itemJson.put("backup_range_end_time", item.rangeEndTime);
                itemJson.put("backup_appoint_status", item.appointStatus);
                itemJson.put("backup_appoint_start_time", item.appointStartTime);
                itemJson.put("backup_appoint_end_time", item.appointEndTime);
                itemJson.put("backup_appoint_user_paused_time", item.appointUserPausedTime);
                itemJson.put("dirs_all_selected", item.dirsAllSelected);
            } catch (JSONException e) {
            }
            array.put(itemJson);
        }
        return array;
    }

    /**
     * Returns a copy, so callers can change it freely; an unknown type gets an immutable empty
     * list.
     */
    public List<String> getBackupDirs(String backupType){
        BackupSettingItem item = settings.get(backupType);
        if(item!=null){
            return new ArrayList<>(item.backupDirs);
        }
        return Collections.emptyList();
    }

    /**
     * Drops repeated entries but keeps the order in which they were first seen: ["/a", "/b", "/a"]
     * becomes ["/a", "/b"].
     */
    public List<String> getUniqueBackupDirs(String backupType){
        BackupSettingItem item = settings.get(backupType);
        if(item!=null){
            Set<String> dirsSet = new LinkedHashSet<>(item.backupDirs);
            return new ArrayList<>(dirsSet);
        }
        return Collections.emptyList();
    }

    public BackupSettingItem getSetting(String backupType) {
        return settings.get(backupType);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change these settings.
     */
    public Map<String, BackupSettingItem> getSettings() {
        return settings;
    }

    public String getUserId() {
        return uid;
    }

    public boolean isMediaType(String type) {
        return ("IMAGE".equals(type) || "VIDEO".equals(type));
    }

    /**
     * Returns false whenever the global hidden-background flag is on. Otherwise it returns true
     * unless the item allows background, and true for an unknown type.
     */
    public boolean isBackgroundRestricted(String backupType){
        if(BackupUtils.isBackgroundHiddenEnabled()){
            return false;
        }
        BackupSettingItem item = settings.get(backupType);
        if(item!=null){
            return !item.backgroundEnable;
        }
        return true;
    }

    /**
     * An unknown type, a negative level, a scale of zero or less, or a charging status all give
     * false. The scale check also keeps the division from dividing by zero.
     */
    public boolean isBatteryLimitReached(String backupType) {
        BackupSettingItem item = settings.get(backupType);
        boolean result = false;
        if(item!=null){
            int batteryLimit = item.batteryLimit;
            BatteryInfo info = SysBatteryMgmt.getBatteryInfo();
            if(info.level>=0&&info.scale>0&&info.status!=BatteryManager.BATTERY_STATUS_CHARGING){
                // The percentage is truncated before the comparison. Example: level 37 on a scale
                // of 200 is 18.5, which is cast to 18; that is at or below a limit of 20, so the
                // result is true.
                result = (int) (100f*info.level/info.scale)<=batteryLimit;
            }
        }
        return result;
    }

    @Override
    @NonNull
    public String toString() {
        return "CDBackupSetting{" +
                "uid='" + uid + '\'' +
                ", backupId='" + backupId + '\'' +
                ", backupDeviceModel='" + backupDeviceModel + '\'' +
                ", settings=" + settings +
                '}';
    }

    private boolean isDirsAllSelected(String backupType) {
        BackupSettingItem item = settings.get(backupType);
        return item != null && item.isDirsAllSelected();
    }

    /**
     * For a media type this is true if either IMAGE or VIDEO is marked all-selected; a flag that
     * is "0" or empty counts as not selected.
     */
    public boolean isDirsAllSelectedForType(String backupType) {
        if (isMediaType(backupType)) {
            return isDirsAllSelected("IMAGE") ||
                    isDirsAllSelected("VIDEO");
        } else {
            return isDirsAllSelected(backupType);
        }
    }

    public boolean hasDuplicateDisable(){
        for (BackupSettingItem item : settings.values()) {
            if (item.duplicateDisable) {
                return true;
            }
        }
        return false;
    }

    public boolean isEditBackupContent(String backupType) {
        BackupSettingItem item = settings.get(backupType);
        return item != null && item.editBackupContentFlag;
    }

    public boolean isPausedByUser(String backupType) {
        BackupSettingItem item = settings.get(backupType);
        return item != null && item.pausedByUser;
    }

    /**
     * Needs the range switch on and at least one positive bound; a range switched on with both
     * times at 0 is not treated as a schedule.
     */
    public boolean isRangeScheduled(String backUpType) {
        BackupSettingItem item = settings.get(backUpType);
        return item != null && item.rangeStatus
                && (item.rangeStartTime > 0 || item.rangeEndTime > 0);
    }
}
