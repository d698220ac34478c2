package scene;

import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.standard.CameraResultParams;
import com.alrivik.feature.study.main.standard.CameraResultSender;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.brivanix.cache.CacheItem;

import java.util.List;

/**
 * Result sender of one camera sub tab with plain image items. Without a task manager the items are
 * built straight from the caches; the params carry the sub tab id unless a scene supplies its own.
 */
public class CameraSceneFactory extends CameraResultSender<ImageItem2, CameraResultParams<ImageItem2>> {

    public CameraSceneFactory(NorsaNixID subTabId) {
        super(subTabId);
    }

    /** The task manager that turns captures into pages; none by default. Called from the constructor. */
    public BaseImageTaskManager<ImageItem2> createTaskManager() {
        return null;
    }

    /** Same as createParams. */
    public CameraResultParams<ImageItem2> createResultParams() {
        return new CameraResultParams<>(subTabId);
    }

    @Override
    public BaseImageTaskManager<ImageItem2> createTaskFactory() {
        return createTaskManager();
    }

    @Override
    public CameraResultParams<ImageItem2> createParams() {
        return createResultParams();
    }

    /** Opens the sub tab's result page with the given pictures (same as sendList). */
    public <Cache extends CacheItem> void openTab(List<Cache> items, String sourceFrom) {
        sendList(items, sourceFrom);
    }
}
