/*
 * Gives the page a fixed Chrome-style mobile user agent built from the device's build info, and
 * restores it in prepare. runTask builds the string and hands it to the container's
 * UserAgentPlugin. prepare sets the global UserAgentFeature override from startData, or null when
 * startData is not a String, then resets the plugin's user agent and releases the container.
 */
package com.alrivik.feature.webwindow.netcheck.task.reload;

import android.os.Build;

import com.uc.nezha.feature.useragent.UserAgentFeature;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import web.view.BrowserWebView;

import java.net.URLEncoder;

/**
 * UA切换
 */
public class UserAgentSwitchTask extends WebContainerTask {

    public UserAgentSwitchTask(String taskName, String taskKey, BrowserWebView browserWebView) {
        super(taskName, taskKey, browserWebView);
    }

    @Override
    public void prepare() {
        UserAgentFeature.getInstance().setUserAgentOverride(startData instanceof String ? (String) startData : null);

        //重置页面实例UA
        if (webContainer != null) {
            UserAgentPlugin userAgentPlugin = webContainer.getPlugin(UserAgentPlugin.class);
            if (userAgentPlugin != null) {
                userAgentPlugin.resetUserAgent();
            }
        }
        this.webContainer = null;
    }

    @Override
    protected void runTask() {
        StringBuffer androidVersionBuffer = new StringBuffer();
        String version = android.os.Build.VERSION.RELEASE;
        // Version part: a RELEASE that starts with a digit is used as is ("12" stays "12"), any
        // other non-empty value becomes "4.3", and an empty one becomes "1.0".
        if (version.length() > 0) {
            if (Character.isDigit(version.charAt(0))) {
                androidVersionBuffer.append(version);
            } else {
                androidVersionBuffer.append("4.3");
            }
        } else {
            androidVersionBuffer.append("1.0");
        }

        androidVersionBuffer.append("; ");
        final String model = android.os.Build.MODEL;
        if (model.length() > 0) {
            androidVersionBuffer.append(model);
        }

        final String buildVersion = android.os.Build.ID;
        if (buildVersion != null && buildVersion.length() > 0) {
            // URLEncoder.encode keeps letters, digits and '.', so an ID like "ABC1.2" is appended
            // unchanged, while a space would become '+'.
            final String encodeBuild = URLEncoder.encode(buildVersion);
            androidVersionBuffer.append(" Build/").append(encodeBuild);
        }

        // For RELEASE "12", MODEL "M" and ID "X", the text in parentheses reads "Linux; U; Android
        // 12; M Build/X".
        String ua = String.format(
                "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.4896.58 Mobile Safari/537.36",
                androidVersionBuffer);

        //修改页面实例UA
        if (webContainer != null) {
            UserAgentPlugin userAgentPlugin = webContainer.getPlugin(UserAgentPlugin.class);
            if (userAgentPlugin != null) {
                userAgentPlugin.setUserAgent(ua);
            }
        }
    }

}
