/*
 * Holds the result of a page sniff: a list of SnifferSection groups, the page URL and title, a
 * sniffing flag and a restricted flag. Sections come in through addGroups, which appends them as
 * they are, or through mergeGroups, which folds items into an equal existing section. removeGroups
 * and clearGroups take sections out. Queries such as findGroup, countItems and hasMultipleSources
 * walk the sections in list order. updateDeepSniffResult writes a deep sniff's URL back into
 * matching video-page items.
 */
package com.alrivik.feature.clouddrive.sniffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util5.StringUtils2;

/**
 * Sniffed sections of a page, grouped by item type.
 */
public class SnifferItemManager {
    /**
     * getGroups returns this list itself, so a caller that changes it changes this manager's
     * state.
     */
    private final List<SnifferSection> groups = new ArrayList<>();
    private String sourceUrl;
    /** Title of the sniffed page (sourceUrl). */
    private String pageTitle;
    private boolean sniffing;
    /** Sections the sniff dialog took out of the tab list in restricted mode. */
    private final List<SnifferSection> hiddenGroups = new ArrayList<>();
    private boolean restricted;

    /**
     * Appends without checking for equal sections, so one type can appear twice. mergeGroups
     * combines such sections instead.
     */
    public void addGroups(List<SnifferSection> sections) {
        this.groups.addAll(sections);
    }

    public void addHiddenSections(List<SnifferSection> sections) {
        this.hiddenGroups.addAll(sections);
    }

    /** Restricted mode: the sniff dialog shows no title header and hides small leading sections. */
    public boolean isRestricted() {
        return restricted;
    }

    public void clearGroups() {
        this.groups.clear();
    }

    /**
     * Returns the first section of this type in list order, or null when none exists.
     */
    public SnifferSection findGroup(SnifferItem.Type type) {
        for (SnifferSection snifferSection : this.groups) {
            if (snifferSection.type == type) {
                return snifferSection;
            }
        }
        return null;
    }

    /**
     * Precondition: the first section exists and holds at least one item, otherwise get(0) throws.
     */
    public SnifferItem getFirstItem() {
        return this.groups.get(0).items.get(0);
    }

    public String getPageTitle() {
        return this.pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public List<SnifferSection> getGroups() {
        return this.groups;
    }

    /**
     * Adds up the sizes of all sections. For example, sections of 2 and 3 items give 5, and empty
     * sections add 0.
     */
    public int countItems() {
        int itemCount = 0;
        for (SnifferSection snifferSection : this.groups) {
            List<SnifferItem> sectionItems = snifferSection.items;
            itemCount += sectionItems.size();
        }
        return itemCount;
    }

    /** Whether any sniffed item was found through several sources (SnifferItem.isMultiSource). */
    public boolean hasMultipleSources() {
        for (SnifferSection snifferSection : this.groups) {
            for (SnifferItem item : snifferSection.items) {
                if (item.isMultiSource) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasVideoPage() {
        return findGroup(SnifferItem.Type.VIDEO_PAGE) != null;
    }

    public boolean hasVideo() {
        return findGroup(SnifferItem.Type.VIDEO) != null;
    }

    /**
     * True when countItems is 0, even if empty sections remain in the list.
     */
    public boolean isEmpty() {
        return countItems() <= 0;
    }

    public boolean isSniffing() {
        return this.sniffing;
    }

    /**
     * For each incoming section, the first existing section equal to it by SnifferSection.equals
     * receives its items through mergeItems. With no match, the incoming object itself is
     * appended. Appended sections are searched too, so a later equal section in the same call
     * merges into one added earlier.
     */
    public void mergeGroups(List<SnifferSection> sections) {
        for (SnifferSection snifferSection : sections) {
            List<SnifferSection> currentGroups = this.groups;
            Iterator<SnifferSection> it = currentGroups.iterator();
            SnifferSection matchingSection = null;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                SnifferSection next = it.next();
                if (next.equals(snifferSection)) {
                    matchingSection = next;
                    break;
                }
            }
            if (matchingSection != null) {
                matchingSection.mergeItems(snifferSection.items);
            } else {
                currentGroups.add(snifferSection);
            }
        }
    }

    /**
     * Removes every section of this type. Removing through the iterator avoids
     * ConcurrentModificationException during the loop.
     */
    public void removeGroups(SnifferItem.Type type) {
        Iterator<SnifferSection> it = this.groups.iterator();
        while (it.hasNext()) {
            if (it.next().type == type) {
                it.remove();
            }
        }
    }

    public void setSniffing(boolean sniffing) {
        this.sniffing = sniffing;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Looks only in VIDEO_PAGE sections. It updates every item whose pageUrl matches the given
     * item's, copying url and setting the status to Success. If nothing matches, nothing changes,
     * and the given item's other fields are not read.
     */
    public void updateDeepSniffResult(SnifferItem snifferItem) {
        Iterator<SnifferSection> it = this.groups.iterator();
        while (true) {
            if (it.hasNext()) {
                SnifferSection next = it.next();
                if (next.type != SnifferItem.Type.VIDEO_PAGE) {
                    continue;
                } else {
                    Iterator<SnifferItem> it2 = next.items.iterator();
                    while (it2.hasNext()) {
                        SnifferItem next2 = it2.next();
                        if (StringUtils2.isEqual(next2.pageUrl, snifferItem.pageUrl)) {
                            next2.url = snifferItem.url;
                            next2.deepSniffStatus = SnifferItem.DeepSniffStatus.Success;
                        }
                    }
                }
            } else {
                return;
            }
        }
    }
}
