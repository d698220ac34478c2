package formmodel;

import android.content.ContentValues;

import java.util.Map;

/**
 * One saved login of a web form: a row of form_data_table (see FormDataOpenHelper). Map keys and column
 * names are the same.
 */
public class LoginRecord {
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
}
