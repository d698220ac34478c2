package com.meltabex.homepage.model.popactivity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.meltabex.homepage.model.user.SKAccountModel;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import account.AccountModelBase;
import app.support.CmsSpCache;
import app.support.KeyValueStore;
import app.support.MemberStatusMapper;

/**
 * Decides whether to show a promotional popup from CMS data and publishes the choice through
 * LiveData. Data enters via initWithCmsData on first use and via onMultiDataChanged later. Each
 * time, attachExtendData pins a show counter to the data's unique identifier, reusing the
 * in-memory or cached counter when the id matches. buildPopItem applies the enable flag, a
 * once-a-day limit, the user type and the per-config maximum. It is re-run when member info
 * changes. onPopShow stamps the show time and bumps and persists the counter, while click and
 * close clear the LiveData.
 */
public class PopActivityModel implements MultiDataConfigListener<CMSPopActivityData>, popup.PopActivityHost {

    /**
     * Either null or data whose first biz entry is non-null, since it is only assigned from
     * attachExtendData.
     */
    private CMSMultiData<CMSPopActivityData> cmsData;

    private final Object lock;
    private boolean initialized;

    private final Observer<ScanMemberInfo> userObserver;
    private final AccountModelBase accountModel;

    private final MutableLiveData<PopActivityItem> liveData;

    /**
     * The CMS read and listener registration happen only on the first call under the lock.
     * Building and posting the item happen outside that block, and buildPopItem takes the lock
     * itself.
     */
    public static void initWithCmsData(PopActivityModel model) {
        boolean shouldUpdate;
        synchronized (model.lock) {
            if (model.initialized) {
                shouldUpdate = false;
            } else {
                model.cmsData = model.attachExtendData(CMSService.getInstance().getMultiDataConfig("cms_camera_asset_popup_activity_new", CMSPopActivityData.class));
                CMSService.getInstance().addMultiDataConfigListener("cms_camera_asset_popup_activity_new", false, model);
                shouldUpdate = true;
                model.initialized = true;
            }
        }
        if (shouldUpdate) {
            PopActivityItem popItem = model.buildPopItem();
            // postValue is used because this may run off the main thread.
            model.liveData.postValue(popItem);
            ThreadManager.post(2, () -> {
                model.getClass();
                Object[] values = new Object[]{null, null};
                CMSData data = model.cmsData;
                values[0] = data != null ? data.getUniqueIdentifier() : null;
                MutableLiveData<PopActivityItem> liveData = model.liveData;
                PopActivityItem popActivityItem = liveData.getValue();
                values[1] = popActivityItem != null ? popActivityItem.getConfig().user_type : null;
                String.format(Locale.CHINA, "init pop activity with cms data [%s] show data [config_use_tye:%s]", values);
            });
        }
    }

    public static void onCmsDataUpdated(PopActivityModel model, CMSMultiData<CMSPopActivityData> data) {
        synchronized (model.lock) {
            // attachExtendData must run before cmsData is replaced, because it reads the old data
            // to carry over an in-memory counter for the same id.
            model.cmsData = model.attachExtendData(data);
            model.initialized = true;
        }
        PopActivityItem popItem = model.buildPopItem();
        model.liveData.postValue(popItem);
        ThreadManager.post(2, () -> {
            model.getClass();
            Object[] values = new Object[]{null, null};
            CMSData currentData = model.cmsData;
            values[0] = currentData != null ? currentData.getUniqueIdentifier() : null;
            MutableLiveData<PopActivityItem> liveData = model.liveData;
            PopActivityItem popActivityItem = liveData.getValue();
            values[1] = popActivityItem != null ? popActivityItem.getConfig().user_type : null;
            String.format(Locale.CHINA, "pop activity cms update with data [%s] show data [config_use_tye:%s]", values);
        });
    }

    public PopActivityModel(AccountModelBase accountModel) {
        this.lock = new Object();

        userObserver = new Observer<ScanMemberInfo>() {
            @Override
            public void onChanged(ScanMemberInfo info) {
                ScanMemberInfo.UserInfo user = info != null ? info.user : null;
                Object[] values = new Object[]{user != null ? user.ucid : null, user != null ? user.memberStatus : null};
                String.format(Locale.CHINA, "check data when scan member info change %s use_type:%s", values);
                PopActivityItem popItem = buildPopItem();
                // setValue is used here because LiveData delivers observer callbacks on the main
                // thread.
                liveData.setValue(popItem);
            }
        };

        this.liveData = new MutableLiveData<>(null);
        this.accountModel = accountModel;
        ((SKAccountModel) accountModel).getMemberInfoLiveData().observeForever(this.userObserver);
    }

    /**
     * Returns null unless the data is enabled ("1"), has configs, was not shown in the last 24
     * hours, has a config for the user's type, and that config's show limit has not been reached.
     */
    private PopActivityItem buildPopItem() {
        synchronized (this.lock) {
            CMSPopActivityData cmsPopData = getCmsPopData();
            if (cmsPopData != null && cmsPopData.getConfig() != null && !cmsPopData.getConfig().isEmpty() && TextUtils.equals(cmsPopData.getEnable(), "1")) {
                long lastShowTime = KeyValueStore.getInstance().getLong("cms_camera_asset_popup_activity_new_l_s_t", 0L);
                // show at most once a day
                if (Math.abs(System.currentTimeMillis() - lastShowTime) < 86400000L) {
                    return null;
                }
                List<CMSPopActivityData.Config> config = cmsPopData.getConfig();
                ScanMemberInfo value = (ScanMemberInfo) ((SKAccountModel) this.accountModel).getMemberInfoLiveData().getValue();
                // Logged-out users are type "7"; logged-in users get the code mapped from their
                // member info.
                String userType = ((SKAccountModel) this.accountModel).getLoginState() == CameraAccountManager.LoginState.UNLOGGED ? String.valueOf(7) : String.valueOf(MemberStatusMapper.getMemberStatusCode(value));
                String overrideUserType = KeyValueStore.getInstance().getString("sk_pop_activity_user_type", null);
                if (!TextUtils.isEmpty(overrideUserType)) {
                    // A non-empty value stored under sk_pop_activity_user_type replaces the
                    // computed user type.
                    userType = overrideUserType;
                }
                CMSPopActivityData.Config matchedConfig = null;
                Iterator<CMSPopActivityData.Config> it = config.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    CMSPopActivityData.Config next = it.next();
                    // The first config whose user_type equals the resolved type wins; later
                    // duplicates are never reached.
                    if (TextUtils.equals(userType, next.user_type)) {
                        matchedConfig = next;
                        break;
                    }
                }
                if (matchedConfig == null) {
                    Object[] values = {userType};
                    String.format(Locale.CHINA, "not match member status [%s] config ", values);
                    return null;
                } else if (cmsPopData.getExtendData().t_s_t >= matchedConfig.show_times) {
                    Object[] values2 = {Integer.valueOf(cmsPopData.getExtendData().t_s_t), Integer.valueOf(matchedConfig.show_times)};
                    String.format(Locale.CHINA, "total show times [%d] has over max show times [%d] ", values2);
                    return null;
                } else {
                    Object[] values3 = {this.cmsData.getUniqueIdentifier(), matchedConfig.user_type, Integer.valueOf(cmsPopData.getExtendData().t_s_t), Integer.valueOf(matchedConfig.show_times)};
                    String.format(Locale.CHINA, "find match config data [%s] with use type [%s], current show time [%d:%d]", values3);
                    return new PopActivityItem(this.cmsData.getUniqueIdentifier(), matchedConfig, cmsPopData.getExtendData());
                }
            }
            return null;
        }
    }

    @Nullable
    private CMSPopActivityData getCmsPopData() {
        CMSMultiData<CMSPopActivityData> data = this.cmsData;
        if (data == null) {
            return null;
        }
        // Relies on the invariant of cmsData: when it is non-null its list has a non-null first
        // entry.
        return data.getBizDataList().get(0);
    }

    private CMSMultiData<CMSPopActivityData> attachExtendData(CMSMultiData<CMSPopActivityData> data) {
        // Empty or unusable data yields null, so cmsData is cleared and buildPopItem returns null.
        if (data == null || data.getBizDataList() == null || data.getBizDataList().isEmpty() || data.getBizDataList().get(0) == null) {
            return null;
        }
        CMSPopActivityData newPopData = data.getBizDataList().get(0);
        CMSPopActivityData cmsPopData = getCmsPopData();
        // Same data id as the current in-memory data: the live counter is reused, which keeps
        // increments whose background save may not have finished yet.
        if (cmsPopData != null && TextUtils.equals(data.getUniqueIdentifier(), cmsPopData.getExtendData().id)) {
            newPopData.setExtendData(cmsPopData.getExtendData());
            return data;
        }
        ExtendData extendData = CmsSpCache.getObject("cms_camera_asset_popup_activity_new", "cms_camera_asset_popup_activity_new", ExtendData.class);
        // No cached counter, or one for another data id: the cache is cleared and counting
        // restarts at 0 for the new id.
        if (extendData == null || !TextUtils.equals(extendData.id, data.getUniqueIdentifier())) {
            CmsSpCache.putObject("cms_camera_asset_popup_activity_new", "cms_camera_asset_popup_activity_new", null);
            ExtendData freshExtendData = new ExtendData();
            freshExtendData.id = data.getUniqueIdentifier();
            newPopData.setExtendData(freshExtendData);
            return data;
        }
        newPopData.setExtendData(extendData);
        return data;
    }

    public MutableLiveData<PopActivityItem> getLiveData() {
        return this.liveData;
    }

    public void onPopClick(@NonNull PopActivityItem popActivityItem) {
        Object[] values = {popActivityItem.getId()};
        String.format("on pop activity data [%s] click  ", values);
        // Posting null hides the popup; the daily limit and counter were already updated when it
        // was shown.
        this.liveData.postValue(null);
    }

    public void onPopClose(@NonNull PopActivityItem popActivityItem) {
        Object[] values = {popActivityItem.getId()};
        String.format("on pop activity data [%s] close  ", values);
        this.liveData.postValue(null);
    }

    public void onPopShow(@NonNull PopActivityItem popActivityItem) {
        Object[] values = {popActivityItem.getId()};
        String.format("on pop activity data [%s] show  ", values);
        // The show time is stored for every show, even when the item's id no longer matches the
        // current data.
        KeyValueStore.getInstance().putLong("cms_camera_asset_popup_activity_new_l_s_t", System.currentTimeMillis());
        // Only a show of the current data's popup is counted; an item built from replaced data
        // leaves the new data's counter alone.
        if (this.cmsData != null && TextUtils.equals(popActivityItem.getId(), this.cmsData.getUniqueIdentifier())) {
            CMSPopActivityData cmsPopData = getCmsPopData();
            if (cmsPopData == null) {
                return;
            }
            Object[] values2 = {popActivityItem.getId(), Integer.valueOf(cmsPopData.getExtendData().t_s_t), Integer.valueOf(cmsPopData.getExtendData().t_s_t + 1)};
            String.format("change pop activity data [%s] show times [%d] -> [%d] ", values2);
            // The in-memory counter changes at once so the next buildPopItem sees it, and the
            // cache write follows on a background thread under the lock.
            cmsPopData.getExtendData().t_s_t++;
            ThreadManager.execute(() -> {
                synchronized (this.lock) {
                    CmsSpCache.putObject("cms_camera_asset_popup_activity_new", "cms_camera_asset_popup_activity_new", cmsPopData.getExtendData());
                }
            });
        }
    }

    @Override // com.uc.sdk.cms.listener.MultiDataConfigListener
    public void onMultiDataChanged(String key, CMSMultiData<CMSPopActivityData> data, boolean changed) {
        // The update is handed to ThreadManager.execute instead of being handled on the callback
        // thread.
        ThreadManager.execute(() -> {
            onCmsDataUpdated(this, data);
        });
    }
}
