/*
 * Exposes one ad's source id, account, network id, creative type, industry codes, price, slot key
 * and config, advertiser and payload through one read-only contract.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.config.server.ServerConfig;

public interface AdInfoProvider {
    String getSourceId();

    String getAccountId();

    int getAdnId();

    int getCreateType();

    String getHcDsp();

    int getIndustry1();

    int getIndustry2();

    int getIndustry3();

    double getPrice();

    String getSlotKey();

    ServerConfig getSlotConfig();

    String getAdvertiser();

    AdProduct getAdData();
}
