/*
 * Row view for one account: an icon with a badge in its corner, a category line and a title, and a
 * small follow button on the right. Clicks on the button become onFollow or onUnfollow calls on
 * the listener, depending on delete mode and the followed flag, and the object set through setData
 * is handed back. Clicks on the whole row and long presses go to separate listener classes that
 * receive this view. onThemeChanged reapplies colors and the follow and delete state. When the row
 * is selected, dispatchDraw paints a rounded border behind the children.
 */
package com.alrivik.feature.quarkchoice.follow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.RoundedBackgroundDrawable;

import app.glide.GlideApp;
import app.context2.Logger2;

public class AccountItemView extends LinearLayout implements ThemeChangeListener {
    private ImageView icon;
    private String iconUrl;
    private ImageView cornerView;
    private TextView categoryView;
    private TextView titleView;
    private LinearLayout followContainer;
    private ImageView followIcon;
    /**
     * True once the account is followed; it decides the icon and whether a click may follow.
     */
    private boolean hasAdded;
    private AccountItemListener listener;
    /**
     * Last applied title color; isThemeChanged compares it to the current resource to skip
     * repeated theme passes.
     */
    private int titleColor;
    private boolean deleteMode;
    private Object data;

    /**
     * Created lazily on the first selected draw.
     */
    private Drawable selectedBorder;

    public AccountItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int minHeight = (int) ResourceUtil.dpToPx(getContext(), 66);
        // Full width and 66dp tall.
        setLayoutParams(new ViewGroup.LayoutParams(-1, minHeight));
        RelativeLayout imageLayout = new RelativeLayout(getContext());
        int imageSize = (int) ResourceUtil.dpToPx(getContext(), 40);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
        lp.leftMargin = (int) ResourceUtil.dpToPx(getContext(), 11);
        lp.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 15);
        addView(imageLayout, lp);

        icon = new ImageView(getContext());
        imageLayout.addView(icon, -1, -1);

        cornerView = new ImageView(getContext());
        // Wraps its content and sits at the bottom-right of the 40dp icon, drawn over it.
        RelativeLayout.LayoutParams vLp = new RelativeLayout.LayoutParams(-2, -2);
        vLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        vLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageLayout.addView(cornerView, vLp);

        LinearLayout leftLayout = new LinearLayout(getContext());
        leftLayout.setOrientation(VERTICAL);
        categoryView = new TextView(getContext());
        categoryView.setSingleLine();
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 10));
        leftLayout.addView(categoryView);

        titleView = new TextView(getContext());
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 12));
        leftLayout.addView(titleView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        // Weight 1 gives the text column all spare width, which keeps the follow button at the
        // right edge.
        layoutParams.weight = 1;
        addView(leftLayout, layoutParams);

        followContainer = new LinearLayout(getContext());
        followContainer.setOrientation(HORIZONTAL);
        int followSize = (int) ResourceUtil.dpToPx(context, 12);
        int leftPadding = (int) ResourceUtil.dpToPx(context, 4);
        int rightPadding = (int) ResourceUtil.dpToPx(context, 11);
        int topPadding = (int) ResourceUtil.dpToPx(context, 9);
        // Width is the padding plus the icon, 4 + 11 + 12 = 27dp. The 20dp and 10dp margins and
        // the 9dp top padding match setEnableCategory(true).
        layoutParams = new LinearLayout.LayoutParams(leftPadding + rightPadding + followSize, -1);
        layoutParams.topMargin = (int) ResourceUtil.dpToPx(context, 20);
        layoutParams.bottomMargin = (int) ResourceUtil.dpToPx(context, 10);
        addView(followContainer, layoutParams);
        followContainer.setPadding(leftPadding, topPadding, rightPadding, 0);

        followIcon = new ImageView(getContext());
        followContainer.addView(followIcon, followSize, followSize);
        followContainer.setOnClickListener(new FollowClickListener(this));
        setOnClickListener(new AccountItemClickListener(this));
        setOnLongClickListener(new AccountItemLongClickListener(this));
        // Must come last, because it sets images, colors and the follow and delete state on the
        // children created above.
        onThemeChanged();
    }

    /**
     * With no listener set, nothing happens. In delete mode every click unfollows; otherwise a
     * click follows only while the account is not yet added.
     */
    class FollowClickListener implements OnClickListener {
        final AccountItemView itemView;

        FollowClickListener(AccountItemView parent) {
            this.itemView = parent;
        }

        @Override
        public void onClick(View v) {
            if (itemView.listener != null) {
                if (itemView.deleteMode) {
                    itemView.listener.onUnfollow(itemView.getData());
                } else {
                    if (!itemView.hasAdded) {
                        itemView.listener.onFollow(itemView.getData());
                    }
                }
            }
        }
    }

    private void updateFollowState() {
        // Followed shows the followed icon at half alpha; not followed shows the add icon fully
        // opaque. Each state also updates the content description.
        if (hasAdded) {
            followIcon.setImageDrawable(ResourceUtil.getSvgDrawable("account_item_followed.svg"));
            followIcon.setAlpha(0.5f);
            followContainer.setContentDescription(getResources().getString(R.string.access_followed));
        } else {
            followIcon.setImageDrawable(ResourceUtil.getSvgDrawable("feed_add.svg"));
            followIcon.setAlpha(1f);
            followContainer.setContentDescription(getResources().getString(R.string.access_follow));
        }
    }

    private Drawable createSelectedBorder() {
        int borderColor = ResourceUtil.getColor("quark_read_feed_item_select_border_color");
        int radius = (int) ResourceUtil.dpToPx(getContext(), 10);
        // The border has a 10dp corner radius and a 1dp stroke around the row background color.
        float strokeWidth = (float) (ResourceUtil.dpToPx(getContext(), 1f));
        Drawable drawable = new RoundedBackgroundDrawable(
                radius,
                ResourceUtil.getColor("quark_read_feed_item_bg_color"),
                strokeWidth,
                borderColor
        );
        return drawable;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The border is drawn before super.dispatchDraw so the children paint over it. Its bounds
        // are reset on every draw, so size changes take effect.
        if (isSelected()) {
            if (selectedBorder == null) {
                selectedBorder = createSelectedBorder();
            }
            selectedBorder.setBounds(0, 0, getWidth(), getHeight());
            selectedBorder.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public Object getData() {
        return data;
    }

    public boolean isThemeChanged() {
        return titleColor != ResourceUtil.getColor("quark_read_feed_item_title_color");
    }

    @Override
    public void onThemeChanged() {
        // Skips the work when the title color already matches the current theme.
        if (!isThemeChanged()) {
            return;
        }
        int themeVersion = ResourceUtil.themeVersion;
        cornerView.setImageDrawable(ResourceUtil.getDrawable("nav-marked.svg"));
        titleColor = ResourceUtil.getColor("quark_read_feed_item_title_color");
        titleView.setTextColor(titleColor);
        categoryView.setTextColor(ResourceUtil.getColor("quark_read_feed_item_tag_color"));
        updateFollowState();
        // Runs after updateFollowState so the rotated, half-alpha delete look overrides the follow
        // look when delete mode is on.
        setIsDeleteMode(deleteMode);
        int backgroundColor = ResourceUtil.getColor("quark_read_feed_item_bg_color");
        int radius = (int) ResourceUtil.dpToPx(getContext(), 10);
        setBackgroundDrawable(new RoundRectDrawable(radius, backgroundColor));
        // The border is rebuilt only if it already exists; otherwise the first selected draw
        // creates it with the new colors.
        if (selectedBorder != null) {
            selectedBorder = createSelectedBorder();
        }
    }

    public void setCategory(String category) {
        // Skips setText when the shown text is equal; null always goes through and clears the
        // line.
        if (category == null || !category.equals(categoryView.getText())) {
            categoryView.setText(category);
        }
    }

    public void setConnerViewVisible(boolean visible) {
        if (visible) {
            cornerView.setVisibility(VISIBLE);
        } else {
            // GONE also frees the badge's layout space.
            cornerView.setVisibility(GONE);
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setEnableCategory(boolean enable) {
        // On, the button keeps the constructor layout: margins 20dp and 10dp, top padding 9dp.
        if (enable) {
            categoryView.setVisibility(VISIBLE);
            int topMargin = (int) ResourceUtil.dpToPx(getContext(), 20);
            int bottomMargin = (int) ResourceUtil.dpToPx(getContext(), 10);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) followContainer.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = topMargin;
                layoutParams.bottomMargin = bottomMargin;
                followContainer.setLayoutParams(layoutParams);
                int leftPadding = (int) ResourceUtil.dpToPx(getContext(), 4);
                int rightPadding = (int) ResourceUtil.dpToPx(getContext(), 11);
                int topPadding = (int) ResourceUtil.dpToPx(getContext(), 9);
                followContainer.setPadding(leftPadding, topPadding, rightPadding, 0);
            }
        } else {
            // Off, the category line is hidden and the icon is centered vertically, with 10dp
            // margins and no top padding.
            categoryView.setVisibility(GONE);
            followContainer.setGravity(Gravity.CENTER_VERTICAL);
            int topMargin = (int) ResourceUtil.dpToPx(getContext(), 10);
            int bottomMargin = (int) ResourceUtil.dpToPx(getContext(), 10);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) followContainer.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = topMargin;
                layoutParams.bottomMargin = bottomMargin;
                followContainer.setLayoutParams(layoutParams);

                int leftPadding = (int) ResourceUtil.dpToPx(getContext(), 4);
                int rightPadding = (int) ResourceUtil.dpToPx(getContext(), 11);
                followContainer.setPadding(leftPadding, 0, rightPadding, 0);
            }
        }
    }

    public void setHasAdded(boolean has) {
        hasAdded = has;
        updateFollowState();
    }

    public void setIconUrl(String url) {
        // The same non-null URL twice triggers only one load.
        if (url != null && url.equals(iconUrl)) {
            return;
        }
        // A null or empty URL cancels any pending Glide request and clears the image.
        if (TextUtils.isEmpty(url)) {
            this.iconUrl = url;
            GlideApp.with(getContext()).clear(icon);
            this.icon.setImageDrawable(null);
        } else {
            this.iconUrl = url;
            try {
                GlideApp.with(getContext()).load(url).into(icon);
            } catch (Exception e) {
                Logger2.e(e.toString());
            }
        }
    }

    /**
     * In delete mode the follow icon is rotated 45 degrees at half alpha.
     */
    public void setIsDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Turning delete mode off restores the rotation and the normal follow state.
        if (deleteMode) {
            followIcon.setRotation(45);
            followIcon.setAlpha(0.5f);
            followContainer.setContentDescription(getResources().getString(R.string.access_unfollow));
        } else {
            followIcon.setRotation(0);
            updateFollowState();
        }
    }

    public void setListener(AccountItemListener l) {
        listener = l;
    }

    /**
     * Static accessor to the private listener field for other classes in the package.
     */
    static AccountItemListener getListener(AccountItemView view) {
        return view.listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Forces a redraw so dispatchDraw adds or removes the selected border.
        invalidate();
    }

    public void setTitle(String name) {
        if (name == null || !name.equals(titleView.getText())) {
            titleView.setText(name);
        }
    }

    /**
     * Each method receives the object set through setData.
     */
    public interface AccountItemListener {
        void onOpen(Object data);

        void onFollow(Object data);

        void onUnfollow(Object data);

        void onLongPress(Object data);
    }
}
