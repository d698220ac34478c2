package com.alrivik.feature.security.cms;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * How soon after the user's last action a download or app launch still counts as the user's own
 * (CMS "cms_web_auto_action_config"); later ones count as started by the page itself.
 */
public class WebAutoActionCmsModel extends HostRuleCmsModel<WebAutoActionCmsModel.Config> {

    /** Intervals in ms: for the same page as the last action, and for another page. */
    public static class Config extends BaseCMSBizData {
        @JSONField(name = "interval_same")
        public long intervalSame = 1000;

        @JSONField(name = "interval_diff")
        public long intervalDiff = 3000;
    }

    private static final Config DEFAULT_CONFIG = new Config();

    private static class Holder {
        static final WebAutoActionCmsModel INSTANCE = new WebAutoActionCmsModel();
    }

    private WebAutoActionCmsModel() {
        super(Config.class);
    }

    public static WebAutoActionCmsModel getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getCmsKey() {
        return "cms_web_auto_action_config";
    }

    /** The CMS config, or the defaults while CMS has none. */
    public Config getConfig() {
        List<Config> items = getItems();
        return items.isEmpty() || items.get(0) == null ? DEFAULT_CONFIG : items.get(0);
    }
}
