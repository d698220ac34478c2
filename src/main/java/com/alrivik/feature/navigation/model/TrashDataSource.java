package com.alrivik.feature.navigation.model;

import android.text.TextUtils;

import com.alrivik.feature.navigation.cms.CmsNavigationProcessUtils;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.uc.browser.DataService;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation trash: widgets a cloud sync replaced on the home page (NaviSyncProvider adds
 * them), kept so the user can put them back from the cloud navigation window. Stored like the
 * navigation itself, as NavigationData under the "navigation" group, key "trash".
 */
public class TrashDataSource implements NavigationWidgetStore, ClickListenerHolder {
    private static final String GROUP = "navigation";
    private static final String KEY = "trash";

    private final ArrayList<WidgetInfo> widgets = new ArrayList<>();

    public TrashDataSource() {
        reloadCloudWidgets();
    }

    @Override
    public synchronized List<WidgetInfo> getWidgets() {
        return widgets;
    }

    /** One entry per URL: a widget with a URL already kept replaces the older entry. */
    @Override
    public synchronized void addWidget(WidgetInfo widget) {
        if (widget == null || widget.isFolder() || TextUtils.isEmpty(widget.getUrl())) {
            return;
        }
        int index = indexOfUrl(widget.getUrl());
        if (index >= 0) {
            widgets.set(index, widget);
        } else {
            widgets.add(widget);
        }
    }

    @Override
    public void addCloudWidget(WidgetInfo widget) {
        addWidget(widget);
    }

    @Override
    public synchronized void removeCloudWidget(WidgetInfo widget) {
        if (widget == null) {
            return;
        }
        if (!widgets.remove(widget)) {
            int index = indexOfUrl(widget.getUrl());
            if (index >= 0) {
                widgets.remove(index);
            }
        }
    }

    @Override
    public synchronized WidgetInfo findWidget(String url) {
        int index = indexOfUrl(url);
        return index >= 0 ? widgets.get(index) : null;
    }

    @Override
    public void deleteWidget(WidgetInfo widget) {
        removeCloudWidget(widget);
    }

    @Override
    public synchronized void clearCloudWidgets() {
        widgets.clear();
    }

    @Override
    public synchronized void reloadCloudWidgets() {
        NavigationData data = null;
        try {
            data = DataService.loadObject(GROUP, KEY, NavigationData.class);
        } catch (DataService.QuakeException e) {
            // Unreadable trash is treated as empty.
        }
        widgets.clear();
        if (data != null) {
            for (NavigationItem item : data.getItems()) {
                if (item != null) {
                    widgets.add(NavigationDataSource.toWidgetInfo(item));
                }
            }
        }
    }

    /** Writes the current list on a worker thread. */
    @Override
    public synchronized void commit() {
        final NavigationData data = CmsNavigationProcessUtils.buildNaviModelList(new ArrayList<>(widgets));
        data.setEmptyMarked(widgets.isEmpty());
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                DataService.saveObject(GROUP, KEY, data);
            }
        });
    }

    private int indexOfUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        for (int i = 0; i < widgets.size(); i++) {
            if (url.equalsIgnoreCase(widgets.get(i).getUrl())) {
                return i;
            }
        }
        return -1;
    }
}
