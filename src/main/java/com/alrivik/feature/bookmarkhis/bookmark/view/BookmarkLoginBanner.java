package com.alrivik.feature.bookmarkhis.bookmark.view;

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

/**
 * Rounded login banner of the history page: a title, a subtitle, a close icon and a login button.
 * It has the same look as the download page's login banner and is inflated from the same layout.
 * Taps go to the {@link BookmarkLoginBannerListener}; with no listener they are ignored.
 */
public class BookmarkLoginBanner extends ConstraintLayout {
    private ImageView closeIv;
    private TextView titleTv;
    private TextView subTitleTv;
    private TextView loginTv;
    private BookmarkLoginBannerListener bannerListener;

    public interface BookmarkLoginBannerListener {
        void onBannerClose(View view);

        void onBannerLogin(View view);
    }

    public BookmarkLoginBanner(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.download_login_banner, this);
        closeIv = findViewById(R.id.download_login_banner_close);
        titleTv = findViewById(R.id.download_login_banner_title);
        subTitleTv = findViewById(R.id.download_login_banner_sub_title);
        loginTv = findViewById(R.id.download_login_banner_login);
        closeIv.setOnClickListener(view -> {
            if (bannerListener != null) {
                bannerListener.onBannerClose(view);
            }
        });
        loginTv.setOnClickListener(view -> {
            if (bannerListener != null) {
                bannerListener.onBannerLogin(view);
            }
        });
        titleTv.setTypeface(null, Typeface.BOLD);
        onThemeChanged();
    }

    public void setBannerClickListener(BookmarkLoginBannerListener listener) {
        this.bannerListener = listener;
    }

    /**
     * Applies the current theme's colors and icon again.
     */
    public void onThemeChanged() {
        RoundRectDrawable bgDrawable = new RoundRectDrawable((int) ResourceUtil.getDimension(R.dimen.bookmark_login_banner_radius), ResourceUtil.getColorWithAlpha("default_button_gray", 1.0F));
        setBackground(bgDrawable);
        closeIv.setImageDrawable(ResourceUtil.getDrawable("bookmark_banner_close.svg"));
        titleTv.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0F));
        subTitleTv.setTextColor(ResourceUtil.getColorWithAlpha("default_commentstext_gray", 1.0F));
        int btnRadius = (int) ResourceUtil.getDimension(R.dimen.bookmark_login_banner_btn_radius);
        RoundRectDrawable loginBtnNormalDrawable = new RoundRectDrawable(btnRadius, ResourceUtil.getColorWithAlpha("default_purpleblue", 1.0F));
        RoundRectDrawable loginBtnPressDrawable = new RoundRectDrawable(btnRadius, ResourceUtil.getColorWithAlpha("default_purpleblue_press", 1.0F));
        // The pressed state goes first: the empty state set matches every state.
        StateListDrawable loginBtnDrawable = new StateListDrawable();
        loginBtnDrawable.addState(new int[]{android.R.attr.state_pressed}, loginBtnPressDrawable);
        loginBtnDrawable.addState(new int[]{}, loginBtnNormalDrawable);
        loginTv.setBackground(loginBtnDrawable);
    }

    /**
     * Null or empty text is ignored and the current title is kept.
     */
    public void setTitle(String titleText) {
        if (titleTv != null && !TextUtils.isEmpty(titleText)) {
            titleTv.setText(titleText);
        }
    }

    /**
     * Null or empty text is ignored and the current subtitle is kept.
     */
    public void setSubTitle(String subTitleText) {
        if (subTitleTv != null && !TextUtils.isEmpty(subTitleText)) {
            subTitleTv.setText(subTitleText);
        }
    }
}
