/*
 * The upgrade code calls into the host through this contract. The host sends an encoded upgrade
 * request to a URL and returns a success flag with the response bytes. It also supplies string
 * properties looked up by the key constants declared here, hands out an encrypt/decrypt pair,
 * reports version and id strings, and receives errors. UpgradeManagerAdapter and UpgradeConvert
 * reach it through ParsImpl.getInstance().getParsEnvDelegate().
 */
package com.uc.pars.upgrade.adapter;

import com.uc.pars.upgrade.sdk.UpgradeConfig;

public interface ParsEnvDelegate {

    /**
     * 发送Request
     */
    ResponseResult requestUpgrade(String upgradeUrl, UpgradeConfig upgradeConfig, byte[] data) throws java.io.IOException;

    interface IEncry {

        byte[] encrypt(byte[] rawData);

        byte[] decrypt(byte[] encrypedData);
    }

    /**
     * Result of requestUpgrade. The constructor stores the given array itself rather than a copy,
     * so the caller and the delegate share respData.
     */
    class ResponseResult {
        public boolean ret;                 // 请求是否成功
        public byte[] respData;             // 返回数据

        public ResponseResult(boolean ret, byte[] respData) {
            this.ret = ret;
            this.respData = respData;
        }
    }

    /**
     * Besides being read through getProperty, this key and child_ver, pcdn_enable, test_id and
     * data_id are sent by UpgradeConvert.addCustomProperty as request key-values under the same
     * names.
     */
    String KEY_SYSTEM_HEAD_RUNNING_ARCH = "browser_arch";
    String PROPERTY_SN = "sn";
    String PROPERTY_TARGET_PRODUCT = "target_product";
    String PROPERTY_MODEL = "model";
    String PROPERTY_UTDID = "utdid";
    String PROPERTY_BRAND = "brand";
    String PROPERTY_LANG = "lang";
    String PROPERTY_ROM = "rom";
    String PROPERTY_CH = "ch";
    String PROPERTY_SVER = "sver";
    String PROPERTY_PVER = "pver";

    String PROPERTY_BSEQ = "bseq";
    String PROPERTY_BTYPE = "btype";
    String PROPERTY_BMODE = "bmode";
    String PROPERTY_CHILD_VER = "child_ver";
    /**
     * Read by UpgradeManagerAdapter.getUpgradeUrl. A null result there falls back to a built-in
     * URL.
     */
    String PROPERTY_UPGRADE_URL = "upgrade_url";
    String PROPERTY_UA = "ua";
    String PROPERTY_PCDN_ENABLE = "pcdn_enable";
    String PROPERTY_AB_TEST_ID = "test_id";
    String PROPERTY_AB_DATA_ID = "data_id";

    /**
     * 获取属性
     */
    String getProperty(String key);

    /**
     * 获取属性
     */
    String getProperty(String key, Object defaultValue);

    /**
     * 获取加密接口
     */
    IEncry getNetEncry();

    /**
     * 获取当前版本
     */
    String getVer();

    String getPfid();

    /**
     * 获取业务线ID
     */
    String getBid();

    String getPrd();

    /**
     * 错误处理
     */
    void onError(Throwable throwable);
}
