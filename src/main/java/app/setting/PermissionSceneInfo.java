package app.setting;

import com.ucweb.common.util.permission.scene.IScene;

/**
 * Links a permission to the scene that requests it, together with a description and whether the
 * permission is required.
 */
public class PermissionSceneInfo {
    public String permission;
    public IScene scene;
    public boolean required;
    public String description;

    public PermissionSceneInfo(IScene scene, String permission, String description, boolean required) {
        this.scene = scene;
        this.permission = permission;
        this.description = description;
        this.required = required;
    }
}
