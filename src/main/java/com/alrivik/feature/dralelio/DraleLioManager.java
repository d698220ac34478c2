package com.alrivik.feature.dralelio;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import app.dralelio.ImeSearchKeywordMatcher;
import app.context2.AppContextHolder;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.dralelio.cmsmodel.ImeSearchKeywordItem;
import message.EventDispatcher;
import message.MessageIds;

/**
 * 输入法劫持防护管理器
 */
public class DraleLioManager implements MockVisitHandler.WebViewVisitor.PageListener {

    private ImeSearchKeywordMatcher matcher = new ImeSearchKeywordMatcher();
    private MockVisitHandler mockVisitHandler = new MockVisitHandler();

    private static class InstanceHolder {
        private static DraleLioManager instance = new DraleLioManager();
        public static DraleLioManager get() {
            return instance;
        }
    }

    public static DraleLioManager getInstance() {
        return InstanceHolder.get();
    }

    private DraleLioManager() {
    }

    /**
     *  拦截检测，负责检测从输入法传递过来的Intent是否需要我们拦截并做相关操作
     *
     * @return true:已拦截处理，调用者无需跳转
     *         false:未进行拦截工作，调用者需要进行相应的跳转操作
     */
    public boolean checkAndIntercept(Intent intent, String referrer) {
        if(!RuntimeSettings.isStartUpFinish) {
            // 基座没有启动完成不处理
            return false;
        }
        // Intents with no referrer, or from this app itself, are never intercepted.
        if(TextUtils.isEmpty(referrer) || referrer.equals(AppContextHolder.getPackageName())) {
            // 自己跳转自己不处理
            return false;
        }
        // The switch is on by default: a missing config value counts as "1".
        String switchValue = CMSService.getInstance().getParamConfig(ImeHijackConstants.ANTI_IME_HIJACK_SWITCH, "1");
        if(!"1".equals(switchValue)) {
            return false;
        }
        // 获取当前输入法上报的referrer匹配到的搜索配置
        ImeSearchKeywordItem imeSearchKeywordItem = matcher.matchKeyword(referrer);
        if(imeSearchKeywordItem == null) {
            return false;
        }
        if(TextUtils.isEmpty(imeSearchKeywordItem.smUrl)) {
            return false;
        }
        // 以下逻辑只处理跳转拦截文件中配置的搜索url
        Uri uri = intent.getData();
        if(uri == null) { // 如果为空则缺少实际搜索信息
            return false;
        }
        String uriString = uri.toString();
        // An empty urlMatcher accepts every uri. The regex must match the whole uri string, not
        // just part of it.
        if(!TextUtils.isEmpty(imeSearchKeywordItem.urlMatcher) && !uriString.matches(imeSearchKeywordItem.urlMatcher)) { // 按格式匹配,不匹配则放行
            return false;
        }
        // 准备好消息类，接下来根据拦截类型执行不同的业务逻辑
        ImeInterceptData interceptData = null;
        // If the query key or parameter is missing, interceptData stays null and this returns
        // false. That still happens when a mock visit has already been started below.
        if(imeSearchKeywordItem.queryType == 1) {// 此次拦截类型为"通过url参数解析获取搜索关键词"
            String smKey = imeSearchKeywordItem.urlQueryKey;
            if(!TextUtils.isEmpty(smKey)) {
                String smParameter = uri.getQueryParameter(smKey);
                if(!TextUtils.isEmpty(smParameter)) {
                    interceptData = new ImeInterceptData(imeSearchKeywordItem.queryType, uriString);
                    interceptData.smUrl = imeSearchKeywordItem.smUrl;
                    interceptData.queryParameter = smParameter;
                    interceptData.referrer = referrer;
                }
            }
            if(imeSearchKeywordItem.mockVisit) {
                // 这里如果配置了静默访问页面来获取搜索词则进行静默访问
                MockVisitHandler.WebViewVisitor visitor = new MockVisitHandler.WebViewVisitor(0, uriString, imeSearchKeywordItem.mockJS, imeSearchKeywordItem.mockTimeout, null);
                visitor.start();
            }
        } else if(imeSearchKeywordItem.queryType == 2) { // 此次拦截类型为“通过页面来获取”
            // The uptime in ms serves as the id joining this intercept to its visit result. Two
            // intercepts in the same millisecond would share an id.
            final long interceptId = SystemClock.uptimeMillis();
            interceptData = new ImeInterceptData(interceptId, imeSearchKeywordItem.queryType, uriString);
            interceptData.smUrl = imeSearchKeywordItem.smUrl;
            interceptData.referrer = referrer;
            // 执行静默模拟访问获取搜索词操作
            MockVisitHandler.WebViewVisitor visitor = new MockVisitHandler.WebViewVisitor(interceptId, uriString, imeSearchKeywordItem.mockJS, imeSearchKeywordItem.mockTimeout, this);
            visitor.start();
            // 先打开搜索页
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_OPEN_FAKE_SEARCH_PAGE);
        }
        if(interceptData != null) {
            // 发送给controller，由controller处理拦截
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_IME_SEARCH_INTERCEPT, 0, 0, interceptData);
            return true;
        } else {
            return false;
        }
    }


}
