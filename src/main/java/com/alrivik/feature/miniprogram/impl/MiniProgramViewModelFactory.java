package com.alrivik.feature.miniprogram.impl;

import miniprogram.service.ServiceFactory;

import miniservice.DefaultStrings;
import miniservice.JsHandlerProvider;
import miniservice.MiniProgramNavigator;
import miniservice.MiniProgramService;

class MiniProgramViewModelFactory extends ServiceFactory {

    @Override
    public <T extends MiniProgramService> T getService(Class<T> serviceClass) {
        if (serviceClass == JsHandlerProvider.class) {
            return (T) new JsHandlerFactory();
        } else if (serviceClass == DefaultStrings.class) {
            return (T) new MiniProgramNameProvider();
        } else if (serviceClass == MiniProgramNavigator.class) {
            return (T) new MiniProgramShareHelper();
        }
        return super.getService(serviceClass);
    }
}
