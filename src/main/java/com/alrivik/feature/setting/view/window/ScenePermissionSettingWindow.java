/*
 * Shows one settings page that lists the scenes of a single permission type, each with a switch,
 * and writes each switch change back to where that scene's grant is kept. The constructor builds
 * the rows through getLocationSettingList, which reads each scene's current grant from
 * ScenePermissionManager. For the location type it also adds one row per web origin whose
 * geolocation is already allowed. SceneItemAdapter holds the row models. A tap on a row's switch
 * area flips the model, redraws the row, stores the new state according to the kind of scene and
 * reports it to statistics.
 */
package com.alrivik.feature.setting.view.window;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.webview.export.GeolocationPermissions;
import com.alrivik.feature.setting.WebLocationPermissionHelper;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.InstalledPackagesScene;
import com.ucweb.common.util.permission.scene.LocationScene;
import com.ucweb.common.util.permission.scene.ScenePermissionType;
import com.ucweb.common.util.permission.scene.StorageScene;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.setting.PermissionSceneInfo;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

import collectionutil.CollectionUtils;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import scene.permission.ScenePermissionManager;
import scene.permission.ScenePermissionStat;
import scene.permission.SceneItem;

/**
 * Implements WindowCallbacks itself, so window events such as key presses reach its own overrides;
 * PageIdentity supplies the page name and spm used for statistics.
 */
public class ScenePermissionSettingWindow extends DefaultWindow implements WindowCallbacks, PageIdentity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Attached in the constructor; for the location type its items may be set later, from inside
     * the loadPermissions callback.
     */
    private SceneItemAdapter sceneAdapter;
    private RecyclerView recyclerView;
    private View contentView;
    /**
     * Assigned once in the constructor; it picks the title and the scene list, and decides whether
     * web origin rows are added.
     */
    private ScenePermissionType scenePermissionType;

    /**
     * Looks up the four views of layout_location_setting_item once per holder, so binding does not
     * search the row each time.
     */
    private static class SceneItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subTitleView;
        private BooleanSettingItemViewCheckBox switcher;
        private View switcherContainer;

        private SceneItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            subTitleView = itemView.findViewById(R.id.item_sub_title);
            switcherContainer = itemView.findViewById(R.id.rel_switcher);
            switcher = itemView.findViewById(R.id.switcher);
        }
    }

    private static class SceneItemAdapter extends RecyclerView.Adapter {
        private Context context;
        /**
         * Null until setItems first runs, and getItemCount counts that as zero rows. The list is
         * held by reference, so toggles change these same objects.
         */
        private List<PermissionSceneInfo> items;
        /**
         * Only ever tested for null: when it is null, a tap still flips and redraws the row, but
         * nothing is stored or reported.
         */
        private PermissionChangeListener listener;

        public SceneItemAdapter(Context context) {
            this.context = context;
        }

        public void setListener(PermissionChangeListener listener) {
            this.listener = listener;
        }

        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SceneItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_location_setting_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SceneItemViewHolder viewHolder = (SceneItemViewHolder) holder;
            final PermissionSceneInfo bindData = items.get(position);
            // Background and colors are read from ResourceUtil on every bind, so rows bound after
            // a theme change use the current theme.
            viewHolder.itemView.setBackgroundDrawable(ResourceUtil.getItemBackground());
            viewHolder.titleView.setText(bindData.title);
            viewHolder.titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            viewHolder.subTitleView.setText(bindData.summary);
            viewHolder.subTitleView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
            viewHolder.switcher.setChecked(bindData.enabled);
            // The click goes on the switch's container, not on the checkbox. It captures this
            // bind's position, so notifyItemChanged redraws the row that was tapped.
            viewHolder.switcherContainer.setOnClickListener((v) -> onSwitchToggled(this, bindData, position, v));
        }

        /**
         * Replaces the whole list and redraws every row; it receives the freshly built list from
         * the constructor or from the loadPermissions callback.
         */
        static void setItems(SceneItemAdapter sceneItemAdapter, List<PermissionSceneInfo> items) {
            sceneItemAdapter.items = items;
            sceneItemAdapter.notifyDataSetChanged();
        }

        public static void onSwitchToggled(SceneItemAdapter sceneItemAdapter, PermissionSceneInfo permissionSceneInfo, int i, View view) {
            // The model is flipped and the row redrawn before anything is stored, so the switch
            // shows the new state even without a listener. Example: a row with enabled=false
            // becomes true, redraws as checked, and true is the value passed on below.
            boolean enabled = !permissionSceneInfo.enabled;
            permissionSceneInfo.enabled = enabled;
            sceneItemAdapter.notifyItemChanged(i);
            if (sceneItemAdapter.listener != null) {
                IScene scene = permissionSceneInfo.scene;
                // Web origin rows go straight to the web view's geolocation store: allow on true,
                // clear on false. They skip notifyPermissionListeners but are still reported to
                // statistics. A cleared origin keeps its row until the list is rebuilt, since only
                // allowed origins are added.
                if (scene == LocationScene.WEB) {
                    // 网页定位项的标题即站点来源
                    if (enabled) {
                        GeolocationPermissions.getInstance().allow(permissionSceneInfo.title);
                    } else {
                        GeolocationPermissions.getInstance().clear(permissionSceneInfo.title);
                    }
                } else {
                    if (scene instanceof LocationScene) {
                        ScenePermissionManager.setLocationGranted((LocationScene) scene, enabled);
                    } else if (scene instanceof StorageScene) {
                        ScenePermissionManager.setStorageGranted((StorageScene) scene, enabled);
                    } else if (scene instanceof InstalledPackagesScene) {
                        InstalledPackagesScene packagesScene = (InstalledPackagesScene) scene;
                        // Installed-packages grants are written only while scene permissions are
                        // enabled. They go to the preferences file
                        // "qk_scene_permission-INSTALLED_PACKAGES", keyed by the scene constant's
                        // name. Otherwise nothing is stored, but listeners are still notified.
                        if (ScenePermissionManager.isScenePermissionEnabled() && packagesScene != null) {
                            ScenePermissionType type = ScenePermissionType.INSTALLED_PACKAGES;
                            String key = packagesScene.name();
                            String fileName = "qk_scene_permission-" + type.name();
                            PrefsUtil.putBooleanIn(AppContextHolder.getContext(), fileName, key, enabled);
                        }
                    }
                    // Runs for every scene that is not a web origin, including kinds that none of
                    // the branches above store.
                    PermissionsUtil.notifyPermissionListeners(scene, enabled);
                }
                ScenePermissionStat.reportSettingChange(enabled, scene);
            }
        }
    }

    public ScenePermissionSettingWindow(Context context, @NotNull ScenePermissionType type) {
        super(context);
        setWindowNickName("ScenePermissionSettingWindow");
        // Must be assigned before getScenePermissionTitle and getLocationSettingList, which both
        // read it.
        scenePermissionType = type;
        mTitleBar.setTitle(getScenePermissionTitle());
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_location_setting_page, this, false);
        recyclerView = contentView.findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        sceneAdapter = new SceneItemAdapter(getContext());
        // The adapter only checks this object against null, so any non-null value turns on storing
        // and reporting of toggles.
        sceneAdapter.setListener(new BitmapWriter(this));
        recyclerView.setAdapter(sceneAdapter);
        // For location, the list is built only when the callback passed to
        // WebLocationPermissionHelper.loadPermissions runs. Until then the adapter's items are
        // null and no rows show. Other types build the list at once.
        if (scenePermissionType == ScenePermissionType.LOCATION) {
            WebLocationPermissionHelper.loadPermissions((integer -> SceneItemAdapter.setItems(sceneAdapter, getLocationSettingList())));
        } else {
            SceneItemAdapter.setItems(sceneAdapter, getLocationSettingList());
        }
        setContentView(contentView);
        // Applies the background color and back icon once at creation; later theme changes run it
        // again.
        onThemeChanged();
    }

    /**
     * Despite its name it builds rows for any type, and a scene of a kind not matched below starts
     * with enabled=false. For location, web origins are appended after the scene rows and only
     * allowed ones are kept. With three origins of which two are allowed, two WEB rows are added,
     * each titled with its origin.
     */
    private List<PermissionSceneInfo> getLocationSettingList() {
        ArrayList<PermissionSceneInfo> items = new ArrayList<>();
        List<SceneItem> sceneItemList = ScenePermissionManager.getScenes(scenePermissionType);
        // A null scene list gives no scene rows, but web origin rows can still be added below.
        if (sceneItemList != null) {
            for (SceneItem sceneItem : sceneItemList) {
                boolean allow = false;
                if (sceneItem.getScene() instanceof StorageScene) {
                    allow = ScenePermissionManager.isStorageAllowed((StorageScene) sceneItem.getScene());
                } else if (sceneItem.getScene() instanceof LocationScene) {
                    allow = ScenePermissionManager.isLocationAllowed((LocationScene) sceneItem.getScene());
                } else if (sceneItem.getScene() instanceof InstalledPackagesScene) {
                    allow = ScenePermissionManager.isInstalledPackagesAllowed((InstalledPackagesScene) sceneItem.getScene());
                }
                items.add(new PermissionSceneInfo(sceneItem.getScene(), sceneItem.getTitle(), sceneItem.getDescription(), allow));
            }
        }
        if (scenePermissionType == ScenePermissionType.LOCATION) {
            List<WebLocationPermissionHelper.PermissionItem> domains = WebLocationPermissionHelper.getAllPermissionItems();
            if (!CollectionUtils.isEmpty(domains)) {
                for (WebLocationPermissionHelper.PermissionItem domain : domains) {
                    final boolean allowed = domain.isAllowed();
                    if (allowed) {
                        items.add(new PermissionSceneInfo(LocationScene.WEB, domain.getOrigin(), ResourceUtil.getString(R.string.scene_desc_web), domain.isAllowed()));
                    }
                }
            }
        }
        return items;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.setLeftDrawable(ResourceUtil.getDrawable("back.svg"));
    }

    /**
     * Any type not listed gets an empty title.
     */
    private String getScenePermissionTitle() {
        String title;
        switch (scenePermissionType) {
            case STORAGE:
                title = ResourceUtil.getString(R.string.common_storage_permission_manage);
                break;
            case LOCATION:
                title = ResourceUtil.getString(R.string.common_location_permission_manage);
                break;
            case INSTALLED_PACKAGES:
                title = ResourceUtil.getString(R.string.common_installed_packages_permission_manage);
                break;
            default:
                title = "";
        }
        return title;
    }

    @Override
    public String getPageName() {
        return "scene_perm_setting";
    }

    @Override
    public String getSpm() {
        return SpmUtils.withPrefix("scene_perm");
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        throw null;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }

    @Override
    public View onGetViewBehind(View window) {
        throw null;
    }

    @Override
    public void onClickLeft(TitleBar titleBar, View button, TitleBar.LeftItem btnAttr) {
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Acts only on the release of the back key and consumes it; the press and every other key
        // return false and are left unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    /**
     * Declares no methods; the adapter uses a reference of this type only as an on/off switch for
     * storing toggles.
     */
    public interface PermissionChangeListener {
    }
}
