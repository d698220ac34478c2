/*
 * Shows a membership promotion strip on the camera screen. It starts hidden, and after a post, if
 * camera VIP is enabled, it forwards tab, orientation, dialog, member, multi-take and page events
 * to HomeCameraVipGuideController. When the camera becomes ready it shows the controller's current
 * guide item, keeps a per-day show count in shared preferences and reports one show event. Child
 * views are built only the first time setVisibility(VISIBLE) runs, so that call must happen before
 * titleView or actionView is used. A tap on the close icon records a close day and clears the
 * dialog event, and a tap anywhere else opens the jump URL or the VIP centre.
 */
package com.alrivik.feature.study.home.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.main.PaperThumbnailViewModel;
import com.alrivik.feature.study.main.license.edit.ScanMemberUtils;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.vipbanner.HomeCameraVipGuideController;
import com.alrivik.feature.study.main.vipbanner.HomeCameraVipGuideData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import app.scan.vmodel.CameraMainViewModel;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.MemberInfoVModel;
import app.scan.vmodel.ScreenOrientationVModel;
import app.scan.vmodel.ViewModelHub;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import app.camera.stat2.MemberStat;
import app.keyboard.StatusBarHelper;
import app.sysinfo.DimenUtil;
import app.scan.step.ScanStepClipListener;

import java.util.Map;
import java.util.TimeZone;

@SuppressLint("ViewConstructor")
public class HomeCameraVipBanner extends LinearLayout implements View.OnClickListener, ScanStepClipListener {

    /**
     * Hub from which the banner reads view models, both when subscribing and when finding the
     * current sub tab for stats.
     */
    private final ExtendedViewModelHub viewModelStore;
    private TextView titleView;
    private TextView actionView;
    private ImageView closeView;
    /**
     * Link taken from the guide item; when it is null, a tap opens the VIP centre instead.
     */
    private String jumpUrl;
    /**
     * Makes sure the show stat is sent at most once for each banner instance, however often the
     * camera becomes ready.
     */
    private boolean guideShown;

    public HomeCameraVipBanner(Context context, @NonNull ExtendedViewModelHub viewModelStore) {
        super(context);
        this.viewModelStore = viewModelStore;
        setVisibility(GONE);
        // The subscriptions run later from the UI thread's message queue, not inside the
        // constructor.
        post(() -> {
            if (CameraMemberHelper.isCameraVipEnabled()) {
                HomeCameraVipGuideController controller = HomeCameraVipGuideController.getInstance();
                viewModelStore.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().observeForever(subTab -> HomeCameraVipGuideController.onTabEvent(controller, viewModelStore, subTab));
                viewModelStore.getViewModel(ScreenOrientationVModel.class).getOrientation().observeForever(value -> HomeCameraVipGuideController.onIntegerEvent(controller, viewModelStore, value));
                viewModelStore.getViewModel(CameraMainViewModel.class).getDialogEvents().observe(value -> HomeCameraVipGuideController.onBooleanEvent(controller, viewModelStore, value));
                viewModelStore.getViewModel(MemberInfoVModel.class).getMemberInfo().observeForever(value -> HomeCameraVipGuideController.onMemberInfoEvent(controller, viewModelStore, value));
                viewModelStore.getViewModel(CameraMainViewModel.class).getMultiTakeActive().observeForever(value -> HomeCameraVipGuideController.onBooleanEvent(controller, viewModelStore, value));
                PaperThumbnailViewModel viewModel = viewModelStore.getViewModel(PaperThumbnailViewModel.class);
                // This view model can be absent from the hub, so its page events are wired only
                // when it exists.
                if (viewModel != null) {
                    viewModel.getPageData().observeForever(event -> HomeCameraVipGuideController.onLicenseEvent(controller, viewModelStore, event));
                }
                this.viewModelStore.getViewModel(CameraMainViewModel.class).getCameraReady().observeForever(ready -> {
                    if (ready) {
                        HomeCameraVipGuideData.HomeCameraVipGuideItem item = HomeCameraVipGuideController.getInstance().getCurrentGuideItem();
                        // With no current guide item the banner keeps its current visibility.
                        if (item != null) {
                            // Must come before setText: this call builds titleView and actionView
                            // on the first VISIBLE, and they are null until then.
                            setVisibility(VISIBLE);
                            titleView.setText(item.title);
                            actionView.setText(item.btn);
                            jumpUrl = item.getJumpUrl();
                            // make sure the guide controller is initialized
                            HomeCameraVipGuideController.getInstance();
                            long now = System.currentTimeMillis();
                            long last = SharedPrefs.getLongIn(app.context2.AppContextHolder.getContext(), "camera_vip_guide", "show_time", 0);
                            // The count goes up at most once per 24 hours, measured from the
                            // stored show_time.
                            if (now - last >= 1000L * 60 * 60 * 24) {
                                // Counts are kept separately for each member status code, under
                                // keys like "showtimes_" followed by the code.
                                String key = "showtimes_" + ScanMemberUtils.getMemberStatusCode(ScanMemberManager.getInstance().getMemberInfo());
                                int times = SharedPrefs.getIntIn(app.context2.AppContextHolder.getContext(), "camera_vip_guide", key, 0);
                                SharedPrefs.putIntIn(app.context2.AppContextHolder.getContext(), "camera_vip_guide", key, times + 1);
                                // Rounds now down to a whole UTC day, then subtracts the 8-hour
                                // GMT+8 offset, giving midnight GMT+8; for example, now = 1.5 days
                                // (129,600,000 ms) becomes 86,400,000 − 28,800,000 = 57,600,000
                                // ms.
                                last = now / (1000L * 60 * 60 * 24) * (1000L * 60 * 60 * 24) - TimeZone.getTimeZone("GMT+8:00").getRawOffset();
                                SharedPrefs.putLongIn(app.context2.AppContextHolder.getContext(), "camera_vip_guide", "show_time", last);
                            }
                            // Read on the UI thread before the report moves to a background
                            // thread.
                            NorsaNixID id = HomeCameraVipBanner.this.viewModelStore.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
                            if (!guideShown) {
                                guideShown = true;
                                ThreadManager.execute(() -> MemberStat.reportMemberBannerShow(id));
                            }

                        }
                    } else {
                        setVisibility(GONE);
                    }
                });
            }
        });
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> margins) {
        // Top margin is the bar's TOP_BAR_MARGIN plus the status bar height; the Integer is
        // unboxed, so a missing key throws, and the cast expects MarginLayoutParams from the
        // parent.
        int top = margins.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).topMargin = top;
    }

    @Override
    public void onClick(View v) {
        ViewModelHub hub = viewModelStore;
        NorsaNixID id = hub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
        // actionView has no listener of its own, so a tap on it reaches the banner and goes down
        // the body branch.
        if (closeView == v) {
            // make sure the guide controller is initialized
            HomeCameraVipGuideController.getInstance();
            long now = System.currentTimeMillis();
            // Same midnight-GMT+8 rounding as the show time, stored under close_time.
            now = now / (1000L * 60 * 60 * 24) * (1000L * 60 * 60 * 24) - TimeZone.getTimeZone("GMT+8:00").getRawOffset();
            SharedPrefs.putLongIn(AppContextHolder.getContext(), "camera_vip_guide", "close_time", now);
            // The null value passes through the dialog-events observer set up in the constructor
            // to the guide controller.
            hub.getViewModel(CameraMainViewModel.class).getDialogEvents().setValue(null);
            ThreadManager.post(2, () -> MemberStat.reportMemberBannerClose(id));
        } else if (this == v) {
            if (jumpUrl != null) {
                ScanMemberUtils.openUrlInBizWindow(jumpUrl);
            } else {
                CameraVipPurchasePanelManager.openVipCenter("home_camera", "", true);
            }
            ThreadManager.post(2, () -> MemberStat.reportMemberButtonClick(id));
        }
    }

    /**
     * Required by ScanStepClipListener; nothing happens after the margins are applied.
     */
    @Override
    public void onBarMarginsApplied(Map extras) {

    }

    @Override
    public void setVisibility(int visibility) {
        // Child views are built once, on the first VISIBLE; after that titleView is non-null and
        // later calls only change visibility.
        if (visibility == VISIBLE && titleView == null) {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xff3e3e3e, 0xff302f2e});
            drawable.setGradientType(0);
            // Alpha 0xdc (220 of 255) makes the gradient slightly see-through.
            drawable.setAlpha(0xdc);
            setBackgroundDrawable(drawable);
            setOnClickListener(this);
            titleView = new TextView(getContext());
            int screenDensity = ResourceUtil.sScreenDensity;
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            titleView.setTextColor(0xffffeccd);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = DimenUtil.dpToPx(20);
            addView(titleView, lp);
            View spaceView = new View(getContext());
            // A weight-1 spacer takes the free width, which pushes the action button and close
            // icon to the right end.
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            addView(spaceView, lp);
            actionView = new TextView(getContext());
            actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11));
            actionView.setTextColor(0xff393632);
            actionView.setGravity(Gravity.CENTER_VERTICAL);
            actionView.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
            actionView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(11), 0xfff6dbb9));
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(22));
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(actionView, lp);
            closeView = new ImageView(getContext());
            int padding = DimenUtil.dpToPx(9);
            closeView.setPadding(padding, padding, padding, padding);
            closeView.setImageDrawable(ResourceUtil.getDrawableByName("home_camera_vip_banner_close.png"));
            // ImageView alpha runs from 0 to 255, so 102 shows the close icon at 40% opacity.
            closeView.setAlpha(102);
            lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
            addView(closeView, lp);
            closeView.setOnClickListener(this);
        }
        // Called for every value, including when the views have just been built.
        super.setVisibility(visibility);
    }
}
