/*
 * List adapter that holds context menu entries and turns them into single-line text rows, with an
 * optional left icon. Callers fill it with addItem or addTextItem, and ContextMenuDialog reads
 * items, tag, the icon metrics and textPaddingLeft directly to size and place the menu. Ordinary
 * rows are built once per position and cached in itemViews, while rows flagged as new are rebuilt
 * on every getView call with a badge image beside them. clearItems empties both lists, so the row
 * cache never outlives the items it was built for.
 */
package app.contextmenu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.contextmenu.ContextMenuItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.ui.edittext.ContextMenuItem;

import app.context2.Logger2;
import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class ContextMenuAdapter extends BaseAdapter {
    protected Context context;
    protected List<ContextMenuItem> items;
    /**
     * Row cache indexed by list position. Slots may hold null, and positions used by new-flagged
     * items are never filled.
     */
    protected List<ContextMenuItemView> itemViews;
    /**
     * Opaque caller value handed back to the listener with the clicked item. clearItems resets it
     * to null.
     */
    protected Object tag;
    /**
     * Screen point where the menu should open. ContextMenuManager writes it through setAnchorPoint
     * before each show, and the dialog reads it in onStart.
     */
    private Point anchorPoint;
    protected int iconWidth = 0;
    protected int iconHeight = 0;
    protected int iconPadding = 0;
    protected int textPaddingLeft = 0;

    public ContextMenuAdapter(Context context) {
        this.context = context;
        this.anchorPoint = new Point(0, 0);
        this.items = new ArrayList<ContextMenuItem>();
        this.itemViews = new ArrayList<ContextMenuItemView>();
        // All four metrics come from dimension resources, converted to whole pixels by truncation.
        this.textPaddingLeft = (int) context.getResources().getDimension(R.dimen.contextmenu_item_text_padding_left);
        this.iconWidth = (int) context.getResources().getDimension(R.dimen.contextmenu_icon_width);
        this.iconHeight = (int) context.getResources().getDimension(R.dimen.contextmenu_icon_height);
        this.iconPadding = (int) context.getResources().getDimension(R.dimen.contextmenu_icon_padding);

        applyItemStyle();
    }

    /**
     * Null items are silently ignored, so getCount only counts real entries.
     */
    public void addItem(ContextMenuItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    /**
     * Builds a plain entry with no icon and the new badge explicitly turned off.
     */
    public void addTextItem(String text, int id) {
        ContextMenuItem item = new ContextMenuItem();
        item.setText(text);
        item.setId(id);
        item.setNew(false);
        items.add(item);
    }

    public void clearItems() {
        items.clear();
        itemViews.clear();
        tag = null;
    }

    /**
     * Builds an unstyled row. A per-item padding or height of 0 means "use the resource default",
     * so an item can override either value only with a non-zero number. Only left padding is
     * applied here. textPaddingLeft is not used, so setTextPaddingLeft affects restyled rows and
     * the dialog's width estimate, not freshly built rows.
     */
    protected ContextMenuItemView createItemView(ContextMenuItem item) {
        int paddingLeft = item.getPaddingLeft();
        if (paddingLeft == 0) {
            paddingLeft = (int) context.getResources().getDimension(R.dimen.contextmenu_item_text_padding_left);
        }
        int textSize = (int) context.getResources().getDimension(R.dimen.contextmenu_item_textsize);
        int height = item.getHeight();
        if (height == 0) {
            height = (int) context.getResources().getDimension(R.dimen.contextmenu_item_height);
        }

        ContextMenuItemView ret = new ContextMenuItemView(context);
        ret.setGravity(Gravity.CENTER_VERTICAL);
        ret.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        ret.setSingleLine();
        ret.setEllipsize(TextUtils.TruncateAt.END);
        ret.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        ret.setBackgroundDrawable(ResourceUtil.getSelectorDrawable());
        ret.setPadding(paddingLeft, 0, 0, 0);
        ret.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (item.getTypeface() != null) {
            ret.setTypeface(item.getTypeface());
        }
        return ret;
    }

    public Point getAnchorPoint() {
        return anchorPoint;
    }

    /**
     * Restyles already cached rows in place, applying textPaddingLeft to both sides.
     * ContextMenuManager.refreshStyle calls this. Null cache slots are skipped because getView
     * only fills the positions it has been asked for.
     */
    protected void applyItemStyle() {
        for (ContextMenuItemView itemView : itemViews) {
            if (itemView == null) {
                continue;
            }
            itemView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            itemView.setBackgroundDrawable(ResourceUtil.getSelectorDrawable());
            itemView.setPadding(textPaddingLeft, 0, textPaddingLeft, 0);
        }
    }

    /**
     * Only takes effect on the next applyItemStyle call and the next dialog sizing. Existing rows
     * keep their current padding.
     */
    public void setTextPaddingLeft(int textPaddingLeft) {
        this.textPaddingLeft = textPaddingLeft;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list give id 0 instead of throwing, whereas getItem would throw
        // IndexOutOfBoundsException from ArrayList.get.
        if (position < items.size() && position >= 0) {
            ContextMenuItem item = items.get(position);
            return item.getId();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContextMenuItemView itemView = null;
        ContextMenuItem item = (ContextMenuItem) getItem(position);
        // "New" items are wrapped with a badge image and not cached; their slots in itemViews stay
        // empty.
        if (item != null && item.isNew()) {
            // The fresh row gets the same setup as a cached one (tag, font, text, icon, enabled
            // state) because nothing is kept between calls for these items.
            itemView = this.createItemView(item);
            itemView.setTag(-1142597284, item.getTag());
            Logger2.applyFont(itemView);
            itemView.setText(item.getText());
            if (item.getIconName() != null) {
                Drawable icon = ResourceUtil.getDrawable(item.getIconName());
                if (icon != null) {
                    // A positive per-item icon size gives a square icon of that size. Otherwise
                    // the icon uses the resource width and height, for example a size of 0 falls
                    // back to iconWidth by iconHeight.
                    icon.setBounds(0, 0, item.getIconSize() > 0 ? item.getIconSize() : this.iconWidth, item.getIconSize() > 0 ? item.getIconSize() : this.iconHeight);
                    itemView.setCompoundDrawables(icon, null, null, null);
                    itemView.setCompoundDrawablePadding(this.iconPadding);
                }
            } else {
                itemView.setCompoundDrawables(null, null, null, null);
            }
            itemView.setEnabled(item.isEnabled());

            // The row is wrapped in a horizontal container so the badge sits right after the text.
            // The container, not the text view, carries the list height.
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams itemR = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(itemView, itemR);

            ImageView image = new ImageView(context);
            image.setImageDrawable(ResourceUtil.getDrawable("context_menu_new.png"));
            // The badge is 20 by 11 dp with a 10 dp bottom margin, which lifts it above the
            // vertical center of the row.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(11.0F));
            lParams.bottomMargin = DimenUtil.dpToPx(10.0F);
            container.addView(image, lParams);

            int height = (int) context.getResources().getDimension(R.dimen.contextmenu_item_height);
            AbsListView.LayoutParams containerR = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            container.setLayoutParams(containerR);
            return container;
        }

        // Views are cached at their own position; unfilled slots hold null until requested.
        while (itemViews.size() <= position) {
            itemViews.add(null);
        }
        itemView = itemViews.get(position);
        // Rows are built only once per position, and the text, typeface, icon and enabled state
        // below are reapplied on every call, so item changes appear after notifyDataSetChanged.
        if (itemView == null) {
            itemView = this.createItemView(item);
            itemViews.set(position, itemView);
            itemView.setTag(-1142597284, item.getTag());
        }
        Logger2.applyFont(itemView);
        if (item != null) {
            itemView.setText(item.getText());
            if (item.getTypeface() != null) {
                itemView.setTypeface(item.getTypeface());
            }
            if (item.getIconName() != null) {
                Drawable icon = ResourceUtil.getDrawable(item.getIconName());
                if (icon != null) {
                    icon.setBounds(0, 0, item.getIconSize() > 0 ? item.getIconSize() : iconWidth, item.getIconSize() > 0 ? item.getIconSize() : iconHeight);
                    itemView.setCompoundDrawables(icon, null, null, null);
                    itemView.setCompoundDrawablePadding(iconPadding);
                }
            } else {
                // Clears any icon left on a cached row by an earlier item at the same position.
                itemView.setCompoundDrawables(null, null, null, null);
            }
            itemView.setEnabled(item.isEnabled());
        }
        return itemView;
    }

    /**
     * Updates the existing Point in place, so anyone holding the result of getAnchorPoint sees the
     * new coordinates.
     */
    public void setAnchorPoint(int x, int y) {
        anchorPoint.x = x;
        anchorPoint.y = y;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
