/*
 * Banner row for the file filter that shows an M3U8 title between a tinted left icon and a right
 * arrow, built from the download_m3u8_banner_item layout.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

public class FileFilterM3U8Banner extends FrameLayout
{
    private ImageView rightArrow;
    private TextView titleView;
    private ViewGroup bannerView;
    private ImageView leftIcon;

    public FileFilterM3U8Banner(Context context)
    {
        super(context);
        // With this as the root and attaching on, inflate returns this FrameLayout itself, so the
        // finds below search the inflated children.
        bannerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.download_m3u8_banner_item, this);
        leftIcon = bannerView.findViewById(R.id.iv_left_icon);
        titleView = bannerView.findViewById(R.id.tv_title);
        titleView.setText(ResourceUtil.getString(R.string.download_filter_m3u8_banner_title));

        rightArrow = bannerView.findViewById(R.id.iv_right_arrow);

        bannerView.setBackgroundColor(ResourceUtil.getColor("download_file_filter_m3u8_banner_bg"));
        titleView.setTextColor(ResourceUtil.getColor("default_iconcolor"));
        // Both icons are tinted with default_assisttext_gray, while the title uses
        // default_iconcolor over the banner background color.
        leftIcon.setImageDrawable(ResourceUtil.getTintedDrawable("title_m3u8_transfer_icon.png"
                ,"default_assisttext_gray"));
        rightArrow.setImageDrawable(ResourceUtil.getTintedDrawable("setting_enter.svg", "default_assisttext_gray"));
    }
}
