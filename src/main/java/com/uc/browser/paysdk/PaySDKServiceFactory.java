/*
 * Maps each handler class to a creator and builds the matching pay service at most once, keeping
 * it in services. Four handler classes are registered in the constructor, and PaySDK reaches them
 * through getPayService.
 */
package com.uc.browser.paysdk;

import java.util.HashMap;
import java.util.Map;

import alipaycore.AlipayHandler;
import puresign.AlipayPureSignHandler;
import thirdparty.ThirdPartyPayHandler;
import app.pay.wechat.WechatPayHandler;
import pay.sdk.PayMarker;

class PaySDKServiceFactory {

    interface PayServiceCreator<T extends PayMarker> {
        T create();
    }

    /**
     * Keyed by handler class rather than service class, so lookups must pass exactly a class
     * registered below.
     */
    private Map<Class<? extends PayMarker>, PayServiceCreator> serviceFactory;
    private Map<Class<? extends PayMarker>, PayMarker> services;

    public PaySDKServiceFactory() {
        serviceFactory = new HashMap<>();
        services = new HashMap<>();

        serviceFactory.put(AlipayHandler.class, new AlipayServiceCreator());
        serviceFactory.put(WechatPayHandler.class, new WechatSignServiceCreator());
        serviceFactory.put(ThirdPartyPayHandler.class, new ThirdPartyServiceCreator());
        serviceFactory.put(AlipayPureSignHandler.class,
            new AlipayPureSignServiceCreator());
    }

    // Services are created on first request and cached per type.
    public PayMarker getPayService(Class type) {
        // A null type throws NullPointerException here, before any lookup.
        PaySDKLogger.logInfo("PaySDKServiceFactory", "[getPayService]["+type.getName()+"]");
        // For an unknown type nothing is cached and null is returned, so the lookup repeats on
        // every call.
        PayMarker payService = services.get(type);

        if (payService == null) {
            PayServiceCreator iPayServiceCreator = serviceFactory.get(type);
            if (iPayServiceCreator != null) {
                PaySDKLogger.logInfo("PaySDKServiceFactory", "[getPayService][IPayServiceCreator is NOT NULL]");
                payService = iPayServiceCreator.create();
                services.put(type, payService);
            }
        }
        return payService;
    }

}
