/*
 * Full-width title bar for full-screen playback with a dark gradient that fades from top to
 * bottom, a square back button on the left wired to the player's backClickListener, and a title
 * text beside it.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.uc.media.util.MediaUtils;
import com.uc.media.widget.FocusedTextView;

/**
 * Full-screen title bar
 */
public final class TopBar extends RelativeLayout {

  public final VideoPlayer player;
  
  public final FocusedTextView titleBar;
  
  public TopBar(VideoPlayer player, Context ctx) {
    super(ctx);
    this.player = player;
    // Get controller side length
    int side = MediaUtils.dpToPx(player.context, 28);
    // Background color semi-transparency
    setBackgroundDrawable(
        new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xE0000000, 0x00000000 }));
    // Back button on the left, title filling the rest
    ImageView back = VideoPlayer.createIcon(ctx, R.animator.mtrl_chip_state_list_anim, "back", player.backClickListener);
    titleBar = VideoPlayer.createText(ctx, R.animator.mtrl_fab_hide_motion_spec, null);
    // The back button is 28dp square, pinned to the left edge and centered vertically.
    RelativeLayout.LayoutParams backLp = VideoPlayer.createLayoutParams(side, side, new int[] { RelativeLayout.ALIGN_PARENT_LEFT });
    backLp.addRule(RelativeLayout.CENTER_VERTICAL);
    addView(back, backLp);
    RelativeLayout.LayoutParams lp = VideoPlayer.createLayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, new int[] { RelativeLayout.ALIGN_PARENT_RIGHT });
    lp.addRule(RelativeLayout.CENTER_VERTICAL);
    // The anchor is the id passed to createIcon for the back button; the title is placed to its
    // right while also matching the parent width and aligning to the right edge.
    lp.addRule(RelativeLayout.RIGHT_OF, R.animator.mtrl_chip_state_list_anim);
    addView(titleBar, lp);
  }

}
