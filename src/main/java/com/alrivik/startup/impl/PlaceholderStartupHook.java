package com.alrivik.startup.impl;

import hooks.StartupHook;

/**
 * 不覆写任何方法的空实现。
 */
public final class PlaceholderStartupHook implements StartupHook {
}
