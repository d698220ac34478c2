/*
 * Builds the bottom control bar of the camera home screen and keeps it in sync with shared
 * view-model state. The outer vertical view hosts one ActionLayout FrameLayout. Its children are
 * the history, all-tools, back, switch-camera, PDF-import, floating-search and album items, the
 * shutter, the rare-word button and an optional thumbnail. They overlap and are placed only by
 * gravity and margins. LiveData observers on the view models from the hub toggle visibility,
 * icons, tints and margins, and clicks feed events back into those view models. The MenuView
 * methods exchange measured sizes and margins with the host through string-keyed maps. The tab
 * list must be set before construction.
 */
package com.alrivik.feature.study.home.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.answer.AnswerStatistics;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.camera.widget.TakePhotoAnimationButton;
import com.alrivik.feature.study.main.certificate.view.ThrottleClickListener;
import com.alrivik.feature.study.main.rareword.RareWordResponseParser;
import com.alrivik.feature.study.main.rareword.RareWordState;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.tab.view.MenuView;
import com.alrivik.feature.study.main.tab.view.SplitMenuThumbnailView;
import com.alrivik.feature.study.main.tab.view.ThumbnailView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.ScreenOrientationVModel;
import app.scan.vmodel.TabVModel;

import app.context2.Logger2;

import app.camera6.CameraTabHelper;

import app.sysinfo.DimenUtil;

import app.selsara.MeltaBexStats;

import app.camera.stat.CertStats;

import raldetec.RaldeTecReporter;

import account.ids.ToolbarItemIds;

import message.EventDispatcher;

import com.meltabex.homepage.HomePageParams;

import click.SafeClickListener;

import java.util.Map;

/**
 * Root of the bar: a vertical column with a 9dp bottom padding. Child clipping is off, so the
 * pressed or scaled content of children may draw past their bounds.
 */
@SuppressLint("ViewConstructor")
public class HomeCameraMenuView extends LinearLayout implements MenuView {
    /**
     * Generated once when the class loads and set as the tag of the album item. Other code can
     * locate that item through this value.
     */
    public static final int albumTagId = View.generateViewId();
    /**
     * Generated once when the class loads and set as the tag of the recent-scan (history) item.
     */
    public static final int recentScanTagId = View.generateViewId();

    /**
     * Every view model used by the bar is fetched from this hub. The static accessors below let
     * ActionLayout's static helpers and listeners reach it.
     */
    private final ExtendedViewModelHub viewModelProvider;
    private BottomMenuVModel bottomMenuVModel;
    private ActionLayout actionLayout;
    /**
     * Registry that each action item is attached to as a portrait view. Thumbnail views are
     * detached from it in both orientations when they are replaced.
     */
    private ScreenOrientationVModel itemRegistry;

    /**
     * Static accessor used by the inner classes together with HomeCameraMenuView.this.
     */
    static BottomMenuVModel getBottomMenuVModel(HomeCameraMenuView it) {
        return it.bottomMenuVModel;
    }

    /**
     * The two view models must be fetched before ActionLayout is created. Its constructor reads
     * bottomMenuVModel and itemRegistry through the accessors, so moving those assignments below
     * the ActionLayout creation would hand it nulls.
     */
    public HomeCameraMenuView(Context context, @NonNull ExtendedViewModelHub viewModelProvider) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, DimenUtil.dpToPx(9.0f));
        setClipToPadding(false);
        setClipChildren(false);
        Logger2.assertTrue(viewModelProvider != null);
        // ActionLayout later calls getTabs() on this value without a null check, so the assertion
        // states a hard precondition.
        Logger2.assertTrue(viewModelProvider.getViewModel(TabVModel.class).getTabList().getValue() != null);

        this.viewModelProvider = viewModelProvider;
        bottomMenuVModel = viewModelProvider.getViewModel(BottomMenuVModel.class);
        itemRegistry = viewModelProvider.getViewModel(ScreenOrientationVModel.class);

        // The layout is created before the observers below are registered, because each of those
        // observers dereferences actionLayout.
        actionLayout = new ActionLayout(context);
        // -1 is MATCH_PARENT, so the action layout fills the bar. Its left edge stays at x = 0
        // because the bar has no left padding.
        addView(actionLayout, new LayoutParams(-1, -1));

        // Swaps the centre control by sub-tab. RARE_WORD shows the press-and-hold rare-word button
        // in place of the shutter, and any other tab restores the shutter. A null value leaves
        // both visibilities as they were.
        viewModelProvider.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().observeForever(norsaNixID -> {
            if (norsaNixID ==  null) return;
            if (norsaNixID == NorsaNixID.RARE_WORD) {
                ActionLayout.getTakePhotoButton(actionLayout).setVisibility(GONE);
                ActionLayout.getRareWordButton(actionLayout).setVisibility(VISIBLE);
            } else {
                ActionLayout.getTakePhotoButton(actionLayout).setVisibility(VISIBLE);
                ActionLayout.getRareWordButton(actionLayout).setVisibility(GONE);
            }
        });

        // Each non-null change of the first flag recomputes the right-side arrangement, because
        // PDF-import visibility and the album margin depend on it.
        viewModelProvider.getViewModel(BottomMenuVModel.class).getFirstLiveData().observeForever((aBoolean) -> {
            if (aBoolean == null) return;
            actionLayout.updateItemLayout();
        });

        setClipChildren(false);
        // Starts as black at alpha 0x99 (153 of 255, about 60%). Every later value from the badge
        // LiveData replaces it.
        setBackgroundColor(0x99000000);

        bottomMenuVModel.getBadgeLiveData().observeForever(color -> {
            setBackgroundColor(color);
        });

    }

    static ExtendedViewModelHub getViewModelProvider(HomeCameraMenuView it) {
        return it.viewModelProvider;
    }

    static ScreenOrientationVModel getItemRegistry(HomeCameraMenuView it) {
        return it.itemRegistry;
    }

    /**
     * A column holding an icon above a bold white label. The icon is dd24 square and the label is
     * dd16 high with a dd06 gap. A minimum of 5 ems keeps each item's width from shrinking with
     * short labels.
     */
    public static class ActionItem extends LinearLayout {
        private ImageView icon;
        private TextView label;

        public ActionItem(Context context) {
            super(context);
            icon = new ImageView(context);
            LayoutParams iconParams = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dd24),
                    context.getResources().getDimensionPixelSize(R.dimen.dd24));
            setOrientation(VERTICAL);
            iconParams.gravity = Gravity.CENTER;
            addView(icon, iconParams);
            label = new TextView(context);
            // getDimensionPixelSize already returns pixels, so the size is applied in PX units to
            // avoid scaling it a second time.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dd11));
            label.setGravity(Gravity.CENTER);
            LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelSize(R.dimen.dd16));
            label.setTextColor(Color.WHITE);
            label.setMinEms(5);
            label.setTypeface(Typeface.DEFAULT_BOLD);

            textParams.gravity = Gravity.CENTER;
            textParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dd06);
            addView(label, textParams);
        }

        public void setImageResource(int resId) {
            icon.setImageResource(resId);
        }

        public void setImageDrawable(Drawable drawable) {
            icon.setImageDrawable(drawable);
        }

        /**
         * Tints only the icon; the label colour is changed separately through setBottomTextColor.
         */
        public void setColorFilter(int color) {
            icon.setColorFilter(color);
        }

        public void setBottomText(String text) {
            label.setText(text);
        }

        public void setBottomTextColor(int textColor) {
            label.setTextColor(textColor);
        }
    }

    /**
     * Non-static inner FrameLayout, so listeners can use HomeCameraMenuView.this. Children are
     * added in z-order, and each is placed by gravity plus a left or right margin. History,
     * all-tools, back and switch-camera sit on the left. PDF import, floating search and album sit
     * on the right. The shutter and the rare-word button sit in the centre.
     */
    public class ActionLayout extends FrameLayout {
        private final ActionItem historyItem;
        private ActionItem albumItem;
        private TakePhotoAnimationButton takePhotoButton;
        private final ActionItem pdfImportItem;
        private final ActionItem floatingSearchItem;
        private final ActionItem switchCameraItem;
        private Button rareWordButton;
        private ActionItem allToolsItem;
        private Drawable cameraIconDrawable;
        private ActionItem backItem;
        private ThumbnailView thumbnailView;
        private GradientDrawable normalBackground;
        private GradientDrawable pressedBackground;


        @SuppressLint("ClickableViewAccessibility")
        public ActionLayout(Context context) {
            super(context);
            setClipChildren(false);

            // Cached because the sub-tab observer resets the history icon to this drawable on
            // every tab that has no icon of its own.
            cameraIconDrawable = ResourceUtil.getDrawable("home_icon_camera_asset.png");

            ActionItem historyView = new ActionItem(context);
            getItemRegistry(HomeCameraMenuView.this).attachPortraitView(historyView);
            historyItem = historyView;
            historyItem.setImageDrawable(cameraIconDrawable);
            historyItem.setBottomText("最近扫描");
            historyItem.setTag(recentScanTagId);
            // Dispatch depends on the current sub-tab. Study-topic tabs post the study-history
            // event. AI VQA tabs post their history event and emit a signal on CameraTabLiveData.
            // Any other tab sends the recentScans toolbar message with main-page params and then
            // posts the crop event. The click statistic is logged in every case, together with
            // whether the account is logged in.
            historyItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {

                    if (CameraTabHelper.isStudyTopicTab(getViewModelProvider(HomeCameraMenuView.this).getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue())) {
                        getBottomMenuVModel(HomeCameraMenuView.this).getStudyHistoryEvent().post(null);
                    } else if (CameraTabHelper.isAiVqaTab(getViewModelProvider(HomeCameraMenuView.this).getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue())) {
                        getBottomMenuVModel(HomeCameraMenuView.this).getAiVqaHistoryEvent().post(null);
                        getViewModelProvider(HomeCameraMenuView.this).getViewModel(CameraTabLiveData.class).getEventSignal().emit(new Object());
                    } else {
                        HomePageParams params = new HomePageParams();
                        params.pageType = "main";
                        params.enabled = false;
                        EventDispatcher.getInstance().sendMessage(ToolbarItemIds.recentScans, 0, 0, params);
                        getBottomMenuVModel(HomeCameraMenuView.this).getCropEvent().post(null);
                    }

                    MeltaBexStats.logMeltaBexClick("visual", CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED);
                }
            });
            // The initial 20dp suits the case where history and all-tools are both visible.
            // updateLeftMargins rewrites this margin whenever their visibilities change.
            LayoutParams imeItemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imeItemParams.leftMargin = DimenUtil.dpToPx(20.0f);
            imeItemParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            addView(historyItem, imeItemParams);

            ActionItem allToolsView = new ActionItem(context);
            getItemRegistry(HomeCameraMenuView.this).attachPortraitView(allToolsView);
            allToolsItem = allToolsView;
            allToolsItem.setImageDrawable(ResourceUtil.getDrawable("home_icon_camera_alltools.png"));
            allToolsItem.setBottomText("全部工具");
            // Study-topic tabs post the study all-tools event, and every other tab posts the save
            // event. The report is sent in both cases with the current sub-tab and the hub's host.
            allToolsItem.setOnClickListener((v)->{
                if (CameraTabHelper.isStudyTopicTab(getViewModelProvider(HomeCameraMenuView.this).getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue())) {
                    getBottomMenuVModel(HomeCameraMenuView.this).getStudyAllToolsEvent().post(null);
                } else {
                    getBottomMenuVModel(HomeCameraMenuView.this).getSaveEvent().post(new ActionContract.ActionParams2());
                }

                RaldeTecReporter.reportAllToolsClick(getViewModelProvider(HomeCameraMenuView.this).getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(),
                        getViewModelProvider(HomeCameraMenuView.this).getHost(), null);
            });
            LayoutParams sweeperItemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sweeperItemParams.leftMargin = DimenUtil.dpToPx(80.0f);
            sweeperItemParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            addView(allToolsItem, sweeperItemParams);
            // On each sub-tab change the history and all-tools labels come from that tab's item
            // data. The history icon is chosen by tab: homework correction and oral calculation
            // have their own icons, AI_VQA uses its history icon, and every other tab uses the
            // cached camera icon. The exit flag is true only for tabs that are neither study-topic
            // nor AI VQA.
            getViewModelProvider(HomeCameraMenuView.this).getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().observeForever(
                    new Observer<NorsaNixID>() {
                        @Override
                        public void onChanged(NorsaNixID norsaNixID) {
                            StudyItemCmsData currentStudyItemCmsData = CameraTabHelper.getStudyItemData(norsaNixID);
                            historyItem.setBottomText(currentStudyItemCmsData.historyTitle);
                            allToolsItem.setBottomText(currentStudyItemCmsData.studyTitle);
                            if (CameraTabHelper.isStudyTopicTab(norsaNixID)) {
                                if (norsaNixID == NorsaNixID.HOMEWORK_CORRECT) {
                                    historyItem.setImageResource(R.drawable.ic_wrong_book);
                                } else if (norsaNixID == NorsaNixID.STUDY_ORAL_CALCULATION) {
                                    historyItem.setImageResource(R.drawable.ic_kousuan_test);
                                } else {
                                    historyItem.setImageDrawable(cameraIconDrawable);
                                }
                                getViewModelProvider(HomeCameraMenuView.this).getViewModel(BottomMenuVModel.class).getExitLiveData().setValue(false);
                            } else if (CameraTabHelper.isAiVqaTab(norsaNixID)) {
                                // Only AI_VQA itself, among the AI VQA tabs, changes the history
                                // icon and pushes the all-tools visibility into the left-image
                                // flag. It then recomputes the left margins.
                                if (norsaNixID == NorsaNixID.AI_VQA) {
                                    historyItem.setImageResource(R.drawable.ic_aivqa_history);
                                    getViewModelProvider(HomeCameraMenuView.this).getViewModel(BottomMenuVModel.class).getLeftImageLiveData().setValue(CameraTabHelper.isAllToolsVisible());
                                    relayoutItems(ActionLayout.this);
                                }
                                getViewModelProvider(HomeCameraMenuView.this).getViewModel(BottomMenuVModel.class).getExitLiveData().setValue(false);
                            } else {
                                historyItem.setImageDrawable(cameraIconDrawable);
                                getViewModelProvider(HomeCameraMenuView.this).getViewModel(BottomMenuVModel.class).getExitLiveData().setValue(true);
                            }
                        }
                    }
            );

            // Back item shares the dd40 left slot. It starts GONE, and the zoom LiveData switches
            // it to VISIBLE or INVISIBLE. A click emits the select-page event.
            ActionItem backView = new ActionItem(context);
            getItemRegistry(HomeCameraMenuView.this).attachPortraitView(backView);
            backItem = backView;
            backItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_paper_scan_back.png"));
            backItem.setBottomText("返回");
            backItem.setOnClickListener((v) -> {
                getBottomMenuVModel(HomeCameraMenuView.this).getSelectPageEvent().emit(null);
            });
            backItem.setVisibility(GONE);
            LayoutParams backItemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            backItemParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            backItemParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            addView(backItem, backItemParams);


            // The shutter is dd64 square by default. applyBarMargins can shrink it to dd48 in
            // small mode.
            takePhotoButton = new TakePhotoAnimationButton(context);
            LayoutParams photoParams = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dd64),
                    context.getResources().getDimensionPixelSize(R.dimen.dd64));
            photoParams.gravity = Gravity.CENTER;
            // Only an explicit true makes the shutter clickable with a white tint. Null and false
            // both grey it with 0xFF5B5B5B and block clicks.
            getBottomMenuVModel(HomeCameraMenuView.this).getLoadingLiveData().observeForever(isLoading -> {
                if (isLoading != null && isLoading) {
                    takePhotoButton.setColorFilter(0xFFFFFFFF);
                    takePhotoButton.setClickable(true);
                } else {
                    takePhotoButton.setColorFilter(0xFF5B5B5B);
                    takePhotoButton.setClickable(false);
                }
            });
            // Re-enables the shutter after the 500 ms click lock. It is kept as one instance so
            // the enabled-event observer can cancel it.
            Runnable enableClickRunnable = new Runnable() {
                @Override
                public void run() {
                    getTakePhotoButton(ActionLayout.this).setClickable(true);
                }
            };
            // Emits the select event, then locks the shutter and schedules the runnable to unlock
            // it 500 ms later. This prevents double taps from emitting twice.
            takePhotoButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    getBottomMenuVModel(HomeCameraMenuView.this).getSelectEvent().emit(null);
                    takePhotoButton.setClickable(false);
                    ThreadManager.postDelayed(2, enableClickRunnable, 500L);
                }
            });
            addView(takePhotoButton, photoParams);

            // TRUE cancels any pending unlock, so the 500 ms runnable cannot make the shutter
            // clickable during the busy animation. It then greys the shutter and starts the
            // animation. FALSE reverses all three steps. Null matches neither branch and changes
            // nothing.
            getBottomMenuVModel(HomeCameraMenuView.this).getEnabledEvent().addObserver(
                    new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean aBoolean) {
                            if (aBoolean == Boolean.TRUE) {
                                ThreadManager.removeRunnable(enableClickRunnable);
                                getTakePhotoButton(ActionLayout.this).setClickable(false);
                                getTakePhotoButton(ActionLayout.this).setColorFilter(0xFF5B5B5B);
                                getTakePhotoButton(ActionLayout.this).startAnimation();
                            } else if (aBoolean == Boolean.FALSE) {
                                getTakePhotoButton(ActionLayout.this).setClickable(true);
                                getTakePhotoButton(ActionLayout.this).stopAnimation();
                                getTakePhotoButton(ActionLayout.this).setColorFilter(0xFFFFFFFF);
                            }
                        }
                    }
            );

            // PDF import emits true on the bool event, with repeated taps throttled to one per
            // 1000 ms. It stays GONE until updateItemLayout sees the first flag set.
            ActionItem pdfImportView = new ActionItem(context);
            getItemRegistry(HomeCameraMenuView.this).attachPortraitView(pdfImportView);
            pdfImportItem = pdfImportView;
            ThrottleClickListener clickListener =
                    new ThrottleClickListener((v) -> {
                        getBottomMenuVModel(HomeCameraMenuView.this).getBoolEvent().emit(true);
                    });
            clickListener.setInterval(1000L);
            pdfImportItem.setOnClickListener(clickListener);
            pdfImportItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_pick_file.png"));
            pdfImportItem.setBottomText("PDF导入");
            pdfImportItem.setVisibility(GONE);
            LayoutParams pdfImportItemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pdfImportItemParams.rightMargin = DimenUtil.dpToPx(80.0f);
            pdfImportItemParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(pdfImportItem, pdfImportItemParams);

            // No icon is set here; the auto-focus observer below supplies it. updateItemLayout
            // gives this item the PDF item's LayoutParams object, so both share the same
            // right-hand slot.
            ActionItem floatingSearchView = new ActionItem(context);
            getItemRegistry(HomeCameraMenuView.this).attachPortraitView(floatingSearchView);
            floatingSearchItem = floatingSearchView;
            floatingSearchItem.setBottomText("悬浮窗搜题");
            floatingSearchItem.setVisibility(GONE);
            LayoutParams pdfFlowingSearchItemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pdfFlowingSearchItemParams.rightMargin = DimenUtil.dpToPx(80.0f);
            pdfFlowingSearchItemParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(floatingSearchItem, pdfFlowingSearchItemParams);
            floatingSearchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null auto-focus value counts as off. The negated value is posted, so state
                    // names the new setting. For example, a current value of true posts false and
                    // reports "off", and only a switch to "on" records function entry 0.
                    boolean currentState = Boolean.TRUE.equals(getViewModelProvider(HomeCameraMenuView.this).getViewModel(CameraMainViewModel.class).getAutoFocusOn().getValue());
                    getViewModelProvider(HomeCameraMenuView.this)
                            .getViewModel(CameraMainViewModel.class).getCountdownEvents().post(!currentState);

                    String state = currentState ? "off" : "on";
                    // 记录点击事件
                    AnswerStatistics.reportSwitchTypeClick(state, "bottom");
                    if ("on".equals(state)) {
                        AnswerStatistics.setFunctionEntry(0);
                    }
                }
            });

            // Shows the "on" or plain floating-window icon to match auto-focus. A null value keeps
            // the current icon.
            getViewModelProvider(HomeCameraMenuView.this).getViewModel(CameraMainViewModel.class).getAutoFocusOn().observeForever(aBoolean -> {
                if (aBoolean == null) return;
                Drawable drawable = aBoolean ? ResourceUtil.loadDrawable("ic_camera_flow_window_on.png") : ResourceUtil.loadDrawable("ic_camera_flow_window.png");
                floatingSearchItem.setImageDrawable(drawable);
            });

            // The four topic tabs, the same set isTopicTab checks, show floating search and hide
            // PDF import in the shared slot. Every other tab only hides floating search, so PDF
            // import keeps whatever visibility updateItemLayout last gave it.
            getViewModelProvider(HomeCameraMenuView.this).getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().observeForever(norsaNixID -> {
                if (NorsaNixID.STUDY_TOPIC.equals(norsaNixID)
                        || NorsaNixID.STUDY_TOPIC_WHOLE.equals(norsaNixID)
                        || NorsaNixID.STUDY_TEXTBOOK_ASSISTANT.equals(norsaNixID)
                        || NorsaNixID.WRONG_QUESTION.equals(norsaNixID)
                ) {
                    floatingSearchItem.setVisibility(VISIBLE);
                    pdfImportItem.setVisibility(GONE);
                } else {
                    floatingSearchItem.setVisibility(GONE);
                }
            });

            // Switch camera reports a flip-tab click and then emits the item event, throttled to
            // one per 1000 ms. updateItemLayout, which runs at the end of this constructor,
            // replaces the params set here with the PDF item's params. The item is therefore drawn
            // in the PDF slot and shown only while the second flag is true.
            ActionItem switchCameraView = new ActionItem(context);
            getItemRegistry(HomeCameraMenuView.this).attachPortraitView(switchCameraView);
            switchCameraItem = switchCameraView;
            switchCameraItem.setImageDrawable(ResourceUtil.getDrawable(R.drawable.home_camera_switch_camera_icon));
            ThrottleClickListener switchCameraClickListener = new ThrottleClickListener((v) -> {
                CertStats.reportFlipTabClick(getViewModelProvider(HomeCameraMenuView.this));
                getBottomMenuVModel(HomeCameraMenuView.this).getItemEvent().emit(new ActionContract.ActionParams2());
            });
            switchCameraClickListener.setInterval(1000L);
            switchCameraItem.setOnClickListener(switchCameraClickListener);
            switchCameraItem.setBottomText("翻转镜头");
            LayoutParams switchCameraItemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switchCameraItemParams.leftMargin = DimenUtil.dpToPx(80.0f);
            switchCameraItemParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            switchCameraItem.setVisibility(GONE);
            addView(switchCameraItem, switchCameraItemParams);


            ActionItem albumView = new ActionItem(context);
            getItemRegistry(HomeCameraMenuView.this).attachPortraitView(albumView);
            albumItem = albumView;
            albumItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_pick_photo.png"));
            // Tapping album import emits the delete event with a fresh ActionParams2.
            albumItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    getBottomMenuVModel(HomeCameraMenuView.this).getDeleteEvent().emit(new ActionContract.ActionParams2());
                }
            });
            albumItem.setBottomText("相册导入");
            albumItem.setTag(albumTagId);
            LayoutParams albumItemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            albumItemParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            albumItemParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(albumItem, albumItemParams);
            // One flag drives both album and PDF import. An explicit true makes both clickable
            // with white text. Null or false makes both unclickable with 0x66-alpha white text
            // (about 40%). In that state album switches to its disabled icon and PDF import is
            // tinted 0x99000000.
            getBottomMenuVModel(HomeCameraMenuView.this).getDefaultLiveData().observeForever(isEnable -> {
                if (isEnable != null && isEnable) {
                    albumItem.setClickable(true);
                    albumItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_pick_photo.png"));
                    albumItem.setBottomTextColor(Color.WHITE);
                } else {
                    albumItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_pick_photo_disable.png"));
                    albumItem.setClickable(false);
                    albumItem.setBottomTextColor(Color.parseColor("#66ffffff"));
                }
                if (isEnable != null && isEnable) {
                    pdfImportItem.setClickable(true);
                    pdfImportItem.setColorFilter(0xFFFFFFFF);
                    pdfImportItem.setBottomTextColor(0xFFFFFFFF);
                } else {
                    pdfImportItem.setColorFilter(0x99000000);
                    pdfImportItem.setClickable(false);
                    pdfImportItem.setBottomTextColor(Color.parseColor("#66ffffff"));
                }
            });
            // Only an explicit FALSE hides the album. INVISIBLE keeps its space and measurements,
            // which onBarMarginsApplied still reads. Null or TRUE shows it.
            getBottomMenuVModel(HomeCameraMenuView.this).getScanEnabledLiveData().observeForever(aBoolean -> {
                if (aBoolean == Boolean.FALSE) {
                    albumItem.setVisibility(INVISIBLE);
                } else {
                    albumItem.setVisibility(VISIBLE);
                }
            });
            rareWordButton = new Button(context);

            // 默认背景
            normalBackground = new GradientDrawable();
            normalBackground.setColor(Color.parseColor("#33000000"));
            normalBackground.setStroke(getResources().getDimensionPixelSize(R.dimen.dd04), Color.parseColor("#F0FFFFFF"));
            normalBackground.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.dd23));

            // 按下时背景
            pressedBackground = new GradientDrawable();
            pressedBackground.setColor(Color.parseColor("#33000000"));
            pressedBackground.setStroke(context.getResources().getDimensionPixelSize(R.dimen.dd04), Color.parseColor("#F09A9A9A"));
            pressedBackground.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.dd23));

            rareWordButton.setBackground(normalBackground);
            rareWordButton.setText(ResourceUtil.getString(R.string.HomeCameraMenuView_2354f860));
            rareWordButton.setTextColor(Color.WHITE);
            rareWordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dd12));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dd106), context.getResources().getDimensionPixelSize(R.dimen.dd44));
            params.gravity = Gravity.CENTER;
            rareWordButton.setLayoutParams(params);
            // The button reacts only while the rare-word event holds a state other than 0. On down
            // it shows the pressed look at 90% scale and emits state 3. On up or cancel it
            // restores the look and reads the current state again. With a result it emits 6 and
            // reports a result-card lock. Without one, it emits 2 and reports a release if the
            // state is null or not 2. Returning false leaves the event unconsumed, so the Button's
            // own touch handling still runs.
            rareWordButton.setOnTouchListener((v, event) -> {
                if (getBottomMenuVModel(HomeCameraMenuView.this).getRareWordEvent().getCurrentValue() == null )return false;
                if (getBottomMenuVModel(HomeCameraMenuView.this).getRareWordEvent().getCurrentValue().state == 0)return false;
                int action = event.getAction();
                if (MotionEvent.ACTION_DOWN == action) {
                    // 设置按下背景
                    rareWordButton.setBackground(pressedBackground);
                    rareWordButton.setScaleX(0.9f);
                    rareWordButton.setScaleY(0.9f);
                    rareWordButton.setTextColor(0x67CECECE);
                    rareWordButton.setText(ResourceUtil.getString(R.string.HomeCameraMenuView_b6afc1c3));
                    getBottomMenuVModel(HomeCameraMenuView.this).getRareWordEvent().emit(new RareWordState(3));
                } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
                    // 恢复原背景
                    rareWordButton.setScaleX(1.0f);
                    rareWordButton.setScaleY(1.0f);
                    rareWordButton.setTextColor(0xFFFFFFFF);
                    rareWordButton.setText(ResourceUtil.getString(R.string.HomeCameraMenuView_2354f860));
                    rareWordButton.setBackground(normalBackground);

                    RareWordState state = getBottomMenuVModel(HomeCameraMenuView.this).getRareWordEvent().getCurrentValue();
                    if (state != null && state.result != null) {
                        getBottomMenuVModel(HomeCameraMenuView.this).getRareWordEvent().emit(new RareWordState(6));
                        RareWordResponseParser.RareWordDataWrapper result = state.result;
                        RaldeTecReporter.reportResultCardLock(NorsaNixID.RARE_WORD, getViewModelProvider(HomeCameraMenuView.this).getHost(), result.data.data);
                    } else if (state == null || state.state != 2) {
                        getBottomMenuVModel(HomeCameraMenuView.this).getRareWordEvent().emit(new RareWordState(2));
                        RaldeTecReporter.reportRareRelease(NorsaNixID.RARE_WORD, getViewModelProvider(HomeCameraMenuView.this).getHost());
                    }
                }
                return false;
            });
            // Starts GONE; the outer sub-tab observer shows it only for RARE_WORD.
            rareWordButton.setVisibility(GONE);
            addView(rareWordButton);

            // This must run after the PDF, floating-search, switch-camera, album and back items
            // exist, because updateItemLayout reads or rewrites the params of each.
            updateItemLayout();

            // With a null tab list or fewer than two tabs, the enter flag is forced false. Both
            // history and all-tools need that flag to be TRUE, so they stay hidden.
            CameraTabManager2 cameraTabManager = getViewModelProvider(HomeCameraMenuView.this).getViewModel(TabVModel.class).getTabList().getValue();
            if (cameraTabManager.getTabs() == null || cameraTabManager.getTabs().size() < 2) {
                getViewModelProvider(HomeCameraMenuView.this).getViewModel(BottomMenuVModel.class).getEnterLiveData().setValue(false);
            }
            getViewModelProvider(HomeCameraMenuView.this).getViewModel(BottomMenuVModel.class).getEnterLiveData().observeForever(enabled -> {
                updateHistoryVisibility();
                updateAllToolsVisibility();
            });

            // Zooming in shows back in the left slot. The right side is recomputed too, because
            // the PDF-left arrangement applies only while back is hidden.
            getViewModelProvider(HomeCameraMenuView.this).getViewModel(BottomMenuVModel.class).getZoomLiveData().observeForever(isZoomIn -> {
                backItem.setVisibility(isZoomIn ? VISIBLE : INVISIBLE);
                updateItemLayout();
            });

            // The left-image flag gates all-tools and the right-image flag gates history. Each
            // change re-evaluates that item together with the shared enter flag.
            getBottomMenuVModel(HomeCameraMenuView.this).getLeftImageLiveData().observeForever(o -> updateAllToolsVisibility());
            getBottomMenuVModel(HomeCameraMenuView.this).getRightImageLiveData().observeForever(o -> updateHistoryVisibility());


            getBottomMenuVModel(HomeCameraMenuView.this).getThumbnailStyleLiveData().observeForever(style -> {
                applyThumbnailStyle(ActionLayout.this, style);
            });


        }

        /**
         * With no thumbnail or a style change, any current thumbnail is removed and detached from
         * both orientations, but only while it is still a child of this layout. SPLIT then creates
         * a 50x80dp split thumbnail 40dp from the right and publishes it on the tab LiveData.
         * Other styles publish null and add nothing. With the same style, NONE hides the existing
         * view and any other style shows it. For example, NONE followed by SPLIT builds and adds
         * the split view.
         */
        public static void applyThumbnailStyle(ActionLayout it, BottomMenuVModel.ThumbnailViewStyle style) {
            if (it.thumbnailView == null || it.thumbnailView.getStyle() != style) {
                HomeCameraMenuView menuView = it.getMenuView();
                if (it.thumbnailView != null && it.thumbnailView.getView().getParent() == it) {
                    getItemRegistry(menuView).detachPortraitView(it.thumbnailView.getView());
                    getItemRegistry(menuView).detachLandscapeView(it.thumbnailView.getThumbnailView());
                    it.removeView(it.thumbnailView.getView());
                    it.thumbnailView = null;
                }

                if (style == BottomMenuVModel.ThumbnailViewStyle.SPLIT) {
                    it.thumbnailView = new SplitMenuThumbnailView(it.getContext(), getBottomMenuVModel(menuView), getItemRegistry(menuView));
                    int size = DimenUtil.dpToPx(50.0f);
                    int height = DimenUtil.dpToPx(80.0f);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, height);
                    params.rightMargin = DimenUtil.dpToPx(40.0f);
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    getBottomMenuVModel(menuView).getTabLiveData().setValue(it.thumbnailView);
                    it.addView(it.thumbnailView.getView(), params);
                } else {
                    getBottomMenuVModel(menuView).getTabLiveData().setValue(null);
                }
            } else {
                if (style != BottomMenuVModel.ThumbnailViewStyle.NONE) {
                    it.thumbnailView.getView().setVisibility(VISIBLE);
                } else {
                    it.thumbnailView.getView().setVisibility(GONE);
                }
            }
        }


        /**
         * The same four tabs make the sub-tab observer swap PDF import for floating search.
         */
        private boolean isTopicTab() {
            NorsaNixID norsaNixID = getViewModelProvider(HomeCameraMenuView.this).getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            return NorsaNixID.STUDY_TOPIC.equals(norsaNixID)
                    || NorsaNixID.WRONG_QUESTION.equals(norsaNixID)
                    || NorsaNixID.STUDY_TOPIC_WHOLE.equals(norsaNixID)
                    || NorsaNixID.STUDY_TEXTBOOK_ASSISTANT.equals(norsaNixID);
        }

        static ActionItem getAllToolsItem(ActionLayout it) {
            return it.allToolsItem;
        }

        static Button getRareWordButton(ActionLayout it) {
            return it.rareWordButton;
        }

        static Drawable getCameraIconDrawable(ActionLayout it) {
            return it.cameraIconDrawable;
        }

        static ActionItem getHistoryItem(ActionLayout it) {
            return it.historyItem;
        }

        static ActionItem getAlbumItem(ActionLayout it) {
            return it.albumItem;
        }

        static TakePhotoAnimationButton getTakePhotoButton(ActionLayout it) {
            return it.takePhotoButton;
        }

        /**
         * Visible only when the enter and left-image flags are both exactly TRUE; null counts as
         * false. INVISIBLE keeps the item measured. The left margins are then rebalanced for the
         * new visibility.
         */
        private void updateAllToolsVisibility() {

            boolean topicVisible = getViewModelProvider(HomeCameraMenuView.this)
                    .getViewModel(BottomMenuVModel.class).getEnterLiveData().getValue() == Boolean.TRUE;
            boolean centerVisible = getViewModelProvider(HomeCameraMenuView.this)
                    .getViewModel(BottomMenuVModel.class).getLeftImageLiveData().getValue() == Boolean.TRUE;
            allToolsItem.setVisibility((centerVisible && topicVisible) ? VISIBLE : INVISIBLE);
            updateLeftMargins();
        }

        /**
         * Same rule as all-tools, using the right-image flag. The item stays measured, so
         * onBarMarginsApplied can still read its size.
         */
        private void updateHistoryVisibility() {
            boolean topicVisible = getViewModelProvider(HomeCameraMenuView.this)
                    .getViewModel(BottomMenuVModel.class).getEnterLiveData().getValue() == Boolean.TRUE;
            boolean centerVisible = getViewModelProvider(HomeCameraMenuView.this)
                    .getViewModel(BottomMenuVModel.class).getRightImageLiveData().getValue() == Boolean.TRUE;
            historyItem.setVisibility((centerVisible && topicVisible)? VISIBLE : INVISIBLE);

            updateLeftMargins();
        }

        static void relayoutItems(ActionLayout it) {
            it.updateLeftMargins();
        }

        /**
         * Both items visible puts history at 20dp and all-tools at 80dp. A single visible item
         * moves to dd40. With neither visible, nothing changes. The existing LayoutParams objects
         * are edited in place, so the new margins apply on the next layout pass.
         */
        private void updateLeftMargins() {
            boolean historyVisible = historyItem.getVisibility() == VISIBLE;
            boolean allToolsVisible = allToolsItem.getVisibility() == VISIBLE;

            if (historyVisible && allToolsVisible) {
                ((MarginLayoutParams) historyItem.getLayoutParams()).leftMargin = DimenUtil.dpToPx(20.0f);
                ((MarginLayoutParams) allToolsItem.getLayoutParams()).leftMargin = DimenUtil.dpToPx(80.0f);
            } else if (historyVisible && !allToolsVisible) {
                ((MarginLayoutParams) historyItem.getLayoutParams()).leftMargin = (int) ResourceUtil.getDimension(R.dimen.dd40);
            } else if (!historyVisible && allToolsVisible) {
                ((MarginLayoutParams) allToolsItem.getLayoutParams()).leftMargin = (int) ResourceUtil.getDimension(R.dimen.dd40);
            }
        }

        /**
         * PDF_LEFT_IMAGE_RIGHT with back hidden moves PDF import to the left at 40dp and sets
         * album 40dp from the right. Otherwise PDF import sits 80dp from the right, and album
         * takes 40dp when the first flag, second flag and topic tab are all false, or 20dp when
         * any is true. For example, first=true and second=false give PDF visible at 80dp and album
         * at 20dp. One params object is given to PDF, floating search and switch camera, so they
         * always share a position.
         */
        public void updateItemLayout() {
            FrameLayout.LayoutParams pdfImportIcoParams = (FrameLayout.LayoutParams) pdfImportItem.getLayoutParams();
            FrameLayout.LayoutParams albumIcoParams = (FrameLayout.LayoutParams) albumItem.getLayoutParams();

            boolean firstVisible = getBottomMenuVModel(HomeCameraMenuView.this).getFirstLiveData().getValue() == Boolean.TRUE;
            boolean secondVisible = getBottomMenuVModel(HomeCameraMenuView.this).getSecondLiveData().getValue() == Boolean.TRUE;
            boolean isTopic = isTopicTab();
            boolean backItemHidden = backItem.getVisibility() != VISIBLE;

            if (getBottomMenuVModel(HomeCameraMenuView.this).getItemStyleLiveData().getValue() == BottomMenuVModel.ItemStyle.PDF_LEFT_IMAGE_RIGHT && backItemHidden) {
                pdfImportIcoParams.leftMargin = DimenUtil.dpToPx(40.0f);
                pdfImportIcoParams.rightMargin = 0;
                pdfImportIcoParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

                albumIcoParams.rightMargin = DimenUtil.dpToPx(40.0f);
            } else {
                pdfImportIcoParams.rightMargin = DimenUtil.dpToPx(80.0f);
                pdfImportIcoParams.leftMargin = 0;
                pdfImportIcoParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

                if (!firstVisible && !isTopic && !secondVisible) {
                    albumIcoParams.rightMargin = DimenUtil.dpToPx(40.0f);
                } else {
                    albumIcoParams.rightMargin = DimenUtil.dpToPx(20.0f);
                }
            }

            pdfImportItem.setLayoutParams(pdfImportIcoParams);
            floatingSearchItem.setLayoutParams(pdfImportIcoParams);
            albumItem.setLayoutParams(albumIcoParams);

            pdfImportItem.setVisibility(firstVisible ? VISIBLE : GONE);
            switchCameraItem.setLayoutParams(pdfImportIcoParams);
            switchCameraItem.setVisibility(secondVisible ? VISIBLE : GONE);
        }

        private HomeCameraMenuView getMenuView() {
            return HomeCameraMenuView.this;
        }

    }

    /**
     * Draws a translucent filled round rect and a white 4dp outline over the same bounds. The
     * corner radius is half the width, so a square view renders a circle, for example radius 32
     * for 64px.
     */
    public static class TakeButton extends View {
        private final Paint shadowPaint = new Paint();
        private final int strokeWidth;
        private final RectF rect;
        private final Paint strokePaint;

        public TakeButton(Context context) {
            super(context);
            strokeWidth = DimenUtil.dpToPx(4.0f);
            rect = new RectF();
            strokePaint = new Paint();
            strokePaint.setColor(0xffffffff);
            strokePaint.setStyle(Paint.Style.STROKE);
            int i = DimenUtil.dpToPx(4.0f);
            strokePaint.setStrokeWidth(i);
            shadowPaint.setColor(0x33ffffff);
        }

        public RectF getRect() {
            return rect;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getMeasuredWidth();
            float radius = w / 2f;
            RectF rect = this.rect;
            rect.set(0, 0, w, getMeasuredHeight());
            canvas.drawRoundRect(rect, radius, radius, shadowPaint);
            canvas.drawRoundRect(rect, radius, radius, strokePaint);
        }

        /**
         * SRC_ATOP keeps each paint's own alpha and replaces its colour. An opaque grey therefore
         * turns the outline solid grey and leaves the fill at alpha 0x33. invalidate redraws with
         * the new filters.
         */
        public final void setColorFilter(int color) {
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            strokePaint.setColorFilter(new PorterDuffColorFilter(color, mode));
            shadowPaint.setColorFilter(new PorterDuffColorFilter(color, mode));
            invalidate();
        }
    }

    /**
     * Publishes the left (history) and right (album) item geometry for the host to align hints
     * against. Measured values are zero before the first layout. The right margin is the layout's
     * right edge minus the album's right edge, which is valid because the layout starts at x = 0.
     * The left margin is the history item's left edge.
     */
    @Override
    public void onBarMarginsApplied(Map<Object, Integer> params) {
        int cameraHeight = actionLayout.getAlbumItem(actionLayout).getMeasuredHeight();
        int width = actionLayout.getAlbumItem(actionLayout).getMeasuredWidth();
        int cameraRightMargin = actionLayout.getRight() - actionLayout.getAlbumItem(actionLayout).getRight();
        int imeHeight = actionLayout.getHistoryItem(actionLayout).getMeasuredHeight();
        int imeLeft = actionLayout.getHistoryItem(actionLayout).getLeft();
        int imeWidth = actionLayout.getHistoryItem(actionLayout).getMeasuredWidth();

        params.put("BOTTOM_LEFT_BUTTON_HEIGHT", imeHeight);
        params.put("BOTTOM_RIGHT_BUTTON_HEIGHT", cameraHeight);
        params.put("BOTTOM_MENU_PADDING_BOTTOM", getPaddingBottom());
        params.put("BOTTOM_LEFT_BUTTON_TIPS_MARGIN", DimenUtil.dpToPx(20.0f));
        params.put("BOTTOM_LEFT_BUTTON_WIDTH", imeWidth);
        params.put("BOTTOM_RIGHT_BUTTON_WIDTH", width);
        params.put("BOTTOM_RIGHT_BUTTON_MARGIN", cameraRightMargin);
        params.put("BOTTOM_LEFT_BUTTON_MARGIN", imeLeft);
    }

    @NonNull
    @Override
    public View getView() {
        // The bar is itself the view the host adds.
        return this;
    }

    /**
     * The map must hold MIN_BOTTOM_HEIGHT, because unboxing a missing value throws. A value of
     * exactly 1 selects small mode with a dd48 shutter, and any other value keeps dd64. The
     * shutter's existing LayoutParams are resized in place.
     */
    @Override
    public void applyBarMargins(Map<Object, Integer> params) {
        int minBottomHeight = params.get("MIN_BOTTOM_HEIGHT");
        boolean isSmallMode = minBottomHeight == 1;
        int width;
        if (isSmallMode) {
            width = getResources().getDimensionPixelSize(R.dimen.dd48);
        } else {
            width = getResources().getDimensionPixelSize(R.dimen.dd64);
        }

        actionLayout.getTakePhotoButton(actionLayout).getLayoutParams().width = width;
        actionLayout.getTakePhotoButton(actionLayout).getLayoutParams().height = width;

    }

}
