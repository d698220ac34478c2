/*
 * Schedule handler registered by PublishServiceManager. It adds no behavior and ignores its
 * constructor argument.
 */
package com.bririlin.publish.business.base;

import app.search.spi.ScheduleHandler;

class WindowEventCallback implements ScheduleHandler {

    WindowEventCallback(PublishServiceManager publishRouter) {
    }


}
