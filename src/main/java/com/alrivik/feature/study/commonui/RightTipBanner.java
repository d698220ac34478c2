/*
 * Shows a tip banner with a vip icon, text and a close button on a horizontal gradient background.
 * Taps on the banner body and on the close button both arrive at onClick, which forwards them to
 * the callback as a RestorationResultPresenter. The close button starts hidden.
 */
package com.alrivik.feature.study.commonui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.restoration.RestorationResultPresenter;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 自定义view，右侧的付费提示横幅
 */
public class RightTipBanner extends FrameLayout implements ThemeChangeListener, View.OnClickListener {

    private ImageView vipIcon;
    private TextView tipText;
    private ImageView closeButton;

    /**
     * Null until setCallback, and clicks are ignored while it is null; it must be a
     * RestorationResultPresenter, because onClick casts it to one.
     */
    private TipBannerCallback callback;

    public RightTipBanner(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.right_tip_banner, this, true);
        vipIcon = rootView.findViewById(R.id.right_tip_banner_vip_icon);
        tipText = rootView.findViewById(R.id.right_tip_banner_text);
        closeButton = rootView.findViewById(R.id.right_tip_banner_close_btn);
        // The banner itself is clickable, so a tap anywhere outside the close button reaches
        // onClick with v == this.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Hidden at start, so its click path cannot fire until it is made visible.
        closeButton.setVisibility(GONE);
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        // The close button has its own listener, so its taps arrive here with v as the button, not
        // the banner.
        if (v == closeButton) {
            ((RestorationResultPresenter) callback).onCloseClick();
        } else if (v == this) {
            ((RestorationResultPresenter) callback).onPayTipClick();
        }
    }

    @Override
    public void onThemeChanged() {
        // Rebuilt on each theme change as a left-to-right linear gradient between the two colours.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {0xFFFFE8D1, 0xFFFFF1E2});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setBackgroundDrawable(gradientDrawable);
        vipIcon.setImageDrawable(ResourceUtil.getDrawable("home_camera_vip.png"));
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_vip_banner_close.png"));
    }

    public void setCallback(TipBannerCallback callback) {
        this.callback = callback;
    }

    /**
     * Takes a CharSequence, so styled text spans are kept.
     */
    public void setText(CharSequence text) {
        tipText.setText(text);
    }

    public RightTipBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Has no methods; onClick reaches the presenter's methods through a cast.
     */
    public interface TipBannerCallback {
    }
}
