/*
 * Supplies shortcut navigation tabs through the PelreToModel base, giving it a config key, a cache
 * directory, a file name and built-in JSON. getNavigationData takes the base result and sends a
 * synchronous check message carrying a URL and a callback. When the callback answers true, it
 * strips one tools tab from that result. The answer is kept in cmsReceived, which decides whether
 * the trimmed data or a second base fetch is returned. One shared instance lives in
 * SingletonHolder.
 */
package com.alrivik.feature.shortcutnavigation;

import android.webkit.ValueCallback;

import com.alrivik.feature.discoverynavigation.model.PelreToModel;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNaviDataParse;
import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;

import java.util.ArrayList;

import message.EventDispatcher;
import message.MessageIds;
import util.StringUtils;

public class ShortCutCmsModel extends PelreToModel {

    public ShortCutCmsModel() {
        super("cms_home_navi_shortcuts_config");
    }

    @Override
    public String getDirectory() {
        return "shortcutnavi/";
    }

    @Override
    public String getDefaultJson() {
        // Three web tabs, each with tabTitle, type and url; the second title is one that
        // getNavigationData removes when the check answers true.
        return "{\n" +
                "  \"array\": [\n" +
                " \n" +
                "    {\n" +
                "      \"tabTitle\": \"捷径\",\n" +
                "      \"type\":\"web\",\n" +
                "      \"url\":\"https://apps.portal.example/apps/iiryABZFS/routes/BBkPRMpHY?offline=true&uc_param_str=dnntnwvepffrgibijbprsvdsdichmenn\"\n" +
                "     },\n" +
                "\n" +
                "   {\n" +
                "      \"tabTitle\": \"小工具\",\n" +
                "      \"type\":\"web\",\n" +
                "      \"url\":\"https://search.portal.example/api/rest?format=html&method=aiapp.index&res_index=Index&uc_param_str=dnntnwvepffrgibijbprsvpidsdichei&from=jiejing&uc_biz_str=OPT%3ANIGHT_MODE_MASK%400%7COPT%3ABACK_BTN_STYLE%400\"\n" +
                "     },\n" +
                "\n" +
                "     {\n" +
                "      \"tabTitle\": \"肺炎动态\",\n" +
                "      \"type\":\"web\",\n" +
                "      \"url\":\"https://apps.portal.example/apps/pneumonia/routes/index?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3aBACK_BTN_STYLE%400%7cOPT%3aTOOLBAR_STYLE%401&fromsource=jiejingtab\"\n" +
                "     }\n" +
                "    ]\n" +
                "}";
    }

    @Override
    public String getFileName() {
        return "shortcuts_config.json";
    }

    /**
     * Written only by the check callback and read right after the synchronous send; if no callback
     * runs, the value from the previous call stays.
     */
    boolean cmsReceived = false;

    @Override
    public DiscoveryNavigationData getNavigationData() {
        final DiscoveryNavigationData discoveryNavigationData = super.getNavigationData();
        Object[] args2 = new Object[2];
        String url = "http://www.browser.example?qk_biz=navi&qk_module=smalltools&ai_navi=v2";
        args2[0] = url;
        args2[1] = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                // A null Boolean would throw NullPointerException on unboxing here.
                if (value) {
                    if (discoveryNavigationData.array != null){
                        for(DiscoveryNaviDataParse item: discoveryNavigationData.array){
                            if(StringUtils.equalsNullSafe(item.tabTitle, "小工具") ||
                                    StringUtils.equalsIgnoreCaseLength(item.tabTitle, "AI Lab") ||
                                    StringUtils.equalsIgnoreCaseLength(item.tabTitle, "AI应用")){
                                // Only the first matching tab is removed; the break leaves the
                                // loop at once, so the for-each iterator is never advanced over
                                // the list it was just removed from.
                                discoveryNavigationData.array.remove(item);
                                break;
                            }
                        }
                    }
                }
                cmsReceived = value;
            }
        };
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CHECK_NAVI_MODULE, 0, 0, args2);
        if(cmsReceived){
            return discoveryNavigationData;
        }
        // Clears the inherited navigationData field before asking the base class a second time, on
        // the path where the check did not answer true.
        navigationData = null;
        return super.getNavigationData();
    }


    /**
     * Holder idiom: the instance is built when this nested class is first initialized, and JVM
     * class initialization makes that happen once.
     */
    static class SingletonHolder {
        private static final ShortCutCmsModel instance = new ShortCutCmsModel();

        static ShortCutCmsModel getInstance() {
            return instance;
        }
    }

}
