/*
 * Shows a membership privilege panel over full-screen video: a list of privilege rows built from
 * caller-supplied items, plus an intro area whose content depends on member status and on intro
 * files held by VideoSVipPrivilegePanelModel. The constructor assigns ViewIds to the clickable
 * children, and onClick passes every click to the one listener set through setListener. Each
 * updatePrivileges call rebuilds the rows and then chooses one intro mode: the SVIP+ intro image,
 * the upgrade guide image, or a stack of intro file images. That stack is appended once, guarded
 * by imagesLoaded, because introLayout is never cleared. Size depends on showFrom: from the bottom
 * the panel has a fixed height and full width, otherwise full height and a fixed width.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.cloudcms.svip.VideoSVipPrivilegePanelModel;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.centermanipulator.VideoSVipPrivilegeActionView;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import cms.PelreTo;
import app.glide.GlideApp;
import app.sysinfo.DimenUtil;
import ui.text.GradientUtils;
import app.video.VideoUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class VideoSVipPrivilegePanel extends AbstractVideoPanel implements View.OnClickListener {
    private View bottomShader;
    private View.OnClickListener clickListener;
    private ViewGroup actionView;
    private ImageView ssvipGuide;
    private ImageView ssvipMoreIntro;
    private View ssvipMoreContainer;
    private TextView ssvipMoreTitle;
    private TextView titleView;
    /**
     * Title text read from the layout at construction, so updatePrivileges can restore it after
     * the SVIP+ branch has replaced it.
     */
    private CharSequence defaultTitle;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private LinearLayout introLayout;
    private TextView moreTitle;
    /**
     * Set once intro file images have been appended to introLayout; never reset, so later
     * refreshes reuse those image views.
     */
    private boolean imagesLoaded = false;

    /**
     * One privilege row: id becomes the row's view id, icon or plusIcon names its drawable, status
     * fills the action text, and showAction both adds the arrow and enables the row.
     */
    public static class PrivilegeItem {
        public String status;
        public String icon;
        public String plusIcon;
        public int id;
        public String desc;
        public String title;
        public boolean showAction;
    }

    public VideoSVipPrivilegePanel(@NonNull Context context) {
        super(context);
        // Inflated without a parent and then added with -1/-1 (MATCH_PARENT) params, so the
        // panel's own params decide the size.
        View root = LayoutInflater.from(context).inflate(R.layout.video_vip_privilege_panel, null, false);
        addView(root, new FrameLayout.LayoutParams(-1, -1));
        setId(ViewId.FULL_SVIP_PANEL.getId());
        this.scrollView = (ScrollView) root.findViewById(R.id.video_vip_scrollview);
        this.contentLayout = (LinearLayout) root.findViewById(R.id.video_vip_content);
        TextView textView = (TextView) root.findViewById(R.id.video_vip_title);
        this.titleView = textView;
        this.defaultTitle = textView.getText();
        this.actionView = (ViewGroup) root.findViewById(R.id.video_vip_privilege_action);
        // The action button, the intro list and both SVIP+ images get ViewIds so the shared
        // listener can tell them apart by v.getId().
        this.actionView.setId(ViewId.FULL_SVIP_PANEL_OPEN.getId());
        this.actionView.setOnClickListener(this);
        this.introLayout = (LinearLayout) root.findViewById(R.id.video_vip_more_intro);
        this.moreTitle = (TextView) root.findViewById(R.id.video_more_title);
        this.ssvipMoreContainer = root.findViewById(R.id.video_ssvip_more_container);
        this.ssvipMoreTitle = (TextView) root.findViewById(R.id.video_ssvip_more_title);
        this.ssvipMoreIntro = (ImageView) root.findViewById(R.id.video_ssvip_more_intro);
        this.ssvipGuide = (ImageView) root.findViewById(R.id.video_ssvip_guide);
        this.ssvipMoreIntro.setId(ViewId.FULL_PRIVILEGE_PANEL_SVIP_PLUS_INTRO.getId());
        this.ssvipGuide.setId(ViewId.FULL_PRIVILEGE_PANEL_SVIP_PLUS_GUIDE.getId());
        this.introLayout.setId(ViewId.FULL_SVIP_PANEL_INTRO.getId());
        this.bottomShader = root.findViewById(R.id.video_vip_privilege_bottom_shader);
        this.introLayout.setOnClickListener(this);
        this.ssvipGuide.setOnClickListener(this);
        this.ssvipMoreIntro.setOnClickListener(this);
        GradientUtils.applyTextGradient(textView, true);
        GradientUtils.applyTextGradient(this.moreTitle, true);
        GradientUtils.applyTextGradient(this.ssvipMoreTitle, true);
    }

    private void loadPrivilegeImages() {
        // If the list is null or empty, imagesLoaded stays false, so a later call can still load
        // the images once the model has them.
        List<String> fileList = VideoSVipPrivilegePanelModel.getInstance().getIntroFileList();
        if (!this.imagesLoaded && fileList != null && fileList.size() > 0) {
            this.imagesLoaded = true;
            Iterator<String> it = fileList.iterator();
            while (it.hasNext()) {
                String path = it.next();
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                // Wrap-content plus adjustViewBounds lets each image keep its aspect ratio; images
                // stack with a 10dp gap.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
                int density = ResourceUtil.density;
                lp.topMargin = DimenUtil.dp(10.0f);
                this.introLayout.addView(imageView, lp);
                // Glide decodes each local file asynchronously, so images may appear after the
                // panel is already visible.
                GlideApp.with(AppContextHolder.getContext()).load(new File(path)).into(imageView);
            }
        }
        // Hides the SVIP+ views (8 is View.GONE), which an earlier showIntroImage call may have
        // made visible.
        this.ssvipMoreContainer.setVisibility(8);
        this.ssvipGuide.setVisibility(8);
    }

    /**
     * Replaces the normal intro list, action button and bottom shader with one image.
     * showMoreTitle true shows ssvipMoreContainer and hides the guide, false does the reverse.
     */
    private void showIntroImage(String imgPath, ImageView imageView, boolean showMoreTitle) {
        this.introLayout.setVisibility(8);
        this.actionView.setVisibility(8);
        this.bottomShader.setVisibility(8);
        GlideApp.with(AppContextHolder.getContext()).load(new File(imgPath)).into(imageView);
        this.ssvipMoreContainer.setVisibility(showMoreTitle ? 0 : 8);
        this.ssvipGuide.setVisibility(showMoreTitle ? 8 : 0);
    }

    /**
     * No focus handling is needed for this panel.
     */
    @Override // com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel
    public void requestPanelFocus() {
    }

    public void updatePrivileges(boolean cachedPrivilege, List<PrivilegeItem> privilegeItems) {
        // Rows are rebuilt from scratch on every call, so the rows always match the latest list.
        this.contentLayout.removeAllViews();
        // Plus icons are used only when SVIP+ is enabled and the member is a ZVip; otherwise the
        // plain icon is used.
        boolean useNightPrivilegeIcon = MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isZVip();
        int density = ResourceUtil.density;
        int privilegeHeight = DimenUtil.dp(44.0f);
        // One LayoutParams instance (full width, 44dp high) is shared by every row, so any change
        // to it would affect all rows.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, privilegeHeight);
        for (PrivilegeItem privilegeItem : privilegeItems) {
            View privilegeView = LayoutInflater.from(getContext()).inflate(R.layout.video_vip_privilege_item, null, false);
            ImageView iconView = (ImageView) privilegeView.findViewById(R.id.video_vip_privilege_item_icon);
            TextView itemTitleView = (TextView) privilegeView.findViewById(R.id.video_vip_privilege_item_title);
            TextView subtitleView = (TextView) privilegeView.findViewById(R.id.video_vip_privilege_item_subtitle);
            TextView actionTextView = (TextView) privilegeView.findViewById(R.id.video_vip_privilege_item_action);
            // The row id lets the shared listener tell which privilege was tapped.
            privilegeView.setId(privilegeItem.id);
            privilegeView.setOnClickListener(this);
            iconView.setImageDrawable(ResourceUtil.getDrawable(useNightPrivilegeIcon ? privilegeItem.plusIcon : privilegeItem.icon));
            itemTitleView.setText(privilegeItem.title);
            subtitleView.setText(privilegeItem.desc);
            actionTextView.setText(privilegeItem.status);
            GradientUtils.applyTextGradient(actionTextView, true);
            // Rows with an action get a 16dp arrow on the right of the status text; rows without
            // one get a 4dp right padding instead.
            if (privilegeItem.showAction) {
                Drawable right = ResourceUtil.getDrawableByName("video_vip_enter_arrow.png", -9324, 320);
                right.setBounds(0, DimenUtil.dp(1.5f), DimenUtil.dp(16.0f), DimenUtil.dp(16.0f));
                actionTextView.setCompoundDrawables(null, null, right, null);
            } else {
                actionTextView.setPadding(0, 0, DimenUtil.dp(4.0f), 0);
            }
            if (!TextUtils.isEmpty(null)) {
                Drawable labelDrawable = ResourceUtil.getDrawable(null);
                if (labelDrawable != null) {
                    labelDrawable.setBounds(0, 0, DimenUtil.dp(22.0f), DimenUtil.dp(12.0f));
                    itemTitleView.setCompoundDrawables(null, null, labelDrawable, null);
                    itemTitleView.setCompoundDrawablePadding(DimenUtil.dp(4.0f));
                }
            }
            // Rows without an action are disabled, so touches on them do not reach onClick.
            privilegeView.setEnabled(privilegeItem.showAction);
            this.contentLayout.addView(privilegeView, lp);
        }
        if (this.actionView instanceof VideoSVipPrivilegeActionView) {
            ((VideoSVipPrivilegeActionView) this.actionView).refresh();
        }
        // Default state first: the shader is visible only for non-cached privileges, and the
        // action button and default title are shown. The SVIP+ branches below may hide them again.
        this.bottomShader.setVisibility(cachedPrivilege ? 8 : 0);
        this.actionView.setVisibility(0);
        this.titleView.setText(this.defaultTitle);
        // Scrolls back to the top so a reopened panel does not keep the previous scroll position.
        this.scrollView.scrollTo(0, 0);
        VideoSVipPrivilegePanelModel model = VideoSVipPrivilegePanelModel.getInstance();
        boolean hasIntroImage = model.isLoaded();
        // Without loaded intro data the whole intro area stays hidden and no intro branch runs.
        this.introLayout.setVisibility(hasIntroImage ? 0 : 8);
        if (hasIntroImage) {
            // Example: with SVIP+ enabled, a ZVip member gets the plus intro and a special title.
            // An SVIP member who is not a ZVip gets the guide image while the PelreTo switch is
            // true, otherwise the file images.
            if (MemberModel.getInstance().isSvipPlusEnabled() && MemberModel.getInstance().isSvipOrZVip()) {
                if (MemberModel.getInstance().isZVip()) {
                    String path = model.getSvipplusIntro();
                    showIntroImage(path, this.ssvipMoreIntro, true);
                    // Each refresh resets the title first, so other branches show the default.
                    this.titleView.setText("SVIP+ 视频特色功能");
                    return;
                } else {
                    int baseValue = VideoUtil.baseValue;
                    if (PelreTo.getBoolean("video_player_svip_panel_upgrade_enable", true)) {
                        String path2 = model.getSvipplusGuide();
                        showIntroImage(path2, this.ssvipGuide, false);
                        return;
                    } else {
                        loadPrivilegeImages();
                        return;
                    }
                }
            }
            // Reached when SVIP+ is disabled or the member is neither SVIP nor ZVip.
            loadPrivilegeImages();
        }
    }

    /**
     * From the bottom the panel is 426dp high; otherwise it returns -1, the value of MATCH_PARENT.
     */
    @Override // com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel
    public int getPanelHeight() {
        if (this.showFrom == AbstractVideoPanel.ShowFrom.Bottom) {
            int density = ResourceUtil.density;
            return DimenUtil.dp(426.0f);
        }
        return -1;
    }

    @Override // com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel
    public int getPanelWidth() {
        if (this.showFrom == AbstractVideoPanel.ShowFrom.Bottom) {
            return -1;
        }
        int density = ResourceUtil.density;
        return DimenUtil.dp(310.0f);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        View.OnClickListener onClickListener = this.clickListener;
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    /**
     * Replaces any earlier listener; null turns click forwarding off.
     */
    public void setListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
