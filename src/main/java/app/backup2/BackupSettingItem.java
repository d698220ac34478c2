/*
 * Holds one backup type's settings as a plain record and builds it either from in-memory defaults
 * (create) or from JSON (fromJson), where any missing key falls back to a value of its own. The
 * fields are package-private, so BackupSettings2 in the same package reads and changes them
 * directly, while other code sees only the getters and the two list setters. The keys that
 * fromJson reads match the keys that BackupSettings2.toJson writes, so a list of settings can be
 * saved and loaded back. putDefaults writes a set of starting keys into an object the caller is
 * building.
 */
package app.backup2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupSettingItem {

    /**
     * This is the key of the item in BackupSettings2's map, stored in JSON as backup_type.
     */
    String backupType;
    /**
     * In JSON this switch is written as the string "1" or "0", not as a boolean.
     */
    boolean switchStatus;
    List<String> backupDirs;
    /**
     * Maps a category name to a list of directories; fromJson gives a category whose value is not
     * an array an empty list.
     */
    Map<String,List<String>> subDirs;
    /**
     * This is a battery percentage. When the device is not charging and the level is at or below
     * it, BackupSettings2.isBatteryLimitReached reports true; create sets it to 20.
     */
    int batteryLimit;
    boolean wifiOnly;
    boolean freeflowEnable;
    boolean backgroundEnable;
    boolean pausedByUser;
    boolean editBackupContentFlag;
    boolean isCompress;
    boolean duplicateDisable;
    boolean rangeStatus;
    long rangeStartTime;
    long rangeEndTime;
    boolean appointStatus;
    /**
     * The appointment times are kept as strings that default to empty, unlike the range times,
     * which are longs.
     */
    String appointStartTime;
    String appointEndTime;
    long appointUserPausedTime;
    /**
     * This is text with three states: "1" means all selected, "0" means not, and an empty string
     * means never set. Only "1" makes isDirsAllSelected true.
     */
    String dirsAllSelected;

    public String getAppointEndTime() {
        return appointEndTime;
    }

    public String getAppointStartTime() {
        return appointStartTime;
    }

    public List<String> getBackupDirs() {
        return backupDirs;
    }

    public String getBackupType() {
        return backupType;
    }

    public Map<String, List<String>> getSubDirs() {
        return subDirs;
    }

    public boolean isSwitchOn() {
        return switchStatus;
    }

    public boolean isAppointStatus() {
        return appointStatus;
    }

    public boolean isBackgroundEnable() {
        return backgroundEnable;
    }

    public long getAppointUserPausedTime() {
        return appointUserPausedTime;
    }

    public boolean isCompress() {
        return isCompress;
    }

    public boolean isDirsAllSelected() {
        return "1".equals(this.dirsAllSelected);
    }

    public boolean isDuplicateDisable() {
        return duplicateDisable;
    }

    public boolean isEditBackupContentFlag() {
        return editBackupContentFlag;
    }

    public boolean isPausedByUser() {
        return pausedByUser;
    }

    public long getRangeEndTime() {
        return rangeEndTime;
    }

    public long getRangeStartTime() {
        return rangeStartTime;
    }

    @Override
    @NonNull
    public String toString() {
        // The text leaves out batteryLimit, wifiOnly, freeflowEnable, backgroundEnable and
        // appointUserPausedTime.
        return "CDBackupSettingItem{" +
                "backupType='" + backupType + '\'' +
                ", switchStatus=" + switchStatus +
                ", backupDirs=" + backupDirs +
                ", subDirs=" + subDirs +
                ", pausedByUser=" + pausedByUser +
                ", editBackupContentFlag=" + editBackupContentFlag +
                ", isCompress=" + isCompress +
                ", duplicateDisable=" + duplicateDisable +
                ", rangeSwitchStatus=" + rangeStatus +
                ", rangeStartTime=" + rangeStartTime +
                ", rangeEndTime=" + rangeEndTime +
                ", appointSwitchStatus=" + appointStatus +
                ", appointStartTime='" + appointStartTime + '\'' +
                ", appointEndTime='" + appointEndTime + '\'' +
                ", dirsAllSelected='" + dirsAllSelected + '\'' +
                '}';
    }

    public String getDirsAllSelected() {
        return dirsAllSelected;
    }

    public boolean isRangeStatus() {
        return rangeStatus;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setBackupDirs(List<String> backupDirs) {
        this.backupDirs = backupDirs;
    }

    public void setSubDirs(Map<String, List<String>> subDirs) {
        this.subDirs = subDirs;
    }

    /**
     * The constructor is private, so instances come only from create or fromJson.
     */
    private BackupSettingItem(){

    }

    /**
     * The new item has its switch off, an empty mutable list and map, Wi-Fi only on, background
     * allowed and a battery limit of 20. Every schedule is off, with zero or empty times.
     */
    public static BackupSettingItem create(String backupType){
        BackupSettingItem item = new BackupSettingItem();
        item.backupType = backupType;
        item.switchStatus = false;
        item.backupDirs = new ArrayList<>();
        item.subDirs = new HashMap<>();
        item.batteryLimit = 20;
        item.wifiOnly = true;
        item.freeflowEnable = false;
        item.backgroundEnable = true;
        item.pausedByUser = false;
        item.editBackupContentFlag = false;
        item.isCompress = false;
        item.duplicateDisable = false;
        item.rangeStatus = false;
        item.rangeStartTime = 0L;
        item.rangeEndTime = 0L;
        item.appointStatus = false;
        item.appointStartTime = "";
        item.appointEndTime = "";
        item.appointUserPausedTime = 0L;
        item.dirsAllSelected = "";
        return item;
    }

    /**
     * Returns null only for a null object. Any key that is missing or has the wrong type takes a
     * default instead of throwing.
     */
    public static BackupSettingItem fromJson(JSONObject json){
        if(json==null) return null;
        BackupSettingItem item = new BackupSettingItem();
        // A missing backup_type reads as an empty string, and loadSettings then uses that as the
        // map key.
        item.backupType = json.optString("backup_type");
        // Only the exact string "1" turns the switch on; a missing key, "0" or any other value
        // leaves it off.
        item.switchStatus = "1".equals(json.optString("switch_status"));
        JSONArray array = json.optJSONArray("backup_dirs");
        List<String> dirs = new ArrayList<>();
        if(array!=null){
            for(int i=0;i<array.length();i++){
                // Empty entries are dropped, so ["/a", "", "/b"] loads as ["/a", "/b"].
                if(!TextUtils.isEmpty(array.optString(i))){
                    dirs.add(array.optString(i));
                }
            }
        }
        item.backupDirs = dirs;
        JSONObject subDirObject = json.optJSONObject("sub_dirs");
        Map<String,List<String>> subDirs = new HashMap<>();
        if(subDirObject!=null){
            Iterator<String> keys = subDirObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                JSONArray array1 = subDirObject.optJSONArray(key);
                List<String> list = new ArrayList<>();
                if(array1!=null){
                    for(int i=0;i<array1.length();i++){
                        String s = array1.optString(i);
                        if(!TextUtils.isEmpty(s)){
                            list.add(s);
                        }
                    }
                }
                // A category is kept even when its list ends up empty.
                subDirs.put(key,list);
            }
        }
        item.subDirs = subDirs;
        item.batteryLimit = json.optInt("battery_limit",20);
        item.wifiOnly = json.optBoolean("wifi_only",true);
        item.freeflowEnable = json.optBoolean("freeflow_enable",false);
        // Some fallbacks here differ from create. A missing background_enable reads as false
        // rather than true, and a missing duplicate_disable (below) reads as true rather than
        // false.
        item.backgroundEnable = json.optBoolean("background_enable");
        item.pausedByUser = json.optBoolean("paused_by_user");
        item.editBackupContentFlag = json.optBoolean("edit_backup_content_flag_v1");
        item.isCompress = json.optBoolean("is_compress",false);
        item.duplicateDisable = json.optBoolean("duplicate_disable",true);
        item.rangeStatus = json.optBoolean("backup_range_status",false);
        item.rangeStartTime = json.optLong("backup_range_start_time",0);
        item.rangeEndTime = json.optLong("backup_range_end_time",0);
        item.appointStatus = json.optBoolean("backup_appoint_status",false);
        item.appointStartTime = json.optString("backup_appoint_start_time","");
        item.appointEndTime = json.optString("backup_appoint_end_time","");
        item.appointUserPausedTime = json.optLong("backup_appoint_user_paused_time", 0);
        item.dirsAllSelected = json.optString("dirs_all_selected","");
        return item;
    }

    /**
     * Puts defaults into the given object and replaces any value already stored under these keys.
     * battery_limit goes in as the string "20" and switch_status as "0". It writes no backup_type,
     * no directory lists and no paused time.
     */
    public static void putDefaults(JSONObject json) throws JSONException {
        json.put("switch_status","0");
        json.put("battery_limit","20");
        json.put("wifi_only",true);
        json.put("freeflow_enable",false);
        json.put("background_enable",true);
        json.put("paused_by_user",false);
        json.put("is_compress",false);
        json.put("edit_backup_content_flag_v1",false);
        json.put("duplicate_disable",false);
        json.put("backup_range_status",false);
        json.put("backup_range_start_time",0L);
        json.put("backup_range_end_time",0L);
        json.put("backup_appoint_status",false);
        json.put("backup_appoint_start_time","");
        json.put("backup_appoint_end_time","");
        json.put("dirsAllSelected","");
    }

}
