/*
 * Swiper tab bar that also takes the swiper's custom calls, loads content, handles back presses
 * and is given a handler.
 */
package com.uc.compass.page;

import com.uc.compass.app.LoadUrlParams;

public interface ICompassSwiperBar extends ICompassTabBar, ICompassSwiperCustomHandler {

    void setIsOverlap(boolean isOverLap);

    void loadUrl(LoadUrlParams params);

    void evaluateJavascript(String jsCode);

    boolean onBackPressed();

    void setSwiperHandlerImpl(ICompassSwiperHandler handlerImpl);
}
