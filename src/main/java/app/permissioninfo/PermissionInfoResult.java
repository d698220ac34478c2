/*
 * Carries the outcome of a permission-info lookup: a success flag and the parsed fields, with the
 * permissions kept as the raw JSON array.
 */
package app.permissioninfo;

import org.json.JSONArray;

public class PermissionInfoResult {

    public static class PermissionInfo {
        public String name;
        public String developer;
        public String versionName;
        public String privacyPolicyUrl;
        public long updateTime;
        public JSONArray permissions;
    }

    public boolean success;
    public PermissionInfo info;
}
