/*
 * Decides whether an ad source passes the request's ad-type whitelist. A null or empty
 * includeAdTypes list lets every source through; otherwise only sources whose type is in the list
 * pass.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;

/**
 * 广告类型过滤器
 */
public class AdTypeFilter {

    /**
     * 检查广告源类型是否在允许的包含列表中
     *
     * @param adnInfo 广告源信息
     * @param adRequest 广告请求对象
     * @return true表示允许，false表示过滤
     */
    public static boolean isAdTypeIncluded(AdnInfo adnInfo, AdRequest adRequest) {
        if (adRequest.getRequestInfo().includeAdTypes != null && !adRequest.getRequestInfo().includeAdTypes.isEmpty()) {
            return adRequest.getRequestInfo().includeAdTypes.contains(adnInfo.getAdType());
        }
        return true;
    }

}
