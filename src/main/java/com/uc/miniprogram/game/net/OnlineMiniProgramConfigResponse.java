/*
 * Holds the JSON config returned for an online mini program. fastjson fills the private fields by
 * the key in each @JSONField and callers read them through the getters. A key missing from the
 * JSON leaves its field null, and menuViewConfig also starts as null. @Keep stops code shrinking
 * from removing or renaming these members, and the reflective binding depends on those names.
 */
package com.uc.miniprogram.game.net;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class OnlineMiniProgramConfigResponse {
    @JSONField(name = "appId")
    private String appId;
    @JSONField(name = "clientId")
    private String clientId;
    /**
     * OnlineConfigCallback copies this list into the info's mCrossDomains. A missing key gives
     * null, not an empty list.
     */
    @JSONField(name = "crossDomainList")
    private List<String> crossDomainList;
    @JSONField(name = "desc")
    private String desc;
    @JSONField(name = "entrance")
    private String entrance;
    @JSONField(name = "icon")
    private String icon;
    @JSONField(name = "id")
    private String id;
    /**
     * OnlineConfigCallback copies this list into the info's mInnerInvokeList as is. Any earlier
     * value is overwritten, even when this one is null.
     */
    @JSONField(name = "innerInvokeApiList")
    private List<String> innerInvokeApiList;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "navigateToH5List")
    private List<String> navigateToH5List;
    @JSONField(name = "version")
    private String version;

    /**
     * Holds the nested object under the menuViewConfig key. Its two colour fields are public and
     * bound directly, with no getters, and the colours stay as unparsed strings.
     */
    public static final class MenuViewConfig {
        @JSONField(name = "backgroundColor")
        public String backgroundColor;
        @JSONField(name = "iconTintColor")
        public String iconTintColor;
    }

    /**
     * Stays null when the JSON has no menuViewConfig object.
     */
    @JSONField(name = "menuViewConfig")
    private MenuViewConfig menuViewConfig = null;

    public String getAppId() {
        return this.appId;
    }

    public String getClientId() {
        return this.clientId;
    }

    public List<String> getCrossDomainList() {
        return this.crossDomainList;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getEntrance() {
        return this.entrance;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getId() {
        return this.id;
    }

    public List<String> getInnerInvokeApiList() {
        return this.innerInvokeApiList;
    }

    public MenuViewConfig getMenuViewConfig() {
        return this.menuViewConfig;
    }

    public String getName() {
        return this.name;
    }

    public List<String> getNavigateToH5List() {
        return this.navigateToH5List;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAppId(String str) {
        this.appId = str;
    }

    public void setClientId(String str) {
        this.clientId = str;
    }

    public void setCrossDomainList(List<String> list) {
        this.crossDomainList = list;
    }

    public void setDesc(String str) {
        this.desc = str;
    }

    public void setEntrance(String str) {
        this.entrance = str;
    }

    public void setIcon(String str) {
        this.icon = str;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setInnerInvokeApiList(List<String> list) {
        this.innerInvokeApiList = list;
    }

    public void setMenuViewConfig(MenuViewConfig menuViewConfig) {
        this.menuViewConfig = menuViewConfig;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setNavigateToH5List(List<String> list) {
        this.navigateToH5List = list;
    }

    public void setVersion(String str) {
        this.version = str;
    }

    @Override
    public String toString() {
        // Builds a one-line dump for logging. The lists print through their own toString, any null
        // field prints as null, and the nested menu config is not included.
        return "ProjectConfig{id='" + this.id + '\'' + ", name='" + this.name + '\'' + ", icon='" + this.icon + '\'' + ", desc='" + this.desc + '\'' + ", appId='" + this.appId + '\'' + ", clientId='" + this.clientId + '\'' + ", entrance='" + this.entrance + '\'' + ", version='" + this.version + '\'' + ", crossDomainList=" + this.crossDomainList + ", innerInvokeApiList=" + this.innerInvokeApiList + ", navigateToH5List=" + this.navigateToH5List + '}';
    }
}
