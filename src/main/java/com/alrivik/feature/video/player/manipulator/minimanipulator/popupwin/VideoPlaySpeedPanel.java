/*
 * Builds a speed-picker panel: a hidden header, a title, a level slider and a five-column grid of
 * speed options in a vertical LinearLayout. setup must run before interaction. It creates the stat
 * record, picks five options from the device's maximum speed, sets the slider level, and works out
 * whether the slider may change the speed. A grid tap marks one option, records it with source
 * "click" and posts message 21008 with the speed. Slider events go through SpeedLevelListener,
 * which reads the observer, speedSelectable and the stat through the static accessors here.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.popupwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.base.CloudVipHeaderView;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel;
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper;
import com.alrivik.feature.video.player.view.playspeed.slider.MiniPlaySpeedSliderView;
import com.alrivik.ui.resource.ResourceUtil;

import cms.PelreTo;

import app.video.VideoUtil;
import app.sysinfo.DimenUtil;

import player.speed.SpeedAdapter;

import util.pool2.MessageData;
import util.pool2.MessageHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VideoPlaySpeedPanel extends AbstractVideoPanel {

    private LinearLayout container;
    private MessageHandler observer;
    private GridView gridView;
    private SpeedAdapter adapter;
    /**
     * This starts as an immutable empty list. setup swaps in a new ArrayList before adding to it,
     * and the click handler loops over whichever list is current.
     */
    private List<SpeedAdapter.SpeedItem> speedItems = Collections.emptyList();
    private MiniPlaySpeedSliderView slider;
    private TextView titleView;
    private PlaySpeedHelper.PlaySpeedStatData speedStat;
    /**
     * This stays true until setup recomputes it. Only the slider callbacks check it; grid taps do
     * not.
     */
    private boolean speedSelectable = true;
    private CloudVipHeaderView vipHeader;

    public VideoPlaySpeedPanel(@NonNull Context context, boolean showFromBottom) {
        super(context, showFromBottom);

        // This is the same id that MiniVideoMorePanel gives its speed entry.
        setId(ViewId.POPUP_PLAY_SPEED.getId());

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new FrameLayout.LayoutParams(-1, -1));

        vipHeader = new CloudVipHeaderView(context, false, null);
        // The header sends 21019 with no payload. It stays GONE until setup decides to show it.
        vipHeader.setOnClickListener(e -> {
            observer.handleMessage(21019, null, null);
        });
        vipHeader.setVisibility(View.GONE);
        container.addView(vipHeader, new LinearLayout.LayoutParams(-1, DimenUtil.dpToPx(40)));

        titleView = new TextView(context);
        // The size is already converted to pixels, so it is set in PX units and not scaled a
        // second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setText(ResourceUtil.getString(R.string.video_play_speed_panel_title));
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        titleViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        titleViewLayoutParams.topMargin = DimenUtil.dpToPx(30);
        titleViewLayoutParams.leftMargin = DimenUtil.dpToPx(30);
        container.addView(titleView, titleViewLayoutParams);
        slider = new MiniPlaySpeedSliderView(context);
        slider.setLevelChangedListener(new SpeedLevelListener(this));
        LinearLayout.LayoutParams sliderLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        sliderLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        sliderLayoutParams.leftMargin = sliderLayoutParams.rightMargin = DimenUtil.dpToPx(30);
        container.addView(slider, sliderLayoutParams);

        // Five columns match the five options setup builds, so the options fill a single row.
        gridView = new GridView(getContext());
        gridView.setNumColumns(5);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(DimenUtil.dpToPx(10));
        gridView.setVerticalSpacing(DimenUtil.dpToPx(10));
        gridView.setGravity(Gravity.CENTER);
        adapter = new SpeedAdapter();
        gridView.setAdapter(adapter);
        LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        gridLayoutParams.topMargin = DimenUtil.dpToPx(20);
        gridLayoutParams.leftMargin = gridLayoutParams.rightMargin = DimenUtil.dpToPx(30);
        container.addView(gridView, gridLayoutParams);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Every option is cleared first and then the tapped one is set, so at most one option
            // is ever marked.
            for (final SpeedAdapter.SpeedItem item : speedItems) {
                item.selected = false;
            }
            SpeedAdapter.SpeedItem speedItem = (SpeedAdapter.SpeedItem) view.getTag();
            speedItem.selected = true;
            adapter.notifyDataSetChanged();
            PlaySpeedConfig selectedSpeed = speedItem.option;
            // speedStat is created only in setup, so a tap before setup has no stat to write to.
            speedStat.selectedSpeed = selectedSpeed;
            speedStat.source = "click";
            // The message is posted to this view's queue, so the observer runs after this click
            // handler has returned.
            post(() -> {
                MessageData messageData = MessageData.obtain();
                messageData.put(16, selectedSpeed);
                messageData.put(17, "dialog");
                observer.handleMessage(21008, messageData, null);
            });
        });
    }

    /**
     * These package-level accessors let SpeedLevelListener read this panel's private state.
     */
    static MessageHandler getObserver(VideoPlaySpeedPanel panel) {
        return panel.observer;
    }

    static boolean isSpeedSelectable(VideoPlaySpeedPanel panel) {
        return panel.speedSelectable;
    }

    static PlaySpeedHelper.PlaySpeedStatData getSpeedStatOf(VideoPlaySpeedPanel panel) {
        return panel.speedStat;
    }

    @Override
    public void requestPanelFocus() {
        // Reapplies the column count and spacing set in the constructor.
        gridView.setNumColumns(5);
        gridView.setHorizontalSpacing(DimenUtil.dpToPx(10));
        gridView.setVerticalSpacing(DimenUtil.dpToPx(10));
    }

    @Override
    public int getPanelHeight() {
        // Opened from the bottom, the panel is 270dp high and full width. Otherwise it is full
        // height and 264dp wide.
        if (showFrom == ShowFrom.Bottom)
            return DimenUtil.dpToPx(270);
        else
            return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPanelWidth() {
        if (showFrom == ShowFrom.Bottom)
            return ViewGroup.LayoutParams.MATCH_PARENT;
        else
            return DimenUtil.dpToPx(264);
    }

    public PlaySpeedHelper.PlaySpeedStatData getSpeedStatData(){
        return speedStat;
    }

    /**
     * @param selected 打开弹窗时候的速度设置
     * @param showVipHeader 是否显示会员特权条
     * @param isSVip 是否svip
     */
    public void setup(PlaySpeedConfig selected, boolean showVipHeader, boolean isSVip) {
        // Each setup starts a new stat record. initialSpeed keeps the speed that was active when
        // the panel opened.
        speedStat = new PlaySpeedHelper.PlaySpeedStatData();
        speedStat.initialSpeed = selected;
        speedItems = new ArrayList<>();
        PlaySpeedConfig[] speedOption;
        float maxSpeed = VideoUtil.getMaxPlaySpeed();
        // A maximum at or above FIVE_X's speed ends the list with FIVE_X. A maximum at or above
        // TRIPLE's ends it with TRIPLE. Otherwise HALF is added in front and DOUBLE is the top
        // option, so there are always five options.
        if (maxSpeed >= PlaySpeedConfig.FIVE_X.getSpeed()) {
            speedOption = new PlaySpeedConfig[]{
                    PlaySpeedConfig.NORMAL,
                    PlaySpeedConfig.ONE_POINT_TWO,
                    PlaySpeedConfig.ONE_POINT_FIVE,
                    PlaySpeedConfig.DOUBLE,
                    PlaySpeedConfig.FIVE_X
            };
        } else if (maxSpeed >= PlaySpeedConfig.TRIPLE.getSpeed()) {
            speedOption = new PlaySpeedConfig[]{
                    PlaySpeedConfig.NORMAL,
                    PlaySpeedConfig.ONE_POINT_TWO,
                    PlaySpeedConfig.ONE_POINT_FIVE,
                    PlaySpeedConfig.DOUBLE,
                    PlaySpeedConfig.TRIPLE
            };
        } else {
            speedOption = new PlaySpeedConfig[]{
                    PlaySpeedConfig.HALF,
                    PlaySpeedConfig.NORMAL,
                    PlaySpeedConfig.ONE_POINT_TWO,
                    PlaySpeedConfig.ONE_POINT_FIVE,
                    PlaySpeedConfig.DOUBLE
            };
        }

        // 更新gridview信息
        for (PlaySpeedConfig option : Arrays.asList(speedOption)) {
            SpeedAdapter.SpeedItem speedItem = new SpeedAdapter.SpeedItem();
            speedItem.option = option;
            speedItem.label = option.getSpeedText();
            // No grid option starts marked. The opening speed is shown only through the slider
            // level below.
            speedItem.selected = false;
            speedItems.add(speedItem);
        }
        int selectedLevel = PlaySpeedHelper.indexFromSpeed(selected.getSpeed());
        slider.setLevel(selectedLevel);
        adapter.setItems(speedItems);
        gridView.requestFocus();
        vipHeader.setVisibility(showVipHeader ? View.VISIBLE : View.GONE);
        // Selection is allowed when isSVip is true or payment is off. For example, with payment on
        // and isSVip false, slider moves neither record nor send a speed.
        speedSelectable = isSVip || !PlaySpeedHelper.isPaymentEnabled();
        String tips = isSVip ? PelreTo.getString("play_speed_payment_mini_header_tips_svip", "正在尊享SVIP特权，可无限制使用倍速播放")
                : PelreTo.getString("play_speed_payment_mini_header_tips", "SVIP尊享5倍速、自定义无极倍速播放");
        vipHeader.bind(tips, !isSVip, false);
        // Runs last so that the title, slider and freshly bound header all pick up the current
        // theme colours.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        slider.applyStyles();
        vipHeader.onThemeChanged();
    }

    public void setObserver(MessageHandler observer) {
        this.observer = observer;
        // The grid adapter gets the same handler as this panel.
        if (adapter != null) adapter.setListener(observer);
    }
}
