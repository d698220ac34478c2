package com.ali.money.shield.sdk.cleaner.core;

import android.content.Context;

/**
 * 清理 SDK 中由 ManagerRegistry 创建和缓存的管理器的基类。
 * ManagerRegistry 用无参构造创建实例，随后调用 init(Context)；getMode() 决定缓存方式：
 * 1 为强引用（进程内常驻），0 为弱引用（回收后可重建），其他值不缓存。
 */
public abstract class BaseManager {

    public abstract int getMode();

    public abstract void init(Context context);
}
