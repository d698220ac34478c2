/*
 * Drives the recent-tools window: refreshTools loads records from RecentToolsData into tools and
 * posts them to the view, showToolMenu opens a pin or unpin context menu for one record, and
 * clicks open tool or recommended urls. Every use of the view casts it to RecentToolsDetailWindow.
 * Menu choices come back through onContextMenuItemClick, which updates the record's pin state,
 * re-sorts and redisplays the list, posts a ToolUsageTask and reports the choice with the position
 * remembered by showToolMenu.
 */
package events;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.recent.RecentUtils;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;
import com.alrivik.feature.recent.tools.RecentToolsDetailWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.util.Collections;
import java.util.List;

import collectionutil.CollectionUtils;
import app.context2.AppContextHolder;
import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;
import app.recent.RecentConfigManager;
import app.recent.stats.RecentStats;
import raldetec.RaldeTecRecord;

public class RecentToolsPresenter implements RecentToolsContract, ContextMenuListener {
    /**
     * Null until refreshTools first runs; updateToolTop sorts and redisplays this list.
     */
    private List<RaldeTecRecord> tools;
    /**
     * Stays -1 until a menu has been shown; it is used only in the long-press report.
     */
    private int selectedPosition = -1;
    /**
     * Ensures the tool count is reported only on the first refresh.
     */
    private boolean firstShow = true;
    public RecentToolsView view;

    public RecentToolsPresenter(RecentToolsView window) {
        this.view = window;
    }

    /**
     * The list is loaded on the calling thread; the posted task reads presenterImpl.tools when it
     * runs, so a later refresh in between means the newer list is shown.
     */
    public static void refreshTools(RecentToolsPresenter presenterImpl) {
        List<RaldeTecRecord> recentTools = RecentToolsData.getToolList();
        presenterImpl.tools = recentTools;
        ThreadManager.post(2, () -> {
            RecentToolsView view = presenterImpl.view;
            List<RaldeTecRecord> tools = presenterImpl.tools;
            ((RecentToolsDetailWindow) view).updateTools(tools);
        });

        if (presenterImpl.firstShow) {
            List<RaldeTecRecord> list2 = presenterImpl.tools;
            // A null list is reported as a count of 0.
            RecentStats.reportRaldeTecCount(list2 != null ? list2.size() : 0);
            presenterImpl.firstShow = false;
        }
    }

    private void updateToolTop(RaldeTecRecord raldeTecRecord, boolean isTop) {
        if (raldeTecRecord == null) {
            return;
        }
        // The record is changed in place; unpinning keeps the old pin time, which the comparator
        // ignores for unpinned records.
        raldeTecRecord.setPinned(isTop);
        if (isTop) {
            // The current time sorts the newest pin last among pinned tools, because the
            // comparator orders pin times in ascending order.
            raldeTecRecord.setPinTime(System.currentTimeMillis());
        }
        List<RaldeTecRecord> list = this.tools;
        if (!CollectionUtils.isEmpty(list)) {
            // The list is sorted in place, and the view then receives that same list.
            Collections.sort(list, new RecentToolsData.ToolComparator());
        }
        RecentToolsDetailWindow detailWindow = (RecentToolsDetailWindow) this.view;
        List<RaldeTecRecord> list2 = this.tools;
        detailWindow.updateTools(list2);

        ThreadManager.post(0, new ToolUsageTask(raldeTecRecord));
    }

    public void openRecommendTool() {
        RecentToolsDetailWindow window = (RecentToolsDetailWindow) this.view;
        if (window != null) {
            window.restoreWindowStack();
        }
        // The built-in url is used only when the CMS data gives no non-empty recommend-tool url.
        String url = "https://www.toolbox.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page&window_tag=camera_asset&replace_window=true&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22entry%22%3A%22visual%22%2C%22index%22%3A%222%22%7D";
        RecentConfigCmsData cmsData = RecentConfigManager.getInstance().getCmsData();
        if (cmsData != null && cmsData.recommendToolConfig != null && !TextUtils.isEmpty(cmsData.recommendToolConfig.url)) {
            url = cmsData.recommendToolConfig.url;
        }
        RecentUtils.openUrlInNewWindow(url);
        RecentStats.reportGuideClick("tool_list");
    }

    public void onToolClick(RaldeTecRecord raldeTecRecord, int i) {
        // The description holds the tool url set by getToolList; the click is reported even when
        // nothing is opened.
        if (raldeTecRecord != null && !TextUtils.isEmpty(raldeTecRecord.getDescription())) {
            RecentUtils.openUrlInNewWindow(raldeTecRecord.getDescription());
            RecentToolsDetailWindow window = (RecentToolsDetailWindow) this.view;
            if (window != null) {
                window.restoreWindowStack();
            }
        }
        RecentStats.reportRaldeTecClick(raldeTecRecord, i);
    }

    public void showToolMenu(RaldeTecRecord raldeTecRecord, int i) {
        if (raldeTecRecord == null) {
            return;
        }
        // Kept because the menu click callback gets the record but no index, and the long-press
        // report needs the position.
        this.selectedPosition = i;
        ContextMenuAdapter adapter = ContextMenuManager.getInstance().getOrCreateAdapter(AppContextHolder.getContext());
        adapter.clearItems();
        if (raldeTecRecord.isPinned()) {
            // Ids 140001 (pin) and 140002 (unpin) must match the cases in onContextMenuItemClick.
            adapter.addTextItem(ResourceUtil.getString(R.string.recent_tool_unpin), 140002);
        } else {
            adapter.addTextItem(ResourceUtil.getString(R.string.recent_tool_pin), 140001);
        }
        // onContextMenuItemClick acts only when its object argument is a RaldeTecRecord.
        adapter.setTag(raldeTecRecord);
        ContextMenuManager.getInstance().show(AppContextHolder.getContext(), this);
        RecentStats.reportRaldeTecLongpressShow(raldeTecRecord, i);
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem menuItem, Object o) {
        // The first switch changes the pin state and the second picks the report label; any other
        // id does neither, because pinState then stays empty.
        switch (menuItem.getItemId()) {
            case 140001:
                if ((o instanceof RaldeTecRecord)) {
                    RaldeTecRecord record = (RaldeTecRecord) o;
                    updateToolTop(record, true);
                }
                break;
            case 140002:
                if ((o instanceof RaldeTecRecord)) {
                    RaldeTecRecord record = (RaldeTecRecord) o;
                    updateToolTop(record, false);
                }
                break;
            default:
                break;
        }

        String pinState = "";
        switch (menuItem.getItemId()) {
            case 140001:
                pinState = "set_top";
                break;
            case 140002:
                pinState = "cancle_top";
                break;
        }

        if (!TextUtils.isEmpty(pinState) && o instanceof RaldeTecRecord) {
            RaldeTecRecord record = (RaldeTecRecord) o;
            RecentStats.reportRaldeTecLongpress(record, pinState, this.selectedPosition);
        }
    }

    @Override
    public void onContextMenuShow() {
    }
}
