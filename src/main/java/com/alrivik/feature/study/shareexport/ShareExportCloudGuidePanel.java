/*
 * Shows a guide that recommends the cloud space, either once or again after a gap, and hides it
 * when the view model reports an error, loading or open event. bind inflates a horizontal layout
 * for style 0 and a vertical one otherwise. It then decides visibility from the view model's cloud
 * flags and two SharedPrefs entries, and wires the clicks and event observers. Pressing confirm
 * posts a loading event, which the panel's own loading observer turns into hiding the panel and,
 * while the cloud check is false, an error event. bind has to run before onThemeChanged or onClick
 * can work, because it assigns the views and the view model they use.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import appenv.AppEnvironment;
import app.prefs2.SharedPrefs;
import app.sysinfo.DimenUtil;

/**
 * 云空间推荐引导弹窗
 */
public class ShareExportCloudGuidePanel extends FrameLayout implements ThemeChangeListener, View.OnClickListener {

    private FrameLayout container;
    private TextView confirmBtn;
    private ShareExportViewModel viewModel;
    private LifecycleOwner lifecycleOwner;
    // 0 表示横向布局，其余为竖向布局
    private int style = 1;
    /**
     * Picks the top or bottom background for style 0; bind always resets it to Gravity.BOTTOM.
     */
    private int gravity = Gravity.BOTTOM;


    public ShareExportCloudGuidePanel(@NonNull Context context) {
        super(context);
    }

    public ShareExportCloudGuidePanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call inflates the chosen layout into this view again without removing earlier children.
     */
    public void bind(int style, ShareExportViewModel viewModel, LifecycleOwner lifecycleOwner) {
        this.style = style;
        this.gravity = Gravity.BOTTOM;
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        if (style == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_cloud_guide_panel_h, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_cloud_guide_panel, this, true);
        }
        container = findViewById(R.id.container);
        TextView tip = findViewById(R.id.tip);
        confirmBtn = findViewById(R.id.confirm_btn);
        // Starts hidden. Only the first-show branch and the seven-day branch below make the panel
        // visible, so every other path leaves it gone.
        setVisibility(GONE);
        onThemeChanged();
        if (!viewModel.getCloudDriveEnabled().getValue()) {  //云空间不可用
            setVisibility(GONE);
        } else {
            // The flag is written before the panel is shown, so this branch fires only once. It
            // does not write last_show_cloud_guide_time, so on the next bind the default of 0
            // makes the gap far above seven days, and the guide shows again unless the cloud check
            // is true.
            if (!SharedPrefs.getBooleanIn(AppEnvironment.getContext(), "ShareExportConstants", "has_show_cloud_guide", false)) {
                SharedPrefs.putBooleanIn(AppEnvironment.getContext(), "ShareExportConstants", "has_show_cloud_guide", true);
                setVisibility(VISIBLE);
                viewModel.getDialogLiveData().postEvent(null);
            } else {
                if (!viewModel.getCloudCheck().getValue()) {       //如果已经成功保存过云空间，则不展示这个提示了
                    long lastShowTime = SharedPrefs.getLongIn(AppEnvironment.getContext(), "ShareExportConstants", "last_show_cloud_guide_time", 0);       //每7天显示一次
                    long now = System.currentTimeMillis();
                    // The gap is turned into days as a float and must exceed 7. A gap of 8 days
                    // gives 8.0 and shows the guide; exactly 7 days gives 7.0 and does not.
                    if ((now - lastShowTime) / (24 * 60 * 60 * 1000.0f) > 7) {
                        SharedPrefs.putLongIn(AppEnvironment.getContext(), "ShareExportConstants", "last_show_cloud_guide_time", now);
                        setVisibility(VISIBLE);
                        viewModel.getDialogLiveData().postEvent(null);
                    }
                }
            }
        }

        // Giving the container a listener also makes it clickable, so taps inside the panel but
        // outside the button are consumed here and do nothing.
        container.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Without a lifecycle owner the three observers are registered with observeEventForever
        // and stay attached. With an owner, observeEvent ties them to its lifecycle. Both branches
        // react to the same events in the same way.
        if (lifecycleOwner == null) {
            viewModel.getErrorLiveData().observeEventForever(o -> {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
            });
            viewModel.getLoadingLiveData().observeEventForever(o -> {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
                // A loading event while the cloud check is false is answered with an error event,
                // which the error observer also turns into hiding the panel.
                if (!this.viewModel.getCloudCheck().getValue()) {
                    this.viewModel.getErrorLiveData().postEvent(null);
                }
            });
            viewModel.getOpenLiveData().observeEventForever(o -> {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
            });
        } else {
            viewModel.getErrorLiveData().observeEvent(lifecycleOwner, o -> {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
            });
            viewModel.getLoadingLiveData().observeEvent(lifecycleOwner, o -> {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
                if (!this.viewModel.getCloudCheck().getValue()) {
                    this.viewModel.getErrorLiveData().postEvent(null);
                }
            });
            // Like the two observers above, this one is tied to the given LifecycleOwner.
            viewModel.getOpenLiveData().observeEvent(lifecycleOwner, o -> {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Only the confirm button acts; clicks on the container arrive here and are ignored.
        if (v == confirmBtn) {
            viewModel.getLoadingLiveData().postEvent(null);
        }
    }

    @Override
    public void onThemeChanged() {
        // For style 0, only the BOTTOM and TOP gravities set a background; any other value leaves
        // the container's current background in place.
        if (style == 0) {
            if (this.gravity == Gravity.BOTTOM) {
                container.setBackgroundDrawable(ResourceUtil.getDrawable("camera_shareexport_cloud_guide_bg_h.png"));
            } else if (this.gravity == Gravity.TOP) {
                container.setBackgroundDrawable(ResourceUtil.getDrawable("camera_shareexport_cloud_guide_bg_h_above.png"));
            }
        } else {
            container.setBackgroundDrawable(ResourceUtil.getDrawable("camera_shareexport_cloud_guide_bg.png"));
        }
        GradientDrawable draw = new GradientDrawable();
        draw.setColors(new int[]{0xFF6122FF, 0xFF006CFF});
        //设置渐变方式
        draw.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        //设置渐变类型
        draw.setGradientType(GradientDrawable.LINEAR_GRADIENT);//默认为这种渐变类型
        //设置具有圆角
        draw.setCornerRadius(DimenUtil.dpToPx(20.f));
        confirmBtn.setBackgroundDrawable(draw);

    }
}
