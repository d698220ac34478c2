/*
 * A ListView adapter that shows FileItem rows as TreeItemView instances. A row is marked checked
 * when its path is a key in the selection map, which is the same map instance that the window and
 * the click listener update.
 */
package com.alrivik.feature.filepicker.tree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alrivik.feature.filepicker.model.FileData;

import app.filebrowser.FileItem;

import java.util.HashMap;
import java.util.List;

public class TreeAdapter extends BaseAdapter {
    private List<FileItem> entries;
    private HashMap<String, FileData> selectedMap;

    public TreeAdapter(List<FileItem> entries, HashMap<String, FileData> selectedMap) {
        this.entries = entries;
        this.selectedMap = selectedMap;
    }

    public void setEntries(List<FileItem> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as the window's constructor passes before the first load, shows as empty.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always a TreeItemView, because this method creates no other kind.
        TreeItemView treeItemView = (TreeItemView) convertView;
        if (treeItemView == null) {
            treeItemView = new TreeItemView(parent.getContext());
        }
        FileItem fileItem = entries.get(position);
        treeItemView.bind(fileItem, selectedMap.containsKey(fileItem.getPath()));
        return treeItemView;
    }
}
