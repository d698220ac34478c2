/*
 * No-op FilterCallback that accepts both cache and filter notifications and ignores them.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.ad.AdProduct;

import java.util.List;

public class StructContentListener implements AdStructCache.FilterCallback {

    @Override
    public void onCached(List<AdProduct> ads) {

    }

    @Override
    public void onFiltered(List<AdProduct> ads) {

    }

}
