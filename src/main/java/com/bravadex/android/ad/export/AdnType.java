/*
 * Lists the ad networks an ad can come from, plus none.
 */
package com.bravadex.android.ad.export;

public enum AdnType {
    none,
    pangolin,
    tencent,
    huichuan,
    hongshun,
    kuaishou,
    baidu,
    jingdong,
}
