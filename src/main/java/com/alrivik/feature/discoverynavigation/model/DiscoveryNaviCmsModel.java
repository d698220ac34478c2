/*
 * Supplies the discovery navigation tabs for the "cms_site_nav_config" config through a single
 * shared instance. PelreToModel downloads, unpacks and parses navi.json under "discovernavi/", and
 * a built-in JSON is used when that file reads blank. Each getNavigationData call dispatches a
 * synchronous message asking whether the shortcuts navigation URL is present, passing a callback
 * that records the answer in shortcutsEnabled. On a true answer the tab titled "捷径" is removed
 * from the cached tabs. Otherwise the cached tabs are discarded and rebuilt, so a previously
 * removed tab returns.
 */
package com.alrivik.feature.discoverynavigation.model;

import android.webkit.ValueCallback;

import com.alrivik.model.keepproguard.discnavi.DiscoveryNaviDataParse;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;

import java.util.ArrayList;

import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

/**
 * 导航CMS配置业务类, 主要处理CMS的下发及逻辑
 */
public class DiscoveryNaviCmsModel extends PelreToModel {


    /**
     * Holder-class singleton: the instance is built when get() first loads this nested class, and
     * the JVM runs that class initialization once even with concurrent callers.
     */
    private static class DiscoveryNaviCmsModelHolder {
        private static final DiscoveryNaviCmsModel instance = new DiscoveryNaviCmsModel();

        static DiscoveryNaviCmsModel get() {
            return instance;
        }
    }


    /**
     * Building the instance runs the base constructor, so the first call here also registers the
     * CMS listener that triggers downloads.
     */
    public static DiscoveryNaviCmsModel getInstance() {
        return DiscoveryNaviCmsModelHolder.get();
    }

    /**
     * Last answer delivered to ShouldShowShortcuts; it keeps its previous value if a dispatch
     * never invokes the callback.
     */
    boolean shortcutsEnabled = false;

    DiscoveryNaviCmsModel() {
        // The name keys both the CMS listener registration and the SettingFlags entry that
        // remembers the last downloaded zip URL.
        super("cms_site_nav_config");
    }

    @Override
    public String getDirectory() {
        // Appended to the CMS cache root by getBaseDir and then joined directly with file names,
        // so the trailing slash is required.
        return "discovernavi/";
    }

    @Override
    public String getDefaultJson() {
        // Parsed only when the cached navi.json reads blank, and DiscoveryNaviConfigData then
        // marks every tab as default. It defines three tabs: a web tab titled "捷径" holding a
        // single URL, and two collection tabs of 14 and 10 entries. Each entry has a title,
        // description, url, iconName and an empty iconUrl. The "捷径" title must match the string
        // ShouldShowShortcuts searches for, or this tab would never be removed.
        return "{\n" +
                "  \"array\": [\n" +
                "\n" +
                "    {\n" +
                "      \"tabTitle\": \"捷径\",\n" +
                "      \"type\":\"web\",\n" +
                "      \"url\":\"https://shortcuts.example/apps/siaNqA6cQ/routes/9JjV6iUso?uc_param_str=dnntnwvepffrgibijbprsvpidsdichei\"\n" +
                "     },\n" +
                "    {\n" +
                "      \"dataList\": [\n" +
                "        {\n" +
                "          \"description\": \"百度一下你就知道\", \n" +
                "          \"iconName\": \"baidu.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"百度\", \n" +
                "          \"url\": \"m.baidu.com/s?from=1019023i&wd=\"\n" +
                "        }, \n" +
                "  {\n" +
                "          \"description\": \"手机腾讯网\", \n" +
                "          \"iconName\": \"tengxun.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"腾讯\", \n" +
                "          \"url\": \"xw.qq.com\"\n" +
                "        }, \n" +
                "      {\n" +
                "          \"description\": \"联通世界的超级平台\", \n" +
                "          \"iconName\": \"xinlang.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"新浪\", \n" +
                "          \"url\": \"sina.cn\"\n" +
                "        }, \n" +
                "     {\n" +
                "          \"description\": \"最大的搜索引擎\", \n" +
                "          \"iconName\": \"google.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"谷歌\", \n" +
                "          \"url\": \"www.google.com.hk\"\n" +
                "        }, \n" +
                "   {\n" +
                "          \"description\": \"懂手机更懂你\", \n" +
                "          \"iconName\": \"sohu.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"搜狐\", \n" +
                "          \"url\": \"m.sohu.com\"\n" +
                "        }, \n" +
                "{\n" +
                "          \"description\": \"各有态度\", \n" +
                "          \"iconName\": \"wangyi.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"网易\", \n" +
                "          \"url\": \"3g.163.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"精彩小说大全\", \n" +
                "          \"iconName\": \"qidian.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"起点中文网\", \n" +
                "          \"url\": \"m.qidian.com\"\n" +
                "        }, \n" +
                "{\n" +
                "          \"description\": \"淘我喜欢\", \n" +
                "          \"iconName\": \"taobao.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"淘宝\", \n" +
                "          \"url\": \"m.taobao.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"多快好省品质生活\", \n" +
                "          \"iconName\": \"jd.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"京东\", \n" +
                "          \"url\": \"m.jd.com\"\n" +
                "        }, \n" +
                " {\n" +
                "          \"description\": \"最大的中文社区\", \n" +
                "          \"iconName\": \"tieba.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"百度贴吧\", \n" +
                "          \"url\": \"c.tieba.baidu.com/?page=discovery\"\n" +
                "        }, \n" +
                "  \n" +
                "{\n" +
                "          \"description\": \"快递查询\", \n" +
                "          \"iconName\": \"kuaidi.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"查快递\", \n" +
                "          \"url\": \"yz.m.sm.cn/s?from=wy279236&q=%E6%9F%A5%E5%BF%AB%E9%80%92\"\n" +
                "        }, \n" +
                "    \n" +
                "        {\n" +
                "          \"description\": \"每个人的直播平台\", \n" +
                "          \"iconName\": \"douyu.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"斗鱼\", \n" +
                "          \"url\": \"m.douyu.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"中国领先的互动直播平台\", \n" +
                "          \"iconName\": \"huya.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"虎牙\", \n" +
                "          \"url\": \"m.huya.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"发现更多好游戏\", \n" +
                "          \"iconName\": \"jiuyou.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"九游\", \n" +
                "          \"url\": \"http://a.9game.cn/?ch=jy_225\"\n" +
                "        }\n" +
                "      ], \n" +
                "\n" +
                "\n" +
                "      \"tabTitle\": \"常用\",\n" +
                "      \"type\":\"collection\"\n" +
                "\n" +
                "    }, \n" +
                "{\n" +
                "      \"dataList\": [\n" +
                "       {\n" +
                "          \"description\": \"知识分享社区\", \n" +
                "          \"iconName\": \"zhihu.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"知乎\", \n" +
                "          \"url\": \"www.zhihu.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"互联网创业资讯\", \n" +
                "          \"iconName\": \"36kr.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"36kr\", \n" +
                "          \"url\": \"36kr.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"高质量应用推荐\", \n" +
                "          \"iconName\": \"sspai.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"少数派\", \n" +
                "          \"url\": \"sspai.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"泛科技媒体\", \n" +
                "          \"iconName\": \"ifanr.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"爱范儿\", \n" +
                "          \"url\": \"www.ifanr.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"电子产品测评网站\", \n" +
                "          \"iconName\": \"zealer.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"ZEALER\", \n" +
                "          \"url\": \"www.zealer.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"科技新闻和测评\", \n" +
                "          \"iconName\": \"engadget.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"瘾科技\", \n" +
                "          \"url\": \"cn.engadget.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"科技媒体\", \n" +
                "          \"iconName\": \"huxiu.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"虎嗅网\", \n" +
                "          \"url\": \"m.huxiu.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"有品好玩的科技\", \n" +
                "          \"iconName\": \"pingwest.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"品玩\", \n" +
                "          \"url\": \"www.pingwest.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"优质原创内容社区\", \n" +
                "          \"iconName\": \"jianshu.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"简书\", \n" +
                "          \"url\": \"jianshu.com\"\n" +
                "        }, \n" +
                "        {\n" +
                "          \"description\": \"关于分享和探索的地方\", \n" +
                "          \"iconName\": \"v2ex.png\", \n" +
                "          \"iconUrl\": \"\", \n" +
                "          \"title\": \"V2EX\", \n" +
                "          \"url\": \"https://www.v2ex.com\"\n" +
                "        }\n" +
                "      ], \n" +
                "      \"tabTitle\": \"科技\",\n" +
                "      \"type\":\"collection\"\n" +
                "}]\n" +
                "}";
    }


    @Override
    public DiscoveryNavigationData getNavigationData() {
        // Builds or reuses the parsed tabs first, so the callback below edits the same list object
        // that navigationData holds.
        DiscoveryNavigationData discoveryNavigationData = super.getNavigationData();
        ShouldShowShortcuts shouldShowShortcuts = new ShouldShowShortcuts(discoveryNavigationData);
        // The handler receives the shortcuts URL plus the callback, and reports presence through
        // onReceiveValue rather than through a return value.
        Object[] args = {"http://www.home.example?qk_biz=navi&qk_module=shortcuts", shouldShowShortcuts};
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_QUERY_NAVI_URL_CALLBACK, 0, 0, args);


        // Read after the dispatch returns, so it reflects this call only if the handler invoked
        // the callback before returning.
        if (shortcutsEnabled) {
            // The shared tab list now lacks the "捷径" tab, and later callers see it that way until
            // it is rebuilt.
            return discoveryNavigationData;
        } else {
            // Dropping the cached instance makes the base class re-read and re-parse navi.json,
            // restoring any tab an earlier true answer removed; every call in this state repeats
            // that disk read.
            navigationData = null;
            discoveryNavigationData = super.getNavigationData();
            return discoveryNavigationData;
        }

    }



    @Override
    public String getFileName() {
        // Entry file expected inside the unpacked zip; checkAndDownload also forces a new download
        // when this file is missing.
        return "navi.json";
    }

    /**
     * Inner class so it can set the enclosing model's shortcutsEnabled; it edits the tab object
     * handed over by the getNavigationData call that created it.
     */
    private class ShouldShowShortcuts implements ValueCallback<Boolean> {
        private DiscoveryNavigationData discoveryNavigationData;

        public ShouldShowShortcuts(DiscoveryNavigationData discoveryNavigationData) {
            this.discoveryNavigationData = discoveryNavigationData;
        }

        @Override
        public void onReceiveValue(Boolean aBoolean) {
            // Only a true answer edits the tabs; false leaves them for getNavigationData to
            // rebuild.
            if (aBoolean) {
                // A null tab list skips the removal, but shortcutsEnabled still becomes true
                // below.
                ArrayList<DiscoveryNaviDataParse> collection = discoveryNavigationData.array;
                if (collection != null) {
                    for (DiscoveryNaviDataParse data : collection) {
                        if (StringUtils2.equalsNullSafe(data.tabTitle, "捷径")) {
                            discoveryNavigationData.array.remove(data);
                            // Stopping after the first match removes only one "捷径" tab and avoids
                            // the ConcurrentModificationException that continuing a for-each after
                            // remove would throw.
                            break;
                        }
                    }
                    shortcutsEnabled = aBoolean;

                }
            }
            // Runs for either value, so a false answer switches shortcutsEnabled back off.
            shortcutsEnabled = aBoolean;
        }
    }
}
