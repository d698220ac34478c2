/*
 * Tracks the pages captured in a session, up to maxCount (24 by default), and tells a TaskCallback
 * when pages arrive or the list is ready. Each page gets its list position as its index. After
 * most changes the bottom menu shows the remaining slots, and added pages are posted to the
 * thumbnail model. Pages carrying a processing task are only reported once that task's future
 * completes, with callbacks on the main thread. submitPages waits for all pending tasks, then
 * hands a snapshot on, logging a stat event when its size differs from the number of pages ever
 * taken.
 */
package com.alrivik.feature.study.edit.task.main;

import android.text.TextUtils;

import app.capture.CaptureItem;
import app.context2.Logger2;
import app.study.imagemodel.OcrImageInfo;
import statdef.StatDef;
import app.support.MainThreadExecutor;
import app.util5.StringUtils2;

import com.google.common.util.concurrent.Futures;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.EditStatHelper;
import com.alrivik.feature.study.edit.task.TaskFutures;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TakePicCaptureController {
    /**
     * Caps isFull and drives the remaining count shown in the bottom menu.
     */
    private int maxCount = 24;
    private TakePicContinuesMode continuesMode = TakePicContinuesMode.NORMAL;

    private String messageFormat;
    /**
     * 已拍摄的图片
     */
    private List<CaptureItem> captured = new ArrayList<>();

    /**
     * 计数
     */
    private int takenCount = 0;

    private TaskCallback listener;

    private PaperThumbnailViewModel tabModel;

    private BottomMenuVModel bottomMenu;

    public TakePicCaptureController(TaskCallback listener, PaperThumbnailViewModel tabModel, BottomMenuVModel bottomMenu) {
        this.listener = listener;
        this.tabModel = tabModel;
        this.bottomMenu = bottomMenu;
        updateCounter();
    }

    public void addCapturedPage(CaptureItem item) {
        takenCount++;
        // The index is set before the add so it equals the page's position: the first page gets 0.
        item.setIndex(captured.size());
        captured.add(item);
        updateCounter();
        // Pages without a task are never dispatched from here.
        if (item.getPaperNodeTask() != null) {
            TaskFutures.awaitTask(item.getPaperNodeTask())
                    .addListener(() -> dispatchCaptured(this, item), MainThreadExecutor.getInstance());
        }
    }

    public static void dispatchCaptured(TakePicCaptureController controller, CaptureItem item) {
        // Continuous mode, or more than one page outside FORCE_SINGLE, reports only the selection;
        // otherwise the list goes out too. In NORMAL mode with the tab unselected, page one gets
        // both calls and page two only the selection. Under FORCE_SINGLE, three pages still get
        // the full update.
        if (controller.isContinuous() || (controller.captured.size() > 1 && controller.continuesMode != TakePicContinuesMode.FORCE_SINGLE)) {
            controller.listener.onItemSelected(item);
        } else {
            controller.listener.onItemSelected(item);
            controller.listener.onListUpdate(controller.captured, item.getSourcePath());
        }
    }

    public void addPhotos(List<CaptureItem> pages, boolean autoOcr) {
        // Indices continue from the current size: with 2 pages held, the new pages get 2, 3 and so
        // on.
        int offset = captured.size();
        for (int i = 0; i < pages.size(); ++i) {
            CaptureItem page = pages.get(i);
            page.setIndex(offset + i);
            captured.add(page);
            tabModel.getPageData().postValue(page);
        }
        takenCount += pages.size();
        listener.onItemsChanged(pages);
        // The whole captured list is submitted, not just the new pages, tagged with source
        // "photo".
        if (autoOcr) {
            submitPages(listener, "photo");
        }
        updateCounter();
    }

    public void addImportedPage(CaptureItem page, boolean autoOcr) {
        page.setIndex(captured.size());
        captured.add(page);
        takenCount++;
        List<CaptureItem> items = new ArrayList<>();
        items.add(page);
        // Unlike addPhotos, the page is not posted to the thumbnail model.
        listener.onItemsChanged(items);
        if (autoOcr) {
            submitPages(listener, "photo");
        }
        updateCounter();
    }

    public boolean isFull() {
        // Reaching maxCount exactly counts as full; if setMaxCount lowers the cap below the
        // current size, this stays true.
        return captured.size() >= maxCount;
    }

    public void clearPages() {
        captured.clear();
        tabModel.getPageData().postValue(null);
        updateCounter();
    }

    public List<CaptureItem> getCapturedPages() {
        return captured;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isContinuous() {
        // A selected tab state forces continuous capture in any mode; null or false falls back to
        // the mode.
        if (tabModel.getSelectedState().getValue() == Boolean.TRUE) {
            return true;
        }
        return continuesMode == TakePicContinuesMode.FORCE_CONTINUES;
    }

    public void updateCounter() {
        // With the default 24 and 5 pages the menu gets 19; the value goes negative if the list
        // outgrows the cap.
        bottomMenu.setDisplayMode(maxCount - captured.size());
    }

    public void resetAndShowOne() {
        captured.clear();
        tabModel.getPageData().postValue(null);
        // Shows 1 rather than the remaining count.
        bottomMenu.setDisplayMode(1);
    }

    public void resetPages() {
        // Unlike clearPages, the thumbnail model is not told.
        captured.clear();
        updateCounter();
    }

    public void setContinuesMode(TakePicContinuesMode continuesMode) {
        this.continuesMode = continuesMode;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        updateCounter();
    }

    public String getMessageFormat() {
        return messageFormat;
    }

    public void setMessageFormat(String messageFormat) {
        // The format must be empty or contain a %s placeholder.
        Logger2.assertTrue(TextUtils.isEmpty(messageFormat) || messageFormat.contains("%s"));
        this.messageFormat = messageFormat;
    }

    public void removeMatching(List<OcrImageInfo> matching) {
        // A null or empty list leaves every page in place rather than removing them all.
        if (matching == null || matching.size() == 0) {
            return;
        }
        for (Iterator<CaptureItem> iterator = captured.iterator(); iterator.hasNext(); ) {
            CaptureItem captureItem = iterator.next();
            boolean found = false;
            List<String> matchedList = PaperImageCache.resolveCachePaths(matching);
            for (String path : matchedList) {
                // Paths are compared with equalsIgnoreCaseLength; a page with no file image never
                // matches and is always removed.
                if (captureItem.getFileImage() != null && StringUtils2.equalsIgnoreCaseLength(path, captureItem.getFileImage().getPath())) {
                    found = true;
                    break;
                }
            }
            // 仅保留原图路径出现在列表中的页面
            if (!found) {
                iterator.remove();
            }
        }
        updateCounter();
        // The last surviving page is disabled and posted again to the thumbnail model.
        if (captured.size() > 0) {
            CaptureItem item = captured.get(captured.size() - 1);
            item.setEnabled(false);
            tabModel.getPageData().postValue(item);
        }
    }

    public void submitPages(TaskCallback listener, String str) {
        // With no listener or no pages nothing is sent, so the listener never gets an empty list
        // from here.
        if (listener == null || captured.size() <= 0) {
            return;
        }
        ArrayList futures = new ArrayList<>();
        for (CaptureItem item : captured) {
            if (item.getPaperNodeTask() != null) {
                futures.add(TaskFutures.awaitTask(item.getPaperNodeTask()));
            }
        }
        // The snapshot is taken now, so pages added while the tasks run are left out of this
        // report.
        ArrayList<CaptureItem> copy = new ArrayList<>(captured);
        if (futures.size() > 0) {
            // successfulAsList completes once every future finishes, failed ones included, so one
            // failed task does not block the update.
            Futures.successfulAsList(futures)
                    .addListener(() -> checkAndNotify(this, copy, listener, str), MainThreadExecutor.getInstance());
        } else {
            // Error code 100 marks a mismatch found without waiting; checkAndNotify uses 101 after
            // waiting.
            if (copy.size() != takenCount) {
                HashMap<String, String> params = new HashMap<>();
                params.put("max", "" + maxCount);
                params.put("ev_ct", "visual");
                params.put("tab_entry", tabModel.getCacheId());
                String expect = "" + takenCount;
                String actual = "" + copy.size();
                StatDef stat = EditStatHelper.TAKE_MORE_ERROR;
                params.put("take_error", "100");
                params.put("expect", expect);
                params.put("actual", actual);
                StatAgent.onCustomEvent(null, 19999, "paper_edit_take_more_error", null, null, null, params);
            }
            listener.onListUpdate(copy, str);
        }
    }

    public static void checkAndNotify(TakePicCaptureController controller, ArrayList<CaptureItem> pages, TaskCallback listener, String source) {
        // takenCount is read when the futures finish, so pages added during the wait also make it
        // differ from the snapshot.
        if (pages.size() != controller.takenCount) {
            HashMap<String, String> params = new HashMap<>();
            params.put("max", "" + controller.maxCount);
            params.put("ev_ct", "visual");
            params.put("tab_entry", controller.tabModel.getCacheId());
            String expect = "" + controller.takenCount;
            String actual = "" + pages.size();
            StatDef stat = EditStatHelper.TAKE_MORE_ERROR;
            params.put("take_error", "101");
            params.put("expect", expect);
            params.put("actual", actual);
            StatAgent.onCustomEvent(null, 19999, "paper_edit_take_more_error", null, null, null, params);
        }
        listener.onListUpdate(pages, source);
    }

}
