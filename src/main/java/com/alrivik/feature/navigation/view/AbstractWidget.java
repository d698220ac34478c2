package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * One cell of the navigation grid: a rounded icon background with the site icon on it and the
 * title below. Subclasses decide what the icon shows and what a click does.
 */
public abstract class AbstractWidget extends FrameLayout {
    /** Size of the site icon inside its background. */
    public static final int ICON_SIZE = ResourceUtil.dpToPx(28f);

    protected final WidgetActionListener host;
    protected WidgetInfo widgetInfo;
    protected final FrameLayout iconBgView;
    protected final ImageView iconView;
    protected final TextView titleView;
    /** The delete button edit mode shows on a site that may be deleted (WidgetDeleteClickListener). */
    protected final ImageView deleteView;
    /** Takes the widget's own actions: the launcher view whose grid holds it (LauncherView.WidgetActionHandler). */
    WidgetActionListener actionListener;
    private boolean removed;

    public AbstractWidget(Context context, WidgetActionListener host, WidgetInfo info) {
        super(context);
        this.host = host;
        this.widgetInfo = info;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        iconBgView = new FrameLayout(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconBgView.addView(iconView, new FrameLayout.LayoutParams(ICON_SIZE, ICON_SIZE, Gravity.CENTER));
        column.addView(iconBgView, new LinearLayout.LayoutParams(NavigationWidget.ICON_BG_SIZE, NavigationWidget.ICON_BG_SIZE));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(11f);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = ResourceUtil.dpToPx(6f);
        column.addView(titleView, titleParams);
        addView(column, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        deleteView = new ImageView(context);
        deleteView.setImageDrawable(ResourceUtil.getSvgDrawable("navi_delete.svg"));
        deleteView.setVisibility(GONE);
        deleteView.setOnClickListener(new WidgetDeleteClickListener(this));
        addView(deleteView, new FrameLayout.LayoutParams(ResourceUtil.dpToPx(18f), ResourceUtil.dpToPx(18f), Gravity.TOP | Gravity.END));
        if (info != null) {
            titleView.setText(info.getDisplayTitle());
        }
    }

    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    public void setWidgetInfo(WidgetInfo info) {
        this.widgetInfo = info;
    }

    public long getWidgetId() {
        return widgetInfo == null ? -1 : widgetInfo.getWidgetId();
    }

    public View getIconView() {
        return iconView;
    }

    public View getIconBgView() {
        return iconBgView;
    }

    public Drawable getIcon() {
        return iconView.getDrawable();
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Edit mode on or off: a site that may be deleted shows its delete button while it is on. */
    public void setDeleteVisible(boolean editMode) {
        boolean deletable = widgetInfo != null && widgetInfo.getType() == 0 && widgetInfo.canBeDeleted();
        deleteView.setVisibility(editMode && deletable ? VISIBLE : GONE);
    }

    /** The widget has left the grid; it takes no more clicks. */
    public void markRemoved() {
        removed = true;
        setClickable(false);
    }

    public boolean isRemoved() {
        return removed;
    }
}
