/*
 * Keeps a per-scene permission switch on top of the system permission. A static table maps each
 * permission type to the scenes it governs, and each scene's granted flag is stored in preferences
 * under a group named after the type. Checks return true for a scene that is not in the table or
 * when the relevant remote switch is off; otherwise they read the stored flag, which defaults to
 * false. The setters write the same group and key that the checks read. migrateOldUserScenes seeds
 * flags from current system grants at most once, and getPermissionDesc formats a description
 * string for a scene.
 */
package scene.permission;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.InstalledPackagesScene;
import com.ucweb.common.util.permission.scene.LocationScene;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.ScenePermissionType;
import com.ucweb.common.util.permission.scene.StorageScene;

import appenv.AppEnvironment;
import app.prefs2.PrefsUtil;
import app.cms.PelreTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScenePermissionManager {
    public static final int FLAG_NONE = 0;

    /**
     * Filled once in the static block and not modified elsewhere in this class. getScenes hands
     * out these same lists, so a caller that edits one changes what containsScene and the
     * migration see. INSTALLED_PACKAGES has no entry.
     */
    private static final Map<ScenePermissionType, List<SceneItem>> scenesByType;

    static {
        // Titles and descriptions are read from resources when the class is first loaded, so
        // resources must be reachable at that point, and the strings are not read again
        // afterwards.
        scenesByType = new HashMap<ScenePermissionType, List<SceneItem>>();
        ScenePermissionType locationScenePermissionType = ScenePermissionType.LOCATION;
        List<SceneItem> scenes = new ArrayList<SceneItem>();
        scenes.add(new SceneItem(LocationScene.WEATHER_DOODLE, ResourceUtil.getString(R.string.scene_title_weather_doodle), ResourceUtil.getString(R.string.scene_desc_weather_doodle)));
        scenes.add(new SceneItem(LocationScene.NEAR_BY, ResourceUtil.getString(R.string.scene_title_near_by), ResourceUtil.getString(R.string.scene_desc_near_by)));
        scenesByType.put(locationScenePermissionType, scenes);

        ScenePermissionType storageScenePermissionType = ScenePermissionType.STORAGE;
        scenes = new ArrayList<SceneItem>();
        // StorageScene.AVATAR_PHOTO is not listed, so containsScene is false for it and
        // isStorageAllowed returns true for it, even though getPermissionDesc has a label for it.
        scenes.add(new SceneItem(StorageScene.FILE_MANAGER, ResourceUtil.getString(R.string.scene_title_file_manager), ResourceUtil.getString(R.string.scene_desc_file_manager)));
        scenes.add(new SceneItem(StorageScene.CAMERA, ResourceUtil.getString(R.string.scene_title_scan_king), ResourceUtil.getString(R.string.scene_desc_scan_king)));
        scenes.add(new SceneItem(StorageScene.NOVEL, ResourceUtil.getString(R.string.scene_title_novel), ResourceUtil.getString(R.string.scene_desc_novel)));
        scenes.add(new SceneItem(StorageScene.CLOUD_DRIVE, ResourceUtil.getString(R.string.scene_title_cloud_drive), ResourceUtil.getString(R.string.scene_desc_cloud_drive)));
        scenesByType.put(storageScenePermissionType, scenes);

        ScenePermissionType manageAllFileScenePermissionType = ScenePermissionType.MANAGE_ALL_FILE;
        scenes = new ArrayList<SceneItem>();
        // These entries use the same four titles as the storage list but hold ManageAllFileScene
        // constants; since containsScene compares by reference, they match only those constants.
        scenes.add(new SceneItem(ManageAllFileScene.FILE_MANAGER, ResourceUtil.getString(R.string.scene_title_file_manager), ResourceUtil.getString(R.string.scene_desc_file_manager)));
        scenes.add(new SceneItem(ManageAllFileScene.CAMERA, ResourceUtil.getString(R.string.scene_title_scan_king), ResourceUtil.getString(R.string.scene_desc_scan_king)));
        scenes.add(new SceneItem(ManageAllFileScene.NOVEL, ResourceUtil.getString(R.string.scene_title_novel), ResourceUtil.getString(R.string.scene_desc_novel)));
        scenes.add(new SceneItem(ManageAllFileScene.CLOUD_DRIVE, ResourceUtil.getString(R.string.scene_title_cloud_drive), ResourceUtil.getString(R.string.scene_desc_cloud_drive)));
        scenesByType.put(manageAllFileScenePermissionType, scenes);
    }

    public ScenePermissionManager() {
    }

    /**
     * Copies current system grants into scene flags. If location is granted, every listed location
     * scene is set granted, and if storage is granted, every listed storage scene is. It needs the
     * main switch on, the remote migration switch on (default true), and the done flag unset.
     */
    public static void migrateOldUserScenes() {
        if (!isScenePermissionEnabled()) {
            //只有这个判断为true，迁移代码才生效
            return;
        }
        if (!PelreTo.getBoolean("cms_enable_scene_permission_init_for_old_user", true)) {
            return;
        }
        if (PrefsUtil.getBoolean("key_scene_permission_has_init_for_old_users", false)) {
            //进行过迁移，直接返回
            return;
        }
        // The done flag is written before any grant is copied, so the migration runs at most once,
        // even when the permissions are denied at this moment or a later step fails; granting
        // afterwards does not trigger it again.
        PrefsUtil.putBoolean("key_scene_permission_has_init_for_old_users", true);
        if (scenesByType.size() > 0) {
            // Location seeding has its own remote switch, defaulting to true; storage seeding
            // below is not gated by one.
            if (PelreTo.getBoolean("cms_enable_scene_permission_init_loc_for_old_user", true)) {
                int flags = PermissionsUtil.NONE;
                boolean locGrantedResult = PermissionRequest2.allGranted(AppEnvironment.getCurrentContext(), PermissionGroups.LOCATION);
                if (locGrantedResult) {
                    List<SceneItem> items = scenesByType.get(ScenePermissionType.LOCATION);
                    if (items != null && items.size() > 0) {
                        for (SceneItem item : items) {
                            // This cast holds because the LOCATION list contains only
                            // LocationScene constants; putting another scene type in that list
                            // would throw ClassCastException here.
                            setLocationGranted((LocationScene) item.getScene(), true);
                        }
                    }
                }
            }

            // Only the STORAGE list is seeded; this migration writes nothing for MANAGE_ALL_FILE
            // scenes.
            if (PermissionsUtil.isStorageGranted()) {
                List<SceneItem> items = scenesByType.get(ScenePermissionType.STORAGE);
                if (items != null && items.size() > 0) {
                    for (SceneItem item : items) {
                        setStorageGranted((StorageScene) item.getScene(), true);
                    }
                }
            }
        }
    }

    /**
     * Picks a type label and a scene label from the pair and fills them, in that order, into the
     * default description resource. An unmatched pair keeps the initial value; for example,
     * LOCATION with StorageScene.CAMERA matches no scene branch, so nothing is formatted.
     */
    public static String getPermissionDesc(IScene scene, ScenePermissionType scenePermissionType) {
        String type = "";
        String permission = "";
        String desc = "";
        if (scenePermissionType == ScenePermissionType.STORAGE) {
            type = "存储";
            if (scene == StorageScene.FILE_MANAGER) {
                permission = "文件下载、管理、清理";
            } else if (scene == StorageScene.CLOUD_DRIVE) {
                permission = "网盘";
            } else if (scene == StorageScene.NOVEL) {
                permission = "小说";
            } else if (scene == StorageScene.CAMERA) {
                permission = "扫描王数据读写";
            } else if (scene == StorageScene.AVATAR_PHOTO) {
                permission = "头像修改";
            }

        } else if (scenePermissionType == ScenePermissionType.MANAGE_ALL_FILE) {
            type = "存储";
            if (scene == ManageAllFileScene.FILE_MANAGER) {
                permission = "文件下载、管理、清理";
            } else if (scene == ManageAllFileScene.CLOUD_DRIVE) {
                permission = "网盘";
            } else if (scene == ManageAllFileScene.NOVEL) {
                permission = "小说";
            } else if (scene == ManageAllFileScene.CAMERA) {
                permission = "扫描王数据读写";
            }

        } else if (scenePermissionType == ScenePermissionType.LOCATION) {
            type = "位置";
            if (scene == LocationScene.WEATHER_DOODLE) {
                permission = "天气Doodle";
            } else if (scene == LocationScene.NEAR_BY) {
                permission = "面对面快传";
            }
        } else if (scenePermissionType == ScenePermissionType.INSTALLED_PACKAGES) {
            type = "应用列表";
            if (scene == InstalledPackagesScene.FILE_MANAGER) {
                permission = "文件清理";
            } else if (scene == InstalledPackagesScene.CLOUD_DRIVE) {
                permission = "网盘备份";
            }
        }
        // The type label is set whenever the permission type matches, so in practice this test
        // rejects a scene that matched no branch for its type.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(permission)) {
            desc = String.format(ResourceUtil.getString(R.string.scene_permission_default_desc), type, permission);
        }
        return desc;
    }

    /**
     * Returns the stored list itself, or null for a type with no entry, such as
     * INSTALLED_PACKAGES.
     */
    public static List<SceneItem> getScenes(ScenePermissionType scenePermissionType) {
        return scenesByType.get(scenePermissionType);
    }

    /**
     * Allowed unless the main switch is on and the scene is found in the table. Since the table
     * holds no INSTALLED_PACKAGES list, the stored flag is read only if the scene is the very
     * object held in another type's list.
     */
    public static boolean isInstalledPackagesAllowed(InstalledPackagesScene scene) {
        boolean consider;
        if (!isScenePermissionEnabled()) {
            consider = false;
        } else {
            consider = containsScene(scene);
        }
        if (consider) {
            return isSceneGranted(ScenePermissionType.INSTALLED_PACKAGES, scene.name());
        }
        return true;
    }

    /**
     * Unmanaged scenes are allowed. A managed scene is allowed only if its stored flag is true;
     * for example, NEAR_BY with the switch on and nothing stored returns false.
     */
    public static boolean isLocationAllowed(LocationScene scene) {
        if (isLocationManaged(scene)) {
            return isSceneGranted(ScenePermissionType.LOCATION, scene.name());
        }
        return true;
    }

    public static boolean isManageAllFileAllowed(ManageAllFileScene scene) {
        boolean consider;
        // Uses its own remote switch, which defaults to false, instead of
        // isScenePermissionEnabled, so while that switch is off every call returns true.
        if (scene == null || !PelreTo.getBoolean("cms_enable_manage_all_file_scene_permission", false)) {
            consider = false;
        } else {
            consider = containsScene(scene);
        }
        if (consider) {
            return isSceneGranted(ScenePermissionType.MANAGE_ALL_FILE, scene.name());
        }
        return true;
    }

    /**
     * The key layout is shared with the setters: the group is the prefix plus the type's name(),
     * and the key is the scene's name(). A missing key reads as false, which means denied for a
     * managed scene.
     */
    private static boolean isSceneGranted(ScenePermissionType type, String scene) {
        String group = "qk_scene_permission-" + type.name();
        return PrefsUtil.getBooleanIn(AppEnvironment.getAppContext(), group, scene, false);
    }

    public static boolean isStorageAllowed(StorageScene scene) {
        if (isStorageManaged(scene)) {
            return isSceneGranted(ScenePermissionType.STORAGE, scene.name());
        }
        return true;
    }

    /**
     * Main remote switch, defaulting to true; it gates the migration, both setters and every check
     * except isManageAllFileAllowed.
     */
    public static boolean isScenePermissionEnabled() {
        return PelreTo.getBoolean("cms_enable_scene_permission", true);
    }

    /**
     * Searches every type's list, not only the one for the scene's own type, comparing by
     * reference. The break leaves only the inner loop, but once result is true it stays true.
     */
    private static boolean containsScene(IScene scene) {
        boolean result = false;
        if (scenesByType != null) {
            Set<Map.Entry<ScenePermissionType, List<SceneItem>>> entrys = scenesByType.entrySet();
            for (Map.Entry<ScenePermissionType, List<SceneItem>> entry : entrys) {
                List<SceneItem> sceneItems = entry.getValue();
                if (sceneItems != null) {
                    for (SceneItem sceneItem : sceneItems) {
                        if (sceneItem.getScene() == scene) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Does nothing while the main switch is off, so a choice made during that time is not stored;
     * a null scene is ignored.
     */
    public static void setLocationGranted(LocationScene scene, boolean granted) {
        if (!isScenePermissionEnabled()) {
            return;
        }
        if (scene != null) {
            String group = "qk_scene_permission-" + ScenePermissionType.LOCATION.name();
            PrefsUtil.putBooleanIn(AppEnvironment.getAppContext(), group, scene.name(), granted);
        }
    }

    /**
     * Writes the key that isStorageAllowed reads, with the same switch and null rules as
     * setLocationGranted.
     */
    public static void setStorageGranted(StorageScene scene, boolean granted) {
        if (!isScenePermissionEnabled()) {
            return;
        }
        if (scene != null) {
            String group = "qk_scene_permission-" + ScenePermissionType.STORAGE.name();
            PrefsUtil.putBooleanIn(AppEnvironment.getAppContext(), group, scene.name(), granted);
        }
    }

    /**
     * A scene counts as managed only when it is non-null, the main switch is on, and it appears in
     * the table.
     */
    public static boolean isLocationManaged(LocationScene scene) {
        boolean allow = false;
        if (scene == null) {
            return allow;
        }
        if (!isScenePermissionEnabled()) {
            return allow;
        }
        return containsScene(scene);
    }

    /**
     * Same rules as isLocationManaged; for example, StorageScene.AVATAR_PHOTO is unmanaged because
     * it is not listed.
     */
    public static boolean isStorageManaged(StorageScene scene) {
        boolean allow = false;
        if (scene == null) {
            return allow;
        }
        if (!isScenePermissionEnabled()) {
            return allow;
        }
        return containsScene(scene);
    }
}
