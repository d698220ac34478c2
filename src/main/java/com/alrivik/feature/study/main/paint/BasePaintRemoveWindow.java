/*
 * Runs a paint-based erase screen on top of a shared PaintViewModel, whose task list, history list
 * and counter values act as an undo/redo stack of erase results. The constructor builds the views
 * through five abstract layout hooks, then subscribes to view-model signals for the life of the
 * presenter's window lifecycle owner, then registers itself with the presenter. "Go" and "back"
 * signals either step the paint layer's own stroke history or move RemoveTask entries between the
 * task list and the history list. Every such move adjusts the count and selected values, which
 * feed back into the flags that enable the buttons. Each visible state change also logs statistics
 * events.
 */
package com.alrivik.feature.study.main.paint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.livedata.ActionLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.paint.aitools.AIToolsPaintLoadingView;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.feature.study.main.paint.viewmodel.RemoveTask;
import com.alrivik.feature.study.main.paint.widget.PaintDoRedoLayout;
import com.alrivik.feature.study.main.paint.widget.paint.PaintingsGroupView;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.brightness.BarStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.sysinfo.DimenUtil;

import app.meltabex.ExportGuideHelper;

import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.scan3.ScanTaskBuilder;
import app.eraser.stats.EraserStatHelper;
import mask.MaskBitmapHelper;
import ui.drawable.ShapeDrawables;

/**
 * Abstract base window for erase screens; subclasses supply the top, middle and bottom views
 * through the abstract init hooks and may restyle the navigation bar.
 */
@SuppressLint("ViewConstructor")
public abstract class BasePaintRemoveWindow extends AbsWindow implements BarStateListener, ExtraPageInfo {

    /**
     * Shared state holder: the last task list entry is the image on screen, and the history list
     * holds entries that the back action can restore.
     */
    protected final PaintViewModel viewModel;
    /**
     * Statistics and task context; its hasTitle, hasPreview and getTitle answers pick which stat
     * events fire and how go/back behave.
     */
    public final ScanTaskBuilder statContext;

    /**
     * Drawing surface that owns the brush strokes, masks and the displayed bitmap, with its own
     * stroke undo/redo.
     */
    protected PaintingsGroupView paintGroup;
    /**
     * Full-window overlay shown while a loading text is set; it is added after the content view,
     * so it draws on top of it.
     */
    private CameraLoadingView loadingView;
    private PaintDoRedoLayout doRedoLayout;
    /**
     * Container filled by initBottomLayout; its top margin switches between 0 and 32dp with the
     * place view's visibility.
     */
    private FrameLayout bottomLayout;
    private View placeView;
    /**
     * Hint bubble shown by the toast observer and hidden again after three seconds.
     */
    private TextView toastView;

    /**
     * Main-thread handler used only for the delayed toast hide, so clearing all its callbacks
     * cancels just that pending hide.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null unless the export guide was shown when the views were built.
     */
    private LottieAnimationViewEx exportGuideView;
    protected final Activity activity;

    // Set when the last "go" action was handled by the paint layer instead of the task list
    private boolean undoPaintPending;

    /**
     * Runs erase and auto-remove tasks and supplies the lifecycle owner that scopes every observer
     * registered here.
     */
    protected final PaintRemoveWindowPresenter presenter;

    /**
     * Order matters: presenter and viewModel are assigned before initView because initView reads
     * both fields. The abstract hooks run inside this constructor, so subclass field initializers
     * have not run yet when the hooks are called.
     */
    public BasePaintRemoveWindow(Activity activity, ScanTaskBuilder statContext, PaintRemoveWindowPresenter presenter,
                                 PaintViewModel viewModel) {
        super(activity);
        setWindowGroup("camera");
        setWindowNickName("paint_remove");
        setEnableSwipeGesture(false);
        this.activity = activity;
        this.presenter = presenter;
        this.statContext = statContext;
        this.viewModel = viewModel;
        initView(activity, statContext, viewModel);
        bindViewModel(viewModel);
        presenter.setPaintWindow(this);
    }

    /**
     * Static accessor for code outside the class; returns null when the export guide was never
     * created.
     */
    static LottieAnimationViewEx getExportGuideView(BasePaintRemoveWindow window) {
        return window.exportGuideView;
    }

    /**
     * Back step on the task stack: moves the newest history entry back onto the end of the task
     * list and shows it. Example: task list [origin], history [A, B], count 0, selected 2 gives
     * task list [origin, B], history [A], count 1, selected 1. An empty history does nothing.
     * Restoring a flagged task in a titled context posts the confirm signal.
     */
    private void redo(PaintViewModel viewModel) {
        List<RemoveTask> historyTaskList = viewModel.getHistoryList();
        if (historyTaskList.size() > 0) {
            viewModel.getCountLiveData().setCurrentValue(viewModel.getCountLiveData().getCurrentValue() == null ? 1 :
                    viewModel.getCountLiveData().getCurrentValue() + 1);
            viewModel.getSelectedLiveData().setCurrentValue(viewModel.getSelectedLiveData().getCurrentValue() == null ? 0 :
                    viewModel.getSelectedLiveData().getCurrentValue() - 1);
            RemoveTask unflagTask = historyTaskList.remove(historyTaskList.size() - 1);
            List<RemoveTask> taskList = viewModel.getTaskList();
            taskList.add(unflagTask);
            updateShowBitmap(unflagTask);
            // Only a task marked as flagged, in a context with a title, re-announces the confirm
            // state.
            if (unflagTask.flagged && statContext.hasTitle()) {
                viewModel.getConfirmSignal().postAction(null);
            }
            // In the automatic tab the hint flag is cleared after each step.
            if (viewModel.getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                viewModel.getHintLiveData().setValue(false);
            }
        }
    }

    /**
     * Forward step on the task stack: moves the newest task into history and shows the task now
     * last. The size check keeps the first entry, the base image, in place. Example: task list
     * [origin, A, B], count 2, selected 0 gives [origin, A], history ends with B, count 1,
     * selected 1, and A is shown. A null count becomes 0 and a null selected becomes 1.
     */
    private void undo(PaintViewModel viewModel) {
        List<RemoveTask> taskList = viewModel.getTaskList();
        if (taskList.size() > 1) {
            RemoveTask removeTask = taskList.get(taskList.size() - 1);
            // The cancel signal is posted before the task moves, while the flagged task is still
            // the last entry.
            if (removeTask.flagged && statContext.hasTitle()) {
                viewModel.getCancelSignal().postAction(null);
            }
            viewModel.getCountLiveData().setCurrentValue(viewModel.getCountLiveData().getCurrentValue() == null ? 0
                    : viewModel.getCountLiveData().getCurrentValue() - 1);
            viewModel.getSelectedLiveData().setCurrentValue(viewModel.getSelectedLiveData().getCurrentValue() == null ? 1
                    : viewModel.getSelectedLiveData().getCurrentValue() + 1);
            RemoveTask flagTask = taskList.remove(taskList.size() - 1);
            List<RemoveTask> historyTaskList = viewModel.getHistoryList();
            historyTaskList.add(flagTask);

            // Reads the new last entry after the removal; the size check above guarantees at least
            // one remains.
            updateShowBitmap(taskList.get(taskList.size() - 1));
            if (viewModel.getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                viewModel.getHintLiveData().setValue(false);
            }
        }
    }

    /**
     * Sets the progress flag, which gates the original-versus-result toggle, to true only when the
     * first task exists, has a non-empty taskId, and usableCount is positive. A null or empty task
     * list gives false.
     */
    private void updateEnableState(PaintViewModel paintViewModel, int usableCount) {
        List<RemoveTask> taskList = paintViewModel.getTaskList();
        RemoveTask firstTask = taskList != null && taskList.size() > 0 ? taskList.get(0) : null;
        if (firstTask == null || TextUtils.isEmpty(firstTask.taskId)) {
            paintViewModel.getProgressLiveData().setValue(false);
        } else {
            paintViewModel.getProgressLiveData().setValue(usableCount > 0);
        }
    }

    /**
     * Builds a hidden speech bubble pinned 12dp from the left and 118dp from the bottom. The
     * bubble is a rounded blue 36dp pill holding bold white text and a 16dp close icon, with a
     * 10x4dp pointer image 66dp in from the start beneath it. Callers add it and make it visible
     * themselves.
     */
    public View createGuideView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        int densityDpi = ResourceUtil.sDensityDpi;
        layoutParams.leftMargin = DimenUtil.dpToPx(12);
        layoutParams.bottomMargin = DimenUtil.dpToPx(118);
        layout.setLayoutParams(layoutParams);
        layout.setVisibility(View.GONE);
        LinearLayout rootLayout1 = new LinearLayout(getContext());
        rootLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(36)));
        rootLayout1.setPadding(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
        rootLayout1.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout1.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout1.setBackground(ShapeDrawables.createRoundedShape(Color.parseColor("#0D53FF"), 10f));
        TextView textView = new TextView(getContext());
        textView.setText("框选对象不对？试试手动擦除");
        textView.setTextColor(Color.parseColor("#FFFFFF"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        ImageView closeIcon = new ImageView(getContext());
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(16),
                DimenUtil.dpToPx(16));
        clp.setMarginStart(DimenUtil.dpToPx(18));
        closeIcon.setLayoutParams(clp);
        closeIcon.setImageResource(R.drawable.icon_paint_close_white);
        // Closing hides the whole bubble, pointer included, not just the pill.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layout.setVisibility(View.GONE);
            }
        });
        rootLayout1.addView(textView);
        rootLayout1.addView(closeIcon);

        ImageView ang = new ImageView(getContext());
        LinearLayout.LayoutParams angLp = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(10),
                DimenUtil.dpToPx(4)
        );
        angLp.setMarginStart(DimenUtil.dpToPx(66));
        ang.setLayoutParams(angLp);
        ang.setImageResource(R.drawable.icon_bubble_angle);

        layout.addView(rootLayout1);
        layout.addView(ang);
        return layout;
    }

    /**
     * Registers every view-model observer, all scoped to the presenter's lifecycle owner. Several
     * observers write flags that other observers here read, such as loading, back-enable and
     * progress, so they form one feedback loop.
     */
    protected void bindViewModel(PaintViewModel viewModel) {
        ActionLiveData<ActionContract.ActionParams2> saveSignal = viewModel.getSaveSignal();
        CyleRioWindow2 presenter = this.presenter;
        // Handles the "go" action. The loading flag doubles as the go-enabled flag, and it is kept
        // equal to paint-go count > 0 or count > 0 by the observers further down.
        saveSignal.observeAction(presenter.getWindowLifeCycleOwner2(), (ActionContract.ActionParams2 paramsAction) -> {
                    boolean progress = viewModel.getLoadingLiveData().getValue() == Boolean.TRUE;
                    if (!progress) {
                        return;
                    }
                    PaintViewModel paintViewModel = this.viewModel;
                    String toolName = paintViewModel.getToolName();
                    String maskId = paintViewModel.getLastResultName();
                    PaintViewModel.CheckedTab checkedTab =
                            paintViewModel.getAutomaticTabLiveData().getValue();

                    // Logs the undo_go click with the mask id and whether the automatic tab is
                    // active ("1"/"0").
                    Map<String, String> params = new HashMap<>(EraserStatHelper.buildCommonParams(statContext, toolName));
                    params.put("mask_id", maskId);
                    params.put("auto", checkedTab == PaintViewModel.CheckedTab.AUTOMATIC ? "1" : "0");
                    StatAgent.onClick(StatEvent.create("page_visual_eraser", "undo_go", SpmUtils.build("visual", "eraser", "undo", "go"), "visual"), params);

                    Integer paintCount = viewModel.getPaintGoCountLiveData().getCurrentValue();
                    // Pending paint-layer strokes take priority over task-list steps. Remembering
                    // which path ran lets the back handler reverse the same layer first.
                    if (paintCount != null && paintCount > 0) {
                        paintGroup.redo();
                        undoPaintPending = true;
                    } else {
                        Integer count2 = viewModel.getCountLiveData().getCurrentValue();
                        if (count2 != null && count2 > 0 && viewModel.getTaskList().size() > 1) {
                            // With a preview context and exactly two tasks, the base and one
                            // result, the presenter runs an erase task instead of moving the
                            // result into history.
                            boolean justTwoStatus = statContext.hasPreview() && viewModel.getTaskList().size() == 2;
                            if (justTwoStatus) {
                                this.presenter.runEraseTask(paintViewModel);
                            } else {
                                undo(paintViewModel);
                            }
                            undoPaintPending = false;
                        }
                    }
                }
        );

        // Strips handwriting and watermark results: the first task whose toolType ends in either
        // suffix is removed, along with every task after it, and none of them go to history.
        // Example: [origin, A, W, B] with count 3 becomes [origin, A], removed 2, count 1. A null
        // count becomes 0, and the result is clamped at 0.
        viewModel.getUndoSignal().observeAction(presenter.getWindowLifeCycleOwner2(), paramsAction -> {
            List<RemoveTask> taskList = this.viewModel.getTaskList();
            if (taskList.size() > 1) {
                boolean skip = false;
                int removed = 0;
                Iterator<RemoveTask> it = taskList.iterator();
                while (it.hasNext()) {
                    RemoveTask next = it.next();
                    if (skip) {
                        it.remove();
                        removed++;
                        continue;
                    }
                    if (next.toolType != null && (next.toolType.endsWith("handwriting_remover")
                            || next.toolType.endsWith("watermark_remover"))) {
                        it.remove();
                        skip = true;
                        removed++;
                    }
                }

                Integer count = this.viewModel.getCountLiveData().getCurrentValue();
                count = count == null ? 0 : count - removed;
                this.viewModel.getCountLiveData().setCurrentValue(Math.max(count, 0));
                // If the base task itself matched, the list empties, and this check skips the
                // bitmap reload.
                if (taskList.size() > 0) {
                    RemoveTask lastTask = taskList.get(taskList.size() - 1);
                    updateShowBitmap(lastTask);
                }
            }
        });

        // Handles the "back" action and is ignored unless the back-enable flag is TRUE, which the
        // paint-back-count and selected observers maintain.
        viewModel.getBackSignal().observeAction(presenter.getWindowLifeCycleOwner2(), paramsAction -> {
            if (viewModel.getBackEnableLiveData().getValue() != Boolean.TRUE) {
                return;
            }
            String toolName = this.viewModel.getToolName();
            Map<String, String> params = new HashMap<>(EraserStatHelper.buildCommonParams(statContext, toolName));
            StatAgent.onClick(StatEvent.create("page_visual_eraser", "undo_back", SpmUtils.build("visual", "eraser", "undo", "back"), "visual"), params);
            Integer paintCount = viewModel.getPaintBackCountLiveData().getCurrentValue();
            Integer count = viewModel.getSelectedLiveData().getCurrentValue();
            // After a paint-layer "go", the paint layer is undone first and the task history is
            // the fallback. Otherwise the task history is restored first and paint strokes come
            // second.
            if (undoPaintPending) {
                if (paintCount != null && paintCount > 0) {
                    paintGroup.undo();
                } else if (count != null && count > 0 && viewModel.getHistoryList().size() > 0) {
                    redo(viewModel);
                }
            } else if (count != null && count > 0 && viewModel.getHistoryList().size() > 0) {
                redo(viewModel);
            } else if (paintCount != null && paintCount > 0) {
                paintGroup.undo();
            }
        });

        // Submits the drawn strokes for erasing, only when the hint flag is TRUE. The loading text
        // is posted first so the overlay blocks input while mask bitmaps are built off the main
        // thread.
        viewModel.getClearSignal().observeAction(presenter.getWindowLifeCycleOwner2(), paramsAction -> {
            if (viewModel.getHintLiveData().getValue() == Boolean.TRUE) {
                viewModel.getLoadingTextLiveData().postAction(ResourceUtil.getString(R.string.BasePaintRemoveWindow_0d0e96fc));
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        BasePaintRemoveWindow window = BasePaintRemoveWindow.this;
                        Pair paintMask = MaskBitmapHelper.toMaskPair(window.paintGroup.getPaintMaskBitmap());
                        Pair stubMask;
                        String stubMaskName;
                        // The stub mask name is sent only in the automatic tab and only when the
                        // stub bitmap converts to a pair; otherwise null is passed.
                        if (window.viewModel.getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC
                                && (stubMask = MaskBitmapHelper.toMaskPair(window.paintGroup.getStubMaskBitmap())) != null) {
                            stubMaskName = (String) stubMask.first;
                        } else {
                            stubMaskName = null;
                        }
                        window.presenter.submitEraseTask(paintMask, viewModel.getToolTypeLiveData().getValue(),
                                window.paintGroup.getPaintObjectIdSet(), stubMaskName, false);
                    }
                });
            }
        });

        // Starts auto removal with the current paint mask when the presenter allows it, using the
        // presenter's chosen auto-remove type.
        viewModel.getAutoRemoveSignal().observeAction(presenter.getWindowLifeCycleOwner2(), paramsAction -> {
            PaintRemoveWindowPresenter removePresenter = this.presenter;
            if (removePresenter.canAutoRemove()) {
                removePresenter.startAutoRemove(paintGroup.getPaintMaskBitmap(), viewModel.getToolName(),
                        removePresenter.getAutoRemoveType());
            }
        });

        // A non-null text shows the overlay with that text, and making it clickable keeps touches
        // from reaching the views underneath. A null text hides the overlay and clears its text.
        viewModel.getLoadingTextLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), loadingText -> {
            if (loadingText != null) {
                loadingView.setLoadingText(loadingText);
                loadingView.showLoading();
                loadingView.setClickable(true);
            } else {
                loadingView.hideLoading();
                loadingView.setLoadingText(null);
            }
        });

        // Toggles between the base image and the newest result. It only acts while the progress
        // flag is TRUE and at least two tasks exist.
        viewModel.getEnabledLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), showOrigin -> {
            List<RemoveTask> taskList = viewModel.getTaskList();
            if (viewModel.getProgressLiveData().getValue() == Boolean.TRUE) {
                if (taskList.size() > 1) {
                    RemoveTask task;
                    if (showOrigin) {
                        task = taskList.get(0);
                        // Titled contexts log a func_result_view click off the main thread,
                        // mapping the title to function_name: human_remover to passerby,
                        // watermark_remover to watermark, anything else to eraserall. Untitled
                        // contexts log photo_contrast.
                        if (statContext.hasTitle()) {
                            ThreadManager.execute(() -> {
                                Map<String, String> params = new HashMap<>(EraserStatHelper.buildCommonParams(statContext, "object_remover"));
                                String functionName = statContext.getTitle();
                                if ("human_remover".equals(functionName)) {
                                    params.put("function_name", "passerby");
                                } else if ("watermark_remover".equals(functionName)) {
                                    params.put("function_name", "watermark");
                                } else {
                                    params.put("function_name", "eraserall");
                                }
                                StatAgent.onClick(StatEvent.create("page_visual_eraser_func", "func_result_view_click",
                                        SpmUtils.build("visual", "eraser_act", "func_result_view", "click"), "visual"), params);
                            });
                        } else {
                            String toolName = this.viewModel.getToolName();
                            Map<String, String> params = new HashMap<>(EraserStatHelper.buildCommonParams(statContext, toolName));
                            StatAgent.onClick(StatEvent.create("page_visual_eraser", "photo_contrast",
                                    SpmUtils.build("visual", "eraser", "photo", "contrast"), "visual"), params);
                        }
                    } else {
                        task = taskList.get(taskList.size() - 1);
                    }
                    // The origin flag is applied only once the bitmap has loaded. Passing false
                    // here differs from updateShowBitmap, which passes true.
                    paintGroup.loadOriginBitmap(task.taskId, bitmap -> {
                        paintGroup.setIsShowOriginBitmap(showOrigin);
                        return null;
                    }, false);
                }
            }
        });

        // Lets other components request a forward step without going through the "go" handler's
        // checks.
        viewModel.getUndoRequestLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), undoRequested -> {
            if (undoRequested == Boolean.TRUE) {
                undo(this.viewModel);
            }
        });

        viewModel.getTabSwitchLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), new TabSwitchObserver(this));

        // Cuts from the first flagged task to the end of the task list into history. The cut tasks
        // are pushed newest first, so redo restores the flagged task first. Example: [origin, F,
        // X] moves F and X, history ends [.., X, F], count drops by 2, selected rises by 2. With
        // no flagged task nothing moves, but the bitmap still reloads and the cancel signal still
        // fires.
        viewModel.getCutoutSignal().observeAction(presenter.getWindowLifeCycleOwner2(), paramsAction -> {
            PaintViewModel paintViewModel = this.viewModel;
            List<RemoveTask> taskList = paintViewModel.getTaskList();
            if (taskList.size() > 1) {
                Iterator<RemoveTask> it = taskList.iterator();
                List<RemoveTask> movedTasks = new ArrayList<>();
                boolean flagFound = false;
                while (it.hasNext()) {
                    RemoveTask next = it.next();
                    if (!flagFound && !next.flagged) {
                        continue;
                    }
                    movedTasks.add(next);
                    it.remove();
                    flagFound = true;
                }
                for (int index = movedTasks.size() - 1; index >= 0; index--) {
                    paintViewModel.getHistoryList().add(movedTasks.get(index));
                }
                paintViewModel.getCountLiveData().setCurrentValue(paintViewModel.getCountLiveData().getCurrentValue() != null
                        ? paintViewModel.getCountLiveData().getCurrentValue() - movedTasks.size() : 0);
                paintViewModel.getSelectedLiveData().setCurrentValue(paintViewModel.getSelectedLiveData().getCurrentValue() == null
                        ? 1 : paintViewModel.getSelectedLiveData().getCurrentValue() + movedTasks.size());
                updateShowBitmap(taskList.get(taskList.size() - 1));
                paintViewModel.getCancelSignal().postAction(null);
            }
        });

        // Reverses a cut: takes history entries from the oldest end up to and including the first
        // flagged one, or the whole history if none is flagged, and appends them in reverse. A
        // history of [X, F] from a cut gives back [.., F, X] in the task list.
        viewModel.getConfirmFlagSignal().observeAction(presenter.getWindowLifeCycleOwner2(), paramsAction -> {
            PaintViewModel paintViewModel = this.viewModel;
            List<RemoveTask> historyTaskList = paintViewModel.getHistoryList();
            if (historyTaskList.size() > 0) {
                Iterator<RemoveTask> it = historyTaskList.iterator();
                List<RemoveTask> movedTasks = new ArrayList<>();
                while (it.hasNext()) {
                    RemoveTask next = it.next();
                    movedTasks.add(next);
                    it.remove();
                    if (next.flagged) {
                        break;
                    }
                }
                // Count becomes moved size plus the current count, or 1 when the count was null.
                // Selected falls by the moved size, or becomes 0 when null.
                int count = 1;
                for (int index = movedTasks.size() - 1; index >= 0; index--) {
                    paintViewModel.getTaskList().add(movedTasks.get(index));
                }
                if (paintViewModel.getCountLiveData().getCurrentValue() != null) {
                    count = movedTasks.size() + paintViewModel.getCountLiveData().getCurrentValue();
                }
                paintViewModel.getCountLiveData().setCurrentValue(count);
                paintViewModel.getSelectedLiveData().setCurrentValue(paintViewModel.getSelectedLiveData().getCurrentValue() == null
                        ? 0 : paintViewModel.getSelectedLiveData().getCurrentValue() - movedTasks.size());
                updateShowBitmap(paintViewModel.getLastTask());
                paintViewModel.getConfirmSignal().postAction(null);
            }
        });

        // These four observers keep go-enabled equal to paint-go count > 0 or count > 0, and
        // back-enabled equal to paint-back count > 0 or selected > 0. Each recomputes from its
        // partner's current value, so either side changing refreshes the flag.
        viewModel.getPaintGoCountLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), paintCount -> {
            int current = paintCount == null ? 0 : paintCount;
            Integer count = viewModel.getCountLiveData().getCurrentValue();
            viewModel.getLoadingLiveData().setValue(current > 0 || count != null && count > 0);
        });
        viewModel.getPaintBackCountLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), paintCount -> {
            int current = paintCount == null ? 0 : paintCount;
            Integer count = viewModel.getSelectedLiveData().getCurrentValue();
            viewModel.getBackEnableLiveData().setValue(current > 0 || count != null && count > 0);
        });
        viewModel.getCountLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), count -> {
            int current = count == null ? 0 : count;
            Integer paintCount = viewModel.getPaintGoCountLiveData().getCurrentValue();
            viewModel.getLoadingLiveData().setValue(current > 0 || paintCount != null && paintCount > 0);
            // A count change also refreshes the progress flag through updateEnableState.
            updateEnableState(viewModel, current);
        });
        // Recomputes the progress flag on demand from the current count, treating null as 0.
        viewModel.getRefreshEnableLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), refresh -> {
            Integer count = viewModel.getCountLiveData().getCurrentValue();
            updateEnableState(viewModel, count != null ? count : 0);
        });
        viewModel.getSelectedLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), count -> {
            int current = count == null ? 0 : count;
            Integer paintCount = viewModel.getPaintBackCountLiveData().getCurrentValue();
            viewModel.getBackEnableLiveData().setValue(current > 0 || paintCount != null && paintCount > 0);
        });

        viewModel.getWidthLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), brushSize -> {
            if (brushSize == null) {
                return;
            }
            paintGroup.showStrokeWidth(brushSize);
        });
        // A new current task replaces the displayed bitmap and drops any strokes drawn on the old
        // one.
        viewModel.getCurrentTaskLiveData().observe(presenter.getWindowLifeCycleOwner2(), task -> {
            if (task == null) {
                return;
            }
            updateShowBitmap(task);
            paintGroup.clearPaths();
        });
        // Each new text restarts the three-second hide timer. Clearing all callbacks first stops
        // an earlier pending hide from cutting the new text short. Each display logs a guide_show
        // exposure.
        viewModel.getToastLiveData().observe(presenter.getWindowLifeCycleOwner2(), toastText -> {
            toastView.setText(toastText);
            toastView.setVisibility(View.VISIBLE);
            Handler handler = this.handler;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> toastView.setVisibility(View.GONE), 3000L);
            String toolName = this.viewModel.getToolName();
            Map<String, String> params = new HashMap<>(EraserStatHelper.buildCommonParams(statContext, toolName));
            StatAgent.onExposure(StatEvent.create("page_visual_eraser", "guide_show", SpmUtils.build("visual", "eraser", "guide", "show"), "visual"),
                    params);
        });
        // Hides the bubble immediately and clears the separate toast-text value.
        viewModel.getHideToastSignal().observeAction(presenter.getWindowLifeCycleOwner2(), paramsAction -> {
            toastView.setVisibility(View.GONE);
            viewModel.getToastTextLiveData().setValue(null);
        });
        viewModel.getPageSignal().observeAction(presenter.getWindowLifeCycleOwner2(), paramsAction -> {
            String toolName = this.viewModel.getToolName();
            Map<String, String> params = new HashMap<>(EraserStatHelper.buildCommonParams(statContext, toolName));
            StatAgent.onClick(StatEvent.create("page_visual_eraser", "brush_paint", SpmUtils.build("visual", "eraser", "brush", "paint"), "visual"),
                    params);
        });
        // This observer and the full-preview one below share the same rule. The place view hides,
        // and the bottom layout gets a 32dp top margin, when either flag is TRUE; otherwise the
        // place view shows with a 0 margin. Missing layout params skip the update.
        viewModel.getHidePlaceLiveData().observe(presenter.getWindowLifeCycleOwner2(), hidePlace -> {
            boolean fullPreview = viewModel.getFullPreviewLiveData().getValue() == Boolean.TRUE;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            boolean hide = hidePlace == Boolean.TRUE || fullPreview;
            placeView.setVisibility(hide ? View.GONE : View.VISIBLE);
            int topMargin = 0;
            if (hide) {
                int densityDpi = ResourceUtil.sDensityDpi;
                topMargin = DimenUtil.dpToPx(32);
            }
            layoutParams.topMargin = topMargin;
            bottomLayout.setLayoutParams(layoutParams);
        });
        viewModel.getFullPreviewLiveData().observe(presenter.getWindowLifeCycleOwner2(), fullPreview -> {
            boolean hidePlace = viewModel.getHidePlaceLiveData().getValue() == Boolean.TRUE;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            boolean hide = fullPreview == Boolean.TRUE || hidePlace;
            placeView.setVisibility(hide ? View.GONE : View.VISIBLE);
            int topMargin = 0;
            if (hide) {
                int densityDpi = ResourceUtil.sDensityDpi;
                topMargin = DimenUtil.dpToPx(32);
            }
            layoutParams.topMargin = topMargin;
            bottomLayout.setLayoutParams(layoutParams);
        });
        // Null is treated as disabled.
        viewModel.getPaintEnableLiveData().observe(presenter.getWindowLifeCycleOwner2(),
                paintEnable -> paintGroup.setPaintEnable(paintEnable == Boolean.TRUE));
    }

    /**
     * Builds the content in a fixed order: initTopLayout, initTopViews, the undo/redo bar, the
     * paint group, the toast, initMiddleViews, initBottomLayout, then onContentViewCreated once
     * the view and loading overlay are attached. The export guide and auto-remove scanner are
     * added last, so they sit above the content.
     */
    protected void initView(Context context, ScanTaskBuilder task, PaintViewModel model) {
        View view = View.inflate(context, R.layout.layout_paint_window, null);
        initTopLayout((FrameLayout) view.findViewById(R.id.layout_top));
        initTopViews(view);
        PaintDoRedoLayout redoLayout = doRedoLayout = (PaintDoRedoLayout) view.findViewById(R.id.ll_doredo);
        CyleRioWindow2 presenter = this.presenter;
        redoLayout.bindViewModel(model, task, presenter.getWindowLifeCycleOwner2());
        placeView = view.findViewById(R.id.ll_place);
        paintGroup = (PaintingsGroupView) view.findViewById(R.id.ll_paint_group);
        paintGroup.bindData(task, model);
        TextView toast = toastView = (TextView) view.findViewById(R.id.tv_toast);
        int densityDpi = ResourceUtil.sDensityDpi;
        int radius = DimenUtil.dpToPx(12);
        // Toast background: 12dp corner radius on every corner, black at 80% alpha.
        toast.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius,
                ColorUtil.withAlpha(0.8f, Color.BLACK)));
        initMiddleViews(view);
        bottomLayout = (FrameLayout) view.findViewById(R.id.ll_bottom_layout);
        initBottomLayout(bottomLayout);
        getLayerContainer().addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView = new CameraLoadingView(context, 2);
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        onContentViewCreated(view);
        boolean showExportGuide = ExportGuideHelper.shouldShowExportGuide();
        PaintViewModel paintViewModel = this.viewModel;
        // The export guide is a 40dp looping animation, 36dp from the right and 34dp from the
        // bottom. It is recorded in settings as shown, and its hint and tab observers exist only
        // when it is created.
        if (showExportGuide) {
            FrameLayout.LayoutParams guideParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(40));
            guideParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            guideParams.bottomMargin = DimenUtil.dpToPx(34);
            guideParams.rightMargin = DimenUtil.dpToPx(36);
            exportGuideView = new LottieAnimationViewEx(context);
            exportGuideView.setAnimation("lottie/scan_nu_export_guide/data.json");
            exportGuideView.setRepeatCount(-1);
            exportGuideView.setVisibility(View.VISIBLE);
            exportGuideView.playAnimation();
            getLayerContainer().addView(exportGuideView, guideParams);
            SettingFlags.setBoolean("camera_export_guide_has_show", true);
            paintViewModel.getHideExportGuideSignal().observeAction(presenter.getWindowLifeCycleOwner2(),
                    paramsAction -> exportGuideView.setVisibility(View.GONE));
            // Hidden while the hint is TRUE or the automatic tab is active, and shown otherwise.
            paintViewModel.getHintLiveData().observe(presenter.getWindowLifeCycleOwner2(), hint -> {
                if (exportGuideView != null) {
                    if (hint == Boolean.TRUE
                            || this.viewModel.getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                        exportGuideView.setVisibility(View.GONE);
                    } else {
                        exportGuideView.setVisibility(View.VISIBLE);
                    }
                }
            });
            paintViewModel.getAutomaticTabLiveData().observe(presenter.getWindowLifeCycleOwner2(), new BasePaintRemoveWindowTabObserver(this));
        }
        // The scanner starts at 0x0 inside the paint group and is sized to the paint group's
        // center area on each done action.
        AIToolsPaintLoadingView autoRemoveLoadingView = new AIToolsPaintLoadingView(getContext());
        autoRemoveLoadingView.setVisibility(View.GONE);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(0, 0);
        loadingParams.gravity = Gravity.CENTER;
        paintGroup.addView(autoRemoveLoadingView, loadingParams);
        paintViewModel.getDoneLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), paramsAction -> {
            float centerWidth = paintGroup.getCenterWidth();
            float centerHeight = paintGroup.getCenterHeight();
            ViewGroup.LayoutParams layoutParams = autoRemoveLoadingView.getLayoutParams();
            layoutParams.width = (int) centerWidth;
            layoutParams.height = (int) centerHeight;
            autoRemoveLoadingView.setLayoutParams(layoutParams);
        });
        paintViewModel.getAutoRemoveLoadingLiveData().observeAction(presenter.getWindowLifeCycleOwner2(), showLoading -> {
            if (showLoading == Boolean.TRUE) {
                // A zero width means no done action has sized it yet, so scanning starts on the
                // next done action. Posting runs it after the new size is applied.
                if (autoRemoveLoadingView.getLayoutParams().width == 0) {
                    // Wait until the loading view has been sized to the paint area
                    this.viewModel.getDoneLiveData().observeAction(this.presenter.getWindowLifeCycleOwner2(),
                            readyAction -> autoRemoveLoadingView.post(autoRemoveLoadingView::startScan));
                } else {
                    autoRemoveLoadingView.startScan();
                }
            } else {
                // Stopping is posted so it runs after any pending start.
                autoRemoveLoadingView.post(autoRemoveLoadingView::stopScan);
            }
        });
    }

    /**
     * Relayouts the paint area when the system bar changes, since its available height may differ.
     */
    @Override
    public void onBarChanged() {
        paintGroup.requestLayout();
    }

    /**
     * Loads the task's bitmap into the paint group, then, in the automatic tab only, overlays that
     * task's auto mask keyed by its result key.
     */
    public void updateShowBitmap(RemoveTask task) {
        paintGroup.loadOriginBitmap(task.taskId, bitmap -> {
            PaintViewModel paintViewModel = this.viewModel;
            if (paintViewModel.getAutomaticTabLiveData().getValue() == PaintViewModel.CheckedTab.AUTOMATIC) {
                paintGroup.showAutoMask(paintViewModel.getAutoMaskData(task), task.getResultKey(), false);
            }
            return null;
        }, true);
    }

    public PaintDoRedoLayout getDoRedoLayout() {
        return doRedoLayout;
    }

    /**
     * Page statistics extras: always ev_ct=visual, plus the common eraser params when a stat
     * context is present.
     */
    @Override
    public Map<String, String> getExtras() {
        HashMap<String, String> map = new HashMap<>();
        map.put("ev_ct", "visual");
        ScanTaskBuilder statContext = this.statContext;
        if (statContext != null) {
            map.putAll(EraserStatHelper.buildCommonParams(statContext, viewModel.getToolName()));
        }
        return map;
    }

    @Override
    public String getPageName() {
        return "page_visual_eraser";
    }

    public PaintingsGroupView getPaintGroupLayout() {
        return paintGroup;
    }

    @Override
    public String getSpm() {
        return "visual.eraser";
    }

    @Override
    public void onBarShow() {}

    @Override
    public void onBarHide() {}

    @Override
    public void onBarReset() {}

    /**
     * Cancels a pending toast hide so it cannot run after detach, then undoes the navigation bar
     * styling.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        releaseNavigationBar();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyNavigationBar();
    }

    /** Styles the system navigation bar while the window is shown; windows with their own bar style override it. */
    public void applyNavigationBar() {
    }

    /** Puts back the navigation bar changed by applyNavigationBar. */
    public void releaseNavigationBar() {
    }

    /**
     * Last hook called by initView, after the content view and loading overlay are in the layer
     * container.
     */
    protected abstract void onContentViewCreated(View view);

    /**
     * Called with the bottom container after initMiddleViews.
     */
    protected abstract void initBottomLayout(FrameLayout bottomLayout);

    /**
     * Called after the toast is styled and before the bottom layout is set up.
     */
    protected abstract void initMiddleViews(View view);

    /**
     * Called right after initTopLayout, with the whole inflated view.
     */
    protected abstract void initTopViews(View view);

    /**
     * First hook called by initView; receives the top container from the inflated layout.
     */
    protected abstract void initTopLayout(FrameLayout topLayout);

}
