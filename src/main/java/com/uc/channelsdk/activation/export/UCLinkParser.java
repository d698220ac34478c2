/*
 * Turns a launch URI into a UCLink, or returns null when the URI is not one. A ucweb URI that
 * carries a __uclink__ query parameter is first unwrapped to that inner link and reported as a
 * compatibility launch. The resulting URI must use the uclink scheme or one that UCLinkHelper
 * accepts. Its path becomes the business name, with a leading slash plus appKey removed, and each
 * query parameter either fills a dedicated field or goes into the Action's parameter map. Any
 * exception while building the result gives null.
 */
package com.uc.channelsdk.activation.export;

import android.net.Uri;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.business.ActivationStatHelper;
import com.uc.channelsdk.activation.business.UCLinkHelper;
import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.Set;

/**
 * @ClassName: UCLinkParser
 * @Description: 解析UCLink
 */
public class UCLinkParser {
    public static UCLink parseUCLink(String uri) {
        // A null or empty string gives null without parsing.
        if (StringUtils.isEmpty(uri)) {
            return null;
        } else {
            return parseUCLink(Uri.parse(uri));
        }
    }

    public static UCLink parseUCLink(Uri uri) {
        // 判断uri是否为null，如果为null直接返回
        if (null == uri) {
            return null;
        }

        // 判断是否是UCWeb格式
        Uri realUri = null;
        // The scheme is matched ignoring case. A ucweb URI without __uclink__ keeps the original
        // URI, which then has to pass the scheme check by itself.
        if ("ucweb".equalsIgnoreCase(uri.getScheme())) {
            String ucLink = uri.getQueryParameter("__uclink__");
            if (!StringUtils.isEmpty(ucLink)) {
                // 统计ucweb兼容调起
                ActivationContextManager.getEventHelper().onEvent("ucweb_cmpt", ActivationStatHelper.createCompatibleUcWebInfo(ucLink, uri.toString()));
                // 如果兼容的情况，需要在uc_web url中获取uc_link
                realUri = Uri.parse(ucLink);
            }
        }
        if (null == realUri) {
            // 没找到兼容的ucLink
            realUri = uri;
        }

        boolean isUcLink = "uclink".equalsIgnoreCase(realUri.getScheme()) || UCLinkHelper.isSupportScheme(realUri.getScheme());
        if (!isUcLink) {
            // 不是UcLink
            return null;
        }
        // 异常保护，如果是非法的uri，直接返回null
        try {
            // An opaque URI such as uclink:video makes Android's query accessors throw
            // UnsupportedOperationException. The catch turns that, or any other failure, into null
            // instead of a partly filled link.
            UCLink result = new UCLink();
            result.setOriginUri(realUri);

            // The path keeps its leading slash. With appKey abc, /abc/video becomes /video, and
            // /video stays /video. The match is a plain string prefix, so /abcd becomes d.
            String bizName = realUri.getPath();
            if (StringUtils.isEmpty(bizName)) {
                bizName = null;
            } else {
                // 去掉路径中的appKey前缀
                String appKey = BaseContextManager.getInstance().getAppKey();
                if (!StringUtils.isEmpty(appKey)) {
                    String prefix = '/' + appKey;
                    if (bizName.startsWith(prefix)) {
                        bizName = bizName.substring(prefix.length());
                    }
                }
            }
            result.setBiz(bizName);

            UCLink.Action action = new UCLink.Action();
            result.setAction(action);

            // url参数的解析和赋值
            Set<String> names = realUri.getQueryParameterNames();
            // Names are matched ignoring case, each value is read back with the name as
            // spelled in the link, and for a repeated name only its first value is used.
            for (String name : names) {
                // Nameless parameters are skipped; they are neither mapped to a field nor stored
                // on the action.
                if (StringUtils.isEmpty(name)) {
                    continue;
                }

                // Because matching ignores case, SRC_CH and src_ch fill the same field, and
                // whichever is handled last overwrites the other.
                if ("src_ch".equalsIgnoreCase(name)) {
                    result.setSrcChannel(realUri.getQueryParameter(name));
                } else if ("src_bid".equalsIgnoreCase(name)) {
                    result.setSrcBid(realUri.getQueryParameter(name));
                } else if ("src_scene".equalsIgnoreCase(name)) {
                    result.setSrcScene(realUri.getQueryParameter(name));
                } else if ("action".equalsIgnoreCase(name)) {
                    action.setActionName(realUri.getQueryParameter(name));
                } else if ("src_pkg".equalsIgnoreCase(name)) {
                    result.setSrcPackageName(realUri.getQueryParameter(name));
                } else if ("show_back".equalsIgnoreCase(name)) {
                    // Only the exact text "1" gives true; values such as "true" or "01" set the
                    // flag to false.
                    result.setShowBack("1".equalsIgnoreCase(realUri.getQueryParameter(name)));
                } else if ("show_logo".equalsIgnoreCase(name)) {
                    result.setShowLogo("1".equalsIgnoreCase(realUri.getQueryParameter(name)));
                } else if ("show_guide".equalsIgnoreCase(name)) {
                    result.setShowGuide("1".equalsIgnoreCase(realUri.getQueryParameter(name)));
                } else if ("show_main".equalsIgnoreCase(name)) {
                    result.setShowMainWindow("1".equalsIgnoreCase(realUri.getQueryParameter(name)));
                } else if ("src_page".equalsIgnoreCase(name)) {
                    result.setBackPage(realUri.getQueryParameter(name));
                } else if ("src_desc".equalsIgnoreCase(name)) {
                    result.setBackDescription(realUri.getQueryParameter(name));
                } else if ("back_color".equalsIgnoreCase(name)) {
                    result.setBgColor(realUri.getQueryParameter(name));
                } else if ("backurl".equalsIgnoreCase(name)) {
                    result.setBackUrl(realUri.getQueryParameter(name));
                } else {
                    // Unmatched names keep their spelling, so getParameterValue must be called
                    // with the same case.
                    action.setParameter(name, realUri.getQueryParameter(name));
                }
            }
            return result;
        } catch (Throwable t) {
            // 异常保护
            return null;
        }
    }

}
