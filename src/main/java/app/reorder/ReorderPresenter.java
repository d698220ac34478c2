/*
 * Drives the reorder window. It implements ReorderView for user actions and WindowCallbacks for
 * window events, and applies edits to ReorderModel. Stat events are sent by handing Runnables to
 * ThreadManager.execute. At the end it closes the window and reports to the ReorderCallback held
 * in ReorderContext. Every report goes through dispatchResult, which the context's completed flag
 * limits to one effective call. So the first of complete, back, the exit dialog or window state 13
 * decides the outcome. onResult is sent only when the session ends through complete and the model
 * has changed; otherwise the caller gets onCancel.
 */
package app.reorder;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.image.PhotoPreViewModel;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.share.ScanPdfStatHelper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import app.context2.AppContextHolder;

import message.EventDispatcher;
import message.MessageIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReorderPresenter implements ReorderView, WindowCallbacks {

    private final ReorderModel mModel;
    private final ReorderContext mReorderContext;
    private final WindowManager2 mWindowManager;

    private com.alrivik.feature.study.reorder.view.ReorderView mView;

    /**
     * Page-show is always reported on construction; the context stat is added only when isNeedStat
     * is true. The params are built here, on the constructing thread, before the tasks run.
     */
    public ReorderPresenter(ReorderContext reorderContext, WindowManager2 windowManager, ReorderModel model) {
        mReorderContext = reorderContext;
        mWindowManager = windowManager;
        mModel = model;

        HashMap<String, String> params = reorderContext.buildStatParams();

        ThreadManager.execute(new PageShowStatTask(params));

        if (reorderContext.isNeedStat()) {
            ThreadManager.execute(new ContextStatTask(reorderContext));
        }
    }

    /**
     * Marks the session completed before looking up the callback. Once called, later calls do
     * nothing, even if the callback was already collected. Example: complete after a move gives
     * onResult(current, deleted, original); complete with no edits gives onCancel.
     */
    private void dispatchResult(boolean ok) {
        ReorderContext reorderContext = mReorderContext;
        if (reorderContext.isCompleted()) {
            return;
        }
        reorderContext.markCompleted();

        WeakReference<ReorderCallback> listener = reorderContext.getListener();
        ReorderCallback callback = listener == null ? null : listener.get();
        if (callback == null) {
            return;
        }

        if (ok && mModel.isChanged()) {
            callback.onResult(
                    mModel.getCurrentItems(),
                    mModel.getDeletedItems(),
                    mModel.getOriginalItems()
            );
        } else {
            callback.onCancel();
        }
    }

    @Override
    public boolean removeItem(SortItem item) {
        // The delete stat is queued before the model is asked, so it is recorded even when the id
        // is not found and false is returned.
        HashMap<String, String> params = mReorderContext.buildStatParams();
        ThreadManager.execute(new PageDeleteStatTask(params));
        return mModel.removeItem(item);
    }

    @Override
    public void onSortSwitch() {
        HashMap<String, String> params = mReorderContext.buildStatParams();
        ThreadManager.execute(new SortSwitchStatTask(params));
    }

    @Override
    public boolean moveItem(int src, int target) {
        return mModel.moveItem(src, target);
    }

    /**
     * finish(false) means not cancelled, so the callback gets onResult when anything changed. The
     * manage_type map is built once the model state is final. With neither a delete nor a sort, no
     * manage_type key is added.
     */
    @Override
    public void complete() {
        HashMap<String, String> params = mReorderContext.buildStatParams();
        ThreadManager.execute(new PageCompleteClickStatTask(params));
        finish(false);

        if (mReorderContext.isNeedStat()) {
            HashMap<String, String> map = mReorderContext.buildStatParams();
            if (mModel.isDeleted() && mModel.isSorted()) {
                map.put("manage_type", "sort^delete");
            } else if (mModel.isSorted()) {
                map.put("manage_type", "sort");
            } else if (mModel.isDeleted()) {
                map.put("manage_type", "delete");
            }

            ThreadManager.execute(() -> ScanPdfStatHelper.sendPdfPageManageComplete(map));
        }
    }

    @Override
    public List<ReorderItem> getItems() {
        return mModel.getCurrentItems();
    }

    /**
     * Asks for confirmation only when the model has changed. Choosing yes goes through
     * ExitDialogListener to finish(true), which discards the edits as a cancel. Without changes
     * the window closes at once, also as a cancel.
     */
    @Override
    public void onBackPressed() {
        if (mModel.isChanged()) {
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setContentText(ResourceUtil.getString(R.string.ReorderPresenter_e923899f));
            dialog.setDialogType(1);
            dialog.setButtonTexts(
                    ResourceUtil.getString(R.string.ReorderPresenter_c0cb09ee),
                    ResourceUtil.getString(R.string.ReorderPresenter_606153dd)
            );
            dialog.show();
            dialog.setOnClickListener(new ExitDialogListener(this));
        } else {
            finish(true);
        }
    }

    /**
     * Pops the window first, then reports. cancel true sends onCancel; false lets dispatchResult
     * send onResult when the model changed.
     */
    public void finish(boolean cancel) {
        mWindowManager.popWindow(true);
        dispatchResult(!cancel);
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem menuItem, Object data) {
    }

    @Override
    public void onContextMenuShow() {
    }

    /**
     * Only AbsWindow views have a window behind them; anything else gives null.
     */
    @Override
    public View onGetViewBehind(View currentView) {
        if (currentView instanceof AbsWindow) {
            return mWindowManager.getWindowBehind((AbsWindow) currentView);
        }
        return null;
    }

    /**
     * Opens the photo preview over all current items in their current order. Each entry gets its
     * index and a path resolved through CacheItem.resolvePath, and the clicked position is passed
     * to setSelectCount. When the list is empty, it sends nothing and returns false.
     */
    @Override
    public boolean onItemClick(int position) {
        PhotoPreViewModel photoPreViewModel = new PhotoPreViewModel();
        List<ReorderItem> models = mModel.getCurrentItems();
        if (models != null && models.size() != 0) {
            ArrayList<FileData> fileDataList = new ArrayList<>(models.size());
            int index = 0;

            for (ReorderItem item : models) {
                FileData data = new FileData();
                data.setIndex(index++);
                String thumbnail = null;
                if (TextUtils.isEmpty(thumbnail)) {
                    thumbnail = CacheItem.resolvePath(item.getPath());
                }
                data.setFullPath(thumbnail);
                fileDataList.add(data);
            }

            photoPreViewModel.setCheckable(false);
            photoPreViewModel.setDataList(fileDataList);
            photoPreViewModel.setMultiSelect(true);
            photoPreViewModel.setSelectCount(position);
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_PHOTO_PREVIEW, 0, 0, new Object[]{null, photoPreViewModel});
            return true;
        }

        return false;
    }

    @Override
    public void onWindowExitEvent(boolean state) {
    }

    /**
     * The back key is consumed for every action, but onBackPressed runs only on key up, so one
     * press triggers it once.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        switch (state) {
        // 窗口状态 13 时按取消处理
        case 13:
            // If finish already reported, the completed flag turns this into a no-op; other states
            // are ignored.
            dispatchResult(false);
        default:
            break;
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }
}
