/*
 * Builds the mini player's top bar as one horizontal row: a close button, a title that takes the
 * remaining width, then projection, audio, play-speed, download, little-window and more buttons,
 * in that order. Every button is a 44 dp square created hidden, and nothing in this class shows
 * it, so callers decide which buttons appear. Callers reach the views through the getters to set
 * visibility, listeners or images. Each button gets an id from ViewId, so other code can also find
 * it by id. Icons are loaded by asset name through ResourceUtil. The play-speed icon comes from
 * the default speed config instead.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.topbar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.imageview.PressEffectImageView;

public class MiniTopBarView extends LinearLayout {

    private ImageView audioBtn;
    private ImageView closeBtn;
    private ImageView downloadBtn;
    private ImageView littleWinBtn;
    private ImageView moreBtn;
    private ImageView playSpeedBtn;
    private ImageView projectionBtn;
    private TextView titleView;

    public MiniTopBarView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        int padding2 = DimenUtil.dpToPx(2);
        // Horizontal padding is 2 dp, top is 4 dp and bottom is 0, so the row sits slightly below
        // the top edge.
        setPadding(padding2, DimenUtil.dpToPx(4), padding2, 0);
        closeBtn = createSvgIconButton(ViewId.MINI_TOP_CLOSE_BTN.getId(),"video_close.svg");
        addView(closeBtn);

        titleView = new TextView(context);
        // The dimension resource is already in pixels, hence COMPLEX_UNIT_PX. The int cast drops
        // any fractional pixel.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.player_top_title_menu_text_size));
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take whatever width the fixed 44 dp buttons
        // leave. A long title is cut with an end ellipsis rather than pushing buttons out of the
        // row.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        titleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(titleView, titleParams);

        projectionBtn = createSvgIconButton(ViewId.MINI_TOP_PROJECTION_BTN.getId(),"video_proj.svg");
        addView(projectionBtn);

        audioBtn = createSvgIconButton(ViewId.MINI_TOP_AUDIO_BTN.getId(),"video_audio.svg");
        addView(audioBtn);

        // This button takes a Drawable directly, not an asset name, so it starts with the default
        // speed's icon.
        playSpeedBtn = createIconButton(ViewId.MINI_TOP_PLAYSPEED_BTN.getId(),PlaySpeedConfig.DEFAULT.getDrawable());
        addView(playSpeedBtn);

        downloadBtn = createSvgIconButton(ViewId.MINI_TOP_DOWNLOAD_BTN.getId(),"video_cache.svg");
        addView(downloadBtn);

        littleWinBtn = createSvgIconButton(ViewId.MINI_TOP_LITTLE_WIN_BTN.getId(), "video_litter_win.svg");
        addView(littleWinBtn);

        // The asset here is a PNG. It still goes through createSvgIconButton, which only resolves
        // a drawable by name and does not check the format.
        moreBtn = createSvgIconButton(ViewId.MINI_TOP_MORE_BTN.getId(),"video_more2.png");
        addView(moreBtn);
    }

    /**
     * Each button is 44 dp square with 10 dp padding on every side, which leaves a 24 dp area for
     * the icon. It starts GONE, so it takes no space in the row until a caller shows it.
     */
    private ImageView createIconButton(int id, Drawable drawable) {
        int padding = DimenUtil.dpToPx(10);
        int size = DimenUtil.dpToPx(44);

        PressEffectImageView iconView = new PressEffectImageView(getContext());
        iconView.setVisibility(GONE);
        iconView.setImageDrawable(drawable);
        iconView.setPadding(padding, padding, padding, padding);
        iconView.setId(id);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        return iconView;
    }

    /**
     * Whatever ResourceUtil returns for the name is passed on unchecked as the button image.
     */
    private ImageView createSvgIconButton(int id, String icon){
        Drawable svgImage = ResourceUtil.getDrawable(icon);
        return createIconButton(id,svgImage);
    }

    public ImageView getAudioBtn() {
        return audioBtn;
    }

    public ImageView getCloseBtn() {
        return closeBtn;
    }

    public ImageView getDownloadBtn() {
        return downloadBtn;
    }

    public ImageView getLittleWinBtn() {
        return littleWinBtn;
    }

    public ImageView getMoreBtn() {
        return moreBtn;
    }

    /**
     * Unlike the other getters, this name has no Btn suffix, but it returns the play-speed button.
     */
    public ImageView getPlaySpeed() {
        return playSpeedBtn;
    }

    public ImageView getProjectionBtn() {
        return projectionBtn;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
