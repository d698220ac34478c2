package com.alrivik.main;

/**
 * 仅作为 ExitManager 构造方法的参数类型使用。
 */
public final class PrivateConstructorMarker {
}
