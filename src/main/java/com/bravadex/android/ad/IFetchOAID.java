package com.bravadex.android.ad;

/**
 * Supplies the OAID string on request; callers should handle an empty or null result.
 */
public interface IFetchOAID {

    /**
     * 获取oaid
     *
     * @return oaid值
     */
    public String fetchOAID();
}
