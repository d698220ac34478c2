/*
 * Keeps a per-key list of cookie hosts, loading the two known keys from storage in init and
 * writing a key back whenever its list changes or is removed. setCookie adds a host and schedules
 * a save only when the host is new. removeAllCookieByModule drops a key's hosts from the WebView
 * cookie store, then saves the key's now-missing list. Saves are skipped before init, so hosts
 * added early are persisted only by a later change after init.
 */
package com.alrivik.feature.velreria.misc;

import android.text.TextUtils;

import com.uc.base.data.core.DataBuffer;
import com.uc.base.data.service.DataService;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.export.CookieManager;
import com.alrivik.business.common.bean.StringBean;
import com.alrivik.business.common.bean.StringListBean;

import java.util.ArrayList;
import java.util.HashMap;

import urlutil.UrlUtils;

/**
 * Records, per module key, the hosts whose cookies were set, so they can be cleared together
 * later. Entries persist in DataService under "tiny_app". Access to the HashMap and its lists is
 * guarded by synchronizing on the map, so background saves do not race with changes.
 */
public class InsideUCCookieModel {
    private final HashMap<String, ArrayList<String>> mHost = new HashMap<>();
    private volatile boolean mIsLoaded = false;

    /**
     * Only the host of value is stored, so two URLs on the same host count once. Returns true only
     * when a new host was appended, which is what triggers a save.
     */
    private boolean addKey(final String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        value = UrlUtils.getHost(value);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        synchronized (mHost) {
            ArrayList<String> list = mHost.get(key);
            if (null == list) {
                list = new ArrayList<>();
                mHost.put(key, list);
            }
            if (list.contains(value)) {
                return false;
            }
            list.add(value);
            return true;
        }
    }

    public static InsideUCCookieModel getInstance() {
        return InsideUCCookieModel.SingletonInstance.getInstance();
    }

    /**
     * The list is copied into a bean while the lock is held and written after the lock is
     * released. A key with no list is saved as an empty bean, which is how a removed module's
     * storage is cleared.
     */
    private void save(final String key) {
        if (!mIsLoaded) {
            return;
        }
        DataService dataService = DataService.getInstance();
        StringListBean bean = new StringListBean();
        synchronized (mHost) {
            ArrayList<String> list = mHost.get(key);
            if (list != null) {
                for (String str : list) {
                    StringBean temp = new StringBean();
                    temp.setString(str);
                    bean.getStrings().add(temp);
                }
            }
        }
        dataService.save("tiny_app", key, bean, false);
    }

    private void saveAsync(final String key) {
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                save(key);
            }
        });
    }

    /**
     * Loads the two stored keys once. Hosts added before init stay and are merged with the stored
     * ones, and addKey skips duplicates.
     */
    public void init() {
        if (mIsLoaded) {
            return;
        }
        DataService dataService = DataService.getInstance();
        {
            StringListBean bean = new StringListBean();
            DataBuffer data = dataService.load("tiny_app", "inside_cookie");
            if (data != null) {
                bean.parseFrom(data);
            }
            for (StringBean item : bean.getStrings()) {
                if (item != null) {
                    addKey("inside_cookie", item.getString());
                }
            }
        }
        {
            StringListBean bean = new StringListBean();
            DataBuffer data = dataService.load("tiny_app", "inside_rpc_cookie");
            if (data != null) {
                bean.parseFrom(data);
            }
            for (StringBean item : bean.getStrings()) {
                if (item != null) {
                    addKey("inside_rpc_cookie", item.getString());
                }
            }
        }
        // Until this is set, save does nothing, so no key is written while stored hosts are still
        // being merged.
        mIsLoaded = true;
    }

    public void removeAllCookieByModule(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        ArrayList<String> hosts;
        synchronized (mHost) {
            // The list is taken out under the lock, and cookies are cleared outside it. An unknown
            // or empty module skips the cookie call but is still saved.
            hosts = mHost.remove(moduleName);
        }
        if (hosts != null && hosts.size() > 0) {
            CookieManager.getInstance().removeCookiesForDomains(hosts.toArray(new String[0]), null);
        }
        saveAsync(moduleName);
    }

    public void setCookie(final String key, String value, String cookie) {
        // A save is scheduled only when the host is new for that key.
        boolean isChange = addKey(key, value);
        if (isChange) {
            saveAsync(key);
        }
    }

    private InsideUCCookieModel() {}

    private static class SingletonInstance {
        private static final InsideUCCookieModel INSTANCE = new InsideUCCookieModel();

        static InsideUCCookieModel getInstance() {
            return INSTANCE;
        }
    }
}
