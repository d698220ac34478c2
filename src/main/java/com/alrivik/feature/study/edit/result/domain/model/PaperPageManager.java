/*
 * Keeps the ordered page list of an edit session and guards most access to it with one lock
 * object. Inserting, removing, reordering and group extraction end by renumbering, so each page
 * model's index equals its list position; replacePage keeps positions and sets the one index
 * directly. Lookups match pages by id string, buildSelection derives a filter type from the pages'
 * edit states and the session, and extractGroups pulls complete split groups out of the list.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.PaperPage;

import app.context2.Logger2;
import app.paper.split2.PaperPageGroup;
import app.paper.split2.SplitMarker;
import app.paper.split2.SplitTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class PaperPageManager {

    /**
     * Guards pages; Java monitors are reentrant, so methods that hold it can still call
     * renumberPages or findPageById.
     */
    private final Object lock = new Object();

    @NonNull
    private final List<PaperPage> pages = new ArrayList<>();

    @NonNull
    private final EditSessionConfig pageSource;

    public PaperPageManager(@NonNull EditSessionConfig pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * Writes each page's list position into its model, so model indices match list order after a
     * change.
     */
    private void renumberPages() {
        synchronized (lock) {
            int index = 0;
            for (PaperPage page : pages) {
                page.getModelInternal().setIndex(index++);
            }
        }
    }

    public void insertPages(int index, List<PaperPage> newPages) {
        synchronized (lock) {
            // An index outside 0..size-1 appends instead. Example: with 3 pages, index 3 or -1
            // appends at the end, while index 1 inserts before the second page.
            if (index >= 0 && index < pages.size()) {
                pages.addAll(index, newPages);
            } else {
                pages.addAll(newPages);
            }
            renumberPages();
        }
    }

    @NonNull
    public List<PaperPageModelInternal> getPageModels() {
        List<PaperPageModelInternal> list = new ArrayList<>();
        synchronized (lock) {
            for (PaperPage page : pages) {
                list.add(page.getModelInternal());
            }
        }
        return list;
    }

    public PaperFilterType buildSelection() {
        Map<Integer, Integer> filterCount = new LinkedHashMap<>();
        CyleRioFilterManager session = pageSource.getSession();
        // Locks are taken in the order manager lock, then each page model's lock.
        synchronized (this.lock) {
            if (pages.isEmpty()) {
                return new PaperFilterType(session.getCurrentType());
            }
            if (pageSource.isForceRefresh()) {
                return new PaperFilterType(true, session.getCurrentType());
            }
            for (PaperPage page : pages) {
                PaperPageModelInternal pageInternal = page.getModelInternal();
                int filterType;
                synchronized (pageInternal.getLock()) {
                    filterType = pageInternal.getEditState().getFilterType().getType();
                    // A type of -1 falls back to the page's base type.
                    if (filterType == -1) {
                        filterType = pageInternal.getEditState().getFilterType().getBaseType();
                    }
                }
                // Only types the session has are counted; the LinkedHashMap keeps them in
                // first-seen page order, which decides ties below.
                if (session.hasType(filterType)) {
                    Integer count = filterCount.get(filterType);
                    if (count == null) {
                        filterCount.put(filterType, 1);
                    } else {
                        filterCount.put(filterType, count + 1);
                    }
                }
            }
        }
        // Pick the filter type shared by the most pages; on a tie the later one wins
        Integer maxCount = 0;
        // With no counted types, the session's current type remains the result.
        int filterType = session.getCurrentType();
        for (Map.Entry<Integer, Integer> entry : filterCount.entrySet()) {
            // Example: page types 2, 5, 2, 5 give counts {2:2, 5:2}; 5 comes later and wins
            // because the test is >=.
            if (entry.getValue() >= maxCount) {
                maxCount = entry.getValue();
                filterType = entry.getKey();
            }
        }
        // The counted type is returned only when the session has no config for it; otherwise the
        // current type is returned.
        if (session.getConfig(filterType) == null) {
            return new PaperFilterType(filterType);
        } else {
            return new PaperFilterType(session.getCurrentType());
        }
    }

    @Nullable
    public PaperPage findPageByKey(PaperPageModel pageKey) {
        if (pageKey == null) {
            return null;
        }
        synchronized (lock) {
            for (PaperPage page : pages) {
                // TextUtils.equals compares ids as strings, and the first matching page in list
                // order is returned.
                if (TextUtils.equals(page.getId(), pageKey.getId())) {
                    return page;
                }
            }
        }
        return null;
    }

    @Nullable
    public PaperPage findPageById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        synchronized (lock) {
            for (PaperPage page : pages) {
                if (TextUtils.equals(page.getId(), id)) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * Returns the list position of the first page with the key's id, or -1 for a null key or when
     * no page matches.
     */
    public int indexOfPage(PaperPageModel pageKey) {
        if (pageKey == null) {
            return -1;
        }
        synchronized (lock) {
            int index = 0;
            for (PaperPage page : this.pages) {
                if (TextUtils.equals(page.getId(), pageKey.getId())) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    @NonNull
    public List<PaperPage> getPages() {
        // Returns the internal list itself, not a copy; callers that read or change it should hold
        // getLock(), as this class does.
        return pages;
    }

    @NonNull
    public List<PaperPage> getPagesByIds(LinkedHashSet<String> ids) {
        List<PaperPage> list = new ArrayList<>();
        if (ids == null || ids.isEmpty()) {
            return list;
        }
        synchronized (lock) {
            for (PaperPage modelKey : pages) {
                // The result follows the manager's page order, not the order of ids.
                if (ids.contains(modelKey.getId())) {
                    list.add(modelKey);
                }
            }
        }
        return list;
    }

    @NonNull
    public List<PaperPage> getPagesByKeys(List<PaperPageModel> pageKeys) {
        List<PaperPage> list = new ArrayList<>();
        if (pageKeys == null || pageKeys.isEmpty()) {
            return list;
        }
        synchronized (lock) {
            // The result follows pageKeys order; a repeated key, or a key matching several pages,
            // adds a page once per match.
            for (PaperPageModel modelKey : pageKeys) {
                for (PaperPage paperPageKey : pages) {
                    if (TextUtils.equals(paperPageKey.getId(), modelKey.getId())) {
                        list.add(paperPageKey);
                    }
                }
            }
        }
        return list;
    }

    public Object getLock() {
        return lock;
    }

    /**
     * Clears the list; with no pages left, there is nothing to renumber.
     */
    public void clearPages() {
        this.pages.clear();
    }

    @NonNull
    public List<PaperPage> removePagesByIds(@Nullable LinkedHashSet<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        // The removed pages are returned in their former list order, and renumbering runs only if
        // removeAll changed the list.
        List<PaperPage> pages = getPagesByIds(ids);
        synchronized (lock) {
            if (this.pages.removeAll(pages)) {
                this.renumberPages();
            }
        }
        return pages;
    }

    @NonNull
    public List<PaperPage> removePagesByKeys(@Nullable List<PaperPageModel> pageKeys) {
        if (pageKeys == null || pageKeys.isEmpty()) {
            return new ArrayList<>();
        }
        List<PaperPage> pages = getPagesByKeys(pageKeys);
        synchronized (lock) {
            if (this.pages.removeAll(pages)) {
                this.renumberPages();
            }
        }
        return pages;
    }

    /**
     * Pulls complete split groups out of the list. A group qualifies only when its first page has
     * a split marker and its page count equals the marker's tag count.
     */
    public PaperPageGroup extractGroups() {
        List<PaperPage> groupPages = new ArrayList<>();
        List<PaperPage> categoryPages = new ArrayList<>();
        synchronized (lock) {
            Map<String, PaperPage> pagesMap = new LinkedHashMap<>();
            // Groups models by group id in first-seen order, while pagesMap gives id lookup for
            // the marker's tags.
            Map<String, List<PaperPageModelInternal>> groups = new LinkedHashMap<>();
            for (PaperPage pageKey : pages) {
                PaperPageModelInternal model = pageKey.getModelInternal();
                pagesMap.put(pageKey.getId(), pageKey);
                List<PaperPageModelInternal> group = groups.get(model.getGroupId());
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(model.getGroupId(), group);
                }
                group.add(model);
            }
            for (Map.Entry<String, List<PaperPageModelInternal>> entry : groups.entrySet()) {
                List<PaperPageModelInternal> group = entry.getValue();
                if (group == null || group.isEmpty()) {
                    continue;
                }
                SplitMarker marker = group.get(0).getSplitMarker();
                if (marker == null) {
                    continue;
                }
                // The marker is used as a SplitTarget; a marker of another type would throw
                // ClassCastException.
                if (group.size() != ((SplitTarget) marker).getTags().size()) {
                    continue;
                }
                List<PaperPage> list = new ArrayList<>();
                List<String> ids = ((SplitTarget) marker).getTags();
                PaperPage categoryPage = null;
                for (String id : ids) {
                    PaperPage page = pagesMap.get(id);
                    if (page != null) {
                        // The page whose id equals the marker's category is kept apart as the
                        // category page and stays in the list.
                        if (!TextUtils.equals(page.getId(), ((SplitTarget) marker).getCategory())) {
                            list.add(page);
                        } else {
                            categoryPage = page;
                        }
                    } else {
                        // a page of the group is missing, so the group is not extracted
                        list.clear();
                        break;
                    }
                }
                // Example: tags [a, b, c] with category b, all present, add a and c to groupPages
                // and b to categoryPages; when no tag equals the category, null is added instead.
                if (!list.isEmpty()) {
                    groupPages.addAll(list);
                    categoryPages.add(categoryPage);
                }
            }
            // Extracted pages are removed and the remaining pages renumbered to their new
            // positions.
            if (pages.removeAll(groupPages)) {
                renumberPages();
            }
            return new PaperPageGroup(categoryPages, groupPages);
        }
    }

    /**
     * Rebuilds the list in the order of pageIds, which should name every page exactly once;
     * Logger2.check is called on the size match, on each lookup and on the emptied list.
     */
    public void reorderPages(List<String> pageIds) {
        List<PaperPage> list = new ArrayList<>();
        synchronized (lock) {
            Logger2.check(pageIds.size() == pages.size());
            for (String pageId : pageIds) {
                PaperPage page = findPageById(pageId);
                Logger2.check(page != null);
                if (page != null) {
                    list.add(page);
                }
            }
            pages.removeAll(list);
            Logger2.check(pages.isEmpty());
            // Inserting at 0 into the emptied list makes the order of pageIds the whole new order.
            pages.addAll(0, list);
        }
        renumberPages();
    }

    /**
     * Swaps the first page matching the key's id for pageToReplace at the same position and
     * returns the old and new pages, or null when no page matches.
     */
    @Nullable
    public Pair<PaperPage, PaperPage> replacePage(@NonNull PaperPageModel pageKey, @NonNull PaperPage pageToReplace) {
        List<PaperPage> pages = getPagesByKeys(Collections.singletonList(pageKey));
        if (pages.isEmpty()) {
            return null;
        }
        PaperPage current = pages.get(0);
        synchronized (lock) {
            int index = this.pages.indexOf(current);
            if (index < 0) {
                return null;
            }
            this.pages.remove(index);
            // No other page moves, so only the new page's index is set, with no full renumbering.
            pageToReplace.getModelInternal().setIndex(index);
            this.pages.add(index, pageToReplace);
        }
        return new Pair<>(current, pageToReplace);
    }

}
