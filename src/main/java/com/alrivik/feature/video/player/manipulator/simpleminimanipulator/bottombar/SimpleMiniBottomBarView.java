/*
 * Lays out one horizontal control row at the bottom of the mini player: a play button, a seek bar
 * that fills the remaining width, and a fullscreen button that is visible only for display modes 2
 * and 3. All views are built once in the constructor and exposed through getters. The two time
 * labels come from the seek bar itself.
 */
package com.alrivik.feature.video.player.manipulator.simpleminimanipulator.bottombar;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.seekbar.PlayerTimeSeekBar;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class SimpleMiniBottomBarView extends FrameLayout {
    private ImageView playButton;
    private PlayerTimeSeekBar seekBar;
    private ImageView fullScreenButton;
    private LinearLayout controlRow;
    private int displayMode;

    public SimpleMiniBottomBarView(@NonNull Context context,int displayMode) {
        super(context);
        this.displayMode = displayMode;
        // The row spans the full width, wraps its height and sits at the bottom of this frame.
        LayoutParams params = new LayoutParams(-1, -2);
        params.gravity = Gravity.BOTTOM;
        controlRow = new LinearLayout(getContext());
        controlRow.setOrientation(LinearLayout.HORIZONTAL);
        controlRow.setGravity(Gravity.CENTER_VERTICAL);
        addView(controlRow, params);

        playButton = new ImageView(getContext());
        playButton.setImageDrawable(ResourceUtil.getDrawable("video_play.svg"));
        playButton.setId(ViewId.CENTER_PLAY_BUTTON.getId());
        int vPadding = (int) ResourceUtil.getDimension(R.dimen.player_mini_bottom_play_btn_padding_y);
        int paddingLeft = (int) ResourceUtil.getDimension(R.dimen.player_mini_bottom_play_btn_padding_left);
        int paddingRight = (int) ResourceUtil.getDimension(R.dimen.player_mini_bottom_play_btn_padding_right);
        playButton.setPadding(paddingLeft, vPadding, paddingRight, vPadding);
        int playButtonBoxWidth = (int) ResourceUtil.getDimension(R.dimen.player_mini_bottom_play_btn_width);
        int playButtonBoxHeight = (int) ResourceUtil.getDimension(R.dimen.player_mini_bottom_play_btn_height);
        // The fullscreen button reuses this box size, so the buttons at both ends of the row
        // match.
        LayoutParams playButtonBoxParams = new LayoutParams(playButtonBoxWidth, playButtonBoxHeight);
        controlRow.addView(playButton, playButtonBoxParams);

        seekBar = new PlayerTimeSeekBar(getContext());
        // A range of 0 to 1000 gives the bar per-mille steps. It starts at 0 and disabled, so it
        // cannot be dragged while disabled.
        seekBar.setMax(1000);
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        // A width of 0 with weight 1 makes the seek bar take whatever width the two fixed-size
        // buttons leave.
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(0, -2);
        seekBarParams.weight = 1;

        controlRow.addView(seekBar, seekBarParams);

        // display modes 2 and 3 show the enter-fullscreen button
        boolean hasFullScreenButton = (displayMode == 2 || displayMode == 3);
        // This margin is set on the params object the seek bar already holds, so it still applies
        // at layout. Without the fullscreen button, a 16dp gap keeps the bar off the right edge.
        // For example, displayMode 1 gives 16dp and a GONE button, while displayMode 2 gives 0.
        seekBarParams.rightMargin = hasFullScreenButton ? 0:DimenUtil.dpToPx(16.0F);
        fullScreenButton = new ImageView(getContext());
        fullScreenButton.setImageDrawable(ResourceUtil.getDrawable("video_fullscreen2.png"));
        fullScreenButton.setId(ViewId.MINI_BOOTOM_ENTER_FULLSCREEN.getId());
        // The left and right paddings are swapped relative to the play button, mirroring the
        // spacing at the opposite end of the row.
        fullScreenButton.setPadding(paddingRight, vPadding, paddingLeft, vPadding);
        controlRow.addView(fullScreenButton, new LayoutParams(playButtonBoxWidth, playButtonBoxHeight));
        // The button is always created and added, so getFullScreenBtn never returns null. In other
        // modes it is GONE and takes no space in the row.
        fullScreenButton.setVisibility(hasFullScreenButton ? VISIBLE : GONE);
    }

    public ImageView getFullScreenBtn() {
        return fullScreenButton;
    }

    public TextView getLeftTimeLabel() {
        return seekBar.getLeftTimeLabel();
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    public TextView getRightTimeLabel() {
        return seekBar.getRightTimeLabel();
    }

    public PlayerTimeSeekBar getSeekBar() {
        return seekBar;
    }
}
