/*
 * Holds the current list of window entries and tells weakly held listeners when they change.
 * updateWindows rebuilds the whole list, while updateIcon and updateTitle edit one entry by id and
 * do nothing before the first updateWindows. scheduleOrderChange gathers ids and reports them in
 * one delayed batch. Titles are never stored as null, missing icons become a shared default, and
 * any entry whose title equals the homepage string gets a shared home icon; both shared drawables
 * load on first need.
 */
package com.alrivik.feature.multiwindow;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiWindowModelImpl implements MultiWindowModel {
    /**
     * Null until updateWindows first runs; each later call replaces it with a new list.
     */
    private ArrayList<MultiWindowModel.WindowItem> windows;
    /**
     * Weak references, so the model does not keep listeners alive; cleared entries stay in the
     * list and are skipped when notifying.
     */
    private ArrayList<WeakReference> listeners = new ArrayList<>();
    /**
     * Ids gathered by scheduleOrderChange since the last delivered batch, duplicates included.
     */
    private ArrayList<Integer> pendingIds = new ArrayList<>();
    /**
     * True while a delayed batch is posted, so further ids join that batch instead of posting
     * another.
     */
    private boolean refreshScheduled;
    /**
     * Loaded once and shared by every entry that has no icon of its own.
     */
    private Drawable defaultIcon;
    private Drawable homeIcon;

    /**
     * Returns the model's own list rather than a copy, or null before the first updateWindows.
     */
    public List<MultiWindowModel.WindowItem> getWindowItems() {
        return this.windows;
    }

    public void addListener(MultiWindowModel.MultiWindowModelListener listener) {
        WeakReference<MultiWindowModel.MultiWindowModelListener> weak = new WeakReference<>(listener);
        this.listeners.add(weak);
    }

    /**
     * Scans from the newest entry and removes only the first reference whose target is the given
     * listener.
     */
    public void removeListener(MultiWindowModel.MultiWindowModelListener listener) {
        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            WeakReference weakReference = this.listeners.get(i);
            if (((MultiWindowModel.MultiWindowModelListener) weakReference.get()) == listener) {
                this.listeners.remove(i);
                return;
            }
        }
    }

    /**
     * Builds entries in windowId order and looks up icons and titles by id; a null icon falls back
     * to the default and a null title to an empty string. Example: ids [3, 8] with an icon only
     * for 3 gives entry 8 the default icon.
     */
    public void updateWindows(ArrayList<Integer> windowId, SparseArray<Drawable> iconList, SparseArray<String> titleList) {
        ArrayList<MultiWindowModel.WindowItem> data = new ArrayList<>(windowId.size());
        for (int i = 0; i < windowId.size(); i++) {
            MultiWindowModel.WindowItem item = new MultiWindowModel.WindowItem();
            item.id = windowId.get(i);
            item.icon = iconList.get(item.id);
            if (item.icon == null) {
                if (this.defaultIcon == null) {
                    this.defaultIcon = ResourceUtil.getDrawable("multiwindow_default_icon.svg");
                }
                item.icon = this.defaultIcon;
            }
            item.title = titleList.get(item.id);
            if (item.title == null) {
                item.title = "";
            }
            // A homepage title overrides whatever icon was found, including a real one from
            // iconList.
            if (item.title.equals(ResourceUtil.getString(R.string.homepage))) {
                if (this.homeIcon == null) {
                    this.homeIcon = ResourceUtil.getDrawable("multiwindow_home.png");
                }
                item.icon = this.homeIcon;
            }
            data.add(item);
        }
        // The new list is assigned before listeners are told, so onDataChanged handlers already
        // see it.
        this.windows = data;
        Iterator<WeakReference> it = this.listeners.iterator();
        while (it.hasNext()) {
            WeakReference weak = it.next();
            MultiWindowModel.MultiWindowModelListener listener = (MultiWindowModel.MultiWindowModelListener) weak.get();
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }

    /**
     * Updates the first entry whose id matches; an unknown id or a missing list means no change
     * and no notification. Listeners get iconDrawable as passed, which may be null even though the
     * stored icon is then the default.
     */
    public void updateIcon(Drawable iconDrawable, int id) {
        MultiWindowModel.WindowItem item;
        if (this.windows == null) {
            return;
        }
        Iterator<MultiWindowModel.WindowItem> it = this.windows.iterator();
        while (true) {
            if (!it.hasNext()) {
                item = null;
                break;
            }
            item = it.next();
            if (item.id == id) {
                break;
            }
        }
        if (item != null) {
            item.icon = iconDrawable;
            if (iconDrawable == null) {
                if (this.defaultIcon == null) {
                    this.defaultIcon = ResourceUtil.getDrawable("multiwindow_default_icon.svg");
                }
                item.icon = this.defaultIcon;
            }
            // The title is never null here because updateWindows and updateTitle store an empty
            // string instead; a homepage entry keeps the home icon whatever was passed.
            if (item.title.equals(ResourceUtil.getString(R.string.homepage))) {
                if (this.homeIcon == null) {
                    this.homeIcon = ResourceUtil.getDrawable("multiwindow_home.png");
                }
                item.icon = this.homeIcon;
            }
            Iterator<WeakReference> it2 = this.listeners.iterator();
            while (it2.hasNext()) {
                WeakReference weak = it2.next();
                MultiWindowModel.MultiWindowModelListener listener = (MultiWindowModel.MultiWindowModelListener) weak.get();
                if (listener != null) {
                    listener.onIconChanged(id, iconDrawable);
                }
            }
        }
    }

    /**
     * Batches order changes: the first call posts a task that runs 2000 ms later, and ids added
     * before it runs join the same batch. Example: ids 5, 7 and 5 within that time reach each live
     * listener once as [5, 7, 5].
     */
    public void scheduleOrderChange(int id) {
        this.pendingIds.add(id);
        if (!this.refreshScheduled) {
            this.refreshScheduled = true;
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    MultiWindowModelImpl.this.refreshScheduled = false;
                    Iterator<WeakReference> it = MultiWindowModelImpl.this.listeners.iterator();
                    while (it.hasNext()) {
                        WeakReference weak = it.next();
                        MultiWindowModel.MultiWindowModelListener listener = (MultiWindowModel.MultiWindowModelListener) weak.get();
                        if (listener != null) {
                            // Each listener gets its own copy, so one listener altering its list
                            // affects neither the others nor the pending ids.
                            ArrayList<Integer> newIds = new ArrayList<>();
                            newIds.addAll(MultiWindowModelImpl.this.pendingIds);
                            listener.onOrderChanged(newIds);
                        }
                    }
                    MultiWindowModelImpl.this.pendingIds.clear();
                }
            }, 2000L);
        }
    }

    /**
     * Finds the entry by id as updateIcon does; a null title is stored as an empty string but
     * passed to listeners as null.
     */
    public void updateTitle(String title, int id) {
        MultiWindowModel.WindowItem item;
        if (this.windows == null) {
            return;
        }
        Iterator<MultiWindowModel.WindowItem> it = this.windows.iterator();
        while (true) {
            if (!it.hasNext()) {
                item = null;
                break;
            }
            item = it.next();
            if (item.id == id) {
                break;
            }
        }
        if (item != null) {
            item.title = title;
            if (title == null) {
                item.title = "";
            }
            if (item.title.equals(ResourceUtil.getString(R.string.homepage))) {
                if (this.homeIcon == null) {
                    this.homeIcon = ResourceUtil.getDrawable("multiwindow_home.png");
                }
                item.icon = this.homeIcon;
            } else if (item.icon != null && item.icon == this.homeIcon) {
                if (this.defaultIcon == null) {
                    this.defaultIcon = ResourceUtil.getDrawable("multiwindow_default_icon.svg");
                }
                item.icon = this.defaultIcon;
            }
            Iterator<WeakReference> it2 = this.listeners.iterator();
            while (it2.hasNext()) {
                WeakReference weak = it2.next();
                MultiWindowModel.MultiWindowModelListener listener = (MultiWindowModel.MultiWindowModelListener) weak.get();
                if (listener != null) {
                    listener.onTitleChanged(id, title);
                }
            }
        }
    }
}
