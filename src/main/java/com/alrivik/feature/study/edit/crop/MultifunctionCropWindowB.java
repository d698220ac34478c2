/*
 * Runs a crop window for paper pages. It has a bottom panel for border detection, full-range
 * selection, rotation, apply-to-all and confirm, and a 50 dp title bar holding an auto-correct
 * switch. When a "paper_edit" transition is waiting in the TransitionManager, the constructor
 * claims it, warps the source bitmap toward the corner points stored in a finished crop result,
 * and starts the enter transition. Exits run the same transition out and pop the window when it
 * ends, or pop at once when there is no transition or starting it throws. The panel must exist
 * before applyBorderMode or resetToolState run, since both write to it.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.task.main.PerspectiveAnimation;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionManager;
import com.alrivik.mtransition.TransitionStateAdapter;
import com.alrivik.mtransition.TransitionStateListener;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.ucweb.common.util.thread.ThreadManager;
import app.anim.easing.EaseInCubicInterpolator;
import app.sysinfo.DimenUtil;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class MultifunctionCropWindowB extends DefaultMultiImageCropWindow {

    public static final int DEFAULT_PAGE_INDEX = 0;

    /**
     * Created in initBottomBar and null until then, so applyBorderMode and resetToolState must not
     * run before it.
     */
    private CropLevel3BottomPanel bottomPanel;

    /**
     * Built in the constructor only when a transition was claimed and sourceBitmap was non-null;
     * otherwise it stays null.
     */
    private PerspectiveAnimation perspectiveAnimation;

    /**
     * The claimed "paper_edit" transition. exitWithAnimation checks it first because the
     * constructor removed that transition from the TransitionManager.
     */
    private MTransition enterTransition;

    public MultifunctionCropWindowB(Context context, CropContextImpl cropContext, WindowManager2 windowManager) {
        super(context, cropContext, windowManager);
        mStatusBarParam.setBgColor(0xfff4f5fa);
        setBackgroundColor(0xfff4f5fa);
        // The transition is removed from the manager right after it is fetched, so a window built
        // later will not find it; this instance keeps it in enterTransition instead.
        final MTransition transition = TransitionManager.getInstance().get("paper_edit");
        if (transition != null) {
            TransitionManager.getInstance().remove("paper_edit");
            enterTransition = transition;
            if (sourceBitmap != null) {
                PerspectiveAnimation.Builder2 builder2 = new PerspectiveAnimation.Builder2(getContext());
                // Logging is on only for dev release builds; the 300 ms duration matches the
                // transition duration set further down.
                builder2.setLogEnabled(ReleaseConfig.isDevRelease());
                builder2.setDuration(300L);
                builder2.setCallback(PerspectiveAnimation.PerspectiveFactory.create());
                builder2.setOverlayEnabled(false);
                builder2.setInterpolator(new EaseInCubicInterpolator());

                perspectiveAnimation = builder2.build();
                // Reads the crop future at the position equal to getPageCount(). Only a future
                // that has already completed is used, so the constructor never blocks on get().
                DefaultMultiCropContext multiCropContext = (DefaultMultiCropContext) this.cropContext;
                int index = multiCropContext.getPageCount();
                Future future = multiCropContext.getCropFutures().get(index);
                if (future.isDone()) {
                    // Any Throwable from the casts, the future or the warp is swallowed, so the
                    // window still opens and the transition still starts without a prepared warp.
                    try {
                        CropState2 state = (CropState2) future.get();
                        // The origin rect holds four corners as eight normalised x,y values, which
                        // are multiplied by imageWidth and imageHeight below; any other length
                        // skips the warp.
                        float[] point = state.getOriginRect();
                        if (point != null && point.length == 8) {
                            int rotation = (int) getCropView().getRotation();
                            point = clampCropPoints(point);
                            Point[] points = new Point[4];
                            // (rotation + 360) % 360 turns -90 into 270, so each quarter turn
                            // reaches one branch, and only 0, 90, 180 and 270 are mapped. At 0,
                            // with imageWidth 1000 and imageHeight 2000, a first corner (0.1, 0.2)
                            // becomes (100, 400).
                            if ((rotation + 360) %360 == 0) {
                                points[0] = new Point((int) (point[0] * imageWidth), (int) (point[1] * imageHeight));
                                points[1] = new Point((int) (point[2] * imageWidth), (int) (point[3] * imageHeight));
                                points[2] = new Point((int) (point[4] * imageWidth), (int) (point[5] * imageHeight));
                                points[3] = new Point((int) (point[6] * imageWidth), (int) (point[7] * imageHeight));
                            }else if ((rotation + 360) % 360 == 90) {
                                // At 90 the rotated image is imageHeight wide, so x' = (1 - y) *
                                // imageHeight and y' = x * imageWidth, and the list starts from
                                // the fourth source corner. With the sizes above, corner (0.1,
                                // 0.9) becomes (200, 100).
                                points[0] = new Point((int) ((1 - point[7]) * imageHeight), (int) (point[6] * imageWidth));
                                points[1] = new Point((int) ((1 - point[1]) * imageHeight), (int) (point[0] * imageWidth));
                                points[2] = new Point((int) ((1 - point[3]) * imageHeight), (int) (point[2] * imageWidth));
                                points[3] = new Point((int) ((1 - point[5]) * imageHeight), (int) (point[4] * imageWidth));
                            }else if ((rotation + 360) % 360 == 180) {
                                // At 180 both axes flip within the unrotated size and the list
                                // starts from the third source corner; (0.1, 0.2) with width 1000
                                // and height 2000 becomes (900, 1600).
                                points[0] = new Point((int) ((1 - point[4]) * imageWidth), (int) ((1 - point[5]) * imageHeight));
                                points[1] = new Point((int) ((1 - point[6]) * imageWidth), (int) ((1 - point[7]) * imageHeight));
                                points[2] = new Point((int) ((1 - point[0]) * imageWidth), (int) ((1 - point[1]) * imageHeight));
                                points[3] = new Point((int) ((1 - point[2]) * imageWidth), (int) ((1 - point[3]) * imageHeight));
                            }else if ((rotation + 360) % 360 == 270) {
                                // At 270, x' = y * imageHeight and y' = (1 - x) * imageWidth, and
                                // the list starts from the second source corner.
                                points[0] = new Point((int) (point[3] * imageHeight), (int) ((1-point[2]) * imageWidth));
                                points[1] = new Point((int) (point[5] * imageHeight), (int) ((1-point[4]) * imageWidth));
                                points[2] = new Point((int) (point[7] * imageHeight), (int) ((1-point[6]) * imageWidth));
                                points[3] = new Point((int) (point[1] * imageHeight), (int) ((1-point[0]) * imageWidth));
                            }

                            Bitmap bitmap = sourceBitmap;
                            // The bitmap is first scaled to imageWidth by imageHeight, the size
                            // the points were computed against, and then rotated by the same
                            // angle, so bitmap and points share one frame. A 500 by 1000 source
                            // for a 1000 by 2000 image gets scale 2, 2.
                            int outWidth = imageWidth, outHeight = imageHeight;
                            Matrix matrix = new Matrix();
                            int sw = bitmap.getWidth();
                            int sh = bitmap.getHeight();
                            if (sw != outWidth || sh != outHeight) {
                                float sx = outWidth / (float) sw;
                                float sy = outHeight / (float) sh;
                                matrix.setScale(sx, sy);
                            }
                            matrix.postRotate(rotation);
                            Bitmap rotateBitmap = CameraBitmapUtils.createBitmap(bitmap, 0, 0, sw, sh, matrix, true);
                            perspectiveAnimation.warpBitmap(rotateBitmap, points, null);
                            PerspectiveAnimation.PerspectiveAnimatorView perspectiveAnimatorView = (PerspectiveAnimation.PerspectiveAnimatorView) perspectiveAnimation.getView();
                            perspectiveAnimatorView.prepareAnimation();
                        }
                    }catch (Throwable ignore) {
                    }
                }
            }
            if (perspectiveAnimation != null) {
                PerspectiveAnimation.PerspectiveAnimatorView perspectiveAnimatorView = (PerspectiveAnimation.PerspectiveAnimatorView) perspectiveAnimation.getView();
                perspectiveAnimatorView.getPerspectiveSize();
            }
            // Binds this window to the transition with a listener built from the window and the
            // transition, then starts a 300 ms enter.
            transition.getConfig().bindView(this, new CropTransitionListener(this, transition));
            transition.setDuration(300L);
            transition.startEnter();
        }
    }

    // 供过渡动画监听器读取透视动画
    static PerspectiveAnimation getPerspectiveAnimation(MultifunctionCropWindowB window) {
        // Null when no transition was waiting or sourceBitmap was null at construction.
        return window.perspectiveAnimation;
    }

    @Override
    protected void applyBorderMode(boolean autoBorder) {
        // The two modes are exclusive: auto border turns boundary mode on and full range off, and
        // false does the reverse. The panel's scope highlight follows the choice.
        if (autoBorder) {
            boundaryMode = true;
            fullRangeMode = false;
        } else {
            boundaryMode = false;
            fullRangeMode = true;
        }
        bottomPanel.setSelectedScope(autoBorder);
    }

    @Override
    protected void resetToolState() {
        // Clears both modes, unlike applyBorderMode, which always leaves exactly one of them set.
        boundaryMode = false;
        fullRangeMode = false;
        bottomPanel.resetScopeViews();
    }

    @Override
    protected void popWindowAfterCrop() {
        // An unchanged CropContextImpl result closes through the exit transition; any other
        // context, or a changed result, takes the parent's post-crop path.
        if (cropContext instanceof CropContextImpl &&
                !((CropContextImpl) cropContext).hasChangedResult()) {
            exitWithAnimation(false);
        } else {
            super.popWindowAfterCrop();
        }
    }

    public void exitWithAnimation(final boolean layoutWithAnimation) {
        // Pops without animation once the exit transition ends and drops any "paper_edit" entry
        // still in the manager. It is also called directly when there is no transition or starting
        // one fails.
        TransitionStateListener pop = new TransitionStateAdapter() {
            @Override
            public void onTransitionEnd(MTransition transition, boolean isUserOperation) {
                windowManager.popWindow(false);
                TransitionManager.getInstance().remove("paper_edit");
            }
        };

        // enterTransition is checked first because the constructor already removed the claimed
        // transition from the manager; the lookup covers windows built without one.
        final MTransition transition = enterTransition != null
                ? enterTransition : TransitionManager.getInstance().get("paper_edit");
        if (transition == null) {
            pop.onTransitionEnd(null, false);
            return;
        }
        int pageCount = ((DefaultMultiCropContext) cropContext).getPageCount();
        long delayTime = 0;
        // When currentIndex equals the page count, no refresh is done and the exit is posted with
        // zero delay.
        if (pageCount != currentIndex)  {
            // 先刷新当前页的裁切状态，再延迟执行退出动画
            delayTime = 150;
            onCropStateChanged(currentIndex, false);
        }
        // An exception while setting up or starting the exit falls back to calling the pop
        // listener directly, so the window still closes.
        ThreadManager.postDelayed(2, () -> {
            try {
                transition.setStateListener(pop);
                transition.setDuration(300L);
                transition.startExit();
            } catch (Exception e) {
                pop.onTransitionEnd(null, false);
            }
        }, delayTime);
    }

    /**
     * 获取底部面板
     */
    public CropLevel3BottomPanel getBottomPanel() {
        return bottomPanel;
    }

    @Override
    public Map<String, String> getExtras() {
        // Returns null when there is no crop context.
        if (cropContext != null) {
            return cropContext.getExtras();
        }
        return null;
    }

    @Override
    protected int getMaxHeight() {
        // The 50 dp subtracted is the height of the title bar that initTopView adds, so the crop
        // area fits in the space left below it.
        int titleBarHeight = DimenUtil.dpToPx(50.0F);
        return super.getMaxHeight() - titleBarHeight;
    }

    @Override
    public String getPageName() {
        // The page name and spm identify this window in statistics.
        return "paper_visual_papercrop";
    }

    @Override
    public String getSpm() {
        return "visual.papercrop";
    }

    @Override
    protected void initBottomBar(Context context, LinearLayout container) {
        bottomPanel = new CropLevel3BottomPanel(getContext());
        // The panel fills the width and wraps its content height (-1, -2); the three inherited
        // item fields are then pointed at its views.
        container.addView(bottomPanel, new FrameLayout.LayoutParams(-1, -2));
        bottomPanel.setTitle(ResourceUtil.getString(R.string.sk_crop));

        autoBorderItem = bottomPanel.getBorderDetectView();
        allScopeItem = bottomPanel.getAllScopeView();
        rotateItem = bottomPanel.getCropRotateView();

        bottomPanel.setCallback(new CropLevel3BottomPanel.CropPanelListener() {
            @Override
            public void onBorderDetectClick() {
                selectBoundary();
            }

            @Override
            public void onAllScopeClick() {
                selectFullRange();
            }

            @Override
            public void onCloseClick() {
                // The cancel result is delivered and the exit begun before the exit statistic is
                // reported.
                cancelCrop();
                CropStatistics.reportExit(cropContext);
            }

            @Override
            public void onYesClick() {

            }

            @Override
            public void onConfirmClick() {
                // The save path is set from the edit type before the confirm statistic is sent and
                // before confirmCrop runs.
                String editType = getEditType();
                cropContext.setSavePath(editType);
                CropStatistics.reportPicConfirm(cropContext);
                confirmCrop();
            }

            @Override
            public void onNoClick() {

            }

            @Override
            public void onCropRotateClick() {
                rotateImage();
            }

            @Override
            public void onApplyAllChanged(boolean checked) {
                int appearPage = DEFAULT_PAGE_INDEX;
                // Only multi-page contexts react. The toggle sets the processing flag and sends a
                // crop_apply_all event with open set to 1 or 0.
                if (cropContext instanceof DefaultMultiCropContext) {
                    DefaultMultiCropContext multiFunctionContext = (DefaultMultiCropContext) cropContext;
                    multiFunctionContext.setProcessing(checked);
                    HashMap<String, String> params = new HashMap<>();
                    params.putAll(CropStatistics.buildCommonParams(multiFunctionContext));
                    params.put("open", checked ? "1" : "0");
                    StatAgent.onEvent(
                            StatEvent.create(
                                    "page_duguang_edit",
                                    "crop_apply_all",
                                    SpmUtils.build("visual", "duguang_edit", "apply", "all"),
                                    "visual"
                            ),
                            params
                    );
                    // Switching on while full range is selected marks every page as full-page;
                    // switching off, or switching on in auto border mode, changes no page
                    // selection here.
                    if (checked) {
                        if (isEditFullRange()) {
                            multiFunctionContext.fillAllPageSelect(DefaultMultiCropContext.AllPageExpectSelect.FULL_PAGE);
                        }
                    }
                }
            }
        });

        // Starts in auto border mode. This call must come after the panel is created because
        // applyBorderMode writes to the panel.
        applyBorderMode(true);
    }

    @Override
    protected FrameLayout initTopView(Context context, LinearLayout container) {
        // topContainer only supplies layout params for the inflation. The inflated title bar is
        // added to container at 50 dp, and topContainer is returned with no children.
        FrameLayout topContainer = new FrameLayout(context);
        FrameLayout topView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.camera_mulit_page_function_crop_title_bar, topContainer, false);
        int titleBarHeight = DimenUtil.dpToPx(50.0F);
        container.addView(topView, new LinearLayout.LayoutParams(-1, titleBarHeight));

        BooleanSettingItemViewCheckBox checkBoxView = topView.findViewById(R.id.check_box_focus);
        DefaultMultiCropContext cropContext2 = (DefaultMultiCropContext) cropContext;
        //没有自动设置,不显示
        if (cropContext2.getSetting(IMultiCropListener.Settings.AUTO_CORRECT) == null) {
            topView.findViewById(R.id.ll_auto_correct_setting).setVisibility(View.GONE);
        } else {
            // The box starts checked only when the stored setting is the Boolean.TRUE instance.
            checkBoxView.setSelectedStatus(cropContext2.getSetting(IMultiCropListener.Settings.AUTO_CORRECT) == Boolean.TRUE);
            //自动矫正设置项点击
            checkBoxView.setOnClickListener(v -> {
                // Nothing happens without a listener. The new value is the inverse of the box
                // state, and it is stored and shown only when applySettings returns true, so a
                // refused change leaves the box as it was.
                if (cropContext2.getListener() != null) {
                    boolean checked = !checkBoxView.getSelectStatus();
                    HashMap<String, String> params = new HashMap<>();
                    params.putAll(CropStatistics.buildCommonParams(cropContext2));
                    params.put("open", checked ? "1" : "0");
                    StatAgent.onEvent(
                            StatEvent.create(
                                    "page_duguang_edit",
                                    "crop_correct_switch",
                                    SpmUtils.build("visual", "duguang_edit", "correct", "switch"),
                                    "visual"
                            ),
                            params
                    );
                    if (cropContext2.getListener().applySettings(IMultiCropListener.Settings.AUTO_CORRECT, checked)) {
                        cropContext2.withSetting(IMultiCropListener.Settings.AUTO_CORRECT, checked);
                        checkBoxView.setSelectedStatus(checked);
                    }
                }
            });
        }

        return topContainer;
    }

    @Override
    protected void cancelCrop() {
        if (cropContext.getResultCallback() != null) {
            // Reports onCropResult with false, nulls and 0 before starting the animated exit.
            cropContext.getResultCallback().onCropResult(false, null, 0, null, cropContext);
        }
        exitWithAnimation(false);
    }
}
