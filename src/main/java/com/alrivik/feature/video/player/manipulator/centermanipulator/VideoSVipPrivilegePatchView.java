/*
 * A pause-screen panel showing a gradient title, four feature icons loaded from assets, a close
 * button and an embedded VideoSVipPrivilegeActionView that acts as the pay button. Both buttons
 * get ids from ViewId and forward debounced clicks to one externally set OnClickListener, which
 * tells them apart by the view passed in.
 */
package com.alrivik.feature.video.player.manipulator.centermanipulator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.DebouncedClickListener;
import com.alrivik.ui.resource.ResourceUtil;

import ui.text.GradientUtils;

public class VideoSVipPrivilegePatchView extends ConstraintLayout {
    private VideoSVipPrivilegeActionView payView;
    private ImageView closeView;
    /**
     * This single receiver serves both buttons. It stays null until setListener is called, and
     * clicks made before then are dropped.
     */
    private OnClickListener listener;

    public VideoSVipPrivilegePatchView(Context context) {
        this(context, null);
    }

    public VideoSVipPrivilegePatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSVipPrivilegePatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.video_vip_privilege_patch_view_layout, this);
        // Consumes every touch on the panel, so touches do not reach views underneath it.
        setOnTouchListener((v, event) -> true);
        TextView titleView = findViewById(R.id.tv_video_vip_privilege_patch_title);
        GradientUtils.applyTextGradient(titleView, true);

        ImageView icon1View = findViewById(R.id.iv_video_vip_privilege_patch_storage);
        icon1View.setBackground(ResourceUtil.getDrawableFromAsset("video_vip_privilege_patch_storage.png"));

        ImageView icon2View = findViewById(R.id.iv_video_vip_privilege_patch_smooth_playback);
        icon2View.setBackground(ResourceUtil.getDrawableFromAsset("video_vip_privilege_patch_smooth_playback.png"));

        ImageView icon3View = findViewById(R.id.iv_video_vip_privilege_patch_hd_quality);
        icon3View.setBackground(ResourceUtil.getDrawableFromAsset("video_vip_privilege_patch_hd_quality.png"));

        ImageView icon4View = findViewById(R.id.iv_video_vip_privilege_patch_fast_download);
        icon4View.setBackground(ResourceUtil.getDrawableFromAsset("video_vip_privilege_patch_fast_download.png"));

        closeView = findViewById(R.id.iv_video_vip_privilege_patch_close);
        // Replaces the layout id, so from here on the view is found by the ViewId value rather
        // than the R.id used above.
        closeView.setId(ViewId.VIDEO_PAUSE_PATCH_CLOSE_ACTION.getId());
        closeView.setBackground(ResourceUtil.getDrawableFromAsset("video_vip_privilege_patch_close.png"));

        payView = findViewById(R.id.btn_video_vip_privilege_open);
        // The same id swap applies to the pay button, whose content was already chosen when the
        // action view was constructed during inflation.
        payView.setId(ViewId.VIDEO_PAUSE_PATCH_PAY_ACTION.getId());

        // The listener field is read at click time rather than captured here, so a later
        // setListener call still takes effect.
        closeView.setOnClickListener(new DebouncedClickListener(v -> {
            if (listener != null) {
                listener.onClick(closeView);
            }
        }));

        payView.setOnClickListener(new DebouncedClickListener(v -> {
            if (listener != null) {
                listener.onClick(payView);
            }
        }));
    }



    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
}
