package com.uc.application.pelvedor;

import android.view.ViewGroup;

import app.applayer.BindInfo;
import com.uc.nezha.plugin.AbstractWebPlugin;
import dao.UtActionDao;
import params.PairListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public interface AppWorkerService {
    /**
     * 获取应用 `id`
     */
    String getAppId();

    /**
     * @return main version
     */
    String getVersion();

    /**
     * @return 子版本
     */
    String getSubVersion();

    /**
     * 渠道
     */
    String getChannelId();

    /**
     * @return 应用构建`id`
     */
    String getBuildId();

    /**
     * @return sdk 名称
     */
    String getSdkName();

    /**
     * @return 应用名称
     */
    String getAppName();

    /**
     * 特性列表
     */
    List<String> getFeatureList();

    /**
     * 产品风格
     */
    String getFr();

    /**
     * 渠道
     */
    String getPrd();

    /**
     * 用户 ua
     */
    String getUserAgent();

    /**
     * 获取远端配置
     */
    String getConfig(String name, String defaultValue);

    /**
     * jsbridge 回调
     */
    void addNativeCallback(String method, PairListener listener);

    /**
     * 上报事件
     */
    void reportEvent(String eventId, int type, String category, String action, String label, String value, Map<String, String> extendInfo);

    /**
     * 获取插件列表
     */
    List<Class<? extends AbstractWebPlugin>> getPluginClasses();

    /**
     * worker user action log
     */
    void addUserAction(String action);

    /**
     * 打印日志
     */
    void log(String tag, String message);

    /**
     * Worker 所在的页面
     */
    String getCurrentPage();

    void recordStat(String event, HashMap<String, String> params);

    /**
     * Bundle远端配置
     */
    JSONObject getConfigJson();

    /**
     * 当前运行环境上下文
     */
    UtActionDao getEnvironment();

    /**
     * 文件系统定位
     */
    String resolvePath(String path);

    /**
     * 初始化参数
     */
    boolean isInitParamsEnabled();

    /**
     * 同时启动 worker最大数量
     */
    int getMaxWorkers();

    /**
     * 请求Token
     */
    Object getSessionToken();

    JSONObject buildJsonParams(Set<Map.Entry<String, Object>> entries);

    /**
     * 用于拦截某一些请求
     */
    boolean shouldIntercept(BindInfo bindInfo);

    /**
     * 账户
     */
    Object getAccount();

    /**
     * 灰度
     */
    String getBizEnv();

    /**
     * 特殊 bundle拦截加密
     */
    boolean isEncryptEnabled();

    /**
     * webworker 容器
     */
    ViewGroup getContainer(int callParent);

    /**
     * JS 引擎 so 的路径
     */
    String getJsEngineSoPath();

    /**
     * JSI so 的路径
     */
    String getJsiSoPath();
}
