/*
 * Empty implementation of SettingListener with no behavior of its own.
 */
package com.alrivik.feature.setting.controller;

public class SettingListenerImpl implements SettingListener {
}
