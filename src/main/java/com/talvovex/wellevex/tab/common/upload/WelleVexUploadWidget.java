package com.talvovex.wellevex.tab.common.upload;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alrivik.ui.toast.ToastManager;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import action.ActionHandler;
import app.sysinfo.DimenUtil;
import mellazo.upload.MellaZoTask;
import mellazo.upload.MellaZoTaskListener;

/**
 * Upload strip of the first-generation panel: the reference images picked through the tab's
 * function list, at most two (first and second slot), each uploaded through UploadManager. The
 * strip hides itself while it holds no image; its height in each panel mode is set by the tab
 * widget from getDefaultHeight. Upload states written to items: -1 started, 1 uploading with the
 * progress as page index, 2 error, 3 complete.
 */
public class WelleVexUploadWidget extends HorizontalScrollView implements ActionHandler {

    /** Told whether the strip holds reference images whenever its image count changes. */
    public interface Listener {
        void onReferenceChanged(boolean hasReference);
    }

    private static final int SLOT_WIDTH_DP = 90;
    private static final int SLOT_HEIGHT_DP = 120;
    private static final int PADDING_DP = 12;

    private final LinearLayout layout;
    private final WelleVex2UploadItemView firstItemView;
    private final WelleVex2UploadItemView secondItemView;

    private final List<MellaZoTask> fileItems = new ArrayList<>();
    private final ActionHandler observer;
    private final String panelType;
    private Listener listener;
    private int lastFileCount = 0;

    public WelleVexUploadWidget(@NonNull Context context, ActionHandler observer, String panelType) {
        super(context);
        this.observer = observer;
        this.panelType = panelType;
        setHorizontalScrollBarEnabled(false);
        setClipToPadding(false);
        setClipChildren(false);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setClipChildren(false);
        int padding = DimenUtil.dpToPx(PADDING_DP);
        layout.setPadding(padding, padding, padding, padding);

        firstItemView = new WelleVex2UploadItemView(context, true);
        layout.addView(firstItemView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(SLOT_WIDTH_DP), DimenUtil.dpToPx(SLOT_HEIGHT_DP)));
        secondItemView = new WelleVex2UploadItemView(context, true);
        LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(SLOT_WIDTH_DP), DimenUtil.dpToPx(SLOT_HEIGHT_DP));
        secondParams.leftMargin = DimenUtil.dpToPx(PADDING_DP);
        layout.addView(secondItemView, secondParams);
        addView(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        firstItemView.setOnActionCallback(action -> onItemAction(firstItemView, action));
        secondItemView.setOnActionCallback(action -> onItemAction(secondItemView, action));
        // Empty until images are set; refreshViews is not called here, since the tab widget's
        // override needs views it builds after this strip.
        firstItemView.bind(null, 0);
        secondItemView.bind(null, 1);
        secondItemView.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A faded-out strip (panel modes that hide it) takes no touches.
        if (getAlpha() == 0) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Action codes of the slot views: 0 delete, 1 tap on a slot showing the replace mask, 2 tap,
     * 3 replace. Images are added through the function list, so a tap retries a failed upload and
     * replace only drops the mask.
     */
    private void onItemAction(WelleVex2UploadItemView itemView, int action) {
        MellaZoTask task = itemView.getFileItem();
        if (task == null) {
            return;
        }
        switch (action) {
            case 0:
                UploadManager.getInstance().cancel(task);
                fileItems.remove(task);
                refreshItems();
                break;
            case 1:
            case 2:
                if (task.getState() == 2) {
                    UploadManager.getInstance().startUpload(task, false, itemCallback);
                } else {
                    itemView.setShowReplaceMask(false);
                }
                break;
            case 3:
                itemView.setShowReplaceMask(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> args, Map<Object, Object> callback) {
        return observer != null && observer.handleAction(action, args, callback);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<MellaZoTask> getFileItems() {
        return fileItems;
    }

    /** The item at index, or null for an index out of range (an empty slot). */
    public MellaZoTask getFileItemAt(int index) {
        if (index >= 0 && index < fileItems.size()) {
            return fileItems.get(index);
        }
        return null;
    }

    public List<MellaZoTask> getFileItemsByState(int state) {
        List<MellaZoTask> items = new ArrayList<>();
        for (MellaZoTask item : fileItems) {
            if (item.getState() == state) {
                items.add(item);
            }
        }
        return items;
    }

    public List<MellaZoTask> getItemsByState(int state) {
        return getFileItemsByState(state);
    }

    public List<MellaZoTask> getUploadedItems(int state) {
        return getFileItemsByState(state);
    }

    /** Height of the strip's row: one slot plus the padding around it. */
    public int getDefaultHeight() {
        return DimenUtil.dpToPx(SLOT_HEIGHT_DP) + 2 * DimenUtil.dpToPx(PADDING_DP);
    }

    /** True when a bound image is a reference image its author did not make public. */
    public boolean hasUnpublishedRefImage() {
        return (firstItemView.getFileItem() != null && !firstItemView.isRefImgPublic())
                || (secondItemView.getFileItem() != null && !secondItemView.isRefImgPublic());
    }

    public void clearFileItems() {
        fileItems.clear();
        refreshItems();
    }

    /**
     * reEdit replaces the list, otherwise the results are appended; the image panel keeps only
     * the first image, and at most two are kept. Every item is (re)started.
     */
    public void setFileItems(List<MellaZoTask> results, boolean reEdit) {
        if (reEdit) {
            fileItems.clear();
        }
        if (results != null) {
            fileItems.addAll(results);
        }
        int max = "ai_image".equals(panelType) ? 1 : 2;
        while (fileItems.size() > max) {
            fileItems.remove(fileItems.size() - 1);
        }
        refreshItems();
        for (MellaZoTask fileItem : new ArrayList<>(fileItems)) {
            UploadManager.getInstance().startUpload(fileItem, false, itemCallback);
        }
    }

    public void setReplaceMask(boolean showMask) {
        firstItemView.setShowReplaceMask(showMask);
        secondItemView.setShowReplaceMask(showMask);
    }

    public void setRefImgPublic(boolean refImgPublic) {
        firstItemView.setRefImgPublic(refImgPublic);
        secondItemView.setRefImgPublic(refImgPublic);
    }

    private void refreshItems() {
        firstItemView.bind(getFileItemAt(0), 0);
        secondItemView.bind(getFileItemAt(1), 1);
        secondItemView.setVisibility(fileItems.size() > 1 ? View.VISIBLE : View.GONE);
        setVisibility(fileItems.isEmpty() ? View.GONE : View.VISIBLE);
        int fileCount = fileItems.size();
        if (lastFileCount != fileCount) {
            lastFileCount = fileCount;
            if (listener != null) {
                listener.onReferenceChanged(fileCount > 0);
            }
        }
        refreshViews();
    }

    /** Called after every change of the items or their upload state; the tab widget hooks in. */
    protected void refreshViews() {
    }

    private final MellaZoTaskListener itemCallback = new MellaZoTaskListener() {
        @Override
        public void onComplete(MellaZoTask task, Map<String, String> response) {
            notifyItemChanged(task, 3, -1);
        }

        @Override
        public void onProgress(MellaZoTask task, int progress) {
            notifyItemChanged(task, 1, progress);
        }

        @Override
        public void onStart(MellaZoTask task) {
            notifyItemChanged(task, -1, -1);
        }

        @Override
        public void onError(MellaZoTask task, String errorCode, String errorMsg, Map<String, String> response) {
            ToastManager.getInstance().dismiss();
            ToastManager.getInstance().showToast("图片导入失败，请检查网络", Toast.LENGTH_SHORT);
            notifyItemChanged(task, 2, -1);
        }

        @Override
        public void onCancel(MellaZoTask task) {
            fileItems.remove(task);
            refreshItems();
        }
    };

    /** A negative pageIndex keeps the item's page index. */
    private void notifyItemChanged(MellaZoTask item, int state, int pageIndex) {
        item.setState(state);
        if (pageIndex >= 0) {
            item.setPageIndex(pageIndex);
        }
        refreshItems();
    }
}
