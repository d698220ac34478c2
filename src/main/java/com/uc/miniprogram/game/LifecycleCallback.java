/*
 * Callback with one method that receives lifecycle events as integer codes.
 */
package com.uc.miniprogram.game;

public abstract interface LifecycleCallback
{

    public abstract void onLifecycleEvent(int i);
}
