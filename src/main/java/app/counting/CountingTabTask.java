/*
 * Camera scene for a counting tab; its task manager is a CountingGenalContainer given the tab's
 * unique id as its biz id.
 */
package app.counting;

import com.alrivik.feature.study.edit.task.main.BaseImageTaskManager;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.standard.ImageItem2;

import scene.CameraSceneFactory;

public class CountingTabTask extends CameraSceneFactory {

    public CountingTabTask(NorsaNixID tabID) {
        super(tabID);
    }

    @Override
    public BaseImageTaskManager<ImageItem2> createTaskManager() {
        return new CountingGenalContainer(subTabId.getUniqueTabId());
    }
}
