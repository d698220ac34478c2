/*
 * Gallery page for a video that stacks a thumbnail, a looping system media player view and a
 * tappable layer with a centred play button, all at screen width. setDrawAllChildren is the one
 * switch that plays or pauses the player and hides or shows the button. Page selection, state
 * changes and taps all go through it. Playback starts on selection or resume only when the
 * listener's canAutoPlay allows it for the current item.
 */
package com.uc.lamy.gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.uc.lamy.selector.bean.Video;
import com.uc.lamy.video.SystemMediaPlayerView;
import com.uc.lamy.video.VideoPlayer;

import app.image.ImageDisplayHelper;
import app.image.ResourceUtils;

public class LMGalleryVideoTab extends AbstractLMTab {
    private VideoPlayer player;
    private ImageView imageView;
    private ImageView playButton;

    public LMGalleryVideoTab(Context context, GalleryItemListener listener) {
        super(context, listener);

        setBackgroundColor(Color.BLACK);

        imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(getResources().getDisplayMetrics().widthPixels,
                LayoutParams.MATCH_PARENT);

        // Children are drawn in the order they are added, so the player draws over the thumbnail
        // and the play layer on top catches taps.
        addView(imageView, params);

        Context context1 = getContext();
        player = new SystemMediaPlayerView(context1);
        player.setLoop(true);
        addView(player.getView(), new LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));


        FrameLayout playContainer = new FrameLayout(getContext());
        addView(playContainer, new LayoutParams(getResources().getDisplayMetrics().widthPixels,
                LayoutParams.MATCH_PARENT));

        playButton = new ImageView(getContext());
        playButton.setImageDrawable(ResourceUtils.getDrawableByName("edit_video_play"));
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ResourceUtils.dipToPx(32), ResourceUtils.dipToPx(32));
        params1.gravity = Gravity.CENTER;
        playContainer.addView(playButton, params1);


        // A visible play button means playback is paused, so a tap starts it
        playContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDrawAllChildren(playButton.getVisibility() == View.VISIBLE);
            }
        });
    }

    /**
     * Passing true plays and hides the button, and passing false pauses and shows it, so the
     * button's visibility tracks the paused state.
     */
    private void setDrawAllChildren(boolean flag) {
        if (flag) {
            ((SystemMediaPlayerView) player).play();
        } else {
            ((SystemMediaPlayerView) player).pause();
        }
        playButton.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    @Override
    void release() {
        galleryItem.getImage().toString();

        imageView.setImageDrawable(null);
        ((SystemMediaPlayerView) player).release();
    }

    @Override
    public void onStateChanged(byte action) {
        // 4 pauses, 3 resumes when allowed, 6 releases the player
        if (action == 4) {
            setDrawAllChildren(false);
        } else if (action == 3) {
            // Resume restarts playback only under the same canAutoPlay check that page selection
            // uses.
            if (listener != null && listener.canAutoPlay(galleryItem)) {
                setDrawAllChildren(true);
            }
        } else if (action == 6) {
            release();
        }
    }

    @Override
    public void onPageSelected() {

        hashCode();

        // Autoplay needs a listener that approves this item; otherwise the page waits for a tap.
        if (listener != null && listener.canAutoPlay(galleryItem)) {
            setDrawAllChildren(true);
        }
    }

    @Override
    public void onPageDeselected() {
        // Leaving the page always pauses, whatever the listener allows.
        setDrawAllChildren(false);

        hashCode();
    }

    @Override
    void setData(LMGalleryItem galleryItem) {
        galleryItem.getImage().toString();
        super.setData(galleryItem);
        // The placeholder clears the old thumbnail before the new one is displayed.
        imageView.setImageDrawable(placeholder);
        // Items whose image isn't a Video get no player path and no thumbnail.
        if (galleryItem.getImage() instanceof Video) {
            Video video = (Video) galleryItem.getImage();
            String path = video.path;

            // An unselected video with an edit plays its editPath, while a selected one, or one
            // with no edit, plays the original path.
            if (galleryItem.isSelected() == false && video.hasEdit()) {
                path = video.editPath;
            }

            player.setPath(path);
            ImageDisplayHelper.display(galleryItem.getImage(), imageView, getResources().getDisplayMetrics().widthPixels);
        }
    }
}
