/*
 * Breadcrumb bar for a file browser: a fixed root item, then a horizontally scrolling row with one
 * item per path segment, each holding the absolute path it stands for. setPath splits an absolute
 * path into those items. When more than one storage exists, a matching storage root or the app
 * root directory becomes the first crumb. A tap on any item reports that item's path through
 * PathClickListener unless the widget is disabled.
 */
package com.alrivik.feature.filepicker.filemanager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.config.PathConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.filebrowser.FileScanner;
import app.filebrowser.StorageRoots;

import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import storage.CameraInit;
import app.file2.FileUtils3;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 路径面包屑
 */
public class CrumbPathWidget extends LinearLayout implements View.OnClickListener {

    private PathClickListener pathClickListener;
    private CrumbPathItem rootItem;
    private HorizontalScrollView scrollView;
    private LinearLayout pathContainer;
    private String currentPath;
    /**
     * setEnabled and isEnabled are overridden without calling super, so this flag only gates
     * onClick and leaves the View's own enabled state alone.
     */
    private boolean enabled = true;

    public CrumbPathWidget(Context context) {
        super(context);
        initView();
    }

    public CrumbPathWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams currentParams = new LayoutParams(-1, -2);
        setLayoutParams(currentParams);
        int i = (int) ResourceUtil.resourceFlag;
        setPadding(DimenUtil.dpToPx(20.0F), 0, 0, 0);

        // The root item stands for FileScanner's default root and sits outside the scroll view, so
        // it stays visible however long the path gets.
        rootItem = new CrumbPathItem(getContext());
        rootItem.setPath(FileScanner.getDefaultRoot());
        rootItem.setSplitterVisibility(View.INVISIBLE);
        rootItem.setDisplay(ResourceUtil.getString(R.string.sk_file_management));
        rootItem.setOnClickListener(this);
        addView(rootItem);

        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        pathContainer = new LinearLayout(getContext());
        pathContainer.setOrientation(HORIZONTAL);
        scrollView.addView(pathContainer);
        addView(scrollView);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onClick(View view) {
        if (enabled) {
            if (pathClickListener != null && (view instanceof CrumbPathItem)) {
                pathClickListener.onPathClick(((CrumbPathItem) view).getPath());
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOnPathClickListener(PathClickListener listener) {
        pathClickListener = listener;
    }

    public void setPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 忽略大小写
        if (path.equalsIgnoreCase(currentPath)) {
            return;
        }
        currentPath = path;
        StorageRoots storageRoots = StorageRoots.getInstance();
        // Insertion order keeps the crumbs running outward from the root. Keys are absolute paths
        // and values are labels.
        Map<String, String> pathPartMap = new LinkedHashMap<>();
        String storageRootsPath = File.separator;
        // With several storages, the first storage root from buildStorageLabels that prefixes the
        // path becomes a crumb labelled with its storage name. The rest of the path is then
        // relative to that root.
        if (CameraInit.getInstance().getStorageList().size() != 1) {
            boolean rootFound = false;
            for (Map.Entry<String, String> entry : storageRoots.buildStorageLabels().entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    rootFound = true;
                    pathPartMap.put(entry.getKey(), entry.getValue());
                    storageRootsPath = entry.getKey();
                    path = path.replace(entry.getKey(), "");
                    break;
                }
            }
            // 未匹配到存储根目录时，尝试使用应用根目录
            if (!rootFound) {
                String scannerSeparator = FileScanner.separator;
                String rootDirPath = PathConfig.getRootDirPath();
                if (path.startsWith(rootDirPath)) {
                    pathPartMap.put(rootDirPath, new File(rootDirPath).getName());
                    path = path.replace(rootDirPath, "");
                    storageRootsPath = rootDirPath;
                }
            }
        } else {
            // With one storage, the default root is stripped but gets no crumb, since the fixed
            // root item already stands for it.
            storageRootsPath = FileScanner.getDefaultRoot();
            path = path.replace(storageRootsPath, "");
        }
        // With a single storage, default root R and path R/Download/a, the rest splits into
        // Download and a, and blank pieces are skipped. The map gets R joined with Download, then
        // that path joined with a, which makes two crumbs.
        String[] paths = StringUtils2.split2(path, File.separator);
        for (String part : paths) {
            if (StringUtils2.isBlank(part)) {
                continue;
            }
            storageRootsPath = FileUtils3.joinPath(storageRootsPath, part);
            pathPartMap.put(storageRootsPath, part);
        }
        pathContainer.removeAllViews();
        CrumbPathItem lastPathItem = null;
        // An empty map means the path is the root itself, so the root item becomes the active,
        // last crumb.
        if (pathPartMap.size() == 0) {
            rootItem.setActived(true);
            lastPathItem = rootItem;
        } else {
            for (Map.Entry<String, String> entry : pathPartMap.entrySet()) {
                lastPathItem = new CrumbPathItem(getContext());
                lastPathItem.setPath(entry.getKey());
                lastPathItem.setDisplay(entry.getValue());
                lastPathItem.setOnClickListener(this);
                pathContainer.addView(lastPathItem);
            }
            // The root then shows its arrow as a separator, and only the deepest crumb is marked
            // active.
            rootItem.setActived(false);
            rootItem.setSplitterVisibility(View.VISIBLE);
            lastPathItem.setActived(true);
        }
        // The last crumb, root or not, shows no trailing arrow.
        lastPathItem.setSplitterVisibility(View.INVISIBLE);
        // The 100 ms delay gives the new items time to be laid out before scrolling to the end, so
        // the deepest crumb comes into view.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    public interface PathClickListener {
        void onPathClick(String path);
    }

    /**
     * One crumb: a single-line label at most ten ems wide, with a rounded light background,
     * followed by a forward arrow that serves as the separator. Both are 24 dp tall.
     */
    public class CrumbPathItem extends LinearLayout {

        private TextView label;
        private ImageView arrow;
        private String path;

        public CrumbPathItem(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            int i = (int) ResourceUtil.resourceFlag;
            int i2 = DimenUtil.dpToPx(24.0F);
            label = new TextView(getContext());
            label.setSingleLine();
            label.setMaxEms(10);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            label.setTextColor(Color.parseColor("#FF999999"));
            label.setGravity(Gravity.CENTER);
            label.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8.0F),
                    Color.parseColor("#FFF8F8F8")));
            int paddingLR = DimenUtil.dpToPx(10.0F);
            label.setPadding(paddingLR, 0, paddingLR, 0);
            addView(label, new LayoutParams(-2, i2));
            arrow = new ImageView(getContext());
            int width = (int) ResourceUtil.getDimension(R.dimen.filemanager_navigation_arrow_width);
            LayoutParams layoutParams = new LayoutParams(width, i2);
            layoutParams.leftMargin = layoutParams.rightMargin = (int) ResourceUtil
                    .dpToPixels(3f);
            addView(arrow, layoutParams);
            arrow.setImageDrawable(ResourceUtil.getDrawableByName("forward_s.png"));
        }

        public String getPath() {
            return path;
        }

        public void setActived(boolean isActive) {
            label.setSelected(isActive);
        }

        public void setDisplay(String text) {
            label.setText(text);
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSplitterVisibility(int visibility) {
            arrow.setVisibility(visibility);
        }

    }

}
