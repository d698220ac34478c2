/*
 * Runs the vertical search settings screen. show() flattens VelvaLioManager's category-to-engine
 * map into one list of category names, each followed by its engines. It creates the window once,
 * installs a new adapter and pushes the window if it is not attached yet. SettingAdapter draws
 * engine rows with a mark on the selected engine for each id, and draws names as header rows.
 * Tapping an unselected engine stores it, redraws the list and reports the click, while the back
 * key or the title-bar back icon exits through the window manager.
 */
package com.alrivik.feature.searchpage.velvalio;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.ui.edittext.ContextMenuItem;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineEntry;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;

import app.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VerticalSearchSettingPresenter implements HomePageView, WindowCallbacks, View.OnClickListener {
    private Context context;
    /**
     * Created in show() on first use and reused afterwards; the casts to
     * VerticalSearchSettingWindow and AbsWindow depend on that concrete type.
     */
    private BitmapWriter settingWindow;
    private SettingAdapter adapter;
    private WindowManager2 windowManager;
    /**
     * Mixes String category headers and VerticalSearchSettingItem rows; it is null when the
     * manager has no map, which shows an empty list.
     */
    private List<Object> items;

    public VerticalSearchSettingPresenter(Context context, WindowManager2 windowManager) {
        this.context = context;
        this.windowManager = windowManager;
    }

    @Override
    public void show() {
        Map<String, List<VerticalSearchSettingItem>> verticalSearchEngineMap = VelvaLioManager.getInstance().getEngineMap();
        List<Object> tmpList = null;
        if (verticalSearchEngineMap != null) {
            tmpList = new ArrayList<>();
            for (String cate : verticalSearchEngineMap.keySet()) {
                tmpList.add(cate);
                List<VerticalSearchSettingItem> cateList = verticalSearchEngineMap.get(cate);
                for (int i = 0; i < cateList.size(); i++) {
                    tmpList.add(cateList.get(i));
                }
            }
        }
        this.items = tmpList;
        if (settingWindow == null) {
            settingWindow = new VerticalSearchSettingWindow(context);
            settingWindow.setPresenter(this);
            ((VerticalSearchSettingWindow) settingWindow).setWindowCallBacks(this);
        }
        ((AbsWindow) settingWindow).onThemeChanged();
        // A new adapter is set each time, so the list reloads from the freshly built items.
        adapter = new SettingAdapter();
        ((VerticalSearchSettingWindow) settingWindow).getListView().setAdapter(adapter);

        if (settingWindow instanceof AbsWindow) {
            // The window is pushed only when it has no parent, so calling show() while it is open
            // just refreshes the list.
            if (((AbsWindow) settingWindow).getParent() == null) {
                windowManager.pushWindow((AbsWindow) settingWindow, true);
                SystemUtil.applyWindowStyle(context, (AbsWindow) settingWindow);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only engine rows carry a VerticalSearchSettingItem tag and a click listener, so header
        // rows never get here.
        if (v.getTag() instanceof VerticalSearchSettingItem) {
            VerticalSearchSettingItem item = (VerticalSearchSettingItem) v.getTag();
            String selectedName = VelvaLioManager.getInstance().getSelectedEngine(item.getEngineId());
            // Compares by name: tapping the engine that is already selected does nothing, with no
            // store, no redraw and no report.
            if (!item.getName().equals(selectedName)) {
                VelvaLioManager.getInstance().setSelectedEngine(item.getEngineId(), item);
                // Redrawing moves the selection mark to the new engine.
                adapter.notifyDataSetChanged();
                SearchStatReporter.reportSiteButtonClick(item.getEngineId(), item.getName());
            }
        }
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object extra) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public View onGetViewBehind(View baseWindowView) {
        return windowManager.getViewBehind((AbsWindow) baseWindowView);
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        if (window instanceof VerticalSearchSettingWindow) {
            // On state 13 of this window, the system window style applied in show() is restored.
            if (windowState == 13) {
                SystemUtil.restoreWindowStyle(context);
            }
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow currentWindow) {

    }

    @Override
    public void onWindowExitEvent(boolean users) {
        // The users flag is passed to exitWindow as it is.
        windowManager.exitWindow(users);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (window instanceof AbsWindow) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The back key's down event is not consumed; the window exits and the event is
                // consumed only on release.
                int i = event.getAction();
                if (i == KeyEvent.ACTION_UP) {
                    onWindowExitEvent(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Engine row view inflated from a layout, with an icon, a bold name and an action image that
     * shows the selection mark.
     */
    private class ItemView extends FrameLayout {
        private ImageView icon;
        private TextView name;
        private ImageView actionBtn;

        public ItemView(@NonNull Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.vertical_search_setting_item, this, true);

            icon = findViewById(R.id.vertical_search_setting_item_icon);
            name = findViewById(R.id.vertical_search_setting_item_name);
            name.setTypeface(null, Typeface.BOLD);
            actionBtn = findViewById(R.id.vertical_search_setting_item_action);
        }

        public ImageView getActionBtn() {
            return actionBtn;
        }

        public ImageView getIcon() {
            return icon;
        }

        public TextView getName() {
            return name;
        }
    }

    private class SettingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values from getItemViewType, 0 for headers and 1 for engines, so
            // the list recycles the two row kinds apart.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Any SearchEngineEntry counts as an engine row, and anything else, including the
            // String headers, counts as a header.
            return getItem(position) instanceof SearchEngineEntry ? 1 : 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            int type = getItemViewType(position);
            if (type == 1) {
                // Engine rows reuse the recycled view, so the click listener is attached only when
                // a new ItemView is made.
                if (view == null) {
                    view = new ItemView(viewGroup.getContext());
                    view.setOnClickListener(VerticalSearchSettingPresenter.this);
                }
                ItemView itemView = (ItemView) view;
                // A SearchEngineEntry that is not a VerticalSearchSettingItem keeps whatever the
                // reused view already shows.
                if (getItem(position) instanceof VerticalSearchSettingItem) {
                    VerticalSearchSettingItem item = (VerticalSearchSettingItem) getItem(position);
                    GlideApp.with(viewGroup.getContext()).load(item.getIconUrl())
                            .placeholder(ResourceUtil.getDrawable("discover_bk_item_web_icon.svg"))
                            .into(itemView.getIcon());
                    if (ResourceUtil.isNightMode()) {
                        itemView.getIcon().setColorFilter(null);
                    }
                    itemView.getName().setText(item.getName());
                    itemView.getName().setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                    String currentEngineName = VelvaLioManager.getInstance().getSelectedEngine(item.getEngineId());
                    // An engine is marked when its name equals the manager's selected engine for
                    // its id. The else branch clears the mark, which a recycled view could carry
                    // over from another row.
                    if (item.getName().equals(currentEngineName)) {
                        int radius = app.sysinfo.DimenUtil.dpToPx(12.0f);
                        itemView.getActionBtn().setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("default_maintext_gray")));
                        itemView.getActionBtn().setImageDrawable(ResourceUtil.getTintedDrawable("setting_select_selected.svg", "default_panel_white"));
                    } else {
                        itemView.getActionBtn().setBackgroundDrawable(null);
                        itemView.getActionBtn().setImageDrawable(null);
                    }
                    // onClick reads this tag to know which engine was tapped.
                    view.setTag(item);
                }
            } else {
                // Header rows never reuse the given view; a new frame is built on each call.
                FrameLayout layout = new FrameLayout(viewGroup.getContext());
                int height = (int) ResourceUtil.getDimension(viewGroup.getContext(), 34f);
                layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

                TextView textView = new TextView(viewGroup.getContext());
                textView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(viewGroup.getContext(), 12f));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding((int) ResourceUtil.getDimension(viewGroup.getContext(), 7f), 0,
                        (int) ResourceUtil.getDimension(viewGroup.getContext(), 7f), 0);
                // The label is 24dp tall, sits at the bottom left with a 10dp top and 20dp left
                // margin, and gets an 8dp rounded gray background.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        app.sysinfo.DimenUtil.dpToPx(24));
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                params.topMargin = app.sysinfo.DimenUtil.dpToPx(10f);
                params.leftMargin = app.sysinfo.DimenUtil.dpToPx(20f);
                layout.addView(textView, params);
                // The label text is set only when the item is a String.
                if (getItem(position) instanceof String) {
                    textView.setText(((String) getItem(position)));
                }
                int radius = app.sysinfo.DimenUtil.dpToPx(8f);
                int bgColor = ResourceUtil.getColor("default_button_gray");
                textView.setBackgroundDrawable(new RoundRectDrawable(radius, bgColor));
                view = layout;
            }
            return view;
        }
    }
}
