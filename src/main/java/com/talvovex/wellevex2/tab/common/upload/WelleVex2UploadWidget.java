/*
 * Horizontal strip showing up to two upload tasks from fileItems. The first task goes in a large
 * item view and the second in a smaller one. Each list change goes through refreshItems, which
 * rebinds both views, starts the tab transition when the total count or the count of tasks in
 * state 3 changes, and notifies the listeners. Uploads run through UploadManager with
 * itemCallback, which writes each task's state and refreshes. Item views report action codes to
 * onItemAction. The replace path runs through playReplaceAnimation, WelleVex2UploadWidget$3, the
 * picker, ImagePickResultCallback and finally setFileItems. Panel requests go out as numbered
 * actions to the observer.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import mellazo.upload.MellaZoTask;
import mellazo.upload.MellaZoTaskListener;
import app.sysinfo.DimenUtil;
import app.ui.widget.HomeClickListener;
import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.WelleVexStatKt;
import com.talvovex.wellevex.tab.common.upload.UploadManager;
import com.talvovex.wellevex2.WelleVex2PanelLayer;
import com.talvovex.wellevex2.UploadTemplateTransition;
import com.talvovex.wellevex2.tab.common.WelleVex2PanelEditView;
import com.talvovex.base.HorizontalScrollViewEx;
import com.talvovex.base.ReverseLinearLayout;
import com.talvovex.input.InputUtils;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.toast.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import action.ActionDataHelper;
import action.ActionHandler;
import action.ActionKeys;

public class WelleVex2UploadWidget extends HorizontalScrollViewEx implements
        ActionHandler {

    /**
     * Index of the task bound to firstItemView.
     */
    public static final int DEFAULT_INDEX = 0;

    public ReverseLinearLayout layout;
    public WelleVex2UploadItemView firstItemView;
    public WelleVex2UploadItemView secondItemView;

    String panelType = "ai_image";
    /**
     * The list of tasks. Position 0 feeds firstItemView, position 1 feeds secondItemView, and
     * later entries have no view.
     */
    public List<MellaZoTask> fileItems = new ArrayList<>();
    public List<UploadListener> listeners = new ArrayList<>();
    ActionHandler observer;
    /**
     * Passed to tabViewAnimator on each transition; enterFullMode uses a local of the same name
     * and leaves this field unchanged.
     */
    public MellaZoPanelNavigateManger.MellaZoPanelMode panelMode;

    public FrameLayout.LayoutParams secondLayoutParams;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A hidden or fully transparent widget does not consume touches, so they reach the views
        // beneath it.
        if (getAlpha() == 0 || getVisibility() != View.VISIBLE) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public WelleVex2UploadWidget(@NonNull Context context, ActionHandler observer, String panelType) {
        super(context);
        this.observer = observer;
        this.panelType = panelType;

        setId(View.generateViewId());

        // Clipping is off on both the strip and the inner layout, so children may draw past their
        // bounds.
        setClipToPadding(false);
        setClipChildren(false);
        setHorizontalScrollBarEnabled(false);

        layout = new ReverseLinearLayout(getContext());
        layout.setClipToPadding(false);
        layout.setClipChildren(false);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        // 12 dp of padding on every side of the row.
        layout.setPadding(DimenUtil.dpToPx(12),DimenUtil.dpToPx(12),DimenUtil.dpToPx(12),DimenUtil.dpToPx(12));

        // The large slot is 132 by 176 dp; the small slot is 90 by 120 dp, 16 dp to its right.
        firstItemView = new WelleVex2UploadItemView(getContext(), true);
        FrameLayout.LayoutParams firstParams =
                new FrameLayout.LayoutParams(
                        DimenUtil.dpToPx(132f), DimenUtil.dpToPx(176f));
        layout.addView(firstItemView, firstParams);

        secondItemView = new WelleVex2UploadItemView(getContext(), false);
        // The second slot starts out fully transparent.
        secondItemView.setAlpha(0f);

        secondLayoutParams =
                new FrameLayout.LayoutParams(
                        DimenUtil.dpToPx(90f), DimenUtil.dpToPx(120f));
        secondLayoutParams.leftMargin = DimenUtil.dpToPx(16f);
        layout.addView(secondItemView, secondLayoutParams);
        // -2 is WRAP_CONTENT for both width and height.
        addView(layout, -2, -2);

        // Both callbacks pass their own view, so onItemAction knows which slot fired.
        firstItemView.setOnActionCallback((action) -> {
            onItemAction(firstItemView, action);
        });

        secondItemView.setOnActionCallback((action) -> {
            onItemAction(secondItemView, action);
        });
    }

    /**
     * Static bridges so that WelleVex2UploadWidget$3$1 and ImagePickResultCallback can call the
     * private enterFullMode and sendPanelFlags.
     */
    static void enterFullMode(WelleVex2UploadWidget widget, boolean hideKeyboardStyle) {
        widget.enterFullMode(hideKeyboardStyle);
    }

    static void runPanelFlags(WelleVex2UploadWidget widget, boolean hideKeyboard, boolean receiveEvent, boolean interceptTouch) {
        widget.sendPanelFlags(hideKeyboard, receiveEvent, interceptTouch);
    }

    private void onItemAction(WelleVex2UploadItemView itemView, int action) {
        switch (action) {
            case 0 -> {
                // If UploadManager then reports onCancel, that handler's remove finds nothing left
                // to remove.
                UploadManager.getInstance().cancel(itemView.getFileItem());
                fileItems.remove(itemView.getFileItem());
                refreshItems();
            }
            case 1 -> {
                // With the replace mask showing, a tap means replacing this slot in place (reEdit
                // true). Without it, the same task is uploaded again.
                if (itemView.isShowReplaceMask()) {
                    WelleVexStatKt.reportReferenceAddClick(WelleVexHelper.queryPanelData(observer), WelleVexHelper.isObserverFlagSet(this),getFileItems().size());
                    playReplaceAnimation(itemView, true);
                } else {
                    UploadManager.getInstance().startUpload(itemView.getFileItem(), false, itemCallback);
                }
            }
            case 2 -> {
                WelleVex2PanelLayer panelLayer = WelleVexHelper.queryPanelLayer(this);
                WelleVexOpenParams panelOpenParams = null;
                if (panelLayer != null) {
                    panelOpenParams = panelLayer.getOpenParams();
                }

                // Without a panel layer and its open params, a code 2 tap does nothing.
                if (panelLayer == null || panelOpenParams == null) {
                    return;
                }

                if (!panelLayer.isOpen() && panelOpenParams.isFromCreateInput()) {
                    WelleVexStatKt.reportReferenceAddClick(panelOpenParams, WelleVexHelper.isObserverFlagSet(this),getFileItems().size());
                    enterFullMode(true);
                } else {
                    // The first flag asks to hide the keyboard only when it is not already shown.
                    // Example: keyboard up gives false, true, with intercept touch true.
                    sendPanelFlags(!InputUtils.isKeyboardShown(), false, true);
                    itemView.setShowReplaceMask(false);
                }

            }
            case 3 -> {
                WelleVexStatKt.reportReferenceAddClick(WelleVexHelper.queryPanelData(observer), WelleVexHelper.isObserverFlagSet(this),getFileItems().size());
                // reEdit false means the picked images are added to the list instead of replacing
                // this slot.
                playReplaceAnimation(itemView, false);
                itemView.setShowReplaceMask(false);
            }
        }
    }

    /**
     * Shrinks the tapped view to 0.8 scale on both axes and back over 350 ms. When the animation
     * ends, it fetches the edit view and schedules the picker.
     */
    private void playReplaceAnimation(WelleVex2UploadItemView itemView, boolean reEdit) {
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(itemView, "scaleX", 1.0f, 0.8f, 1.0f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(itemView, "scaleY", 1.0f, 0.8f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.play(animScaleX).with(animScaleY);
        set.setDuration(350);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                WelleVex2PanelLayer panelLayer = WelleVexHelper.queryPanelLayer(WelleVex2UploadWidget.this);
                WelleVexOpenParams panelOpenParams = null;
                if (panelLayer != null) {
                    panelOpenParams = panelLayer.getOpenParams();
                }
                Map<Object,Object> replaceParam = new HashMap<>();
                // Action 6 expects the observer to put the edit view into replaceParam under
                // KEY_DATA. With no observer the map stays empty and nothing follows.
                handleAction(6, null, replaceParam);
                WelleVex2PanelEditView panelEditView = ActionDataHelper.getValue(replaceParam, ActionKeys.KEY_DATA, WelleVex2PanelEditView.class,null);
                if (panelOpenParams != null && panelEditView != null) {
                    // The picker opens only through WelleVex2UploadWidget$3, and only when both
                    // the open params and the edit view were found.
                    panelEditView.setKeyboardVisible(false, 0, new WelleVex2UploadWidget$3(WelleVex2UploadWidget.this, reEdit, itemView, panelLayer, panelOpenParams));
                }
            }
        });
        set.start();
    }

    public void addListener(UploadListener listener) {
        // Duplicates are detected with equals, so the same listener is notified only once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearFileItems() {
        // Clearing goes through refreshItems, so bindings, transitions and listeners all see the
        // empty list.
        fileItems.clear();
        refreshItems();
    }

    public List<MellaZoTask> getFileItems() {
        // Returns the live list, not a copy; changes made through it skip refreshItems.
        return fileItems;
    }

    public View getLayout() {
        return layout;
    }

    public String getPanelType() {
        return panelType;
    }

    public UploadTemplateTransition getTabViewAnimator() {
        // Must be set through setTabViewAnimator before any refresh that changes either count,
        // because refreshItems calls it without a null check.
        return tabViewAnimator;
    }

    public UploadTemplateTransition tabViewAnimator;

    public MellaZoTask getFileItem(int index) {
        // Out of range gives null. Example: with one task, getFileItem(1) is null and the second
        // view is bound to null.
        if (index >= 0 && index < fileItems.size()) {
            return fileItems.get(index);
        }
        return null;
    }

    /**
     * Matches the state values written by notifyItemChanged: -1 started, 1 progress, 2 error, 3
     * complete.
     */
    public List<MellaZoTask> getFileItemsByType(int state) {
        List<MellaZoTask> items = new ArrayList<>();
        for (MellaZoTask item : fileItems) {
            if (item.getState() == state) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Counts from the previous refreshItems call, used to detect changes.
     */
    public int lastFileCount = 0;
    public int lastTypeCount = 0;

    @Override
    public boolean handleAction(int action, Map<Object, Object> args, Map<Object, Object> callback) {
        // Returns false when no observer is set, so callers cannot tell an unhandled action from a
        // missing observer.
        return observer != null && observer.handleAction(action, args, callback);
    }

    protected void refreshItems() {
        for (int i = 0; i < fileItems.size(); i++) {
            MellaZoTask fileItem = fileItems.get(i);
            if (i == DEFAULT_INDEX) {
                fileItem.getPictureAnim();
            } else {
                fileItem.getPictureAnim();
            }
        }
        firstItemView.bind(getFileItem(0), 0);
        secondItemView.bind(getFileItem(1), 1);
        int fileCount = fileItems.size();
        int typeCount = getFileItemsByType(3).size();
        // Example: one task moving from uploading to complete keeps fileCount at 1 but changes
        // typeCount from 0 to 1, so the transition runs. The second argument is true only when the
        // widget is visible and has been measured.
        if (lastFileCount != fileCount || lastTypeCount != typeCount) {
            tabViewAnimator.startTransition(panelMode, getVisibility() == View.VISIBLE && getMeasuredWidth() > 0);
        }

        // Each listener gets onRefreshed on every call, but onCountChanged only when the size
        // changed.
        for (UploadListener listener : listeners) {
            listener.onRefreshed();
            if (lastFileCount != fileCount) {
                listener.onCountChanged(fileCount);
            }
        }

        // The last counts are updated after the listeners run, so during their callbacks the
        // fields still hold the previous values.
        lastFileCount = fileCount;
        lastTypeCount = typeCount;
    }

    public void setFileItems(List<MellaZoTask> results, boolean reEdit) {
        // For the "ai_image" panel with multi-image off, only the first of several results is
        // kept. Example: 3 picks become 1.
        if ("ai_image".equals(panelType) && !WelleVexHelper.isMultiImageEnabled()
            &&null!= results&& results.size() > 1) {
            results = results.subList(0, 1);
        }
        // reEdit true replaces the whole list. A null results list with reEdit true just empties
        // it.
        if (reEdit) {
            fileItems.clear();
        }
        if (results != null) {
            fileItems.addAll(results);
        }
        refreshItems();
        // Runs after refreshItems, so the views are bound before any upload callback arrives. Each
        // task in the list is passed to startUpload.
        for (MellaZoTask fileItem : fileItems) {
            UploadManager.getInstance().startUpload(fileItem, false, itemCallback);
        }
    }

    public void setLayoutClickable(boolean clickable) {
        if (clickable) {
            layout.setOnClickListener(new HomeClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // A tap on the empty row area acts like code 2 on the first slot.
                    onItemAction(firstItemView, 2);
                }
            });
        } else {
            layout.setOnClickListener(null);
        }
        layout.setClickable(clickable);
    }

    /**
     * Translates upload events into state codes through notifyItemChanged; only onProgress stores
     * a page index, and it stores the progress value there.
     */
    private MellaZoTaskListener itemCallback = new MellaZoTaskListener() {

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
            // Dismisses any current toast before showing the short failure toast, so the messages
            // do not stack.
            ToastManager.getInstance().dismiss();
            ToastManager.getInstance().showToast("图片导入失败，请检查网络",Toast.LENGTH_SHORT);
            notifyItemChanged(task, 2, -1);
        }

        @Override
        public void onCancel(MellaZoTask task) {
            // A cancel removes the task and refreshes but sends no onItemChanged.
            fileItems.remove(task);
            refreshItems();
        }
    };

    protected void notifyItemChanged(MellaZoTask item, int state, int pageIndex) {
        item.setState(state);
        // -1 keeps the page index the task already has.
        if (pageIndex >= 0) {
            item.setPageIndex(pageIndex);
        }
        // Refreshes before notifying, so listeners see the views and counts already updated.
        refreshItems();
        for (UploadListener listener : listeners) {
            listener.onItemChanged(item, state, pageIndex);
        }
    }

    public void setObserver(ActionHandler observer) {
        this.observer = observer;
    }

    public void setReplaceMask(boolean showMask) {
        firstItemView.setShowReplaceMask(showMask);
        secondItemView.setShowReplaceMask(showMask);
    }

    public void setRefImgPublic(boolean refImgPublic) {
        firstItemView.setRefImgPublic(refImgPublic);
        secondItemView.setRefImgPublic(refImgPublic);
    }

    private void enterFullMode(boolean keepKeyboardVisible) {
        MellaZoPanelNavigateManger.MellaZoPanelMode panelMode = MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE;
        // The style flag is set on the FULL_MODE value and sent under KEY_DATA with action 19 to
        // the observer.
        panelMode.setHideKeyboardStyle(keepKeyboardVisible);
        Map<Object, Object> params = new HashMap<>();
        params.put(ActionKeys.KEY_DATA, panelMode);
        handleAction(19, params, null);
    }

    private void sendPanelFlags(boolean hideKeyboard, boolean receiveEvent, boolean interceptTouch) {
        Map<Object, Object> argument = new HashMap<>();
        argument.put(ActionKeys.KEY_HIDE_KEYBOARD, hideKeyboard);
        argument.put(ActionKeys.KEY_RECEIVE_EVENT, receiveEvent);
        argument.put(ActionKeys.KEY_INTERCEPT_TOUCH, interceptTouch);
        // The three flags go to the observer under their own keys with action 15.
        handleAction(15, argument, null);
    }

    public void setTabViewAnimator(UploadTemplateTransition tabViewAnimator) {
        this.tabViewAnimator = tabViewAnimator;
    }
}
