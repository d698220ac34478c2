/*
 * String keys for the parameters that API calls read, such as url, delay and the cb callback; the
 * annotation type only holds these constants.
 */
package com.uc.compass.export.annotation;

/**
 * 接口参数时使用
 */
public @interface ApiParam {
    String URL = "url";
    String OPTION = "option";
    String DELAY = "delay";
    String POLICY = "policy";
    String COMPAT = "compat";
    String DATA = "data";
    String MODE = "mode";
    String MATCH = "match";
    String VALUE_CALLBACK = "cb";
    String EXTRA_PARAMS = "extraParams";
    String MATCH_USABLE = "matchUsable";
    String INDEX = "index";
    String FULLSCREEN = "fullscreen";
    String BIZ_T0_JS = "t0js";
    String ANIMATE = "animate";
    String IS_APP = "isApp";
}
