/*
 * Turns a list of SettingItemData into setting row views and keeps them for later refreshes.
 * buildItems picks a view class from each item's type code and fills it from the item, taking
 * value and status from the provider when one is set. Later, refreshStatus and refreshValues query
 * the provider again by each view's key, applyTheme passes theme changes on, and refreshVisibility
 * shows views whose data has an action. getItemViews returns the same list that buildItems clears
 * and refills.
 */
package app.setting;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.setting.view.item.ArrowButtonDescWithTwoTitleSettingItemView;
import com.alrivik.feature.setting.view.item.ArrowButtonSettingItemView;
import com.alrivik.feature.setting.view.item.ArrowButtonSubTitleSettingItemView;
import com.alrivik.feature.setting.view.item.ArrowButtonSubTitleWithLeftIconSettingItemView;
import com.alrivik.feature.setting.view.item.ArrowButtonWithLeftIconSettingItemView;
import com.alrivik.feature.setting.view.item.BooleanSettingItemView;
import com.alrivik.feature.setting.view.item.BooleanWithTwoTitleSettingItemView;
import com.alrivik.feature.setting.view.item.LeftCheckBoxSettingItemView;
import com.alrivik.feature.setting.view.item.LineSettingItemView;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.item.TipsDotItemView;
import com.alrivik.feature.setting.view.item.TowTitleWithLeftIconSettingItemView;

import java.util.ArrayList;
import java.util.List;

public class SettingItemViewBuilder {

    private Context context;

    /**
     * May be null. buildItems then falls back to each item's own value and enabled flag, but
     * refreshStatus and refreshValues have no such fallback, so they need a provider.
     */
    private SettingItemProvider provider;

    /**
     * Created in the constructor and reused. buildItems clears it rather than replacing it, so a
     * list already obtained from getItemViews sees the new rows.
     */
    private List<SettingItemView> itemViews;


    public SettingItemViewBuilder(Context context, SettingItemProvider provider) {
        this.context = context;
        this.provider = provider;
        this.itemViews = new ArrayList<>();
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<SettingItemView> getItemViews() {
        return itemViews;
    }

    /**
     * Before buildItems the list is empty, so this does nothing.
     */
    public void applyTheme() {
        if (itemViews != null) {
            for (SettingItemView itemView : itemViews) {
                itemView.onThemeChanged();
            }
        }
    }

    /**
     * items must not be null; an empty list leaves no views.
     */
    public void buildItems(List<SettingItemData> items) {
        if (itemViews == null) {
            itemViews = new ArrayList<>();
        }
        // Clearing first makes each call replace the previous rows instead of adding to them.
        itemViews.clear();
        SettingItemView itemView;
        for (SettingItemData item : items) {
            Context context = this.context;
            SettingItemProvider provider = this.provider;
            // Codes 3, 4, 5, 8 and anything above 14 fall to the default, so the item gets no view
            // and is dropped. Example: types [0, 9, 5] yield two views, a BooleanSettingItemView
            // and a LineSettingItemView.
            switch (item.getType()) {
                case 0:
                    // Both the value and the status come from the provider when it is set.
                    itemView = new BooleanSettingItemView(context, item.getId(), item.getTitle(),
                            provider != null ? provider.getSettingItemValue(item.getId()) : item.getValue(),
                            provider != null ? provider.getSettingItemStatus(item.getId()) : item.isEnabled(),
                            item.getBadge());
                    break;
                case 1:
                    itemView = new ArrowButtonSettingItemView(context, item.getId(), item.getTitle(),
                            provider != null ? provider.getSettingItemStatus(item.getId()) : item.isEnabled(),
                            item.getBadge());
                    break;
                case 2:
                    // Takes the value and status like type 0, but no badge.
                    itemView = new LeftCheckBoxSettingItemView(context, item.getId(), item.getTitle(),
                            provider != null ? provider.getSettingItemValue(item.getId()) : item.getValue(),
                            provider != null ? provider.getSettingItemStatus(item.getId()) : item.isEnabled());
                    break;

                case 6:
                    // For types 6, 7, 11 and 13 the value or hint shown comes only from the item;
                    // the provider supplies just the status.
                    itemView = new ArrowButtonSubTitleSettingItemView(context, item.getId(), item.getTitle(), item.getValue(),
                            provider != null ? provider.getSettingItemStatus(item.getId()) : item.isEnabled());
                    break;
                case 7:
                    itemView = new TipsDotItemView(context, item.getId(), item.getTitle(), item.getValue(),
                            provider != null ? provider.getSettingItemStatus(item.getId()) : item.isEnabled(),
                            item.getBadge());
                    break;
                case 9:
                    // Needs only the id; the title, value and status are not used.
                    itemView = new LineSettingItemView(context, item.getId());
                    break;
                case 10:
                    // Types 10 and 14 never consult the provider while building.
                    itemView = new ArrowButtonWithLeftIconSettingItemView(context, item.getId(),
                            item.getTitle(), item.getIcon());
                    break;
                case 11:
                    itemView = new ArrowButtonDescWithTwoTitleSettingItemView(context, item.getId(),
                            item.getTitle(), item.getSubtitle(),
                            item.getHint(),
                            provider != null ? provider.getSettingItemStatus(item.getId()) : item.isEnabled());
                    break;
                case 12:
                    // Takes the subtitle from the item, and the value and status from the provider
                    // when it is set.
                    itemView = new BooleanWithTwoTitleSettingItemView(context, item.getId(), item.getTitle(),
                            item.getSubtitle(),
                            provider != null ? provider.getSettingItemValue(item.getId()) : item.getValue(),
                            provider != null ? provider.getSettingItemStatus(item.getId()) : item.isEnabled());
                    break;
                case 13:
                    itemView = new ArrowButtonSubTitleWithLeftIconSettingItemView(context, item.getId(), item.getTitle(),
                            item.getValue(), item.getIcon(),
                            provider != null ? provider.getSettingItemStatus(item.getId()) : item.isEnabled());
                    break;
                case 14:
                    itemView = new TowTitleWithLeftIconSettingItemView(context, item.getId(), item.getTitle(), item.getSubtitle(),
                            item.getValue(), item.getIcon());
                    break;
                default:
                    itemView = null;
                    break;
            }
            if (itemView != null) {
                // The view keeps its data object, which refreshVisibility reads back.
                itemView.setSettingItemData(item);
                itemViews.add(itemView);
            }
        }
    }

    public void refreshStatus() {
        if (itemViews != null) {
            for (SettingItemView itemView : itemViews) {
                // The view's key is passed to the provider as the setting id.
                int id = itemView.getKey();
                itemView.updateStatus(provider.getSettingItemStatus(id));
            }
        }
    }

    public void refreshValues() {
        if (itemViews != null) {
            for (SettingItemView itemView : itemViews) {
                // Same lookup as refreshStatus, but for the value text.
                int index = itemView.getKey();
                itemView.updateValue(provider.getSettingItemValue(index));
            }
        }
    }

    public void refreshVisibility() {
        if (itemViews != null) {
            for (SettingItemView itemView : itemViews) {
                SettingItemData item = itemView.getSettingItemData();
                // This only ever sets VISIBLE. Views without data or an action keep whatever
                // visibility they already have, and nothing here hides them.
                if (item != null && item.getAction() != null) {
                    itemView.setViewVisibility(View.VISIBLE);
                }
            }
        }
    }
}
