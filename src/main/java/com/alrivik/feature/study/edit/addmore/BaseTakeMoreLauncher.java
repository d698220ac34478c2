/*
 * Opens the study camera in add-more mode on a single tab so the user can append pictures to an
 * existing set, up to a maximum. startContinueTake builds the window config, the flags and the
 * extras, then dispatches OPEN_STUDY_CAMERA. The listener passed in the extras comes from
 * createCallback, which TaskTakeMoreLauncher overrides. Values stored with putExtra are added to
 * every later launch.
 */
package com.alrivik.feature.study.edit.addmore;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.MorePicParams;
import com.alrivik.feature.study.edit.task.main.TakePicContinuesMode;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowFlags;
import com.alrivik.feature.study.main.tab.CameraTabManager2;

import lormenix.CameraTabConfig;

import java.util.HashMap;
import java.util.Map;

import renneto.RenneToKeys;

import message.EventDispatcher;
import message.MessageIds;

public class BaseTakeMoreLauncher implements TakeMoreLauncher {

    /**
     * A strong hold on the caller's callback, set by subclasses in createCallback and cleared by
     * destroy.
     */
    protected TaskCallback callbackTask;
    protected final NorsaNixID tabId;
    protected final int maxCount;
    /**
     * Kept across launches and never cleared here, so a key set once is sent with every launch.
     */
    protected final Map<String, Object> extraParams = new HashMap<>();

    public BaseTakeMoreLauncher(@NonNull NorsaNixID tabId, int maxCount) {
        this.tabId = tabId;
        this.maxCount = maxCount;
    }

    /**
     * Opens no camera. It only tells the callback to reset, and replace is ignored.
     */
    @Override
    public void startTake(@NonNull TaskCallback callback, boolean replace) {
        callback.onReset();
    }

    @Override
    public void startContinueTake(String appendId, int existsPicCount, @NonNull TaskCallback callback, boolean replace) {
        // Remaining capacity. Example: maxCount 20 with 5 existing pictures gives 15. It is not
        // clamped, so more existing pictures than maxCount gives a negative number.
        final int left = maxCount - existsPicCount;
        WeakTaskListener listener = createCallback(callback);
        StudyCameraWindowConfig.Builder2 builder2 = new StudyCameraWindowConfig.Builder2();
        builder2.putValue(RenneToKeys.DEFAULT_VALUE, "default");
        builder2.putValue(RenneToKeys.CAMERA_SUB_TAB, new Pair<>(tabId.getTab(), tabId.getSubTab()));
        builder2.putValue(StudyCameraWindowConfig.QC_MODE, "add_more");
        CameraTabManager2.Builder2 tabConfigBuilder = new CameraTabManager2.Builder2();
        // The tab list holds only this launcher's tab, so the camera opens limited to it.
        tabConfigBuilder.setTabs(CameraTabConfig.createSingleTab(tabId.getTab(), tabId.getUniqueTabId()));
        builder2.setTabConfig(tabConfigBuilder.build());
        StudyWindowFlags.Builder2 flagsBuilder = new StudyWindowFlags.Builder2();
        flagsBuilder.put(StudyWindowFlags.REUSE_CAMERA_WINDOW, false);
        StudyWindowFlags flags = flagsBuilder.build();
        final StudyWindowController.OpenCameraParams params = new StudyWindowController.OpenCameraParams(builder2.build(), flags);
        // Carries appendId and the existing count so the camera side knows which set it is adding
        // to.
        final MorePicParams morePicParams = new MorePicParams(appendId, existsPicCount);
        params.putExtra("key_take_pic_max_num", left);//透传剩余数量
        params.putExtra("key_more_pic_params", morePicParams);
        params.putExtra("key_take_pic_listener", listener);
        params.putExtra("key_continues_mode", TakePicContinuesMode.FORCE_CONTINUES);
        // Added after the fixed keys above.
        params.putAllExtras(extraParams);
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_STUDY_CAMERA, 0, 0, params);
    }

    protected WeakTaskListener createCallback(TaskCallback callback) {
        throw null;
    }

    /**
     * Must be called before startContinueTake to affect that launch.
     */
    public void putExtra(String key, Object value) {
        extraParams.put(key, value);
    }

    /**
     * Only drops callbackTask. The listener already handed to the camera keeps its own weak
     * reference.
     */
    @Override
    public void destroy() {
        callbackTask = null;
    }
}
