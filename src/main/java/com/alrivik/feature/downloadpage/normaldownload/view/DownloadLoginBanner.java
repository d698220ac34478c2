/*
 * Rounded login prompt shown on the download page. It inflates its layout into itself and styles
 * the title, subtitle, close icon and a login button from theme colors. Taps on the close icon and
 * the login button go to an OnBannerClickListener set with setBannerClickListener; until one is
 * set, those taps do nothing. Callers can replace the title and subtitle text, or reach the child
 * views directly through the getters.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

public class DownloadLoginBanner extends ConstraintLayout {
    private ImageView closeIv = null;
    private TextView titleTv = null;
    private TextView subTitleTv = null;
    private TextView loginTv = null;
    private DownloadLoginBanner.OnBannerClickListener bannerListener;
    public DownloadLoginBanner(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's views to the banner, which is why the
        // findViewById calls below are made on this.
        LayoutInflater.from(getContext()).inflate(R.layout.download_login_banner, this);
        closeIv = findViewById(R.id.download_login_banner_close);
        titleTv = findViewById(R.id.download_login_banner_title);
        subTitleTv = findViewById(R.id.download_login_banner_sub_title);
        loginTv = findViewById(R.id.download_login_banner_login);
        // Taps go to the OnBannerClickListener (the download page); with no listener they are ignored.
        closeIv.setOnClickListener(view1 -> {
            if (bannerListener != null) {
                bannerListener.onBannerCloseClick(view1);
            }
        });
        loginTv.setOnClickListener(view1 -> {
            if (bannerListener != null) {
                bannerListener.onBannerLoginClick(view1);
            }
        });
        //背景
        RoundRectDrawable bgDrawable = new RoundRectDrawable((int) ResourceUtil.getDimension(R.dimen.bookmark_login_banner_radius), ResourceUtil.getColorWithAlpha("default_button_gray", 1.0F));
        // Alpha 1.0 keeps the theme gray fully opaque; the corner radius reuses the bookmark login
        // banner dimension.
        this.setBackground(bgDrawable);
        //关闭
        closeIv.setImageDrawable(ResourceUtil.getDrawable("bookmark_banner_close.svg"));
        //标题
        titleTv.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0F));
        // Passing a null typeface keeps the default family and only applies bold.
        titleTv.setTypeface(null, Typeface.BOLD);
        //副标题
        subTitleTv.setTextColor(ResourceUtil.getColorWithAlpha("default_commentstext_gray", 1.0F));
        //登录
        int btnRadius = (int) ResourceUtil.getDimension(R.dimen.bookmark_login_banner_btn_radius);
        // Normal and pressed backgrounds share one radius, so the button keeps its shape when its
        // color changes.
        RoundRectDrawable loginBtnNormalDrawable = new RoundRectDrawable(btnRadius, ResourceUtil.getColorWithAlpha("default_purpleblue", 1.0F));
        RoundRectDrawable loginBtnPressDrawable = new RoundRectDrawable(btnRadius, ResourceUtil.getColorWithAlpha("default_purpleblue_press", 1.0F));
        StateListDrawable loginBtnDrawable = new StateListDrawable();
        loginBtnDrawable.addState(new int[]{android.R.attr.state_pressed}, loginBtnPressDrawable);
        // The empty state set matches every state, so it must be added after the pressed entry. A
        // StateListDrawable uses the first matching entry, and listing this one first would hide
        // the pressed color.
        loginBtnDrawable.addState(new int[]{}, loginBtnNormalDrawable);
        loginTv.setBackground(loginBtnDrawable);
    }

    /**
     * The getters return the live child views, so changes callers make to them show at once on the
     * banner.
     */
    public ImageView getBannerCloseIv() {
        return closeIv;
    }

    public TextView getBannerLoginTv() {
        return loginTv;
    }

    public TextView getBannerSubTitleTv() {
        return subTitleTv;
    }

    public TextView getBannerTitleTv() {
        return titleTv;
    }

    public void setBannerClickListener(DownloadLoginBanner.OnBannerClickListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public interface OnBannerClickListener {
        void onBannerCloseClick(View view);

        void onBannerLoginClick(View view);
    }

    public void setSubTitle(String subTitleText) {
        // Null or empty text is ignored and the subtitle keeps what it already shows, so a caller
        // cannot clear it through this method.
        if (subTitleTv != null && !TextUtils.isEmpty(subTitleText)) {
            subTitleTv.setText(subTitleText);
        }
    }

    public void setTitle(String titleText) {
        // Same rule as setSubTitle: null or empty text leaves the current title in place.
        if (titleTv != null && !TextUtils.isEmpty(titleText)) {
            titleTv.setText(titleText);
        }
    }
}
