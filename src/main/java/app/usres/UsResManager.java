/*
 * Keeps the resource groups held by UsServerResDataHandler in step with server updates and records
 * when they need saving. updateItem adds, replaces or deletes one keyed entry, while
 * onUsItemChange rebuilds the whole group list from a parsed UsResponse and keeps only the default
 * group object. Each of these, like markGroupUpdated, sets mDirty; onChanged then saves once and
 * clears the flag, so several changes between events cost a single save.
 */
package app.usres;

import android.text.TextUtils;

import app.fileio.FileUtils2;
import com.uc.business.us.UsServerResDataHandler;
import usconfig.CacheConfig;
import usconfig.UsChangeListener;
import usproto.UsItem;
import usproto.UsItem2;
import usproto.UsResponse;

import java.util.ArrayList;
import java.util.Iterator;

public class UsResManager implements UsItemChangeListener, UsChangeListener {
    /**
     * Created when the class loads, so every caller shares this one object and its mDirty flag.
     */
    private static UsResManager sInstance = new UsResManager();
    private boolean mDirty = false;

    private UsResManager() {
        FileUtils2.currentTimeSeconds();
    }

    /**
     * Linear scan that returns the first entry whose key equals key, or null; a later entry with
     * the same key is never reached.
     */
    private ResEntry findItem(ArrayList<ResEntry> list, String key) {
        for (ResEntry resEntry : list) {
            if (resEntry.getKey().equals(key)) {
                return resEntry;
            }
        }
        return null;
    }

    /**
     * Returns null for an empty id, a null list or no match; because groupId is non-empty past the
     * first check, a group with a null id never matches.
     */
    private ResGroup findGroupById(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        ArrayList<ResGroup> groups = UsServerResDataHandler.getInstance().getGroups();
        if (groups == null) {
            return null;
        }
        for (ResGroup resGroup : groups) {
            String id = resGroup.getId();
            if (id == null ? groupId == null : id.equals(groupId)) {
                return resGroup;
            }
        }
        return null;
    }

    public static UsResManager getInstance() {
        return sInstance;
    }

    /**
     * Scans groups in list order and returns the first non-null one whose entries hold key, or
     * null for an empty key, an empty or null list, or no match.
     */
    public ResGroup findGroupContaining(String key) {
        ResGroup resGroup;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        ArrayList<ResGroup> groups = UsServerResDataHandler.getInstance().getGroups();
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        Iterator<ResGroup> it = groups.iterator();
        while (true) {
            if (!it.hasNext()) {
                resGroup = null;
                break;
            }
            resGroup = it.next();
            if (resGroup != null && findItem(resGroup.getEntries(), key) != null) {
                break;
            }
        }
        if (resGroup != null) {
            return resGroup;
        }
        return null;
    }

    public ResGroup getDefaultGroup() {
        return UsServerResDataHandler.getDefaultGroup(UsServerResDataHandler.getInstance());
    }

    /**
     * Points the default group at groupId and sets its expiry, first creating a type 0 default
     * group and appending it to the handler's list when none exists.
     */
    public void addOrUpdateGroup(String groupId, int cacheExpires) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ResGroup defaultGroup = getDefaultGroup();
        if (defaultGroup == null) {
            ArrayList<ResGroup> groups = UsServerResDataHandler.getInstance().getGroups();
            defaultGroup = new ResGroup();
            groups.add(defaultGroup);
            defaultGroup.setType((byte) 0);
        }
        defaultGroup.setId(groupId);
        // An expiry below 3600 or above CacheConfig.DEFAULT_VALUE falls back to 86400: for example
        // 1800 becomes 86400, while 7200 is kept if it does not exceed that limit.
        defaultGroup.setExpireSeconds((cacheExpires < 3600 || cacheExpires > CacheConfig.DEFAULT_VALUE) ? 86400 : cacheExpires);
    }

    /**
     * Stamps the group and each non-null entry with the same current second; mDirty is set even
     * when resGroup is null.
     */
    public void markGroupUpdated(ResGroup resGroup) {
        int currentTime = FileUtils2.currentTimeSeconds();
        if (resGroup != null) {
            resGroup.setUpdateTime(currentTime);
            for (ResEntry resEntry : resGroup.getEntries()) {
                if (resEntry != null) {
                    resEntry.setUpdateTime(currentTime);
                }
            }
        }
        this.mDirty = true;
    }

    /**
     * The value 00000000 deletes key, and any other non-empty value adds or replaces it. An empty
     * groupId targets the default group for an add and every group for a delete.
     */
    public void updateItem(String groupId, UsItem2 usItem2) {
        ResGroup newGroup;
        if (usItem2 == null) {
            return;
        }
        String key = usItem2.getKey();
        String value = usItem2.getValue();
        // 值为 "00000000" 时删除对应条目
        if (!"00000000".equals(value)) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return;
            }
            ResEntry resEntry = new ResEntry();
            resEntry.setKey(key);
            resEntry.setValue(value);
            resEntry.setUpdateTime(FileUtils2.currentTimeSeconds());
            // With an empty groupId and no default group, both branches below fail, so the entry
            // is dropped but mDirty is still set.
            ResGroup defaultGroup = TextUtils.isEmpty(groupId) ? getDefaultGroup() : findGroupById(groupId);
            if (defaultGroup != null) {
                ArrayList<ResEntry> entries = defaultGroup.getEntries();
                // Removing and then appending moves a replaced key to the end of the list; only
                // the first entry with that key is removed.
                ResEntry existing = findItem(entries, resEntry.getKey());
                if (existing != null) {
                    entries.remove(existing);
                }
                entries.add(resEntry);
            } else if (!TextUtils.isEmpty(groupId)) {
                if (!TextUtils.isEmpty(groupId)) {
                    // An unknown non-empty groupId gets a new type 1 group with an expiry of
                    // 86400, holding only this entry, which is appended to the handler's list.
                    ResGroup resGroup = new ResGroup();
                    resGroup.setType((byte) 1);
                    resGroup.setId(groupId);
                    resGroup.setExpireSeconds(86400);
                    resGroup.setUpdateTime(FileUtils2.currentTimeSeconds());
                    resGroup.getEntries().add(resEntry);
                    newGroup = resGroup;
                } else {
                    newGroup = null;
                }
                if (newGroup != null) {
                    UsServerResDataHandler.getInstance().getGroups().add(newGroup);
                }
            }
        } else if (!TextUtils.isEmpty(key)) {
            // With no group id the key is removed from every non-null group, at most one matching
            // entry per group.
            if (TextUtils.isEmpty(groupId)) {
                if (!TextUtils.isEmpty(key)) {
                    ArrayList<ResGroup> groups = UsServerResDataHandler.getInstance().getGroups();
                    if (groups != null && !groups.isEmpty()) {
                        for (ResGroup resGroup2 : groups) {
                            if (resGroup2 != null) {
                                ArrayList<ResEntry> groupEntries = resGroup2.getEntries();
                                ResEntry found = findItem(groupEntries, key);
                                if (found != null) {
                                    groupEntries.remove(found);
                                }
                            }
                        }
                    }
                }
            } else {
                ResGroup targetGroup = findGroupById(groupId);
                if (targetGroup != null) {
                    ArrayList<ResEntry> targetEntries = targetGroup.getEntries();
                    ResEntry target = findItem(targetEntries, key);
                    if (target != null) {
                        targetEntries.remove(target);
                    }
                }
            }
        }
        // Reached on every path past the early returns, including deletes that matched nothing or
        // had an empty key.
        this.mDirty = true;
    }

    /**
     * Calls saveData only when something changed since the last save, then clears the flag.
     */
    @Override // UsChangeListener
    public void onChanged(UsChangeListener.Event usChangeEvent) {
        if (this.mDirty) {
            UsServerResDataHandler.saveData();
            this.mDirty = false;
        }
    }

    /**
     * Serializes usItem2 with HttpFetcher.toBytes and parses the bytes as a UsResponse; a null
     * item, empty bytes, a failed parse, a null item list or a missing default group leave the
     * groups unchanged.
     */
    @Override // UsItemChangeListener
    public void onUsItemChange(String groupId, UsItem2 usItem2) {
        byte[] bytes;
        if (usItem2 == null || (bytes = HttpFetcher.toBytes(usItem2)) == null || bytes.length <= 0) {
            return;
        }
        UsResponse usResponse = new UsResponse();
        if (usResponse.parseFrom(bytes)) {
            ArrayList<ResGroup> groups = UsServerResDataHandler.getInstance().getGroups();
            ArrayList<UsItem> items = usResponse.getItems();
            if (items == null) {
                return;
            }
            ResGroup defaultGroup = getDefaultGroup();
            if (defaultGroup != null) {
                String defaultId = defaultGroup.getId();
                int index = -1;
                // Only the first item whose group id equals the default group's id is used, and an
                // empty default id matches no item.
                if (items != null && !TextUtils.isEmpty(defaultId)) {
                    int size = items.size();
                    for (int i = 0; i < size; i++) {
                        UsItem candidate = items.get(i);
                        if (candidate != null && defaultId.equals(candidate.getGroupId())) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index >= 0) {
                    // Taking this item out of the list stops it from also becoming a separate type
                    // 1 group in the loop below.
                    UsItem usItem = items.remove(index);
                    if (usItem != null) {
                        // A positive expiry is used as given, without the 3600 to DEFAULT_VALUE
                        // range check applied to other groups; zero or a negative value keeps the
                        // old expiry.
                        if (usItem.getExpireSeconds() > 0) {
                            defaultGroup.setExpireSeconds(usItem.getExpireSeconds());
                        }
                        defaultGroup.setUpdateTime(FileUtils2.currentTimeSeconds());
                        if (usItem.getData() != null) {
                            defaultGroup.setData(usItem.getData());
                        }
                    }
                }
                // Every earlier group except the default group object is dropped here, including
                // groups that updateItem created; the default group keeps its entries.
                groups.clear();
                groups.add(defaultGroup);
                Iterator<UsItem> it = items.iterator();
                while (true) {
                    ResGroup resGroup = null;
                    if (!it.hasNext()) {
                        break;
                    }
                    UsItem next = it.next();
                    if (next == null) {
                        resGroup = null;
                    } else {
                        ResGroup resGroup2 = new ResGroup();
                        resGroup2.setType((byte) 1);
                        resGroup2.setId(next.getGroupId());
                        resGroup2.setData(next.getData());
                        int expireSeconds = next.getExpireSeconds();
                        if (expireSeconds < 3600 || expireSeconds > CacheConfig.DEFAULT_VALUE) {
                            expireSeconds = 86400;
                        }
                        resGroup2.setExpireSeconds(expireSeconds);
                        // Preload type 1 backdates the update time by the expiry minus 600, so a
                        // group with an expiry of 3600 is stamped 3000 seconds in the past; other
                        // types are stamped with the current time.
                        if (next.getPreloadType() == 1) {
                            int groupExpire = resGroup2.getExpireSeconds();
                            int defaultPreloadSeconds = (groupExpire > 600 ? groupExpire - 600 : 600);
                            resGroup2.setUpdateTime(FileUtils2.currentTimeSeconds() - defaultPreloadSeconds);
                        } else {
                            resGroup2.setUpdateTime(FileUtils2.currentTimeSeconds());
                        }
                        resGroup = resGroup2;
                    }
                    if (resGroup != null) {
                        groups.add(resGroup);
                    }
                }
                // Only set when the response parsed with an item list and a default group exists;
                // otherwise the list is left untouched.
                this.mDirty = true;
            }
        }
    }
}
