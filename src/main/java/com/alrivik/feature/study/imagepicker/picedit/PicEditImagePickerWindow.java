/*
 * Builds an image-picker window whose screen stacks an album tips panel under a draggable pop
 * layer. The tips panel holds a title, a description, a label, a sample button, and a guide image
 * or a looping Lottie animation. The pop layer holds an import bar, a folder bar and the photo
 * grid. initData loads album content into LiveData, and its observer fills the tips panel; any
 * Lottie files are read on a worker thread before being handed to the UI thread. The pop layer's
 * thresholds are first set to fixed values, then reset from the measured tips height. The arrow
 * icon and PicEditTouchHandler keep arrow state, background selection and animation playback in
 * step with the layer. The adapter's item-click listener either starts a capture flow that feeds
 * results back through a sample LiveData, or opens the camera window and finishes the pick.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.capture.CaptureItem;
import app.camera.dispatch.VisualAlbumStat;
import app.sysinfo.DimenUtil;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.uc.framework.resources.SelectorDrawable;
import com.alrivik.feature.filepicker.camera.image.CameraAlbumContentModel;
import com.alrivik.feature.filepicker.section.PopViewWrapper;
import com.alrivik.feature.study.edit.addmore.TakeMoreHelper;
import com.alrivik.feature.study.edit.task.main.TaskCallback;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.imagepicker.BaseImagePickerWindow;
import com.alrivik.feature.study.imagepicker.ImagePickDataManager;
import com.alrivik.feature.study.imagepicker.ImagePickerConfig;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.widget.BgFrameLayout;
import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowFlags;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.gengalcontainer.GenealConfigBean;
import com.alrivik.feature.study.main.gengalcontainer.GenealConfigModel;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import animation.PosterLottieHolder;

import lormenix.CameraTabConfig;

import renneto.RenneToKeys;

import click.SafeClickListener;

import app.file2.FileUtils3;

import ui.drawable.ShapeDrawables;

import message.EventDispatcher;
import message.MessageIds;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({"ViewConstructor"})
public class PicEditImagePickerWindow extends BaseImagePickerWindow {
    protected LinearLayout popContentLayout;
    protected ImageView arrowIcon;
    protected TextView titleView;
    protected TextView folderNameView;
    protected FrameLayout folderBar;
    protected LinearLayout folderLayout;
    protected ImageView filterIcon;
    private ImageView guideImage;
    private TextView tipsTitle;
    private TextView tipsDesc;
    private TextView labelView;
    private ImageView rightArrow;
    private TextView sampleButton;
    private FrameLayout tipsContainer;
    private PosterLottieHolder lottieWrapper;
    // Assigned in createPopLayer; the constructor and togglePopLayer drive its thresholds.
    private MelriLioLayer popLayer;
    // True only while PicEditTouchHandler has paused a running Lottie animation because the layer
    // expanded; it tells the handler to resume on the next collapse.
    private boolean popExpanded;
    // Last non-null model delivered to initData's observer; stays null until one arrives and is
    // passed as it is to onSampleImageSelected.
    private CameraAlbumContentModel albumContent;
    // Calls super first. popLayer and tipsContainer are assigned only in createPopLayer and
    // createAlbumTipsView, so the code below needs the content view to be built by the time super
    // returns, or it throws a NullPointerException.
    public PicEditImagePickerWindow(Context context, ImagePickerConfig config, ImagePickerViewModel viewModel) {
        super(context, config, viewModel);
        setWindowGroup("camera");
        setWindowNickName("PicEditImagePickerWindow");
        // A clickable layer container consumes taps that no child handles, so they do not fall
        // through to what lies beneath.
        this.getLayerContainer().setClickable(true);
        // Stats setup is posted instead of run inline. With a result, the source tag is used as
        // both sub-tab and tab type. Otherwise each value comes from the sub-tab id and falls back
        // to its unique tab id when empty; for example, an empty getTab() makes the tab type the
        // unique id.
        ThreadManager.post(0, () -> {
            if (config.getHasResult()) {
                VisualAlbumStat.setSubTab(config.getSourceTag());
                VisualAlbumStat.setTabType(config.getSourceTag());
            } else {
                NorsaNixID subTabId = config.getSubTabId();
                String subTab = subTabId.getSubTab();
                VisualAlbumStat.setSubTab(TextUtils.isEmpty(subTab) ? subTabId.getUniqueTabId() : subTab);
                String tab = subTabId.getTab();
                VisualAlbumStat.setTabType(TextUtils.isEmpty(tab) ? subTabId.getUniqueTabId() : tab);
            }
            VisualAlbumStat.trackTabShow();
        });

        // The initial offsets use a fixed 274 until the tips area can be measured; the pending
        // runnable below replaces them.
        popLayer.setThresholdOffsets(0, MelriLioLayer.packInts(2, 274), MelriLioLayer.packInts(2, 274));
        popLayer.setDragEnable(true);
        // Starts in state 1, the position that togglePopLayer(true) and the touch handler's index
        // 1 treat as retracted.
        popLayer.applyInitState(1, false);
        // With this listener, dragging the layer updates arrow selection and Lottie playback, not
        // only arrow taps.
        popLayer.addStateListener(new PicEditTouchHandler(this)
        );

        popLayer.showPopView();
        // This runs after measurement, so tipsContainer has a real height. The threshold becomes
        // that measured pixel height converted to dp, minus 20, so the collapsed layer leaves the
        // tips area mostly visible. Init state and show are applied again so the new offsets take
        // effect.
        popLayer.addPendingRunnable(() -> {
            int measuredHeight = tipsContainer.getMeasuredHeight();
            // Example: a measured height of 600 px at density 3 gives 200 dp, so both offsets are
            // built from 180.
            popLayer.setThresholdOffsets(0, MelriLioLayer.packInts(2, ResourceUtil.toDp(measuredHeight) - 20), MelriLioLayer.packInts(2, ResourceUtil.toDp(measuredHeight) - 20));
            popLayer.setDragEnable(true);
            popLayer.applyInitState(1, false);
            popLayer.showPopView();
        });
    }

    // Static accessors let PicEditTouchHandler, in the same package, read and change popExpanded
    // and reach lottieWrapper.
    static boolean isPopExpanded(PicEditImagePickerWindow window) {
        return window.popExpanded;
    }

    static PosterLottieHolder getLottieWrapper(PicEditImagePickerWindow window) {
        return window.lottieWrapper;
    }

    static void setPopExpanded(PicEditImagePickerWindow window, boolean expanded) {
        window.popExpanded = expanded;
    }

    // Starts a capture flow for as many images as still fit under the max count, with hintText as
    // the helper's hint text. Captured files are wrapped as cache entries and posted to the camera
    // sample LiveData.
    private void importImages(String hintText) {
        int maxNum = pickerContext.getMaxCount();
        TakeMoreHelper takeMoreHelper = new TakeMoreHelper(0
                , maxNum, true, false);
        takeMoreHelper.setEnableFilePicker(false);
        takeMoreHelper.setEnableWatermark(false);
        takeMoreHelper.setHintText(hintText);

        List<?> selectedFiles = viewModel.getSelectedFiles();
        // Example: a max of 9 with 7 selected leaves 2, so continuous take starts at 7. With 9
        // selected, nothing starts.
        int left = maxNum - selectedFiles.size();
        if (left <= 0) {
            return;
        }
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onReset() {

            }

            @Override
            public void onItemSelected(CaptureItem item) {

            }

            @Override
            public void onListUpdate(List<CaptureItem> items, String filePath) {
                // An empty capture list posts nothing and leaves the sample LiveData unchanged.
                if(items.isEmpty() ){
                    return;
                }
                ArrayList<CacheItem.FileCache> fileCaches = new ArrayList<>();
                for (CaptureItem item : items) {
                    // Each entry expires after 10 × 60 × 1000 = 600,000 ms (ten minutes). It is
                    // registered with the shared cacher before being collected.
                    CacheItem.FileCache fileCache = new CacheItem.FileCache(10 * 60 * 1000L);
                    fileCache.setFilePath(item.getFileImage().getPath());
                    CacheManager.getInstance().getCacher().put(fileCache);
                    fileCaches.add(fileCache);
                }
                // postValue, not setValue, so the update reaches observers on the main thread
                // whichever thread calls back.
                viewModel.getCameraSampleLiveData().postValue(fileCaches);
            }
            @Override
            public void onItemsChanged(List<CaptureItem> items) {

            }
        };
        // Exactly one free slot uses the single-shot take. Two or more use continuous take, which
        // is told how many files are already selected.
        if(left==1){
            //单选
            takeMoreHelper.startTake(callback,     false);
        }
        else{
            takeMoreHelper.startContinueTake(null, selectedFiles.size(), callback, false);
        }
    }

    @Override
    protected View createTitleBar() {
        // Title bar: back button at the start, title centered, and a 1 dp divider along the
        // bottom.
        FrameLayout titleBar = new FrameLayout(getContext());

        ImageView backBtn = new ImageView(getContext());
        int padding = ResourceUtil.DENSITY;
        backBtn.setPadding(DimenUtil.dpToPx(18), DimenUtil.dpToPx(18), DimenUtil.dpToPx(18), DimenUtil.dpToPx(18));
        // A back tap ends the pick with the same finishPick arguments that the camera-open path
        // uses.
        backBtn.setOnClickListener(v -> viewModel.finishPick(false, true));
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        backParams.gravity = Gravity.CENTER_VERTICAL;
        titleBar.addView(backBtn, backParams);
        backBtn.setImageDrawable(ResourceUtil.getDrawable("home_ic_window_back_dark.png"));

        // The text starts empty; initData's observer sets it to the album content title when a
        // model arrives.
        titleView = new TextView(getContext());
        titleView.setTextColor(ColorUtil.withAlpha(0.86f, Color.BLACK));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleParams.gravity = Gravity.CENTER;
        titleBar.addView(titleView, titleParams);

        View divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#F7F7F7"));
        FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1));
        dividerParams.gravity = Gravity.BOTTOM;
        titleBar.addView(divider, dividerParams);
        return titleBar;
    }

    @Override
    protected void initData() {
        // Base setup runs first; then album content is requested for this window.
        super.initData();
        MutableLiveData<CameraAlbumContentModel> sampleTabContent = new MutableLiveData<>();
        // With a result, content is looked up under the fixed key "web" plus the source tag.
        // Otherwise it is looked up under the sub-tab's unique id plus the source tag.
        if (pickerContext.getHasResult()) {
            TabStaticConfigProvider.loadAlbumContent("web", pickerContext.getSourceTag(), sampleTabContent);
        } else {
            NorsaNixID subTabId = pickerContext.getSubTabId();
            String tabName = pickerContext.getSourceTag();
            String configTabName = TabStaticConfigProvider.defaultTabJson;
            TabStaticConfigProvider.loadAlbumContent(subTabId.getUniqueTabId(), tabName, sampleTabContent);
        }
        // The observer touches labelView, guideImage and the other tips views, so
        // createAlbumTipsView must have run before content is delivered.
        sampleTabContent.observeForever((CameraAlbumContentModel tipsDialogModel) -> {
            // No model: hide the label and arrow. Only if the picker title is a network URL is it
            // loaded into the guide image with Glide; the tips texts are left as they are.
            if (tipsDialogModel == null) {
                labelView.setVisibility(GONE);
                rightArrow.setVisibility(GONE);
                String bgImage = pickerContext.getTitle();
                if (URLUtil.isNetworkUrl(bgImage)) {
                    Glide.with(getContext()).load(bgImage).into(guideImage);
                }
            } else {
                // Kept so that a later sample-button tap can send this model to the view model.
                albumContent = tipsDialogModel;
                String label = tipsDialogModel.getLabel();
                tipsTitle.setText(tipsDialogModel.getTitle());
                titleView.setText(tipsDialogModel.getTitle());
                tipsDesc.setText(tipsDialogModel.getDesc());

                // An empty label hides the label view; otherwise it keeps its visibility and gets
                // the text.
                if (TextUtils.isEmpty(label)) {
                    labelView.setVisibility(GONE);
                } else {
                    labelView.setText(label);
                }
                // The sample button and its arrow show only when a sample URL exists; the button
                // text comes from the model.
                if (TextUtils.isEmpty(tipsDialogModel.getSampleUrl())) {
                    sampleButton.setVisibility(GONE);
                    rightArrow.setVisibility(GONE);
                } else {
                    sampleButton.setText(tipsDialogModel.getBtnTxt());
                    sampleButton.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    sampleButton.setText(tipsDialogModel.getBtnTxt());
                }
                // Lottie files are read as lottieDir/data.json plus an images folder. An empty dir
                // skips the animation and leaves the guide image in place.
                String lottieDir = tipsDialogModel.getLottieDir();
                if (!TextUtils.isEmpty(lottieDir)) {
                    // File reading, parsing and bitmap decoding run on the work handler, off the
                    // UI thread.
                    ThreadManager.getWorkHandler().post(() -> {
                        String lottiePath = lottieDir + File.separator + "data.json";
                        String lottieImagePath = lottieDir + File.separator + "images";
                        String json = null;
                        // Any read failure is swallowed. With empty or missing JSON the task
                        // returns and no animation is set.
                        try {
                            json = FileUtils3.readString(new File(lottiePath));
                        } catch (Exception ignore) {
                        }
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }
                        StringReader reader = new StringReader(json);
                        // fromJsonStringSync parses on this worker thread, with lottiePath as the
                        // cache key. A null composition ends the task silently.
                        LottieComposition composition = LottieCompositionFactory.fromJsonStringSync(json, lottiePath).getValue();
                        if (composition == null) return;
                        lottieWrapper.getAnimationView().setImageAssetsFolder(lottieImagePath);
                        Map<String, LottieImageAsset> assets = composition.getImages();
                        // Each image asset gets its bitmap decoded from the images folder by file
                        // name, so Lottie uses these bitmaps directly.
                        for (LottieImageAsset asset : assets.values()) {
                            asset.setBitmap(android.graphics.BitmapFactory.decodeFile(lottieImagePath + File.separator + asset.getFileName()));
                        }
                        // View.post returns to the UI thread to attach the composition; playback
                        // starts 200 ms later.
                        post(() -> {
                            lottieWrapper.getAnimationView().setComposition(composition);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    lottieWrapper.getAnimationView().play();
                                }
                            }, 200);
                        });
                    });
                }
            }

        });
    }

    // Folder bar: a tappable pill with the folder name and a filter icon that opens the group
    // picker, plus an arrow at the end that expands or collapses the pop layer.
    protected View createFolderBar() {
        folderBar = new FrameLayout(getContext());
        folderBar.setBackgroundColor(Color.WHITE);

        folderNameView = new TextView(getContext());
        // Starts at the all-photos title; setFolderName replaces it later.
        folderNameView.setText(ImagePickDataManager.ALL_PHOTO_TITLE);
        folderNameView.setTextColor(ColorUtil.withAlpha(0.86f, Color.BLACK));
        folderNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        folderNameView.setTypeface(Typeface.DEFAULT_BOLD);
        folderNameView.setSingleLine(true);
        // Single line, at most 17 ems, with an ellipsis at the end for long names.
        folderNameView.setMaxEms(17);
        folderNameView.setEllipsize(TextUtils.TruncateAt.END);

        folderLayout = new LinearLayout(getContext());
        folderLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams folderParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        folderParams.gravity = Gravity.CENTER_VERTICAL;
        folderLayout.addView(folderNameView, folderParams);

        filterIcon = new ImageView(getContext());
        filterIcon.setImageResource(R.drawable.ic_image_picker_filter);
        LinearLayout.LayoutParams filterParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(14),
                DimenUtil.dpToPx(14)
        );
        filterParams.leftMargin = DimenUtil.dpToPx(4);
        filterParams.gravity = Gravity.CENTER_VERTICAL;
        folderLayout.addView(filterIcon, filterParams);

        folderLayout.setPadding(DimenUtil.dpToPx(14), DimenUtil.dpToPx(6), DimenUtil.dpToPx(14), DimenUtil.dpToPx(6));
        folderLayout.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.03f, Color.BLACK), 8f));
        folderLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                viewModel.openGroupPicker();
            }
        });

        FrameLayout.LayoutParams folderBarParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        folderBarParams.gravity = Gravity.CENTER_VERTICAL;
        folderBarParams.leftMargin = DimenUtil.dpToPx(8);
        folderBar.addView(folderLayout, folderBarParams);

        arrowIcon = new ImageView(getContext());
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(
                DimenUtil.dpToPx(24),
                DimenUtil.dpToPx(24)
        );

        arrowParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        arrowParams.setMarginEnd(DimenUtil.dpToPx(8));
        // Shows the down arrow while selected (expanded) and the up arrow otherwise.
        // togglePopLayer and PicEditTouchHandler change the selection.
        SelectorDrawable drawable = new SelectorDrawable();
        drawable.addStateDrawable(new int[]{android.R.attr.state_selected}, ResourceUtil.getDrawable("home_camera_down_arrow.png"));
        drawable.addStateDrawable(new int[]{}, ResourceUtil.getDrawable("home_camera_up_arrow.png"));
        arrowIcon.setImageDrawable(drawable);
        arrowIcon.setSelected(false);

        folderBar.addView(arrowIcon, arrowParams);
        folderBar.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), 0, 0, Color.WHITE));

        // The current selection sets the direction: selected collapses to threshold 1, unselected
        // expands to threshold 2.
        arrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePopLayer(arrowIcon.isSelected());
            }
        });
        return folderBar;
    }

    // Tips panel inflated from a layout, capped at 375 dp wide and centered in a BgFrameLayout.
    // The views kept here are filled by initData's observer.
    protected View createAlbumTipsView() {
        ConstraintLayout contentView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.camera_album_desc_content, null, false);
        int w = ResourceUtil.DENSITY;
        contentView.setMaxWidth(DimenUtil.dpToPx(375));
        contentView.setBackgroundColor(Color.WHITE);


        labelView = contentView.findViewById(R.id.tv_label);
       RoundRectDrawable labelBg = new RoundRectDrawable(DimenUtil.dpToPx(4), Color.parseColor("#ffffff"));
        labelView.setBackground(labelBg);

        tipsTitle = contentView.findViewById(R.id.tv_tips_title);
        tipsDesc = contentView.findViewById(R.id.tv_tips_desc);

        rightArrow = contentView.findViewById(R.id.imv_right_arrow);
        rightArrow.setImageDrawable(ResourceUtil.getDrawable("home_camera_album_arrow_right_light.png"));

        sampleButton = contentView.findViewById(R.id.tv_sample);
        sampleButton.setOnClickListener((v) -> {
            // albumContent is null until the observer has delivered a model, and is passed on as
            // it is.
            viewModel.onSampleImageSelected(pickerContext.getSubTabId().getUniqueTabId(), albumContent, pickerContext.getMaxCount());
        });
        // tipsContainer stacks the guide image under the Lottie view, both filling it (-1 is
        // MATCH_PARENT). Its measured height sets the pop layer's threshold in the constructor.
        tipsContainer = contentView.findViewById(R.id.iv_tips);
        guideImage = new ImageView(getContext());
        guideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tipsContainer.addView(guideImage, new FrameLayout.LayoutParams(-1, -1));
        lottieWrapper = new PosterLottieHolder(getContext());
        LottieAnimationView animView = lottieWrapper.getAnimationView();
        // -1 repeats forever, and mode 1 restarts from the beginning each loop, matching
        // ValueAnimator's INFINITE and RESTART.
        animView.setRepeatCount(-1);
        animView.setRepeatMode(1);
        tipsContainer.addView(animView, -1, -1);

        BgFrameLayout root = new BgFrameLayout(getContext());
        root.addView(contentView, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER_HORIZONTAL));
        return root;
    }

    // The pop layer is added after the tips view and fills the frame, so it draws above it; the
    // tips view takes only its own height at the top.
    @Override
    protected View createContentView() {
        FrameLayout screenFrame = new FrameLayout(getContext());
        FrameLayout.LayoutParams albumParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        View albumTipsView = createAlbumTipsView();
        screenFrame.addView(albumTipsView, albumParams);

        View popLayer = createPopLayer();
        screenFrame.addView(popLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        return screenFrame;
    }


    // Pop layer: a vertical column of import bar (54 dp), folder bar (66 dp) and photo grid,
    // wrapped in a PopViewWrapper and set as the layer's pop view.
    protected View createPopLayer() {
         popLayer = new MelriLioLayer(getContext(), false);
        popContentLayout = new LinearLayout(getContext());
        // Selected, which PicEditTouchHandler sets when the layer expands, uses a plain color;
        // unselected uses a RoundRectDrawable in the same color.
        SelectorDrawable backgroundDrawable = new SelectorDrawable();
        backgroundDrawable.addStateDrawable(
                new int[]{android.R.attr.state_selected},
                new ColorDrawable(0xFFF4F5FA));
        int padding = ResourceUtil.DENSITY;
        backgroundDrawable.addStateDrawable(
                new int[]{},
                new RoundRectDrawable(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), 0, 0, 0xFFF4F5FA));
        popContentLayout.setBackgroundDrawable(backgroundDrawable);
        popContentLayout.setOrientation(1);

        LinearLayout.LayoutParams importBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(54)
        );
        importBarParams.setMargins(DimenUtil.dpToPx(12), DimenUtil.dpToPx(16), DimenUtil.dpToPx(12), DimenUtil.dpToPx(8));
        popContentLayout.addView(createImportBar(), importBarParams);

        LinearLayout.LayoutParams folderBarParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(66)
        );
        folderBarParams.setMargins(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
        popContentLayout.addView(createFolderBar(), folderBarParams);

        RecyclerView recyclerView = createRecyclerView();
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Height 0 with weight 1 gives the grid all the space left after the two bars.
        LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
        );
        recyclerParams.setMargins(DimenUtil.dpToPx(12), 0, DimenUtil.dpToPx(12), 0);
        popContentLayout.addView(recyclerView, recyclerParams);

        // Item-click action. With a result, it captures more images using the source tag as hint
        // text. Otherwise it opens the camera window for this tab and finishes the pick. The
        // camera-click stat is posted in both cases.
        adapter.setItemClickListener(v -> {
            if (pickerContext.getHasResult()) {
                importImages(pickerContext.getSourceTag());
            } else {
                String tab = pickerContext.getSubTabId().getUniqueTabId();
                GenealConfigBean configBean = GenealConfigModel.getInstance().getConfigBean(tab);
                // Single-tab mode comes from the tab's config bean, where no bean means false, and
                // is forced on for the restoration tab.
                boolean singleTab = configBean != null && configBean.mSingleTab;
                if (TextUtils.equals(tab, NorsaNixID.RESTORATION.getUniqueTabId())) {
                    singleTab = true;
                }
                StudyCameraWindowConfig build;
                // Single-tab mode opens only this tab with QC mode "learn"; otherwise the full tab
                // list opens with "normal". Both carry the tab info pair and the stats entry.
                if (singleTab) {
                    CameraTabManager2.Builder2 tabBuilder = new CameraTabManager2.Builder2();
                    tabBuilder.setTabs(CameraTabConfig.createSingleTab(null, tab));
                    StudyCameraWindowConfig.Builder2 builder = new StudyCameraWindowConfig.Builder2();
                    builder.setTabConfig(tabBuilder.build());
                    builder.putValue(RenneToKeys.CAMERA_TAB_INFO, new Pair<>(null, tab));
                    builder.putValue(RenneToKeys.STATS_ENTRY, VisualAlbumStat.getEntry());
                    builder.putValue(StudyCameraWindowConfig.QC_MODE, "learn");
                    build = builder.build();
                } else {
                    CameraTabManager2.Builder2 tabBuilder = new CameraTabManager2.Builder2();
                    tabBuilder.setTabs(CameraTabConfig.getTabList());
                    StudyCameraWindowConfig.Builder2 builder = new StudyCameraWindowConfig.Builder2();
                    builder.setTabConfig(tabBuilder.build());
                    builder.putValue(RenneToKeys.CAMERA_TAB_INFO, new Pair<>(null, tab));
                    builder.putValue(RenneToKeys.STATS_ENTRY, VisualAlbumStat.getEntry());
                    builder.putValue(StudyCameraWindowConfig.QC_MODE, "normal");
                    build = builder.build();
                }
                StudyWindowFlags flags = null;
                GenealConfigBean flagsConfigBean = GenealConfigModel.getInstance().getConfigBean(tab);
                // This is the negation of the singleTab test, evaluated again. POP_TO_EXIST is set
                // only in multi-tab mode, and single-tab mode passes null flags.
                if ((flagsConfigBean == null || !flagsConfigBean.mSingleTab) && !TextUtils.equals(tab, NorsaNixID.RESTORATION.getUniqueTabId())) {
                    StudyWindowFlags.Builder2 flagsBuilder = new StudyWindowFlags.Builder2();
                    flagsBuilder.put(StudyWindowFlags.POP_TO_EXIST, true);
                    flags = flagsBuilder.build();
                }
                EventDispatcher.getInstance().dispatch(
                        MessageIds.OPEN_CAMERA_WINDOW,
                        0,
                        0,
                        new StudyWindowController.OpenCameraParams(build, flags)
                );
                // The pick ends right after the open message is dispatched.
                viewModel.finishPick(false, true);
            }
            ThreadManager.post(0, VisualAlbumStat::trackCameraClick);
        });
        // The wrapper holds the column and a reference to the grid before it is configured as the
        // layer's pop view.
        FrameLayout popWrapper = new PopViewWrapper(getContext());
        FrameLayout.LayoutParams popWrapperParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        popWrapper.addView(popContentLayout, popWrapperParams);
        ((PopViewWrapper) popWrapper).setRecyclerView(recyclerView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        popLayer.configPopView((PopViewWrapper) popWrapper, params, true);

        popLayer.setRecyclerMode(true);
        return popLayer;
    }

    // Import bar where only onWechatClick and onPdfClick act; file-storage and image taps do
    // nothing. Each acting callback sets its view-model LiveData to null as a signal.
    protected View createImportBar() {
        ImportBarWithTwoBtnView importBar = new ImportBarWithTwoBtnView(getContext(), 0);
        importBar.setOnClickListener(new ImportBarWithTwoBtnView.OnBarClickListener() {
            @Override
            public void onFileStorageClick() {

            }

            @Override
            public void onImageClick() {

            }

            @Override
            public void onWechatClick() {
                viewModel.getInputLiveData().setValue(null);
            }

            @Override
            public void onPdfClick() {
                viewModel.getEventLiveData().setValue(null);
            }
        });
        // Each button shows only when its LiveData holds TRUE, so null or false hides it. Values
        // are read once here, and later changes do not update the bar.
        boolean showWechatBtn = viewModel.getWxImportLiveData().getValue() == Boolean.TRUE;
        boolean showPdfBtn = viewModel.getSelectEnabledLiveData()
                .getValue() == Boolean.TRUE;

        importBar.setWechatBtnVisible(showWechatBtn);
        importBar.setPdfBtnVisible(showPdfBtn);
        // With neither button visible, the whole bar is GONE and takes no space in the column.
        boolean isVisible = showPdfBtn || showWechatBtn;
        if (!isVisible) {
            importBar.setVisibility(View.GONE);
        }
        return importBar;
    }

    // true collapses the layer: arrow unselected, threshold 1, retract stat. false expands it:
    // arrow selected, threshold 2, spread stat. The arrow click passes its own selected state, so
    // each tap flips the layer.
    public void togglePopLayer(boolean consumeEvent) {
        if (consumeEvent) {
            arrowIcon.setSelected(false);
            popLayer.setThreshold(1, true, false, null);
            VisualAlbumStat.trackRetractClick();
        } else {
            arrowIcon.setSelected(true);
            popLayer.setThreshold(2, true, false, null);
            VisualAlbumStat.trackSpreadClick();
        }
    }

    // The grid shows no date headers in this window.
    @Override
    protected boolean isShowDateTitle() {
        return false;
    }

    @Override
    protected void setFolderName(String name) {
        // folderNameView is null until createFolderBar runs, so earlier calls are ignored.
        if (folderNameView != null) {
            folderNameView.setText(name);
        }
    }
}
