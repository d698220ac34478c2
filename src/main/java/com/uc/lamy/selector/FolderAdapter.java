/*
 * Backs the folder picker list. Position 0 is an "all" row and positions 1..n map to folders
 * 0..n-1, so getCount is always one more than the folder count. setFolders copies the given list
 * into the adapter's own list and refreshes. getView binds each row to a FolderItemView with a
 * cover, a title and an image count, and highlights the row whose position equals selectedIndex.
 */
package com.uc.lamy.selector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.image.ResourceUtils;

import com.bririlin.browser.R;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {
    private Context context;
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();
    /**
     * Holds an adapter position, so 0 means the "all" row; the highlight only changes when getView
     * runs again.
     */
    int selectedIndex = 0;    public FolderAdapter(Context context) {
        this.context = context;
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders.clear();
        if (folders != null && folders.size() > 0) {
            this.folders.addAll(folders);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return folders.size() + 1;
    }

    @Override
    public ImageFolder getItem(int position) {
        // Returns null for the "all" row, so callers must check the position before dereferencing.
        if (position == 0) {
            return null;
        }
        return folders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new FolderItemView(context);
        }
        // A recycled view of any other type is returned unbound.
        if (convertView instanceof FolderItemView) {
            FolderItemView folderItemView = (FolderItemView) convertView;
            int imageCount = 0;
            Image cover = null;
            // The "all" row sums image counts over every folder, so folders with 3 and 5 images
            // give 8, and it borrows the first folder's cover.
            if (position == 0) {
                if (folders != null && folders.size() > 0) {
                    for (ImageFolder folder : folders) {
                        if (folder.images != null) {
                            imageCount += folder.images.size();
                        }
                    }
                }
                if (folders.size() > 0) {
                    ImageFolder froldder = folders.get(0);
                    if (froldder != null && froldder.cover != null) {
                        cover = froldder.cover;
                    }
                }
            } else {
                if (getItem(position).images != null) {
                    imageCount = getItem(position).images.size();
                }
                if (getItem(position).cover != null) {
                    cover = getItem(position).cover;
                }
            }
            folderItemView.bind(cover,
                    position == 0 ? ResourceUtils.getStringById(R.string.content_edit_all) : getItem(position).folderName,
                    imageCount);
            folderItemView.setCurrentSelected(selectedIndex == position);
        }
        return convertView;
    }
}
