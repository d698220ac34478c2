/*
 * Builds the license-card editing window entirely in code and binds it to a
 * LicenseCardEditViewModel that it shares with the toolbar, the adapter and the listener classes.
 * The layout has a top bar with a back button and a page counter, a RecyclerView of pages driven
 * by LicenseEditAdapter, a bottom area where the filter picker and the typeset picker swap places,
 * and a bar holding the toolbar and a finish button. Most behavior runs through observers
 * registered in the constructor: page selection, panel toggles, rebinding the card, clearing page
 * overlays, and two loading overlays keyed by an integer code. Finish reports statistics, then
 * goes through login, then membership purchase, and finally posts an export event.
 */
package com.alrivik.feature.study.main.license.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import androidx.recyclerview.widget.RecyclerView;

import appenv.AppEnvironment;
import app.camera.stat.CertStats;
import message.EventDispatcher;
import message.MessageIds;
import app.support.MainThreadExecutor;
import login.LoginManager;
import app.stat4.ExtraPageInfo;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.certificate.adapter.LicenseEditAdapter;
import com.alrivik.feature.study.main.certificate.view.PopLabelView;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.feature.study.main.license.view.LicenseFilterSelectView;
import com.alrivik.feature.study.main.license.view.TypesetView;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns every view it creates. Listener classes in this package receive the window itself and read
 * its state through the static accessors.
 */
public class LicenseCardEditWindow extends AbsWindow implements ExtraPageInfo {

    private Context context;
    private ImageView finishButton;
    private LicenseCardEditToolBar toolBar;
    private TextView pageIndexText;
    private LicenseEditAdapter adapter;
    private RecyclerView recyclerView;
    private LicenseCardEditViewModel viewModel;
    /**
     * Page count from the last updatePageIndex call; listeners read it through getPageCount to
     * render the counter.
     */
    private int pageCount;
    private LicenseFilterSelectView filterSelectView;
    /**
     * Controller arguments: paperHelper supplies the filter configs and the current image type,
     * and queryEntry is copied into the finish statistics.
     */
    private LicenseCardEditController.LicenseEditArgs controllerData;
    private TypesetView typesetView;
    /**
     * Typeset hint bubble. It is non-null only while it is attached, and it is set to null each
     * time it is removed, so the later null checks skip it.
     */
    private PopLabelView popTipView;
    /**
     * Set once the hint has been aligned in onLayout, so alignment happens at most once per
     * window.
     */
    private boolean tipShown;
    /**
     * Guards the member-guide show statistic and the registration of its click listener.
     */
    private boolean vipGuideShown;
    /**
     * Overlay for pageSelectLive codes 1 and 2; it ignores clicks while shown.
     */
    private CameraLoadingView loadingView;

    /**
     * Overlay for codes 3 and 4, created with variant 2 and with its mask cleared.
     */
    private CameraLoadingView exportLoadingView;

    public LicenseCardEditWindow(Context context, LicenseCardEditController.LicenseEditArgs controllerData, LicenseCardEditViewModel viewModel) {
        super(context);
        setWindowGroup("camera");
        setWindowNickName("license_edit");
        this.context = context;
        this.viewModel = viewModel;
        this.controllerData = controllerData;
        // Removes whatever the base window put in the layer container, so the vertical layout and
        // the overlays added later are its only content.
        getLayerContainer().removeAllViews();
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);

        mStatusBarParam.setStatusBarColor(Color.parseColor("#F4F5FA"));
        setWindowStatusBarMode(0);
        setBackgroundColor(Color.parseColor("#F4F5FA"));

        getLayerContainer().addView(layout, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        // Handles taps on page cells, which arrive as a row and column in the grid, and turns them
        // into a selection or a progress change. Nothing happens while no card is loaded.
        this.viewModel.getStateLive().observe(editState -> {
            int row = 0;
            if(viewModel.getCard() != null) {
                // number of pages shown per row for each typeset mode
                switch (viewModel.getCard().getMode()) {
                    case "single":
                        row = 1;
                        break;
                    case "double":
                        row = 2;
                        break;
                    case "triple":
                        row = 3;
                        break;
                    case "quadruple":
                        row = 4;
                        break;
                    case "doublequadruple":
                        row = 8;
                        break;
                    case "horizon":
                        row = 2;
                        break;
                    case "doubledouble":
                        row = 4;
                        break;
                    case "doubletriple":
                        row = 6;
                        break;
                    default:
                        row = 1;
                        break;
                }
                // Flattens the cell into a page index. In "triple" mode (3 per row), row 2 and
                // column 1 give 2*3+1 = 7. Unknown modes use 1 per row, so the index becomes row
                // plus column.
                int finalShowIndex = editState.row * row + editState.column;
                // Events marked indexOnly only move progress and never touch the selection.
                if(!editState.indexOnly) {
                    List<Integer> selectedPages = this.viewModel.getSelectedPages();
                    // The selection is replaced when nothing is selected or the tapped page is not
                    // in it. Tapping an already selected page keeps the selection and only moves
                    // progress.
                    boolean reSelect = ((selectedPages == null || selectedPages.isEmpty()) || !selectedPages.contains(finalShowIndex));
                    if (reSelect) {
                        this.viewModel.setSelectedPages(Collections.singletonList(finalShowIndex));
                        if (selectedPages != null && !selectedPages.isEmpty()) {
                            // Refreshes the old selection's row so its highlight clears. In
                            // "double" mode an old selection of [5] gives originRow 2. That row is
                            // skipped when it equals the tapped row, because the tapped row is
                            // refreshed below anyway.
                            int originRow = selectedPages.get(0) / row;
                            if (originRow != editState.row) {
                                adapter.notifyItemChanged(originRow);
                            }
                        }
                    } else {
                        this.viewModel.getProgressLive().setValue(finalShowIndex);
                    }
                    // Redraws the tapped row in both branches so its selection state matches the
                    // view model.
                    adapter.notifyItemChanged(editState.row);
                } else {
                    this.viewModel.getProgressLive().setValue(finalShowIndex);
                }
                if(viewModel.getCard() != null) {
                    LicenseEditStat.reportLicencePicClick(viewModel.getCard().getExtras());
                }
            }
        });
        ImageView back = new ImageView(this.context);
        back.setBackground(new RoundRectDrawable(DimenUtil.toPx(16), Color.WHITE));
        back.setPadding(DimenUtil.toPx(4), DimenUtil.toPx(4), DimenUtil.toPx(4), DimenUtil.toPx(4));
        back.setImageDrawable(
                ResourceUtil.getDrawable("camera_paper_edit_back.png"));
        FrameLayout topbar = new FrameLayout(this.context);
        FrameLayout.LayoutParams backIconLayoutParams = new FrameLayout.LayoutParams(DimenUtil.toPx(32), DimenUtil.toPx(32));
        backIconLayoutParams.setMarginStart(DimenUtil.toPx(20));
        backIconLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        topbar.addView(back, backIconLayoutParams);
        pageIndexText = new TextView(this.context);
        pageIndexText.setTypeface(Typeface.DEFAULT_BOLD);
        pageIndexText.setTextColor(Color.parseColor("#db000000"));
        pageIndexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        topbar.addView(pageIndexText, layoutParams);
        // The top bar is a fixed 60dp strip: the back button is anchored at the start and the page
        // counter is centered across the full width.
        layout.addView(topbar, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,DimenUtil.toPx(60)));

        // Back asks the window's UI callbacks to exit.
        back.setOnClickListener(v -> getUICallbacks().onWindowExitEvent(false));

        FrameLayout mainView = new FrameLayout(this.context);
        mainView.setBackgroundColor(Color.parseColor("#FFF4F5FA"));
        LinearLayout.LayoutParams mainViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 gives the page list all the height left after the fixed top bar, the bottom
        // container and the bottom bar.
        mainViewLayoutParams.weight = 1;
        layout.addView(mainView, mainViewLayoutParams);
        // Runs before the RecyclerView and adapter exist. It needs only the card and
        // pageIndexText, and pageIndexText is already created above.
        updatePageIndex();
        recyclerView = new RecyclerView(this.context);
        // Fixed size tells RecyclerView that item changes never resize the list itself.
        recyclerView.setHasFixedSize(true);
        LinearLayout.LayoutParams recyclerViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        recyclerViewLayoutParams.bottomMargin = DimenUtil.toPx(14);
        recyclerViewLayoutParams.weight = 1;
        mainView.addView(recyclerView, recyclerViewLayoutParams);
        // The adapter manages the RecyclerView's pages. PageChangeListener receives its page
        // changes together with a reference to this window.
        adapter = new LicenseEditAdapter(recyclerView, new PageChangeListener(this));
        adapter.bindViewModel(viewModel);
        LinearLayout.LayoutParams toolbarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        Context context1 = getContext();
        // This FrameLayout stacks the optional member guide, the typeset picker and the filter
        // picker. The two pickers share one slot, so visibility decides which one is seen.
        FrameLayout paperTypesetBottomContainer = new FrameLayout(context1);
        layout.addView(paperTypesetBottomContainer, toolbarLayoutParams);
        // Reads the guide config synchronously. Only the first business-data entry is used, and
        // within it the first item whose userType equals the current member status code is chosen.
        CMSData cameraOperationCmsData = CMSService.getInstance().getMultiDataConfig(
                "cms_license_card_vip_guide", CameraOperationCmsData.class);
        CameraOperationCmsData.CameraOperationItem item = null;
        if (cameraOperationCmsData != null && cameraOperationCmsData.getBizDataList() != null && !cameraOperationCmsData.getBizDataList().isEmpty()) {
            CameraOperationCmsData bizData = (CameraOperationCmsData) cameraOperationCmsData.getBizDataList().get(0);
            if (bizData != null && bizData.config != null && !bizData.config.isEmpty()) {
                int memberStatus = ScanMemberUtils.getMemberStatusCode(ScanMemberManager.getInstance().getMemberInfo());
                for (CameraOperationCmsData.CameraOperationItem cameraOperationItem : bizData.config) {
                    if (cameraOperationItem != null && cameraOperationItem.userType == memberStatus) {
                        item = cameraOperationItem;
                        break;
                    }
                }
            }
        }
        // The guide is added only when both the title and the jump URL are non-empty. Otherwise
        // nothing is added here.
        if (item != null && !TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.jumpUrl)) {
            String title = item.title;
            String url = item.jumpUrl;
            CameraOperationLayout operationLayout = new CameraOperationLayout(context, title, url);
            FrameLayout.LayoutParams internetGuideLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(148));
            internetGuideLayoutParams.setMarginStart(DimenUtil.toPx(12));
            internetGuideLayoutParams.setMarginEnd(DimenUtil.toPx(12));
            paperTypesetBottomContainer.addView(operationLayout, internetGuideLayoutParams);
            // vipGuideShown is still false when the constructor runs, so this block runs whenever
            // the guide is added. member_status is added only when memberInfo, its user and the
            // status are all non-null.
            if (!vipGuideShown) {
                Map<String, String> statParams = new HashMap<>();
                statParams.put("tab_type", NorsaNixID.LICENSE_PHOTO.getTab());
                statParams.put("sub_tab", NorsaNixID.LICENSE_PHOTO.getSubTab());
                ScanMemberInfo memberInfo = ScanMemberManager.getInstance().getMemberInfo();
                if (memberInfo != null && memberInfo.user != null && memberInfo.user.memberStatus != null) {
                    statParams.put("member_status", memberInfo.user.memberStatus);
                }
                vipGuideShown = true;
                // The show and click statistics are handed to ThreadManager instead of being
                // reported inline.
                ThreadManager.r(0, ()-> LicenseEditStat.reportMemberTipShow(statParams));
                operationLayout.setItemClickListener(v-> ThreadManager.r(0,() -> LicenseEditStat.reportMemberTipClick(statParams)));
            }
        }

        // Filter picker. Changes go to LicenseFilterSelectListener, which reaches the adapter and
        // view model through the static accessors.
        filterSelectView = new LicenseFilterSelectView(context);
        filterSelectView.setBackground(new RoundRectDrawable(DimenUtil.toPx(16), Color.WHITE));

        filterSelectView.setFilterChangeListener(new LicenseFilterSelectListener(this));

        // Registered with observeForever. The picker's apply-all state mirrors visibleLive.
        viewModel.getVisibleLive().observeForever((visible)-> {
            filterSelectView.setApplyAllFilterSelected(visible);
        });
        List<FilterInfo2> filters = controllerData.paperHelper.getFilters();
        // The initial selection is the position of the paper helper's current image type in its
        // filter list. indexLive later moves the selection the same way, mapping the filter type
        // to its index.
        filterSelectView.setFilterConfigs(filters, controllerData.paperHelper.indexOfFilter(controllerData.paperHelper.getPaperImageType()));
        this.viewModel.getIndexLive().observeForever(filterType-> {
            filterSelectView.selectFilter(controllerData.paperHelper.indexOfFilter(filterType));
        });

        typesetView = new TypesetView(getContext());
        typesetView.setVisibility(View.GONE);
        // Each typeset option carries its mode string as its view tag. A new mode sets flagLive,
        // switches the card's mode and recomputes the page count. It then shows overlay code 4
        // until the adapter's update task finishes, after which it hides the overlay and scrolls
        // back to page 0. Picking the current mode changes nothing except the reset below.
        typesetView.setOnClickListener(v -> {
            String tag = (String) v.getTag();
            if (viewModel.getCard() != null) {
                LicenseCardEditData card = viewModel.getCard();
                if (!TextUtils.equals(card.getMode(), tag)) {
                    this.viewModel.getFlagLive().setValue(true);
                    card.setMode(tag);
                    updatePageIndex();
                    if (adapter != null) {
                        this.viewModel.getPageSelectLive().setValue(new Pair<>(4, true));
                        adapter.getUpdateTask().execute(new Runnable() {
                            @Override
                            public void run() {
                                viewModel.getPageSelectLive().setValue(new Pair<>(4, false));
                                recyclerView.smoothScrollToPosition(0);
                                viewModel.setPageIndex(0);
                            }
                        }, MainThreadExecutor.getInstance());
                    }
                    LicenseEditStat.reportPageArrangement(viewModel.getCard().getExtras(), tag);
                }
            }
            // Posting null to modelLive triggers the overlay-clearing observer further down, even
            // when the mode is unchanged.
            viewModel.getModelLive().setValue(null);
        });

        // Both pickers use the same 116dp bottom-aligned slot with 12dp side margins, so they
        // overlap exactly.
        FrameLayout.LayoutParams typesetLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(116));
        typesetLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        typesetLayoutParams.setMarginStart(DimenUtil.toPx(12));
        typesetLayoutParams.setMarginEnd(DimenUtil.toPx(12));

        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.toPx(116));
        layoutParams1.setMarginStart(DimenUtil.toPx(12));
        layoutParams1.setMarginEnd(DimenUtil.toPx(12));
        layoutParams1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        paperTypesetBottomContainer.addView(typesetView, typesetLayoutParams);
        paperTypesetBottomContainer.addView(filterSelectView, layoutParams1);

        this.viewModel.getFilterLive().observe(flag -> {
            if (flag == null) {
                return;
            }
            // True shows the typeset picker and hides the filter picker; null values are ignored.
            typesetView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
            filterSelectView.setVisibility(!flag ? View.VISIBLE : View.INVISIBLE);
            // Switching panels dismisses the typeset hint for good.
            if (popTipView != null) {
                popTipView.setVisibility(View.GONE);
                if (popTipView.getParent() != null) {
                    ((ViewGroup) popTipView.getParent()).removeView(popTipView);
                }
                popTipView = null;
            }
            if (viewModel.getCard() != null) {
                // Reported on every non-null toggle, whichever panel becomes visible.
                LicenseEditStat.reportTypeSettingClick(viewModel.getCard().getExtras());
            }
        });
        // The reverse toggle: true shows the filter picker. It also clears page overlays through
        // modelLive.
        this.viewModel.getTypesetLive().observe(flag -> {
            if (flag == null) {
                return;
            }
            filterSelectView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
            typesetView.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
            viewModel.getModelLive().setValue(null);
        });
        // Runs when the card is (re)loaded. It rebinds the typeset picker and the adapter to the
        // current card. After the adapter's update task completes it posts code 1 with false,
        // which hides the first loading overlay.
        this.viewModel.getWatermarkFlagLive().observe(flag -> {
            typesetView.bindTypeset(viewModel.getCard());
            adapter.setCardData(viewModel.getCard());
            adapter.getUpdateTask().execute(new Runnable() {
                @Override
                public void run() {
                    viewModel.getPageSelectLive().setValue(new Pair<>(1, false));
                }
            }, MainThreadExecutor.getInstance());
            updatePageIndex();
            LicenseCardEditData card = this.viewModel.getCard();
            if (card != null) {
                LicenseType type = card.getLicenseType();
                // Collects the layouts this license type fits, always starting with "single". The
                // typeset button is therefore shown only when at least one other layout fits. For
                // example, a type that fits only "double" gives 2 entries, and the button is
                // shown.
                ArrayList<String> layouts = new ArrayList<>();
                layouts.add("single");
                if (LicenseImageUtils.fitsLayout(type, "double")) {
                    layouts.add("double");
                }
                if (LicenseImageUtils.fitsLayout(type, "triple")) {
                    layouts.add("triple");
                }
                if (LicenseImageUtils.fitsLayout(type, "horizon")) {
                    layouts.add("horizon");
                }
                if (LicenseImageUtils.fitsLayout(type, "doubledouble")) {
                    layouts.add("doubledouble");
                }
                if (LicenseImageUtils.fitsLayout(type, "doubletriple")) {
                    layouts.add("doubletriple");
                }
                if (LicenseImageUtils.fitsLayout(type, "quadruple")) {
                    layouts.add("quadruple");
                }
                if (LicenseImageUtils.fitsLayout(type, "doublequadruple")) {
                    layouts.add("doublequadruple");
                }
                boolean visible = layouts.size() > 1;
                toolBar.setTypesetVisible(visible);
                // The hint appears only while the SettingFlags entry is unset, and the entry is
                // set right away. A later card load will not show it again, even if the hint was
                // never touched.
                if (visible && !tipShown && !SettingFlags.getBoolean("has_license_show_tips", false)) {
                    SettingFlags.setBoolean("has_license_show_tips", true);
                    popTipView = new PopLabelView(getContext());
                    popTipView.setLabelText(ResourceUtil.getString(R.string.license_edit_typeset_tip));
                    popTipView.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.gravity = Gravity.BOTTOM;
                    layoutParams2.bottomMargin = DimenUtil.toPx(54);
                    // Added to the layer container rather than the layout, so it floats above the
                    // content. onLayout then aligns it to the toolbar's typeset button.
                    getLayerContainer().addView(popTipView, layoutParams2);
                    // Any touch on the hint removes it and consumes the event.
                    popTipView.setOnTouchListener((v, event) -> {
                        if (popTipView != null) {
                            popTipView.setVisibility(View.GONE);
                            if (popTipView.getParent() != null) {
                                ((ViewGroup) popTipView.getParent()).removeView(popTipView);
                            }
                            popTipView = null;
                        }
                        return true;
                    });
                }
                // Reported on every card load, whether or not the typeset button is visible.
                LicenseEditStat.reportTypeSettingShow(card.getExtras());
            }
        });
        // Any modelLive value, null included, clears the selection and strips the per-page
        // overlays, using a task handed to ThreadManager. Each attached page item that is a
        // FrameLayout keeps its first child, and children from index 1 onward are hidden and then
        // removed. A page with 3 children loses 2. Pages that are not attached to the layout
        // manager are not touched.
        this.viewModel.getModelLive().observe(licenseData -> {
            ThreadManager.r(2, ()-> {
                this.viewModel.setSelectedPages(null);
                if (recyclerView != null) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager != null) {
                        for (int i = 0; i < manager.getChildCount(); ++i) {
                            View view = manager.getChildAt(i);
                            if (view instanceof FrameLayout) {
                                FrameLayout frameLayout = (FrameLayout) view;
                                int count = frameLayout.getChildCount();
                                if (count > 1) {
                                    for (int j = 1; j < count; ++j) {
                                        frameLayout.getChildAt(j).setVisibility(View.GONE);
                                    }
                                    frameLayout.removeViews(1, count - 1);
                                }
                            }
                        }
                    }
                }
            });
        });

        // Bottom bar: the toolbar sits at the start, and a weight-1 spacer pushes the finish
        // button to the end.
        LinearLayout bottomBar = new LinearLayout(this.context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setGravity(Gravity.CENTER);
        layout.addView(bottomBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DimenUtil.toPx(62)));
        toolBar = new LicenseCardEditToolBar(this.context, viewModel);
        LinearLayout.LayoutParams toolLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,DimenUtil.toPx(70));
        toolLayoutParams.setMarginStart(DimenUtil.toPx(20));
        // The toolbar and the view model hold the same adapter, so toolbar actions and model
        // updates act on one page list.
        toolBar.setLicenseAdapter(adapter);
        viewModel.setAdapter(adapter);
        bottomBar.addView(toolBar, toolLayoutParams);
        View view = new View(getContext());
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        viewLayoutParams.weight = 1;
        bottomBar.addView(view, viewLayoutParams);
        Context context2 = getContext();
        FrameLayout finishLayout = new FrameLayout(context2);
        Context context3 = getContext();
        ImageView shadowImage = new ImageView(context3);
        // The shadow is bottom-aligned in a 50dp-tall frame while the 40dp button sits at the top.
        // This offsets the shadow below the button.
        shadowImage.setBackgroundResource(R.drawable.paper_edit_export_bottom_shadow_blue);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.toPx(72), DimenUtil
            .toPx(40));
        lp.gravity = Gravity.BOTTOM;
        lp.topMargin = DimenUtil.toPx(4);
        finishLayout.addView(shadowImage, lp);

        finishButton = new ImageView(this.context);
        finishButton.setPadding(DimenUtil.toPx(24), DimenUtil.toPx(8), DimenUtil.toPx(24), DimenUtil.toPx(8));
        finishButton.setBackground(ResourceUtil
            .createRoundRectDrawable(DimenUtil.toPx(20), DimenUtil.toPx(20),
                DimenUtil.toPx(20), DimenUtil
                    .toPx(20), Color.parseColor("#0D53FF")));
        finishButton.setImageDrawable(ResourceUtil.getImageDrawable("camera_finish.png"));
        finishLayout.addView(finishButton, new ViewGroup.LayoutParams(DimenUtil.toPx(72), DimenUtil.toPx(40)));

        LinearLayout.LayoutParams finishLayoutParams = new LinearLayout.LayoutParams(DimenUtil.toPx(72), DimenUtil.toPx(50));
        finishLayoutParams.rightMargin = DimenUtil.toPx(20);
        finishLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        bottomBar.addView(finishLayout, finishLayoutParams);

        finishButton.setOnClickListener(v -> {
            // Prevents repeated taps. The button stays unclickable until a task scheduled through
            // ThreadManager with a 1000 delay re-enables it.
            finishButton.setClickable(false);
            ThreadManager.x(2, () -> finishButton.setClickable(true), 1000);
            if (viewModel.getCard() != null) {
                Map<String, String> extras = viewModel.getCard().getExtras();
                Map<String, String> stats = new HashMap<>();
                // The card's extras are copied into a new map, so the stat keys added below are
                // put into the copy and not into the map returned by getExtras().
                stats.putAll(extras);
                stats.put("page_set", viewModel != null && viewModel.getCard() != null ? viewModel.getCard().getMode() : "default");
                stats.put("login_status", CameraAccountManager.pickByLoginState("logged_in", "loginless", "logged_out"));
                stats.put("query_entry", controllerData.queryEntry);
                // "origin" when the current mode equals the license type's default typeset mode,
                // otherwise "changed".
                stats.put("if_change_setting", TextUtils.equals(LicenseType.getTypesetMode(viewModel.getCard().getLicenseType()),
                    viewModel.getCard()
                        .getMode()) ? "origin" : "changed");
                // Reads the first page's selected filter type, so the card must have at least one
                // page at this point.
                LicenseEditStat.reportNextWithFilter(viewModel.getCard().getPages().get(0).selectedType, stats);

                // Logged-out users get the login window first, and the registered
                // LicenseLoginListener continues the flow. Every other login state goes straight
                // to purchase-or-export.
                if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                    List<Object> list = new ArrayList<>();
                    list.add(false);
                    list.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                            AccountDefine.LoginEntry.SCAN_EXPORT, AccountDefine.BindEntry.OTHERS));
                    list.add("2");
                    EventDispatcher.getInstance().postEventWithArgs(MessageIds.SHOW_LOGIN_WINDOW,
                            0,0, list);
                    LoginManager.getInstance().addLoginListener(new LicenseLoginListener(this));
                } else {
                    openPurchasePageOrExport(this);
                }
            }
        });
        // Both overlays start hidden and are added above all other content. pageSelectLive is the
        // only thing that shows or hides them.
        loadingView = new CameraLoadingView(this.context);
        loadingView.setClickableState(true);
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.setBottomPadding(DimenUtil.toPx(100));
        exportLoadingView = new CameraLoadingView(this.context, 2);
        exportLoadingView.setClickableState(true);
        exportLoadingView.clearMask();
        exportLoadingView.setBottomPadding(DimenUtil.toPx(80));
        exportLoadingView.setVisibility(View.INVISIBLE);
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        getLayerContainer().addView(exportLoadingView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        // pageSelectLive carries a (code, show) pair. Codes 1 and 2 drive loadingView with
        // different texts and make it unclickable while shown. Codes 3 and 4 drive
        // exportLoadingView. Codes 2 to 4 re-add their overlay if it has been detached. Any other
        // code is ignored.
        this.viewModel.getPageSelectLive().observe(p -> {
            if ((Integer) p.first == 1) {
                boolean select = p.second.equals(true);
                if (select) {
                    loadingView.setLoadingText(ResourceUtil.getString(R.string.LicenseCardEditWindow_bf6498dc));
                    loadingView.show();
                    loadingView.setClickable(false);
                } else {
                    loadingView.hide();
                    loadingView.setLoadingText(null);
                }
            } else if ((Integer) p.first == 2) {
                boolean select = p.second.equals(true);
                if (select) {
                    if (loadingView.getParent() == null) {
                        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                    loadingView.setLoadingText(ResourceUtil.getString(R.string.LicenseCardEditWindow_2ecad2b5));
                    loadingView.show();
                    loadingView.setClickable(false);
                } else {
                    loadingView.hide();
                    loadingView.setLoadingText(null);
                }
            } else if ((Integer) p.first == 3) {
                boolean select = p.second.equals(true);
                if (select) {
                    if (exportLoadingView.getParent() == null) {
                        getLayerContainer().addView(exportLoadingView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                    exportLoadingView.setLoadingText(ResourceUtil.getString(R.string.LicenseCardEditWindow_d8a4ece3));
                    exportLoadingView.show();
                } else {
                    exportLoadingView.hide();
                    exportLoadingView.setLoadingText(null);
                }
            } else if ((Integer) p.first == 4) {
                boolean select = p.second.equals(true);
                if (select) {
                    if (exportLoadingView.getParent() == null) {
                        getLayerContainer().addView(exportLoadingView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                    exportLoadingView.setLoadingText(ResourceUtil.getString(R.string.LicenseCardEditWindow_9ccad580));
                    exportLoadingView.show();
                } else {
                    exportLoadingView.hide();
                    exportLoadingView.setLoadingText(null);
                }
            }
        });
        // Swipe gestures cannot close this window.
        setEnableSwipeGesture(false);
    }

    // Accessors used by the listener classes of this package
    static LicenseEditAdapter getAdapter(LicenseCardEditWindow window) {
        return window.adapter;
    }

    static LicenseFilterSelectView getFilterSelectView(LicenseCardEditWindow window) {
        return window.filterSelectView;
    }

    static TextView getPageIndexText(LicenseCardEditWindow window) {
        return window.pageIndexText;
    }

    static RecyclerView getRecyclerView(LicenseCardEditWindow window) {
        return window.recyclerView;
    }

    static int getPageCount(LicenseCardEditWindow window) {
        return window.pageCount;
    }

    static LicenseCardEditViewModel getViewModel(LicenseCardEditWindow window) {
        return window.viewModel;
    }

    /**
     * Shared by the finish button and LicenseLoginListener. The work is handed to ThreadManager,
     * so it runs later, not inside the caller.
     */
    static void openPurchasePageOrExport(LicenseCardEditWindow window) {
        ThreadManager.r(2, ()-> {
            // The window may have been detached before the task runs. In that case nothing is
            // exported and nothing is reported.
            if (!window.isAttachedToWindow()) {
                return;
            }
            if (CameraMemberHelper.isMemberValid()) {
                EventDispatcher.getInstance().postEvent(MessageIds.LICENSE_EXPORT);
            } else {
                // Non-members see the purchase panel. Export is posted from its dismiss callback
                // only if membership has become valid, so closing the panel without buying exports
                // nothing.
                CameraMemberHelper
                    .openVipPurchasePanel(
                        AppEnvironment.getContext(),
                        "camera_licence",
                        "licence", dialog -> {
                            if (CameraMemberHelper.isMemberValid()) {
                                EventDispatcher.getInstance()
                                    .postEvent(MessageIds.LICENSE_EXPORT);
                            }
                        });
            }
            // Reported in both branches, right after the export is posted or the panel is opened,
            // not when the export finishes.
            CertStats.reportExportImgCost();
        });
    }

    /**
     * Resets the counter to "1/N", where N is the card's page count, and stores N for
     * getPageCount. Its callers in this class run it at start-up, after a typeset change and after
     * a card reload. With no card, both the text and the stored count stay as they were.
     */
    private void updatePageIndex() {
        LicenseCardEditData card = viewModel.getCard();
        if (card == null) {
            return;
        }
        int pageCount = LicenseImageUtils.getPageCount(card);
        this.pageCount = pageCount;
        pageIndexText.setText("1/" + pageCount);
    }

    /**
     * Together with getPageName and getSpm, this identifies the page for ExtraPageInfo. It reports
     * no extra parameters.
     */
    @Override
    public Map<String, String> getExtras() {
        return null;
    }

    @Override
    public String getPageName() {
        return "licensecardedit";
    }

    @Override
    public String getSpm() {
        return "visual.licensecardedit";
    }


    /**
     * View positions are known only after layout, so the hint is aligned to the toolbar's typeset
     * button on the first layout after it exists. tipShown is never reset, so it is not realigned
     * later.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!tipShown && popTipView != null) {
            tipShown = true;
            popTipView.alignToView(toolBar.getTypesetView());
        }
    }
}
