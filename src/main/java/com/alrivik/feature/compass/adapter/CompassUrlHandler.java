/*
 * Lets Compass rewrite URLs by passing each one through UrlSigner, exposed as a lazily created
 * singleton.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.compass.export.module.IUrlHandler;

import urlsign.UrlSigner;

public class CompassUrlHandler implements IUrlHandler {

    private static class InstanceHolder {
        public static final CompassUrlHandler instance = new CompassUrlHandler();
    }

    public static CompassUrlHandler getInstance() {
        return InstanceHolder.instance;
    }


    @Override
    public String getName() {
        return CompassUrlHandler.class.getSimpleName();
    }

    @Override
    public String translateUrl(String url) {
        // The flags false and true go to UrlSigner.sign as they stand, and its result is returned
        // unchanged.
        return UrlSigner.sign(url, false, true);
    }
}
