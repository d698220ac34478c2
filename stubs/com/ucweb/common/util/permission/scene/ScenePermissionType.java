// Stand-in for the maker's permission-scene kinds (not served by any registry).
package com.ucweb.common.util.permission.scene;

public enum ScenePermissionType {
    STORAGE, MANAGE_ALL_FILE, LOCATION, INSTALLED_PACKAGES
}
