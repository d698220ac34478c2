/*
 * Keeps the bubble text settings and lottie animation settings of navigation widgets in step with
 * incoming configs. Each setting is a string key/value entry on the WidgetInfo objects in the
 * navigation data source's widget list. A config that arrives before the controller has a data
 * source is queued in one of two pending lists, and flushPending replays those lists later. A
 * config reaches a widget through isUrlMatch or through equal non-empty biz ids. Changed entries
 * are persisted with NavigationDataSource.save, and the launcher view presenter is asked to
 * refresh. Later calls read the entries back to show, count clicks on, reset or end a widget's
 * lottie.
 */
package app.evdevik;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alrivik.feature.homepage.HomePagePerf;
import com.alrivik.feature.navigation.NavigationController;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.navilottie.NaviBubbleData;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.ucweb.common.util.thread.ThreadManager;

import collectionutil.CollectionUtils;
import logging.Logger;
import message.EventDispatcher;
import message.MessageIds;
import messaging.NotificationDispatcher;
import event.NotificationIds;
import navigation.NaviBubbleHelper;
import navigation.NaviBubbleLog;
import navigation.NaviBubbleStats;
import util.StringUtils;
import timeutil.Clock;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Manages the bubble and lottie configuration of navigation widgets.
 */
public class NaviWidgetBubbleManager {

    /**
     * Supplies the data source, which is null until navigation data is loaded, plus the launcher
     * view presenter and whether the launcher view is showing.
     */
    private final NavigationController navigationController;
    /**
     * Lottie configs received while the data source was null, replayed in arrival order by
     * flushPending.
     */
    private ArrayList<LottieConfig> pendingLottieConfigs = new ArrayList<>();
    /**
     * Bubble configs received while the data source was null, replayed in arrival order by
     * flushPending after the queued lottie configs.
     */
    private final ArrayList<NaviBubbleData> pendingBubbleData = new ArrayList<>();

    public NaviWidgetBubbleManager(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    private void updateBubbleInfo(IDataSource dataSource, NaviBubbleData bubbleData ) {

        if (dataSource == null || bubbleData == null) {
            return;
        }
        // The cast requires the controller's data source to be a NavigationDataSource; any other
        // IDataSource fails here with ClassCastException.
        NavigationDataSource ds = (NavigationDataSource) dataSource;
        ArrayList<WidgetInfo> wis = ds.getWidgetList();
        NaviBubbleLog.logNaviBubble("开始查找目标导航");
        boolean findTarget = false;
        WidgetInfo findWidgetInfo = null;
        for (WidgetInfo wi : wis) {
            String url = wi.getUrl();
            // Because && binds tighter than ||, the three biz id tests form one alternative to the
            // URL match, but a non-blank widget URL is needed in both cases. For example, a widget
            // with no URL never matches, even when its biz id equals matchBizId.
            if (StringUtils.isNotBlank(url) && (isUrlMatch(wi.getUrl(), bubbleData.matchUrl)
                    || !TextUtils.isEmpty(wi.getBizId()) && !TextUtils.isEmpty(bubbleData.matchBizId)
                            && TextUtils.equals(wi.getBizId(), bubbleData.matchBizId))) {
                NaviBubbleLog.logNaviBubble("命中导航 title = " + wi.getTitle());
                // Both flags start false, so a blank incoming mid or dataId counts as changed. For
                // example, mid "m1" equal to the stored "m1" with a blank dataId still rewrites
                // the bubble.
                boolean midNoChanged = false;
                boolean dataIdNoChanged = false;
                // 判断是否有更新
                if (StringUtils.isNotBlank(bubbleData.mid)) {
                    String localMid = wi.getBubbleInfo("bubble_mid");
                    if (bubbleData.mid.equals(localMid)) {
                        midNoChanged = true;
                    }
                }
                if (StringUtils.isNotBlank(bubbleData.dataId)) {
                    String localDataId = wi.getBubbleInfo("bubble_data_id");
                    if (bubbleData.dataId.equals(localDataId)) {
                        dataIdNoChanged = true;
                    }
                }

                // 配置更新
                if (!(midNoChanged && dataIdNoChanged)) {
                    NaviBubbleLog.logNaviBubble("需要重置bubble数据，bubbleHadShowCount, midNoChanged = " + midNoChanged + " , dataIdNoChanged = " + dataIdNoChanged);
                    // The show count goes back to "0" so that the display limits of the new bubble
                    // start over.
                    wi.addBubbleInfo("bubble_had_show_count", "0");
                    wi.addBubbleInfo("bubble_title_icon_path", bubbleData.bubbleTitleIcon);
                    wi.addBubbleInfo("bubble_content_icon_path", bubbleData.bubbleContentIcon);
                    wi.addBubbleInfo("bubble_display_count", bubbleData.bubbleDisplayCount + "");
                    wi.addBubbleInfo("bubble_display_time", bubbleData.bubbleDisplayTime + "");
                    wi.addBubbleInfo("bubble_content_text", bubbleData.bubbleTitleContent);
                    wi.addBubbleInfo("bubble_jump_link", bubbleData.bubbleLinkUrl);
                    wi.addBubbleInfo("bubble_display_interval", bubbleData.bubbleDisplayInterval);
                    wi.addBubbleInfo("bubble_mid", bubbleData.mid);
                    wi.addBubbleInfo("bubble_starttime", bubbleData.startTime);
                    wi.addBubbleInfo("bubble_endtime", bubbleData.endTime);
                    wi.addBubbleInfo("bubble_data_id", bubbleData.dataId);
                    // If several widgets match and change, this ends up holding the last one, and
                    // only that widget is sent with the update message.
                    findWidgetInfo = wi;
                    findTarget = true;
                }

            } else {
                // A widget that does not match but still holds bubble text has every bubble key
                // blanked, so only matching widgets keep a bubble.
                if (StringUtils.isNotBlank(wi.getBubbleInfo("bubble_content_text"))) {
                    // 重置
                    wi.addBubbleInfo("bubble_display_count", "");
                    wi.addBubbleInfo("bubble_display_time", "");
                    wi.addBubbleInfo("bubble_content_text", "");
                    wi.addBubbleInfo("bubble_title_icon_path", "");
                    wi.addBubbleInfo("bubble_content_icon_path", "");
                    wi.addBubbleInfo("bubble_jump_link", "");
                    wi.addBubbleInfo("bubble_had_show_count", "");
                    wi.addBubbleInfo("bubble_mid", "");
                    wi.addBubbleInfo("bubble_starttime", "");
                    wi.addBubbleInfo("bubble_endtime", "");
                    wi.addBubbleInfo("bubble_data_id", "");
                }
            }
        }
        // Saving and the update message happen only when a matching widget was rewritten, so
        // blanked entries on other widgets are persisted only alongside such a rewrite.
        if (findTarget) {
            ds.save();
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_NAVI_BUBBLE_UPDATE, 0, 0, findWidgetInfo);
        }
    }

    private void applyLottieConfig(IDataSource dataSource, LottieConfig config) {
        if (dataSource == null || config == null) {
            return;
        }
        // Same cast requirement as in updateBubbleInfo.
        NavigationDataSource ds = (NavigationDataSource) dataSource;
        ArrayList<WidgetInfo> wis = ds.getWidgetList();
        boolean changed = false;

        for (WidgetInfo wi : wis) {

            // 匹配方式（其中之一满足即可）
            // 1. 匹配url
            // 2. 匹配bizId
            if (wi.getUrl() == null ) {
                continue;
            }
            boolean isMatch = false;
            // Either the widget URL matches naviUrl through isUrlMatch, or both biz ids are
            // non-empty and equal. Widgets with a null URL were already skipped above, even when
            // their biz id would match.
            if (isUrlMatch(wi.getUrl(), config.naviUrl)
                    || (!TextUtils.isEmpty(wi.getBizId())
                                && !TextUtils.isEmpty(config.bizId)
                                && TextUtils.equals(wi.getBizId(), config.bizId))) {
                isMatch = true;
            }
            if (!isMatch) {
                continue;
            }
            // 更新替换逻辑，首先配置要有更新，其次就是直接覆盖已有配置
            String localMid = wi.getExtendInfo("lottie_mid");
            // This is a break, not a continue. The first matching widget that already stores this
            // lottie mid ends the whole scan, and later widgets are left untouched.
            if (StringUtils.isNotBlank(localMid) && localMid.equals(config.lottieMid)) {
                // 最新的配置编号没有变更，不做更新
                break;
            }
            String localLottiePath = wi.getExtendInfo("lottie_path");
            // When the stored animation path differs from the new one, ignoring case, the old path
            // is given to AsyncInvoker and posted with a 100 ms delay before the entry is
            // overwritten.
            if(!TextUtils.isEmpty(localLottiePath) && !localLottiePath.equalsIgnoreCase(config.lottiePath)){
                ThreadManager.postDelayed(1, new AsyncInvoker(localLottiePath), 100L);
            }
            wi.addExtendInfo("lottie_path", config.lottiePath);
            wi.addExtendInfo("lottie_id", config.lottieId);
            wi.addExtendInfo("lottie_mid", config.lottieMid);
            wi.addExtendInfo("lottie_style", String.valueOf(config.style));
            wi.addExtendInfo("lottie_show_rule", String.valueOf(config.showRule));
            // The click count restarts at "0" so that the new config's show rule counts only
            // clicks made after it was applied.
            wi.addExtendInfo("lottie_click_count", "0");
            wi.addExtendInfo("lottie_icon_path", config.iconPath);
            wi.addExtendInfo("lottie_replace_name", config.replaceName);
            wi.addExtendInfo("lottie_playtimes", String.valueOf(config.playTimes));
            wi.addExtendInfo("lottie_play_has_end", "0"); // 0代表lottie未播放结束，1代表播放结束
            wi.addExtendInfo("lottie_starttime", String.valueOf(config.startTime));
            wi.addExtendInfo("lottie_endtime", String.valueOf(config.endTime));
            changed = true;
        }
        if (changed) {
            ds.save();
        }
    }

    /**
     * 模糊检测链接匹配。
     *
     * 简单的匹配：url一致即认定一致
     *
     * 特定站点且带有qk_biz和qk_module参数的链接，只有url去掉http(s)后一致才认定一致
     *
     * 其他情况: scheme,host,path完全一致，且其他(除了uc_param_str和uc_biz_str)查询参数完全一致
     */
    private boolean isUrlMatch(String urlA, String urlB) {
        // A null or empty URL on either side never matches. The first check compares the raw
        // strings with equalsIgnoreCaseLength.
        if (TextUtils.isEmpty(urlA) || TextUtils.isEmpty(urlB)) {
            return false;
        }
        boolean equals = StringUtils.equalsIgnoreCaseLength(urlA, urlB);
        if (equals) {
            return true;
        }
        boolean isQuarkSite = false;
        if (!TextUtils.isEmpty(urlB)) {
            // Only urlB is tested for the portal host and for the qk_biz and qk_module markers, so
            // swapping the arguments can change which rule applies.
            isQuarkSite = urlB.contains("www.portal.example");
        }
        if (isQuarkSite) {
            boolean qk_biz_qk_module_exist = false;
            if (!TextUtils.isEmpty(urlB)) {
                String lowerCase = urlB.toLowerCase();
                qk_biz_qk_module_exist = lowerCase.contains("qk_biz") && lowerCase.contains("qk_module");
            }
            if (qk_biz_qk_module_exist) {
                String removeSchemeA = urlA.replaceFirst("https?://", "");
                String removeSchemeB = urlB.replaceFirst("https?://", "");
                return StringUtils.equalsIgnoreCaseLength(removeSchemeA, removeSchemeB);
            }
        }

        if (!TextUtils.isEmpty(urlA) && !TextUtils.isEmpty(urlB)) {
            Uri uriA = Uri.parse(urlA);
            Uri uriB = Uri.parse(urlB);
            // Scheme, host and path must each be equal through equalsNullSafe before any query
            // parameter is compared.
            equals = StringUtils.equalsNullSafe(uriA.getScheme(), uriB.getScheme())
                             && StringUtils.equalsNullSafe(uriA.getHost(), uriB.getHost())
                             && StringUtils.equalsNullSafe(uriA.getPath(), uriB.getPath());

            if (equals) {
                Set<String> queryParameterNames = uriA.getQueryParameterNames();
                for (String qpname : queryParameterNames) {
                    if (!StringUtils.equalsNullSafe(qpname, "uc_param_str") && !StringUtils
                                                                                          .equalsNullSafe
                            (qpname, "uc_biz_str")) {
                        equals &= StringUtils.equalsNullSafe(uriA.getQueryParameter(qpname),
                                uriB.getQueryParameter(qpname));
                    }
                }
            }
            return equals;
        }
        return false;
    }

    private boolean matchAnyUrl(String url, List<String> candidateUrls) {
        // Returns false for a null or empty candidate list, and true at the first candidate that
        // isUrlMatch accepts.
        if (CollectionUtils.isEmpty(candidateUrls)) {
            return false;
        }
        for (String s : candidateUrls) {
            if (isUrlMatch(url, s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 动图可用性检测
     */
    public static boolean isLottieAvailable(WidgetInfo wi) {
        // Available means now lies in [lottie_starttime, lottie_endtime) and the click limit is
        // not reached. For example, with start 1000, end 2000 and now 1500, show rule 3 with 2
        // clicks gives true, and 3 clicks gives false.
        if (wi != null) {
            boolean isTimeMatch = false;
            String start = wi.getExtendInfo("lottie_starttime");
            String end = wi.getExtendInfo("lottie_endtime");
            // Missing entries give false. Blank or non-numeric entries, such as those left by
            // resetLotties, make Long.valueOf throw, and after logging the result is false.
            if (start != null && end != null) {
                try {
                    long timeStart = Long.valueOf(start);
                    long timeEnd = Long.valueOf(end);
                    long now = Clock.currentTimeMillis();
                    if (now >= timeStart && now < timeEnd) {
                        isTimeMatch = true;
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
            if (isTimeMatch) {
                int clickCount = wi.getIntExtendInfo("lottie_click_count", 0);
                int showRule = wi.getIntExtendInfo("lottie_show_rule", 0);
                // A show rule of 0 or below means the number of clicks never limits availability.
                boolean isClickMatch = showRule > 0 && (clickCount >= showRule);
                return !isClickMatch;
            } else {
                // 时间不符合，直接返回否定结果
                return false;
            }
        }
        return false;
    }

    /**
     * 配置导航栏气泡文案
     *
     * @param bubbleData 气泡配置数据
     */
    public void setBubbleData(NaviBubbleData bubbleData ) {
        // With no data source yet, the config is only queued. Duplicates are kept and all are
        // applied in order by flushPending.
        IDataSource dataSource = navigationController.getDataSource();
        if (dataSource == null) {
            pendingBubbleData.add(bubbleData);
            NaviBubbleLog.logNaviBubble("如果导航数据还没加载完，先存起来，等导航数据加载完再进行配置");
            return;
        }
        updateBubbleInfo(dataSource,bubbleData);
        if (navigationController.getLauncherViewPresenter() != null) {
            navigationController.getLauncherViewPresenter().refreshNavigation();
            HomePagePerf.recordRefresh("1");
        }
    }


    public void addLottieFromBundle(Bundle bundle) {
        String lottie_path = bundle.getString("lottie_path");
        String lottie_id = bundle.getString("lottie_id");
        String lottie_mid = bundle.getString("lottie_mid");
        String navi_url = bundle.getString("navi_url");
        // A missing play_times, start_time or end_time reads as 0. With start and end both 0, the
        // window [0, 0) is empty, so isLottieAvailable reports such a lottie as unavailable.
        int play_times = bundle.getInt("play_times");
        long start_time = bundle.getLong("start_time");
        long end_time = bundle.getLong("end_time");
        // style defaults to 1 and show_rule to 0, which means no click limit.
        int style = bundle.getInt("style", 1);
        int show_rule = bundle.getInt("show_rule", 0);
        String icon_path = bundle.getString("icon_path");
        String replaceName = bundle.getString("replace_name");
        String bizId = bundle.getString("biz_id");

        LottieConfig config = new LottieConfig();
        config.lottieId = lottie_id;
        config.lottieMid = lottie_mid;
        config.naviUrl = navi_url;
        config.style = style;
        config.showRule = show_rule;
        config.iconPath = icon_path;
        config.replaceName = replaceName;
        config.lottiePath = lottie_path;
        config.playTimes = play_times;
        config.startTime = start_time;
        config.endTime = end_time;
        config.bizId = bizId;

        IDataSource dataSource = navigationController.getDataSource();
        Objects.toString(dataSource);
        // The config is queued until flushPending runs, with no refresh. Otherwise it is applied
        // at once and the view is refreshed.
        if (dataSource == null) {
            pendingLottieConfigs.add(config);
            return;
        }
        applyLottieConfig(dataSource, config);
        if (navigationController.getLauncherViewPresenter() != null) {
            navigationController.getLauncherViewPresenter().refreshNavigation();
            HomePagePerf.recordRefresh("1");
        }
    }

    public void playReadyLotties() {
        // Nothing runs unless the launcher view is showing and the data source is loaded.
        if (!navigationController.isLauncherViewOnShow()) {
            return;
        }
        IDataSource dataSource = navigationController.getDataSource();
        if (dataSource == null) {
            return;
        }
        NavigationDataSource ds = (NavigationDataSource) dataSource;
        ArrayList<WidgetInfo> wis = ds.getWidgetList();
        boolean changed = false;
        for (WidgetInfo wi : wis) {
            String lottiePath = wi.getExtendInfo("lottie_path");
            String lottieIconPath = wi.getExtendInfo("lottie_icon_path");

            // 如果是lottie和icon都是空，说明这个导航没有配置lottie
            if (TextUtils.isEmpty(lottiePath) && TextUtils.isEmpty(lottieIconPath)) {
                continue;
            }

            try {
                // lottie 相关逻辑
                String id = wi.getExtendInfo("lottie_id");
                String mid = wi.getExtendInfo("lottie_mid");
                //检查时间和点击是否有效
                if (isLottieAvailable(wi)) {
                    Bundle extras = new Bundle();
                    extras.putString("lottie_id", id);
                    extras.putString("lottie_mid", mid);
                    NotificationDispatcher.getInstance().sendNotification(
                            NotificationIds.NOTIFY_NAVI_LOTTIE_SHOW,
                            0, 0, extras);
                    NaviBubbleStats.reportBubbleDisplay(wi, "short");
                }

                String style = wi.getExtendInfo("lottie_style");
                // lottie_playtimes must parse as an integer before the ready flag is set. A
                // missing or non-numeric value throws, and the empty catch skips the widget
                // without marking a change, though its show notification may already have gone
                // out.
                int playTimes = Integer.valueOf(wi.getExtendInfo("lottie_playtimes"));
                String hasEnd = wi.getExtendInfo("lottie_play_has_end");
                // Widgets already marked as having finished playing do not get the ready flag, but
                // they still count as changed and cause a save.
                if (!"1".equals(hasEnd)) {
                    wi.addExtendInfo("lottie_readyplay", "1");
                }
                changed = true;
            } catch (Exception e) {

            }
        }
        if (changed) {
            ds.save();
            if (navigationController.getLauncherViewPresenter() != null) {
                navigationController.getLauncherViewPresenter().refreshNavigation();
                HomePagePerf.recordRefresh("1");
            }
        }

    }

    public void resetLotties(ArrayList<String> urls, ArrayList<String> excepts) {
        // Runs when at least one list is non-empty. When urls is non-null it alone decides the
        // match, and excepts is used only when urls is null. In that case every widget that
        // matches none of the excepts is reset.
        if (!CollectionUtils.isEmpty(urls) || !CollectionUtils.isEmpty(excepts)) {
            IDataSource mDataSource = navigationController.getDataSource();
            if (mDataSource == null) {
                return;
            }
            NavigationDataSource ds = (NavigationDataSource) mDataSource;
            ArrayList<WidgetInfo> wis = ds.getWidgetList();
            boolean changed = false;
            WidgetInfo target = null;
            for (WidgetInfo wi : wis) {
                boolean match = false;
                if (urls != null) {
                    match = matchAnyUrl(wi.getUrl(), urls);
                } else if (excepts != null) {
                    match = !matchAnyUrl(wi.getUrl(), excepts);
                }
                if (!match) {
                    continue;
                }

                // 有lottie信息才更新
                if (!TextUtils.isEmpty(wi.getExtendInfo("lottie_path"))) {
                    // 重置动图相关信息
                    wi.addExtendInfo("lottie_path", "");
                    wi.addExtendInfo("lottie_id", "");
                    wi.addExtendInfo("lottie_mid", "");
                    wi.addExtendInfo("lottie_style", "");
                    wi.addExtendInfo("lottie_show_rule", "");
                    wi.addExtendInfo("lottie_click_count", "0");
                    wi.addExtendInfo("lottie_icon_path", "");
                    wi.addExtendInfo("lottie_replace_name", "");
                    wi.addExtendInfo("lottie_playtimes", "0");
                    wi.addExtendInfo("lottie_play_has_end", "0"); // 0代表lottie未播放结束，1代表播放结束
                    wi.addExtendInfo("lottie_starttime", "");
                    wi.addExtendInfo("lottie_endtime", "");
                    wi.addExtendInfo("lottie_readyplay", "0");
                    // target holds the last widget cleared, and only that widget is passed to
                    // stopLottie.
                    target = wi;
                    changed = true;
                }
            }
            if (changed) {
                ds.save();
                if (navigationController.getLauncherViewPresenter() != null) {
                    navigationController.getLauncherViewPresenter().stopLottie(target);
                    navigationController.getLauncherViewPresenter().refreshNavigation();
                    HomePagePerf.recordRefresh("1");
                }
            }

        }
    }

    /**
     * 当导航的Lottie被点击会回调这里
     *
     * @param data 导航数据源
     * @param wi   拥有动图的导航数据
     */
    public void onLottieClicked( IDataSource data, WidgetInfo wi) {
        if (wi == null) {
            return;
        }

        // The click report is sent before any check, so it fires even when the id is empty or
        // the lottie is unavailable.
        NaviBubbleStats.reportBubbleClick(wi, (NaviBubbleHelper.isBubbleShowing() ? "long" : "short"));

        // 可用性检查，包括时间和点击次数等
        String id = wi.getExtendInfo("lottie_id");
        String mid = wi.getExtendInfo("lottie_mid");
        // An empty lottie id stops the handling here, so no clicks are counted and no click
        // notification is sent.
        if (TextUtils.isEmpty(id))
            return;
        if (isLottieAvailable(wi)) {
            // 点击次数超过上限设置后时，不播放动图
            int showRule = wi.getIntExtendInfo("lottie_show_rule", 0);
            // Clicks are counted only when a show rule is set, and they are saved through the data
            // source passed in, not the controller's.
            if (showRule > 0) {
                int clickCount = wi.getIntExtendInfo("lottie_click_count", 0);
                clickCount = clickCount + 1;
                wi.addExtendInfo("lottie_click_count", String.valueOf(clickCount));
                // 保存点击次数到sp
                if (data != null) {
                    ((NavigationDataSource) data).save();
                }

                // For example, with a show rule of 2, the second click brings the count to 2, so
                // the animation is stopped and the view is refreshed. The click notification below
                // is still sent for that click, but isLottieAvailable then returns false.
                if (clickCount >= showRule){
                    if (navigationController.getLauncherViewPresenter() != null) {
                        navigationController.getLauncherViewPresenter().stopLottie(wi);
                        navigationController.getLauncherViewPresenter().refreshNavigation();
                        HomePagePerf.recordRefresh("1");
                    }
                }
            }
            Bundle extras = new Bundle();
            extras.putString("lottie_id", id);
            extras.putString("lottie_mid", mid);
            extras.putString("navi_url", wi.getUrl());
            NotificationDispatcher dispatcher = NotificationDispatcher.getInstance();
            dispatcher.sendNotification(NotificationIds.NOTIFY_NAVI_LOTTIE_CLICK, 0, 0, extras);
        }

    }

    /**
     * 导航数据就绪后，应用暂存的动图和气泡配置
     */
    public void flushPending(IDataSource dataSource){
        // Call this once the data source is ready. Lottie configs are applied before bubble
        // configs. A list is cleared only when the data source is non-null, so a null data source
        // leaves both queues in place for a later call. No view refresh happens here.
        ArrayList<LottieConfig> configs = pendingLottieConfigs;
        if (configs.size() > 0 && dataSource != null) {
            for (LottieConfig config : configs) {
                applyLottieConfig(dataSource, config);
            }
            configs.clear();
        }

        ArrayList<NaviBubbleData> bubbles = pendingBubbleData;
        if (bubbles.size() > 0 && dataSource != null) {
            for (NaviBubbleData bubble : bubbles) {
                updateBubbleInfo(dataSource, bubble);
            }
            bubbles.clear();
        }
    }

    public void markLottieEnded(IDataSource data, WidgetInfo wi) {
        if (wi == null) {
            return;
        }
        // The ended flag is saved through the controller's data source. It is set in memory even
        // when that data source is null, and then nothing is saved. Once set, playReadyLotties
        // stops setting the ready flag for this widget.
        IDataSource dataSource = navigationController.getDataSource();
        wi.addExtendInfo("lottie_play_has_end", "1");
        if(dataSource != null){
            final NavigationDataSource ds = (NavigationDataSource) dataSource;
            ds.save();
        }
    }
}
