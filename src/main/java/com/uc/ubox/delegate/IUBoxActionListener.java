/*
 * Callback receiving an action name with arbitrary user data, returning a boolean.
 */
package com.uc.ubox.delegate;

/**
 * UBox动作的回调接口
 */
public interface IUBoxActionListener {
    boolean onUBoxAction(String action, Object userData);
}
