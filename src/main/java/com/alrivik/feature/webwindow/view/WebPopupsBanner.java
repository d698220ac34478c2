/*
 * Builds a toast-like popup banner in code from a BannerParams. The card holds a close icon, a
 * title, an optional detail line, an optional check box, and primary and secondary buttons; the
 * inverted style also adds an arrow under the card. The constructor first resolves the
 * sniff-banner aliases and colour overrides, then lays out the views in a RelativeLayout whose
 * rules depend on which texts are present. Clicks go to the inherited listener: the close icon
 * reports onClose, the buttons report onTextClick and onLinkClick, and the check box reports
 * onCheckedChanged, which also updates the state that isChecked returns.
 */
package com.alrivik.feature.webwindow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.util5.StringUtils2;
import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.ui.ViewHelper;

/**
 * 网页弹窗控件 类似toast
 */
@SuppressLint("ViewConstructor")
public class WebPopupsBanner extends BasePopupBanner {


    private String title;
    private String detail;

    private TextView titleView;
    /**
     * Created only when the detail text is not blank, so it stays null otherwise.
     */
    private TextView detailView;
    private TextView primaryView;
    private TextView secondaryView;
    private AppCompatCheckBox checkBox;

    private String primaryText;
    private String secondaryText;
    /**
     * Created only in the inverted style, so it stays null in the normal style.
     */
    private ImageView arrowView;
    private ImageView closeIcon;
    private int arrowOffset; // 倒三角偏移量
    private boolean inverted;
    /**
     * False when params hide the check box or ask for a single-direct banner; it also decides
     * whether the detail line sits beside the box or under the title.
     */
    private boolean checkboxVisible = true;
    private boolean checked = false;

    /**
     * Reason a banner was dismissed; within this class only the close icon sets one, CLOSE_BTN.
     */
    public enum DismissType {
        /**
         * 用户点击关闭按钮
         */
        CLOSE_BTN,
        CLOSE_DEFAULT,
        /**
         * 自动消失时间结束
         */
        TIME_END
    }

    public WebPopupsBanner(@NonNull Context context, BannerParams params) {
        super(context, params);

        int iconColor = ResourceUtil.baseColor;
        // 20dp side margin, used only by the inverted card.
        int margin = app.sysinfo.DimenUtil.dpToPx(20.0F);
        // 标题
        title = params.title;
        // 描述
        detail = params.detail;
        // 主要按钮
        primaryText = params.primaryText;
        // 次要按钮
        secondaryText = params.secondaryText;
        // The sniff banner's names for the same texts (ShareStatsTracker): each fills its
        // counterpart when that was left unset.
        if (primaryText == null) {
            primaryText = params.saveText;
        }
        if (secondaryText == null) {
            secondaryText = params.checkText;
        }
        if (detail == null) {
            detail = params.askAlwaysText;
        }
        // This writes into the params object itself, so a later banner built from the same params
        // sees the copied colour. If both colours are 0, the detail falls back to a theme colour
        // further down.
        if (params.detailColor == 0) {
            params.detailColor = params.subtitleColor;
        }
        // Non-null margins replace the default 5dp touch-area expansion, again by writing into
        // params, so the change persists for any later banner built from them.
        if (params.margins != null) {
            params.checkboxMargins = params.margins;
        }
        // 是否反色
        inverted = params.inverted;
        // 倒三角偏移量
        arrowOffset = params.anchorX;

        // A non-zero buttonBgColor overrides the primary background in both styles. For example,
        // buttonBgColor 0 keeps the defaults, popups_view_title_ffffff when inverted and
        // default_purpleblue when not.
        int primaryBgInverted = params.buttonBgColor != 0 ? params.buttonBgColor : params.primaryBgInverted;
        int primaryBg = params.buttonBgColor != 0 ? params.buttonBgColor : params.primaryBg;
        // maskColor overrides only the inverted secondary background; the normal style always uses
        // secondaryBg.
        int secondaryBgInverted = params.maskColor != 0 ? params.maskColor : params.secondaryBgInverted;
        int secondaryBg = params.secondaryBg;

        int primaryTextInverted = params.primaryTextInverted;
        int primaryTextColor = params.primaryTextColor;

        int secondaryTextInverted = params.secondaryTextInverted;
        int secondaryTextColor = params.secondaryTextColor;

        // accentColor wins over backgroundColor. If both are 0, the card later uses its style's
        // theme colour, and the arrow keeps its own drawable colour.
        int backgroundColor = params.accentColor != 0 ? params.accentColor : params.backgroundColor;

        // A single-direct banner saves its one item at once and has no check box.
        checkboxVisible = params.showCheckbox && !params.singleDirect;

        // The outer container fills the banner's width and is pinned to its bottom; its height,
        // margins and shadow depend on the style.
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLp.gravity = Gravity.BOTTOM;
        // Normal style: the 80dp container equals the 64dp card plus 8dp of vertical padding above
        // and below, with a 9-patch shadow behind the card and 13dp side margins.
        if (!inverted) {
            //不反色
            containerLp.height = app.sysinfo.DimenUtil.dpToPx(80.0F);
            containerLp.bottomMargin = app.sysinfo.DimenUtil.dpToPx(8.0F);
            Drawable containerBg = ResourceUtil.getDrawable("shadow_layer.9.png");
            container.setBackgroundDrawable(containerBg);
            int paddingHorizontal = app.sysinfo.DimenUtil.dpToPx(7.0F);
            int paddingVertical = app.sysinfo.DimenUtil.dpToPx(8.0F);
            container.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            containerLp.leftMargin = app.sysinfo.DimenUtil.dpToPx(13.0F);
            containerLp.rightMargin = app.sysinfo.DimenUtil.dpToPx(13.0F);
        } else {
            //反色
            containerLp.height = app.sysinfo.DimenUtil.dpToPx(64.0F);
            containerLp.leftMargin = margin;
            containerLp.rightMargin = margin;
            containerLp.bottomMargin = app.sysinfo.DimenUtil.dpToPx(47.0F);
        }
        addView(container, containerLp);

        RelativeLayout root = new RelativeLayout(getContext());
        // The card needs an id so the arrow's BELOW rule can refer to it.
        int rootId = View.generateViewId();
        root.setId(rootId);
        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (inverted) {
            rootLp.height = app.sysinfo.DimenUtil.dpToPx(58.0F);
        } else {
            rootLp.height = app.sysinfo.DimenUtil.dpToPx(64.0F);
        }
        ShapeDrawable rootDrawable;
        // Corner radius is 12dp in the inverted style and 10dp in the normal style. The fill
        // colour is the resolved backgroundColor, or the style's theme colour when it is 0.
        if (inverted) {
            int cornerRadius = app.sysinfo.DimenUtil.dpToPx(12.0F);
            rootDrawable = ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, backgroundColor != 0 ? backgroundColor : ResourceUtil.getColor("popups_view_bg_FF0D53FF"));
        } else {
            int cornerRadius = app.sysinfo.DimenUtil.dpToPx(10.0F);
            rootDrawable = ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, backgroundColor != 0 ? backgroundColor : ResourceUtil.getColor("default_background_white"));
        }
        root.setBackground(rootDrawable);
        container.addView(root, rootLp);

        // 关闭icon
        closeIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams closeIconLp = new RelativeLayout.LayoutParams(app.sysinfo.DimenUtil.dpToPx(16.0F),
                app.sysinfo.DimenUtil.dpToPx(16.0F));
        // The 16dp icon is vertically centred, 12dp from the left edge. The title and check box
        // start at 35dp, which leaves 12 + 16 = 28dp for the icon plus a 7dp gap.
        closeIconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        closeIconLp.leftMargin = app.sysinfo.DimenUtil.dpToPx(12.0F);
        Drawable closeDrawable = ResourceUtil.getDrawable(inverted ? "popups_close_white.png" : "popups_close_gray.png");
        closeIcon.setImageDrawable(closeDrawable);
        // Only the normal style gets the gray tint; a non-zero closeColor then replaces whichever
        // tint was applied.
        if (!inverted) {
            closeIcon.setColorFilter(ResourceUtil.getColor("default_maintext_gray"));
        }
        if (params.closeColor != 0) {
            closeIcon.setColorFilter(params.closeColor);
        }
        // With showClose false the icon is GONE, but the title and check box keep their 35dp left
        // margin.
        closeIcon.setVisibility(params.showClose ? View.VISIBLE : View.GONE);
        root.addView(closeIcon, closeIconLp);

        // 主要按钮
        primaryView = new TextView(getContext());
        // Generated ids let the secondary button and the title place themselves LEFT_OF this view.
        primaryView.setId(View.generateViewId());
        RelativeLayout.LayoutParams primaryLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                app.sysinfo.DimenUtil.dpToPx(30.0F));
        primaryLp.addRule(RelativeLayout.CENTER_VERTICAL);
        primaryLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        primaryLp.rightMargin = app.sysinfo.DimenUtil.dpToPx(10.0F);
        primaryView.setTextColor(inverted ? primaryTextInverted : primaryTextColor);
        primaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(11.0F));
        primaryView.setSingleLine(true);
        // An empty text makes the button INVISIBLE. The secondary button then aligns to the right
        // edge itself instead of LEFT_OF this one.
        if (TextUtils.isEmpty(primaryText)) {
            primaryView.setVisibility(View.INVISIBLE);
        } else {
            primaryView.setText(primaryText);
            primaryView.setVisibility(View.VISIBLE);
        }
        primaryView.setEllipsize(TextUtils.TruncateAt.END);
        primaryView.setGravity(Gravity.CENTER_VERTICAL);
        primaryView.setPadding(app.sysinfo.DimenUtil.dpToPx(16.0F), 0, app.sysinfo.DimenUtil.dpToPx(16.0F), 0);
        ShapeDrawable primaryBgDrawable;
        if (inverted) {
            int cornerRadius = app.sysinfo.DimenUtil.dpToPx(8.0F);
            primaryBgDrawable = ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, primaryBgInverted);
        } else {
            int cornerRadius = app.sysinfo.DimenUtil.dpToPx(8.0F);
            primaryBgDrawable = ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, primaryBg);
        }
        primaryView.setBackground(primaryBgDrawable);
        root.addView(primaryView, primaryLp);

        // 次要按钮
        secondaryView = new TextView(getContext());
        secondaryView.setId(View.generateViewId());
        RelativeLayout.LayoutParams secondaryLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                app.sysinfo.DimenUtil.dpToPx(30.0F));
        secondaryLp.addRule(RelativeLayout.CENTER_VERTICAL);
        if (TextUtils.isEmpty(primaryText)) {
            secondaryLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            secondaryLp.addRule(RelativeLayout.LEFT_OF, primaryView.getId());
        }
        secondaryLp.rightMargin = app.sysinfo.DimenUtil.dpToPx(10.0F);
        secondaryView.setTextColor(inverted ? secondaryTextInverted : secondaryTextColor);
        secondaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(11.0F));
        secondaryView.setSingleLine(true);
        if (TextUtils.isEmpty(secondaryText)) {
            secondaryView.setVisibility(View.INVISIBLE);
        } else {
            secondaryView.setVisibility(View.VISIBLE);
            secondaryView.setText(secondaryText);
        }
        secondaryView.setEllipsize(TextUtils.TruncateAt.END);
        secondaryView.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is added only when there is text. An empty, invisible secondary button then
        // shrinks to almost no width, so the title and detail, laid out LEFT_OF it, can extend
        // nearly to the right edge.
        if (!TextUtils.isEmpty(secondaryText)) {
            secondaryView.setPadding(app.sysinfo.DimenUtil.dpToPx(16.0F), 0, app.sysinfo.DimenUtil.dpToPx(16.0F), 0);
        }
        ShapeDrawable secondaryDrawable;
        if (inverted) {
            int cornerRadius = app.sysinfo.DimenUtil.dpToPx(8.0F);
            secondaryDrawable = ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, secondaryBgInverted);
        } else {
            int cornerRadius = app.sysinfo.DimenUtil.dpToPx(8.0F);
            secondaryDrawable = ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, secondaryBg);
        }
        secondaryView.setBackground(secondaryDrawable);
        root.addView(secondaryView, secondaryLp);

        // 标题
        titleView = new TextView(getContext());
        titleView.setId(View.generateViewId());
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(12.0F));
        titleView.setText(title);
        titleView.setGravity(Gravity.START);
        // A titleColor of 0 picks white in the inverted style and the theme's title colour
        // otherwise. Because 0 means unset, a fully transparent colour cannot be requested.
        titleView.setTextColor(params.titleColor == 0 ? ResourceUtil.getColor(inverted ? "popups_view_title_ffffff" : "sniff_banner_saveto_title_color") : params.titleColor);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.leftMargin = app.sysinfo.DimenUtil.dpToPx(35.0F);
        // The title runs from 35dp on the left up to the secondary button and is cut with an
        // ellipsis on one line.
        titleLp.addRule(RelativeLayout.LEFT_OF, secondaryView.getId());
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // With a detail line, the title sits at a fixed top margin (11dp inverted, 15dp normal) so
        // both lines fit in the card. Without one, it is centred vertically.
        if (StringUtils2.isNotBlank(detail)) {
            titleLp.topMargin = app.sysinfo.DimenUtil.dpToPx(inverted ? 11.0F : 15.0F);
        } else {
            titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        root.addView(titleView, titleLp);

        // checkBox
        checkBox = new AppCompatCheckBox(getContext());
        // Removes the default check mark. The state-list background below draws both states
        // instead, using gray icons only in the normal style outside dark mode.
        checkBox.setButtonDrawable(null);

        Drawable checkBoxChecked = ResourceUtil.getDrawable((!inverted && !ResourceUtil.isDarkMode()) ? "popups_check_gray_select.png" : "popups_check_white_on.png");
        Drawable checkBoxUnChecked = ResourceUtil.getDrawable((!inverted && !ResourceUtil.isDarkMode()) ? "popups_check_gray.png" : "popups_check_white_off.png");

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkBoxChecked);
        // The empty state set must be added after state_checked, because StateListDrawable uses
        // the first entry that matches and an empty set matches every state.
        stateListDrawable.addState(new int[]{}, checkBoxUnChecked);
        checkBox.setBackground(stateListDrawable);
        checkBox.setId(View.generateViewId());
        // A 12dp box placed 5dp under the title, at the title's 35dp left margin.
        RelativeLayout.LayoutParams checkboxLp = new RelativeLayout.LayoutParams(app.sysinfo.DimenUtil.dpToPx(12.0F),
                app.sysinfo.DimenUtil.dpToPx(12.0F));
        checkboxLp.leftMargin = app.sysinfo.DimenUtil.dpToPx(35.0F);
        checkboxLp.addRule(RelativeLayout.BELOW, titleView.getId());
        checkboxLp.topMargin = app.sysinfo.DimenUtil.dpToPx(5.0F);
        root.addView(checkBox, checkboxLp);
        // This runs before the change listener is attached at the end of the constructor, so the
        // initial value reaches neither the listener nor the checked field.
        checkBox.setChecked(params.checked);
        int[] checkboxMargins = params.checkboxMargins;
        // The touch area is expanded only when exactly four values are given, in left, top, right,
        // bottom order; any other length is ignored.
        if (checkboxMargins != null && checkboxMargins.length == 4) {
            ViewHelper.expandTouchArea(checkBox, checkboxMargins[0], checkboxMargins[1], checkboxMargins[2], checkboxMargins[3]);
        }
        checkBox.setVisibility(checkboxVisible ? VISIBLE : GONE);

        if (StringUtils2.isNotBlank(detail)) {
            // 描述
            detailView = new TextView(getContext());
            RelativeLayout.LayoutParams detailLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // With the check box shown, the detail sits 4dp to its right and is bounded by the
            // secondary button. Otherwise it lines up with the title's left edge under the title.
            if (checkboxVisible) {
                detailLp.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
                detailLp.addRule(RelativeLayout.LEFT_OF, secondaryView.getId());
                detailLp.leftMargin = app.sysinfo.DimenUtil.dpToPx(4.0F);
            } else {
                detailLp.addRule(RelativeLayout.ALIGN_LEFT, titleView.getId());
            }
            detailLp.addRule(RelativeLayout.BELOW, titleView.getId());
            detailLp.topMargin = app.sysinfo.DimenUtil.dpToPx(4.0F);
            detailView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            detailView.setSingleLine(true);
            detailView.setText(detail);
            detailView.setEllipsize(TextUtils.TruncateAt.END);
            detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(10.0F));
            // Same fallback as the title: a detailColor of 0 picks white when inverted and the
            // comments gray otherwise.
            detailView.setTextColor(params.detailColor == 0 ? ResourceUtil.getColor(inverted ? "popups_view_title_ffffff" : "default_commentstext_gray") : params.detailColor);
            root.addView(detailView, detailLp);
        }

        if (inverted) {
            // 倒三角
            arrowView = new ImageView(getContext());
            arrowView.setId(View.generateViewId());
            RelativeLayout.LayoutParams arrowViewLp = new RelativeLayout.LayoutParams(app.sysinfo.DimenUtil.dpToPx(12.0F),
                    app.sysinfo.DimenUtil.dpToPx(6.0F));
            arrowViewLp.addRule(RelativeLayout.BELOW, root.getId());
            // arrowOffset, taken from params.anchorX, is the arrow's left margin in pixels,
            // measured from the container's left edge.
            arrowViewLp.leftMargin = arrowOffset;
            arrowViewLp.topMargin = -app.sysinfo.DimenUtil.dpToPx(1.0F);
            arrowView.setImageDrawable(ResourceUtil.getDrawable("popups_arrow.png"));
            // The arrow is tinted with the card colour when one was set. A non-zero arrowColor
            // replaces that tint, because the later setColorFilter call wins.
            if (backgroundColor != 0) {
                arrowView.setColorFilter(backgroundColor);
            }
            if (params.arrowColor != 0) {
                arrowView.setColorFilter(params.arrowColor);
            }
            container.addView(arrowView, arrowViewLp);
        }

        // An empty click listener makes the container clickable, so taps on the card body are
        // consumed here and do not reach the views beneath.
        container.setOnClickListener(v -> {

        });
        // The close icon notifies the listener before dismissing and sets dismissType to CLOSE_BTN
        // before calling dismiss(). The buttons below dismiss first, notify afterwards, and leave
        // dismissType as it was.
        closeIcon.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onClose();
            }
            dismissType = DismissType.CLOSE_BTN;
            dismiss();
        });

        // onTextClick and onLinkClick start the listener's default-method chains, so overrides of
        // later forms such as onConfirm or onCancel are also reached.
        primaryView.setOnClickListener((v) -> {
            dismiss();
            if (listener != null) {
                listener.onTextClick();
            }
        });
        secondaryView.setOnClickListener((v) -> {
            dismiss();
            if (listener != null) {
                listener.onLinkClick();
            }
        });
        // The field is updated before the listener is told, so isChecked() already returns the new
        // value inside onCheckedChanged.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checked = isChecked;
            if (listener != null) {
                listener.onCheckedChanged(isChecked);
            }
        });


    }

    /**
     * Mutable parameter holder: callers set the public fields, then createBanner builds a banner
     * from them. Colour defaults are read from the theme when the params object is created, so a
     * later theme change does not update an existing params object.
     */
    public static class BannerParams extends BannerInfo {

        public String title;
        public String detail;
        public String primaryText;
        public String secondaryText;
        public int accentColor;
        /**
         * Throughout these params, a colour of 0 means unset and selects a fallback, so 0x00000000
         * can never be applied as a real colour.
         */
        public int titleColor = 0;
        public int detailColor = 0;
        public int primaryBgInverted = ResourceUtil.getColor("popups_view_title_ffffff");
        public int primaryBg = ResourceUtil.getColor("default_purpleblue");
        public int secondaryBgInverted = ResourceUtil.getColorWithAlpha("popups_view_F4F4F4", 0.3f);
        public int secondaryBg = ResourceUtil.getColor("default_frame_gray");

        public int primaryTextInverted = ResourceUtil.getColor("popups_view_bg_FF0D53FF");
        public int primaryTextColor = ResourceUtil.getColor("white_constant");

        public int secondaryTextInverted = ResourceUtil.getColor("popups_view_title_ffffff");
        public int secondaryTextColor = ResourceUtil.getColor("default_maintext_gray");

        /**
         * The check box is shown by default. The constructor still hides it when singleDirect is
         * true.
         */
        public boolean showCheckbox = true;
        public boolean checked = false;

        // The sniff tip banner's params (ShareStatsTracker). A 0 colour, a null text or null
        // margins leave the fields above in force.
        /** One item from one source: it is saved directly, so no check box is shown. */
        public boolean singleDirect;
        /** Secondary button text. */
        public String checkText;
        /** Primary (save) button text. */
        public String saveText;
        /** Text beside the check box. */
        public String askAlwaysText;
        /** Card colour. */
        public int backgroundColor;
        /** Secondary button background in the inverted style. */
        public int maskColor;
        /** Primary button background. */
        public int buttonBgColor;
        public int closeColor;
        public int arrowColor;
        /** Colour of the text beside the check box. */
        public int subtitleColor;
        public boolean showClose = true;
        /** Touch-area expansion of the check box (left, top, right, bottom), as checkboxMargins. */
        public int[] margins;

        /**
         * Default touch-area expansion of 5dp on every side. The constructor overwrites this array
         * reference with margins when those are non-null.
         */
        public int[] checkboxMargins = new int[]{
                app.sysinfo.DimenUtil.dpToPx(5.0F),
                app.sysinfo.DimenUtil.dpToPx(5.0F),
                app.sysinfo.DimenUtil.dpToPx(5.0F),
                app.sysinfo.DimenUtil.dpToPx(5.0F),
        };


        @Override
        public BasePopupBanner createBanner(Context context) {
            // Each call builds a new banner from the fields as they are at that moment, including
            // any values an earlier banner wrote back into them.
            return new WebPopupsBanner(context, this);
        }

        @Override
        public BannerInfo setAnchorX(int anchorX) {
            // Each setter stores its value and returns this so calls can be chained.
            this.anchorX = anchorX;
            return this;
        }

        @Override
        public BannerInfo setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        @Override
        public BannerInfo setInverted(boolean inverted) {
            this.inverted = inverted;
            return this;
        }

        @Override
        public BannerInfo setToolbar(SmartToolboxToolbar toolbar) {
            return null;
        }

    }

    /**
     * Reflects only check-box changes made after construction; it stays false until the user
     * toggles the box, whatever params.checked was.
     */
    public boolean isChecked() {
        return checked;
    }

    public String getSchemeUrl() {
        return null;
    }
}
