package com.alrivik.ui.base.controller;

/**
 * Where controller classes are registered with the message ids and notification ids they handle.
 * Either array may be null. ControllerRegistrar uses register; the camera and AI-studio
 * registries use registerController; both mean the same.
 */
public interface ControllerHost {

    void register(int[] messageIds, int[] notificationIds, Class<?> controllerClass);

    void registerController(int[] messageIds, int[] notificationIds, Class<?> controllerClass);
}
