/*
 * A picker window that browses the file tree one directory at a time and lets the user tick
 * individual files. loadPath is the single route for navigation: it records the path, updates the
 * crumb bar, lists and sorts the entries and hands them to the TreeAdapter. Crumb taps, directory
 * taps and Back all end there. Picked files live in selectedMap, keyed by full path and shared
 * with the adapter and TreeItemClickListener, and are copied into the list from setData when Next
 * is pressed.
 */
package com.alrivik.feature.filepicker.tree;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.BaseFilePickerWindow;
import com.alrivik.feature.filepicker.FilePickerActions;
import com.alrivik.feature.filepicker.filemanager.CrumbPathWidget;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.FrameLayoutEx;
import com.alrivik.ui.widget.ListViewEx;

import app.filebrowser.FileFilter;
import app.filebrowser.FileItem;
import app.filebrowser.FileScanner;
import storage.CameraInit;
import app.util7.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TreeFilePickerWindow extends BaseFilePickerWindow {
    private List<FileData> selectedFiles;

    private LinearLayout contentLayout;
    private FrameLayoutEx contentRoot;
    private CrumbPathWidget crumbPath;
    private ListView listView;
    private TreeAdapter adapter;

    private String currentPath2;
    /**
     * After each load, itemList and the adapter hold the same list object, so a click position
     * indexes the row that is shown.
     */
    private List<FileItem> itemList;
    /**
     * Selected files keyed by full path; TreeItemClickListener toggles them and TreeAdapter reads
     * them to draw check marks.
     */
    private HashMap<String, FileData> selectedMap;
    private TextView countText;
    private FileFilter filter;
    private FileScanner scanner;

    public TreeFilePickerWindow(Context context, FilePickerActions pickerCallback) {
        super(context, pickerCallback);
        itemList = new ArrayList<>();
        selectedMap = new HashMap<>();
        filter = new FileFilter();
        scanner = new FileScanner();

        setWindowNickName("TreeFilePickerWindow");
        crumbPath = new CrumbPathWidget(getContext());
        crumbPath.setOnPathClickListener(new CrumbPathListener(this));
        // contentLayout is only assigned in createContentView, so that method must have run before
        // this line.
        contentLayout.addView(crumbPath);
        // Created with no entries; the loadPath call at the end of this constructor supplies the
        // first list.
        adapter = new TreeAdapter(null, selectedMap);
        listView = new ListViewEx(getContext());
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(null);
        ViewUtils.setScrollBarThumb(listView, ResourceUtil.getDrawable("scrollbar_thumb.9.png"));
        listView.setOnItemClickListener(new TreeItemClickListener(this));
        listView.setAdapter(adapter);
        contentLayout.addView(listView);

        getToolBar().setOnNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedFiles is the list given to setData, so setData must be called before
                // Next is pressed. The list is refilled from the map in no fixed order, since
                // HashMap values are unordered.
                selectedFiles.clear();
                selectedFiles.addAll(selectedMap.values());
                TreeFilePickerWindow.this.pickerCallback.onNextStepClick();
            }
        });
        String rootPath = FileScanner.getDefaultRoot();
        loadPath(rootPath);
        // Next starts disabled because nothing is selected yet; TreeItemClickListener enables it
        // once the map is non-empty.
        setToolBarEnabled(false);
    }

    /**
     * These package-level static accessors let CrumbPathListener and TreeItemClickListener reach
     * this window's private state.
     */
    static TreeAdapter getAdapter(TreeFilePickerWindow window) {
        return window.adapter;
    }

    static String getCurrentPath(TreeFilePickerWindow window) {
        return window.currentPath2;
    }

    static List getItemList(TreeFilePickerWindow window) {
        return window.itemList;
    }

    static List getSelectedFiles(TreeFilePickerWindow window) {
        return window.selectedFiles;
    }

    static HashMap getSelectedMap(TreeFilePickerWindow window) {
        return window.selectedMap;
    }

    static void openPath(TreeFilePickerWindow window, String path) {
        window.loadPath(path);
    }

    private void loadPath(String path) {
        currentPath2 = path;
        crumbPath.setPath(currentPath2);
        List<FileItem> entries = null;
        try {
            File[] files;
            // The separator path and read-only paths list the storage root paths from CameraInit
            // instead of a directory's contents.
            if (!currentPath2.equals(FileScanner.separator) && !FileScanner.isReadOnlyPath(currentPath2)) {
                File dir = new File(currentPath2);
                if (dir.exists()) {
                    // A path that is a file rather than a directory passes null to buildFileItems,
                    // and a path that does not exist leaves entries null.
                    files = dir.isDirectory() ? dir.listFiles() : null;
                    entries = FileScanner.buildFileItems(files, filter);
                }
            } else {
                // at the top level the storage volumes are listed
                List<String> rootPaths = CameraInit.getInstance().getRootPaths();
                files = new File[rootPaths.size()];
                int index = 0;
                for (String rootPath : rootPaths) {
                    File root = new File(rootPath);
                    files[index] = root;
                    index++;
                }
                entries = FileScanner.buildFileItems(files, filter);
            }
        } catch (Exception e) {
            // an unreadable location shows an empty list
        }
        // A failure or a missing path ends here with an empty list, so the adapter never receives
        // null from a load.
        itemList = entries;
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        // Sorting uses FileItem's natural ordering.
        Collections.sort(itemList);
        adapter.setEntries(itemList);
    }

    @Override
    protected View createContentView() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        return contentLayout;
    }

    @Override
    protected View createSelectAllBar() {
        contentRoot = new FrameLayoutEx(getContext());

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable("back_22.svg"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerCallback.onCancelClick();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) ResourceUtil.convertDipToPixels(getContext(), 22), (int) ResourceUtil.convertDipToPixels(getContext(), 22));
        layoutParams.leftMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 16);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentRoot.addView(imageView, layoutParams);

        countText = new TextView(getContext());
        // countText is assigned just above, so this call can write to it.
        updateCountText(0);
        countText.setTextColor(ResourceUtil.getColor("default_gray"));
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 20));
        // -2 is WRAP_CONTENT, and the -1 below is MATCH_PARENT.
        layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 58);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentRoot.addView(countText, layoutParams);

        View lineView = new View(getContext());
        lineView.setBackgroundColor(ResourceUtil.getColor("default_gray10"));
        layoutParams = new FrameLayout.LayoutParams(-1, (int) ResourceUtil.convertDipToPixels(getContext(), 1));
        layoutParams.gravity = Gravity.BOTTOM;
        contentRoot.addView(lineView, layoutParams);

        return contentRoot;
    }

    @Override
    public void refreshView() {

    }

    @Override
    public int updateCountText(int count) {
        // Zero or fewer selections show a fixed string; otherwise the count sits between two
        // string resources. The count is returned unchanged.
        if (count <= 0) {
            countText.setText(ResourceUtil.getString(R.string.TreeFilePickerWindow_59c328b5));
        } else {
            countText.setText(ResourceUtil.getString(R.string.TreeFilePickerWindow_ebcc3177) + count + ResourceUtil.getString(R.string.TreeFilePickerWindow_1269406d));
        }
        return count;
    }

    @Override
    public void setData(List<FileData> initSelectedData) {
        this.selectedFiles = initSelectedData;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // Back released anywhere except the default root moves up one level and is consumed;
            // at the default root the event goes to the base class.
            if (!TextUtils.equals(currentPath2, FileScanner.getDefaultRoot())) {
                String parentPath = FileScanner.getParentPath(currentPath2);
                loadPath(parentPath);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
