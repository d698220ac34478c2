/*
 * Holder with getters only that pairs an IScene with the title and description listed for it; the
 * three-argument constructor sets all three fields, and the no-argument one leaves them null.
 */
package scene.permission;

import com.ucweb.common.util.permission.scene.IScene;

public class SceneItem {
    private IScene scene;
    private String description;
    private String title;

    public SceneItem() {
    }

    public String getDescription() {
        return description;
    }

    public IScene getScene() {
        return scene;
    }

    public String getTitle() {
        return title;
    }

    public SceneItem(IScene scene, String title, String description) {
        this.scene = scene;
        this.description = description;
        this.title = title;
    }
}
