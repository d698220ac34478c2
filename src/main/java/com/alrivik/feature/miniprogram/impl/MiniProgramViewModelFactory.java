/*
 * Supplies the mini-program service implementations. Each call to getService creates a new
 * JsHandlerFactory, MiniProgramNameProvider or MiniProgramShareHelper for the matching interface
 * class, and defers any other class to ServiceFactory.
 */
package com.alrivik.feature.miniprogram.impl;

import miniprogram.service.ServiceFactory;

import services.BaseService;
import services.DefaultStrings;
import services.EntryProvider;
import miniservice.MiniProgramNavigator;

class MiniProgramViewModelFactory extends ServiceFactory {

    @Override
    public <T extends BaseService> T getService(Class<T> serviceClass) {
        // Classes are compared by identity, so a subclass or subinterface of these three falls
        // through to super.
        if (serviceClass == EntryProvider.class) {
            return (T) new JsHandlerFactory();
        } else if (serviceClass == DefaultStrings.class) {
            return (T) new MiniProgramNameProvider();
        } else if (serviceClass == MiniProgramNavigator.class) {
            return (T) new MiniProgramShareHelper();
        }
        return super.getService(serviceClass);
    }
}
