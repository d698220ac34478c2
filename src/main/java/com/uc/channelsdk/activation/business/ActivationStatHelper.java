/*
 * Builds the string maps sent with stat events: one for an activation request, one for a ucweb
 * link converted to a uclink, and one describing a uclink. The request map and the uclink map
 * finish by copying the host package info from ActivationContextManager. Those entries therefore
 * replace any earlier key of the same name.
 */
package com.uc.channelsdk.activation.business;

import android.net.Uri;

import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.base.exception.ExceptionHandler;
import com.uc.channelsdk.base.util.StringUtils;

import java.util.HashMap;

public class ActivationStatHelper {

    /**
     * stat info for an activation request
     */
    public static HashMap<String, String> createActivationRequestMonitorInfo(String requestId) {
        final HashMap<String, String> info = new HashMap<>();
        info.put("ac_req_id", requestId);
        // Wall-clock milliseconds at the moment the map is built.
        info.put("ac_time", String.valueOf(System.currentTimeMillis()));
        final HashMap<String, String> hostPackageInfoMap = ActivationContextManager.getInstance().getHostPackageInfoMap();
        if (hostPackageInfoMap != null) {
            info.putAll(hostPackageInfoMap);
        }
        return info;
    }

    /**
     * stat info for a ucweb link converted to a uclink
     */
    public static HashMap<String,String> createCompatibleUcWebInfo(String convertUCLink , String originUCWebUri) {
        final HashMap<String, String> info = new HashMap<>();
        info.put("ucweb_link", originUCWebUri);
        info.put("convert_uclink", convertUCLink);
        return info;
    }

    /**
     * stat info for a uclink
     */
    public static HashMap<String,String> createStatInfo(final UCLink uCLink) {
        // A null link yields an empty map, without host package info.
        final HashMap<String, String> info = new HashMap<>();

        // 投放的link
        if (uCLink != null) {
            final Uri uri = uCLink.getOriginUri();
            if (uri != null) {
                try {
                    info.put("uclink_org_uri", uri.toString());
                } catch (Exception e) {
                    ExceptionHandler.processSilentException(e);
                }
            }


            //来源包
            info.put("src_pkg", uCLink.getSrcPackageName());
            info.put("src_ch", uCLink.getSrcChannel());
            info.put("src_bid", uCLink.getSrcBid());
            info.put("src_scene", uCLink.getSrcScene());

            //行为
            info.put("act", uCLink.getAction() != null ? uCLink.getAction().getActionName() : "");
            final String openUrl = uCLink.getAction() != null ? uCLink.getAction().getParameterValue("url") : "";
            if (!StringUtils.isEmpty(openUrl)) {
                info.put("open_url", openUrl);

                try {
                    // Parse failures are swallowed so that one bad url does not stop the rest of
                    // the map being built.
                    info.put("url_host", Uri.parse(openUrl).getHost());
                } catch (Exception e) {
                    ExceptionHandler.processSilentException(e);
                }
            }
            // For ext: urls, the text after the last colon is read as &-separated key=value pairs,
            // each stored under ext_ plus its key; for example, ext:a=1&b=2 adds ext_a=1 and
            // ext_b=2.
            if(!StringUtils.isEmpty(openUrl) && openUrl.startsWith("ext:")){//进行解析
                try {
                    final int index = openUrl.lastIndexOf(":");
                    if(index > 0){
                        final String params = openUrl.substring(index + 1);
                        if(!StringUtils.isEmpty(params)){
                            final String[] paramsArray = params.split("&");
                            if(paramsArray != null && paramsArray.length > 0){
                                for(String param : paramsArray){
                                    final String[] keyValue = param.split("=");
                                    // Pairs without exactly one '=' or with an empty key or value
                                    // are skipped: a=b=c splits into three parts, a= into one, and
                                    // =1 has an empty key, so none of them adds an entry.
                                    if(keyValue != null && keyValue.length == 2){
                                        if(!StringUtils.isEmpty(keyValue[0]) && !StringUtils.isEmpty(keyValue[1])){
                                            info.put("ext_" + keyValue[0],keyValue[1]);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }catch (Exception e){
                    ExceptionHandler.processSilentException(e);
                }
            }

            final HashMap<String, String> hostPackageInfoMap = ActivationContextManager.getInstance().getHostPackageInfoMap();
            if (hostPackageInfoMap != null) {
                info.putAll(hostPackageInfoMap);
            }
        }

        return info;
    }

}
