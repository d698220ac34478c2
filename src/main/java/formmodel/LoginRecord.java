package formmodel;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.sync.model.JsonSyncItem;

import java.util.Map;

/**
 * One saved login of a web form: a row of form_data_table (see FormDataOpenHelper). Map keys and column
 * names are the same. It is also the password box's sync item (biz id "quark_pwd"); its JSON form uses
 * the column names too, and the sync id and modified flag are its own fields.
 */
public class LoginRecord extends JsonSyncItem<LoginRecord> {
    private String uid;
    private String originUrl;
    private String actionUrl;
    private String signonRealm;
    private String usernameElement;
    private String usernameValue;
    private String passwordElement;
    private String passwordValue;
    private String submitElement;
    private long dateCreated;
    private long dateLastUsed;
    private long datePasswordModified;
    private int timesUsed;
    private long syncId;
    /** Changed locally since the last sync. */
    private boolean modified;

    /** Fills the fields from a map keyed by column name; absent keys leave fields as they are. */
    public void readFromMap(Map<String, String> map) {
        if (map == null) return;
        if (map.containsKey("u_id")) uid = map.get("u_id");
        if (map.containsKey("origin_url")) originUrl = map.get("origin_url");
        if (map.containsKey("action_url")) actionUrl = map.get("action_url");
        if (map.containsKey("signon_realm")) signonRealm = map.get("signon_realm");
        if (map.containsKey("username_element")) usernameElement = map.get("username_element");
        if (map.containsKey("username_value")) usernameValue = map.get("username_value");
        if (map.containsKey("password_element")) passwordElement = map.get("password_element");
        if (map.containsKey("password_value")) passwordValue = map.get("password_value");
        if (map.containsKey("submit_element")) submitElement = map.get("submit_element");
        dateCreated = parseLong(map.get("date_created"), dateCreated);
        dateLastUsed = parseLong(map.get("date_last_used"), dateLastUsed);
        datePasswordModified = parseLong(map.get("date_password_modified"), datePasswordModified);
        timesUsed = (int) parseLong(map.get("times_used"), timesUsed);
        syncId = parseLong(map.get("sync_id"), syncId);
    }

    public void fromMap(Map<String, String> map) {
        readFromMap(map);
    }

    /** All columns but the row id, for insert and update. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("u_id", uid);
        values.put("origin_url", originUrl);
        values.put("action_url", actionUrl);
        values.put("signon_realm", signonRealm);
        values.put("username_element", usernameElement);
        values.put("username_value", usernameValue);
        values.put("password_element", passwordElement);
        values.put("password_value", passwordValue);
        values.put("submit_element", submitElement);
        values.put("date_created", dateCreated);
        values.put("date_last_used", dateLastUsed);
        values.put("date_password_modified", datePasswordModified);
        values.put("times_used", timesUsed);
        values.put("sync_id", syncId);
        return values;
    }

    private static long parseLong(String s, long def) {
        if (s == null) return def;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public void setOriginUrl(String originUrl) { this.originUrl = originUrl; }

    public void setActionUrl(String actionUrl) { this.actionUrl = actionUrl; }

    public String getSignonRealm() { return signonRealm; }

    public void setSignonRealm(String signonRealm) { this.signonRealm = signonRealm; }

    public void setUsernameElement(String usernameElement) { this.usernameElement = usernameElement; }

    public String getUsernameValue() { return usernameValue; }

    public void setUsernameValue(String usernameValue) { this.usernameValue = usernameValue; }

    public String getUsername() { return getUsernameValue(); }

    public void setPasswordElement(String passwordElement) { this.passwordElement = passwordElement; }

    public String getPasswordValue() { return passwordValue; }

    public void setPasswordValue(String passwordValue) { this.passwordValue = passwordValue; }

    public String getPassword() { return getPasswordValue(); }

    public void setSubmitElement(String submitElement) { this.submitElement = submitElement; }

    public void setDateCreated(long dateCreated) { this.dateCreated = dateCreated; }

    public void setDateLastUsed(long dateLastUsed) { this.dateLastUsed = dateLastUsed; }

    public void setDatePasswordModified(long datePasswordModified) { this.datePasswordModified = datePasswordModified; }

    public void setTimesUsed(int timesUsed) { this.timesUsed = timesUsed; }

    public long getSyncId() { return syncId; }

    public void setSyncId(long syncId) { this.syncId = syncId; }

    public void setModified(boolean modified) { this.modified = modified; }

    @Override
    public void setSyncId(Long syncId) { this.syncId = syncId == null ? 0 : syncId; }

    @Override
    public boolean isModified() { return modified; }

    /** The site the login belongs to: its signon realm, by which logins are looked up and removed. */
    public String getHost() { return signonRealm; }

    public String getUrl() { return originUrl; }

    /** When the saved password last changed (the creation time if it never did); sync merges keep the later one. */
    public long getUpdateTime() { return datePasswordModified > 0 ? datePasswordModified : dateCreated; }

    @Override
    public String bizId() {
        return "quark_pwd";
    }

    @Override
    public LoginRecord newInstance() {
        return new LoginRecord();
    }

    @Override
    public String fp() {
        // Same site, user and update time give the same fingerprint.
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(signonRealm) ? "" : signonRealm).append("-")
                .append(usernameValue == null ? "" : usernameValue).append("-")
                .append(getUpdateTime()).append("-");
        return String.valueOf(sb.toString().hashCode());
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        json.put("u_id", uid);
        json.put("origin_url", originUrl);
        json.put("action_url", actionUrl);
        json.put("signon_realm", signonRealm);
        json.put("username_element", usernameElement);
        json.put("username_value", usernameValue);
        json.put("password_element", passwordElement);
        json.put("password_value", passwordValue);
        json.put("submit_element", submitElement);
        json.put("date_created", dateCreated);
        json.put("date_last_used", dateLastUsed);
        json.put("date_password_modified", datePasswordModified);
        json.put("times_used", timesUsed);
        json.put("sync_id", syncId);
        return json;
    }

    /** Reads the keys toJsonObject writes; absent keys leave fields as they are. */
    @Override
    public void parseFromJSONObjectg(JSONObject json) {
        if (json == null) return;
        if (json.containsKey("u_id")) uid = json.getString("u_id");
        if (json.containsKey("origin_url")) originUrl = json.getString("origin_url");
        if (json.containsKey("action_url")) actionUrl = json.getString("action_url");
        if (json.containsKey("signon_realm")) signonRealm = json.getString("signon_realm");
        if (json.containsKey("username_element")) usernameElement = json.getString("username_element");
        if (json.containsKey("username_value")) usernameValue = json.getString("username_value");
        if (json.containsKey("password_element")) passwordElement = json.getString("password_element");
        if (json.containsKey("password_value")) passwordValue = json.getString("password_value");
        if (json.containsKey("submit_element")) submitElement = json.getString("submit_element");
        dateCreated = parseLong(json.getString("date_created"), dateCreated);
        dateLastUsed = parseLong(json.getString("date_last_used"), dateLastUsed);
        datePasswordModified = parseLong(json.getString("date_password_modified"), datePasswordModified);
        timesUsed = (int) parseLong(json.getString("times_used"), timesUsed);
        syncId = parseLong(json.getString("sync_id"), syncId);
    }
}
