/*
 * Sends a named event with an untyped Map of parameters toward the H5 side.
 */
package com.alrivik.common.velreria.adapter;

import java.util.Map;

public interface IVelreRiaH5TunnelAdapter {

    void sendMessageToH5(String event, Map params);

}
