/*
 * Holds the text, links, colours and image addresses for a share dialog as plain strings, filled
 * through chained setters and read back through getters. No value is checked, parsed or converted,
 * so anything set, including null, is returned unchanged.
 */
package com.alrivik.feature.utoken.bean;

import androidx.annotation.Keep;

@Keep
public class BuilderInfo {
    /**
     * Colours are kept as raw strings here; whatever parses them into colour values must cope with
     * null or badly formed text.
     */
    private String iOSUrl;
    private String behavior;
    private String dialogTitle;
    private String androidUrl;
    private String buttonThemeColor;
    private String buttonTitle;
    private String imageUrl;
    private String userName;
    private String userAvatarUrl;
    private String dialogContent;
    private String bgThemeColor;
    private String buttonTextColor;
    private String businessCode;
    private String showType;

    /**
     * Each getter returns null for a field whose setter was never called.
     */
    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getBehavior() {
        return behavior;
    }

    public String getBgThemeColor() {
        return bgThemeColor;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getButtonThemeColor() {
        return buttonThemeColor;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShowType() {
        return showType;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getiOSUrl() {
        return iOSUrl;
    }

    /**
     * Each setter stores its argument as given and returns this same object, so calls can chain,
     * as in new BuilderInfo().setDialogTitle(t).setButtonTitle(b). Calling a setter twice keeps
     * only the last value.
     */
    public BuilderInfo setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
        return this;
    }

    public BuilderInfo setBehavior(String behavior) {
        this.behavior = behavior;
        return this;
    }

    public BuilderInfo setBgThemeColor(String bgThemeColor) {
        this.bgThemeColor = bgThemeColor;
        return this;
    }

    public BuilderInfo setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
        return this;
    }

    public BuilderInfo setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public BuilderInfo setButtonThemeColor(String buttonThemeColor) {
        this.buttonThemeColor = buttonThemeColor;
        return this;
    }

    public BuilderInfo setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
        return this;
    }

    public BuilderInfo setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
        return this;
    }

    public BuilderInfo setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
        return this;
    }

    public BuilderInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BuilderInfo setShowType(String showType) {
        this.showType = showType;
        return this;
    }

    public BuilderInfo setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
        return this;
    }

    public BuilderInfo setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public BuilderInfo setiOSUrl(String iOSUrl) {
        this.iOSUrl = iOSUrl;
        return this;
    }
}
