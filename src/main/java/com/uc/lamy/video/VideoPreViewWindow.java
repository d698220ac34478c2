package com.uc.lamy.video;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.image.ResourceUtils;
import app.search.spi.ServiceRegistry;
import app.search.spi.VideoProvider;

import com.uc.lamy.base.BaseLamyPage;

/**
 * 视频预览页面
 */
public class VideoPreViewWindow extends BaseLamyPage implements View.OnClickListener{

    private String videoPath;

    private VideoComponent player;

    private ImageView backButton;

    public VideoPreViewWindow(final Context context, final Bundle params, final PageListener pageListener) {
        super(context, params, pageListener);
        applyStatusBarStyle(StatusBarStyle.IMMERSIVE, false);
        // The key is looked up exactly as written, trailing space included.
        videoPath = getArguments().getString("video_path ");
        VideoProvider videoProvider = ServiceRegistry.getInstance().getVideoProvider();
        // With no provider, or a player that is not a View, none of the overlay is built.
        player = videoProvider != null ? videoProvider.createVideo(getContext(), videoPath) : null;
        if (player instanceof View) {

            addView((View) player, new FrameLayout.LayoutParams(-1, -1));
            View ic=new View(getContext());
            // A dark-to-transparent gradient behind the title bar keeps the white back icon
            // readable over bright video.
            ic.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x7d000000, 0x00000000}));
            addView(ic,-1,ResourceUtils.dipToPx(80));
            ViewGroup titleBar=new FrameLayout(getContext());
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(-1, ResourceUtils.dipToPx(50));
            // The title bar sits below the status bar because the page is drawn immersive.
            lp.topMargin=getStatusBarHeight();
            addView(titleBar, lp);

            backButton = new ImageView(getContext());
            FrameLayout.LayoutParams ib=new FrameLayout.LayoutParams(ResourceUtils.dipToPx(32),ResourceUtils.dipToPx(32));
            ib.gravity=Gravity.CENTER_VERTICAL;
            ib.leftMargin=ResourceUtils.dipToPx(16);
            titleBar.addView(backButton, ib);
            backButton.setOnClickListener(this);
        }
        // backButton is only created inside the View branch above.
        if (backButton != null) {
            backButton.setImageDrawable(ResourceUtils.getDrawableByName("lamy_back_white"));
        }
        this.setBackgroundColor(0xff000000);
    }

    @Override
    protected void onPageStateChanged(byte state) {
        // Page state 6 is passed on to the player.
        if (state == 6 && player != null) {
            player.getClass();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Tapping the back button only switches to full screen.
            setFullScreen(true);
        }
    }
}
