package app.setting;

import com.ucweb.common.util.permission.scene.IScene;

/**
 * One row of the scene permission page: the scene, its title and summary, and whether the
 * permission is currently allowed.
 */
public class PermissionSceneInfo {
    public String title;
    public IScene scene;
    public boolean enabled;
    public String summary;

    public PermissionSceneInfo(IScene scene, String title, String summary, boolean enabled) {
        this.scene = scene;
        this.title = title;
        this.summary = summary;
        this.enabled = enabled;
    }
}
