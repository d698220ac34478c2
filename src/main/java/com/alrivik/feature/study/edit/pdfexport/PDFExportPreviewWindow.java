/*
 * Builds the PDF export preview screen and wires it to a shared view model, presenter and export
 * request. The constructor builds the whole layout in order: a top bar, a page list, and a bottom
 * area where a VIP banner sits over the action bar, with a loading overlay on top of everything.
 * It then subscribes the views to the view model's live data so that loading text, VIP mode,
 * settings, save and refresh events, and a tips bubble follow the model. Last, it reads the
 * request's action flags, emits the matching view-model events (most of them only after a login
 * check), and sends a page-show stat. The stat getters reuse the same page name and common request
 * params.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.CyleRioUtils;
import com.alrivik.feature.study.edit.pdfexport.widget.PDFPreviewRecyclerView;
import com.alrivik.feature.study.edit.pdfexport.widget.PDFPreviewTopBarLayout;
import com.alrivik.feature.study.edit.pdfexport.widget.SKPDFPreviewBottomLayout;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import app.stat4.ExtraPageInfo;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class PDFExportPreviewWindow extends AbsWindow implements ExtraPageInfo {
    private PDFPreviewRecyclerView recyclerView;
    private SKPDFPreviewBottomLayout bottomLayout;
    private CameraLoadingView loadingView;
    private View tipsView;
    /**
     * Shared with the top bar, page list and bottom layout, and read again by getExtras for stat
     * params.
     */
    private final ExportRequest request;
    private final PdfExportViewModel viewModel;
    private final PDFExportPreviewPresenter presenter;
    /**
     * Hidden at first; only the preview-flag observer changes its visibility.
     */
    private FrameLayout vipBanner;

    public PDFExportPreviewWindow(Context context, ExportRequest req, PdfExportViewModel vm, PDFExportPreviewPresenter pres) {
        super(context);
        this.setWindowNickName("pdf_export_preview");
        this.setWindowGroup("camera");
        this.setEnableSwipeGesture(false);
        // The same parsed color fills both the window background and the status bar, so the two
        // look like one surface.
        int bgColor = Color.parseColor("#F4F5FA");
        this.setBackgroundColor(bgColor);
        this.mStatusBarParam.setStatusBarColor(bgColor);
        this.setWindowStatusBarMode(0);
        this.mStatusBarParam.setLightMode(true);
        this.request = req;
        this.viewModel = vm;
        this.presenter = pres;

        LinearLayout mainContainer = new LinearLayout(context);
        mainContainer.setOrientation(LinearLayout.VERTICAL);

        int statusBarHeight = context.getResources().getDimensionPixelSize(R.dimen.dd60);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, statusBarHeight);
        // Gravity and size constants below follow Android: -1 is MATCH_PARENT, -2 is WRAP_CONTENT.
        PDFPreviewTopBarLayout topBar = new PDFPreviewTopBarLayout(context, vm, req, pres.getLifecycleOwner());
        mainContainer.addView(topBar, headerParams);

        this.recyclerView = new PDFPreviewRecyclerView(context, vm, req, pres.getLifecycleOwner());

        // The tags hold the image paths, so this is the single-page case: the list wraps its own
        // height and is centered (gravity 17 is CENTER) inside a weight-1 container that fills the
        // rest. For example, one image gives a centered page and three images give a list filling
        // the space between the bars. With more or fewer images the list itself takes weight 1
        // with 0 height.
        if (req.getTags().size() == 1) {
            LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(-1, -2);
            recyclerParams.gravity = 17;
            LinearLayout recyclerContainer = new LinearLayout(context);
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, -1);
            contentParams.weight = 1.0F;
            recyclerContainer.addView(this.recyclerView, recyclerParams);
            mainContainer.addView(recyclerContainer, contentParams);
        } else {
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(-1, 0, 1.0F);
            mainContainer.addView(this.recyclerView, contentParams);
        }

        // A FrameLayout lets the banner and the bottom layout overlap. Both are bottom-aligned
        // (gravity 80 is BOTTOM), and the banner's 122dp bottom margin lifts it above the bar.
        FrameLayout bottomContainer = new FrameLayout(this.getContext());

        Context windowContext = this.getContext();
        vipBanner = new FrameLayout(windowContext);
        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{-5935, -3614});
        int themeColor = ResourceUtil.themeColor;
        int cornerRadius = DimenUtil.dpToPx(8.0F);
        // GradientDrawable takes radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners get the 8dp rounding.
        bgDrawable.setCornerRadii(new float[]{(float) cornerRadius, (float) cornerRadius, (float) cornerRadius, (float) cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F});
        vipBanner.setBackground(bgDrawable);

        ImageView iconView = new ImageView(windowContext);
        Drawable iconDrawable = ResourceUtil.getDrawable("home_camera_vip.png");
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(22.0F), DimenUtil.dpToPx(22.0F));
        iconParams.leftMargin = DimenUtil.dpToPx(14.0F);
        // Gravity 19 is CENTER_VERTICAL|LEFT. The icon spans 14dp to 36dp, so the title's 40dp
        // left margin leaves a 4dp gap.
        iconParams.gravity = 19;
        iconView.setImageDrawable(iconDrawable);
        vipBanner.addView(iconView, iconParams);

        TextView titleView = new TextView(windowContext);
        titleView.setText(ResourceUtil.getString(R.string.PDFExportPreviewWindow_b71ea2b9));
        titleView.setTextColor(-8500141);
        titleView.setTextSize(12.0F);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setSingleLine(true);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2);
        titleParams.gravity = 16;
        titleParams.leftMargin = DimenUtil.dpToPx(40.0F);
        vipBanner.addView(titleView, titleParams);

        ImageView arrowView = new ImageView(windowContext);
        Drawable arrowDrawable = ResourceUtil.getDrawable("home_camera_right_arrow.png");
        arrowView.setImageDrawable(arrowDrawable);
        arrowView.setColorFilter(1694498815);
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(12.0F), DimenUtil.dpToPx(12.0F));
        // Gravity 21 is CENTER_VERTICAL|RIGHT, pinning the arrow 14dp from the right edge.
        arrowParams.gravity = 21;
        arrowParams.rightMargin = DimenUtil.dpToPx(14.0F);
        vipBanner.addView(arrowView, arrowParams);

        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(-1, DimenUtil.dpToPx(44.0F));
        bannerParams.gravity = 80;
        bannerParams.bottomMargin = DimenUtil.dpToPx(122.0F);
        bannerParams.leftMargin = DimenUtil.dpToPx(12.0F);
        bannerParams.rightMargin = DimenUtil.dpToPx(12.0F);
        // The 16dp bottom padding means the children center vertically in the top 28dp of the 44dp
        // banner.
        vipBanner.setPadding(0, 0, 0, DimenUtil.dpToPx(16.0F));
        vipBanner.setVisibility(View.GONE);
        bottomContainer.addView(vipBanner, bannerParams);

        // The window only emits the click; the view model's subscribers decide what the banner
        // opens.
        vipBanner.setOnClickListener(v -> viewModel.getVipBannerEvent().emit(null));

        bottomLayout = new SKPDFPreviewBottomLayout(context, vm, req);

        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(-1, -2);
        bottomParams.gravity = 80;
        bottomContainer.addView(bottomLayout, bottomParams);

        LinearLayout.LayoutParams bottomContainerParams = new LinearLayout.LayoutParams(-1, -2);
        bottomContainerParams.topMargin = DimenUtil.dpToPx(8.0F);
        mainContainer.addView(bottomContainer, bottomContainerParams);

        // The overlay is added after the main container, so it draws above it; it starts INVISIBLE
        // until the error live data shows it.
        this.getLayerContainer().addView(mainContainer, -1, -1);
        loadingView = new CameraLoadingView(context);
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.setLoadingText(ResourceUtil.getString(R.string.PDFExportPreviewWindow_7d1daa0a));
        this.getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(-1, -1));
        // The error live data doubles as the loading message. A non-null string shows the overlay
        // with that text, and null hides it. PreviewToolsCallback drives it with progress text and
        // a final null.
        vm.getErrorLiveData().observe(pres.getLifecycleOwner(), msg -> {
            if (msg != null) {
                loadingView.setLoadingText(msg);
                loadingView.show();
            } else {
                loadingView.hide();
            }
        });
        // A true preview flag puts the list into VIP mode and hides the banner. A false flag shows
        // the banner.
        vm.getPreviewFlagLiveData().observe(pres.getLifecycleOwner(), isPreview -> {
            if (this.recyclerView != null) {
                this.recyclerView.setVip(isPreview);
            }
            if (this.vipBanner != null) {
                this.vipBanner.setVisibility(isPreview ? View.GONE : View.VISIBLE);
            }
        });
        vm.getSettingConfigLiveData().observe(this.presenter.getLifecycleOwner(), (cfg) -> {
            if (this.recyclerView != null) {
                this.recyclerView.setConfig(cfg);
            }

        });
        // A save event restores the list's scroll position, and a state event (next observer)
        // redraws the list.
        vm.getSaveLiveData().observeEvent(this.presenter.getLifecycleOwner(), (actionParams) -> {
            if (this.recyclerView != null) {
                this.recyclerView.restorePosition();
            }

        });
        vm.getStateLiveData().observeEvent(this.presenter.getLifecycleOwner(), (actionParams) -> {
            if (this.recyclerView != null) {
                this.recyclerView.refresh();
            }

        });
        // The tips view is inflated once, on the first TRUE value, and attached on any TRUE value
        // that finds it detached. A non-TRUE value (false or null) detaches it if it is still
        // attached to the layer container; a later TRUE reuses the same view.
        vm.getCompressTipLiveData().observe(this.presenter.getLifecycleOwner(), (show) -> {
            if (show == Boolean.TRUE) {
                if (this.tipsView == null) {
                    this.tipsView = LayoutInflater.from(this.getContext()).inflate(R.layout.pdf_preview_tool_tips, null);
                    View closeBtn = this.tipsView.findViewById(R.id.fl_close_button);

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
                    int color = ResourceUtil.themeColor;
                    lp.bottomMargin = DimenUtil.dpToPx(140.0F);
                    lp.leftMargin = DimenUtil.dpToPx(44.0F);
                    lp.gravity = 80;
                    this.getLayerContainer().addView(this.tipsView, lp);
                    closeBtn.setOnClickListener((v) -> vm.handleSignTipsClick());

                }

                if (this.tipsView.getParent() == null) {
                    this.getLayerContainer().addView(this.tipsView);
                }
                this.tipsView.setVisibility(View.VISIBLE);
            } else if (this.tipsView != null && this.tipsView.getParent() == this.getLayerContainer()) {
                this.tipsView.setVisibility(View.GONE);
                this.getLayerContainer().removeView(this.tipsView);
            }

        });
        // Every login check below uses this one scene.
        AccountDefine.AccountScene scene = AccountDefine.AccountScene.OTHERS;

        // Each action flag is checked on its own, so several true flags start several login
        // checks. These flags come from applyExportState: compress from shareable, hasTable from
        // synced, signable from favorite, skipUpload from hidden, vipOnly from pinned. When a
        // check passes, its event is emitted. When it fails, the window exits through
        // onWindowExitEvent(false).
        if (req.isCompress()) {
            CyleRioUtils.ensureLogin(scene, isVip -> {
                if (isVip) {
                    vm.getCompressEvent().emit(null);
                } else {
                    pres.onWindowExitEvent(false);
                }

            });
        }

        // The synced state (hasTable) leads to the share event after login.
        if (req.isHasTable()) {
            CyleRioUtils.ensureLogin(scene, isVip -> {
                if (isVip) {
                    vm.getShareEvent().emit(null);
                } else {
                    pres.onWindowExitEvent(false);
                }

            });
        }

        // The favorite state (signable) opens the page manager event after login.
        if (req.isSignable()) {
            CyleRioUtils.ensureLogin(scene, isVip -> {
                if (isVip) {
                    vm.getPageManagerEvent().emit(null);
                } else {
                    pres.onWindowExitEvent(false);
                }

            });
        }

        // The deleted state (reuse) emits the sign event right away, with no login check.
        if (req.isReuse()) {
            vm.getSignEvent().emit(null);
        }

        // The hidden state (skipUpload) and the pinned state (vipOnly) both go through the
        // navigation event, with different target ids.
        if (req.isSkipUpload()) {
            CyleRioUtils.ensureLogin(scene, isVip -> {
                if (isVip) {
                    vm.getNavigationEvent().emit("id_page_manager");
                } else {
                    pres.onWindowExitEvent(false);
                }

            });
        }

        if (req.isVipOnly()) {
            CyleRioUtils.ensureLogin(scene, isVip -> {
                if (isVip) {
                    vm.getNavigationEvent().emit("id_pick_longimage");
                } else {
                    pres.onWindowExitEvent(false);
                }

            });
        }

        // The common params are copied into a new map before being sent with the page-show event;
        // the work is handed to ThreadManager.g.
        ThreadManager.g(
                () -> {
                    Map<String, String> params = PdfStatReporter.buildCommonParams(req);
                    Map<String, String> stats = new HashMap(params);
                    StatEvent evt = StatEvent.build("page_visual_scanpdf", "pdf_show", SpmUtils.joinWithDots("visual", "scanpdf", "pdf", "show"), "visual");
                    StatAgent.w(evt, stats);
                }
        );

    }

    /**
     * recyclerView is assigned in the constructor, so it is set whenever this is called.
     */
    public int getFirstVisibleItem() {
        return this.recyclerView.getFirstVisibleItem();
    }

    @Override
    public Map<String, String> getExtras() {
        // ev_ct is put first, so on a key clash the common request params from putAll overwrite
        // it.
        Map<String, String> extras = new HashMap();
        extras.put("ev_ct", "visual");
        extras.putAll(PdfStatReporter.buildCommonParams(this.request));
        return extras;
    }

    @Override
    public String getSpm() {
        // Matches the page named in the show event sent by the constructor.
        return "visual.scanpdf";
    }

    @Override
    public String getPageName() {
        return "page_visual_scanpdf";
    }
}
