/*
 * Builds the horizontal top bar of the home camera screen in code and keeps it in step with the
 * camera view models. The constructor adds children left to right: logo, VIP badge, membership
 * icon, a weighted spacer, license button, and a rounded action group holding an optional scan
 * icon and the close icon. It then registers observers that show or hide these as multi-take, page
 * preview, tab and logo type change. Clicks become view-model events or dispatched messages rather
 * than being handled here. enablePrivacyFeature and the privacy-status observer together move the
 * feature through STARTING, ON and OFF, and updateVipIcon recomputes the badge from shared
 * view-model state whenever one of its inputs changes.
 */
package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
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
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.tab.config.TopBarLogoType;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.privacy.CameraPrivacyStatus;
import com.alrivik.feature.study.privacy.PrivacyFeatureManager;
import com.alrivik.feature.study.privacy.PrivacyModeConfig;
import com.alrivik.feature.study.privacy.PrivacyPrepareListener;
import com.alrivik.feature.study.privacy.PrivacyPrepareProgress;
import com.alrivik.feature.study.privacy.PrivacyStatHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.MemberInfoVModel;
import app.scan.vmodel.ScreenOrientationVModel;
import app.scan.vmodel.TabVModel;

import app.scan.step.ScanStepClipListener;

import app.camera6.CameraTabHelper;

import click.SafeClickListener;

import tabconfig.CameraSettings;

import app.sysinfo.DimenUtil;

import java.util.Map;

import app.asset.upload.FlutterUrlBuilder;

import message.EventDispatcher;
import message.MessageIds;

import raldetec.RaldeTecReporter;
import app.camera.stat2.MemberStat;

import renneto.RenneToKeys;

/**
 * Also implements ScanStepClipListener, so the host can size the bar through applyBarMargins and
 * read back its bottom edge through onBarMarginsApplied.
 */
public class HomeCameraTopToolBar extends LinearLayout implements ScanStepClipListener {
    public static final int DEFAULT_FLAG = 0;

    private ImageView closeIcon;
    private ImageView logoView;
    private ImageView vipView;
    private View spacer;
    private ActionIcon flashButton;
    private Context context;
    private CameraMainViewModel cameraMainViewModel;
    /**
     * Read once from the host config in the constructor and final afterwards. When true,
     * setCameraLogoVisibility and updateVipIcon keep the logo and VIP badge hidden whatever the
     * observers request.
     */
    private final boolean cameraLogoHidden;
    private View licenseView;

    public HomeCameraTopToolBar(@NonNull Context context, @NonNull ExtendedViewModelHub owner) {
        super(context);
        ScreenOrientationVModel screenOrientationVModel = owner.getViewModel(ScreenOrientationVModel.class);
        cameraMainViewModel = owner.getViewModel(CameraMainViewModel.class);

        // Must be assigned before the setCameraLogoVisibility call below, because that method
        // reads it.
        cameraLogoHidden = owner.getHost().getValue(RenneToKeys.HIDE_CAMERA_LOGO, false);

        this.context = context;
        logoView = new ImageView(context);
        // This value is never read. Every handler re-reads the current sub tab from the view model
        // when it runs, so they act on the tab at event time, not at construction.
        NorsaNixID currentTab = owner.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        // The AI logo drawable and size are the starting look, but the tag stays null until a
        // logo-type event arrives. Until then a click takes the null-tag branch and opens the home
        // URL.
        logoView.setImageResource(R.drawable.home_camera_ai_logo);
        int width = context.getResources().getDimensionPixelSize(R.dimen.dd60);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dd22);
        LinearLayout.LayoutParams leftLogoLayoutProps = new LayoutParams(width, height);
        leftLogoLayoutProps.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd20);
        leftLogoLayoutProps.gravity = Gravity.CENTER_VERTICAL;
        addView(logoView, leftLogoLayoutProps);

        setCameraLogoVisibility(cameraLogoHidden ? View.GONE : View.VISIBLE);
        logoView.setOnClickListener(v -> {
            // The tag holds the TopBarLogoType last applied by the logo-type observer. It is the
            // only thing that decides which branch a click takes.
            if (logoView.getTag() == null) {
                EventDispatcher.getInstance().dispatch(MessageIds.OPEN_URL, 0, 0, FlutterUrlBuilder.buildHomeUrl("logo"));
            } else {
                TopBarLogoType type = (TopBarLogoType) logoView.getTag();
                switch (type) {
                    case TYPE_AI:
                        // On the AI VQA tab a click posts a save event tagged "logo" and reports
                        // it. On any other tab it posts the ai_vqa label pair so the tab model
                        // switches to that tab.
                        if (CameraTabHelper.isAiVqaTab(owner.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue())) {
                            owner.getViewModel(BottomMenuVModel.class).getSaveEvent().postEvent(new ActionContract.ActionParams2(null, "logo"));
                            RaldeTecReporter.reportAllToolsClick(owner.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(), owner.getHost(), "logo");
                        } else {
                            owner.getViewModel(TabVModel.class).getTabLabels().postValue(new Pair<>("ai_vqa", NorsaNixID.AI_VQA.getSubTab()));
                        }
                        break;
                    case TYPE_SCAN_KING:
                        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_URL, 0, 0, FlutterUrlBuilder.buildHomeUrl("logo"));
                        break;
                    case TYPE_STUDY:
                        // The URL is read from the CMS under this key, with the literal passed as
                        // the second argument used as the default value.
                        String url = CMSService.getInstance().getParamConfig("sk_quark_learning_logo_deeplink", "https://learning.example/api/rest?format=html&method=learning_mode.home&schema=v2&uc_param_str=dsdnutlbgpmiosntnnfrpfbivepcsvpr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Afalse%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7COPT%3ASAREA%400%7COPT%3AW_ENTER_ANI%401&webCompassApp=true&new=2&entry=camera_top#/");
                        WebWindowParams params = new WebWindowParams();
                        params.url = url;
                        // The page is opened as a separate web window flagged as external, not
                        // through OPEN_URL as the other two branches do.
                        params.isFromExternal = true;
                        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                        break;
                }
            }
        });

        vipView = new ImageView(context);
        LayoutParams vipLayoutProps = new LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.dd36),
                context.getResources().getDimensionPixelSize(R.dimen.dd36)
        );
        vipView.setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.dd08),
                context.getResources().getDimensionPixelSize(R.dimen.dd08),
                context.getResources().getDimensionPixelSize(R.dimen.dd08),
                context.getResources().getDimensionPixelSize(R.dimen.dd08));
        vipLayoutProps.gravity = Gravity.CENTER_VERTICAL;
        addView(vipView, vipLayoutProps);
        // Starts hidden. Only updateVipIcon makes it visible, after its login, config and state
        // checks pass.
        vipView.setVisibility(GONE);
        vipView.setOnClickListener(v -> {
            CameraVipPurchasePanelManager.openVipCenter("home_camera", "", true);
            // The tab is read on the main thread at click time, and only the stat report is posted
            // to another thread. The report therefore names the tab that was active when the badge
            // was tapped.
            NorsaNixID currentSubTab = owner.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            ThreadManager.post(() -> MemberStat.reportMemberClick(currentSubTab));
        });
        // The badge is recomputed on every member-info change, so a login or VIP status change
        // updates it without any other trigger.
        owner.getViewModel(MemberInfoVModel.class).getMemberInfo().observeForever(memberInfo -> updateVipIcon(owner));

        MembershipIconController membershipIconController = new MembershipIconController(context);
        membershipIconController.bind(owner);
        // Gets a fixed width and fills the bar's height. It sits between the VIP badge and the
        // spacer.
        LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dd24), LayoutParams.MATCH_PARENT);
        addView(membershipIconController.getIcon(), layoutParams);

        // 这是一个只用来占位的视图，能够实现将关闭按钮推到最右侧。
        spacer = new View(context);
        LayoutParams spaceLayoutProps = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With weight 1 in this horizontal layout, the spacer takes all width the fixed-size
        // children leave over.
        spaceLayoutProps.weight = 1;
        addView(spacer, spaceLayoutProps);

        // When landscape is enabled and privacy mode or auto-rotate is on, a show stat is reported
        // off the main thread. When landscape is disabled while the scan_document feature is still
        // starting, posting OFF sends control to the privacy-status observer below, which stops
        // the feature.
        owner.getViewModel(CameraMainViewModel.class).getLandscapeEnabled().observeForever(landscapeEnabled -> {
            if (landscapeEnabled) {
                if (PrivacyModeConfig.isPrivacyModeEnabled()
                        || owner.getHost().getValue(StudyCameraWindowConfig.AUTO_ROTATE, false)) {
                    ThreadManager.getExecutor().execute(() -> PrivacyStatHelper.reportWuhenShow(owner));
                }
            } else {
                if (PrivacyFeatureManager.getInstance().isStarting("scan_document")) {
                    owner.getViewModel(CameraMainViewModel.class).getPrivacyStatus().postValue(CameraPrivacyStatus.OFF);
                }
            }
        });

        // Central reaction to privacy status. OFF always stops scan_document. Both loading and
        // default flags are true for every status except STARTING, so the bottom menu is held
        // while preparation runs. The loading flag is left alone on the certificate tab.
        owner.getViewModel(CameraMainViewModel.class).getPrivacyStatus().observeForever(privacyStatus -> {
            if (privacyStatus == CameraPrivacyStatus.OFF) {
                PrivacyFeatureManager.getInstance().stopFeature("scan_document");
            }

            if (owner.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue() != NorsaNixID.CERTIFICATE) {
                owner.getViewModel(BottomMenuVModel.class).getLoadingLiveData().postValue(privacyStatus != CameraPrivacyStatus.STARTING);
            }
            owner.getViewModel(BottomMenuVModel.class).getDefaultLiveData().postValue(privacyStatus != CameraPrivacyStatus.STARTING);
        });

        // Each logo type swaps the image, stores the type as the tag for the click handler, and
        // replaces the layout params with that logo's size and the same left margin and centring.
        // Null and unlisted types change nothing here, but the VIP badge is still recomputed,
        // because updateVipIcon hides it for the study and AI types.
        owner.getViewModel(CameraMainViewModel.class).getLogoType().observeEvent(topBarLogoType -> {
            if (topBarLogoType == null) {
                return;
            }
            switch (topBarLogoType) {
                case TYPE_STUDY:
                    logoView.setImageResource(R.drawable.home_camera_study_logo);
                    logoView.setTag(topBarLogoType);
                    LayoutParams studyLogoLayoutParams = new LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.dd70),
                            context.getResources().getDimensionPixelSize(R.dimen.dd20)
                    );
                    studyLogoLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd20);
                    studyLogoLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    logoView.setLayoutParams(studyLogoLayoutParams);
                    break;
                case TYPE_SCAN_KING:
                    logoView.setImageDrawable(ResourceUtil.getImageDrawable("home_camera_logo.png"));
                    logoView.setTag(topBarLogoType);
                    LayoutParams meltaBexLayoutParams = new LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.dd90),
                            context.getResources().getDimensionPixelSize(R.dimen.dd22)
                    );
                    meltaBexLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd20);
                    meltaBexLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    logoView.setLayoutParams(meltaBexLayoutParams);
                    break;
                case TYPE_AI:
                    logoView.setImageResource(R.drawable.home_camera_ai_logo);
                    logoView.setTag(topBarLogoType);
                    LayoutParams aiLayoutParams = new LayoutParams(
                            context.getResources().getDimensionPixelSize(R.dimen.dd60),
                            context.getResources().getDimensionPixelSize(R.dimen.dd22)
                    );
                    aiLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd20);
                    aiLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                    logoView.setLayoutParams(aiLayoutParams);
                    break;
                default:
                    break;
            }
            updateVipIcon(owner);
        });
        // Toggles privacy mode for the current sub tab, falling back to scan_document when there
        // is none. The click stat gets the state being switched to. Turning off stops the feature
        // and posts OFF; turning on goes through enablePrivacyFeature, which may go on
        // asynchronously.
        owner.getViewModel(CameraMainViewModel.class).getGuideEvents().observeEvent(captureItemEvent -> {
            NorsaNixID currentSubTab = owner.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            String tab = "scan_document";
            if (currentSubTab != null) {
                tab = currentSubTab.getSubTab();
            }
            // Only ON counts as enabled. A tap while STARTING or with no status yet is treated as
            // a request to enable.
            boolean enabled = owner.getViewModel(CameraMainViewModel.class).getPrivacyStatus().getValue() == CameraPrivacyStatus.ON;
            PrivacyStatHelper.reportWuhenClick(owner, !enabled);
            if (enabled) {
                PrivacyFeatureManager.getInstance().stopFeature(tab);
                owner.getViewModel(CameraMainViewModel.class).getPrivacyStatus().postValue(CameraPrivacyStatus.OFF);
            } else {
                enablePrivacyFeature(tab, owner);
            }
        });

        // Inflated with this bar as parent for resource resolution, but not attached (third
        // argument false). It is then added explicitly with its own params.
        licenseView = LayoutInflater.from(context).inflate(R.layout.license_idfolder_btn, this, false);
        LayoutParams licenseLayoutParams = new LayoutParams(
                DimenUtil.dpToPx(80), DimenUtil.dpToPx(32));
        licenseLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        licenseLayoutParams.setMarginEnd(DimenUtil.dpToPx(8));
        addView(licenseView, licenseLayoutParams);

        ImageView imgIdentifyIcon = licenseView.findViewById(R.id.imgv_identify_icon);
        imgIdentifyIcon.setImageResource(R.drawable.ic_camera_license_identify_dir);

        // The background comes from code, a dark rounded rectangle, and replaces whatever the
        // inflated layout set.
        licenseView.setBackground(new RoundRectDrawable(
                DimenUtil.dpToPx(8),
                Color.parseColor("#FF222222")));
        licenseView.setVisibility(View.GONE);
        // SafeClickListener routes the click through onSafeClick. The handler only sends a scroll
        // event to the main view model.
        licenseView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                cameraMainViewModel.getScrollEvents().sendEvent(true);
            }
        });
        cameraMainViewModel.getExposureVisible().observeForever(show -> {
            // Comparing with Boolean.TRUE treats a null value as false, so the button stays hidden
            // until exposure is explicitly shown.
            licenseView.setVisibility(show == Boolean.TRUE ? VISIBLE : GONE);
        });

        int size = context.getResources().getDimensionPixelSize(R.dimen.dd40);
        int secondSize = context.getResources().getDimensionPixelSize(R.dimen.dd52);
        LayoutParams cameraLogoLayoutProps = new LayoutParams(size, secondSize);
        cameraLogoLayoutProps.gravity = Gravity.CENTER;
        flashButton = new ActionIcon(context);
        // The flash button is handed to the orientation model, not added to this bar's children.
        screenOrientationVModel.attachPortraitView(flashButton);

        LayoutParams closeLayoutProps = new LayoutParams(size, secondSize);
        closeLayoutProps.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd08);
        closeLayoutProps.gravity = Gravity.CENTER;
        // The icon follows the privacy-agreed flag: the "to_open" image when agreed, the
        // "to_close" image otherwise. A null drawable leaves the previous icon, because
        // ActionIcon.setImageDrawable ignores null.
        cameraMainViewModel.getPrivacyAgreed().observeForever(isAgreed -> {
            if (isAgreed) {
                flashButton.setImageDrawable(ResourceUtil.getImageDrawable("home_camera_flash_to_open.png"));
            } else {
                flashButton.setImageDrawable(ResourceUtil.getImageDrawable("home_camera_flash_to_close.png"));
            }
        });
        flashButton.setOnClickListener(v -> {
            Boolean isAgreed = cameraMainViewModel.getPrivacyAgreed().getValue();
            // A null flag is handled like true and sends "close". Only an explicit false sends
            // "open".
            if (isAgreed == null || isAgreed) {
                cameraMainViewModel.getCropEvents().sendEvent(new ActionContract.ActionParams2("close"));
            } else {
                cameraMainViewModel.getCropEvents().sendEvent(new ActionContract.ActionParams2("open"));
            }
            // Clicks are blocked for one second after each tap so repeated taps cannot send a
            // burst of crop events. A sub-tab change re-enables it sooner, through the tab
            // observer below.
            flashButton.setClickable(false);
            ThreadManager.postDelayed(2, () -> flashButton.setClickable(true), 1000L);
        });

        LinearLayout actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionLayout.setBackgroundResource(R.drawable.camera_top_close_bg);
        LayoutParams actionLayoutProps = new LayoutParams(LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelSize(R.dimen.dd32));
        actionLayoutProps.gravity = Gravity.CENTER_VERTICAL;
        actionLayoutProps.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd20);
        addView(actionLayout, actionLayoutProps);

        ImageView scanImage = null;
        View scanImageDivider = null;
        int smallSize = context.getResources().getDimensionPixelSize(R.dimen.dd24);
        int smallMargin = context.getResources().getDimensionPixelSize(R.dimen.dd06);
        // The scan icon and its divider are created only if the guide should show at construction
        // time. Later visibility changes only hide or show them, and never create them.
        if (cameraMainViewModel.shouldShowGuide()) {
            scanImage = new ImageView(context);
            scanImage.setImageDrawable(ResourceUtil.getAssetDrawable("icon_camera_scan.png"));
            LayoutParams scanImageLayoutProps = new LayoutParams(smallSize, smallSize);
            scanImageLayoutProps.rightMargin = smallMargin;
            scanImageLayoutProps.leftMargin = smallMargin;
            scanImageLayoutProps.gravity = Gravity.CENTER_VERTICAL;
            actionLayout.addView(scanImage, scanImageLayoutProps);
            scanImage.setOnClickListener(v -> {
                // The click posts a filter event with no payload. The stat, with the current tab
                // and the host's default value, goes to a background thread.
                cameraMainViewModel.getFilterEvents().postEvent(null);
                ThreadManager.post(() -> MemberStat.reportQcScanClick(
                        owner.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue(),
                        owner.getHost().getValue(RenneToKeys.DEFAULT_VALUE, "default"))
                );
            });
            // #444444 0.5dp
            scanImageDivider = new View(context);
            scanImageDivider.setBackgroundColor(Color.parseColor("#444444"));
            LayoutParams scanImageDividerLayoutProps = new LayoutParams(DimenUtil.dpToPx(0.5f)
                    , getResources().getDimensionPixelSize(R.dimen.dd14));
            scanImageDividerLayoutProps.gravity = Gravity.CENTER_VERTICAL;
            actionLayout.addView(scanImageDivider, scanImageDividerLayoutProps);
        }

        closeIcon = new ImageView(context);
        closeIcon.setImageDrawable(ResourceUtil.getImageDrawable("home_camera_toolbar_close.png"));
        LayoutParams cameraIconLayoutProps = new LayoutParams(smallSize, smallSize);
        cameraIconLayoutProps.rightMargin = smallMargin;
        cameraIconLayoutProps.leftMargin = smallMargin;
        cameraIconLayoutProps.gravity = Gravity.CENTER_VERTICAL;
        actionLayout.addView(closeIcon, cameraIconLayoutProps);
        closeIcon.setOnClickListener(v -> {
            cameraMainViewModel.getCaptureCrop().postEvent(null);
        });

        // A false value makes the flash button INVISIBLE, not GONE, so the space it takes in its
        // own parent is kept.
        cameraMainViewModel.getFlashVisible().observeForever(isIndex -> flashButton.setVisibility(isIndex ? VISIBLE : INVISIBLE));
        cameraMainViewModel.getMultiTakeActive().observeForever(isMultiTake -> {
            // Multi-take on shows the logo (unless cameraLogoHidden) and the action group; off
            // hides both. The badge is recomputed because updateVipIcon hides it when multi-take
            // is explicitly false.
            setCameraLogoVisibility(isMultiTake ? View.VISIBLE : View.GONE);
            actionLayout.setVisibility(isMultiTake ? View.VISIBLE : View.GONE);
            updateVipIcon(owner);
        });
        // Copies into effectively final locals so the tab observer lambda can capture them. They
        // stay null when the guide was not shown.
        ImageView finalScanImage = scanImage;
        View finalScanImageDivider = scanImageDivider;
        // Null tab values are ignored. Otherwise the scan icon is hidden only on the QR-code tab,
        // and the divider copies the icon's visibility so the two always match.
        owner.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().observeForever(tabID -> {
            if (tabID == null) {
                return;
            }
            if (finalScanImage != null && finalScanImageDivider != null) {
                finalScanImage.setVisibility((tabID != NorsaNixID.QR_CODE) ? VISIBLE : GONE);
                finalScanImageDivider.setVisibility(finalScanImage.getVisibility());
            }
            flashButton.setClickable(true);
        });
        PaperThumbnailViewModel paperThumbnailViewModel = owner.getViewModel(PaperThumbnailViewModel.class);
        // Only when the hub provides this model. Without it the bar never reacts to page previews.
        // updateVipIcon then reaches this model inside its try block, so its preview check is
        // skipped.
        if (paperThumbnailViewModel != null) {
            paperThumbnailViewModel.getPageData().observeForever(captureItem -> {
                // A non-null page item means a captured page is being shown. The logo and action
                // group hide while it is present and return when it clears.
                setCameraLogoVisibility(captureItem != null ? View.GONE : View.VISIBLE);
                actionLayout.setVisibility(captureItem != null ? View.GONE : View.VISIBLE);
                CameraSettings value = owner.getViewModel(CameraTabViewModel.class).getDataLiveData().getValue();
                if (value != null) {
                    // The dialog event is posted only when tab settings exist, and it is true only
                    // if no page is shown and the settings are enabled. For example, a cleared
                    // page with enabled settings posts true.
                    owner.getViewModel(CameraMainViewModel.class).getDialogEvents().postEvent((captureItem == null) && value.isEnabled());
                }
                updateVipIcon(owner);
            });
            paperThumbnailViewModel.getPairState().observeForever(pair -> {
                // Null pairs are ignored. A non-null pair hides the logo and action group, posts
                // false to the dialog event, then, if settings exist, posts the settings' enabled
                // flag, in that order.
                if (pair != null) {
                    setCameraLogoVisibility(View.GONE);
                    actionLayout.setVisibility(View.GONE);
                    owner.getViewModel(CameraMainViewModel.class).getDialogEvents().postEvent(Boolean.FALSE);
                    CameraSettings value = owner.getViewModel(CameraTabViewModel.class).getDataLiveData().getValue();
                    if (value != null) {
                        owner.getViewModel(CameraMainViewModel.class).getDialogEvents().postEvent(value.isEnabled());
                    }
                    updateVipIcon(owner);
                }
            });
        }
        StudyCameraWindowConfig config = owner.getHost();
        // Runs last, after every observer above is registered. The status posted by
        // enablePrivacyFeature is therefore handled by the privacy-status observer like a user
        // toggle.
        if (config.getValue(RenneToKeys.AUTO_OPEN_SCAN, false)) {
            enablePrivacyFeature("scan_document", owner);
        }
    }

    /**
     * Every visibility change for the logo goes through here so cameraLogoHidden always wins. For
     * example, with the flag set, a request for VISIBLE still yields GONE.
     */
    private void setCameraLogoVisibility(int visible) {
        if (cameraLogoHidden) {
            logoView.setVisibility(GONE);
        } else {
            logoView.setVisibility(visible);
        }
    }

    /**
     * Turns privacy mode on for one sub tab. If the feature is ready, status goes to ON at once.
     * Otherwise a listener is registered whose callbacks post STARTING, progress and then ON or
     * OFF. Multi-combine is switched off whenever privacy ends up ON.
     */
    private void enablePrivacyFeature(String subTab, @NonNull ExtendedViewModelHub owner) {
        // setValue, not postValue, so the tips are visible before anything else here runs. It must
        // therefore be called on the main thread, as the observers that call it are.
        owner.getViewModel(CameraMainViewModel.class).getTipsVisible().setValue(true);
        if (!PrivacyFeatureManager.getInstance().isReady(subTab)) {
            // Offline, with the feature not ready, only a toast is shown and no listener is added.
            // The privacy status is left as it was, though tips are already set visible.
            if (!NetworkUtil.isConnected()) {
                ToastManager.getInstance().showToast(ResourceUtil.getStringById(R.string.HomeCameraTopToolBar_d8a533df), Toast.LENGTH_SHORT);
                return;
            }
            PrivacyFeatureManager.getInstance().addListener(subTab, new PrivacyPrepareListener() {
                @Override
                public void onStart() {
                    owner.getViewModel(CameraMainViewModel.class).getPrivacyStatus().postValue(CameraPrivacyStatus.STARTING);
                }

                @Override
                public void onProgress(PrivacyPrepareProgress privacyPrepareProgress) {
                    // Progress goes to the privacy progress value that the privacy dialog follows.
                    owner.getViewModel(CameraMainViewModel.class).getPrivacyProgress().postValue(privacyPrepareProgress);
                }

                @Override
                public void onFinished(boolean success) {
                    if (success) {
                        owner.getViewModel(CameraMainViewModel.class).getPrivacyStatus().postValue(CameraPrivacyStatus.ON);
                        ToastManager.getInstance().showToast(ResourceUtil.getStringById(R.string.HomeCameraTopToolBar_2bec84a9), Toast.LENGTH_SHORT);
                        // Checks for exactly TRUE, so a null multi-combine value is left alone.
                        if (owner.getViewModel(CameraControlVModel.class).getMultiCombineEnabled().getValue() == Boolean.TRUE) {
                            owner.getViewModel(CameraControlVModel.class).getMultiCombineEnabled().postValue(Boolean.FALSE);

                            // The toast about multi-combine being turned off is delayed 2.5 s so
                            // it comes after the success toast, not on top of it.
                            ThreadManager.postDelayed(2, new Runnable() {
                                @Override
                                public void run() {
                                    ToastManager.getInstance().showToast(ResourceUtil.getStringById(R.string.HomeCameraTopToolBar_f5f6b869), Toast.LENGTH_SHORT);
                                }
                            }, 2500L);

                        }
                    } else {
                        owner.getViewModel(CameraMainViewModel.class).getPrivacyStatus().postValue(CameraPrivacyStatus.OFF);
                        ToastManager.getInstance().showToast(ResourceUtil.getStringById(R.string.HomeCameraTopToolBar_9ed68dda), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else {
            // Ready path: status goes to ON before startFeature is called, and no success toast is
            // shown. The multi-combine toast is shown at once because no other toast competes.
            owner.getViewModel(CameraMainViewModel.class).getPrivacyStatus().postValue(CameraPrivacyStatus.ON);
            PrivacyFeatureManager.getInstance().startFeature(subTab);
            if (owner.getViewModel(CameraControlVModel.class).getMultiCombineEnabled().getValue() == Boolean.TRUE) {
                owner.getViewModel(CameraControlVModel.class).getMultiCombineEnabled().postValue(Boolean.FALSE);
                ToastManager.getInstance().showToast(ResourceUtil.getStringById(R.string.HomeCameraTopToolBar_f5f6b869), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Recomputes badge visibility and image from shared state, returning early with GONE at the
     * first check that fails. It is called from the member-info, logo-type, multi-take, page-data
     * and pair-state observers.
     */
    private void updateVipIcon(ExtendedViewModelHub owner) {
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED
                || !CameraMemberHelper.isCameraVipEnabled() || cameraLogoHidden) {
            vipView.setVisibility(View.GONE);
            return;
        }
        try {
            TopBarLogoType topBarLogo = owner.getViewModel(CameraMainViewModel.class).getLogoType().getValue();
            // Study and AI logos never show the badge. A null logo type passes this check.
            if (topBarLogo == TopBarLogoType.TYPE_STUDY || topBarLogo == TopBarLogoType.TYPE_AI) {
                vipView.setVisibility(View.GONE);
                return;
            }
            Boolean multiTakeActive = owner.getViewModel(CameraMainViewModel.class).getMultiTakeActive().getValue();
            // Only an explicit false hides the badge. A null multi-take value lets the check pass.
            if (multiTakeActive != null && !multiTakeActive) {
                vipView.setVisibility(View.GONE);
                return;
            }
            PaperThumbnailViewModel paperThumbnailViewModel = owner.getViewModel(PaperThumbnailViewModel.class);
            // A page being shown or a pair being present counts as in quality, and the badge is
            // hidden in either case.
            boolean inQuality = paperThumbnailViewModel.getPageData().getValue() != null || paperThumbnailViewModel.getPairState().getValue() != null;
            if (inQuality) {
                vipView.setVisibility(View.GONE);
                return;
            }
        } catch (Exception ignore) {
        }

        vipView.setVisibility(View.VISIBLE);

        // SVIP is checked only inside the VIP branch. An SVIP user gets the SVIP drawable, other
        // VIPs the plain VIP image, and non-members the "vip_not" image.
        if (ScanMemberManager.getInstance().isVip()) {
            if (ScanMemberManager.getInstance().isSvip()) {
                vipView.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.home_camera_svip));
            } else {
                vipView.setImageDrawable(ResourceUtil.getImageDrawable("home_camera_vip.png"));
            }
        } else {
            vipView.setImageDrawable(ResourceUtil.getImageDrawable("home_camera_vip_not.png"));
        }
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> resultMap) {
        // Reads the height supplied by the host under TOP_BAR_MARGIN and writes it into the
        // current layout params. This needs the view to already have layout params, and no
        // requestLayout is issued here.
        int height = resultMap.get("TOP_BAR_MARGIN");
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
    }

    @Override
    public void onBarMarginsApplied(Map<Object, Integer> resultMap) {
        // Publishes the bar's bottom edge as height plus the Y position, truncated to int, under
        // TOP_BAR_MARGIN_TOP. For example, a bar 100 px tall at y 48 reports 148.
        resultMap.put("TOP_BAR_MARGIN_TOP", getHeight() + (int) getY());
    }

    /**
     * FrameLayout that centres one square image. Every constructor goes through initView so the
     * icon exists whichever constructor inflation uses.
     */
    public static class ActionIcon extends FrameLayout {
        private ImageView mIcon;

        public ActionIcon(@NonNull Context context) {
            super(context);
            initView(context);
        }

        public ActionIcon(@NonNull Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public ActionIcon(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            //中间图标
            mIcon = new ImageView(context);
            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.dd24);
            LayoutParams iconLayoutProps = new LayoutParams(iconSize, iconSize);
            iconLayoutProps.gravity = Gravity.CENTER;
            addView(mIcon, iconLayoutProps);
        }

        public ImageView getIcon() {
            return mIcon;
        }

        /**
         * Ignores a null drawable, so a missing image resource keeps the icon that was last set
         * rather than clearing it.
         */
        public void setImageDrawable(Drawable drawable) {
            if (drawable == null || mIcon == null) {
                return;
            }
            mIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Small frame with a centred, bold, white label of fixed size drawn over the resolution-select
     * button background. setText just forwards to that label.
     */
    private static class HDButton extends FrameLayout {
        private final TextView label;

        public HDButton(@NonNull Context context) {
            super(context);
            label = new TextView(context);
            label.setTextColor(Color.WHITE);
            // The size is taken from a dimension in pixels, so COMPLEX_UNIT_PX keeps it from being
            // scaled again.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dd10));
            label.setGravity(Gravity.CENTER);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            LayoutParams labelLayoutProps = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dd26), context.getResources().getDimensionPixelSize(R.dimen.dd18));
            labelLayoutProps.gravity = Gravity.CENTER;
            label.setBackgroundResource(R.drawable.camera_resulotion_select_button);
            addView(label, labelLayoutProps);
        }

        public void setText(String text) {
            label.setText(text);
        }
    }
}
