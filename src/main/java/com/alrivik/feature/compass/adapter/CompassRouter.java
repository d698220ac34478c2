/*
 * Decides whether a web-window request or a bare URL is taken over by the compass app. handleRoute
 * sends channels under the "ucd:cps" or "ucd:compass" prefixes to an intranet check. It posts any
 * other non-"ucd:" channel to compass when route_params marks it as an app or the controller
 * accepts the channel. handleUrl asks only the controller. Both return true only when they took
 * the request.
 */
package com.alrivik.feature.compass.adapter;

import android.text.TextUtils;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.base.CommonUtil;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;
import java.util.Objects;

import compasstask.CompassTaskParams;
import app.net.intranet.IntranetDetector;
import message.EventDispatcher;
import message.MessageIds;

public class CompassRouter {
    public static final int DEFAULT_ROUTE_TYPE;

    static {
        DEFAULT_ROUTE_TYPE = 0;
    }

    public static boolean handleRoute(WebWindowParams params) {
        if (params != null && !TextUtils.isEmpty(params.channel)) {
            // A channel with the "ucd:" prefix but neither sub-prefix, such as "ucd:other", falls
            // through to false without asking the controller.
            if (params.channel.startsWith("ucd:")) {
                if (params.channel.startsWith("ucd:cps") || params.channel.startsWith("ucd:compass")) {
                    IntranetDetector.checkIntranet(new CompassTaskParams(params.channel));
                    return true;
                }
            } else {
                Object routeParams = params.getParam("route_params");
                // isApp is read only when route_params is a Map; a missing key or a non-Map value
                // counts as false, and the controller check then decides.
                if ((routeParams instanceof Map ? CommonUtil.valueFromMap((Map) routeParams, "isApp", Boolean.FALSE, Boolean.class).booleanValue() : false) || CompassController.getInstance().shouldOpenInWebCompassApp(params.channel)) {
                    postToCompass(params);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean handleUrl(String url) {
        if (CompassController.getInstance().shouldOpenInWebCompassApp(url)) {
            postToCompass(url);
            return true;
        }
        return false;
    }

    private static <T> void postToCompass(T data) {
        Objects.toString(data instanceof LoadUrlParams ? ((LoadUrlParams) data).url : data);
        // On the main thread the message is sent with the synchronous call; from any other thread
        // sendMessage is used instead.
        if (ThreadManager.isMainThread()) {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_COMPASS, 0, 0, data);
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_COMPASS, 0, 0, data);
        }
    }
}
