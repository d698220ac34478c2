/*
 * Holds the filters, the per-type configs and the toolbar items loaded for one entry, and tracks
 * which image type is current. The constructor reads the entry's result from FilterConfigManager
 * and its toolbar items from CyleRioToolbarCmsModel, then picks a start type. Afterwards
 * selectType can move the current type, but only to a type that appears in filters. Type lookups
 * either scan filters in list order or read configsByType, and several public getters are plain
 * aliases for getConfig, findFilter, findCurrentFilter or getFilters.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.Logger2;

import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperImageTypeNames;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CyleRioFilterManager {
    /**
     * Config per image type. As a LinkedHashMap it iterates in insertion order, so findTypeByName
     * tries genres in that order and the first match wins.
     */
    @NonNull
    private final LinkedHashMap<Integer, CyleRioInfo> configsByType;

    /**
     * The list order decides the positions returned by indexOfType, the order of getConfigs and
     * the fallback start type in the constructor.
     */
    @NonNull
    private final List<FilterInfo2> filters;

    /**
     * Can be replaced through setToolbarItems. The hasToolItemAction checks treat null as having
     * no items, while findToolbarItem expects a list.
     */
    private List<EditToolBar.ToolItemConfig> toolbarItems;

    /**
     * Set only by the constructor and by selectType. It keeps the int default 0 when initType is
     * not in filters and filters is empty.
     */
    private @PaperImageType
    int currentType;


    public CyleRioFilterManager(@NonNull String entry, @PaperImageType int initType) {
        FilterConfigCmsModel config = FilterConfigManager.SingletonHolder.getInstance().getConfig(entry);
        FilterConfigCmsModel.Result filterConfig = config.getResult();
        configsByType = filterConfig.getConfigsByType();
        filters = filterConfig.getFilters();
        toolbarItems = new CyleRioToolbarCmsModel(entry).getToolbarItems();
        // Fallback when initType is absent: the first locked filter wins, and without one the
        // first filter is used. Example: filters [type 3 unlocked, type 5 locked] with initType 9
        // gives currentType 5; with both unlocked it gives 3.
        if (!hasType(initType)) {
            boolean selected = false;
            FilterInfo2 firstFilter = null;
            Iterator<FilterInfo2> iterator = filters.iterator();
            while (iterator.hasNext()) {
                FilterInfo2 filter = iterator.next();
                // The first filter is remembered before the lock check so the loop can stop early
                // and still leave a fallback.
                if (firstFilter == null) {
                    firstFilter = filter;
                }
                if (filter.isLocked()) {
                    currentType = filter.getType();
                    selected = true;
                    break;
                }
            }
            // Only reached when no filter is locked. An empty filters list leaves firstFilter null
            // and currentType unchanged.
            if (!selected) {
                if (firstFilter != null) {
                    currentType = firstFilter.getType();
                }
            }
        } else {
            currentType = initType;
        }
    }

    /** Whether the contour tip / guide is shown whatever the filter (ContourDetectTask); nobody sets them yet. */
    private boolean forceTip;
    private boolean forceGuide;

    public boolean shouldForceTip() {
        return forceTip;
    }

    public boolean shouldForceGuide() {
        return forceGuide;
    }

    /**
     * Returns null when filters has a type that configsByType lacks.
     */
    public CyleRioInfo getCurrentConfig() {
        return configsByType.get(currentType);
    }

    public @PaperImageType
    int getCurrentType() {
        return currentType;
    }

    /**
     * Matches filters against currentType, so it returns null only if no filter carries that type,
     * for example when filters was empty at construction.
     */
    public FilterInfo2 findCurrentFilter() {
        for (FilterInfo2 filter : filters) {
            if (filter.getType() == currentType) {
                return filter;
            }
        }
        return null;
    }

    @Nullable
    public CyleRioInfo getConfig(@PaperImageType int type) {
        return configsByType.get(type);
    }

    // Names the window and panels call; each delegates to getConfig, findFilter or getFilters.

    @Nullable
    public CyleRioInfo getInfo(@PaperImageType int type) {
        return getConfig(type);
    }

    @Nullable
    public CyleRioInfo getInfoFor(@PaperImageType int type) {
        return getConfig(type);
    }

    @Nullable
    public CyleRioInfo getPageInfo(@PaperImageType int type) {
        return getConfig(type);
    }

    @Nullable
    public CyleRioInfo findEditInfo(@PaperImageType int type) {
        return getConfig(type);
    }

    @Nullable
    public CyleRioInfo getValue(@PaperImageType int type) {
        return getConfig(type);
    }

    @Nullable
    public FilterInfo2 findFilterByType(@PaperImageType int type) {
        return findFilter(type);
    }

    /**
     * The filter of the current type, as reported when the edit window opens.
     */
    public FilterInfo2 getConfigInfo() {
        return findCurrentFilter();
    }

    public List<FilterInfo2> getFilterInfos() {
        return getFilters();
    }

    /**
     * A null or empty name keeps the current type. Otherwise the name is trimmed and compared
     * case-insensitively with each config's genre. Example: " Doc " matches genre "doc" and
     * returns that config's image type. When nothing matches, currentType comes back, so the
     * caller cannot tell a miss from a match on the current type.
     */
    public @PaperImageType
    int findTypeByName(String genreName) {
        if (TextUtils.isEmpty(genreName)) {
            return currentType;
        }
        String name = genreName.trim();
        for (CyleRioInfo item : configsByType.values()) {
            if (name.equalsIgnoreCase(item.getGenre())) {
                return item.getImageType();
            }
        }
        return currentType;
    }

    @Nullable
    public FilterInfo2 findFilter(@PaperImageType int type) {
        for (FilterInfo2 filter : filters) {
            if (filter.getType() == type) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Returns the list position of the first filter with this type. A miss is logged with the
     * type's readable name and gives -1.
     */
    public int indexOfType(@PaperImageType int type) {
        for (FilterInfo2 filterInfo : filters) {
            if (filterInfo.getType() == type) {
                return filters.indexOf(filterInfo);
            }
        }
        Logger2.e("not config " + PaperImageTypeNames.typeToName(type));
        return -1;
    }

    /**
     * Returns the first item with this action, or null if there is none.
     */
    public EditToolBar.ToolItemConfig findToolbarItem(@EditToolBar.ITEM_ACTION int action) {
        for (EditToolBar.ToolItemConfig itemConfig : toolbarItems) {
            if (itemConfig.getAction() == action) {
                return itemConfig;
            }
        }
        return null;
    }

    @NonNull
    public List<EditToolBar.ToolItemConfig> getToolbarItems() {
        return toolbarItems;
    }

    /**
     * Builds a new list of configs in filter order. Filters without a config are skipped, so the
     * result can be shorter than filters, and it is empty when no config matches.
     */
    public List<CyleRioInfo> getConfigs() {
        ArrayList<CyleRioInfo> arrayList = new ArrayList<>();
        for (FilterInfo2 filter : filters) {
            CyleRioInfo config = configsByType.get(filter.getType());
            if (config != null) {
                arrayList.add(config);
            }
        }
        return arrayList;
    }

    public List<FilterInfo2> getFilters() {
        return filters;
    }

    /**
     * Reports the config's isCompressed flag. A type without a config gives false.
     */
    public boolean isTypeEnabled(@PaperImageType int type) {
        CyleRioInfo cyleRioInfo = configsByType.get(type);
        if (cyleRioInfo == null) {
            return false;
        }
        return cyleRioInfo.isCompressed();
    }

    /**
     * Scans the toolbar for an item whose action is exactly 16. A null or empty toolbar gives
     * false. The two methods below repeat this check for 27 and 17.
     */
    public boolean hasToolItemAction16() {
        if (toolbarItems != null) {
            for (EditToolBar.ToolItemConfig itemConfig : toolbarItems) {
                if (itemConfig.getAction() == 16) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasToolItemAction27() {
        if (toolbarItems != null) {
            for (EditToolBar.ToolItemConfig itemConfig : toolbarItems) {
                if (itemConfig.getAction() == 27) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasToolItemAction17() {
        if (toolbarItems != null) {
            for (EditToolBar.ToolItemConfig itemConfig : toolbarItems) {
                if (itemConfig.getAction() == 17) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Linear scan of filters. Types that have only a config entry and no filter count as absent.
     */
    public boolean hasType(@PaperImageType int type) {
        for (FilterInfo2 filter : filters) {
            if (filter.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes effect at once for findToolbarItem, getToolbarItems and the action checks.
     */
    public void setToolbarItems(List<EditToolBar.ToolItemConfig> toolbarItems) {
        this.toolbarItems = toolbarItems;
    }

    /**
     * Leaves the current type unchanged and returns false when no filter has the requested type.
     */
    public boolean selectType(@PaperImageType int type) {
        if (hasType(type)) {
            currentType = type;
            return true;
        }
        return false;
    }
}
