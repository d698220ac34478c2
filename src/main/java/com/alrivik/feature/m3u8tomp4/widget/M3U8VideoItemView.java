/*
 * Shows one converted-video row: a cover thumbnail with a duration badge, a bold title, a subtitle
 * with an optional cloud icon, and a right-hand area. That area shows a conversion status (icon
 * plus text), a text action for the source video, or a selection checkbox. setState chooses what
 * the right-hand area shows from an integer state and stores it in syncState, which setProgress
 * and the action tap depend on. setMode switches between normal and selection display, and in
 * selection mode both setState and setProgress return at once. Taps on the row, the status area
 * and the action text share one debounce and go to a single ItemViewListener. Long presses go
 * through ItemLongClickListener.
 */
package com.alrivik.feature.m3u8tomp4.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import app.util9.DrawableUtil;

import app.sysinfo.DimenUtil;

import app.anim.easing.EaseOutCubicInterpolator;

import app.util5.StringUtils2;

import app.glide.GlideApp;

import app.context2.AppContextHolder;

@SuppressLint("RtlHardcoded")
public class M3U8VideoItemView extends FrameLayout implements View.OnLongClickListener, View.OnClickListener {

    /**
     * onClick uses these view ids to tell the three tap targets apart, so they must differ from
     * each other.
     */
    private static final int ID_ROOT = 101;
    private static final int ID_STATUS = 102;
    private static final int ID_ACTION = 103;

    private final Context context;
    private LinearLayout root;
    private FrameLayout actionContainer;

    private TextView durationView;
    private RoundedImageView coverImage;
    private TextView titleView;
    private TextView subtitleView;

    private ImageView statusIcon;
    private TextView statusText;
    private TextView actionView;
    private LinearLayout statusLayout;

    private boolean selectMode = false;
    private boolean checked = false;
    private boolean dimmed = false;
    private ImageView checkBox;
    private ObjectAnimator rotateAnimator;

    public interface ItemViewListener {
        void onStatusClick();

        void onDeleteSourceClick();

        void onItemClick();

        void onSelectClick();

        void onLongPress();
    }

    private ItemViewListener itemListener;
    /**
     * -1 means no state has been set yet. The value changes only through setState, and only
     * outside selection mode.
     */
    private int syncState = -1;
    /**
     * Starting from construction time means any tap within 500ms of building the view is dropped
     * by the debounce in onClick.
     */
    private long lastClickTime = System.currentTimeMillis();

    /**
     * 背景图
     */
    private Drawable durationBackground;
    /**
     * 占位图
     */
    private Drawable placeholderCover;

    public M3U8VideoItemView(Context context) {
        super(context);
        this.context = context;

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setId(ID_ROOT);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // The row height matches the 70dp cover and the 70dp status container, so all three line
        // up vertically.
        int height = DimenUtil.dpToPx(70);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        layoutParams.leftMargin = DimenUtil.dpToPx(20);
        addView(root, layoutParams);

        int radius = DimenUtil.dpToPx(5);
        // This semi-transparent dark badge background is kept in a field so setVideoDuration can
        // put it back after a blank duration has removed it.
        durationBackground = ResourceUtil.getRoundRectDrawable(0, 0, radius, radius, Color.argb(0x7d, 0x22, 0x22, 0x22));

        FrameLayout imageViewGroup = new FrameLayout(context);
        int imageWidth = DimenUtil.dpToPx(87);
        int imageHeight = DimenUtil.dpToPx(70);
        root.addView(imageViewGroup, new LinearLayout.LayoutParams(imageWidth, imageHeight));

        coverImage = new RoundedImageView(context);
        coverImage.setCornerRadius(ResourceUtil.dpToPxFloat(6));
        placeholderCover = ResourceUtil.getImageDrawable("video_cover_hold.png");
        coverImage.setImageDrawable(placeholderCover);
        FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageViewGroup.addView(coverImage, coverLayoutParams);

        durationView = new TextView(context);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        durationView.setPadding(0, 0, DimenUtil.dpToPx(8), 0);
        durationView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        int durationHeight = DimenUtil.dpToPx(20);
        FrameLayout.LayoutParams durationLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, durationHeight);
        durationLayoutParams.gravity = Gravity.BOTTOM;
        imageViewGroup.addView(durationView, durationLayoutParams);

        LinearLayout labelLayout = new LinearLayout(context);
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        labelLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        labelLayoutParams.leftMargin = DimenUtil.dpToPx(16);
        root.addView(labelLayout, labelLayoutParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setMaxLines(2);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.bottomMargin = DimenUtil.dpToPx(2);
        // The 70dp right margin keeps the two-line title clear of the status column on the right,
        // which is 42dp wide plus a 12dp margin.
        titleLayoutParams.rightMargin = DimenUtil.dpToPx(70);
        labelLayout.addView(titleView, titleLayoutParams);

        FrameLayout subtitleContainer = new FrameLayout(context);
        LinearLayout.LayoutParams stLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stLayoutParams.topMargin = DimenUtil.dpToPx(2);
        labelLayout.addView(subtitleContainer, stLayoutParams);

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        subtitleView.setMaxLines(1);
        subtitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams subtitleLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleLayoutParams.gravity = Gravity.LEFT;
        subtitleContainer.addView(subtitleView, subtitleLayoutParams);

        actionView = new TextView(context);
        actionView.setId(ID_ACTION);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        actionView.setMaxLines(1);
        actionView.setTypeface(Typeface.DEFAULT_BOLD);
        actionView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams deleteLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteLayoutParams.gravity = Gravity.RIGHT;
        deleteLayoutParams.rightMargin = DimenUtil.dpToPx(20);

        // The action text sits right-aligned on the subtitle line. setState shows it only for
        // states 4 and 5, and hides the status column in those states.
        subtitleContainer.addView(actionView, deleteLayoutParams);

        // actionContainer is laid over the right end of the row as a sibling of root and holds
        // both the status column and the checkbox. Its own click listener turns that whole area
        // into one tap target.
        actionContainer = new FrameLayout(context);
        actionContainer.setId(ID_STATUS);
        int containerHeight = DimenUtil.dpToPx(70);
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, containerHeight);
        containerLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(actionContainer, containerLayoutParams);

        statusLayout = new LinearLayout(context);
        statusLayout.setOrientation(LinearLayout.VERTICAL);
        statusLayout.setGravity(Gravity.CENTER);

        int statusWidth = DimenUtil.dpToPx(42);
        FrameLayout.LayoutParams statusLayoutParams = new FrameLayout.LayoutParams(statusWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        statusLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        statusLayoutParams.rightMargin = DimenUtil.dpToPx(12);
        actionContainer.addView(statusLayout, statusLayoutParams);

        statusIcon = new ImageView(context);
        int iconSize = DimenUtil.dpToPx(24);
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        statusLayout.addView(statusIcon, iconLayoutParams);

        statusText = new TextView(context);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(10));
        statusText.setMaxLines(1);
        statusLayout.addView(statusText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        checkBox = new ImageView(context);
        int checkBoxSize = DimenUtil.dpToPx(24);
        FrameLayout.LayoutParams checkBoxLayoutParams = new FrameLayout.LayoutParams(checkBoxSize, checkBoxSize);
        checkBoxLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        checkBoxLayoutParams.rightMargin = DimenUtil.dpToPx(20);
        checkBoxLayoutParams.bottomMargin = DimenUtil.dpToPx(11);
        actionContainer.addView(checkBox, checkBoxLayoutParams);

        // Applies the initial normal mode, which hides the checkbox. The status column and the
        // action text keep their default visibility but stay empty until setState is called.
        setMode(selectMode, checked, dimmed);
        actionContainer.setOnClickListener(this);

        root.setOnClickListener(this);
        root.setOnLongClickListener(new ItemLongClickListener(this));
        actionView.setOnClickListener(this);

        durationView.setBackground(durationBackground);
        durationView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        subtitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        // checked is still false here, so this sets the unchecked icon.
        checkBox.setImageDrawable(ResourceUtil.getImageDrawable(checked ? "setting_item_checkbox_on.svg" : "setting_item_checkbox_off.svg"));
    }

    /**
     * Package-level accessor that lets ItemLongClickListener reach the private listener. It
     * returns null until setItemViewListener has been called.
     */
    static ItemViewListener getItemListener(M3U8VideoItemView view) {
        return view.itemListener;
    }

    // 显示状态（设置文字、图标并调整可见性）
    private void showStatus(String text, Drawable icon) {
        // Every status state goes through here, so showing the status column always hides the
        // action text, and only one of the two is visible.
        statusIcon.setImageDrawable(icon);
        statusText.setText(text);
        actionView.setVisibility(GONE);
        statusLayout.setVisibility(VISIBLE);
    }

    /**
     * Joins the two parts with a single space only when part1 is non-empty. For example, "720P"
     * and "12MB" give "720P 12MB", while "" and "12MB" give "12MB".
     */
    public void setSubtitle(String part1, String part2, boolean hasCloud) {
        StringBuilder subtitle = new StringBuilder();
        subtitle.append(part1);

        // 如果 StringBuilder 的长度大于 0，说明前面已经添加过内容
        if (subtitle.length() > 0) {
            subtitle.append(" ");
        }

        subtitle.append(part2);
        subtitleView.setText(subtitle);

        if (hasCloud) {
            String key = "default_commentstext_gray";
            Drawable cloudIcon = DrawableUtil.getTintedDrawable("video_cloud.svg", key);
            int iconSize = DimenUtil.dpToPx(12);
            // setCompoundDrawables draws with the drawable's current bounds, so the 12dp bounds
            // must be set first or the icon will not appear at that size.
            cloudIcon.setBounds(0, 0, iconSize, iconSize);
            subtitleView.setCompoundDrawables(null, null, cloudIcon, null);
            int drawablePadding = DimenUtil.dpToPx(4);
            subtitleView.setCompoundDrawablePadding(drawablePadding);
        } else {
            // Clearing the icon and its padding lets a later call without cloud remove an icon
            // that an earlier call set.
            subtitleView.setCompoundDrawables(null, null, null, null);
            subtitleView.setCompoundDrawablePadding(0);
        }
    }

    /**
     * Updates the percentage text only in the converting state (1) and outside selection mode.
     * Values are clamped to 0..99: -5 shows "0%", 42 shows "42%", and both 100 and 150 show "99%".
     */
    public void setProgress(int progress) {
        if (selectMode) {
            return;
        }

        if (syncState != 1) {
            return;
        }
        int validProgress = progress;

        if (progress < 0) {
            validProgress = 0;
        }

        if (progress >= 100) {
            validProgress = 99;
        }

        statusText.setText(String.format("%d%%", validProgress));
    }

    /**
     * In selection mode the whole call is ignored, including the syncState update, so the state
     * must be set again after leaving selection mode. States 0-3 and 6 show the status column
     * through showStatus. States 4 and 5 hide it and show the action text instead. Any other value
     * only updates syncState and the spin animation.
     */
    public void setState(int state, int errorCode) {
        if (selectMode) {
            return;
        }
        syncState = state;

        switch (state) {
            case 0: // 转mp4
                Drawable iconR = DrawableUtil.getTintedDrawable("cloud_bar_sync_btn.svg", "default_maintext_gray");
                statusText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                showStatus("转mp4", iconR);
                break;

            case 1: // 转换中
                Drawable iconP = DrawableUtil.getTintedDrawable("cloud_bar_sync_btn.svg", "default_maintext_gray");
                statusText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                showStatus("0%", iconP);
                break;

            case 2: // 已转换
                Drawable iconA = DrawableUtil.getTintedDrawable("m3u8_remind.svg", "default_icon_gray");
                statusText.setTextColor(ResourceUtil.getColor("default_icon_gray"));
                showStatus("已转换", iconA);
                break;

            case 3: // 失败重试
                Drawable iconF = DrawableUtil.getTintedDrawable("cloud_bar_sync_btn.svg", "default_warning");
                String text = "失败重试";
                // Error code 28 replaces the retry text with the no-space message, while the icon
                // and the warning color stay the same.
                if (errorCode == 28) {
                    text = ResourceUtil.getString(R.string.phone_no_space);
                }
                statusText.setTextColor(ResourceUtil.getColor("default_warning"));
                showStatus(text, iconF);
                break;
            case 4: {
                // 可以删除源视频
                actionView.setTextColor(0xff2828ff);
                actionView.setText("删除源视频");
                statusLayout.setVisibility(GONE);
                actionView.setVisibility(VISIBLE);
                break;
            }
            case 5: {
                // 已经删除源视频
                actionView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
                actionView.setText("已删除源视频");
                statusLayout.setVisibility(GONE);
                actionView.setVisibility(VISIBLE);
                break;
            }
            case 6: // 待转换
                Drawable iconPending = DrawableUtil.getTintedDrawable("cloud_bar_sync_btn.svg", "default_maintext_gray");
                statusText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                showStatus("待转换", iconPending);
                break;
            default:
                break;
        }

        // State 1 spins the status icon. The animator is created once and restarted if it has
        // stopped, and each turn goes from 0 to 360 degrees in 500ms, repeating without end.
        if (state == 1) {
            if (statusIcon != null) {
                if (rotateAnimator == null) {
                    rotateAnimator = ObjectAnimator.ofFloat(statusIcon, "rotation", 0, 360);
                    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimator.setDuration(500);
                    rotateAnimator.setInterpolator(new EaseOutCubicInterpolator());
                    rotateAnimator.start();
                } else if (!rotateAnimator.isRunning()) {
                    rotateAnimator.start();
                }
            }
        } else {
            // Leaving state 1 stops a running spin, resets the icon to upright and drops the
            // animator, so the next state 1 builds a new one.
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
                statusIcon.setRotation(0);
                rotateAnimator = null;
            }
        }
    }

    /**
     * dimmedValue overrides checkedValue: when dimmed is true, checked is forced to false even if
     * checkedValue is true, and selection mode shows the row at 30% alpha. Entering selection mode
     * hides the status column and the action text. Leaving it only hides the checkbox and restores
     * full alpha, so the caller must call setState afterwards to bring the status views back.
     */
    public void setMode(boolean selectMode, boolean checkedValue, boolean dimedValue) {
        this.selectMode = selectMode;
        this.dimmed = dimedValue;
        this.checked = !dimmed && checkedValue;

        if (selectMode) {
            statusLayout.setVisibility(View.GONE);
            actionView.setVisibility(View.GONE);
            float alpha = 1F;
            if (dimmed) {
                alpha = 0.3F;
            }
            setAlpha(alpha);

            String iconName;
            if (checked) {
                iconName = "setting_item_checkbox_on.svg";
            } else {
                iconName = "setting_item_checkbox_off.svg";
            }

            Drawable icon = ResourceUtil.getImageDrawable(iconName);
            checkBox.setImageDrawable(icon);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            setAlpha(1F);
        }
    }

    @Override
    public void onClick(View v) {
        // All three tap targets share one 500ms debounce. A tap 300ms after the last accepted tap
        // is dropped, while a tap 600ms after it goes through and resets the timer.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = nowTime;

        switch (v.getId()) {
            // In selection mode, both the row and the status area toggle selection. Outside it,
            // they go to the item and status callbacks respectively.
            case ID_ROOT:
                if (itemListener != null) {
                    if (selectMode) {
                        itemListener.onSelectClick();
                    } else {
                        itemListener.onItemClick();
                    }
                }
                break;
            case ID_STATUS:
                if (itemListener != null) {
                    if (selectMode) {
                        itemListener.onSelectClick();
                    } else {
                        itemListener.onStatusClick();
                    }
                }
                break;
            case ID_ACTION:
                // The action text reacts only while the state is 4. In state 5 the same view is
                // visible, but taps on it do nothing.
                if (itemListener != null && syncState == 4) {
                    itemListener.onDeleteSourceClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public void setItemViewListener(ItemViewListener itemViewListener) {
        this.itemListener = itemViewListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    // 设置视频时长
    public void setVideoDuration(String duration) {
        durationView.setText(duration);

        // A blank duration hides the badge background, and a later non-blank duration restores it.
        if (StringUtils2.isBlank(duration)) {
            durationView.setBackground(null);
        } else {
            durationView.setBackground(durationBackground);
        }
    }

    // 设置视频缩略图
    public void setVideoThumbnail(String url) {
        // Clearing first cancels any pending Glide load into this view, so an earlier URL cannot
        // replace the placeholder once it is set.
        if (TextUtils.isEmpty(url)) {
            GlideApp.with(AppContextHolder.getContext()).clear(coverImage);
            coverImage.setImageDrawable(placeholderCover);
        } else {
            // The request uses the application context, so it is not tied to an activity's
            // lifecycle. The placeholder shows while the image loads and again if the load fails.
            GlideApp
                    .with(AppContextHolder.getContext())
                    .load(url)
                    .centerCrop()
                    .error(placeholderCover)
                    .placeholder(placeholderCover)
                    .into(coverImage);
        }
    }
}
