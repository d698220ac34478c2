/*
 * Builds a tree of bookmark folders at most four levels deep and shows it as an expandable list
 * with a pinned root row above it, keeping one folder selected. The constructor builds the tree on
 * a background thread. Back on the UI thread it then adds the root row, selects the folder given
 * by setCurrentFolderId and refreshes the adapter. The adapter reads a flat list of visible nodes,
 * which is rebuilt from the tree only when the dirty flag is set. The presenter also observes its
 * own adapter, so the root row's check mark follows the root node's selection.
 */
package com.alrivik.feature.bookmarkhis.bookmark.folderselector;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import folder.FolderNode;
import app.sysinfo.DimenUtil;
import collectionutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectorPresenter extends DataSetObserver {
    private FolderListAdapter adapter;
    private FolderNode rootNode;
    private RootFolderItemView rootItemView;
    private FolderSelectorView selectorView;
    private FolderNode selectedNode;
    /**
     * Id to select once the tree is built. The default 0 equals the root node's id, so the root
     * row is selected unless another id is set.
     */
    private long currentFolderId = 0;
    /**
     * Cache of the rows the adapter shows, in depth-first order, without the root node; it is
     * valid only while dirty is false.
     */
    private List<FolderNode> visibleNodes = new ArrayList();
    /**
     * Starts true so that the first read fills the cache.
     */
    private boolean dirty = true;
    /**
     * Folders to leave out of the tree together with their whole subtrees, matched to child items
     * by luid.
     */
    private List<BookmarkItem> excludedItems;
    private FolderSelectListener listener;
    private Context context;

    public interface FolderSelectListener {
        void onFolderSelected(FolderNode folderNode);
    }

    public FolderSelectorPresenter(Context context, FolderSelectorView view) {
        this.adapter = new FolderListAdapter();
        this.context = context;
        this.selectorView = view;
        // Build the folder tree in the background, then attach the root item on the UI thread
        ThreadManager.post(0, new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // A made-up folder item with luid 0 stands for the top level. Its subfolders are
                // fetched from BookmarkManager like any other folder's, and it sits at depth 1.
                BookmarkItem rootItem = new BookmarkItem();
                rootItem.luid = 0L;
                rootItem.folder = 1;
                FolderSelectorPresenter.this.rootNode = FolderSelectorPresenter.this.buildFolderNode(rootItem, 1);
                // The root must be expanded, or collectVisible would never reach its depth 2
                // children and the list would stay empty.
                FolderSelectorPresenter.this.setNodeExpanded(FolderSelectorPresenter.this.rootNode, true);
                ThreadManager.post(2, new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        FolderSelectorPresenter.this.selectorView.addView(FolderSelectorPresenter.this.getRootItemView(), 0);
                        FolderSelectorPresenter.this.selectById(FolderSelectorPresenter.this.rootNode, FolderSelectorPresenter.this.currentFolderId);
                        FolderSelectorPresenter.this.dirty = true;
                        FolderSelectorPresenter.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // Registering as observer makes onChanged run after every notifyDataSetChanged, which
        // keeps the separate root row in step with the list.
        this.adapter.registerDataSetObserver(this);
        this.selectorView.setAdapter(this.adapter);
    }

    /**
     * Created once and reused; the -1 width is MATCH_PARENT and the height is 50dp.
     */
    private View getRootItemView() {
        if (this.rootItemView == null) {
            this.rootItemView = new RootFolderItemView(this.context);
            this.rootItemView.setIconName("bookmark_folder.svg");
            this.rootItemView.setText(ResourceUtil.getString(R.string.bookmark_root_folder));
            this.rootItemView.setOnClickListener(new RootFolderClickListener(this));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, DimenUtil.dpToPx(50));
            this.rootItemView.setLayoutParams(params);
        }
        return this.rootItemView;
    }

    private void setNodeExpanded(FolderNode node, boolean expanded) {
        if (node != null) {
            node.expanded = expanded;
            refreshExpansion(this.rootNode);
            this.dirty = true;
        }
    }

    /**
     * Rebuilds the cache if needed, then returns the node at pos. Any exception, such as a
     * position past the end or an empty list while the tree is not yet built, gives null.
     */
    private FolderNode getVisibleItem(int pos) {
        try {
            if (this.dirty) {
                this.visibleNodes.clear();
                collectVisible(this.rootNode);
                this.dirty = false;
            }
            return this.visibleNodes.get(pos);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same lazy rebuild as getVisibleItem, but without the catch; getCount wraps this call
     * instead.
     */
    private List<FolderNode> getVisibleItems() {
        if (this.dirty) {
            this.visibleNodes.clear();
            collectVisible(this.rootNode);
            this.dirty = false;
        }
        return this.visibleNodes;
    }

    private void refreshExpansion(FolderNode node) {
        if (node != null && node.depth <= 4) {
            for (int idx = 0; idx < node.children.size(); idx++) {
                refreshExpansion(node.children.get(idx));
            }
            node.children.size();
        }
    }

    /**
     * Leaf nodes are ignored. Otherwise it flips the flag, marks the cache stale and notifies, so
     * the list redraws with the subtree shown or hidden.
     */
    void toggleExpanded(FolderNode node) {
        if (node != null && node.hasChildren) {
            node.expanded = !node.expanded;
            refreshExpansion(this.rootNode);
            this.dirty = true;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the item into a node and then builds its subfolders one level deeper. It returns null
     * for a null or non-folder item, for a null child list from BookmarkManager, or when depth is
     * above 4. The root is depth 1, so only depths 2 to 4 ever appear as rows. A null child list
     * drops the folder itself, not just its children.
     */
    private FolderNode buildFolderNode(BookmarkItem item, int depth) {
        FolderNode node = null;
        if (item != null && item.isFolder()) {
            node = new FolderNode();
            node.id = item.luid;
            node.parentId = item.parentId;
            node.createdAt = item.createTime;
            node.title = item.title;
            node.url = item.url;
            node.flags = item.flags;
            node.type = item.folder;
            node.kind = item.kind;
            node.kindCopy = item.kind;
            node.extra2 = item.extra2;
            node.extra3 = item.extra3;
            node.extra4 = item.extra4;
            node.extra1 = item.extra1;
            node.owner = item.owner;
            node.shared = item.shared;
            node.locked = item.locked;
            node.version = item.version;
            node.syncState = item.syncFlag;
            node.lastModified = item.updateTime;
            node.position = item.orderIndex;
            // Any nonzero deleteFlag counts as deleted.
            node.deleted = item.deleteFlag != 0;
        }
        if (item == null || node == null) {
            return null;
        }
        List<BookmarkItem> childlist = BookmarkManager.getInstance().getChildFolders(item);
        if (childlist == null || depth > 4) {
            return null;
        }
        List<FolderNode> children = new ArrayList<>();
        for (int i = 0; i < childlist.size(); i++) {
            BookmarkItem child = childlist.get(i);
            boolean bExcluded = false;
            // Linear scan of the excluded list for each child, comparing luids and skipping null
            // entries.
            if (child != null && this.excludedItems != null && !this.excludedItems.isEmpty()) {
                int j = 0;
                while (true) {
                    if (j >= this.excludedItems.size()) {
                        break;
                    } else if (this.excludedItems.get(j) != null && this.excludedItems.get(j).luid == child.luid) {
                        bExcluded = true;
                        break;
                    } else {
                        j++;
                    }
                }
            }
            // A child is skipped if it is excluded. A special folder, as BookmarkUtil judges it,
            // is kept only if it has any children at all, counted by getChildren and not only
            // subfolders.
            if (!bExcluded && (!BookmarkUtil.isSpecialFolder(child) || !CollectionUtils.isEmpty(BookmarkManager.getInstance().getChildren(child.luid)))) {
                FolderNode child2 = buildFolderNode(child, depth + 1);
                if (child2 != null) {
                    children.add(child2);
                }
            }
        }
        // New nodes start collapsed and unselected. hasChildren counts only the children that
        // survived filtering, so a folder whose subfolders were all excluded shows no expand icon.
        node.depth = depth;
        node.children = children;
        node.expanded = false;
        node.hasChildren = !children.isEmpty();
        node.selected = false;
        return node;
    }

    /**
     * Preorder walk that skips the depth 1 root, since it has its own row, and descends only into
     * expanded nodes. Example: an expanded root with A (collapsed, child A1) and B gives [A, B];
     * expanding A gives [A, A1, B].
     */
    private void collectVisible(FolderNode node) {
        if (node != null && node.depth <= 4) {
            if (node.depth != 1) {
                this.visibleNodes.add(node);
            }
            if (node.expanded) {
                for (int i = 0; i < node.children.size(); i++) {
                    collectVisible(node.children.get(i));
                }
            }
        }
    }

    /**
     * Depth-first search for id. On a match it selects that node, and on the way back up it
     * expands each ancestor so the match becomes visible. If no node has the id, nothing is
     * selected and false is returned.
     */
    private boolean selectById(FolderNode node, long id) {
        if (node == null) {
            return false;
        }
        if (node.id == id) {
            selectNode(node);
            return true;
        }
        if (node.children != null) {
            for (int i = 0; i < node.children.size(); i++) {
                if (selectById(node.children.get(i), id)) {
                    node.expanded = true;
                    refreshExpansion(this.rootNode);
                    this.dirty = true;
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Null and the already selected node are ignored. Clearing the previous node keeps at most one
     * node selected, and the notify redraws both rows.
     */
    private void selectNode(FolderNode node) {
        if (node != null && node != this.selectedNode) {
            if (this.selectedNode != null) {
                this.selectedNode.selected = false;
            }
            node.selected = true;
            this.selectedNode = node;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The root row is not part of the adapter, so its check mark is set here. Until the root view
     * and the tree both exist this does nothing.
     */
    @Override // android.database.DataSetObserver
    public void onChanged() {
        if (this.rootNode != null && this.rootItemView != null) {
            this.rootItemView.setSelected(this.rootNode.selected);
        }
    }

    public FolderNode getSelectedNode() {
        return this.selectedNode;
    }

    /**
     * Read only when the UI-thread task runs selectById; a later call changes nothing shown.
     */
    public void setCurrentFolderId(long currentFolderId) {
        this.currentFolderId = currentFolderId;
    }

    /**
     * Replaces any previous exclusions with a new one-element list. Like setExcludedItems, it only
     * affects the tree if set before the background build reads it.
     */
    public void setExcludedItem(BookmarkItem excludedItem) {
        List<BookmarkItem> excludedItems = new ArrayList<>();
        excludedItems.add(excludedItem);
        this.excludedItems = excludedItems;
    }

    public void setExcludedItems(List<BookmarkItem> excludedItems) {
        this.excludedItems = excludedItems;
    }

    public void setListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called even when the node was already selected, in which case selectNode
     * does nothing.
     */
    void onItemClicked(FolderNode node) {
        selectNode(node);
        if (this.listener != null) {
            this.listener.onFolderSelected(node);
        }
    }

    void onRootClicked() {
        selectNode(this.rootNode);
        if (this.listener != null) {
            this.listener.onFolderSelected(this.rootNode);
        }
    }

    /**
     * Serves the visible-node cache as list rows.
     */
    class FolderListAdapter extends BaseAdapter {
        FolderListAdapter() {
        }

        FolderSelectorPresenter getPresenter() {
            return FolderSelectorPresenter.this;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            try {
                return FolderSelectorPresenter.this.getVisibleItems().size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return FolderSelectorPresenter.this.getVisibleItem(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            // Ids are positions, so a given folder's id changes whenever rows above it are
            // expanded or collapsed.
            return position;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View listView, ViewGroup parent) {
            FolderItemView itemView = null;
            FolderNode node = FolderSelectorPresenter.this.getVisibleItem(position);
            if (node != null) {
                itemView = new FolderItemView(FolderSelectorPresenter.this.context);
                itemView.setText(BookmarkUtil.toDisplayTitle(node.title));
                int themeId = ResourceUtil.themeId;
                // Indents by depth: a depth 2 node gets 0, depth 3 gets 30dp and depth 4 gets
                // 60dp.
                itemView.setIconMarginLeft(DimenUtil.dpToPx(30) * (node.depth - 2));
                itemView.setCanExpand(node.hasChildren);
                itemView.setExpanded(node.expanded);
                itemView.setSelected(node.selected);
                itemView.setOnClickListener(new FolderItemClickListener(this, node));
                itemView.getExpandIcon().setOnClickListener(new ExpandIconClickListener(this, node));
                // List rows are 37dp high and as wide as the list.
                itemView.setLayoutParams(new AbsListView.LayoutParams(-1, DimenUtil.dpToPx(37)));
            }
            return itemView;
        }
    }
}
