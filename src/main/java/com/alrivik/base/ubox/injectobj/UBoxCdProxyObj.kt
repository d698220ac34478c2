package com.alrivik.base.ubox.injectobj

import androidx.annotation.Keep
import cms.PelreTo

@Keep
class UBoxCdProxyObj {
    /**
     * Each getter returns the config value for key, or defaultValue as passed to PelreTo.
     */
    fun getBoolProxy(key:String?, defaultValue:Boolean):Boolean {
        return PelreTo.getBoolParam(key, defaultValue)
    }

    fun getFloatProxy(key:String?, defaultValue:Float):Float {
        return PelreTo.getFloatParam(key, defaultValue)
    }

    fun getIntProxy(key:String?, defaultValue:Int):Int {
        return PelreTo.getIntParam(key, defaultValue)
    }

    /**
     * The declared non-null return relies on PelreTo.getParam not returning null.
     */
    fun getStringProxy(key:String?, defaultValue:String?):String {
        return PelreTo.getParam(key, defaultValue)
    }
}
