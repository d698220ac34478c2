/*
 * Builds a panel of video effect choices from VideoEffectModel, one clickable row per effect, with
 * the effect that VideoEffectManager reports as current outlined. Each requestPanelFocus styles
 * the title for the current showFrom, reloads the model, gives each effect index a view id and
 * passes the resulting EffectItem list to setResolutionDatas, which rebuilds the rows in the
 * container. Row clicks go to the listener from setClickListener, which also gets clicks on the
 * panel itself, so the listener tells choices apart by view id. The number of items sets
 * contentHeight, which getPanelHeight uses for bottom placement.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.VideoEffectModel;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.PlayerTipConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.StrokeRoundDrawable;

import java.util.ArrayList;
import java.util.List;

import video.effect.VideoEffectManager;

public class VideoEffectPanel extends AbstractVideoPanel {

    private TextView title;
    private LinearLayout.LayoutParams titleLayoutParams;
    private OnClickListener clickListener;
    /**
     * Bottom-placement height in dp, set by setResolutionDatas; zero until a non-empty list has
     * been laid out.
     */
    private int contentHeight;

    public VideoEffectPanel(@NonNull Context context) {
        super(context);
        setId(ViewId.FULL_RESOLUTION_PANEL.getId());
        LayoutInflater.from(getContext()).inflate(R.layout.video_apollo_effect_panel, this, true);

        title = findViewById(R.id.apollo_effect_panel_title);
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleLayoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void requestPanelFocus() {
        // From the bottom the title is 20 dp text with a 30 dp top margin; from the side it is 14
        // dp text with a 40 dp margin.
        if (showFrom == ShowFrom.Bottom) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(20));
            titleLayoutParams.topMargin = DimenUtil.dpToPx(30);
            title.setLayoutParams(titleLayoutParams);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14));
            titleLayoutParams.topMargin = DimenUtil.dpToPx(40);
            title.setLayoutParams(titleLayoutParams);
        }
        List<EffectItem> list = new ArrayList<>();

        VideoEffectModel manager = VideoEffectModel.getInstance();
        // Reloading first makes the rows match the model each time the panel is focused.
        manager.reload();
        int live = VideoEffectManager.getInstance().getCurrentIndex();
        int count = manager.count();
        for (int i = 0; i < count; i++) {
            // Indexes 0 to 4 get their own ids; any index from 5 up keeps the close id and so
            // shares the first row's id.
            int id = ViewId.FULL_VIDEO_EFFECT_CLOSE.getId();
            if (i == 0) {
                id = ViewId.FULL_VIDEO_EFFECT_CLOSE.getId();
            } else if (i == 1) {
                id = ViewId.FULL_VIDEO_EFFECT_1.getId();
            } else if (i == 2) {
                id = ViewId.FULL_VIDEO_EFFECT_2.getId();
            } else if (i == 3) {
                id = ViewId.FULL_VIDEO_EFFECT_3.getId();
            } else if (i == 4) {
                id = ViewId.FULL_VIDEO_EFFECT_4.getId();
            }
            EffectItem effectItem = new EffectItem(id);
            effectItem.setTitle(manager.getName(i));
            // Only the index VideoEffectManager reports as current is marked live, so at most one
            // row gets the outline.
            if (live == i) {
                effectItem.setLive(true);
            }
            list.add(effectItem);
        }

        setResolutionDatas(list);
    }

    @Override
    public int getPanelHeight() {
        return showFrom == ShowFrom.Bottom ? DimenUtil.dpToPx(contentHeight) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        return showFrom == ShowFrom.Bottom ? ViewGroup.LayoutParams.MATCH_PARENT : DimenUtil.dpToPx(264);
    }

    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
        // The same listener is set on the panel view, so taps outside the rows reach it too, with
        // the panel's own id.
        setOnClickListener(listener);
    }

    public void setResolutionDatas(List<EffectItem> list) {
        // A null or empty list keeps the previous rows and contentHeight.
        if (list != null && !list.isEmpty()) {
            LinearLayout container = findViewById(R.id.apollo_effect_panel_container);
            container.removeAllViews();
            // 92 dp fixed plus 68 dp per item, counted before titles are checked: 5 items give 92
            // + 5 * 68 = 432 dp.
            contentHeight = 92 + 68 * list.size();
            View itemView;
            for (int i = 0; i < list.size(); ++i) {
                PlayerTipConfig item = list.get(i);
                // Items with no title get no row, but still count toward contentHeight.
                if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                    itemView = LayoutInflater.from(this.getContext()).inflate(R.layout.video_apollo_effect_panel_item, this, false);
                    TextView txt = itemView.findViewById(R.id.apollo_effect_panel_item_text);
                    txt.setText(item.getTitle());
                    txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    FrameLayout.LayoutParams txtParams = (FrameLayout.LayoutParams) txt.getLayoutParams();
                    ImageView corner = itemView.findViewById(R.id.apollo_effect_panel_item_corner);
                    int rightMar = DimenUtil.dpToPx(30);
                    txtParams.setMargins(rightMar, DimenUtil.dpToPx(20), rightMar, 0);
                    if (item.isLive()) {
                        // The live row gets a 2 dp white stroke around the dark rounded fill; the
                        // others get the fill alone.
                        txt.setBackgroundDrawable(new StrokeRoundDrawable(DimenUtil.dpToPx(12), 0xFF333333, DimenUtil.dpToPx(2), 0xFFFFFFFF));
                    } else {
                        txt.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), 0xFF333333));
                    }
                    corner.setVisibility(View.GONE);
                    // getIndex is used as a string resource id here, with -1 meaning no content
                    // description.
                    if (item.getIndex() != -1) {
                        itemView.setContentDescription(this.getResources().getString(item.getIndex()));
                    }
                    // The row id is the item's type, the ViewId picked in requestPanelFocus, which
                    // is how the click listener identifies the effect.
                    itemView.setId(item.getType());
                } else {
                    itemView = null;
                }

                if (itemView != null) {
                    itemView.setOnClickListener(clickListener);
                    // Rows without the show-tip flag are drawn at 30% opacity but still take
                    // clicks.
                    itemView.setAlpha(item.isShowTip() ? 1.0F : 0.3F);
                    container.addView(itemView);
                }
            }
        }
    }

    public static class EffectItem extends PlayerTipConfig {
        public EffectItem(int type) {
            super(type);
        }
    }
}
