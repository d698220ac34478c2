/*
 * Shows a picker window for a camera study tab: a fixed header with a back button and title, a
 * tips panel with a label, description, Lottie animation and sample button, and a draggable pop
 * view holding a grid of files in one dated section. bindTab must run first, because it sets the
 * tab list, the sub-tab id and the album-content LiveData that later fills the tips panel through
 * setTopContent. setData creates a FileAdapter and a SectionedAdapter once and reuses them, and
 * both report to the shared OpenCameraListener. On each selection change that listener updates the
 * toolbar text, its enabled state and which items can still be picked. initLayers builds the pop
 * view and then fits its drag offsets to the measured tips image.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.BasePagingAlbumPickerWindow;
import com.alrivik.feature.filepicker.DateFormatUtil;
import com.alrivik.feature.filepicker.FilePickerActions;
import com.alrivik.feature.filepicker.FilePickerDateUtils;
import com.alrivik.feature.filepicker.PickToolBar;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.filepicker.section.PopViewWrapper;
import com.alrivik.feature.filepicker.section.SectionData;
import com.alrivik.feature.filepicker.section.SectionLayoutConfig;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowFlags;
import com.alrivik.feature.study.main.gengalcontainer.GenealConfigBean;
import com.alrivik.feature.study.main.gengalcontainer.GenealConfigModel;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.brivanix.cache.CacheItem;
import com.ucweb.common.util.thread.ThreadManager;

import lormenix.CameraTabConfig;
import app.sysinfo.DimenUtil;
import app.file2.FileUtils3;
import message.EventDispatcher;
import message.MessageIds;
import animation.PosterLottieHolder;
import renneto.RenneToKeys;
import app.camera.dispatch.CameraOpenAdapter;
import app.camera.dispatch.FileAdapter;
import app.camera.dispatch.FilePickerCallback;
import app.camera.dispatch.VisualAlbumStat;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@Deprecated
public class CameraFilePickerWindow extends BasePagingAlbumPickerWindow {
    /**
     * Built in createSelectAllBar; the touch listener reaches it through titleBarOf.
     */
    private FrameLayout titleBar;
    /**
     * Its selected state follows the pop view: setExpanded(false) selects it alongside threshold
     * 2, and setExpanded(true) clears it alongside threshold 1.
     */
    private ImageView toggleArrow;

    private TextView labelView;
    private TextView titleView;
    private ImageView backButton;

    private TextView tipsTitleView;
    private TextView tipsDescView;
    private FrameLayout tipsImageContainer;
    private ImageView sampleArrow;
    private TextView sampleButton;
    private View descContent;


    /**
     * Stays null until the first initLayers pass builds the pop view, so that block runs at most
     * once.
     */
    private PopViewWrapper popViewWrapper;
    private MelriLioLayer melriLioLayer;

    /**
     * Filled by bindTab with the full tab list; the multi-tab branch of openCameraTab builds from
     * it, so bindTab must run before that branch.
     */
    private CameraTabManager2.Builder2 tabBuilder;
    /**
     * Set by bindTab; the sample button click reads its unique tab id, so a click before bindTab
     * has no id to read.
     */
    private NorsaNixID subTabId;
    private String tabKey;

    private FileAdapter adapter;
    private SectionedAdapter pickerAdapter;

    /**
     * Recreated on every bindTab call; each non-null value it receives is passed to setTopContent.
     */
    private MutableLiveData<CameraAlbumContentModel> albumContentLiveData;
    /**
     * The most recent model given to setTopContent; the sample button click captures it.
     */
    private CameraAlbumContentModel albumContent;
    /**
     * Written on the background handler and then read in the runnable posted back to the view's
     * thread.
     */
    private String lottieDataPath;

    private PosterLottieHolder lottieWrapper;
    private String lottieImagesPath;

    /**
     * Assigned in createToolBar; updateCountText dereferences it, so createToolBar must run before
     * any count update.
     */
    private CameraToolBar toolBar2;

    /**
     * A single instance is shared as the FileAdapter selection listener and the SectionedAdapter
     * section listener.
     */
    private FilePickerCallback adapterListener = new OpenCameraListener();

    /**
     * The adapters' listener of this window; SectionedAdapter reaches the window through it to open
     * the camera tab from the section header.
     */
    final class OpenCameraListener implements FilePickerCallback {
        final CameraFilePickerWindow window = CameraFilePickerWindow.this;

        /**
         * Runs after every selection change and after refreshView; it reads the count from the
         * FileAdapter, enables the toolbar only for a count above zero, rewrites the count text,
         * updates selectability, and logs a picture click each time.
         */
        @Override
        public void onSelectionChanged() {
            CameraFilePickerWindow win = CameraFilePickerWindow.this;
            int count = adapter.getSelectedCount();
            win.setToolBarEnabled(count > 0);
            win.updateCountText(count);
            win.updateSelectable(count);
            VisualAlbumStat.trackPictureClick();
        }

        @Override
        public void onItemsChecked(List checkedItems, boolean checkedAll) {
        }
    }

    private SectionLayoutConfig sectionConfig;
    private GridLayoutManager layoutManager;

    /**
     * recyclerView is already usable right after super(), so the base window must provide it by
     * then.
     */
    public CameraFilePickerWindow(Context context, FilePickerActions callback, SectionLayoutConfig sectionConfig) {
        super(context, callback);
        setWindowGroup("camera");
        setWindowNickName("SectionGridFilePickerWindow");
        this.sectionConfig = sectionConfig;
        recyclerView.setHasFixedSize(true);

        // The span count from sectionConfig sets the grid width; setData passes this same manager
        // to SectionedAdapter.
        layoutManager = new QGridLayoutManager(getContext(), this.sectionConfig.getSpanCount());
        recyclerView.setLayoutManager(layoutManager);

        // The toolbar starts disabled because nothing is selected yet.
        setToolBarEnabled(false);

        getLayerContainer().setOnClickListener(v -> {
            // consume clicks on the layer container
        });
    }

    /**
     * Opens the study camera window on tabId and then closes this picker. When the
     * GenealConfigBean for tabId has mSingleTab set, the tab manager holds only that tab and the
     * entry mode is "learn". Otherwise it uses tabBuilder from bindTab and the mode "normal". Both
     * branches add the tab id and the entry taken from VisualAlbumStat.
     */
    void openCameraTab(String tabId) {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        int messageId = MessageIds.OPEN_STUDY_WINDOW;
        GenealConfigBean configBean = GenealConfigModel.getInstance().getConfigBean(tabId);
        // A missing config bean counts as not single-tab.
        boolean singleTab = configBean != null && configBean.mSingleTab;
        StudyWindowFlags flags = null;
        StudyCameraWindowConfig config;
        if (singleTab) {
            CameraTabManager2.Builder2 singleTabBuilder = new CameraTabManager2.Builder2();
            singleTabBuilder.setTabs(CameraTabConfig.createSingleTab(null, tabId));
            StudyCameraWindowConfig.Builder configBuilder = new StudyCameraWindowConfig.Builder();
            configBuilder.setTabManager(singleTabBuilder.build());
            configBuilder.put(RenneToKeys.KEY_TAB_ID, new Pair<>(null, tabId));
            configBuilder.put(RenneToKeys.KEY_ENTRY, VisualAlbumStat.getEntry());
            configBuilder.put(StudyCameraWindowConfig.KEY_ENTRY_MODE, "learn");
            config = configBuilder.build();
        } else {
            StudyCameraWindowConfig.Builder configBuilder = new StudyCameraWindowConfig.Builder();
            configBuilder.setTabManager(tabBuilder.build());
            configBuilder.put(RenneToKeys.KEY_TAB_ID, new Pair<>(null, tabId));
            configBuilder.put(RenneToKeys.KEY_ENTRY, VisualAlbumStat.getEntry());
            configBuilder.put(StudyCameraWindowConfig.KEY_ENTRY_MODE, "normal");
            config = configBuilder.build();
        }
        // Every tab except FACE_SMILE's unique id gets REUSE_CAMERA_WINDOW; for that tab flags
        // stays null, so OpenCameraParams receives null flags.
        if (!TextUtils.equals(tabId, NorsaNixID.FACE_SMILE.getUniqueTabId())) {
            StudyWindowFlags.Builder flagsBuilder = new StudyWindowFlags.Builder();
            flagsBuilder.put(StudyWindowFlags.REUSE_CAMERA_WINDOW, Boolean.TRUE);
            flags = flagsBuilder.build();
        }
        dispatcher.sendMessage(messageId, 0, 0, new StudyWindowController.OpenCameraParams(config, flags));
        // Cancels the picker only after the open message has been sent.
        pickerCallback.onCancelClick();
    }

    /**
     * Must run before the sample button, openCameraTab's multi-tab branch or any tips content is
     * used.
     */
    public void bindTab(NorsaNixID id, String key) {
        tabBuilder = new CameraTabManager2.Builder2();
        tabBuilder.setTabs(CameraTabConfig.getTabList());

        // For the stats, an empty sub tab falls back to the unique tab id; for example, an id with
        // an empty getSubTab() records getUniqueTabId() instead.
        VisualAlbumStat.setSubTab(TextUtils.isEmpty(id.getSubTab()) ? id.getUniqueTabId() : id.getSubTab());
        VisualAlbumStat.setTabType(TextUtils.isEmpty(id.getTab()) ? id.getUniqueTabId() : id.getTab());
        VisualAlbumStat.trackTabShow();

        this.tabKey = key;
        this.subTabId = id;
        albumContentLiveData = new MutableLiveData<>();
        TabStaticConfigProvider.loadAlbumContent(subTabId.getUniqueTabId(), tabKey, albumContentLiveData);
        // The observer is registered with observeForever, so it needs no lifecycle owner to
        // receive values; null values are ignored.
        albumContentLiveData.observeForever(albumContentModel -> {
            if (albumContentModel == null) {
                return;
            }
            setTopContent(albumContentModel);
        });
    }

    /**
     * The two branches mirror each other: each sets the arrow state, moves the layer to threshold
     * 1 or 2, and logs the matching stat.
     */
    public void setExpanded(boolean isExpanded) {
        if (isExpanded) {
            toggleArrow.setSelected(false);
            melriLioLayer.setThreshold(1, true, false, null);
            VisualAlbumStat.trackRetractClick();
        } else {
            toggleArrow.setSelected(true);
            melriLioLayer.setThreshold(2, true, false, null);
            VisualAlbumStat.trackSpreadClick();
        }
    }

    /**
     * Builds the white bar above the grid, with the base class's countView at the start and the
     * toggle arrow at the end.
     */
    @Override
    protected View createSelectAllBar() {
        titleBar = new FrameLayout(getContext());
        titleBar.setBackgroundColor(Color.WHITE);
        {
            countView = new com.alrivik.ui.widget.TextView(getContext());
            countView.setTextColor(ResourceUtil.getColor("default_gray"));
            countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(getContext(), 16F));
            countView.setText(ResourceUtil.getString(R.string.CameraFilePickerWindow_d5ac3d9c));
            countView.setTypeface(Typeface.DEFAULT_BOLD);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMarginStart(DimenUtil.dp2px(24F));
            titleBar.addView(countView, params);
        }
        {
            toggleArrow = new ImageView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dp2px(24F), DimenUtil.dp2px(24F));
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            params.setMarginEnd(DimenUtil.dp2px(20F));
            titleBar.addView(toggleArrow, params);
            // A selected arrow shows the down image and an unselected one shows the up image.
            com.uc.framework.resources.StateDrawable drawable = new com.uc.framework.resources.StateDrawable();
            drawable.addState(
                new int[]{android.R.attr.state_selected}, ResourceUtil.getDrawable("home_camera_down_arrow.png"));
            drawable.addState(
                new int[]{}, ResourceUtil.getDrawable("home_camera_up_arrow.png"));
            toggleArrow.setImageDrawable(drawable);
            toggleArrow.setSelected(false);
        }

        {
            // The bar's background uses the same selected-state switch: a selected bar gets a
            // plain white fill, otherwise a white RoundRectDrawable built with two 20dp radii and
            // two zero radii.
            com.uc.framework.resources.StateDrawable drawable = new com.uc.framework.resources.StateDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.WHITE));
            drawable.addState(new int[]{}, new RoundRectDrawable(DimenUtil.dp2px(20f),DimenUtil.dp2px(20f),0,0, Color.WHITE));
            titleBar.setBackground(drawable);
        }

        toggleArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the arrow's current selected state makes each click switch between the
                // two thresholds.
                setExpanded(toggleArrow.isSelected());
            }
        });

        return titleBar;
    }

    @Override
    protected PickToolBar createToolBar() {
        // Starts invisible; updateCountText shows it once the count is above zero.
        toolBar2 = new CameraToolBar(getContext());
        toolBar2.setBackgroundColor(Color.WHITE);
        toolBar2.setVisibility(View.INVISIBLE);

        toolBar2.setOnNextClickListener(view -> {
            pickerCallback.onNextStepClick();
        });
        return toolBar2;
    }

    /**
     * Adds a 60dp header layer and the tips panel below it, builds the pop view once, then adds
     * the pop layer and the toolbar layer. hasShowed is true only on the pass that builds the pop
     * view, so the resize runnable is queued only then.
     */
    @Override
    protected void initLayers(Context context) {
        boolean hasShowed = false;
        melriLioLayer = new MelriLioLayer(getContext(), false);

        {
            FrameLayout layout = new FrameLayout(getContext());
            {
                backButton = new ImageView(getContext());
                // 18dp padding on each side enlarges the back button's touch area inside its
                // 60dp-high slot.
                backButton.setPadding(DimenUtil.dp2px(18), DimenUtil.dp2px(18), DimenUtil.dp2px(18), DimenUtil.dp2px(18));
                backButton.setOnClickListener((v) -> {
                    pickerCallback.onCancelClick();
                });
                FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp2px(60f));
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layout.addView(backButton, layoutParams);
                backButton.setImageDrawable(ResourceUtil.getDrawable("home_ic_window_back_dark.png"));
            }
            {
                titleView = new TextView(getContext());
                titleView.setTextColor(Color.parseColor("#222222"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layout.addView(titleView, layoutParams);
            }
            {
                View view = new View(getContext());
                view.setBackgroundColor(Color.parseColor("#F7F7F7"));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) DimenUtil.dp2px(1));
                layoutParams.gravity = Gravity.BOTTOM;
                layout.addView(view, layoutParams);
            }
            {
                // Inflated without a parent; its LayoutParams are supplied when addLayer attaches
                // it below the 60dp header.
                descContent = LayoutInflater.from(getContext()).inflate(R.layout.camera_album_desc_content, null,
                    false);
                descContent.setBackgroundColor(Color.WHITE);
                FrameLayout.LayoutParams layoutParams
                    = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DimenUtil.dp2px(60);

                // The local variable shadows the field; the next line stores it there for
                // setTopContent.
                TextView labelView = descContent.findViewById(R.id.tv_label);
                this.labelView = labelView;
                Drawable drawable = new RoundRectDrawable(DimenUtil.dp2px(4), Color.parseColor("#ffffff"));
                labelView.setBackground(drawable);
                tipsTitleView = descContent.findViewById(R.id.tv_tips_title);
                tipsDescView = descContent.findViewById(R.id.tv_tips_desc);
                tipsImageContainer = descContent.findViewById(R.id.iv_tips);

                sampleArrow = descContent.findViewById(R.id.imv_right_arrow);
                sampleArrow.setImageDrawable(ResourceUtil.getDrawable("home_camera_album_arrow_right_light.png"));
                sampleButton = descContent.findViewById(R.id.tv_sample);
                // The tab id, the album content and the max pick count are read on the main
                // thread. The file work then runs on the work executor: it builds an image from
                // the sample, wraps it in a FileCache and hands it to
                // CameraOpenAdapter.processImages as a one-element list.
                sampleButton.setOnClickListener(v -> {
                    String tabKey = CameraFilePickerWindow.this.subTabId.getUniqueTabId();
                    CameraTipsDialogModel model = CameraFilePickerWindow.this.albumContent;
                    int max = getMaxPickCount();
                    ThreadManager.getWorkExecutor().execute(() -> {
                        File outFile = CameraTipsDialogModel.getImgFromSample(model);
                        CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
                        fileCache.setFilePath(outFile.getAbsolutePath());
                        CameraOpenAdapter.setSourceTag(
                            VisualAlbumStat.getEntry());
                        CameraOpenAdapter.processImages(Collections.singletonList(
                            fileCache), tabKey, max);
                        VisualAlbumStat.trackDemoButtonClick();
                    });
                });
                addLayer(layout, FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(60));
                addLayer(descContent, layoutParams);
            }
        }

        if (popViewWrapper == null) {
            ViewGroup container = getContainer();
            {
                // The height from the 56 dimension is replaced on the next line by 63dp, which
                // matches the content's top margin below.
                FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) ResourceUtil.getDimension(getContext(), 56));
                layoutParams.height = DimenUtil.dp2px(63);
                container.addView(createSelectAllBar(), layoutParams);
            }
            {
                FrameLayout.LayoutParams layoutParams = createContentLayoutParams();
                // The grid starts right under the 63dp select-all bar, with no bottom margin.
                layoutParams.topMargin = DimenUtil.dp2px(63);
                layoutParams.bottomMargin = 0;
                container.addView(createContentView(), layoutParams);
            }
            {
                // Called only for its side effect of assigning toolBar2; the toolbar is attached
                // later as a separate layer.
                createToolBar();
            }
            popViewWrapper = new PopViewWrapper(getContext());
            {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.bottomMargin =
                    DimenUtil.dp2px(60);
                // The container, holding the bar and the grid, goes into the pop view with a 60dp
                // bottom margin.
                popViewWrapper.addView(container, layoutParams);
                popViewWrapper.setRecyclerView(recyclerView);
            }
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            {
                // These starting offsets use a minimum of 60 with half and expanded both at 334.
                // The pending runnable below replaces them once the tips image has been measured.
                int halfHeight =
                    334;
                int minHeight = 60;
                int expandedHeight = 334;
                melriLioLayer.configPopView(popViewWrapper, params, true);
                melriLioLayer.setRecyclerMode(true);
                long minOffset = MelriLioLayer.packInts(2, minHeight);
                long halfOffset = MelriLioLayer.packInts(2, halfHeight);
                long maxOffset = MelriLioLayer.packInts(2, expandedHeight);
                melriLioLayer.setThresholdOffsets(minOffset, halfOffset, maxOffset);
                melriLioLayer.setDragEnable(true);
                // State 1 is the same threshold that setExpanded(true) moves to, which matches the
                // unselected arrow set in createSelectAllBar.
                melriLioLayer.applyInitState(1, false);
                // The listener receives this window and reads the arrow, the title bar and the
                // Lottie holder through the static accessors at the end of the class.
                melriLioLayer.addStateListener(new CameraFilePickerTouchListener(this));
            }
            // Relies on createToolBar having run a few lines above, since this call sets
            // toolBar2's text and visibility.
            updateCountText(0);
            hasShowed = true;
        }

        if (hasShowed) {
            // once laid out, fit the offsets to the measured height of the tips image
            melriLioLayer.addPendingRunnable(() -> {
                {
                    // Worked example: if the measured tips image converts to 200 with
                    // ResourceUtil.toDp, the half and max offsets both become 200 + 60 - 20 = 240,
                    // and the minimum stays 60.
                    int minHeight = 60;
                    long minOffset = MelriLioLayer.packInts(2, minHeight);
                    int halfHeight = tipsImageContainer.getMeasuredHeight();
                    {
                        long halfOffset = MelriLioLayer.packInts(2, ResourceUtil.toDp(halfHeight) + minHeight - 20);
                        long maxOffset = MelriLioLayer.packInts(2, ResourceUtil.toDp(halfHeight) + minHeight - 20);

                        melriLioLayer.setThresholdOffsets(minOffset, halfOffset, maxOffset);
                        melriLioLayer.setDragEnable(true);
                        melriLioLayer.applyInitState(1, false);
                    }
                }
                // The pop view is shown only here, after the offsets have been updated.
                melriLioLayer.showPopView();
            });
        }
        addLayer(melriLioLayer);
        FrameLayout.LayoutParams boxLayoutParams = createToolBarLayoutParams();
        // Overrides the default toolbar height with 62dp.
        boxLayoutParams.height = DimenUtil.dp2px(62F);
        addLayer(toolBar2, boxLayoutParams);
        recyclerView.setBackgroundColor(Color.parseColor("#F7F7F7"));
    }

    /**
     * Does nothing until setData has created both adapters. It rebuilds the single section from
     * the adapter's current items, redraws everything, and reruns the selection callback so the
     * toolbar and selectability match the items.
     */
    @Override
    public void refreshView() {
        if (adapter != null && pickerAdapter != null) {
            pickerAdapter.setSections(buildSections(adapter.getItems()));
            pickerAdapter.notifyDataSetChanged();
            adapterListener.onSelectionChanged();
        }
    }

    /**
     * A count of zero or less hides the toolbar. Otherwise the toolbar shows the import label
     * followed by count/max, with max floored at 1; for example, count 3 with getMaxPickCount() 0
     * gives "… 3/1". The count is returned unchanged.
     */
    @Override
    public int updateCountText(int count) {
        if (count <= 0) {
            toolBar2.setVisibility(View.INVISIBLE);
            toolBar2.setNextText(ResourceUtil.getString(R.string.sk_import));
        } else {
            toolBar2.setVisibility(View.VISIBLE);
            toolBar2.setNextText(ResourceUtil.getString(R.string.sk_import) + " " +
                count + "/" + Math.max(1, getMaxPickCount()));
        }
        return count;
    }

    @Override
    public void setData(List<FileData> data) {
        // super.setData runs first because the code below reads fileDataList after it.
        super.setData(data);
        List<FileData> items = fileDataList;
        FileAdapter fileAdapter = adapter;
        SectionedAdapter cameraImageAdapter = pickerAdapter;
        // On later calls only the items are swapped into the existing FileAdapter. On the first
        // call both adapters are created, wired to the shared listener, and the SectionedAdapter
        // is attached to the recycler.
        if (fileAdapter != null && cameraImageAdapter != null) {
            fileAdapter.setItems(items);
        } else {
            fileAdapter = new FileAdapter(items, isSupportMultiPick(), sectionConfig);
            fileAdapter.setSelectionListener(adapterListener);
            adapter = fileAdapter;

            cameraImageAdapter = new SectionedAdapter(layoutManager, fileAdapter, isSupportMultiPick(), isForceMaxCount());
            cameraImageAdapter.setSectionListener(adapterListener);
            pickerAdapter = cameraImageAdapter;
            recyclerView.setAdapter(cameraImageAdapter);
        }

        // Sections are rebuilt on every call, whether the adapters are new or reused.
        cameraImageAdapter.setSections(buildSections(items));
    }

    /**
     * Puts all files into one section titled with the date of the first file.
     *
     * @param data the files
     * @return the sections
     */
    private List<SectionData> buildSections(List<FileData> data) {
        // Null or empty input gives an empty list with no section.
        List<SectionData> sections = new ArrayList<>();

        if (data != null && data.size() != 0) {
            List<FileData> sectionData = new ArrayList<>();
            String title = null;
            for (int index = 0; index < data.size(); ++index) {
                if (index == 0) {
                    long timestamp = data.get(index).getModifyTime();
                    // When FilePickerDateUtils.isSameYear is true for the first file's modify
                    // time, the title uses the format without the year; otherwise it uses the
                    // format with the year.
                    if (FilePickerDateUtils.isSameYear(timestamp)) {
                        DateFormat df = DateFormatUtil.getFormatter(ResourceUtil.getString(R.string.sk_file_pick_data));
                        title = df.format(new Date(timestamp));
                    } else {
                        DateFormat df =
                            DateFormatUtil.getFormatter(ResourceUtil.getString(R.string.sk_file_pick_data_with_year));
                        title = df.format(new Date(timestamp));
                    }
                }
                sectionData.add(data.get(index));
            }

            // The section counts as selected only if every file in it is selected; for example,
            // three files with two selected give false.
            boolean selected = false;
            if (sectionData.size() != 0) {
                selected = true;
                for (FileData fileData : sectionData) {
                    if (!fileData.isSelected()) {
                        selected = false;
                        break;
                    }
                }
            }

            sections.add(new SectionData(0, title, sectionData, selected));
        }

        return sections;
    }

    /**
     * Title text goes to both the tips title and the header title. A non-empty Lottie directory
     * adds a new animation view to the tips container and loads it in the background. The sample
     * button and its arrow are hidden when the sample URL is empty.
     */
    public void setTopContent(final CameraAlbumContentModel model) {
        this.albumContent = model;

        labelView.setText(model.getLabel());
        tipsTitleView.setText(model.getTitle());
        titleView.setText(model.getTitle());
        tipsDescView.setText(model.getDesc());
        sampleButton.setText(model.getBtnTxt());

        final String lottieDirPath = model.getLottieDir();

        if (!TextUtils.isEmpty(lottieDirPath)) {

            lottieWrapper = new PosterLottieHolder(getContext());
            final LottieAnimationView lottieView = lottieWrapper.getLottieView();
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            lottieView.setRepeatMode(LottieDrawable.RESTART);
            tipsImageContainer.addView(lottieView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

            ThreadManager.getBackgroundHandler().post(() -> {
                // Worked example: a Lottie directory "/a/anim" gives "/a/anim/data.json" and
                // "/a/anim/images".
                lottieDataPath = lottieDirPath + File.separator + "data.json";
                lottieImagesPath = lottieDirPath + File.separator + "images";

                String lottieData = null;

                try {
                    lottieData = FileUtils3.readText(new File(lottieDataPath));
                } catch (IOException ignore) {
                }

                // An IOException or an empty file stops the load silently, leaving the added
                // Lottie view without an animation.
                if (TextUtils.isEmpty(lottieData)) {
                    return;
                }

                final String data = lottieData;

                // post moves the loading back to the view's thread, because the
                // LottieAnimationView is a View and must be touched there.
                post(() -> {
                    lottieWrapper.loadFromJsonRaw(data, lottieDataPath);
                    lottieWrapper.getLottieView().setImageAssetsFolder(lottieImagesPath);
                    lottieWrapper.getLottieView().playAnimation();
                    setVisibility(VISIBLE);
                });
            });
        }
        if (TextUtils.isEmpty(model.getSampleUrl())) {
            sampleButton.setVisibility(GONE);
            sampleArrow.setVisibility(GONE);
        } else {
            sampleButton.setVisibility(VISIBLE);
            sampleArrow.setVisibility(VISIBLE);
            sampleButton.setText(model.getBtnTxt());
        }
    }


    /**
     * Adds nothing to GridLayoutManager; onMeasure only calls super.
     */
    public static class QGridLayoutManager extends GridLayoutManager{

        public QGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public QGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }


        @Override
        public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    /**
     * Acts only in force-max-count mode: when the count reaches getMaxPickCount(), every
     * unselected file becomes unselectable, and below it they become selectable again. Selected
     * files are left as they are. For example, with a max of 9 and 9 selected, the other items
     * render dimmed.
     */
    private void updateSelectable(int count) {
        if (isForceMaxCount()) {
            boolean canSelect;
            for (FileData fileData : fileDataList) {
                canSelect = count < getMaxPickCount();
                if (!fileData.isSelected()) {
                    fileData.setSelectable(canSelect);
                }
            }
            // The FileAdapter is told to redraw so item views pick up the new selectable flags.
            adapter.notifyDataSetChanged();
        }
    }

    /** Accessors for the split-off sectioned adapter. */
    static SectionedAdapter pickerAdapterOf(CameraFilePickerWindow window) {
        return window.pickerAdapter;
    }

    static NorsaNixID subTabIdOf(CameraFilePickerWindow window) {
        return window.subTabId;
    }

    /** Accessors for the split-off title bar touch listener. */
    static ImageView arrowOf(CameraFilePickerWindow window) {
        return window.toggleArrow;
    }

    static FrameLayout titleBarOf(CameraFilePickerWindow window) {
        return window.titleBar;
    }

    /**
     * Returns null until setTopContent has received a model with a non-empty Lottie directory.
     */
    static PosterLottieHolder lottieWrapperOf(CameraFilePickerWindow window) {
        return window.lottieWrapper;
    }
}
