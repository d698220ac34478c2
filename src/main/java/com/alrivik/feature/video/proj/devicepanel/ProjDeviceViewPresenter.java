/*
 * Drives the projection device panel: it fills the panel's list from the devices known to
 * VideoProjManager, moves the view between searching, found and not-found states, and hands a
 * tapped device to the message handler. onShow subscribes to device-search and network callbacks,
 * and onHide unsubscribes them and reports statistics, so the two must be called in pairs. A
 * search shows the searching state and refreshes the list when a device is found or after a 5
 * second timeout. The clients list is shared by the adapter, the statistics calls and item clicks,
 * and it is rebuilt only while on Wi-Fi.
 */
package com.alrivik.feature.video.proj.devicepanel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.mirror.AbstractProjectionService;
import com.uc.mirror.ProjectionDevice;
import com.uc.mirror.ProjectionDeviceListener;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.PlayerConfigUtil;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.proj.ProjLog;
import com.alrivik.feature.video.stat.PlayStatReporter;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;

import app.context2.AppContextHolder;
import pelreto.PelreTo;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import app.network4.NetStateManager;
import app.network4.NetStateManager.NetStateListener;
import app.projection3.NsdDiscoveryManager;
import app.projection2.ProjectionState;
import app.projection.ProjUtil;
import app.projection.VideoProjManager;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import app.video.VideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投屏设备界面presenter
 */
public class ProjDeviceViewPresenter implements DevicePanelListener, AdapterView.OnItemClickListener {

    private static final String TAG = "ProjDeviceViewPresenter";

    /**
     * Rows shown by the adapter; rebuilt by refreshDevices and indexed directly by onItemClick.
     */
    private List<ProjectionState> clients = new ArrayList<>();
    private ProjClientAdapter adapter;
    private Activity activity;
    private DevicePanelView view;
    public static final int STATE_SEARCHING = 0;
    public static final int STATE_NOT_FOUND = 1;
    public static final int STATE_FOUND = 2;
    private PlayerCallBackData playerData;
    private MessageHandler messageHandler;
    private boolean large;
    private String videoId;

    /**
     * Registers itself with the view and installs the adapter and click listener on the view's
     * list, so the view must already expose its ListView.
     */
    public ProjDeviceViewPresenter(DevicePanelView view, Activity activity, boolean large) {
        this.view = view;
        view.setPresenter(this);
        this.activity = activity;
        this.large = large;
        adapter = new ProjClientAdapter();
        this.view.getListView().setAdapter(adapter);
        this.view.getListView().setOnItemClickListener(this);
    }

    public PlayerCallBackData getPlayerData() {
        return playerData;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void onHide() {
        // Reports with the current client count, then removes the listeners added in onShow so a
        // hidden panel stops reacting to search and network events.
        PlayStatReporter.statPanelHide(playerData, videoId, clients.size(), large);
        NsdDiscoveryManager.getInstance().reportDiscovery(clients);
        VideoProjManager.getInstance().removeListener(deviceListener);
        NetStateManager.getInstance().removeListener(netStateListener);
    }

    /**
     * Set when a search starts and reset to 0 once its stop is reported; 0 means no search is
     * being timed.
     */
    private long searchStartTime;

    public void setPlayerData(PlayerCallBackData playerData) {
        this.playerData = playerData;
        // playerData must be non-null; videoId is derived from its player id and sent with every
        // statistics event.
        videoId = PlayerConfigUtil.getUrl(playerData.getPlayerId());
    }

    private class ProjClientAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return clients.size();
        }

        @Override
        public ProjectionState getItem(int position) {
            if (position < 0 || position >= clients.size()) return null;
            return clients.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProjectionState device = getItem(position);
            if (convertView == null) {
                // Rows are recycled; a new row is built only when the list offers none, and its
                // height follows the large flag.
                convertView = new ProjectionClientItemView(parent.getContext(), large);
            }
            // Large panels re-apply theme colours on every bind, so recycled rows follow
            // night-mode changes.
            if (large) {
                ((ProjectionClientItemView) convertView).applyTheme();
            }
            ProjectionClientItemView view = (ProjectionClientItemView) convertView;
            String name = device.device.getName();
            // connected serves here as the recommendation marker set by initProjClients; the label
            // suffix is added only when the tips switch, on by default, is also enabled.
            boolean showTips = device.connected && PelreTo.getBoolean(CMS_PROJECTION_DEV_RECOMMEND_TIPS_ENABLE, true);
            if (showTips) {
                name += " (推荐)";
            }
            view.setClientName(name);
            return convertView;
        }
    }

    private static class ProjectionClientItemView extends FrameLayout {

        private TextView nameView;
        private ImageView iconView;

        public ProjectionClientItemView(Context context, boolean theme) {
            super(context);
            // Rows are 60 dp tall in the large panel and 40 dp otherwise.
            int height = DimenUtil.dpToPx(theme ? 60 : 40);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
            // -1 is opaque white; applyTheme replaces it for large panels.
            nameView.setTextColor(-1);
            nameView.setGravity(Gravity.CENTER_VERTICAL);
            nameView.getPaint().setFakeBoldText(true);
            container.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

            iconView = new ImageView(context);
            iconView.setImageDrawable(ResourceUtil.getDrawable("video_proj_item_icon.svg"));
            int size = DimenUtil.dpToPx(24);
            container.addView(iconView, new FrameLayout.LayoutParams(size, size));

            View line = new View(context);
            // A 1 px divider along the bottom edge, themed in the large panel and a fixed dark
            // gray otherwise.
            int cl = theme ? ResourceUtil.getColor("popmenu_divider_color") : 0xFF333333;
            line.setBackgroundColor(cl);
            FrameLayout.LayoutParams linepar = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            linepar.gravity = Gravity.BOTTOM;
            addView(line, linepar);
        }

        public void applyTheme() {
            nameView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            iconView.setImageDrawable(ResourceUtil.isNightMode() ?
                    ResourceUtil.getTintedDrawable("video_proj_item_icon.svg", "default_maintext_gray") : ResourceUtil.getDrawable("video_proj_item_icon.svg"));
        }

        public void setClientName(String name) {
            nameView.setText(name);
        }
    }

    private void refreshDevices() {
        // Without Wi-Fi only the state changes to not found; clients and the adapter keep their
        // previous contents.
        if (NetworkUtil.isWifi()) {
            view.setWifiName(getWifiSsid());
            clients.clear();
            List<ProjectionDevice> devices = VideoProjManager.getInstance().getDevices();
            // With the recommendation switch on (the default), configured devices are moved to the
            // top; otherwise the devices are wrapped in their original order.
            List<ProjectionState> allClients = PelreTo.getBoolean(CMS_PROJECTION_DEV_RECOMMEND_ENABLED, true) ? initProjClients(devices) : ProjUtil.wrapDevices(devices);
            clients.addAll(allClients);
            ProjLog.i(TAG, "refreshData clients:" + clients.size());
            if (clients.isEmpty()) {
                ((ProjDeviceView) view).showState(STATE_NOT_FOUND);
            } else {
                ((ProjDeviceView) view).showState(STATE_FOUND);
                // The adapter is notified only when there are rows; in the empty case the list
                // view is hidden anyway.
                adapter.notifyDataSetChanged();
            }
        } else {
            ProjLog.i(TAG, "refreshData not wifi, change to state not found");
            ((ProjDeviceView) view).showState(STATE_NOT_FOUND);
        }
    }

    public void refresh() {
        refreshDevices();
        ProjLog.i(TAG, "refresh clients:" + clients.size());
        // A search starts only when no devices are known yet, so reopening the panel with known
        // devices shows them at once.
        if (clients.isEmpty()) {
            startSearch();
        }
    }

    private static final String CMS_PROJECTION_DEV_RECOMMEND_ENABLED = "video_projection_dev_recommend_enable";
    private static final String CMS_PROJECTION_DEV_RECOMMEND_TIPS_ENABLE = "video_projection_dev_recommend_tips_enable";
    private static final String CMS_PROJECTION_DEV_RECOMMEND_LIST = "video_projection_dev_recommend_list";
    /**
     * Entries are separated by ';' and each holds a manufacturer prefix and a name fragment joined
     * by '#'.
     */
    private static final String DEFAULT_PROJECTION_RECOMMEND = "客厅极光TV#极光TV;www.yunos.com_cibn#酷喵;LEBO#*";

    /**
     * 构造要显示的item的列表
     * 配置中的推荐设备放前面，并把第一个标记为推荐，其余放后面
     *
     * @param dres 搜索到的设备列表
     */
    private List<ProjectionState> initProjClients(List<ProjectionDevice> dres) {
        List<ProjectionState> clients = new ArrayList<>();
        if (dres == null || dres.size() <= 0) {
            return clients;
        }
        // Works on a copy, so devices claimed by one entry can be removed without touching the
        // caller's list.
        List<ProjectionDevice> results = new ArrayList<>(dres);
        String recommendList = CMSService.getInstance().getParamConfig(CMS_PROJECTION_DEV_RECOMMEND_LIST, DEFAULT_PROJECTION_RECOMMEND);
        if (StringUtils2.isNotBlank(recommendList)) {
            String[] configArray = recommendList.split(";");
            for (int j = 0; j < configArray.length; j++) {
                if (StringUtils2.isNotBlank(configArray[j])) {
                    String[] manuDevPair = configArray[j].split("#");
                    // Entries without exactly one '#' are skipped.
                    if (manuDevPair.length == 2) {
                        String manu = manuDevPair[0];
                        String dev = manuDevPair[1];
                        List<ProjectionDevice> special = new ArrayList<>();
                        for (ProjectionDevice res : results) {
                            String mfr = res.getManufacturer();
                            String name = res.getName();
                            // The manufacturer must start with the configured prefix, ignoring
                            // case.
                            if (StringUtils2.startsWithIgnoreCase(mfr, manu)) {
                                boolean match = name != null && name.contains(dev);
                                // Name matches go to the front and others to the back, so among
                                // several matches the last one seen ends up first. Example: entry
                                // M#X with d1 (maker M, name Box) and then d2 (maker M, name X TV)
                                // gives special [d2, d1].
                                special.add(match ? 0 : special.size(), res);
                            }
                        }
                        clients.addAll(ProjUtil.wrapDevices(special));
                        // Removing claimed devices means each device is listed only under the
                        // first entry that matches it.
                        results.removeAll(special);
                    }
                }
            }
        }
        // mark the first
        if (clients.size() > 0 && PelreTo.getBoolean(CMS_PROJECTION_DEV_RECOMMEND_TIPS_ENABLE, true)) {
            ProjectionState client = clients.get(0);
            // The adapter reads this flag to add the recommendation label. Continuing the example
            // with d3 from maker N left in results, the final list is [d2 marked, d1, d3].
            client.connected = true;
        }
        clients.addAll(ProjUtil.wrapDevices(results));
        return clients;
    }

    @Override
    public void onPanelDismissed() {
        ProjLog.i(TAG, "onClickSettingBtn");
        try {
            // Starting the system Wi-Fi settings can fail when no activity handles the intent; the
            // statistic is reported either way.
            activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        } catch (Exception ex) {
        }
        PlayStatReporter.statClickSettings(playerData, videoId);
    }

    @Override
    public void onDeviceSelected() {
        // search
        startSearch();
        boolean wifi = NetworkUtil.isWifi();
        PlayStatReporter.statClickSearch(playerData, videoId, wifi, clients.size());
        ProjLog.i(TAG, "onClickSearchBtn wifi:" + wifi);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread 5 seconds after the last startSearch and leaves the searching state
     * by rebuilding the list.
     */
    private Runnable searchFinishTask = () -> {
        ProjLog.i(TAG, "search finish");
        refreshDevices();
    };

    private void startSearch() {
        ProjLog.i(TAG, "search");
        VideoProjManager.getInstance().startSearch();
        ((ProjDeviceView) view).showState(STATE_SEARCHING);
        // Removing the pending task first means repeated searches restart the 5 second window
        // instead of queuing several refreshes.
        handler.removeCallbacks(searchFinishTask);
        handler.postDelayed(searchFinishTask, 5000);
    }

    private ProjectionDeviceListener deviceListener = new ProjectionDeviceListener() {

        @Override
        public void onProjectionDeviceSearchStart(AbstractProjectionService service) {
            long now = System.currentTimeMillis();
            searchStartTime = now; // 记录搜索开始时间
            boolean wifi = NetworkUtil.isWifi();
            PlayerCallBackData data = playerData;
            String videoID = videoId;
            int count = clients.size();
            // The start event is sent only when player data is set; a failure while building its
            // arguments drops the event.
            if (data != null) {
                try {
                    HashMap<String, String> args = new HashMap<>();
                    args.put("v_pu", data.getPageUrl());
                    args.put("v_vu", data.getVideoUrl());
                    args.put("v_dur", String.valueOf(data.getDurationSec()));
                    args.put("v_title", data.getTitle());
                    boolean isLocal = VideoUtil.isNonHttpUrl(data.getVideoUrl());
                    args.put("v_ho", isLocal ? "f" : URLUtil.getHost(data.getVideoUrl()));
                    args.put("pg_ho", URLUtil.getHost(data.getPageUrl()));
                    args.put("video_id", videoID);
                    args.put("is_local", isLocal ? "1" : "0");
                    args.put("net_wifi", wifi ? "1" : "0");
                    args.put("device_count", String.valueOf(count));
                    StatAgent.trackEventWithPriorityAndMap(19999, VideoStatKeys.ProjSearchStart, args);
                } catch (Exception ex) {
                }
            }
            ProjLog.i(TAG, "IDlnaDevsListener onDevSearchStart wifi:" + wifi + " clients:" + clients.size());
        }

        @Override
        public void onProjectionDeviceSearchStop(AbstractProjectionService service) {
            // Both the stop and the found callback report, and reportSearchStop sends only the
            // first report of each search.
            reportSearchStop();
        }

        @Override
        public void onProjectionDeviceSearched(AbstractProjectionService service) {
            ProjLog.i(TAG, "IDlnaDevsListener onProjectionDeviceSearched");
            // Each found callback rebuilds the list at once, without waiting for the 5 second
            // timeout.
            refreshDeviceList();
            reportSearchStop();
        }
    };

    private NetStateListener netStateListener = new NetStateListener() {

        @Override
        public void onNetStateChanged(boolean connected, boolean wifi) {
            ProjLog.i(TAG, "onConnectivityChanged isConnected:" + connected + " isWifi:" + wifi);
            // On loss of connection the list is rebuilt, which outside Wi-Fi switches the panel to
            // not found; a connected Wi-Fi change only updates the shown network name.
            if (connected) {
                if (wifi) {
                    view.setWifiName(getCurrentSsid());
                }
            } else {
                refreshDeviceList();
            }
        }
    };

    private void reportSearchStop() {
        // Example: a search that starts at time t and finds its first device at t+1200 ms reports
        // 1200 and resets the start time, so the later stop callback reports nothing.
        if (searchStartTime > 0) {
            boolean wifi = NetworkUtil.isWifi();
            long searchTime = System.currentTimeMillis() - searchStartTime;
            PlayStatReporter.statSearchStop(playerData, videoId, wifi, searchTime, clients.size());
            searchStartTime = 0;
            ProjLog.i(TAG, "onDevSearchStop search time:" + searchTime + " wifi:" + wifi);
        }
    }

    private void refreshDeviceList() {
        refreshDevices();
    }

    public void onShow() {
        PlayStatReporter.statPanelShow(playerData, videoId, large);
        // Pairs with onHide, which removes both listeners.
        VideoProjManager.getInstance().addListener(deviceListener);
        NetStateManager.getInstance().addListener(netStateListener, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean wifi = NetworkUtil.isWifi();
        // Selection works only on Wi-Fi; otherwise a toast explains the requirement.
        if (wifi) {
            // A position beyond the current list gives a null device, and no message is sent.
            ProjectionDevice dev = position < clients.size() ? clients.get(position).device : null;
            String content = "onItemClick pos:" + position + " clients:" + clients.size() + " dev:" + dev + " has_ob:" + (messageHandler != null);
            ProjLog.i(TAG, content);
            // Nothing is sent until setMessageHandler has been called.
            if (dev != null && messageHandler != null) {
                MessageData newMsg = MessageData.obtain();
                newMsg.put(16, dev);
                messageHandler.handleMessage(23006, newMsg, null);
            }
        } else {
            ProjLog.i(TAG, "onItemClick no wifi");
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.video_play_projection_not_wifi_tips), 1);
        }
    }

    private static String getCurrentSsid() {
        return getWifiSsid();
    }

    private static String getWifiSsid() {
        WifiInfo info = null;
        String ssid = null;
        try {
            WifiManager wm = (WifiManager) AppContextHolder.getContext().getSystemService(Context.WIFI_SERVICE);
            info = wm.getConnectionInfo();
            if (info != null) {
                ssid = info.getSSID();
            }
        } catch (Exception ex) {}
        // Falls back to "unknown" when Wi-Fi info is unavailable, the SSID is empty, or the lookup
        // throws.
        if (TextUtils.isEmpty(ssid)) {
            ssid = "unknown";
        }
        return ssid;
    }
}
