package subscribe;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.updatesubscription.bean.UpdateDataBean;

import app.prefs2.PrefsUtil;
import homepage.remind.HomepageUpdateRemindConfig;

/**
 * Update subscriptions of the home page: fetches the update list from the remind service's pop-up
 * URL, at most once per request interval of the remind config and only while the remind is on,
 * and keeps the last answer for SubscriptionHelper's listeners.
 */
public class SubscriptionManager {
    private static final String KEY_LAST_REQUEST_TIME = "update_subscription_last_request_time";

    private static final SubscriptionManager INSTANCE = new SubscriptionManager();

    private volatile UpdateDataBean updateData;

    private SubscriptionManager() {
    }

    public static SubscriptionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a request when the remind is enabled and the interval has passed since the last one;
     * the request itself is asynchronous, so this returns at once.
     */
    public void refresh() {
        HomepageUpdateRemindConfig config = HomepageUpdateRemindConfig.getInstance();
        if (!config.isRemindEnabled()) {
            return;
        }
        long now = System.currentTimeMillis();
        long lastRequestTime = PrefsUtil.getLong(KEY_LAST_REQUEST_TIME, 0L);
        if (now - lastRequestTime < config.getRequestIntervalMillis()) {
            return;
        }
        PrefsUtil.putLong(KEY_LAST_REQUEST_TIME, now);
        Http.get(config.getPopUpUrl()).enqueue(new HttpSimpleCallback() {
            @Override
            public void onFailure(HttpRequest httpRequest, HttpException httpException) {
            }

            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                // Only a 200 answer with status 0 replaces the kept data.
                if (httpResponse == null || httpResponse.statusCode() != 200) {
                    return;
                }
                try {
                    UpdateDataBean bean = JSON.parseObject(httpResponse.string(), UpdateDataBean.class);
                    if (bean != null && bean.status == 0) {
                        updateData = bean;
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /** The last update list fetched, or null before the first successful request. */
    public UpdateDataBean getUpdateData() {
        return updateData;
    }
}
