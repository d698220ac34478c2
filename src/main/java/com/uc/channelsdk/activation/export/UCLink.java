/*
 * Holds the values read from one link: where it came from, the source package, channel, bid and
 * scene, the display flags, the back-navigation details, a business name and an Action with a name
 * and free-form parameters. UCLinkParser creates an instance and fills it through the setters.
 * UCLinkMonitor passes the instance to the package monitor's parseBiz and stores it on its record.
 * No setter validates its input, so each field simply keeps the last value it was given.
 */
package com.uc.channelsdk.activation.export;

import android.net.Uri;

import java.util.HashMap;

/**
 * @ClassName: UCLink
 * @Description: 解析UCLink后包含的内容
 */
public class UCLink {

    // 第三方调起
    public static final int SOURCE_THIRD_PARTY_INVOKE = 0;
    // UC服务端匹配
    public static final int SOURCE_SERVER_MATCH_RESULT = 1;

    /**
     * UCLinkParser never sets this field, so links it builds report SOURCE_THIRD_PARTY_INVOKE
     * unless a caller changes the value later.
     */
    private int linkSource = SOURCE_THIRD_PARTY_INVOKE;
    private String srcPackageName;// 来源包名
    private String srcChannel;// 渠道
    private String srcBid;
    private String srcScene;// 场景
    /**
     * All four flags default to false; the parser sets a flag to true only when its query value is
     * "1", so a missing parameter leaves the flag false.
     */
    private boolean showLogo = false;
    private boolean showBack = false;
    private boolean showGuide = false;
    private boolean showMainWindow = false;
    private String backPage;
    private String backDescription;
    private String backUrl;
    private String bgColor;
    private String biz;

    /**
     * Null on a fresh instance, but UCLinkParser always attaches a new Action, so a link it
     * returns never has a null action.
     */
    private Action action;

    /**
     * For a link wrapped in a ucweb URI, this holds the unwrapped inner URI rather than the outer
     * one.
     */
    private Uri originUri;

    public Action getAction() {
        return action;
    }

    public String getBackDescription() {
        return backDescription;
    }

    public String getBackPage() {
        return backPage;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBiz() {
        return biz;
    }

    public int getLinkSource() {
        return linkSource;
    }

    public Uri getOriginUri() {
        return originUri;
    }

    public String getSrcBid() {
        return srcBid;
    }

    public String getSrcChannel() {
        return srcChannel;
    }

    public String getSrcPackageName() {
        return srcPackageName;
    }

    public String getSrcScene() {
        return srcScene;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public boolean isShowMainWindow() {
        return showMainWindow;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setBackDescription(String backDescription) {
        this.backDescription = backDescription;
    }

    public void setBackPage(String backPage) {
        this.backPage = backPage;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public void setLinkSource(int linkSource) {
        this.linkSource = linkSource;
    }

    public void setOriginUri(Uri originUri) {
        this.originUri = originUri;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public void setShowMainWindow(boolean showMainWindow) {
        this.showMainWindow = showMainWindow;
    }

    public void setSrcBid(String srcBid) {
        this.srcBid = srcBid;
    }

    public void setSrcChannel(String srcChannel) {
        this.srcChannel = srcChannel;
    }

    public void setSrcPackageName(String srcPackageName) {
        this.srcPackageName = srcPackageName;
    }

    public void setSrcScene(String srcScene) {
        this.srcScene = srcScene;
    }

    public static final class Action {
        private String actionName;
        /**
         * Holds every query parameter that has no dedicated field, keyed by the name exactly as
         * spelled in the link.
         */
        private HashMap<String, String> parameters = new HashMap<String, String>();

        public String getActionName() {
            return actionName;
        }

        /**
         * 获取uc_link上配置的参数
         *
         * @param key 参数名
         * @return 参数名称所对应的参数内容
         */
        public String getParameterValue(String key) {
            // Lookup is case-sensitive: a parameter stored as "Foo" is not found with "foo".
            // Returns null both for an unknown key and for a key stored with a null value.
            return parameters.get(key);
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public void setParameter(String key, String value) {
            // Putting an existing key again replaces its earlier value.
            this.parameters.put(key, value);
        }
    }

    @Override
    public String toString() {
        // Only the package name and channel are printed; the other fields are left out.
        return "UCLink{" + "srcPackageName='" + srcPackageName + '\'' + ", srcChannel='" + srcChannel + '\'' + '}';
    }
}
