/*
 * Static entry points for collecting and uncollecting an item and for placing the tools entry in
 * the browser navigation. handleAddToCollect sends the collect request through
 * VelreRiaCollectManager. On success, the private addAiToolToNavigator asks through
 * EventDispatcher messages whether the tools entry exists and adds it if not, then records a stats
 * event and shows a success dialog, a navigation-full dialog or a toast. Both handle methods show
 * their own toast and then pass the raw result to the optional callback. sCollectSet is the only
 * shared state.
 */
package com.alrivik.feature.velreria.collect;

import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.feature.velreria.misc.InsideStatsHelper;
import com.alrivik.feature.velreria.service.IRequestResult;
import com.alrivik.feature.velreria.service.VelreRiaCollectManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import message.EventDispatcher;
import message.MessageIds;

public class VelreRiaCollectUtils {

    /**
     * App ids for which CollectSuccessDialog has been shown. It is held in memory only, so it
     * starts empty in each process, and it is public and mutable, so any code can change it.
     */
    public static Set<String> sCollectSet = new HashSet<>();

    /**
     * Logs the click, then collects. In the reply, a failure shows a toast and a success starts
     * the navigation step. Either way, result and extra are forwarded to requestResult when it is
     * not null.
     */
    public static void handleAddToCollect(Context context,
                                          VelreRiaInfo velreRiaInfo,
                                          IRequestResult requestResult) {
        InsideStatsHelper.onAddToCollectBtnClick(velreRiaInfo);
        VelreRiaCollectManager.getInstance().collect(velreRiaInfo, (result, extra) -> {
            if (result) {
                addAiToolToNavigator(context, velreRiaInfo);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.velreria_collect_fail), Toast.LENGTH_SHORT);
            }
            if (requestResult != null) {
                requestResult.result(result, extra);
            }
        });
    }

    /**
     * Counterpart of handleAddToCollect for removal: it logs the click, cancels by appId, shows a
     * removal or failure toast, then forwards the result when requestResult is not null. Neither
     * the navigation nor sCollectSet is touched.
     */
    public static void handleRemoveCollect(Context context,
                                           VelreRiaInfo velreRiaInfo,
                                           IRequestResult requestResult) {
        InsideStatsHelper.onRemoveCollectBtnClick(velreRiaInfo);
        // Reads velreRiaInfo.appId without a null check, so a null info throws before any request
        // is sent.
        VelreRiaCollectManager.getInstance().cancelCollect(velreRiaInfo.appId, (result, extra) -> {
            if (result) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.velreria_collect_remove_tips), Toast.LENGTH_SHORT);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.velreria_collect_fail), Toast.LENGTH_SHORT);
            }
            if (requestResult != null) {
                requestResult.result(result, extra);
            }
        });
    }

    //0,成功  1,已添加  2,已满
    private static void stateAddAiApp(VelreRiaInfo velreRiaInfo, int result) {
        // Sends one stats event, add_aiapps_to_navigator, with the app id, name and numeric
        // outcome, tagged with the item's type. Callers here pass 1 from the already-present
        // branch and 2 or 0 from the add-navigation reply.
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", velreRiaInfo.appId);
        map.put("appname", velreRiaInfo.appName);
        map.put("result", String.valueOf(result));
        InsideStatsHelper.customStats(map, "add_aiapps_to_navigator", velreRiaInfo.type);
    }

    // Checks whether the tools entry is already in the navigation; if not, tries to add it.
    private static void addAiToolToNavigator(Context context, VelreRiaInfo velreRiaInfo) {
        // Evaluated once, before either message is sent, and captured by both callbacks. The
        // success dialog is allowed only while the collect count is at most 2 and this app id has
        // not had it yet. For example, a count of 3 or a repeated id leads to the toast instead.
        boolean enableAdd = VelreRiaCollectManager.getInstance().getCollectCount() <= 2 && !sCollectSet.contains(velreRiaInfo.appId);
        // The tools entry URL and icon come from CMS config, with the second argument as the
        // default. The public overload uses the same keys and defaults, so change both together.
        final String url = CMSService.getInstance().getParamConfig("cms_small_tools_url", "http://www.portal.example?qk_biz=navi&qk_module=smalltools&ai_navi=v2");
        final String title = ResourceUtil.getString(R.string.velreria_collect_ai_tools);
        final String smallToolsIcon = CMSService.getInstance().getParamConfig("cms_small_tools_icon_url", "http://image.cdn.example/s/uae/g/3o/cms/resource/1586837647319-%25E5%25B0%258F%25E5%25B7%25A5%25E5%2585%25B7icon.png");
        // A true reply to ADD_AI_TOOLS is handled as the entry already being there, the case the
        // public overload reports with the same-entry toast.
        EventDispatcher.getInstance()
                .sendMessage(MessageIds.ADD_AI_TOOLS, 0, 0, new Object[]{url,
                        (ValueCallback<Boolean>) result -> {
                            // Entry already present: only the stats code differs from a fresh add.
                            // The user still sees the dialog or the toast chosen by enableAdd.
                            if (result) {
                                stateAddAiApp(velreRiaInfo, 1);
                                if (enableAdd) {
                                    sCollectSet.add(velreRiaInfo.appId);
                                    new CollectSuccessDialog(context).show();
                                } else {
                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.velreria_collect_add_tips), Toast.LENGTH_SHORT);
                                }
                            } else {
                                // Not present: asks the navigation to add the tools entry with its
                                // title, URL and icon, and the reply says whether it was added.
                                EventDispatcher.getInstance()
                                        .sendMessage(MessageIds.ADD_NAVI_WITH_CALLBACK, 0, 0, new Object[]{title, url, smallToolsIcon,
                                                (ValueCallback<Boolean>) aBoolean -> {
                                                    // A false reply shows the navi-full dialog even when
                                                    // enableAdd is false, and sCollectSet is left
                                                    // unchanged.
                                                    if (!aBoolean) {
                                                        stateAddAiApp(velreRiaInfo, 2);
                                                        new CollectSuccessButNaviFullDialog(context).show();
                                                    } else {
                                                        stateAddAiApp(velreRiaInfo, 0);
                                                        if (enableAdd) {
                                                            // The id is recorded before the dialog is shown, so
                                                            // a later collect of the same app in this process
                                                            // gets the toast.
                                                            sCollectSet.add(velreRiaInfo.appId);
                                                            new CollectSuccessDialog(context).show();
                                                        } else {
                                                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.velreria_collect_add_tips), Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                }, 6});
                            }
                        }
                });
    }

    /**
     * Adds the tools entry without any collect step, stats or dialogs. Each outcome (already
     * present, navigation full or added) is reported only by a toast.
     */
    public static void addAiToolToNavigator() {
        final String url = CMSService.getInstance().getParamConfig("cms_small_tools_url", "http://www.portal.example?qk_biz=navi&qk_module=smalltools&ai_navi=v2");
        final String title = ResourceUtil.getString(R.string.velreria_collect_ai_tools);
        final String smallToolsIcon = CMSService.getInstance().getParamConfig("cms_small_tools_icon_url", "http://image.cdn.example/s/uae/g/3o/cms/resource/1586837647319-%25E5%25B0%258F%25E5%25B7%25A5%25E5%2585%25B7icon.png");
        EventDispatcher.getInstance()
                .sendMessage(MessageIds.ADD_AI_TOOLS, 0, 0, new Object[]{url,
                        (ValueCallback<Boolean>) result -> {
                            if (result) {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), Toast.LENGTH_SHORT);
                            } else {
                                EventDispatcher.getInstance()
                                        .sendMessage(MessageIds.ADD_NAVI_WITH_CALLBACK, 0, 0, new Object[]{title, url, smallToolsIcon,
                                                (ValueCallback<Boolean>) aBoolean -> {
                                                    if (!aBoolean) {
                                                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_full_tips), Toast.LENGTH_SHORT);
                                                    } else {
                                                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.discover_bookmark_nav_add_success), Toast.LENGTH_SHORT);
                                                    }
                                                }, 6
                                        });
                            }
                        }
                });
    }
}
